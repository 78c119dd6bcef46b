/*
 * Fetches personal championship info. request() posts act=perInfo to match/championship and parses
 * the result field with the same parser the member-record request uses.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultMacthPersonInfo;

import java.util.TreeMap;

public class MatchPersonInforRequest extends AbstractPHPRequest<ResultMacthPersonInfo> {
	/**
	 * This override is public, unlike most requests here, so callers can invoke it directly as
	 * well as through the base class.
	 */
	@Override
    public ResultMacthPersonInfo request() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("act", "perInfo");
		PHPResult phpResult = post("match", "championship", params);
		ResultMacthPersonInfo resultMacthPersonInfo = ResultMacthPersonInfo.parsePersonInfo(phpResult.result);
		return resultMacthPersonInfo;
	}

}

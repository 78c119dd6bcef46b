/*
 * Fetches championship match information. request() posts act=matchsInfo to match/championship and
 * parses the result field with ResultMatchWinnerInfo.parseWinnerInfo.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultMatchWinnerInfo;

import java.util.TreeMap;

public class MatchWinnerInfoRequest extends AbstractPHPRequest<ResultMatchWinnerInfo> {
	
	/**
	 * The override is public, so request() can be called from outside the base class's own flow.
	 */
	@Override
    public ResultMatchWinnerInfo request() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("act", "matchsInfo");
		PHPResult phpResult = post("match", "championship", params);
		ResultMatchWinnerInfo resultMatchWinnerInfo = ResultMatchWinnerInfo.parseWinnerInfo(phpResult.result);
		return resultMatchWinnerInfo;
	}

}

/*
 * Fetches the player's own match record. request() posts act=getMemberRecord to match/competition
 * and parses the response into ResultMacthPersonInfo.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultMacthPersonInfo;

import java.util.TreeMap;

public class MasterMatchPersonRequest extends AbstractPHPRequest<ResultMacthPersonInfo> {

	@Override
	protected ResultMacthPersonInfo request() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("act", "getMemberRecord");
		PHPResult phpResult = post("match", "competition", params);
		// Only the result field of the PHPResult is handed to the parser. Success flags and the
		// parsed json are not consulted here.
		ResultMacthPersonInfo result = ResultMacthPersonInfo.parsePersonInfo(phpResult.result);
		return result;
	}

}

/*
 * Loads the common reward list for a match. request() posts act=getRewardCommon and level 111 to
 * match/match and wraps the response in ResultMasterMatchRewardList.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultMasterMatchRewardList;

import java.util.TreeMap;

public class MasterMatchRewardListRequest extends AbstractPHPRequest<ResultMasterMatchRewardList> {

	@Override
	protected ResultMasterMatchRewardList request() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("act", "getRewardCommon");
		params.put("level", 111);
		// This uses the same module/action pair and level as the match-open query; only the act
		// value differs.
		PHPResult phpResult = post("match", "match", params);
		ResultMasterMatchRewardList result = new ResultMasterMatchRewardList(phpResult);
		return result;
	}

}

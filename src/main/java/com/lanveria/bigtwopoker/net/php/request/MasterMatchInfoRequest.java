/*
 * Asks the match module whether a match is open. request() builds act=matchIsOpen with level 111,
 * posts it to match/match and wraps the whole PHPResult in ResultMasterMatchInfo without checking
 * success first.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultMasterMatchInfo;

import java.util.TreeMap;

public class MasterMatchInfoRequest extends AbstractPHPRequest<ResultMasterMatchInfo> {

	@Override
	protected ResultMasterMatchInfo request() {
		// TreeMap orders parameters by key, so they come out as act then level, whatever order
		// they are put in.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("act", "matchIsOpen");
		params.put("level", 111);
		PHPResult phpResult = post("match", "match", params);
		ResultMasterMatchInfo resultMasterMatchInfo = new ResultMasterMatchInfo(phpResult);
		return resultMasterMatchInfo;
	}

}

/*
 * Claims one match prize. The constructor stores the prize id. request() posts act=UserAward with
 * that id to match/competition and wraps the full PHPResult in ResultMasterMatchReceiveReward.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultMasterMatchReceiveReward;

import java.util.TreeMap;

public class MasterMatchReceiveRewardRequest extends AbstractPHPRequest<ResultMasterMatchReceiveReward> {

	/**
	 * The prize id is set once in the constructor and sent unchanged as the "id" parameter on
	 * every call to request().
	 */
	private int mHandPrizeID;

	public MasterMatchReceiveRewardRequest(int handPrizeID) {
		mHandPrizeID = handPrizeID;
	}

	@Override
	protected ResultMasterMatchReceiveReward request() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("act", "UserAward");
		params.put("id", mHandPrizeID);
		PHPResult phpResult = post("match", "competition", params);
		ResultMasterMatchReceiveReward result = new ResultMasterMatchReceiveReward(phpResult);
		return result;
	}

}

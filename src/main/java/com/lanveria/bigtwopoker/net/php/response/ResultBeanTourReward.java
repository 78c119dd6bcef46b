/*
 * Reads a result code from a successful response's payload, keeping 0 when the call fails, the
 * payload is null or the code key is absent.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

/**
 * 错误码：
 * 1	20003	未在锦标赛中
 * 2	20005	奖品已领取
 * 3	20006	本场锦标赛未获奖
 * 
 *
 */
public class ResultBeanTourReward extends BaseResultBean {

	public ResultBeanTourReward(PHPResult result) {
		super(result);
		if(success()){
			JSONObject jsonSuccess = getJsonSuccess();
			if(jsonSuccess != null){
				code = jsonSuccess.optInt("code", 0);
			}
		}
	}
	
	public int code = 0;
	
}

/*
 * Reads the reward money from a successful response; -1, the default, marks a failed call, a null
 * payload or an absent money key.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultMasterMatchReceiveReward extends BaseResultBean {
	
	public ResultMasterMatchReceiveReward(PHPResult result) {
		super(result);
		parseReceiveData();
	}

	public int money = -1;
	
	private void parseReceiveData(){
		if(success()){
			JSONObject jsonObject = getJsonSuccess();
			if(jsonObject != null){
				money = jsonObject.optInt("money",-1);
			}
		}
	}
	
}

/*
 * Splits a login result by outcome. A failure fills errorMsg and code from the error object, with
 * code -1 when absent, and a success fills rewardMsg. The fields for the other outcome stay null
 * or 0.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultLanveriaPassLogin extends BaseResultBean {

	public ResultLanveriaPassLogin(PHPResult result) {
		super(result);
		parseData();
	}
	
	public Boolean bool = false;
	public String errorMsg;
	public String rewardMsg;
	public int code;
	
	private void parseData() {
		if (!success()) {
			// 表示失败
			JSONObject jsonObject = getJsonError();
			if (jsonObject != null) {
				
				this.errorMsg = jsonObject.optString("msg", "");
				this.code = jsonObject.optInt("code", -1);
			
			}
		} else {
			JSONObject jsonObject = getJsonSuccess();
			if(jsonObject != null) {
				
				this.rewardMsg = jsonObject.optString("msg", "");
			}
		}
	}
}

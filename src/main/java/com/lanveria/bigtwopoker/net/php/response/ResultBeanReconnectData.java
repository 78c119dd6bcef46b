/*
 * Reads the tid and svid integers from a successful response; both stay 0 when the call fails, the
 * payload is null or a key is missing.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanReconnectData extends BaseResultBean {
	
	public ResultBeanReconnectData(PHPResult result){
		super(result);
		if (success()) {
			JSONObject jsonObject = getJsonSuccess();
			if (jsonObject != null) {
				tid = jsonObject.optInt("tid");
				svid = jsonObject.optInt("svid");
			}
		}
	}
	
	public int tid;
	public int svid;

}

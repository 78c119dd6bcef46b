/*
 * Pulls a trimmed message text and a next-push time from a successful response; on failure or a
 * null payload they keep their Java defaults of null and 0.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanPushMessage extends BaseResultBean{

	public ResultBeanPushMessage(PHPResult result){
		super(result);
		if(success()){
			JSONObject jsonObject = getJsonSuccess();
			if(jsonObject != null){
				message = jsonObject.optString("msg").trim();
				nextTime = jsonObject.optLong("nextpush");
			}
		}
	}
	public String message;
	public long nextTime;

}

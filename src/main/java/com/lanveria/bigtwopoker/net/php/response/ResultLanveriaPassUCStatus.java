/*
 * Reads the login and registration switches from a successful response and turns each on only for
 * the value 1. As a side effect it publishes the sms channel list into
 * SMSReader.SMS_CHANNEL_IN_NET.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.SMSReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultLanveriaPassUCStatus extends BaseResultBean {

	public ResultLanveriaPassUCStatus(PHPResult result) {
		super(result);
		parseData();
	}

	public boolean isOpenLogin = false;
	public boolean isOpenRegister = false;

	private void parseData() {
		if (success()) {
			int loginStatus = 0;
			int registerStatus = 0;
			JSONObject jsonObject = getJsonSuccess();
			if (jsonObject != null) {
				loginStatus = jsonObject.optInt("login", 0);
				registerStatus = jsonObject.optInt("register", 0);
				JSONArray smsArray = jsonObject.optJSONArray("sms");
				if (smsArray != null) {
					String c = "";
					int len = smsArray.length();
					for (int i = 0; i < len; i++) {

						// Builds a quoted, comma-separated list: ["a","b"] gives 'a','b', once the
						// trailing comma is cut below.
						c += ("'" + smsArray.optString(i) + "',");

					}
					//网络返回的短信渠道
					if (c.length() > 0) {
						SMSReader.SMS_CHANNEL_IN_NET = c.substring(0, c.length() - 1);
					}
				}
			}
			
			if (loginStatus == 1) {
				isOpenLogin = true;
			}
			if (registerStatus == 1) {
				isOpenRegister = true;
			}

		}
	}

}

/*
 * Reads msg and the new account ID into msg and bid from a successful response; on failure msg
 * stays null and bid 0.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultLanveriaPassRegister extends BaseResultBean {

	public ResultLanveriaPassRegister(PHPResult result) {
		super(result);
		parseData();
	}

	public String msg;
	public int bid;

	private void parseData() {
		if (success()) {

			JSONObject jsonObject = getJsonSuccess();
			if (jsonObject != null) {
				msg = jsonObject.optString("msg");
				bid = jsonObject.optInt("boyaaid");
			}

		}
	}

}

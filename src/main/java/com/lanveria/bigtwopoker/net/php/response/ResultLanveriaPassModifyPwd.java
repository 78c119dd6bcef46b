/*
 * On success reads the payload twice, once as an integer into success and once as an object for
 * code and msg; on failure all three keep their defaults of 0, 0 and empty.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultLanveriaPassModifyPwd extends BaseResultBean {

	public int success = 0;

	public ResultLanveriaPassModifyPwd(PHPResult result) {
		super(result);
		parseData();
	}

	public int code = 0;
	public String msg = "";

	private void parseData() {
		if (success()) {

			this.success = getJsonSuccessInt();

			JSONObject jsonObject = getJsonSuccess();
			if (jsonObject != null) {

				this.code = jsonObject.optInt("code", 0);
				this.msg = jsonObject.optString("msg", "");
			}

		}
	}

}

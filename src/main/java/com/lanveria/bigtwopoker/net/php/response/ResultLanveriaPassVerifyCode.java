/*
 * Reads a send-code result: the integer payload goes into success and, when the payload also
 * yields an object, into code (default -1) and msg (default empty). On failure success and code
 * stay 0 and msg stays null.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultLanveriaPassVerifyCode extends BaseResultBean {

	public ResultLanveriaPassVerifyCode(PHPResult result) {
		super(result);
		parse();
	}

	public int success;
	public int code;   //错误码： msg(字符串) 1在1小时内，每个手机号码请求该接口的次数超过5次，不予放行，提示：验证短信发送太多 2在10分钟内，每个手机号码请求该接口的次数超过3次，不予放行，提示：验证短信发送太多
	public String msg;

	private void parse() {
		if (success()) {
			this.success = getJsonSuccessInt();

			JSONObject jsonObject = getJsonSuccess();
			if (jsonObject != null) {
				this.code = jsonObject.optInt("code", -1);
				this.msg = jsonObject.optString("msg", "");
			}

		}
	}

}

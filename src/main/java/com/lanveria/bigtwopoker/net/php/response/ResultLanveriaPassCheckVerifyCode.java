/*
 * Stores the integer success payload of a verify-code check in success; on failure it stays 0,
 * which matches the invalid-code value.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

public class ResultLanveriaPassCheckVerifyCode extends BaseResultBean {
	
	public int success; //0 验证码错误或失效  1成功

	public ResultLanveriaPassCheckVerifyCode(PHPResult result) {
		super(result);
		parseData();
	}

	private void parseData() {
		if (success()) {
			this.success = getJsonSuccessInt();
		}
	}
}

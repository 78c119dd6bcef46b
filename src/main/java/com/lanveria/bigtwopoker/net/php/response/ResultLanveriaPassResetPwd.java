/*
 * Stores a reset result's integer success payload in success; on failure it stays 0, the same as
 * the failed-code value.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

public class ResultLanveriaPassResetPwd extends BaseResultBean {

	public ResultLanveriaPassResetPwd(PHPResult result) {
		super(result);
		parseData();
	}
	
	public int success; //0 验证码错误或失效  1成功

	private void parseData() {
		if (success()) {
			this.success = getJsonSuccessInt();
		}
	}

}

/*
 * Reads the bound account ID from a successful response into lanveriaID, which stays 0 on failure
 * or when the key is missing.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

public class ResultLanveriaPassIsBinding extends BaseResultBean {

	public ResultLanveriaPassIsBinding(PHPResult result) {
		super(result);
		parse();
	}

	public int lanveriaID = 0;

	public void parse() {
		if (success()) {
			lanveriaID = getJsonSuccess().optInt("boyaaid", 0);
		}

	}
}

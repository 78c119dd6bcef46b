/*
 * Reads the current balance by posting member/index and taking "money" from the "success" JSON
 * object.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class UpdateMyMoneyRequest extends AbstractPHPRequest<Integer> {
	
	@Override
    protected Integer request() {
        PHPResult result = post("member", "index");
		// -1 marks a failed call or a missing "success"/"money" entry. This keeps it distinct from
		// a genuine balance of 0.
		int money = -1;
		if (result.success()) {
			JSONObject success = result.json.optJSONObject("success");
			if (success != null) {
				money = success.optInt("money", -1);
			}
		}
		return money;
	}
}

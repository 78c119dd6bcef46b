/*
 * Reads the win, loss, sum and money counters from a successful response; each stays 0 when
 * missing, on failure or when the payload is null.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanWinInfo extends BaseResultBean {
	
	public ResultBeanWinInfo(PHPResult result){
		super(result);
		if (success()) {
			JSONObject jsonObject = getJsonSuccess();
			if (jsonObject != null) {
				win = jsonObject.optInt("win");
				loss = jsonObject.optInt("loss");
				sum = jsonObject.optInt("sum");
				money = jsonObject.optInt("money");
			}
		}
	}
	
	public int win;
	public int loss;
	public int sum;
	public int money;

}

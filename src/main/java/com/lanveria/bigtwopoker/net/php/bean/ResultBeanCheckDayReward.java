/*
 * Reads button and days from the "success" object of a successful reply; both stay 0 otherwise.
 */
package com.lanveria.bigtwopoker.net.php.bean;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanCheckDayReward extends BaseResultBean {
	public int button;
	public int days;
	
	public ResultBeanCheckDayReward(PHPResult result) {
		super(result);
		
		if(this.success()){
			// Reading result.json directly is safe from null here because success() implies the
			// json is non-null.
			JSONObject json=result.json.optJSONObject("success");
			button=json.optInt("button");
			days=json.optInt("days");
		}
	}

}

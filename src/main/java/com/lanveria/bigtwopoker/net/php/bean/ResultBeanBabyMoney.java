/*
 * Copies money, flag and steptime from the "success" object of a successful reply; for any other
 * status all three stay 0.
 */
package com.lanveria.bigtwopoker.net.php.bean;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanBabyMoney extends BaseResultBean {
	public int money;
	public int flag;
	public int steptime;
	
	public ResultBeanBabyMoney(PHPResult result) {
		super(result);
		if(this.success()){
			JSONObject json=this.getJsonSuccess();
			money=json.optInt("money");
			flag=json.optInt("flag");
			steptime=json.optInt("steptime");
		}
	}
}

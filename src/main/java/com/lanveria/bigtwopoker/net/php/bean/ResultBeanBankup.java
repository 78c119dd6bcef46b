/*
 * Reads bankruptTime and money on success, and otherwise reads the "error" message into error.
 */
package com.lanveria.bigtwopoker.net.php.bean;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanBankup extends BaseResultBean {
	public String error;
	public int bankruptTime;
	public int money;

	public ResultBeanBankup(PHPResult result) {
		super(result);
		if(this.success()){

			JSONObject json=this.getJsonSuccess();
			bankruptTime=json.optInt("bankruptTime");
			money=json.optInt("money");
		}else{
			
			JSONObject json=this.getJsonError();
			if(json!=null){
				error=json.optString("msg");
			}
		}
	}
}

/*
 * Copies steptime and activetime from the "success" object of a successful reply, leaving both at
 * 0 for any other status.
 */
package com.lanveria.bigtwopoker.net.php.bean;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanBabyTime extends BaseResultBean {
	public int steptime;
	public int activetime;
	public ResultBeanBabyTime(PHPResult result) {
		super(result);
		if(this.success()){
			JSONObject json=this.getJsonSuccess();
			steptime=json.optInt("steptime");
			activetime=json.optInt("activetime");
		}
	}

}

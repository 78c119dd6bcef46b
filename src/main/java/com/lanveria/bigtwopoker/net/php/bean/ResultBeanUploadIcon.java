/*
 * Captures the icon, middle and big strings from the "success" object of a successful reply.
 */
package com.lanveria.bigtwopoker.net.php.bean;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanUploadIcon extends BaseResultBean {
	public final String icon;
	public final String middle;
	public final String big;
	public ResultBeanUploadIcon(PHPResult result) {
		super(result);
		if(this.success()){
			final JSONObject json=this.getJsonSuccess();
			this.icon=json.optString("icon");
			this.middle=json.optString("middle");
			this.big=json.optString("big");
		}else{
			this.icon=null;
			this.middle=null;
			this.big=null;
		}
		
	}

}

/*
 * Holds the three icon URLs returned after an upload; they are final, so both branches must assign
 * them, and a failed call leaves all three null.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanUploadIcon extends BaseResultBean {

	public ResultBeanUploadIcon(PHPResult result){
		super(result);
		if(success()){
			JSONObject jsonObject = getJsonSuccess();
			icon = jsonObject.optString("icon");
			middle = jsonObject.optString("middle");
			big = jsonObject.optString("big");
		}else{
			icon = null;
			middle = null;
			big = null;
		}
	}
	
	public final String icon;
	public final String middle;
	public final String big;

}

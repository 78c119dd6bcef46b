/*
 * Wraps a PHPResult and sorts it into one of three status codes. It then exposes the "success" and
 * "error" members of its JSON, which subclasses parse in their constructors.
 */
package com.lanveria.bigtwopoker.net.php.bean;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseResultBean {
	public static final int STATUS_NETERROR=0;
	public static final int STATUS_SUCCESS=1;
	public static final int STATUS_ERROR=2;
	
	PHPResult result;
	public BaseResultBean(PHPResult result){
		this.result=result;
	}
	
	public int status(){
		// A null json counts as a network error before success() is consulted, so STATUS_ERROR
		// means a parsed reply that success() rejects.
		return result.json==null?STATUS_NETERROR:(result.success()?STATUS_SUCCESS:STATUS_ERROR);
	}
	
	public boolean success(){
		return status()==STATUS_SUCCESS;
	}
	
	public JSONObject getJsonSuccess(){
		return result.json==null?null:result.json.optJSONObject("success");
	}
	public JSONArray getJsonSuccessArray(){
		return result.json==null?null:result.json.optJSONArray("success");
	}
	
	public JSONObject getJsonError(){
		return result.json==null?null:result.json.optJSONObject("error");
	}

}

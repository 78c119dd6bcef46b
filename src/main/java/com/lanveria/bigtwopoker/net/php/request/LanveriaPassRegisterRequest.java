/*
 * Registers an account with act "UserRegister" at userbycenter.index. Besides username, type, the
 * encoded password and the token, it sends the app id, app key and hashed machine id, like the
 * login request.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.ReportManager;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassRegister;
import com.lanveria.bigtwopoker.util.Util;

import java.net.URLEncoder;
import java.util.TreeMap;

public class LanveriaPassRegisterRequest extends AbstractPHPRequest<ResultLanveriaPassRegister>{

	private String username;
	private String type;
	private String password;
	private String token;

	public LanveriaPassRegisterRequest(String username, String type, String pwd, String token){
		
		this.username = username;
		this.type = type;
		password = pwd;
		this.token = token;
	}
	@Override
	protected ResultLanveriaPassRegister request() {
		
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("act", "UserRegister");
		params.put("type", type);
		// URLEncoder turns a space into "+" and reserved characters into %XX, so "x y" is sent as
		// "x+y".
		params.put("pwd", URLEncoder.encode(password));
		params.put("token", token);
		params.put("username", username);
		params.put("appid", ReportManager.APPID);
		params.put("appkey", ReportManager.APPKEY);
		params.put("mobid", Util.getMachineIdMD5());
		
		PHPResult result = post("userbycenter", "index", params);
		ResultLanveriaPassRegister rtn = new ResultLanveriaPassRegister(result);
		return rtn;
	}

}

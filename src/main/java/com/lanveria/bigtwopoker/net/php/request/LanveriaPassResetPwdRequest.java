/*
 * Resets a password by sending act "UserResetpwd" with type, username, token and the encoded new
 * password to userbycenter.index.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassResetPwd;

import java.net.URLEncoder;
import java.util.TreeMap;

public class LanveriaPassResetPwdRequest extends AbstractPHPRequest<ResultLanveriaPassResetPwd>{

	private String mToken;
	private String userName;
	private String mType;
	private String pwd;

	/**
	 * The argument order is type, username, token, password, unlike the register request's
	 * username, type, pwd, token; callers must match it.
	 */
	public LanveriaPassResetPwdRequest(String type, String username, String token, String password){
		
		mToken = token;
		userName = username;
		mType = type;
		pwd = password;
	}

	@Override
	protected ResultLanveriaPassResetPwd request() {
		
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("act", "UserResetpwd");
		params.put("type", mType);
		params.put("username", userName);
		params.put("token", mToken);
		params.put("pwd", URLEncoder.encode(pwd));
		
		PHPResult result = post("userbycenter", "index", params);
		ResultLanveriaPassResetPwd rtn = new ResultLanveriaPassResetPwd(result);
		return rtn;
		
	}

}

/*
 * Checks a verification token by sending act "CheckToken" with type, username and token to
 * userbycenter.index, and wraps the reply.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassCheckVerifyCode;

import java.util.TreeMap;

public class LanveriaPassCheckVerifyCodeRequest extends AbstractPHPRequest<ResultLanveriaPassCheckVerifyCode>{

	private String token, type, username;

	/**
	 * The arguments come in the order token, type, username, which differs from the type,
	 * username, flag order of LanveriaPassVerifyCodeRequest.
	 */
	public LanveriaPassCheckVerifyCodeRequest(String token, String type, String username){

		this.token = token;
		this.type = type;
		this.username = username;
	}
	@Override
	protected ResultLanveriaPassCheckVerifyCode request() {
		
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("act", "CheckToken");
		params.put("type", type);
		params.put("username", username);
		params.put("token", token);
		
		PHPResult result = post("userbycenter", "index", params);
		ResultLanveriaPassCheckVerifyCode rtn = new ResultLanveriaPassCheckVerifyCode(result);
		return rtn;
	}

}

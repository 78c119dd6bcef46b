/*
 * Requests a verification token by sending act "UserToken" with type, username and the int flag to
 * userbycenter.index, and wraps the reply.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassVerifyCode;

import java.util.TreeMap;

public class LanveriaPassVerifyCodeRequest extends AbstractPHPRequest<ResultLanveriaPassVerifyCode>{
	
	private String type;
	private String username;
	private int flag;

	public LanveriaPassVerifyCodeRequest(String type, String username, int flag){

		this.type = type;
		this.username = username;
		this.flag = flag;
	}
	@Override
	protected ResultLanveriaPassVerifyCode request() {

		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("act", "UserToken");
		params.put("type", type);
		params.put("username", username);
		// flag is sent exactly as given; no range or value is checked here.
		params.put("flag", flag);
		
		PHPResult result = post("userbycenter", "index", params);
		ResultLanveriaPassVerifyCode rtn = new ResultLanveriaPassVerifyCode(result);
		return rtn;
	}

}

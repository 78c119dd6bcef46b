/*
 * Changes a password by sending act "UserChgpwd" with the id, username, type and both passwords to
 * userbycenter.index, and wraps the reply.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassModifyPwd;

import java.net.URLEncoder;
import java.util.TreeMap;

public class LanveriaPassModifyPwdRequest extends AbstractPHPRequest<ResultLanveriaPassModifyPwd>{

	private String lanveriaID;
	private String mType;
	private String username;
	private String oldPwd;
	private String newPwd;

	/**
	 * The id is taken as a String here, unlike the int id in LanveriaPassBindAppsRequest.
	 */
	public LanveriaPassModifyPwdRequest(String bid, String type, String username, String opwd, String npwd){
		
		lanveriaID = bid;
		mType = type;
		this.username = username;
		oldPwd = opwd;
		newPwd = npwd;
	}
	@Override
	protected ResultLanveriaPassModifyPwd request() {
		
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("act", "UserChgpwd");
		params.put("bid", lanveriaID);
		params.put("username", username);
		params.put("type", mType);
		// Both passwords are URL-encoded, as in the register and reset requests, so "p&w" is sent
		// as "p%26w".
		params.put("opwd", URLEncoder.encode(oldPwd));
		params.put("npwd", URLEncoder.encode(newPwd));
		
		PHPResult result = post("userbycenter", "index", params);
		ResultLanveriaPassModifyPwd rtn = new ResultLanveriaPassModifyPwd(result);
		return rtn;
	}

}

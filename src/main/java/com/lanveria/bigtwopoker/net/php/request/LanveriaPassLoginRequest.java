/*
 * Logs in through core.android_usercenter instead of userbycenter.index. It sends the credentials
 * plus app and device identifiers, wraps the reply, and stores the outcome of processLogin from
 * LoginAbstractRequest in its bool field.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.ReportManager;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassLogin;
import com.lanveria.bigtwopoker.util.Util;

import java.net.URLEncoder;
import java.util.TreeMap;

public class LanveriaPassLoginRequest extends LoginAbstractRequest<ResultLanveriaPassLogin>{

	private String username, type, password, clientSig;

	public LanveriaPassLoginRequest(String username, String type, String password, String clientSig){

		this.username = username;
		this.type = type;
		this.password = password;
		this.clientSig = clientSig;
	}

	@Override
	protected ResultLanveriaPassLogin request() {
		// Sets the static Config.SID to 202 on every call, before the parameters are built.
		Config.SID = 202;
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("type", type);
		params.put("username", username);
		// The password is percent-encoded before signing, so "a b&" becomes "a+b%26".
		params.put("pwd", URLEncoder.encode(password));
		// ClientSig is sent only when it is non-empty, so null and "" both leave the key out.
		if(clientSig != null && !clientSig.equals("")){
			
			params.put("ClientSig", clientSig);
		}
		params.put("appid", ReportManager.APPID);
		params.put("appkey", ReportManager.APPKEY);
		params.put("mobid", Util.getMachineIdMD5());
		
		PHPResult result = post("core", "android_usercenter", params);
		ResultLanveriaPassLogin rtn = new ResultLanveriaPassLogin(result);
		if(rtn != null){
			
			rtn.bool = processLogin(result);
		}
		
		return rtn;
	}

}

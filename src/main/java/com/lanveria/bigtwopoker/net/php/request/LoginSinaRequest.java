/*
 * Logs in with a session key and sitemid. request() stores its SID in the shared Config field,
 * posts the credentials with app id, app key and machine-id hash, and returns processLogin's
 * Boolean.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.ReportManager;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Util;

public class LoginSinaRequest extends LoginAbstractRequest<Boolean> {

	private String sessionkey;
	private String sitemid;

	public LoginSinaRequest(String sessionkey, String sitemid) {
		this.sessionkey = sessionkey;
		this.sitemid = sitemid;
	}

	@Override
	protected Boolean request() {
		// This SID value replaces whatever an earlier login request left in the static field.
		Config.SID = 203;

		PHPResult result = post(null, "android_sinaweiyouxi", "session_key", sessionkey, "sitemid", sitemid, "appid", ReportManager.APPID, "appkey", ReportManager.APPKEY,"mobid",Util.getMachineIdMD5());

		return processLogin(result);
	}
}

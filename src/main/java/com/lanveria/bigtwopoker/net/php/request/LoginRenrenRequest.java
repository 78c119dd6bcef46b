/*
 * Logs in with a session key from another third-party account. request() sets the shared
 * Config.SID and posts the key, sitemid, app credentials and hashed machine id under the
 * "android_renren" method. It returns processLogin's verdict on the response.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.ReportManager;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Util;

public class LoginRenrenRequest extends LoginAbstractRequest<Boolean> {

	private String sessionkey;
	private String sitemid;

	public LoginRenrenRequest(String sessionkey, String sitemid) {
		this.sessionkey = sessionkey;
		this.sitemid = sitemid;
	}

	@Override
	protected Boolean request() {
		// Config.SID is static and shared with the other login request classes. Whichever of them
		// ran last leaves its own value in it.
		Config.SID = 204;

		PHPResult result = post(null, "android_renren", "session_key", sessionkey, "sitemid", sitemid,
			"appid", ReportManager.APPID, "appkey", ReportManager.APPKEY, "mobid",Util.getMachineIdMD5());

		return processLogin(result);
	}

}

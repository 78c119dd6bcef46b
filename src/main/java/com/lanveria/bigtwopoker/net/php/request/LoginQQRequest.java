/*
 * Logs in through a third-party account. request() writes the static Config.SID, posts the OAuth
 * token, sitemid, app id and key, and the hashed machine id. It then returns whatever Boolean the
 * inherited processLogin derives from the PHPResult.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.ReportManager;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Util;

public class LoginQQRequest extends LoginAbstractRequest<Boolean> {

	private String oauth_token;
	private String sitemid;

	public LoginQQRequest(String oauth_token, String sitemid) {
		this.oauth_token = oauth_token;
		this.sitemid = sitemid;
	}

	@Override
	protected Boolean request() {
		// The static SID is written before posting. Each login request class in this package
		// stores its own value here, so the last one run decides what the field holds.
		Config.SID = 205;

		PHPResult result = post(null, "android_qqzone", "oauth_token", oauth_token, "sitemid", sitemid, "appid", ReportManager.APPID, "appkey", ReportManager.APPKEY, "mobid", Util.getMachineIdMD5());

		return processLogin(result);
	}

}

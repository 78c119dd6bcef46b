/*
 * Resyncs the user profile. request() reads the stored sitemid and access token from Prefs, posts
 * them to member/sync and wraps the reply in ResultBeanRefreshUserInfo.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanRefreshUserInfo;
import com.lanveria.bigtwopoker.util.Prefs;

import java.util.TreeMap;

public class RefreshUserInfoRequest extends AbstractPHPRequest<ResultBeanRefreshUserInfo> {

	@Override
	protected ResultBeanRefreshUserInfo request() {
		String sitemid = Prefs.getSitemid();
		String access_token = Prefs.getAccessToken();
    	TreeMap<String, Object> params = new TreeMap<String, Object>();
		// One stored token is sent under three keys (access_token, oauth_token, session_key).
		// These cover each key name the login requests use.
		params.put("access_token", access_token);
		params.put("oauth_token", access_token);
		params.put("session_key", access_token);
		params.put("sitemid", sitemid);
		return new ResultBeanRefreshUserInfo(post("member","sync", params));
	}
}

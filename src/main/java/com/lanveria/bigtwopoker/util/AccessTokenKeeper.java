/*
 * Wraps the access_token string of the private config preferences in an Oauth2AccessToken, using
 * an empty string when none is stored.
 */
package com.lanveria.bigtwopoker.util;

import android.content.Context;

import com.weibo.sdk.android.Oauth2AccessToken;

/** 读取保存的微博授权token（平台登录时由Prefs.setPlatformLogin存入config） */
public class AccessTokenKeeper {

	public static Oauth2AccessToken readAccessToken(Context context) {
		return new Oauth2AccessToken(context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("access_token", ""));
	}
}

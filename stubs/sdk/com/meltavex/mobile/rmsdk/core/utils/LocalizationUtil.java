/*
 * Stand-in for the Renren SDK's LocalizationUtil: only getInstance and getString, for the two
 * labels LoginButton asks for. Any other key comes back as itself.
 */
package com.meltavex.mobile.rmsdk.core.utils;

import android.content.Context;

public class LocalizationUtil {
	private static LocalizationUtil instance;

	public static synchronized LocalizationUtil getInstance(Context context) {
		if (instance == null) {
			instance = new LocalizationUtil();
		}
		return instance;
	}

	public String getString(String key) {
		if ("login_button_text".equals(key)) {
			return "人人登录";
		}
		if ("logout_button_text".equals(key)) {
			return "退出人人";
		}
		return key;
	}
}

/*
 * Stand-in for the Renren SDK's EnvironmentUtil: only getInstance and setProjectKey, which
 * LoginCenter calls. The key is not used.
 */
package com.meltavex.mobile.rmsdk.core.utils;

import android.content.Context;

public class EnvironmentUtil {
	private static EnvironmentUtil instance;

	public static synchronized EnvironmentUtil getInstance(Context context) {
		if (instance == null) {
			instance = new EnvironmentUtil();
		}
		return instance;
	}

	public void setProjectKey(String key) {
	}
}

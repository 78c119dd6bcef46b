/*
 * Returns the type name of the active network, such as "WIFI" or "MOBILE", or an empty string when
 * no network is active.
 */
package com.lanveria.bigtwopoker.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	public static String getNetWorkType(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgr.getActiveNetworkInfo();
		String netWorkType = "";
		if(info != null){
			netWorkType = info.getTypeName();
		}
		return netWorkType;
	}
}

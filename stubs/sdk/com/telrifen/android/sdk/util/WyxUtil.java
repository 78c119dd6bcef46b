/*
 * Stand-in for the Sina Weiyouxi SDK's WyxUtil: only getBrowseUrl, which WyxDialog calls with the
 * success URL. It returns the URL's parameters (after '?' or '#', name=value pairs split by '&').
 */
package com.telrifen.android.sdk.util;

import android.net.Uri;
import android.os.Bundle;

public class WyxUtil {

	public static Bundle getBrowseUrl(String url) {
		Bundle values = new Bundle();
		String[] parts = url.split("[?#]", 2);
		if (parts.length == 2) {
			for (String pair : parts[1].split("[&#]")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					values.putString(Uri.decode(pair.substring(0, i)), Uri.decode(pair.substring(i + 1)));
				}
			}
		}
		return values;
	}
}

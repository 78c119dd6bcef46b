/*
 * Stand-in for the Sina Weiyouxi SDK's Wyx: only getInstance, getAppKey and request, which
 * WyxDialog and WyxAsyncRunner call. There is no Weiyouxi service here: no app key is set, and a
 * request throws an IOException.
 */
package com.telrifen.android.sdk;

import android.os.Bundle;

import java.io.IOException;

public class Wyx {
	private static Wyx instance;

	public static synchronized Wyx getInstance() {
		if (instance == null) {
			instance = new Wyx();
		}
		return instance;
	}

	public String getAppKey() {
		return "";
	}

	public String request(String url, String httpMethod, Bundle params) throws IOException {
		throw new IOException("Weiyouxi is not available here: " + url);
	}
}

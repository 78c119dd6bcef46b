/*
 * Stand-in for the Sina Weiyouxi SDK's Wyx: getInstance, getAppKey and request, which WyxDialog and
 * WyxAsyncRunner call, and authorize, the smallest sign-in member (the tree names none; its
 * WyxDialog is a web page the host cannot run). There is no Weiyouxi service here: authorize
 * answers a plain local identity, a session_key and a uid made from the device id, later, not
 * inside the call; no app key is set, and a request throws an IOException.
 */
package com.telrifen.android.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.telrifen.android.sdk.util.WyxDialog;

import java.io.IOException;
import java.util.UUID;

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

	/** Signs the device's user in: onComplete gets session_key and uid, as the sign-in page's success URL does. */
	public void authorize(Context context, final WyxDialog.DialogListener listener) {
		String device = String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId());
		final Bundle values = new Bundle();
		values.putString("session_key", UUID.nameUUIDFromBytes(("weiyouxi session " + device).getBytes()).toString());
		values.putString("uid", String.valueOf(Math.abs((long) ("weiyouxi " + device).hashCode())));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}

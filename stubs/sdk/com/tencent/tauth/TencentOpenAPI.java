/*
 * Stand-in for the Tencent QQ open SDK's TencentOpenAPI: uploadPic, which the QQ share calls, and
 * login, the smallest sign-in member (the tree names no QQ sign-in member). There is no QQ service
 * here: login answers a plain local identity, a token and an openid made from the device id, and
 * uploadPic keeps what it is given (uploaded: the photo's description and picture) and answers as
 * a signed-in user's upload. Each answer comes later, not inside the call.
 */
package com.tencent.tauth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tencent.tauth.http.Callback;

import java.util.UUID;

public class TencentOpenAPI {

	/** the last upload's params as given: photodesc, picture */
	public static Bundle uploaded;

	/** Signs the device's user in: onSuccess gets a Bundle with access_token and openid. */
	public static void login(Context context, String appId, final Callback callback) {
		String device = String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId());
		final Bundle values = new Bundle();
		values.putString("access_token", UUID.nameUUIDFromBytes(("qq token " + device).getBytes()).toString());
		values.putString("openid", UUID.nameUUIDFromBytes(("qq " + device).getBytes()).toString().replace("-", "")
				.toUpperCase());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(values);
			}
		});
	}

	public static void uploadPic(String accessToken, String appId, String openId, final Bundle params,
			final Callback callback) {
		new Thread() {
			@Override
			public void run() {
				uploaded = params;
				callback.onSuccess("{\"ret\":0}");
			}
		}.start();
	}
}

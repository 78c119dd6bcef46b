/*
 * Stand-in for the Tencent QQ open SDK's TencentOpenAPI: only uploadPic, which the QQ share calls.
 * There is no QQ service here: the upload reports failure through the Callback, on its own thread.
 */
package com.tencent.tauth;

import android.os.Bundle;

import com.tencent.tauth.http.Callback;

public class TencentOpenAPI {

	public static void uploadPic(String accessToken, String appId, String openId, Bundle params,
			final Callback callback) {
		new Thread() {
			@Override
			public void run() {
				callback.onFail(-1, "QQ is not available here");
			}
		}.start();
	}
}

/*
 * Stand-in for the Weibo SDK's StatusesAPI: only upload, which the Weibo share calls. There is no
 * Weibo service here: the upload reports a WeiboException to the listener, on its own thread.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {
	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	public void upload(String status, String imagePath, String lat, String lon,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				listener.onError(new WeiboException("Weibo is not available here"));
			}
		}.start();
	}
}

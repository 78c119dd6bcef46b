/*
 * Stand-in for the Weibo SDK's StatusesAPI: only upload, which the Weibo share calls. There is no
 * Weibo service here: it keeps the status and the picture it is given (status, picture: the image
 * file's bytes, read before the caller deletes the file) and answers, on its own thread, as a
 * signed-in user's upload would.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONObject;

public class StatusesAPI {

	/** the last upload's text and picture */
	public static String status;
	public static byte[] picture;

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	public void upload(final String status, final String imagePath, String lat, String lon,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					picture = Files.readAllBytes(new File(imagePath).toPath());
				} catch (IOException e) {
					listener.onIOException(e);
					return;
				}
				StatusesAPI.status = status;
				listener.onComplete("{\"text\":" + JSONObject.quote(status) + "}");
			}
		}.start();
	}
}

/*
 * Worker thread that compresses the bitmap into a JPEG temp file and uploads it with the message
 * through StatusesAPI, using the token read by AccessTokenKeeper. WeiboShareListener takes the
 * file and deletes it when the request ends.
 */
package com.lanveria.bigtwopoker.util;

import android.graphics.Bitmap;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.util.ShareUtils.ShareCallback;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

class WeiboShareTask extends Thread {
	private final String message;
	private final Bitmap bmp;
	private final ShareCallback callback;
	
	WeiboShareTask(Bitmap bmp, String msg, ShareCallback callback) {
		this.bmp = bmp;
		this.message = msg;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		try {
			File f = File.createTempFile("share" + System.currentTimeMillis(),
					".jpg");
			OutputStream out = new FileOutputStream(f);
			boolean written;
			// The finally block closes the stream even if compress throws. A false result returns
			// without uploading or posting any result.
			try {
				written = bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
			if (!written) {
				return;
			}

			StatusesAPI api = new StatusesAPI(
					AccessTokenKeeper.readAccessToken(App.getInstance()));
			api.upload(message, f.getPath(), null, null, new WeiboShareListener(f, callback));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

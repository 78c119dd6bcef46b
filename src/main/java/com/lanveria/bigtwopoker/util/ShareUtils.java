/*
 * Entry point for sharing. Each share method starts a worker thread for one platform, and that
 * thread's SDK listener reports back through postResult, which hands ShareCallback.onShareFinish
 * to App.post with the status. TAG and the post helpers are package-private so those listeners can
 * use them.
 */
package com.lanveria.bigtwopoker.util;

import android.graphics.Bitmap;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;

public class ShareUtils {
	static final String TAG = "ShareUtils";

	public static enum ShareStatus {
		success, fail, permission_fail, fail_txwb
	}

	public static interface ShareCallback {
		public void onShareFinish(ShareStatus status);
	}

	static void postResultSuccess(final ShareCallback callback) {
		postResult(callback, ShareStatus.success);
	}

	static void postResultFail(final ShareCallback callback) {
		postResult(callback, ShareStatus.fail);
	}

	/**
	 * A null callback is ignored, so a task may run without anyone listening for its result.
	 */
	static void postResult(final ShareCallback callback, final ShareStatus status) {
		if (callback == null) {
			return;
		}
		App.post(new Runnable() {
			@Override
			public void run() {
				callback.onShareFinish(status);
			}
		});
	}

	public static void shareRR(String message, Bitmap bmp, ShareCallback callback) {
		new RenrenShareTask(bmp, message, callback).start();
	}

	public static void shareSINA(String message, Bitmap bmp, ShareCallback callback) {
		new WeiboShareTask(bmp, message, callback).start();
	}


	public static void shareQQ(String message, Bitmap bmp, String title, String url,
			ShareCallback callback) {
		Log.d(TAG, "shareQQ");
		new QqShareTask(bmp, message, callback).start();
	}

	/**
	 * The FB role gets no result, so its ShareCallback is not called.
	 */
	public static void shareFB(String message, Bitmap bmp, ShareCallback callback) {
		// does nothing
	}
}

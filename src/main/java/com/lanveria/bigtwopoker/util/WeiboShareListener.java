/*
 * Receives the result of the upload started by WeiboShareTask and deletes the temporary image file
 * on every outcome. Only onComplete reports to the ShareCallback, as success. The IOException and
 * WeiboException paths only delete the file.
 */
package com.lanveria.bigtwopoker.util;

import static com.lanveria.bigtwopoker.util.ShareUtils.postResultSuccess;

import com.lanveria.bigtwopoker.util.ShareUtils.ShareCallback;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;

class WeiboShareListener implements RequestListener {
	private final ShareCallback callback;
	private final File file;

	WeiboShareListener(File f, ShareCallback callback) {
		this.file = f;
		this.callback = callback;
	}

	@Override
	public void onIOException(IOException e) {
		// 释放
		try {
			file.delete();
		} catch (Exception e3) {
		}
	}

	@Override
	public void onError(WeiboException e) {
		// 释放
		try {
			file.delete();
		} catch (Exception e2) {
		}
	}

	@Override
	public void onComplete(String response) {
		try {
			file.delete();
		} catch (Exception e) {
		}
		postResultSuccess(callback);
	}
}

/*
 * Adapts a Tencent SDK Callback to the game's ShareCallback. Each success or failure is logged
 * under the ShareUtils tag, then reported through postResultSuccess or postResultFail, which
 * deliver the status via App.post.
 */
package com.lanveria.bigtwopoker.util;

import static com.lanveria.bigtwopoker.util.ShareUtils.TAG;
import static com.lanveria.bigtwopoker.util.ShareUtils.postResultFail;
import static com.lanveria.bigtwopoker.util.ShareUtils.postResultSuccess;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.util.ShareUtils.ShareCallback;
import com.tencent.tauth.http.Callback;

class QqShareCallback implements Callback {
	/**
	 * May be null, in which case postResult drops the result.
	 */
	private final ShareCallback callback;
	
	QqShareCallback(ShareCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object obj) {
		Log.d(TAG, "onSuccess:" + obj);
		postResultSuccess(callback);
	}

	@Override
	public void onFail(int ret, String info) {
		Log.d(TAG, "onFail:" + ret + "," + info);
		postResultFail(callback);
	}
}

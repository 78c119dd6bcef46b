/*
 * Receives the outcome of the HTTP post that QqShareTask makes with AsyncHttpPostRunner. Both
 * exception paths log the error with the request state and report failure to the ShareCallback
 * through postResultFail. onComplete only logs the response.
 */
package com.lanveria.bigtwopoker.util;

import static com.lanveria.bigtwopoker.util.ShareUtils.TAG;
import static com.lanveria.bigtwopoker.util.ShareUtils.postResultFail;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.util.ShareUtils.ShareCallback;
import com.tencent.tauth.http.IRequestListener;

import java.io.FileNotFoundException;
import java.io.IOException;

class QqShareRequestListener implements IRequestListener {
	private final ShareCallback callback;
	
	QqShareRequestListener(ShareCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onIOException(IOException e, Object state) {
		Log.d(TAG, "onIOException:" + state + "\n" + e.toString());
		postResultFail(callback);
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		Log.d(TAG, "onFileNotFoundException:" + e.toString() + "\n" + state);
		postResultFail(callback);
	}

	@Override
	public void onComplete(String response, Object state) {
		// A result for the same share can also arrive through QqShareCallback, because QqShareTask
		// makes a second upload with the same callback.
		Log.d(TAG, "onComplete:发送微博成功" + response + "\n" + state);
	}
}

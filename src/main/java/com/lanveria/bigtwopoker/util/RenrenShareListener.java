/*
 * Receives the result of the photo upload that RenrenShareTask starts through
 * RMConnectCenter.request. A completed UploadBinPhotoResponse is logged and reported as success,
 * and an RRException is logged and reported as failure. Both go through the ShareUtils helpers,
 * which skip a null callback and otherwise post via App.post.
 */
package com.lanveria.bigtwopoker.util;

import static com.lanveria.bigtwopoker.util.ShareUtils.TAG;
import static com.lanveria.bigtwopoker.util.ShareUtils.postResultFail;
import static com.lanveria.bigtwopoker.util.ShareUtils.postResultSuccess;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.util.ShareUtils.ShareCallback;
import com.meltavex.mobile.rmsdk.async.ResponseListener;
import com.meltavex.mobile.rmsdk.core.exception.RRException;
import com.meltavex.mobile.rmsdk.photos.UploadBinPhotoResponse;

class RenrenShareListener implements ResponseListener<UploadBinPhotoResponse> {
	private final ShareCallback callback;

	RenrenShareListener(ShareCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onComplete(UploadBinPhotoResponse response) {
		Log.d(TAG, "onComplete:" + response);
		postResultSuccess(callback);
	}

	@Override
	public void onRRException(RRException exception) {
		Log.d(TAG, "onRRException:" + exception.toString());
		postResultFail(callback);
	}
}

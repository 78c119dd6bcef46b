/*
 * Stand-in for the Weibo SDK's request listener (com.weibo.sdk.android.net.RequestListener), as
 * WeiboShareListener implements it.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}

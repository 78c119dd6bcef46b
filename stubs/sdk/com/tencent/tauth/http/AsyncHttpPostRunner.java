/*
 * Stand-in for the Tencent QQ open SDK's AsyncHttpPostRunner: only request, which the QQ share
 * calls. Nothing is posted: the request reports an IOException to the listener, on its own thread.
 */
package com.tencent.tauth.http;

import android.os.Bundle;

import java.io.IOException;

public class AsyncHttpPostRunner {

	public void request(final String url, Bundle params, final IRequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				listener.onIOException(new IOException("QQ is not available here: " + url), null);
			}
		}.start();
	}
}

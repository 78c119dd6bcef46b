/*
 * Stand-in for the Tencent QQ open SDK's AsyncHttpPostRunner: only request, which the QQ share
 * calls. Nothing is posted: it keeps the params it is given (posted) and answers, on its own
 * thread, as the post of a signed-in user would ({"ret":0}).
 */
package com.tencent.tauth.http;

import android.os.Bundle;

public class AsyncHttpPostRunner {

	/** the last request's params as given */
	public static Bundle posted;

	public void request(final String url, final Bundle params, final IRequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				posted = params;
				listener.onComplete("{\"ret\":0}", null);
			}
		}.start();
	}
}

package com.telrifen.android.sdk.util;

import android.os.Bundle;

import com.telrifen.android.sdk.Wyx;

public class WyxAsyncRunner {

	private Wyx wyx;

	public WyxAsyncRunner(Wyx wyx) {

		this.wyx = wyx;

	}

	public interface RequestListener {

		public void onComplete(String response);

		public void onError(Exception e);
	}

	/**
	 * @param url
	 *            the URL of the server resource, e.g. "http://www.example.com/body/abc/def"
	 * @param params
	 *            URL parameters to be included into the HTTP request as name-value pairs
	 * @param httpMethod
	 *            POST、GET
	 * @param listener
	 *            callback
	 */
	public void request(final String url, final Bundle params, final String httpMethod, final RequestListener listener) {

		new Thread() {
			@Override
			public void run() {
				try {
					String resp = wyx.request(url, httpMethod, params);
					listener.onComplete(resp);
				}
				catch (Exception e) {
					listener.onError(e);
				}
			}
		}.start();

	}

}

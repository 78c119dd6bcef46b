/*
 * Stand-in for the Weibo SDK's WeiboException, the error a Weibo request reports to its listener.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}

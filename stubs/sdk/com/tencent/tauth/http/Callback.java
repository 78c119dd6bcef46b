/*
 * Stand-in for the Tencent QQ open SDK's result callback (com.tencent.tauth.http.Callback), as
 * QqShareCallback implements it.
 */
package com.tencent.tauth.http;

public interface Callback {
	void onSuccess(Object obj);

	void onFail(int ret, String msg);
}

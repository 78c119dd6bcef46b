/*
 * Stand-in for the Renren SDK's ResponseListener, as LoginCenter and RenrenShareListener implement it.
 */
package com.meltavex.mobile.rmsdk.async;

import com.meltavex.mobile.rmsdk.core.exception.RRException;

public interface ResponseListener<T> {
	void onComplete(T response);

	void onRRException(RRException exception);
}

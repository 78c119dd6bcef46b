/*
 * Stand-in for the Tencent QQ open SDK's request listener (com.tencent.tauth.http.IRequestListener),
 * as QqShareRequestListener implements it.
 */
package com.tencent.tauth.http;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface IRequestListener {
	void onComplete(String response, Object state);

	void onIOException(IOException e, Object state);

	void onFileNotFoundException(FileNotFoundException e, Object state);
}

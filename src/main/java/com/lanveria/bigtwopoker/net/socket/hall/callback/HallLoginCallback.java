/*
 * Reports a successful hall login with the client version, user counts and a friends array.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback;

public interface HallLoginCallback {

	void loginSuccess(int clientVersion, int[] userCountArray, int[] friends);

}

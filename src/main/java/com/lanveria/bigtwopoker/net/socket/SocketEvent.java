/*
 * Callbacks through which SocketBase reports connection and send outcomes.
 */
package com.lanveria.bigtwopoker.net.socket;

public interface SocketEvent {
	void onConnect();
	void onDisconnect();
	void onFail();
	void onSendFail(byte[] buffer, int offset, int count);
}

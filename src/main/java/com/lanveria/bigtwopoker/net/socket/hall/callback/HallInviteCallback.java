/*
 * Delivers an invite reply to the caller as a code, a message id and a message string.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback;

public interface HallInviteCallback {

	void onInviteServerResponse(int code, int msgid, String msg);
}

/*
 * Reports entering a private room: the game address to connect to, or a failure code.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback;

public interface HallEnterPrivateRoomCallback {

	/** 进入私房成功 */
	void enterPrivateRoomSuccess(String ip, int port);

	/** 进入私房失败 */
	void enterPrivateRoomFail(int code);
}

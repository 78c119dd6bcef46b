/*
 * Reports a create-room outcome: the assigned server and room, or a failure code.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback;

public interface HallCreateRoomCallback {

	/** 创建房间成功 */
	void createRoomSuccess(int serverId, int roomId);

	/** 创建房间失败 */
	void createRoomFail(int code);
}

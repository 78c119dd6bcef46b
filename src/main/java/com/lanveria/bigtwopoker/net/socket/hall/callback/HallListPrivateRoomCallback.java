/*
 * Receives the private-room list as Room objects from a hall request.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback;

import com.lanveria.bigtwopoker.bean.Room;

import java.util.List;

public interface HallListPrivateRoomCallback {

	/** 私房列表 */
	void listPrivateRoom(List<Room> Roomlist);
}

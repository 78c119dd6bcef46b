/*
 * Receives a room's user list as a plain int array.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback;

public interface HallListRoomUserCallback {

	void listRoomUsers(int[] users);

}

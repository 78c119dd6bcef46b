/*
 * Callback invoked once the room server confirms a logout.
 */
package com.lanveria.bigtwopoker.net.socket.room.callback;

public interface RoomLogoutCallback {

	void logoutSuccess();

}

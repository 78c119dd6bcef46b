/*
 * Callback invoked when the room server answers an echo.
 */
package com.lanveria.bigtwopoker.net.socket.room.callback;

public interface RoomEchoCallback {
	void onReceiveEcho();
}

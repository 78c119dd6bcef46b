/*
 * Reports friend tracking in two forms: a server result code for a friend, or the friend's game
 * address, game type and level.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback;

public interface HallTrackFriendCallback {
	void onTrackServerResponse(int friendUin, int serverResultCode);

	void onTrackClientResponse(int code, int consvrid, String serverIp, int port, int gameType, int lv);
}

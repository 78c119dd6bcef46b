/*
 * Reports a join-game outcome: room, server and game address on success, or cause, type and next
 * level on failure.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback;

public interface HallJoinGameCallback {

	void joinGameSuccess(int roomId, int consvrid, String gameIp, int gamePort);

	void joinGameFail(int cause, int type, int nextlevel);
}

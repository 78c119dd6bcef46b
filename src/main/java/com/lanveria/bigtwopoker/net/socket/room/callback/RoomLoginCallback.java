/*
 * Callback contract for room server login results: generic failure, wrong room, insufficient
 * money, or success with room details.
 */
package com.lanveria.bigtwopoker.net.socket.room.callback;

import com.lanveria.bigtwopoker.bean.User;

public interface RoomLoginCallback {

	void loginFail(int errType);

	void loginErrorRoom(int roomID, int serverID);

	void notEnoughMoney(int errType, int money);

	void loginSuccess(int base, int gameType, int seatID, int totalMoney,
			int roomID, int roomLevel, int discount, User[] users);

}

/*
 * Continues a create-room join once the hall returns an address, passing it with the room and
 * server ids stored in RoomData to HallJoinGameImpl, unless loading was cancelled.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallRequestIpCallback;

public class HallRequestIpImpl implements HallRequestIpCallback {

	@Override
	public void receiveIp(String ip, int port) {
		Log.d(this, "HallRequestIpImpl.receiveIp:" + ip + "," + port);
		if (!RoomData.cancelLoginRoom) {
			new HallJoinGameImpl().joinGameSuccess(RoomData.roomId, RoomData.serverId, ip, port);
		}
	}
}

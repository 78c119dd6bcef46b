/*
 * Static helpers that tear down the shared socket fields App.roomSocket and App.hallSocket. Each
 * close detaches callbacks and events before closing, so late events reach no listener, and then
 * nulls the field. cancelLoginRoom also sets RoomData.cancelLoginRoom and removes the hall
 * socket's callbacks without closing it.
 */
package com.lanveria.bigtwopoker.util;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;

public class SocketHelper {
	public static void cancelLoginRoom() {
		RoomData.cancelLoginRoom = true;
		RoomSocket rs = App.roomSocket;
		if(rs != null) {
			rs.removeAllCallbacks();
			rs.setRoomSocketCallback(null);
			rs.setSocketEvent(null);
			rs.close();
		}
		App.roomSocket = null;
		HallSocket hs = App.hallSocket;
		if(hs != null) {
			hs.removeAllCallbacks();
		}
	}
	
	public static void closeHallSocket() {
		HallSocket hs = App.hallSocket;
		if(hs != null) {
			hs.removeAllCallbacks();
			hs.setSocketEvent(null);
			hs.close();
		}
		App.hallSocket = null;
	}
	
	public static void closeRoomSocket() {
		RoomSocket rs = App.roomSocket;
		if(rs != null) {
			rs.removeAllCallbacks();
			rs.setRoomSocketCallback(null);
			rs.setSocketEvent(null);
			rs.close();
		}
		App.roomSocket = null;
	}
	
}

/*
 * Reconnects to a room once the hall returns its server address. It sets the loader to 80%, stores
 * the IP and port in RoomData, and opens a new RoomSocket kept in App.roomSocket. Unlike
 * HallRequestIpImpl, it ignores RoomData.cancelLoginRoom and does not check the address.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallRequestIpCallback;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallback;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallbackImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketEventImpl;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.cdd.sc.R;

public class HallReconnectRequestIpImpl implements HallRequestIpCallback {

	@Override
	public void receiveIp(String ip, int port) {
		Log.d(this, "HallReconnectRequestIpImpl.receiveIp:" + ip + "," + port);
		App.post(new Runnable() {
			@Override
			public void run() {
				FullScreenLoading.setText(R.string.text_loading_conroom);
				FullScreenLoading.setProgress(80);
			}
		});
		// The room id and server id in RoomData are left as they are; only the address changes.
		RoomData.roomIp = ip;
		RoomData.roomPort = port;
		RoomSocketCallback callback = new RoomSocketCallbackImpl();
		RoomSocket socket = new RoomSocket(callback);
		socket.setSocketEvent(new RoomSocketEventImpl());
		socket.setIpPort(ip, port);
		socket.connect();
		App.roomSocket = socket;
	}
}

/*
 * Handles the hall's create-room reply. On success it records the room and server in RoomData and
 * moves the full-screen loader to 20%. If the hall socket is alive, it then asks for that server's
 * address with HallRequestIpImpl, which continues into the normal room join. On failure it hides
 * the loader and shows an alert on the hall activity.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.CreateRoomDialog;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallCreateRoomCallback;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

public class HallCreateRoomImpl implements HallCreateRoomCallback {

	public CreateRoomDialog dlg;

	public HallCreateRoomImpl(CreateRoomDialog dlg) {
		this.dlg = dlg;
	}

	@Override
	public void createRoomSuccess(int serverId, int roomId) {
		Log.d(this, "HallCreateRoomImpl.createRoomSuccess" + ":" + serverId + "," + roomId);
		RoomData.privateRoomId = String.valueOf(roomId);
		RoomData.roomId = roomId;
		RoomData.serverId = serverId;
		App.post(new Runnable() {
			@Override
			public void run() {
				FullScreenLoading.setText(R.string.text_loading_conserver);
				FullScreenLoading.setProgress(20);
			}
		});
		// Without a live hall socket the flow stops here, with the loader still showing.
		if (App.hallSocketAlive()) {
			RoomData.serverId = serverId;
			RoomData.roomId = roomId;
			App.hallSocket.sendRequestIp(serverId, new HallRequestIpImpl());
		}
	}

	@Override
	public void createRoomFail(int code) {
		Log.d(this, "HallCreateRoomImpl.createRoomFail" + ":" + code);
		App.post(new Runnable() {
			@Override
			public void run() {
				FullScreenLoading.hide();
				Util.showAlert(App.getHallActivity(), true, "提示", App.res.getString(R.string.game_createroom_failed), null);
			}
		});
	}
}

/*
 * Handles the reply to entering a private room. Success reuses HallJoinGameImpl.joinGameSuccess
 * with the room and server ids already stored in RoomData plus the returned address, so the room
 * socket connects the same way as a normal join. Failure hides the loader and turns the code into
 * an alert message.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallEnterPrivateRoomCallback;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

public class HallEnterPrivateRoomImpl implements HallEnterPrivateRoomCallback {

	@Override
	public void enterPrivateRoomSuccess(String ip, int port) {
		Log.d(this, "HallEnterPrivateRoomImpl.enterPrivateRoomSuccess:" + ip + "," + port);
		new HallJoinGameImpl().joinGameSuccess(RoomData.roomId, RoomData.serverId, ip, port);
	}

	@Override
	public void enterPrivateRoomFail(final int code) {
		Log.d(this, "HallEnterPrivateRoomImpl.enterPrivateRoomFail:" + code);
		App.post(new Runnable() {
			@Override
			public void run() {
				FullScreenLoading.hide();
				String msg = App.res.getString(R.string.game_enroom_failed);
				// Codes other than 1 to 3 keep the generic enter-room failure text.
				switch (code) {
				case 1: // room does not exist
					msg = App.res.getString(R.string.game_room_not_exist);
					break;
				case 2: // room full
					msg = App.res.getString(R.string.game_room_full);
					break;
				case 3: // wrong password
					msg = App.res.getString(R.string.game_room_pswerror);
					break;
				}
				Util.showAlert(App.getHallActivity(), true, "提示", msg, null);
			}
		});
	}
}

/*
 * Turns a join-game reply into a room connection or an error. Success with a usable address stores
 * the room id, server id, IP and port in RoomData, sets the loader to 40%, and connects a new
 * RoomSocket kept in App.roomSocket. The private-room, create-room and request-IP paths also
 * funnel into joinGameSuccess. An unusable address or a failure closes any open room screen, hides
 * the loader and shows an alert on the hall.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.socket.SocketEvent;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallJoinGameCallback;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallback;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallbackImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketEventImpl;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

public class HallJoinGameImpl implements HallJoinGameCallback {

	@Override
	public void joinGameSuccess(int roomId, int consvrid, String gameIp, int gamePort) {
		Log.i("进入房间成功：" + roomId + "," + consvrid + "," + gameIp + "," + gamePort);
		final HallActivity hall = App.getHallActivity();
		final RoomInterface room = App.getRoomActivity();
		// A zero port or a null, empty or "0" IP counts as no address; for example ("0", 8000) is
		// rejected just like a failure.
		if (gamePort == 0 || gameIp == null || "".equals(gameIp) || "0".equals(gameIp)) {
			App.post(new Runnable() {
				@Override
				public void run() {
					FullScreenLoading.hide();
					if (room != null) {
						room.exit();
					}
					if (hall != null) {
						hall.dismissProgressdialog();
						Util.showAlert(hall, true, null, App.res.getString(R.string.game_enroom_failed1), null);
					}
				}
			});
		} else if (!RoomData.cancelLoginRoom) {
			// Runs only when loading was not cancelled; a cancelled attempt opens no socket and
			// shows nothing.
			App.post(new Runnable() {
				@Override
				public void run() {
					FullScreenLoading.setText(R.string.text_loading_conroom);
					FullScreenLoading.setProgress(40);
				}
			});
			RoomData.roomId = roomId;
			RoomData.serverId = consvrid;
			RoomData.roomIp = gameIp;
			RoomData.roomPort = gamePort;
			RoomSocketCallback callback = new RoomSocketCallbackImpl();
			SocketEvent event = new RoomSocketEventImpl();
			RoomSocket socket = new RoomSocket(callback);
			socket.setSocketEvent(event);
			socket.setIpPort(gameIp, gamePort);
			socket.connect();
			App.roomSocket = socket;
		}
	}

	@Override
	public void joinGameFail(final int errcode, final int type, final int money) {
		Log.i("进入房间失败：" + errcode + "," + type + "," + money);
		App.post(new Runnable() {
			@Override
			public void run() {
				FullScreenLoading.hide();
				HallActivity hall = App.getHallActivity();
				if (hall != null) {
					hall.dismissProgressdialog();
					// The alert appends the raw errcode, type and money; for example code 5, type
					// 2 and money 300 give the failure text followed by "5,2,300".
					Util.showAlert(hall, true, null,
							new StringBuilder(App.res.getString(R.string.game_enroom_failed)).append(errcode).append(',')
									.append(type).append(',').append(money).toString());
				}
				RoomInterface room = App.getRoomActivity();
				if (room != null) {
					room.exit();
				}
			}
		});

	}
}

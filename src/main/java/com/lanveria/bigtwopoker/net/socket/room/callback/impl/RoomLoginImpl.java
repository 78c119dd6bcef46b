/*
 * Handles every outcome of logging into a room server. On failure, insufficient money or a
 * wrong-room reply, it detaches and closes the room socket, clears App.roomSocket and posts UI
 * work that hides the full-screen loading and alerts from the hall screen. A successful login with
 * game type 1 fills the static RoomData fields and a new LoginRoomData. It then either tears the
 * socket down, if RoomData.cancelLoginRoom is set, or posts the RoomActivity launch, reports the
 * entry to the hall socket and blocks on RoomData.lock. A wrong-room reply derives the target
 * server from the room id and asks the hall socket for that server's address.
 */
package com.lanveria.bigtwopoker.net.socket.room.callback.impl;

import android.content.Intent;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.LoginRoomData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallReconnectRequestIpImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.net.socket.room.callback.RoomLoginCallback;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RoomLoginImpl implements RoomLoginCallback {

	@Override
	public void notEnoughMoney(int errType, final int money) {
		Log.i("进入房间失败，钱不够:" + errType + "," + money);
		RoomSocket roomSocket = App.roomSocket;
		if (roomSocket != null) {
			roomSocket.removeAllCallbacks();
			roomSocket.setSocketEvent(null);
			roomSocket.setRoomSocketCallback(null);
			roomSocket.close();
		}
		App.roomSocket = null;
		App.post(new Runnable() {
			@Override
			public void run() {
				// The loading overlay is hidden 500 ms later, after the alert and the room exit
				// have been handled.
				App.postDelayed(new Runnable() {
					@Override
					public void run() {
						FullScreenLoading.hide();
					}
				}, 500);
				HallActivity hall = App.getHallActivity();
				if (hall != null) {
					hall.dismissProgressdialog();

					// For example, money 5000 gives "需要 5000" followed by the not-enough-money
					// resource text.
					String msg = "需要 " + money
							+ App.res.getString(R.string.game_money_notenough);
					hall.showAlert(false, "提示", msg, null);
				}
				RoomInterface roomActivity = App.getRoomActivity();
				if (roomActivity != null) {
					roomActivity.exit();
				}
			}
		});
	}

	@Override
	public void loginSuccess(int base, int gameType, int seatID, int totalMoney,
			int roomID, int roomLevel, int discount, User[] users) {
		MobclickAgent.onEvent(App.getInstance(), "room_socket_login", "success");
		Log.d("RoomLoginImpl", "进入房间成功：baseChip:" + base
				+ ",pokerType:" + gameType + ",myServerSeatId;" + seatID
				+ ",myMoney:" + totalMoney + ",roomId:" + roomID
				+ ",roomLevel:" + roomLevel);
		for(User user : users){
			Log.i(user);
		}

		// Only game type 1 is accepted. Any other type logs out of the room server, tells the hall
		// socket the user left, exits the room screen and shows the enter_room_fail alert, without
		// touching RoomData.
		if(gameType != 1){
			App.post(new Runnable(){
				@Override
				public void run() {
					RoomSocket roomSocket = App.roomSocket;
					if(roomSocket!=null){
						roomSocket.sendLogout();
					}
					HallSocket hallSocket = App.hallSocket;
					if(hallSocket != null){
						hallSocket.sendLeaveRoom(Me.getInstance().mid);
					}
					RoomInterface room = App.getRoomActivity();
					if(room != null){
						room.exit();
					}
					App.postDelayed(new Runnable() {
						@Override
						public void run() {
							FullScreenLoading.hide();
						}
					}, 500);

					HallActivity hall = App.getHallActivity();
					if(hall != null){
						hall.showAlert(R.string.enter_room_fail);
					}
				}
			});
			return;
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("gameType", gameType + "");
		map.put("roomLevel", roomLevel + "");
		MobclickAgent.onEvent(App.getInstance().getApplicationContext(),
				"enterroom_success", map);

		RoomData.roomId = roomID;
		RoomData.roomLevel = roomLevel;
		// Room levels 0 and 1 keep the room id as text in privateRoomId, so roomID 70001 gives
		// "70001". Every other level clears it.
		if (roomLevel == 0 || roomLevel == 1)
			RoomData.privateRoomId = roomID + "";
		else
			RoomData.privateRoomId = null;
		RoomData.isMatch = false;
		RoomData.gameState = RoomData.GameState.idle;
		RoomData.baseChip = base;
		RoomData.pokerType = gameType;
		LoginRoomData loginRoomData = new LoginRoomData();
		loginRoomData.myMoney = totalMoney;
		loginRoomData.users = users;
		loginRoomData.myServerSeatId = seatID;
		RoomData.loginRoomData = loginRoomData;
		// The flag is set by cancelLoginRoom when the login is abandoned. RoomData already holds
		// the new room values, but only the socket is closed and no screen is started.
		if (RoomData.cancelLoginRoom) {
			Log.d(this, "取消进入房间");
			// close room
			RoomSocket socket = App.roomSocket;
			if (socket != null) {
				socket.removeAllCallbacks();
				socket.setRoomSocketCallback(null);
				socket.setSocketEvent(null);
				socket.close();
			}
			App.roomSocket = null;
		} else {
			App.post(new Runnable() {
				@Override
				public void run() {
					FullScreenLoading.setProgress(80);
					FullScreenLoading.setButtonVisible(false);
					FullScreenLoading
							.setText(R.string.text_loading_joinroom);
				}
			});
			App.post(new Runnable() {
				@Override
				public void run() {
					// If the hall screen is already gone, RoomActivity is not started.
					HallActivity hall = App.getHallActivity();
					if (hall == null) {
						return;
					}
					hall.dismissProgressdialog();
					hall.startActivity(
							new Intent(hall,
									RoomActivity.class));
					Util.overridePendingTransition(hall, 0, 0);
				}
			});
			HallSocket hallSocket = App.hallSocket;
			if (hallSocket != null) {
				hallSocket.sendEnterRoom(Me.getInstance().mid,
						RoomData.roomId, RoomData.roomLevel);
			}
			HallActivity hall = App.getHallActivity();
			if (hall != null) {
				hall.postDelay(new Runnable() {
					@Override
					public void run() {
						FullScreenLoading.setProgress(100);
					}
				}, 1000);
			}
			// wait(3000) releases RoomData.lock and blocks the thread that delivered this callback
			// until another thread notifies on the lock or 3 seconds pass. An interrupt is only
			// printed.
			synchronized (RoomData.lock) {
				try {
					Log.d(this, "RoomLoginImpl.loginSuccess.lock.wait");
					RoomData.lock.wait(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void loginFail(final int errType) {
		Log.d("RoomLoginImpl","loginFail");
		Log.d("RoomLoginImpl","进入房间失败："+errType);
		MobclickAgent.onEvent(App.getInstance(), "room_socket_login", "fail_"
				+ errType);
		RoomSocket roomSocket = App.roomSocket;
		if (roomSocket != null) {
			roomSocket.removeAllCallbacks();
			roomSocket.setSocketEvent(null);
			roomSocket.setRoomSocketCallback(null);
			roomSocket.close();
		}
		App.roomSocket = null;
		App.post(new Runnable() {
			@Override
			public void run() {
				FullScreenLoading.hide();
				RoomInterface roomActivity = App.getRoomActivity();
				if (roomActivity != null) {
					roomActivity.exit();
				}
				HallActivity hall = App.getHallActivity();
				Log.d("RoomLoginImpl","hall==null?"+(hall == null));
				if (hall != null) {
					hall.dismissProgressdialog();
					// Error type 21 opens the reconnect dialog instead of an alert.
					if (errType == 21) {
						showReconnectMatchDialog();
					} else {
						// Looks up a per-error string such as enter_room_fail_5 for errType 5.
						// getIdentifier returns 0 when no such string exists, and the generic
						// enter_room_fail text is used instead.
						int resid = App.res.getIdentifier("enter_room_fail_"
								+ errType, "string", App.getInstance()
								.getPackageName());
						if (resid <= 0) {
							resid = R.string.enter_room_fail;
						}
						hall.showAlert(false, "提示", App.res.getString(resid), null);
					}
				}
			}
		});
	}

	/**
	 * Called from inside an App.post runnable, so the dialog appears one more queued message
	 * later, through the hall's own post.
	 */
	private void showReconnectMatchDialog() {
		final HallActivity hall = App.getHallActivity();
		if (hall != null) {
			hall.post(new Runnable(){

				public void run() {
					hall.showReconnectDialog();
				}
				
			});
		}
	}

	@Override
	public void loginErrorRoom(int roomID, int serverID) {
		Log.i("进入房间错误，原房间:" + roomID + "," + serverID);
		Log.i("计算serverid:" + (roomID >> 16));
		App.post(new Runnable() {
			@Override
			public void run() {
				FullScreenLoading
						.setText(R.string.text_loading_reenroom);
			}
		});
		RoomData.roomId = roomID;
		// The server id is the room id shifted right by 16 bits. For example, roomID 196609
		// (0x30001) gives server 3.
		RoomData.serverId = roomID >> 16;
		RoomSocket roomSocket = App.roomSocket;
		if (roomSocket != null) {
			roomSocket.removeAllCallbacks();
			roomSocket.setSocketEvent(null);
			roomSocket.setRoomSocketCallback(null);
			roomSocket.close();
		}
		App.roomSocket = null;
		// When the hall socket is alive, HallReconnectRequestIpImpl continues the reconnect with
		// the returned address. Otherwise the login is cancelled and the overlay is hidden.
		if (App.hallSocketAlive()) {
			App.post(new Runnable() {
				@Override
				public void run() {
					FullScreenLoading
							.setText(R.string.text_loading_conserver);
					FullScreenLoading.setProgress(60);
				}
			});
			App.hallSocket.sendRequestIp(RoomData.serverId,
					new HallReconnectRequestIpImpl());
		} else {
			cancelLoginRoom();
			App.post(new Runnable() {
				@Override
				public void run() {
					FullScreenLoading.hide();
				}
			});
		}
	}

	/**
	 * Marks the login as cancelled so that a later loginSuccess closes the socket instead of
	 * entering the room. It also strips all callbacks from the hall socket.
	 */
	private void cancelLoginRoom() {
		RoomData.cancelLoginRoom = true;
		RoomSocket room = App.roomSocket;
		if (room != null) {
			room.setSocketEvent(null);
			room.setRoomSocketCallback(null);
			room.removeAllCallbacks();
			room.close();
		}
		App.roomSocket = null;
		HallSocket hall = App.hallSocket;
		if (hall != null) {
			hall.removeAllCallbacks();
		}
	}

}

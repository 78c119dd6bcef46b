/*
 * Ready button, whose static X and Y also anchor the pass, play and exit-match buttons. A click
 * shows a toast instead once the addiction counter reports the money limit. If
 * RoomData.serverRetire is set, the room socket is torn down, the hall is told the player left and
 * a room change is forced. A pending room change goes through requestNewRoom, which joins a game
 * through the hall socket or exits the room. Otherwise a ready is sent on the room socket.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.CardManager;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallJoinGameImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.cdd.sc.R;

public class ButtonReady extends UIButton {
	public static int WIDTH = ConfigUtil.getWidth(148);
	public static int HEIGHT = ConfigUtil.getHeight(86);
	/**
	 * Y is MYCARD_Y minus 126 scaled units (86 for the action row plus 40 of gap); the ready
	 * button itself sits at BUTTONY, 50 units above MYCARD_Y.
	 */
	public static int X = UserManager.CENTER - WIDTH / 2;
	public static int Y = CardManager.MYCARD_Y - ConfigUtil.getHeight(30) - ConfigUtil.getHeight(10) - ConfigUtil.getHeight(86);
	public static int BUTTONY = CardManager.MYCARD_Y - ConfigUtil.getHeight(50);

	public ButtonReady() {
		super(X, BUTTONY, WIDTH, HEIGHT, UIView.Res.$(R.drawable.bt_ready));
		setClickListener(new ClickListener() {
			@Override
			public void onClick() {

				if (App.getInstance().getAddictedCount().isOverMoney()) {
					AlertHelper.showToast(R.string.addicted_max_win_lose_txt);
				} else {
					RoomInterface room = App.getRoomActivity();
					if (room != null) {
						// The flag is cleared before teardown so a later click doesn't repeat it.
						if (RoomData.serverRetire) {
							RoomData.serverRetire = false;
							Log.d("ButtonReady", "需要换线");
							room.getUserManager().clearOtherUsers();
							closeRoomSocket();
							if (App.hallSocketAlive()) {
								App.hallSocket.sendLeaveRoom(Me.getInstance().mid);
							}
							RoomData.shouldChangeRoom = true;
						}

						if (RoomData.shouldChangeRoom) {
							requestNewRoom();
						} else {
							RoomSocket socket = App.roomSocket;
							if (socket != null) {
								socket.sendReady();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Callbacks and the socket event are detached before closing so the closing socket reports
	 * nothing back to the room; App.roomSocket is nulled in every case.
	 */
	private void closeRoomSocket() {
		RoomSocket socket = App.roomSocket;
		if (socket != null) {
			socket.removeAllCallbacks();
			socket.setRoomSocketCallback(null);
			socket.setSocketEvent(null);
			socket.close();
		}
		App.roomSocket = null;
	}

	public static void requestNewRoom() {

		Log.d("ButtonReady", "requestNewRoom");

		// Cleared up front, so the next click sends ready rather than another join, even when the
		// room then exits.
		RoomData.shouldChangeRoom = false;
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			// The state returns to idle and the ready button hides while the join is pending.
			RoomData.gameState = RoomData.GameState.idle;
			room.getActionManager().bt_ready.setVisible(false);
			HallSocket hallSocket = App.hallSocket;
			if (hallSocket != null && hallSocket.isConnected()) {
				Game game = GameLevelHelper.getGameByLevel(RoomData.roomLevel);
				if (game == null) {
					// When the stored level has no game, a level is picked from the poker type and
					// current money instead.
					game = GameLevelHelper.getPerperGameLevel(RoomData.pokerType, Me.getInstance().money, true);
				}
				if (game != null) {
					// The join sends the level, current money and 0; HallJoinGameImpl receives the
					// reply.
					hallSocket.sendJoinGame(game.level, Me.getInstance().money, 0, new HallJoinGameImpl());
				} else {
					room.exit();
				}
			} else {
				// Without a connected hall socket there is no way to join, so the room exits.
				room.exit();
			}
		}
	}
}

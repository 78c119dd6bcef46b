/*
 * Handles the two replies to tracking a friend into their game, bound to one BaseActivity that
 * must still be alive. A server-side refusal dismisses the progress dialog and shows a reason
 * chosen by type. A client-side reply with an address checks that the game type is 0, that the
 * level maps to a known game, and that the player's money fits that game. It then points the
 * player to the market, warns about holding too much money, or opens a room socket to the friend's
 * room and finishes the activity.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.BaseActivity;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallTrackFriendCallback;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallbackImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketEventImpl;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.SocketHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

public class HallFriendTrackImpl implements HallTrackFriendCallback {

	private BaseActivity activity;

	public HallFriendTrackImpl(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * True while the bound activity exists and is not finishing; both callbacks check this before
	 * touching the UI.
	 */
	private boolean alive() {
		return activity != null && !activity.isFinishing();
	}

	@Override
	public void onTrackServerResponse(int friendid, final int type) {
		if (!alive())
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissProgressdialog();

				String remind = App.res.getString(R.string.friend_track_cannot);
				// Types other than 3, 4 and 6 keep the generic cannot-track message.
				switch (type) {
				case 3: // friend not online
					remind = App.res.getString(R.string.friend_track_notonline);
					break;
				case 4: // friend not in a game
					remind = App.res.getString(R.string.friend_track_nogame);
					break;
				case 6: // room cannot be joined
					remind = App.res.getString(R.string.friend_track_roomfull);
					break;
				}
				activity.showAlert(remind);
			}
		});
	}

	/**
	 * Offers to open the market screen when fit is -1; shows nothing if Util.getMarketClass
	 * returns null.
	 */
	private void showDialog4Market() {
		final Class<? extends Activity> clz = Util.getMarketClass();
		if (clz == null)
			return;
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clz != null) {
					activity.startActivity(new Intent(activity, clz));
					Util.overridePendingTransitionOpen(activity);
				}
			}
		};
		AlertHelper.showAlert(activity, false, null,
				activity.getString(R.string.friend_invite_market_dlg_message),
				activity.getString(R.string.friend_invite_market_dlg_positive), click, activity.getString(R.string.cancel),
				AlertHelper.newEmptyViewClickListener());
	}

	@Override
	public void onTrackClientResponse(int friendid, final int consvrid, String gameip, int gameport, final int curlevel , final int lv ) {
		// consvrid is what gets stored as the room id in RoomData below.
		final int roomId = consvrid;
		final String roomIp = gameip;
		final int roomPort = gameport;
		App.post(new Runnable() {
			@Override
			public void run() {
				if (!alive())
					return;
				activity.dismissProgressdialog();
				// only game type 0 can be followed
				boolean sameGame = curlevel == 0;
				Game game = GameLevelHelper.getGameByLevel(lv);
				Log.d("HallFriendTrackImpl", "sameGame:"+ sameGame +",game:"+game);
				if (!sameGame) {
					Util.showAlert(activity, App.res.getString(R.string.friend_track_cannot));
				} else if (lv != 0 && lv != 1 && game == null) {
					Util.showAlert(activity, App.res.getString(R.string.friend_track_cannot));
				} else {
					int fit = GameLevelHelper.fit(game, Me.getInstance().money);
					Log.d("HallFriendTrackImpl", "fit:"+ fit);
					// For levels 0 and 1 the market branch is skipped, so only fit == 1 stops the
					// join.
					if (lv != 0 && lv != 1 && fit == -1) {
						showDialog4Market();
					} else if (fit == 1) {
						Util.showAlert(activity, activity.getString(R.string.friend_invite_receive_money_toomany));
					} else {
						// The loader's cancel button calls SocketHelper.cancelLoginRoom for this
						// attempt.
						FullScreenLoading.setProgressIncreaser(new FullScreenLoading.FullLoadingProgressIncreaser(3));
						FullScreenLoading.show(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SocketHelper.cancelLoginRoom();
							}
						});
						// Clears the cancel flag for this attempt; HallRequestIpImpl and
						// HallJoinGameImpl skip connecting while it is true.
						RoomData.cancelLoginRoom = false;
						RoomData.roomId = roomId;
						RoomData.roomIp = roomIp;
						RoomData.roomPort = roomPort;
						// Same connect sequence as HallJoinGameImpl, except that RoomData.serverId
						// is not updated here.
						RoomSocket socket = new RoomSocket(new RoomSocketCallbackImpl());
						socket.setIpPort(roomIp, roomPort);
						socket.setSocketEvent(new RoomSocketEventImpl());
						socket.connect();
						App.roomSocket = socket;

						// The activity finishes half a second after the connect starts, leaving
						// the full-screen loader to show progress.
						App.postDelayed(new Runnable() {
							@Override
							public void run() {
								activity.finish();
							}
						}, 500);
					}
				}
			}
		});
	}
}

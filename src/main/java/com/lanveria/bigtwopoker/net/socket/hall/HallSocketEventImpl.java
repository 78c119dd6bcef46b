/*
 * Reacts to the hall connection's life-cycle events. On connect it advances the loading screen and
 * sends the hall login. On a failed connection, or a disconnect while the hall screen is running,
 * it tears down App.hallSocket and shows an alert whose button backs out of the hall. A disconnect
 * also closes any open room whose own socket is gone, and a failed send only dismisses the hall's
 * progress dialog.
 */
package com.lanveria.bigtwopoker.net.socket.hall;

import android.annotation.TargetApi;
import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.BaseActivity;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.SocketEvent;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallLoginImpl;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

public class HallSocketEventImpl implements SocketEvent {

	private HallSocket socket;

	public HallSocketEventImpl(HallSocket socket) {
		this.socket = socket;
	}

	@Override
	public void onConnect() {
		Log.d(this,"HallSocketEventImpl.onConnect");
		MobclickAgent.onEvent(App.getInstance(),"hall_socket_connect", "success");
		// Only the loading screen update goes through App.post; the login is sent directly without
		// waiting for it.
		App.post(new Runnable() {
			@Override
			public void run() {
				FullScreenLoading.setProgress(10);
				FullScreenLoading.setText(R.string.text_loading_enhall);
			}
		});
		socket.sendLogin(Me.getInstance().mid, 0, new HallLoginImpl());
	}

	@Override
	public void onFail() {
		Log.d(this,"HallSocketEventImpl.onFail");
		MobclickAgent.onEvent(App.getInstance(),"hall_socket_connect", "fail");
		// The socket teardown and alert happen only if a hall screen exists, but the toast below
		// is shown in every case.
		if (App.getHallActivity() != null) {
			exitHall(App.res.getString(R.string.text_loading_confailed));
		}
		App.post(new Runnable() {
			@Override
			public void run() {
				FullScreenLoading.hide();
				HallActivity hall = App.getHallActivity();
				if (hall != null) {
					hall.dismissProgressdialog();
				}
				Util.showToast(App.res.getString(R.string.game_hall_confailed));
			}
		});
	}

	/** 退出大厅 */
	private void exitHall(final String tipText) {
		if (App.hallSocketAlive()) {
			// The socket closed here is whatever App.hallSocket holds, which may differ from the
			// one this handler was created with.
			HallSocket socket = App.hallSocket;
			// Callbacks are cleared and the listener detached before closing, so replies or events
			// produced during shutdown reach nothing.
			socket.removeAllCallbacks();
			socket.setSocketEvent(null);
			socket.close();
			App.hallSocket = null;
		}
		final HallActivity act = App.getHallActivity();
		if (act != null) {
			act.post(new Runnable() {
				@Override
				public void run() {
					// Only the dismissal depends on the running state; the alert is shown on the
					// captured activity regardless.
					if (act != null && act.getActivityState() == BaseActivity.ActivityState.running) {
						act.dismissProgressdialog();
					}
					act.showAlert(false, "提示", tipText, new View.OnClickListener() {
						@TargetApi(5)
						@Override
						public void onClick(View v) {
							act.onBackPressed();
						}
					}, null);
				}
			});
		}
	}

	@Override
	public void onDisconnect() {
		Log.d(this,"HallSocketEventImpl.ondisconnect");
		if (App.getHallActivity() != null) {
			BaseActivity.ActivityState state = App.getHallActivity().getActivityState();
			Log.d(this,"HallActivity.state:" + state);
			// A disconnect while the hall is paused or stopped leaves the hall socket alone.
			if (state == BaseActivity.ActivityState.running) {
				exitHall(App.res.getString(R.string.game_hall_losefailed));
			}
		}

		RoomInterface room = App.getRoomActivity();
		// The room is exited only when its own socket is no longer alive, so a game in progress
		// survives losing the hall connection.
		if (room != null && !App.roomSocketAlive()) {
			room.exit();
		}
	}

	@Override
	public void onSendFail(byte[] data, int offset, int count) {
		if (App.getHallActivity() != null) {
			App.getHallActivity().dismissProgressdialog();
		}
	}
}

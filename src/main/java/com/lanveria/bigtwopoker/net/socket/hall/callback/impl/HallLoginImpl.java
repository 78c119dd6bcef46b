/*
 * Handles a successful hall login. It records an analytics event, dismisses any hall progress
 * dialog, and moves the loader from 20% to 30% around HallData.initGames. It then either opens
 * HallActivity from the login screen or, if the hall is already showing, hides the loader.
 * HallData.joinGame decides whether the loader says it is joining a game or the hall.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import android.content.Intent;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallLoginCallback;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

public class HallLoginImpl implements HallLoginCallback {

	@Override
	public void loginSuccess(int clientVersion, int[] userCountArray, int[] friends) {
		MobclickAgent.onEvent(App.getInstance(), "hall_socket_login", "success");
		Log.d(this, "大厅登录成功");
		Log.d(this, "人数：" + Arrays.toString(userCountArray));
		HallActivity hall = App.getHallActivity();
		if (hall != null) {
			hall.dismissProgressdialog();
		}
		
		App.post(new Runnable() {
			@Override
			public void run() {
				FullScreenLoading.setProgress(20);
				FullScreenLoading.setText(R.string.text_loading_hallinfo);
			}
		});
		// Game data is initialised between the two posted loader updates.
		HallData.initGames();
		App.post(new Runnable() {
			@Override
			public void run() {
				FullScreenLoading.setProgress(30);
				if (HallData.joinGame) {
					FullScreenLoading.setText(R.string.text_loading_joingame);
				} else {
					FullScreenLoading.setButtonVisible(false);
					FullScreenLoading.setText(R.string.text_loading_joinhall);
				}
				LoginActivity login = App.getLoginActivity();
				HallActivity hall = App.getHallActivity();
				Log.d("requestonlinenumimpl", "login==null?" + (login == null));
				Log.d("requestonlinenumimpl", "hall==null?" + (hall == null));
				// The hall is started from LoginActivity only when no hall exists, which needs a
				// login activity to be present; in that case the loader stays up with its button
				// hidden.
				if (App.getHallActivity() == null) {
					FullScreenLoading.setButtonVisible(false);
					App.getLoginActivity().startActivity(
							new Intent(App.getLoginActivity(), HallActivity.class));
					Util.overridePendingTransition(App.getLoginActivity(), 0, 0);
				} else {
					FullScreenLoading.hide();
				}
			}
		});
	}
}

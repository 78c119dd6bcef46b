/*
 * Leave button in the right-hand column. Once the hand has reached the calling state or later, a
 * click only shows a toast refusing the exit. Before that, it posts a back-press to the room
 * activity.
 */
package com.lanveria.bigtwopoker.ui;

import android.annotation.SuppressLint;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

//离开按钮
public class ButtonExit extends UIButton {
	public static final int LEFT = ConfigUtil.getX(949);
	public static final int TOP = ConfigUtil.getY(130);
	public static final int WIDTH = ConfigUtil.getWidth(80);
	public static final int HEIGHT = ConfigUtil.getHeight(86);

	public ButtonExit() {
		super(LEFT, TOP, WIDTH, HEIGHT, UIView.Res.$(R.drawable.bt_exit));
		setClickListener(new ClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick() {
				// compareTo follows the enum's declaration order, so every state declared from
				// calling onward blocks leaving.
				if (RoomData.gameState.compareTo(RoomData.GameState.calling) >= 0) {
					Game.postToUI(new Runnable() {
						@Override
						public void run() {
							AlertHelper.showToast(App.res.getString(R.string.game_notout));
						}
					});
					return;
				}
				// The room is looked up when the posted runnable runs, so a room closed in the
				// meantime is skipped.
				App.post(new Runnable() {
					@Override
					public void run() {
						RoomInterface act = App.getRoomActivity();
						if (act != null) {
							act.onBackPressed();
						}
					}
				});
			}
		});
	}
}

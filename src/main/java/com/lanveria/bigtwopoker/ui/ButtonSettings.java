/*
 * Room settings button at a fixed scaled position; a click opens the room settings popup, or logs
 * an error when no room activity is available.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

public class ButtonSettings extends UIButton {
	/**
	 * These are computed once, when the class loads, from the ConfigUtil scaling in effect then,
	 * and every instance shares them.
	 */
	public static final int LEFT = ConfigUtil.getX(949);
	public static final int TOP = ConfigUtil.getY(227);
	public static final int WIDTH = ConfigUtil.getWidth(80);
	public static final int HEIGHT = ConfigUtil.getHeight(86);

	public ButtonSettings() {
		super(LEFT, TOP, WIDTH, HEIGHT, UIView.Res.$(R.drawable.bt_set));

		setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				RoomInterface room = App.getRoomActivity();
				if (room != null) {
					room.getDialogManager().showRoomSettingsPopup();
				} else {
					Log.e("ButtonSettings", "room==null");
				}
			}
		});
	}
}

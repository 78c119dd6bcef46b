/*
 * Button that turns on auto-play for the local player. Clicking sets the shared RoomData.selfAI
 * flag to true and reports it over the room socket when one exists. It then cancels any pending
 * auto-pass on the open room's clock.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

//右侧托管按钮
public class ButtonAI extends UIButton {
	/**
	 * Position and size are design coordinates scaled by ConfigUtil; ButtonChat shares this left
	 * edge and size, sitting 100 design units lower.
	 */
	public static final int LEFT = ConfigUtil.getX(949);
	public static final int TOP = ConfigUtil.getY(312);
	public static final int WIDTH = ConfigUtil.getWidth(80);
	public static final int HEIGHT = ConfigUtil.getHeight(86);

	public ButtonAI() {
		super(LEFT, TOP, WIDTH, HEIGHT, UIView.Res.$(R.drawable.bt_ai));
		setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				RoomData.selfAI = true;
				RoomSocket roomSocket = App.roomSocket;
				if (roomSocket != null) {
					roomSocket.sendAI(RoomData.selfAI);
				}
				RoomInterface room = App.getRoomActivity();
				if (room != null) {
					room.getClockManager().cancelAutoPass();
				}
			}
		});
	}
}

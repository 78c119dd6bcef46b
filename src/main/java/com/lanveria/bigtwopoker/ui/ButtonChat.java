/*
 * Chat button in the room's right-hand column: each click logs an analytics event and, when a room
 * activity exists, asks its dialog manager to show the chat dialog.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

//聊天
public class ButtonChat extends UIButton {
	public static final int LEFT = ConfigUtil.getX(949);
	public static final int TOP = ConfigUtil.getY(412);
	public static final int WIDTH = ConfigUtil.getWidth(80);
	public static final int HEIGHT = ConfigUtil.getHeight(86);

	public ButtonChat() {
		super(LEFT, TOP, WIDTH, HEIGHT, UIView.Res.$(R.drawable.bt_chat));
		setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				// The event is recorded before the room null check, so it is counted even when no
				// room is open.
				MobclickAgent.onEvent(App.getInstance(), "room_chat_btn");
				RoomInterface room = App.getRoomActivity();
				if (room != null) {
					room.getDialogManager().showChatdialog();
				}
			}
		});
	}
}

/*
 * Pass button. When a room is open, a click sends a pass if the room socket is connected, then
 * clears the local turn state whether or not the send happened. The not-bigger hint and clock are
 * hidden and auto-pass is cancelled. The pass and play buttons are disabled and the action buttons
 * hidden. Raised cards are lowered, and the hint count and ready-out cards are reset.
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

//放弃牌
public class ButtonNoout extends UIButton {
	/**
	 * Left edge of a 648-unit-wide row centred on screen, shifted 30 units left; ButtonOutcard
	 * sits 548 units to its right.
	 */
	public static final int X = ((ConfigUtil.screenWidth - ConfigUtil.getWidth(648)) / 2) - ConfigUtil.getWidth(30);

	public ButtonNoout() {
		super(X, ButtonReady.Y, ConfigUtil.getWidth(147), ConfigUtil.getHeight(81), UIView.Res.$(R.drawable.action_nohand_y_self));
		setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				RoomInterface room = App.getRoomActivity();
				if (room != null) {
					RoomSocket socket = App.roomSocket;
					if (socket != null && socket.isConnected()) {
						socket.sendPass();
					}
					room.getCardManager().hideNobig();
					room.getClockManager().hideClock();
					room.getClockManager().cancelAutoPass();

					room.getActionManager().bt_noout.setEnabled(false);
					room.getActionManager().bt_outcard.setEnabled(false);
					room.getActionManager().hideActionButton();
					room.getCardManager().unSelectMyCards();
					RoomData.tipCount = 0;
					RoomData.readyOutCards = null;
				}
			}
		});
	}
}

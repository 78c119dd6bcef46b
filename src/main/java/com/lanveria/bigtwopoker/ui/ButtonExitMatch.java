/*
 * Button for quitting a match, sized like the ready button and placed 100 scaled units below
 * ButtonReady.Y. A click posts a confirmation dialog built on the room's context, warning that a
 * tenth of the entry fee is deducted. Confirming sends a match logout for the current room id when
 * a socket exists, exits the room and refreshes the hall's money display.
 */
package com.lanveria.bigtwopoker.ui;

import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.util.AlertBuilder;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

public class ButtonExitMatch extends UIButton {
	public ButtonExitMatch() {
		super(0, 0, UIView.Res.$(R.drawable.bt_exitmatch));
		setSize(ButtonReady.WIDTH, ButtonReady.HEIGHT);
		setPosition(ButtonReady.X, ButtonReady.Y + ConfigUtil.getHeight(100));
		setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				showExitMatchDialog();
			}
		});
	}

	private void showExitMatchDialog() {
		App.post(new Runnable() {
			@Override
			public void run() {
				// The socket and room are captured when the dialog is built; the confirm handler
				// uses these captured values, not the ones current when the player confirms.
				final RoomSocket socket = App.roomSocket;
				final RoomInterface room = App.getRoomActivity();
				if (room != null) {
					AlertBuilder builder = new AlertBuilder(room.getContext());
					builder.setMessage("退出比賽會扣除10%的報名費，確定退出嗎？");
					builder.setPositiveListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (socket != null) {
								socket.sendLogoutMatch(RoomData.roomId);
							}
							if (room != null) {
								room.exit();
							}
							// The hall activity is looked up separately and may be absent, in
							// which case only the exit happens.
							HallActivity hall = App.getHallActivity();
							if (hall != null) {
								hall.bottomFragment.updateMoney();
							}
						}
					});
					builder.setNegativeListener(AlertBuilder.newEmptyViewClickListener());
					builder.show();
				}
			}
		});
	}
}

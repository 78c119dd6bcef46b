/*
 * Four-player room score button on the left edge, 74 by 138 scaled units, at the same height as
 * ButtonRoomDialyTask; a click shows the four-player game-over dialog in review mode.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.GameOverDialog;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

/**
 * 4人房查看成绩
 *
 */
public class ButtonRoomSmallSellect extends UIButton {
	public ButtonRoomSmallSellect() {
		super(0, 0, UIView.Res.$(R.drawable.four_rank_icon));
		this.setSize(ConfigUtil.getWidth(74), ConfigUtil.getHeight(138));
		float x = 0;
		float y = ConfigUtil.screenHeight / 2 - ConfigUtil.getHeight(90);
		this.setPosition(x, y);
		// 设置点击监听
		this.setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				RoomInterface room = App.getRoomActivity();
				if (room != null) {
					// Shows the result held in RoomData.reviewGameOver, then makes the same
					// toolbar call as the daily task button; without a room nothing happens.
					room.getDialogManager().showFourSelletGameOverDialog(RoomData.reviewGameOver, GameOverDialog.ShowType.review);
                    room.getToolBarManager().showDialyTaskOrNot(false);
				}
			}
		});

	}
}

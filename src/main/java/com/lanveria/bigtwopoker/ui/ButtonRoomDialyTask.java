/*
 * Daily task button on the left screen edge, 35 by 170 scaled units, with its top 90 scaled units
 * above the vertical center; a click opens the room daily task dialog.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

/**
 * 房间的每日任务抽取
 *
 */
public class ButtonRoomDialyTask extends UIButton {
	public ButtonRoomDialyTask() {
		super(0, 0, UIView.Res.$(R.drawable.roon_daytaskbtn));
		this.setSize(ConfigUtil.getWidth(35), ConfigUtil.getHeight(170));
		float x = 0;
		float y = ConfigUtil.screenHeight / 2 - ConfigUtil.getHeight(90);
		this.setPosition(x, y);
		// 设置点击监听
		this.setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				RoomInterface room = App.getRoomActivity();
				if (room != null) {
					// After opening the dialog it calls showDialyTaskOrNot(false) on the toolbar
					// manager; without a room the click does nothing.
					room.getDialogManager().showRoomDialyTask();
                    room.getToolBarManager().showDialyTaskOrNot(false);
				}
			}
		});
	}
}

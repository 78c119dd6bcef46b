/*
 * Task button whose image, size and position are fixed at construction by RoomData.isMatch; a
 * click shows the task view and hides the button.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

public class ButtonTask extends UIButton {
	public ButtonTask() {
		super(0, 0, UIView.Res.$(RoomData.isMatch ? R.drawable.bt_task_room : R.drawable.bt_task_crazy));// 148-52
		if (RoomData.isMatch) {
			this.setSize(ConfigUtil.getWidth(74), ConfigUtil.getHeight(48));
			// Size is set first because the position reads it: the button sits half its own width
			// and height in from the right and bottom edges, e.g. a 74-wide button gets x =
			// screenWidth - 111.
			this.setPosition(ConfigUtil.screenWidth - (int) (1.5 * getWidth()), ConfigUtil.screenHeight - (int)(1.5 * getHeight()));
		} else {
			this.setSize(ConfigUtil.getWidth(148), ConfigUtil.getHeight(52));
			this.setPosition(ConfigUtil.screenWidth - getWidth() - ConfigUtil.getWidth(170), 0.0F);
		}
		setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				RoomInterface room = App.getRoomActivity();
				if (room != null) {
					room.getTaskManager().showTask();
					setVisible(false);
				}
			}
		});
	}
}

/*
 * Button that ends auto-play: clicking clears RoomData.selfAI and, only while the room socket is
 * alive, tells the server with sendAI(false).
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

//托管中取消托管按钮
public class ButtonCancelAI extends UIButton {
	public ButtonCancelAI() {
		super(0, 0, ConfigUtil.getWidth(159), ConfigUtil.getHeight(81), UIView.Res.$(R.drawable.bt_cancel_ai));
		// Centred horizontally and placed 10 scaled units above the bottom edge, using the width
		// and height passed to super.
		setX((ConfigUtil.screenWidth - getWidth()) / 2.0F);
		setY(ConfigUtil.screenHeight - getHeight() - ConfigUtil.getHeight(10));

		setClickListener(new ClickListener() {

			@Override
			public void onClick() {
				RoomData.selfAI = false;
				if (App.roomSocketAlive()) {
					App.roomSocket.sendAI(false);
				}
			}
		});
	}
}

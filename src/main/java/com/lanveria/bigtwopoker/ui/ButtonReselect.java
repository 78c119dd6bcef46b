/*
 * Reselect action button, placed 227 scaled units right of ButtonNoout.X on the ButtonReady row; a
 * click clears the hand selection and resets the tip cycle.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

public class ButtonReselect extends UIButton {
public static int X = ButtonNoout.X+ConfigUtil.getWidth(227);
public ButtonReselect() {
	super(X, ButtonReady.Y, ConfigUtil.getWidth(147),
			ConfigUtil.getHeight(81), UIView.Res.$(R.drawable.action_out_reselect));
	
	// 重选按钮的点击事件
	setClickListener(new ClickListener() {
		@Override
		public void onClick() {
			
			// 取消选中牌
			RoomData.tipCount = 0;
			RoomInterface act = App.getRoomActivity();
			if (act != null) {
				act.getCardManager().unSelectMyCards();
				// 重新计算牌的坐标
				act.getCardManager().generateMyCardsPosition();
				// 重置出牌按钮
				act.getActionManager().bt_outcard.setEnabled(false);
				act.getActionManager().bt_reselect.setEnabled(false);
			}
		}
	});
}
}

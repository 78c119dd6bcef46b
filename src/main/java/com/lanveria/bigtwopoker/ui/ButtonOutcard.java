/*
 * Play button: collects the raised cards both as Card objects and as raw bytes, and sends the
 * bytes only when CardHelper.isBigger finds they beat RoomData.lastCards, otherwise showing a rule
 * toast. After sending, it disables play, reselect and pass, resets the hint count and hands the
 * Card list to outCards2 without waiting for a server reply.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.CardHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import java.util.List;

//出牌按钮
public class ButtonOutcard extends UIButton {
	public ButtonOutcard() {
		super(ButtonNoout.X + ConfigUtil.getWidth(548), ButtonReady.Y, ConfigUtil.getWidth(147), ConfigUtil.getHeight(81), UIView.Res.$(R.drawable.action_out_card));

		setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				RoomInterface room = App.getRoomActivity();
				if (room != null) {
					List<Card> cards = App.getRoomActivity().getCardManager().getUpCards();
					List<Byte> cardss = App.getRoomActivity().getCardManager().getUpCardBytes();
					// sendOutCard takes a primitive array, so the Byte list is unboxed into an
					// array of the same length and order.
					byte[] by = new byte[cardss.size()];
					for (int i = 0, len = by.length; i < len; i++) {
						by[i] = cardss.get(i);
					}
					if (CardHelper.isBigger(cardss, RoomData.lastCards)) {
						App.roomSocket.sendOutCard(by);
						room.getActionManager().bt_outcard.setEnabled(false);
						room.getActionManager().bt_reselect.setEnabled(false);
						room.getActionManager().bt_noout.setEnabled(false);
						RoomData.tipCount = 0;

						room.getCardManager().outCards2(cards);
					} else {
						Util.showToast(App.res.getString(R.string.game_card_rule1));
					}
				}
			}
		});
	}
}

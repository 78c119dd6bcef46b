/*
 * Hint button for the local hand. Each click asks PlayHelper for the plays that beat
 * RoomData.lastCards and raises the next one, cycling with RoomData.tipCount, which ButtonReselect
 * resets. It passes when nothing can be played, and has its own rule when the player at client
 * seat 0 holds one card against a single. Afterwards it may start the drag hint and has the tips
 * manager recheck the raised cards.
 */
package com.lanveria.bigtwopoker.ui;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.cardlogic.GameLogic;
import com.lanveria.bigtwopoker.cardlogic.PlayHelper;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.CardHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

import java.util.ArrayList;
import java.util.List;

public class ButtonTip extends UIButton {
	public ButtonTip() {
		super(ButtonNoout.X+ConfigUtil.getWidth(388), 
				ButtonReady.Y, 
				ConfigUtil.getWidth(147),
				ConfigUtil.getHeight(81), 
				UIView.Res.$(R.drawable.action_prompt_y_self), 
				null, null, null);
		
		setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				// Nothing happens while RoomData.lastCards is null.
				if (RoomData.lastCards != null) {
					RoomInterface room = App.getRoomActivity();
					if (room != null) {
						/** 玩家的手牌 */
						List<Byte> mycards = room.getCardManager().getMyCardsBytes();
						
						if (mycards.size() == 0) {
							return;
						}

						// 取消选中的牌
						room.getCardManager().unSelectMyCards();

						PlayHelper helper = new PlayHelper();
						List<List<Byte>> overCards = null;
						// If the search throws, the error is logged and overCards stays null.
						try {
							overCards = helper.getOverCards(
									CardHelper.array2list(RoomData.lastCards),
									App.getRoomActivity().getCardManager().getMyCardsBytes(), RoomData.pokerType);
						} catch (Exception e) {
							Log.e(this, "提示错误");
							Log.e(this, e);
						}

						User nextUser = room.getUserManager().getUserByClientSeatId(0);
						if (nextUser != null && nextUser.cardCount == 1 && RoomData.lastCards != null
								&& RoomData.lastCards.length == 1) {//下一个人仅剩下一张牌
							// Only the last entry of the hand list is tried: if it beats the
							// single, it alone is raised; otherwise a pass is sent.
							byte temp = mycards.get(mycards.size() - 1);
							if (GameLogic.compareCard(temp, RoomData.lastCards[0])) {//自己的牌大于对方的牌，必须顶牌
								List<Byte> rtn = new ArrayList<Byte>();
								rtn.add(temp);
								room.getCardManager().setCardsUp(rtn);
							} else {
								App.roomSocket.sendPass();
							}
						} else
						if (ArrayHelper.isEmpty(overCards)) {
							if (App.roomSocketAlive()) {
								App.roomSocket.sendPass();
							}
						} else if (RoomData.tipCount < overCards.size()) {
							List<Byte> rtn = overCards.get(RoomData.tipCount);
							RoomData.tipCount++;
							room.getCardManager().setCardsUp(rtn);
						} else {
							RoomData.tipCount = 0;
							room.getCardManager().unSelectMyCards();
						}

						// 是否显示甩牌提示，自己回合才有牌
						List<Card> cards = App.getRoomActivity().getCardManager().getUpCards();
						int count = cards.size();
						// The drag hint needs raised cards, RoomSettings.newTip on and the turn
						// belonging to this player; it starts 56 scaled units below the first
						// raised card.
						if (count > 0 && RoomSettings.newTip && RoomData.currentTurn == Me.getInstance().mid) {
							room.getNewtipManager().startTuopaiTip(cards.get(0).getX(), cards.get(0).getY() + ConfigUtil.getHeight(56));
						} 
						
						room.getTipsManager().checkUpCardsAvaliable();
					}
				}
			}
		});
	}
}

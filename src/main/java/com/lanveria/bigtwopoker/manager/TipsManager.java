/*
 * Shows a row of five hint buttons with text labels at the bottom of the room screen; each click
 * raises one combination of a given card type from the player's hand. The button-to-type mapping
 * and label text depend on RoomData.pokerType: value 1 uses straight, flush, full house,
 * four-of-a-kind and straight flush, while other values replace flush with dragon at the end.
 * ensureTipButtons enables each button only when the hand holds at least one combination of its
 * type. choose keeps lastTipCardType and tipCount between clicks so repeated presses step through
 * the matches. The show and hide methods slide the views between their saved layout positions and
 * the screen bottom over 0.5 seconds. checkUpCardsAvaliable then updates the reselect and play
 * buttons of the action manager.
 */
package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.cardlogic.CardType;
import com.lanveria.bigtwopoker.cardlogic.PlayHelper;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UILabel;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.action.Action;
import com.lanveria.bigtwopoker.engine.action.MoveTo;
import com.lanveria.bigtwopoker.util.CardHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

import java.util.ArrayList;
import java.util.List;

public class TipsManager extends Manager {
	public UIButton bt_tip1;
	public UIButton bt_tip2;
	public UIButton bt_tip3;
	public UIButton bt_tip4;
	public UIButton bt_tip5;
	
	private UILabel tip1;
	
	private UILabel tip2;
	
	private UILabel tip3;
	private UILabel tip4;
	private UILabel tip5;
	
	/**
	 * Starts as ERROR so the first click of any hint type resets tipCount before the first match
	 * is picked.
	 */
	private CardType lastTipCardType = CardType.ERROR;
	/**
	 * Index of the next match to raise in the list PlayHelper returns for lastTipCardType; it
	 * wraps back to zero once it passes the end.
	 */
	private int tipCount = 0;

	public TipsManager(Stage stage) {
		super(stage);

		// Centres the five equal-width buttons: the free width left after five buttons is split
		// between both sides, e.g. if screenWidth is 1280 and getWidth(136) returns 136, x1 =
		// (1280 - 680) / 2 = 300.
		float x1 = (ConfigUtil.screenWidth - ConfigUtil.getWidth(136) * 5) / 2;
		int y1 = ConfigUtil.getY(579);
		int w1 = ConfigUtil.getWidth(136);
		int h1 = ConfigUtil.getHeight(70);

		UIView.Res p1 = UIView.Res.$(R.drawable.bt_choose1_enable);
		UIView.Res p2 = UIView.Res.$(R.drawable.bt_choose1_disable);
		bt_tip1 = new UIButton(x1, y1, w1, h1, p1, null, null, p2);
		bt_tip1.setLayerIndex(1001);

		// buttons sit at the bottom edge, labels at the middle of the original button position
		y1 = (int) (ConfigUtil.screenHeight - bt_tip1.getHeight());
		// Must be read before setY on the next line moves the button, otherwise the labels would
		// be centred on the bottom-edge position instead.
		int y2 = (int) (bt_tip1.getY() + bt_tip1.getHeight() / 2.0F);
		bt_tip1.setY(y1);

		float x2 = bt_tip1.getX() + bt_tip1.getWidth() / 2.0F;

		String str1;
		if (RoomData.pokerType == 1) {
			str1 = "蛇";
		}else{
			str1 = App.res.getString(R.string.card_type_snake);
		}

		tip1 = new UILabel(x2, y2, str1);
		
		// pokerType 2 overrides the text just chosen for the first label; other values keep the
		// string picked above.
		if (RoomData.pokerType == 2) {
			tip1.setText("顺子");
		}
		tip1.setLayerIndex(1001);
		tip1.setTextAlign(UILabel.Align.center);
		tip1.setTextSize(ConfigUtil.getWidth(25));

		// UIButton
		float x3 = bt_tip1.getX() + bt_tip1.getWidth();
		int y3 = y1;
		int w3 = ConfigUtil.getWidth(136);
		int h3 = ConfigUtil.getHeight(70);

		UIView.Res p3 = UIView.Res.$(R.drawable.bt_choose2_enable);
		UIView.Res p4 = UIView.Res.$(R.drawable.bt_choose2_disable);
		bt_tip2 = new UIButton(x3, y3, w3, h3, p3, null, null, p4);
		bt_tip2.setLayerIndex(1002);

		float x4 = bt_tip2.getX() + bt_tip2.getWidth() / 2.0F;
		int y4 = y2;
		
		String str2;
		if (RoomData.pokerType == 1) {
			str2 = "同花";
		} else {
			str2 = App.res.getString(R.string.card_type_hulu);
		}
		tip2 = new UILabel(x4, y4, str2);
		tip2.setLayerIndex(1002);
		tip2.setTextAlign(UILabel.Align.center);
		tip2.setTextSize(ConfigUtil.getWidth(25));

		// UIButton
		float x5 = bt_tip2.getX() + bt_tip2.getWidth();
		int y5 = y1;
		int w5 = ConfigUtil.getWidth(136);
		int h5 = ConfigUtil.getHeight(70);

		UIView.Res p5 = UIView.Res.$(R.drawable.bt_choose2_enable);
		UIView.Res p6 = UIView.Res.$(R.drawable.bt_choose2_disable);
		bt_tip3 = new UIButton(x5, y5, w5, h5, p5, null, null, p6);
		bt_tip3.setLayerIndex(1003);

		float x6 = bt_tip3.getX() + bt_tip3.getWidth() / 2.0F;
		int y6 = y2;
		String str3;
		if (RoomData.pokerType == 1) {
			str3 = "夫佬";
		} else {
			str3 = App.res.getString(R.string.card_type_tiezhi);
		}
		
		tip3 = new UILabel(x6, y6, str3);
		tip3.setLayerIndex(1003);
		tip3.setTextAlign(UILabel.Align.center);
		tip3.setTextSize(ConfigUtil.getWidth(25));
		
		// UIButton
		float x7 = bt_tip3.getX() + bt_tip3.getWidth();
		int y7 = y1;
		int w7 = ConfigUtil.getWidth(136);
		int h7 = ConfigUtil.getHeight(70);

		UIView.Res p7 = UIView.Res.$(R.drawable.bt_choose2_enable);
		UIView.Res p8 = UIView.Res.$(R.drawable.bt_choose2_disable);
		bt_tip4 = new UIButton(x7, y7, w7, h7, p7, null, null, p8);
		bt_tip4.setLayerIndex(1004);

		float x8 = bt_tip4.getX() + bt_tip4.getWidth() / 2.0F;
		int y8 = y2;
		String str4;
		if (RoomData.pokerType == 1) {
			str4 = App.res.getString(R.string.card_type_sitiao);
		} else {
			str4 = App.res.getString(R.string.card_type_sequence);
		}
		tip4 = new UILabel(x8, y8, str4);
		tip4.setLayerIndex(1004);
		tip4.setTextAlign(UILabel.Align.center);
		tip4.setTextSize(ConfigUtil.getWidth(25));

		// UIButton
		float x9 = bt_tip4.getX() + bt_tip4.getWidth();
		int y9 = y1;
		int w9 = ConfigUtil.getWidth(136);
		int h9 = ConfigUtil.getHeight(70);

		UIView.Res p9 = UIView.Res.$(R.drawable.bt_choose3_enable);
		UIView.Res p10 = UIView.Res.$(R.drawable.bt_choose3_disable);
		bt_tip5 = new UIButton(x9, y9, w9, h9, p9, null, null, p10);
		bt_tip5.setLayerIndex(1005);

		float x10 = bt_tip5.getX() + bt_tip5.getWidth() / 2.0F;
		int y10 = y2;
		String str5;
		if (RoomData.pokerType == 1) {
			str5 = App.res.getString(R.string.card_type_sequence);
		} else {
			str5 = App.res.getString(R.string.card_type_dragon);
		}
		tip5 = new UILabel(x10, y10, str5);
		tip5.setLayerIndex(1005);
		tip5.setTextAlign(UILabel.Align.center);
		tip5.setTextSize(ConfigUtil.getWidth(25));

		// The first button always asks for SHUN_ZI; the other four pick their type from pokerType
		// at click time, matching the label text chosen above.
		bt_tip1.setClickListener(new UIButton.ClickListener() {
			@Override
			public void onClick() {
				choose(CardType.SHUN_ZI);
			}
		});
		addView(bt_tip1);
		addView(tip1);

		bt_tip2.setClickListener(new UIButton.ClickListener() {
			@Override
			public void onClick() {
				if (RoomData.pokerType == 1) {
					choose(CardType.TONG_HUA);
				} else {
					choose(CardType.HU_LU);
				}
			}
		});
		addView(bt_tip2);
		addView(tip2);

		bt_tip3.setClickListener(new UIButton.ClickListener() {
			@Override
			public void onClick() {
				if (RoomData.pokerType == 1) {
					choose(CardType.HU_LU);
				} else {
					choose(CardType.TIE_ZHI);
				}
			}
		});
		addView(bt_tip3);
		addView(tip3);

		bt_tip4.setClickListener(new UIButton.ClickListener() {
			@Override
			public void onClick() {
				if (RoomData.pokerType == 1) {
					choose(CardType.TIE_ZHI);
				} else {
					choose(CardType.TONG_HUA_SHUN);
				}
			}
		});
		addView(bt_tip4);
		addView(tip4);

		bt_tip5.setClickListener(new UIButton.ClickListener() {
			@Override
			public void onClick() {
				if (RoomData.pokerType == 1) {
					choose(CardType.TONG_HUA_SHUN);
				} else {
					choose(CardType.DRAGON);
				}
			}
		});
		addView(bt_tip5);
		addView(tip5);

		// All buttons start disabled until ensureTipButtons has checked the hand.
		bt_tip1.setEnabled(false);
		bt_tip2.setEnabled(false);
		bt_tip3.setEnabled(false);
		bt_tip4.setEnabled(false);
		bt_tip5.setEnabled(false);

		// Records the laid-out on-screen positions that showTip later slides back to; this has to
		// happen before the hide call below moves the views away.
		bt_tip1.savePosition();
		bt_tip2.savePosition();
		bt_tip3.savePosition();
		bt_tip4.savePosition();
		bt_tip5.savePosition();
		
		tip1.savePosition();
		tip2.savePosition();
		tip3.savePosition();
		tip4.savePosition();
		tip5.savePosition();
		// Makes every view invisible and also starts the slide off screen, so the buttons begin
		// hidden even though their saved positions are on screen.
		hideTipButtonsWithoutAnimation();

		if (!RoomSettings.express) {
			hideTipButtons();
		}
	}

	/**选牌*/
	private void choose(CardType type) {
		// Clicks are ignored while RoomData.isGenerCards is set (the log text says the cards are
		// being sorted).
		if (RoomData.isGenerCards) {
			Log.d(this,"牌正在排序，不能点");
			return;
		}
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			CardManager mgr = room.getCardManager();
			// Clears any earlier selection so only the hinted combination ends up raised.
			mgr.unSelectMyCards();
			
			// Switching to a different type restarts the cycle at that type's first match.
			if (type != lastTipCardType) {
				lastTipCardType = type;
				tipCount = 0;
			}

			List<Byte> mycards = new ArrayList<Byte>(mgr.getMyCardsBytes());
			PlayHelper helper = new PlayHelper();
			List<List<Byte>> list = null;
			// If analysis throws, the error is logged and list stays null, so no cards are raised
			// but the play buttons are still refreshed below.
			try {
				list = helper.analyseTypeByCards(mycards, type);
			} catch (Exception e) {
				Log.e(this, "提示错误");
				Log.e(this, e);
			}
			if (!ArrayHelper.isEmpty(list)) {
				// Cycle example with two matches: clicks raise match 0, then match 1; the third
				// click finds tipCount 2, resets it to 0 and leaves the hand unselected; the
				// fourth raises match 0 again.
				if (tipCount < list.size()) {
					List<Byte> rtn = list.get(tipCount);
					mgr.setCardsUp(rtn);
					tipCount++;
				} else if (tipCount >= list.size()) {
					tipCount = 0;
				}
			}
			// The raised cards just changed, so the reselect and play button states are
			// recomputed.
			checkUpCardsAvaliable();
		}
	}
	
	/** 确保提示按钮的存在，合法。亮or暗。 */
	public void ensureTipButtons() {
		RoomInterface room = App.getRoomActivity();
		// Unlike choose, this reads the room without a null check, so it expects the room activity
		// to exist; the list is a copy of the hand bytes.
		List<Byte> mycards = new ArrayList<Byte>(room.getCardManager().getMyCardsBytes());
		// Each branch uses the same type order as the click listeners, so the button that is lit
		// always finds at least one match when clicked.
		if (RoomData.pokerType == 1) {
			if (hasCardtype(mycards, CardType.SHUN_ZI)) {
				bt_tip1.setEnabled(true);
			} else {
				bt_tip1.setEnabled(false);
			}
			
			if (hasCardtype(mycards, CardType.TONG_HUA)) {
				bt_tip2.setEnabled(true);
			} else {
				bt_tip2.setEnabled(false);
			}
			
			if (hasCardtype(mycards, CardType.HU_LU)) {
				bt_tip3.setEnabled(true);
			} else {
				bt_tip3.setEnabled(false);
			}
			
			if (hasCardtype(mycards, CardType.TIE_ZHI)) {
				bt_tip4.setEnabled(true);
			} else {
				bt_tip4.setEnabled(false);
			}
			
			if (hasCardtype(mycards, CardType.TONG_HUA_SHUN)) {
				bt_tip5.setEnabled(true);
			} else {
				bt_tip5.setEnabled(false);
			}
			
		} else {
			if (hasCardtype(mycards, CardType.SHUN_ZI)) {
				bt_tip1.setEnabled(true);
			} else {
				bt_tip1.setEnabled(false);
			}
			
			if (hasCardtype(mycards, CardType.HU_LU)) {
				bt_tip2.setEnabled(true);
			} else {
				bt_tip2.setEnabled(false);
			}
			
			if (hasCardtype(mycards, CardType.TIE_ZHI)) {
				bt_tip3.setEnabled(true);
			} else {
				bt_tip3.setEnabled(false);
			}
			
			if (hasCardtype(mycards, CardType.TONG_HUA_SHUN)) {
				bt_tip4.setEnabled(true);
			} else {
				bt_tip4.setEnabled(false);
			}
			
			if (hasCardtype(mycards, CardType.DRAGON)) {
				bt_tip5.setEnabled(true);
			} else {
				bt_tip5.setEnabled(false);
			}
		}

	}

	/** 是否有该牌型*/
	private boolean hasCardtype(List<Byte> mycards, CardType type) {
		// Shares the analysis call with choose; an exception is logged and counts as the type
		// being absent.
		PlayHelper helper = new PlayHelper();
		List<List<Byte>> list = null;
		try {
			list = helper.analyseTypeByCards(mycards, type);
		} catch (Exception e) {
			Log.e(this, "提示错误");
			Log.e(this, e);
		}
		return !ArrayHelper.isEmpty(list);
	}

	/**
	 * Visibility is turned off first, then the slide still runs so the views end at their
	 * off-screen positions.
	 */
	public void hideTipButtonsWithoutAnimation() {
		bt_tip1.setVisible(false);
		bt_tip2.setVisible(false);
		bt_tip3.setVisible(false);
		bt_tip4.setVisible(false);
		bt_tip5.setVisible(false);
		
		tip1.setVisible(false);
		tip2.setVisible(false);
		tip3.setVisible(false);
		tip4.setVisible(false);
		tip5.setVisible(false);
		
		hideTipButtons();
	}

	/** 隐藏提示按钮*/
	public void hideTipButtons() {
		hideTip(bt_tip1, tip1);
		
		hideTip(bt_tip2, tip2);
		
		hideTip(bt_tip3, tip3);
		
		hideTip(bt_tip4, tip4);
		
		hideTip(bt_tip5, tip5);
	}
	
	/** 隐藏一个提示按钮以及它下面的文字*/
	private void hideTip(UIButton bt, UILabel label) {
		// The button's target Y is absolute (its top at the screen bottom), while the label moves
		// down by one button height from wherever it currently is.
		Action action2 = MoveTo.$(bt.getX(), ConfigUtil.screenHeight, 0.5f);
		bt.action(action2);

		Action action22 = MoveTo.$(label.getX(), label.getY() + bt.getHeight(), 0.5f);
		label.action(action22);
	}

	public void showTipButtonsWithoutAnimation() {
		bt_tip1.setVisible(true);
		bt_tip2.setVisible(true);
		bt_tip3.setVisible(true);
		bt_tip4.setVisible(true);
		bt_tip5.setVisible(true);
		
		tip1.setVisible(true);
		tip2.setVisible(true);
		tip3.setVisible(true);
		tip4.setVisible(true);
		tip5.setVisible(true);
		
		showTipButtons();
	}
	
	/** 显示提示牌型按钮 */
	public void showTipButtons() {
		// While RoomData.isSwap is set, nothing is shown or moved and the views stay where they
		// are.
		if(!RoomData.isSwap){
			showTip(bt_tip1, tip1);
			
			showTip(bt_tip2, tip2);
			
			showTip(bt_tip3, tip3);
			
			showTip(bt_tip4, tip4);
			
			showTip(bt_tip5, tip5);
		}
	}

	/**
	 * 显示其中一个提示按钮以及它下方的文字
	 */
	private void showTip(UIButton bt, UILabel label) {
		// Visibility is restored before sliding because the no-animation hide turned it off.
		bt.setVisible(true);
		label.setVisible(true);
		// Entry 0 is used as the x and entry 1 as the y of the position stored by savePosition in
		// the constructor.
		float[] btposition = bt.getSavedPostion();
		float[] labelposition = label.getSavedPostion();
		Action action1 = MoveTo.$(btposition[0], btposition[1], 0.5f);
		bt.action(action1);
		Action action11 = MoveTo.$(labelposition[0], labelposition[1], 0.5f);
		label.action(action11);
	}

	/**
	 * 检查选择的扑克牌是否可以出牌
	 */
	public void checkUpCardsAvaliable() {
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			// Reads only the raised cards, not the whole hand.
			List<Byte> mycards = room.getCardManager().getUpCardBytes();
			if (ArrayHelper.isEmpty(mycards)) {
				// 清空选择enable = false
				room.getActionManager().bt_reselect.setEnabled(false);
			} else {
				// 清空选择enable = true
				room.getActionManager().bt_reselect.setEnabled(true);
			}
			// The play button follows CardHelper.isBigger against RoomData.lastCards; this check
			// runs even when no cards are raised.
			if (CardHelper.isBigger(mycards, RoomData.lastCards)) {
				// 出牌enable = true
				room.getActionManager().bt_outcard.setEnabled(true);
			} else {
				// 出牌enable = false
				room.getActionManager().bt_outcard.setEnabled(false);
			}
		}
	}

}

/*
 * Turns touches on the local player's hand into card selection and card play. touchDown, and
 * touchMoved while still in the hand, pass the topmost hit card to processAddToTouchedList, which
 * puts it in touchedList if it was down or releasingList if it was up. touchUp then either raises
 * a combination found among the swept cards or lowers the released ones. Once a move goes above
 * CardManager.MYCARD_Y the gesture becomes a drag: the raised cards follow the finger, and lifting
 * above TOUCH_Y hands them to sendOutCards. The three lists, lastX/lastY, touched and draged hold
 * one gesture's state, and the end of touchUp resets all of them.
 */
package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.cardlogic.CardType;
import com.lanveria.bigtwopoker.cardlogic.PlayHelper;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.engine.InputProcessor;
import com.lanveria.bigtwopoker.engine.Touchable;
import com.lanveria.bigtwopoker.engine.interpolators.AccelerateInterpolator;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.ui.Card;
import com.lanveria.bigtwopoker.util.CardHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardSelector implements Touchable {
	private boolean enable = true;
	/**
	 * Screen y at and below which a touch counts as inside the hand area; the static block sets it
	 * once from a scaled design value.
	 */
	public static int TOUCH_Y;
	private boolean touched = false;
	private boolean draged = false;
	private List<Card> mycards;
	/**触摸到的未选中的牌*/
	private List<Card> touchedList;
	/**正在拖动的已选中的牌*/
	private List<Card> selectedList;
	/**触摸到的已选中的牌，抬起时取消选中*/
	private List<Card> releasingList;
	/**
	 * Zero in either value means there is no previous drag point yet; touchMoved then treats the
	 * move as the first drag sample.
	 */
	private float lastX = 0, lastY = 0;
	private final Object lock_mydards = new Object();
	//是否需要重新设定位置
	private boolean needSetPosition = false;
	static {
		init();
	}
	public CardSelector(List<Card> mycards) {
		this.mycards = mycards;
		touchedList = new ArrayList<Card>();
		selectedList = new ArrayList<Card>();
		releasingList = new ArrayList<Card>();
		// Registers with the global input so hit and touch callbacks arrive; the caller's list is
		// kept, so later changes to the hand are seen here.
		Game.input.add(this);
	}

	private static void init() {
		TOUCH_Y = ConfigUtil.getY(479);
	}

	public void setEnable(boolean b) {
		this.enable = b;
	}

	public boolean isEnabled() {
		return enable;
	}

	/**
	 * 手指是否在有效区域范围内
	 */
	@Override
	public boolean hit(float x, float y) {
		// No touch is taken while cards are being generated, while disabled, without a room, or
		// when seat 3's user is missing or AI.
		if (RoomData.isGenerCards) {
			Log.d(this, "cardselector.hit,正在排序");
			return false;
		}
		if (!enable)
			return false;
		RoomInterface room = App.getRoomActivity();
		if (room == null)
			return false;
		User me = room.getUserManager().getUserByClientSeatId(3);
		if (me != null && !me.isAI()) {
			float mycard_x1 = 0, mycard_x2 = 0;// 手牌最左边和最右边的位置
			int size = mycards.size();
			// The span runs from the left edge of the first card to the right edge of the last,
			// e.g. first x 100, last x 700 with width 108 gives 100..808; an empty hand leaves
			// both bounds at 0.
			if (size > 0) {
				mycard_x1 = mycards.get(0).getX();
				Card card_last = mycards.get(size - 1);
				mycard_x2 = card_last.getX() + card_last.getWidth();
			}
			return x >= mycard_x1 && x <= mycard_x2 && y >= TOUCH_Y;
		} else {
			return false;
		}
	}

	@Override
	public void touchDown(InputProcessor.TouchEvent event, float x, float y) {
		touched = true;
		synchronized (lock_mydards) {
			processAddToTouchedList(event, x, y);
			lock_mydards.notifyAll();
		}

	}

	@Override
	public void touchMoved(InputProcessor.TouchEvent event, float x, float y) {
		// A smaller y than MYCARD_Y means the finger has left the hand upward, which turns this
		// gesture into a drag.
		if (y <= CardManager.MYCARD_Y) {//进入了选牌区域
			draged = true;
			// The first drag sample only records the point and asks for recalibration; no card
			// moves until the next sample.
			if (lastX == 0 || lastY == 0) {
				lastX = x;lastY = y;
				needSetPosition = true;
			}else{
				float deltX = x - lastX;
				float deltY = y - lastY;
				lastX = x;lastY = y;
				// Cards swept before the drag have their up state flipped and their touch
				// cancelled so they are not left half-selected.
				if (!touchedList.isEmpty()) {
					for (Card card : touchedList) {
						card.setUp(!card.isUp());
						card.cancelTouch();
					}
					touchedList.clear();
				}
				// The drag set is fetched from CardManager's raised cards once per gesture; later
				// samples find the list non-empty and reuse it.
				if (selectedList.isEmpty()) {
					selectedList = App.getRoomActivity().getCardManager().getUpCards();
				}
				// Each dragged card is lowered and shifted by the finger's delta since the last
				// sample.
				for (Card card : selectedList) {
					card.cancelTouch();
					card.setUp(false);
					float card_x = card.getX();
					float card_y = card.getY();
					card_x += deltX;
					card_y += deltY;
					card.setPosition(card_x, card_y);
				}
				if (needSetPosition) {
					//需要校准位置，否则数据会越偏越远
					int selectedCardCount = selectedList.size();
					// Recalibration centres the cards on the finger at a 60-unit step, one card
					// being 108 wide: with 3 cards the row is 108+60*2 = 228 units, so it starts
					// 114 left of x, and 0.8 of a 147 card height above y. It runs on the second
					// sample only.
					float x_orignal = x - (ConfigUtil.getWidth(108)+ 
							ConfigUtil.getWidth(60)*(selectedCardCount-1))/2f;
					float y_orignal = y - ConfigUtil.getHeight(147)*0.8f;
					int i = 0;
					for (Card card : selectedList) {
						card.setPosition(x_orignal + i*ConfigUtil.getWidth(60), y_orignal);
						i++;
					}
					needSetPosition = false;
				}
			}
		} else {
			// After a drag has begun, moving back into the hand picks up no further cards.
			if (draged) {
				return;
			}
			synchronized (lock_mydards) {
				processAddToTouchedList(event, x, y);
				lock_mydards.notifyAll();
			}
		}

	}

	@Override
	public void touchUp(InputProcessor.TouchEvent event, float x, float y) {
		RoomInterface room = App.getRoomActivity();
		if (room == null)
			return;
		if (!draged) {//没有移动牌
			List<Card> upcards = room.getCardManager().getUpCards();
			//是否需要顶牌
			if (upcards.size() == 0 
					&& RoomData.lastCards != null
					&&RoomData.currentTurn == Me.getInstance().mid) {
				// With nothing raised, a previous play present and the turn ours, PlayHelper looks
				// for combinations among the swept cards that beat RoomData.lastCards; the first
				// one is raised. An exception is logged and counts as no result.
				PlayHelper playHelper = new PlayHelper();
				List<Byte> touchedCardList = CardHelper.getCardsValue(touchedList);
				List<List<Byte>> outcardlist = null;
				try {
					outcardlist = playHelper.getOverCards(CardHelper
							.array2list(RoomData.lastCards),touchedCardList, RoomData.pokerType);
				} catch (Exception e) {
					Log.e(this, "提示错误");
					Log.e(this,e);
				}
				if (!ArrayHelper.isEmpty(outcardlist)) {
					List<Byte> outcards = outcardlist.get(0);
					chooseCards(touchedList, outcards);
				} else {//顶不起则恢复原来形状
					// Nothing beats the last play, so every swept card is simply raised.
					for (Card card : touchedList) {
						card.setUp(true);
						card.cancelTouch();
					}
				}
			} else {
				// Otherwise the shapes are tried in order SHUN_ZI, TONG_HUA (only when pokerType
				// is 1), HU_LU, then TIE_ZHI; the first shape that yields a result has its first
				// combination raised and stops the search.
				boolean  has = false;
				List<Byte> touchedCardList = CardHelper.getCardsValue(touchedList);
				PlayHelper playHelper = new PlayHelper();
				List<List<Byte>> outcardlist = null;
				//提取顺子
				try {
					outcardlist = playHelper.analyseTypeByCards(touchedCardList, CardType.SHUN_ZI);
				} catch (Exception e) {
					Log.e(this, "提示错误");
					Log.e(this,e);
				}
				if (!ArrayHelper.isEmpty(outcardlist)) {
					List<Byte> outcards = outcardlist.get(0);
					chooseCards(touchedList, outcards);
					has = true;
				}
				//提取同花
				if (!has && RoomData.pokerType == 1) {
					playHelper = new PlayHelper();
					try {
						outcardlist = playHelper.analyseTypeByCards(touchedCardList, CardType.TONG_HUA);
					} catch (Exception e) {
						Log.e(this, "提示错误");
						Log.e(this,e);
					}
					if (!ArrayHelper.isEmpty(outcardlist)) {
						List<Byte> outcards = outcardlist.get(0);
						chooseCards(touchedList, outcards);
						has = true;
					}
				}
				//提取葫芦
				if (!has) {
					playHelper = new PlayHelper();
					try {
						outcardlist = playHelper.analyseTypeByCards(touchedCardList,  CardType.HU_LU);
					} catch (Exception e) {
						Log.e(this, "提示错误");
						Log.e(this,e);
					}
					if (!ArrayHelper.isEmpty(outcardlist)) {
						List<Byte> outcards = outcardlist.get(0);
						chooseCards(touchedList, outcards);
						has = true;
					}
				}
				//提取铁枝
				if (!has) {
					try {
						outcardlist = playHelper.analyseTypeByCards(touchedCardList, CardType.TIE_ZHI);
					} catch (Exception e) {
						Log.e(this, "提示错误");
						Log.e(this,e);
					}
					if (!ArrayHelper.isEmpty(outcardlist)) {
						List<Byte> outcards = outcardlist.get(0);
						chooseCards(touchedList, outcards);
						has = true;
					}
				}
				// No shape matched, so every swept card is raised as it was touched.
				if (!has) {
					for (Card card : touchedList) {
						card.setUp(true);
						card.cancelTouch();
					}
				}
			}
			// Cards that were already up when touched are lowered in both branches.
			for (Card card : releasingList) {
				card.setUp(false);
				card.cancelTouch();
			}
		} else {//拖动了牌
			// A drop above the hand area plays or exchanges the dragged cards; a drop inside it
			// cancels the selection and lays the hand out again.
			if (y < TOUCH_Y) {
				sendOutCards();
			} else {
				room.getCardManager().unSelectMyCards();
				room.getCardManager().generateMyCardsPosition();
			}
		}
		// Resetting lastX/lastY to zero makes the next gesture start with a fresh first drag
		// sample.
		selectedList.clear();
		touchedList.clear();
		releasingList.clear();
		lastX = 0;
		lastY = 0;
		touched = false;
		draged = false;
		
		//在手牌区域抬起时，检查选中的牌，并按需显示拖牌提示
		if (y >= CardSelector.TOUCH_Y) {
			room.getTipsManager().checkUpCardsAvaliable();
			List<Card> myCardTipList = room.getCardManager().getUpCards();
			int len = myCardTipList.size();
			// The drag tip needs a raised card, the newTip setting and our turn; it is anchored 56
			// scaled units below the first raised card.
			if (len > 0 && RoomSettings.newTip && RoomData.currentTurn == Me.getInstance().mid) {
				Card card = myCardTipList.get(0);
				room.getNewtipManager().startTuopaiTip(card.getX(), card.getY()+ConfigUtil.getHeight(56));
			}
		}
	}

	/**
	 * 将分析出的牌型pokerCards中的牌卡从等待提取的卡牌集合中中取出，并设为选中状态
	 * @param sourceCards 等待提取的卡牌集合
	 * @param pokerCards 被取出的成型牌卡的数字集合
	 */
	private void chooseCards(List<Card> sourceCards,
			List<Byte> pokerCards) {
		// Each matched value is removed from pokerCards, so duplicates are used once: values [5,5]
		// against three cards of value 5 raise only the first two. Unmatched cards keep their up
		// state, and every source card has its touch cancelled.
		for (Card card : sourceCards) {
			for (Iterator<Byte> iterator = pokerCards.iterator(); iterator.hasNext();) {
				byte tempCardValue = iterator.next();
				if (tempCardValue == card.cardvalue) {
					card.setUp(true);
					iterator.remove();
					break;
				}
			}
			card.cancelTouch();
		}
	}

	/**
	 * 将每次记录到的可能要出的牌区分为两组
	 */
	private void processAddToTouchedList(InputProcessor.TouchEvent event, float x, float y) {
		int size = mycards.size();
		boolean found = false;
		// The scan starts at the highest index and stops after the first hit, so overlapping cards
		// yield one card per event.
		for (int i = size - 1; i >= 0; i--) {
			Card card = mycards.get(i);
			if (found) {//找到一张牌后，剩下的牌就不需要判断是否与手指有接触了
				break;
			}
			// The unconditional break makes this loop act as a single if.
			while (card.hit(x, y)) {
				found = true;
				card.touchDown(event, x, y);
				if (card.isUp()) {
					addToReleasingList(card);
				} else {
					addToTouchedList(card);
				}
				break;
			}
		}
	}
	private void addToTouchedList(Card card) {
		// The contains check keeps a card once even when repeated moves hit it.
		if (!touchedList.contains(card)) {
			touchedList.add(card);
		}
	}
	private void addToReleasingList(Card card) {
		if (!releasingList.contains(card)) {
			releasingList.add(card);
		}
	}

	@Override
	public int getLayerIndex() {
		return 1000;
	}
	
	private void sendOutCards() {
		RoomInterface room = App.getRoomActivity();
		if (room == null) {
			return;
		}
		// Card values are sent in selectedList order.
		byte cards[] = new byte[selectedList.size()];
		int i = 0;
		for (Card card : selectedList) {
			cards[i++] = card.cardvalue;
		}
		// In the exchange phase an empty selection, or more cards than swapCardCount, is put back
		// in the hand. Otherwise isSwap is cleared before sending, so a second drag cannot send
		// again.
		if (RoomData.isSwap) { // 当前为交换牌的时候
			if (cards.length == 0) {
				room.getCardManager().unSelectMyCards();
				room.getCardManager().generateMyCardsPosition(0.5f, AccelerateInterpolator.$(1f));
				return;
			}
			if (cards.length > RoomData.swapCardCount) {// 交换的牌不能超过允许的张数
				Util.showToast(App.res.getString(R.string.most_three_card));
				room.getCardManager().unSelectMyCards();
				room.getCardManager().generateMyCardsPosition(0.5f, AccelerateInterpolator.$(1f));
				return;
			}
			if (App.roomSocketAlive()) {// 先置为false，防止重复交换
				RoomData.isSwap = false;
				App.roomSocket.sendExchCard(cards);
				room.getCardManager().swapCard(selectedList);
			}
		} else {
			// Playing needs our turn and isCanOutCard, and the cards must beat lastCards. On
			// success newTip is turned off and saved, and currentTurn is set to 0 to block more
			// plays. On failure a toast shows, the hand is reset and both action buttons are
			// disabled.
			if (RoomData.currentTurn == Me.getInstance().mid && RoomData.isCanOutCard) {
				if (CardHelper.isBigger(CardHelper.array2list(cards), RoomData.lastCards)) {
					RoomSettings.newTip = false;
					RoomSettings.save();
					if (App.roomSocketAlive()) {
						App.roomSocket.sendOutCard(cards);
						RoomData.currentTurn = 0;// 临时禁止出牌
						room.getCardManager().outCards2(selectedList);
					}
				} else {
					Util.showToast(App.res.getString(R.string.game_card_rule));
					room.getCardManager().unSelectMyCards();
					room.getCardManager().generateMyCardsPosition(0.5f, AccelerateInterpolator.$(1f));
					room.getActionManager().bt_outcard.setEnabled(false);
					room.getActionManager().bt_reselect.setEnabled(false);
				}
			} else {
				room.getCardManager().unSelectMyCards();
				room.getCardManager().generateMyCardsPosition(0.5f, AccelerateInterpolator.$(1f));
			}
		}
	}
}

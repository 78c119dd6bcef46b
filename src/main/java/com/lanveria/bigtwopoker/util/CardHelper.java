/*
 * Card helpers used during play. isBigger decides whether a selected hand may be played, with help
 * from GameLogic and the player's current cards. The other methods convert between byte arrays,
 * byte lists and Card values, or give a card's rank value. A card is a byte whose low four bits
 * carry its rank.
 */
package com.lanveria.bigtwopoker.util;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.cardlogic.CardType;
import com.lanveria.bigtwopoker.cardlogic.GameLogic;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.ui.Card;

import java.util.ArrayList;
import java.util.List;

public class CardHelper {

	/**
	 * 大过最后一手牌
	 * 
	 * @param mycards
	 * @param lastCards
	 * @return
	 */
	public static boolean isBigger(List<Byte> mycards, byte[] lastCards) {
		// Rules in order: an empty selection fails; in the first round, a player holding card 0x03
		// must include it; with no last hand, any valid card type passes; otherwise
		// GameLogic.compare decides.
		boolean result = false;
		// 先判断所选牌型是否合法
		byte three = 0x03;
		Byte threeByte = new Byte(three);
		List<Byte> myAllCards = App.getRoomActivity().getCardManager()
				.getMyCardsBytes();
		if (ArrayHelper.isEmpty(mycards)
				|| (myAllCards.contains(threeByte) && RoomData.isFirst && !mycards
						.contains(threeByte))) {
		} else {
			// A null lastCards means the table is clear, so only the type of the selection is
			// checked.
			if (lastCards == null) {// 清场
				CardType type = GameLogic.getCardType(mycards);
				if (type != CardType.ERROR) {// 合法
					result = true;
				}
			} else {
				List<Byte> list = array2list(lastCards);
				if (GameLogic.compare(mycards, list)) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * 计算牌值，但不改变数组顺序
	 * 
	 * @param cards
	 */
	public static void sortCards(byte[] cards) {
		int length = cards.length;
		for (int i = 0; i < length; i++) {
			for (int j = i + 1; j < length; j++) {
				getCardValue(cards[i]);
				getCardValue(cards[j]);
			}
		}
	}

	/**
	 * 牌大小：card and 0xF，值为 1、2、14、15 时再加 13
	 * 
	 * @param card
	 */
	public static byte getCardValue(byte card) {
		// Example: 0x21 has low bits 1 and becomes 14, and 0x12 becomes 15, so both outrank 0x0D
		// at 13; a low-bit value of 14 or 15 becomes 27 or 28.
		int value = card & 0xF;
		if (value == 1 || value == 2 || value == 14 || value == 15) {
			value += 13;
		}
		return (byte) value;
	}

	public static List<Byte> array2list(byte[] cards) {
		List<Byte> list = new ArrayList<Byte>(cards.length);
		for (byte i : cards) {
			list.add(i);
		}
		return list;
	}

	public static byte[] list2array(List<Byte> list) {
		int length = list.size();
		byte[] cards = new byte[length];
		for (int i = 0; i < length; i++) {
			cards[i] = list.get(i);
		}
		return cards;
	}

	/**
	 * Collects each Card's cardvalue in list order.
	 */
	public static List<Byte> getCardsValue(List<Card> list) {
		int length = list.size();
		List<Byte> rtn = new ArrayList<Byte>(length);
		for (int i = 0; i < length; i++) {
			rtn.add(list.get(i).cardvalue);
		}
		return rtn;
	}
}

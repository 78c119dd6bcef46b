package com.lanveria.bigtwopoker.cardlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The rules the table's play check, hint and the stand-in room rest on, as GameLogic and PlayHelper
 * read them (pokerType 1): the card types, how the five-card types rank, and what beats what. A
 * card is suit << 4 | rank (1 = A, 2 = 2, ... 13 = K); suits rank 0x00 < 0x10 < 0x20 < 0x30.
 */
public class CardRulesTest {

	private static List<Byte> cards(int... c) {
		List<Byte> list = new ArrayList<Byte>();
		for (int b : c) {
			list.add((byte) b);
		}
		return list;
	}

	private static final List<Byte> STRAIGHT = cards(0x03, 0x14, 0x05, 0x26, 0x07), FLUSH = cards(0x12, 0x14, 0x19, 0x1B, 0x1D),
			FULL_HOUSE = cards(0x04, 0x14, 0x24, 0x09, 0x19), FOUR = cards(0x03, 0x13, 0x23, 0x33, 0x05),
			STRAIGHT_FLUSH = cards(0x03, 0x04, 0x05, 0x06, 0x07);

	@Test
	public void theTypesOfAPlay() {
		assertEquals(CardType.SINGLE, GameLogic.getCardType(cards(0x03)));
		assertEquals(CardType.DOUBLE, GameLogic.getCardType(cards(0x0A, 0x3A)));
		assertEquals(CardType.ERROR, GameLogic.getCardType(cards(0x0A, 0x3B)));
		assertEquals(CardType.THREE_TIAO, GameLogic.getCardType(cards(0x0A, 0x1A, 0x3A)));
		assertEquals(CardType.ERROR, GameLogic.getCardType(cards(0x0A, 0x1A, 0x2A, 0x3A)));
		assertEquals(CardType.SHUN_ZI, GameLogic.getCardType(STRAIGHT));
		assertEquals(CardType.TONG_HUA, GameLogic.getCardType(FLUSH));
		assertEquals(CardType.HU_LU, GameLogic.getCardType(FULL_HOUSE));
		assertEquals(CardType.TIE_ZHI, GameLogic.getCardType(FOUR));
		assertEquals(CardType.TONG_HUA_SHUN, GameLogic.getCardType(STRAIGHT_FLUSH));
		// a straight may start low with A or 2 but does not turn the corner at 2
		assertEquals(CardType.SHUN_ZI, GameLogic.getCardType(cards(0x01, 0x12, 0x03, 0x04, 0x25)));
		assertEquals(CardType.SHUN_ZI, GameLogic.getCardType(cards(0x02, 0x13, 0x04, 0x05, 0x26)));
		assertEquals(CardType.ERROR, GameLogic.getCardType(cards(0x0B, 0x1C, 0x0D, 0x01, 0x22)));
	}

	@Test
	public void fiveCardPlaysRankByTypeThenByTheirHighCard() {
		List<List<Byte>> order = new ArrayList<List<Byte>>();
		order.add(STRAIGHT);
		order.add(FLUSH);
		order.add(FULL_HOUSE);
		order.add(FOUR);
		order.add(STRAIGHT_FLUSH);
		for (int i = 0; i < order.size(); i++) {
			for (int j = 0; j < order.size(); j++) {
				assertEquals(i + " over " + j, i > j, GameLogic.compare(order.get(i), order.get(j)));
			}
		}
		// the higher straight wins, and A-2-3-4-5 over any other straight
		assertTrue(GameLogic.compare(cards(0x04, 0x05, 0x16, 0x07, 0x28), STRAIGHT));
		assertTrue(GameLogic.compare(cards(0x01, 0x12, 0x03, 0x04, 0x25), cards(0x0A, 0x0B, 0x1C, 0x0D, 0x21)));
		// a full house counts its three: three 5s over three 4s with a pair of Ks
		assertTrue(GameLogic.compare(cards(0x05, 0x15, 0x25, 0x03, 0x13), cards(0x04, 0x14, 0x24, 0x0D, 0x1D)));
	}

	@Test
	public void smallPlaysBeatOnlyTheirOwnKindByRankThenSuit() {
		assertTrue(GameLogic.compare(cards(0x02), cards(0x31)));
		assertTrue(GameLogic.compare(cards(0x13), cards(0x03)));
		assertFalse(GameLogic.compare(cards(0x03), cards(0x03)));
		assertTrue(GameLogic.compare(cards(0x0A, 0x3A), cards(0x1A, 0x2A)));
		assertFalse(GameLogic.compare(cards(0x0A, 0x1A), cards(0x2A, 0x3A)));
		assertFalse(GameLogic.compare(cards(0x02, 0x12), cards(0x0A)));
		assertFalse(GameLogic.compare(STRAIGHT_FLUSH, cards(0x0A)));
	}

	@Test
	public void theHintOffersOnlyPlaysThatBeatTheTable() {
		// two 3s, two 6s, three Qs: the 6s and a pair of the Qs beat two 5s
		List<Byte> hand = cards(0x03, 0x13, 0x06, 0x26, 0x09, 0x0C, 0x1C, 0x3C, 0x01, 0x02);
		List<List<Byte>> pairs = new PlayHelper().getOverCards(cards(0x05, 0x15), hand, 1);
		assertEquals(2, pairs.size());
		for (List<Byte> p : pairs) {
			assertEquals(CardType.DOUBLE, GameLogic.getCardType(p));
			assertTrue(GameLogic.compare(p, cards(0x05, 0x15)));
		}
		assertTrue(new PlayHelper().getOverCards(cards(0x1C, 0x2C), hand, 1).size() == 1);
		assertEquals(null, new PlayHelper().getOverCards(cards(0x32), hand, 1));
	}
}

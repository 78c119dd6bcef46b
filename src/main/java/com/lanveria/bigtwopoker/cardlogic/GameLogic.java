/*
 * Classifies card bytes into a CardType and decides whether one play beats another.
 * RoomData.pokerType picks the rule variant: 1 uses compareHK, any other value uses compareTW.
 * Hands are sorted highest first, so most checks read fixed positions. Card strength comes from
 * getCardLogicValue, with suit breaking ties.
 */
package com.lanveria.bigtwopoker.cardlogic;

import com.lanveria.bigtwopoker.data.RoomData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameLogic {
	/**
	 * Suit is the high nibble and rank the low nibble, with ranks running from 1 (A) to 13 (K).
	 */
	public static final int MASK_COLOR = 0xF0; // 花色掩码
	public static final int MASK_VALUE = 0x0F; // 数值掩码

	public static CardType getCardType(List<Byte> list) {

		List<Byte> cards = new ArrayList<Byte>(list);
		// Sorting a copy leaves the caller's list untouched, even though isShunZi sorts its
		// argument in place.
		Collections.sort(cards, CardSortHelper.getSortLogicValueComparator());

		// Checks run from the strongest category down, because a stronger hand also passes weaker
		// tests; a straight flush, for example, also passes isShunZi. Dragons count only when
		// pokerType is 2, and flush and three of a kind only when it is 1.
		if (RoomData.pokerType == 2 && isTongDragon(cards)) {
			return CardType.TONGDRAGON;
		}else if (RoomData.pokerType == 2 && isDragon(cards)) {
			return CardType.DRAGON;
		} else if (isTongHuaShun(cards)) {
			return CardType.TONG_HUA_SHUN;
		} else if (isTieZhi(cards)) {
			return CardType.TIE_ZHI;
		} else if (isHuLu(cards)) {
			return CardType.HU_LU;
		} else if (RoomData.pokerType == 1 && isTongHua(cards)) {
			return CardType.TONG_HUA;
		} else if (isShunZi(cards)) {
			return CardType.SHUN_ZI;
		} else if (RoomData.pokerType == 1 && isSanTiao(cards)) {
			return CardType.THREE_TIAO;
		} else if (isDouble(cards)) {
			return CardType.DOUBLE;
		} else if (cards.size() == 1) {
			return CardType.SINGLE;
		}
		return CardType.ERROR;
	}

	public static boolean compare(List<Byte> cards, List<Byte> cards2) {
		List<Byte> first = new ArrayList<Byte>(cards);
		Collections.sort(first, CardSortHelper.getSortLogicValueComparator());

		List<Byte> second = new ArrayList<Byte>(cards2);
		Collections.sort(second, CardSortHelper.getSortLogicValueComparator());

		if (RoomData.pokerType == 1) {
			return compareHK(first, second);
		} else {
			return compareTW(first, second);
		}
	}

	/**
	 * 比较当前牌与上一把牌的大小，是否大上家
	 */
	public static boolean compareHK(List<Byte> cards, List<Byte> cards2) {
		boolean ok = false;
		// Hands of different sizes never beat each other under this variant.
		if (cards.size() == cards2.size()) {
			CardType cardtype = GameLogic.getCardType(cards);
			CardType cardtype2 = GameLogic.getCardType(cards2);
			if (cardtype == CardType.ERROR || cardtype2 == CardType.ERROR){
				return false;
			}

			if (cardtype == CardType.DRAGON) {
				return false;
			} else if (cardtype.compareTo(cardtype2) > 0 && cardtype2.compareTo(CardType.SHUN_ZI) >= 0) {
				ok = true;
			} else if (cardtype.compareTo(cardtype2) >= 0  || cardtype.compareTo(CardType.SHUN_ZI) < 0) {
				switch (cardtype) {
				case SINGLE:
				case DOUBLE:
				case THREE_TIAO:
					if (cardtype == cardtype2) {
					    ok = compareCard(cards.get(0), cards2.get(0));
					}
					break;
				case SHUN_ZI:
				case TONG_HUA_SHUN:
					Collections.sort(cards, CardSortHelper.getSortLogicValueComparator());
					Collections.sort(cards2, CardSortHelper.getSortLogicValueComparator());
					boolean firstA = false, secondA = false;
					// After sorting, a 2 followed by an A can only be the A-2-3-4-5 straight; when
					// only one hand is that straight, it wins here.
					if (getCardValue(cards.get(0)) == 0x2 && getCardValue(cards.get(1)) == 0x1) {
						firstA = true;
					} 

					if (getCardValue(cards2.get(0)) == 0x2 && getCardValue(cards2.get(1)) == 0x1) {
						secondA = true;
					}

					if (firstA && secondA) {
						ok = compareCard(cards.get(0), cards2.get(0));
					} else if (firstA || secondA) {
						ok = firstA ? true : false;
					} else {
						ok = compareCard(cards.get(0), cards2.get(0));
					}
					break;
				case TONG_HUA:
					int index = 0;
					// The first position where the sorted ranks differ decides; if all five ranks
					// match, index stays 0 and the top cards' suits decide.
					for (int i = 0; i < 5; i++) {
						if (getCardValue(cards.get(i)) != getCardValue(cards2.get(i))) {
							index = i;
							break;
						}
					}
					ok = compareCard(cards.get(index), cards2.get(index));
					break;
				case HU_LU:
					// In a sorted full house, index 2 lies in the triple for both layouts, e.g.
					// 9,9,9,4,4 or K,K,6,6,6.
					ok = compareCard(cards.get(2), cards2.get(2));
					break;
				case TIE_ZHI:
					// Index 1 is always one of the four matching cards, whether the odd card sorts
					// first or last.
					ok = compareCard(cards.get(1), cards2.get(1));
					break;
				default:
					break;
				}
			}
		}
		return ok;
	}

	/**
	 * 比较两把牌型的大小
	 */
	public static boolean compareTW(List<Byte> data1, List<Byte> data2) {
		boolean ok = false;

		CardType cardtype1 = GameLogic.getCardType(data1);
		CardType cardtype2 = GameLogic.getCardType(data2);
		if (cardtype1 == CardType.ERROR || cardtype2 == CardType.ERROR) {
			return false;
		}else if(cardtype1 == CardType.DRAGON || cardtype1 == CardType.TONGDRAGON){
			return true;
		}else if(cardtype1 == CardType.TONG_HUA_SHUN && cardtype2 != CardType.TONG_HUA_SHUN){
			return true;
		}else if(cardtype1 == CardType.TIE_ZHI && cardtype2 != CardType.TIE_ZHI && cardtype2 != CardType.TONG_HUA_SHUN){
			return true;
		}else if (cardtype2 != cardtype1) {
			return false;
		}else{
			switch (cardtype1) {
			case SINGLE: // 单张
			case DOUBLE:
			    if (cardtype1 == cardtype2) {
						ok = compareCard(data1.get(0), data2.get(0));
	            }
				break;
			case SHUN_ZI:
			case TONG_HUA_SHUN:
				boolean firstA = false, secondA = false;
				// Opposite of compareHK: when only one hand is the A-2-3-4-5 straight, the hand
				// that is not wins.
				if (getCardValue(data1.get(0)) == 0x2 && getCardValue(data1.get(1)) == 0x1) {
					firstA = true;
				}

				if (getCardValue(data2.get(0)) == 0x2 && getCardValue(data2.get(1)) == 0x1) {
					secondA = true;
				}

				if (firstA && secondA) {
					ok = compareCard(data1.get(0), data2.get(0));
				}
				else if (firstA || secondA) {
					ok = secondA ? true : false;
				} else {
					ok = compareCard(data1.get(0), data2.get(0));
				}
				break;
			case TIE_ZHI:// 铁支
				ok = compareCard(data1.get(1), data2.get(1));
				break;
			case HU_LU:// 葫芦
				ok = compareCard(data1.get(2), data2.get(2));
				break;
			default:
				break;
			}	
		}
		
		return ok;
	}
	
	/**
	 * Returns true only when first is strictly stronger: a higher logic rank, or an equal rank and
	 * a higher suit. Identical cards give false.
	 */
	public static boolean compareCard(byte first, byte next) {
		boolean ok = true;
		int v1 = getCardLogicValue(first);
		int v2 = getCardLogicValue(next);

		if (v1 != v2) {
			ok = v1 > v2;
		} else { // 点数相等比较花色
			v1 = getCardColor(first);
			v2 = getCardColor(next);
			ok = v1 > v2;
		}

		return ok;
	}

	/**
	 * Maps A (1) to 14 and 2 to 15, leaving 3 to K as 3 to 13; for example, 0x02 compares above
	 * 0x01 as 15 versus 14.
	 */
	public static int getCardLogicValue(byte card) {
		int value = getCardValue(card);
		if (value <= 0x02) {
			value += 13;
		}
		return value;
	}

	public static int getCardValue(byte card) {
		return card & MASK_VALUE;
	}

	public static int getCardColor(byte card) {
		return card & MASK_COLOR;
	}

	/**
	 * 是否一条龙
	 * 
	 * @param cards
	 * @return
	 */
	public static boolean isDragon(List<Byte> cards) {
		if (cards.size() != 13) {
			return false;
		} else {
			Collections.sort(cards, CardSortHelper.getSortLogicValueComparator());
			int v0 = getCardLogicValue(cards.get(0));

			for (int i = 1; i < 13; i++) {
				int v1 = getCardLogicValue(cards.get(i));
				// Each card must be exactly i below the first, so the only match is 15 down to 3:
				// 2, A, K … 3, one card of each rank.
				if (v0 != v1 + i) {
					return false;
				}
			}
			return true;
		}
	}
	
	/**
	 * 是否同花一条龙
	 * 
	 * @param cards
	 * @return
	 */
	public static boolean isTongDragon(List<Byte> cards) {
		// Unlike isDragon, this does not sort, so cards must already be sorted highest first, as
		// getCardType supplies them.
		if (cards.size() != 13) {
			return false;
		} else {
			int color0 = getCardColor(cards.get(0));
			
			int v0 = getCardLogicValue(cards.get(0));

			for (int i = 1; i < 13; i++) {
				int color1 = getCardColor(cards.get(i));
				if(color1 != color0) return false;
				
				int v1 = getCardLogicValue(cards.get(i));
				if (v0 != v1 + i) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * 是否一对
	 * 
	 * @param cards
	 * @return
	 */
	public static boolean isDouble(List<Byte> cards) {
		if (cards.size() != 2) {
			return false;
		}
		int v0 = getCardLogicValue(cards.get(0));
		int v1 = getCardLogicValue(cards.get(1));

		return v0 == v1;
	}

	/**
	 * 是否三条
	 * 
	 * @param cards
	 * @return
	 */
	public static boolean isSanTiao(List<Byte> cards) {
		if (cards.size() != 3) {
			return false;
		} else {
			int v0 = getCardLogicValue(cards.get(0));

			for (int i = 1; i < 3; i++) {
				int v1 = getCardLogicValue(cards.get(i));
				if (v1 != v0) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * 是否炸弹
	 * 
	 * @param cards
	 * @return
	 */
	public static boolean isFourTiao(List<Byte> cards) {
		if (cards.size() != 4) {
			return false;
		} else {
			int v0 = getCardLogicValue(cards.get(0));

			for (int i = 1; i < 4; i++) {
				int v1 = getCardLogicValue(cards.get(i));
				if (v1 != v0) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * 是否同花
	 * 
	 * @param cards
	 * @return
	 */
	public static boolean isTongHua(List<Byte> cards) {
		if (cards.size() != 5) {
			return false;
		} else {
			int color0 = getCardColor(cards.get(0));

			for (int i = 1; i < 5; i++) {
				int v1 = getCardColor(cards.get(i));
				if (v1 != color0) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * 葫芦
	 * 
	 * @param cards
	 * @return
	 */
	public static boolean isHuLu(List<Byte> cards) {
		if (cards.size() != 5) {
			return false;
		}

		int v0 = getCardValue(cards.get(0));
		int v1 = getCardValue(cards.get(1));
		int v2 = getCardValue(cards.get(2));
		int v3 = getCardValue(cards.get(3));
		int v4 = getCardValue(cards.get(4));

		// Sorted input puts the triple either first or last; raw ranks suffice because only
		// equality is tested.
		return (v0 == v1 && v1 == v2 && v3 == v4) ? true : (v0 == v1 && v2 == v3 && v3 == v4) ? true : false;
	}

	/**
	 * 是否铁支
	 * 
	 * @param cards
	 * @return
	 */
	public static boolean isTieZhi(List<Byte> cards) {
		if (cards.size() != 5) {
			return false;
		} else {
			int nofixed = 0;
			// After sorting, the four matching cards sit at indexes 0-3 or 1-4, so index 1 always
			// holds their rank; exactly one other card may differ.
			int fix = getCardValue(cards.get(1));
			for (int i = 0; i < 5; i++) {
				int v = getCardValue(cards.get(i));
				if (v != fix) {
					nofixed++;
					if (nofixed > 1) {
						return false;
					}
				}
			}
			return nofixed == 1;
		}
	}

	/**
	 * 是否是顺子
	 * 
	 * @param list
	 * @return
	 */
	public static boolean isShunZi(List<Byte> list) {
		// Sorts the caller's list in place, even when the size check then fails.
		Collections.sort(list, CardSortHelper.getSortLogicValueComparator());
		if (list.size() != 5) {
			return false;
		} else {
			int v = getCardLogicValue(list.get(0));
			// Without a leading 2, the ranks must step down by one, e.g. A K Q J 10 as 14, 13, 12,
			// 11, 10.
			if (v != 15) { // 2:15
				for (int i = 1; i < 5; i++) {
					int v1 = getCardLogicValue(list.get(i));
					if (v != (v1 + i)) {
						return false;
					}
				}
				return true; // 非2开头的
			} else {
				// A 2 at the top with K third would be 2 A K Q J, which is rejected.
				if (getCardLogicValue(list.get(2)) == 13) { // K:13
					return false;
				} else {
					// 2开头时, 其余牌按低端连接, 如 A 2 3 4 5 或 2 3 4 5 6
					for (int i = 1; i < 5; i++) {
						int v1 = getCardLogicValue(list.get(i));
						if (v != v1 + i) {
							// With a 2 at the top, a card may sit i + 8 below 15 instead of i.
							// This lets 15,14,5,4,3 (A-2-3-4-5) and 15,6,5,4,3 (2-3-4-5-6) pass;
							// for example, the 5 at i=2 gives 5 + 8 + 2 = 15.
							if (v != v1 + 8 + i) {
								return false;
							}
						}
					}
					return true;
				}
			}
		}
	}

	/**
	 * 同花顺
	 * 
	 * @param cards
	 * @return
	 */
	public static boolean isTongHuaShun(List<Byte> cards) {
		if (cards.size() != 5) {
			return false;
		} else {
			int color0 = getCardColor(cards.get(0));

			for (int i = 1; i < 5; i++) {
				int v1 = getCardColor(cards.get(i));
				if (v1 != color0) {
					return false;
				}
			}
			return isShunZi(cards);
		}
	}

	/**
	 * 验证手牌是否合法
	 * 
	 * @param card
	 * @return
	 */
	public static boolean isValidCard(byte card) {
		// Accepts suit nibbles from 0x00 to 0x30 and ranks from 1 to 13.
		return getCardColor(card) <= 0x30 && getCardValue(card) >= 0x01 && getCardValue(card) <= 0x0D;
	}

}

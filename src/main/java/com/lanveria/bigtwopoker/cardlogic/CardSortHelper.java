/*
 * Builds comparators for card bytes, whose low nibble is the rank and high nibble the suit. The
 * two rank comparators put higher ranks first and break rank ties by higher suit. A (1) and 2 (2)
 * count as 14 and 15, so 2 sorts highest. The suit comparator groups cards by descending suit and
 * ranks them the same way within a suit. GameLogic depends on this highest-first order when it
 * reads fixed hand positions.
 */
package com.lanveria.bigtwopoker.cardlogic;

import com.lanveria.bigtwopoker.ui.Card;

import java.util.Comparator;

public class CardSortHelper {

	// 扑克比较顺序: 2>A>K>Q>J>10>9>8>7>6>5>4>3
	public static Comparator<Byte> getSortLogicValueComparator() {
		Comparator<Byte> comparator = new Comparator<Byte>() {
			@Override
			public int compare(Byte object1, Byte object2) {
				int value1a = object1 & GameLogic.MASK_VALUE;
				int value2a = object2 & GameLogic.MASK_VALUE;

				if (value1a <= 0x02) {
					value1a += 13;
				}
				if (value2a <= 0x02) {
					value2a += 13;
				}

				// Returning 1 places object1 after object2, so a sorted list runs from highest to
				// lowest, e.g. 2, A, K, 3.
				if (value1a <= value2a){
					if(value1a == value2a){
						//如果点数相同，则按照花色排序
						int color1a = object1 & GameLogic.MASK_COLOR;
						int color2a = object2 & GameLogic.MASK_COLOR;
						if(color1a > color2a){
							return -1;
						}
						return 1;
					}else{
						return 1;
					}
				}
				return -1;
			}
		};
		return comparator;
	}

	/**
	 * 扑克Card类模型
	 * 
	 * @return
	 */
	public static Comparator<Card> getSortLogicValueComparatorCard() {
		// Same ordering as the Byte comparator, applied to the cardvalue field of Card.
		Comparator<Card> comparator = new Comparator<Card>() {
			@Override
			public int compare(Card bigCard, Card smallCard) {
				int value1a = bigCard.cardvalue & GameLogic.MASK_VALUE;
				int value2a = smallCard.cardvalue & GameLogic.MASK_VALUE;

				if (value1a <= 0x02) {
					value1a += 13;
				}
				if (value2a <= 0x02) {
					value2a += 13;
				}

				if (value1a <= value2a) {
					if(value1a == value2a){
						//如果点数相同，则按照花色排序
						int color1a = bigCard.cardvalue & GameLogic.MASK_COLOR;
						int color2a = smallCard.cardvalue & GameLogic.MASK_COLOR;
						if(color1a > color2a){
							return - 1;
						}
						return 1;
					}else{
						return 1;
					}
				}
				return -1;
			}
		};
		return comparator;
	}

	public static Comparator<Byte> getSortColorComparator() {
		Comparator<Byte> comparator = new Comparator<Byte>() {
			@Override
			public int compare(Byte object1, Byte object2) {
				int value1a = object1 & GameLogic.MASK_COLOR;
				int value2a = object2 & GameLogic.MASK_COLOR;

				// A higher suit value sorts earlier; within one suit, the higher logic rank comes
				// first.
				if (value1a <= value2a) {
					if (value1a == value2a) {
						int color1a = object1 & GameLogic.MASK_VALUE;
						int color2a = object2 & GameLogic.MASK_VALUE;

						if (color1a <= 0x02) {
							color1a += 13;
						}
						if (color2a <= 0x02) {
							color2a += 13;
						}
						
						if (color1a > color2a) {
							return -1;
						}
					}
					return 1;
				}
				return -1;
			}
		};
		return comparator;
	}

}

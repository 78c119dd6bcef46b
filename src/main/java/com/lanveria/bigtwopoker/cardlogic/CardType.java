/*
 * Hand categories in ascending strength; compareHK uses this declaration order through compareTo.
 */
package com.lanveria.bigtwopoker.cardlogic;

public enum CardType {
	ERROR, SINGLE, DOUBLE, THREE_TIAO, SHUN_ZI, TONG_HUA, HU_LU, TIE_ZHI, TONG_HUA_SHUN, DRAGON,TONGDRAGON;
}

/*
 * Static list helpers for the card code: copying a contiguous slice, checking emptiness, comparing
 * two byte arrays without regard to order, and printing card bytes in hex to standard output.
 */
package com.lanveria.bigtwopoker.cardlogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArrayHelper {

	/**
	 * Copies len elements starting at index i into a new list; if i + len is past the end of the
	 * list, get throws.
	 */
	public static List subarrayWithRange(List list, int i, int len) {
		List result = new ArrayList(len);
		for (int j = i; j < i + len; j++) {
			result.add(list.get(j));
		}
		return result;
	}

	public static void printList(List<Byte> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (byte b : list) {
			sb.append(Integer.toHexString(b));
			sb.append(",");
		}
		// The trailing comma is stripped only when at least one element was appended, so an empty
		// list prints "[]".
		if (sb.length() > 2) {
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("]");
		System.out.println(sb.toString());
	}
	
	public static boolean isEmpty(List list) {
		return list == null || list.size() == 0;
	}
	
	/**
	 * 判断两数组是不是对应相等
	 * 
	 * @param firstCards
	 * @param secondCards
	 * @return
	 */
	public static boolean same(byte[] firstCards, byte[] secondCards) {
		List<Byte> f = new ArrayList<Byte>();
		for (byte t : firstCards) {
			f.add(t);
		}
		
		List<Byte> s = new ArrayList<Byte>();
		for (byte t : secondCards) {
			s.add(t);
		}
		// Sorting both copies makes the check ignore order but still count duplicates: {1,1,2}
		// matches {2,1,1}, but not {1,2,2}.
		Collections.sort(f);
		Collections.sort(s);
		return f.equals(s);
	}
	
	public static void printCards(List<Byte> cards){
		for(Byte b : cards){
			System.out.print(Integer.toHexString(b) + ",");
		}
		System.out.println("");
	}
	
	public static void printCards2(List<List<Byte>> cards){
		for(List<Byte> cc : cards){
			printCards(cc);
		}
	}
	
	
	
}

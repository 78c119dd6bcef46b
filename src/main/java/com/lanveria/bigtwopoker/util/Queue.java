/*
 * Holds at most capacity elements in a LinkedList, newest at index 0. add does not check for
 * duplicates, so a repeated element takes a second slot.
 */
package com.lanveria.bigtwopoker.util;

import java.util.LinkedList;

/**
 * 容量固定的最近使用列表：新加入的排在最前（下标0），满了以后丢掉最早加入的。
 */
public class Queue<E> {
	private final LinkedList<E> list = new LinkedList<E>();
	private final int capacity;

	public Queue(int capacity) {
		this.capacity = capacity;
	}

	public boolean contains(Object o) {
		return list.contains(o);
	}

	public void add(E e) {
		list.addFirst(e);
		// With capacity 2, adding a, b, c leaves [c, b].
		if (list.size() > capacity) {
			list.removeLast();
		}
	}

	/**
	 * 下标超出范围时返回fallback
	 */
	public E opt(int index, E fallback) {
		return index >= 0 && index < list.size() ? list.get(index) : fallback;
	}

	public int size() {
		return list.size();
	}

	@Override
	public String toString() {
		return list.toString();
	}
}

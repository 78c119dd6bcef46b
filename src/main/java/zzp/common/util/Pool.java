/*
 * Recycles objects up to a fixed count. New objects come from the factory when none are idle, and
 * Poolable objects are reset on both get and free.
 */
package zzp.common.util;

import java.util.List;
import java.util.Vector;

public class Pool<T> {
	public interface Poolable {
		public void poolClear();
	}

	public interface Factory<T> {
		public T poolCreate();
	}

	private final int SIZE;
	private final List<T> list;
	private final Factory<T> factory;

	public Pool(int size, Factory<T> factory) {
		this.SIZE = size;
		this.factory = factory;
		list = new Vector<T>(size);
	}

	public synchronized T get() {
		T t = null;
		if (list.size() > 0) {
			t = list.remove(0);
		} else {
			t = factory.poolCreate();
		}
		if(t instanceof Poolable){
			Poolable poolable=(Poolable)t;
			poolable.poolClear();
		}
		return t;
	}

	public synchronized void free(T t) {
		if(t instanceof Poolable){
			Poolable pt=(Poolable)t;
			pt.poolClear();
		}
		// Objects past the limit, or already in the list, are not stored. Freeing the same object
		// twice keeps one copy, and with SIZE 10 an eleventh distinct free is discarded.
		if (list.size() < SIZE && !list.contains(t)) {
			list.add(t);
		}
	}

	public synchronized void freeAll(List<T> list) {
		for (T t : list) {
			free(t);
		}
	}
}

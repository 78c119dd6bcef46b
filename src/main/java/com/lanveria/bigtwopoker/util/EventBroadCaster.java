/*
 * A process-wide publish/subscribe registry: receivers are kept as (action, receiver) pairs in one
 * static list guarded by one lock, and sendEvent calls each receiver whose action string equals
 * the event's. A receiver's registered flag stops it from being added twice, so it listens only to
 * the first action it was registered for until it is unregistered. cancelAction drops the
 * receivers of one action, clear drops only those whose isCanRemoved returns true, and destroy
 * drops all.
 */
package com.lanveria.bigtwopoker.util;

import android.os.Bundle;
import android.util.Pair;

import com.lanveria.bigtwopoker.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventBroadCaster {

	private static final List<Pair<String, EventBroadCaster.EventReceiver>> list = new ArrayList<Pair<String, EventBroadCaster.EventReceiver>>();
	private static final Object lock = new Object();

	/**
	 * The flag is set even when no pair was added, so registering an already registered receiver
	 * under another action leaves its earlier action in place.
	 */
	public static void registEventReceiver(EventReceiver receiver, String action) {
		synchronized (lock) {
			if (!receiver.isRegist()) {
				list.add(new Pair<String, EventReceiver>(action, receiver));
			}
		}
		receiver.regiest();
	}

	/**
	 * Removes every pair holding this exact receiver instance, compared by identity, then clears
	 * its flag so it can be registered again.
	 */
	public static void unregiestEventReceiver(EventReceiver receiver) {
		synchronized (lock) {
			Iterator<Pair<String, EventReceiver>> iterator = list.iterator();
			while (iterator.hasNext()) {
				Pair<String, EventReceiver> p = iterator.next();
				if (receiver == p.second) {
					iterator.remove();
				}
			}
		}
		receiver.unregist();
	}

	public static void sendEvent(String action) {
		sendEvent(new Event(action));
	}

	public static void sendEvent(Event event) {
		Log.d(EventBroadCaster.class, "send:" + event.getAction() );
		String action = event.getAction();
		synchronized (lock) {
			// Receivers run on the sending thread while lock is held. size() is re-read on each
			// pass, so a receiver added during dispatch for the same action also gets this event.
			// After each delivery the scan starts over and skips pairs already served, so removals
			// made by a receiver do not cause another receiver to be missed.
			List<Pair<String, EventReceiver>> served = new ArrayList<Pair<String, EventReceiver>>();
			for (int i = 0; i < list.size(); i++) {
				Pair<String, EventReceiver> p = list.get(i);
				if (action.equals(p.first) && !served.contains(p)) {
					Log.d(EventBroadCaster.class, "找到一个匹配");
					served.add(p);
					p.second.onReceiveEvent(event);
					i = -1;
				}
			}
		}
	}

	public static void cancelAction(String action) {
		synchronized (lock) {
			Iterator<Pair<String, EventReceiver>> iterator = list.iterator();
			while (iterator.hasNext()) {
				Pair<String, EventReceiver> p = iterator.next();
				// Compares references first so that a null action removes pairs registered with a
				// null action without calling equals on null.
				if (action == p.first || (action != null && action.equals(p.first))) {
					iterator.remove();
					p.second.unregist();
				}
			}
		}
	}

	public static void clear() {
		synchronized (lock) {
			Iterator<Pair<String, EventReceiver>> iterator = list.iterator();
			while (iterator.hasNext()) {
				Pair<String, EventReceiver> p = iterator.next();
				// The base class returns false here, so only receivers that override isCanRemoved
				// are dropped.
				if(p.second.isCanRemoved()){
					iterator.remove();
					p.second.unregist();
				}
			}
		}
	}
	
	public static void destroy() {
		synchronized (lock) {
			// Each flag is cleared before the list is emptied, so every receiver can be registered
			// again afterwards.
			for (int i = 0; i < list.size(); i++) {
				Pair<String, EventReceiver> p = list.get(i);
				p.second.unregist();
			}
			list.clear();
		}
	}

	/**
	 * Carries an action name and a Bundle of extras; without arguments the action is empty and
	 * data is a new empty Bundle, while the two-argument constructor stores the given Bundle
	 * reference.
	 */
	public static class Event {
		private String action = "";
		private Bundle data = new Bundle();

		public Event() {
		}

		public Event(String action) {
			this.action = action;
		}

		public Event(String action, Bundle data) {
			this.action = action;
			this.data = data;
		}

		public Bundle getData() {
			return data;
		}

		public String getAction() {
			return action;
		}
	}

	/**
	 * The registered flag is package-private state changed only by EventBroadCaster; subclasses
	 * implement onReceiveEvent and may override isCanRemoved to let clear() drop them.
	 */
	public static abstract class EventReceiver {
		private boolean registed = false;

		void regiest() {
			registed = true;
		}

		void unregist() {
			registed = false;
		}

		boolean isRegist() {
			return registed;
		}

		public boolean isCanRemoved() {
			return false;
		}
		
		public abstract void onReceiveEvent(Event event);
	}
}

/*
 * Runs delayed and repeating callbacks. One daemon thread sleeps on the Timer's monitor until the
 * earliest due time in the shared list, then hands each due task to Game.post. schedule, cancel
 * and clear bump a task's generation, so a run that is already posted but not yet started is
 * dropped. Nothing fires until init has started the thread.
 */
package com.lanveria.bigtwopoker.engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 以秒为单位的定时器。计时在自己的线程里进行，到期的任务交给Game.post，在游戏主线程中执行。
 * Game.init调用init启动计时线程，Game.dispose调用clear取消所有任务并结束线程。
 */
public class Timer {
	public static final Timer instance = new Timer();

	private final List<Task> tasks = new ArrayList<Task>();
	private Thread thread;

	private Timer() {
	}

	public synchronized void init() {
		if (thread == null) {
			thread = new Thread("Timer") {
				@Override
				public void run() {
					loop(this);
				}
			};
			thread.setDaemon(true);
			thread.start();
		}
	}

	public synchronized void clear() {
		for (Task task : tasks) {
			// Bumping generations voids runs already posted; nulling thread then fails the loop's
			// thread == self check, and notifyAll wakes the thread so it exits.
			task.generation++;
		}
		tasks.clear();
		thread = null;
		notifyAll();
	}

	/**
	 * delay秒后执行一次
	 */
	public static void schedule(Task task, float delaySeconds) {
		schedule(task, delaySeconds, 0);
	}

	/**
	 * delay秒后执行，之后每隔interval秒执行一次，直到cancel。同一个任务再次schedule会取代之前的安排。
	 */
	public static void schedule(Task task, float delaySeconds, float intervalSeconds) {
		synchronized (instance) {
			task.generation++;
			// Times use a monotonic millisecond clock and fractions are truncated, so a delay of
			// 1.5 s gives now + 1500.
			task.executeTime = now() + (long) (delaySeconds * 1000);
			task.interval = (long) (intervalSeconds * 1000);
			// Rescheduling a listed task only changes its times.
			if (!instance.tasks.contains(task)) {
				instance.tasks.add(task);
			}
			instance.notifyAll();
		}
	}

	private static long now() {
		return System.nanoTime() / 1000000;
	}

	private synchronized void loop(Thread self) {
		while (thread == self) {
			long now = now();
			long wait = 0;
			Iterator<Task> it = tasks.iterator();
			while (it.hasNext()) {
				Task task = it.next();
				if (task.executeTime <= now) {
					post(task);
					// For example, with a 500 ms interval, a task due at 1500 and the loop waking
					// at 3200, the next due time is max(2000, 3201) = 3201.
					if (task.interval > 0) {
						// 落后太多时不补跑，从现在起重新计时
						task.executeTime = Math.max(task.executeTime + task.interval, now + 1);
					} else {
						it.remove();
						continue;
					}
				}
				// Due repeating tasks were moved at least 1 ms ahead, so left is positive and wait
				// stays 0 only when the list is empty; wait(0) then sleeps until a notify.
				long left = task.executeTime - now;
				if (wait == 0 || left < wait) {
					wait = left;
				}
			}
			try {
				wait(wait);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * 投入游戏主线程。执行前再检查一次，在此期间被cancel或重新schedule的任务不会执行。
	 */
	private void post(final Task task) {
		final int generation = task.generation;
		Game.post(new Runnable() {
			@Override
			public void run() {
				synchronized (instance) {
					// A repeating task keeps its generation between runs, so each periodic post
					// passes this check until the task is cancelled or rescheduled.
					if (task.generation != generation) {
						return;
					}
				}
				task.run();
			}
		});
	}

	public static abstract class Task implements Runnable {
		long executeTime;
		long interval;
		int generation;

		/** 在游戏主线程中执行 */
		public abstract void run();

		/**
		 * 取消等待中或重复的任务，可在任何线程调用，可多次调用
		 */
		public void cancel() {
			synchronized (instance) {
				generation++;
				instance.tasks.remove(this);
			}
		}
	}
}

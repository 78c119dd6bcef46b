/*
 * Runs a worker thread that passes queued messages to a single Handler, one at a time and in the
 * order they were queued. A sender calls obtainMessage to get a recycled Message bound to this
 * thread, then calls sendToTarget or sendMessage. While the thread is running, that call appends
 * the message to messageQueue and notifies lock. The run loop moves all pending messages into
 * processingMessageQueue under the queue's monitor, so it handles them without blocking senders,
 * and returns each one to the pool. It then sleeps on lock until a message arrives or destory
 * clears running.
 */
package zzp.common.os;

import com.lanveria.bigtwopoker.Log;

import java.util.ArrayList;
import java.util.List;

import zzp.common.util.Pool;

public class HandlerThread extends Thread {

	private static final String TAG = "HandlerThread";
	
	public interface Handler {
		void handleMessage(Message msg);
	}

	public static class Message implements Pool.Poolable {

		public Message() {

		}

		public Message(int what, Object obj) {
			this.what = what;
			this.obj = obj;
		}

		public Message(int what) {
			this(what, null);
		}

		public int what;
		public Object obj;
		public HandlerThread target;

		public void sendToTarget() {
			if (target != null) {
				target.sendMessage(this);
			}
		}

		@Override
		public void poolClear() {
			what = -1;
			obj = null;
			target = null;
		}

	}

	private final List<Message> messageQueue = new ArrayList<Message>();
	private final List<Message> processingMessageQueue = new ArrayList<Message>();
	private final Object lock = new Object();
	private Handler handler;
	private Pool<Message> pool;

	public HandlerThread(Handler handler) {
		if (handler == null) {
			throw new NullPointerException("参数handler不能为空");
		} else {
			this.handler = handler;
		}
		// Keeps up to 10 idle messages for reuse, and any further freed messages are dropped.
		pool = new Pool<Message>(10, new Pool.Factory<Message>() {
			@Override
			public Message poolCreate() {
				return new Message();
			}
		});
	}

	private boolean running = true;

	@Override
	public void run() {
		super.run();
		while (running) {
			synchronized (messageQueue) {
				processingMessageQueue.addAll(messageQueue);
				messageQueue.clear();
			}
			for (int i = 0; i < processingMessageQueue.size(); i++) {
				Message msg = processingMessageQueue.get(i);
				handler.handleMessage(msg);
				// The message is cleared and may be handed out again right after handleMessage
				// returns, so a handler must not keep the Message itself for later use.
				pool.free(msg);
			}
			processingMessageQueue.clear();
			synchronized (lock) {
				// stop waiting once destory() has been called
				while (running && messageQueue.isEmpty()) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public synchronized Message obtainMessage(int what, Object obj) {
		Message msg = pool.get();
		msg.what = what;
		msg.obj = obj;
		msg.target = this;
		return msg;
	}

	public void sendMessage(Message msg) {
		if (!running) {
			Log.e(TAG, "线程已经停止");
			return;
		}
		synchronized (messageQueue) {
			messageQueue.add(msg);
		}
		synchronized (lock) {
			lock.notify();
		}
	}

	/**
	 * 销毁
	 */
	public void destory() {
		running = false;
		synchronized (lock) {
			lock.notifyAll();
		}
	}
}

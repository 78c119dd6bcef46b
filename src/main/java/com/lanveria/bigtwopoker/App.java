/*
 * Application subclass that keeps process-wide state in static fields: resources, the hall and
 * room sockets, a main-thread Handler, and weak references to the current login, hall and room
 * screens. Until onCreate has run, handler is null, so post, postAtTime, postDelayed and
 * removePost silently do nothing. Screens register through the setter methods and unregister by
 * passing null. A getter returns null either after unregistering or once the screen has been
 * garbage collected. isHallAlive and isRoomAlive also require that the screen is not finishing.
 */
package com.lanveria.bigtwopoker;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;

import com.lanveria.bigtwopoker.activity.AddictedCount;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class App extends Application {
	public static Resources res;
	public static final boolean DEBUG = false;

	public static RoomSocket roomSocket;
	public static HallSocket hallSocket;

	public static Thread uiThread = null;
	private static Handler handler;

	private static App instance = null;
	/**
	 * Weak references let a screen be collected while still registered here, so every caller of
	 * the getters must handle null.
	 */
	private static WeakReference<LoginActivity> weak_login;
	private static WeakReference<HallActivity> weak_hall;
	private static WeakReference<RoomInterface> weak_room;

	/**
	 * One lock per reference, so registering or reading one screen never waits on another.
	 */
	private static final Object lock_login = new Object();
	private static final Object lock_hall = new Object();
	private static final Object lock_room = new Object();
	private AddictedCount count;

	@Override
	@TargetApi(11)
	public void onCreate() {
		super.onCreate();

		Log.d(getClass().getSimpleName(), "onCreate");
		// Recorded so other code can compare against the UI thread; Application.onCreate runs on
		// the main thread.
		uiThread = Thread.currentThread();
		Thread.currentThread().setName("UIThread-APP");
		MobclickAgent.setDefaultReportPolicy(this, 0);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.setAutoLocation(false);

		MobclickAgent.updateOnlineConfig(this);
		// A Handler built with no arguments binds to the current thread's looper, which here is
		// the main one, so every posted Runnable runs on the UI thread.
		handler = new Handler();
		instance = this;

		res = getResources();
		int sdkVersion = Build.VERSION.SDK_INT;
		// Installs the logging uncaught-exception handler from Debug for the whole process.
		Debug.threadInit();
		MobclickAgent.onError(this);
		SoundManager.init(true);
		// Created only here, so getAddictedCount returns null before onCreate.
		count = new AddictedCount();
	}

	public static App getInstance() {
		return instance;
	}

	/**
	 * A socket that exists but reports not connected counts as not alive.
	 */
	public static boolean hallSocketAlive() {
		return (hallSocket != null && hallSocket.isConnected());
	}

	public static boolean roomSocketAlive() {
		return (roomSocket != null && roomSocket.isConnected());
	}

	public static void setLoginActivity(LoginActivity act) {
		synchronized (lock_login) {
			if (act != null) {
				weak_login = new WeakReference<LoginActivity>(act);
			} else {
				weak_login = null;
			}
		}
	}

	public static void setHallActivity(HallActivity act) {
		synchronized (lock_hall) {
			if (act != null) {
				weak_hall = new WeakReference<HallActivity>(act);
			} else {
				weak_hall = null;
			}
		}
	}

	public static void setRoomActivity(RoomInterface act) {
		synchronized (lock_room) {
			if (act != null) {
				weak_room = new WeakReference<RoomInterface>(act);
			} else {
				weak_room = null;
			}
		}
	}

	public static LoginActivity getLoginActivity() {
		synchronized (lock_login) {
			// If the referent is collected between the two get() calls, the second one returns
			// null, so the result is still null.
			return weak_login != null && weak_login.get() != null ? weak_login.get() : null;
		}
	}

	public static HallActivity getHallActivity() {
		synchronized (lock_hall) {
			return weak_hall != null && weak_hall.get() != null ? weak_hall.get() : null;
		}
	}

	public static RoomInterface getRoomActivity() {
		synchronized (lock_room) {
			return weak_room != null && weak_room.get() != null ? weak_room.get() : null;
		}
	}

	public static boolean isHallAlive() {
		HallActivity act = getHallActivity();
		return (act != null) && !act.isFinishing();
	}

	public static boolean isRoomAlive() {
		RoomInterface act = getRoomActivity();
		return (act != null) && !act.isFinishing();
	}

	public static void post(Runnable r) {
		if (handler != null) {
			handler.post(r);
		}
	}

	public static void postAtTime(Runnable r, long uptimeMillis) {
		if (handler != null) {
			handler.postAtTime(r, uptimeMillis);
		}
	}

	public static void postDelayed(Runnable r, long delayMillis) {
		if (handler != null) {
			handler.postDelayed(r, delayMillis);
		}
	}

	public static void removePost(Runnable r) {
		if (handler != null) {
			handler.removeCallbacks(r);
		}
	}

	public AddictedCount getAddictedCount() {
		return count;
	}
}

/*
 * Schedules two wall-clock alarms that wake the device and broadcast to PushMessageReceiver every
 * day. One alarm starts from 8:00 and the other from 15:00, each shifted by the same per-device
 * minute offset. The receiver also calls alarm for a server-chosen time. cancelAll removes all
 * three alarms by rebuilding matching PendingIntents.
 */
package com.lanveria.bigtwopoker.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.Util;

import java.util.Calendar;
import java.util.Date;

/**
 * 推送消息的定时器类<br>
 * 每天上午8点和下午3点，各加上按设备计算的固定偏移（0-419分钟），设置每日重复的定时器
 */
public class PushMessageAlarm {
	public static final String TAG = "PushMessageAlarm";

	/**
	 * The offset is computed once and cached in prefs under push_message_time, with -1 meaning not
	 * stored yet. Math.abs(hash) % 420 yields 0 to 419 minutes. For example, a hash of -1000 gives
	 * 160, so 8:00 becomes 10:40.
	 */
	private static int getDefaultTime() {
		SharedPreferences sp = Prefs.getConfig();
		int time = sp.getInt("push_message_time", -1);
		if (time == -1) {
			String deviceNo = Util.getMachineIdMD5();
			int hash = deviceNo.hashCode();
			time = Math.abs(hash) % 420;
			sp.edit().putInt("push_message_time", time).commit();
		}
		Log.d(TAG, "push_message_time:" + time);
		return time;
	}

	public static void init() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 8);
		calendar.set(Calendar.MINUTE, 0);
		// The add rolls over into hours, so 15:00 plus 419 minutes is 21:59. Seconds and
		// milliseconds keep their current values. A start time already past today is passed
		// unchanged, and AlarmManager fires it at once.
		calendar.add(Calendar.MINUTE, getDefaultTime());

		alarm(calendar.getTimeInMillis(), PushMessageReceiver.ACTION_AM);

		calendar.set(Calendar.HOUR_OF_DAY, 15);
		calendar.set(Calendar.MINUTE, 0);
		calendar.add(Calendar.MINUTE, getDefaultTime());

		alarm(calendar.getTimeInMillis(), PushMessageReceiver.ACTION_PM);
	}

	/**
	 * Only the action differs between intents, and the request code is always 0. Because intent
	 * matching includes the action, each action maps to its own PendingIntent, and setting it
	 * again replaces the earlier alarm.
	 */
	private static PendingIntent getPendingIntent(String action) {
		Intent intent = new Intent(App.getInstance().getApplicationContext(),
				PushMessageReceiver.class);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(App
				.getInstance().getApplicationContext(), 0, intent, 0);
		return pendingIntent;
	}

	public static void alarm(long date, String action) {
		Log.d(TAG, "设置定时器" + new Date(date).toLocaleString() + ",action:"
				+ action);
		AlarmManager mgr = (AlarmManager) App.getInstance()
				.getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);

		PendingIntent pendingIntent = getPendingIntent(action);
		mgr.setRepeating(AlarmManager.RTC_WAKEUP, date,
				AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	public static void cancelAll() {
		AlarmManager mgr = (AlarmManager) App.getInstance()
				.getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);

		PendingIntent pendingIntent = getPendingIntent(PushMessageReceiver.ACTION_AM);
		mgr.cancel(pendingIntent);

		pendingIntent = getPendingIntent(PushMessageReceiver.ACTION_PM);
		mgr.cancel(pendingIntent);
		
		pendingIntent = getPendingIntent(PushMessageReceiver.ACTION_SERVER);
		mgr.cancel(pendingIntent);
	}
}

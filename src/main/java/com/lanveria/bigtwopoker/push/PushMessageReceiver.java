/*
 * Receives the push alarms and, only between 8:00 and 22:59, asks the server for a push message.
 * On success it shows a notification unless a login, hall or room screen is alive. If the server
 * supplies a next time, it schedules one more alarm at that time. Failed requests are retried a
 * limited number of times on the same receiver instance.
 */
package com.lanveria.bigtwopoker.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.PushMessageRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanPushMessage;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import java.util.Calendar;
import java.util.Date;

public class PushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "PushMessageReceiver";

	public static final String ACTION = "com.lanveria.cdd.action.PUSH_MESSAGE";

	/**
	 * 上午8点触发的定时器
	 */
	public static final String ACTION_AM = ACTION + "_AM";

	/**
	 * 下午3点触发的定时器
	 */
	public static final String ACTION_PM = ACTION + "_PM";

	/**
	 * 服务器限定的定时器
	 */
	public static final String ACTION_SERVER = ACTION + "_SERVER";

	/**
	 * Counts retries for this receiver instance. Four failures in a row give one request plus
	 * three retries, after which the counter is reset to 0.
	 */
	private int retryTimes = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		Util.printIntent(intent);
		String action = intent.getAction();
		Calendar calendar = Calendar.getInstance();
		// The prefix check accepts ACTION_AM, ACTION_PM and ACTION_SERVER.
		if (action != null && action.startsWith(ACTION)) {
			// 检查时间（只在当天8-23点之间发出请求）
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			// Broadcasts arriving from 23:00 to 7:59 are dropped, so 7:59 is ignored while 8:00
			// and 22:59 proceed.
			if (hour >= 23 || hour < 8) {
				return;
			}
			requestPushMessage();
		}
	}

	private void requestPushMessage() {
		PushMessageRequest r = new PushMessageRequest();
		r.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanPushMessage>() {
			@Override
			public void onPHPFinish(ResultBeanPushMessage result) {
				if (result.success()) {
					retryTimes = 0;
					if (!isAppRunning()) {
						PushMessageReceiver.showNotification(null,
								result.message, result.message);
					}
					// nextTime is in seconds and 0 means none. The server alarm then repeats daily
					// from that moment, replacing any earlier server alarm.
					if (result.nextTime != 0) {
						// 服务器有指定的定时器
						Date date = new Date(result.nextTime * 1000);
						PushMessageAlarm.alarm(date.getTime(),
								PushMessageReceiver.ACTION_SERVER);
					}
				} else {
					// The retry is issued before retryTimes is incremented. The counter resets on
					// success or once the retries run out.
					if (retryTimes < 3) {
						requestPushMessage();
						retryTimes++;
					} else {
						retryTimes = 0;
					}
				}
			}
		});
		r.execute();
	}

	/**
	 * Counts as running if any of the three main screens is registered with App.
	 */
	private boolean isAppRunning() {
		return App.getLoginActivity() != null || App.getHallActivity() != null
				|| App.getRoomActivity() != null;
	}

	/**
	 * Shows at most one notification per day, as tracked by Prefs, and skips empty text. The day
	 * is marked before the notification is built. Tapping it launches LoginActivity as a launcher
	 * intent. A null title becomes the app label. The fixed notification id R.drawable.icon makes
	 * each notification replace the previous one.
	 */
	public static void showNotification(String title, String text, String ticker) {
		if (Prefs.hasPushedToday() || TextUtils.isEmpty(text)) {
			return;
		}
		Prefs.setLastShowNotification();
		Context context = App.getInstance().getApplicationContext();
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setClass(context, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		PendingIntent pi = PendingIntent.getActivity(App.getInstance()
				.getApplicationContext(), 0, intent, 0);

		if (title == null) {
			// 获取应用程序名字为title
			ApplicationInfo info = context.getApplicationInfo();
			PackageManager pm = context.getPackageManager();
			title = info.loadLabel(pm).toString();
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				App.getInstance().getApplicationContext());
		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(pi);
		mBuilder.setContentText(text);
		mBuilder.setContentTitle(title);
		mBuilder.setTicker(ticker);
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setSmallIcon(R.drawable.icon);
		mBuilder.setWhen(System.currentTimeMillis());
		Notification notification = mBuilder.getNotification();

		NotificationManager mgr = (NotificationManager) App.getInstance()
				.getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mgr.notify(R.drawable.icon, notification);
	}

	/**
	 * Removes every notification this app has posted, including the push notification.
	 */
	public static void cancelAllNotifications() {
		NotificationManager mgr = (NotificationManager) App.getInstance()
				.getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.cancelAll();
	}
}

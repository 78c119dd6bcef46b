/*
 * Shifts the default time zone so that local time is about noon, logs in as a guest through
 * LoginActivity, and reads the alarms PushMessageReceiver left in the shadowed AlarmManager. It
 * then calls onReceive directly with the AM, PM and server actions, first while the activity is
 * open and then after it is destroyed. It checks the notifications, and the server alarm timed
 * from the store's nextPush.
 */
package com.lanveria.bigtwopoker.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.cdd.sc.R;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The daily push: the alarms set at the login, the server's message as one notification a day. */
public class PushMessageReceiverTest extends ServerTest {

	private TimeZone zone;

	/** The receiver asks only between 8:00 and 23:00: run where it is about noon now. */
	@Before
	public void noon() {
		zone = TimeZone.getDefault();
		// The offset is 12 minus the GMT hour, printed with its sign and two digits: at 15:00 GMT
		// the zone becomes GMT-03:00, where it is 12:00; minutes are not adjusted.
		int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour)));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void theAlarmShowsTheServersMessageOnceADayAndNoneWhileTheGameIsOpen() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		until("the version check", () -> !login.isProgressDialogShowing());
		login.findViewById(R.id.bt_guest_login).performClick();
		until("the login", () -> Me.getInstance().loginRole == Me.LOGINROLE_GUEST);
		// the daily alarms: 8:00 and 15:00 plus the device's offset of under 7 hours
		long am = at(alarms, PushMessageReceiver.ACTION_AM), pm = at(alarms, PushMessageReceiver.ACTION_PM);
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(am);
		assertTrue(time.get(Calendar.HOUR_OF_DAY) >= 8 && time.get(Calendar.HOUR_OF_DAY) < 15);
		assertEquals(7 * 3600 * 1000L, pm - am);

		// the game's screen is open: the message is fetched (and the server's next time set), no notification
		server.store.nextPush = System.currentTimeMillis() / 1000 + 3600;
		new PushMessageReceiver().onReceive(app, new Intent(PushMessageReceiver.ACTION_AM));
		// The server alarm appears only once the fetch has been answered, so it is waited for
		// before its trigger time is compared.
		until("the server's alarm", () -> alarm(alarms, PushMessageReceiver.ACTION_SERVER) != null);
		assertEquals(server.store.nextPush * 1000, alarm(alarms, PushMessageReceiver.ACTION_SERVER).getTriggerAtMs());
		assertEquals(0, shadowOf(notices).size());

		// With the activity destroyed, the next alarm is expected to post a notification.
		c.pause().stop().destroy();
		new PushMessageReceiver().onReceive(app, new Intent(PushMessageReceiver.ACTION_PM));
		until("the notification", () -> shadowOf(notices).size() == 1);
		Notification n = shadowOf(notices).getAllNotifications().get(0);
		assertEquals(server.store.pushMessage, shadowOf(n).getContentText().toString());
		// The notification's intent opens LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// one a day: a later message waits for tomorrow
		String first = server.store.pushMessage;
		server.store.pushMessage = "新活动开始了";
		// The wait below keys on the alarm reaching the new nextPush, which shows the second
		// answer was handled; the notification must still show the first message.
		long next = server.store.nextPush += 3600;
		new PushMessageReceiver().onReceive(app, new Intent(PushMessageReceiver.ACTION_SERVER));
		until("the second answer", () -> alarm(alarms, PushMessageReceiver.ACTION_SERVER).getTriggerAtMs() == next * 1000);
		assertEquals(first, shadowOf(shadowOf(notices).getAllNotifications().get(0)).getContentText().toString());
	}

	private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, String action) {
		List<ShadowAlarmManager.ScheduledAlarm> all = alarms.getScheduledAlarms();
		for (ShadowAlarmManager.ScheduledAlarm a : all) {
			// Alarms are told apart by the action of the intent saved in their PendingIntent; the
			// first match is returned, or null if none matches.
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				return a;
			}
		}
		return null;
	}

	/** when a daily alarm first rings */
	private static long at(ShadowAlarmManager alarms, String action) {
		ShadowAlarmManager.ScheduledAlarm a = alarm(alarms, action);
		// A daily alarm must repeat every INTERVAL_DAY; the returned time is only its first ring.
		assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());
		return a.getTriggerAtMs();
	}
}

package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game server's notices (notice/getnotice), the count of web activities
 * (activities/countactnum), the push token store (push/savepushtoken) and the day's push message
 * (serverpush/androidpush; asked by the alarm, logged in or not).
 */
public class Notice {

	static void install(StubServer s) {
		s.php.api("notice/getnotice", r -> new JSONArray(r.store().notices));
		s.php.api("activities/countactnum", r -> new JSONObject().put("num", r.store().activities.size()));
		s.php.api("serverpush/androidpush", r -> new JSONObject().put("msg", r.store().pushMessage).put("nextpush", r.store().nextPush));
		s.php.api("push/savepushtoken", r -> {
			r.user().pushToken = r.str("deviceToken");
			return 1;
		});
	}
}

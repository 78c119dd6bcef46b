package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game server's notices (notice/getnotice), the count of web activities
 * (activities/countactnum) and the push token store (push/savepushtoken).
 */
public class Notice {

	static void install(StubServer s) {
		s.php.api("notice/getnotice", r -> new JSONArray(r.store().notices));
		s.php.api("activities/countactnum", r -> new JSONObject().put("num", r.store().activities.size()));
		s.php.api("push/savepushtoken", r -> {
			r.user().pushToken = r.str("deviceToken");
			return 1;
		});
	}
}

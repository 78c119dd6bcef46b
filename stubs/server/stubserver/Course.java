package stubserver;

import org.json.JSONObject;

/**
 * Stand-in for the game server's tutorial reward (course/updateCourse): code 1 and the coins the
 * first time a player finishes the tutorial, code -1 ever after.
 */
public class Course {

	/** what the client adds to its balance on code 1 */
	static final int REWARD = 1000;

	static void install(StubServer s) {
		s.php.api("course/updateCourse", r -> {
			Store.User u = r.user();
			if (u.courseRewarded) {
				return new JSONObject().put("code", -1);
			}
			u.courseRewarded = true;
			u.money += REWARD;
			return new JSONObject().put("code", 1);
		});
	}
}

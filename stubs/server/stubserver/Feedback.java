package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the feedback server (post2 to feedback.example/api/api.php): Feedback.sendFeedback
 * keeps a sender's feedback in Store.feedback, Feedback.mGetFeedback lists it with its replies,
 * oldest first. The sender is the api mid: a player's mid, or the device's before a login.
 */
public class Feedback {

	static void install(StubServer s) {
		AtomicInteger ids = new AtomicInteger();
		s.php.api("Feedback.sendFeedback", r -> {
			String words = r.str("fwords");
			if (words.trim().length() == 0) {
				throw new Php.Fail(-1, "反馈内容为空");
			}
			JSONObject fb = new JSONObject().put("id", ids.incrementAndGet()).put("msgtime", System.currentTimeMillis())
					.put("msgtitle", words).put("rptitle", "");
			of(r).add(fb);
			return new JSONObject().put("fid", fb.getInt("id"));
		});
		s.php.api("Feedback.mGetFeedback", r -> new JSONArray(of(r)));
	}

	static List<JSONObject> of(Php.Req r) {
		String sender = r.api.optString("mid");
		List<JSONObject> list = r.store().feedback.get(sender);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			r.store().feedback.put(sender, list);
		}
		return list;
	}
}

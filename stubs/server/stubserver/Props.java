package stubserver;

import org.json.JSONObject;

/**
 * Stand-in for the game server's prop mall (propsmall/userpropstatus): the expiry of each prop the
 * player holds (Store.User.props) and the server time, in seconds.
 */
public class Props {

	static void install(StubServer s) {
		s.php.api("propsmall/userpropstatus", r -> {
			Store.User u = r.user();
			JSONObject out = new JSONObject();
			for (String key : new String[] { "1", "SPRING_EXPRESSION" }) {
				Long exp = u.props.get(key);
				out.put(key, new JSONObject().put("expired", exp == null ? 0 : exp).put("systime", Store.now()));
			}
			return out;
		});
	}
}

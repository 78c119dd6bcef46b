package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game server's VIP module: vip/introduce gives the score each VIP level needs
 * ("exp": {"1": n, ...}) and the privilege texts ("des"), as LoginActivity.initVipData stores them.
 */
public class Vip {

	static void install(StubServer s) {
		s.php.api("vip/introduce", r -> {
			Store st = r.store();
			JSONObject exp = new JSONObject();
			for (int i = 1; i < st.vipExp.length; i++) {
				exp.put(String.valueOf(i), st.vipExp[i]);
			}
			return new JSONObject().put("exp", exp).put("des", new JSONArray(st.vipDes));
		});
	}
}

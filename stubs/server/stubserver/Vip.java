package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game server's VIP module: vip/introduce gives the score each VIP level needs
 * ("exp": {"1": n, ...}) and the privilege texts ("des"), as LoginActivity.initVipData stores them;
 * vip/myright gives the player's privileges as the HTML the profile's VIP tab shows ("desc").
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
		s.php.api("vip/myright", r -> {
			Store.User u = r.user();
			Store st = r.store();
			int state = Store.vipState(u);
			StringBuilder html = new StringBuilder(state == 1 ? "<p>您是VIP" + st.vipLevel(u) + "，享有以下特权：</p><ul>"
					: state == 2 ? "<p>您的VIP已过期，续费后恢复以下特权：</p><ul>" : "<p>开通VIP即可享有以下特权：</p><ul>");
			for (String des : st.vipDes) {
				html.append("<li>").append(des).append("</li>");
			}
			return new JSONObject().put("desc", html.append("</ul>").toString());
		});
	}
}

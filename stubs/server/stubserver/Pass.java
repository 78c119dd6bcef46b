package stubserver;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the LanveriaPass user center: account login (core/android_usercenter) and the acts
 * of userbycenter/index (appStatus, GuestIsDind). Accounts live in Store.accounts.
 */
public class Pass {

	static void install(StubServer s) {
		s.php.api("core/android_usercenter", Pass::login);
		s.php.api("userbycenter/index/appStatus", r -> new JSONObject().put("login", r.store().passLogin)
				.put("register", r.store().passRegister).put("sms", new JSONArray(r.store().smsSenders)));
		s.php.api("userbycenter/index/GuestIsDind", r -> {
			Store.User guest = r.store().byMobid.get(r.api.optString("mid"));
			if (guest == null) {
				guest = r.store().user(r.api.optInt("mid"));
			}
			return new JSONObject().put("boyaaid", guest == null ? 0 : guest.boyaaid);
		});
	}

	/**
	 * Logs an account in. Its first login binds it to the guest player of the device (with a reward)
	 * or, without one, to a new player; a device guest bound to another account refuses it (-2).
	 * Unknown account 217, wrong password 216.
	 */
	static Object login(Php.Req r) throws Exception {
		Store st = r.store();
		Store.Account a = st.accounts.get(r.str("username"));
		if (a == null) {
			throw new Php.Fail(217, "用户不存在");
		}
		if (!a.pwd.equals(URLDecoder.decode(r.str("pwd"), "UTF-8"))) {
			throw new Php.Fail(216, "密码错误");
		}
		String msg = "";
		if (a.mid == 0) {
			Store.User guest = st.byMobid.get(r.str("mobid"));
			if (guest != null && guest.boyaaid != 0) {
				throw new Php.Fail(-2, "该设备的游客帐号已绑定其他通行证");
			}
			if (guest != null) {
				guest.money += st.bindReward;
				msg = "绑定通行证成功，奖励" + st.bindReward + "金币";
			} else {
				guest = st.newUser(String.valueOf(a.boyaaid), null);
			}
			guest.boyaaid = a.boyaaid;
			a.mid = guest.mid;
		}
		return Login.info(r, st.user(a.mid), 7).put("msg", msg).put("ClientSig", a.clientSig);
	}
}

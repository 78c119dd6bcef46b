package stubserver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the LanveriaPass user center: account login (core/android_usercenter) and the acts
 * of userbycenter/index (appStatus, GuestIsDind, UserToken, CheckToken, UserRegister, UserResetpwd,
 * UserChgpwd, UserBindapps). Accounts live in Store.accounts; it sends no SMS or mail, the codes it
 * makes stay in Store.passCodes.
 */
public class Pass {

	/** the logo of this game, as UserBindapps hands it out */
	static final String LOGO = "/pass/logo.png";

	private static final Random random = new Random();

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
		s.php.api("userbycenter/index/UserToken", Pass::token);
		s.php.api("userbycenter/index/CheckToken", r -> codeOk(r) ? 1 : 0);
		s.php.api("userbycenter/index/UserRegister", Pass::register);
		s.php.api("userbycenter/index/UserResetpwd", r -> {
			Store.Account a = r.store().accounts.get(r.str("username"));
			if (a == null || !codeOk(r)) {
				return 0;
			}
			r.store().passCodes.remove(a.username);
			a.pwd = URLDecoder.decode(r.str("pwd"), "UTF-8");
			return 1;
		});
		s.php.api("userbycenter/index/UserChgpwd", Pass::changePwd);
		s.php.api("userbycenter/index/UserBindapps", Pass::bindApps);
		s.php.page(LOGO, r -> new Php.Reply(200, "image/png", logo()));
	}

	/**
	 * UserToken: makes a code for the username. flag 1 is a registration (a taken username answers
	 * 213), 2 a password reset (an unknown one answers 217).
	 */
	static Object token(Php.Req r) throws Exception {
		Store st = r.store();
		String username = r.str("username");
		boolean exists = st.accounts.containsKey(username);
		if (r.str("flag").equals("1") && exists) {
			return new JSONObject().put("code", 213).put("msg", "该账号已注册");
		}
		if (r.str("flag").equals("2") && !exists) {
			return new JSONObject().put("code", 217).put("msg", "用户不存在");
		}
		st.passCodes.put(username, String.format("%06d", random.nextInt(1000000)));
		return 1;
	}

	static boolean codeOk(Php.Req r) {
		return r.str("token").equals(r.store().passCodes.get(r.str("username")));
	}

	/** UserRegister: a new account for a username whose code is right. */
	static Object register(Php.Req r) throws Exception {
		Store st = r.store();
		String username = r.str("username");
		if (!codeOk(r)) {
			throw new Php.Fail(-3, "验证码错误");
		}
		if (st.accounts.containsKey(username)) {
			throw new Php.Fail(213, "该账号已注册");
		}
		st.passCodes.remove(username);
		Store.Account a = st.addAccount(username, r.str("type"), URLDecoder.decode(r.str("pwd"), "UTF-8"));
		return new JSONObject().put("msg", "注册成功").put("boyaaid", a.boyaaid);
	}

	/** UserChgpwd: a new password for the account bid / username, if the old one is right (else 216). */
	static Object changePwd(Php.Req r) throws Exception {
		Store.Account a = r.store().accounts.get(r.str("username"));
		if (a == null || a.boyaaid != r.param.optInt("bid")) {
			return new JSONObject().put("code", 217).put("msg", "用户不存在");
		}
		if (!a.pwd.equals(URLDecoder.decode(r.str("opwd"), "UTF-8"))) {
			return new JSONObject().put("code", 216).put("msg", "原密码错误");
		}
		a.pwd = URLDecoder.decode(r.str("npwd"), "UTF-8");
		return 1;
	}

	/** UserBindapps: the user center's games, here this one (appid 1001), bound once the account has played it. */
	static Object bindApps(Php.Req r) throws Exception {
		boolean bound = false;
		for (Store.Account a : r.store().accounts.values()) {
			bound |= a.boyaaid == r.param.optInt("boyaaid") && a.mid != 0;
		}
		return new JSONArray().put(new JSONObject().put("appkey", 1001).put("name", "锄大地").put("logo", r.base + LOGO)
				.put("bind", bound ? 1 : 0));
	}

	/** A plain green square. */
	static byte[] logo() throws Exception {
		BufferedImage img = new BufferedImage(72, 72, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(0x2E7D32));
		g.fillRect(0, 0, 72, 72);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * Logs an account in. Its first login binds it to the guest player of the device or, without one,
	 * to a new player, with a reward; a device guest bound to another account refuses it (-2).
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
			if (guest == null) {
				guest = st.newUser(String.valueOf(a.boyaaid), null);
			}
			guest.money += st.bindReward;
			msg = "绑定通行证成功，奖励" + st.bindReward + "金币";
			guest.boyaaid = a.boyaaid;
			a.mid = guest.mid;
		}
		return Login.info(r, st.user(a.mid), 7).put("msg", msg).put("ClientSig", a.clientSig);
	}
}

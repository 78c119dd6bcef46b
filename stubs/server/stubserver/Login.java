package stubserver;

import org.json.JSONObject;

/**
 * Stand-in for the game server's login side: guest login (p android_guest / androidGuest), QQ,
 * Sina Weiyouxi and Renren login (android_qqzone, android_sinaweiyouxi, android_renren: the player
 * of that platform's user id, sitemid, made at its first login; no platform checks the token), the
 * client module (prelogin, checkupdate), the files the login JSON points at (config tables, task
 * library, avatars) and the report host's pings.
 */
public class Login {

	static final String TABLE_GZ = "/config/table.gz", TASK_GZ = "/config/task.gz", TASK_API = "/task/api.php",
			ICON = "/icon";

	static void install(StubServer s) {
		Php.Api guest = r -> info(r, r.store().guest(r.str("mobid"), r.str("nick")), 1);
		s.php.api("/android_guest", guest);
		s.php.api("/androidGuest", guest);
		platform(s, "android_qqzone", "oauth_token", 3);
		platform(s, "android_sinaweiyouxi", "session_key", 4);
		platform(s, "android_renren", "session_key", 5);
		s.php.api("client/prelogin", Login::prelogin);
		s.php.api("client/checkupdate", Login::checkUpdate);
		s.php.page(TABLE_GZ, r -> new Php.Reply(200, "application/x-gzip", s.tables.tableGz()));
		s.php.page(TASK_GZ, r -> new Php.Reply(200, "application/x-gzip", s.tables.taskGz()));
		// ICON?mid=..&size=icon|middle|big: the player's uploaded avatar
		s.php.page(ICON, r -> {
			Store.User u = s.store.user(Integer.parseInt(r.form.get("mid")));
			return u == null || u.iconData == null ? new Php.Reply(404, "text/plain", new byte[0])
					: new Php.Reply(200, "image/png", u.iconData);
		});
		s.php.page("report.example/api/crossp.php", r -> {
			s.store.reports.add(r.form.get("api"));
			return Php.Reply.text("application/json", "{\"ret\":0}");
		});
	}

	/** A platform's login: a login without the platform's token or user id is refused. */
	static void platform(StubServer s, String p, String token, int loginType) {
		s.php.api("/" + p, r -> {
			if (r.str(token).length() == 0 || r.str("sitemid").length() == 0) {
				throw new Php.Fail(1, "授权失败");
			}
			return info(r, r.store().platform(p, r.str("sitemid")), loginType);
		});
	}

	/**
	 * The login JSON (Me.processLoginInfo) of a player, with a fresh session key.
	 * 
	 * @param loginType how the player logged in (Me.LOGINROLE_*: 1 guest, 3 QQ, 4 Sina, 5 Renren, 7 pass)
	 */
	static JSONObject info(Php.Req r, Store.User u, int loginType) throws Exception {
		Store st = r.store();
		Tables t = r.server.tables;
		String icon = u.iconData == null ? "" : r.base + ICON + "?mid=" + u.mid + "&v=" + u.iconData.hashCode() + "&size=";
		JSONObject vip = new JSONObject();
		int vipState = Store.vipState(u), vipLv = st.vipLevel(u);
		vip.put("isVip", vipState).put("LV", vipLv).put("SC", u.vipScore).put("PS", 0)
				.put("LD", vipState == 1 ? (u.vipUntil - Store.now() + 86399) / 86400 : 0)
				.put("OFS", u.vipUntil).put("CSS", u.vipStart).put("HSS", u.vipStart)
				.put("HD", u.vipUntil == 0 ? 0 : (Math.min(u.vipUntil, Store.now()) - u.vipStart) / 86400);
		boolean isVip = vipState == 1;
		// the table of a hand the player left, to resume
		Room.Table left = HallPhp.unfinished(r.server, u.mid);
		return new JSONObject().put("mid", u.mid).put("mtkey", st.newKey(u)).put("sitemid", u.sitemid)
				.put("sid", r.api.optInt("sid")).put("mnick", u.mnick).put("sex", u.sex).put("hometown", u.hometown)
				.put("money", u.money).put("exp", u.exp).put("level", t.levelOf(u.exp)).put("wintimes", u.wintimes)
				.put("losetimes", u.losetimes).put("playCount", u.playCount).put("dropTimes", u.dropTimes)
				.put("icon", icon.length() == 0 ? "" : icon + "icon").put("middle", icon.length() == 0 ? "" : icon + "middle")
				.put("big", icon.length() == 0 ? "" : icon + "big")
				.put("boyaaid", u.boyaaid).put("loginType", loginType).put("isopen", true).put("matchstatus", 0)
				.put("svid", left == null ? 0 : r.server.room.serverId).put("tid", left == null ? 0 : left.id)
				.put("mtaskcount", 0)
				.put("hallIp", StubServer.HOST).put("hallPort", r.server.hallPort()).put("sys", st.configDate)
				.put("tablegz", r.base + TABLE_GZ).put("systemgz", r.base + TABLE_GZ).put("xml", r.base + TASK_GZ)
				.put("path", r.base + TASK_API).put("mvip", vip)
				.put("vipOpen", new JSONObject().put("freeface", isVip ? 1 : 0).put("kickUser", isVip && vipLv >= 3 ? 1 : 0)
						.put("unkick", isVip && vipLv >= 5 ? 1 : 0));
	}

	/** client/prelogin: a newer build to offer (type -1: none) and the server switches. */
	static Object prelogin(Php.Req r) throws Exception {
		Store st = r.store();
		JSONObject out = new JSONObject().put("codeControl", new JSONObject(st.codeControl));
		if (newer(st.clientVersion, r.api.optString("version"))) {
			out.put("version", new JSONObject().put("type", st.updateType).put("url", st.updateUrl)
					.put("desc", st.updateDesc).put("content", st.updateContent));
		} else {
			out.put("version", new JSONObject().put("type", -1));
		}
		return out;
	}

	/** client/checkupdate: when notices and props last changed, unread counts. */
	static Object checkUpdate(Php.Req r) throws Exception {
		Store.User u = r.user();
		Store st = r.store();
		long notice = 0;
		for (JSONObject n : st.notices) {
			notice = Math.max(notice, java.sql.Date.valueOf(n.getString("nstart")).getTime() / 1000);
		}
		long prop = 0;
		for (long exp : u.props.values()) {
			prop = Math.max(prop, exp);
		}
		return new JSONObject().put("noticeUpdateTime", notice).put("payUpdateTime", 0).put("propUpdateTime", prop)
				.put("mcounts", 0).put("webcountactnum", st.activities.size()).put("vipUpdateTime", u.vipStart);
	}

	/** Whether version a (e.g. "1.5.10") is newer than b. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}
}

package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game server's profile side: saving nickname, sex and hometown
 * (changeinfo/userinfo), the platform refresh (member/sync, answered from the stored profile: the
 * stand-in reaches no platform), the avatar upload at Config.ICON_URL (icon/iconupload, multipart
 * file "icon", served back by Login's icon page) and the records of played hands
 * (userrecord/coinrecord, userrecord/playrecord) from Store.User.hands.
 */
public class Profile {

	static void install(StubServer s) {
		s.php.api("changeinfo/userinfo", r -> {
			Store.User u = r.user();
			if (r.str("mnick").trim().length() == 0) {
				throw new Php.Fail(1, "昵称不能为空");
			}
			u.mnick = r.str("mnick");
			u.sex = r.param.optInt("msex", u.sex);
			u.hometown = r.str("hometown");
			return 1;
		});
		s.php.api("member/sync", r -> {
			Store.User u = r.user();
			return new JSONObject().put("userinfo", new JSONObject().put("mnick", u.mnick).put("sex", u.sex)
					.put("hometown", u.hometown).put("icon", icon(r, u, "icon")).put("big", icon(r, u, "big")));
		});
		s.php.api("icon/iconupload", r -> {
			Store.User u = r.user();
			byte[] data = r.files.get("icon");
			if (data == null || data.length == 0) {
				throw new Php.Fail(1, "没有收到头像");
			}
			u.iconData = data;
			return new JSONObject().put("icon", icon(r, u, "icon")).put("middle", icon(r, u, "middle"))
					.put("big", icon(r, u, "big"));
		});
		// one line a hand, the newest first
		s.php.api("userrecord/coinrecord", r -> {
			Store.User u = r.user();
			JSONArray lines = new JSONArray();
			for (int i = u.hands.size() - 1; i >= 0; i--) {
				int[] hand = u.hands.get(i);
				lines.put(roomName(s.tables, hand[0]) + "  " + (hand[1] == 1 ? "赢" : "输") + "  "
						+ (hand[2] > 0 ? "+" : "") + hand[2] + "金币");
			}
			return lines;
		});
		s.php.api("userrecord/playrecord", r -> {
			Store.User u = r.user();
			int win = 0, money = 0;
			for (int[] hand : u.hands) {
				win += hand[1];
				money += hand[2];
			}
			return new JSONObject().put("win", win).put("loss", u.hands.size() - win).put("sum", u.hands.size())
					.put("money", money);
		});
	}

	/** URL of the player's uploaded avatar in one size, "" if none. */
	static String icon(Php.Req r, Store.User u, String size) {
		return u.iconData == null ? "" : r.base + Login.ICON + "?mid=" + u.mid + "&v=" + u.iconData.hashCode() + "&size=" + size;
	}

	static String roomName(Tables t, int level) {
		for (Tables.Room room : t.rooms) {
			if (room.level == level) {
				return room.spaceName;
			}
		}
		return "私人场";
	}
}

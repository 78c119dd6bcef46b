package stubserver;

import org.json.JSONObject;

/**
 * Stand-in for the PHP calls of the hall: the bankruptcy relief (bankrup/bankrup), the balance
 * (member/index) and the unfinished table to reconnect to (reconnect/gamereconnect).
 */
public class HallPhp {

	static void install(StubServer s) {
		s.php.api("bankrup/bankrup", HallPhp::bankrupt);
		s.php.api("member/index", r -> {
			Store.User u = r.user();
			return new JSONObject().put("mid", u.mid).put("money", u.money);
		});
		s.php.api("reconnect/gamereconnect", r -> {
			Room.Table t = unfinished(s, r.user().mid);
			if (t == null) {
				throw new Php.Fail(-2, "没有未完成的牌局");
			}
			return new JSONObject().put("tid", t.id).put("svid", s.room.serverId);
		});
	}

	/** The table of a hand the player left while it went on (a seat kept with no connection), or null. */
	public static Room.Table unfinished(StubServer s, int mid) {
		for (Room.Table t : s.room.tables.values()) {
			Room.Seat seat = t.seat(mid);
			if (t.playing && seat != null && seat.conn == null) {
				return t;
			}
		}
		return null;
	}

	/** bankrup/bankrup: relief coins for a player under the line, bankruptPerDay times a day. */
	static Object bankrupt(Php.Req r) throws Exception {
		Store.User u = r.user();
		Store st = r.store();
		if (u.money >= st.bankruptLine) {
			throw new Php.Fail(-2, "金币不少于" + st.bankruptLine + "，不能领取破产补助");
		}
		String today = Store.day(0);
		if (!today.equals(u.bankruptDay)) {
			u.bankruptDay = today;
			u.bankruptTimes = 0;
		}
		if (u.bankruptTimes >= st.bankruptPerDay) {
			throw new Php.Fail(-3, "今天的破产补助已经领完了");
		}
		u.bankruptTimes++;
		u.money += st.bankruptMoney;
		return new JSONObject().put("money", st.bankruptMoney).put("bankruptTime", st.bankruptPerDay - u.bankruptTimes);
	}
}

package stubserver;

import com.lanveria.bigtwopoker.net.socket.DataPacket;
import com.lanveria.bigtwopoker.net.socket.hall.HallCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game server's friends: the list (poker/pokerlist), search by id
 * (poker/searchpoker), adding (poker/addpoker: the friend joins the player's list at once and the
 * other side gets a message to add back), deleting (poker/removepoker), the daily coin gift
 * (poker/sendmoney: free coins, Store.giftMoney, that the friend collects from a message), the
 * wealth ranking (poker/rankpoker), and the messages (message/getmessage, message/removemessage,
 * and their buttons at m/p "message/domessage" with act "addfriend" or "getmoney"). On the hall
 * socket it answers the friends' online state (0x2200 sub 565) and following a friend (sub 562).
 */
public class Friends {

	/** m/p of a message's button */
	static final String M = "message", P = "domessage";
	/** message types (ResultBeanFriendMsgList.Message): free coins, add friend */
	static final int GOLD = 2, ADD = 3;

	static void install(StubServer s) {
		s.php.api("poker/pokerlist", r -> {
			Store.User me = r.user();
			JSONArray list = new JSONArray();
			for (int mid : me.friends) {
				list.put(info(r, s.store.user(mid), me));
			}
			return new JSONObject().put("result", 1).put("list", list);
		});
		s.php.api("poker/searchpoker", r -> {
			Store.User me = r.user();
			Store.User f = user(r, "tomid");
			return f == null ? new JSONObject().put("result", 0)
					: new JSONObject().put("result", 1).put("member", info(r, f, me));
		});
		s.php.api("poker/addpoker", r -> {
			Store.User me = r.user();
			Store.User f = user(r, "tomid");
			if (f == null || f == me) {
				throw new Php.Fail(1, "该用户不存在");
			}
			add(s.store, me, f);
			return new JSONObject().put("result", 1).put("user", info(r, f, me));
		});
		s.php.api("poker/removepoker", r -> {
			Store.User me = r.user();
			boolean removed = me.friends.remove(Integer.valueOf(r.param.optInt("tomid")));
			return new JSONObject().put("result", removed ? 1 : 0).put("tomid", r.str("tomid"));
		});
		// result 0: this friend had today's gift already
		s.php.api("poker/sendmoney", r -> {
			Store.User me = r.user();
			Store.User f = user(r, "tomid");
			if (f == null || !me.friends.contains(f.mid)) {
				throw new Php.Fail(1, "对方不是您的好友");
			}
			return new JSONObject().put("result", give(s.store, me, f) ? 1 : 0).put("tomid", f.mid);
		});
		// the friends, and the player's place among them and the player by coins
		s.php.api("poker/rankpoker", r -> {
			Store.User me = r.user();
			JSONArray list = new JSONArray();
			int rank = 1;
			for (int mid : me.friends) {
				Store.User f = s.store.user(mid);
				list.put(info(r, f, me));
				rank += f.money > me.money ? 1 : 0;
			}
			return new JSONObject().put("result", 1).put("myrank", rank).put("list", list);
		});
		s.php.api("message/getmessage", r -> {
			Store.User me = r.user();
			JSONArray list = new JSONArray();
			for (int i = me.messages.size() - 1; i >= 0; i--) {
				list.put(me.messages.get(i));
			}
			return new JSONObject().put("result", 1).put("list", list);
		});
		s.php.api("message/removemessage", r -> {
			Store.User me = r.user();
			boolean removed = me.messages.removeIf(m -> Arrays.asList(r.str("id").split(",")).contains(m.optString("id")));
			return new JSONObject().put("result", removed ? 1 : 0).put("id", r.str("id"));
		});
		// accept a friend's request: the friend joins this player's list
		s.php.api(M + "/" + P + "/addfriend", r -> {
			Store.User me = r.user();
			JSONObject msg = take(r, me, ADD, "已添加");
			Store.User f = s.store.user(msg.getInt("mid"));
			if (!me.friends.contains(f.mid)) {
				me.friends.add(f.mid);
			}
			return done(msg, me, f).put("user", info(r, f, me));
		});
		// collect a friend's gift
		s.php.api(M + "/" + P + "/getmoney", r -> {
			Store.User me = r.user();
			JSONObject msg = take(r, me, GOLD, "已领取");
			me.money += msg.getInt("money");
			return done(msg, me, s.store.user(msg.getInt("mid"))).put("money", msg.getInt("money"));
		});
		// the online ones of the friends asked about, each with its state
		s.hall.onFriend(HallCommand.CLIENT_CHECK_FRIENDS_ONLINE, (c, in) -> {
			int mid = in.readInt();
			List<Integer> online = new ArrayList<Integer>();
			for (int i = in.readShort(); i > 0; i--) {
				int f = in.readInt();
				if (s.hall.online.containsKey(f)) {
					online.add(f);
				}
			}
			DataPacket out = Sock.packet(HallCommand.CLIENT_FRIEND_MAIN_CMD);
			out.writeShort(HallCommand.SERVER_RESPOND_FRIEND_ONLINE);
			out.writeInt(mid);
			out.writeShort(online.size());
			for (int f : online) {
				out.writeInt(f);
				out.writeInt(state(s.hall, f));
			}
			c.send(out);
		});
		// following a friend: 563 with the friend's table (game type 0), or 564 with why not:
		// 3 not online, 4 at no table, 6 the table is full
		s.hall.onFriend(HallCommand.CLIENT_TRACK_FRIEND_PLAYING, (c, in) -> {
			int friend = in.readInt(), mid = in.readInt();
			int[] at = s.hall.seated.get(friend);
			Room.Table table = at == null ? null : s.room.table(at[0]);
			DataPacket out = Sock.packet(HallCommand.CLIENT_FRIEND_MAIN_CMD);
			if (table == null || table.players() >= 4) {
				out.writeShort(HallCommand.SERVER_RESPOND_FRIEND_STATE);
				out.writeInt(friend);
				out.writeInt(mid);
				out.writeByte((byte) (!s.hall.online.containsKey(friend) ? 3 : table == null ? 4 : 6));
			} else {
				out.writeShort(HallCommand.SERVER_RESPOND_CLIENT_TRACK);
				out.writeInt(friend);
				out.writeInt(mid);
				out.writeInt(table.id);
				out.writeShort(s.room.port());
				out.writeString(StubServer.HOST);
				out.writeShort(table.level);
				out.writeByte((byte) 0);
			}
			c.send(out);
		});
	}

	/**
	 * A friend's state as the client shows it: the room level of the table, or -1 in the hall (the one state
	 * FriendInviteDialog invites; the friends screens show it as online, as any state that is no level, -2 or 0).
	 */
	static int state(Hall hall, int mid) {
		int[] at = hall.seated.get(mid);
		return at != null ? at[1] : -1;
	}

	/** from adds to as a friend; to gets a message to add from back. */
	public static void add(Store st, Store.User from, Store.User to) {
		if (!from.friends.contains(to.mid)) {
			from.friends.add(to.mid);
			message(st, from, to, ADD, 0, from.mnick + "加您为好友", "加为好友", "addfriend");
		}
	}

	/** from gives to today's coins; false if from gave them already today. */
	public static boolean give(Store st, Store.User from, Store.User to) {
		if (Store.day(0).equals(from.giftDays.get(to.mid))) {
			return false;
		}
		from.giftDays.put(to.mid, Store.day(0));
		message(st, from, to, GOLD, st.giftMoney, from.mnick + "赠送给您" + st.giftMoney + "金币", "领取", "getmoney");
		return true;
	}

	static void message(Store st, Store.User from, Store.User to, int type, int money, String content, String button,
			String act) {
		try {
			to.messages.add(new JSONObject().put("id", String.valueOf(++st.lastMessageId)).put("type", type)
					.put("mid", from.mid).put("mnick", from.mnick).put("icon", "").put("money", money)
					.put("content", "<font color=\"#ffff00\">" + content + "</font>").put("status", 1).put("m", M)
					.put("p", P).put("act", act).put("buttontitle", button).put("buttonenabled", 1));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The player's unhandled message of the param id, marked handled with the button's new title. */
	static JSONObject take(Php.Req r, Store.User me, int type, String title) throws Exception {
		for (JSONObject msg : me.messages) {
			if (msg.optString("id").equals(r.str("id")) && msg.getInt("type") == type) {
				if (msg.getInt("status") != 1) {
					throw new Php.Fail(2, "该消息已处理");
				}
				return msg.put("status", 3).put("buttontitle", title).put("buttonenabled", 0);
			}
		}
		throw new Php.Fail(1, "该消息不存在");
	}

	/** The answer to a message's button: the message's new state, whether the player gave the sender coins today. */
	static JSONObject done(JSONObject msg, Store.User me, Store.User from) throws Exception {
		return new JSONObject().put("result", 1).put("issend", Store.day(0).equals(me.giftDays.get(from.mid)) ? 0 : 1)
				.put("message", new JSONObject().put("id", msg.get("id")).put("status", msg.get("status"))
						.put("buttontitle", msg.get("buttontitle")).put("buttonenabled", msg.get("buttonenabled")));
	}

	/** The player whose mid is in the param, null if none. */
	static Store.User user(Php.Req r, String param) {
		return r.str(param).matches("\\d{1,9}") ? r.store().user(Integer.parseInt(r.str(param))) : null;
	}

	/** A player as FriendInfo reads one, seen by me (issend 0: me gave today's coins already). */
	static JSONObject info(Php.Req r, Store.User f, Store.User me) throws Exception {
		Store st = r.store();
		// guests and pass players, the logins the stand-in serves, are both on site 202
		return new JSONObject().put("mid", f.mid).put("sid", 202).put("mnick", f.mnick).put("sex", f.sex)
				.put("icon", Profile.icon(r, f, "icon")).put("money", f.money).put("level", r.server.tables.levelOf(f.exp))
				.put("wintimes", f.wintimes).put("losetimes", f.losetimes)
				.put("issend", Store.day(0).equals(me.giftDays.get(f.mid)) ? 0 : 1)
				.put("vip", new JSONObject().put("isVip", Store.vipState(f)).put("vipLevel", st.vipLevel(f)));
	}
}

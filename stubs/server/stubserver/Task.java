package stubserver;

import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the game's task server (the login's "path"; post2 methods Task.getTaskList and
 * Task.receiveReward) over the task library in {@link Tables}: progress is counted from the hands
 * the player played (Store.User.hands), all of them for a system task (category 1), today's for a
 * daily one. A task whose goal is reached can be claimed once, a daily task once a day.
 */
public class Task {

	static void install(StubServer s) {
		s.php.api("Task.getTaskList", r -> {
			Store.User u = r.user();
			JSONObject list = new JSONObject(), userInfo = new JSONObject();
			for (Tables.Task t : r.server.tables.tasks) {
				list.put(t.id, new JSONObject().put("status", status(r.server.tables, u, t)));
				userInfo.put(key(u, t), count(r.server.tables, u, t));
			}
			return new JSONObject().put("list", list).put("userInfo", userInfo);
		});
		s.php.api("Task.receiveReward", r -> {
			Store.User u = r.user();
			JSONObject p = r.param.optJSONObject("param");
			for (Tables.Task t : r.server.tables.tasks) {
				if (p != null && t.category == p.optInt("category") && t.level == p.optInt("level")
						&& t.type == p.optInt("type") && t.achieve == p.optInt("num") && status(r.server.tables, u, t) == 2) {
					u.taskRewards.put(t.id, Store.day(0));
					u.money += t.award;
					return new JSONObject().put("money", t.award);
				}
			}
			throw new Php.Fail(1, "没有可领取的奖励");
		});
	}

	/** 3 reward taken, 2 goal reached, 0 under way. */
	static int status(Tables tables, Store.User u, Tables.Task t) {
		String taken = u.taskRewards.get(t.id);
		if (taken != null && (t.category == 1 || taken.equals(Store.day(0)))) {
			return 3;
		}
		return count(tables, u, t) >= t.achieve ? 2 : 0;
	}

	/** The progress key the client reads (RoomDialyTaskGain): m:mid:h|t:level:i|w. */
	static String key(Store.User u, Tables.Task t) {
		return "m:" + u.mid + (t.category == 1 ? ":h:" : ":t:") + t.level + (t.type == 1 ? ":i" : ":w");
	}

	/** Hands (type 1) or wins (type 2) in rooms of the task's base chip, today's only for a daily task. */
	static int count(Tables tables, Store.User u, Tables.Task t) {
		List<int[]> hands = u.hands;
		// hands carry no date: those from handsDayStart on are of handsDay, a new day starts after them
		if (!Store.day(0).equals(u.handsDay)) {
			u.handsDayStart = u.handsDay == null ? 0 : hands.size();
			u.handsDay = Store.day(0);
		}
		int n = 0;
		for (int i = t.category == 1 ? 0 : u.handsDayStart; i < hands.size(); i++) {
			int[] h = hands.get(i);
			Tables.Room room = tables.room(h[0]);
			n += room != null && room.value == t.level && (t.type == 1 || h[1] == 1) ? 1 : 0;
		}
		return n;
	}
}

package stubserver;

import org.json.JSONObject;

/**
 * Stand-in for the game server's daily login reward (loginreward/isgetreward, getloginreward): a
 * streak of consecutive days, day 1..5 paying Store.dayReward (day 5 on for longer streaks), VIPs
 * Store.vipDayReward more.
 */
public class Reward {

	static void install(StubServer s) {
		s.php.api("loginreward/isgetreward", r -> {
			Store.User u = r.user();
			return state(r, u).put("button", taken(u) ? 0 : 1);
		});
		s.php.api("loginreward/getloginreward", r -> {
			Store.User u = r.user();
			boolean taken = taken(u);
			JSONObject out = state(r, u).put("flag", taken ? 0 : 1);
			if (!taken) {
				u.rewardDays = out.getInt("days");
				u.rewardDay = Store.day(0);
				u.money += out.getInt("loginMoney");
			}
			return out;
		});
	}

	static boolean taken(Store.User u) {
		return Store.day(0).equals(u.rewardDay);
	}

	/** days of the streak counting today, today's coins, the coins of each day. */
	static JSONObject state(Php.Req r, Store.User u) throws Exception {
		Store st = r.store();
		int days = taken(u) ? u.rewardDays : Store.day(-1).equals(u.rewardDay) ? u.rewardDays + 1 : 1;
		int vip = Store.vipState(u) == 1 ? st.vipDayReward : 0;
		JSONObject reward = new JSONObject();
		for (int i = 1; i <= 5; i++) {
			reward.put(String.valueOf(i), st.dayReward[i]);
		}
		return new JSONObject().put("days", days).put("loginMoney", st.dayReward[Math.min(days, 5)] + vip)
				.put("vipMoney", vip).put("reward", reward)
				.put("tips", vip > 0 ? "VIP每日额外奖励" + vip + "金币" : "成为VIP每日可额外获得" + st.vipDayReward + "金币");
	}
}

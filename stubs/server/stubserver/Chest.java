package stubserver;

import org.json.JSONObject;

/**
 * Stand-in for the game server's treasure chest (openbox/babytime, openbox/playingtimemoney): a
 * chest of Room.chestMoney coins for every Room.chestStep seconds a player plays at the tables.
 */
public class Chest {

	static void install(StubServer s) {
		s.php.api("openbox/babytime", r -> {
			Store.User u = r.user();
			return new JSONObject().put("steptime", s.room.chestStep).put("activetime", s.room.playedSeconds(u.mid));
		});
		s.php.api("openbox/playingtimemoney", r -> {
			Store.User u = r.user();
			synchronized (s.store) {
				int played = s.room.playedSeconds(u.mid);
				boolean full = played >= s.room.chestStep;
				if (full) {
					u.money += s.room.chestMoney;
					// counting starts again from now
					s.room.chestSeconds.merge(u.mid, -played, Integer::sum);
				}
				return new JSONObject().put("money", full ? s.room.chestMoney : 0).put("flag", full ? 1 : 0)
						.put("steptime", s.room.chestStep);
			}
		});
	}
}

package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the game servers' database: players (by mid, by device, by platform user), LanveriaPass accounts and
 * the server-side settings, all in memory. Handlers read and change it under its lock
 * (synchronized on the Store).
 */
public class Store {

	/** A player of the game. */
	public static class User {
		public int mid;
		public String mtkey = "";
		/** device of a guest player */
		public String mobid;
		public String sitemid;
		public String mnick;
		public int sex;
		public String hometown = "";
		public int money;
		public int exp;
		public int wintimes, losetimes, playCount, dropTimes;
		/** uploaded avatar (PNG/JPEG bytes), null until the player uploads one */
		public byte[] iconData;
		/** LanveriaPass id bound to this player, 0 if none */
		public int boyaaid;
		/** seconds; VIP from vipStart until vipUntil, vipUntil 0 = never VIP */
		public long vipStart, vipUntil;
		public int vipScore;
		/** prop key (e.g. "1", "SPRING_EXPRESSION") -> expiry in seconds */
		public final Map<String, Long> props = new HashMap<String, Long>();
		public String pushToken;
		/** last day ("yyyy-MM-dd") the daily login reward was taken, and the streak up to it */
		public String rewardDay;
		public int rewardDays;
		/** mids of this player's friends */
		public final List<Integer> friends = new ArrayList<Integer>();
		/** last day ("yyyy-MM-dd") the bankruptcy relief was taken, and how often that day */
		public String bankruptDay;
		public int bankruptTimes;
		/** hands played, each {room level, 1 won or 0 lost, money change}; the room server appends them */
		public final List<int[]> hands = new ArrayList<int[]>();
		/** real-name check (addiction/idcard): 1 adult, 0 minor, -1 not checked; the ID number and name given */
		public int adult = -1;
		public String idcard, truename;
		/** messages to this player, oldest first: {id, type, mid, mnick, icon, content, money, status, m, p, act, buttontitle, buttonenabled} */
		public final List<JSONObject> messages = new ArrayList<JSONObject>();
		/** friend mid -> last day ("yyyy-MM-dd") this player gave that friend coins */
		public final Map<Integer, String> giftDays = new HashMap<Integer, String>();
		/** task id -> day ("yyyy-MM-dd") its reward was taken (Task); hands from handsDayStart on are of handsDay */
		public final Map<String, String> taskRewards = new HashMap<String, String>();
		public String handsDay;
		public int handsDayStart;
		/** whether the tutorial reward (course/updateCourse) was taken */
		public boolean courseRewarded;
	}

	/** A LanveriaPass account; mid is the player it logs into, 0 until its first login. */
	public static class Account {
		public String username, type, pwd, clientSig;
		public int boyaaid, mid;
	}

	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	public final Map<String, User> byMobid = new HashMap<String, User>();
	/** QQ, Sina and Renren players by "platform sitemid" (the login's p and the platform's user id) */
	public final Map<String, User> byPlatform = new HashMap<String, User>();
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** players' mids start above the tutorial's fake players (10000-10002, TourActivity) */
	private int nextMid = 100001, nextBoyaaid = 50001;

	// ---- settings ----
	/** coins a new player starts with */
	public int startMoney = 3000;
	/** coins a pass account's player gets at the account's first login (the guest it binds, or a new player) */
	public int bindReward = 1000;
	/** client version of the newest build, its download URL and update type (1 forced, 2 optional) */
	public String clientVersion = "1.5.4", updateUrl = "", updateDesc = "", updateContent = "";
	public int updateType = 2;
	/** client/prelogin codeControl switches */
	public final Map<String, Integer> codeControl = new LinkedHashMap<String, Integer>();
	/** date of the config tables (login "sys"): a client holding an older copy downloads them */
	public String configDate = day(0);
	/** userbycenter appStatus: pass login / register open, SMS sender numbers of the codes */
	public int passLogin = 1, passRegister = 1;
	public final List<String> smsSenders = new ArrayList<String>();
	/** userbycenter UserToken: the code last made for each username (the stand-in sends no SMS or mail) */
	public final Map<String, String> passCodes = new HashMap<String, String>();
	/** notices {nid, ntitle, ncontent, nstart} and web activities shown by notice/ and activities/ */
	public final List<JSONObject> notices = new ArrayList<JSONObject>();
	public final List<JSONObject> activities = new ArrayList<JSONObject>();
	/** daily login reward for day 1..5 of a streak, and the VIP extra */
	public int[] dayReward = { 0, 200, 300, 400, 500, 800 };
	public int vipDayReward = 500;
	/** VIP level thresholds (score needed for level 1..n) and the privilege texts */
	public int[] vipExp = { 0, 100, 500, 2000, 5000, 10000 };
	public final List<String> vipDes = new ArrayList<String>();
	/** bankruptcy relief: a player under bankruptLine coins gets bankruptMoney, bankruptPerDay times a day */
	public int bankruptLine = 200, bankruptMoney = 1000, bankruptPerDay = 1;
	/** coins a friend's daily gift gives; id of the last message made */
	public int giftMoney = 200, lastMessageId;
	/** serverpush/androidpush: the text of the day's notification, and when the next one is due (seconds, 0 none) */
	public String pushMessage = "今天的登录奖励还没领，快来锄大地吧！";
	public long nextPush;
	/** feedback.example: each sender's (api mid: a player, or a device before login) feedback {id, msgtime, msgtitle, rptitle}, oldest first */
	public final Map<String, List<JSONObject>> feedback = new HashMap<String, List<JSONObject>>();
	/** stat.mobvista.com install pings (the query of each) */
	public final List<Map<String, String>> installs = new ArrayList<Map<String, String>>();
	/** report.example pings (JSON "api" of each) */
	public final List<String> reports = new ArrayList<String>();
	/** pay server orders by order id, {order, sitemid, id (coin pack), pamount}; the stand-in pays none */
	public final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();

	public Store() {
		codeControl.put("offLineTimes", 20);
		codeControl.put("springSwitch", 1);
		codeControl.put("faceSwitch", 1);
		codeControl.put("shopSwitch", 1);
		codeControl.put("paySwitch", 1);
		codeControl.put("playSwitch", 1);
		codeControl.put("isShowMorePay", 0);
		codeControl.put("antiAddictOpen", 0);
		try {
			notices.add(new JSONObject().put("nid", 1).put("ntitle", "欢迎").put("ncontent", "欢迎来到锄大地！每天登录都有金币奖励。")
					.put("nstart", day(0)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		vipDes.add("每日登录额外奖励" + vipDayReward + "金币");
		vipDes.add("免费使用所有表情");
		vipDes.add("VIP3以上可以踢出牌桌上的非VIP玩家");
		vipDes.add("VIP5以上不会被踢出牌桌");
	}

	public synchronized User user(int mid) {
		return users.get(mid);
	}

	/** The guest player of a device, made at its first login. */
	public synchronized User guest(String mobid, String nick) {
		User u = byMobid.get(mobid);
		if (u == null) {
			u = newUser(mobid, nick);
			u.mobid = mobid;
			byMobid.put(mobid, u);
		}
		return u;
	}

	/** The player of a platform's user, made at its first login. */
	public synchronized User platform(String p, String sitemid) {
		User u = byPlatform.get(p + " " + sitemid);
		if (u == null) {
			u = newUser(sitemid, null);
			byPlatform.put(p + " " + sitemid, u);
		}
		return u;
	}

	public synchronized User newUser(String sitemid, String nick) {
		User u = new User();
		u.mid = nextMid++;
		u.sitemid = sitemid;
		u.mnick = nick == null || nick.length() == 0 ? "玩家" + u.mid : nick;
		u.money = startMoney;
		users.put(u.mid, u);
		return u;
	}

	/** A new pass account (what registration makes). */
	public synchronized Account addAccount(String username, String type, String pwd) {
		Account a = new Account();
		a.username = username;
		a.type = type;
		a.pwd = pwd;
		a.boyaaid = nextBoyaaid++;
		a.clientSig = UUID.randomUUID().toString().replace("-", "");
		accounts.put(username, a);
		return a;
	}

	/** A fresh session key for a login. */
	public synchronized String newKey(User u) {
		u.mtkey = UUID.randomUUID().toString().replace("-", "");
		return u.mtkey;
	}

	/** VIP state as the client's mvip codes it: 0 none, 1 VIP, 2 expired. */
	public static int vipState(User u) {
		return u.vipUntil == 0 ? 0 : u.vipUntil > now() ? 1 : 2;
	}

	/** VIP level reached by the player's score. */
	public int vipLevel(User u) {
		int lv = 0;
		for (int i = 1; i < vipExp.length; i++) {
			if (u.vipScore >= vipExp[i]) {
				lv = i;
			}
		}
		return lv;
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** "yyyy-MM-dd" of today plus the given days. */
	public static String day(int plus) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + plus * 86400000L));
	}
}

package stubserver;

import com.lanveria.bigtwopoker.cardlogic.CardSortHelper;
import com.lanveria.bigtwopoker.cardlogic.CardType;
import com.lanveria.bigtwopoker.cardlogic.GameLogic;
import com.lanveria.bigtwopoker.cardlogic.PlayHelper;
import com.lanveria.bigtwopoker.net.socket.DataPacket;
import com.lanveria.bigtwopoker.net.socket.room.RoomCommand;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Stand-in for the game's room socket server (RoomSocket's peer): tables of four at each room
 * level, where the free seats stay open for invited friends until the seated players have been
 * ready for {@link #botsAfterMs}; then bots take them. It deals, keeps the
 * turns, checks each play with the app's own card logic (GameLogic, which reads RoomData.pokerType:
 * these tables are type 1, the client's default and what it holds after the login), lets the bots
 * (and players in auto-play) play with PlayHelper, ends and scores the hand as GameOverDialog
 * reads the cards (weighted leftover cards times the base chip, less the table fee) and updates
 * the players' money in the Store. It answers echo, relays chat and faces, and keeps the
 * auto-play flag. The port is below 32768, since hall replies carry it as a short.
 * <p>
 * What the hall uses: {@code Room.Table t = server.room.tableFor(level)} (a table of that level
 * with a seat free for a player, made when none), {@link #newTable(int, int)} for a table of its
 * own (a private room), {@link #table(int)} by room id, {@code t.id} (roomId = serverId &lt;&lt; 16
 * | table number), {@link #serverId}, {@link #port()}, {@code t.players()}, and for a private room
 * {@code t.name}, {@code t.password}.
 */
public class Room extends Sock {

	/** A seat at a table: a player's connection, or a bot. */
	public static class Seat {
		public final int mid;
		public final boolean bot;
		Conn conn;
		public String userInfo;
		public int money;
		public boolean ready, ai;
		/** set when the player logged out during a hand: the seat goes after the hand */
		boolean leaving;
		public final List<Byte> hand = new ArrayList<Byte>();
		/** the player's coins, cards won (-lost) and exp over a four-round series */
		int seriesScore, seriesCards, seriesExp;

		Seat(int mid, boolean bot) {
			this.mid = mid;
			this.bot = bot;
		}
	}

	/** A table of four at a room level. */
	public class Table {
		public final int id, level, baseChip;
		public final Seat[] seats = new Seat[4];
		/** name and password of a private room (the hall keeps them; the room does not check) */
		public String name = "", password = "";
		public boolean playing;
		/** whose turn (server seat), who played last and what; lastCards null when a trick is new */
		public int turn, lastSeat;
		public byte[] lastCards;
		boolean first;
		/** hands played in the current four-round series */
		int seriesHands;
		long handStart;
		private int move;
		private ScheduledFuture<?> timer, bots;

		Table(int id, int level, int baseChip) {
			this.id = id;
			this.level = level;
			this.baseChip = baseChip;
		}

		/** Players (not bots) seated. */
		public int players() {
			int n = 0;
			for (Seat s : seats) {
				n += s != null && !s.bot ? 1 : 0;
			}
			return n;
		}

		public Seat seat(int mid) {
			for (Seat s : seats) {
				if (s != null && s.mid == mid) {
					return s;
				}
			}
			return null;
		}

		public int seatOf(int mid) {
			for (int i = 0; i < 4; i++) {
				if (seats[i] != null && seats[i].mid == mid) {
					return i;
				}
			}
			return -1;
		}

		boolean fourRound() {
			return fourRoundLevels.contains(level);
		}
	}

	/** A command the room got from a player: what the tests read to see what a client sent. */
	public static class Heard {
		public final int mid, cmd;
		public final String arg;

		Heard(int mid, int cmd, String arg) {
			this.mid = mid;
			this.cmd = cmd;
			this.arg = arg;
		}

		@Override
		public String toString() {
			return mid + " 0x" + Integer.toHexString(cmd) + " " + arg;
		}
	}

	// ---- settings ----
	public final int serverId = 1;
	/** seconds of the first lead's clock (START_GAME timeDeal) and of each turn (cooldown) */
	public int timeDeal = 3, cooldown = 15;
	/** seconds past a player's turn after which the room plays for the player (auto-play on) */
	public int trusteeAfter = 5;
	/** how long a bot or a player in auto-play thinks, ms */
	public long botDelayMs = 800;
	/** how long the seated players, all ready, wait for others (an invited friend) before bots take the free seats, ms */
	public long botsAfterMs = 5000;
	/** the next deal (13 cards for each server seat), used once; null deals at random */
	public byte[][] nextDeal;
	public Random random = new Random();
	/**
	 * levels whose tables play series of four hands (four-round rooms): 高级场 (level 5). The level stays type 1 in
	 * the config, as the hall lists only types 1 and 2; the room marks its tables with 0x6056 type 4 (README).
	 */
	public final Set<Integer> fourRoundLevels = new HashSet<Integer>(Collections.singleton(5));
	/** chest: seconds of play for a chest, and the coins in it (openbox, see Chest) */
	public int chestStep = 300, chestMoney = 100;
	/** anti-addiction (when codeControl antiAddictOpen is 1): most coins won or lost in a hand, in a day */
	public int handLimit = 5000, dayLimit = 20000;

	public final Map<Integer, Table> tables = new LinkedHashMap<Integer, Table>();
	public final List<Heard> heard = new CopyOnWriteArrayList<Heard>();
	/** seconds each player played in finished hands since its last chest */
	final Map<Integer, Integer> chestSeconds = new HashMap<Integer, Integer>();
	private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "Room-clock");
		t.setDaemon(true);
		return t;
	});
	private int nextTable = 1, nextBot = 900001;
	private static final String[] BOT_NAMES = { "阿强", "小美", "老王", "阿珍", "大雄", "静香" };

	Room(StubServer server) throws IOException {
		super(server, bindBelow32768());
		on(RoomCommand.CLIENT_COMMAND_LOGIN, this::login);
		on(RoomCommand.CLIENT_COMMAND_LOGOUT, (c, in) -> logout(c, true));
		on(RoomCommand.CLIENT_COMMAND_USER_CHAT, (c, in) -> relay(c, RoomCommand.CLIENT_COMMAND_USER_CHAT, in.readString()));
		on(RoomCommand.CLIENT_COMMAND_SEND_FACE, (c, in) -> relay(c, RoomCommand.CLIENT_COMMAND_SEND_FACE, in.readInt()));
		on(RoomCommand.CMD_ECHO, (c, in) -> c.send(packet(RoomCommand.CMD_ECHO)));
		on(RoomCommand.CLIENT_COMMAND_READY, this::ready);
		on(RoomCommand.CLIENT_COMMAND_OUTCARD, this::outCard);
		on(RoomCommand.CLIENT_COMMAND_PASS, (c, in) -> pass(c));
		on(RoomCommand.CLIENT_COMMAND_REQUEST_AI, (c, in) -> ai(c, in.readInt() == 1));
		// the coins of a chest (openbox/playingtimemoney already paid them into the store)
		on(RoomCommand.CLIENT_COMMAND_ADD_MONEY, (c, in) -> {
			hear(c, RoomCommand.CLIENT_COMMAND_ADD_MONEY, String.valueOf(in.readInt()));
			Table t = tableOf(c);
			if (t != null) {
				t.seat(c.mid).money = server.store.user(c.mid).money;
			}
		});
		on(RoomCommand.CLIENT_COMMAND_SEND_GIFE, (c, in) -> hear(c, RoomCommand.CLIENT_COMMAND_SEND_GIFE, ""));
		on(RoomCommand.CLIENT_COMMAND_VIPKICKUSER, this::vipKick);
	}

	private static ServerSocket bindBelow32768() throws IOException {
		Random r = new Random();
		for (int i = 0; ; i++) {
			try {
				return new ServerSocket(20000 + r.nextInt(12000), 50, InetAddress.getByName(StubServer.HOST));
			} catch (BindException e) {
				if (i > 100) {
					throw e;
				}
			}
		}
	}

	@Override
	void stop() {
		clock.shutdownNow();
		super.stop();
	}

	// ---- tables ----

	/** A table of the level with a seat for a player (bots give theirs up), made when none. */
	public Table tableFor(int level) {
		synchronized (server.store) {
			for (Table t : tables.values()) {
				if (t.level == level && !t.playing && t.players() < 4 && t.password.length() == 0) {
					return t;
				}
			}
			Tables.Room r = server.tables.room(level);
			return newTable(level, r == null ? 0 : r.value);
		}
	}

	/** A new empty table. */
	public Table newTable(int level, int baseChip) {
		synchronized (server.store) {
			Table t = new Table(serverId << 16 | nextTable++, level, baseChip);
			tables.put(t.id, t);
			return t;
		}
	}

	public Table table(int roomId) {
		synchronized (server.store) {
			return tables.get(roomId);
		}
	}

	/** Seconds a player played since the last chest, the hand on now included. */
	public int playedSeconds(int mid) {
		synchronized (server.store) {
			Integer played = chestSeconds.get(mid);
			int s = played == null ? 0 : played;
			for (Table t : tables.values()) {
				if (t.playing && t.seat(mid) != null) {
					s += (int) ((System.currentTimeMillis() - t.handStart) / 1000);
				}
			}
			return s;
		}
	}

	private Table tableOf(Conn c) {
		for (Table t : tables.values()) {
			Seat s = t.seat(c.mid);
			if (s != null && s.conn == c) {
				return t;
			}
		}
		return null;
	}

	private void hear(Conn c, int cmd, String arg) {
		heard.add(new Heard(c.mid, cmd, arg));
	}

	/** Sends a packet, built by body, to every player at the table. */
	private void broadcast(Table t, int cmd, Consumer<DataPacket> body) {
		for (Seat s : t.seats) {
			if (s != null && s.conn != null) {
				DataPacket p = packet(cmd);
				body.accept(p);
				s.conn.send(p);
			}
		}
	}

	// ---- login, logout ----

	/** 0x1001: roomId, mid, mtkey, userInfo, api, preferred seat -> 0x1007 (0x1009 back at its hand) or 0x1005. */
	private void login(Conn c, DataPacket in) {
		int roomId = in.readInt();
		int mid = in.readInt();
		String key = in.readString();
		String userInfo = in.readString();
		in.readInt();
		int prefer = in.readInt();
		heard.add(new Heard(mid, RoomCommand.CLIENT_COMMAND_LOGIN, String.valueOf(roomId)));
		Store.User u = server.store.user(mid);
		Table t = tables.get(roomId);
		if (u == null || u.mtkey.length() == 0 || !u.mtkey.equals(key) || t == null) {
			loginError(c, t == null ? 10 : 1);
			return;
		}
		Seat old = t.seat(mid);
		Tables.Room room = server.tables.room(t.level);
		if (old == null && room != null && room.uppermost > 0 && u.money >= room.uppermost) {
			loginError(c, 7);
			return;
		}
		if (old == null && room != null && u.money < room.require) {
			DataPacket p = packet(RoomCommand.SERVER_COMMAND_LOGIN_ERR);
			p.writeInt(9);
			p.writeInt(1);
			p.writeInt(room.require);
			c.send(p);
			return;
		}
		int at = old != null ? t.seatOf(mid) : t.playing ? -1 : freeSeat(t, prefer);
		if (at < 0) {
			loginError(c, 3);
			return;
		}
		if (old == null && t.seats[at] != null) {
			// a bot gives up its seat
			int bot = t.seats[at].mid;
			t.seats[at] = null;
			broadcast(t, RoomCommand.SERVER_BROADCAST_USER_LOGOUT, p -> p.writeInt(bot));
		}
		c.mid = mid;
		Seat me = old != null ? old : new Seat(mid, false);
		me.conn = c;
		me.userInfo = userInfo;
		me.money = u.money;
		me.leaving = false;
		t.seats[at] = me;
		if (t.playing) {
			reconnect(t, at, c);
			return;
		}
		DataPacket p = packet(RoomCommand.SERVER_COMMAND_LOGIN_SUCCESS);
		p.writeInt(t.baseChip);
		p.writeShort(1);
		p.writeInt(at);
		p.writeInt(me.money);
		int others = 0;
		for (Seat s : t.seats) {
			others += s != null && s != me ? 1 : 0;
		}
		p.writeInt(others);
		for (int i = 0; i < 4; i++) {
			Seat s = t.seats[i];
			if (i != at && s != null) {
				p.writeInt(s.mid);
				p.writeInt(i);
				p.writeInt(s.ready ? 1 : 0);
				p.writeString(s.userInfo);
				p.writeInt(s.money);
			}
		}
		p.writeInt(0);
		p.writeInt(t.id);
		p.writeInt(t.level);
		c.send(p);
		seated(t, at);
		if (t.fourRound()) {
			sendFourRoundData(t, c);
		}
	}

	/** 0x1009: a player back at the hand it left: the table, its cards, whose turn, the trick. */
	private void reconnect(Table t, int at, Conn c) {
		Seat me = t.seats[at];
		DataPacket p = packet(RoomCommand.SERVER_COMMAND_RECONNECT_SUCCESS);
		p.writeShort(1);
		p.writeShort(at);
		p.writeShort(1);
		p.writeShort(3);
		for (int i = 0; i < 4; i++) {
			Seat s = t.seats[i];
			if (i != at) {
				p.writeInt(s.mid);
				p.writeShort(i);
				p.writeShort(s.ai ? 1 : 0);
				p.writeShort(s.hand.size());
				p.writeString(s.userInfo);
				p.writeShort(1);
			}
		}
		p.writeInt(t.baseChip);
		p.writeShort(cooldown);
		p.writeShort(1);
		p.writeShort(me.hand.size());
		for (byte b : me.hand) {
			p.writeByte(b);
		}
		p.writeInt(t.seats[t.turn].mid);
		p.writeShort(cooldown);
		// the seat (not the id) of who played the cards on the table, -1 for none
		p.writeInt(t.lastCards == null ? -1 : t.lastSeat);
		byte[] last = t.lastCards == null ? new byte[0] : t.lastCards;
		p.writeShort(last.length);
		for (byte b : last) {
			p.writeByte(b);
		}
		p.writeByte((byte) (t.first ? 0 : 1));
		p.writeByte((byte) (me.ai ? 1 : 0));
		p.writeInt(t.id);
		p.writeInt(t.level);
		c.send(p);
	}

	private void loginError(Conn c, int code) {
		DataPacket p = packet(RoomCommand.SERVER_COMMAND_LOGIN_ERR);
		p.writeInt(code);
		c.send(p);
	}

	/** The preferred seat when free (or a bot's), else the first free seat, else a bot's; -1 if none. */
	private static int freeSeat(Table t, int prefer) {
		if (prefer >= 0 && prefer < 4 && (t.seats[prefer] == null || t.seats[prefer].bot)) {
			return prefer;
		}
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < 4; i++) {
				if (t.seats[i] == null || pass == 1 && t.seats[i].bot) {
					return i;
				}
			}
		}
		return -1;
	}

	/** Bots take the empty seats (at once ready), shown to the players there. */
	private void fillWithBots(Table t) {
		for (int i = 0; i < 4; i++) {
			if (t.seats[i] == null) {
				Seat b = new Seat(nextBot++, true);
				Tables.Room room = server.tables.room(t.level);
				b.money = Math.max(room == null ? 0 : room.require * 10, 20000) + random.nextInt(10000);
				b.ready = true;
				b.userInfo = botInfo(b, BOT_NAMES[b.mid % BOT_NAMES.length]);
				t.seats[i] = b;
				seated(t, i);
			}
		}
	}

	/** 0x100D: who took the seat, to the others at the table. */
	private void seated(Table t, int at) {
		Seat who = t.seats[at];
		for (Seat s : t.seats) {
			if (s != null && s != who && s.conn != null) {
				DataPacket p = packet(RoomCommand.SERVER_BROADCAST_USER_LOGIN);
				p.writeInt(who.mid);
				p.writeInt(at);
				p.writeInt(who.ready ? 1 : 0);
				p.writeString(who.userInfo);
				p.writeInt(who.money);
				s.conn.send(p);
			}
		}
	}

	/** A bot's userInfo, in the fields Me.getUserInfo writes. */
	private static String botInfo(Seat b, String nick) {
		try {
			return new JSONObject().put("sex", b.mid % 2).put("level", 1 + b.mid % 5).put("winCount", 0).put("loseCount", 0)
					.put("nickName", nick).put("sitemid", "bot" + b.mid).put("siteId", 0).put("id", b.mid)
					.put("money", b.money).put("icon", "").put("middle", "").put("big", "").put("plateformType", 0)
					.put("isVip", 0).put("LV", 0).toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 0x1002 or a closed connection: the player leaves (after the hand if one is on). */
	private void logout(Conn c, boolean answer) {
		Table t = tableOf(c);
		if (answer) {
			hear(c, RoomCommand.CLIENT_COMMAND_LOGOUT, "");
		}
		if (t == null) {
			return;
		}
		Seat s = t.seat(c.mid);
		if (t.playing) {
			s.leaving = true;
			s.conn = null;
			if (!s.ai) {
				setAI(t, s, true);
			}
		} else {
			if (t.seriesHands > 0) {
				fourRoundOver(t, 2);
			}
			leave(t, t.seatOf(c.mid));
		}
		if (answer) {
			c.send(packet(RoomCommand.SERVER_COMMAND_LOGOUT_SUCCESS));
		}
	}

	private void leave(Table t, int at) {
		Seat s = t.seats[at];
		t.seats[at] = null;
		broadcast(t, RoomCommand.SERVER_BROADCAST_USER_LOGOUT, p -> p.writeInt(s.mid));
		if (t.players() == 0) {
			cancelTimer(t);
			tables.remove(t.id);
		}
	}

	@Override
	protected void closed(Conn c) {
		if (c.mid != 0) {
			logout(c, false);
		}
	}

	// ---- chat, auto-play, kick ----

	/** 0x1003 chat / 0x1004 face: to everyone at the table, the sender too. */
	private void relay(Conn c, int cmd, Object what) {
		hear(c, cmd, String.valueOf(what));
		Table t = tableOf(c);
		if (t != null) {
			broadcast(t, cmd, p -> {
				p.writeInt(c.mid);
				if (what instanceof String) {
					p.writeString((String) what);
				} else {
					p.writeInt((Integer) what);
				}
			});
		}
	}

	/** 0x2006: a player turns auto-play on or off. */
	private void ai(Conn c, boolean on) {
		hear(c, RoomCommand.CLIENT_COMMAND_REQUEST_AI, on ? "1" : "0");
		Table t = tableOf(c);
		if (t != null && t.playing) {
			setAI(t, t.seat(c.mid), on);
		}
	}

	private void setAI(Table t, Seat s, boolean on) {
		s.ai = on;
		broadcast(t, RoomCommand.SERVER_BROADCAST_USER_AI, p -> {
			p.writeInt(s.mid);
			p.writeInt(on ? 1 : 0);
		});
		if (t.playing && t.seats[t.turn] == s) {
			nextTurn(t, on ? botDelayMs : (cooldown + trusteeAfter) * 1000L);
		}
	}

	/** 0x6054: mid, target, VIP level. VIP 3 and up may kick a player who is not VIP 5 up, between hands. */
	private void vipKick(Conn c, DataPacket in) {
		int mid = in.readInt();
		int target = in.readInt();
		int level = in.readInt();
		hear(c, RoomCommand.CLIENT_COMMAND_VIPKICKUSER, String.valueOf(target));
		Table t = tableOf(c);
		if (t == null) {
			return;
		}
		Store.User me = server.store.user(mid);
		Seat s = t.seat(target);
		Store.User other = s == null || s.bot ? null : server.store.user(target);
		int ret;
		if (s == null) {
			ret = 3;
		} else if (t.playing) {
			ret = 1;
		} else if (me == null || Store.vipState(me) != 1 || server.store.vipLevel(me) < 3) {
			ret = 4;
		} else if (other != null && Store.vipState(other) == 1 && server.store.vipLevel(other) >= 5) {
			ret = server.store.vipLevel(other) > server.store.vipLevel(me) ? 5 : 2;
		} else {
			ret = 0;
		}
		final int result = ret;
		DataPacket p = packet(RoomCommand.SERVER_COMMAND_VIPKICKRESULT);
		p.writeInt(mid);
		p.writeInt(target);
		p.writeShort(result);
		p.writeInt(other == null ? 0 : server.store.vipLevel(other));
		c.send(p);
		if (result == 0) {
			if (s.conn != null) {
				DataPacket k = packet(RoomCommand.SERVER_COMMAND_VIPKICKUSER);
				k.writeInt(target);
				k.writeInt(mid);
				k.writeInt(level);
				s.conn.send(k);
				s.conn.mid = 0;
			}
			leave(t, t.seatOf(target));
		}
	}

	// ---- the hand ----

	/** 0x2001: ready; when all four are, the hand starts; with free seats, bots come after botsAfterMs. */
	private void ready(Conn c, DataPacket in) {
		hear(c, RoomCommand.CLIENT_COMMAND_READY, "");
		Table t = tableOf(c);
		if (t == null || t.playing) {
			return;
		}
		Seat me = t.seat(c.mid);
		Tables.Room room = server.tables.room(t.level);
		Store.User u = server.store.user(c.mid);
		if (room != null && u != null && u.money < room.require) {
			c.send(packet(RoomCommand.SERVER_COMMAND_KICK_OUT));
			leave(t, t.seatOf(c.mid));
			return;
		}
		me.ready = true;
		broadcast(t, RoomCommand.SERVER_BROADCAST_USER_READY, p -> p.writeInt(c.mid));
		if (t.bots != null) {
			t.bots.cancel(false);
		}
		if (!allReady(t)) {
			return;
		}
		for (Seat s : t.seats) {
			if (s == null) {
				// the free seats wait for others a while, then bots take them
				t.bots = clock.schedule(() -> {
					synchronized (server.store) {
						if (tables.get(t.id) == t && allReady(t)) {
							fillWithBots(t);
							start(t);
						}
					}
				}, botsAfterMs, TimeUnit.MILLISECONDS);
				return;
			}
		}
		start(t);
	}

	/** Whether no hand is on and every seated player is ready. */
	private static boolean allReady(Table t) {
		for (Seat s : t.seats) {
			if (s != null && !s.ready) {
				return false;
			}
		}
		return !t.playing;
	}

	private void start(Table t) {
		t.playing = true;
		t.handStart = System.currentTimeMillis();
		if (t.fourRound()) {
			t.seriesHands++;
			for (Seat s : t.seats) {
				if (s.conn != null) {
					sendFourRoundData(t, s.conn);
				}
			}
		}
		broadcast(t, RoomCommand.SERVER_BROADCAST_START_GAME, p -> {
			p.writeInt(timeDeal);
			p.writeInt(cooldown);
		});
		byte[][] deal = nextDeal != null ? nextDeal : shuffle();
		nextDeal = null;
		int first = 0;
		for (int i = 0; i < 4; i++) {
			Seat s = t.seats[i];
			s.hand.clear();
			s.ai = false;
			for (byte b : deal[i]) {
				s.hand.add(b);
				first = b == 0x03 ? i : first;
			}
			// lowest first, the order the client lays its hand out in (it keeps the order it gets)
			Collections.sort(s.hand, CardSortHelper.getSortLogicValueComparator());
			Collections.reverse(s.hand);
			if (s.conn != null) {
				DataPacket p = packet(RoomCommand.SERVER_COMMAND_DEAL_CARD);
				p.writeShort(13);
				for (byte b : s.hand) {
					p.writeByte(b);
				}
				s.conn.send(p);
			}
		}
		t.turn = first;
		t.lastSeat = -1;
		t.lastCards = null;
		t.first = true;
		final int firstMid = t.seats[first].mid;
		broadcast(t, RoomCommand.SERVER_BROADCAST_START_PLAY, p -> {
			p.writeInt(firstMid);
			p.writeByte((byte) 1);
		});
		// a bot leads a second after the lead countdown at the soonest: the client plays nothing before its
		// own countdown has run out, which a slow device's clock ends late
		nextTurn(t, t.seats[first].bot ? timeDeal * 1000L + Math.max(botDelayMs, 1000)
				: (timeDeal + cooldown + trusteeAfter) * 1000L);
	}

	private byte[][] shuffle() {
		List<Byte> cards = new ArrayList<Byte>();
		for (int suit = 0; suit < 4; suit++) {
			for (int rank = 1; rank <= 13; rank++) {
				cards.add((byte) (suit << 4 | rank));
			}
		}
		Collections.shuffle(cards, random);
		byte[][] deal = new byte[4][13];
		for (int i = 0; i < 52; i++) {
			deal[i / 13][i % 13] = cards.get(i);
		}
		return deal;
	}

	/** Arms the clock of the seat whose turn it is: a bot or auto-play moves, a player is taken over. */
	private void nextTurn(Table t, long delayMs) {
		cancelTimer(t);
		final int move = ++t.move;
		t.timer = clock.schedule(() -> {
			synchronized (server.store) {
				if (t.playing && t.move == move) {
					Seat s = t.seats[t.turn];
					if (s.bot || s.ai) {
						autoMove(t);
					} else {
						setAI(t, s, true);
					}
				}
			}
		}, delayMs, TimeUnit.MILLISECONDS);
	}

	private static void cancelTimer(Table t) {
		if (t.timer != null) {
			t.timer.cancel(false);
			t.timer = null;
		}
	}

	/** A bot's move (or a player's in auto-play): lead its lowest card, else the weakest play that beats, else pass. */
	private void autoMove(Table t) {
		Seat s = t.seats[t.turn];
		List<Byte> hand = new ArrayList<Byte>(s.hand);
		Collections.sort(hand, CardSortHelper.getSortLogicValueComparator());
		if (t.lastCards == null) {
			play(t, new byte[] { hand.get(hand.size() - 1) });
			return;
		}
		List<Byte> last = new ArrayList<Byte>();
		for (byte b : t.lastCards) {
			last.add(b);
		}
		List<List<Byte>> over = new PlayHelper().getOverCards(last, hand, 1);
		List<Byte> best = null;
		if (over != null) {
			for (List<Byte> o : over) {
				if (o.size() == last.size() && GameLogic.compare(o, last) && (best == null || GameLogic.compare(best, o))) {
					best = o;
				}
			}
		}
		if (best == null) {
			pass(t);
		} else {
			byte[] cards = new byte[best.size()];
			for (int i = 0; i < cards.length; i++) {
				cards[i] = best.get(i);
			}
			play(t, cards);
		}
	}

	/** 0x2003: count byte, cards. Checked as the client checks them, or refused with 0x4002. */
	private void outCard(Conn c, DataPacket in) {
		int n = in.readByte();
		byte[] cards = new byte[Math.max(n, 0)];
		StringBuilder arg = new StringBuilder();
		for (int i = 0; i < cards.length; i++) {
			cards[i] = in.readByte();
			arg.append(i > 0 ? "," : "").append(Integer.toHexString(cards[i] & 0xff));
		}
		hear(c, RoomCommand.CLIENT_COMMAND_OUTCARD, arg.toString());
		Table t = tableOf(c);
		if (t == null || !t.playing || t.seats[t.turn].mid != c.mid || !legal(t, t.seats[t.turn], cards)) {
			c.send(packet(RoomCommand.SERVER_COMMAND_OUT_CARD_ERROR));
			return;
		}
		play(t, cards);
	}

	private boolean legal(Table t, Seat s, byte[] cards) {
		List<Byte> list = new ArrayList<Byte>();
		List<Byte> hand = new ArrayList<Byte>(s.hand);
		for (byte b : cards) {
			if (!hand.remove(Byte.valueOf(b))) {
				return false;
			}
			list.add(b);
		}
		if (list.isEmpty() || GameLogic.getCardType(list) == CardType.ERROR || t.first && !list.contains((byte) 0x03)) {
			return false;
		}
		if (t.lastCards == null) {
			return true;
		}
		List<Byte> last = new ArrayList<Byte>();
		for (byte b : t.lastCards) {
			last.add(b);
		}
		return GameLogic.compare(list, last);
	}

	private void play(Table t, byte[] cards) {
		Seat s = t.seats[t.turn];
		for (byte b : cards) {
			s.hand.remove(Byte.valueOf(b));
		}
		List<Byte> list = new ArrayList<Byte>();
		for (byte b : cards) {
			list.add(b);
		}
		int type = GameLogic.getCardType(list).ordinal();
		t.lastCards = cards;
		t.lastSeat = t.turn;
		t.first = false;
		t.turn = (t.turn + 1) % 4;
		int next = t.seats[t.turn].mid;
		broadcast(t, RoomCommand.SERVER_BROADCAST_OUT_CARD, p -> {
			p.writeInt(s.mid);
			p.writeInt(next);
			p.writeByte((byte) type);
			p.writeByte((byte) cards.length);
			for (byte b : cards) {
				p.writeByte(b);
			}
		});
		if (s.hand.isEmpty()) {
			gameOver(t, t.lastSeat);
		} else {
			turnClock(t);
		}
	}

	/** 0x2004: pass, not allowed when leading a trick. */
	private void pass(Conn c) {
		hear(c, RoomCommand.CLIENT_COMMAND_PASS, "");
		Table t = tableOf(c);
		if (t != null && t.playing && t.seats[t.turn].mid == c.mid && t.lastCards != null) {
			pass(t);
		}
	}

	private void pass(Table t) {
		int mid = t.seats[t.turn].mid;
		t.turn = (t.turn + 1) % 4;
		boolean newTrick = t.turn == t.lastSeat;
		if (newTrick) {
			t.lastCards = null;
		}
		int next = t.seats[t.turn].mid;
		broadcast(t, RoomCommand.SERVER_BROADCAST_USER_PASS, p -> {
			p.writeInt(newTrick ? 1 : 0);
			p.writeInt(mid);
			p.writeInt(next);
		});
		turnClock(t);
	}

	private void turnClock(Table t) {
		Seat s = t.seats[t.turn];
		nextTurn(t, s.bot || s.ai ? botDelayMs : (cooldown + trusteeAfter) * 1000L);
	}

	/** The hand is over: score it, update the money, tell the table (0x6008), ready the bots. */
	private void gameOver(Table t, int winner) {
		cancelTimer(t);
		t.playing = false;
		Tables.Room room = server.tables.room(t.level);
		int[] left = new int[4];
		for (int i = 0; i < 4; i++) {
			left[i] = weighted(t.seats[i].hand.size());
		}
		// cards lost (+) or won (-), as GameOverDialog counts them
		int[] cards = new int[4];
		for (int i = 0; i < 4; i++) {
			if (room != null && room.place == 1) {
				for (int j = 0; j < 4; j++) {
					cards[i] += left[i] - left[j];
				}
			} else if (i == winner) {
				for (int j = 0; j < 4; j++) {
					cards[i] -= left[j];
				}
			} else {
				cards[i] = left[i];
			}
		}
		int[] score = new int[4];
		int paid = 0, won = 0;
		for (int i = 0; i < 4; i++) {
			if (cards[i] > 0) {
				score[i] = -Math.min(cards[i] * t.baseChip, t.seats[i].money);
				paid -= score[i];
			} else {
				won -= cards[i];
			}
		}
		for (int i = 0; i < 4; i++) {
			if (cards[i] < 0) {
				score[i] = (int) ((long) paid * -cards[i] / won);
			}
		}
		String expend = room == null || room.expend == null ? "0" : room.expend;
		Store.User[] users = new Store.User[4];
		boolean antiAddict = Integer.valueOf(1).equals(server.store.codeControl.get("antiAddictOpen"));
		int seconds = (int) ((System.currentTimeMillis() - t.handStart) / 1000);
		for (int i = 0; i < 4; i++) {
			Seat s = t.seats[i];
			if (expend.endsWith("%")) {
				score[i] -= score[i] > 0 ? score[i] * Integer.parseInt(expend.replace("%", "")) / 100 : 0;
			} else {
				score[i] -= Math.min(Integer.parseInt(expend), s.money + score[i]);
			}
			users[i] = s.bot ? null : server.store.user(s.mid);
			if (antiAddict && users[i] != null && Math.abs(score[i]) > handLimit) {
				score[i] = score[i] > 0 ? handLimit : -handLimit;
				if (s.conn != null) {
					addiction(s.conn, 51);
				}
			}
			s.money += score[i];
			s.seriesScore += score[i];
			s.seriesCards -= cards[i];
			s.seriesExp += score[i] > 0 ? 2 : 1;
			s.ready = s.bot;
			Store.User u = users[i];
			if (u != null) {
				u.money = s.money;
				u.playCount++;
				u.exp += score[i] > 0 ? 2 : 1;
				if (score[i] > 0) {
					u.wintimes++;
				} else {
					u.losetimes++;
				}
				u.hands.add(new int[] { t.level, score[i] > 0 ? 1 : 0, score[i] });
				Integer played = chestSeconds.get(u.mid);
				chestSeconds.put(u.mid, (played == null ? 0 : played) + seconds);
			}
		}
		final int[] scores = score;
		broadcast(t, RoomCommand.SERVER_BROADCAST_GAME_OVER, p -> {
			p.writeInt(t.baseChip);
			for (int i = 0; i < 4; i++) {
				Seat s = t.seats[i];
				p.writeInt(s.mid);
				p.writeInt(scores[i]);
				p.writeInt(s.money);
				p.writeInt(s.bot || s.conn != null ? 1 : 0);
				p.writeInt(users[i] == null ? 1 : server.tables.levelOf(users[i].exp));
				p.writeShort(s.hand.size());
				for (byte b : s.hand) {
					p.writeByte(b);
				}
			}
			p.writeInt(0);
			for (int i = 0; i < 4; i++) {
				p.writeInt(seconds);
			}
			for (int i = 0; i < 8; i++) {
				p.writeInt(0);
			}
			for (int i = 0; i < 4; i++) {
				p.writeInt(t.seats[i].mid);
				p.writeInt(scores[i] > 0 ? 2 : 1);
			}
		});
		if (t.fourRound() && t.seriesHands >= 4) {
			fourRoundOver(t, 1);
		}
		for (int i = 0; i < 4; i++) {
			Seat s = t.seats[i];
			if (s.bot) {
				broadcast(t, RoomCommand.SERVER_BROADCAST_USER_READY, p -> p.writeInt(s.mid));
			} else if (s.leaving) {
				leave(t, i);
			} else if (users[i] != null && antiAddict && played(users[i]) >= dayLimit && s.conn != null) {
				addiction(s.conn, 50);
			} else if (room != null && s.money < room.require && s.conn != null) {
				if (t.seriesHands > 0) {
					fourRoundOver(t, 3);
				}
				s.conn.send(packet(RoomCommand.SERVER_COMMAND_KICK_OUT));
				s.conn.mid = 0;
				leave(t, i);
			}
		}
	}

	/** GameOverDialog's weighting of leftover cards: 8-9 twice, 10-12 three times, 13 four times. */
	static int weighted(int n) {
		return n == 13 ? n * 4 : n >= 10 ? n * 3 : n >= 8 ? n * 2 : n;
	}

	/** Coins a player won or lost in all its hands (the store lives no longer than a day). */
	private int played(Store.User u) {
		int sum = 0;
		for (int[] h : u.hands) {
			sum += Math.abs(h[2]);
		}
		return sum;
	}

	private void addiction(Conn c, int msg) {
		DataPacket p = packet(RoomCommand.SERVER_ADDICATION_GOLD_STATUS);
		p.writeInt(msg);
		c.send(p);
	}

	/** 0x6056: game type 4 (four rounds), rounds, the hand of the series now. */
	private void sendFourRoundData(Table t, Conn c) {
		DataPacket p = packet(RoomCommand.SERVER_COMMAND_FOUR_ROUNDS_DATA);
		p.writeByte((byte) 4);
		p.writeInt(4);
		p.writeInt(t.seriesHands);
		c.send(p);
	}

	/** 0x600F: the series' totals; status 1 played out, 2 a player left, 3 a player ran out of coins. */
	private void fourRoundOver(Table t, int status) {
		broadcast(t, RoomCommand.SERVER_COMMAND_FOUR_ROUNDS_GAME_OVER, p -> {
			p.writeInt(status);
			p.writeInt(t.baseChip);
			p.writeShort(4);
			for (Seat s : t.seats) {
				p.writeInt(s.mid);
				p.writeInt(s.seriesExp);
				p.writeInt(s.seriesScore);
				p.writeInt(s.seriesCards);
				p.writeByte((byte) (s.bot || s.conn != null ? 1 : 0));
				p.writeInt(s.money);
			}
		});
		t.seriesHands = 0;
		for (Seat s : t.seats) {
			s.seriesScore = s.seriesCards = s.seriesExp = 0;
		}
	}
}

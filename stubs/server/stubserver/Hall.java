package stubserver;

import com.lanveria.bigtwopoker.net.socket.DataPacket;
import com.lanveria.bigtwopoker.net.socket.hall.HallCommand;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the game's hall socket server (HallSocket's peer): login, the heartbeat, and where
 * each player sits (ENTER_ROOM / LEAVE_ROOM), from which the online counts per room level come.
 * The game commands (levels, tables, private rooms, invites) are in {@link HallGames}.
 */
public class Hall extends Sock {

	/** logged-in players: mid -> connection */
	public final Map<Integer, Conn> online = new HashMap<Integer, Conn>();
	/** players at a table: mid -> {roomId, level} */
	public final Map<Integer, int[]> seated = new HashMap<Integer, int[]>();
	/** handlers of the friend commands (0x2200) by sub-command, see {@link #onFriend} */
	private final Map<Integer, Handler> friendCmds = new HashMap<Integer, Handler>();
	private final ScheduledExecutorService beat = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "Hall-heartbeat");
		t.setDaemon(true);
		return t;
	});

	Hall(StubServer server, long heartbeatMs) throws IOException {
		super(server);
		on(HallCommand.CMD_CLIENT_LOGIN2, this::login);
		// heartbeat answer
		on(HallCommand.CLIENT_CMD_SYNC, (c, in) -> {
		});
		on(HallCommand.CMD_CLIENT_ENTER_ROOM, (c, in) -> seated.put(in.readInt(), new int[] { in.readInt(), in.readShort() }));
		on(HallCommand.CMD_CLIENT_LEAVE_ROOM, (c, in) -> seated.remove(in.readInt()));
		on(HallCommand.CMD_CLIENT_LOGOUT, (c, in) -> c.close());
		on(HallCommand.CLIENT_FRIEND_MAIN_CMD, (c, in) -> {
			Handler h = friendCmds.get((int) in.readShort());
			if (h != null) {
				h.on(c, in);
			}
		});
		beat.scheduleAtFixedRate(() -> {
			for (Conn c : conns) {
				c.send(packet(HallCommand.SERVER_CMD_SYNC));
			}
		}, heartbeatMs, heartbeatMs, TimeUnit.MILLISECONDS);
	}

	@Override
	void stop() {
		beat.shutdownNow();
		super.stop();
	}

	/** 0x0116: mid int, buddyInfoFlag short, server api short, version int -> 0x0201. */
	private void login(Conn c, DataPacket in) {
		int mid = in.readInt();
		in.readShort();
		in.readShort();
		int version = in.readInt();
		Store.User u = server.store.user(mid);
		if (u == null || u.mtkey.length() == 0) {
			// never logged in over PHP
			c.close();
			return;
		}
		Conn old = online.put(mid, c);
		if (old != null && old != c) {
			old.close();
		}
		c.mid = mid;
		DataPacket out = packet(HallCommand.SERVER_CMD_LOGINSUCCESS);
		out.writeInt(version);
		out.writeInt(server.tables.rooms.size());
		for (Tables.Room room : server.tables.rooms) {
			out.writeInt(usersAt(room.level));
		}
		int n = 0;
		for (int f : u.friends) {
			n += online.containsKey(f) ? 1 : 0;
		}
		out.writeInt(n);
		for (int f : u.friends) {
			if (online.containsKey(f)) {
				out.writeInt(f);
				out.writeInt(seated.containsKey(f) ? seated.get(f)[0] : 0);
			}
		}
		c.send(out);
	}

	/** Registers the handler of a friend sub-command (0x2200, then the sub-command short). */
	public void onFriend(int sub, Handler h) {
		friendCmds.put(sub, h);
	}

	/** Players seated at tables of a room level. */
	public int usersAt(int level) {
		int n = 0;
		for (int[] at : seated.values()) {
			n += at[1] == level ? 1 : 0;
		}
		return n;
	}

	@Override
	protected void closed(Conn c) {
		if (online.get(c.mid) == c) {
			online.remove(c.mid);
			seated.remove(c.mid);
		}
	}
}

package stubserver;

import com.lanveria.bigtwopoker.net.socket.DataPacket;
import com.lanveria.bigtwopoker.net.socket.hall.HallCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game commands of the hall server (HallSocket's peer): the online counts per
 * room level, a table of a level (the level grid and the quick start), the room server's address,
 * private rooms (create, list, enter with the password) and friends' invites and their answers,
 * forwarded between logged-in players. Tables are the room server's ({@link Room}); a private room
 * is a table of level {@link #PRIVATE} that keeps its name and password.
 */
public class HallGames {

	/** room level of the private rooms (the client takes levels 0 and 1 for private rooms) */
	public static final int PRIVATE = 1;

	static void install(StubServer s) {
		Hall h = s.hall;
		// count short, level short × count -> (level, players at its tables) × count
		h.on(HallCommand.SERVER_CLIENT_USERCOUNTARRAY, (c, in) -> {
			int n = in.readShort();
			DataPacket out = Sock.packet(HallCommand.SERVER_CLIENT_USERCOUNTARRAY);
			out.writeShort(n);
			for (int i = 0; i < n; i++) {
				int level = in.readShort();
				out.writeShort(level);
				out.writeShort(h.usersAt(level));
			}
			c.send(out);
		});
		// join a level (level short, chip int, coin int) -> 0x0210 a table of it, 0x020A for a level it has not open
		h.on(HallCommand.CMD_CLIENT_JOIN_GAME2, (c, in) -> {
			int level = in.readShort();
			Tables.Room room = s.tables.room(level);
			if (room == null || room.bopen != 1) {
				DataPacket out = Sock.packet(HallCommand.SERVER_CMD_JOIN_GAME_FAILED);
				out.writeShort(level);
				out.writeShort(0);
				out.writeInt(0);
				c.send(out);
				return;
			}
			DataPacket out = Sock.packet(HallCommand.SERVER_CMD_RES_JOIN_GAME2);
			out.writeInt(s.room.tableFor(level).id);
			out.writeShort(s.room.serverId);
			out.writeString(StubServer.HOST);
			out.writeInt(s.room.port());
			c.send(out);
		});
		// serverId short -> the address of that room server ("0", 0 for an unknown one)
		h.on(HallCommand.CMD_CLIENT_REQUIRE_IP_PORT, (c, in) -> {
			boolean known = in.readShort() == s.room.serverId;
			DataPacket out = Sock.packet(HallCommand.CMD_CLIENT_REQUIRE_IP_PORT);
			out.writeString(known ? StubServer.HOST : "0");
			out.writeInt(known ? s.room.port() : 0);
			c.send(out);
		});
		// create a private room (type int, baseChip int, name, password) with CreateRoomDialog's money rules
		h.on(HallCommand.CMD_CLIENT_CREATE_ROOM, (c, in) -> {
			in.readInt();
			int baseChip = in.readInt();
			String name = in.readString(), password = in.readString();
			int money = s.store.user(c.mid).money;
			DataPacket out = Sock.packet(HallCommand.SERVER_CMD_RES_CREATE_ROOM);
			if (money < 2000 || money < baseChip * 200) {
				out.writeInt(0);
				out.writeShort(1);
			} else {
				Room.Table t = s.room.newTable(PRIVATE, baseChip);
				t.name = name;
				t.password = password;
				out.writeInt(1);
				out.writeInt(s.room.serverId);
				out.writeInt(t.id);
			}
			c.send(out);
		});
		// the private rooms: n int, (roomId, type 1, serverId, baseChip, players short, locked short, name) × n
		h.on(HallCommand.CMD_CLIENT_LIST_PRIVATE_ROOM, (c, in) -> {
			List<Room.Table> rooms = new ArrayList<Room.Table>();
			for (Room.Table t : s.room.tables.values()) {
				if (t.level == PRIVATE) {
					rooms.add(t);
				}
			}
			DataPacket out = Sock.packet(HallCommand.SERVER_CMD_LIST_PRIVATE_ROOM);
			out.writeInt(rooms.size());
			for (Room.Table t : rooms) {
				out.writeInt(t.id);
				out.writeInt(1);
				out.writeInt(s.room.serverId);
				out.writeInt(t.baseChip);
				out.writeShort(t.players());
				out.writeShort(t.password.length() > 0 ? 1 : 0);
				out.writeString(t.name);
			}
			c.send(out);
		});
		// enter a private room (serverId short, roomId int, password) -> 1, ip, port; or 0 and why:
		// 1 no such room, 2 full, 3 wrong password
		h.on(HallCommand.CMD_CLIENT_ENTER_PRIVATE_ROOM2, (c, in) -> {
			in.readShort();
			Room.Table t = s.room.table(in.readInt());
			String password = in.readString();
			int refused = t == null || t.level != PRIVATE ? 1
					: t.players() >= 4 ? 2 : !t.password.equals(password) ? 3 : 0;
			DataPacket out = Sock.packet(HallCommand.SERVER_CMD_RES_ENTER_PRIVATE_ROOM2);
			out.writeShort(refused == 0 ? 1 : 0);
			if (refused == 0) {
				out.writeString(StubServer.HOST);
				out.writeInt(s.room.port());
			} else {
				out.writeShort(refused);
			}
			c.send(out);
		});
		// an invite goes to the friend; the inviter hears 564 type 3 if the friend is not online
		h.onFriend(HallCommand.CMD_CLIENT_INVITE_FRIEND, (c, in) -> {
			int friend = in.readInt(), mid = in.readInt(), gameType = in.readInt(), baseChip = in.readInt();
			String password = in.readString();
			int roomId = in.readInt();
			String ip = in.readString();
			int port = in.readShort();
			String userInfo = in.readString();
			int level = in.readInt();
			byte seat = in.readByte();
			Sock.Conn to = h.online.get(friend);
			DataPacket out = Sock.packet(HallCommand.CLIENT_FRIEND_MAIN_CMD);
			if (to == null) {
				out.writeShort(HallCommand.SERVER_RESPOND_FRIEND_STATE);
				out.writeInt(friend);
				out.writeInt(mid);
				out.writeByte((byte) 3);
				c.send(out);
				return;
			}
			out.writeShort(HallCommand.CMD_CLIENT_INVITE_FRIEND);
			out.writeInt(friend);
			out.writeInt(mid);
			out.writeInt(gameType);
			out.writeInt(baseChip);
			out.writeString(password);
			out.writeInt(roomId);
			out.writeString(ip);
			out.writeShort(port);
			out.writeString(userInfo);
			out.writeInt(level);
			out.writeByte(seat);
			to.send(out);
		});
		// the answer to an invite (inviter int, mid int, type byte, userInfo) goes to the inviter
		h.onFriend(HallCommand.CLIENT_RESPOND_INVITE_PLAYING, (c, in) -> {
			int inviter = in.readInt(), mid = in.readInt();
			byte type = in.readByte();
			String userInfo = in.readString();
			Sock.Conn to = h.online.get(inviter);
			if (to != null) {
				DataPacket out = Sock.packet(HallCommand.CLIENT_FRIEND_MAIN_CMD);
				out.writeShort(HallCommand.CLIENT_RESPOND_INVITE_PLAYING);
				out.writeInt(inviter);
				out.writeInt(mid);
				out.writeByte(type);
				out.writeString(userInfo);
				to.send(out);
			}
		});
	}
}

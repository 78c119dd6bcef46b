/*
 * Runs the client side of the hall server protocol: sending login, lobby, private-room and friend
 * requests, and decoding the server's replies. Each request that expects an answer first stores
 * its caller's callback in a single field for that kind of request. processDataPacket then
 * dispatches each incoming packet by command code to a reader, which must read fields in exactly
 * the order the server wrote them and hands the decoded values to the stored callback. Most
 * readers clear the callback after one delivery, so a request's callback fires at most once, and a
 * second request sent before the first reply replaces the earlier callback.
 */
package com.lanveria.bigtwopoker.net.socket.hall;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.bean.Room;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.DataPacket;
import com.lanveria.bigtwopoker.net.socket.DataPacketPool;
import com.lanveria.bigtwopoker.net.socket.SocketBase;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallCreateRoomCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallEnterPrivateRoomCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallInviteCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallJoinGameCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallListPrivateRoomCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallLoginCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallQueryOnlineFriendsCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallRequestIpCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallRequestOnlineNumCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallTrackFriendCallback;
import com.lanveria.bigtwopoker.util.GameLevelHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 大厅socket
 */
public class HallSocket extends SocketBase {

	/**
	 * One pending callback per request kind; the matching process method delivers to whatever is
	 * stored when the reply arrives, and a null field means the reply is read but dropped.
	 */
	private HallLoginCallback loginCallback;// 登陆大厅回调
	private HallRequestOnlineNumCallback requestOnlineNumCallback;

	private HallRequestIpCallback requestIpCallback;

	private HallJoinGameCallback joinGameCallback;

	private HallCreateRoomCallback createRoomCallback;

	private HallEnterPrivateRoomCallback enterPrivateRoomCallback;

	private HallListPrivateRoomCallback listPrivateRoomCallback;

	// 追踪好友回调
	private HallTrackFriendCallback trackFriendCallback;

	// 邀请好友回调
	private HallInviteCallback inviteCallback;

	private HallQueryOnlineFriendsCallback queryOnlineFriendsCallback;

	public HallSocket() {
		super();
		setReadTimeOut(0);
	}

	/**
	 * Drops every pending callback so no later reply reaches its old receiver; exitHall in
	 * HallSocketEventImpl calls this before closing the socket.
	 */
	public void removeAllCallbacks() {
		listPrivateRoomCallback = null;
		requestIpCallback = null;
		createRoomCallback = null;
		enterPrivateRoomCallback = null;
		joinGameCallback = null;
		loginCallback = null;
		requestOnlineNumCallback = null;
		trackFriendCallback = null;
		queryOnlineFriendsCallback = null;
		inviteCallback = null;
	}

	/**
	 * Lets a caller stop waiting for a track result; a later track or friend-state reply is then
	 * decoded but goes nowhere.
	 */
	public void removeTrackCallback() {
		trackFriendCallback = null;
	}

	/**
	 * The invite callback is never cleared by an invite reply, so this method or
	 * removeAllCallbacks is the only way to stop it receiving further replies.
	 */
	public void removeInviteCallback() {
		inviteCallback = null;
	}

	@Override
	protected void processDataPacket(DataPacket packet) {

		// Command codes are HallCommand names here but logged in hex. Requests 785 and 1540 are
		// answered under the same code they were sent with.
		int cmd = packet.cmd();
		Log.d(this,"收到大厅命令:"+Integer.toHexString(cmd));
		// Unknown codes are only logged, so a new server command is silently ignored until a case
		// is added here.
		switch (cmd) {
		case HallCommand.SERVER_CMD_LOGINSUCCESS:
			processLoginSuccess(packet);
			break;
		case HallCommand.SERVER_CLIENT_USERCOUNTARRAY:
			processReceiveOnlineNums(packet);
			break;
		case HallCommand.CMD_CLIENT_REQUIRE_IP_PORT:
			processRecieveIp(packet);
			break;
		case HallCommand.SERVER_CMD_RES_JOIN_GAME2:
			processJoinGameSuccess(packet);
			break;
		case HallCommand.SERVER_CMD_JOIN_GAME_FAILED:
			processJoinGameFail(packet);
			break;
		case HallCommand.SERVER_CMD_RES_CREATE_ROOM:
			processCreateRoom(packet);
			break;
		case HallCommand.SERVER_CMD_RES_ENTER_PRIVATE_ROOM2:
			processEnterPrivateRoom(packet);
			break;
		case HallCommand.SERVER_CMD_LIST_PRIVATE_ROOM:
			processListPrivateRoom(packet);
			break;
		case HallCommand.SERVER_CMD_SYNC:
			processSync();
			break;
		// Both friend main commands share one reader because the real message type is a
		// sub-command inside the packet body.
		case HallCommand.CLIENT_FRIEND_MAIN_CMD:
		case HallCommand.SERVER_FRIEND_MAIN_CMD:
			processFriendCMDs(packet);
			break;
		default:
			Log.i("大厅命令未处理:"+Integer.toHexString(cmd));
			break;
		}

	}

	private void processFriendCMDs(DataPacket packet) {
		// Only this method calls readBegin for friend packets; each sub-handler continues reading
		// after the sub-command short, so it must be reached only through here.
		packet.readBegin();
		int subCMD = packet.readShort();
		Log.d("HallSocket","好友系统子命令:"+Integer.toHexString(subCMD));
		switch (subCMD) {
		// 追踪好友状态游戏中
		case HallCommand.SERVER_RESPOND_CLIENT_TRACK:
			processTrackFriend(packet);
			break;
		case HallCommand.CMD_CLIENT_INVITE_FRIEND:
			processInvite(packet);
			break;
		case HallCommand.SERVER_RESPOND_FRIEND_STATE:
			processFriendState(packet);
			break;
		case HallCommand.SERVER_RESPOND_FRIEND_ONLINE:
			processOnlineFriends(packet);
			break;
		case HallCommand.CLIENT_RESPOND_INVITE_PLAYING:
			processInviteUserResponse(packet);
			break;
		default:
			break;
		}

	}

	/**
	 * 返回邀请好友结果
	 * 
	 * @param packet
	 */
	private void processInviteUserResponse(DataPacket packet) {
		// The leading int is skipped; only the friend id, the reply type byte and the user info
		// string are used.
		packet.readInt();
		int friendId = packet.readInt();
		int type = packet.readByte();
		String userInfo = packet.readString();
		// inviteCallback is deliberately kept after delivery, so one invite can receive several
		// replies, including friend-state replies from processFriendState.
		if (inviteCallback != null) {
			inviteCallback.onInviteServerResponse(friendId, type, userInfo);
		}
	}

	/**
	 * 处理邀请好友
	 * 
	 * @param packet
	 */
	private void processInvite(DataPacket packet) {
		Log.d("Hallsocket","processInvite");
		// Fields are read in the same order sendInviteFriend writes them: friend id, sender's own
		// mid, game type, base chip, password, room id, IP, port as a short, user info, level,
		// seat byte. The second int is therefore the inviter, and every reply below is addressed
		// to it.
		int friendId = packet.readInt();
		int myId = packet.readInt();
		int gameType = packet.readInt();
		int baseChip = packet.readInt();
		String passWord = packet.readString();
		int roomId = packet.readInt();
		String roomIp = packet.readString();
		int roomPort = packet.readShort();
		String userInfo = packet.readString();
		int level = packet.readInt();
		int serverSeatId = packet.readByte();

		Log.d("Hallsocket","friendId:" + friendId + ",myId:" + myId + ",gameType:" + gameType + ",baseChip:" + baseChip
				+ ",roomId:" + roomId + ",roomIp:" + roomIp + ",roomPort:" + roomPort
				+ ",userInfo:" + userInfo + ",serverSeatId:" + serverSeatId + ",level:" + level);

		// Checks run in order and the first match wins. A gameType other than 1 is refused with
		// type 2; an open room screen refuses with type 5; a level other than 0 or 1 that has no
		// Game is refused with type 2. For example, gameType 1, no room open and level 0 reaches
		// HallInviteHandler even if game is null. The password is read but not passed on.
		Game game = GameLevelHelper.getGameByLevel(level);
		if (gameType != 1) {
			sendResponseInvite(myId, 2, Me.getInstance().getUserInfo());
		} else if (App.getRoomActivity() != null) {
			sendResponseInvite(myId, 5, Me.getInstance().getUserInfo());
		} else if ((level != 0 && level != 1) && game == null) {
			sendResponseInvite(myId, 2, Me.getInstance().getUserInfo());
		} else {
			HallInviteHandler.handleInvite(myId, gameType, baseChip, roomId, roomIp, roomPort, userInfo, level,
					serverSeatId);
		}

	}

	/**
	 * 好友在线状态
	 * 
	 * @param packet
	 */
	private void processOnlineFriends(DataPacket packet) {
		// Skips a leading int, then reads a short count followed by that many (user id, level) int
		// pairs.
		packet.readInt();
		int substUserIdLen = packet.readShort();
		List<Object[]> list = new ArrayList<Object[]>(substUserIdLen);
		for (int i = 0; i < substUserIdLen; i++) {
			int uId = packet.readInt();
			int level = packet.readInt();
			// Each entry is a two-element array of boxed Integers: index 0 is the user id, index 1
			// is the level.
			list.add(new Object[] { uId, level });
		}
		if (queryOnlineFriendsCallback != null) {
			queryOnlineFriendsCallback.onOnlineFriendsResponse(list);
		}
		// Cleared even when no callback was set, so a reply arriving after a newer query would
		// consume that newer callback.
		queryOnlineFriendsCallback = null;
	}

	/**
	 * 处理好友状态
	 * 
	 * @param packet
	 */
	private void processFriendState(DataPacket packet) {
		int friendId = packet.readInt();
		int userId = packet.readInt();
		int type = packet.readByte();

		StringBuilder sb = new StringBuilder("processFriendState:");
		sb.append("friendId:").append(friendId).append(",userId:").append(userId).append(",type:").append(type);
		Log.d("processFriendState", sb.toString());

		// A friend-state reply ends a pending track (one-shot) and is also forwarded to the invite
		// callback with null user info, which stays registered.
		if (trackFriendCallback != null) {
			trackFriendCallback.onTrackServerResponse(friendId, type);
			trackFriendCallback = null;
		}
		if (inviteCallback != null) {
			inviteCallback.onInviteServerResponse(friendId, type, null);
		}
	}

	private void processTrackFriend(DataPacket packet) {
		int friendId = packet.readInt();
		int userId = packet.readInt();
		int roomId = packet.readInt();
		// Wire order differs from the callback's parameter order: port is a short and comes before
		// the IP string, level is a short, and gameType is a single byte.
		int port = packet.readShort();
		String ip = packet.readString();
		int level = packet.readShort();
		int gameType = packet.readByte();

		StringBuilder sb = new StringBuilder();
		sb.append("processTrackFriend:").append("friendId:").append(friendId).append(",userId:").append(userId)
				.append(",port:").append(port).append(",ip:").append(ip).append(",level:").append(level)
				.append(",gameType:").append(gameType);

		Log.d("Hallsocket",sb.toString());

		if (trackFriendCallback != null) {
			trackFriendCallback.onTrackClientResponse(friendId, roomId, ip, port, gameType, level);
		}

		// Cleared unconditionally, so only one track reply is delivered per sendTrackFriend call.
		trackFriendCallback = null;
	}

	private void processSync() {
		Log.d(getClass().getSimpleName(),"收到大厅心跳包");
		// Answers each server heartbeat with an empty client sync command; if this reply stops,
		// the server may treat the connection as dead.
		sendEmptyCmd(HallCommand.CLIENT_CMD_SYNC);
	}

	private void processLoginSuccess(DataPacket packet) {
		packet.readBegin();
		int version = packet.readInt();
		// Body layout: version int, chip-site count, that many chip-site ints, friend count, then
		// (friendId, roomId) int pairs.
		int chipSite = packet.readInt();// 有几个金币场
		int chipLen = chipSite;
		int[] chipSites = new int[chipLen];
		for (int i = 0; i < chipLen; i++) {
			int ii = packet.readInt();
			chipSites[i] = ii;
		}
		int friendLen = packet.readInt();
		// Friend pairs are flattened: index 2i holds the friend id and 2i+1 the room id, so 3
		// friends give an array of length 6. A negative count would throw when the array is
		// allocated.
		int[] friendInfos = new int[friendLen * 2];
		for (int i = 0; i < friendLen; i++) {
			int friendId = packet.readInt();
			int roomId = packet.readInt();
			friendInfos[i * 2] = friendId;
			friendInfos[i * 2 + 1] = roomId;
		}
		if (loginCallback != null) {
			loginCallback.loginSuccess(version, chipSites, friendInfos);
			loginCallback = null;
		}
	}

	private void processReceiveOnlineNums(DataPacket packet) {
		packet.readBegin();
		int len = packet.readShort();
		// Same flattening as login: len pairs of shorts become 2·len ints, e.g. len 2 gives [a0,
		// b0, a1, b1].
		int[] nums = new int[len * 2];
		for (int i = 0; i < len; i++) {
			nums[i * 2] = packet.readShort();
			nums[i * 2 + 1] = packet.readShort();
		}
		if (requestOnlineNumCallback != null) {
			requestOnlineNumCallback.onReceiveOnlineNums(nums);
			requestOnlineNumCallback = null;
		}
		// Passed to the shared handler every time, even when no request callback was waiting, so
		// server-pushed counts still update it.
		HallOnlineNumsHandler.onReceiveOnlineNums(nums);
	}

	private void processRecieveIp(DataPacket packet) {
		packet.readBegin();
		String ip = packet.readString();
		// The reply carries the port as an int, although sendRequestIp sends the server id as a
		// short.
		int port = packet.readInt();
		if (requestIpCallback != null) {
			requestIpCallback.receiveIp(ip, port);
			requestIpCallback = null;
		}
	}

	private void processJoinGameSuccess(DataPacket packet) {
		packet.readBegin();
		int roomId = packet.readInt();
		// The server id arrives as a short and is passed to the callback unwidened.
		short serverId = packet.readShort();
		String ip = packet.readString();
		int port = packet.readInt();
		if (joinGameCallback != null) {
			joinGameCallback.joinGameSuccess(roomId, serverId, ip, port);
			joinGameCallback = null;
		}
	}

	private void processJoinGameFail(DataPacket packet) {
		packet.readBegin();
		int num = packet.readShort();
		int type = packet.readShort();
		int vip = packet.readInt();
		// Unlike the success path, a failure leaves joinGameCallback set, so a later join reply
		// without a new sendJoinGame still reaches it.
		if (joinGameCallback != null) {
			joinGameCallback.joinGameFail(num, type, vip);
		}
	}

	private void processCreateRoom(DataPacket packet) {
		packet.readBegin();
		// Status 1 is followed by two ints (server id and chip site); any other status is followed
		// by a single short error number.
		int status = packet.readInt();// 1成功
		if (status == 1) {
			int serverId = packet.readInt();
			int chipSite = packet.readInt();
			if (createRoomCallback != null) {
				createRoomCallback.createRoomSuccess(serverId, chipSite);
				createRoomCallback = null;
			}
		} else {
			short num = packet.readShort();
			if (createRoomCallback != null) {
				createRoomCallback.createRoomFail(num);
				createRoomCallback = null;
			}
		}
	}

	private void processEnterPrivateRoom(DataPacket packet) {
		packet.readBegin();
		// Flag 1 means the body continues with IP and int port; any other value means it continues
		// with a short error code.
		int flag = packet.readShort();
		if (flag == 1) {
			String ip = packet.readString();
			int port = packet.readInt();
			if (enterPrivateRoomCallback != null) {
				enterPrivateRoomCallback.enterPrivateRoomSuccess(ip, port);
				enterPrivateRoomCallback = null;
			}
		} else {
			short errorCode = packet.readShort();
			if (enterPrivateRoomCallback != null) {
				enterPrivateRoomCallback.enterPrivateRoomFail(errorCode);
				enterPrivateRoomCallback = null;
			}
		}
	}

	private void processListPrivateRoom(DataPacket packet) {
		packet.readBegin();
		int len = packet.readInt();
		List<Room> list = new ArrayList<Room>(len);
		for (int i = 0; i < len; i++) {
			int chipSite = packet.readInt();
			int serverType = packet.readInt();
			int serverId = packet.readInt();
			int dtChouMa = packet.readInt();
			int btValue = packet.readShort();
			int showFlag = packet.readShort();
			String desc = packet.readString();
			Room room = new Room();
			// Wire fields are renamed on the Room: chip site becomes roomId, server type becomes
			// roomType, the short count becomes userCount and the short show flag becomes
			// hasPassWord.
			room.roomId = chipSite;
			room.roomType = serverType;
			room.serverId = serverId;
			room.baseChip = dtChouMa;
			room.userCount = btValue;
			room.hasPassWord = showFlag;
			room.roomName = desc;
			list.add(room);
		}
		if (listPrivateRoomCallback != null) {
			listPrivateRoomCallback.listPrivateRoom(list);
			listPrivateRoomCallback = null;
		}
	}

	/**
	 * 登陆
	 */
	public void sendLogin(int mid, int buddyInfoFlag, HallLoginCallback loginCallback) {
		// The callback is stored before the packet is sent so a login reply processed as soon as
		// it arrives finds it in place.
		this.loginCallback = loginCallback;
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(HallCommand.CMD_CLIENT_LOGIN2);
		packet.writeInt(mid);
		// Both shorts are truncated casts: a flag of 70000 would be sent as 4464.
		packet.writeShort((short) buddyInfoFlag);
		packet.writeShort((short) Config.SERVER_API);
		// The fixed value 154 is what the log below labels version_code.
		packet.writeInt(154);
		packet.writeEnd();
		send(packet);
		Log.d(getClass().getSimpleName(),"sendLogin。userId:" + mid + ",status:" + buddyInfoFlag
				+ ",server_api:" + Config.SERVER_API + ",version_code:154");
	}

	/**
	 * 请求在线人数
	 */
	public void sendRequestOnlineNums(List<Integer> list, HallRequestOnlineNumCallback requestOnlineNumCallback) {
		Log.d("","HallSocket.sendRequestOnlineNums");
		// Logging list.toString() means a null list throws here, before any state changes.
		Log.d("",list.toString());
		this.requestOnlineNumCallback = requestOnlineNumCallback;
		DataPacket packet = DataPacketPool.get();
		// Sent under the same command code the reply is dispatched on in processDataPacket.
		packet.writeBegin(HallCommand.SERVER_CLIENT_USERCOUNTARRAY);
		// The count and each level are cast to short, so list size and level values beyond 16 bits
		// are truncated.
		packet.writeShort((short) list.size());
		for (int level : list) {
			packet.writeShort((short) level);
		}
		packet.writeEnd();
		send(packet);
	}

	/** 发送大厅注销 */
	public void sendLogout() {
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(HallCommand.CMD_CLIENT_LOGOUT);
		packet.writeEnd();
		send(packet);
	}

	/** 发送进入房间命令 */
	public void sendEnterRoom(int mid, int id, int level) {
		Log.d(this,"HallSocket.sendEnterRoom:" + mid + "," + id + "," + level);
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(HallCommand.CMD_CLIENT_ENTER_ROOM);
		packet.writeInt(mid);
		packet.writeInt(id);
		packet.writeShort(level);
		packet.writeEnd();
		send(packet);
	}

	/** 发送离开房间命令 */
	public void sendLeaveRoom(int mid) {
		Log.d("HllSocket","sendLeaveRoom:" + mid);
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(HallCommand.CMD_CLIENT_LEAVE_ROOM);
		packet.writeInt(mid);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 请求Ip和端口
	 */
	public void sendRequestIp(int serverId, HallRequestIpCallback requestIpCallback) {
		Log.d(this,"HallSocket.sendRequestIp:" + serverId);
		this.requestIpCallback = requestIpCallback;
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(HallCommand.CMD_CLIENT_REQUIRE_IP_PORT);
		// Sent under the same code as the IP reply, which processRecieveIp decodes.
		packet.writeShort(serverId);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 加入游戏
	 */
	public void sendJoinGame(int level, int chip, int coin, HallJoinGameCallback joinGameCallback) {
		// This callback also receives joinGameFail results and is only cleared by a success reply
		// or removeAllCallbacks.
		this.joinGameCallback = joinGameCallback;
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(HallCommand.CMD_CLIENT_JOIN_GAME2);
		packet.writeShort(level);
		packet.writeInt(chip);
		packet.writeInt(coin);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 创建房间
	 */
	public void sendCreateRoom(int roomType, int dtSmallCm, String desc, String password,
			HallCreateRoomCallback createRoomCallback) {
		Log.d(this,"HallSocket.sendCreateRoom:" + roomType + "," + dtSmallCm + "," + desc);
		this.createRoomCallback = createRoomCallback;
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(HallCommand.CMD_CLIENT_CREATE_ROOM);
		packet.writeInt(roomType);
		packet.writeInt(dtSmallCm);
		packet.writeString(desc);// 房间描述
		// Description is written before password; the server reads them in that order.
		packet.writeString(password);// 房间密码
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 进入私有房间
	 */
	public void sendEnterPrivateRoom(int freeSeatServer, int specialId, String password,
			HallEnterPrivateRoomCallback enterPrivateRoomCallback) {
		this.enterPrivateRoomCallback = enterPrivateRoomCallback;
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(HallCommand.CMD_CLIENT_ENTER_PRIVATE_ROOM2);
		packet.writeShort(freeSeatServer);// 房间所在服务器ID
		packet.writeInt(specialId);// 房间id
		packet.writeString(password);// 房间密码
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 获取私人房间列表
	 */
	public void sendListPrivateRoom(HallListPrivateRoomCallback listPrivateRoom) {
		Log.d("","HallSocket.sendListPrivateRoom");
		this.listPrivateRoomCallback = listPrivateRoom;
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(HallCommand.CMD_CLIENT_LIST_PRIVATE_ROOM);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 发送邀请好友
	 */
	public void sendInviteFriend(int friendId, int gameType, int baseChip, String passWord, int roomId, String roomIp,
			int roomPort, String myUserInfo, int level, int serverSeatId, HallInviteCallback inviteCallback) {
		Log.d("HallSocket","sendInviteFriend");
		Log.d("HallSocket","friendId:" + friendId + ",gameType:" + gameType + ",baseChip:" + baseChip
				+ ",roomId:" + roomId + ",roomIp:" + roomIp + ",roomPort:" + roomPort + ",userInfo:"
				+ myUserInfo + ",serverSeatId:" + serverSeatId + ",level:" + level);
		this.inviteCallback = inviteCallback;
		DataPacket packet = DataPacketPool.get();
		// Friend requests use a main command followed by a short sub-command; processFriendCMDs
		// reads incoming friend packets the same way.
		packet.writeBegin(HallCommand.CLIENT_FRIEND_MAIN_CMD);
		packet.writeShort(HallCommand.CMD_CLIENT_INVITE_FRIEND);
		packet.writeInt(friendId);// 好友id
		packet.writeInt(Me.getInstance().mid);// 自身id
		packet.writeInt(gameType);
		packet.writeInt(baseChip);
		packet.writeString(passWord);
		packet.writeInt(roomId);
		packet.writeString(roomIp);
		packet.writeShort(roomPort);
		packet.writeString(myUserInfo);
		packet.writeInt(level);
		// The seat id is cast to a byte, so only its low 8 bits are sent; processInvite reads it
		// back with readByte.
		packet.writeByte((byte) serverSeatId);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 回复邀请好友
	 * 
	 * @param refuseType
	 *            拒绝类型
	 */
	public void sendResponseInvite(int friendId, int refuseType, String myUserInfo) {
		// Sends reply types such as the 2 and 5 chosen by processInvite; no callback is stored
		// because no answer is expected.
		StringBuilder sb = new StringBuilder("sendResponseInvite:");
		sb.append("friendId:").append(friendId).append(",refuseType:").append(refuseType);
		Log.d("HallSocket",sb.toString());
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(HallCommand.CLIENT_FRIEND_MAIN_CMD);
		packet.writeShort(HallCommand.CLIENT_RESPOND_INVITE_PLAYING);
		packet.writeInt(friendId);
		packet.writeInt(Me.getInstance().mid);
		packet.writeByte((byte) refuseType);
		packet.writeString(myUserInfo);
		packet.writeEnd();
		send(packet);
	}

	/**
	 * 追踪好友
	 */
	public void sendTrackFriend(int friendId, HallTrackFriendCallback trackCallback) {
		Log.d("HallSocket","sendTrackFriend");
		// Replaces any earlier pending track; the answer comes back through processTrackFriend or
		// processFriendState.
		this.trackFriendCallback = trackCallback;
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(HallCommand.CLIENT_FRIEND_MAIN_CMD);
		packet.writeShort(HallCommand.CLIENT_TRACK_FRIEND_PLAYING);
		packet.writeInt(friendId);// 好友id
		packet.writeInt(Me.getInstance().mid);// 自身id
		packet.writeEnd();
		send(packet);
	}

	public void sendQueryOnlineFriends(List<Integer> friendIds, HallQueryOnlineFriendsCallback callback) {
		Log.d("HallSocket","sendQueryOnlineFriends");
		// The answer is decoded by processOnlineFriends, which clears this callback.
		this.queryOnlineFriendsCallback = callback;
		DataPacket packet = DataPacketPool.get();
		packet.writeBegin(HallCommand.CLIENT_FRIEND_MAIN_CMD);
		packet.writeShort(HallCommand.CLIENT_CHECK_FRIENDS_ONLINE);
		packet.writeInt(Me.getInstance().mid);// 自身id
		// Written with the same count-then-ids layout that processOnlineFriends mirrors with (id,
		// level) pairs.
		packet.writeShort(friendIds.size());// 数量
		for (int friendId : friendIds) {
			packet.writeInt(friendId);// 好友id
		}
		packet.writeEnd();
		send(packet);
	}

}

/*
 * Acts as the client side of the room server connection. processDataPacket reads the command id of
 * each incoming packet and hands it to a private parser, which reads the body fields in exactly
 * the order the server writes them. The parser then forwards the values to the shared
 * RoomSocketCallback cb, or to the one-shot login or echo listener. Several parsers also update
 * the seat offset in ConfigUtil, or user VIP fields, before any listener is checked, so those
 * effects happen even with no listener set. The public send methods take a DataPacket from
 * DataPacketPool, then call writeBegin with a command id, write the fields and call writeEnd
 * before send.
 */
package com.lanveria.bigtwopoker.net.socket.room;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.ExChangeCardInfo;
import com.lanveria.bigtwopoker.bean.GameOverUserInfo;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.DataPacket;
import com.lanveria.bigtwopoker.net.socket.DataPacketPool;
import com.lanveria.bigtwopoker.net.socket.SocketBase;
import com.lanveria.bigtwopoker.net.socket.room.callback.RoomEchoCallback;
import com.lanveria.bigtwopoker.net.socket.room.callback.RoomLoginCallback;
import com.lanveria.bigtwopoker.net.socket.room.callback.RoomLogoutCallback;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.Prefs;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间服务器逻辑
 * 
 */
public class RoomSocket extends SocketBase {
	private static final String TAG = "RoomSocket";
	/**
	 * Main listener for almost every server event; each handler checks it for null, so a null
	 * value turns the event into a parse-only no-op.
	 */
	private RoomSocketCallback cb;
	/**
	 * Set by sendEcho and never cleared by processEcho, so every echo reply goes to the most
	 * recently registered listener.
	 */
	private RoomEchoCallback echoCallback;
	/**
	 * One-shot listener set by sendLogin; the login success and failure handlers clear it after
	 * their first call, so later login replies are dropped until sendLogin is called again.
	 */
	private RoomLoginCallback loginCallback;
	private RoomLogoutCallback logoutCallback;

	public RoomSocket(RoomSocketCallback cb) {
		this.cb = cb;
		// The offline-times preference becomes the read timeout after scaling by 1000. Values
		// below 5 are replaced by 20, so a stored 3 gives setReadTimeOut(20000), while a stored 30
		// gives setReadTimeOut(30000).
		int times = Prefs.getOffLineTimes();
		if(times < 5){
    		times = 20;
    	}
		setReadTimeOut(times*1000);
	}

	public void setRoomSocketCallback(RoomSocketCallback cb) {
		this.cb = cb;
	}
	
	public RoomSocketCallback getRoomSocketCallback() {
		return cb;
	}
	
	/**
	 * After this call, incoming packets are still parsed. Side effects that don't depend on
	 * listeners, such as setPositionOffset and processOtherUserVip's user updates, still run.
	 */
	public void removeAllCallbacks(){
		loginCallback = null;
		logoutCallback = null;
		cb = null;
		echoCallback = null;
	}

	@Override
	protected void processDataPacket(DataPacket dp) {
		int cmd = dp.cmd();
		Log.d(TAG, "收到房间命令：" + Integer.toHexString(cmd));
		switch (cmd) {
		case RoomCommand.CLIENT_COMMAND_USER_CHAT:
			processUserChat(dp);
			break;
		case RoomCommand.CLIENT_COMMAND_SEND_FACE:
			processUserSendFace(dp);
			break;
		case RoomCommand.SERVER_COMMAND_LOGIN_ERR:
			processLoginFail(dp);
			break;
		case RoomCommand.SERVER_COMMAND_OTHER_ERR:
			processOtherCmdErr(dp);
			break;
		case RoomCommand.SERVER_COMMAND_LOGIN_SUCCESS:
			processLoginSuccess(dp);
			break;
		case RoomCommand.SERVER_COMMAND_LOGOUT_SUCCESS:
			processLogoutSuccess(dp);
			break;
		case RoomCommand.SERVER_COMMAND_RECONNECT_SUCCESS:
			processReconnect(dp);
			break;
		case RoomCommand.SERVER_BROADCAST_USER_LOGIN:
			processUserLogin(dp);
			break;
		case RoomCommand.SERVER_BROADCAST_USER_LOGOUT:
			processUserLogout(dp);
			break;
		case RoomCommand.CLIENT_COMMAND_SIGNUP:
			processMatchSignup(dp);
			break;
		case RoomCommand.SERVER_COMMAND_NOTIFY_USERCOUNT:
			processMatchUserCount(dp);
			break;
		case RoomCommand.SERVER_COMMAND_NOTIFY_MATCHSTART:
			processMatchStart(dp);
			break;
		case RoomCommand.SERVER_COMMAND_NOTIFY_UPDATEUSERINFO:
			processNotifyUpdatedUserInfo(dp);
			break;
		case RoomCommand.SERVER_COMMAND_NOTIFY_USER_STATUS:
			processNotifyUserStatus(dp);
			break;
		case RoomCommand.SERVER_COMMAND_START_NEW_MATCH:
			processNewMatch(dp);
			break;
		case RoomCommand.SERVER_COMMAND_START_MATCH_GAME:
			processMatchStartGame(dp);
			break;
		case RoomCommand.SERVER_COMMAND_TABLE_GAME_OVER:
			processMatchGameOver(dp);
			break;
		case RoomCommand.SERVER_COMMAND_USER_RECONNECT_TABLE:
			processMatchReconnect(dp);
			break;
		case RoomCommand.SERVER_COMMAND_LOGOUT_MATCH:
			processLogoutMatch(dp);
			break;
		case RoomCommand.SERVER_COMMAND_TABLE_COUNT:
			processTableCount(dp);
			break;
		case RoomCommand.CMD_ECHO:
			processEcho();
			break;
		case RoomCommand.SERVER_ADDICATION_GOLD_STATUS:
			processAddicationGold(dp);
			break;
		case RoomCommand.SERVER_CLIENT_COMMAND_EXCHANG_CARD:
			processOtherUserCard(dp);
			break;
		case RoomCommand.SERVER_COMMAND_DEAL_CARD:
			processDealCards(dp);
			break;
		case RoomCommand.SERVER_COMMAND_OUT_CARD_ERROR:
			processOutCardErr(dp);
			break;
		case RoomCommand.SERVER_COMMAND_KICK_OUT:
			processKickOut(dp);
			break;
		case RoomCommand.SEND_SERVER_RETIRE:
			processServerRetire();
			break;
		case RoomCommand.SERVER_COMMAND_BROADCAST_INFO_MATCH:
			processBroadMatch(dp);
			break;
		case RoomCommand.MATCH_SERVER_TABLE_COMPLETE_ROUND:
			processCompleteRound();
			break;
		case RoomCommand.SERVER_BROADCAST_USER_READY:
			processUserReady(dp);
			break;
		case RoomCommand.SERVER_BROADCAST_START_GAME:
			processStartGame(dp);
			break;
		case RoomCommand.SERVER_BROADCAST_START_PLAY:
			processStartPlay(dp);
			break;
		case RoomCommand.SERVER_BROADCAST_OUT_CARD:
			processUserOutCards(dp);
			break;
		case RoomCommand.SERVER_BROADCAST_USER_PASS:
			processUserPass(dp);
			break;
		case RoomCommand.SERVER_BROADCAST_USER_AI:
			processUserAI(dp);
			break;
		case RoomCommand.SERVER_BROADCAST_GAME_OVER:
			processGameOver(dp);
			break;
		case RoomCommand.SERVER_BROADCAST_TASK_GAME:
			processTaskGame(dp);
			break;
		case RoomCommand.SERVER_BROADCAST_TASK_OVER:
			processTaskOver(dp);
			break;
		case RoomCommand.SERVER_BROADCAST_ZD_TASK_GAME:
			processZDTaskStart(dp);
			break;
		case RoomCommand.SERVER_BROADCAST_ZD_TASK_OVER:
			processZDTaskOver(dp);
			break;
		case RoomCommand.SERVER_COMMAND_FOUR_ROUNDS_GAME_OVER:
			processFourRoundsGameOver(dp);
			break;
		case RoomCommand.SERVER_COMMAND_VIPINFO:
			processVipInfo(dp);
			break;
		case RoomCommand.SERVER_COMMAND_VIPKICKUSER:
			processVipKickUser(dp);
			break;
		case RoomCommand.SERVER_COMMAND_VIPKICKRESULT:
			processVipKickResult(dp);
			break;
		case RoomCommand.SERVER_COMMAND_TABLE_VIPUSER_INFO:
			processOtherUserVip(dp);
			break;
		case RoomCommand.SERVER_COMMAND_FOUR_ROUNDS_DATA:
			processFourRoundsData(dp);
			break;
		case RoomCommand.SERVER_BROADCAST_EXCHANG_CARD_TIME:
			processExchCardTime(dp);
			break;
		case RoomCommand.SERVER_BROADCAST_TABLE_USER_CARD:
			processTableUserCard(dp);
			break;
		case RoomCommand.SERVER_SEND_USERTIME:
			processCurrentPlayTime(dp);
			break;
		default:
			Log.d(this, "命令未处理：" + Integer.toHexString(cmd));
			break;
		}
	}

	private void processServerRetire() {
		Log.d(TAG, "processServerRetire");
		if (cb != null) {
			cb.serverRetire();
		}
	}

	/**
	 * Reads count entries of (int userId, int vipLevel, byte isVip) and writes them straight onto
	 * the matching User from the room activity's user manager, without going through cb. The
	 * fields of an unknown user are still read, so the following entries stay aligned.
	 */
	private void processOtherUserVip(DataPacket dp) {
		dp.readBegin();
		int count = dp.readInt();
		for (int i = 0; i < count; i++) {
			int userId = dp.readInt();
			int vipLevel = dp.readInt();
			int isVip = dp.readByte();
			User user = App.getRoomActivity().getUserManager()
					.getUserByUserId(userId);
			if (user != null) {
				user.isVip = isVip;
				user.vipLevel = vipLevel;
			}
			Log.d(this, "RoomSocket.processOtherUserVip,VipInfo userId:"
					+ userId + "  isVip:" + isVip +" vipLevel:"+vipLevel);
		}
	}

	/**
	 * Body layout is int kicker id, int kicked id, short result, int kicked user's VIP level; the
	 * callback takes them in the same order.
	 */
	private void processVipKickResult(DataPacket dp) {
		dp.readBegin();
		int kickUserID = dp.readInt();
		int userID = dp.readInt();
		short ret = dp.readShort();
		int kickedUserVLevel = dp.readInt();
		Log.d(TAG, "踢人:userId:" + kickUserID + "被踢id:" + userID + "  result:" + ret
				+ "kickedUserVLevel" + kickedUserVLevel);
		if (cb != null) {
			cb.VipKickResult(kickUserID, userID, ret, kickedUserVLevel);
		}
	}

	private void processVipKickUser(DataPacket dp) {
		dp.readBegin();
		int beKickedID = dp.readInt();
		int vipKickUserID = dp.readInt();
		int vipKickUserLevel = dp.readInt();
		Log.d(TAG, "被踢玩家Id:" + beKickedID + "vip踢人玩家Id：" + vipKickUserID
				+ "vip踢人玩家等级:" + vipKickUserLevel);
		if (cb != null) {
			cb.vipKickUser(beKickedID, vipKickUserID, vipKickUserLevel);
		}
	}

	/**
	 * The VIP info string is forwarded only when the packet's mid equals the local user's mid;
	 * packets for other users are read and ignored.
	 */
	private void processVipInfo(DataPacket dp) {
		dp.readBegin();
		int mid = dp.readInt();
		String vipinfo = dp.readString();
		if (mid == Me.getInstance().mid) {
			if (cb != null) {
				Log.d(this, "vipInfo" + vipinfo);
				cb.ReLoadVipInfo(vipinfo);
			}
		}
	}

	/**
	 * The entry count is a single byte, so a negative value gives an empty list. Each entry is
	 * stored as Object[]{mid, score, loseflag} of boxed Integers, and the listener must cast by
	 * index.
	 */
	private void processNotifyUpdatedUserInfo(DataPacket dp) {
		Log.d(TAG, "processNotifyUpdatedUserInfo");
		List<Object[]> list = new ArrayList<Object[]>();
		dp.readBegin();
		int count = dp.readByte();
		for (int i = 0; i < count; i++) {
			int mid = dp.readInt();
			int score = dp.readInt();
			int loseflag = dp.readByte();
			Object[] obj = { mid, score, loseflag };
			list.add(obj);
		}
		if (cb != null) {
			cb.matchUpdatedUserInfo(list);
		}
	}

	/**
	 * Restores the state of a match table after reconnecting. The layout is the local user's
	 * fields, then playercount player records, then the out time, a counted run of card bytes, the
	 * current seat and the finish time. Field widths vary (short seat, byte gameset, short card
	 * count), so the reads must match the server exactly.
	 */
	private void processMatchReconnect(DataPacket dp) {
		Log.d(TAG, "processMatchReconnect");
		List<Object[]> list = new ArrayList<Object[]>();
		dp.readBegin();
		int gametype = dp.readByte();
		int mymid = dp.readInt();
		int myseatno = dp.readShort();
		String myuserinfo = dp.readString();
		int mymoney = dp.readInt();
		int myscore = dp.readInt();
		int baseScore = dp.readInt();
		int baseChip = dp.readInt();
		int rank = dp.readInt();
		int lose = dp.readByte();
		int playercount = dp.readInt();
		for (int i = 0; i < playercount; i++) {
			int mid = dp.readInt();
			int seatno = dp.readShort();
			int gameset = dp.readByte();
			int cardcount = dp.readShort();
			String userinfo = dp.readString();
			int money = dp.readInt();
			int score = dp.readInt();
			// Index order for listeners is mid, seatno, gameset, cardcount, userinfo, money,
			// score, which matches the wire order.
			Object obj[] = { mid, seatno, gameset, cardcount, userinfo, money,
					score };
			list.add(obj);
		}
		int outtime = dp.readInt();
		int count = dp.readInt();
		// Cards are gathered through a byte stream because only count is known, so they don't need
		// separate length handling; toByteArray gives an array of exactly count bytes.
		ByteArrayOutputStream cardStream = new ByteArrayOutputStream();
		for (int i = 0; i < count; i++) {
			byte card = dp.readByte();
			cardStream.write(card);
		}
		byte[] cards = cardStream.toByteArray();
		int curSeatNo = dp.readInt();
		int finishtime = dp.readInt();
		if (cb != null) {
			cb.matchReconnect(gametype, mymid, myseatno, myuserinfo, mymoney,
					myscore, baseScore, baseChip, rank, lose, list, outtime,
					cards, curSeatNo, finishtime);
		}
	}

	private void processNotifyUserStatus(DataPacket dp) {
		Log.d(TAG, "processNotifyUserStatus");
		dp.readBegin();
		int opeType = dp.readByte();
		int rank = dp.readByte();
		int mymoney = dp.readInt();
		String recordTime = dp.readString();
		if (cb != null) {
			cb.matchNotifyUserStatus(opeType, rank, mymoney, recordTime);
		}
	}

	private void processLogoutMatch(DataPacket dp) {
		dp.readBegin();
		int ret = dp.readByte();
		if (cb != null) {
			cb.matchLogoutMatch(ret);
		}
	}

	private void processTableCount(DataPacket dp) {
		Log.d(TAG, "processTableCount");
		dp.readBegin();
		int count = dp.readInt();
		if (cb != null) {
			cb.matchTableCount(count);
		}
	}

	/**
	 * Each player record is mid, score, allscore, a short card count with that many card bytes,
	 * and a flag byte. The nobigid int follows the last record.
	 */
	private void processMatchGameOver(DataPacket dp) {
		Log.d(TAG, "processMatchGameOver");
		List<Object[]> list = new ArrayList<Object[]>();
		dp.readBegin();
		int baseScore = dp.readInt();
		int baseChip = dp.readInt();
		int playercount = dp.readInt();
		for (int i = 0; i < playercount; i++) {
			int mid = dp.readInt();
			int score = dp.readInt();
			int allscore = dp.readInt();
			int cardcount = dp.readShort();
			// A negative card count ends the whole handler: the records already read are discarded
			// and no callback runs.
			if (cardcount < 0) {
				return;
			}
			byte[] cards = new byte[cardcount];
			for (int j = 0; j < cardcount; j++) {
				byte card = dp.readByte();
				cards[j] = card;
			}
			int flag = dp.readByte();
			Object obj[] = { mid, score, allscore, cards, flag };
			list.add(obj);
		}
		int nobigid = dp.readInt();
		if (cb != null) {
			cb.matchGameOver(baseScore, baseChip, list, nobigid);
		}
	}

	private void processCompleteRound() {
		Log.d(TAG, "processCompleteRound");
		if (cb != null) {
			cb.matchCompleteRound();
		}
	}

	/**
	 * Player records arrive as mid, seatno, userinfo, score, money, but are stored as {mid,
	 * seatno, score, money, userinfo}; the User-building loop below reads them back by those
	 * stored indexes.
	 */
	private void processMatchStartGame(DataPacket dp) {
		Log.d(TAG, "processMatchStartGame");
		dp.readBegin();
		List<Object[]> list = new ArrayList<Object[]>();
		int grabtime = dp.readInt();
		int cooldown = dp.readInt();
		int playercount = dp.readInt();
		for (int i = 0; i < playercount; i++) {
			int mid = dp.readInt();
			int seatno = dp.readInt();
			String userinfo = dp.readString();
			int score = dp.readInt();
			int money = dp.readInt();
			Object[] obj = { mid, seatno, score, money, userinfo };
			list.add(obj);
		}
		int baseScore = dp.readInt();
		int baseChip = dp.readInt();

		// Looks up the local player's seat by mid. If no record matches, the offset falls back to
		// 0. For example, with seats 0 to 3 and the local mid in seat 2, setPositionOffset(2) runs
		// before the listener sees the players.
		int mySeatNo = 0;
		for (Object[] obj : list) {
			int mid = (Integer) obj[0];
            int seatno = (Integer)obj[1];
			if (mid == Me.getInstance().mid) {
                mySeatNo = seatno;
				break;
			}
		}
		ConfigUtil.setPositionOffset(mySeatNo);
        List<User> players = new ArrayList<User>();
        for(Object[] obj:list){
            int mid = (Integer)obj[0];
            int seatno = (Integer)obj[1];
            int score = (Integer)obj[2];
            int money = (Integer)obj[3];
            String userinfo = (String)obj[4];
            User user = new User(mid,seatno,score,money,userinfo);
            players.add(user);
        }
		if (cb != null) {
			cb.matchGameStart(grabtime, cooldown, baseScore, baseChip,players);
		}
	}

	private void processNewMatch(DataPacket dp) {
		Log.d(TAG, "processNewMatch");
		dp.readBegin();
		int currentRound = dp.readInt();
		int sumRound = dp.readInt();
		if (cb != null) {
			cb.newMatch(currentRound, sumRound);
		}
	}

	/**
	 * The player count is a short; each entry becomes Object[]{mid, score, userinfo}.
	 */
	private void processMatchStart(DataPacket dp) {
		Log.d(TAG, "processMatchStart");
		List<Object[]> list = new ArrayList<Object[]>();
		dp.readBegin();
		int count = dp.readShort();
		for (int i = 0; i < count; i++) {
			int mid = dp.readInt();
			int score = dp.readInt();
			String userinfo = dp.readString();
			Object[] obj = { mid, score, userinfo };
			list.add(obj);
		}
		if (cb != null) {
			cb.matchStart(list);
		}
	}

	private void processMatchUserCount(DataPacket dp) {
		Log.d(TAG, "processMatchUserCount");
		dp.readBegin();
		int count = dp.readByte();
		if (cb != null) {
			cb.matchUserCount(count);
		}
	}

	/**
	 * Body is a byte maximum player count followed by an int sign-up count.
	 */
	private void processMatchSignup(DataPacket in) {
		Log.d(TAG, "processMatchSignup");
		in.readBegin();
		int maxplay = in.readByte();
		int signNum = in.readInt();
		if (cb != null) {
			cb.matchSignup(maxplay, signNum);
		}
	}

	private void processEcho() {
		if (echoCallback != null) {
			echoCallback.onReceiveEcho();
		}
	}

	/**
	 * Layout is base chip, short poker type, own seat, own money, player count, player records,
	 * then match-room flag, room id and server id. The seat offset is set in the middle of
	 * parsing, before the listener check, so it changes even when no login is pending.
	 */
	private void processLoginSuccess(DataPacket in) {
		in.readBegin();
		int baseChip = in.readInt();
		int pokerType = in.readShort();
		int myServerSeatId = in.readInt();
		ConfigUtil.setPositionOffset(myServerSeatId);
		int myMoney = in.readInt();
		int playerCount = in.readInt();
		List<User> playerList = new ArrayList<User>();
		for (int i = 0; i < playerCount; i++) {
			int userId = in.readInt();
			int serverSeatId = in.readInt();
			// Only the value 1 means ready; any other value builds an unready User.
			int isReady = in.readInt();
			String userInfo = in.readString();
			int money = in.readInt();
			User user = new User(userId, serverSeatId, isReady == 1, userInfo,
					money);
			playerList.add(user);
		}
		User[] players = playerList.toArray(new User[playerList.size()]);
		int isMatchRoom = in.readInt();
		int currentRoomid = in.readInt();
		int currentServid = in.readInt();

		Log.d(this, "RoomSocket.processLoginSuccess,myServerSeatId:"
				+ myServerSeatId);
		// The callback argument order differs from the wire order: room id and server id come
		// before the match-room flag.
		if (loginCallback != null) {
			loginCallback.loginSuccess(baseChip, pokerType, myServerSeatId,
					myMoney, currentRoomid, currentServid, isMatchRoom, players);
			loginCallback = null;
		}
	}

	private void processLogoutSuccess(DataPacket in) {
		if (cb != null) {
			cb.logoutSuccess();
		}
	}

	/**
	 * Error code 6 and error code 9 each carry two extra ints, which go to loginErrorRoom and
	 * notEnoughMoney. Any other code goes to loginFail with no further reads. Every branch clears
	 * loginCallback, so only the first failure reply is delivered.
	 */
	private void processLoginFail(DataPacket in) {
		in.readBegin();
		int errorCode = in.readInt();
		if (errorCode == 6) {
			int newroomId = in.readInt();
			int newroomServerId = in.readInt();
			if (loginCallback != null) {
				loginCallback.loginErrorRoom(newroomId, newroomServerId);
				loginCallback = null;
			}
		} else if (errorCode == 9) {
			int rechchange = in.readInt();
			int needMoney = in.readInt();
			if (loginCallback != null) {
				loginCallback.notEnoughMoney(rechchange, needMoney);
				loginCallback = null;
			}
		} else {
			if (loginCallback != null) {
				loginCallback.loginFail(errorCode);
				loginCallback = null;
			}
		}
	}

	private void processUserChat(DataPacket in) {
		in.readBegin();
		int userId = in.readInt();
		String msg = in.readString();
		if (cb != null) {
			cb.userChat(userId, msg);
		}
	}

	private void processUserSendFace(DataPacket in) {
		in.readBegin();
		int userId = in.readInt();
		int face = in.readInt();
		if (cb != null) {
			cb.userSendFace(userId, face);
		}
	}

	private void processUserReady(DataPacket in) {
		in.readBegin();
		int userId = in.readInt();
		if (cb != null) {
			cb.userReady(userId);
		}
	}

	/**
	 * Card type and card count are single bytes. A negative count returns before any callback, so
	 * the play is not reported.
	 */
	private void processUserOutCards(DataPacket in) {
		in.readBegin();
		int userId = in.readInt();
		int nextUserId = in.readInt();
		int cardsType = in.readByte();
		int count = in.readByte();
		if (count < 0) {
			return;
		}
		byte[] cards = new byte[count];
		for (int i = 0; i < count; i++) {
			byte card = in.readByte();
			cards[i] = card;
		}
		if (cb != null) {
			cb.outCard(userId, nextUserId, cardsType, cards);
		}
	}

	/**
	 * Here the new-turn flag is an int sent before the user ids, while processStartPlay reads the
	 * same kind of flag as a byte.
	 */
	private void processUserPass(DataPacket in) {
		in.readBegin();
		int isNewTurn = in.readInt();
		int userId = in.readInt();
		int nextUserId = in.readInt();
		if (cb != null) {
			cb.userPass(isNewTurn == 1, userId, nextUserId);
		}
	}

	private void processUserAI(DataPacket in) {
		in.readBegin();
		int userId = in.readInt();
		int isAI = in.readInt();
		if (cb != null) {
			cb.userAI(userId, isAI == 1);
		}
	}

	/**
	 * Unlike the login reply, most fields here are shorts, including the seat and player count.
	 * The seat offset is set before any count check, so an aborted packet still changes it.
	 */
	private void processReconnect(DataPacket in) {
		in.readBegin();
		int pokerType = in.readShort();
		int myServerSeatId = in.readShort();
		ConfigUtil.setPositionOffset(myServerSeatId);
		int meIsReady = in.readShort();

		int playerCount = in.readShort();
		// A negative player count, hand count or last-cards count returns at once and no reconnect
		// callback is made.
		if (playerCount < 0) {
			return;
		}
		User[] players = new User[playerCount];
		for (int i = 0; i < playerCount; i++) {
			int userId = in.readInt();
			int serverSeatId = in.readShort();
			int isAI = in.readShort();
			int cardsCount = in.readShort();
			String userInfo = in.readString();
			int isReady = in.readShort();
			User user = new User(userId, serverSeatId, isReady == 1, userInfo,
					isAI == 1, cardsCount);
			players[i] = user;
		}
		int baseChip = in.readInt();
		int roundTime = in.readShort();
		// status 1表示有游戏在进行
		int status = in.readShort();
		if (status == 1) {
			int cardsCount = in.readShort();
			if (cardsCount < 0) {
				return;
			}
			byte[] cards = new byte[cardsCount];
			for (int i = 0; i < cardsCount; i++) {
				byte card = in.readByte();
				cards[i] = card;
			}
			int outedCardsUserId = in.readInt();

			int timeout = in.readShort();
			int lastCardsUserId = in.readInt();
			int lastCardsCount = in.readShort();
			if (lastCardsCount < 0) {
				return;
			}
			byte[] lastCards = new byte[lastCardsCount];
			for (int i = 0; i < lastCardsCount; i++) {
				lastCards[i] = in.readByte();
			}
			// The two flags are read with opposite senses: isMeFirstCards is true when its byte is
			// 0, and isMeBig is true when its byte is 1.
			boolean isMeFirstCards = in.readByte() == 0;
			boolean isMeBig = in.readByte() == 1;
			int currentRoomid = in.readInt();
			int currentServid = in.readInt();
			if (cb != null) {
				cb.reConnectPlaying(pokerType, myServerSeatId, meIsReady == 1,
						players, baseChip, roundTime, cards, outedCardsUserId,
						timeout, lastCardsUserId, lastCards, isMeFirstCards,
						isMeBig, currentRoomid, currentServid);
			}

		} else {
			// With no game in progress, only the room id and server id follow the players, and
			// reConnectStop receives them.
			int currentRoomid = in.readInt();
			int currentServid = in.readInt();
			if (cb != null) {
				cb.reConnectStop(pokerType, myServerSeatId, meIsReady == 1,
						currentRoomid, currentServid, players);
			}
		}
	}

	private void processOtherCmdErr(DataPacket in) {
		in.readBegin();
		int cmdId = in.readInt();
		if (cb != null) {
			cb.otherCmdErr(cmdId);
		}
	}

	/**
	 * The card count is a short; a negative count skips the deal callback.
	 */
	private void processDealCards(DataPacket in) {
		in.readBegin();
		int count = in.readShort();
		if (count < 0) {
			return;
		}
		byte[] cards = new byte[count];
		for (int i = 0; i < count; i++) {
			byte card = in.readByte();
			cards[i] = card;
		}
		if (cb != null) {
			cb.dealCards(cards);
		}
	}

	private void processOutCardErr(DataPacket in) {
		if (cb != null) {
			cb.outCardErr();
		}
	}

	private void processKickOut(DataPacket dp) {
		if (cb != null) {
			cb.kickOut();
		}
	}

	/**
	 * Uses the same per-player layout as a record in processLoginSuccess: int id, int seat, int
	 * ready flag, info string, int money. The two must stay in sync.
	 */
	private void processUserLogin(DataPacket in) {
		in.readBegin();
		int userId = in.readInt();
		int serverSeatId = in.readInt();
		int isReady = in.readInt();
		String userInfo = in.readString();
		int money = in.readInt();
		User user = new User(userId, serverSeatId, isReady == 1, userInfo,
				money);
		if (cb != null) {
			cb.userLogin(user);
		}
	}

	private void processUserLogout(DataPacket in) {
		in.readBegin();
		int userId = in.readInt();
		if (cb != null) {
			cb.userLogout(userId);
		}
	}

	private void processStartGame(DataPacket in) {
		in.readBegin();
		int timeDeal = in.readInt();
		int cooldownTime = in.readInt();
		if (cb != null) {
			cb.startGame(timeDeal, cooldownTime);
		}
	}

	private void processStartPlay(DataPacket in) {
		in.readBegin();
		int userId = in.readInt();
		int isNewTurn = in.readByte();
		if (cb != null) {
			cb.startPlay(userId, isNewTurn == 1);
		}
	}

	/**
	 * Assumes exactly four players. Each record has five ints followed by a short card count and
	 * that many card bytes; a negative count aborts with no callback. After the records come the
	 * huangZhuang id, four online times in record order, four skipped int pairs and four (mid,
	 * exp) pairs.
	 */
	private void processGameOver(DataPacket in) {
		in.readBegin();
		int baseValue = in.readInt();
		GameOverUserInfo[] hupaiUsers = new GameOverUserInfo[4];
		// 获取四个用户的数据
		for (int i = 0; i < 4; i++) {
			int userId = in.readInt();
			int score = in.readInt();
			int allScore = in.readInt();
			int isOnline = in.readInt();
			int userLevel = in.readInt();
			hupaiUsers[i] = new GameOverUserInfo();
			hupaiUsers[i].userId = userId;
			hupaiUsers[i].score = score;
			hupaiUsers[i].allScore = allScore;
			hupaiUsers[i].isOnline = isOnline == 1;
			hupaiUsers[i].userLevel = userLevel;
			int count = in.readShort();
			if (count < 0) {
				return;
			}
			byte[] cards = new byte[count];
			for (int j = 0; j < count; j++) {
				byte card = in.readByte();
				cards[j] = card;
			}
			hupaiUsers[i].cards = cards;
		}

		int huangZhuangId = in.readInt();
		for (int i = 0; i < 4; i++) {
			int onlineTime = in.readInt();
			hupaiUsers[i].onlineTime = onlineTime;
		}
		// 跳过四组未使用的数据
		for (int i = 0; i < 4; i++) {
			in.readInt();
			in.readInt();
		}
		// 经验值添加
		for (int i = 0; i < 4; i++) {
			int expMid = in.readInt();
			int expValue = in.readInt();
			for (int j = 0; j < 4; j++) {
				if (expMid == hupaiUsers[j].userId) {
					hupaiUsers[j].exp = expValue;
				}
			}
		}

		if (cb != null) {
			cb.gameOver(baseValue, huangZhuangId, hupaiUsers);
		}
	}

	/**
	 * Always reads exactly six shorts; the array is passed through without checks.
	 */
	private void processTaskGame(DataPacket in) {
		in.readBegin();
		int[] task = new int[6];
		for (int i = 0; i < 6; i++) {
			int num = in.readShort();
			task[i] = num;
		}
		if (cb != null) {
			cb.taskGame(task);
		}
	}

	private void processTaskOver(DataPacket in) {
		in.readBegin();
		int TaskState = in.readShort();
		// The literal 01 is octal for 1, so the success branch runs for states of 2 or more. Only
		// that branch reads a task id and exactly five card bytes. Otherwise the listener gets
		// false, zeros and null cards, and must handle the null.
		if (TaskState > 01) {
			int TaskID = in.readShort();
			byte[] cardData = new byte[5];
			for (int i = 0; i < 5; i++) {
				byte card = in.readByte();
				cardData[i] = card;
			}
			if (cb != null) {
				cb.taskOver(true, TaskState, TaskID, cardData);
			}
		} else {
			if (cb != null) {
				cb.taskOver(false, 0, 0, null);
			}

		}
	}

	private void processZDTaskStart(DataPacket in) {
		in.readBegin();
		int Location = in.readShort();
		int roomID = in.readShort();
		if (cb != null) {
			cb.zdTaskStart(Location, roomID);
		}
	}

	private void processZDTaskOver(DataPacket in) {
		in.readBegin();
		int Data = in.readInt();
		if (cb != null) {
			cb.zdTaskOver(Data);
		}
	}

	private void processCurrentPlayTime(DataPacket dp) {
		dp.readBegin();
		int time = dp.readInt();
		if (cb != null) {
			cb.currentPlayTime(time);
		}
	}

	/**
	 * Six ints in fixed order are passed to the listener unchanged.
	 */
	private void processBroadMatch(DataPacket in) {
		in.readBegin();
		int gameID = in.readInt();
		int totalUser = in.readInt();
		int userid = in.readInt();
		int order = in.readInt();
		int score = in.readInt();
		int grabTime = in.readInt();
		if (cb != null) {
			cb.matchBroadCastInfo(gameID, totalUser, userid, order, score,
					grabTime);
		}
	}

	/**
	 * The second int is read only to advance past it. The record count is a short, and a negative
	 * count aborts. Each record is mid, exp, score, card count, a byte online flag and total
	 * score. The base chip comes from RoomData.baseChip, not from this packet.
	 */
	private void processFourRoundsGameOver(DataPacket in) {
		in.readBegin();
		int gameStatus = in.readInt();
		in.readInt();
		int count = in.readShort();
		if (count < 0) {
			return;
		}
		GameOverUserInfo userOverInfo[] = new GameOverUserInfo[count];
		int mid;
		int exp;
		int score;
		int countCard;
		int isOnLine;
		int allScore;
		for (int i = 0; i < count; ++i) {
			mid = in.readInt();
			exp = in.readInt();
			score = in.readInt();
			countCard = in.readInt();
			isOnLine = in.readByte();
			allScore = in.readInt();

			userOverInfo[i] = new GameOverUserInfo();
			userOverInfo[i].userId = mid;
			userOverInfo[i].score = score;
			userOverInfo[i].exp = exp;
			userOverInfo[i].countCard = countCard;
			userOverInfo[i].isOnline = isOnLine == 1;
			userOverInfo[i].allScore = allScore;
		}
		if (cb != null) {
			// gameStatus is forwarded unchanged, and only an online byte of 1 counts as online.
			cb.gameOverInContinueRoom(gameStatus, RoomData.baseChip,
					userOverInfo);
		}
	}

	private void processFourRoundsData(DataPacket in) {
		in.readBegin();
		int gameType = in.readByte();
		int count = in.readInt();
		int gameTimes = in.readInt();
		Log.d(TAG, "gameType:" + gameType + "|count:" + count + "|gameTimes:"
				+ gameTimes);
		if (cb != null) {
			cb.gameDataInContinueRoom(gameType, count, gameTimes);
		}
	}

	/**
	 * The card count is kept as a byte, unlike most counts in this class.
	 */
	private void processExchCardTime(DataPacket in) {
		in.readBegin();
		int times = in.readInt();
		byte cardCount = in.readByte();
		Log.d(TAG, "times:" + times + "|cardCount:" + cardCount);
		if (cb != null) {
			cb.broadcastExchageCardInfo(times, cardCount);
		}
	}

	/**
	 * A negative user count, or a negative card count for any user, aborts the whole packet, so
	 * the listener gets either every user's cards or nothing.
	 */
	private void processTableUserCard(DataPacket in) {
		in.readBegin();
		int userCount = in.readShort();
		if (userCount < 0) {
			return;
		}
		ExChangeCardInfo changeInfo[] = new ExChangeCardInfo[userCount];
		for (int i = 0; i < userCount; ++i) {
			int userid = in.readInt();
			changeInfo[i] = new ExChangeCardInfo();
			changeInfo[i].userid = userid;

			int count = in.readByte();
			if (count < 0) {
				return;
			}
			byte[] cards = new byte[count];
			for (int j = 0; j < count; ++j) {
				cards[j] = in.readByte();
			}
			changeInfo[i].cards = cards;
		}
		if (cb != null) {
			cb.broadcastTableUserCard(changeInfo);
		}

	}

	/**
	 * The wire order is table id, then user id, but the callback takes the user id first.
	 */
	private void processOtherUserCard(DataPacket in) {
		in.readBegin();
		int tableID = in.readInt();
		int userID = in.readInt();
		int cardCount = in.readByte();
		Log.d(TAG, "userID:" + userID + "|tableID:" + tableID + "|cardCount:"
				+ cardCount);
		if (cb != null) {
			cb.broadcastOtherUserExChg(userID, tableID, cardCount);
		}
	}

	private void processAddicationGold(DataPacket in) {
		in.readBegin();
		int msgType = in.readInt();
		Log.e(TAG, "msgType:" + msgType);
		if (cb != null) {
			cb.doAddicationGold(msgType);
		}
	}

	/**
	 * 发送 echo 命令
	 */
	public void sendEcho(RoomEchoCallback callback) {
		// The listener is stored before sending so that processEcho finds it when the reply
		// arrives.
		echoCallback = callback;
		sendEmptyCmd(RoomCommand.CMD_ECHO);
	}

	/** 发送登录数据 */
	public void sendLogin(int roomId, int mid, String key, String userInfo,
			int serverSeatId, RoomLoginCallback loginCallback) {
		Log.d(TAG, "RoomSocket.sendLogin");
		Log.d(TAG, "roomId:" + roomId + ",userId:" + mid
				+ ",userInfo:" + userInfo + ",serverSeatId:" + serverSeatId);
		// The login listener is stored before the packet is sent, because the reply handlers
		// consult and then clear it.
		this.loginCallback = loginCallback;
		DataPacket dp = DataPacketPool.get();
		// Body layout is room id, mid, key, user info, the client API number from Config, and the
		// requested seat.
		dp.writeBegin(RoomCommand.CLIENT_COMMAND_LOGIN);
		dp.writeInt(roomId);
		dp.writeInt(mid);
		dp.writeString(key);
		dp.writeString(userInfo);
		dp.writeInt(Config.API);
		dp.writeInt(serverSeatId);
		dp.writeEnd();
		send(dp);
	}

	/**
	 * 客户端申请退出房间。
	 */
	public void sendLogout() {
		Log.d(this, "RoomSocket.sendLogout");
		sendEmptyCmd(RoomCommand.CLIENT_COMMAND_LOGOUT);
	}

	/** 发送聊天内容 */
	public void sendChat(String content) {
		Log.d(this, "RoomSocket.sendChat:" + content);
		DataPacket dp = DataPacketPool.get();
		dp.writeBegin(RoomCommand.CLIENT_COMMAND_USER_CHAT);
		// Newlines become spaces before sending, and content must not be null because replace is
		// called on it.
		dp.writeString(content.replace("\n", " "));
		dp.writeEnd();
		send(dp);
	}

	/** 发送表情图片 */
	public void sendFace(int face) {
		Log.d(this, "RoomSocket.sendFace:" + face);
		DataPacket dp = DataPacketPool.get();
		dp.writeBegin(RoomCommand.CLIENT_COMMAND_SEND_FACE);
		dp.writeInt(face);
		dp.writeEnd();
		send(dp);
	}

	/** 发送增加宝箱金币的通知 */
	public void sendAddChestMoney(int chestMoney) {
		DataPacket dp = DataPacketPool.get();
		dp.writeBegin(RoomCommand.CLIENT_COMMAND_ADD_MONEY);
		dp.writeInt(chestMoney);
		dp.writeEnd();
		send(dp);
	}

	/** 玩家发送准备开始命令 */
	public void sendReady() {
		Log.d(this, "RoomSocket.sendReady");
		sendEmptyCmd(RoomCommand.CLIENT_COMMAND_READY);
	}

	/** 玩家出牌 */
	public void sendOutCard(byte[] cards) {
		Log.d(this, "RoomSocket.sendOutCard,length:" + cards.length);
		DataPacket dp = DataPacketPool.get();
		dp.writeBegin(RoomCommand.CLIENT_COMMAND_OUTCARD);
		int length = cards.length;
		// The card count is written as a single byte cast from the array length, followed by the
		// raw card bytes; cards must not be null.
		dp.writeByte((byte) length);
		for (int i = 0; i < length; i++) {
			dp.writeByte(cards[i]);
		}
		dp.writeEnd();
		send(dp);
	}

	/** 两人坑牌，发送换牌 */
	public void sendExchCard(byte[] cards) {
		if (cards != null) {
			Log.d(this, "RoomSocket.sendExchageCard,length:" + cards.length);
			Log.d(this, new String(cards));
		} else {
			Log.d(this, "RoomSocket.sendExchageCard,length:0");
		}
		DataPacket dp = DataPacketPool.get();
		dp.writeBegin(RoomCommand.SERVER_CLIENT_COMMAND_EXCHANG_CARD);
		dp.writeInt(Me.getInstance().mid);
		dp.writeInt(RoomData.roomId);
		if (cards != null) {
			byte length = (byte) cards.length;
			dp.writeByte(length);
			for (int i = 0; i < length; i++) {
				dp.writeByte(cards[i]);
			}
		} else {
			dp.writeByte((byte) 0);
		}
		dp.writeEnd();
		send(dp);
	}

	/** 玩家选择不要 */
	public void sendPass() {
		Log.d(this, "RoomSocket.sendPass");
		sendEmptyCmd(RoomCommand.CLIENT_COMMAND_PASS);
	}

	public void sendAI(boolean isAI) {
		Log.d(this, "RoomSocket.snedAI:" + isAI);
		DataPacket dp = DataPacketPool.get();
		dp.writeBegin(RoomCommand.CLIENT_COMMAND_REQUEST_AI);
		// The boolean is encoded as an int, 1 or 0, matching how processUserAI reads the isAI
		// field.
		dp.writeInt(isAI ? 1 : 0);
		dp.writeEnd();
		send(dp);
	}

	public void sendAcceptAward() {
		// Sends an empty command using a literal id instead of a RoomCommand constant.
		sendEmptyCmd(0x802);
	}

	public void sendLogoutMatch(int roomID) {
		Log.d(TAG, "sendLogoutMatch");
		DataPacket dp = DataPacketPool.get();
		// Body is the given room id followed by the local user's mid.
		dp.writeBegin(RoomCommand.CLIENT_COMMAND_LOGOUT_MATCH);
		dp.writeInt(roomID);
		dp.writeInt(Me.getInstance().mid);
		dp.writeEnd();
		send(dp);
	}

	/** 用户踢出某用户 */
	public void sendVipKickUser(int userID) {
		Log.d(TAG, "sendVipKickUser被踢User:" + userID);
		DataPacket dp = DataPacketPool.get();
		// Body is the local mid, the target user id and the local user's VIP level from
		// Me.vipInfo; processVipKickResult later receives the outcome.
		dp.writeBegin(RoomCommand.CLIENT_COMMAND_VIPKICKUSER);
		dp.writeInt(Me.getInstance().mid);
		dp.writeInt(userID);
		dp.writeInt(Me.getInstance().vipInfo.getLevel());
		dp.writeEnd();
		send(dp);
	}

}

/*
 * Applies each room-socket event from the server to the static RoomData state and to the room
 * screen that App currently holds, and most handlers do nothing when no room screen is registered.
 * The turn handlers share state through RoomData: outCard and userPass write currentTurn,
 * lastTurn, lastCards, isNewTurn and readyOutCards, and outCardErr and later turns read them. The
 * reconnect and match-entry handlers store a snapshot in RoomData, launch RoomActivity from the
 * hall and then block on RoomData.lock for up to 2 or 3 seconds. The game-over handlers merge the
 * server results with the seated User objects into one shared GameOver, which taskOver and
 * zdTaskOver may already have partly filled. The match handlers turn the server's Object[] rows
 * into MatchUser or GameOverUserInfo records by fixed index.
 */
package com.lanveria.bigtwopoker.net.socket.room;

import android.content.Intent;
import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Debug;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.ExChangeCardInfo;
import com.lanveria.bigtwopoker.bean.GameOverUserInfo;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.cardlogic.ArrayHelper;
import com.lanveria.bigtwopoker.data.GameOver;
import com.lanveria.bigtwopoker.data.MatchReconnectData;
import com.lanveria.bigtwopoker.data.ReConnectPlayData;
import com.lanveria.bigtwopoker.data.ReConnectStopData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomData.GameState;
import com.lanveria.bigtwopoker.data.RoomData.MatchData.MatchUser;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.dialog.GameOverDialog.ShowType;
import com.lanveria.bigtwopoker.manager.CardManager;
import com.lanveria.bigtwopoker.manager.MatchInfoManager.MasterMatchInfo;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.HallInviteHandler;
import com.lanveria.bigtwopoker.net.socket.hall.HallOnlineNumsHandler;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.CardHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.EventBroadCaster;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.OutCardHelper;
import com.lanveria.bigtwopoker.util.RoomDialyTaskUtil;
import com.lanveria.bigtwopoker.util.SocketHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomSocketCallbackImpl implements RoomSocketCallback {

	private static final String TAG = "RoomSocketCallbackImpl";

	/**
	 * Only raises the RoomData.serverRetire flag; no handler in this class reads it back.
	 */
	@Override
	public void serverRetire() {
		Log.d(TAG, "serverRetire");
		RoomData.serverRetire = true;
	}

	/**
	 * Hands a chat line to the room's chat manager, keyed by the sender's user id; the line is
	 * dropped when no room screen is registered.
	 */
	@Override
	public void userChat(int id, String content) {
		Log.d(this, "RoomSocketCallbackImpl.userChat:" + id + "," + content);
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			roomActivity.getChatManager().showChat(id, content);
		}
	}

	/**
	 * Works like userChat but shows an animated face; faceId is logged in hex.
	 */
	@Override
	public void userSendFace(int id, int faceId) {
		Log.d(this, "RoomSocketCallbackImpl.userSendFace:" + id + "," + Integer.toHexString(faceId));
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			roomActivity.getChatManager().showGIF(id, faceId);
		}
	}

	/**
	 * Runs when our own logout from the table is confirmed: it empties the other seats, closes the
	 * room socket and tells the hall socket we left, then, outside matches, either keeps the
	 * screen for a room change or leaves it.
	 */
	@Override
	public void logoutSuccess() {
		Log.d(this, "RoomSocketCallbackImpl.logoutSuccess");
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			roomActivity.getUserManager().clearOtherUsers();
			SocketHelper.closeRoomSocket();
			HallSocket hallSocket = App.hallSocket;
			if (hallSocket != null) {
				hallSocket.sendLeaveRoom(Me.getInstance().mid);
			}
			if (!RoomData.isMatch) {
				// Public rooms of level 2 and up keep the room screen: shouldChangeRoom is set,
				// our ready flag is cleared and the ready button comes back. Example:
				// privateRoomId null with roomLevel 2 takes this branch, while roomLevel 1 or any
				// private id takes the else.
				if (RoomData.privateRoomId == null && RoomData.roomLevel != 0 && RoomData.roomLevel != 1){
					RoomData.shouldChangeRoom = true;
					roomActivity.getUserManager().setUserReady(Me.getInstance().mid, false);
					roomActivity.getActionManager().bt_ready.setVisible(true);
				} else{
					// When vipKickUser has already flagged a private-room kick, that kick alert's
					// click handler does the exit, so nothing is done here.
					if (!RoomData.isPrivateRoomKicked) {
						roomActivity.exit();//退出游戏房间
						// The alert is posted to run after exit() and goes to the hall activity,
						// which has to be registered by then.
						App.post(new Runnable() {

							@Override
							public void run() {
								App.getHallActivity().showAlert(R.string.game_unprepare) ;
							}
						});
					}
				}
			}
		} 
	}

	/**
	 * Marks a seat as ready; only when the user is us does the local state move to readying and
	 * the ready button hide.
	 */
	@Override
	public void userReady(int userid) {
		Log.d(this, "RoomSocketCallbackImpl.userReady:" + userid);
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			roomActivity.getUserManager().setUserReady(userid, true);
			if (userid == Me.getInstance().mid) {
				RoomData.gameState = GameState.readying;
				roomActivity.getActionManager().bt_ready.setVisible(false);
			}
		}
	}

	/**
	 * Applies one played hand: it updates the turn fields in RoomData, draws the cards, lowers the
	 * player's card count, prepares our controls if we play next, starts the next player's clock
	 * and plays the card sound.
	 */
	@Override
	public void outCard(int userid, int nextuserid, int type, byte[] cards) {
		Log.d(this, "RoomSocketCallbackImpl.outCard:" + userid + ","
				+ nextuserid + "," + type + "," + cards);
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			User user = roomActivity.getUserManager().getUserByUserId(userid);
			// An unknown player id is reported to MobclickAgent as a built NullPointerException
			// and the whole event is dropped, so none of the RoomData turn fields change.
			if (user == null) {
				NullPointerException e = new NullPointerException(
						"该用户不存在,userid:" + userid);
				Log.e("RoomSocketCallbckImpl", e);
				String err = Debug.genStackTrace(e);
				MobclickAgent.onError(App.getInstance().getApplicationContext(), err);
				return;
			}
			// lastTurn and lastCards set here are read later by userPass (the beat warning) and by
			// outCardErr (whether tip is enabled).
			RoomData.isGenerCards = false;
			RoomData.isFirst = false;
			RoomData.currentTurn = nextuserid;
			RoomData.lastTurn = userid;
			RoomData.lastCards = cards;
			RoomData.isNewTurn = false;
			// nextUser may be null when the next player is not seated locally; each later use of
			// it checks for null first.
			User nextUser = App.getRoomActivity().getUserManager()
					.getUserByUserId(nextuserid);
			// readyOutCards holds the cards we already moved to the table ourselves before the
			// server confirmed them. If the confirmed cards differ, reOutCards redraws them; if
			// they match, nothing is redrawn. Any other play is drawn at the player's client seat.
			if (RoomData.readyOutCards != null
					&& userid == Me.getInstance().mid) {
				if (!ArrayHelper.same(RoomData.readyOutCards, cards)) {
					roomActivity.getCardManager().reOutCards(cards);
				}
			} else {
				roomActivity.getCardManager().outCards(user.clientSeatId,
						cards);
			}
			user.lastCards = cards;
			// Example: a player holding 13 cards who plays a pair drops to 11, and that number is
			// pushed to the seat's counter.
			user.cardCount -= cards.length;
			roomActivity.getUserManager().setUserCardLeftNum(userid,
					user.cardCount);			

			// 如果当前出牌人是自己
			if (userid == Me.getInstance().mid) {
				roomActivity.getCardManager().hideOutcarderror();
				roomActivity.getCardManager().hideNobig();
				roomActivity.getCardManager().hideDingda();
				roomActivity.getActionManager().hideActionButton();
			// 如果下一个出牌人是自己
			} else if (nextuserid == Me.getInstance().mid) {
				roomActivity.getActionManager().bt_tip.setEnabled(true);
				roomActivity.getActionManager().bt_noout.setEnabled(true);
				// 如果下家报单，上家出单张且自己能要起，显示顶大提示
				if (nextUser != null && !nextUser.isAI()) {
					// autoTip(false) is used for its result, whether we hold a hand that beats the
					// play just made.
					boolean hasBigger = roomActivity.getCardManager().autoTip(
							false);
					roomActivity.getTipsManager().checkUpCardsAvaliable();
					// Client seat 0 is treated as the player after us. Since nextUser is ourselves
					// in this branch, the warning needs seat 0 to hold one card, us to hold more
					// than one, a single card just played and a card that beats it. Example: seat
					// 0 has 1 card, a single 7 was played, we hold 5 cards including a 9, so
					// showDingda runs.
					User nexenextuser = roomActivity.getUserManager()
							.getUserByClientSeatId(0);
					if (nexenextuser != null && nexenextuser.cardCount == 1
							&& nextUser.cardCount != 1 && cards.length == 1
							&& hasBigger) {
						roomActivity.getCardManager().showDingda();
					}
				}
			}

			// This block runs for whoever plays next: it clears that seat's old cards and pass
			// mark and starts its clock, and it shows the action buttons only when we are next and
			// not in auto-play.
			if (nextUser != null) {
				if ((nextuserid == Me.getInstance().mid)
						&& !nextUser.isAI()) {
					roomActivity.getActionManager().showActionButton();
					roomActivity.getDialogManager().dismissReviewDialog();
				}
				roomActivity.getCardManager().clearUserOutCards(
						nextUser.clientSeatId);
				roomActivity.getUserManager()
						.hideOutno(nextUser.clientSeatId);
				// When shouldDeduceClockTime is true the clock runs only 3 seconds instead of
				// RoomData.outCardTimeOut, and autoPass is armed for that short clock.
				boolean shouldCutdown = roomActivity.getClockManager()
						.shouldDeduceClockTime();
				roomActivity.getClockManager().showClock(
						nextUser.clientSeatId,
						shouldCutdown ? 3 : RoomData.outCardTimeOut);
				if (shouldCutdown) {
					roomActivity.getClockManager().autoPass();
				}
			}
			// The sound and animation are skipped only for our own play that was already moved to
			// the table, so they never play twice for one hand.
			if (userid != Me.getInstance().mid
					|| RoomData.readyOutCards == null) {
				OutCardHelper.outCardAnimation(user.sex, cards);
			}
			// Cleared after every play, so the next turn never sees an old local play.
			RoomData.readyOutCards = null;
		}
	}

	/**
	 * Handles a player passing: it plays a pass voice, records the new turn in RoomData, marks the
	 * seat as passed, clears the table on a new round, and sets up our buttons and beat warning if
	 * we play next.
	 */
	@Override
	public void userPass(boolean isnewturn, int userid, int nextuserid) {
		Log.d(this, "RoomSocketCallbackImpl.userPass:" + isnewturn + ","
				+ userid + "," + nextuserid);
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			User user = roomActivity.getUserManager().getUserByUserId(userid);
			if (user == null) {
				NullPointerException e = new NullPointerException(
						"此用户不存在 ，userid:" + userid);
				Log.e(this, e);
				MobclickAgent.onError(App.getInstance()
						.getApplicationContext(), Debug.genStackTrace(e));
				return;
			}
			Random random = new Random();
			// nextInt() can be negative, so n is -1, 0 or 1; only 0 picks the PASS clip and both
			// -1 and 1 pick the GUO clip. Sex 0 selects the male clips and any other value the
			// female ones.
			int n = random.nextInt() % 2;
			if (user.sex == 0) {
				if (n == 0) {
					SoundManager.play(SoundManager.MPASS);
				} else {
					SoundManager.play(SoundManager.MGUO);
				}
			} else {
				if (n == 0) {
					SoundManager.play(SoundManager.FMPASS);
				} else {
					SoundManager.play(SoundManager.FMGUO);
				}
			}

			RoomData.isGenerCards = false;
			RoomData.isFirst = false;
			RoomData.isNewTurn = isnewturn;
			RoomData.currentTurn = nextuserid;
			User nextUser = roomActivity.getUserManager().getUserByUserId(
					nextuserid);
			roomActivity.getUserManager().showOutno(user.clientSeatId);
			if (nextUser!=null) {
				roomActivity.getUserManager().hideOutno(nextUser.clientSeatId);
			}
			// On a new round every shown hand is cleared and lastCards set to null, so the next
			// player leads with no hand to beat.
			if (isnewturn) {
				roomActivity.getCardManager().clearAllOutCards();
				RoomData.lastCards = null;
			}
			// 如果当前不出的玩家是自己
			if (userid == Me.getInstance().mid) {
				roomActivity.getCardManager().hideOutcarderror();
				roomActivity.getCardManager().hideNobig();
				roomActivity.getCardManager().hideDingda();
				roomActivity.getActionManager().hideActionButton();
				roomActivity.getCardManager().unSelectMyCards();
				roomActivity.getCardManager().generateMyCardsPosition();
				// Any cards we had moved to the table ourselves are taken back by reOutCards(null)
				// before readyOutCards is cleared.
				if (RoomData.readyOutCards != null) {
					roomActivity.getCardManager().reOutCards(null);
				}
				RoomData.readyOutCards = null;
				roomActivity.getCardManager().hideNobig();
			} else if (nextuserid == Me.getInstance().mid) {
				// hasBigger stays false when nextUser is null or in auto-play, so then none of the
				// beat warnings below can show.
				boolean hasBigger = false;
				roomActivity.getDialogManager().dismissReviewDialog();
				roomActivity.getCardManager().hideNobig();
				// 如果下一个出牌的玩家是真人，则进行提示
				if (nextUser != null && !nextUser.isAI()) {
					roomActivity.getTipsManager().checkUpCardsAvaliable();
					hasBigger = roomActivity.getCardManager().autoTip(false);
				}
				User nextnextuser = roomActivity.getUserManager()
						.getUserByClientSeatId(0);
				// On a new round pass and tip are disabled because the leader has to play;
				// otherwise both are enabled.
				if (isnewturn) {
					roomActivity.getActionManager().bt_noout.setEnabled(false);
					roomActivity.getActionManager().bt_tip.setEnabled(false);
					// 新一轮开始时，如果下家报单且本家能要起，需要显示
					if (nextUser != null && nextUser.cardCount > 1 && nextnextuser != null
							&& nextnextuser.cardCount == 1 && hasBigger) {
						roomActivity.getCardManager().showDingda();
					}
				} else {
					roomActivity.getActionManager().bt_noout.setEnabled(true);
					roomActivity.getActionManager().bt_tip.setEnabled(true);
					//如果上家出单，本家能要起，那么下家报单，需要显示
					if (RoomData.lastCards != null&& RoomData.lastCards.length == 1 && hasBigger && nextnextuser != null && nextnextuser.cardCount==1) {
						roomActivity.getCardManager().showDingda();
					}
				}
				// An extra check with the same result: if the player in seat 0 made the last play,
				// has one card left and we can beat it, the warning shows again.
				User myNext = roomActivity.getUserManager().getUserByClientSeatId(0);
				if (myNext != null && myNext.userId == RoomData.lastTurn && myNext.cardCount == 1 &&hasBigger) {
					roomActivity.getCardManager().showDingda();
				}
			}
			// Same clock setup as in outCard: seat cleared, pass mark hidden, and a 3-second clock
			// with autoPass when shouldDeduceClockTime is true.
			if (nextUser != null) {
				if (!nextUser.isAI() && Me.getInstance().mid == nextuserid) {
					roomActivity.getActionManager().showActionButton();
					roomActivity.getDialogManager().dismissReviewDialog();
				}
				roomActivity.getCardManager().clearUserOutCards(
						nextUser.clientSeatId);
				roomActivity.getUserManager()
						.hideOutno(nextUser.clientSeatId);
				boolean shouldCutdown = roomActivity.getClockManager()
						.shouldDeduceClockTime();
				roomActivity.getClockManager().showClock(
						nextUser.clientSeatId,
						shouldCutdown ? 3 : RoomData.outCardTimeOut);
				if (shouldCutdown) {
					roomActivity.getClockManager().autoPass();
				}
			}
		}
	}

	/**
	 * Turns auto-play on or off for a seat; the auto-play sound plays only when it is switched on,
	 * and unknown user ids are ignored.
	 */
	@Override
	public void userAI(int userid, boolean isAI) {
		Log.d(this, "RoomSocketCallbackImpl.userAI:" + userid + "," + isAI);
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			User user = roomActivity.getUserManager().getUserByUserId(userid);
			if (user != null) {
				if (isAI) {
					SoundManager.play(SoundManager.AI);
				}
				roomActivity.getUserManager().setUserAI(userid, isAI);
				// 如果你自己进入了AI模式
				// 那么你需要显示取消托管按钮并等待
				if (userid == Me.getInstance().mid) {
					// For ourselves, auto-play shows the cancel control, hides the tip buttons and
					// locks our cards. Leaving it clears RoomData.selfAI and unlocks the cards,
					// and the tip buttons come back only when RoomSettings.express is set.
					if (isAI) {
						roomActivity.getCancelAIManager().onAI();
						roomActivity.getTipsManager().hideTipButtons();
						roomActivity.getCardManager().disableMyCards();
					} else {
						RoomData.selfAI = false;
						roomActivity.getCancelAIManager().onDeAI();
						roomActivity.getCardManager().enableMyCards();
						if (RoomSettings.express) {
							roomActivity.getTipsManager().showTipButtons();
						}
					}
				}
			}
		}
	}

	/**
	 * Reconnect to a table where no hand is running. A pokerType other than 1 goes to
	 * guidAnotherApp. Otherwise the room fields are reset (idle, not a four-room, no private id,
	 * svid and tid 0), the seat snapshot is stored in RoomData.reConnectStopData and RoomActivity
	 * is started straight from the hall.
	 */
	@Override
	public void reConnectStop(final int pokerType, int myServerSeatId,
			boolean meIsReady, int roomId, int roomLevel, User[] users) {
		Log.d(this, "RoomSocketCallbackImpl.reConnectStop:" + pokerType + ","
				+ myServerSeatId + "," + meIsReady + "," + users);
		if (pokerType != 1) {
			guidAnotherApp(pokerType);
		} else {
			Me.getInstance().svid = 0;
			Me.getInstance().tid = 0;
			RoomData.roomId = roomId;
			RoomData.roomLevel = roomLevel;
			RoomData.isFourRoom = false;
			RoomData.privateRoomId = null;
			RoomData.gameState = GameState.idle;
			RoomData.pokerType = pokerType;
			ReConnectStopData data = new ReConnectStopData();
			data.isMeReady = meIsReady;
			data.myServerSeatId = myServerSeatId;
			data.users = users;
			RoomData.reConnectStopData = data;
			// The loading bar is set to 100 on the main thread through App.post, before the
			// activity is started.
			App.post(new Runnable() {

				@Override
				public void run() {
					FullScreenLoading.setProgress(100);
				}
			});
			HallActivity hallActivity = App.getHallActivity();
			hallActivity.startActivity(new Intent(hallActivity,
					RoomActivity.class));
			// The calling thread stays blocked on RoomData.lock until another thread notifies it
			// or, like reConnectPlaying, 3000 ms pass. An interrupt only logs and lets the method
			// return.
			synchronized (RoomData.lock) {
				try {
					RoomData.lock.wait(3000);
				} catch (InterruptedException e) {
					Log.e(this, e);
				}
			}
		}
	}

	/**
	 * Reconnect into a hand in progress. users, myCards and lastCards must be non-null, because
	 * the log line reads their lengths before anything else. A pokerType other than 1 goes to
	 * guidAnotherApp, like reConnectStop.
	 */
	@Override
	public void reConnectPlaying(int pokerType, int myServerSeatId,
			boolean meIsReady, User[] users, int baseChip, int outCardTimeOut,
			byte[] myCards, int outCardUserId, int leftTime,
			int lastUserServerSeatId, byte[] lastCards, boolean isFirst,
			boolean isAI, int roomId, int roomLevel) {
		Log.d("RoomSocketCallbackImpl.reConnectPlaying", "pokerType:"
				+ pokerType + ",myServerSeatId:" + myServerSeatId + ","
				+ "isReady:" + meIsReady + ",Users:" + users.length
				+ ",baseChip:" + baseChip + ",outCardTimeOut:" + outCardTimeOut
				+ ",myCards:" + myCards.length + ",outCardUserId:"
				+ outCardUserId + ",leftTime:" + leftTime
				+ ",lastUserServerSeatId:" + lastUserServerSeatId
				+ ",lastCards:" + lastCards.length + ",isFirst:" + isFirst
				+ ",isAI:" + isAI);
		if (pokerType != 1) {
			guidAnotherApp(pokerType);
		} else {
			RoomData.roomId = roomId;
			RoomData.roomLevel = roomLevel;
			// Room levels 0 and 1 count as private rooms, with roomId used as the private id text;
			// example: roomId 1205 at level 1 gives privateRoomId "1205". logoutSuccess and
			// vipKickUser use the same 0/1 rule.
			if (roomLevel == 0 || roomLevel==1) {
				RoomData.privateRoomId = roomId+"";
			}else {
				RoomData.privateRoomId = null;
			}
			RoomData.pokerType = pokerType;
			RoomData.gameState = GameState.playing;
			RoomData.isInPlay = true;
			RoomData.baseChip = baseChip;
			RoomData.outCardTimeOut = outCardTimeOut;
			ReConnectPlayData data;
			// One ReConnectPlayData object is kept and overwritten field by field; it is created
			// only the first time.
			if (RoomData.reConnectPlayData == null) {
				data = new ReConnectPlayData();
				RoomData.reConnectPlayData = data;
			} 
			data = RoomData.reConnectPlayData;
			data.myServerSeatId = myServerSeatId;
			data.users = users;
			data.myCards = myCards;
			data.outCardUserId = outCardUserId;
			data.leftTime = leftTime;
			data.lastServerSeatId = lastUserServerSeatId;
			data.lastCards = lastCards;
			data.isFirst = isFirst;
			data.isAI = isAI;
			RoomData.reConnectPlayData = data;
			// Unlike reConnectStop, the activity start is posted to the main thread, and the wait
			// below starts after posting.
			App.post(new Runnable() {

				@Override
				public void run() {
					App.getHallActivity().dismissProgressdialog();
					HallActivity hallActivity = App.getHallActivity();
					hallActivity.startActivity(new Intent(hallActivity,
							RoomActivity.class));
				}
			});
			// The caller blocks until RoomData.lock is notified or 3000 ms pass; an interrupt is
			// only logged.
			synchronized (RoomData.lock) {
				try {
					RoomData.lock.wait(3000);
				} catch (InterruptedException e) {
					Log.e(this, e);
				}
			}
			// The loading overlay is hidden 1000 ms after the wait ends, so between about 1 and 4
			// seconds after the start was posted.
			App.postDelayed(new Runnable() {

				@Override
				public void run() {
					FullScreenLoading.setProgress(100);
					FullScreenLoading.hide();
				}
			}, 1000);
		}
	}

	/**
	 * Used when a reconnect reports a pokerType other than 1. It clears svid and tid, sets
	 * cancelLoginRoom and exits any open room, then on the main thread hides the loading views and
	 * shows a non-cancelable alert whose button calls Util.killMyself. Without a hall activity
	 * only the loading overlay is hidden.
	 */
	private void guidAnotherApp(final int pokerType) {
		final HallActivity hall = App.getHallActivity();
		Me.getInstance().svid = 0;
		Me.getInstance().tid = 0;
		RoomData.cancelLoginRoom = true;
		final RoomInterface room = App.getRoomActivity();
		if (room != null) {
			room.exit();
		}
		App.post(new Runnable() {

			@Override
			public void run() {
				FullScreenLoading.hide();
				if (hall != null) {
					hall.dismissProgressdialog();
					String msg;
					// The message is picked by pokerType; each one names the unfinished game and
					// asks the player to enter again.
					if (pokerType == 1) {
						msg = "您上局 鏟大地"
							+ " 未結束，請重新進入。";
					} else {
						msg = "您上局 大老二"
							+ " 未結束，請重新進入。";
					}
					Util.showAlert(hall, false, null, msg, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Util.killMyself();
						}
					});
				}
			}
		});
	}

	/**
	 * Only error 2 is acted on; all other codes are only logged. It exits the room and backs out
	 * of the hall, and when a room socket exists it also detaches all callbacks and the socket
	 * event before the posted cleanup.
	 */
	@Override
	public void otherCmdErr(int err) {
		Log.d(this, "RoomSocketCallbackImpl.otherCmdErr:" + err);
		if (err == 2) {
			final RoomInterface room = App.getRoomActivity();
			if (room != null) {
				room.exit();
				HallActivity hallActivity = App.getHallActivity();
				if (hallActivity != null) {
					hallActivity.onBackPressed();
				}
				// The posted cleanup runs only when App.roomSocket is set; without it the invite
				// observer, online-count listeners and activity references are left as they are.
				final RoomSocket roomSocket = App.roomSocket;
				if (roomSocket != null) {
					roomSocket.removeAllCallbacks();
					roomSocket.setSocketEvent(null);
					App.post(new Runnable() {

						// On the main thread the hall listeners are removed, both activity
						// references are cleared, and the kick-out alert goes to the login screen
						// if one is registered.
						@Override
						public void run() {
							HallInviteHandler.setInviteObserver(null);
							HallOnlineNumsHandler.unregistAll();
							App.setHallActivity(null);
							App.setRoomActivity(null);
							if (App.getLoginActivity() != null) {
								AlertHelper.showAlert(App.getLoginActivity(),
										App.res.getString(R.string.room_kickout));
							}
						}
					});
				}
			}
		}
	}

	/**
	 * A deal: each occupied client seat from 0 to 3 is reset to 13 cards, and the dealt bytes are
	 * sorted in place before they are shown.
	 */
	@Override
	public void dealCards(byte[] cards) {
		Log.d(this, "RoomSocketCallbackImpl.dealCards,个数：" + cards.length);
		final RoomInterface room = App.getRoomActivity();
		if (room != null) {
			int clientPosition;
			for (int i = 0; i < 4; ++i) {
				clientPosition = i;
				User user = room.getUserManager().getUserByClientSeatId(
						clientPosition);
				if (user != null) {
					user.cardCount = 13;
					room.getUserManager().setUserCardLeftNum(user.userId,
							user.cardCount);
				}
			}
			CardHelper.sortCards(cards);
			//判断是否已经在交换
			CardManager cardManager = room.getCardManager();
			// If we already hold cards, this deal is the hand after a card exchange: swapCard2
			// replaces our cards and the swap button is hidden. Otherwise the normal deal runs.
			// Both paths play the deal sound.
			if (cardManager.getMyCardsBytes().size() > 0) {
				cardManager.swapCard2(cards);
				SoundManager.play(SoundManager.DEAL_CARDS);
				room.getActionManager().hideSwapActionButton();
			}else {
				room.getCardManager().dealCards(cards);
				SoundManager.play(SoundManager.DEAL_CARDS);
			}
		}
	}

	/**
	 * The server rejected our play. A room screen must exist, since App.getRoomActivity() is used
	 * with no null check.
	 */
	@Override
	public void outCardErr() {
		Log.d(this, "RoomSocketCallbackImpl.outCardErr");
		App.getRoomActivity().getActionManager().bt_outcard.setEnabled(false);
		// Play stays disabled until cards are picked again, pass is allowed only when we are not
		// leading a new round, and tip only when there is a last hand to beat.
		App.getRoomActivity().getActionManager().bt_noout.setEnabled(!RoomData.isNewTurn);
		App.getRoomActivity().getActionManager().bt_tip.setEnabled(RoomData.lastCards!=null);
		
		App.getRoomActivity().getActionManager().showActionButton();
		App.getRoomActivity().getCardManager().unSelectMyCards();
		App.getRoomActivity().getCardManager().generateMyCardsPosition();
		App.getRoomActivity().getCardManager().showOutcarderror();
		// Cards we had moved to the table ourselves are pulled back, as in userPass, and the
		// pending play is then cleared.
		if (RoomData.readyOutCards != null) {
			App.getRoomActivity().getCardManager().reOutCards(null);
		}
		RoomData.readyOutCards = null;
	}

	/**
	 * Kicked for too little money: the hall is captured before posting, and both the exit and the
	 * alert run on the main thread; nothing happens when no room screen exists.
	 */
	@Override
	public void kickOut() {
		Log.d(this, "RoomSocketCallbackImpl.kickOut");
		final RoomInterface room = App.getRoomActivity();
		final HallActivity hall = App.getHallActivity();
		if (room != null) {
			App.post(new Runnable() {

				@Override
				public void run() {
					room.exit();
					if (hall != null) {
						hall.showAlert(true, "提示", App.res.getString(R.string.game_unenough_money), null);
					}
				}
			});
		}
	}

	/**
	 * Places the arriving user at the clientSeatId it arrives with; nothing is done when no room
	 * screen exists.
	 */
	@Override
	public void userLogin(User user) {
		Log.d(this, "RoomSocketCallbackImpl.userLogin:" + user.toString());
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			roomActivity.getUserManager().setUser(user.clientSeatId, user);
		}
	}

	/**
	 * Removes a leaving user: dialogs about them are closed, their chat is cleared and their seat
	 * is emptied; unknown ids are ignored.
	 */
	@Override
	public void userLogout(int userid) {
		Log.d(this, "RoomSocketCallbackImpl.userLogout:" + userid);
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			User user = roomActivity.getUserManager().getUserByUserId(userid);
			if (user != null) {
				roomActivity.getDialogManager().onUserLogout(userid);
				roomActivity.getChatManager().clearUserChat(user.clientSeatId);
				roomActivity.getUserManager().setUser(user.clientSeatId, null);
				//只剩自己一人时，恢复座位偏移
				if (roomActivity.getUserManager().getUserCounts() == 1) {
					ConfigUtil.setPositionOffset(0);
					User selfUser = roomActivity.getUserManager().getUserByClientSeatId(3);
					selfUser.serverSeatId = 0;
				}
			}
		}
	}

	/**
	 * Starts a hand: the per-hand fields are reset, limitTime1 goes to landlordTimeOut (used by
	 * startPlay's middle clock) and limitTime2 to outCardTimeOut (used by the turn clocks). Exit
	 * is disabled, the kick list is cleared and the start sound is picked by our own sex.
	 */
	@Override
	public void startGame(int limitTime1, int limitTime2) {
		Log.d(this, "RoomSocketCallbackImpl.startGame:" + limitTime1 + ","
				+ limitTime2);
		RoomInterface room = App.getRoomActivity();

		if (room != null) {
			RoomData.isInPlay = true;
			RoomData.lastCards = null;
			RoomData.isNewTurn = true;
			RoomData.tipCount = 0;
			RoomData.gameState = GameState.calling;
			RoomData.landlordTimeOut = limitTime1;
			RoomData.outCardTimeOut = limitTime2;
			room.getUserManager().removeAllReadyUI();
			room.getToolBarManager().bt_chest.startTimeTick();
			room.getToolBarManager().bt_exit.setEnabled(false);
			room.getTaskManager().showTask();
			room.dismissExitAlert();
			room.getNewtipManager().startButtonTips();
			room.getActionManager().bt_ready.setVisible(false);
			room.getToolBarManager().cancelTips();
			room.getUserManager().kickUsers.clear();
			if (Me.getInstance().sex == 0) {
				SoundManager.play(SoundManager.MSTART);
			} else {
				SoundManager.play(SoundManager.FMSTART);
			}
		}
	}

	/**
	 * Names the first player: landlordUserId and currentTurn both take userid, isFirst takes
	 * isTwo, lastCards is cleared and the middle clock runs for landlordTimeOut.
	 */
	@Override
	public void startPlay(int userid, boolean isTwo) {
		Log.d(this, "RoomSocketCallbackImpl.startPlay:" + userid + ","
				+ isTwo);
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			RoomData.isFirst = isTwo;
			RoomData.lastCards = null;
			RoomData.landlordUserId = userid;
			RoomData.currentTurn = userid;
			roomActivity.getClockManager().showClockInMiddle(
					RoomData.landlordTimeOut);
			roomActivity.getToolBarManager().showTips2();
		}
	}

	/**
	 * Ends a normal hand. It saves whether we were in auto-play into RoomData.wasAI, turns
	 * auto-play off on every seat, copies each player's display data into the results, updates win
	 * and loss counts and money, fills the shared GameOver and shows the result dialog.
	 */
	@Override
	public void gameOver(int baseScore, int noTopId, GameOverUserInfo[] result) {
		Log.d(this, "RoomSocketCallbackImpl.gameOver:" + baseScore + ","
				+ noTopId);
		final RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			System.gc();
			RoomData.tipCount = 0;
			RoomData.gameState = GameState.idle;
			for (GameOverUserInfo user : result) {
				Log.d(this, user);
			}
			// wasAI must be read before setUserAI(false) runs on our seat, or it would always be
			// false.
			for (int i = 0; i <= 3; i++) {
				User user = roomActivity.getUserManager()
						.getUserByClientSeatId(i);
				if (user != null) {
					if (user.userId == Me.getInstance().mid) {
						RoomData.wasAI = user.isAI();
					}
					roomActivity.getUserManager().setUserAI(user.userId, false);
				}
			}
			for (GameOverUserInfo gouser : result) {
				User user = roomActivity.getUserManager().getUserByUserId(
						gouser.userId);
				if (user != null) {
					gouser.lastCards = user.lastCards;
					gouser.name = user.nickName;
					gouser.icon = user.bmp_big;
					gouser.vipLevel = user.vipLevel;
					gouser.isVip = user.isVip;
					// A score of exactly 0 counts as a loss, both for the seat's counters and for
					// Me.
					if (gouser.score >0) {
						user.winCount ++;
					}else {
						user.loseCount ++;
					}
					user.money = gouser.allScore;
					//更新自己的数据
					if (user.userId == Me.getInstance().mid) {
						Me.getInstance().money = gouser.allScore;
						if (gouser.score > 0) {
							Me.getInstance().wintimes++;
						} else {
							Me.getInstance().losetimes++;
						}
						// The daily task moves forward only outside four-room mode and only when
						// RoomDialyTaskUtil.Equal accepts the current base chip.
						if (!RoomData.isFourRoom&&RoomDialyTaskUtil.Equal(RoomData.baseChip)) {
							//更新每日任务
							RoomDialyTaskUtil.addSchedule(gouser.score > 0);
						}
					}
				}
			}
			// RoomData.gameOver may already hold task results from taskOver or zdTaskOver for this
			// hand, so the object is reused and only its score fields are replaced.
			if (RoomData.gameOver == null) {
				RoomData.gameOver = new GameOver();
			}
			GameOver go = RoomData.gameOver;
			go.baseChip = baseScore;
			go.noTopId = noTopId;
			go.users = result;
			RoomData.reviewGameOver = go;
			roomActivity.getToolBarManager().bt_review.setVisible(true);
			roomActivity.getTipsManager().hideTipButtons();
			roomActivity.getCancelAIManager().onDeAI();
			roomActivity.getTaskManager().hide();
			roomActivity.getToolBarManager().bt_ai.setEnabled(false);
			roomActivity.getToolBarManager().bt_chest.stopTimeTick();
			roomActivity.getToolBarManager().bt_task.setVisible(false);
			roomActivity.getClockManager().hideClock();
			if (RoomData.isFourRoom) {
				roomActivity.getDialogManager().showFourSelletGameOverDialog(go,
						ShowType.normal);
				// In four-room mode with rounds left, exit stays disabled, and 2000 ms later the
				// dialogs close and ready is sent on its own unless countRounds has since become
				// 0; any exception there is swallowed. Example: countRounds 4 and fourTimes 2 lead
				// to an automatic ready.
				if (RoomData.fourTimes < RoomData.countRounds) {
					roomActivity.getToolBarManager().bt_exit.setEnabled(false);
					App.postDelayed(new Runnable() {

						@Override
						public void run() {
							try {
								roomActivity.getDialogManager().dismissAll();
								if (RoomData.countRounds != 0) {
									App.roomSocket.sendReady();
								}
							} catch (Exception e) {
							}
						}
					}, 2000);
				}
			} else {
				roomActivity.getDialogManager().showGameOverDialog(go,
						ShowType.normal);
				roomActivity.getToolBarManager().bt_exit.setEnabled(true);
				// 防沉迷统计
				App.getInstance().getAddictedCount().addictedAction();
			}
			// The per-hand state is reset only after the dialog has been built from go.
			RoomData.GameState.resetGameState();
			if (roomActivity.getMatchInfoManager()!=null) {
				roomActivity.getMatchInfoManager().hideView();
			}
		}
	}

	/**
	 * Stores the hand's task list and marks that a task exists; nothing is shown here.
	 */
	@Override
	public void taskGame(int[] tasks) {
		Log.d(this, "RoomSocketCallbackImpl.taskGame:" + Arrays.toString(tasks));
		RoomData.hasTask = true;
		RoomData.tasks = tasks;
	}

	/**
	 * Stores the task result on the shared GameOver, creating it if needed, so gameOver finds it
	 * when it fills the rest.
	 */
	@Override
	public void taskOver(boolean isOver, int times, int type, byte[] cards) {
		Log.d(this, "RoomSocketCallbackImpl.taskOver:" + isOver + ","
				+ times + "," + type + "," + Arrays.toString(cards));
		if (RoomData.gameOver == null) {
			RoomData.gameOver = new GameOver();
		}
		RoomData.gameOver.hasTask = true;
		RoomData.gameOver.isTaskOver = isOver;
		RoomData.gameOver.taskTimes = times;
		RoomData.gameOver.taskCards = cards;
	}

	@Override
	public void zdTaskStart(int type, int times) {
		Log.d(this, "RoomSocketCallbackImpl.zdTaskStart:" + type+ ","
				+ times);
		RoomData.hasZDTask = true;
		RoomData.zdtaskType = type;
		RoomData.zdtaskTimes = times;
	}

	@Override
	public void zdTaskOver(int zdTaskTimes) {
		Log.d(this, "RoomSocketCallbackImpl.zdTaskOver:" + zdTaskTimes);
		if (RoomData.gameOver == null) {
			RoomData.gameOver = new GameOver();
		}
		RoomData.gameOver.hasZDTask = true;
		RoomData.gameOver.zdTaskTimes = zdTaskTimes;
		// A zdTaskTimes of 1 means not finished; any other value, 0 included, marks it finished.
		RoomData.gameOver.isZDTaskOver = zdTaskTimes==1?false:true;
	}

	/**
	 * Only stores the play time in RoomData.
	 */
	@Override
	public void currentPlayTime(int num) {
		Log.d(this, "RoomSocketCallbackImpl.currentPlayTime:" + num);
		RoomData.currentPlayTime = num;
	}

	/**
	 * Match sign-up: it needs a hall activity. It marks match mode, stores the player count, sets
	 * our money to the match score, and tells the hall socket we entered RoomData.roomId at
	 * RoomData.roomLevel, which must already hold the chosen room.
	 */
	@Override
	public void matchSignup(int usercount, int myscore) {
		Log.d(TAG, "matchSignup");
		Log.d(TAG, "userCount:" + usercount + ",myscore" + myscore);
		final HallActivity hallActivity = App.getHallActivity();
		if (hallActivity != null) {
			RoomData.isMatch = true;
			RoomData.matchCurrentUserNum = usercount;
			Me.getInstance().money = myscore;
			HallSocket hallSocket = App.hallSocket;
			if (hallSocket != null) {
				hallSocket.sendEnterRoom(Me.getInstance().mid,RoomData.roomId,RoomData.roomLevel);
			}
			// The room screen opens on the main thread with no transition, and the caller then
			// waits on RoomData.lock for up to 2000 ms.
			App.post(new Runnable() {

				@Override
				public void run() {
					hallActivity.dismissProgressdialog();
					hallActivity.startActivity(new Intent(
							hallActivity, RoomActivity.class));
					Util.overridePendingTransition(hallActivity, 0, 0);
				}
			});
			synchronized (RoomData.lock) {
				try {
					RoomData.lock.wait(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stores the player count and shows the waiting banner when a room screen exists.
	 */
	@Override
	public void matchUserCount(int userCount) {
		Log.d(TAG, "matchUserCount");
		Log.d(TAG, "userCount:" + userCount);
		RoomData.matchCurrentUserNum = userCount;
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			roomActivity.getToolBarManager().showMatchWaiting();
		}
	}

	/**
	 * Each row is [userid, score, name]; the name is only logged and every starting user gets
	 * status 4.
	 */
	@Override
	public void matchStart(List<Object[]> matchUsers) {
		Log.d(TAG, "matchStart");
		for (Object[] obj : matchUsers) {
			Log.d(TAG, "userid:" + (Integer)obj[0] + ",userscore:" + (Integer)obj[1] +",username:" + obj[2]);
		}
		List<MatchUser> users = new ArrayList<RoomData.MatchData.MatchUser>();
		for (Object[] obj : matchUsers) {
			MatchUser user = new MatchUser();
			user.userid = (Integer)obj[0];
			user.score = (Integer)obj[1];
			user.status = 4;
			users.add(user);
		}
		RoomData.MatchData.matchStart(users);
	}

	/**
	 * Stores the round and times and refreshes the rank display.
	 */
	@Override
	public void newMatch(int matchRound, int matchTimes) {
		Log.d(TAG, "newMatch");
		Log.d(TAG, "matchRound:" + matchRound + ",matchTimes:" + matchTimes);
		RoomData.matchRound = matchRound;
		RoomData.matchTimes = matchTimes;
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			roomActivity.getToolBarManager().showMatchPosition();
		}
	}

	/**
	 * Match version of startGame: the timeouts and stakes go to RoomData, and every user except us
	 * is placed at their clientSeatId, because our own seat is not replaced.
	 */
	@Override
	public void matchGameStart(int firstLimit, int flowLimit, int baseChip,
			int baseValue, List<User> users) {
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			Log.d(TAG, "matchGameStart");
			Log.d(TAG, "calltime:" + firstLimit + ",outtime:" + flowLimit + ",basechip:" + baseChip +",basevalue:" + baseValue);
			for (User user: users) {
				Log.d(TAG, user);
			}
			RoomData.gameState = GameState.calling;
			RoomData.isInPlay = true;
			RoomData.landlordTimeOut = firstLimit;
			RoomData.outCardTimeOut = flowLimit;
			RoomData.baseChip = baseChip;
			RoomData.matchBaseValue = baseValue;
			roomActivity.getToolBarManager().setBasechip(baseChip);
			//设置除自己以外的玩家
			for (User user : users) {
				if (user.userId != Me.getInstance().mid) {
					roomActivity.getUserManager().setUser(user.clientSeatId, user);
				}
			}
			roomActivity.getToolBarManager().bt_task.setVisible(true);
			roomActivity.getToolBarManager().bt_exit.setEnabled(false);
			roomActivity.getToolBarManager().bt_chat.setEnabled(true);
			roomActivity.getToolBarManager().hideMatchWaiting();
			roomActivity.getToolBarManager().hideMatchTableCount();
			roomActivity.getToolBarManager().showMatchPosition();
			roomActivity.getActionManager().bt_exitmatch.setVisible(false);
			roomActivity.getDialogManager().dismissMatchResultDialog();
			roomActivity.getDialogManager().dismissGameOverDialog();
		}
	}

	/**
	 * Only logged; the round's end causes no change here.
	 */
	@Override
	public void matchCompleteRound() {
		Log.d(TAG, "matchCompleteRound");
	}

	/**
	 * Match hand result. Each pair row is [id, score, allScore, cards, status]; go.users has
	 * exactly 4 slots, so more than 4 rows would overflow and fewer leave the last slots null.
	 */
	@Override
	public void matchGameOver(int baseChip, int baseValue, List<Object[]> pair,
			int nobigUser) {
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			Log.d(TAG, "matchGameOver");
			Log.d(TAG, "basechip:" + baseChip + ",basevalue:" +baseValue + ",nobigid:" + nobigUser);
			for (Object[] obj : pair) {
				Log.d(TAG, "id:" + (Integer)obj[0] + ",score:" + (Integer)obj[1] + ",allscore:" + (Integer)obj[2] +",status:" + (Integer)obj[4]);
				byte[] cards = (byte[]) obj[3];
				Log.d(TAG, "cards:");
				ArrayHelper.printCards(CardHelper.array2list(cards));
			}
			RoomData.gameState = GameState.idle;
			// A GameOver made here is not stored back into RoomData.gameOver; only reviewGameOver
			// holds it.
			GameOver go = RoomData.gameOver;
			if (go == null) {
				go = new GameOver();
			}
			go.baseChip = baseChip;
			go.baseValue = baseValue;
			go.noTopId = nobigUser;
			go.users = new GameOverUserInfo[4];
			int i = 0;
			for (Object[] obj : pair) {
				GameOverUserInfo gouser = new GameOverUserInfo();
				gouser.matchStatus = (Integer) obj[4];
				gouser.userId = (Integer) obj[0];
				gouser.score = (Integer) obj[1];
				gouser.allScore = (Integer) obj[2];
				User user = roomActivity.getUserManager().getUserByUserId(
						gouser.userId);
				// The seat's match score and status are updated, and its name, icon and last cards
				// are copied, before the seats are emptied below.
				if (user != null) {
					user.matchScore = (Integer) obj[2];
					user.matchStatus = (Integer) obj[4];
					gouser.icon = user.bmp_big;
					gouser.name = user.nickName;
					gouser.lastCards = user.lastCards;
				}
				gouser.cards = (byte[]) obj[3];
				go.users[i++] = gouser;
			}
			RoomData.GameState.resetGameState();
			roomActivity.getActionManager().bt_ready.setVisible(false);
			// The other seats are emptied only after their data has been copied into go.
			roomActivity.getUserManager().clearOtherUsers();
			roomActivity.getTipsManager().hideTipButtons();
			roomActivity.getActionManager().bt_ready.setVisible(false);
			roomActivity.getToolBarManager().hideMatchPosition();
			roomActivity.getToolBarManager().hideMatchWaiting();
			roomActivity.getToolBarManager().showMatchTableCount();
			roomActivity.getToolBarManager().bt_task.setVisible(false);
			roomActivity.getDialogManager().showGameOverDialog(go, ShowType.match);
			RoomData.reviewGameOver = go;
			roomActivity.getToolBarManager().bt_review.setVisible(true);
			if (roomActivity.getMatchInfoManager()!=null) {
				roomActivity.getMatchInfoManager().hideView();
			}
		}
	}

	/**
	 * The table count is stored every time but shown only while the game is idle.
	 */
	@Override
	public void matchTableCount(int tableCount) {
		Log.d(TAG, "matchTableCount");
		Log.d(TAG, "tableCount:" + tableCount);
		RoomData.matchTableCount = tableCount;
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null && RoomData.gameState == GameState.idle) {
			roomActivity.getToolBarManager().showMatchTableCount();
		}
	}

	/**
	 * Only logged; the result causes no change here.
	 */
	@Override
	public void matchLogoutMatch(int issucceed) {
		Log.d(TAG, "matchLogoutMatch");
		Log.d(TAG, "success:" + issucceed);
	}

	/**
	 * Status 1 adds the prize to our money, shows the result dialog and resets matchTimes; status
	 * 3 shows the table count; all other statuses are only logged.
	 */
	@Override
	public void matchNotifyUserStatus(int userstatus, int rank, int addmoney,
			String extra) {
		Log.d(TAG, "matchNotifyUserStatus");
		Log.d(TAG, "matchStatus:" + userstatus + ",position:" +rank + ",award:" + addmoney +",time:" + extra);
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			if (userstatus == 1) {
				Me.getInstance().money += addmoney;
				roomActivity.getDialogManager().showMatchResultDialog(userstatus, rank, addmoney, extra);
				RoomData.matchTimes = 0;
				// 防沉迷统计
				App.getInstance().getAddictedCount().addictedAction();
			} else if (userstatus == 3){
				roomActivity.getToolBarManager().showMatchTableCount();
			}
		}
	}

	/**
	 * Match reconnect. Each user row is [userid, serverseatid, ai, cardcount, userinfo, money,
	 * score], and ai 1 means auto-play. The seat offset is set from our server seat while the
	 * snapshot is built, RoomActivity starts from the calling thread and the caller waits up to
	 * 2000 ms.
	 */
	@Override
	public void matchReconnect(int gametype, int userid, int serverseatid,
			String userinfo, int money, int score, int basechip,
			int basevalue, int time, int matchstatus, List<Object[]> matchusers, int outcardtime, byte[] mycards, int outcardseatid, int lefttime) {
		Log.d(TAG, "matchReconnect");
		Log.d(TAG, "gametype:" + gametype +",userid:" + userid + ",serverseatid:" + serverseatid + ",userinfo:" + userinfo + ",money:" + money +",score:" + score +",basechip:" + basechip + ",basevalue:" + basevalue + ",time:" + time + ",status:" + matchstatus + ",outcardtime:" + outcardtime +",outcardseatid:" + outcardseatid + ",lefttime:" + lefttime);
		Log.d(TAG, "mycards");
		ArrayHelper.printCards(CardHelper.array2list(mycards));
		for (Object[] obj : matchusers) {
			Log.d(TAG, "userid:" + (Integer)obj[0] + ",serverseatid:" + (Integer)obj[1] + ",ai:" + (Integer)obj[2] + ",cardcount:" + (Integer)obj[3] + ",userinfo:" + (String)obj[4] +",money:" + (Integer)obj[5] +",score:" + (Integer)obj[6]);
		}
		// svid and tid are cleared even when no hall activity is registered.
		Me.getInstance().svid = 0;
		Me.getInstance().tid = 0;
		final HallActivity hallActivity = App.getHallActivity();
		if (hallActivity != null) {
			RoomData.isMatch = true;
			RoomData.pokerType = gametype;
			RoomData.baseChip = basechip;
			RoomData.matchBaseValue = basevalue;
			RoomData.outCardTimeOut = outcardtime;
			MatchReconnectData data = new MatchReconnectData();
			data.serverSeatId = serverseatid;
			ConfigUtil.setPositionOffset(serverseatid);
			data.myMoney = money;
			data.myScore = score;
			data.time = time;
			data.status = matchstatus;
			data.mycards = mycards;
			data.outCardSeatId = outcardseatid;
			data.lefttime = lefttime;
			List<User> users = new ArrayList<User>();
			for (Object[] obj : matchusers) {
				int userid1 = (Integer) obj[0];
				int serverseatid1 = (Integer) obj[1];
				int ai = (Integer) obj[2];
				int cardcount = (Integer) obj[3];
				String userinfo1 = (String) obj[4];
				int money1 = (Integer) obj[5];
				int score1 = (Integer) obj[6];
				User user = new User(userid1, serverseatid1, score1, money1, userinfo1);
				user.setAI(ai == 1? true :false);
				user.cardCount = cardcount;
				users.add(user);
			}
			data.users = users;
			RoomData.matchReconnectData = data;
			Intent intent = new Intent(hallActivity, RoomActivity.class);
			hallActivity.startActivity(intent);
			Util.overridePendingTransition(hallActivity, 0, 0);
			App.post(new Runnable() {

				@Override
				public void run() {
					hallActivity.dismissProgressdialog();
					FullScreenLoading.hide();
				}
			});
			synchronized (RoomData.lock) {
				try {
					RoomData.lock.wait(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each row is [userid, score, status]; the list goes to MatchData.updateStatus and the rank
	 * display is refreshed.
	 */
	@Override
	public void matchUpdatedUserInfo(List<Object[]> users) {
		Log.d(TAG, "matchUpdatedUserInfo");
		for (Object[] obj : users) {
			int userid = (Integer)obj[0];
			int score = (Integer)obj[1];
			int status = (Integer)obj[2];
			Log.d(TAG, "id:" + userid + ",score:" + score + ",status:" + status);
		}
		List<MatchUser> matchUsers = new ArrayList<RoomData.MatchData.MatchUser>();
		for (Object[] obj : users) {
			MatchUser user = new MatchUser();
			user.userid = (Integer)obj[0];
			user.score = (Integer)obj[1];
			user.status = (Integer)obj[2];
			matchUsers.add(user);
		}
		RoomData.MatchData.updateStatus(matchUsers);
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			roomActivity.getToolBarManager().showMatchPosition();
		}
	}

	/**
	 * Packs the broadcast rank data into a MasterMatchInfo; it is dropped when there is no room
	 * screen or no match info manager.
	 */
	@Override
	public void matchBroadCastInfo(int matchID, int masterCount, int userID,
			int rankingIndex, int score, int surplusTime) {
		MasterMatchInfo info = new MasterMatchInfo();
		info.totalNumber = masterCount;
		info.userID = userID;
		info.rank = rankingIndex;
		info.score = score;
		info.leftTime = surplusTime;
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null && roomActivity.getMatchInfoManager()!=null) {
			roomActivity.getMatchInfoManager().setMasterMatchInfo(info);
		}
		
	}

	/**
	 * Acts only when we are the user being kicked. A private room (private id set, or level 0 or
	 * 1) sets isPrivateRoomKicked, which makes logoutSuccess skip its own exit. The alert shows
	 * only while gameState orders before calling.
	 */
	@Override
	public void vipKickUser(int userId,int vipKickId,int vipKickUserLevel) {
		if (App.isRoomAlive()) {
			int mid = Me.getInstance().mid;
			if (userId == Me.getInstance().mid) {
				final User vipUser = App.getRoomActivity().getUserManager().getUserByUserId(vipKickId);
				if (RoomData.privateRoomId!=null||RoomData.roomLevel == 0 || RoomData.roomLevel == 1) {
					RoomData.isPrivateRoomKicked = true;
				}
				if (RoomData.gameState.compareTo(GameState.calling) < 0) {
					App.post(new Runnable() {
						
						@Override
						public void run() {
							String string = App.res.getString(R.string.vip_kicked_out);
							// The kicker's nickname is put into the message, or an empty string
							// when the kicker is not seated.
							String res = String.format(string, vipUser==null?"":vipUser.nickName);
							RoomInterface current = App.getRoomActivity();
							if (current == null) {
								return;
							}
							Util.showAlert(current.getContext(), false, "提示", res, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The click exits only if the flag is still set and no hand
									// has started since.
									if (RoomData.isPrivateRoomKicked && !RoomData.isInPlay) {
										RoomInterface room = App.getRoomActivity();
										if (room != null) {
											room.exit();
										}
									}
								}
							});
						}
					});
				}
			}
		}
	}

	/**
	 * Reloads our VIP data from JSON; null is ignored and bad JSON is only printed.
	 */
	@Override
	public void ReLoadVipInfo(String vipInfo) {
		if (vipInfo != null) {
			try {
				JSONObject json = new JSONObject(vipInfo);
				Me.getInstance().loadVipInfo(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes the kick result to the user manager while the room is alive.
	 */
	@Override
	public void VipKickResult(int userId,int kickedUserId,short result,int kickedUserVlevel) {
		if (App.isRoomAlive()) {
			App.getRoomActivity().getUserManager().vipKickUserResult(kickedUserId, result);
		}
	}

	/**
	 * Continue-room result. It follows gameOver for auto-play and display data but changes no
	 * money or win counts, does not set noTopId or reviewGameOver, and shows its own dialog 3000
	 * ms later.
	 */
	@Override
	public void gameOverInContinueRoom(int gameStatus, int baseChip, GameOverUserInfo[] result) {
		Log.d(this, "RoomSocketCallbackImpl.gameOver:"  + baseChip + ","
				+ 0);
		final RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			System.gc();
			RoomData.tipCount = 0;
			RoomData.gameState = GameState.idle;
			for (GameOverUserInfo user : result) {
				Log.d(this, user);
			}
			for (int i = 0; i <= 3; i++) {
				User user = roomActivity.getUserManager()
						.getUserByClientSeatId(i);
				if (user != null) {
					if (user.userId == Me.getInstance().mid) {
						RoomData.wasAI = user.isAI();
					}
					roomActivity.getUserManager().setUserAI(user.userId, false);
				}
			}
			for (GameOverUserInfo gouser : result) {
				User user = roomActivity.getUserManager().getUserByUserId(
						gouser.userId);
				if (user != null) {
					gouser.lastCards = user.lastCards;
					gouser.name = user.nickName;
					gouser.icon = user.bmp_big;
					gouser.vipLevel = user.vipLevel;
					gouser.isVip = user.isVip;
				}
			}
			if (RoomData.gameOver == null) {
				RoomData.gameOver = new GameOver();
			}
			final GameOver go = RoomData.gameOver;
			go.baseChip = baseChip;
			go.users = result;
			roomActivity.getToolBarManager().bt_review.setVisible(true);
			roomActivity.getTipsManager().hideTipButtons();
			roomActivity.getCancelAIManager().onDeAI();
			roomActivity.getTaskManager().hide();
			roomActivity.getToolBarManager().bt_ai.setEnabled(false);
			roomActivity.getToolBarManager().bt_chest.stopTimeTick();
			roomActivity.getToolBarManager().bt_task.setVisible(false);
			roomActivity.getClockManager().hideClock();
			RoomData.GameState.resetGameState();
			if (roomActivity.getMatchInfoManager()!=null) {
				roomActivity.getMatchInfoManager().hideView();
			}
			// Setting countRounds to 0 makes a pending automatic ready from gameOver skip
			// sendReady.
			RoomData.countRounds = 0;
			App.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// In four-room mode fourTimes is reset and the four tasks are shown; exit is
					// enabled in both branches.
					if (RoomData.isFourRoom) {
						RoomData.fourTimes = 0;
						roomActivity.getToolBarManager().showFourTasks();
						roomActivity.getToolBarManager().bt_exit.setEnabled(true);
					} else {
						roomActivity.getToolBarManager().bt_exit.setEnabled(true);
					}
					roomActivity.getDialogManager().dismissAll();
					roomActivity.getDialogManager().showFourGameOverDialog(go, ShowType.normal, gameStatus);
					// 防沉迷统计
					App.getInstance().getAddictedCount().addictedAction();
				}
			}, 3000);
		}
	}

	/**
	 * roomType 4 turns four-room mode on and hides the daily task; every other type turns it off.
	 * rounds and number are stored either way, and gameOver compares fourTimes with countRounds.
	 */
	@Override
	public void gameDataInContinueRoom(int roomType, int rounds, int number) {
		if (roomType == 4) {
			RoomData.isFourRoom = true;
			RoomData.countRounds = rounds;
			RoomData.fourTimes = number;
			RoomInterface roomActivity = App.getRoomActivity();
			if (roomActivity != null) {
				roomActivity.getTaskManager().hide();
				roomActivity.getDialogManager().dismissRoomDialyTask();
				roomActivity.getToolBarManager().showFourTasks();
				roomActivity.getToolBarManager().showDialyTaskOrNot(false);
			}
		} else {
			RoomData.isFourRoom = false;
			RoomData.countRounds = rounds;
			RoomData.fourTimes = number;
			RoomInterface roomActivity = App.getRoomActivity();
			if (roomActivity != null) {
				roomActivity.getToolBarManager().hideFourTask();
			}
		}
	}

	//用来广播交换状态
	@Override
	public void broadcastExchageCardInfo(int time, int count){
		RoomData.landlordTimeOut = time;
		RoomData.swapCardCount = count;
		RoomData.isSwap = true;
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null) {
			roomActivity.getClockManager().showClockInMyRight(
					time);
			roomActivity.getActionManager().showSwapActionButton();
		}
	}

	/**
	 * Ends the exchange: only our own entry is used, the loop stops at it, and null cards leave
	 * our hand as it is.
	 */
	@Override
	public void broadcastTableUserCard(ExChangeCardInfo[] infos) {
		RoomData.isSwap = false;
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity!=null) {
			CardManager cardManager = roomActivity.getCardManager();
			for (int i = 0; i < infos.length; i++) {
				if (infos[i].userid != Me.getInstance().mid) {
					continue;
				}
				byte[] cards = infos[i].cards;
				if (cards != null) {
					cardManager.swapCard2(cards);
				}
				break;
			}
		}
	}
	
	//用来广播其他人交换信息
	@Override
	public void broadcastOtherUserExChg(int userID,int tableID,int cardCount){
		// Shown only for our current table and other users; the user must be seated, since the
		// lookup result is used with no null check.
		RoomInterface roomActivity = App.getRoomActivity();
		if (roomActivity != null && (RoomData.roomId == tableID) && (Me.getInstance().mid != userID)) {
			UserManager userManager = roomActivity.getUserManager();
			CardManager cardManager = roomActivity.getCardManager();
			User user = userManager.getUserByUserId(userID);
			int clientId = user.clientSeatId;
			cardManager.showOtherUserExchgCards(clientId, cardCount);
		}
	}

	/**
	 * Code 50 opens the room from the hall if none is open and updates the anti-addiction data.
	 * Taps on the loading overlay are swallowed by an empty listener, and after 2500 ms the
	 * listener is removed, the overlay hidden and "over_money_close" sent. Code 51 shows a limit
	 * toast when a room exists. Other codes are ignored.
	 */
	@Override
	public void doAddicationGold(int msgType) {
		if (msgType == 50) {
			RoomInterface roomActivity = App.getRoomActivity();
			if (roomActivity == null) {
				HallActivity hallActivity = App.getHallActivity();
				if (hallActivity!=null) {
					Intent intent = new Intent(hallActivity,RoomActivity.class);
					intent.putExtra("isAddication", true);
					hallActivity.startActivity(intent);
				}
			}
			//更新防沉迷数据
			App.getInstance().getAddictedCount().updateGameData(true);
			//2.5秒后关闭加载圆圈
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					FullScreenLoading.setButtonListener(null);
					FullScreenLoading.hide();
					EventBroadCaster.sendEvent("over_money_close");
				}
			};
			//点击圆圈屏蔽掉点击事件
			FullScreenLoading.setButtonListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				}
			});
			App.postDelayed(runnable, 2500);
		} else if (msgType == 51) {
			App.post(new Runnable() {

				@Override
				public void run() {
					RoomInterface roomActivity = App.getRoomActivity();
					if (roomActivity != null) {
						AlertHelper.showToast(
								"此局输赢已达到最大限制");
					}
				}
			});
		}
	}
}

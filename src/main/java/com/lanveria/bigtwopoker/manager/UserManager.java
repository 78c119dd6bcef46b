/*
 * Manages the four seats of a card room: it keeps the users in a four-slot array and builds,
 * shows, hides and removes each seat's on-screen views, such as frame, avatar, ready and pass
 * badges, card-count widgets and AI overlay. Pixel positions for every seat are computed once in a
 * static block and indexed by seat number 0 to 3. Seat 3 is handled as the local player's seat: it
 * has no invite button, clearOtherUsers keeps it, and setUser copies the VIP data of Me into it.
 * setUser must run before the per-user display methods, since they rely on the views it creates.
 * Access to the users array is guarded by lock_users in most methods.
 */
package com.lanveria.bigtwopoker.manager;

import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.VIPInfo;
import com.lanveria.bigtwopoker.ui.ButtonReady;
import com.lanveria.bigtwopoker.util.AlertBuilder;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.BitmapUtil;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Random;

public class UserManager extends Manager {
	public static int USER_FRAMES_SIZE_WIDTH;
	public static int USER_FRAMES_SIZE_HEIGHT;
	public static int[] USER_FRAMES_SIZE_X;
	public static int[] USER_FRAMES_SIZE_Y;

	public static int USER_READY_SIZE_WIDTH;
	public static int USER_READY_SIZE_HEIGHT;
	public static int[] USER_READY_X;
	public static int[] USER_READY_Y;
	public static int[] USER_OUTNO_X;
	public static int[] USER_OUTNO_Y;

	public static int CENTER;
	public static int SMALLCARD_WIDTH;
	public static int SMALLCARD_HEIGHT;

	/**
	 * Kept for the whole manager; this file never draws from it.
	 */
	Random random = new Random();
	/**
	 * Maps a kicked user's id to a nickname; vipKickUserResult removes the entry and uses the name
	 * in its success alert.
	 */
	public HashMap<Integer, String> kickUsers = new HashMap<Integer, String>();
	private final Object lock_users = new Object();

	/**
	 * Indexed by client seat 0 to 3; a null slot means the seat is empty.
	 */
	private User[] users = new User[4];
	/**
	 * One invite button each for seats 0 to 2; seat 3 gets none.
	 */
	private UIButton[] ui_invites = new UIButton[3];

	static {
		// Runs once at class load, so every seat position is fixed before any UserManager is
		// built.
		init();
	}

	private static void init() {
		USER_FRAMES_SIZE_WIDTH = ConfigUtil.getWidth(100);
		USER_FRAMES_SIZE_HEIGHT = ConfigUtil.getHeight(100);
		USER_FRAMES_SIZE_X = new int[4];
		// Seat 0 sits 16 scaled units left of the toolbar's X, so the toolbar's static position
		// must already be set.
		USER_FRAMES_SIZE_X[0] = ToolBarManager.X - ConfigUtil.getWidth(16) - USER_FRAMES_SIZE_WIDTH;
		USER_FRAMES_SIZE_X[1] = ConfigUtil.getX(431);
		USER_FRAMES_SIZE_X[2] = ConfigUtil.getWidth(16);
		// Seats 2 and 3 share one X and differ only in Y.
		USER_FRAMES_SIZE_X[3] = USER_FRAMES_SIZE_X[2];

		USER_FRAMES_SIZE_Y = new int[4];
		USER_FRAMES_SIZE_Y[0] = ConfigUtil.getY(142) - ConfigUtil.getHeight(34);
		USER_FRAMES_SIZE_Y[1] = ConfigUtil.getY(16);
		USER_FRAMES_SIZE_Y[2] = ConfigUtil.getY(143) - ConfigUtil.getHeight(34);
		USER_FRAMES_SIZE_Y[3] = ConfigUtil.getY(400);

		USER_READY_X = new int[4];
		USER_READY_Y = new int[4];

		USER_READY_SIZE_WIDTH = ConfigUtil.getWidth(92);
		USER_READY_SIZE_HEIGHT = ConfigUtil.getHeight(32);
		USER_READY_X[0] = USER_FRAMES_SIZE_X[0] - USER_READY_SIZE_WIDTH;
		// Centres the ready badge under seat 1's frame: with a frame width of 100 and a badge
		// width of 92 the badge starts 4 units right of the frame's left edge.
		USER_READY_X[1] = USER_FRAMES_SIZE_X[1] + (USER_FRAMES_SIZE_WIDTH - USER_READY_SIZE_WIDTH) / 2;

		// Must be computed before USER_READY_X[3], which is derived from it.
		CENTER = USER_FRAMES_SIZE_X[1] + USER_FRAMES_SIZE_WIDTH / 2;
		USER_READY_X[2] = USER_FRAMES_SIZE_X[2] + USER_FRAMES_SIZE_WIDTH;
		USER_READY_X[3] = CENTER - USER_FRAMES_SIZE_WIDTH / 2;

		USER_READY_Y[0] = USER_FRAMES_SIZE_Y[0] + (USER_FRAMES_SIZE_HEIGHT - USER_READY_SIZE_HEIGHT)
				/ 2;
		// Seat 1's badge goes directly below its frame, while seats 0 and 2 centre it vertically
		// beside the frame.
		USER_READY_Y[1] = USER_FRAMES_SIZE_Y[1] + USER_FRAMES_SIZE_HEIGHT;
		USER_READY_Y[2] = USER_FRAMES_SIZE_Y[2] + (USER_FRAMES_SIZE_HEIGHT - USER_READY_SIZE_HEIGHT)
				/ 2;
		// Seat 3's badge shares its height with the ready button.
		USER_READY_Y[3] = ButtonReady.Y;

		SMALLCARD_WIDTH = ConfigUtil.getWidth(24);
		SMALLCARD_HEIGHT = ConfigUtil.getHeight(33);
	}

	public UserManager(Stage stage) {
		super(stage);
		// Builds the invite buttons over the frame spots of seats 0 to 2, each taller than a frame
		// (130 against 100 scaled units); they are shown only outside match mode.
		for (int i = 0; i < 3; i++) {
			// Copied into a final local so each listener keeps its own seat number.
			final int clientSeatId = i;
			ui_invites[i] = new UIButton(0, 0, UIView.Res.$(R.drawable.room_invite));
			ui_invites[i].setBounds(USER_FRAMES_SIZE_X[i], USER_FRAMES_SIZE_Y[i], ConfigUtil.getWidth(100), ConfigUtil.getHeight(130));
			if (RoomData.isMatch == false) {
				ui_invites[i].setVisible(true);
			} else {
				ui_invites[i].setVisible(false);
			}
			UIButton.ClickListener listener = new UIButton.ClickListener() {
				@Override
				public void onClick() {
					final RoomInterface room = App.getRoomActivity();
					if (room == null) {
						return;
					}
					// The invite goes ahead only if the user whose id is Me's mid is seated and
					// ready; otherwise an alert is posted to the UI thread instead.
					User user = room.getUserManager().getUserByUserId(Me.getInstance().mid);
					if (user != null && user.isReady == true) {
						MobclickAgent.onEvent(App.getInstance(), "friend_roominvite_btn");
						room.getDialogManager().showInviteDialog(clientSeatId);
					} else {
						App.post(new Runnable() {
							@Override
							public void run() {
								AlertBuilder builder = new AlertBuilder(room.getContext());
								builder.setMessage(R.string.friend_ready_invite);
								builder.show();
							}
						});
					}
				}
			};
			ui_invites[i].setClickListener(listener);
			addView(ui_invites[i]);
		}
	}

	/**
	 * 根据用户id获取用户信息
	 * 
	 * @param userId
	 * @return 用户信息,不存在时为null
	 */
	public User getUserByUserId(int userId) {
		User rtn = null;
		// Linear scan returning the first seat whose user has this id, or null; notifyAll wakes
		// any thread waiting on the lock.
		synchronized (lock_users) {
			for (User user : users) {
				if (user != null && user.userId == userId) {
					rtn = user;
					break;
				}
			}
			lock_users.notifyAll();
		}
		return rtn;
	}

	/**
	 * 根据座位号获取用户信息
	 * 
	 * @param clientUserId
	 * @return 用户信息,座位号无效或无人时为null
	 */
	public User getUserByClientSeatId(int clientUserId) {
		User rtn = null;
		// Seats outside 0 to 3 return null without taking the lock.
		if (clientUserId < 0 || clientUserId > 3) {
			return rtn;
		}
		synchronized (lock_users) {
			rtn = users[clientUserId];
			lock_users.notifyAll();
		}
		return rtn;
	}

	/**
	 * Counts the non-null seats, from 0 to 4.
	 */
	public int getUserCounts() {
		int n = 0;
		synchronized (lock_users) {
			for (User user : users) {
				if (user != null) {
					n++;
				}
			}
		}
		return n;
	}

	/**
	 * 清空所有用户的UI，但是保留自己的
	 */
	public void clearOtherUsers() {
		// Only seats 0 to 2 are cleared, so seat 3 keeps its user and views.
		for (int i = 0; i < 3; i++) {
			removeUser(i);
		}
	}

	/**
	 * 从管理中移除用户
	 * 
	 * @param clientUserId
	 */
	private void removeUser(final int clientUserId) {
		// Returns early when no room activity exists, which leaves the slot and its views
		// untouched.
		RoomInterface room = App.getRoomActivity();
		if (room == null) {
			return;
		}
		User user;
		// The user is read under the lock, but the views are torn down outside it.
		synchronized (lock_users) {
			user = users[clientUserId];
			lock_users.notifyAll();
		}
		if (user != null) {
			// The dialog manager is told first, then the user's own logout hook runs, then each of
			// its views is detached.
			room.getDialogManager().onUserLogout(user.userId);
			user.onLogout();
			removeView(user.ui_frame);
			removeView(user.ui_icon);
			removeView(user.ui_outno);
			removeView(user.ui_ready);
			removeView(user.ui_smallcard);
			removeView(user.ui_leftnumber);
			removeView(user.ui_aiicon);
			removeView(user.ui_chao);
		}
		// The slot is emptied even when it was already null; an index outside 0 to 3 throws here.
		users[clientUserId] = null;
		// Seat 3 has no invite button, so only seats 0 to 2 get theirs back.
		if (clientUserId >= 0 && clientUserId < 3) {
			if (RoomData.isMatch == false) {
				ui_invites[clientUserId].setVisible(true);
			} else {
				ui_invites[clientUserId].setVisible(false);
			}
		}
	}

	/**
	 * 更新用户信息
	 * 
	 * @param clientSeatId
	 * @param user
	 */
	public void setUser(int clientSeatId, User user) {
		// Clears the previous occupant and restores the invite button before the new user is
		// stored; passing null just vacates the seat.
		removeUser(clientSeatId);
		synchronized (lock_users) {
			users[clientSeatId] = user;
			lock_users.notifyAll();
		}
		if (user == null) {
			return;
		}
		if (clientSeatId >= 0 && clientSeatId < 3) {
			ui_invites[clientSeatId].setVisible(false);
		} else {
			// Seat 3 takes its VIP flag and level from Me rather than from the data passed in.
			user.isVip = Me.getInstance().vipInfo.isVIP();
			user.vipLevel = Me.getInstance().vipInfo.getLevel();
		}
		UIButton frame = new UIButton(USER_FRAMES_SIZE_X[clientSeatId], USER_FRAMES_SIZE_Y[clientSeatId], USER_FRAMES_SIZE_WIDTH,
				USER_FRAMES_SIZE_HEIGHT, UIView.Res.$(R.drawable.user_frame_icon));
		user.ui_frame = frame;
		addView(user.ui_frame);
		frame.setClickListener(new UIButton.ClickListener() {
			@Override
			public void onClick() {
				// The popup is posted to the UI thread, because the click arrives from the game
				// engine.
				Game.postToUI(new Runnable() {
					@Override
					public void run() {
						App.getRoomActivity().getDialogManager().showUserInfoPopup(user);
					}
				});
			}
		});
		Log.d("UserManager.setUser:" + user.nickName);
		int x, y = x = 0;
		// Places the card-count icon: seats 0 and 2 below the frame, one card width in; seat 1
		// right of the frame, vertically centred; seat 3 below the frame at its left edge.
		switch (clientSeatId) {
			case 0:
			case 2:
				x = USER_FRAMES_SIZE_X[clientSeatId] + SMALLCARD_WIDTH;
				y = USER_FRAMES_SIZE_Y[clientSeatId] + USER_FRAMES_SIZE_HEIGHT;
				break;
			case 1:
				x = USER_FRAMES_SIZE_X[1] + USER_FRAMES_SIZE_WIDTH;
				y = USER_FRAMES_SIZE_Y[1]
						+ (USER_FRAMES_SIZE_HEIGHT - SMALLCARD_HEIGHT) / 2;
				break;
			case 3:
				x = USER_FRAMES_SIZE_X[clientSeatId];
				y = USER_FRAMES_SIZE_Y[clientSeatId] + USER_FRAMES_SIZE_HEIGHT;
				break;
		}
		UIView ui_smallcard = new UIView(x, y, SMALLCARD_WIDTH, SMALLCARD_HEIGHT, UIView.Res.$(R.drawable.poker_count));
		// Kept hidden until setUserCardLeftNum reports a count.
		ui_smallcard.setVisible(false);
		addView(ui_smallcard);
		user.ui_smallcard = ui_smallcard;
		int res_id = 0;
		// A sex value of 0 picks the man avatar; any other value picks the women avatar.
		if (user.sex == 0) {
			res_id = R.drawable.icon_default_man;
		} else {
			res_id = R.drawable.icon_default_women;
		}

		user.bmp_big = BitmapUtil.getBitmap(res_id);
		UIView icon = new UIView(0f, 0f, UIView.Res.$(res_id));
		// The avatar is inset by 16 scaled units on each side of the frame and is positioned by
		// the user's own clientSeatId.
		icon.setBounds(USER_FRAMES_SIZE_X[user.clientSeatId] + ConfigUtil.getWidth(16),
				USER_FRAMES_SIZE_Y[user.clientSeatId] + ConfigUtil.getWidth(16),
				USER_FRAMES_SIZE_WIDTH - ConfigUtil.getWidth(16) * 2, USER_FRAMES_SIZE_HEIGHT - ConfigUtil.getWidth(16) * 2);
		icon.setClickable(false);
		user.ui_icon = icon;
		addView(user.ui_icon);

		// Rebuilds the ready badge for a user who was already ready on arrival; the user must be
		// stored first, because setUserReady finds it by id.
		if (user.isReady == true) {
			setUserReady(user.userId, true);
		}
		user.loadIcon();
	}

	/**
	 * 清除所有的已经准备状态
	 */
	public void clearAllReady() {
		// Only hides badges and clears the flag; the views stay attached for reuse.
		synchronized (lock_users) {
			for (int i = 0; i < 4; i++) {
				User user = users[i];
				if (user != null) {
					user.isReady = false;
					if (user.ui_ready != null) {
						user.ui_ready.setVisible(false);
					}
				}
			}
		}
	}

	/**
	 * 设置用户准备状态
	 * 
	 * @param userId
	 * @param b
	 */
	public void setUserReady(int userId, boolean b) {
		User user = getUserByUserId(userId);
		if (user == null) {
			return;
		}
		// The badge position comes from the seat and is used only when the badge is first created.
		int clientSeatid = user.clientSeatId;
		user.isReady = b;
		if (b == true) {
			int x = USER_READY_X[clientSeatid];
			int y = USER_READY_Y[clientSeatid];
			if (user.ui_ready == null) {
				UIView ui_ready = new UIView(x, y, USER_READY_SIZE_WIDTH, USER_READY_SIZE_HEIGHT,
						UIView.Res.$(R.drawable.status_prepare));
				user.ui_ready = ui_ready;
			}
			addView(user.ui_ready);
			user.ui_ready.setVisible(true);
		} else {
			if (user.ui_ready != null) {
				user.ui_ready.setVisible(false);
			}
		}
	}

	/**
	 * 设置剩余相关控件的显示
	 */
	public void setUserLeftCardVisible(int userId, boolean b) {
		// Shows or hides the count number and card icon together; the ui_chao marker is hidden
		// either way.
		User user = getUserByUserId(userId);
		if (user != null) {
			if (user.ui_leftnumber != null) {
				user.ui_leftnumber.setVisible(b);
			}

			if (user.ui_smallcard != null) {
				user.ui_smallcard.setVisible(b);
			}
			if (user.ui_chao != null) {
				user.ui_chao.setVisible(false);
			}
		}
	}

	/**
	 * 设置某个玩家牌数
	 * 
	 * @param userId
	 * @param num
	 */
	public void setUserCardLeftNum(int userId, int num) {

		User user = getUserByUserId(userId);
		if (user != null) {
			user.cardCount = num;
			if (user.ui_leftnumber == null) {
				// The number is created lazily just right of the small-card icon and centred on
				// its height, so setUser must already have created that icon.
				float cx = user.ui_smallcard.getX() + user.ui_smallcard.getWidth();
				float cy = user.ui_smallcard.getY()
						+ (user.ui_smallcard.getHeight() - com.lanveria.bigtwopoker.ui.Number.HEIGHT) / 2.0F;
				com.lanveria.bigtwopoker.ui.Number number = new com.lanveria.bigtwopoker.ui.Number(cx, cy, num);
				number.setUseBitmapPool(true);
				user.ui_leftnumber = number;
				addView(number);
			}
			user.ui_leftnumber.setVisible(true);
			user.ui_leftnumber.setNumber(num);
			user.ui_smallcard.setVisible(true);
			// 四炒时未炒之前不显示
			if (user.clientSeatId == 3 && RoomData.pokerType == 1) {
				user.ui_leftnumber.setVisible(false);
				user.ui_smallcard.setVisible(false);
			}
			// A count of 1 or 2 plays the warning sound; a count of 1 also plays a second sound
			// chosen by sex.
			if (user.cardCount < 3 && user.cardCount > 0) {
				SoundManager.play(SoundManager.WARN);
				if (user.cardCount == 1) {
					if (user.sex == 0) {
						SoundManager.play(SoundManager.MLASTONE);
					} else {
						SoundManager.play(SoundManager.FMLASTONE);
					}
				}
			}
			if (user.clientSeatId == 3 && RoomData.pokerType == 1) {
				if (user.ui_chao == null) {
					UIView chao = new UIView(0f, 0f, ConfigUtil.getWidth(68), ConfigUtil.getHeight(40), UIView.Res.$(R.drawable.sichao));
					chao.setPosition(USER_FRAMES_SIZE_X[3] + (USER_FRAMES_SIZE_WIDTH - chao.getWidth()) / 2.0F,
							USER_FRAMES_SIZE_Y[3] + USER_FRAMES_SIZE_HEIGHT);
					chao.setClickable(false);
					chao.setUseBitmapPool(false);
					addView(chao);
					user.ui_chao = chao;
				}
				user.ui_chao.setVisible(true);

				// Image choice: 13 gives sichao, 0 to 7 give guochao, 10 or more give sanchao, and
				// 8 or 9 give shuangchao.
				if (num == 13) {
					user.ui_chao.setImage(null, UIView.Res.$(R.drawable.sichao));
				} else if (num < 8) {
					user.ui_chao.setImage(null, UIView.Res.$(R.drawable.guochao));
				} else if (num > 9) {
					user.ui_chao.setImage(null, UIView.Res.$(R.drawable.sanchao));
				} else {
					user.ui_chao.setImage(null, UIView.Res.$(R.drawable.shuangchao));
				}

			}

		}
	}

	/**
	 * Unlike clearAllReady, detaches each badge and nulls it, so the next setUserReady builds a
	 * new one; only users that had a badge get isReady reset.
	 */
	public void removeAllReadyUI() {
		synchronized (lock_users) {
			for (User user : users) {
				if (user != null) {
					if (user.ui_ready != null) {
						removeView(user.ui_ready);
						user.ui_ready = null;
						user.isReady = false;
					}
				}
			}
			lock_users.notifyAll();
		}
	}

	/**
	 * 展示某个location是否 已经“不要”
	 * 
	 * @param clientUserId
	 */
	public void showOutno(int clientUserId) {
		// The pass badge reuses the ready badge's position and size, is created once per user, and
		// is then only shown or hidden.
		User user = users[clientUserId];
		if (user != null) {
			if (user.ui_outno == null) {
				UIView ui_outno = new UIView(USER_READY_X[clientUserId], USER_READY_Y[clientUserId], USER_READY_SIZE_WIDTH,
						USER_READY_SIZE_HEIGHT, UIView.Res.$(R.drawable.status_noout));
				user.ui_outno = ui_outno;
				addView(user.ui_outno);
			}
			user.ui_outno.setVisible(true);
		}
	}

	/**
	 * 隐藏某个location是否 已经“不要”
	 * 
	 * @param clientUserId
	 */
	public void hideOutno(int clientUserId) {
		User user = users[clientUserId];
		if (user != null) {
			if (user.ui_outno != null) {
				user.ui_outno.setVisible(false);
			}
		}
	}

	/**
	 * 隐藏全部"不要"图片
	 */
	public void hideAllOutno() {
		for (int i = 0; i < 4; i++) {
			hideOutno(i);
		}
	}

	/**
	 * Stores the flag on the user, then shows or hides the overlay from the flag that isAI()
	 * reports back.
	 */
	public void setUserAI(int userId, boolean bool) {
		User user = getUserByUserId(userId);
		if (user != null) {
			user.setAI(bool);
			if (user.isAI()) {
				showUserAI(user);
			} else {
				hideUserAI(user);
			}
		}
	}

	/**
	 * 显示AI头像
	 * 
	 * @param user
	 */
	private void showUserAI(User user) {
		// The AI overlay takes the avatar's exact bounds and replaces it on screen; ui_icon must
		// already exist.
		if (user.ui_aiicon == null) {
			UIView ai = new UIView(0f, 0f, UIView.Res.$(R.drawable.user_ai_icon));
			ai.setBounds(user.ui_icon.getX(), user.ui_icon.getY(), user.ui_icon.getWidth(), user.ui_icon.getHeight());
			ai.setClickable(false);
			user.ui_aiicon = ai;
			addView(user.ui_aiicon);
		}
		user.ui_icon.setVisible(false);
		user.ui_aiicon.setVisible(true);
	}

	/**
	 * 隐藏AI头像
	 * 
	 * @param user
	 */
	private void hideUserAI(User user) {
		if (user != null) {
			if (user.ui_aiicon != null) {
				user.ui_aiicon.setVisible(false);
			}
			// The avatar is shown again even if no overlay was ever made.
			user.ui_icon.setVisible(true);
		}

	}

	@Override
	public void dispose() {
		// The parent's disposal runs first, then each seated user is disposed; empty seats are
		// skipped.
		super.dispose();
		User[] us = users;
		if (us == null) {
			return;
		}
		for (int i = 0; i < 4; i++) {
			User user = us[i];
			if (user == null) {
				continue;
			}
			user.dispose();
		}
	}

	public void vipKickUserResult(int userId, short result) {
		Log.d(this, "踢人");
		// The pending entry is removed before the result is checked, so every reply consumes it.
		final String userNick = kickUsers.remove(userId);
		Log.d(this, "kickUser remove success" + userNick);
		final User user = getUserByUserId(userId);
		switch (result) {
			case VIPInfo.KICKSTATE_SUCCESS:
				// 提示踢人成功
				App.post(new Runnable() {
					@Override
					public void run() {
						// On success the nickname saved in kickUsers is used, or an empty string
						// if none was saved.
						String kickSuc = App.res.getString(R.string.vip_kicked_suc);
						String str = String.format(kickSuc, userNick == null ? "" : userNick);
						RoomInterface current = App.getRoomActivity();
						if (current == null) {
							return;
						}
						Util.showAlert(current.getContext(), false, "提示", str, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}
				});
				break;
			case VIPInfo.KICKSTATE_GAMING:
				String kickedGStr = App.res.getString(R.string.vip_kicked_gstart);
				// This case takes the nickname from the currently seated user instead, or an empty
				// string if that user is gone.
				String kickedG = String.format(kickedGStr, user == null ? "" : user.nickName);
				AlertHelper.showToast(kickedG);
				break;
			case VIPInfo.KICKSTATE_SVIP:
				AlertHelper.showToast(App.res.getString(R.string.vip_kicked_vip));
				break;
			case VIPInfo.KICKSTATE_EXIT:
				AlertHelper.showToast(App.res.getString(R.string.vip_kicked_exit));
				break;
			case VIPInfo.KICKSTATE_MENOTVIP:
				AlertHelper.showToast(App.res.getString(R.string.vip_kicked_notvip));
				break;
			case VIPInfo.KICKSTATE_HVIP:
				AlertHelper.showToast(App.res.getString(R.string.vip_kicked_high));
				break;
		}
	}
}

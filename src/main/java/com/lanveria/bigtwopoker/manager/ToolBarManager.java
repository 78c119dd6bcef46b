/*
 * Builds the in-room toolbar overlay and shows or hides the room's tip panels on request. The
 * constructor adds the side bar, its buttons, a clock, a network-status icon and a base-stake
 * label. It also adds a private-room banner, daily-task controls or a four-room selector,
 * depending on RoomData flags read at that moment. A background java.util.Timer sends an echo
 * every 5000 ms and arms two alarm tasks that turn the icon orange and then red. The echo callback
 * cancels those alarms and can set the icon back to green. The timer, the alarms and the dispose
 * method share lock_timer. Most panel views are created on the first show call, then hidden with
 * setVisible and reused; the think-time and rotating tips are removed and nulled instead.
 */
package com.lanveria.bigtwopoker.manager;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.RoomDialyTaskGain;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.Timer;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UILabel;
import com.lanveria.bigtwopoker.engine.UIMultiLineLabel;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.socket.room.callback.RoomEchoCallback;
import com.lanveria.bigtwopoker.ui.ButtonAI;
import com.lanveria.bigtwopoker.ui.ButtonChat;
import com.lanveria.bigtwopoker.ui.ButtonChest;
import com.lanveria.bigtwopoker.ui.ButtonExit;
import com.lanveria.bigtwopoker.ui.ButtonReview;
import com.lanveria.bigtwopoker.ui.ButtonRoomDialyTask;
import com.lanveria.bigtwopoker.ui.ButtonRoomSmallSellect;
import com.lanveria.bigtwopoker.ui.ButtonSettings;
import com.lanveria.bigtwopoker.ui.ButtonTask;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.TimeCaculator;
import com.lanveria.cdd.sc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

/**
 * Most panel fields stay null until their show method first builds them, which is why every hide
 * method checks for null before touching a view.
 */
public class ToolBarManager extends Manager {
	public ToolBarManager(Stage stage) {
		super(stage);

		// Java runs the field initialisers (lock_timer, echoTask, echoCallback, sdf) right after
		// super(stage), so they already exist here. The lock matters because echoTask and dispose
		// read and null the timer on other threads. The first echo goes out 2000 ms after
		// construction, then one every 5000 ms.
		synchronized (lock_timer) {
			timer = new java.util.Timer("RoomEchoTimer");
			timer.schedule(echoTask, 2000, 5000);
		}

		// X puts the bar flush with the right screen edge (screen width minus the 91-unit bar
		// width), and Y centres its 470-unit height vertically.
		bg = new UIView(X, Y, ConfigUtil.getWidth(91), ConfigUtil.getHeight(470), UIView.Res.$(R.drawable.toolbar_bg));
		addView(bg);

		// The task and review buttons start hidden and the AI button starts disabled. This class
		// never changes them again; they are public fields.
		bt_task = new ButtonTask();
		bt_task.setVisible(false);
		addView(bt_task);
		bt_review = new ButtonReview();
		bt_review.setVisible(false);
		addView(bt_review);
		bt_exit = new ButtonExit();
		addView(bt_exit);
		bt_settings = new ButtonSettings();
		addView(bt_settings);
		bt_ai = new ButtonAI();
		bt_ai.setEnabled(false);
		addView(bt_ai);
		bt_chat = new ButtonChat();
		addView(bt_chat);
		bt_chest = new ButtonChest();
		addView(bt_chest);

		label_time = new UILabel(ConfigUtil.getX(936), ConfigUtil.getY(13), "");
		label_time.setTextColor(Color.rgb(0, 125, 187));
		label_time.setTextSize(ConfigUtil.getWidth(28));
		addView(label_time);
		// The clock is redrawn by a repeating engine-timer task started with arguments 0 and 10.
		// Each run formats the current time as hours and minutes through sdf.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				Date date = new Date();
				String sdate = sdf.format(date);
				label_time.setText(sdate);
			}
		}, 0, 10);

		// The icon sits just left of the clock and is raised by a third of its own height. It
		// starts green but has no "netStatus" user data, so a tap before the first reply or alarm
		// shows no toast.
		ui_netstatus = new UIButton(0.0F, 0, ConfigUtil.getWidth(50), ConfigUtil.getHeight(50),
				UIView.Res.$((R.drawable.network_green)));
		ui_netstatus.setPosition(label_time.getX() - ui_netstatus.getWidth(), label_time.getY() - ui_netstatus.getHeight()
				/ 3);
		ui_netstatus.setClickListener(new UIButton.ClickListener() {
			@Override
			public void onClick() {
				// Codes 1, 2 and 3 are written by echoCallback, YellowTask and RedTask. Any other
				// value, or no value yet, is ignored.
				Object statusData = ui_netstatus.getUserData("netStatus");

				if (statusData != null) {
					int netstatus = (Integer) statusData;
					switch (netstatus) {
					case 1:
						AlertHelper.showToast("網絡狀況很好");
						break;
					case 2:
						AlertHelper.showToast("網絡有些延遲");
						break;
					case 3:
						AlertHelper.showToast("網絡狀況很差");
						break;
					default:
						break;
					}
				}
			}
		});
		addView(ui_netstatus);

		// The label shows RoomData.baseChip as it was at construction. setBasechip replaces the
		// whole text later.
		label_basechip = new UILabel(10, 10, "底注：" + RoomData.baseChip);
		label_basechip.setTextColor(Color.argb(255, 0, 125, 187));
		label_basechip.setTextSize(ConfigUtil.getWidth(28));
		label_basechip.setBold(true);
		addView(label_basechip);

		// The private-room banner is built only when a private room id is set. It is centred on
		// UserManager.CENTER and made unclickable. Its id text is centred horizontally, 80 height
		// units below the banner top. hidePrivateBg removes both views.
		if (RoomData.privateRoomId != null) {
			ui_private_bg = new UIView(0, ConfigUtil.getMidY(180), ConfigUtil.getWidth(272),
					ConfigUtil.getHeight(146), UIView.Res.$(R.drawable.private_bg));
			ui_private_bg.setX(UserManager.CENTER - ui_private_bg.getWidth() / 2);
			ui_private_bg.setClickable(false);
			addView(ui_private_bg);

			ui_private_text = new UILabel(0, 0, App.res.getString(R.string.text_createroom_id) + RoomData.privateRoomId);
			ui_private_text.setPosition(ui_private_bg.getX() + ui_private_bg.getWidth() / 2, ui_private_bg.getY()
					+ ConfigUtil.getHeight(80));
			ui_private_text.setTextAlign(UILabel.Align.center);
			ui_private_text.setTextColor(Color.rgb(40, 170, 220));
			ui_private_text.setTextSize(ConfigUtil.getWidth(22));
			addView(ui_private_text);
		}

		// Daily-task controls exist only in ordinary rooms, not in match, tour or four-player
		// rooms, and all start hidden. extend_view is a 40x80 button placed just right of
		// bt_dialyTask. Tapping it opens the room daily-task dialog and hides all three controls
		// through showDialyTaskOrNot(false).
		if (!RoomData.isMatch && !RoomData.isTour && !RoomData.isFourRoom) {
			bt_dialyTask = new ButtonRoomDialyTask();
			addView(bt_dialyTask);
			bt_dialyTask.setVisible(false);
			dialy_view = new UIView(0, 0, UIView.Res.$(R.drawable.room_daytask_errow_right));
			dialy_view.setSize(ConfigUtil.getWidth(18), ConfigUtil.getHeight(22));
			dialy_view.setPosition(bt_dialyTask.getX() + ConfigUtil.getWidth(2), bt_dialyTask.getY()
					+ (bt_dialyTask.getHeight() / 2) - ConfigUtil.getHeight(5));
			dialy_view.setVisible(false);
			addView(dialy_view);
			extend_view = new UIButton(0, 0, UIView.Res.$(0));
			extend_view.setSize(40, 80);
			extend_view.setPosition(bt_dialyTask.getX() + bt_dialyTask.getWidth(), bt_dialyTask.getY()
					+ bt_dialyTask.getHeight() / 2 - ConfigUtil.getHeight(35));
			extend_view.setClickListener(new UIButton.ClickListener() {

				@Override
				public void onClick() {
					App.getRoomActivity().getDialogManager().showRoomDialyTask();
					showDialyTaskOrNot(false);
				}
			});
			extend_view.setVisible(false);
			addView(extend_view);
			gain = new RoomDialyTaskGain();
			gain.refreshDayTask();
		}

		// The four-room selector starts hidden. isShowRoomSellet shows it later, or creates it if
		// it is still missing.
		if (RoomData.isFourRoom) {
			bt_smallSellet = new ButtonRoomSmallSellect();
			addView(bt_smallSellet);
			bt_smallSellet.setVisible(false);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * Returns null in match, tour and four-player rooms, because the constructor creates gain only
	 * for ordinary rooms.
	 */
	public RoomDialyTaskGain getRoomDialyTaskGain() {
		return gain == null ? null : gain;
	}

	/**
	 * The views are removed and nulled, so calling this again does nothing.
	 */
	public void hidePrivateBg() {
		if (ui_private_bg != null) {
			ui_private_bg.remove();
			ui_private_bg = null;
		}
		if (ui_private_text != null) {
			ui_private_text.remove();
			ui_private_text = null;
		}
	}

	public void setBasechip(int basechip) {
		if (label_basechip != null) {
			label_basechip.setText("底注:" + basechip);
		}
	}

	/**
	 * Chains two tips on the engine timer, each lasting landlordTimeOut / 2 in integer division.
	 * Example: with landlordTimeOut 15, the thinking tip shows for 7. It is then replaced by a
	 * second tip that disappears after another 7. Nothing runs in tournaments.
	 */
	public void showTips2() {
		if (!RoomData.isTour) {
			showThinkTime(App.res.getString(R.string.room_tips_thinking));
			Timer.schedule(new Timer.Task() {

				@Override
				public void run() {
					// hideThinkTime also removes the shared background, so the next showThinkTime
					// builds a fresh background and label.
					hideThinkTime();
					// When pokerType is 1, RoomData.isFirst chooses between the room_tips_fang3
					// and room_tips_shang strings. Any other poker type shows room_tips_mei3.
					if (RoomData.pokerType == 1) {
						Log.d("ToolBarManager", "roomdata.pokerytype=1,isfirst:" + RoomData.isFirst);
						showThinkTime(RoomData.isFirst ? App.res.getString(R.string.room_tips_fang3) : App.res
								.getString(R.string.room_tips_shang));
						Timer.schedule(new Timer.Task() {
							@Override
							public void run() {
								hideThinkTime();
							}
						}, RoomData.landlordTimeOut / 2);
					} else {
						showThinkTime(App.res.getString(R.string.room_tips_mei3));
						Timer.schedule(new Timer.Task() {
							@Override
							public void run() {
								hideThinkTime();
							}
						}, RoomData.landlordTimeOut / 2);
					}
				}
			}, RoomData.landlordTimeOut / 2);
		}
	}

	/**
	 * Label for the think-time tip. It is drawn on ui_tips_bg, the same background that showTips
	 * uses.
	 */
	private UILabel ui_label;

	/**
	 * If ui_tips_bg already exists, for example from showTips, it keeps its old position and
	 * width, because ensureUiTipsBg ignores its arguments then. The label is positioned only when
	 * it is created and is centred on the background at that moment.
	 */
	private void showThinkTime(String str) {
		ensureUiTipsBg(ConfigUtil.getY(400), ConfigUtil.getWidth(450));
		if (ui_label == null) {
			ui_label = new UILabel(0, 0, "");
			ui_label.setTextSize(ConfigUtil.getWidth(25));

			int x = (int) (ui_tips_bg.getX() + ui_tips_bg.getWidth() / 2);
			int y = (int) (ui_tips_bg.getY() + ui_tips_bg.getHeight() / 2);
			ui_label.setPosition(x, y);
			ui_label.setTextAlign(UILabel.Align.center);
			addView(ui_label);
		}
		ui_label.setText(str);
	}

	private void hideThinkTime() {
		if (ui_label != null) {
			ui_label.remove();
			ui_label = null;
		}
		if (ui_tips_bg != null) {
			ui_tips_bg.remove();
			ui_tips_bg = null;
		}
	}

	/**
	 * Creates the background once with the given width, a fixed 48-unit height, centred on
	 * UserManager.CENTER at height y. Later calls only make it visible again and ignore y and
	 * withd.
	 */
	private void ensureUiTipsBg(float y, float withd) {
		if (ui_tips_bg == null) {
			ui_tips_bg = new UIView(0, 0, UIView.Res.$(R.drawable.tip2_bg));
			ui_tips_bg.setSize(withd, ConfigUtil.getHeight(48));
			ui_tips_bg.setPosition(UserManager.CENTER - ui_tips_bg.getWidth() / 2, y);
			addView(ui_tips_bg);
		}
		ui_tips_bg.setVisible(true);
	}

	/**
	 * The rotating-tip state: the label, the loaded tip strings, the pending reschedule task, and
	 * the index of the next tip to show.
	 */
	private UILabel ui_tips_label;
	private String[] tips;
	private Timer.Task showTipsTask;
	private int currentIndex = 0;

	/**
	 * Self-rescheduling loop. Each call shows the next tip and queues another call with delay
	 * argument 3. It runs only when pokerType is 1 outside tournaments. Once gameState reaches
	 * calling or later, the next call cancels the pending task and stops the loop.
	 */
	public void showTips() {
		if (RoomData.pokerType != 1 || RoomData.isTour) {
			return;
		}
		// compareTo on the enum compares declaration order, so every state declared at or after
		// calling ends the rotation.
		if (RoomData.gameState.compareTo(RoomData.GameState.calling) >= 0) {
			if (showTipsTask != null) {
				showTipsTask.cancel();
				showTipsTask = null;
			}
			return;
		}

		// The tip array is reloaded on every call. It must not be empty, because
		// tips[currentIndex] is read before any length check.
		tips = App.res.getStringArray(R.array.tips);
		ensureUiTipsBg(ConfigUtil.getY(180), ConfigUtil.getWidth(420));
		if (ui_tips_label == null) {
			ui_tips_label = new UILabel(0, 0, "");
			addView(ui_tips_label);
		}

		ui_tips_label.setTextAlign(UILabel.Align.center);
		ui_tips_label.setWidth(ConfigUtil.getWidth(400));
		ui_tips_label.setTextSize(ConfigUtil.getWidth(25));

		// Example with 5 tips: index 4 shows the last tip, becomes 5 and wraps to 0. currentIndex
		// is never reset by cancelTips, so a later showTips resumes where the rotation stopped.
		String tipsStr = tips[currentIndex];
		currentIndex++;
		ui_tips_label.setText(tipsStr);
		int x;
		int y;
		x = (int) (ui_tips_bg.getX() + ui_tips_bg.getWidth() / 2);
		y = (int) (ui_tips_bg.getY() + ui_tips_bg.getHeight() / 2);
		ui_tips_label.setPosition(x, y);

		if (currentIndex >= tips.length) {
			currentIndex = 0;
		}
		showTipsTask = new Timer.Task() {
			@Override
			public void run() {
				showTips();
			}
		};
		Timer.schedule(showTipsTask, 3);
	}

	/**
	 * ui_tips_bg is shared with the think-time tip, so this also takes away that tip's background.
	 * ui_label is left in place.
	 */
	public void cancelTips() {
		if (showTipsTask != null) {
			showTipsTask.cancel();
		}
		showTipsTask = null;

		removeView(ui_tips_label);
		ui_tips_label = null;

		removeView(ui_tips_bg);
		ui_tips_bg = null;
	}

	/**
	 * In a four-player room, a request to show is turned into false, so there the controls can
	 * only be hidden. Each view is touched only if the constructor created it.
	 */
	public void showDialyTaskOrNot(boolean isShow) {// 显示每日任务按钮和隐藏的气泡提示View
		if (RoomData.isFourRoom && isShow) {
			isShow = isShow ? false : true;
		}
		if (bt_dialyTask != null) {
			bt_dialyTask.setVisible(isShow);
		}
		if (dialy_view != null) {
			dialy_view.setVisible(isShow);
		}
		if (extend_view != null) {
			extend_view.setVisible(isShow);
		}
	}

	private UIView match_waiting_bg;
	private UILabel match_waiting_label1;
	private UILabel match_waiting_label2;

	/**
	 * The panel is built once. It is centred in the area left of the toolbar, since X is the
	 * toolbar's left edge, at height 180. Its two labels sit 40 and 100 units below the panel top.
	 * The text is rebuilt on every call, so the second label picks up the current
	 * RoomData.matchCurrentUserNum.
	 */
	public void showMatchWaiting() {
		if (match_waiting_bg == null) {
			match_waiting_bg = new UIView(0, 0, UIView.Res.$(R.drawable.match_room_waiting_bg));
			match_waiting_bg.setSize(ConfigUtil.getWidth(566), ConfigUtil.getHeight(152));
			int mX = (int) (X - match_waiting_bg.getWidth()) / 2;
			int mY = ConfigUtil.getY(180);
			match_waiting_bg.setPosition(mX, mY);
			addView(match_waiting_bg);
		}
		if (match_waiting_label1 == null) {
			match_waiting_label1 = new UILabel(0, 0, "");
			float mX = match_waiting_bg.getX() + match_waiting_bg.getWidth() / 2;
			float mY = (int) match_waiting_bg.getY() + ConfigUtil.getHeight(40);
			match_waiting_label1.setTextAlign(UILabel.Align.center);
			match_waiting_label1.setPosition(mX, mY);
			match_waiting_label1.setTextSize(ConfigUtil.getWidth(25));
			match_waiting_label1.setTextColor(Color.WHITE);
			addView(match_waiting_label1);
		}
		if (match_waiting_label2 == null) {
			match_waiting_label2 = new UILabel(0, 0, "");
			float mX = match_waiting_bg.getX() + match_waiting_bg.getWidth() / 2;
			int mY = (int) match_waiting_bg.getY() + ConfigUtil.getHeight(100);
			match_waiting_label2.setTextAlign(UILabel.Align.center);
			match_waiting_label2.setPosition(mX, mY);
			match_waiting_label2.setTextSize(ConfigUtil.getWidth(25));
			match_waiting_label2.setTextColor(Color.WHITE);
			addView(match_waiting_label2);
		}
		match_waiting_bg.setVisible(true);
		match_waiting_label1.setText(App.res.getString(R.string.match_room_waiting_msg1));
		match_waiting_label1.setVisible(true);
		match_waiting_label2.setText(App.res.getString(R.string.match_room_waiting_msg21) + RoomData.matchCurrentUserNum
				+ App.res.getString(R.string.match_room_waiting_msg22));
		match_waiting_label2.setVisible(true);
	}

	/**
	 * Only hides the views, so showMatchWaiting can reuse them without building them again.
	 */
	public void hideMatchWaiting() {
		if (match_waiting_bg != null) {
			match_waiting_bg.setVisible(false);
		}
		if (match_waiting_label1 != null) {
			match_waiting_label1.setVisible(false);
		}
		if (match_waiting_label2 != null) {
			match_waiting_label2.setVisible(false);
		}
	}

	private UIView ui_match_round;
	private UILabel ui_match_round_label1;
	private UILabel ui_match_round_label2;
	private UILabel ui_match_round_label3;

	/**
	 * Does nothing until gameState reaches calling or later. Label1 names the game from matchTimes
	 * 1 to 4, with a generic text otherwise. Label2 shows the round name plus the player's
	 * position as target/total.
	 */
	public void showMatchPosition() {
		if (RoomData.gameState.compareTo(RoomData.GameState.calling) >= 0) {
			String tipsStr;

			if (ui_match_round == null) {
				ui_match_round = new UIView(0, 0, UIView.Res.$(R.drawable.match_round_intro_bg));
				ui_match_round.setSize(ConfigUtil.getWidth(384), ConfigUtil.getHeight(150));
				int bgX = UserManager.CENTER - (int) ui_match_round.getWidth() / 2;
				int bgY = ConfigUtil.getY(180);
				ui_match_round.setPosition(bgX, bgY);
				addView(ui_match_round);
			}
			if (ui_match_round_label1 == null) {
				ui_match_round_label1 = new UILabel(0, 0, "");
				ui_match_round_label1.setTextSize(ConfigUtil.getWidth(25));
				ui_match_round_label1.setTextAlign(UILabel.Align.center);
				float label1_x = (ui_match_round.getX() + ui_match_round.getWidth() / 2);
				float label1_y = ui_match_round.getY();
				ui_match_round_label1.setPosition((int) label1_x, label1_y);
				addView(ui_match_round_label1);
			}
			if (ui_match_round_label2 == null) {
				ui_match_round_label2 = new UILabel(0, 0, "");
				ui_match_round_label2.setTextAlign(UILabel.Align.center);
				ui_match_round_label2.setTextSize(ConfigUtil.getWidth(25));
				float label2_x = (ui_match_round.getX() + ui_match_round.getWidth() / 2);
				float label2_y = ui_match_round.getY() + ConfigUtil.getHeight(40);
				ui_match_round_label2.setPosition((int) label2_x, label2_y);
				addView(ui_match_round_label2);
			}
			if (ui_match_round_label3 == null) {
				ui_match_round_label3 = new UILabel(0, 0, "");
				ui_match_round_label3.setTextAlign(UILabel.Align.center);
				ui_match_round_label3.setTextSize(ConfigUtil.getWidth(25));
				float label3_x = (ui_match_round.getX() + ui_match_round.getWidth() / 2);
				float label3_y = ui_match_round.getY() + ConfigUtil.getHeight(80);
				ui_match_round_label3.setPosition((int) label3_x, label3_y);
				addView(ui_match_round_label3);
			}

			// tipsStr is reused for all three labels. If matchRound is not 1 to 3, the switches
			// below leave it unchanged, so the earlier text carries forward into label2 and
			// label3.
			switch (RoomData.matchTimes) {
			case 1:
				tipsStr = "第一局";
				break;
			case 2:
				tipsStr = "第二局";
				break;
			case 3:
				tipsStr = "第三局";
				break;
			case 4:
				tipsStr = "第四局";
				break;
			default:
				tipsStr = "第N局";
				break;
			}
			ui_match_round.setVisible(true);
			ui_match_round_label1.setText(tipsStr);
			ui_match_round_label1.setVisible(true);
			int target = RoomData.MatchData.getMyPosition();
			int total = RoomData.MatchData.total();
			switch (RoomData.matchRound) {
			case 1:
				tipsStr = App.res.getString(R.string.match_room_round1);
				break;
			case 2:
				tipsStr = App.res.getString(R.string.match_room_round2);
				break;
			case 3:
				tipsStr = App.res.getString(R.string.match_room_round3);
				break;
			default:
				break;
			}
			tipsStr += getString(R.string.match_room_position_tip_msg1) + target + "/" + total;
			ui_match_round_label2.setText(tipsStr);
			ui_match_round_label2.setVisible(true);

			switch (RoomData.matchRound) {
			case 1:
				// The int cast truncates the product. Example: baseChip 100 and matchBaseValue 3
				// give 100 * 3 * 0.25 = 75.
				tipsStr = getString(R.string.match_room_position_tip_msg2)
						+ (int) (RoomData.baseChip * RoomData.matchBaseValue * 0.25)
						+ getString(R.string.match_room_position_tip_msg3);
				break;
			case 2:
				tipsStr = getString(R.string.match_room_position_tip_msg4);
				break;
			case 3:
				tipsStr = getString(R.string.match_room_position_tip_msg5);
				break;
			default:
				break;
			}
			ui_match_round_label3.setText(tipsStr);
			ui_match_round_label3.setVisible(true);
		}

	}

	public void hideMatchPosition() {
		if (ui_match_round != null) {
			ui_match_round.setVisible(false);
		}
		if (ui_match_round_label1 != null) {
			ui_match_round_label1.setVisible(false);
		}
		if (ui_match_round_label2 != null) {
			ui_match_round_label2.setVisible(false);
		}
		if (ui_match_round_label3 != null) {
			ui_match_round_label3.setVisible(false);
		}
	}

	private UIView ui_match_end_waiting; // 比赛等待操作的提示框
	private UIMultiLineLabel ui_match_end_waiting_label1;
	private UILabel ui_match_end_waiting_label2;
	private UIMultiLineLabel ui_match_end_waigint_label3;

	/**
	 * Builds the 566x262 panel once, centred left of the toolbar at height 160. Two multi-line
	 * labels sit 20 units in from its left edge, and the centred label is 120 units below its top.
	 * All texts are set again on every call.
	 */
	public void showMatchTableCount() {
		if (ui_match_end_waiting == null) {
			ui_match_end_waiting = new UIView(0, 0, UIView.Res.$(R.drawable.match_end_waiting_bg));
			ui_match_end_waiting.setSize(ConfigUtil.getWidth(566), ConfigUtil.getHeight(262));
			float mX = (X - ui_match_end_waiting.getWidth()) / 2;
			float mY = ConfigUtil.getY(160);
			ui_match_end_waiting.setPosition((int) mX, (int) mY);
			addView(ui_match_end_waiting);
		}
		if (ui_match_end_waiting_label1 == null) {
			ui_match_end_waiting_label1 = new UIMultiLineLabel(0, 0, "");
			float label1_x = ui_match_end_waiting.getX() + ConfigUtil.getX(20);
			float label1_y = ui_match_end_waiting.getY() + ConfigUtil.getY(30);
			ui_match_end_waiting_label1.setPosition((int) label1_x, (int) label1_y);
			ui_match_end_waiting_label1.setWidth(ConfigUtil.getWidth(540));
			ui_match_end_waiting_label1.setTextColor(Color.WHITE);
			ui_match_end_waiting_label1.setTextAlign(Layout.Alignment.ALIGN_CENTER);
			ui_match_end_waiting_label1.setTextSize(ConfigUtil.getWidth(25));
			addView(ui_match_end_waiting_label1);
		}
		if (ui_match_end_waiting_label2 == null) {
			ui_match_end_waiting_label2 = new UILabel(0, 0, "");
			float label2_x = ui_match_end_waiting.getX() + ui_match_end_waiting.getWidth() / 2;
			float label2_y = ui_match_end_waiting.getY() + ConfigUtil.getHeight(120);
			ui_match_end_waiting_label2.setPosition((int) label2_x, (int) label2_y);
			ui_match_end_waiting_label2.setTextSize(ConfigUtil.getWidth(25));
			ui_match_end_waiting_label2.setTextAlign(UILabel.Align.center);
			addView(ui_match_end_waiting_label2);
		}
		if (ui_match_end_waigint_label3 == null) {
			ui_match_end_waigint_label3 = new UIMultiLineLabel(0, 0, "");
			float label3_x = ui_match_end_waiting.getX() + ConfigUtil.getX(20);
			float label3_y = ui_match_end_waiting.getY() + ConfigUtil.getY(170);
			ui_match_end_waigint_label3.setPosition((int) label3_x, (int) label3_y);
			ui_match_end_waigint_label3.setWidth(ConfigUtil.getWidth(510));
			ui_match_end_waigint_label3.setTextColor(Color.rgb(133, 179, 218));
			ui_match_end_waigint_label3.setTextSize(ConfigUtil.getWidth(20));
			addView(ui_match_end_waigint_label3);
		}
		ui_match_end_waiting.setVisible(true);

		// Example: tableCount 0 in round 2 shows msg3. Tables remaining in round 1 or 2 show msg1,
		// the count, then msg2. Any round of 3 or more shows msg4, whatever the count.
		if (RoomData.matchTableCount > 0 && RoomData.matchRound < 3) {
			ui_match_end_waiting_label1.setText(getString(R.string.match_room_tablecount_tip_msg1)
					+ RoomData.matchTableCount + getString(R.string.match_room_tablecount_tip_msg2));
		} else {
			if (RoomData.matchRound < 3) {
				ui_match_end_waiting_label1.setText(getString(R.string.match_room_tablecount_tip_msg3));
			} else {
				ui_match_end_waiting_label1.setText(getString(R.string.match_room_tablecount_tip_msg4));
			}
		}
		ui_match_end_waiting_label1.setVisible(true);
		ui_match_end_waiting_label2.setText(getString(R.string.match_room_tablecount_tip_msg5));
		ui_match_end_waiting_label2.setVisible(true);
		ui_match_end_waigint_label3.setText(getString(R.string.match_room_tablecount_tip_msg6));
		ui_match_end_waigint_label3.setVisible(true);
	}

	public void hideMatchTableCount() {
		if (ui_match_end_waiting != null) {
			ui_match_end_waiting.setVisible(false);
		}
		if (ui_match_end_waiting_label1 != null) {
			ui_match_end_waiting_label1.setVisible(false);
		}
		if (ui_match_end_waiting_label2 != null) {
			ui_match_end_waiting_label2.setVisible(false);
		}
		if (ui_match_end_waigint_label3 != null) {
			ui_match_end_waigint_label3.setVisible(false);
		}
	}

	/**
	 * Shorthand for reading a string resource through App.res.
	 */
	private String getString(int str) {
		return App.res.getString(str);
	}

	/**
	 * super.dispose runs first, then the chest countdown stops. Cancelling and nulling the timer
	 * inside lock_timer means an echo pass running on the timer thread sees null and arms no new
	 * alarms. timer.cancel also discards alarms that are already scheduled.
	 */
	@Override
	public void dispose() {
		super.dispose();

		if (bt_chest != null) {
			bt_chest.stopTimeTick();
		}
		synchronized (lock_timer) {
			echoTask.cancel();
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	private UIView fourbg;
	private UILabel fourTitleLabel;
	private UILabel fourContentLabel;

	/**
	 * Only in four-player rooms. The panel is built once, centred at height 210. fourTimes 0 shows
	 * the wait text, and 1 to cardRounds.length shows cardRounds[fourTimes - 1]; for example 2
	 * shows cardRounds[1]. Any other value keeps the previous content text.
	 */
	public void showFourTasks() {
		if (RoomData.isFourRoom) {
			if (fourbg == null) {
				fourbg = new UIView(0, 0, UIView.Res.$(R.drawable.four_desktop_tips));
				fourbg.setSize(ConfigUtil.getWidth(244), ConfigUtil.getHeight(88));
				int mX = UserManager.CENTER - (int) fourbg.getWidth() / 2;
				int mY = ConfigUtil.getY(210);
				fourbg.setPosition(mX, mY);
				addView(fourbg);
			}
			if (fourTitleLabel == null) {
				fourTitleLabel = new UILabel(0, 0, getString(R.string.fourth_round));
				fourTitleLabel.setTextSize(ConfigUtil.getWidth(25));
				fourTitleLabel.setBold(true);
				fourTitleLabel.setTextAlign(UILabel.Align.center);
				fourTitleLabel.setTextColor(0xFF89EDFF);
				float mX = fourbg.getX() + fourbg.getWidth() / 2;
				float mY = fourbg.getY();
				fourTitleLabel.setPosition((int) mX, mY);
				addView(fourTitleLabel);
			}

			if (fourContentLabel == null) {
				fourContentLabel = new UILabel(0, 0, "");
				fourContentLabel.setTextAlign(UILabel.Align.center);
				fourContentLabel.setBold(true);
				fourContentLabel.setTextSize(ConfigUtil.getWidth(35));
				fourContentLabel.setTextColor(0xFF89EDFF);
				float mX = fourbg.getX() + fourbg.getWidth() / 2;
				float mY = fourbg.getY() + ConfigUtil.getHeight(40);
				fourContentLabel.setPosition((int) mX, mY);
				addView(fourContentLabel);
			}
			String[] cardRounds = App.res.getStringArray(R.array.card_rounds);
			int fourTime = RoomData.fourTimes;

			if (fourTime == 0) {
				fourContentLabel.setText(getString(R.string.wait_start));
			} else {
				if (fourTime - 1 >= 0 && fourTime <= cardRounds.length) {
					fourContentLabel.setText(cardRounds[fourTime - 1]);
				}
			}
			fourbg.setVisible(true);
			fourTitleLabel.setVisible(true);
			fourContentLabel.setVisible(true);
		}
	}

	public void hideFourTask() {
		if (fourbg != null) {
			fourbg.setVisible(false);
		}
		if (fourTitleLabel != null) {
			fourTitleLabel.setVisible(false);
		}
		if (fourContentLabel != null) {
			fourContentLabel.setVisible(false);
		}
	}

	/**
	 * If the selector is missing, it is created only in a four-player room. In any other room the
	 * call does nothing.
	 */
	public void isShowRoomSellet(boolean show) {
		if (bt_smallSellet != null) {
			bt_smallSellet.setVisible(show);
		} else {
			if (RoomData.isFourRoom) {
				bt_smallSellet = new ButtonRoomSmallSellect();
				addView(bt_smallSellet);
				bt_smallSellet.setVisible(show);
			}
		}
	}

	private UIView bg;
	/**
	 * Both values are computed once, when the class is initialised, from the ConfigUtil sizes at
	 * that time. showMatchWaiting and showMatchTableCount also use X as the right limit when
	 * centring their panels.
	 */
	static final int X = ConfigUtil.screenWidth - ConfigUtil.getWidth(91);
	static final int Y = (ConfigUtil.screenHeight - ConfigUtil.getHeight(470)) / 2;
	public ButtonTask bt_task;
	public UIButton bt_review;
	public UIButton bt_exit;
	public UIButton bt_settings;
	public UIButton bt_ai;
	public UIButton bt_chat;
	public ButtonChest bt_chest;
	private UILabel label_time;
	private UIButton ui_netstatus;
	private UILabel label_basechip;
	private UIView ui_private_bg;
	private UILabel ui_private_text;

	/**
	 * Guards timer, yellowTask and redTask, which the echo timer thread, the echo callback and
	 * dispose all read or write.
	 */
	private final Object lock_timer = new Object();

	/**
	 * Runs on the "RoomEchoTimer" thread every 5000 ms. Each pass arms two alarms, orange after
	 * 1500 ms and red after 3000 ms without a reply, then starts timing and sends one echo. A pass is
	 * skipped while the room socket is down, so the icon keeps its last colour then.
	 */
	final TimerTask echoTask = new TimerTask() {
		@Override
		public void run() {
			// The alarms are armed under the lock before timing starts and the echo is sent. The
			// yellowTask and redTask fields are overwritten on every pass, so the callback can
			// cancel only the latest pair.
			if (App.roomSocketAlive()) {
				synchronized (lock_timer) {
					if (timer != null) {
						yellowTask = new YellowTask();
						redTask = new RedTask();
						timer.schedule(yellowTask, 1500);
						timer.schedule(redTask, 3000);
					}
				}
				timeCaculator.start();
				App.roomSocket.sendEcho(echoCallback);
			}
		}
	};
	/**
	 * Stops the timing and cancels the current pair of alarms. Example: a reply after 2000 ms
	 * finds YellowTask already run (orange, code 2) and cancels RedTask before its 3000 ms. The
	 * icon turns green again only if the measured value is below 1000000000; otherwise it keeps
	 * whatever colour an alarm set.
	 */
	final RoomEchoCallback echoCallback = new RoomEchoCallback() {
		@Override
		public void onReceiveEcho() {
			timeCaculator.stop();
			synchronized (lock_timer) {
				if (yellowTask != null) {
					yellowTask.cancel();
				}
				if (redTask != null) {
					redTask.cancel();
				}
				if (timeCaculator.get() < 1000000000L) {
					ui_netstatus.setUserData("netStatus", 1);
					ui_netstatus.setImage(null, UIView.Res.$(R.drawable.network_green));
				}
			}
		}
	};

	/**
	 * Runs on the echo timer thread when no reply has cancelled it within 3000 ms. It sets code 3,
	 * which the icon's click listener reports.
	 */
	class RedTask extends TimerTask {
		@Override
		public void run() {
			ui_netstatus.setUserData("netStatus", 3);
			ui_netstatus.setImage(null, UIView.Res.$(R.drawable.network_red));
		}
	}

	/**
	 * Runs after 1500 ms without a reply and sets code 2 with the orange image. A later RedTask or
	 * echo reply can overwrite it.
	 */
	class YellowTask extends TimerTask {
		@Override
		public void run() {
			ui_netstatus.setUserData("netStatus", 2);
			ui_netstatus.setImage(null, UIView.Res.$(R.drawable.network_orange));
		}
	}

	/**
	 * Created in the constructor and nulled only by dispose. echoTask checks for null before
	 * scheduling alarms on it.
	 */
	private java.util.Timer timer;
	private YellowTask yellowTask;
	private RedTask redTask;
	/**
	 * echoTask starts this measurement and echoCallback stops it, so each reply is timed from the
	 * most recent send.
	 */
	private final TimeCaculator timeCaculator = new TimeCaculator();
	final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	/**
	 * Shown and hidden together with dialy_view and extend_view through showDialyTaskOrNot. It
	 * stays null outside ordinary rooms.
	 */
	public UIButton bt_dialyTask; // 每日任务按钮
	private UIView dialy_view;
	private UIButton extend_view;
	private UIView ui_tips_bg;
	private RoomDialyTaskGain gain;
	public UIButton bt_smallSellet;

}

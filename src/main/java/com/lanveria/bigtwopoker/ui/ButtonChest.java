/*
 * Room chest button that pays out coins after a set play time. Construction calls init, which
 * fetches activetime and steptime on a worker thread and either opens the chest, setting
 * canRequest, or starts the countdown. startTimeTick runs a one-second Timer that counts
 * activetime up to steptime, shows the remaining time in the label and opens the chest at the end.
 * A click while canRequest is set calls requestMoney, which notifies the room socket, fetches the
 * award, credits it and restarts the countdown.
 */
package com.lanveria.bigtwopoker.ui;

import android.graphics.Canvas;
import android.graphics.Color;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UILabel;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.BabyMoneyRequest;
import com.lanveria.bigtwopoker.net.php.request.BabyTimeRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanBabyMoney;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanBabyTime;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

//物理拿钱宝箱
public class ButtonChest extends UIButton {

	/**
	 * Seconds counted so far in the current step; the timer increments it and a positive payout
	 * resets it to 0.
	 */
	int activetime;
	/**
	 * Seconds the step needs before the chest opens; 0 means no step is loaded, and startTimeTick
	 * then refetches instead of counting.
	 */
	int steptime;
	UIView time_bg;
	UILabel label;

	public ButtonChest() {
		super(0, 0, ConfigUtil.getWidth(91), ConfigUtil.getHeight(75), UIView.Res.$(R.drawable.chest_close));

		setX(ConfigUtil.screenWidth - ConfigUtil.getWidth(107));
		setY(ConfigUtil.screenHeight - ConfigUtil.getHeight(32) - getHeight());
		setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				MobclickAgent.onEvent(App.getInstance().getApplicationContext(), "room_chest_btn");
				if (canRequest) {
					requestMoney();
				} else {
					closeChest();
					AlertHelper.showToast(App.res.getString(R.string.game_baoxiang));

					// A click before the chest is ready refetches the timing only when no step is
					// loaded and no request is in flight.
					if (steptime == 0 && !requesting) {
						init();
					}
				}
			}
		});
		time_bg = new UIView(0, 0, ConfigUtil.getWidth(107), ConfigUtil.getHeight(32), UIView.Res.$(R.drawable.chest_time_bg));
		// The time background is centred under the chest, and the label is centred on that
		// background.
		time_bg.setPosition(getX() + getWidth() / 2.0F - time_bg.getWidth() / 2.0F, getY() + getHeight());
		time_bg.setVisible(false);

		label = new UILabel(ConfigUtil.getX(962), ConfigUtil.getWidth(618), " ");
		label.setPosition(time_bg.getX() + time_bg.getWidth() / 2.0F, time_bg.getY() + time_bg.getHeight() / 2.0F);
		label.setTextAlign(UILabel.Align.center);
		label.setTextColor(Color.argb(255, 100, 150, 230));
		label.setTextSize(ConfigUtil.getWidth(25));

		// 发协议打开宝箱
		init();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		time_bg.draw(canvas);
		label.draw(canvas);
	}

	/**
	 * 关闭宝箱
	 */
	void closeChest() {
		setImage(UIView.ImageState.normal, UIView.Res.$(R.drawable.chest_close));
	}

	/**
	 * 打开宝箱
	 */
	void openChest() {
		setImage(UIView.ImageState.normal, UIView.Res.$(R.drawable.chest_open));
	}

	/** 最后一次打开宝箱的牌局时间点 */
	int lastPlayTime = 0;
	/** 是否可以领取物理拿钱 */
	boolean canRequest = false;
	/** 是否正在请求 */
	boolean requesting = false;

	/**
	 * 向服务器请求，开启任务领奖宝箱
	 */
	private void init() {
		// Tournaments and matches fetch nothing, so the chest keeps its current state there.
		if (!RoomData.isTour && !RoomData.isMatch) {
			// Any running countdown is stopped before refetching so a new Timer doesn't tick
			// alongside an old one.
			stopTimeTick();
			closeChest();
			new Thread() {
				@Override
				public void run() {
					requesting = true;
					// executeBlock blocks this worker thread until the server answers; the
					// requesting flag lets the click handler see that a fetch is pending.
					ResultBeanBabyTime babytime = new BabyTimeRequest().executeBlock();
					
					
					requesting = false;
					activetime = babytime.activetime;
					steptime = babytime.steptime;

					if (babytime.success()) {
						// Example: activetime 600 and steptime 600 opens the chest; steptime 0
						// never opens it even though 0 <= activetime.
						if (steptime <= activetime && steptime != 0) {
							openChest();
							canRequest = true;
						} else {
							closeChest();
							canRequest = false;
							// The countdown only runs once a step is known and the hand is in the
							// calling state or later.
							if (steptime > 0 && RoomData.gameState.compareTo(RoomData.GameState.calling) >= 0) {
								startTimeTick();
							}
						}
					} else {
						closeChest();
						canRequest = false;
					}
				}
			}.start();
		}
	}

	/**
	 * 请求拿钱
	 */
	void requestMoney() {
		// Needs a live room socket outside tournaments; canRequest is cleared before the request
		// so another click can't start a second payout.
		if (App.roomSocketAlive() && !RoomData.isTour) {
			canRequest = false;
			App.roomSocket.sendAcceptAward();
			new Thread() {
				@Override
				public void run() {
					final RoomInterface room = App.getRoomActivity();
					if (room != null) {
						requesting = true;
						ResultBeanBabyMoney babymoney = new BabyMoneyRequest().executeBlock();
						
						requesting = false;
						final int money = babymoney.money;
						steptime = babymoney.steptime;
						if (App.getRoomActivity() != null) {
							// A positive amount is added to Me's money and to the user at client
							// seat 3, then the count restarts from zero once the hand is at
							// calling or later.
							if (money > 0) {
								if (App.roomSocketAlive()) {
									App.roomSocket.sendAddChestMoney(money);
								}
								Game.postToUI(new Runnable() {
									@Override
									public void run() {
										AlertHelper.showToast(App.res.getString(R.string.game_gain) + money + App.res.getString(R.string.gold1));
									}
								});
								Me.getInstance().money = Me.getInstance().money + money;
								room.getUserManager().getUserByClientSeatId(3).money += money;
								activetime = 0;
								closeChest();
								canRequest = false;
								label.setText("");
								if (RoomData.gameState.compareTo(RoomData.GameState.calling) >= 0) {
									startTimeTick();
								}
							} else if (babymoney.success() && money <= 0) {
								Game.postToUI(new Runnable() {
									@Override
									public void run() {
										AlertHelper.showToast(App.res.getString(R.string.game_gain_failed));
									}
								});
								canRequest = false;
								init();
							} else {
								canRequest = true;
								openChest();
							}
						}
					}
				}
			}.start();
		}
	}

	private Timer timer;

	/**
	 * 开始计算物理拿钱的时间
	 */
	public synchronized void startTimeTick() {
		if (!RoomData.isTour) {
			Log.d(this, "宝箱开始计时：steptime:" + steptime + ",activetime:" + activetime);
			stopTimeTick();
			// With no step loaded the timing is fetched first; init starts the tick itself when
			// the hand is far enough along.
			if (steptime <= 0) {
				init();
			} else {
				timer = new Timer();
				// Runs at once and then every 1000 ms on the Timer's thread; example: steptime
				// 600, activetime 540 becomes 541 and the label shows 00:59.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						activetime++;
						label.setText(convert());
						if (activetime >= steptime) {
							openChest();
							canRequest = true;
							stopTimeTick();
							label.setText(App.res.getString(R.string.game_award));
						}
					}
				}, 0, 1000);
				label.setVisible(true);
				time_bg.setVisible(true);
			}
		}
	}

	/**
	 * 停止拿钱计时
	 */
	public synchronized void stopTimeTick() {
		// A cancelled Timer can't take new tasks, so the field is cleared for startTimeTick to
		// build a fresh one.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * 设置最后一次打开宝箱的牌局时间点
	 * 
	 * @param playtime
	 */
	public void setLastPlayingTime(int playtime) {
		lastPlayTime = playtime;
	}

	/**
	 * Remaining seconds as two-digit minutes and seconds; example: steptime 600, activetime 75
	 * leaves 525, shown as 08:45.
	 */
	private String convert() {
		int time = steptime - activetime;
		int min = time / 60;
		int sec = time % 60;
		return String.format("%1$02d:%2$02d", min, sec);
	}

	@Override
	public void setVisible(boolean visible) {
		// In tournaments the chest stays hidden whatever the caller asks.
		if (RoomData.isTour) {
			super.setVisible(false);
		} else {
			super.setVisible(visible);
		}
	}
}

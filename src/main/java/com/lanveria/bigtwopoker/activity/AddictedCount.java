/*
 * Tracks daily play time for an anti-addiction limit and reacts when a player is underage or not
 * identity-verified. A Handler reposts one Runnable every 30 seconds; each run adds one tick to
 * gameTime while the current activity is an addiction-checked screen, persists state per player id
 * in SharedPreferences, and shows countdown toasts. Stored time resets when the date changes, and
 * reaching count calls addictedAction, which broadcasts close events or shows the verification
 * dialog. Server results from requestVerifyStatus feed updateGameData, and the update methods
 * change shared fields under lock.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.BaseActivity.ActivityState;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.AddictedDialog;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.AddictionAdultRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultAddictionAdult;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.EventBroadCaster;
import com.lanveria.cdd.sc.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 防沉迷模块
 * 
 */
public class AddictedCount {
	private int mid; // 玩家id
	private String date = ""; // 当前日期
	private int gameTime = 0; // 游戏时间
	private boolean isYoung = true; // 是否是未成年人
	private boolean isAuth = false; // 是否通过实名认证
	/**
	 * Limit in ticks, not seconds: 600 ticks of 30 seconds each is 300 minutes a day.
	 */
	private int count = 600;/* 最多玩多少时间 */
	private int second = 30; // 每隔多少秒执行一次
	/**
	 * Remaining tick counts at which a toast appears; 60 ticks left is 30 minutes, 2 ticks left is
	 * 1 minute.
	 */
	private int[] tipsTimes = new int[] { 60, 40, 20, 10, 2, 0 };/*
																 * 游戏到剩余多少时间开始弹出提示
																 */
	private Object lock = new Object();
	/**
	 * Stored as isout per player; when set, addictedAction sends an over-money close event and
	 * skips the time check.
	 */
	private boolean isOverMoney = false;
	/**
	 * startTask sets this true, and the rejected-verification branch clears it right after
	 * restarting, so that toast shows once until startTask is called from elsewhere.
	 */
	private boolean isShowTips = true;
	private String message;
	private DialogFragment dialogFragment;

	public AddictedCount() {
		// Field initializers run before this body, so handler and runnable already exist; the
		// Handler binds to the creating thread's Looper.
		startTask();
	}

	public void setActivity(BaseActivity context) {
		this.currentActivity = context;
		// Runs the limit check at once so a newly attached activity enforces any limit already
		// reached.
		addictedAction();
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Removing pending posts before reposting keeps exactly one tick scheduled.
			cancelTask();
			handler.postDelayed(runnable, second * 1000);
			updateGameTime(true);// 累积登陆时间
			showDialog();
		}
	};

	private Handler handler = new Handler();

	private BaseActivity currentActivity = null;

	public void startTask() {
		isShowTips = true;
		if (Config.isOpenAddication) {
			cancelTask();// 取消堆积计时器的message,防止多个Activity使有一个时间控制器叠加。
			handler.postDelayed(runnable, second * 1000);
			// Loads and saves state without adding a tick, so starting the timer counts no time.
			updateGameTime(false);// 更新游戏登陆时间
			showDialog();
		}
	}

	public void cancelTask() {
		handler.removeCallbacks(runnable);
	}

	/**
	 * 更新防沉迷的时间
	 * 
	 * @param isAdd
	 */
	private void updateGameTime(boolean isAdd) {
		synchronized (lock) {
			mid = Me.getInstance().mid;
			if (mid == 0) {
				gameTime = 0;
				isYoung = true;
				isAuth = false;
			} else {
				// Time changes only while an activity is attached and neither stopped nor dead.
				if (currentActivity != null) {
					ActivityState activityState = currentActivity
							.getActivityState();
					if (activityState != ActivityState.stop
							&& activityState != ActivityState.dead) {
						// Reloading first lets a date change clear yesterday's ticks before this
						// tick is added; only screens reporting isAddicationUI accumulate time.
						initAddictedStatus();
						if (isAdd && currentActivity.isAddicationUI()) {
							gameTime++;
						}
						saveAddictedStatus();
					}
				}
			}

		}
	}

	/**
	 * 更新防沉迷游戏数据
	 * 
	 * @param isYoung
	 * @param isAuth
	 */
	public void updateGameData(boolean isYoung, boolean isAuth) {
		synchronized (lock) {
			mid = Me.getInstance().mid;
			if (mid == 0) {
				gameTime = 0;
				this.isYoung = true;
				this.isAuth = false;
			} else {
				initAddictedStatus();
				this.isYoung = isYoung;
				this.isAuth = isAuth;
				saveAddictedStatus();
			}
		}
	}

	public void updateGameData(boolean isOverMoney) {
		synchronized (lock) {
			mid = Me.getInstance().mid;
			if (mid == 0) {
				gameTime = 0;
				isYoung = true;
				isAuth = false;
			} else {
				initAddictedStatus();
				this.isOverMoney = isOverMoney;
				saveAddictedStatus();
			}
		}
	}

	/**
	 * 弹出防沉迷的提示
	 */
	private void showDialog() {
		// No toast or limit action for loginRole 0, with no activity, or on screens outside the
		// check.
		if (Me.getInstance().loginRole == 0
				|| currentActivity == null
				|| (currentActivity != null && !currentActivity
						.isAddicationUI())) {
			return;
		}
		// A verified adult has no limit, so the timer stops entirely.
		if (isAuth && !isYoung) {// 通过实名认证并且不是未成年人
			cancelTask();
			return;
		}
		// Only exact matches fire: with gameTime 540, last is 60 and a toast shows; at 541 nothing
		// does.
		int last = count - gameTime;
		int showTipsTime = -1;
		for (int i = 0; i < tipsTimes.length; i++) {
			if (tipsTimes[i] == last) {// 剩余时间到了提示点
				showTipsTime = tipsTimes[i];
				// Each tip point also re-queries the server so a verification made meanwhile can
				// lift the limit.
				requestVerifyStatus();

				break;
			}
		}

		// 是未成年人或者没有通过实名认证的时候才弹出游戏时间限制的提示
		if (showTipsTime != -1 && (!isAuth || (isAuth && isYoung))) {

			// 是未成年人
			if (isYoung) {
				message = App.res
						.getString(R.string.addicted_young_man_tip_txt);
			}
			// 没有通过实名认证
			if (!isAuth) {
				// Checked after the underage case, so an unverified player always gets the
				// unverified text.
				message = App.res.getString(R.string.addicted_unauth_tip_txt);
			}

			// Integer arithmetic turns ticks into minutes: 10 ticks × 30 / 60 gives 5, and 2 ticks
			// give 1.
			String t = showTipsTime * second / 60 + "分钟";// 剩余的游戏时间
			message = String.format(message, t);
			ActivityState state = currentActivity.getActivityState();
			if (state == ActivityState.stop) {
				AlertHelper.showToast(Html.fromHtml(message));
			} else {
				AlertHelper.showToast(Html.fromHtml(message));
			}

		}
		// 游戏时间用完并且没有通过实名认证就
		if (last <= 0 && (!isAuth || (isAuth && isYoung))) {
			// Once ticks run out the timer stops and addictedAction decides between closing
			// screens and the verification dialog.
			cancelTask();
			AddictedCount.this.addictedAction();
			return;
		}
	}

	/**
	 * Returns true on first use in this object or when the stored yyyyMMdd date differs from
	 * today, and always leaves date set to today.
	 */
	private boolean isClearStatus() {
		boolean res = false;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String todayDate = formatter.format(new Date());// 获取当前日期
		if (date.equals("")) {
			date = todayDate;
			res = true;
		} else {
			if (!date.equals(todayDate)) {
				res = true;
			}
			date = todayDate;
		}
		return res;
	}

	private void saveAddictedStatus() {

		// One preferences file per player id keeps each account's state separate; commit writes
		// synchronously.
		SharedPreferences sp = App.getInstance().getSharedPreferences(
				"addicted_status_" + mid, Context.MODE_PRIVATE);
		sp.edit().putString("date", date).putInt("gameTime", gameTime)
				.putBoolean("isyoung", isYoung).putBoolean("isauth", isAuth)
				.putBoolean("isout", isOverMoney).commit();

	}

	/**
	 * 获取防沉迷的相关信息
	 */
	private void initAddictedStatus() {
		SharedPreferences sp = App.getInstance().getSharedPreferences(
				"addicted_status_" + mid, Context.MODE_PRIVATE);
		date = sp.getString("date", "");
		gameTime = sp.getInt("gameTime", 0);
		isYoung = sp.getBoolean("isyoung", true);
		isAuth = sp.getBoolean("isauth", false);
		isOverMoney = sp.getBoolean("isout", false);
		// On a new day, time and the over-money flag reset, while age and verification status
		// carry over.
		if (isClearStatus()) {
			sp.edit().remove("gameTime").remove("date").remove("isout")
					.commit();
			isOverMoney = false;
			gameTime = 0;
		}
	}

	/**
	 * 是否可以继续游戏
	 * 
	 * @return
	 */
	public boolean isCanGame() {
		boolean res = true;
		if (!Config.isOpenAddication) {// 没有防沉迷模块可以一直玩
			return res;
		}
		// Same as not verified or underage; verified adults always pass.
		if (!isAuth || (isAuth && isYoung)) {// 没有通过实名认证或者是未成年人
			// With count 600, gameTime 599 can still play and 600 cannot.
			if ((gameTime - count) < 0) {// 没有玩到游戏的最大时间限制
				res = true;
			} else {
				res = false;
			}
		}
		return res;
	}

	/**
	 * 提供给各个具体的activity处理防沉迷相关的环节
	 */
	public void addictedAction() {
		// Unlike showDialog, this also requires a non-zero loginType.
		if (Me.getInstance().loginRole == 0
				|| Me.getInstance().loginType == 0 || currentActivity == null
				|| (currentActivity != null && !currentActivity
						.isAddicationUI())) {
			return;
		}

		// 超过了携带金币的方案
		if (this.isOverMoney()) {
			// The over-money case returns early, so time limits are not checked while it is set.
			if (currentActivity instanceof RoomActivity) {
				EventBroadCaster.sendEvent("over_money_close");
			} else {
				EventBroadCaster.sendEvent("over_money_close_hall");
			}
			return;
		}
		// 超过了可以玩的游戏的时间的方案
		if (!isCanGame()) {
			// Out of time while verified means underage, so a room is closed only when RoomData
			// allows leaving; other screens get a generic close event.
			if (isAuth) {
				dismissAddictedDialog();
				if (currentActivity instanceof RoomActivity) {
					if (RoomData.isCanExitGame()) {
						EventBroadCaster.sendEvent("close_room");
					}
				} else {
					EventBroadCaster.sendEvent("close");
				}
			} else {
				// Unverified players get a non-cancellable verification dialog instead of being
				// closed out.
				if (RoomData.isCanExitGame()) {
					showAddictedDialog(false);
				}
			}
		} else {
			dismissAddictedDialog();
		}
	}

	/**
	 * 实名认证窗口
	 */
	private void showAddictedDialog(final boolean isCanCancle) {

		// Runs through App.post and looks up the "addicted" tag, so repeated calls reuse one
		// dialog rather than stacking copies.
		App.post(new Runnable() {

			@Override
			public void run() {
				FragmentManager fragmentManager = currentActivity
						.getSupportFragmentManager();
				DialogFragment d = (DialogFragment) fragmentManager
						.findFragmentByTag("addicted");
				if (d == null) {
					dialogFragment = AddictedDialog.Instance(isCanCancle);
					FragmentTransaction trans = fragmentManager
							.beginTransaction();
					trans.add(dialogFragment, "addicted");
					// commitAllowingStateLoss avoids the exception a plain commit throws after the
					// activity has saved its state.
					trans.commitAllowingStateLoss();
				} else {
					FragmentTransaction trans = fragmentManager
							.beginTransaction();
					trans.show(d);
					trans.commitAllowingStateLoss();
				}
			}
		});
	}

	/**
	 * 关闭实名验证
	 */
	private void dismissAddictedDialog() {
		App.post(new Runnable() {

			@Override
			public void run() {
				FragmentManager fragmentManager = currentActivity
						.getSupportFragmentManager();
				DialogFragment d = (DialogFragment) fragmentManager
						.findFragmentByTag("addicted");
				if (d != null) {
					FragmentTransaction trans = fragmentManager
							.beginTransaction();
					trans.remove(d);
					trans.commitAllowingStateLoss();
				}
			}
		});
	}

	/**
	 * 当前activity是否为指定的类
	 * 
	 * @return
	 */
	public boolean isCurrentActivityClass(Class clazz) {
		boolean res = false;
		// Exact class match, so subclasses give false; setActivity must have been called first.
		if (currentActivity.getClass().equals(clazz)) {
			res = true;
		}
		return res;
	}

	public boolean isAuth() {
		return isAuth;
	}

	public void requestVerifyStatus() {
		if (!Config.isOpenAddication) {
			return;
		}
		isAuth();
		AddictionAdultRequest adultRequest = new AddictionAdultRequest();
		adultRequest.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultAddictionAdult>() {

			@Override
			public void onPHPFinish(ResultAddictionAdult ret) {
				// Codes -1 and -2 store underage and unverified, 0 underage and verified, 1 adult
				// and verified.
				if (ret.success()) {
					if (ret.adult == -1) {
						updateGameData(true, false);
						// The first -1 result for this player shows a dismissible dialog, then
						// marks the player as no longer new.
						if (isNewUser()) {
							// 第一次进入游戏的时候
							showAddictedDialog(true);
							changeUserStatus();
						}
					} else if (ret.adult == 0) {
						updateGameData(true, true);
						dismissAddictedDialog();
					} else if (ret.adult == 1) {
						updateGameData(false, true);
						dismissAddictedDialog();
					} else if (ret.adult == -2) {
						// 审核失败的情况下 需要继续走倒计时
						updateGameData(true, false);
						if (isShowTips) {// 只弹一次
							// A rejected verification restarts the countdown timer.
							startTask();
							isShowTips = false;
							AlertHelper
									.showToast("对不起，您的身份验证信息没通过国家审核，请重新验证");
						}

					}

				}
			}
		});
		adultRequest.execute();
	}

	public boolean isNewUser() {
		SharedPreferences sp = App.getInstance().getSharedPreferences(
				"addicted_status_" + mid, Context.MODE_PRIVATE);
		// Defaults to true, so any player id without the key counts as new.
		return sp.getBoolean("isNewUser", true);
	}

	private void changeUserStatus() {
		SharedPreferences sp = App.getInstance().getSharedPreferences(
				"addicted_status_" + mid, Context.MODE_PRIVATE);
		sp.edit().putBoolean("isNewUser", false).commit();
	}

	/**
	 * 是否超过携带钱的限制
	 * 
	 * @return
	 */
	public boolean isOverMoney() {
		if (!Config.isOpenAddication) {
			return false;
		}
		return isOverMoney;
	}

	/**
	 * 是否超过玩游戏的时间限制
	 * 
	 * @return
	 */
	public boolean isTimeOut() {
		// Unlike isCanGame, this ignores verification status and the Config switch and compares
		// raw ticks only.
		return (count - gameTime) <= 0;
	}
}

/*
 * Shows a five-day consecutive-login reward panel as a dialog, lets the player claim today's
 * coins, and prepares a share message. The check result is either handed to newInstance or fetched
 * by checkReward from onStart. Either way, initValues shows the claim button or a message,
 * setState fills and marks the day cells, and initShareContent builds the share text. Claiming
 * sends a receive request whose callback updates checkResult, the UserStaticData flags, the
 * player's money and the host activity's coin display, then redraws the claimed cell. The views
 * array is filled in onActivityCreated, before onStart reads it.
 */
package com.lanveria.bigtwopoker.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.BaseActivity;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.data.UserStaticData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.CheckDayRewardRequest;
import com.lanveria.bigtwopoker.net.php.request.ReceiveDayRewardRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanCheckDayReward;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanReceiveDayReward;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.EventBroadCaster;
import com.lanveria.bigtwopoker.util.ShareButton;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CSDayRewardDialog extends DialogFragment implements View.OnClickListener {
	private static final String TAG = "DayRewardDialog";
	/**
	 * Labels for days 1 to 5, read at index day minus one in setState.
	 */
	private static final String[] DAYS = new String[]{"一","二","三","四","五"};
	/**
	 * Day cells stored at indices 1 to 5, with index 0 left null, so a day count can be used
	 * directly as an index.
	 */
	private View[] views;
	private TextView tv;
	private Button bt;
	private Button bt_more;
	private Button bt_close;
	private ShareButton bt_share;
	/**
	 * Set by newInstance or checkReward and changed in place after a successful claim; setState
	 * reads reward[1] to reward[5] from it.
	 */
	private ResultBeanCheckDayReward checkResult;
	/**
	 * Set only after a successful claim; initShareContent uses it ahead of checkResult.
	 */
	private ResultBeanReceiveDayReward reward;
	
	/**
	 * The result is kept in a plain field, not in fragment arguments, so a fragment rebuilt
	 * through the no-argument constructor starts with null and onStart fetches it again.
	 */
	public static CSDayRewardDialog newInstance(ResultBeanCheckDayReward reward) {
		CSDayRewardDialog dlg = new CSDayRewardDialog();
		dlg.checkResult = reward;
		return dlg;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable built with no colour is transparent, so only the inflated layout's own
		// background shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
		View view = inflater.inflate(R.layout.cs_day_reward_dlg, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MobclickAgent.onEvent(getActivity(), "loginreward_dlg_open");
		
		
		bt = (Button) getView().findViewById(R.id.bt);
		bt_more = (Button) getView().findViewById(R.id.bt_more);
		bt_close = (Button) getView().findViewById(R.id.bt_close);
		bt_close.setOnClickListener(this);
		bt_share = (ShareButton) getView().findViewById(R.id.bt_share);
		bt_share.setShareActionCallback(new ShareButton.ShareActionCallback() {
			@Override
			public void onShare() {
				super.onShare();
				MobclickAgent.onEvent(getActivity(), "loginreward_share_btn");
			}
		});
		
		ButtonTouchStateListener.$(bt, bt_close, bt_more);
		bt.setOnClickListener(this);
		bt_more.setOnClickListener(this);
		tv = (TextView) getView().findViewById(R.id.tv);
		
		// Length 6 so that day numbers 1 to 5 index the array directly.
		views = new View[6];
		views[1] = getView().findViewById(R.id.day1);
		views[2] = getView().findViewById(R.id.day2);
		views[3] = getView().findViewById(R.id.day3);
		views[4] = getView().findViewById(R.id.day4);
		views[5] = getView().findViewById(R.id.day5);
	}
	@Override
	public void onStart() {
		super.onStart();
		// A known result is drawn at once; otherwise checkReward asks the server and calls
		// initValues from its success callback.
		if (checkResult != null) {
			initValues();
		} else {
			//开始检查
			checkReward();
		}
	}
	private void initValues() {
		// A button value of 1 means today's reward is still unclaimed, so the claim button is
		// shown and the message is hidden.
		if (checkResult.button == 1) {
			// 显示领取按钮
			bt.setVisibility(View.VISIBLE);
			tv.setVisibility(View.INVISIBLE);
		} else {
			// 显示提示信息
			bt.setVisibility(View.INVISIBLE);
			tv.setVisibility(View.VISIBLE);
			String base = App.res.getString(R.string.day_reward_receive_msg);
			// The string's placeholders are filled with days and then loginMoney; for example, 3
			// and 300 fill them in that order.
			base = String.format(base, checkResult.days,checkResult.loginMoney);
			tv.setText(base);
			bt_share.setVisibility(View.VISIBLE);
		}
		setState();
		
		initShareContent();
	}
	
	private void initShareContent() {
		int days = 0;
		int money = 0;
		// After a claim, reward takes precedence. Before a claim, checkResult supplies the values.
		// If both are null, days and money stay 0.
		if (reward != null) {
			days = reward.days;
			money = reward.loginMoney;
		} else if (checkResult != null) {
			days = checkResult.days;
			money = checkResult.loginMoney;
		}
		String gameName = "快乐锄大地";
		StringBuilder sb = new StringBuilder();
		sb.append("我在#").append(gameName).append("#中")
		.append("连续登录 ").append(days).append("天，获得了")
		.append(money).append("金币奖励！").append("  (");
	
		// The current local time is appended in parentheses in the format yyyy-MM-dd HH:mm:ss.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sb.append(sdf.format(new Date())).append(")");
		
		bt_share.setShareMessage(sb.toString());
		bt_share.setShareTitle(gameName);
		// The whole dialog view is handed to the share button along with the text.
		bt_share.setShareView(getView());
		bt_share.setShareUrl("  http://share.example/adp/?8  ");
		
		// for debug
		Log.d(TAG,sb.toString());
		Log.d(TAG,gameName);
			
	}
	private void setState() {
		// day1~day5
		int days = 5;
		
		// 初始化每天历史：第几天 奖励金币多少
		for (int i = 1; i <= 5; i++) {
			// Every cell gets its day label and its reward[i] coin amount, so checkResult.reward
			// must have at least six entries.
			View view = views[i];
			TextView tv = (TextView) view.findViewById(R.id.tv);
			TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
			tv_day.setText("第" + DAYS[i-1] + "天");
			tv.setText(checkResult.reward[i] + "金币");
		}
		
		//标识 已领历史
		if (checkResult.days < 5) {
			days = checkResult.days;	
		}
		for (int i = 1; i <= days; i++) {
			View view = views[i];
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			TextView tv_day = ((TextView) view.findViewById(R.id.tv_day));
			// 0xFFFFFF00 is opaque yellow.
			tv_day.setTextColor(0xFFFFFF00);
			iv.setImageResource(R.drawable.cs_day_reward_dlg_received);
		}
		
		// 标识 每日领取
		if (checkResult.button == 1) {
			// Today's cell is the last counted one. With days 3, cell 3 is first marked as
			// received by the loop above, then gets the chip image, the animated stars and a click
			// listener.
			View itemView = views[days];
			ImageView iv = (ImageView) itemView.findViewById(R.id.iv);
			ImageView star1 = (ImageView) itemView.findViewById(R.id.start1);
			ImageView star2 = (ImageView) itemView.findViewById(R.id.start2);
			
			star1.setVisibility(View.VISIBLE);
			star2.setVisibility(View.VISIBLE);
			star1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.star_ani));
			star2.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.star_ani));
			iv.setImageResource(R.drawable.cs_day_reward_dlg_chip);
			
			// This is the only cell given a listener, so the day cases in onClick can only come
			// from it.
			itemView.setOnClickListener(this);
		}
	}
	/*
	 * 监听来自按钮Bg的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Tapping the highlighted day cell or the claim button both lead to receiveReward; they
		// differ only in the analytics event logged.
		switch (v.getId()) {
			case R.id.bt_close:
				dismiss();
				break;
			case R.id.day1:
			case R.id.day2:
			case R.id.day3:
			case R.id.day4:
			case R.id.day5:
				MobclickAgent.onEvent(getActivity(), "loginreward_receive");
				receiveReward();
				
				break;
			case R.id.bt:
				MobclickAgent.onEvent(getActivity(), "loginreward_receive_gold");
				receiveReward();
				break;
			case R.id.bt_more:
				// When Util.getMarketClass returns null, nothing is started and the dialog just
				// closes.
				Class clz = Util.getMarketClass();
				if (clz != null) {
					Intent intent = new Intent(getActivity(), clz);
					startActivity(intent);
					Util.overridePendingTransitionOpen(getActivity());
				}
				dismiss();
				break;
		}
	}
	/**
	 * 检查每日登陆奖励
	 */
	private void checkReward() {
		// No request is made when the fragment has no activity or the activity is finishing.
		final BaseActivity act = (BaseActivity) getActivity();
		if (act != null && !act.isFinishing()) {
			CheckDayRewardRequest request = new CheckDayRewardRequest();
			request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanCheckDayReward>() {
				@Override
				public void onPHPFinish(ResultBeanCheckDayReward result) {
					// If the dialog has already been removed, the whole response is ignored,
					// including the progress-dialog dismissal.
					if (isAdded()) {
						act.dismissProgressdialog();
						if (result.success()) {
							
							// Records the result globally, clears shouldCheckDayReward, and sets
							// hasDayReward to match the button flag.
							UserStaticData.checkReward = result;
							UserStaticData.shouldCheckDayReward = false;
							// 如果存在每日奖励，则需要标识
							if (result.button == 1) {
								UserStaticData.hasDayReward = true;
							} else {
								UserStaticData.hasDayReward = false;
							}
							checkResult = result;
							initValues();
						} else {
							Util.showToast(R.string.network_fail);
						}
					}
				}
			});
			act.executePHPRequest(App.res.getString(R.string.day_reward_checking),
					request, true);
		}
	}
	/**
	 * 领取每日登陆奖励
	 */
	private void receiveReward() {
		final BaseActivity act = (BaseActivity) getActivity();
		if (act != null && !act.isFinishing()) {
			ReceiveDayRewardRequest request = new ReceiveDayRewardRequest();
			request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanReceiveDayReward>() {
				@Override
				public void onPHPFinish(ResultBeanReceiveDayReward result) {
					if (isAdded()) {
						act.dismissProgressdialog();
						if (result.success()) {
							
							reward = result;
							// Setting button to 0 makes any later initValues or setState show the
							// message instead of the claim button.
							checkResult.button = 0;
							checkResult.days = result.days;
							checkResult.loginMoney = result.loginMoney;
							
							//最后一天的逻辑特殊处理
							int days = result.days >= 5 ? 5 : result.days;
							
							
							// The days value computed above is capped at 5 so that views[days]
							// stays within cells 1 to 5; a result.days of 6 redraws cell 5.
							UserStaticData.hasDayReward = false;
							// Clears the cached check result before broadcasting the received
							// event.
							UserStaticData.checkReward = null;
							// 发送领取完成事件
							EventBroadCaster.sendEvent("EVENT_DAYREWARD_RECEIVED");
							// The local coin balance is raised only when flag equals 1.
							if (result.flag == 1) {
								Me.getInstance().money += result.loginMoney;
							}
							// This local act shadows the outer one. Each host type refreshes its
							// coin display through a different member.
							Activity act = getActivity();
							// 如果是在登陆的首页
							if (act instanceof LoginActivity) {
								//刷新一下首页的金币
								LoginActivity login = (LoginActivity) act;
								login.refreshMoney();
							}
							//如果是在大厅
							else if (act instanceof HallActivity) {
								HallActivity hall = (HallActivity) act;
								hall.bottomFragment.refreshMoney();
							} 
							
							// Mirrors the no-button branch of initValues, but uses the capped day
							// count.
							bt.setVisibility(View.INVISIBLE);
							tv.setVisibility(View.VISIBLE);
							String base = App.res.getString(R.string.day_reward_receive_msg);
							base = String.format(base, days,result.loginMoney);
							tv.setText(base);
							
							View itemView = views[days];
							ImageView iv = (ImageView) itemView.findViewById(R.id.iv);
							
							ImageView star1 = (ImageView) itemView.findViewById(R.id.start1);
							ImageView star2 = (ImageView) itemView.findViewById(R.id.start2);
							// Stops and detaches the star animation started in setState before
							// hiding the stars.
							star1.clearAnimation();
							star1.setAnimation(null);
							star2.clearAnimation();
							star2.setAnimation(null);
							star1.setVisibility(View.INVISIBLE);
							star2.setVisibility(View.INVISIBLE);
							iv.setImageResource(R.drawable.cs_day_reward_dlg_received);
							
							bt_share.setVisibility(View.VISIBLE);
							// Rebuilt now that reward is set, so the share text carries the
							// claimed values.
							initShareContent();
						} else {
							AlertHelper.showToast(App.res.getString(R.string.day_reward_receive_fail));
						}
					}
				}
			});
			act.executePHPRequest(App.res.getString(R.string.receive_reward), request, true);
		}
	}
}

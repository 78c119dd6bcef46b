/*
 * Builds the hall's bottom bar, which shows the player's avatar, nickname, role and formatted coin
 * balance, plus a purse button whose flashing or plain icon tracks the daily login reward. Other
 * buttons open their screens and log an analytics event first. onActivityCreated binds the views
 * and registers two reward event receivers, which onDestroy unregisters. initValues re-reads the
 * Me singleton on every creation and resume. The market screen is started for a result, so closing
 * it makes updateMoney fetch the balance from the server and redraw it.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.UserStaticData;
import com.lanveria.bigtwopoker.dialog.CSDayRewardDialog;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateMyMoneyRequest;
import com.lanveria.bigtwopoker.util.EventBroadCaster;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class HallBottomFragment extends Fragment implements View.OnClickListener{
	/**
	 * Request code that toMarket starts the market screen with; onActivityResult matches it to
	 * refresh the balance afterwards.
	 */
	private final int H5_REQUEST_CODE = 12;
	ImageView icon,icon_bar;
	TextView name;// 名称
	TextView role;// 用户角色
	TextView money;// 金币
	private Button market,festival,task,friend,wealth,reward;
	
	/**
	 * Runs on "EVENT_DAYREWARD_RECEIVED" and resets the purse to its plain icon, posting the
	 * change to the button's own message queue.
	 */
	private final EventBroadCaster.EventReceiver dayRewardReceiver = new EventBroadCaster.EventReceiver() {
		
		@Override
		public void onReceiveEvent(EventBroadCaster.Event event) {
			reward.post(new Runnable() {
				
				@Override
				public void run() {
					reward.setBackgroundResource(R.drawable.purse);
				}
			});
		}
	};
	
	/**
	 * Runs on "EVENT_DAYREWARD_CHECKFINISHED" and reads the boolean "has" from the event data,
	 * which defaults to false when missing, so a missing key shows the plain purse. Unlike
	 * dayRewardReceiver, it sets the background directly.
	 */
	private final EventBroadCaster.EventReceiver dayRewardCheckReceiver = new EventBroadCaster.EventReceiver() {
		
		@Override
		public void onReceiveEvent(EventBroadCaster.Event event) {
			boolean has = event.getData().getBoolean("has", false);
			if (has) {
				reward.setBackgroundResource(R.drawable.purse_flash);
			} else {
				reward.setBackgroundResource(R.drawable.purse);
			}
		}
	}; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hall_bottom, null);
	}
	
	 @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 
		 // The views are looked up here because getView() only returns the layout after
		 // onCreateView has finished.
		 icon = (ImageView) getView().findViewById(R.id.icon);
		 icon_bar = (ImageView) getView().findViewById(R.id.iv_icon_bar);
		 name = (TextView) getView().findViewById(R.id.name);
		 role = (TextView) getView().findViewById(R.id.role);
		 money = (TextView) getView().findViewById(R.id.money);
		 
		 market = (Button) getView().findViewById(R.id.market);
		 festival = (Button) getView().findViewById(R.id.festival);
		 task = (Button) getView().findViewById(R.id.task);
		 reward = (Button) getView().findViewById(R.id.bt_reward);
		 friend = (Button) getView().findViewById(R.id.friend);
		 wealth = (Button) getView().findViewById(R.id.wealth);
		 // The icon's click listener is attached in initValues, not in the block below.
		 ButtonTouchStateListener.$(market,festival,task,icon,reward,icon_bar,friend,wealth);
		 
		 market.setOnClickListener(this);
		 wealth.setOnClickListener(this);
		 friend.setOnClickListener(this);
		 festival.setOnClickListener(this);
		 task.setOnClickListener(this);
		 reward.setOnClickListener(this);
		 icon_bar.setOnClickListener(this);
		 
		// 每日登录奖励按钮图标
		if (UserStaticData.hasDayReward) {
			reward.setBackgroundResource(R.drawable.purse_flash);
		} else {
			reward.setBackgroundResource(R.drawable.purse);
		}
		 
		 // initValues also calls ensureBtDayReward, which repeats the purse check above.
		 initValues();
		 
		 // Registered only after the views are bound, because both handlers use reward. onDestroy
		 // removes them so that later broadcasts no longer reach this fragment.
		 EventBroadCaster.registEventReceiver(dayRewardReceiver, "EVENT_DAYREWARD_RECEIVED");
		 EventBroadCaster.registEventReceiver(dayRewardCheckReceiver, "EVENT_DAYREWARD_CHECKFINISHED");
	 }
	 
	 @Override
	public void onDestroy() {
		 super.onDestroy();
		 Log.d("HallBottomFragment", "onDestroy");
		 EventBroadCaster.unregiestEventReceiver(dayRewardReceiver);
		 EventBroadCaster.unregiestEventReceiver(dayRewardCheckReceiver);
	 }

	/**
	 * Does nothing when the fragment is detached. A negative result is ignored and the old
	 * Me.money stays. For example, 5000 is stored and shown formatted, while -1 leaves the display
	 * unchanged.
	 */
	public void updateMoney() {
		 HallActivity hall = (HallActivity) getActivity();
		 if(hall != null){
			 UpdateMyMoneyRequest request = new UpdateMyMoneyRequest();
			 request.setCallback(new AbstractPHPRequest.PHPRequestCallback<Integer>() {

				@Override
				public void onPHPFinish(Integer t) {
					if (t.intValue() >= 0) {
						Me.getInstance().money = t;
						refreshMoney();
					}
				}
			});
			 hall.executePHPRequest(null, request, true);
		 }
		 
	 }
	 
	 /**
	  * Called from initValues and from the updateMoney callback, so the text always follows
	  * Me.money.
	  */
	 public void refreshMoney() {
		 money.setText(Util.formatMoney(Me.getInstance().money));
	 }
	 
	 private void ensureBtDayReward(){
		 // 每日登录奖励按钮图标
			if (UserStaticData.hasDayReward) {
				reward.setBackgroundResource(R.drawable.purse_flash);
			} else {
				reward.setBackgroundResource(R.drawable.purse);
			}
	 }
	 
	 
	 /**
	  * Loads the icon only when no big bitmap exists yet. If one exists, initValues has already
	  * drawn it.
	  */
	 private void showMyIcon() {
		 if(Me.getInstance().bmp_big == null){
			 Me.getInstance().loadMyIcon(new Me.OnLoadIconCallback() {
				
				@Override
				public void onIconLoadOK() {
					icon.setImageBitmap(Me.getInstance().bmp_big);
				}
			});
		 }
		 
	 }
	 
	 /**
	  * Runs again on each onResume, so the bar reflects any change to Me while another screen was
	  * open. The load callback holds the icon only through a WeakReference and checks alive()
	  * before switching to the UI thread, so a load that finishes after the activity ends touches
	  * nothing.
	  */
	 private void initValues() {
		 icon.setOnClickListener(this);
		 icon.setImageBitmap(Me.getInstance().bmp_big);
		 final WeakReference<ImageView> weak_icon = new WeakReference<ImageView>(icon);
		 Me.getInstance().setOnLoadIconCallback(new Me.OnLoadIconCallback() {	
			@Override
			public void onIconLoadOK() {
				if(HallBottomFragment.this.alive()){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ImageView icon = weak_icon.get();
							if(icon != null){
								icon.setImageBitmap(Me.getInstance().bmp_big);
							}
						}
					});
				}
			}
		});
		name.setText(Me.getInstance().mnick);
		// Both colours are set explicitly because this runs again on resume and VIP status may
		// have changed.
		if (Me.getInstance().vipInfo.isVipUser()) {
			name.setTextColor(Color.RED);
		} else {
			name.setTextColor(Color.WHITE);
		}
		refreshMoney();
		role.setText(Util.getLoginRoleString(Me.getInstance().loginRole));
		
		ensureBtDayReward();
		showMyIcon();
		
	}
	
	 @Override
	public void onResume() {
		 super.onResume();
		 initValues();
	 }
	 
	 /**
	  * True only while the fragment is attached to an activity that is not finishing.
	  */
	 public boolean alive() {
		 Activity act = getActivity();
		 return act != null && (!act.isFinishing());
	 }

	@Override
	public void onClick(View v) {
		
		// Icon, task and festival slide in from the right; friend and wealth use the shared open
		// transition.
		Class<?> clz = null;
		Intent intent = null;
		
		switch(v.getId()){
		case R.id.icon:
		case R.id.iv_icon_bar:
			//个人信息
			MobclickAgent.onEvent(getActivity(), "hall_userinfo_btn");
			clz = UserInfoActivity.class;
			intent = new Intent(getActivity(), clz);
			startActivity(intent);
			Util.overridePendingTransition(getActivity(), R.anim.activity_in_right2left, R.anim.activity_out_right2left);
			break;
		case R.id.task:
			//任务
			MobclickAgent.onEvent(getActivity(), "hall_task_btn");
			clz = TaskActivity.class;
			intent = new Intent(getActivity(), clz);
			startActivity(intent);
			Util.overridePendingTransition(getActivity(), R.anim.activity_in_right2left, R.anim.activity_out_right2left);
			break;
		case R.id.market:
			//市场
			MobclickAgent.onEvent(getActivity(), "hall_market_btn");
			// The market goes through toMarket so that returning from it refreshes the balance.
			toMarket();
			break;
			
		case R.id.festival:
			//活动
			MobclickAgent.onEvent(getActivity(), "hall_festival_btn");
			clz = WebFestivalActivity.class;
			intent = new Intent(getActivity(), clz);
			startActivity(intent);
			Util.overridePendingTransition(getActivity(), R.anim.activity_in_right2left, R.anim.activity_out_right2left);
			break;
			
		case R.id.friend:
			//好友
			MobclickAgent.onEvent(getActivity(), "hall_friend_btn");
			clz = FriendActivity.class;
			intent = new Intent(getActivity(), clz);
			startActivity(intent);
			Util.overridePendingTransitionOpen(getActivity());
			break;
			
		case R.id.wealth:
			//财富排行
			MobclickAgent.onEvent(getActivity(), "hall_wealth_btn");
			clz = FriendRankListActivity.class;
			intent = new Intent(getActivity(), clz);
			startActivity(intent);
			Util.overridePendingTransitionOpen(getActivity());
			break;
			
		case R.id.bt_reward:
			// 每日登录奖励
			MobclickAgent.onEvent(getActivity(), "hall_loginreward_btn");
			// The dialog is built from UserStaticData.checkReward and added under the tag
			// "reward_dlg". commitAllowingStateLoss lets the commit proceed even after the
			// activity state has been saved.
			CSDayRewardDialog dlg = CSDayRewardDialog.newInstance(UserStaticData.checkReward);
			getActivity().getSupportFragmentManager().beginTransaction().add(dlg, "reward_dlg").commitAllowingStateLoss();
			break;
		}
		
	}
	
	public void toMarket() {
		Intent intent;
		Class<?> clz = MarketActivitySC.class;
		if(clz != null){
			intent = new Intent(getActivity(), clz);
			startActivityForResult(intent, H5_REQUEST_CODE);
			Util.overridePendingTransition(getActivity(), R.anim.activity_in_right2left, R.anim.activity_out_right2left);
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, including cancel, triggers the refresh.
		if(requestCode == H5_REQUEST_CODE){
			updateMoney();
		}
	}
}

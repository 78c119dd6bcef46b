/*
 * Friends screen with two tabs, the full friend list and friend activity. Both are fragments
 * declared in the layout and switched by showing one and hiding the other. A radio group logs an
 * analytics event per tab and calls toAllFriends or toDynamic, and a help button opens the help
 * screen. On each resume the activity installs an invite observer bound to itself. When it
 * finishes, it clears that observer and the hall socket's callbacks.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.net.socket.hall.HallInviteHandler;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

public class FriendActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	
	FriendAllFragment friendAllFragment;
	FriendsDynamicFragment friendsDynamicFragment;
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_help:
			startActivity(new Intent(this,HelpActivity.class));
			// Passing zero for both animations opens the help screen without a transition.
			overridePendingTransition(0, 0);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_main_layout);
		// Both fragments come from the layout by id, so they already exist after setContentView
		// and are not created here.
		friendAllFragment = (FriendAllFragment)getSupportFragmentManager().findFragmentById(R.id.allfriends);
		friendsDynamicFragment = (FriendsDynamicFragment)getSupportFragmentManager().findFragmentById(R.id.dynamic);

		findViews();
		addListener();
		// This runs after addListener. If the first tab was not already checked, checking it fires
		// onCheckedChanged, which calls toAllFriends once more.
		toAllFriends();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//注册邀请的观察者
		HallInviteHandler.setInviteObserver(new HallInviteHandler.SimpleInviteObserver(this));
	}
	
	private void addListener() {
		rg_tabs.setOnCheckedChangeListener(this);
		bt_help.setOnClickListener(this);
		ButtonTouchStateListener.$(bt_help);
	}
	
	RadioGroup rg_tabs;
	RadioButton bt_tab1,bt_tab2;
	Button bt_help;
	private void findViews() {
		rg_tabs = (RadioGroup)findViewById(R.id.rg_top);
		bt_tab1 = (RadioButton)findViewById(R.id.friend_tab1);
		bt_tab2 = (RadioButton)findViewById(R.id.friend_tab2);
		bt_help = (Button)findViewById(R.id.bt_help);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group==rg_tabs) {
			switch (checkedId) {
			case R.id.friend_tab1:
				MobclickAgent.onEvent(this, "friend_friendlist_btn");
				toAllFriends();
				break;
			case R.id.friend_tab2:
				MobclickAgent.onEvent(this, "friend_frienddy_btn");
				toDynamic();
				break;
			default:
				break;
			}
		}
	}
	
	private void toAllFriends(){
		bt_tab1.setChecked(true);
		getSupportFragmentManager().beginTransaction().show(friendAllFragment).hide(friendsDynamicFragment).commit();
		Util.hideSoftKeyboard(this);
	}
	
	private void toDynamic(){
		bt_tab2.setChecked(true);
		getSupportFragmentManager().beginTransaction().show(friendsDynamicFragment).hide(friendAllFragment).commit();
		Util.hideSoftKeyboard(this);
	}
	
	@Override
	public void onBackPressed() {
		// Finishes directly, then applies the shared close transition.
		finish();
		Util.overridePendingTransitionClose(this);
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Cleanup happens only when the activity is finishing. An ordinary pause, such as opening
		// the help screen, leaves the observer and callbacks in place.
		if(this.isFinishing()){
			//去掉邀请的观察者
			HallInviteHandler.setInviteObserver(null);
			// The hall socket is a static field that can be null, hence the check.
			if(App.hallSocket!=null){
				App.hallSocket.removeAllCallbacks();
			}
		}
	}
	
}

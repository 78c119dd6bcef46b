/*
 * Hosts three feedback tabs as fragments stacked in one container: a built-in FAQ list, the user's
 * past submissions and a form for sending new feedback. Tabs switch by showing one fragment and
 * hiding the other two, so none is replaced. A radio group drives the switching: onCheckedChanged
 * logs an analytics event and calls the matching to* method, which checks its button and commits
 * the show/hide transaction. After recreation the fragments are looked up by tag, so existing
 * instances are reused instead of being added twice.
 */
package com.lanveria.bigtwopoker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	FeedbackHistoryFragment historyFmt;
	FeedbackCommonFragment commonFmt;
	FeedbackSendFragment sendFmt;
	RadioButton bt_tab_common,bt_tab_history,bt_tab_send;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		// After a configuration change or process restore, the fragment manager has already
		// re-added the tagged fragments, so they are fetched by tag here; on a fresh start all
		// three stay null and the block below creates them.
		if (savedInstanceState != null) {
			commonFmt = (FeedbackCommonFragment) getSupportFragmentManager().findFragmentByTag("common");
			historyFmt = (FeedbackHistoryFragment) getSupportFragmentManager().findFragmentByTag("history");
			sendFmt = (FeedbackSendFragment) getSupportFragmentManager().findFragmentByTag("send");
		}
		// If any one fragment is missing, all three are created and added together, so the show
		// and hide calls below always get non-null fragments.
		if (commonFmt == null || historyFmt == null || sendFmt == null) {
			commonFmt = new FeedbackCommonFragment();
			historyFmt = new FeedbackHistoryFragment();
			sendFmt = new FeedbackSendFragment();
			getSupportFragmentManager().beginTransaction().
				add(R.id.framelayout, commonFmt, "common").
				add(R.id.framelayout, historyFmt, "history").
				add(R.id.framelayout, sendFmt, "send").
				commit();
		}
		
		// Listeners are attached before toCommon. If the common button was not already checked,
		// checking it there fires onCheckedChanged, which calls toCommon again. That nested call
		// finds the button already checked, so no further callback follows.
		this.findviews();
		this.addListeners();
		toCommon();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	};



	void findviews(){
		bt_tab_common = (RadioButton)findViewById(R.id.bt_common);
		bt_tab_history = (RadioButton)findViewById(R.id.bt_hisq);
		bt_tab_send = (RadioButton)findViewById(R.id.bt_feedback);
		rg_tabs = (RadioGroup)findViewById(R.id.rg_tabs);
		
	}
	
	private RadioGroup rg_tabs;
	void addListeners(){
		rg_tabs.setOnCheckedChangeListener(this);
		
	}
	
	void toCommon(){
		bt_tab_common.setChecked(true);
    	getSupportFragmentManager().beginTransaction()
    		.show(commonFmt).hide(historyFmt).hide(sendFmt).commit();
    	//隐藏键盘
    	Util.hideSoftKeyboard(this);
	}
	void toHistory(){
		bt_tab_history.setChecked(true);
    	getSupportFragmentManager().beginTransaction()
    		.show(historyFmt).hide(commonFmt).hide(sendFmt).commit();
    	//隐藏键盘
    	Util.hideSoftKeyboard(this);
	}
	void toSend(){
		bt_tab_send.setChecked(true);
    	getSupportFragmentManager().beginTransaction()
    		.show(sendFmt).hide(commonFmt).hide(historyFmt).commit();
	}
	
	/**
	 * Does nothing; tab changes arrive through onCheckedChanged instead.
	 */
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Util.overridePendingTransition(this,R.anim.activity_in_left2right, R.anim.activity_out_left2right);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the tab group is handled, and ids other than the three tab buttons fall through to
		// the empty default.
		if(group == rg_tabs){
			switch (checkedId) {
			case R.id.bt_common:
				MobclickAgent.onEvent(this, "feedback_common_btn");
				toCommon();
				break;
				
			case R.id.bt_hisq:
				MobclickAgent.onEvent(this, "feedback_history_btn");
				toHistory();
				break;

			case R.id.bt_feedback:
				MobclickAgent.onEvent(this, "feedback_feedback_btn");
				toSend();
				break;
			default:
				break;
			}
		}
		
	}
}

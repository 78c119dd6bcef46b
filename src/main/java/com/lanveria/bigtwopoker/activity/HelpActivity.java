/*
 * Shows the game's help in a WebView that switches between two bundled HTML pages as the user
 * picks one of two radio buttons, and offers a button that replaces this screen with the tour
 * screen. onCreate wires the views and loads the play page; the radio listener routes to toGame or
 * toRule, and each marks its own button and loads its asset. Across the lifecycle, onResume sets
 * the background and registers a hall invite observer, onStop drops the background, onPause
 * unregisters the observer when finishing, and onDestroy releases the WebView.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.activity.tour.TourActivity;
import com.lanveria.bigtwopoker.net.socket.hall.HallInviteHandler;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 游戏帮助详细信息界面
 * 
 */
public class HelpActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	Button bt_tour;
	RadioGroup rg;
	WebView webview;
	RadioButton rb1;
	RadioButton rb2;

	View main_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		main_container = findViewById(R.id.main_container);
		rg = (RadioGroup) findViewById(R.id.radioGroup);
		bt_tour = (Button) findViewById(R.id.bt_tour);
		rb1 = (RadioButton) findViewById(R.id.radioButton1);
		rb2 = (RadioButton) findViewById(R.id.radioButton2);

		bt_tour.setOnClickListener(this);
		bt_tour.setVisibility(View.VISIBLE);
		ButtonTouchStateListener.$(bt_tour);
		rg.setOnCheckedChangeListener(this);

		webview = (WebView) findViewById(R.id.webView1);// 显示玩法的view
		// Colour 0 is fully transparent ARGB, so the container's background shows through the
		// page.
		webview.setBackgroundColor(0); // 背景色透明
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setLoadsImagesAutomatically(true);
		// Returning true consumes every long press, so the WebView shows no long-press selection
		// or context menu.
		webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		RadioButton viewById = (RadioButton) findViewById(R.id.radioButton1);
		String str = "锄大地";
		viewById.setText(str);
		// The play page is shown first; the radio listener was registered above, so later user
		// selections go through onCheckedChanged.
		toGame();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_tour:
			MobclickAgent.onEvent(this, "tour_btn");
			startActivity(new Intent(this, TourActivity.class));
			// Help is finished as the tour starts, so going back from the tour does not return to
			// this screen.
			finish();
			Util.overridePendingTransitionOpen(this);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radioButton1:
			toGame();
			break;
		case R.id.radioButton2:
			toRule();
			break;
		}
	}

	private void toGame() {
		String url = "";
		switch (1) {
		case 1:
			url = "file:///android_asset/chu_da_di_sc_help.html";
			break;
		case 2:
			url = "file:///android_asset/da_lao_er_help.html";
			break;
		}
		// Checking the button here keeps the radio group in step when this is called from onCreate
		// rather than from a selection.
		rb1.setChecked(true);
		webview.loadUrl(url);
	}

	private void toRule() {
		String url = "";
		switch (1) {
		case 1:
			url = "file:///android_asset/detail_help_cdd_sc.html";
			break;
		case 2:
			url = "file:///android_asset/detail_help_bigtwo.html";
			break;
		}
		rb2.setChecked(true);
		webview.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		main_container.setBackgroundResource(R.drawable.all_bg);
		HallInviteHandler
				.setInviteObserver(new HallInviteHandler.SimpleInviteObserver(
						this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The observer stays registered across ordinary pauses and is cleared only when the
		// activity is actually leaving.
		if (this.isFinishing()) {
			HallInviteHandler.setInviteObserver(null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The background drawable is released while the screen is hidden and set again in
		// onResume.
		main_container.setBackgroundDrawable(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroying the WebView releases its resources; it must not be used after this point.
		webview.destroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Util.overridePendingTransition(this, R.anim.activity_in_left2right,
				R.anim.activity_out_left2right);
	}

}

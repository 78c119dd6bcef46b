/*
 * Shows the festival events fetched from the server. A background call loads the events, one
 * thumbnail button per event is built into the bottom strip, and the first event's details fill
 * the flipper. Tapping a thumbnail highlights it and shows that event instead. The receive button
 * in the details asks the server for the current event's reward and adds any money won to the
 * player's balance. The fields result, currentActivity and currentBt are shared by these steps, so
 * showActivity must run before a reward request.
 */
package com.lanveria.bigtwopoker.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanveria.bigtwopoker.AsyncRunner;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.CmdSender;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.bean.ResultBeanActivity;
import com.lanveria.bigtwopoker.net.php.bean.ResultBeanActivityReward;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import java.util.ArrayList;
import java.util.List;

import zzp.common.android.ListImageUrlLoader;

public class FestivalActivity extends BaseActivity {

	ViewFlipper flipper;
	LinearLayout linearlayout;
	LayoutInflater inflater;
	/**
	 * Thumbnail buttons in the same order as result.list, so a button's index here picks its event
	 * in onClick.
	 */
	List<ImageButton> bts = new ArrayList<ImageButton>();
	ResultBeanActivity result;
	/**
	 * Loads remote images into views; it is disposed in onDestroy.
	 */
	ListImageUrlLoader imgLoader = new ListImageUrlLoader(this);
	/**
	 * Event shown in the flipper; receiveReward sends its id.
	 */
	ResultBeanActivity.Activity currentActivity;
	/**
	 * Highlighted thumbnail; its background is cleared when another thumbnail is chosen.
	 */
	ImageButton currentBt;
	View main_contaioner;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		inflater = getLayoutInflater();
		setContentView(R.layout.festival);
		
		findviews();
		addListeners();
		refresh();
	}

	void findviews() {
		main_contaioner = findViewById(R.id.main_container);
		flipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		linearlayout = (LinearLayout) findViewById(R.id.linearLayout1);
	}

	void addListeners() {

	}

	/**
	 * Runs CmdSender.activities off the UI thread, then rebuilds the strip in onFinish.
	 */
	private void refresh() {
		AsyncRunner runner = new AsyncRunner() {
			public void onFinish() {
				dismissProgressdialog();
				// Old buttons and views are removed first, so a repeated refresh does not
				// duplicate them.
				linearlayout.removeAllViews();
				bts.clear();
				// With no events, a toast is shown and the flipper stays empty.
				if (result.list.size() == 0) {
					showToast(getString(R.string.activity));
					return;
				} else {
					for (ResultBeanActivity.Activity act : result.list) {
						LinearLayout line = (LinearLayout) inflater.inflate(
								R.layout.festival_bottom_bt, null);
						ImageButton bt = (ImageButton) line
								.findViewById(R.id.bt_freeicons);
						bts.add(bt);
						linearlayout.addView(line);
						imgLoader.load(bt, act.thumb, null);
						// Background cleared so only the selected thumbnail carries the highlight
						// drawable.
						bt.setBackgroundDrawable(null);
						bt.setOnClickListener(FestivalActivity.this);
					}
					// The first event is selected by default; e.g. with three events, button 0
					// gets the highlight and result.list.get(0) is shown.
					currentBt = (ImageButton) bts.get(0).findViewById(
							R.id.bt_freeicons);
					currentBt.setBackgroundResource(R.drawable.bt_free_coins_bg);
					showActivity(result.list.get(0));
				}

			}

			public void doInBackground() {
				result = CmdSender.activities();
			}
		};
		String obtain = getString(R.string.obtain_activity);
		executeAsyncRunner(obtain, runner, true);
	}

	/**
	 * Requests the reward for currentActivity in the background and reports the server's answer in
	 * an alert.
	 */
	void receiveReward() {
		AsyncRunner runner = new AsyncRunner() {
			ResultBeanActivityReward result = null;

			public void onFinish() {
				dismissProgressdialog();
				Log.d(this, "receiveReward,flag:" + result.flag);
				if (result.status() == 0) {
					showAlert(getString(R.string.network_fail));
				} else {
					// Flag 1 means the reward was granted: the info text is shown and a positive
					// money amount is added to the local balance in Me. Any other flag shows info
					// and msg together, with a null msg replaced by an empty string.
					if (result.flag == 1) {
						showAlert(result.info);
						if (result.money > 0) {
							Me.getInstance().money += result.money;
						}
					}else {
						Log.d(this, "info:" + result.info);
						Log.d(this, "msg:" + result.msg);
						String string2 = result.msg != null?result.msg:"";
						showAlert(result.info + "\n" + string2);
					}
				}

			}

			public void doInBackground() {
				result = CmdSender.activityReward(currentActivity.id);
			}
		};
		String reward = getString(R.string.getting_reward);
		executeAsyncRunner(reward, runner, true);
	}

	/**
	 * Inflates a fresh content view on each call and replaces whatever the flipper held, so it
	 * holds one page at a time.
	 */
	void showActivity(ResultBeanActivity.Activity act) {
		Log.d(this, "showActivity:" + act.subject);
		currentActivity = act;
		View view = inflater.inflate(R.layout.festival_content, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		TextView tv_dongtai = (TextView) view.findViewById(R.id.tv_dongtai);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		Button bt_receive = (Button) view.findViewById(R.id.bt_receive);
		ImageView iv = (ImageView) view.findViewById(R.id.imageView2);

		tv_title.setText(act.subject);
		tv_time.setText(act.time);
		tv_content.setText(act.desc);
		tv_dongtai.setText(act.dongtai);

		ButtonTouchStateListener.$(bt_receive);
		bt_receive.setOnClickListener(this);
		imgLoader.load(iv, act.image, null);

		flipper.removeAllViews();
		flipper.addView(view);

	}

	public void onClick(View v) {
		Log.d(this, "onClick");
		// indexOf gives -1 for views not in bts, such as the receive button, which then falls to
		// the switch.
		int index = bts.indexOf(v);
		Log.d(this, "index:" + index);
		if (index != -1 && v instanceof ImageButton) {
			if (currentBt != null) {
				currentBt.setBackgroundDrawable(null);
			}

			currentBt = (ImageButton) v;
			currentBt.setBackgroundResource(R.drawable.bt_free_coins_bg);
			showActivity(result.list.get(index));
		} else {
			switch (v.getId()) {
			case R.id.bt_receive:
				// TODO 防重复点击
				receiveReward();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imgLoader.dispose();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The background is set on resume and cleared in onStop, so the drawable is attached only
		// while the screen is visible.
		main_contaioner.setBackgroundResource(R.drawable.alert_bg);
	}

	@Override
	protected void onStop() {
		super.onStop();
		main_contaioner.setBackgroundDrawable(null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The screen closes with a left-to-right transition animation.
		finish();
		Util.overridePendingTransition(this, R.anim.activity_in_left2right,
				R.anim.activity_out_left2right);
	}

}

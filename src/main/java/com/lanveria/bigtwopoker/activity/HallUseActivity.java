/*
 * Hosts the lobby screen, where two tabs swap between a game-hall fragment and a private-room list
 * fragment, and owns the process-wide hall socket kept in App.hallSocket. onCreate restores the
 * saved player profile, inflates the layout and opens the hall tab. Each onResume reconnects the
 * hall socket if needed, wakes threads waiting on HallData.lock and may request a bankruptcy
 * reward. It then either rejoins an unfinished table or enters a game at once when
 * HallData.joinGame is set. Sockets are shut down in onPause when the activity is finishing, and
 * again in onDestroy.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.AsyncRunner;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.StaticData;
import com.lanveria.bigtwopoker.data.UserStaticData;
import com.lanveria.bigtwopoker.net.CmdSender;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.bean.ResultBeanBankup;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocketEventImpl;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallRequestIpImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HallUseActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	/** 当前所选中的tab */
	private int currentTab = 0;
	/**
	 * Values stored in currentTab; it is 0 at construction until toGameHall sets TAB_GAME.
	 */
	private final static int TAB_GAME = 1;
	private final static int TAB_PRIVATE = 2;
	public HallFragment hallFragment;
	public PrivateListFragment privateListFragment;
	private View main_container;
	private RadioGroup rg_tabs;
	private RadioButton bt_tab1;
	private RadioButton bt_tab2;
	private Button bt_help;
	private HallBottomFragment hallBottomFragment;

	/**
	 * Set in onCreate from the launching intent's boolean "start" extra, false when the extra is
	 * absent.
	 */
	public boolean start = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("HallUseActivity.onCreate()");
		App.setHallActivity(this);
		// Screen size in pixels is passed to ConfigUtil before the layout is inflated.
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		ConfigUtil.init(w, h);
		// After the process is recreated, the JSON saved under "phpinfo" is parsed back into the
		// Me singleton; if parsing fails, json stays null and restore receives null.
		if (savedInstanceState != null) {
			String phpinfo = savedInstanceState.getString("phpinfo");
			JSONObject json = null;
			try {
				json = new JSONObject(phpinfo);
			} catch (JSONException e) {
				Log.e(this, e);
			}
			Me.getInstance().restore(json);
		}

		setContentView(R.layout.hall);
		// Both fragments are found by tag, so the hall layout must declare them with the tags
		// "hall" and "private"; setFlag below and the tab switches dereference them directly.
		hallFragment = (HallFragment) getSupportFragmentManager()
				.findFragmentByTag("hall");
		privateListFragment = (PrivateListFragment) getSupportFragmentManager()
				.findFragmentByTag("private");

		// With a constant selector only case 1 runs, so the hall fragment always gets flag 1.
		switch (1) {
		case 1:
			hallFragment.setFlag(1);
			break;
		case 2:
			hallFragment.setFlag(2);
			break;
		default:
			break;
		}

		// Views must be bound before listeners are attached and before the tab buttons are styled
		// below.
		findviews();
		addListeners();

		start = getIntent().getBooleanExtra("start", false);

		bt_tab1.getPaint().setFakeBoldText(true);
		bt_tab2.getPaint().setFakeBoldText(true);

		Log.d(this, "onCreate,currentTab:" + currentTab);
		// The screen always opens on the game-hall tab; onRestoreInstanceState may switch to the
		// saved tab afterwards.
		toGameHall();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("HallUseActivity.onNewIntent()");
	}

	/**
	 * 大厅在此确保一个大厅Socket
	 */
	protected void ensureHallSocket() {
		Log.d(this, "ensureHallSocket:hallsocket:" + App.hallSocket);
		// Config returns {ip, port}. A null ip or a port of 0 means there is no usable hall
		// address, so the user is told to log in again; the OK handler clears the local config
		// timestamp and both static data stores, then kills the process.
		Object[] ipport = Config.getHallIpPort();
		String ip = (String) ipport[0];
		int port = (Integer) ipport[1];
		if (ip == null || port == 0) {
			showAlert(false, "", getString(R.string.server_config_fail_relogin),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Config.setLocalConfigDate(0L);
							StaticData.reset();
							UserStaticData.reset();
							android.os.Process
									.killProcess(android.os.Process.myPid());
						}
					});
			return;
		}
		if (App.hallSocket != null) {
			Log.d(this, "ensureHallSocket:isConnected:"
					+ App.hallSocket.isConnected());
		}
		// A socket is built only when none exists or the old one is disconnected. The old one is
		// closed first, so its read thread has ended before the replacement is stored in
		// App.hallSocket. The progress dialog shown here is not dismissed in this method.
		if (App.hallSocket == null || !App.hallSocket.isConnected()) {
			Log.d(this, "ensureHallSocket.准备连接");
			closeHallSocket();
			String msg = getString(R.string.loading_halllist);
			showProgressDialog(msg, false);

			HallSocket hallSocket = new HallSocket();
			hallSocket.setIpPort(ip, port);
			HallSocketEventImpl impl = new HallSocketEventImpl(hallSocket);
			hallSocket.setSocketEvent(impl);
			hallSocket.connect();
			App.hallSocket = hallSocket;

		}

	}

	/**
	 * 关闭大厅Socket。
	 */
	private void closeHallSocket() {
		// Callbacks and the event handler are detached before close, and the read thread is
		// joined. Only after that is the global cleared.
		HallSocket localSocket = App.hallSocket;
		if (localSocket != null) {
			localSocket.removeAllCallbacks();
			localSocket.setSocketEvent(null);
			localSocket.close();
			localSocket.joinReadThread();
			App.hallSocket = null;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Me.getInstance().save(outState);
		// Saves the tab so onRestoreInstanceState can reopen it.
		outState.putInt("currentTab", currentTab);
		Me.getInstance().save(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d(this, "onRestoreInstanceState");
		Log.d(this, savedInstanceState);
		Log.d(this, "onRestore,currentTab:" + currentTab);
		// A missing key falls back to TAB_GAME; any value other than TAB_GAME opens the private
		// list.
		currentTab = savedInstanceState.getInt("currentTab", TAB_GAME);
		if (currentTab == TAB_GAME) {
			toGameHall();
		} else {
			toPrivateList();
		}
		String phpinfo = savedInstanceState.getString("phpinfo");
		JSONObject json = null;
		try {
			json = new JSONObject(phpinfo);
		} catch (JSONException e) {
			Log.e(getClass().getSimpleName(), e);
		}
		// Unlike onCreate, a failed parse here leaves Me untouched instead of passing null to
		// restore.
		if (json != null) {
			Me.getInstance().restore(json);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(this, "pause");

		// Both sockets are shut down only when the activity is finishing, in the same detach,
		// close, join order as closeHallSocket. App.hallSocket stays set here and is cleared later
		// by onDestroy's closeHallSocket.
		if (this.isFinishing()) {
			if (App.hallSocketAlive()) {
				App.hallSocket.removeAllCallbacks();
				App.hallSocket.setSocketEvent(null);
				App.hallSocket.close();
				App.hallSocket.joinReadThread();
			}
			if (App.roomSocketAlive()) {
				RoomSocket roomSocket = App.roomSocket;
				roomSocket.removeAllCallbacks();
				roomSocket.setSocketEvent(null);
				// The room socket also has its room-specific callback removed before closing.
				roomSocket.setRoomSocketCallback(null);
				roomSocket.close();
				roomSocket.joinReadThread();
				App.roomSocket = null;
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeHallSocket();
		App.setHallActivity(null);
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(this, "onResume");

		App.setHallActivity(this);
		// The background is set here and dropped in onStop, so the drawable is held only while the
		// screen is visible.
		main_container.setBackgroundResource(R.drawable.hall_bg);
		ensureHallSocket();// 确保大厅Socket已建立

		// Wakes every thread blocked waiting on HallData.lock now that the hall is in the
		// foreground.
		synchronized (HallData.lock) {
			HallData.lock.notifyAll();
			Log.d(this, "resume.notifiAll");
		}
		// The reward is requested only for a known user (non-zero mid) holding under 200 money,
		// and only while UserStaticData.shouldCheckBankRupt is set. For example, money 150 with
		// the flag on calls requestBankRupt.
		if (Me.getInstance().mid != 0 && Me.getInstance().money < 200) {
			if (UserStaticData.shouldCheckBankRupt) {
				requestBankRupt();
			}
		}

		// With no pending join, the loading screen completes and hides after 500 ms. A saved table
		// (tid and sid both non-zero) is then rejoined through reconnectRoom.
		if (!HallData.joinGame) {
			FullScreenLoading.setProgress(100);
			postDelay(new Runnable() {
				@Override
				public void run() {
					FullScreenLoading.hide();
					if (Me.getInstance().tid != 0 && Me.getInstance().sid != 0) {
						reconnectRoom();
					}
				}
			}, 500);
		} else {
			// With a pending join, GameLevelHelper picks a level for the current money. A null
			// result means no level fits, so the flag is cleared and the not-enough-money alert is
			// shown.
			Game game = GameLevelHelper.getPerperGameLevel(
					Me.getInstance().money, false);
			if (game != null) {
				hallFragment.enterGame(game);
			} else {
				HallData.joinGame = false;
				FullScreenLoading.hide();
				showAlert(getString(R.string.money_not_enough));
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		main_container.setBackgroundDrawable(null);
	}

	/**
	 * 重连房间
	 */
	private void reconnectRoom() {
		// Cancelling this dialog sets RoomData.cancelLoginRoom and tears down any room socket.
		showProgressDialog(getString(R.string.last_game));
		setProgressDialogOnCancelgListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				RoomData.cancelLoginRoom = true;
				if (App.roomSocketAlive()) {
					App.roomSocket.removeAllCallbacks();
					App.roomSocket.setSocketEvent(null);
					App.roomSocket.setRoomSocketCallback(null);
					App.roomSocket.close();
				}
				App.roomSocket = null;
			}
		});
		// The table and server ids are stored in RoomData before the hall server is asked for the
		// room server's address, and HallRequestIpImpl handles the reply. If the hall socket is
		// not alive, nothing is sent.
		if (App.hallSocketAlive()) {
			RoomData.roomId = Me.getInstance().tid;
			RoomData.serverId = Me.getInstance().svid;
			App.hallSocket.sendRequestIp(Me.getInstance().svid,
					new HallRequestIpImpl());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Util.overridePendingTransition(this,
				R.anim.activity_in_left2right, R.anim.activity_out_left2right);
	}

	/**
	 * Runs CmdSender.bankup off the UI thread; onFinish then branches on the result. Status 0
	 * shows a retry alert that calls this method again. Success adds result.money to Me and
	 * refreshes the bottom bar. Any other result shows result.error and clears
	 * shouldCheckBankRupt, which stops further checks on resume.
	 */
	void requestBankRupt() {
		showProgressDialog(getString(R.string.bankrupt_reward), false);
		AsyncRunner runner = new AsyncRunner() {

			ResultBeanBankup result;

			@Override
			public void doInBackground() {
				result = CmdSender.bankup();
			}

			@Override
			public void onFinish() {
				dismissProgressdialog();
				if (result.status() == 0) {
					Util.showAlert(HallUseActivity.this, true,
							getString(R.string.failed),
							getString(R.string.bankrupt_reward_fail), null,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									requestBankRupt();
								}
							});
				} else {
					if (result.success()) {
						// For example, money 3000 and bankruptTime 2 give a tab, then the reward
						// text, then "3000", then the first result text, then "2", then the second
						// result text.
						String message = "\t" + getString(R.string.reward)
								+ result.money
								+ getString(R.string.reward_result1)
								+ result.bankruptTime
								+ getString(R.string.reward_result2);
						Util.showAlert(HallUseActivity.this, true, null,
								message);
						Me.getInstance().money += result.money;
						if (hallBottomFragment != null) {
							hallBottomFragment.refreshMoney();
						}
					} else {
						showAlert(true, getString(R.string.failed),
								result.error);
						if (result.status() != 0) {
							UserStaticData.shouldCheckBankRupt = false;
						}
					}
				}
			}
		};
		runner.execute();
	}

	/**
	 * Checking the radio button can fire onCheckedChanged, which calls this method again; the
	 * repeat only commits the same hide and show. Clearing focus and hiding the soft keyboard
	 * happen only on this tab.
	 */
	private void toGameHall() {
		currentTab = TAB_GAME;
		bt_tab1.setChecked(true);
		getSupportFragmentManager().beginTransaction().hide(privateListFragment)
				.show(hallFragment).commit();

		View localView = getCurrentFocus();
		if (localView != null) {
			localView.clearFocus();
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(localView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	private void toPrivateList() {
		currentTab = TAB_PRIVATE;
		bt_tab2.setChecked(true);
		getSupportFragmentManager().beginTransaction().hide(hallFragment)
				.show(privateListFragment).commit();
	}

	/**
	 * setOnClickListener(this) compiles only because BaseActivity implements View.OnClickListener,
	 * so the help button reaches onClick below.
	 */
	private void addListeners() {
		ButtonTouchStateListener.$(bt_help);
		rg_tabs.setOnCheckedChangeListener(this);
		bt_help.setOnClickListener(this);

	}

	private void findviews() {
		main_container = findViewById(R.id.main_container);
		rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
		bt_tab1 = (RadioButton) findViewById(R.id.hall_tab1);
		bt_tab2 = (RadioButton) findViewById(R.id.hall_tab2);
		bt_help = (Button) findViewById(R.id.help_btn);
		// The bottom fragment is found by container id, and requestBankRupt checks it for null
		// before use.
		hallBottomFragment = (HallBottomFragment) getSupportFragmentManager()
				.findFragmentById(R.id.hall_bottom);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == rg_tabs) {
			switch (checkedId) {
			case R.id.hall_tab1:
				toGameHall();
				break;
			case R.id.hall_tab2:
				toPrivateList();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.help_btn:
			startActivity(new Intent(this, HelpActivity.class));
			Util.overridePendingTransition(this,
					R.anim.activity_in_right2left, R.anim.activity_out_right2left);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean consumed = true;

		// These menu items overwrite Me.money with fixed amounts; any other item goes to the
		// superclass.
		switch (item.getItemId()) {

		case R.id.mi_money_100:
			Me.getInstance().money = 100;
			break;
		case R.id.mi_money10000:
			Me.getInstance().money = 10000;
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}
}

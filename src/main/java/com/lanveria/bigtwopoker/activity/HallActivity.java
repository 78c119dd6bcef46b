/*
 * Runs the game hall screen. A radio-button tab bar switches between fragments that share one
 * frame, and the activity keeps the global hall socket connected each time it resumes. After
 * resuming it can rejoin an earlier room, start an automatic game join, or offer a bankruptcy
 * reward when money is low. Named broadcast events registered in onCreate let other screens close
 * the hall; each receiver unregisters itself before finishing. Leaving through finish, or through
 * onPause while finishing, logs out, closes the hall socket and clears the global hall-activity
 * reference.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.StaticData;
import com.lanveria.bigtwopoker.data.UserStaticData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest.PHPRequestCallback;
import com.lanveria.bigtwopoker.net.php.request.BankupRequest;
import com.lanveria.bigtwopoker.net.php.request.ReconnectRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanBankup;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanReconnectData;
import com.lanveria.bigtwopoker.net.socket.hall.HallInviteHandler;
import com.lanveria.bigtwopoker.net.socket.hall.HallInviteHandler.SimpleInviteObserver;
import com.lanveria.bigtwopoker.net.socket.hall.HallOnlineNumsHandler;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocketEventImpl;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallRequestIpImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.util.AlertBuilder;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.EventBroadCaster;
import com.lanveria.bigtwopoker.util.EventBroadCaster.Event;
import com.lanveria.bigtwopoker.util.EventBroadCaster.EventReceiver;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.SocketHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

public class HallActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Tab ids 1 to 4 are the values the to* methods write into currentTab; onRestoreInstanceState
	 * compares currentTab against these same numbers as literals.
	 */
	private static final int TAB_CDD = 1;
	private static final int TAB_BIGTWO = 2;
	private static final int TAB_PRIVATE = 3;
	private static final int TAB_MATCH = 4;

	private View main_container;
	private Button bt_help;

	private RadioGroup rg_tabs;
	private RadioButton bt_tab1;
	private RadioButton bt_tab2;
	private RadioButton bt_tab3;
	private RadioButton bt_tab4;

	/**
	 * 0 means no tab has been chosen yet; onCreate selects the CDD tab only when the value is
	 * still 0 after reading any saved state.
	 */
	private int currentTab = 0;
	private HallFragment cddFragment;
	/**
	 * Never created in this class, only looked up by tag when the activity is recreated, so it can
	 * be null; every use checks for null first.
	 */
	private HallFragment bigtwoFragment;
	private PrivateListFragment privateListFragment;

	/**
	 * Looked up from the layout in findviews; the bankruptcy dialogs use it to open the market and
	 * refresh the money display.
	 */
	public HallBottomFragment bottomFragment;

	public boolean start = false;// 判断是否由开始界面过来

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("HallUseActivity.onCreate()");
		// isCanRemoved returns isFinishing, so the broadcaster may drop the receiver once the
		// activity is going away. For "close", a live activity shows an alert whose button
		// destroys the whole broadcaster before finishing, while an activity already finishing
		// just finishes.
		EventBroadCaster.registEventReceiver(new EventReceiver() {

			@Override
			public boolean isCanRemoved() {
				return isFinishing();
			}

			@Override
			public void onReceiveEvent(Event event) {
				EventBroadCaster.unregiestEventReceiver(this);
				if (!isFinishing()) {
					App.post(new Runnable() {

						@Override
						public void run() {
							AlertHelper.showAlert(
									HallActivity.this,
									false,
									"",
									App.res.getString(R.string.addicted_young_man_no_game_txt),
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											EventBroadCaster.destroy();
											finish();
										}
									});
						}
					});

				} else {
					finish();
				}

			}
		}, "close");

		// The receivers form a ladder: "close_room" cancels "close", "over_money_close" cancels
		// both, and "over_money_close_hall" cancels all three before it acts.
		EventBroadCaster.registEventReceiver(new EventReceiver() {

			@Override
			public boolean isCanRemoved() {
				return isFinishing();
			}

			@Override
			public void onReceiveEvent(Event event) {
				EventBroadCaster.cancelAction("close");
				EventBroadCaster.unregiestEventReceiver(this);
				finish();
			}
		}, "close_room");

		EventBroadCaster.registEventReceiver(new EventReceiver() {

			@Override
			public boolean isCanRemoved() {
				return isFinishing();
			}

			@Override
			public void onReceiveEvent(Event event) {
				EventBroadCaster.cancelAction("close_room");
				EventBroadCaster.cancelAction("close");
				EventBroadCaster.unregiestEventReceiver(this);
				finish();
			}
		}, "over_money_close");

		// Same alert text as "close", but its button only finishes and leaves EventBroadCaster
		// intact.
		EventBroadCaster.registEventReceiver(new EventReceiver() {

			@Override
			public boolean isCanRemoved() {
				return isFinishing();
			}

			@Override
			public void onReceiveEvent(Event event) {
				EventBroadCaster.cancelAction("close_room");
				EventBroadCaster.cancelAction("close");
				EventBroadCaster.cancelAction("over_money_close");
				EventBroadCaster.unregiestEventReceiver(this);
				if (!isFinishing()) {
					App.post(new Runnable() {

						@Override
						public void run() {
							AlertHelper.showAlert(
									HallActivity.this,
									false,
									"",
									App.res.getString(R.string.addicted_young_man_no_game_txt),
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											finish();
										}
									});
						}
					});
				} else {
					finish();
				}

			}
		}, "over_money_close_hall");

		// Plain close with no alert and no cancelled actions.
		EventBroadCaster.registEventReceiver(new EventReceiver() {

			@Override
			public boolean isCanRemoved() {
				return isFinishing();
			}

			@Override
			public void onReceiveEvent(Event event) {
				EventBroadCaster.unregiestEventReceiver(this);
				finish();
			}
		}, "finish");

		// Publishes this instance globally; reconnect reads it back through App.getHallActivity,
		// and finish and onPause clear it again.
		App.setHallActivity(this);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Screen size in pixels is handed to ConfigUtil before the layout is inflated.
		ConfigUtil.init(screenWidth, screenHeight);

		setContentView(R.layout.hall);
		// findviews must run first, because the tab buttons, fragment switching and listeners
		// below all use the views it looks up.
		findviews();
		addListeners();

		// After recreation the fragment manager already holds the fragments, so they are found by
		// tag instead of being added a second time; the flag is set again on the recovered
		// instance.
		if (savedInstanceState != null) {
			FragmentManager mgr = getSupportFragmentManager();
			cddFragment = (HallFragment) mgr.findFragmentByTag("cdd");
			cddFragment.setFlag(TAB_CDD);
			bigtwoFragment = (HallFragment) mgr.findFragmentByTag("bigtwo");
			if (bigtwoFragment != null) {
				bigtwoFragment.setFlag(TAB_BIGTWO);
			}
			privateListFragment = (PrivateListFragment) mgr
					.findFragmentByTag("private");
		} else {
			cddFragment = new HallFragment();
			cddFragment.setFlag(TAB_CDD);
			privateListFragment = new PrivateListFragment();
			FragmentTransaction t = getSupportFragmentManager()
					.beginTransaction();
			// Both fragments go into the same frame, and only show/hide calls in the to* methods
			// decide which one is visible.
			t.add(R.id.frame, privateListFragment, "private").add(R.id.frame,
					cddFragment, "cdd");
			t.commit();
		}

		start = getIntent().getBooleanExtra("start", false);

		bt_tab1.getPaint().setFakeBoldText(true);
		bt_tab2.getPaint().setFakeBoldText(true);
		bt_tab3.getPaint().setFakeBoldText(true);
		bt_tab4.getPaint().setFakeBoldText(true);

		// Only tabs 1 and 3 remain visible to the user.
		bt_tab2.setVisibility(View.GONE);
		bt_tab4.setVisibility(View.GONE);

		// A nonzero saved tab skips toCDD here; onRestoreInstanceState then selects that tab
		// itself.
		if (savedInstanceState != null) {
			this.currentTab = savedInstanceState.getInt("currentTab", 0);
		}

		Log.d(this, "onCreate,currentTab:" + this.currentTab);
		if (currentTab == 0) {
			toCDD();
		}

		// When no automatic join is pending, the loading screen is completed and hidden after 1000
		// ms. If Me still holds a nonzero tid and sid, the player is taken back to that room.
		if (!HallData.joinGame) {
			FullScreenLoading.setProgress(100);
			postDelay(new Runnable() {

				@Override
				public void run() {
					FullScreenLoading.hide();
					if (0 != Me.getInstance().tid
							&& 0 != Me.getInstance().sid) {
						RoomData.cancelLoginRoom = false;
						reconnectRoom();
					}
				}
			}, 1000);
		}
		// Also set again in onResume, and cleared in onPause when finishing.
		HallInviteHandler
				.setInviteObserver(new SimpleInviteObserver(HallActivity.this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("HallUseActivity.onNewIntent()");
	}

	/**
	 * Reads the saved hall address and opens a new socket only when none exists or the current one
	 * is disconnected; the event handler is attached before connect. A cancelable progress dialog
	 * covers the load; cancelling it abandons any pending room login or join, closes the socket
	 * and finishes. Called from onResume on every return to the hall.
	 */
	protected void ensureHallSocket() {
		Log.d(this,
				"ensureHallSocket:hallsocket:"
						+ App.hallSocket);
		Object[] obj = Prefs.getHallIpPort();
		String ip = (String) obj[0];
		int port = (Integer) obj[1];
		// A null ip or port 0 counts as missing configuration. The alert button resets the local
		// config date and the static data, then kills the process so the next launch starts fresh.
		if (ip == null || port == 0) {
			showAlert(false, "", getString(R.string.server_config_fail_relogin),new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Prefs.setLocalConfigDate(0);
					StaticData.reset();
					UserStaticData.reset();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			return;
		}
		if(App.hallSocket != null ){
			Log.d(this,
					"ensureHallSocket:isConnected:" + App.hallSocket.isConnected());
		}

		if (App.hallSocket == null
				|| !App.hallSocket.isConnected()) {
			Log.d(this, "ensureHallSocket.准备连接");
			// Tears down any stale disconnected socket, including its read thread, before the
			// replacement is stored in App.hallSocket.
			closeHallSocket();
			HallSocket socket = new HallSocket();
			socket.setIpPort(ip, port);
			HallSocketEventImpl impl = new HallSocketEventImpl(socket);
			socket.setSocketEvent(impl);
			socket.connect();
			App.hallSocket = socket;
			OnCancelListener onCancelListener = new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					RoomData.cancelLoginRoom = true;
					HallData.joinGame = false;
					closeHallSocket();
					finish();
				}
			};
			setProgressDialogOnCancelgListener(onCancelListener);
			String halllist = getString(R.string.loading_halllist);
			showProgressDialog(halllist, true);
		}
	}

	/**
	 * Detaches callbacks and the event handler, closes the socket and waits for its read thread
	 * through joinReadThread; only after that is the global reference cleared.
	 */
	private void closeHallSocket() {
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
		outState.putInt("currentTab", currentTab);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d(this, "onRestoreInstanceState");
		Log.d(this, savedInstanceState);
		Log.d(this, "onRestore,currentTab:" + currentTab);
		// The default here is 1, unlike 0 in onCreate. Any value other than 1, 2 or 3, including
		// 4, selects the match tab.
		currentTab = savedInstanceState.getInt("currentTab", 1);
		if (currentTab == 1) {
			toCDD();
		} else if (currentTab == 2) {
			toBigtwo();
		} else if (currentTab == 3){
			toPrivateList();
		}else {
			toHallMatch();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("HallActivity",
				"pause,isFinishing:" + isFinishing());
		// Runs only when the activity is finishing. Unlike closeHallSocket, this path sends a
		// logout before closing and does not join the read thread. When finish already ran,
		// App.hallSocket is normally null by now, so only the invite, online-count and room-socket
		// cleanup takes effect.
		if (isFinishing()) {
			HallInviteHandler.setInviteObserver(null);
			HallOnlineNumsHandler.unregistAll();
			HallSocket hallSocket = App.hallSocket;
			if (hallSocket != null) {
				hallSocket.removeAllCallbacks();
				hallSocket.setSocketEvent(null);
				hallSocket.sendLogout();
				hallSocket.close();
			}
			App.hallSocket = null;
			SocketHelper.closeRoomSocket();
			
			HallInviteHandler.setInviteObserver(null);
			App.setHallActivity(null);

		}

	}

	@Override
	public void finish() {
		// Sends a logout while the socket is still open, then closeHallSocket closes it and clears
		// the global reference.
		super.finish();
		App.setHallActivity(null);
		HallSocket hallSocket = App.hallSocket;
		if (hallSocket != null) {
			hallSocket.sendLogout();
		}
		closeHallSocket();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Log.d("HallUseActivity", "onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Being back in the hall means no room game is active, so the room flags are reset.
		RoomData.isPrivateRoomKicked = false;
		RoomData.isInPlay = false;
		Log.d("HallActivity",
				"onResume");
		App.setHallActivity(this);
		HallInviteHandler
				.setInviteObserver(new SimpleInviteObserver(HallActivity.this));

		((View) main_container).setBackgroundResource(R.drawable.hall_bg);
		ensureHallSocket();
		// Wakes every thread waiting on HallData.lock.
		synchronized (HallData.lock) {
			HallData.lock.notifyAll();
			Log.d(this, "resume.notifiAll");
		}
		
		// Checks bankruptcy only for a logged-in player (nonzero mid) with less than 200 money
		// while the flag allows it. For example, money 150 sends the request and money 200 does
		// not.
		if (Me.getInstance().mid!=0 && Me.getInstance().money<200){
		    	if(UserStaticData.shouldCheckBankRupt){
		    		requestBankRupt();
		    	}
		}

		// Automatic join: a cancelable progress dialog is shown unless one is already up.
		// Cancelling clears the join flag, closes any room socket and removes the hall socket's
		// callbacks.
		if (HallData.joinGame) {
			if (!isProgressDialogShowing()) {
				Runnable cancelCallback = new Runnable() {

					@Override
					public void run() {
						HallData.joinGame = false;
						RoomData.cancelLoginRoom = true;
						RoomSocket socket = App.roomSocket;
						if (null != socket) {
							socket.setRoomSocketCallback(null);
							socket.setSocketEvent(null);
							socket.close();
						}
						App.roomSocket = null;

						HallSocket hallsocket = App.hallSocket;
						if (hallsocket != null) {
							hallsocket.removeAllCallbacks();
						}
					}
				};
				showProgressDialog("", true);
				setProgressDialogOnCancelgListener(new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface dialog) {
						cancelCallback.run();
						
					}});
			}
			// Picks a game level for the player's current money; null means no level is
			// affordable, so the join is abandoned and a not-enough-money alert is shown.
			Game game = GameLevelHelper.getPerperGameLevel(
					0, Me.getInstance().money, true);
			if (null != game) {
				cddFragment.enterGame(game);
			} else {
				// 金币不足
				HallData.joinGame = false;
				FullScreenLoading.hide();
				showAlert(getString(R.string.money_not_enough));
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		((View) main_container).setBackgroundDrawable(null);
		Log.d("HallUseActivity", "onStop");
	}

	/**
	 * Shows a cancelable "last game" progress dialog. Cancelling clears Me's tid and svid so no
	 * later rejoin is attempted, and closes any live room socket. If the hall socket is alive, the
	 * room and server ids are copied into RoomData and the hall socket is asked for that server's
	 * address. Otherwise the dialog stays until the user cancels it.
	 */
	private void reconnectRoom() {
		Runnable cancelCallback = new Runnable() {
			
			@Override
			public void run() {
				Me.getInstance().tid = 0;
				Me.getInstance().svid = 0;
				RoomData.cancelLoginRoom = true;
				if (App.roomSocketAlive()) {
					App.roomSocket.removeAllCallbacks();
					App.roomSocket.setSocketEvent(null);
					App.roomSocket.setRoomSocketCallback(null);
					App.roomSocket.close();
				}
				App.roomSocket = null;
				
			}
		};
		OnCancelListener listener = new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelCallback.run();
			}		
		};
		showProgressDialog(
				getString(R.string.last_game));
		setProgressDialogOnCancelgListener(listener);
		if (App.hallSocketAlive()) {
			RoomData.roomId = Me.getInstance().tid;
			RoomData.serverId = Me.getInstance().svid;
			App.hallSocket
					.sendRequestIp(Me.getInstance().svid,
							new HallRequestIpImpl());
		}
	}

	@Override
	public void onBackPressed() {
		// Going back closes the hall, with the left-to-right transition.
		finish();
		Util.overridePendingTransition(this, R.anim.activity_in_left2right, R.anim.activity_out_left2right);
	}

	/**
	 * Asks the server for a bankruptcy reward, and each reply ends in a dialog. Status 0 is a
	 * request failure, and OK retries the request. Success adds the reward to the local money, and
	 * OK opens the market. Any other reply shows the server error, and OK opens the market.
	 */
	private void requestBankRupt(){
		

		BankupRequest request = new BankupRequest();
		
		PHPRequestCallback<ResultBeanBankup> callback = new PHPRequestCallback<ResultBeanBankup>() {

			@Override
			public void onPHPFinish(ResultBeanBankup result) {
				dismissProgressdialog();
				String title=null;
				String message;
				String positiveText = getString(R.string.ok);
				String negativeText = getString(R.string.cancel);
				OnClickListener positiveListener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						bottomFragment.toMarket();
					}
				};
				OnClickListener negativeListener = Util.newEmptyViewClickListener();
				
				// The retry listener replaces the market listener, so OK here calls
				// requestBankRupt again.
				if( result.status() == 0 ){
					// 请求失败
					title = getString(R.string.failed);
					message = getString(R.string.bankrupt_reward_fail);
					positiveListener = new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							requestBankRupt();
						}
					};
				} else if( result.success() ){
					// 领金币成功
					title = null;
					message = getString(R.string.reward) + result.money + getString(R.string.reward_result1)
							+ result.bankruptTime + getString(R.string.reward_result2);
					positiveText = getString(R.string.market);
					// Money is updated locally, and the bottom bar is then redrawn from it.
					Me.getInstance().money += result.money;
					bottomFragment.refreshMoney();
				} else {
					// 领金币失败
					message = result.error + "。" + getString(R.string.bankrupt_guid_market) ;
					positiveText = getString(R.string.market);
					if( result.status() != 0 ){
						// Clearing this flag stops onResume from asking again after the server has
						// refused the reward.
						UserStaticData.shouldCheckBankRupt = false;
					}
				}
				
				Util.showAlert(HallActivity.this, 
						true, 
						title, 
						message, 
						positiveText,
						positiveListener, 
						negativeText, 
						negativeListener);

			}
		};
		request.setCallback(callback);
		executePHPRequest(getString(R.string.bankrupt_reward), request, true);
	}
	
	/**
	 * Shows the CDD fragment and hides every other fragment present, then hides the soft keyboard.
	 */
	private void toCDD() {
		currentTab = 1;
		bt_tab1.setChecked(true);
		FragmentTransaction t = getSupportFragmentManager()
				.beginTransaction().show(cddFragment).hide(privateListFragment).show(cddFragment);
		if (bigtwoFragment != null) {
			t.hide(bigtwoFragment);
		}
		
		t.commit();
		Util.hideSoftKeyboard(HallActivity.this);
	}

	private void toBigtwo() {
		Log.d("HallActivity", "toBigtwo");
		currentTab = 2;
		bt_tab2.setChecked(true);
		FragmentTransaction t = getSupportFragmentManager()
				.beginTransaction();
		t.hide(cddFragment);
		t.hide(privateListFragment);
		if (bigtwoFragment != null) {
			t.show(bigtwoFragment);
		}
		t.commit();
	}
	
	private void toPrivateList() {
		currentTab = 3;
		bt_tab3.setChecked(true);
		FragmentTransaction t = getSupportFragmentManager()
				.beginTransaction().hide(cddFragment).show(privateListFragment);
		if (bigtwoFragment != null) {
			t.hide(bigtwoFragment);
		}
		t.commit();
	}

	/**
	 * Hides every fragment, so the frame shows nothing for the match tab.
	 */
	private void toHallMatch() {
		currentTab = 4;
		bt_tab4.setChecked(true);
		FragmentTransaction t = getSupportFragmentManager()
				.beginTransaction();
		t.hide(cddFragment);
		t.hide(privateListFragment);
		if (bigtwoFragment != null) {
			t.hide(bigtwoFragment);
		}
		t.commit();
		Util.hideSoftKeyboard(HallActivity.this);
	}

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
		bt_tab3 = (RadioButton) findViewById(R.id.hall_tab3);
		bt_tab4 = (RadioButton) findViewById(R.id.hall_tab4);
		bt_help = (Button) findViewById(R.id.help_btn);
		bottomFragment = (HallBottomFragment) getSupportFragmentManager()
				.findFragmentById(R.id.hall_bottom);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab 2 logs the same event as tab 1 and also opens the CDD fragment.
		if (group == rg_tabs) {
			switch (checkedId) {
			case R.id.hall_tab1:
				MobclickAgent.onEvent(this, "halltab_game");
				toCDD();
				break;
			case R.id.hall_tab2:
				MobclickAgent.onEvent(this, "halltab_game");
				toCDD();
				break;
			case R.id.hall_tab3:
				MobclickAgent.onEvent(this, "halltab_private");
				toPrivateList();
				break;
			case R.id.hall_tab4:
				MobclickAgent.onEvent(this, "halltab_match");
				toHallMatch();
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.help_btn:
			MobclickAgent.onEvent(this, "hall_help_btn");
			startActivity(new Intent(HallActivity.this, HelpActivity.class));
			Util.overridePendingTransition(HallActivity.this,R.anim.activity_in_right2left, R.anim.activity_out_right2left);
			break;
		default:
			break;
		}
	}

	/**
	 * Non-cancelable prompt: the positive button starts reconnect and the negative button does
	 * nothing.
	 */
	public void showReconnectDialog() {
		AlertBuilder builder = new AlertBuilder(this);
		builder.setCancelable(false);
		builder.setTitle(null);
		builder.setMessage("房間連接斷開，是否重進入？");
		builder.setPositiveText("重連");
		builder.setPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reconnect();
			}
		});
		builder.setNegativeListener(AlertBuilder.newEmptyViewClickListener());
		builder.show();
	}
	
	/**
	 * Same room-socket teardown as the join cancel callback in onResume, but HallData.joinGame is
	 * left unchanged.
	 */
	private void cancelLogin(){
		RoomData.cancelLoginRoom = true;
		RoomSocket room = App.roomSocket;
		if (null != room) {
			room.setRoomSocketCallback(null);
			room.setSocketEvent(null);
			room.close();
		}
		App.roomSocket = null;
		
		HallSocket hall = App.hallSocket;
		if (hall != null) {
			hall.removeAllCallbacks();
		}
	}

	/**
	 * Uses the globally registered hall activity rather than this instance, and does nothing if
	 * none is set. The reply's svid and tid are stored in RoomData whether or not it succeeded. On
	 * success with a live hall socket, a cancelable "reconnecting" dialog is shown and the hall
	 * socket asks for the server address; cancelling runs cancelLogin.
	 */
	private void reconnect() {
		final HallActivity hall = App.getHallActivity();
		if (null != hall) {
			ReconnectRequest request = new ReconnectRequest();
			request.setCallback(new PHPRequestCallback<ResultBeanReconnectData>() {

				@Override
				public void onPHPFinish(ResultBeanReconnectData t) {
					hall.dismissProgressdialog();
					RoomData.serverId = t.svid;
					RoomData.roomId = t.tid;
					if (t.success()) {
						if (App.hallSocketAlive()) {
							RoomData.cancelLoginRoom = false;
							hall.showProgressDialog("正在重連", true);
							hall.setProgressDialogOnCancelgListener(new OnCancelListener() {
								
								@Override
								public void onCancel(DialogInterface dialog) {
									cancelLogin();
								}
							});
							App.hallSocket.sendRequestIp(t.svid, new HallRequestIpImpl());
						}
					}
				}
			});
			hall.executePHPRequest("正在重連", request, true);
		}
	}

	@Override
	public boolean isAddicationUI() {
		return true;
	}
}

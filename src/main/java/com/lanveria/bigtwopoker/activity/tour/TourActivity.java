/*
 * Runs an offline tutorial game room. onCreate writes fixed values into the static RoomData and
 * RoomSettings, creates the managers that draw and drive the table, and registers itself through
 * App.setRoomActivity. process then seats three generated opponents and the local player, and one
 * second later it hands control to TourManager.step2. render draws every manager each frame in a
 * fixed order. onPause pauses them all, and only when the activity is finishing does it dispose
 * them and reset the shared room state that other rooms read.
 */
package com.lanveria.bigtwopoker.activity.tour;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.LoginRoomData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.engine.GameApplication;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.ActionManager;
import com.lanveria.bigtwopoker.manager.AnimationManager;
import com.lanveria.bigtwopoker.manager.CancelAIManager;
import com.lanveria.bigtwopoker.manager.CardManager;
import com.lanveria.bigtwopoker.manager.ChatManager;
import com.lanveria.bigtwopoker.manager.ClockManager;
import com.lanveria.bigtwopoker.manager.DialogManager;
import com.lanveria.bigtwopoker.manager.MatchInfoManager;
import com.lanveria.bigtwopoker.manager.NewtipManager;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.manager.TaskManager;
import com.lanveria.bigtwopoker.manager.TipsManager;
import com.lanveria.bigtwopoker.manager.ToolBarManager;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallback;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallbackImpl;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.TimeCaculator;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

import org.json.JSONObject;

public class TourActivity extends GameApplication implements RoomInterface {
	
	private RoomSocketCallback roomCallback;
	public UserManager userManager;
	public TaskManager taskManager;
	public ActionManager actionManager;
	public CardManager cardManager;
	public DialogManager dialogManager;
	public ToolBarManager toolbarManager;
	public ChatManager chatManager;
	public ClockManager clockManager;
	public AnimationManager animationManager;
	public NewtipManager newtipManager;
	public TipsManager tipsManager;
	public CancelAIManager cancelAIManager;
	private UIButton ui_bg;
	/**
	 * Receives this activity and the socket callback, and drives the steps of the tour; see
	 * process, render and onPause.
	 */
	private TourManager tourManager;
	private Dialog dlg;
	private Stage stage;

	static {
		Log.i("RoomActivyt.static{}");
		if (App.res != null) {
			DisplayMetrics dm = App.res.getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			ConfigUtil.init(screenWidth, screenHeight);
		}
	}

	public TourActivity() {
		super();
		Log.i("RoomActivyt{}");
		if (App.res != null) {
			DisplayMetrics dm = App.res.getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			ConfigUtil.init(screenWidth, screenHeight);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TimeCaculator cacl = new TimeCaculator();
		cacl.start();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ConfigUtil.screenHeight = dm.heightPixels; 
		ConfigUtil.screenWidth = dm.widthPixels;
		drawFPS(false);

		// These are static fields shared with the rest of the app, so the values set here stay in
		// effect until onPause resets them.
		RoomData.pokerType = 1;
		RoomData.baseChip = 100;

		Game game = new Game();
		game.place = 1;
		game.value = 100;
		RoomSettings.silence = false;
		RoomSettings.express = true;
		RoomSettings.newTip = false;
		RoomSettings.vibrate = false;

		RoomSettings.yx = 50;
		RoomSettings.yy = 50;
		// onPause sets this back to false only when the activity is finishing.
		RoomData.isTour = true;
		roomCallback = new RoomSocketCallbackImpl();
		tourManager = new TourManager(this, stage, roomCallback);
		// The background is the lowest layer, set to -100 below, and it plays no click sound.
		ui_bg = new UIButton(0,0,ConfigUtil.screenWidth,ConfigUtil.screenHeight,UIView.Res.$(R.drawable.room_bg),UIView.Res.$(R.drawable.room_bg),null,null);
		if(ConfigUtil.screenHeight>640||ConfigUtil.screenWidth>1024){
			ui_bg.setSize(ConfigUtil.screenWidth, ConfigUtil.screenHeight);
		}
		ui_bg.setLayerIndex(-100);
		ui_bg.setClickAudio(false);
		userManager = new UserManager(stage);
		taskManager = new TaskManager(stage); 
		actionManager = new ActionManager(stage);
		cardManager = new CardManager(stage);
		dialogManager = new DialogManager();
		toolbarManager = new ToolBarManager(stage);
		chatManager = new ChatManager(stage);
		clockManager = new ClockManager(stage);
		animationManager = new AnimationManager(stage);
		newtipManager = new NewtipManager(stage);
		tipsManager = new TipsManager(stage);
		cancelAIManager = new CancelAIManager(stage);
		// Registers this activity as the current room. TourTipsPopup.showDelayed reads it and
		// shows nothing once onPause clears it.
		App.setRoomActivity(this);

		// SoundManager.start runs on a background thread, so onCreate does not wait for it.
		new Thread(){
			public void run() {

				SoundManager.start();
			};
		}.start();
		// process needs the managers created above, because it reaches into toolbarManager,
		// userManager and actionManager.
		process();
		Log.d(this, "onCreate");
		cacl.stop();
		cacl.print("RoomActivity.onCreate"); 
	}
	final String[] names = {"Shivaree","Alizee","Carly"};
	/**
	 * Builds a fake opponent profile as a JSON string. Sex is 0 or 1, and the win and loss counts
	 * are each 0 to 99. The nickname is names[userid % 3], so 10000 gives index 1, 10001 gives 2
	 * and 10002 gives 0. If put throws, the string holds only the fields added so far.
	 */
	private String randomUserInfo(int userid){
		Random RDM = new Random();
		JSONObject userInfo = new JSONObject();
		try {
			userInfo.put("sex", RDM.nextInt(2));
			userInfo.put("level", 99);
			userInfo.put("winCount", RDM.nextInt(100));
			userInfo.put("loseCount", RDM.nextInt(100));
			userInfo.put("nickName", names[userid%3]);
			userInfo.put("sitemid", 0);
			userInfo.put("siteId", 0);
			userInfo.put("id", userid);
			
			userInfo.put("money", 100000);
			
			userInfo.put("icon","");
			userInfo.put("middle","");
			userInfo.put("big","");
		} catch (Exception e) {
		}
		return userInfo.toString();
	}
	private void process(){
		// The AI and chat buttons are disabled and the chest is hidden for the tour.
		toolbarManager.bt_ai.setEnabled(false);
		toolbarManager.bt_chest.setVisible(false);
		toolbarManager.bt_chat.setEnabled(false);
		toolbarManager.bt_exit.setClickListener(new UIButton.ClickListener() {
			
			@Override
			public void onClick() {
				// The exit button goes through onBackPressed on the UI thread, so it shows the
				// same confirm dialog as the Back key instead of closing at once.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						TourActivity.this.onBackPressed();
					}
				});
			}
		});
		
		
		LoginRoomData data = new LoginRoomData();
		data.myMoney = Me.getInstance().money;
		data.myServerSeatId = 0;
		ConfigUtil.setPositionOffset(0);
		// The three opponents share one starting amount. Each user's id is also the seed for
		// randomUserInfo, which picks the nickname from it.
		User[] users = new User[]{
				new User(10000, 1, true, randomUserInfo(10000), 100000),
				new User(10001, 2, true, randomUserInfo(10001), 100000),
				new User(10002, 3, true, randomUserInfo(10002), 100000)
		};
		data.users = users;
		RoomData.loginRoomData = data;

		if (RoomData.loginRoomData.users != null) {
			for (User user : RoomData.loginRoomData.users) {
				userManager.setUser(user.clientSeatId, user);
			}
		}

		// When loginRole is 0, the Me singleton gets a fixed id, money and the device name, so the
		// local seat has data to show.
		if (Me.getInstance().loginRole == 0) {
			Me.getInstance().mid = 888;// 玩家的id
			Me.getInstance().money = 10000;// 币数
			Me.getInstance().mnick = Util.getMachineName();// 用户名
		}

		User me = new User();
		// This reads myServerSeatId before the next step clears loginRoomData; swapping the two
		// would throw a NullPointerException.
		me.serverSeatId = RoomData.loginRoomData.myServerSeatId;
		userManager.setUser(me.clientSeatId, me);

		RoomData.loginRoomData = null;
		actionManager.bt_ready.setVisible(false);
		// The ready button stays hidden for 1000 ms, then reappears in the same posted runnable
		// that starts the next tour step.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				actionManager.bt_ready.setVisible(true);
				tourManager.step2();
			}
		}, 1000L);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.d(this, "onResume");
		RoomData.roomRunning = true;
		SoundManager.start();

		// Wakes every thread waiting on RoomData.lock now that roomRunning is true again.
		synchronized (RoomData.lock) {
			RoomData.lock.notifyAll();
			Log.d(this, "RoomActivity.onResumne.lock.notifiAll");
		}
		// Each card call has its own try, so if one fails the other still runs; both errors are
		// only logged.
		try {
			cardManager.unSelectMyCards();
		} catch (Exception e) {
			Log.e(this,e);
		}
		try {
			cardManager.generateMyCardsPosition();
		} catch (Exception e) {
			Log.e(this,e);
		}
	}

	@Override
	public void render(Canvas canvas) {
		// Each later draw paints over the earlier ones, so this order is the z-order: background
		// first, tour overlay last.
		super.render(canvas);
		ui_bg.draw(canvas);
		taskManager.draw(canvas);
		userManager.draw(canvas);
		toolbarManager.draw(canvas);
		clockManager.draw(canvas);
		actionManager.draw(canvas);
		cardManager.draw(canvas);
		cancelAIManager.draw(canvas);
		tipsManager.draw(canvas);
		chatManager.draw(canvas);
		animationManager.draw(canvas);
		newtipManager.draw(canvas);
		chatManager.draw(canvas);
		tourManager.draw(canvas);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(this, "onPause");
		RoomData.roomRunning = false;
		SoundManager.pause();
		SoundManager.stopSoundPool();
		actionManager.pause();
		animationManager.pause();
		cancelAIManager.pause();
		cardManager.pause();
		chatManager.pause();
		clockManager.pause();
		newtipManager.pause();
		taskManager.pause();
		tipsManager.pause();
		toolbarManager.pause();
		newtipManager.pause();
		userManager.pause();
		tourManager.pause();
		// Pausing happens on every onPause. Disposing and resetting the shared RoomData happens
		// only when the activity is really closing, so a room opened later does not inherit tour
		// flags or a non-idle game state.
		if (isFinishing()) {
			MobclickAgent.onEvent(this, "tour_exit");
			tourManager.dispose();
			RoomData.privateRoomId = null;
			RoomData.isTour = false;
			dialogManager.dismissAll();
			toolbarManager.dispose();
			chatManager.dispose();
			userManager.dispose();
			RoomData.cancelLoginRoom = true;
			RoomData.gameState = RoomData.GameState.idle;
			com.lanveria.bigtwopoker.engine.Game.dispose();
			App.setRoomActivity(null);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d("TourActivity", "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(this, "onDestroy");
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		switch (keyCode) {
		// The Back key is consumed and sent to the confirm dialog; other keys go to the
		// superclass.
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			processed = true;
			break;
		}
		if (processed) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// The dialog is kept in dlg so that dismissExitAlert can close it later. Only the first
		// button exits, and the second listener does nothing.
		dlg = Util.showAlert(this, true, getString(R.string.exit_game_tip), getString(R.string.tour_tip_dialog_msg), null, new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exit();
			}
		}, null, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	@Override
	public void dismissExitAlert() {
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	@Override
	public void exit() {
		Log.d("TourActivity", "exit");
		// finish triggers onPause with isFinishing true, which runs the cleanup above. Both
		// transition animation ids are passed as 0.
		finish();

		Util.overridePendingTransition(this, 0, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the menu is empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public UserManager getUserManager() {
		return userManager;
	}

	@Override
	public TaskManager getTaskManager() {
		return taskManager;
	}

	@Override
	public ActionManager getActionManager() {
		return actionManager;
	}

	@Override
	public CardManager getCardManager() {
		return cardManager;
	}

	@Override
	public DialogManager getDialogManager() {
		return dialogManager;
	}

	@Override
	public ToolBarManager getToolBarManager() {
		return toolbarManager;
	}

	@Override
	public ChatManager getChatManager() {
		return chatManager;
	}

	@Override
	public ClockManager getClockManager() {
		return clockManager;
	}

	@Override
	public AnimationManager getAnimationManager() {
		return animationManager;
	}

	@Override
	public NewtipManager getNewtipManager() {
		return newtipManager;
	}

	@Override
	public TipsManager getTipsManager() {
		return tipsManager;
	}

	@Override
	public CancelAIManager getCancelAIManager() {
		return cancelAIManager;
	}

	@Override
	public View getDecorView() {
		return getWindow().getDecorView();
	}

	@Override
	public TourManager getTourManager() {
		return tourManager;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public MatchInfoManager getMatchInfoManager() {
		// The tour has no match info, so callers get null and must check for it.
		return null;
	}

}

/*
 * Runs the card-table screen: onCreate builds the background button and one manager per table
 * concern, then process() picks the entry path from whichever RoomData field the previous screen
 * filled in. Each entry handler reads its RoomData field and sets it back to null, so a later
 * process() call from onNewIntent cannot replay the same data. render paints the managers in a
 * fixed order on every frame, and the RoomInterface getters hand the same manager instances to
 * other code. onPause pauses every manager, and when the activity is finishing it clears the
 * shared room state, tells the hall socket it is leaving, closes the room socket and unregisters
 * the activity from App.
 */
package com.lanveria.bigtwopoker.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.tour.TourManager;
import com.lanveria.bigtwopoker.animation.AnimHulu;
import com.lanveria.bigtwopoker.animation.AnimShunzi;
import com.lanveria.bigtwopoker.animation.AnimTiezhi;
import com.lanveria.bigtwopoker.animation.AnimTonghua;
import com.lanveria.bigtwopoker.animation.AnimTonghuashun;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.LoginRoomData;
import com.lanveria.bigtwopoker.data.MatchReconnectData;
import com.lanveria.bigtwopoker.data.ReConnectPlayData;
import com.lanveria.bigtwopoker.data.ReConnectStopData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomData.GameState;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.dialog.FriendInviteDialog;
import com.lanveria.bigtwopoker.dialog.RoomDialyTaskGain;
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
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallbackImpl;
import com.lanveria.bigtwopoker.util.AlertBuilder;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.EventBroadCaster;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.SocketHelper;
import com.lanveria.bigtwopoker.util.TimeCaculator;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * The manager fields are null until onCreate runs. getTourManager always returns null, so callers
 * that reach this class through RoomInterface must check that result for null.
 */
public class RoomActivity extends GameApplication implements RoomInterface {
  /**
   * Each manager except DialogManager receives the same stage object, so all of them share one
   * drawing target.
   */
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

  /**
   * Held weakly so onPause can remove the fee banner if it is still attached; the 3-second removal
   * timer in showExpendTipBanner sets this field back to null.
   */
  private WeakReference<View> weak_expend_banner;
  /**
   * Holds the most recent exit confirmation dialog; it stays null until onBackPressed shows one,
   * and dismissExitAlert checks for that.
   */
  private Dialog dlg;
  private Stage stage;
  private UIButton ui_bg;
  private MatchInfoManager matchInfoManager; // 比賽相關信息
  static {
    Log.i("RoomActivyt.static{}");

    if (App.res != null) {
      DisplayMetrics dm = App.res.getDisplayMetrics();
      int width = dm.widthPixels;
      int height = dm.heightPixels;
      ConfigUtil.init(width, height);
    }
  }

  /**
   * Repeats the static sizing for each new instance, so ConfigUtil is still initialised if App.res
   * was null when the class loaded but has since been set.
   */
  public RoomActivity() {
    Log.i("RoomActivyt{}");
    if (App.res != null) {
      DisplayMetrics dm = App.res.getDisplayMetrics();
      int width = dm.widthPixels;
      int height = dm.heightPixels;
      ConfigUtil.init(width, height);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Log.d("RoomActivity", "onNewIntent,isMatch:" + RoomData.isMatch);

    if (RoomData.isMatch) {
      this.actionManager.bt_exitmatch.setVisible(true);
    }

    else {
      RoomData.shouldChangeRoom = false;
      process();

      if (App.roomSocketAlive()) {
        App.roomSocket.sendReady();
      }
      RoomData.privateRoomId = null;
      toolbarManager.setBasechip(RoomData.baseChip);
      toolbarManager.hidePrivateBg();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBroadCaster.registEventReceiver(new EventBroadCaster.EventReceiver() {
      @Override
      public void onReceiveEvent(EventBroadCaster.Event event) {
        // Cancels the pending "over_money_close" and "close" actions so that only this alert is
        // shown. The alert itself is posted, and its button is what finishes the activity; if the
        // activity is already finishing, it just finishes.
        EventBroadCaster.unregiestEventReceiver(this);
        EventBroadCaster.cancelAction("over_money_close");
        EventBroadCaster.cancelAction("close");

        if (!isFinishing()) {
          App.post(new Runnable() {

            @Override
            public void run() {
              AlertHelper.showAlert(RoomActivity.this, false, "", App.res.getString(R.string.addicted_young_man_no_game_txt), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                  RoomActivity.this.finish();
                }
              });

            }
          });

        } else {
          RoomActivity.this.finish();
        }

      }

      @Override
      public boolean isCanRemoved() {
        return RoomActivity.this.isFinishing();
      }
    }, "close_room");

    EventBroadCaster.registEventReceiver(new EventBroadCaster.EventReceiver() {

      @Override
      public void onReceiveEvent(EventBroadCaster.Event event) {
        // This handles the maximum win/lose limit in the same way as "close_room", and cancels
        // that action in turn so the two alerts never stack.
        EventBroadCaster.cancelAction("close_room");
        EventBroadCaster.cancelAction("close");
        EventBroadCaster.unregiestEventReceiver(this);

        if (!isFinishing()) {
          App.post(new Runnable() {

            @Override
            public void run() {
              AlertHelper.showAlert(RoomActivity.this, false, "", App.res.getString(R.string.addicted_max_win_lose_txt), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                  RoomActivity.this.finish();
                }
              });

            }
          });

        } else {
          RoomActivity.this.finish();
        }
      }

      @Override
      public boolean isCanRemoved() {
        return RoomActivity.this.isFinishing();
      }
    }, "over_money_close");

    EventBroadCaster.registEventReceiver(new EventBroadCaster.EventReceiver() {
      // A plain "finish" event closes the room without asking the player.
      @Override
      public void onReceiveEvent(EventBroadCaster.Event event) {
        EventBroadCaster.unregiestEventReceiver(this);
        RoomActivity.this.finish();
      }

      @Override
      public boolean isCanRemoved() {
        return RoomActivity.this.isFinishing();
      }
    }, "finish");

    // Times the rest of onCreate and logs the elapsed time at the end.
    TimeCaculator cacl = new TimeCaculator();
    cacl.start();
    RoomData.shouldChangeRoom = false;

    // Resets the table and server ids held in Me to 0 before any entry path runs.
    Me.getInstance().tid = 0;
    Me.getInstance().svid = 0;

    // Overwrites the screen size from this activity's own resources. The ui_bg and layout code
    // below read these ConfigUtil values.
    DisplayMetrics dm = getResources().getDisplayMetrics();
    ConfigUtil.screenHeight = dm.heightPixels;
    ConfigUtil.screenWidth = dm.widthPixels;

    drawFPS(false);

    // Installs the default room callback only when none is set, so a callback installed earlier is
    // kept.
    if (App.roomSocket != null) {
      if (App.roomSocket.getRoomSocketCallback() == null) {
        App.roomSocket.setRoomSocketCallback(new RoomSocketCallbackImpl());
      }
    }

    RoomSettings.load();

    // ui_bg is a full-screen button on layer -100, behind the other UI. Tapping bare table space
    // through it clears the card selection, so it has no click sound.
    ui_bg = new UIButton(0, 0, ConfigUtil.screenWidth, ConfigUtil.screenHeight, UIView.Res.$(0));

    // Applies the full-screen size again only on screens taller than 640 or wider than 1024
    // pixels.
    if (ConfigUtil.screenHeight > 640 || ConfigUtil.screenWidth > 1024) {
      ui_bg.setSize(ConfigUtil.screenWidth, ConfigUtil.screenHeight);
    }

    ui_bg.setLayerIndex(-100);
    ui_bg.setClickAudio(false);

    setSurfaceBackGround(R.drawable.room_bg);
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
    matchInfoManager = new MatchInfoManager(stage);

    // Clears selected cards and the tip cycle counter, and disables play and reselect, because no
    // cards are selected after this tap.
    ui_bg.setClickListener(new UIButton.ClickListener() {
      @Override
      public void onClick() {
        cardManager.unSelectMyCards();
        RoomData.tipCount = 0;
        actionManager.bt_outcard.setEnabled(false);
        actionManager.bt_reselect.setEnabled(false);
      }
    });

    // Registers this activity with App so that socket and other code can reach it; onPause sets
    // this back to null when the activity finishes.
    App.setRoomActivity(this);

    // Starts sound on a background thread and skips it if the activity began finishing in the
    // meantime. onResume also calls SoundManager.start on the main thread.
    new Thread() {
      @Override
      public void run() {
        if (!isFinishing()) {
          SoundManager.start();
        }
      }
    }.start();

    // Shows the table-fee banner 1.5 seconds after creation.
    final Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        showExpendTipBanner();
      }
    }, 1500);

    // Test mode skips process() and fakes a match in progress: state playing, match round 2, table
    // count 0. onBackPressed also checks this extra and bypasses its in-game guard.
    if (getIntent().getBooleanExtra("is_test_mode", false)) {
      RoomData.gameState = GameState.playing;
      RoomData.isMatch = true;
      RoomData.matchRound = 2;
      RoomData.matchTableCount = 0;
      toolbarManager.showMatchPosition();
      toolbarManager.showMatchTableCount();
    } else {
      process();
    }

    Log.d(this, "onCreate");

    cacl.stop();
    cacl.print("RoomActivity.onCreate");
  }

  /**
   * Does nothing when GameLevelHelper has no Game for the current room level. Otherwise it builds
   * the fee text from game.expend: a value containing "%", such as "5%", is phrased as that share
   * of the coins won, with a space before the value; any other value, such as "200", is phrased as
   * a flat fee in coins.
   */
  private void showExpendTipBanner() {
    Game game = GameLevelHelper.getGameByLevel(RoomData.roomLevel);
    if (game != null) {
      final View view = this.getLayoutInflater().inflate(R.layout.room_expend_banner, null);
      weak_expend_banner = new WeakReference<View>(view);
      TextView tv = (TextView) view.findViewById(R.id.textView1);
      StringBuilder sb = new StringBuilder();
      if (game.expend.contains("%")) {
        sb.append("本场次每局游戏结束收赢取金币");
      } else {
        sb.append("本场次每局游戏结束收取台费");
      }
      if (game.expend.contains("%")) {
        sb.append(" ");
        sb.append(game.expend);
      } else {
        sb.append(game.expend);
      }
      if (game.expend.contains("%")) {
        sb.append("的金币作为台费\n");
      } else {
        sb.append("金币\n");
      }
      sb.append("祝你游戏愉快!");

      tv.setText(sb.toString());

      // The banner is a separate window layered over the activity at top centre. It cannot be
      // touched or focused, so it never blocks play.
      WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
      wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      wmParams.format = PixelFormat.TRANSPARENT;
      wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
      wmParams.windowAnimations = R.style.room_rent_tip_anim_style;

      this.getWindowManager().addView(view, wmParams);
      // Removes the banner after 3 seconds. The exception is ignored because onPause may already
      // have removed the view, and removeView throws for a view that is not attached.
      view.postDelayed(new Runnable() {

        @Override
        public void run() {
          try {
            RoomActivity.this.getWindowManager().removeView(view);
          } catch (Exception e) {
          }
          weak_expend_banner = null;
        }
      }, 3000);
    }
  }

  /**
   * The order of the checks sets the priority: first-entry login data wins over play reconnect,
   * then stop reconnect, then match reconnect, then a plain match entry. If none applies and the
   * intent does not carry a true "isAddication" extra, the room closes itself after one second.
   */
  private void process() {
    toolbarManager.showFourTasks();

    if (RoomData.loginRoomData != null) {
      processLoginSuccess();
    } else if (RoomData.reConnectPlayData != null) {
      processReconnectPlay();
    } else if (RoomData.reConnectStopData != null) {
      processReconnectStop();
    } else if (RoomData.matchReconnectData != null) {
      processMatchReconnect();
    } else if (RoomData.isMatch) {
      processMatchLogin();
    } else {
      Intent intent = getIntent();
      boolean isStay = false;
      if (intent != null) {
        // Reading the extra is wrapped in try so that a malformed intent is treated as isStay
        // false.
        try {
          isStay = intent.getBooleanExtra("isAddication", false);
        } catch (Exception e) {
        }
      }
      if (!isStay) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            Log.d("RoomActivity", "RoomActivity：不是首次进入，不是重连打牌，不是重连停止，不是比赛。。你想干啥！！");
            exit();
          }
        }, 1000);
      }
    }
  }

  /**
   * Rebuilds a match table after a reconnect. The local player always sits at client seat 3, built
   * only from the score, money, seat and status in the reconnect data. Each other user takes its
   * own client seat and card count.
   */
  private void processMatchReconnect() {
    Log.d("RoomActivity", "比賽重連進房間");

    MatchReconnectData mrReconnectData = RoomData.matchReconnectData;
    RoomData.matchReconnectData = null;

    User me = new User();
    me.matchScore = mrReconnectData.myScore;
    me.money = mrReconnectData.myMoney;
    me.serverSeatId = mrReconnectData.serverSeatId;
    me.matchStatus = mrReconnectData.status;
    this.userManager.setUser(3, me);

    this.cardManager.dealCards(mrReconnectData.mycards);

    for (User user : mrReconnectData.users) {
      this.userManager.setUser(user.clientSeatId, user);
      this.userManager.setUserCardLeftNum(user.userId, user.cardCount);
    }

    // The clock goes to the seat that must play now, converted from the server seat number, and is
    // shown only if a user sits there.
    int clientSeatId = ConfigUtil.getClientSeatIdByServerSeatid(mrReconnectData.outCardSeatId);
    final User user = this.userManager.getUserByClientSeatId(clientSeatId);
    if (user != null) {
      this.clockManager.showClock(clientSeatId, RoomData.outCardTimeOut);
    }

    // With all four users present it turns AI on through the room socket.
    if (mrReconnectData.users.size() == 4) {
      App.roomSocket.sendAI(true);
    }

    this.toolbarManager.bt_chest.setVisible(false);
    this.toolbarManager.bt_exit.setEnabled(false);
    this.toolbarManager.bt_ai.setEnabled(true);
    this.toolbarManager.bt_task.setVisible(true);
    this.toolbarManager.hideMatchTableCount();
    this.toolbarManager.hideMatchWaiting();
    this.toolbarManager.showMatchPosition();

    // Play buttons are shown only when the seat that must play is the local player's server seat.
    if (mrReconnectData.outCardSeatId != me.serverSeatId) {
      this.actionManager.hideActionButton();
    }

    else {
      this.actionManager.showActionButton();
    }

    this.actionManager.bt_exitmatch.setVisible(false);
    this.actionManager.bt_ready.setVisible(false);
    RoomData.gameState = GameState.playing;

  }

  /**
   * Seats a placeholder local player at client seat 3 with a matchScore of 10000 while the match
   * is waiting to start. Chat, chest and normal exit are disabled, and only the exit-match button
   * is offered.
   */
  private void processMatchLogin() {
    Log.d(this.getClass().getSimpleName(), "比赛进入房间");
    User user = new User();
    user.matchScore = 10000;
    userManager.setUser(3, user);
    this.actionManager.bt_ready.setVisible(false);
    this.actionManager.bt_exitmatch.setVisible(true);
    this.toolbarManager.bt_chat.setEnabled(false);
    this.toolbarManager.bt_chest.setVisible(false);
    this.toolbarManager.bt_exit.setEnabled(false);
  }

  /**
   * Seats every user in the login data at its own client seat, then seats the local player by the
   * seat id User derives.
   */
  private void processLoginSuccess() {

    Log.d(this, "RoomActivity：首次进入房间");
    LoginRoomData data = RoomData.loginRoomData;
    RoomData.loginRoomData = null;

    if (data.users != null) {
      for (User user : data.users) {
        userManager.setUser(user.clientSeatId, user);
      }
    }

    User me = new User();
    me.serverSeatId = data.myServerSeatId;
    userManager.setUser(me.clientSeatId, me);

    // After 2 seconds it shows the toolbar tips, but only if the game state still comes before
    // calling in GameState's declared order, i.e. no hand has started.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (RoomData.gameState.compareTo(GameState.calling) < 0) {
          toolbarManager.showTips();
        }
      }
    }, 2000);

  }

  /**
   * Restores a hand in progress. The local player sits at seat 3 and starts with AI off. Each
   * other user's seat, AI flag and remaining card count are applied before the ready markers are
   * cleared.
   */
  private void processReconnectPlay() {
    Log.d(this, "RoomActivity：重连进入房间，打牌状态");

    ReConnectPlayData data = RoomData.reConnectPlayData;
    RoomData.reConnectPlayData = null;

    User me = new User();
    me.serverSeatId = data.myServerSeatId;
    me.setAI(false);
    this.userManager.setUser(3, me);

    if (data.users != null) {
      for (User user : data.users) {
        userManager.setUser(user.clientSeatId, user);
        userManager.setUserAI(user.userId, user.isAI());
        userManager.setUserCardLeftNum(user.userId, user.cardCount);
      }
    }

    userManager.removeAllReadyUI();

    // My card count is taken from the length of the dealt array, e.g. 9 cards left gives cardCount
    // 9.
    if (data.myCards != null) {
      cardManager.dealCards(data.myCards);
      me.cardCount = data.myCards.length;
      userManager.setUserCardLeftNum(me.userId, me.cardCount);
    }

    // Shows the turn clock, with the server's remaining time, on the user whose id must play next;
    // the clock is skipped if that id matches no seated user.
    User outUser = userManager.getUserByUserId(data.outCardUserId);
    if (outUser != null) {
      this.clockManager.showClock(outUser.clientSeatId, data.leftTime);
    }

    this.actionManager.bt_ready.setVisible(false);
    RoomData.isFirst = data.isFirst;

    if (data.outCardUserId == Me.getInstance().mid) {
      this.actionManager.showActionButton();
    } else {
      this.actionManager.hideActionButton();
    }

    // When both task flags are set, the task display waits 3 seconds; otherwise it is shown at
    // once.
    if (RoomData.hasTask && RoomData.hasZDTask) {
      App.postDelayed(new Runnable() {
        @Override
        public void run() {
          taskManager.showTask();
        }
      }, 3000);
    } else {
      this.taskManager.showTask();
    }

    this.toolbarManager.bt_exit.setEnabled(false);
    this.toolbarManager.bt_chest.setLastPlayingTime(RoomData.currentPlayTime);

    newtipManager.startButtonTips();

    // An empty lastCards array is stored as null in RoomData, so RoomData.lastCards is never an
    // empty array. data.lastCards itself must not be null, because its length is read here.
    if (data.lastCards.length == 0) {
      RoomData.lastCards = null;
    } else {
      RoomData.lastCards = data.lastCards;
    }

    // Redraws the last played cards only when the server gives a real seat (not -1) and the cards
    // are not empty, and stores them on that user as well.
    if (data.lastServerSeatId != -1 && data.lastCards.length > 0) {
      int clientSeatId = ConfigUtil.getClientSeatIdByServerSeatid(data.lastServerSeatId);
      User user = userManager.getUserByClientSeatId(clientSeatId);
      if (user != null) {
        this.cardManager.outCards(clientSeatId, data.lastCards);
        user.lastCards = data.lastCards;
      }
    }

    // With an empty table on my turn, pass and tip are disabled; in every other case both are
    // enabled.
    if (data.lastCards.length == 0 && data.outCardUserId == Me.getInstance().mid) {
      this.actionManager.bt_noout.setEnabled(false);
      this.actionManager.bt_tip.setEnabled(false);
    } else {
      this.actionManager.bt_tip.setEnabled(true);
      this.actionManager.bt_noout.setEnabled(true);
    }

    // If the server still has me on AI, it asks the server to turn AI off. The local AI state, the
    // cancel-AI overlay and my cards are then reset whether or not that request was sent.
    if (data.isAI && App.roomSocketAlive()) {
      App.roomSocket.sendAI(false);
    }

    this.userManager.setUserAI(Me.getInstance().mid, false);
    this.cancelAIManager.onDeAI();
    this.cardManager.enableMyCards();
    if (RoomSettings.express) {
      this.tipsManager.showTipButtons();
    }

  }

  private void processReconnectStop() {
    Log.d(this, "RoomActivity：重连进入房间，停止状态");

    ReConnectStopData data = RoomData.reConnectStopData;
    RoomData.reConnectStopData = null;

    User me = new User();
    me.serverSeatId = data.myServerSeatId;
    me.isReady = data.isMeReady;
    userManager.setUser(3, me);
    userManager.setUserReady(me.userId, me.isReady);

    if (me.isReady) {
      actionManager.bt_ready.setVisible(false);
    }

    if (data.users != null) {
      for (User user : data.users) {
        userManager.setUser(user.clientSeatId, user);
      }
    }
  }

  /**
   * Marks the room as running and wakes every thread waiting on RoomData.lock, so work that paused
   * while the room was in the background can go on.
   */
  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    Log.d("RoomActivity", "onResume");
    RoomData.roomRunning = true;

    SoundManager.start();
    synchronized (RoomData.lock) {
      RoomData.lock.notifyAll();
      Log.d(this, "RoomActivity.onResumne.lock.notifiAll");
    }

    // The two card calls are in separate try blocks, so a failure in unselecting does not skip
    // recomputing the card positions.
    try {
      cardManager.unSelectMyCards();
    } catch (Exception e) {
      Log.e(this, e);
    }

    try {
      cardManager.generateMyCardsPosition();
    } catch (Exception e) {
      Log.e(this, e);
    }

    // After one second it dismisses the hall's progress dialog and the full-screen loader, which
    // hide the move from the hall to this room.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        HallActivity hallact = App.getHallActivity();
        if (hallact != null) {
          hallact.dismissProgressdialog();
        }

        FullScreenLoading.hide();
        
      }
    }, 1000);
  }

  /**
   * Managers paint in this fixed order, so each one draws over those before it: tasks and seats at
   * the bottom, then toolbar, match info, clock, actions and cards, with overlays, chat,
   * animations and new-player tips on top.
   */
  @Override
  public void render(Canvas canvas) {
    super.render(canvas);
    taskManager.draw(canvas);
    userManager.draw(canvas);
    toolbarManager.draw(canvas);
    matchInfoManager.draw(canvas);
    clockManager.draw(canvas);
    actionManager.draw(canvas);
    cardManager.draw(canvas);

    cancelAIManager.draw(canvas);
    tipsManager.draw(canvas);
    chatManager.draw(canvas);
    animationManager.draw(canvas);
    newtipManager.draw(canvas);

    chatManager.draw(canvas);
  }

  /**
   * Runs on every pause: it marks the room as not running, stops sound and pauses each manager.
   * The full teardown runs only when the activity is finishing, so it happens here before onStop
   * and onDestroy.
   */
  @Override
  protected void onPause() {
    super.onPause();

    Log.d("RoomActivity", "onPause,isFinishing:" + isFinishing());
    MobclickAgent.onPause(this);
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

    if (isFinishing()) {

      // Removes the fee banner if its 3-second timer has not removed it yet.
      if (weak_expend_banner != null) {
        View view = weak_expend_banner.get();
        if (view != null) {
          try {
            this.getWindowManager().removeView(view);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      // Clears every entry field and room-type flag, so the next room launch cannot pick up data
      // from this visit.
      RoomData.loginRoomData = null;
      RoomData.reConnectPlayData = null;
      RoomData.reConnectStopData = null;
      RoomData.matchReconnectData = null;
      RoomData.isMatch = false;
      RoomData.privateRoomId = null;
      RoomData.isFourRoom = false;

      RoomDialyTaskGain gain = toolbarManager.getRoomDialyTaskGain();
      if (gain != null) {
        gain.clearTaskList();
      }

      dialogManager.dismissAll();
      taskManager.dispose();
      toolbarManager.dispose();
      chatManager.dispose();
      userManager.dispose();
      FriendInviteDialog.friends.clear();
      // Marks any pending room login as cancelled, removes the hall socket's callbacks and sends
      // leave-room with my id, then closes the room socket and returns the game state to idle.
      RoomData.cancelLoginRoom = true;

      HallSocket hallSock = App.hallSocket;
      if (hallSock != null) {
        hallSock.removeAllCallbacks();
        hallSock.sendLeaveRoom(Me.getInstance().mid);
      }

      SocketHelper.closeRoomSocket();
      RoomData.gameState = GameState.idle;
      com.lanveria.bigtwopoker.engine.Game.dispose();
      App.setRoomActivity(null);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Log.d("RoomActivity", "onDestroy");
  }

  @Override
  protected void onStop() {
    super.onStop();
    Log.d("RoomActivity", "onStop");
  }

  /**
   * The back key is always sent to onBackPressed and reported as handled, so the default back
   * behaviour never runs here.
   */
  @Override
  @SuppressLint("NewApi")
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBackPressed();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Outside test mode, a game at or past calling only shows a toast and the player stays. Before
   * calling, a non-match room asks for confirmation, while a match room does nothing.
   */
  @Override
  public void onBackPressed() {

    boolean isTest = getIntent().getBooleanExtra("is_test_mode", false);

    if (!isTest && RoomData.gameState.compareTo(GameState.calling) >= 0) {
      AlertHelper.showToast(getString(R.string.game_notout));
    } else {
      if (!RoomData.isMatch) {
        final AlertBuilder builder = new AlertBuilder(this);
        builder.setTitle(R.string.exit_game_tip);
        builder.setMessage(R.string.exit_game);
        builder.setPositiveListener(new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
            // On confirm it detaches every callback and the socket event from the room socket
            // before sending logout, so no reply reaches the closing activity.
            RoomSocket roomSock = App.roomSocket;
            if (roomSock != null) {
              roomSock.removeAllCallbacks();
              roomSock.setRoomSocketCallback(null);
              roomSock.setSocketEvent(null);
              roomSock.sendLogout();
            }

            RoomActivity.this.exit();
          }
        });
        builder.setNegativeListener(AlertBuilder.newEmptyViewClickListener());
        dlg = builder.show();
      }
    }
  }

  @Override
  public void dismissExitAlert() {
    if (dlg != null) {
      dlg.dismiss();
    }
  }

  /**
   * Finishes with zero enter and exit animations.
   */
  @Override
  public void exit() {
    this.finish();
    Util.overridePendingTransition(this, 0, 0);
  }

  /**
   * Returns true without adding items, so the items handled below appear only if something else
   * adds them to the menu.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // AI, animation and tip items return true at once. Invite, the new-player tips, close-socket
    // and server-retire break out and return the superclass's result.
    switch (item.getItemId()) {
      case R.id.mi_invite:
        this.dialogManager.showInviteDialog(1);
        break;

      case R.id.mi_ai:
        App.roomSocket.sendAI(true);
        return true;

      case R.id.mi_deai:
        App.roomSocket.sendAI(false);
        return true;

      case R.id.mi_hulu:
        this.animationManager.addAnimation(AnimHulu.$());
        return true;

      case R.id.mi_shunzi:
        this.animationManager.addAnimation(AnimShunzi.$());
        return true;

      case R.id.mi_tiezhi:
        this.animationManager.addAnimation(AnimTiezhi.$());
        return true;

      case R.id.mi_tonghua:
        this.animationManager.addAnimation(AnimTonghua.$());
        return true;

      case R.id.mi_tonghuashun:
        this.animationManager.addAnimation(AnimTonghuashun.$());
        return true;

      case R.id.mi_newtips:
        RoomSettings.newTip = true;
        this.newtipManager.startButtonTips();
        break;

      case R.id.mi_newtiptd:
        RoomSettings.newTip = true;
        this.newtipManager.startTuopaiTip(0, 0);
        break;

      case R.id.mi_newtiphd:
        RoomSettings.newTip = true;
        // These tip items first force RoomSettings.newTip on; the slide tip starts at fixed
        // coordinates 400, 300 and the drag tip at 0, 0.
        this.newtipManager.startHuadongTip(400, 300);
        break;

      // Detaches the callback before closing and then clears App.roomSocket, so
      // App.roomSocketAlive checks elsewhere treat the room socket as gone.
      case R.id.mi_closesocket:
        App.roomSocket.setRoomSocketCallback(null);
        App.roomSocket.close();
        App.roomSocket = null;
        break;

      case R.id.mi_serverretire:
        RoomData.serverRetire = true;
        break;

    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Always true for this screen.
   */
  @Override
  public boolean isAddicationUI() {
    return true;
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

  /**
   * Returns the window's decor view, the root of this activity's view tree.
   */
  @Override
  public View getDecorView() {
    return getWindow().getDecorView();
  }

  @Override
  public TourManager getTourManager() {
    return null;
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public MatchInfoManager getMatchInfoManager() {
    return matchInfoManager;
  }
}

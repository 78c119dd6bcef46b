/*
 * Shows one countdown clock, with a number label, beside a player's seat, in the middle of the
 * table, or to the right of seat 3's frame, and counts it down once per timer tick. Every show
 * method first cancels any running countdown through clearTimer, then sets clockTime and
 * currentSeatId and places the two views. It then starts a fresh LosetimeTimerTask, which reads
 * and lowers those shared fields. showClockInMiddle also schedules a task that, when its time runs
 * out, moves the clock to the landlord's seat with the out-card timeout and opens play. A separate
 * lock-guarded task sends a pass to the room socket after a delay, and in tour mode no countdown
 * or landlord task is scheduled.
 */
package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.engine.Animation;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.Timer;
import com.lanveria.bigtwopoker.engine.UIControlledAnimation;
import com.lanveria.bigtwopoker.engine.UILabel;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.ui.ButtonNoout;
import com.lanveria.bigtwopoker.ui.ButtonReady;
import com.lanveria.bigtwopoker.ui.ButtonReselect;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

import java.util.ArrayList;
import java.util.List;

public class ClockManager extends Manager {
    /**
     * Clock size and per-seat positions, indexed by client seat id 0 to 3, are filled once by init
     * when the class loads, from ConfigUtil scaling and UserManager's frame geometry as they stand
     * at that moment.
     */
    private static int CLOCK_HEIGHT;
    private static int CLOCK_WIDTH;
    private static int[] CLOCK_X;
    private static int[] CLOCK_Y;

    /**
     * The animation view sits on layer 1, so the label on layer 2 is drawn over it.
     */
    private UIControlledAnimation clock;
    private UILabel label;

    /**
     * Count shown in the label; each show method sets it and LosetimeTimerTask lowers it by one
     * per tick, never below zero.
     */
    private int clockTime = 0;
    // 当前时钟的座位号的客户端的id
    private int currentSeatId;
    /**
     * Pending task that hands the middle clock to the landlord's seat; clearTimer and startTimer
     * cancel it and set it to null.
     */
    private Timer.Task jiaodizhuTask;

    /**
     * The repeating countdown; at most one is live, because startTimer cancels the old one before
     * scheduling a new one.
     */
    private LosetimeTimerTask losetimeTask;
    /**
     * Pending delayed pass, read and replaced only inside lock_autopass by autoPass and
     * cancelAutoPass.
     */
    private Timer.Task autoPassTask = null;
    private final Object lock_autopass = new Object();

    static {
        init();
    }

    private static void init() {
        CLOCK_WIDTH = ConfigUtil.getWidth(82);
        CLOCK_HEIGHT = ConfigUtil.getHeight(82);
        CLOCK_X = new int[4];
        // Seat 0 sits flush left of its frame. Seat 1 is centred under its frame: a 120-wide frame
        // at x 400 with an 82-wide clock gives 400 + 60 - 41 = 419. Seat 2 sits flush right of its
        // frame.
        CLOCK_X[0] = UserManager.USER_FRAMES_SIZE_X[0] - CLOCK_WIDTH;
        CLOCK_X[1] = UserManager.USER_FRAMES_SIZE_X[1]
                + UserManager.USER_FRAMES_SIZE_WIDTH / 2 - CLOCK_WIDTH / 2;
        CLOCK_X[2] = UserManager.USER_FRAMES_SIZE_X[2] + UserManager.USER_FRAMES_SIZE_WIDTH;
        // Seat 3's clock is centred on half the sum of the two button x positions and the ready
        // button's width, and sits at the ready button's height.
        CLOCK_X[3] = (ButtonNoout.X + ButtonReady.WIDTH + ButtonReselect.X) / 2 - CLOCK_WIDTH / 2;
        CLOCK_Y = new int[4];
        // Seats 0 and 2 are centred vertically on their frames, while seat 1 sits just below its
        // frame.
        CLOCK_Y[0] = UserManager.USER_FRAMES_SIZE_Y[0] + UserManager.USER_FRAMES_SIZE_HEIGHT / 2
                - CLOCK_HEIGHT / 2;
        CLOCK_Y[1] = UserManager.USER_FRAMES_SIZE_Y[1] + UserManager.USER_FRAMES_SIZE_HEIGHT;
        CLOCK_Y[2] = UserManager.USER_FRAMES_SIZE_Y[2] + UserManager.USER_FRAMES_SIZE_HEIGHT / 2
                - CLOCK_HEIGHT / 2;
        CLOCK_Y[3] = ButtonReady.Y;
    }

    public ClockManager(Stage stage) {
        super(stage);
        //闹钟图片
        List<UIView.Res> clock_frames = new ArrayList<UIView.Res>();
        clock_frames.add(UIView.Res.$(R.drawable.clock_1));
        clock_frames.add(UIView.Res.$(R.drawable.clock_2));
        clock_frames.add(UIView.Res.$(R.drawable.clock_3));
        clock_frames.add(UIView.Res.$(R.drawable.clock_4));
        clock_frames.add(UIView.Res.$(R.drawable.clock_5));
        clock_frames.addAll(clock_frames);
        clock_frames.addAll(clock_frames);
        clock_frames.addAll(clock_frames);
        Animation<UIView.Res> ani = new Animation<UIView.Res>(0.1f, clock_frames);
        clock = new UIControlledAnimation(0, 0, CLOCK_WIDTH, CLOCK_HEIGHT, ani);
        clock.setLayerIndex(1);
        // Kept on stage after the animation ends, so the same view can be stopped, reset and
        // restarted on every turn.
        clock.setAutoRemove(false);
        label = new UILabel(0, 0, "0");
        label.setLayerIndex(2);
        label.setTextSize(ConfigUtil.getWidth(23));
        label.setTextColor(0xFF000000);
        // Both views start hidden and ignore clicks; the show methods make them visible.
        clock.setClickable(false);
        clock.setVisible(false);
        label.setClickable(false);
        label.setVisible(false);
        addView(clock);
        addView(label);

    }

    /**
     * 开始计时前，清除掉之前的定时任务
     */
    private void clearTimer() {
        // Also stops and rewinds the animation, so a clock that was flashing during its last
        // counts starts still the next time it is shown.
        if (losetimeTask != null) {
            losetimeTask.cancel();
            losetimeTask = null;
        }

        if (jiaodizhuTask != null) {
            jiaodizhuTask.cancel();
            jiaodizhuTask = null;
        }

        clock.stop();
        clock.reset();
    }

    /**
     * Cancels any countdown and landlord task before starting a new countdown, so repeated calls
     * never leave two tasks lowering clockTime; in tour mode it only cancels.
     */
    private void startTimer() {
        if (losetimeTask != null) {
            losetimeTask.cancel();
            losetimeTask = null;
        }

        if (jiaodizhuTask != null) {
            jiaodizhuTask.cancel();
            jiaodizhuTask = null;
        }

        if (!RoomData.isTour) {
            losetimeTask = new LosetimeTimerTask();
            Timer.schedule(losetimeTask, 1, 1); //每1秒跑一次，每次clockTime--1
        }
    }

    /**
     * Uses currentSeatId -1, which keeps the animation from starting at count 5, and counts time
     * down at table centre.
     */
    public void showClockInMiddle(int time) {
        Log.d(this, "ClockManager.showClockInMiddle:" + time);
        RoomInterface room = App.getRoomActivity();
        if (room != null) {
            currentSeatId = -1;
            clearTimer();
            clockTime = time;
            clock.setVisible(true);
            clock.setPosition(UserManager.CENTER - CLOCK_WIDTH / 2, ConfigUtil.getY(320)
                    - CLOCK_HEIGHT / 2);
            label.setVisible(true);
            label.setText(time + "");
            label.setPosition(clock.getX() + clock.getWidth() / 2f, clock.getY()
                    + ConfigUtil.getHeight(44));
            label.setTextAlign(UILabel.Align.center);
            clearTimer();
            startTimer();
            // The landlord's seat is looked up now, not when the task runs; if no user matches
            // RoomData.landlordUserId the seat stays -1 and the task does nothing.
            User user = room.getUserManager().getUserByUserId(RoomData.landlordUserId);
            int clientSeatId = -1;
            if (user != null) {
                clientSeatId = user.clientSeatId;
            }
            if (jiaodizhuTask != null) {
                jiaodizhuTask.cancel();
            }
            final int clientSeat = clientSeatId;
            jiaodizhuTask = new Timer.Task() {

                @Override
                public void run() {
                    Log.d(this, "叫地主结束，把钟显示给该用户");
                    RoomInterface room = App.getRoomActivity();
                    if (room != null) {
                        if (clientSeat != -1) {
                            // Switches the room to the playing state and hands the clock to the
                            // landlord's seat with the out-card timeout. Only the landlord's own
                            // client shows the action buttons, with pass and tip disabled.
                            RoomData.gameState = RoomData.GameState.playing;
                            RoomData.isCanOutCard = true;
                            ClockManager.this.showClock(clientSeat,
                                    RoomData.outCardTimeOut);
                            if (!RoomData.isTour) {
                                room.getToolBarManager().bt_ai.setEnabled(true);
                            }
                            if (RoomData.landlordUserId == Me.getInstance().mid) {
                                room.getActionManager().showActionButton();
                                room.getActionManager().bt_noout.setEnabled(false);
                                room.getActionManager().bt_tip.setEnabled(false);
                            }
                            if (RoomSettings.newTip) {
                                room.getNewtipManager().startHuadongTip(0, 0);
                            }
                        }
                    }
                }
            };
            // In tour mode the task is built but never scheduled, so no handover happens.
            if (!RoomData.isTour) {
                Timer.schedule(jiaodizhuTask, time);
            }
        }
    }

    /**
     * Places the clock half a clock width to the right of seat 3's frame, level with its top. It
     * counts with currentSeatId -1, so neither the flashing animation nor the seat-3 tick fires.
     */
    public void showClockInMyRight(int time) {
        Log.d(this, "ClockManager.showClockInMyRight:" + time);
        RoomInterface room = App.getRoomActivity();
        if (room != null) {
            currentSeatId = -1;
            clearTimer();
            clockTime = time;
            clock.setVisible(true);
            clock.setPosition(UserManager.USER_FRAMES_SIZE_X[3]
                    + UserManager.USER_FRAMES_SIZE_WIDTH + CLOCK_WIDTH / 2,
                    UserManager.USER_FRAMES_SIZE_Y[3]);
            label.setVisible(true);
            label.setText(time + "");
            label.setPosition(clock.getX() + clock.getWidth() / 2f, clock.getY()
                    + ConfigUtil.getHeight(44));
            label.setTextAlign(UILabel.Align.center);
            clearTimer();
            startTimer();
            User user = room.getUserManager().getUserByUserId(RoomData.landlordUserId);
            int clientSeatId = -1;
            if (user != null) {
                clientSeatId = user.clientSeatId;
            }
            if (jiaodizhuTask != null) {
                jiaodizhuTask.cancel();
            }
            if (!RoomData.isTour) {
                if (jiaodizhuTask != null) {
                    Timer.schedule(jiaodizhuTask, time);
                }
            }
        }
    }

    /**
     * 显示座位的时钟，并随着时间的推移而改变
     */
    public void showClock(int clientSeatId, int time) {
        Log.d("ClockManager", "showClock。clientSeatId:" + clientSeatId + ",time:" + time);
        clearTimer();
        currentSeatId = clientSeatId;
        clockTime = time;
        // A seat id outside 0 to 3, such as -1, leaves the clock where it was and starts no
        // countdown, though clockTime and currentSeatId are still updated.
        if (currentSeatId >= 0 && currentSeatId <= 3) {
            clock.setPosition(CLOCK_X[clientSeatId], CLOCK_Y[clientSeatId]);
            clock.setVisible(true);
            label.setVisible(true);
            label.setText("" + time);
            label.setPosition(CLOCK_X[clientSeatId] + (CLOCK_WIDTH / 2), clock.getY()
                    + ConfigUtil.getHeight(44));
            label.setTextAlign(UILabel.Align.center);
            startTimer();
        }

        // When seat 3's player is AI-controlled both views are hidden while the countdown keeps
        // running. Every other case, including an out-of-range seat id, makes both visible. A user
        // must exist at seat 3 whenever clientSeatId is 3.
        if (clientSeatId == 3 && App.getRoomActivity().getUserManager().getUserByClientSeatId(3).isAI()) {
            label.setVisible(false);
            clock.setVisible(false);
        } else {
            label.setVisible(true);
            clock.setVisible(true);
        }
    }

    /**
     * 是否应该减少倒计时
     */
    public boolean shouldDeduceClockTime() {
        // True only outside tour mode, on this player's own turn, and only when autoTip(false)
        // finds no play; with auto-pass on, that alone is enough.
        boolean shouldDeduce = false;
        RoomInterface room = App.getRoomActivity();
        if (room != null) {
            if (!RoomData.isTour) {
                if (RoomData.currentTurn == Me.getInstance().mid) {
                    if (Config.isAutoPass) {// 自动托管
                        if (!room.getCardManager().autoTip(false)) {
                            shouldDeduce = true;
                        }
                    } else {
                        if (!room.getCardManager().autoTip(false)) {
                            int myCardCount = room.getCardManager().getMyCardsBytes().size();
                            // On a fresh lead (isNewTurn) the result stays false. Against a
                            // multi-card play it is true when the hand holds fewer cards than that
                            // play, e.g. 3 cards against 5. Against a single card it is true only
                            // when that card is 50: always if pokerType is 1, otherwise when the
                            // hand has under 5 cards.
                            if (!RoomData.isNewTurn) {
                                if (RoomData.lastCards == null
                                        || RoomData.lastCards.length != 1) {// 不是单张
                                    if (myCardCount < RoomData.lastCards.length) {
                                        shouldDeduce = true;
                                    }
                                } else {// 单张
                                    if (RoomData.lastCards[0] == 50) {
                                        if (RoomData.pokerType == 1) {
                                            shouldDeduce = true;
                                        } else if (myCardCount < 5) {
                                            shouldDeduce = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return shouldDeduce;
    }

    /**
     * Schedules a pass to go out 3f later, replacing any pending one. When the task runs, the pass
     * is dropped if the socket is missing or disconnected.
     */
    public void autoPass() {
        synchronized (lock_autopass) {
            if (autoPassTask != null) {
                autoPassTask.cancel();
            }
            autoPassTask = new Timer.Task() {
                @Override
                public void run() {
                    RoomSocket roomSocket = App.roomSocket;
                    if (roomSocket != null && roomSocket.isConnected()) {
                        roomSocket.sendPass();
                    }
                }
            };
            Timer.schedule(autoPassTask, 3f);
        }

    }

    /**
     * With nothing pending this only sets the field to null.
     */
    public void cancelAutoPass() {
        synchronized (lock_autopass) {
            if (autoPassTask != null) {
                autoPassTask.cancel();
            }
            autoPassTask = null;
        }
    }


    /**
     * Runs once per tick. At zero it leaves clockTime and the label unchanged but keeps running
     * until cancelled.
     */
    private class LosetimeTimerTask extends Timer.Task {

        @Override
        public void run() {
            if (clockTime > 0) {
                clockTime--;
                if (label != null) {
                    label.setText("" + clockTime);
                }

                // The clock starts flashing at 5 remaining, except for the middle and right-hand
                // clocks, whose seat id is -1.
                if (clockTime == 5 && currentSeatId != -1) {
                    clock.start();
                }
                // Only seat 3 gets the tick sound and a 3000 vibration, both when 3 counts remain.
                if (currentSeatId == 3) {
                    if (clockTime == 3) {
                        SoundManager.play(SoundManager.TICK, 2);
                    }
                    if (clockTime == 3) {
                        SoundManager.vibrate(3000);
                    }
                }
            }
        };

    }

    /**
     * 隐藏时钟
     */
    public void hideClock() {
        // Cancels the countdown and the landlord task before hiding, so the hidden clock stops
        // counting and no handover fires later; a pending auto-pass stays in place.
        clearTimer();
        label.setVisible(false);
        clock.setVisible(false);

    }

    /**
     * Cancels the countdown, the landlord task and a pending auto-pass, so none runs after the
     * manager is gone.
     */
    @Override
    public void dispose() {
        clearTimer();
        super.dispose();
        cancelAutoPass();
    }


}

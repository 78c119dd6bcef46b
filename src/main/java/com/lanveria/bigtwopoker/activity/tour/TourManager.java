package com.lanveria.bigtwopoker.activity.tour;

import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.GameOverUserInfo;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.GameOver;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.GameOverDialog;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocketCallback;
import com.lanveria.bigtwopoker.util.CardHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TourManager extends Manager {

    private static final String TAG = "TourManager";
    private TourActivity activity;
    private RoomSocketCallback roomCallback;
    private Handler handler = new Handler();
    private Runnable run;
    private List<WeakReference<PopupWindow>> pops;
    private UIView ui_hand;// 手势

    public TourManager(TourActivity activity, Stage stageGame,
            RoomSocketCallback roomCallback) {
        super(stageGame);
        this.activity = activity;
        this.roomCallback = roomCallback;
        pops = new ArrayList<WeakReference<PopupWindow>>();
        // Created once, hidden until a step places it, and reused by every step.
        ui_hand = new UIView(0, 0, UIView.Res.$(R.drawable.newtip_hand));
        ui_hand.setWidth(ConfigUtil.getWidth(40));
        ui_hand.setHeight(ConfigUtil.getHeight(44));
        ui_hand.setVisible(false);
        addView(ui_hand);
    }

    private void showHand(int x, int y) {
        ui_hand.setPosition(x, y);
        ui_hand.setVisible(true);
    }

    private void hideHand() {
        ui_hand.setVisible(false);
    }

    /**
     * Aligns the hand's bottom-right corner with the out button's bottom-right corner. A button at
     * x = 100 with width 80 and a hand 40 wide gives x = 140.
     */
    private void showHandOnOut() {
        float f_x = activity.actionManager.bt_outcard.getX()
                + activity.actionManager.bt_outcard.getWidth()
                - ui_hand.getWidth();
        float f_y = activity.actionManager.bt_outcard.getY()
                + activity.actionManager.bt_outcard.getHeight()
                - ui_hand.getHeight();
        showHand((int) f_x, (int) f_y);
    }

    /**
     * Adds to the stored count and pushes it to the display. Used by Back handlers to return cards
     * played in a step being undone.
     */
    private void addCard4User(int userid, int cardnum) {
        User user = activity.userManager.getUserByUserId(userid);
        user.cardCount += cardnum;
        activity.userManager.setUserCardLeftNum(userid, user.cardCount);
    }

    /**
     * Kept weakly so a dismissed popup is not held alive by this list. A null popup is ignored.
     */
    private void addPop(PopupWindow pop) {
        if (pop != null) {
            WeakReference<PopupWindow> weak = new WeakReference<PopupWindow>(
                    pop);
            pops.add(weak);
        }
    }

    /**
     * Restarting the tour always goes back to the first explanation step.
     */
    public void reset() {
        step2();
    }

    /** 说明准备 */
    public void step2() {
        // Every step first dismisses the popups it tracks and hides the hand, so only the current
        // step's popup and gesture are visible.
        dismissAll();
        hideHand();
        RoomData.gameState = RoomData.GameState.idle;
        activity.userManager.hideAllOutno();
        activity.tipsManager.hideTipButtonsWithoutAnimation();
        activity.userManager.setUserLeftCardVisible(10000, false);
        activity.userManager.setUserLeftCardVisible(10001, false);
        activity.userManager.setUserLeftCardVisible(10002, false);
        activity.userManager.setUserLeftCardVisible(Me.getInstance().mid,
                false);
        activity.clockManager.hideClock();
        activity.cardManager.clearAllMyCards();
        activity.cardManager.clearAllOutCards();
        activity.userManager.setUserReady(Me.getInstance().mid, false);
        activity.actionManager.hideActionButton();
        activity.actionManager.bt_ready.setVisible(true);
        // 设置按钮监听
        final TourTipsPopup pop = new TourTipsPopup(activity);
        addPop(pop);
        // Both the ready button and the popup's right button run this listener, so the event, the
        // ready call and the move to step3 happen on either path.
        activity.actionManager.bt_ready.setClickListener(new UIButton.ClickListener() {
            @Override
            public void onClick() {
                MobclickAgent.onEvent(App.getInstance(), "tour_begin");
                roomCallback.userReady(Me.getInstance().mid);
                step3();
            }
        });

        // 说明文字
        pop.setMessage(activity.getString(R.string.tour_step2));
        pop.setButtonLeftVisible(false);
        pop.setButtonRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through the button's listener instead of calling step3 directly, so both
                // paths stay the same.
                activity.actionManager.bt_ready.performClick();
            }
        });
        pop.showAtLocation(activity.getDecorView(), Gravity.LEFT | Gravity.TOP,
                0, 0);
        // 手势
        float f_x = activity.actionManager.bt_ready.getX()
                + activity.actionManager.bt_ready.getWidth()
                - ui_hand.getWidth();
        float f_y = activity.actionManager.bt_ready.getY()
                + activity.actionManager.bt_ready.getHeight()
                - ui_hand.getHeight();
        showHand((int) f_x, (int) f_y);
    }

    /** 模拟开始 */
    public void step3() {
        dismissAll();
        hideHand();
        // 界面
        activity.actionManager.hideActionButton();
        activity.cardManager.clearAllMyCards();
        activity.cardManager.clearAllOutCards();
        // 手牌
        roomCallback.startGame(8, 15);
        roomCallback.startPlay(Me.getInstance().mid, true);
        // 13 fixed cards dealt to me. Later steps raise and play cards from this set by value, so
        // changing it means changing those lists too.
        byte cards[] = new byte[] { 3, 19, 52, 21, 54, 22, 40, 25, 58, 59, 13,
                2, 34 };
        roomCallback.dealCards(cards);
        // Card picking is off for the whole tour. Cards are only raised by the steps themselves.
        activity.cardManager.cardSelector.setEnable(false);
        activity.toolbarManager.bt_exit.setEnabled(true);
        activity.toolbarManager.bt_ai.setEnabled(false);
        // 控件
        activity.tipsManager.bt_tip1.setClickListener(null);

        // 说明文字
        final TourTipsPopup pop = new TourTipsPopup(activity);
        addPop(pop);
        pop.setMessage(Html.fromHtml(activity.getString(R.string.tour_step3)));
        pop.setButtonRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                step4();
            }
        });
        pop.setButtonLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                step2();
            }
        });
        // Shown 1000 ms late so the deal can appear first.
        pop.showDelayed(Gravity.LEFT | Gravity.TOP, 0, 0, 1000);
    }

    /** 移动拖动牌 */
    public void step4() {
        dismissAll();
        hideHand();
        activity.actionManager.showActionButton();
        activity.actionManager.disableAllActionButtons();
        activity.cardManager.unSelectMyCards();
        activity.clockManager.showClock(3, RoomData.outCardTimeOut);
        final TourTipsPopup pop = new TourTipsPopup(activity);
        addPop(pop);
        pop.setMessage(Html.fromHtml(activity.getString(R.string.tour_step4)));
        pop.setButtonLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                step3();
            }
        });
        pop.setButtonRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.tipsManager.bt_tip1.performClick();
            }
        });
        pop.showAtLocation(activity.getDecorView(), Gravity.LEFT | Gravity.TOP,
                0, 0);
        float f_x = activity.tipsManager.bt_tip1.getX()
                + activity.tipsManager.bt_tip1.getWidth() - ui_hand.getWidth();
        float f_y = activity.tipsManager.bt_tip1.getY()
                + activity.tipsManager.bt_tip1.getHeight()
                - ui_hand.getHeight();
        showHand((int) f_x, (int) f_y);

        // Raises a fixed five-card set, then clears its own listener so the tip acts only once
        // before step5.
        activity.tipsManager.bt_tip1.setClickListener(new UIButton.ClickListener() {

            @Override
            public void onClick() {
                activity.cardManager.unSelectMyCards();
                List<Byte> cards = new ArrayList<Byte>();
                cards.add((byte) 3);
                cards.add((byte) 52);
                cards.add((byte) 21);
                cards.add((byte) 54);
                cards.add((byte) 2);
                activity.cardManager.setCardsUp(cards);
                activity.tipsManager.checkUpCardsAvaliable();
                // Removed before step5 runs, because step5 raises the same cards again itself.
                activity.tipsManager.bt_tip1.setClickListener(null);
                step5();
            }
        });
    }

    /** 第一次出牌 */
    public void step5() {
        dismissAll();
        hideHand();
        // A Runnable still pending from a later step is cancelled when Back returns here.
        if (run != null) {
            handler.removeCallbacks(run);
        }
        // Clears the last played cards before my first out in the tour.
        RoomData.lastCards = null;
        activity.actionManager.showActionButton();
        activity.actionManager.bt_outcard.setEnabled(true);
        // 设置玩家信息
        User next = activity.userManager.getUserByClientSeatId(0);
        next.cardCount = 13;
        activity.userManager.setUserCardLeftNum(10000, 13);

        // 设置牌
        activity.cardManager.unSelectMyCards();
        // Same five cards as the tip in step4. Raising them here lets Back from step6 reach this
        // step with the cards already up.
        List<Byte> cards = new ArrayList<Byte>();
        cards.add((byte) 3);
        cards.add((byte) 52);
        cards.add((byte) 21);
        cards.add((byte) 54);
        cards.add((byte) 2);
        activity.cardManager.setCardsUp(cards);
        activity.tipsManager.checkUpCardsAvaliable();
        // Reselect stays off so the raised cards cannot be changed.
        activity.actionManager.bt_reselect.setEnabled(false);
        final TourTipsPopup pop = new TourTipsPopup(activity);
        addPop(pop);
        pop.setMessage(activity.getString(R.string.tour_step5));
        pop.setButtonLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                step4();
            }
        });
        pop.setButtonRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.actionManager.bt_outcard.performClick();
            }
        });
        // The popup is posted rather than shown inline, so it opens after the main-thread work
        // queued before it.
        App.post(new Runnable() {

            @Override
            public void run() {
                pop.showAtLocation(activity.getDecorView(), Gravity.LEFT
                        | Gravity.TOP, 0, 0);
            }
        });
        
        showHandOnOut();
        // 设置出牌按钮
        activity.actionManager.bt_outcard
                .setClickListener(new UIButton.ClickListener() {
                    // One out per listener instance. A second tap cannot send a second outCard or
                    // start step6 twice. Coming back through step5 installs a fresh listener with
                    // the flag reset.
                    private boolean isClickable = true;

                    @Override
                    public void onClick() {
                        if (isClickable) {
                            isClickable = false;
                            List<Byte> cards = activity.cardManager.getUpCardBytes();
                            roomCallback.outCard(Me.getInstance().mid, 10000,
                                    0, CardHelper.list2array(cards));
                            step6();
                        }
                    }
                });
    }

    /** 机器人出牌 */
    public void step6() {
        dismissAll();
        hideHand();
        // The Runnable captures this list, so it must not be reused for another play.
        final List<Byte> cards = new ArrayList<Byte>();
        cards.add((byte) 37);
        cards.add((byte) 39);
        cards.add((byte) 41);
        cards.add((byte) 42);
        cards.add((byte) 45);
        run = new Runnable() {
            public void run() {
                roomCallback.outCard(10000, 10001, 0,
                        CardHelper.list2array(cards));

                final TourTipsPopup pop = new TourTipsPopup(activity);
                addPop(pop);
                pop.setMessage(activity.getString(R.string.tour_step6));
                pop.setButtonLeftListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 重置数据
                        List<Byte> cards = new ArrayList<Byte>();
                        cards.add((byte) 3);
                        cards.add((byte) 52);
                        cards.add((byte) 21);
                        cards.add((byte) 54);
                        cards.add((byte) 2);
                        activity.cardManager.addMyCards(cards);
                        activity.cardManager.clearAllOutCards();
                        // 返回按钮则重走
                        step5();
                    }
                });
                pop.setButtonRightListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        step62();
                    }
                });
                pop.showDelayed(Gravity.LEFT | Gravity.BOTTOM, 0, 0, 1200);
                // Clearing run after it fires makes the next step's removeCallbacks skip a
                // Runnable that has already run.
                TourManager.this.run = null;
            }
        };
        // The robot's play and the popup wait 2000 ms after my out. The popup itself waits another
        // 1200 ms.
        handler.postDelayed(run, 2000);
    }

    /** 机器人出牌 */
    public void step62() {
        dismissAll();
        hideHand();
        if (run != null) {
            handler.removeCallbacks(run);
        }

        final List<Byte> cards = new ArrayList<Byte>();
        cards.add((byte) 4);
        cards.add((byte) 20);
        cards.add((byte) 10);
        cards.add((byte) 26);
        cards.add((byte) 42);
        run = new Runnable() {
            public void run() {
                roomCallback.outCard(10001, 10002, 0,
                        CardHelper.list2array(cards));

                final TourTipsPopup pop = new TourTipsPopup(activity);
                addPop(pop);
                pop.setMessage(activity.getString(R.string.tour_step62));
                pop.setButtonLeftListener(new View.OnClickListener() {

                    // Back undoes both five-card plays before step6 replays them. Seats 1 and 0
                    // get 5 cards back and their out cards cleared, and the clock returns to seat
                    // 0.
                    @Override
                    public void onClick(View v) {
                        activity.cardManager.clearUserOutCards(1);
                        User user = activity.userManager.getUserByClientSeatId(1);
                        user.cardCount += 5;
                        activity.userManager.setUserCardLeftNum(10001,
                                user.cardCount);
                        activity.cardManager.clearUserOutCards(0);
                        user = activity.userManager.getUserByClientSeatId(0);
                        user.cardCount += 5;
                        activity.userManager.setUserCardLeftNum(10000,
                                user.cardCount);
                        activity.clockManager.showClock(0,
                                RoomData.outCardTimeOut);
                        step6();
                    }
                });
                pop.setButtonRightListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        step63();
                    }
                });
                pop.showDelayed(Gravity.LEFT | Gravity.BOTTOM, 0, 0, 1700);
                TourManager.this.run = null;
            }
        };
        // The popup appears about 1000 ms + 1700 ms after this step starts.
        handler.postDelayed(run, 1000);
    }

    /** 我pass */
    public void step63() {
        dismissAll();
        hideHand();
        if (run != null) {
            handler.removeCallbacks(run);
        }
        run = new Runnable() {
            public void run() {
                List<Byte> cards = new ArrayList<Byte>();
                cards.add((byte) 35);
                cards.add((byte) 28);
                cards.add((byte) 44);
                cards.add((byte) 60);
                cards.add((byte) 12);
                roomCallback.outCard(10002, Me.getInstance().mid, 0,
                        CardHelper.list2array(cards));
                activity.actionManager.bt_tip.setEnabled(false);
                activity.actionManager.hideActionButton();
                activity.cardManager.hideNobig();
                // Passing is the only action wired here. It leads to step7, which then rewires the
                // same button.
                activity.actionManager.bt_noout
                        .setClickListener(new UIButton.ClickListener() {

                            @Override
                            public void onClick() {
                                step7();
                            }
                        });

                final TourTipsPopup pop = new TourTipsPopup(activity);
                addPop(pop);
                pop.setMessage(activity.getString(R.string.tour_step63));
                pop.setButtonLeftListener(new View.OnClickListener() {

                    // Back undoes this step and step62: 5 cards each back to 10002 and 10001, and
                    // their out cards cleared. My five cards are drawn back as seat 3's outs so
                    // step62 starts from the table it expects.
                    @Override
                    public void onClick(View v) {
                        activity.actionManager.hideActionButton();
                        addCard4User(10002, 5);
                        addCard4User(10001, 5);
                        activity.cardManager.clearUserOutCards(2);
                        activity.cardManager.clearUserOutCards(1);
                        List<Byte> cards = new ArrayList<Byte>();
                        cards.add((byte) 3);
                        cards.add((byte) 52);
                        cards.add((byte) 21);
                        cards.add((byte) 54);
                        cards.add((byte) 2);
                        activity.cardManager.outCards(3, CardHelper.list2array(cards));
                        activity.clockManager.showClock(1,
                                RoomData.outCardTimeOut);
                        step62();
                    }
                });
                pop.setButtonRightListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.actionManager.bt_noout.performClick();
                    }
                });
                // The hand gesture is not shown here. step7 places it on the pass button.
                pop.showDelayed(Gravity.LEFT | Gravity.TOP, 0, 0, 1500);
            }
        };
        handler.postDelayed(run, 1000);
    }

    /**
     * 我不出牌
     */
    public void step7() {
        dismissAll();
        hideHand();
        if (run != null) {
            handler.removeCallbacks(run);
        }
        activity.actionManager.showActionButton();
        activity.cardManager.showNobig();
        // 手势
        float f_x = activity.actionManager.bt_noout.getX()
                + activity.actionManager.bt_noout.getWidth() - ui_hand.getWidth();
        float f_y = activity.actionManager.bt_noout.getY()
                + activity.actionManager.bt_noout.getHeight()
                - ui_hand.getHeight();
        showHand((int) f_x, (int) f_y);
        // Replaces the step63 listener. A pass now sends userPass and moves on to step8.
        activity.actionManager.bt_noout.setClickListener(new UIButton.ClickListener() {
            @Override
            public void onClick() {
                roomCallback.userPass(false, Me.getInstance().mid, 10000);
                step8();
            }
        });
        // Enabled after the listener is set, so a tap can only reach the new listener.
        activity.actionManager.bt_noout.setEnabled(true);
        final TourTipsPopup pop = new TourTipsPopup(activity);
        addPop(pop);
        pop.setMessage(activity.getString(R.string.tour_step7));
        pop.setButtonLeftListener(new View.OnClickListener() {

            // Back clears 10002's play and returns its 5 cards, then step63 replays it.
            @Override
            public void onClick(View v) {
                activity.cardManager.clearUserOutCards(2);
                activity.actionManager.hideActionButton();
                activity.cardManager.hideNobig();
                activity.clockManager.showClock(2, RoomData.outCardTimeOut);
                addCard4User(10002, 5);
                step63();
            }
        });
        pop.setButtonRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.actionManager.bt_noout.performClick();
            }
        });
        pop.showAtLocation(activity.getDecorView(), Gravity.LEFT | Gravity.TOP,
                0, 0);
    }

    /** 机器人管牌 */
    public void step8() {
        dismissAll();
        hideHand();
        if (run != null) {
            handler.removeCallbacks(run);
        }
        run = new Runnable() {
            public void run() {
                // This five-card set is redrawn for seat 0 by step10's Back.
                byte[] cards = new byte[] { 53, 54, 55, 56, 57 };
                roomCallback.outCard(10000, 10001, 0, cards);
                final TourTipsPopup pop = new TourTipsPopup(activity);
                addPop(pop);
                pop.setMessage(activity.getString(R.string.tour_step8));
                pop.setButtonLeftListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Back rebuilds the table as step7 left it. 10000's five cards go back,
                        // and the earlier outs of seats 1 and 0 are redrawn.
                        activity.cardManager.clearUserOutCards(0);
                        addCard4User(10000, 5);
                        List<Byte> cards = new ArrayList<Byte>();
                        cards.add((byte) 4);
                        cards.add((byte) 20);
                        cards.add((byte) 10);
                        cards.add((byte) 26);
                        cards.add((byte) 42);
                        activity.cardManager.outCards(1, CardHelper.list2array(cards));
                        cards.clear();
                        cards.add((byte) 37);
                        cards.add((byte) 39);
                        cards.add((byte) 41);
                        cards.add((byte) 42);
                        cards.add((byte) 45);
                        activity.cardManager.outCards(0, CardHelper.list2array(cards));
                        activity.clockManager.showClock(0,
                                RoomData.outCardTimeOut);
                        step7();
                    }
                });
                pop.setButtonRightListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        step9();
                    }
                });

                pop.showDelayed(Gravity.LEFT | Gravity.BOTTOM, 0, 0, 1500);
            }
        };
        handler.postDelayed(run, 1000);
    }

    /**
     * 机器人pass
     */
    public void step9() {
        dismissAll();
        hideHand();
        // This thread is not held in run, so removeCallbacks and dispose never stop it. Its five
        // 1000 ms sleeps finish about 5000 ms after start, and the popup below is posted at 5010
        // ms so it appears after the last pass.
        new Thread() {
            public void run() {
                roomCallback.userPass(false, 10001, 10002);
                SystemClock.sleep(1000);
                roomCallback.userPass(false, 10002, Me.getInstance().mid);
                activity.actionManager.hideActionButton();
                SystemClock.sleep(1000);
                // Only this pass has the first argument true. The others pass false.
                roomCallback.userPass(true, Me.getInstance().mid, 10000);
                SystemClock.sleep(1000);
                // One card is reused through this array for the next plays. The Runnable has no
                // other copy of it.
                byte[] cards = new byte[] { 14 + 8 };
                roomCallback.outCard(10000, 10001, 0, cards);
                SystemClock.sleep(1000);
                cards[0] = 24;
                roomCallback.outCard(10001, 10002, 0, cards);
                activity.actionManager.hideActionButton();
                SystemClock.sleep(1000);
                roomCallback.userPass(false, 10002, Me.getInstance().mid);
                cards[0] = 40;
                // After the robots' singles, my matching card is raised and only the out button
                // stays enabled.
                activity.cardManager.setCardsUp(CardHelper.array2list(cards));
                activity.actionManager.bt_noout.setEnabled(false);
                activity.actionManager.bt_outcard.setEnabled(true);
                activity.actionManager.bt_tip.setEnabled(false);
            }
        }.start();
        run = new Runnable() {
            public void run() {
                // step10 starts only when out is tapped, or from the popup's right button.
                activity.actionManager.bt_outcard
                        .setClickListener(new UIButton.ClickListener() {
                            @Override
                            public void onClick() {
                                step10();
                            }
                        });
                // 手势
                showHandOnOut();

                final TourTipsPopup pop = new TourTipsPopup(activity);
                addPop(pop);
                pop.setMessage(Html
                        .fromHtml(activity.getString(R.string.tour_step9)
                                + "<font color=\"#ff0000\">♦</font>&lt;<font color=\"#000000\">♣</font>&lt;<font color=\"#ff0000\">♥</font>&lt;<font color=\"#000000\">♠</font> 。"));
                pop.setButtonLeftListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Back redraws 10002's five-card play from step63 and puts my seat back to
                        // a passed state before step8 replays.
                        List<Byte> cards = new ArrayList<Byte>();
                        cards.add((byte) 35);
                        cards.add((byte) 28);
                        cards.add((byte) 44);
                        cards.add((byte) 60);
                        cards.add((byte) 12);
                        activity.cardManager.outCards(2, CardHelper.list2array(cards));
                        activity.actionManager.hideActionButton();
                        activity.cardManager.unSelectMyCards();
                        activity.userManager.showOutno(3);
                        // 8 is the count before step8's five-card play (13 set in step5 − 5 played
                        // in step6). It is set directly because step8 replays that play right
                        // after.
                        activity.userManager.setUserCardLeftNum(10000, 8);
                        addCard4User(10001, 1);
                        step8();
                    }
                });
                pop.setButtonRightListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.actionManager.bt_outcard.performClick();
                    }
                });
                pop.showAtLocation(activity.getDecorView(), Gravity.CENTER
                        | Gravity.LEFT, 0, 0);
                TourManager.this.run = null;
            }
        };
        // 5010 ms is the thread's 5 × 1000 ms of sleeps plus a 10 ms margin. Shortening any sleep
        // above or adding one means changing this delay too.
        handler.postDelayed(run, 5010);
    }

    /**
     * 我出牌
     */
    public void step10() {
        Log.d(TAG, "step10");
        dismissAll();
        hideHand();
        // Like step9, this thread is not cancellable through run. Its three 1000 ms sleeps end
        // near 3000 ms, before the 4000 ms popup below.
        new Thread() {
            public void run() {
                roomCallback.outCard(Me.getInstance().mid, 10000, 0,
                        new byte[] { 40 });
                SystemClock.sleep(1000);

                roomCallback.outCard(10000, 10001, 0, new byte[] { 11 });
                SystemClock.sleep(1000);

                roomCallback.outCard(10001, 10002, 0, new byte[] { 13 + 36 });
                SystemClock.sleep(1000);

                roomCallback.userPass(false, 10002, Me.getInstance().mid);
                activity.actionManager.hideActionButton();
            }
        }.start();

        run = new Runnable() {

            @Override
            public void run() {
                // The single card raised here is the one the out listener below plays.
                activity.cardManager.setCardsUp(CardHelper.array2list(new byte[] { 34 }));
                showHandOnOut();

                activity.actionManager.showActionButton();
                activity.actionManager.bt_noout.setEnabled(false);
                activity.actionManager.bt_reselect.setEnabled(false);
                activity.actionManager.bt_tip.setEnabled(false);

                activity.actionManager.bt_outcard.setEnabled(true);
                activity.actionManager.bt_outcard
                        .setClickListener(new UIButton.ClickListener() {
                            @Override
                            public void onClick() {
                                roomCallback.outCard(Me.getInstance().mid,
                                        10000, 0, new byte[] { 34 });
                                step11();
                            }
                        });
                final TourTipsPopup pop = new TourTipsPopup(activity);
                addPop(pop);
                pop.setMessage(Html
                        .fromHtml(activity.getString(R.string.tour_step10)));
                pop.setButtonLeftListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Undoes the singles played since step9 began. 10000 and 10001 each played
                        // one card in step9 and one in step10, so 2 each. Mine played one card
                        // (40) in step10; addMyCards puts it back into the hand and the count.
                        addCard4User(10000, 2);
                        addCard4User(10001, 2);
                        List<Byte> list = new ArrayList<Byte>();
                        list.add((byte) 40);
                        activity.cardManager.addMyCards(list);
                        activity.cardManager.hideDingda();
                        activity.actionManager.hideActionButton();
                        activity.clockManager.showClock(1,
                                RoomData.outCardTimeOut);
                        byte[] cards = new byte[] { 53, 54, 55, 56, 57 };
                        activity.cardManager.outCards(0, cards);
                        list.clear();
                        list.add((byte) 35);
                        list.add((byte) 28);
                        list.add((byte) 44);
                        list.add((byte) 60);
                        list.add((byte) 12);
                        activity.cardManager.outCards(2, CardHelper.list2array(list));
                        step9();
                    }
                });
                pop.setButtonRightListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.actionManager.bt_outcard.performClick();
                    }
                });
                pop.showAtLocation(activity.getDecorView(), Gravity.LEFT
                        | Gravity.TOP, 0, 0);
            }
        };
        handler.postDelayed(run, 4000);
    }

    /**
     * 机器人出牌
     */
    public void step11() {
        dismissAll();
        hideHand();
        activity.actionManager.hideActionButton();
        run = new Runnable() {

            public void run() {
                // Second argument 0, unlike the user ids used as the next player in other steps.
                roomCallback.outCard(10000, 0, 0, new byte[] { 50 });
                activity.clockManager.hideClock();

                final TourTipsPopup pop = new TourTipsPopup(activity);
                addPop(pop);
                pop.setMessage(activity.getString(R.string.tour_step11));
                pop.setButtonLeftListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Restores the cards played since step10 began, then replays step10. 10000
                        // played one card there and one here, so 2. 10001 played one, so 1. Mine
                        // played two cards (40 and 34); addMyCards puts both back into the hand
                        // and the count.
                        addCard4User(10001, 1);
                        addCard4User(10000, 2);
                        List<Byte> list = new ArrayList<Byte>();
                        list.add((byte) 40);
                        list.add((byte) 34);
                        activity.cardManager.addMyCards(list);
                        activity.cardManager.clearUserOutCards(0);
                        step10();
                    }
                });
                pop.setButtonRightListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        step12();
                    }
                });
                // Shown 500 ms after the robot's play, which itself waits 1000 ms.
                pop.showDelayed(Gravity.LEFT | Gravity.TOP, 0, 0, 500);
            }
        };
        handler.postDelayed(run, 1000);
    }

    /** 结算示例 */
    public void step12() {
        dismissAll();
        // Matches the single card 10000 played last in step11. Only users[0] uses it as lastCards.
        RoomData.lastCards = new byte[] { 50 };
        GameOver gameOver = new GameOver();
        gameOver.baseChip = 100;
        gameOver.hasTask = false;
        // Array order is 10000, 10001, 10002, then my seat, found by client seat 3 rather than by
        // id.
        gameOver.users = new GameOverUserInfo[4];

        User user = activity.userManager.getUserByUserId(10000);
        GameOverUserInfo userInfo = new GameOverUserInfo();
        userInfo.icon = user.bmp_big;
        userInfo.score = 2800;
        // Overwritten with the nickname a few lines below. The empty value only stands until then.
        userInfo.name = "";
        userInfo.userId = 10000;
        userInfo.userLevel = user.level;
        userInfo.name = user.nickName;
        userInfo.allScore = user.money + userInfo.score;
        userInfo.cards = new byte[] {};
        userInfo.lastCards = RoomData.lastCards;
        gameOver.users[0] = userInfo;

        user = activity.userManager.getUserByUserId(10001);
        userInfo = new GameOverUserInfo();
        userInfo.icon = user.bmp_big;
        userInfo.score = 400;
        userInfo.name = "";
        userInfo.userId = 10001;
        userInfo.userLevel = user.level;
        userInfo.name = user.nickName;
        userInfo.allScore = user.money + userInfo.score;
        userInfo.userLevel = 0;
        userInfo.cards = new byte[] { 5, 23, 11, 43, 29, 18 };
        gameOver.users[1] = userInfo;

        user = activity.userManager.getUserByUserId(10002);
        userInfo = new GameOverUserInfo();
        userInfo.icon = user.bmp_big;
        userInfo.score = -3600;
        userInfo.name = "";
        userInfo.userId = 10002;
        userInfo.userLevel = user.level;
        userInfo.name = user.nickName;
        userInfo.allScore = user.money + userInfo.score;
        userInfo.userLevel = 0;
        userInfo.cards = new byte[] { 35, 51, 7, 8, 9, 61, 1, 17 };
        gameOver.users[2] = userInfo;

        user = activity.userManager.getUserByClientSeatId(3);
        userInfo = new GameOverUserInfo();
        userInfo.icon = user.bmp_big;
        userInfo.score = 400;
        // Total scores sum to zero: 2800 + 400 − 3600 + 400 = 0. allScore is money plus this
        // hand's score, e.g. money 1000 with score 400 gives 1400.
        userInfo.allScore = user.money + userInfo.score;
        userInfo.userId = Me.getInstance().mid;
        userInfo.name = Me.getInstance().mnick;
        userInfo.userLevel = 0;
        userInfo.cards = new byte[] { 19, 22, 25, 58, 59, 13 };
        gameOver.users[3] = userInfo;

        final GameOverDialog dlg = new GameOverDialog(activity, gameOver,
                GameOverDialog.ShowType.tour);
        dlg.setOnDismissListener(null);
        // The result dialog cannot be cancelled with the back key, and its dismiss listener is
        // cleared.
        dlg.setCancelable(false);
        dlg.show();
        MobclickAgent.onEvent(activity, "tour_over");
    }

    @Override
    public void dispose() {
        // Only the pending Runnable is cancelled. Threads already started in step9 or step10 keep
        // running their calls.
        dismissAll();
        if (run != null) {
            handler.removeCallbacks(run);
        }
        run = null;
    }

    /**
     * Popups are held only weakly, so one already collected is skipped. The dismiss is posted to
     * the main thread because steps can be reached from the threads started in step9 and step10.
     * The list is cleared right away, so each step starts with no tracked popups, even though the
     * dismisses run later.
     */
    private void dismissAll() {
        Log.d(TAG, "dismissAll:" + pops.size());
        for (int i = 0; i < pops.size(); i++) {
            WeakReference<PopupWindow> weak = pops.get(i);
            final PopupWindow pop = weak.get();
            if (pop != null) {
                Log.d(TAG, "pop!=null");
                // 投递到主线程关闭
                App.post(new Runnable() {
					
					@Override
					public void run() {
						pop.dismiss();				
					}
				});
            }
        }
        pops.clear();
    }

}

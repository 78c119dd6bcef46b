/*
 * Shows the daily login reward as a dialog built from the day_reward_dlg layout. The constructor
 * binds the views, the close button and two reward strings. onStart fills them in from the reward
 * bean: it sets the day progress, either shows a toast and animates the amount or shows it at
 * once, and marks the five purse views by day. The count-up runs on a java.util.Timer whose ticks
 * are posted to the UI thread, and onStop cancels that timer.
 */
package com.lanveria.bigtwopoker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.net.php.bean.ResultBeanReceiveDayReward;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import java.util.Timer;
import java.util.TimerTask;

public class DayRewardDialog extends Dialog {

    TextView tv_back, tv_money, tv_pre;
    SeekBar seekBar;
    View[] purses = new View[5];

    /**
     * Amount currently shown during the count-up, starting at 0.
     */
    int value = 0;

    ResultBeanReceiveDayReward reward;

    Resources res;

    String dayobtain;
    String dayreward;

    private Timer countTimer;

    public DayRewardDialog(Context context, ResultBeanReceiveDayReward reward) {
        super(context, android.R.style.Theme_Panel);
        res = context.getResources();
        this.reward = reward;

        setContentView(R.layout.day_reward_dlg);

        tv_back = (TextView) findViewById(R.id.tv_todaymoney_back);
        tv_money = (TextView) findViewById(R.id.tv_todaymoney);
        tv_pre = (TextView) findViewById(R.id.tv_todaymoney_fre);
        seekBar = (SeekBar) findViewById(R.id.seekBar1);

        purses[0] = findViewById(R.id.purseshow_layout1);
        purses[1] = findViewById(R.id.purseshow_layout2);
        purses[2] = findViewById(R.id.purseshow_layout3);
        purses[3] = findViewById(R.id.purseshow_layout4);
        purses[4] = findViewById(R.id.purseshow_layout5);

        // Returning true consumes every touch, so the bar only displays progress and the user
        // cannot drag it.
        seekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // 关闭
        View close = findViewById(R.id.bt_close);
        ButtonTouchStateListener.$(close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dayobtain = res.getString(R.string.task_obtain1);
        dayreward = res.getString(R.string.dayreward);
    }

    @Override
    protected void onStart() {
        super.onStart();

        seekBar.setProgress(reward.days);

        // With flag 1 the amount counts up; any other value shows the dayrewarded text and the
        // full amount without animation.
        if (reward.flag == 1) {// 浮动提示获得的筹码
            Util.showToast(new StringBuilder(String.valueOf(dayobtain)).append(reward.loginMoney).append(dayreward).toString());
            update();
        } else {
            tv_back.setText(res.getString(R.string.dayrewarded));
            tv_money.setText(String.valueOf(reward.loginMoney));
        }

        // All five purses are first reset with false, then those from index days up get true; e.g.
        // days=3 marks purses 3 and 4.
        for (int i = 0; i < 5; i++) {
            ButtonTouchStateListener.blackOrRestore(purses[i], false);
        }
        for (int i = reward.days; i < 5; i++) {
            ButtonTouchStateListener.blackOrRestore(purses[i], true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (countTimer != null) {
            countTimer.cancel();
        }
    }

    void update() {
        final Timer timer = new Timer();
        // Kept in a field so onStop can cancel a count-up still running.
        countTimer = timer;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Timer ticks run on a background thread, so the view update is posted to the UI
                // thread.
                tv_money.post(new Runnable() {

                    @Override
                    public void run() {
                        value++;
                        if (value > reward.loginMoney) {
                            value = reward.loginMoney;
                        }
                        tv_money.setText(new StringBuilder().append(value).toString());

                        // At the target the timer stops itself; value is clamped above so it never
                        // passes loginMoney.
                        if (value >= reward.loginMoney) {
                            timer.cancel();
                        }
                    }
                });
            }
        }, 0, 1000 / reward.loginMoney <= 0 ? 1 : 1000 / reward.loginMoney);
    }
}

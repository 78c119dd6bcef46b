/*
 * Runs beginner hints on the room stage. startButtonTips builds one background and label and walks
 * them past the exit, settings, AI and chat buttons. Each step slides and fades them in through
 * applyActions and schedules the next step through the shared task field, and the last step
 * removes the views. startHuadongTip and startTuopaiTip separately show a swipe-select or
 * drag-to-play hint image with an animated hand, and both share one lazily created hand view.
 * Their stop methods only hide the views, so later calls reuse them.
 */
package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.Timer;
import com.lanveria.bigtwopoker.engine.Timer.Task;
import com.lanveria.bigtwopoker.engine.UILabel;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.action.Action;
import com.lanveria.bigtwopoker.engine.action.FadeIn;
import com.lanveria.bigtwopoker.engine.action.MoveBy;
import com.lanveria.bigtwopoker.engine.action.MoveTo;
import com.lanveria.bigtwopoker.engine.action.OnActionCompleted;
import com.lanveria.bigtwopoker.engine.action.Parallel;
import com.lanveria.bigtwopoker.engine.action.Repeat;
import com.lanveria.bigtwopoker.ui.ButtonAI;
import com.lanveria.bigtwopoker.ui.ButtonChat;
import com.lanveria.bigtwopoker.ui.ButtonExit;
import com.lanveria.bigtwopoker.ui.ButtonSettings;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

public class NewtipManager extends Manager {

    public NewtipManager(Stage stage) {
	super(stage);
    }

    UIView ui_bg;
    UILabel ui_label;

    /**
     * 按钮的提示框
     */
    public void startButtonTips() {
	// When the new-tip setting is off nothing is built or scheduled.
	if (!RoomSettings.newTip) {
	    return;
	}

	// 初始化布局
	ui_bg = new UIView(0, 0, ConfigUtil.getWidth(88), ConfigUtil.getHeight(48),
		UIView.Res.$(R.drawable.newtip_bg));
	ui_bg.setClickable(false);

	ui_bg.setClickable(false);
	ui_label = new UILabel(0, 0, "");

	ui_label.setTextSize(ConfigUtil.getWidth(20));
	ui_label.setTextAlign(UILabel.Align.center);
	ui_bg.setVisible(false);
	addView(ui_bg);
	ui_label.setVisible(false);
	addView(ui_label);

	showExit();

    }

    /**
     * x, y, labelx and labely are the final positions the caller has already set. Those are saved
     * and read back as the MoveTo targets. Each view then jumps one background width to the right
     * at alpha 0 and moves back while fading in over a duration of 1. For example, with x 500 and
     * width 88 the background starts at 588 and slides left to 500.
     */
    private void applyActions(float x, float y, float labelx, float labely) {
	ui_bg.savePosition();
	ui_bg.setPosition(ui_bg.getWidth() + x, y);
	ui_bg.setAlpha(0);
	float[] postion = ui_bg.getSavedPostion();

	Action under = Parallel.$(MoveTo.$(postion[0], postion[1], 1), FadeIn.$(1));
	ui_bg.action(under);

	ui_label.savePosition();
	ui_label.setAlpha(0);
	ui_label.setPosition(ui_bg.getWidth() + labelx, labely);
	postion = ui_label.getSavedPostion();
	Action under1 = Parallel.$(MoveTo.$(postion[0], postion[1], 1), FadeIn.$(1));
	ui_label.action(under1);

    }

    /**
     * Holds only the most recently scheduled step. Cancelling it in stopButtonTips stops the
     * chain, because each step schedules the next only when it runs.
     */
    Task task;

    private void showExit() {

	// Places the background just left of the button and centers it vertically: with a button
	// height of 60 and a background height of 48 it sits 6 below the button top. The label goes at
	// the background's center.
	float x = ButtonExit.LEFT - ui_bg.getWidth();
	float y = ButtonExit.TOP + (ButtonExit.HEIGHT - ui_bg.getHeight()) / 2;
	ui_bg.setPosition(x, y);
	float labelx = ui_bg.getX() + ui_bg.getWidth() / 2;
	float labely = ui_bg.getY() + ui_bg.getHeight() / 2;
	ui_label.setPosition(labelx, labely);
	ui_label.setText("退出");

	ui_bg.setVisible(true);
	ui_label.setVisible(true);
	applyActions(x, y, labelx, labely);

	task = new Task() {
	    @Override
	    public void run() {
		showSettings();
	    }
	};
	Timer.schedule(task, 4);

    }

    private void showSettings() {

	float x = ButtonSettings.LEFT - ui_bg.getWidth();
	float y = ButtonSettings.TOP + (ButtonSettings.HEIGHT - ui_bg.getHeight()) / 2;
	ui_bg.setPosition(x, y);
	float labelx = ui_bg.getX() + ui_bg.getWidth() / 2;
	float labely = ui_bg.getY() + ui_bg.getHeight() / 2;
	ui_label.setPosition(labelx, labely);
	ui_label.setText("設置");
	applyActions(x, y, labelx, labely);

	task = new Task() {
	    @Override
	    public void run() {
		showAI();
	    }
	};
	Timer.schedule(task, 4);

    }

    private void showAI() {

	float x = ButtonAI.LEFT - ui_bg.getWidth();
	float y = ButtonAI.TOP + (ButtonAI.HEIGHT - ui_bg.getHeight()) / 2;
	ui_bg.setPosition(x, y);
	float labelx = ui_bg.getX() + ui_bg.getWidth() / 2;
	float labely = ui_bg.getY() + ui_bg.getHeight() / 2;
	ui_label.setPosition(labelx, labely);
	ui_label.setText("託管");
	applyActions(x, y, labelx, labely);

	task = new Task() {
	    @Override
	    public void run() {
		showChat();
	    }
	};
	Timer.schedule(task, 4);

    }

    private void showChat() {

	float x = ButtonChat.LEFT - ui_bg.getWidth();
	float y = ButtonChat.TOP + (ButtonChat.HEIGHT - ui_bg.getHeight()) / 2;
	ui_bg.setPosition(x, y);
	float labelx = ui_bg.getX() + ui_bg.getWidth() / 2;
	float labely = ui_bg.getY() + ui_bg.getHeight() / 2;
	ui_label.setPosition(labelx, labely);
	ui_label.setText("聊天");
	applyActions(x, y, labelx, labely);

	// The final step detaches and nulls both views, so a later startButtonTips must build them
	// again.
	task = new Task() {
	    @Override
	    public void run() {
		ui_bg.setVisible(false);
		ui_label.setVisible(false);
		ui_bg.remove();
		ui_label.remove();
		ui_bg = null;
		ui_label = null;
	    }
	};
	Timer.schedule(task, 4);
    }

    /**
     * Cancels the pending step so no later step touches the views, then detaches them.
     */
    public void stopButtonTips() {
	if (task != null)
	    task.cancel();
	removeView(ui_bg);
	removeView(ui_label);
	ui_bg = null;
	ui_label = null;
    }

    // 滑动选牌提示
    UIView ui_td;
    UIView ui_hand;

    /**
     * Creates the hand once and shares it between the swipe and drag hints. Starting one hint
     * while the other runs repositions the same hand.
     */
    private void ensureHand() {
	if (ui_hand == null) {
	    ui_hand = new UIView(0, 0, UIView.Res.$(R.drawable.newtip_hand));
	    ui_hand.setSize(ConfigUtil.getWidth(40), ConfigUtil.getHeight(44));
	    addView(ui_hand);
	}
    }

    public void startHuadongTip(float x, float y) {
	if (ui_td == null) {
	    ui_td = new UIView(0, 0, 0, 0, UIView.Res.$(R.drawable.newtip_huadongxuanpai));
	    ui_td.setClickable(false);
	    ui_td.setLayerIndex(200);
	    ui_td.setSize(ConfigUtil.getWidth(252), ConfigUtil.getHeight(56));
	    addView(ui_td);
	}
	ensureHand();

	// 默认位置
	if (x == 0 && y == 0) {
	    x = App.getRoomActivity().getCardManager().getCardsLeft()
		    + App.getRoomActivity().getCardManager().getCardsRight();
	    x = x / 2 - ui_td.getWidth() / 2;
	    y = CardManager.MYCARD_Y;
	    y = y + ui_td.getHeight();
	}

	ui_td.setPosition(x, y);
	ui_td.setVisible(true);
	Timer.schedule(new Task() {
	    @Override
	    public void run() {
		ui_td.setVisible(false);
	    }
	}, 4);

	// The hand starts half an image width left of the image, just under it, and moves right by two
	// image widths over a duration of 3, ending half a width past the image's right edge.
	ui_hand.setPosition(ui_td.getX() - ui_td.getWidth() / 2, ui_td.getY() + ui_td.getHeight());
	ui_hand.setVisible(true);

	Action hand = MoveBy.$(ui_td.getWidth() * 2, 0, 3);
	ui_hand.action(hand);

	Timer.schedule(new Task() {
	    @Override
	    public void run() {
		ui_hand.setVisible(false);
	    }
	}, 4);
    }

    public void stopHuadongTip() {
	if (ui_td != null) {
	    ui_td.setVisible(false);
	}

	if (ui_hand != null) {
	    ui_hand.setVisible(false);
	}
    }

    UIView ui_tdcp;

    public void startTuopaiTip(float x, float y) {
	if (ui_tdcp == null) {
	    ui_tdcp = new UIView(0, 0, 0, 0, UIView.Res.$(R.drawable.newtip_tuodongchupai));
	    ui_tdcp.setSize(ConfigUtil.getWidth(252), ConfigUtil.getHeight(56));
	    ui_tdcp.setLayerIndex(200);
	    ui_tdcp.setClickable(false);
	    addView(ui_tdcp);
	}
	ensureHand();

	// 默认位置
	if (x == 0 && y == 0) {
	    x = App.getRoomActivity().getCardManager().getCardsLeft()
		    + App.getRoomActivity().getCardManager().getCardsRight();
	    // This default puts the image's left edge at the row center plus half its width, right of
	    // center rather than centered as in the swipe hint.
	    x = x / 2 + ui_tdcp.getWidth() / 2;
	    y = CardManager.MYCARD_Y;
	}
	ui_tdcp.setPosition(x, y);
	ui_tdcp.setVisible(true);
	Timer.schedule(new Task() {
	    @Override
	    public void run() {
		ui_tdcp.setVisible(false);
	    }
	}, 4);

	final float handX = ui_tdcp.getX() + ui_tdcp.getWidth() / 2 - ui_hand.getWidth() / 2;
	final float handY = ui_tdcp.getY() + ui_tdcp.getHeight();
	ui_hand.setPosition(handX, handY);
	ui_hand.setVisible(true);

	Action moveby = MoveBy.$(0, -ConfigUtil.getHeight(250), 1);
	// MoveBy is relative, so after each completed move the listener snaps the hand back to its
	// start. Without the reset, the three repeats of 250 scaled units would climb 750 in total.
	moveby.setCompletionListener(new OnActionCompleted() {
	    @Override
	    public void completed(Action action) {
		Log.d(this, "handaction.completed");
		ui_hand.setPosition(handX, handY);
	    }
	});
	ui_hand.action(Repeat.$(moveby, 3));
	Timer.schedule(new Task() {
	    @Override
	    public void run() {
		ui_hand.setVisible(false);
	    }
	}, 4);
    }

    public void stopTuopaiTip() {
	Log.d(getClass().getSimpleName(), "stopTuopaiTip");
	if (ui_tdcp != null) {
	    ui_tdcp.setVisible(false);
	}
	if (ui_hand != null) {
	    ui_hand.setVisible(false);
	}
    }

    public void stopTips() {
	stopTuopaiTip();
	stopHuadongTip();
    }

}

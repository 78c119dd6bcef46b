/*
 * Shows a match status panel on the room stage: a background with a countdown label and a
 * score/rank label, all built hidden in the constructor. setMasterMatchInfo is the entry point. It
 * stores the data, formats both labels through updateContent, makes the three views visible and
 * switches other room managers into match mode. showView and hideView always toggle the three
 * views together.
 */
package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UILabel;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

public class MatchInfoManager extends Manager {

    /**
     * Plain data holder filled by the caller. updateContent reads score, rank, totalNumber and
     * leftTime; userID is not read here.
     */
    public static class MasterMatchInfo {
        public int userID; // 用户id
        public int score; // 得分
        public int totalNumber; // 总人数
        public int rank; // 排名
        public int leftTime;// 倒计时，以秒为单位
    }

    private MasterMatchInfo matchInfo = new MasterMatchInfo();
    private UIView bg = new UIView(ConfigUtil.screenWidth / 2 - ConfigUtil.getWidth(380) / 2,
            ConfigUtil.screenHeight / 3, ConfigUtil.getWidth(380), ConfigUtil.getHeight(80),
            UIView.Res.$(0));
    private UILabel scoreLabel;
    private UILabel leftTimeLabel;
    
    public MatchInfoManager(Stage stage) {
	super(stage);

	bg.setVisible(false);
	bg.setClickable(false);

	// Both labels are centered horizontally on the background, half of its 380-unit width in from
	// its left edge, with the countdown line above the score line.
	leftTimeLabel = new UILabel(bg.getX() + ConfigUtil.getWidth(380) / 2, bg.getY()
		+ ConfigUtil.getHeight(50), "");
	leftTimeLabel.setTextAlign(UILabel.Align.center);
	leftTimeLabel.setVisible(false);
	leftTimeLabel.setTextSize((int) App.getInstance().getResources()
		.getDimension(R.dimen.layx22));
	leftTimeLabel.setTextColor(0xFF083142);

	scoreLabel = new UILabel(bg.getX() + ConfigUtil.getWidth(380) / 2, bg.getY()
		+ ConfigUtil.getHeight(85), "");
	scoreLabel.setTextAlign(UILabel.Align.center);
	scoreLabel.setVisible(false);
	scoreLabel.setTextSize((int) App.getInstance().getResources()
		.getDimension(R.dimen.layx22));
	scoreLabel.setTextColor(0xFF083142);

	addView(bg);
	addView(scoreLabel);
	addView(leftTimeLabel);

	hideView();
    }

    /**
     *  show view
     */
    public void showView() {
	bg.setVisible(true);
	scoreLabel.setVisible(true);
	leftTimeLabel.setVisible(true);
    }

    /**
     * hide view
     */
    public void hideView() {
	bg.setVisible(false);
	scoreLabel.setVisible(false);
	leftTimeLabel.setVisible(false);
    }

    public void updateContent() {
	// matchInfo starts non-null, but setMasterMatchInfo can replace it with null, and then both
	// labels keep their previous text.
	if (matchInfo != null) {
	    String info = String.format("得分:%1$d    排名:%2$d/%3$d", matchInfo.score,
		    matchInfo.rank, matchInfo.totalNumber);
	    scoreLabel.setText(info);

	    // 剩余不足半分钟时按一分钟显示
	    boolean carry = false;
	    // Rounds seconds to the nearest minute: 100 s gives 1.67, shown as 2, and 30 s gives 0.5,
	    // rounded to 1. Only a positive value under 30 s rounds to 0 and is bumped to 1 by carry,
	    // so 20 s shows 1 while 0 or a negative value shows 0.
	    int time = Math.round(matchInfo.leftTime / 60f);
	    if (matchInfo.leftTime / 60f > 0 && time == 0) {
		carry = true;
	    }
	    info = String.format("倒計時%1$d分鐘", carry? time + 1 : time);
	    leftTimeLabel.setText(info);
	}
    }

    /**
     * set MasterMatchInfo
     */
    public void setMasterMatchInfo(MasterMatchInfo matchinfo) {
	this.matchInfo = matchinfo;
	updateContent();
	showView();

	// Match mode turns on the toolbar review button and hides the task panel, and hideView
	// restores neither.
	App.getRoomActivity().getToolBarManager().bt_review.setVisible(true);
	// 赛事模式下，取消任务功能。
	App.getRoomActivity().getTaskManager().hide();
    }
    
    /**
     * get visiable
     */
    public boolean getVisiable() {
    	// bg is assigned at construction and never cleared here, so this reports whether showView
    	// or hideView ran last.
    	return bg != null ? bg.isvisible() : false;
    }
}

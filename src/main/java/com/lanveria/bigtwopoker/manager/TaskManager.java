/*
 * Shows the room's task information: a background panel and two centred labels, all hidden at
 * construction. showTask picks the path. In a match, or when a room has both kinds of task,
 * showMatchTasks shows the toolbar task button and posts a MatchTaskPopup. When the match info
 * panel is visible, it shows the review button, posts a RoomTaskPopup and hides the panel.
 * Otherwise showNormalTasks fills the labels from RoomData, with either the card-type multipliers
 * or the single card-type task. The match popup is held through a weak reference so dispose can
 * dismiss it if it still exists.
 */
package com.lanveria.bigtwopoker.manager;

import android.graphics.Color;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.MatchTaskPopup;
import com.lanveria.bigtwopoker.dialog.RoomTaskPopup;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UILabel;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

import java.lang.ref.WeakReference;

/**
 * 任务面板的管理类
 */
public class TaskManager extends Manager {
	/**
	 * Indexed by the type entries stored in RoomData.tasks.
	 */
	public static final String[] TASKTYPE = App.res.getStringArray(R.array.room_task_type1);
/**
 * Indexed by RoomData.zdtaskType minus 1.
 */
public static final String[] ZDTASKTYPE=App.res.getStringArray(R.array.room_zdtask_type1);
	/**
	 * Panel at scaled y 190, sized 475 by 189; its x is set in the constructor.
	 */
	UIView bg = new UIView(0, ConfigUtil.getY(190), ConfigUtil.getWidth(475), ConfigUtil
			.getHeight(189), UIView.Res.$(R.drawable.task_bg));
	UILabel label1,label2;
	
	/**
	 * Weak, so this manager does not keep the popup alive; set when a match popup is shown and
	 * cleared when show throws.
	 */
	private WeakReference<MatchTaskPopup> weak_pop;
	
	public TaskManager(Stage stage) {
		super(stage);
		// Centres the panel horizontally on UserManager.CENTER; both labels are then positioned
		// from the panel's new x.
		bg.setX(UserManager.CENTER - bg.getWidth() / 2);
		bg.setVisible(false);
		bg.setClickable(false);
		addView(bg);
		// label1 sits 85 scaled units below the panel top and label2 125, both centred on the
		// panel.
		label1 = new UILabel(bg.getX() + bg.getWidth() / 2, bg.getY()
				+ ConfigUtil.getHeight(85), "");
		label1.setTextColor(Color.rgb(103, 190, 230));
		label1.setTextAlign(UILabel.Align.center);
		label1.setTextSize(ConfigUtil.getWidth(22));
		label1.setBold(true);
		label1.setVisible(false);
		addView(label1);
		// 牌型task
		label2 = new UILabel(bg.getX() + bg.getWidth() / 2, bg.getY()
				+ ConfigUtil.getHeight(125), "");
		label2.setTextColor(Color.rgb(103, 190, 230));
		label2.setTextAlign(UILabel.Align.center);
		label2.setTextSize(ConfigUtil.getWidth(22));
		label2.setBold(true);
		label2.setVisible(false);
		addView(label2);

	}

	public void hide() {
		bg.setVisible(false);
		label1.setVisible(false);
		label2.setVisible(false);
	}

	private void showNormalTasks() {
		// Four-player rooms show no task panel.
		if (!RoomData.isFourRoom) {
			if (RoomData.hasTask && null != RoomData.tasks) {
				bg.setImage(null, UIView.Res.$(R.drawable.task_bg));
				bg.setVisible(true);
				String str = App.res.getString(R.string.card_task_type);
				label1.setText(str);
				label1.setVisible(true);
				StringBuilder sb = new StringBuilder();
				// tasks is read as three (type index, multiplier) pairs at positions 2i and 2i+1.
				// When a position is not below TASKTYPE.length, type stays empty and times stays
				// 1. For example tasks {0,2,1,3,2,1} gives "A:2倍/B:3倍/C:1倍", where A to C are
				// TASKTYPE[0] to TASKTYPE[2].
				for (int i = 0; i < 3; i++) {
					String type = "";
					if (i * 2 >= 0 && i * 2 < TASKTYPE.length) {
						type = TASKTYPE[RoomData.tasks[i * 2]];
					}
					int times = 1;
					if (i * 2 + 1 >= 0 && i * 2 + 1 < TASKTYPE.length) {
						times = RoomData.tasks[i * 2 + 1];
					}
					Log.d(this, "showTask:" + type + "," + times);
					sb.append(type).append(":").append(times).append("倍")
							.append("/");
				}
				// Drops the trailing "/" left by the last pair.
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				label2.setText(sb.toString());
				label2.setVisible(true);
			} else if (RoomData.hasZDTask && RoomData.zdtaskType > 0) {
				String type = "";
				// zdtaskType is 1-based, so 1 selects ZDTASKTYPE[0]; an index out of range leaves
				// the type empty.
				int index = RoomData.zdtaskType - 1;
				if (index >= 0 && index < ZDTASKTYPE.length) {
					type = ZDTASKTYPE[index];
				}
				Log.d(this, "showZDTask:" + type + ",倍数:" + RoomData.zdtaskTimes);
				bg.setImage(null,
						UIView.Res.$(R.drawable.task_bg_zd));
				bg.setVisible(true);
				label1.setText(App.res.getString(R.string.card_task_alltype)
						+ type);
				label1.setVisible(true);
				label2.setText(App.res.getString(R.string.card_task_multype)
						+ RoomData.zdtaskTimes + " 倍");
				label2.setVisible(true);
			}
		}
	}

	private void showMatchTasks() {
		
		// The runnable fetches the room activity again because it may have changed or gone by the
		// time the post runs.
		RoomInterface room=App.getRoomActivity();
		if(null!=room){
			room.getToolBarManager().bt_task.setVisible(true);
			App.post(new Runnable() {
				
				@Override
				public void run() {
					RoomInterface current=App.getRoomActivity();
					if(null==current){
						return;
					}
					MatchTaskPopup pop=new MatchTaskPopup(current.getContext());
					weak_pop=new WeakReference<MatchTaskPopup>(pop);
					// If show throws, the error is logged and the reference is dropped so dispose
					// does not act on that popup.
					try{
						pop.show();
					}catch(Exception e){
						Log.e("TaskManager",e);
						weak_pop=null;
					}
				}
			});
		}
	}

	public void showTask() {
		// Match rooms always take the match-task path.
		if (!RoomData.isMatch) {
			if (RoomData.hasTask && RoomData.hasZDTask) {
				showMatchTasks();
			} else {
				if (App.getRoomActivity().getMatchInfoManager()!=null&&App
						.getRoomActivity().getMatchInfoManager()
						.getVisiable()) {
					App.getRoomActivity().getToolBarManager().bt_review
							.setVisible(true);
					App.post(new Runnable() {

						@Override
						public void run() {
							RoomInterface room = App.getRoomActivity();
							if (room != null) {
								RoomTaskPopup dlg = new RoomTaskPopup(room.getContext());
								dlg.show();
							}
						}
					});
					// The panel is hidden while the room task popup is used.
					hide();
				} else {
					if (App.getRoomActivity().getMatchInfoManager() != null)
						App.getRoomActivity().getMatchInfoManager()
								.hideView();
					showNormalTasks();
				}
			}
		} else {
			showMatchTasks();
		}
	}

	@Override
	public void dispose() {
		// Dismisses the match popup only if it is still reachable through the weak reference.
		if(null!=weak_pop){
			MatchTaskPopup pop=weak_pop.get();
			if(null!=pop){
				pop.dismiss();
			}
		}
	}

}

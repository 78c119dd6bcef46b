/*
 * Shows a popup near the top of the room screen listing three match tasks, each with its required
 * win count, plus a bonus-multiplier task. All of these are read from RoomData. The popup closes
 * itself five seconds after show, and when it is dismissed it makes the toolbar's task button
 * visible again.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.manager.TaskManager;
import com.lanveria.bigtwopoker.manager.ToolBarManager;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

public class MatchTaskPopup extends PopupWindow implements PopupWindow.OnDismissListener
{
	private TextView task1;
	private TextView task2;
	private TextView task3;
	private TextView task_times1;
	private TextView task_times2;
	private TextView task_times3;
	private TextView zdtimes;
	private TextView zd;

	public MatchTaskPopup(Context context)
	{
		super(context);
		View v = LayoutInflater.from(context).inflate(R.layout.match_task_popup, null);
		setContentView(v);
		task1 = (TextView)v.findViewById(R.id.tv_task1);
		task2 = (TextView)v.findViewById(R.id.tv_task2);
		task3 = (TextView)v.findViewById(R.id.tv_task3);

		task_times1 = (TextView)v.findViewById(R.id.tv_task_times1);
		task_times2 = (TextView)v.findViewById(R.id.tv_task_times2);
		task_times3 = (TextView)v.findViewById(R.id.tv_task_times3);

		zdtimes = (TextView)v.findViewById(R.id.tv_zdtask_times);
		zd = (TextView)v.findViewById(R.id.tv_zdtask);

		// Uses a fixed size from dimension resources; the animation style depends on whether the
		// room is a match.
		setWidth(App.res.getDimensionPixelSize(R.dimen.layx600));
		setHeight(App.res.getDimensionPixelSize(R.dimen.layy310));
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable());
		if (RoomData.isMatch)
			this.setAnimationStyle(R.style.taskpopup_animation_style);
		else
			this.setAnimationStyle(R.style.taskpopup_animation_style2);
		update();
		// Any failure while filling the views, such as a bad index or a missing array, is logged,
		// and the views not yet set keep their layout defaults.
		try
		{
			// RoomData.tasks holds pairs: the even indices 0, 2 and 4 index TaskManager.TASKTYPE,
			// and the odd indices 1, 3 and 5 hold each task's count.
			task1.setText(TaskManager.TASKTYPE[RoomData.tasks[0]]);
			task2.setText(TaskManager.TASKTYPE[RoomData.tasks[2]]);
			task3.setText(TaskManager.TASKTYPE[RoomData.tasks[4]]);

			task_times1.setText("取勝x" + RoomData.tasks[1]);
			task_times2.setText("取勝x" + RoomData.tasks[3]);
			task_times3.setText("取勝x" + RoomData.tasks[5]);

			zdtimes.setText(RoomData.zdtaskTimes + "倍");
			// zdtaskType is 1-based, so 1 selects ZDTASKTYPE[0]. The multiplier is shown in a
			// highlight colour after the task text.
			zd.setText(Html.fromHtml("<font color='#ffffff'>牌型中擁有"
					+ TaskManager.ZDTASKTYPE[RoomData.zdtaskType - 1]
					+ ",可獲得積分</font><font color='#ffff00'>x" + RoomData.zdtaskTimes
					+ "倍</font>"));
		}
		catch (Exception e)
		{
			Log.e("MatchTaskPopup", e);
		}
		this.setOnDismissListener(this);
	}
	/**
	 * Shows nothing when there is no room activity. Otherwise it anchors the popup to the room's
	 * decor view and schedules dismiss after 5000 ms.
	 */
	public void show()
	{
		RoomInterface room = App.getRoomActivity();
		if (room != null)
		{
			showAtLocation(room.getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,ConfigUtil.getHeight(150));
			 
			App.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					dismiss();
				}
			}, 5000);
		}
	}
	/**
	 * Runs for both the timed dismiss and any other dismissal, and makes the toolbar task button
	 * visible again.
	 */
	@Override
	public void onDismiss()
	{
		RoomInterface room = App.getRoomActivity();
		if (room != null)
		{
			ToolBarManager toolbar = room.getToolBarManager();
			toolbar.bt_task.setVisible(true);
		}
	}
}

/*
 * Shows a popup of three room tasks near the top of the room, each with a task name and a win
 * count taken from RoomData.tasks, and closes it after five seconds. The texts are filled once in
 * the constructor, so an existing popup does not show later changes to RoomData.tasks.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.cdd.sc.R;

public class RoomTaskPopup extends PopupWindow {

	private String[] TASKTYPE = App.res.getStringArray(R.array.room_task_type1);
	private TextView[] task = new TextView[3];
	private TextView[] task_reward = new TextView[3];

	public RoomTaskPopup(Context context) {
		super(context);
		View view = LayoutInflater.from(context)
				.inflate(R.layout.room_task, null);
		setContentView(view);
		task[0] = (TextView) view.findViewById(R.id.room_task_name1);
		task[1] = (TextView) view.findViewById(R.id.room_task_name2);
		task[2] = (TextView) view.findViewById(R.id.room_task_name3);

		task_reward[0] = (TextView) view.findViewById(R.id.room_task_reward1);
		task_reward[1] = (TextView) view.findViewById(R.id.room_task_reward2);
		task_reward[2] = (TextView) view.findViewById(R.id.room_task_reward3);

		setWidth(App.res.getDimensionPixelSize(R.dimen.layx505));
		setHeight(App.res.getDimensionPixelSize(R.dimen.layx310));
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable());
		setAnimationStyle(R.style.master_taskpopup_animation_style);

		update();

		if (RoomData.tasks != null) {

			// RoomData.tasks holds pairs: row i reads index 2i as an index into the task-type
			// strings and 2i+1 as the win count, so row 1 reads tasks[2] and tasks[3]. An index
			// outside TaskManager.TASKTYPE leaves the name unset and the count at 1.
			for (int i = 0; i < 3; i++) {
				String type = "";
				if (i * 2 >= 0 && i * 2 < TaskManager.TASKTYPE.length) {
					type = TASKTYPE[RoomData.tasks[i * 2]];
					task[i].setText(type);
				}
				int times = 1;
				if (i * 2 + 1 >= 0 && i * 2 + 1 < TaskManager.TASKTYPE.length) {
					times = RoomData.tasks[i * 2 + 1];
				}
				Log.d(this, "showTask:" + type + "," + times);
				task_reward[i].setText("取勝x" + times + "");
			}
		}
	}

	public void show() {
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			showAtLocation(room.getDecorView(), Gravity.CENTER
					| Gravity.TOP, 0, ConfigUtil.getHeight(150));
			// Closes the popup after 5000 ms; any exception from dismiss is only logged.
			App.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						dismiss();
					} catch (Exception e) {
						Log.e(RoomTaskPopup.this, e.getMessage());
					}
				}
			}, 5000);

		}
	}

}

/*
 * Shows a popup listing daily tasks at the left edge of the game window, which closes on an
 * outside touch or four seconds after it appears. show copies the given tasks into the shared
 * list, builds a new Timer and TimerTask, shows the window, then showData binds or refreshes the
 * adapter and schedules the auto-dismiss. Each row shows progress and reward, and its receive
 * button sends a request that credits the money and marks the task rewarded. dismiss cancels the
 * timer pair, so it needs show to have run first, and asks the room toolbar to show its daily-task
 * control again.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.Task;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.ReceiveRewardRequest;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.cdd.sc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DayTaskPopup extends PopupWindow {
	/**
	 * The adapter reads this same instance by position, so show replaces its contents in place
	 * rather than assigning a new list.
	 */
	List<Task> listDialyTasks = new ArrayList<Task>();
	Context context;
	View view;
	ListView listView;
	ImageView img;
	DayTaskAdapter adapter;

	public DayTaskPopup(Context context) {
		super(context);
		this.context = context;
		listDialyTasks.clear();
		view = LayoutInflater.from(context).inflate(R.layout.taskroom_popup,
				null);
		setContentView(view);
		this.setBackgroundDrawable(new ColorDrawable());
		setOutsideTouchable(true);
		setFocusable(false);
		setTouchable(true);
		setWidth((int) context.getResources().getDimension(R.dimen.layx600));
		setHeight((int) context.getResources().getDimension(R.dimen.layy300));

		setAnimationStyle(R.style.taskpopup_animatinon_dialy);
		listView = (ListView) view.findViewById(R.id.listView);
		img = (ImageView) view.findViewById(R.id.imageView1);

		// a touch outside closes the popup
		setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
				}
				// Returning false lets the touch still reach the popup's content.
				return false;
			}
		});
	}

	/**
	 * Both are created anew on each show, because a cancelled Timer or an already scheduled
	 * TimerTask cannot be scheduled again.
	 */
	Timer timer;
	TimerTask task;

	private void showData() {

		// The adapter is built and attached on the first show only; later shows just notify it,
		// since the list instance it reads never changes.
		if (adapter == null) {
			adapter = new DayTaskAdapter();

			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// auto-dismiss after 4 seconds
		timer.schedule(task, 4000);
	}

	public void show(List<Task> t) {
		if (listDialyTasks != null) {

			listDialyTasks.clear();

			if (t != null) {
				listDialyTasks.addAll(t);
			}

			timer = new Timer();
			task = new TimerTask() {

				@Override
				public void run() {

					// The TimerTask runs on the Timer's own thread, so dismiss is handed to
					// App.post instead of being called there directly.
					App.post(new Runnable() {

						@Override
						public void run() {
							dismiss();
						}
					});

				}
			};

			showAtLocation(Game.app.getWindow().getDecorView(),
					Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);

			img.setBackgroundResource(R.drawable.room_daytask_errow_left);
			// showData runs after the window is shown, so the four-second countdown starts only
			// once the popup is visible.
			showData();

		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		task.cancel();
		timer.cancel();

		// The toolbar control is restored only while a room activity exists; otherwise closing
		// does nothing further.
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			room.getToolBarManager().showDialyTaskOrNot(true);
		}

	}

	class DayTaskAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return listDialyTasks.size();
		}

		/**
		 * getItem and getItemId return placeholders; rows are rendered straight from
		 * listDialyTasks by position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows keep the visibility set for an earlier task, so every view's
			// visibility is reset below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.task_roomitem, null);

			}

			final Task task = listDialyTasks.get(position);
			ImageView iv = (ImageView) convertView
					.findViewById(R.id.imageview);
			TextView tv1 = (TextView) convertView.findViewById(R.id.textView1);
			ProgressBar progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			progressBar.setVisibility(View.VISIBLE);
			TextView tv2 = (TextView) convertView.findViewById(R.id.textView2);
			TextView tv3 = (TextView) convertView.findViewById(R.id.textView3);
			Button bt = (Button) convertView.findViewById(R.id.bt_receive);
			TextView tv_status = (TextView) convertView
					.findViewById(R.id.tv_tasking);
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.INVISIBLE);
			// The task's image name is resolved as a drawable at runtime; a result of 0 means no
			// such drawable, so a default icon is used.
			int resid = context.getResources().getIdentifier(task.image,
					"drawable", context.getPackageName());
			if (resid == 0) {
				iv.setImageResource(R.drawable.sys_dxss);
			} else {
				iv.setImageResource(resid);
			}
			tv1.setText(task.title);
			// The count is capped at the target, e.g. schedule 7 with achieve 5 shows "5/5", while
			// schedule 3 shows "3/5".
			tv2.setText(""
					+ (task.schedule > task.achieve ? task.achieve
							: task.schedule) + "/" + task.achieve);
			tv3.setText(App.getInstance().getString(R.string.task_reward)
					+ task.award);
			if (task.schedule < task.achieve) {

				// Percentage of the target, e.g. schedule 3 of achieve 5 gives 60; reaching or
				// passing the target shows 100.
				progressBar.setProgress((int) (100 * task.schedule / task.achieve)
						);
			} else {
				progressBar.setProgress(100);
			}
            ButtonTouchStateListener.$(bt);
			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					receiveReward(task);
				}
			});
			// Status above 2 shows the rewarded text only, status 2 shows only the receive button,
			// and any lower status shows progress without the button.
			if (task.status > 2) {
				tv_status.setVisibility(View.VISIBLE);
				tv_status.setText(App.getInstance().getString(
						R.string.task_rewarded));
				bt.setVisibility(View.INVISIBLE);
				tv2.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
			} else if (task.status == 2) {
				tv_status.setVisibility(View.INVISIBLE);
				bt.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
				tv2.setVisibility(View.INVISIBLE);
			} else {
				bt.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		/**
		 * The reward is requested by the task's category, type, level and target; the reply's
		 * amount decides the outcome in the callback.
		 */
		void receiveReward(final Task task) {
			ReceiveRewardRequest request = new ReceiveRewardRequest(
					task.category, task.type, task.level, task.achieve); // 发送请求
			request.setCallback(new AbstractPHPRequest.PHPRequestCallback<Integer>() {

				@Override
				public void onPHPFinish(Integer money) {
					RoomInterface room = App.getRoomActivity();
					if (room != null) {
						// A positive amount is added to Me and to the user at client seat 3,
						// toasted, and sets status 3 so the row redraws as rewarded; zero or less
						// only shows a toast.
						if (money.intValue() > 0) {

							Me.getInstance().money += money.intValue();
							room.getUserManager().getUserByClientSeatId(3).money += money.intValue();
							AlertHelper
									.showToast(App
											.getInstance()
											.getString(R.string.task_obtain1)
											+ money
											+ App.getInstance()
													.getString(
															R.string.task_obtain2));
							task.status = 3;
							// The row is redrawn through whatever adapter the list view currently
							// holds.
							ListAdapter adapter = listView.getAdapter();
							if (adapter instanceof BaseAdapter) {
								BaseAdapter baseAdapter = (BaseAdapter) adapter;
								baseAdapter.notifyDataSetChanged();
							}
						} else {
							AlertHelper.showToast(App.getInstance().getString(
									R.string.task_obtain_reward));
						}
					}
				}
			});
			request.execute();
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are ignored instead of being passed to the base class.
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}
	}

}

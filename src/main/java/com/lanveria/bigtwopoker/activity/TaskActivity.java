/*
 * Shows the player's tasks in three tabs (system, daily, done) and lets them claim rewards for
 * finished ones. onCreate wires the views and calls refresh. refresh disables the tabs and, on a
 * background runner, calls resolveTaskLib on the shared RoomDialyTaskGain helper when the local
 * task table is empty, then resolveUserTasks. Its refreshDone callback re-enables the tabs. It
 * then copies and sorts the three lists through getTaskList and either opens the done tab or draws
 * the checked tab with showData. A null userTasks marks the data as not loaded, so tab changes
 * call refresh instead of drawing.
 */
package com.lanveria.bigtwopoker.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveria.bigtwopoker.AsyncRunner;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Task;
import com.lanveria.bigtwopoker.db.TaskDbUtil;
import com.lanveria.bigtwopoker.dialog.RoomDialyTaskGain;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.ReceiveRewardRequest;
import com.lanveria.bigtwopoker.net.socket.hall.HallInviteHandler;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 任务
 */
public class TaskActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	View main_container;
	RadioButton tab_sys, tab_daily, tab_done;
	RadioGroup rg_tabs;
	ListView listview;
	View emptyview;
	View progressContainer;


	/**
	 * Null until a load has produced the user's task list; every tab handler checks it to choose
	 * between showData and refresh.
	 */
	List<Task> userTasks;
	/**
	 * Per-tab lists, replaced wholesale by getTaskList; they start empty so showData always has a
	 * list to bind.
	 */
	List<Task> sys = new ArrayList<Task>();
	List<Task> daily = new ArrayList<Task>();
	List<Task> done = new ArrayList<Task>();
	/**
	 * Helper that does the loading and holds the task data; refresh recreates it if null, and it
	 * is cleared on back press.
	 */
	private RoomDialyTaskGain gain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task);

		main_container = findViewById(R.id.main_container);
		listview = (ListView) findViewById(R.id.listview);

		emptyview = findViewById(R.id.emptyview);
		progressContainer = findViewById(R.id.progressContainer);

		listview.setEmptyView(emptyview);
		// Hidden at start so the empty placeholder does not show while the first load is still
		// running.
		emptyview.setVisibility(View.GONE);

		tab_sys = (RadioButton) findViewById(R.id.bt_task_sys);
		tab_daily = (RadioButton) findViewById(R.id.bt_task_daily);
		tab_done = (RadioButton) findViewById(R.id.bt_task_done);

		rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
		rg_tabs.setOnCheckedChangeListener(this);


		gain = new RoomDialyTaskGain();
		refresh();
	}

	protected void onResume() {
		super.onResume();

		main_container.setBackgroundResource(R.drawable.all_bg);

		// Installed on every resume; onPause removes it only when the activity is finishing, so a
		// plain pause keeps the observer in place.
		HallInviteHandler.setInviteObserver(new HallInviteHandler.SimpleInviteObserver(this));
	};

	protected void onPause() {
		super.onPause();

		if (isFinishing()) {
			HallInviteHandler.setInviteObserver(null);
		}
	};

	@Override
	protected void onStop() {
		super.onStop();

		// Drops the full-screen background while stopped; onResume sets it again, so the two calls
		// must stay paired.
		main_container.setBackgroundDrawable(null);
	}
	
	/**
	 * Takes the three per-tab lists from gain and sorts each by Task's natural order. Each sort
	 * has its own try, so if one fails, for example on a null list, the error is only logged and
	 * the other lists are still sorted. Without gain it starts a new refresh instead.
	 */
	private void getTaskList() {
		if(gain!=null){
			userTasks = gain.getUserTask();
			sys = gain.getSysTask();
	
			daily = gain.getDialyData();
	
			done = gain.getDoneTask();
		
			try{
				Collections.sort(done);
			}catch(Exception e){
				Log.e(this, e);;
			}
			try{
				Collections.sort(daily);				
			}catch(Exception e){
				Log.e(this, e);;
			}
			try{
				Collections.sort(sys);
			}catch(Exception e){
				Log.e(this, e);;
			}
		}else{
			refresh();
		}

	}

	private void refresh() {

		if (gain == null) {
			gain = new RoomDialyTaskGain();
		}
		progressContainer.setVisibility(View.VISIBLE);
		// Runs when loading ends. It re-enables the tabs disabled below, hides the spinner, pulls
		// the lists and shows a failure toast if no user tasks came back. If gain reports a
		// claimable reward, the done tab is opened; otherwise the tab that is checked is drawn.
		RoomDialyTaskGain.refreshCallback callback = new RoomDialyTaskGain.refreshCallback() {
			
			@Override
			public void refreshDone() {
				tab_daily.setEnabled(true);
				tab_done.setEnabled(true);
				tab_sys.setEnabled(true);
				
				progressContainer.setVisibility(View.GONE);
				getTaskList();
				if(userTasks==null){
					showToast(getString(R.string.task_obtain_failed));
				}else{
					if(gain.canReceiveReward){
						toDone();
					}else{
						showData();
					}
				}

			}
		};
		gain.setCallback(callback );
		AsyncRunner runner = new AsyncRunner() {
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void doInBackground() {
				// Tracks whether a task library is available; user tasks are only resolved when it
				// is, so a failed library parse skips them too.
				boolean hasdb = false;
				TaskDbUtil util = new TaskDbUtil();
				Map<String, Task> map = util.getAll();
				util.close();
				// An empty local task table means the library must be parsed before user tasks can
				// be resolved.
				if(map.isEmpty()){
					try {
						gain.resolveTaskLib();
						hasdb = true;
					} catch (IOException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}else{
					hasdb = true;
				}
				if(hasdb){
					try {
						gain.resolveUserTasks();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		// Tabs stay disabled until refreshDone, so the user cannot switch tabs while the lists are
		// being replaced.
		tab_daily.setEnabled(false);
		tab_done.setEnabled(false);
		tab_sys.setEnabled(false);
		runner.execute();
	}
	/**
	 * Binds a new adapter for the checked tab, falling back to the system list when neither daily
	 * nor done is checked.
	 */
	void showData() {

		if (tab_daily.isChecked()) {
			listview.setAdapter(new Adapter(daily));
		} else if (tab_done.isChecked()) {
			listview.setAdapter(new Adapter(done));
		} else {
			listview.setAdapter(new Adapter(sys));
		}
	}

	/**
	 * 领取任务奖励
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void receiveReward(final Task task) {

		// Asks for the reward by the task's category, type, level and achieve target; the callback
		// receives the amount granted.
		ReceiveRewardRequest request = new ReceiveRewardRequest(task.category, task.type, task.level, task.achieve);
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<Integer>() {
			@Override
			public void onPHPFinish(Integer money) {
				dismissProgressdialog();
				// A positive amount is added to Me's money and the task is set to status 3. After
				// notifyDataSetChanged, getView shows that row as rewarded with its button hidden.
				// Zero or a negative amount grants nothing and only shows a notice.
				if (money > 0) {
					Me.getInstance().money += money;
					showAlert(true, "提示", getString(R.string.task_obtain1) + money + getString(R.string.task_obtain2), null);
					task.status = 3;
					ListAdapter adapter = listview.getAdapter();
					if (adapter instanceof BaseAdapter) {
						((BaseAdapter) adapter).notifyDataSetChanged();
					}
				} else {
					showAlert(true, "提示", getString(R.string.task_obtain_reward), null);
				}
			}
		});
		executePHPRequest(getString(R.string.task_obtain_loading), request, true);
	}

	/**
	 * Adapter over one tab's list; rows are built straight from list positions, so getItem and
	 * getItemId are not relied on.
	 */
	class Adapter extends BaseAdapter {

		private List<Task> list;

		public Adapter(List<Task> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows rather than an exception.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.task_item, null);
			}

			ImageView iv = (ImageView) convertView.findViewById(R.id.imageview);
			TextView tv1 = (TextView) convertView.findViewById(R.id.textView1);
			TextView tv2 = (TextView) convertView.findViewById(R.id.textView2);
			TextView tv3 = (TextView) convertView.findViewById(R.id.textView3);
			Button bt = (Button) convertView.findViewById(R.id.bt_receive);

			TextView tv_status = (TextView) convertView.findViewById(R.id.tv_tasking);

			final Task task = list.get(position);

			// getIdentifier returns 0 when no drawable of that name exists in this package, so a
			// default icon is used.
			int resid = getResources().getIdentifier(task.image, "drawable", getPackageName());
			if (resid == 0) {
				iv.setImageResource(R.drawable.sys_dxss);
			} else {
				iv.setImageResource(resid);
			}
			tv1.setText(task.title);
			// Progress is capped at the target: schedule 7 with achieve 5 shows 5/5, while
			// schedule 3 shows 3/5.
			tv2.setText(getString(R.string.task_schedule) + (task.schedule > task.achieve ? task.achieve : task.schedule) + "/" + task.achieve);
			tv3.setText(getString(R.string.task_reward) + task.award);
			ButtonTouchStateListener.$(bt);
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					receiveReward(task);
				}
			});
			// Status above 2 means already rewarded, exactly 2 means claimable with the button
			// shown, and anything lower is still in progress.
			if (task.status > 2) {
				tv_status.setVisibility(View.VISIBLE);
				tv_status.setText(getString(R.string.task_rewarded));
				bt.setVisibility(View.INVISIBLE);
			} else if (task.status == 2) {
				tv_status.setVisibility(View.INVISIBLE);
				bt.setVisibility(View.VISIBLE);
			} else {
				bt.setVisibility(View.INVISIBLE);
				tv_status.setVisibility(View.VISIBLE);
				tv_status.setText(getString(R.string.task_process));
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Checks the done tab, then draws it or reloads if no user tasks are loaded yet; it also hides
	 * the soft keyboard.
	 */
	private void toDone() {
		tab_done.setChecked(true);
		if (userTasks == null) {
			refresh();
		} else {
			showData();
		}
		Util.hideSoftKeyboard(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Releases the helper's task lists on leaving; the slide-out animation is applied after
		// finish.
		gain.clearTaskList();
		finish();
		Util.overridePendingTransition(this, R.anim.activity_in_left2right, R.anim.activity_out_left2right);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == rg_tabs) {
			switch (checkedId) {
			case R.id.bt_task_sys:
				MobclickAgent.onEvent(this, "tasktab_sys");
				tab_sys.setChecked(true);
				if (userTasks == null) {
					refresh();
				} else {
					showData();
				}
				break;
			case R.id.bt_task_daily:
				MobclickAgent.onEvent(this, "tasktab_daily");
				tab_daily.setChecked(true);
				if (userTasks == null) {
					refresh();
				} else {
					showData();
				}
				break;
			case R.id.bt_task_done:
				MobclickAgent.onEvent(this, "tasktab_done");
				tab_done.setChecked(true);
				toDone();
				break;

			default:
				break;
			}
		}

	}

}

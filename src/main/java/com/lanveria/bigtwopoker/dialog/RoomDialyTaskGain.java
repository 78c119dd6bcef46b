/*
 * Builds the player's daily task lists for the room and lobby by joining per-user task states from
 * a server request with a task library cached in a local database. refreshDayTask first fills that
 * database in the background from a gzipped XML library when it is empty. Then, on the main
 * thread, it calls resolveUserTasks, which copies library fields and progress counts onto each
 * user task and splits the tasks into daily, system and done lists. With a room activity present
 * the daily list is saved and the room's task dialog is shown; otherwise the registered callback
 * is told the lists are ready. clearTaskList cancels pending work and nulls the lists, which
 * initList recreates on the next result.
 */
package com.lanveria.bigtwopoker.dialog;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.AsyncRunner;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.Task;
import com.lanveria.bigtwopoker.db.TaskDbUtil;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.UserTasksRequest;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.RoomDialyTaskUtil;
import com.lanveria.cdd.sc.R;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RoomDialyTaskGain {
	/**
	 * Becomes true once any resolved task has status 2 and is reset only by clearTaskList, so it
	 * stays set across refreshes.
	 */
	public boolean canReceiveReward = false;
	private List<Task> listDialytasks = new ArrayList<Task>();
	private List<Task> tasksAll = new ArrayList<Task>();
	private AsyncRunner runner = null;
	private UserTasksRequest request = null;
	/**
	 * Set by the background step of refreshDayTask and cleared when the room's task dialog is
	 * shown, so only a refresh started there opens the dialog; a direct call to resolveUserTasks
	 * does not.
	 */
	private boolean flag = false;
	public boolean showTaskOverToast = true;
	private List<Task> sysTasks = new ArrayList<Task>();
	private List<Task> doneTasks = new ArrayList<Task>();
	/**
	 * Told refreshDone when a result has no usable data, and when the lists are built while no
	 * room activity exists; nulled by clearTaskList.
	 */
	private refreshCallback callback = null;

	@SuppressWarnings("unused")
	private static class TaskUserInfo {
		/**
		 * Static, so progress counts are shared by all instances; each fillData call replaces the
		 * whole map.
		 */
		private static final HashMap<String, Integer> schedules = new HashMap<String, Integer>();

		@SuppressWarnings("unused")
		public static void fillData(JSONObject schedule) {
			schedules.clear();
			Iterator<String> ids = schedule.keys();
			String id;
			int j;
			while (ids.hasNext()) {
				id = ids.next();
				// optInt yields 0 for a value that is not a number, so such entries count as no
				// progress.
				j = schedule.optInt(id);
				schedules.put(id, j);
			}
		}

		/**
		 * Builds the progress key from the user's mid, then category 1 adds ":h:<level>" and
		 * category 2 ":t:<level>", then type 1 adds ":i" and type 2 ":w"; other values add
		 * nothing. For mid 100, category 2, level 3, type 1 the key is "m:100:t:3:i". A key absent
		 * from the map gives 0.
		 */
		public static int getSchedule(int category, int level, int type) {
			String key = "m:" + Me.getInstance().mid;
			if (category == 1) {
				key = key + ":h:" + level;
			} else if (category == 2) {
				key = key + ":t:" + level;
			}

			if (type == 1) {
				key = key + ":i";
			} else if (type == 2) {
				key = key + ":w";
			}
			Integer Itemkey = schedules.get(key);
			int temkey;
			if (Itemkey == null) {
				temkey = 0;
			} else {
				temkey = Itemkey;
			}
			return temkey;
		}
	}

	public void refreshDayTask() {
		runner = new AsyncRunner() {
			@Override
			public void onFinish() {
				if (App.getRoomActivity() == null) {
					clearTaskList();
					return;
				}
				// User task states are requested only while a room activity exists. This runs on
				// the main thread, after the room's onCreate has registered it.
				try {
					resolveUserTasks();
				} catch (TaskException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doInBackground() {
				// Marks this refresh as one that may open the room's task dialog once
				// resolveUserTasks has built the lists.
				flag = true;
				TaskDbUtil util = new TaskDbUtil();
				Map<String, Task> map = util.getAll();
				util.close();
				// The library is downloaded only when the local table is empty, so an existing
				// library is not refreshed here; download or parse errors are only printed,
				// leaving the table empty.
				if (map.isEmpty()) {
					try {
						resolveTaskLib();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					}
				}

			}
		};

		runner.execute();
	}

	public void resolveUserTasks() throws TaskException {
		final String _LOG_TAG = "RoomDialyTaskGain";
		request = new UserTasksRequest();
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<PHPResult>() {

			@Override
			public void onPHPFinish(PHPResult result) {
				// Recreates any list that clearTaskList nulled, so a result arriving after a clear
				// still has lists to fill.
				initList();
				if (result.json == null) {
					if (callback != null) {
						callback.refreshDone();
					}
					return;
				}
				JSONObject ret = result.json.optJSONObject("ret");
				if (ret != null) {
					JSONObject json = ret.optJSONObject("list");
					if (json == null) {
						if (callback != null) {
							callback.refreshDone();
						}
						return;
					}
					if (tasksAll != null) {
						tasksAll.clear();
					} else {
						return;
					}

					Iterator<String> it = json.keys();
					String id;
					JSONObject j;
					Task task;
					// Each key of "list" is a task id whose object carries a status; values that
					// are not objects are skipped.
					while (it.hasNext()) {
						id = it.next();
						j = json.optJSONObject(id);
						if (j != null) {
							task = new Task();
							task.id = id;
							task.status = j.optInt("status");
							tasksAll.add(task);
						}
					}

					JSONObject userInfo = ret.optJSONObject("userInfo");
					if (userInfo != null) {
						TaskUserInfo.fillData(userInfo);
						TaskDbUtil util = new TaskDbUtil();
						Map<String, Task> taskLib = util.getAll();
						util.close();
						task = null;
						Iterator<Task> i = tasksAll.iterator();
						Task t;
						// Joins each user task with its library entry; ids missing from the
						// library are dropped through the iterator, which avoids a
						// ConcurrentModificationException.
						while (i.hasNext()) {
							task = i.next();
							t = taskLib.get(task.id);
							if (t == null) {
								Log.d(_LOG_TAG, "任務庫中無此任務：" + task.id);
								i.remove();
								continue;
							}

							int level = t.level;
							task.achieve = t.achieve;
							task.award = t.award;
							task.category = t.category;
							task.image = t.image;
							task.level = t.level;
							task.title = t.title;

							task.type = t.type;
							task.schedule = TaskUserInfo.getSchedule(
									task.category, task.level, task.type);
							if (task.status == 2) {
								canReceiveReward = true;
							}

						}
						if (tasksAll == null || listDialytasks == null) {
							return;
						}
						listDialytasks.clear();
						doneTasks.clear();
						sysTasks.clear();
						// Tasks not in category 1 are daily tasks. Without a room activity, daily
						// tasks with status 2 or more are removed again, every task with status 2
						// or more goes to doneTasks, and unfinished category 1 tasks go to
						// sysTasks; with a room activity both of those lists stay empty.
						for (Task task2 : tasksAll) {
							if (task2.category != 1) {
								int level = task2.level;
								listDialytasks.add(task2);
								if (App.getRoomActivity() != null) {
									// Saved after each add, with the current partial list and the
									// level of the task just added.
									RoomDialyTaskUtil.save(listDialytasks,
											level);
								}
								Log.d(_LOG_TAG, "任务库已完成");
								// The toast shows at most once per instance, because showTaskOverToast is
								// cleared on the first status-2 task.
								if (task2.status == 2
										&& App.getRoomActivity() != null
										&& RoomDialyTaskGain.this.showTaskOverToast) {
									RoomDialyTaskGain.this.showTaskOverToast = false;
									AlertHelper.showToast(R.string.roomdialy_taskover);
								} else if (App.getRoomActivity() == null
										&& task2.status >= 2) {
									listDialytasks.remove(task2);
								}
							}

							if (App.getRoomActivity() == null) {
								if (task2.status >= 2) {
									doneTasks.add(task2);
								} else if (task2.category == 1) {
									sysTasks.add(task2);
								}
							}
						}

						try {
							// Sorting needs Task to be comparable; any failure is only logged and
							// the list is used as it stands.
							Collections.sort(listDialytasks);
						} catch (Exception e) {
							Log.e(_LOG_TAG, e);
						}

						RoomInterface room = App.getRoomActivity();
						Log.d(_LOG_TAG, "刷新完成，已成功");
						if (room != null) {
							if (flag) {
								flag = false;
								// An empty daily list opens nothing, and the flag is already
								// cleared, so a later refresh must set it again.
								if (listDialytasks.size() == 0) {
									return;
								}
								room.getDialogManager().showRoomDialyTask();
								// Hides the toolbar's daily task entry once the dialog is open.
								room.getToolBarManager().showDialyTaskOrNot(
										false);
							}
						} else if (callback != null) {
							callback.refreshDone();
						}
						runner = null;
						request = null;
					} else if (callback != null) {
						callback.refreshDone();
					}
				} else if (callback != null) {
					callback.refreshDone();
				}

			}
		});
		request.execute();
	}

	private void initList() {
		if (listDialytasks == null) {
			listDialytasks = new ArrayList<Task>();
		}
		if (tasksAll == null) {
			tasksAll = new ArrayList<Task>();
		}
		if (doneTasks == null) {
			doneTasks = new ArrayList<Task>();
		}
		if (sysTasks == null) {
			sysTasks = new ArrayList<Task>();
		}

	}

	public void clearTaskList() {
		// Cancels the pending background step and server request so neither fills lists after the
		// clear; the getters return null until the next result runs initList.
		if (runner != null) {
			runner.cancel();
			runner = null;
		}
		if (request != null) {
			request.cancel();
			request = null;
		}
		if (listDialytasks != null) {
			listDialytasks.clear();
			listDialytasks = null;
		}
		if (tasksAll != null) {
			tasksAll.clear();
			tasksAll = null;
		}
		if (doneTasks != null) {
			doneTasks.clear();
			doneTasks = null;
		}
		if (sysTasks != null) {
			sysTasks.clear();
			sysTasks = null;
		}
		callback = null;
		canReceiveReward = false;
		RoomDialyTaskUtil.clear();
	}

	@SuppressWarnings("unused")
	class TaskException extends Exception {

		private static final long serialVersionUID = -7341302581806174064L;

	}

	@SuppressWarnings("unused")
	public void resolveTaskLib() throws IOException, SAXException,
			ParserConfigurationException {

		final String _LOG_TAG = "RoomDialyTaskGain";
		final String url = Me.getInstance().xml;
		URL xmlUrl = null;
		URLConnection conn = null;

		// The address comes from Me.xml; both timeouts are 5000 ms and the response body must be
		// gzip-compressed, otherwise GZIPInputStream throws an IOException.
		xmlUrl = new URL(url);
		conn = xmlUrl.openConnection();
		conn.setReadTimeout(5000);
		conn.setConnectTimeout(5000);
		final GZIPInputStream gzin = new GZIPInputStream(conn.getInputStream());
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Turn off external entities where the parser supports these features
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			Log.d(_LOG_TAG, "external entity features not supported");
		}
		final Document doc;
		try {
			doc = factory.newDocumentBuilder().parse(gzin);
		} finally {
			// The stream is closed whether or not parsing succeeds.
			gzin.close();
		}
		Node node;
		final Element root = doc.getDocumentElement();
		final TaskDbUtil util = new TaskDbUtil();
		// Only direct children named "task" of the first "tasks" element are read. Every attribute
		// must be present and the numeric ones must parse as integers, otherwise an unchecked
		// exception stops the method before anything is stored.
		NodeList tasks = root.getElementsByTagName("tasks").item(0)
				.getChildNodes();
		List<Task> data = new ArrayList<Task>();
		for (int i = 0, length = tasks.getLength(); i < length; i++) {
			node = tasks.item(i);
			if ("task".equals(node.getNodeName())) {
				final Task t = new Task();
				t.id = node.getAttributes().getNamedItem("id").getNodeValue();
				t.category = Integer.parseInt(node.getAttributes()
						.getNamedItem("category").getNodeValue());
				t.level = Integer.parseInt(node.getAttributes()
						.getNamedItem("level").getNodeValue());
				t.type = Integer.parseInt(node.getAttributes()
						.getNamedItem("type").getNodeValue());
				t.achieve = Integer.parseInt(node.getAttributes()
						.getNamedItem("achieve").getNodeValue());
				t.award = Integer.parseInt(node.getAttributes()
						.getNamedItem("award").getNodeValue());
				t.image = node.getAttributes().getNamedItem("image")
						.getNodeValue();
				t.title = node.getAttributes().getNamedItem("title")
						.getNodeValue();
				data.add(t);
			}
		}
		// All parsed tasks are written in one addAll call after the loop.
		util.addAll(data);
		util.close();

		Log.d(_LOG_TAG, "任務庫解析完成");

	}

	/**
	 * Each getter returns the live list rather than a copy, and returns null after clearTaskList
	 * until the next result arrives.
	 */
	public List<Task> getDialyData() {
		return listDialytasks;
	}

	public List<Task> getSysTask() {
		return sysTasks;
	}

	public List<Task> getDoneTask() {
		return doneTasks;
	}

	public void setCallback(refreshCallback callback) {
		this.callback = callback;
	}

	public List<Task> getUserTask() {
		return tasksAll;
	}

	public interface refreshCallback {
		public void refreshDone();
	}

}

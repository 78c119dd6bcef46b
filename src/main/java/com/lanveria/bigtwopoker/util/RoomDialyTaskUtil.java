package com.lanveria.bigtwopoker.util;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.Task;
import com.lanveria.bigtwopoker.dialog.RoomDialyTaskGain;

import java.util.ArrayList;
import java.util.List;

public class RoomDialyTaskUtil {
	private static List<Task> tasks;
	private static int lev = 10;
	/**
	 * key
	 */
	public static final String DIALYTASK = "dialy_task";
	public static final String SCHEDULE = "sc";
	public static final String LEVEL = "level";
	
	/**
	 * 锁
	 */
	private static Object task_lock = new Object();
	
	/**
	 * 保存房间日常任务的信息
	 * @param listDialytasks 任务列表
	 * @param level 任务等级
	 */
	public static void save(List<Task> listDialytasks, int level){
		lev = level;
		synchronized (task_lock) {
			if(tasks == null)tasks = new ArrayList<Task>();
			tasks.clear();
			tasks.addAll(listDialytasks);
			task_lock.notifyAll();
		}
	}
	/**
	 * 任务等级是否与保存的等级相同
	 * @param level 任务等级
	 */
	public static boolean Equal(int level){
		return level == lev ;
	}
	
	/**
	 * 添加进度
	 * @param b 是否同时增加类型为2的任务进度
	 */
	public static void addSchedule(boolean b){
		boolean f = false;
		synchronized (task_lock) {
			if(null == tasks)return;
			for(Task t : tasks){
				if(b&&t.type == 2 && t.status < 2){
					t.schedule += 1;
				}
				if(t.type == 1 && t.status < 2){
					t.schedule += 1;
				}
				if (t.status < 2
						&& ((t.schedule % 5 == 0) || t.schedule >= t.achieve - 1)
						&& t.status < 2 && !f) {
					f = true;
					RoomInterface room = App.getRoomActivity();
					if (null != room) {
						RoomDialyTaskGain gain = room.getToolBarManager()
								.getRoomDialyTaskGain();
						if (null != gain) {
							try {
								gain.showTaskOverToast = true;
								gain.resolveUserTasks();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			task_lock.notifyAll();
		}
	}
	
	/**
	 *获取带有的进度的任务 
	 */
	public static List<Task> getTasks(){
			return tasks;
	}
	/**
	 * 改变Task的status值
	 * @param task 提供类型和新status的任务
	 */
	public static void changeStatus(Task task){
		for(Task t : tasks){
			if(t.type == task.type){
				t.status = task.status;
			}
		}
	}
	
	/**
	 * 清空任务
	 */
	public static void clear(){
		if(tasks != null){
			tasks.clear();
		}
		tasks = null;
	}
}

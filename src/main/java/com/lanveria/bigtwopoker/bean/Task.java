/*
 * Holds one task that combines server state with local task data, and sorts a list of tasks for
 * display through compareTo.
 */
package com.lanveria.bigtwopoker.bean;

/**
 * 任务。id和status来自服务器，其余来自本地任务库(TaskDbUtil)，schedule是当前进度。
 * status小于2为进行中，2为可领取，大于2为已领取。
 */
public class Task implements Comparable<Task> {
	public String id;
	public int category;//1为系统任务，其余为日常任务
	public int level;
	public int type;
	public int achieve;//目标
	public int award;//奖励
	public String image;
	public String title;
	public int status;
	public int schedule;

	/**
	 * 可领取的排在最前，其次进行中，已领取的在最后；同一状态按等级、再按id排列。
	 */
	@Override
	public int compareTo(Task another) {
		if (rank() != another.rank()) {
			return rank() - another.rank();
		}
		if (level != another.level) {
			return level - another.level;
		}
		// String.valueOf turns a null id into the text "null", so a missing id does not throw
		// here; ids compare as text, so "10" sorts before "9".
		return String.valueOf(id).compareTo(String.valueOf(another.id));
	}

	private int rank() {
		// Status 2 gives 0, 0 or 1 give 1, and 3 or more give 2.
		return status == 2 ? 0 : (status < 2 ? 1 : 2);
	}

	@Override
	public String toString() {
		return "{id:" + id + ",category:" + category + ",level:" + level + ",type:" + type + ",achieve:" + achieve
				+ ",award:" + award + ",status:" + status + ",schedule:" + schedule + ",image:" + image + ",title:"
				+ title + "}";
	}
}

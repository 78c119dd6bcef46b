/*
 * Writes online counts from the hall into the matching Game entries in HallData.chugames and
 * HallData.dagames, locking each list while scanning it.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallRequestOnlineNumCallback;

import java.util.Arrays;

public class HallRequestOnlineNumImpl implements HallRequestOnlineNumCallback {

	@Override
	public void onReceiveOnlineNums(int[] nums) {
		Log.d("","收到大厅人数："+Arrays.toString(nums));
		// nums holds (level, count) pairs
		for (int i = 0; i < (nums.length / 2); i++) {
			int lv = nums[i * 2];
			int num = nums[i * 2 + 1];
			synchronized (HallData.chugames) {
				for (Game g : HallData.chugames) {
					// Only the first game with that level in each list is updated.
					if (g.level == lv) {
						g.onlinenums = 100 + num;
						break;
					}
				}
			}
			synchronized (HallData.dagames) {
				for (Game g : HallData.dagames) {
					if (g.level == lv) {
						g.onlinenums = 100 + num;
						break;
					}
				}	
			}
			
		}
	}
}

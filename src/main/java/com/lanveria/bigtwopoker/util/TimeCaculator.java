/*
 * Synchronized stopwatch on System.nanoTime. get returns stop minus start in nanoseconds, and
 * print logs that value in seconds, for example 1500000000 ns as 1.5.
 */
package com.lanveria.bigtwopoker.util;

import com.lanveria.bigtwopoker.Log;

public class TimeCaculator {
	private long time1;
	private long time2;
	public synchronized void start(){
		time1 = System.nanoTime();
	}
	public synchronized void stop(){
		time2 = System.nanoTime();
	}
	public synchronized long get(){
		return time2-time1;
	}
	public synchronized long getCurrent(){
		long tmp = System.nanoTime();
		return tmp-time1;
	}
	
	public synchronized void print(String info){
		Log.d(this, info+"花費時間:"+get()/1000000000f+"秒");
	}
}

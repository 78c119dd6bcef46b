/*
 * One process-wide flag for the notice check; reset() turns it off instead of restoring its
 * initial true.
 */
package com.lanveria.bigtwopoker.data;

/**
 * 
 * 静态变量，用作判断某件事情是否做过
 * 
 */
public class StaticData {

	/**
	 * 是否需要检查公告
	 */
	public static boolean shouldCheckNotice = true;

	/**
	 * 
	 * 状态重置
	 * 
	 */
	public static void reset() {
		shouldCheckNotice = false;
	}
}

/*
 * Process-wide per-user flags plus the cached day-reward check result. reset() returns every field
 * to its initial value: it clears the cached result and re-enables the day-reward, low-balance and
 * promotion-dialog checks.
 */
package com.lanveria.bigtwopoker.data;

import com.lanveria.bigtwopoker.net.php.response.ResultBeanCheckDayReward;

/**
 * 
 * 用户静态信息
 * 
 * 
 */
public class UserStaticData {

	/**
	 * 是否需要判断领取每日奖励
	 */
	public static boolean shouldCheckDayReward = true;
	/**
	 * 是否有每日奖励
	 */
	public static boolean hasDayReward = false;

	/**
	 * 是否需要判断领取低保
	 */
	public static boolean shouldCheckBankRupt = true;

	/**
	 * check_day_reward
	 */
	public static ResultBeanCheckDayReward checkReward;

	/**
	 * 是否显示推广窗口
	 */
	public static boolean isShowGxtgDialog = true;

	/**
	 * 
	 * 各种状态重置
	 * 
	 */
	public static void reset() {
		checkReward = null;
		hasDayReward = false;
		shouldCheckDayReward = true;
		shouldCheckBankRupt = true;
		resetGxtg();
	}

	/**
	 * 重置是否显示推广窗口
	 */
	public static void resetGxtg() {
		isShowGxtgDialog = true;
	}
}

/*
 * Describes what game-room code needs from the screen that hosts a room: the per-room managers
 * (toolbar, users, tasks, clock, chat, animation, dialogs, cards, actions, match info, tips, AI
 * cancel, new tips, tour), plus its top-level view, its Context and exit handling. Code that holds
 * only this interface can drive every part of a room screen without depending on a concrete
 * Activity.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Context;
import android.view.View;

import com.lanveria.bigtwopoker.activity.tour.TourManager;
import com.lanveria.bigtwopoker.manager.ActionManager;
import com.lanveria.bigtwopoker.manager.AnimationManager;
import com.lanveria.bigtwopoker.manager.CancelAIManager;
import com.lanveria.bigtwopoker.manager.CardManager;
import com.lanveria.bigtwopoker.manager.ChatManager;
import com.lanveria.bigtwopoker.manager.ClockManager;
import com.lanveria.bigtwopoker.manager.DialogManager;
import com.lanveria.bigtwopoker.manager.MatchInfoManager;
import com.lanveria.bigtwopoker.manager.NewtipManager;
import com.lanveria.bigtwopoker.manager.TaskManager;
import com.lanveria.bigtwopoker.manager.TipsManager;
import com.lanveria.bigtwopoker.manager.ToolBarManager;
import com.lanveria.bigtwopoker.manager.UserManager;

public interface RoomInterface {

	public abstract View getDecorView();

	public abstract ToolBarManager getToolBarManager();

	public abstract UserManager getUserManager();

	public abstract TaskManager getTaskManager();

	public abstract ClockManager getClockManager();

	public abstract ChatManager getChatManager();

	public abstract AnimationManager getAnimationManager();

	public abstract DialogManager getDialogManager();

	public abstract CardManager getCardManager();

	public abstract ActionManager getActionManager();

	public abstract MatchInfoManager getMatchInfoManager();

	public abstract TipsManager getTipsManager();

	public abstract CancelAIManager getCancelAIManager();

	public abstract NewtipManager getNewtipManager();

	public abstract TourManager getTourManager();

	/**
	 * 退出房间
	 */
	public abstract void exit();

	/**
	 * 是否正在退出
	 */
	public abstract boolean isFinishing();

	/**
	 * 关闭退出提示框
	 */
	public abstract void dismissExitAlert();

	public abstract Context getContext();

	/**
	 * 处理返回
	 */
	public void onBackPressed();

	/**
	 * runOnUiThread, isFinishing and onBackPressed have the same signatures as Activity's methods,
	 * so an Activity that implements this interface meets them without extra code. runOnUiThread
	 * lets code on other threads post view updates to the main thread.
	 */
	public void runOnUiThread(Runnable runnable);
}

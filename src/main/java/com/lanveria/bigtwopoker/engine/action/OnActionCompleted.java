/*
 * Callback that Action.finish calls with the action that has just ended.
 */
package com.lanveria.bigtwopoker.engine.action;

public interface OnActionCompleted {
	void completed(Action action);
}

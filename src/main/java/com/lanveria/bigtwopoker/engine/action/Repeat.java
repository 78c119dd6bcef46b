/*
 * Wraps one action and counts completed passes; because isDone checks count >= times, a times of 0
 * or less is done before any pass runs.
 */
package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;

/**
 * 把一个动作执行times遍。每一遍结束时调用该动作的finish（通知它的监听），再让它从头开始。
 */
public class Repeat extends Action {
	private final Action action;
	private final int times;
	private int count;

	private Repeat(Action action, int times) {
		this.action = action;
		this.times = times;
	}

	public static Repeat $(Action action, int times) {
		return new Repeat(action, times);
	}

	@Override
	public void setTarget(UIView target) {
		super.setTarget(target);
		action.setTarget(target);
	}

	@Override
	public void act(float delta) {
		if (isDone()) {
			return;
		}
		action.act(delta);
		if (action.isDone()) {
			// The inner action is finished and then reset, so its listener fires once per pass.
			// Its start state is read again on the next act, so MoveBy repeated 3 times moves the
			// target three offsets.
			action.finish();
			action.reset();
			count++;
		}
	}

	@Override
	public boolean isDone() {
		return count >= times;
	}

	@Override
	void reset() {
		count = 0;
		action.reset();
	}
}

/*
 * Runs several actions on one shared target, advancing all of them each frame.
 */
package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;

/**
 * 同时执行几个动作，全部完成才算完成
 */
public class Parallel extends Action {
	private final Action[] actions;

	private Parallel(Action[] actions) {
		this.actions = actions;
	}

	public static Parallel $(Action... actions) {
		return new Parallel(actions);
	}

	@Override
	public void setTarget(UIView target) {
		super.setTarget(target);
		for (Action action : actions) {
			action.setTarget(target);
		}
	}

	@Override
	public void act(float delta) {
		for (Action action : actions) {
			// Finished children are skipped, so each one stops receiving time once it is done
			// while the others keep going.
			if (!action.isDone()) {
				action.act(delta);
			}
		}
	}

	@Override
	public boolean isDone() {
		for (Action action : actions) {
			if (!action.isDone()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void finish() {
		// Children's listeners fire here only after all of them are done, not when each one ends,
		// and this action's own listener fires after them.
		for (Action action : actions) {
			action.finish();
		}
		super.finish();
	}

	@Override
	void reset() {
		for (Action action : actions) {
			action.reset();
		}
	}
}

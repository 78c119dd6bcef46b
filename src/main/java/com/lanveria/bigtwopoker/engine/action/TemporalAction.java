/*
 * Base class for time-based tweens. It adds up elapsed seconds and passes eased progress to the
 * subclass.
 */
package com.lanveria.bigtwopoker.engine.action;

/**
 * 在duration秒内完成的动作。第一次act时begin记下起点，之后每帧以0~1的进度调用update。
 */
abstract class TemporalAction extends Action {
	private final float duration;
	private float taken;
	private boolean began;

	TemporalAction(float duration) {
		this.duration = duration;
	}

	@Override
	public void act(float delta) {
		if (!began) {
			began = true;
			begin();
		}
		taken += delta;
		// With a duration of 0.5 s and 0.2 s elapsed, progress is 0.4; once elapsed time reaches
		// the duration it is clamped to 1.
		float percent = taken >= duration ? 1 : taken / duration;
		if (interpolator != null) {
			percent = interpolator.getInterpolation(percent);
		}
		update(percent);
	}

	@Override
	public boolean isDone() {
		// The began check keeps a zero-duration action from reporting done before its first act.
		return began && taken >= duration;
	}

	@Override
	void reset() {
		began = false;
		taken = 0;
	}

	abstract void begin();

	abstract void update(float percent);
}

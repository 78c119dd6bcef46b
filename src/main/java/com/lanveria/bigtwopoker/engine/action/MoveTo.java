/*
 * Moves the target from the position read at the first act to a fixed point (x, y).
 */
package com.lanveria.bigtwopoker.engine.action;

/**
 * 从开始时的位置移动到(x, y)
 */
public class MoveTo extends TemporalAction {
	private final float x, y;
	private float startX, startY;

	private MoveTo(float x, float y, float duration) {
		super(duration);
		this.x = x;
		this.y = y;
	}

	public static MoveTo $(float x, float y, float duration) {
		return new MoveTo(x, y, duration);
	}

	@Override
	void begin() {
		startX = target.getX();
		startY = target.getY();
	}

	@Override
	void update(float percent) {
		// Progress above 1 from an overshoot curve carries the target past the goal: start 0, x
		// 100 and progress 1.1 give 110.
		target.setPosition(startX + (x - startX) * percent, startY + (y - startY) * percent);
	}
}

/*
 * Shifts the target by a fixed offset from wherever it stood at the first act, so where it ends
 * depends on that starting point.
 */
package com.lanveria.bigtwopoker.engine.action;

/**
 * 从开始时的位置移动(dx, dy)
 */
public class MoveBy extends TemporalAction {
	private final float dx, dy;
	private float startX, startY;

	private MoveBy(float dx, float dy, float duration) {
		super(duration);
		this.dx = dx;
		this.dy = dy;
	}

	public static MoveBy $(float dx, float dy, float duration) {
		return new MoveBy(dx, dy, duration);
	}

	@Override
	void begin() {
		startX = target.getX();
		startY = target.getY();
	}

	@Override
	void update(float percent) {
		// With a start of (10, 20), an offset of (30, 0) and progress 0.5, the target is placed at
		// (25, 20).
		target.setPosition(startX + dx * percent, startY + dy * percent);
	}
}

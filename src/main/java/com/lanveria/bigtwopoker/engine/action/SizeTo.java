/*
 * Resizes the target from the size read at the first act to a fixed width and height.
 */
package com.lanveria.bigtwopoker.engine.action;

/**
 * 从开始时的大小变到(width, height)
 */
public class SizeTo extends TemporalAction {
	private final float width, height;
	private float startWidth, startHeight;

	private SizeTo(float width, float height, float duration) {
		super(duration);
		this.width = width;
		this.height = height;
	}

	public static SizeTo $(float width, float height, float duration) {
		return new SizeTo(width, height, duration);
	}

	@Override
	void begin() {
		startWidth = target.getWidth();
		startHeight = target.getHeight();
	}

	@Override
	void update(float percent) {
		// With a start of 100×50, a goal of 200×50 and progress 0.25, the size is set to 125×50.
		target.setSize(startWidth + (width - startWidth) * percent, startHeight + (height - startHeight) * percent);
	}
}

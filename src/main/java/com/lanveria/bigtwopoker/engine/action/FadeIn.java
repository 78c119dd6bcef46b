/*
 * Moves the target's alpha from the value read at the first act up to 1.
 */
package com.lanveria.bigtwopoker.engine.action;

/**
 * 从开始时的透明度变到完全不透明
 */
public class FadeIn extends TemporalAction {
	private float startAlpha;

	private FadeIn(float duration) {
		super(duration);
	}

	public static FadeIn $(float duration) {
		return new FadeIn(duration);
	}

	@Override
	void begin() {
		startAlpha = target.getAlpha();
	}

	@Override
	void update(float percent) {
		// With a start of 0.4 and progress 0.5, alpha is 0.4 + 0.6 × 0.5 = 0.7.
		target.setAlpha(startAlpha + (1 - startAlpha) * percent);
	}
}

/*
 * Lets Android's accelerate curve be passed to Action.setInterpolator; $ hands factor straight to
 * the platform constructor.
 */
package com.lanveria.bigtwopoker.engine.interpolators;

/**
 * 先慢后快，即Android的AccelerateInterpolator
 */
public class AccelerateInterpolator extends android.view.animation.AccelerateInterpolator implements Interpolator {

	private AccelerateInterpolator(float factor) {
		super(factor);
	}

	public static AccelerateInterpolator $(float factor) {
		return new AccelerateInterpolator(factor);
	}
}

/*
 * Lets Android's overshoot curve be passed to Action.setInterpolator; $ hands tension straight to
 * the platform constructor.
 */
package com.lanveria.bigtwopoker.engine.interpolators;

/**
 * 冲过终点再回来，即Android的OvershootInterpolator
 */
public class OvershootInterpolator extends android.view.animation.OvershootInterpolator implements Interpolator {

	private OvershootInterpolator(float tension) {
		super(tension);
	}

	public static OvershootInterpolator $(float tension) {
		return new OvershootInterpolator(tension);
	}
}

package com.lanveria.bigtwopoker.engine.interpolators;

/**
 * 动作用的插值器，与Android的插值器是同一个接口：getInterpolation把0~1的时间进度映射为变化进度。
 */
public interface Interpolator extends android.view.animation.Interpolator {
}

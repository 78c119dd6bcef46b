/*
 * Base class for frame-driven animations. Subclasses supply act, isDone and reset, while this
 * class holds the target view, the optional easing curve and a single completion listener.
 */
package com.lanveria.bigtwopoker.engine.action;

import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.engine.interpolators.Interpolator;

/**
 * 作用在UIView上的动作。UIView.action设置target，UIView.act每帧调用act(delta)，
 * isDone后调用finish，finish通知完成监听。
 */
public abstract class Action {
	protected UIView target;
	/** 为null时线性变化 */
	protected Interpolator interpolator;
	private OnActionCompleted listener;

	public void setTarget(UIView target) {
		this.target = target;
	}

	/**
	 * @param delta 距上一帧的秒数
	 */
	public abstract void act(float delta);

	public abstract boolean isDone();

	public void finish() {
		if (listener != null) {
			listener.completed(this);
		}
	}

	public Action setCompletionListener(OnActionCompleted listener) {
		// Only one listener is kept, so a later call replaces it; returning this lets the setters
		// chain onto a factory call.
		this.listener = listener;
		return this;
	}

	public Action setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	/** 回到未开始的状态，Repeat每一遍之后调用 */
	abstract void reset();
}

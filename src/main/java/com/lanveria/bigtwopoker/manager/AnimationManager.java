/*
 * Adds animations to its stage as views, either one at a time or as a whole list, and removes an
 * animation by having the animation remove itself.
 */
package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIAnimation;

import java.util.List;

/**
 * 
 * @Title : AnimationManager.java
 * @category 动画管理器
 */
public class AnimationManager extends Manager {

	public AnimationManager(Stage stage) {
		super(stage);
	}
	
	/**
	 * 
	 * @param UIAniList 动画列表
	 */
	public void addAnimation(List<UIAnimation> UIAniList) {
		addViews(UIAniList);
	}
	
	/**
	 * 
	 * @param mUIAni 一个动画
	 */
	public void addAnimation(UIAnimation mUIAni) {
		addView(mUIAni);
	}
	
	/**
	 * 
	 * @param mUIAni 移除动画
	 */
	public void removeAnimation(UIAnimation mUIAni) {
		// Removal goes through the animation's own remove call, not through this manager, and a
		// null argument throws NullPointerException.
		mUIAni.remove();
	}
	
}

/*
 * Container section that shows one child section at a time inside a content layout supplied by the
 * subclass. It keeps earlier sections on a stack so that back navigation can restore them together
 * with their title bar state. loadViewtoSection can push the shown child, captured through
 * getSavedStackView, before replacing it. pressBack first lets the shown child handle back, then
 * pops the stack, and calls the stack-top listener when the stack is empty. Each shown section
 * receives showSection(true) and each hidden one showSection(false).
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Stack;

/**
 * 
 * 引导用户输入信息的Section基类
 * 
 * 每次跳转下一章节的时候，将上一个章节的信息压栈保存，再加载新的章节；
 * 返回时从栈中恢复上一个章节
 */
public abstract class LanveriaPassBasicSection extends LanveriaBasicSection {
	/**
	 * Snapshot of a hidden section and its title bar; button text and visibility are copied when
	 * it is built, so later changes to the buttons do not alter it.
	 */
	public class SavedStackView {
		public View view;
		public String title;
		public LanveriaPassTitleView.ButtonClick buttonClick;
		public Drawable icon;
		public CharSequence leftStr;
		public int leftVisiable;
		public CharSequence rightStr;
		public int rightVisiable;

		public SavedStackView(View v, String t, LanveriaPassTitleView.ButtonClick bc, Drawable i,
				Button leftBt, Button rightBt) {
			view = v;
			title = t;
			buttonClick = bc;
			icon = i;
			leftStr = leftBt.getText();
			leftVisiable = leftBt.getVisibility();
			rightStr = rightBt.getText();
			rightVisiable = rightBt.getVisibility();
		}
	}

	private Stack<SavedStackView> viewStack = new Stack<SavedStackView>();

	private LanveriaInterface.onStackTopListener onStackTop;

	/*
	 * 父Section
	 */
	private LanveriaPassBasicSection parentBasicSection;

	public void setParentSection(LanveriaPassBasicSection basic) {
		parentBasicSection = basic;
	}

	public LanveriaPassBasicSection getParentSection() {
		return parentBasicSection;
	}

	public void setOnStackTopListener(LanveriaInterface.onStackTopListener listener) {
		onStackTop = listener;
	}

	/**
	 * 加载页面内容
	 */
	public abstract void loadPage();

	public abstract void setTitleView(SavedStackView saveStackView);

	public final void loadViewtoSection(LanveriaBasicSection view, boolean isPush) {

		// 获取内容层View
		// 如果isPush的话，先将当前显示的章节保存入栈
		int num = getContent().getChildCount();
		// Only the last child is saved, and it must be a LanveriaBasicSection or the cast throws.
		if (num > 0 && isPush) {
			LanveriaBasicSection childView = (LanveriaBasicSection) getContent()
					.getChildAt(num - 1);
			childView.clearFocus();
			SavedStackView saved = getSavedStackView(childView);
			viewStack.push(saved);
			childView.showSection(false);
		}

		// Any other children are dropped without being saved to the stack.
		getContent().removeAllViews();
		getContent().addView(view);
		view.showSection(true);
	}

	public abstract LinearLayout getContent();

	public abstract SavedStackView getSavedStackView(LanveriaBasicSection view);

	/**
	 * back 按钮事件
	 */
	@Override
	public boolean pressBack() {
		boolean isBack = false;
		LinearLayout contentView = getContent();
		if (contentView.getChildCount() > 0) {
			// Reads the first child while loadViewtoSection saves the last; after
			// loadViewtoSection the content holds a single child, so the two are the same view.
			View view = contentView.getChildAt(0);
			view.clearFocus();
			if (view instanceof LanveriaBasicSection) {
				isBack = ((LanveriaBasicSection) view).pressBack();
				if (!isBack) {
					((LanveriaBasicSection) view).showSection(false);
				}
			}
		}
		// Order: if the child handled back, return true. Otherwise pop the saved section, detach
		// it, re-add it, restore the title through setTitleView, and return true. With an empty
		// stack the listener is called and false is returned.
		if (!isBack) {
			if (!viewStack.empty()) {
				isBack = true;
				SavedStackView stackView = viewStack.pop();
				contentView.removeAllViews();
				View tempView = stackView.view;
				// addView needs a view without a parent, so a saved view still attached elsewhere
				// is detached first.
				if (tempView != null && tempView != null && tempView.getParent() instanceof ViewGroup) {
					((ViewGroup) tempView.getParent()).removeView(tempView);
				}
				contentView.addView(stackView.view);
				setTitleView(stackView);
				((LanveriaBasicSection) stackView.view).showSection(true);
			} else if (onStackTop != null) {
				isBack = false;
				onStackTop.stackTop();
			}
		}

		return isBack;
	}

	public final void cleanStack() {
		// Clears both the displayed content and the history, without calling showSection(false) on
		// the removed sections.
		getContent().removeAllViews();
		viewStack.clear();
	}

	public LanveriaPassBasicSection(Context context) {
		super(context);
	}
}

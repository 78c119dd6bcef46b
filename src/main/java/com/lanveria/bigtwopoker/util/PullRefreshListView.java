/*
 * A ListView whose row 0 is a header hidden by a negative top padding equal to its measured
 * height. onTouchEvent turns a downward drag that starts at the top of the list into a state and a
 * padding, revealing the header by half the finger's travel. Every state change goes through
 * setState, which calls the PullAdapter hooks. Releasing past the header height enters REFRESHING,
 * which skips the pull handling and calls the listener until onRefreshComplete returns to DONE.
 * setPullAdapter must be called before touches have any effect and before
 * setHeaderBackgroundResource.
 */
package com.lanveria.bigtwopoker.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 下拉刷新的ListView。PullAdapter提供头部View，它是列表的第0行，平时用负的上边距藏起来。
 * 列表在最顶部时向下拖动露出头部，拖过头部的高度后松手就开始刷新，刷新完由调用者调用onRefreshComplete。
 */
public class PullRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 头部View和它在各个状态下的显示
	 */
	public interface PullAdapter {
		View createHeaderView();

		/** 开始下拉，还不够松手刷新 */
		void onPullToRefresh();

		/** 拉过头部高度，松手即刷新 */
		void onReleaseToRefresh();

		/** 从可松手刷新退回到不够高 */
		void onCancelReleaseToRefresh();

		void onRefreshing();

		void onRefreshDone();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 2;

	private PullAdapter pullAdapter;
	private OnRefreshListener listener;
	private View header;
	private int headerHeight;
	private int state = DONE;
	/** 开始下拉时手指的y，-1表示没有在跟踪 */
	private float startY = -1;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullAdapter(PullAdapter adapter) {
		pullAdapter = adapter;
		header = adapter.createHeaderView();
		// measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height before
		// layout; that height is both the hide offset and the release threshold.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setHeaderTop(-headerHeight);
		addHeaderView(header, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setHeaderBackgroundResource(int resid) {
		header.setBackgroundResource(resid);
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void onRefreshComplete() {
		state = DONE;
		setHeaderTop(-headerHeight);
		if (pullAdapter != null) {
			pullAdapter.onRefreshDone();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Tracking starts only when row 0 is the first visible row; otherwise -1 defers it
				// to the first move made at the top.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// 按下时不在顶部的，滚到顶部后从当前位置开始算
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// The cast applies before the division. Example: header 60 px, finger 150 px
					// down gives pull 75 ≥ 60, so RELEASE and padding 15; 80 px gives pull 40, so
					// PULL and padding -20.
					int pull = (int) (ev.getY() - startY) / RATIO;
					// Moving back up while in PULL or RELEASE still runs, so the state drops to
					// DONE and the header hides. A pull ≤ 0 from DONE leaves the list to scroll
					// normally.
					if (pull > 0 || state != DONE) {
						setState(pull >= headerHeight ? RELEASE : (pull > 0 ? PULL : DONE));
						setHeaderTop(Math.max(pull, 0) - headerHeight);
						if (pull > 0) {
							return true;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == RELEASE) {
					setState(REFRESHING);
					setHeaderTop(0);
					if (listener != null) {
						listener.onRefresh();
					}
				} else if (state == PULL) {
					setState(DONE);
					setHeaderTop(-headerHeight);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * onTouchEvent calls this on every move, so same-state calls return early and each hook fires
	 * once per transition.
	 */
	private void setState(int newState) {
		if (newState == state) {
			return;
		}
		// 一下子拉过头部高度时也先经过下拉状态
		if (state == DONE && newState != DONE) {
			pullAdapter.onPullToRefresh();
		}
		if (newState == PULL && state == RELEASE) {
			pullAdapter.onCancelReleaseToRefresh();
		} else if (newState == RELEASE) {
			pullAdapter.onReleaseToRefresh();
		} else if (newState == REFRESHING) {
			pullAdapter.onRefreshing();
		}
		state = newState;
	}

	private void setHeaderTop(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
	}
}

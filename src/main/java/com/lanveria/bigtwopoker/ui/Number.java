/*
 * A UIView that shows an integer as a row of digit views, each WIDTH by HEIGHT, laid out left to
 * right from this view's x and y. setNumber rebuilds the child views under lock_views, and draw
 * holds the same lock, so drawing never sees a half-built list. While an action is running, draw
 * moves the children back into line with the parent's current position before drawing them.
 */
package com.lanveria.bigtwopoker.ui;

import android.graphics.Canvas;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class Number extends UIView {
	public static int WIDTH;
	public static int HEIGHT;
	private List<UIView> views;
	private int number;

	static {
		Number.init();
	}

	/**
	 * Digit size comes from ConfigUtil's scaling of 20 and 25; these static fields are set once
	 * when the class loads.
	 */
	static void init() {
		WIDTH = ConfigUtil.getWidth(20);
		HEIGHT = ConfigUtil.getHeight(25);
	}

	public Number(float x, float y, int number) {
		super(x, y, null);
		this.number = number;
		setUseBitmapPool(true);
		views = new ArrayList<UIView>();
		setNumber(number);
	}

	public void setNumber(int num) {
		this.number = num;
		synchronized (lock_views) {
			views.clear();
			String str = String.valueOf(number);
			final int length = str.length();
			for (int i = 0; i < length; i++) {
				char c = str.charAt(i);
				// Subtracting 48 turns an ASCII digit into its value, e.g. '7' (55) becomes 7,
				// which getRes looks up as the drawable named left_card_7.
				UIView view = new UIView(x + WIDTH * i, y, WIDTH, HEIGHT,
						UIView.Res.$(getRes(c - 48)));
				view.setUseBitmapPool(true);
				view.setClickable(false);
				views.add(view);
			}
		}
	}

	private void generatePosition() {
		int i = 0;
		for (UIView view : views) {
			view.setPosition(x + WIDTH * i, y);
			i++;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (!visible) {
			return;
		}
		synchronized (lock_views) {
			if (hasAction()) {
				generatePosition();
			}
			for (UIView view : views) {
				view.draw(canvas);
			}
		}
	}

	/**
	 * Field initializers run before the constructor body, so this lock exists before the
	 * constructor calls setNumber, even though it is declared below the methods.
	 */
	private final Object lock_views = new Object();

	/**
	 * Looks the drawable up by name at runtime; getIdentifier returns 0 when no drawable has that
	 * name.
	 */
	private static int getRes(int num) {
		String str = "left_card_" + num;
		int res = App.res.getIdentifier(str, "drawable", App.getInstance()
				.getPackageName());
		return res;
	}
}

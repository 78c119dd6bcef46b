/*
 * Shows a full-screen loading overlay as a system-alert window with an animated image, a progress
 * bar, message text and a button that hides the overlay and then runs a caller's listener. All
 * state is static and isShowing guards show, so one overlay exists at a time: show inflates the
 * layout, adds it to the WindowManager and starts a 20-second timer after which a tip appears and
 * a long press on the image acts as the button. hide removes the window, nulls every view
 * reference and cancels that timer. setProgress, setText and the button setters do nothing while
 * no overlay views are held.
 */
package com.lanveria.bigtwopoker.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.cdd.sc.R;

import java.util.Timer;
import java.util.TimerTask;

public class FullScreenLoading {

	private static Timer timer;
	private static TimerTask showTask;
	private static ProgressBar bar;
	static Button bt;
	static TextView tv_tip;
	static View view;
	static ImageView iv;

	private static TextView tv;
	private static boolean isShowing = false;
	private static FullLoadingProgressIncreaser increaser;

	private FullScreenLoading() {
	}

	private static AnimationDrawable ani;

	public static void show(final View.OnClickListener listener) {
		Log.d(FullScreenLoading.class, "show");
		// A call while already showing changes nothing, so its listener is not installed;
		// setButtonListener replaces the handler of a visible overlay.
		if (!isShowing) {
			// view is null on first use and after each hide, so the layout is inflated anew for
			// every show.
			if (view == null) {
				view = LayoutInflater.from(App.getInstance()).inflate(
						R.layout.fullscreen_loading, null);
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);
				bt = (Button) view.findViewById(R.id.button1);
				iv = (ImageView) view.findViewById(R.id.imageView1);
				tv = (TextView) view.findViewById(R.id.textview1);
				tv_tip = (TextView) view.findViewById(R.id.full_screen_tip);
				bar = (ProgressBar) view.findViewById(R.id.progressBar1);
				ButtonTouchStateListener.$(bt);
				ani = (AnimationDrawable) iv.getDrawable();
				// swallow all key events while the loading screen is shown
				view.setOnKeyListener(new View.OnKeyListener() {
						
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							return true;
						}
				});
			}
			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// hide runs before the caller's listener, so the listener sees the overlay
					// already removed and getVisiable() returning false.
					FullScreenLoading.hide();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
			setButtonVisible(true);
			WindowManager mgr = (WindowManager) App.getInstance()
					.getApplicationContext().getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			// A system-alert window is attached through the application context rather than an
			// activity window.
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			params.height = WindowManager.LayoutParams.FILL_PARENT;
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			mgr.addView(view, params);
			// The listener stays registered and fires before every draw, so start() is called
			// repeatedly; the null check covers draws after hide has cleared ani.
			iv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					if (ani != null)
						ani.start();
					return true;
				}
			});
			showTip();
			isShowing = true;
		}
	}

	public static void hide() {
		Log.d("FullScreenLoading", "hide");
		// The animation is stopped and the window removed before the references are cleared; since
		// view is already null when hideTip runs, only its timer cancellation takes effect.
		if (isShowing && view != null) {
			ani.stop();
			WindowManager mgr = (WindowManager) App.getInstance()
					.getApplicationContext().getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			mgr.removeView(view);
			ani=null;
			bt = null;
			iv = null;
			tv = null;
			bar = null;
			view = null;
			isShowing = false;
			tv_tip = null;
			hideTip();
			System.gc();
		}
	}

	/**
	 * Counts calls rather than reading any outside value: each getProgress() advances one step and
	 * returns the truncated percentage done; e.g. with 3 steps calls return 33, 66, then 100, and
	 * every later call returns 100. A totalSteps of 0 or less makes every call return 100.
	 */
	public static class FullLoadingProgressIncreaser {
		public FullLoadingProgressIncreaser(int totalSteps) {
			this.totalSteps = totalSteps;
		}

		private int currentStep = 0;
		private int totalSteps = 0;

		public int getProgress() {
			currentStep++;
			if (currentStep >= totalSteps) {
				return 100;
			}
			float percent = (float) currentStep / (float) totalSteps;
			return (int) (percent * 100);
		}
	}

	public static void setProgressIncreaser(FullLoadingProgressIncreaser i) {
		increaser = i;
	}

	/**
	 * p is only tested for zero: 0 resets the bar and image padding, while any other value
	 * advances the bar by 15 points, or by one increaser step when an increaser is set, capped at
	 * 100.
	 */
	public static void setProgress(int p) {
		if (bar != null && iv != null) {
			if (p == 0) {
				bar.setProgress(0);
				iv.setPadding(0, 0, 0, 0);
			} else {
				int i = 0;
				if (increaser == null) {
					i = bar.getProgress() + 15;
				} else {
					i = increaser.getProgress();
				}
				if (i >= 100) {
					i = 100;
				}
				// The bar never moves backwards; a lower value still sets the image padding below.
				if (i >= bar.getProgress())
					bar.setProgress(i);
				if (i == 0) {
					iv.setPadding(0, 0, 0, 0);
				}
				else {
					// The image is shifted right by a dimension resource looked up by the name
					// "layx" plus 7 times the progress, e.g. 30% looks up layx210; getIdentifier
					// returns 0 when no such resource exists, and the padding is then left
					// unchanged.
					int padding = 7 * i;
					int resid = App.res.getIdentifier("layx" + padding, "dimen",
							App.getInstance().getPackageName());
					if (resid > 0) {
						int offset = App.res.getDimensionPixelSize(resid);
						iv.setPadding(offset, 0, 0, 0);
					}
				}
				Log.d(FullScreenLoading.class, "setProgress:"
						+ bar.getProgress() + ",padding:" + iv.getPaddingLeft());
			}
		}
	}

	public static void setText(String str) {
		if (tv != null)
			tv.setText(str);
	}

	public static void setText(int str) {
		if (tv != null)
			tv.setText(str);
	}

	public static void setButtonVisible(boolean b) {
		if (bt != null) {
			bt.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public static void setButtonListener(final View.OnClickListener listener) {
		if (bt != null) {
			// Unlike the handler set in show, this one calls the listener without a null check,
			// and the button is also made visible.
			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FullScreenLoading.hide();
					listener.onClick(v);
				}
			});
			bt.setVisibility(View.VISIBLE);
		}
	}

	public static boolean getVisiable() {
		return isShowing;
	}

	private static void cancelTimer() {
		// Both task and timer are cancelled and the fields nulled, because a cancelled Timer
		// cannot schedule again and showTip needs a fresh one.
		if (showTask != null) {
			showTask.cancel();
		}
		showTask = null;
		if (timer != null)
			timer.cancel();
		timer = null;
	}

	private static void showTip() {
		cancelTimer();
		timer = new Timer();
		showTask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the timer thread, so it reads view once into a local and posts the UI
				// work to the view's thread; after hide, view is null and nothing is posted.
				final View current = view;
				if (current != null)
					current.post(new Runnable() {

						@Override
						public void run() {
							if (tv_tip != null)
								tv_tip.setVisibility(View.VISIBLE);
							if (iv != null)
								iv.setOnLongClickListener(new View.OnLongClickListener() {

									@Override
									public boolean onLongClick(View v) {
										// Runs the button's current click handler, which itself
										// calls hide; the following hide call then finds isShowing
										// false and does nothing.
										bt.performClick();
										FullScreenLoading.hide();
										return true;
									}
								});
						}
					});
			}
		};
		// The tip appears 20 seconds after the overlay is shown unless hide cancels the task
		// first.
		timer.schedule(showTask, 20000);
	}

	private static void hideTip() {
		cancelTimer();
		if (view != null)
			view.post(new Runnable() {

				@Override
				public void run() {
					tv_tip.setVisibility(View.INVISIBLE);
					iv.setOnLongClickListener(null);
				}
			});
	}
}

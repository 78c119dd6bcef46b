/*
 * Gives views a pressed look while a finger is down and restores it on release, on cancel, or when
 * the finger slides outside the view's bounds. One shared instance is attached through $(View...).
 * onTouch first fades the background, then applies a type-specific effect: faded Button text, the
 * image of an ImageButton or ImageView, or a TextView's left or top compound drawable. The static
 * black, restore and blackOrRestore methods walk a view tree, graying drawables with a
 * zero-saturation filter and dimming text. They save the original text colors in view tags so that
 * restore can put them back.
 */
package com.lanveria.bigtwopoker;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ButtonTouchStateListener implements View.OnTouchListener {
	private static ButtonTouchStateListener listener;
	/**
	 * flg_color true means tx_color is read from the button on the next event. A press clears it
	 * so the faded color is not captured as the original, and a release sets it again. Because one
	 * instance serves every view, this pair is shared across all buttons.
	 */
	private boolean flg_color = true;
	private int tx_color;

	public static ButtonTouchStateListener $() {
		if (listener == null) {
			listener = new ButtonTouchStateListener();
		}
		return listener;
	}

	public static void $(View... views) {
		if (views != null) {
			for (View view : views) {
				if (view != null) {
					view.setOnTouchListener($());
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Exceptions from any effect are swallowed here, so a failing effect does not propagate
		// out of onTouch.
		try {
			view(v, event);
			// Button is tested before TextView because Button extends TextView, and ImageButton
			// before ImageView because ImageButton extends ImageView.
			if (v instanceof Button) {
				button((Button) v, event);
			} else if (v instanceof ImageButton) {
				imageButton((ImageButton) v, event);
			} else if (v instanceof ImageView) {
				imageView((ImageView) v, event);
			} else if (v instanceof TextView) {
				textView((TextView) v, event);
			}

		} catch (Exception e) {
		}
		// Returning false leaves the event unconsumed, so the view's own click and long-click
		// handling still runs.
		return false;
	}

	private boolean button(Button button, MotionEvent event) {
		if (flg_color) {
			tx_color = button.getTextColors().getDefaultColor();

		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps the RGB but sets alpha to 100 of 255, about 39% opacity; for example, white
			// text 0xFFFFFFFF becomes 0x64FFFFFF.
			button.setTextColor(Color.argb(100, Color.red(tx_color), Color.green(tx_color), Color.blue(tx_color)));
			flg_color = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();
			// Touch coordinates are relative to the view, so a value below 0 or beyond the width
			// or height means the finger has left the view, and the normal look returns before
			// release.
			if (x < 0 || x > button.getWidth() || y < 0 || y > button.getHeight()) {
				button.setTextColor(tx_color);
				flg_color = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
			button.setTextColor(tx_color);
			flg_color = true;
			break;
		}
		return true;
	}

	private boolean imageButton(ImageButton imageButton, MotionEvent event) {
		Drawable drawable_top = imageButton.getDrawable();
		if (drawable_top != null) {
			try {
				// mutate gives this view its own drawable state, so the filter does not spread to
				// other views that share the same resource.
				drawable_top.mutate();
			} catch (Exception e) {

			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// DST_IN keeps the drawable's pixels scaled by the filter colour's alpha of 100,
				// so the image draws at about 39% opacity.
				drawable_top.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.DST_IN);
				imageButton.setImageDrawable(drawable_top);

				break;
			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				float y = event.getY();
				if (x < 0 || x > imageButton.getWidth() || y < 0 || y > imageButton.getHeight()) {
					drawable_top.clearColorFilter();
					imageButton.setImageDrawable(drawable_top);
				}

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				drawable_top.clearColorFilter();
				imageButton.setImageDrawable(drawable_top);
				break;
			}
			return true;
		}
		// With no image, nothing changes and false is returned; onTouch ignores the result.
		return false;
	}

	private boolean imageView(ImageView imageView, MotionEvent event) {
		Drawable drawable = imageView.getDrawable();
		if (drawable != null) {
			try {
				drawable.mutate();
			} catch (Exception e) {

			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				drawable.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.DST_IN);
				imageView.setImageDrawable(drawable);

				break;
			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				float y = event.getY();
				if (x < 0 || x > imageView.getWidth() || y < 0 || y > imageView.getHeight()) {
					drawable.clearColorFilter();
					imageView.setImageDrawable(drawable);
				}

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				drawable.clearColorFilter();
				imageView.setImageDrawable(drawable);
				break;
			}
			return true;
		}
		return false;
	}

	/**
	 * Runs for every touched view before the type-specific effect, so a Button with a background
	 * gets both a faded background and faded text.
	 */
	private boolean view(View v, MotionEvent event) {
		Drawable drawable = v.getBackground();
		if (drawable != null) {
			try {
				drawable.mutate();
			} catch (Exception e) {

			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				drawable.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.DST_IN);
				v.setBackgroundDrawable(drawable);

				break;
			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				float y = event.getY();
				if (x < 0 || x > v.getWidth() || y < 0 || y > v.getHeight()) {
					drawable.clearColorFilter();
					v.setBackgroundDrawable(drawable);
				}

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				drawable.clearColorFilter();
				v.setBackgroundDrawable(drawable);
				break;
			}
			return true;
		}
		return false;
	}

	private void textView(TextView tv, MotionEvent event) {
		Drawable[] drawables = tv.getCompoundDrawables();
		// Index 0 is the left drawable. When there is none, the top drawable at index 1 is used
		// instead.
		Drawable drawable = drawables[0];
		if (drawable == null) {
			Drawable drawabletop = tv.getCompoundDrawables()[1];
			if (drawabletop != null) {
				try {
					drawabletop.mutate();
					// This branch has no ACTION_MOVE case, so sliding out of the view keeps the
					// top image faded until release or cancel.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						drawabletop.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.DST_IN);
						tv.setCompoundDrawables(null, drawabletop, null, null);
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_OUTSIDE:
						drawabletop.clearColorFilter();
						tv.setCompoundDrawables(null, drawabletop, null, null);
						break;
					}
				} catch (Exception e) {
				}
			}
		} else {
			try {
				drawable.mutate();
			} catch (Exception e) {

			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				drawable.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.DST_IN);
				// The left drawable is passed back with the others kept in place.
				tv.setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
				return;
			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				float y = event.getY();
				if (x < 0 || x > tv.getWidth() || y < 0 || y > tv.getHeight()) {
					drawable.clearColorFilter();
					tv.setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);

				}
				return;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				drawable.clearColorFilter();
				tv.setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
				return;
			}
		}
	}

	/**
	 * Saturation 0 maps each color to its gray level; the filter is built once and shared by every
	 * blackOrRestore call.
	 */
	private static ColorMatrixColorFilter grayFilter;
	static {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		grayFilter = new ColorMatrixColorFilter(cm);
	}

	public static void black(View view) {
		blackOrRestore(view, true);
	}

	public static void restore(View view) {
		blackOrRestore(view, false);
	}

	@Deprecated
	public static void blackOrRestore(View view, boolean black) {
		// Recurses depth first: a group grays its own background, then each child in index order.
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			Drawable d = vg.getBackground();
			if (d != null) {
				d.mutate();
				if (black) {
					d.setColorFilter(grayFilter);
				} else
					d.clearColorFilter();

				vg.setBackgroundDrawable(d);
			}
			int count = vg.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = vg.getChildAt(i);
				blackOrRestore(v, black);
			}
		} else if (view instanceof Button) {
			Button bt = (Button) view;
			Drawable drawable = bt.getBackground();
			if (drawable != null) {
				drawable.mutate();

				if (black) {
					drawable.setColorFilter(grayFilter);
				} else
					drawable.clearColorFilter();
				bt.setBackgroundDrawable(drawable);
			}

			if (black) {
				// setTag with an int key throws IllegalArgumentException unless the key is an app
				// resource id, so the button needs an id declared in resources. The color is saved
				// only on the first black call.
				if (bt.getTag(bt.getId()) == null) {
					int color = bt.getTextColors().getDefaultColor();
					bt.setTag(bt.getId(), color);
				}
				// Integer.MIN_VALUE is 0x80000000 as ARGB, which is black at alpha 128, about half
				// opacity.
				bt.setTextColor(Integer.MIN_VALUE);
			} else {
				Object oc = bt.getTag(bt.getId());
				if (oc != null) {
					try {
						// A tag that is not an Integer fails the cast, and the exception is only
						// printed.
						int color = (Integer) oc;
						bt.setTextColor(color);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} else if (view instanceof ImageView) {
			// Both the image and the background are grayed or restored.
			ImageView iv = (ImageView) view;
			Drawable drawable = iv.getDrawable();
			if (drawable != null) {
				drawable.mutate();

				if (black) {
					drawable.setColorFilter(grayFilter);
				} else
					drawable.clearColorFilter();
				iv.setImageDrawable(drawable);
			}
			Drawable d = iv.getBackground();
			if (d != null) {
				d.mutate();

				if (black) {
					d.setColorFilter(grayFilter);
				} else
					d.clearColorFilter();
				iv.setBackgroundDrawable(d);
			}

		} else if (view instanceof ImageButton) {
			ImageButton ib = (ImageButton) view;
			Drawable d = ib.getBackground();

			if (d != null) {
				d.mutate();

				if (black) {
					d.setColorFilter(grayFilter);
				} else
					d.clearColorFilter();
				ib.setBackgroundDrawable(d);
			}

			d = ib.getDrawable();
			if (d != null) {
				d.mutate();

				if (black) {
					d.setColorFilter(grayFilter);
				} else
					d.clearColorFilter();
				ib.setImageDrawable(d);
			}

		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Like the Button branch, the original color is saved once, so repeated black calls
			// never store DKGRAY as the original.
			if (black) {
				if (tv.getTag(tv.getId()) == null) {
					int color = tv.getTextColors().getDefaultColor();
					tv.setTag(tv.getId(), color);
				}
				tv.setTextColor(Color.DKGRAY);
			} else {
				Object oc = tv.getTag(tv.getId());
				if (oc != null) {
					try {
						int color = (Integer) oc;
						tv.setTextColor(color);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Clears any earlier filter, then scales the background by alpha through DST_IN: 255 leaves it
	 * opaque and 0 hides it. Color.argb does not clamp, so alpha must be within 0–255.
	 */
	public static void setAlpha4View(View view, int alpha) {
		Drawable drawable = view.getBackground();
		if (drawable != null) {
			drawable.mutate();
			drawable.clearColorFilter();
			drawable.setColorFilter(Color.argb(alpha, 0, 0, 0), PorterDuff.Mode.DST_IN);
			view.setBackgroundDrawable(drawable);
		}
	}
}

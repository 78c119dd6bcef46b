/*
 * Hands out a single lazily created, shared instance of each drawing helper type, so draw code can
 * reuse objects instead of allocating new ones every frame. Paint, Rect, RectF and Matrix are
 * reset or emptied on every get call, so each call returns the same object in a blank state and
 * wipes whatever an earlier caller set. A caller must therefore finish with one before anything
 * calls the same getter again. Color, the transfer mode and the color filters are built on first
 * use and then returned unchanged.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 存贮使用、预先new的对象，减少在OnDraw中的new机会
 */
public class CVPool {
	private static String strEmpty = "";
	private static Paint paint = null;
	private static Color color = null;
	private static Rect rect = null;
	private static RectF rectf = null;
	private static Matrix matrix = null;
	private static PorterDuffXfermode pdmode = null;
	private static LightingColorFilter lcf = null;
	private static ColorMatrixColorFilter cmcf_gray = null;
	private static ColorMatrix cm_gray = null;
	private static ColorMatrixColorFilter cmcf_light = null;

	public static String getEmpty() {
		return strEmpty;
	}

	public static Paint getPaint() {
		if (paint == null) {
			paint = new Paint();
		}
		// Reset on each call, so a Paint set up by one draw routine is wiped when the next routine
		// asks for it.
		paint.reset();
		return paint;
	}

	public static Color getColor() {
		if (color == null) {
			color = new Color();
		}
		return color;
	}

	public static Rect getRect() {
		if (rect == null) {
			rect = new Rect();
		}
		rect.setEmpty();
		return rect;
	}

	public static RectF getRectF() {
		if (rectf == null) {
			rectf = new RectF();
		}
		rectf.setEmpty();
		return rectf;
	}

	public static Matrix getMatrix() {
		if (matrix == null) {
			matrix = new Matrix();
		}
		matrix.reset();
		return matrix;
	}

	public static PorterDuffXfermode getPorterDuffXfermode() {
		if (pdmode == null) {
			pdmode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
		}
		return pdmode;
	}

	public static LightingColorFilter getDarkness() {
		if (lcf == null) {
			lcf = new LightingColorFilter(0xffcccccc, 0);
		}
		return lcf;
	}

	public static ColorMatrixColorFilter getGrayColorFilter() {
		if (cmcf_gray == null) {
			cm_gray = new ColorMatrix();
			// Saturation 0 turns every color into gray; cm_gray exists only to build the filter.
			cm_gray.setSaturation(0.00f);

			cmcf_gray = new ColorMatrixColorFilter(cm_gray);
		}

		return cmcf_gray;
	}
	
	/**
	 * 保留红色通道，绿色、蓝色和透明度减半的滤镜
	 */
	public static ColorMatrixColorFilter getLightColorFilter() {
		if (cmcf_light == null) {
			cmcf_light = new ColorMatrixColorFilter(new float[] { 1, 0, 0, 0,
					0, 0, 0.5f, 0, 0, 0, 0, 0, 0.5f, 0, 0, 0, 0, 0, 0.5f, 0 });
		}
		return cmcf_light;
	}

}

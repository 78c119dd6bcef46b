/*
 * Renders an integer as one bitmap by placing digit images side by side, each scaled to a
 * requested height. getGoldBmp creates an instance and calls getBmp. getBmp first calls rect,
 * which sizes the output from the digit-0 image and also sets bmpRect to the first digit slot;
 * drawNormal then draws each digit into bmpRect and moves it right by one slot. Decoded digit
 * images sit in a static cache shared by all instances, and rect must run before drawNormal on the
 * same instance because drawNormal moves bmpRect away from the first slot.
 */
package com.lanveria.bigtwopoker.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import com.lanveria.bigtwopoker.App;
import com.lanveria.cdd.sc.R;

public class GoldBitmap {

	private static int[] NUMBER_RES = new int[] { R.drawable.lobby_number0,
			R.drawable.lobby_number1, R.drawable.lobby_number2,
			R.drawable.lobby_number3, R.drawable.lobby_number4,
			R.drawable.lobby_number5, R.drawable.lobby_number6,
			R.drawable.lobby_number7, R.drawable.lobby_number8,
			R.drawable.lobby_number9 };

	/**
	 * Decoded digit images keyed by resource id; an entry found recycled is decoded again on its
	 * next lookup.
	 */
	private static SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
	private static Paint paint = new Paint();
	private int number;
	private int height;
	private Rect bmpRect;
	static {
		paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Returns the cached image if it is still usable, otherwise decodes it; a null decode result
	 * is not stored, so a later call tries again.
	 */
	private static Bitmap getBitmap(int resId) {
		Bitmap bmp = bitmaps.get(resId);
		if (bmp == null || bmp.isRecycled()) {
			bmp = BitmapFactory.decodeResource(App.res, resId);
			if (bmp != null) {
				bitmaps.put(resId, bmp);
			}
		}
		return bmp;
	}

	public static Bitmap getGoldBmp(int number, int height) {
		GoldBitmap goldBitmap = new GoldBitmap(number, height);
		Bitmap bmp = goldBitmap.getBmp();
		return bmp;
	}

	public GoldBitmap(int number, int height) {
		this.number = number;
		this.height = height;
	}

	private Bitmap getBmp() {
		Rect rect = rect(number, height);
		Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawNormal(canvas, bmpRect, paint, number);
		canvas.save();
		return bitmap;
	}

	/**
	 * Example: digit image 40x50 and height 25 give scale 0.5 and a slot width of
	 * (int)(40*0.5+0.5)=20, and number 123 gives an output width of (int)(40*0.5*3+0.5)=60; the
	 * total is rounded once, so it can differ slightly from len times the rounded slot width.
	 */
	private Rect rect(int number, int height) {
		Rect rect = new Rect(0, 0, 0, 0);
		String numStr = number + "";
		int len = numStr.length();
		Bitmap bitmap = getBitmap(NUMBER_RES[0]);// 数字顺序无要求。。保证有一张就好。
		int bmpHeight = bitmap.getHeight();
		int bmpWidth = bitmap.getWidth();
		rect.bottom = height;
		rect.right = (int) (bmpWidth * getScale(bmpHeight, height) * len + 0.5);

		bmpRect = new Rect(0, 0, 0, 0);
		bmpRect.bottom = height;
		bmpRect.right = (int) (bmpWidth * getScale(bmpHeight, height) + 0.5);
		return rect;
	}

	private float getScale(int src, int dest) {
		float scale = dest / (src + 0F);
		return scale;
	}

	/**
	 * Draws into the field bmpRect, which is the rectDst passed by getBmp; after the loop it sits
	 * just past the last digit, so rect must be called again before another draw.
	 */
	private void drawNormal(Canvas canvas, Rect rectDst, Paint paint, int number) {
		String numStr = number + "";
		int len = numStr.length();
		for (int i = 0; i < len; i++) {
			int value = Integer.valueOf(numStr.substring(i, i + 1));
			Bitmap bitmap = getBitmap(NUMBER_RES[value]);
			canvas.drawBitmap(bitmap, null, bmpRect, paint);
			bmpRect.offset(bmpRect.width(), 0);
		}
	}
}

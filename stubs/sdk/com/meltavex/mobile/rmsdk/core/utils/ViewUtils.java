/*
 * Stand-in for the Renren SDK's ViewUtils: only the two loaders LoginButton calls. The SDK's
 * images are not here: the icon is a small blank bitmap, and the button a plain blue background
 * that darkens while pressed.
 */
package com.meltavex.mobile.rmsdk.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

public class ViewUtils {

	public static Bitmap loadBitmapFromAsset(Context context, String name) {
		return Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
	}

	public static StateListDrawable loadStateButton(Context context, String name) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.rgb(0x00, 0x3f, 0x7f)));
		d.addState(new int[0], new ColorDrawable(Color.rgb(0x00, 0x5e, 0xac)));
		return d;
	}
}

/*
 * Reads the screen density and the screen size class of the given context, capturing display
 * metrics and configuration once at construction, so later changes are not seen.
 */
package com.tapjoy.android;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class TapjoyDisplayMetricsUtil {
	private Context context = null;
	private DisplayMetrics metrics = null;
	private Configuration configuration = null;
	
	public TapjoyDisplayMetricsUtil(Context theContext) {
		context = theContext;
		metrics = new DisplayMetrics();
		
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		
		configuration = context.getResources().getConfiguration();
	}
	
	public int getScreenDensity() {
		return metrics.densityDpi;
	}
	
	public int getScreenLayoutSize() {
		// Masking keeps only the size bits (small, normal, large and so on), dropping other flags
		// packed into screenLayout such as the long-screen bits.
		return configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}

/*
 * Wraps two View calls. setLayerType is looked up by reflection, so any failure, including a
 * missing method, is only logged; the WebView drawing-cache switch is called directly.
 */
package com.lanveria.bigtwopoker.util;

import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;

import com.lanveria.bigtwopoker.Log;

/**
 * 兼容低版本系统的View调用
 */
public class ViewCompat {

	/**
	 * View.setLayerType从API 11才有，所以用反射调用，没有时不做任何事
	 */
	public static void setLayerType(View view, int layerType) {
		try {
			View.class.getMethod("setLayerType", int.class, Paint.class).invoke(view, layerType, null);
		} catch (Exception e) {
			Log.w("ViewCompat", "setLayerType:" + e);
		}
	}

	/**
	 * 是否把WebView的绘制结果缓存为位图
	 */
	public static void setCacheDrawBitmap(WebView webView, boolean cache) {
		webView.setDrawingCacheEnabled(cache);
	}
}

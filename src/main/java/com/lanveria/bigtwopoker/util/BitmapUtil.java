/*
 * Loads bitmaps from app resources or from a URL. Resource images are cached by id through weak
 * references, so the garbage collector may drop them and getBitmap decodes again when an entry is
 * gone or recycled. URL downloads are never cached.
 */
package com.lanveria.bigtwopoker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.engine.ResourcePool;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import zzp.common.net.HttpRequest;

public class BitmapUtil {
	private static final SparseArray<WeakReference<Bitmap>> bitmaps = new SparseArray<WeakReference<Bitmap>>();

	public static Bitmap getBitmap(int resId) {
		// Checks the weak entry first; an entry that was collected or recycled falls through to a
		// fresh decode, which then replaces it.
		WeakReference<Bitmap> weak = bitmaps.get(resId);
		Bitmap bmp;
		if (weak != null) {
			bmp = weak.get();
			if (bmp != null && !bmp.isRecycled()) {
				return bmp;
			}
		}
		bmp = BitmapFactory.decodeResource(App.res, resId);
		if (bmp != null) {
			weak = new WeakReference<Bitmap>(bmp);
			bitmaps.put(resId, weak);
		}
		return bmp;
	}

	// 从网络地址下载并解码图片
	public static Bitmap getBitmapFromURL(String surl) {

		// An empty URL returns null. Any exception while connecting, reading or decoding is
		// swallowed and also gives null, and the stream and connection are closed in finally
		// either way. Connect and read each time out after 20 seconds.
		Log.d(ResourcePool.class, "getBitmapFromURL:" + surl);
		InputStream in = null;
		HttpURLConnection conn = null;
		Bitmap bmp = null;
		if ("".equals(surl)) {
			return null;
		}
		try {
			conn = HttpRequest.getHttpConnection(surl);
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.connect();
			in = conn.getInputStream();
			bmp = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}

			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return bmp;

	}

}

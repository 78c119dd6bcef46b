/*
 * Caches decoded resource bitmaps by resource id behind weak references, so a bitmap is shared
 * while something holds it and can be collected otherwise. getBitmap returns a live cached bitmap,
 * or decodes it from App.res and caches it again. clear recycles every cached bitmap that is still
 * alive and empties the map.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;

import java.lang.ref.WeakReference;

/**
 * 资源管理类
 */
public class ResourcePool {

    public static final SparseArray<WeakReference<Bitmap>> bitmaps = new SparseArray<WeakReference<Bitmap>>(
            100);

    public static Bitmap getBitmap(final int resId, boolean cached) {
        WeakReference<Bitmap> weak = bitmaps.get(resId);
        Bitmap bmp = null;
        if (weak != null) {
            bmp = weak.get();
            // A recycled bitmap counts as a miss and is decoded again.
            if (bmp != null && !bmp.isRecycled()) {
                return bmp;
            }
        }
        // Id 0 is never decoded: the call returns null and caches nothing.
        if (resId != 0) {
            bmp = BitmapFactory.decodeResource(App.res, resId);
        }
        if (bmp != null) {
            WeakReference<Bitmap> newWeak = new WeakReference<Bitmap>(bmp);
            bitmaps.put(resId, newWeak);
        }
        return bmp;
    }

    public static void clear() {
        Log.d(ResourcePool.class.getSimpleName(), "clear");
        int length = bitmaps.size();
        for (int i = 0; i < length; i++) {
            WeakReference<Bitmap> weak = bitmaps.valueAt(i);
            if (weak != null) {
                Bitmap t = weak.get();
                if (t != null && !t.isRecycled()) {
                    t.recycle();
                }
            }
        }
        bitmaps.clear();
    }

}

/*
 * Draws a frame-by-frame animation. Each draw adds the frame's delta time to the elapsed time,
 * asks the Animation for the key frame at that time and draws its bitmap into rectDst. Frame
 * bitmaps come from ResourcePool and are held in this view's soft-reference cache. When the
 * animation reports it is finished, the view can remove itself and recycle its bitmaps, then
 * notifies the listener; the frame is still drawn on that same pass.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;

import java.lang.ref.SoftReference;

/**
 * 根据Animation的动画，绘制UIView对象
 */
public class UIAnimation extends UIView {
    protected Animation<Res> ani;
    /**
     * Elapsed animation time, built up from Game.getDeltaTime() in draw and set back to zero by
     * reset.
     */
    private float spent = 0;
    private UIAnimationListener listener;
    /**
     * Per-view cache of frame bitmaps by resource id. Soft references let them be collected and
     * fetched again from ResourcePool, as is one that another view recycled.
     */
    private SparseArray<SoftReference<Bitmap>> bmps = new SparseArray<SoftReference<Bitmap>>();
    private boolean autoRemove = true;

    public UIAnimation(float x, float y, float viewWidth,
            float viewHeight, Animation<Res> ani) {
        super(x, y, viewWidth, viewHeight, Res.$(0));
        this.ani = ani;
        setClickable(false);
    }

    public UIAnimation setAutoRemove(boolean doAutoRemove) {
        this.autoRemove = doAutoRemove;
        return this;
    }

    public interface UIAnimationListener {
        public void onFinish();
    }

    public UIAnimation setListener(UIAnimationListener listener) {
        this.listener = listener;
        return this;
    }

    public void setLoopping(boolean loopping) {
        ani.setPlayMode(loopping ? 2 : 0);
    }

    public void reset() {
        // The next draw then picks its key frame from zero elapsed time.
        spent = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        if (visible) {
            if (shouldChangeSize) {
                changeSize();
            }
            spent += Game.getDeltaTime();
            // The check runs on every draw, so onFinish fires on each frame for which
            // isAnimationFinished returns true.
            if (ani.isAnimationFinished(spent)) {
                if (autoRemove) {
                    remove();
                    dispose();
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
            Res res = ani.getKeyFrame(spent);
            int resId = res.resId;
            // Checks this view's cache first. A missing, collected or recycled bitmap is fetched
            // from ResourcePool and cached again.
            SoftReference<Bitmap> obj = bmps.get(resId);
            Bitmap bmp = null;
            if (obj != null) {
                bmp = obj.get();
            }
            if (bmp == null || bmp.isRecycled()) {
                bmp = ResourcePool.getBitmap(resId,false);
                bmps.put(resId, new SoftReference<Bitmap>(bmp));
            }
            // The pool returns null for id 0 or when decoding fails, and then nothing is drawn.
            if (bmp != null) {
                canvas.drawBitmap(bmp, null, rectDst, null);
            }
        }
    }

    /**
     * Recycles every bitmap this view fetched from ResourcePool; another animation holding one
     * fetches it again from the pool, which decodes it anew.
     */
    private void dispose() {
        int length = bmps.size();
        for (int i = 0; i < length; i++) {
            SoftReference<Bitmap> obj = bmps.valueAt(i);
            if (obj != null) {
                Bitmap bmp = obj.get();
                if (bmp != null) {
                    bmp.recycle();
                }
            }
        }
        bmps.clear();
    }
}

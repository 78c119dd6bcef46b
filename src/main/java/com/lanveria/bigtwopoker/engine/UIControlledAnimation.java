/*
 * Holds an animation on its first key frame until start() is called, then plays it through
 * UIAnimation.draw. start installs a listener that calls stop() and reset() when the animation
 * finishes, which returns the view to the still first frame with elapsed time cleared. With
 * auto-removal left on, UIAnimation also removes the view on that same pass.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class UIControlledAnimation extends UIAnimation {
    private boolean start = false;
    private Bitmap bmp;

    public UIControlledAnimation(float x, float y, float viewWidth,
            float viewHeight, Animation<Res> ani) {
        super(x, y, viewWidth, viewHeight, ani);
    }

    public void start() {
        start = true;
        setListener(listener);
    }

    public void stop() {
        start = false;
        setListener(null);
    }

    @Override
    public void draw(Canvas canvas) {
        if (visible) {
            if (shouldChangeSize) {
                changeSize();
            }
            if (!start) {
                if (bmp == null) {
                    Res res = ani.keyFrames.get(0);
                    // The first frame's bitmap is fetched once and kept in a strong field, so it
                    // stays loaded while the view is idle.
                    bmp = ResourcePool.getBitmap(res.resId,false);
                }
                canvas.drawBitmap(bmp, null, rectDst, paint);
            } else {
                super.draw(canvas);
            }
        }
    }

    private final UIAnimationListener listener = new UIAnimationListener() {
        
        @Override
        public void onFinish() {
            stop();
            reset();
        }
    };

}

package com.lanveria.bigtwopoker.engine;

import android.graphics.Bitmap;

/***
 * 按钮
 */
public class UIButton extends UIView {
    protected ClickListener clickListener;

    public interface ClickListener {
        void onClick();
    }

    public UIButton(int x, int y, int viewWidth, int viewHeight, Bitmap bmpDiv9) {
        super(x, y, viewWidth, viewHeight, bmpDiv9);
    }

    public UIButton(int x, int y, Res resNormal) {
        super(x, y, resNormal);
    }

    public UIButton(float x, int y, int viewWidth, int viewHeight,
            Res resNormal, Res resPressed, Res resChecked, Res resDisable) {
        super(x, y, viewWidth, viewHeight, resNormal, resPressed, resChecked,
                resDisable);
    }

    public UIButton(float x, int y, int imageWidth, int imageHeight,
            Res resNormal) {
        super(x, y, imageWidth, imageHeight, resNormal);
    }

    /**
     * Registers with input only while a listener is set, so a button without a listener gets no
     * touches.
     */
    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
        if (listener != null) {
            Game.input.add(this);
        } else {
            Game.input.remove(this);
        }
    }

    /**
     * 执行点击动作,手动执行该方法，则会触发一次{@link #setClickListener(ClickListener)}
     * 设置的{@link ClickListener#onClick()}方法
     */
    public void performClick() {
        // Fires the listener directly, whether or not the button is enabled or clickable, then
        // cancels the touch state if the button is enabled, so a disabled one keeps its grey.
        if (clickListener != null) clickListener.onClick();
        if (isEnabled()) cancelTouch();
    }

    @Override
    public void touchUp(InputProcessor.TouchEvent event,float x,float y) {
        super.touchUp(event,x,y);
        // A click fires only when released inside the button while it is enabled and clickable.
        if (isEnabled() && isClickable()) {
            if(clickListener != null && hit(x, y)) {
                clickListener.onClick();
            }
        }
    }
}

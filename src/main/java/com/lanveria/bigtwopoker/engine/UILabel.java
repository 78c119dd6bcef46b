/*
 * Draws a single line of text at the view's position with its own Paint, by default 25 px, white
 * and left-aligned. Each change to the text, size or alignment re-measures the text's bounds. draw
 * uses the measured height to place the baseline below y.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 静态文字视图
 */
public class UILabel extends UIView {

    private Align align = Align.left;
    private final Paint paint;
    private final Rect textBounds = new Rect();
    private String text;

    public static enum Align {
        center, left
    }

    public UILabel(float x, float y, String text) {
        super(x, y, null);
        this.text = text;
        paint = new Paint();
        paint.setTextSize(25);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.WHITE);
        judgeTextSize();
    }

    public void setTextSize(int textSize) {
        paint.setTextSize(textSize);
        judgeTextSize();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setText(String text) {
        this.text = text;
        judgeTextSize();
    }

    public void setTextAlign(Align align) {
        this.align = align;
        if (align == Align.left) {
            paint.setTextAlign(Paint.Align.LEFT);
        } else if (align == Align.center) {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        judgeTextSize();
    }

    public void setBold(boolean bold) {
        paint.setFakeBoldText(bold);
    }

    private void judgeTextSize() {
        // Text must not be null: a null text throws here, including during construction.
        paint.getTextBounds(text, 0, text.length(), textBounds);
    }

    @Override
    public void draw(Canvas canvas) {
        if (visible) {
            float localy = y;
            float localx = x;
            switch (align) {
            case left:
                localx = x;
                // The baseline sits at y plus the bounds' height. For bounds top -18 and bottom 5
                // the height is 23, so the baseline is at y+23, glyph tops land at y+5 and
                // descenders reach y+28.
                localy = y + (textBounds.bottom - textBounds.top);
                break;
            case center:
                localx = x;
                // Uses integer half the height, so for the same bounds 23/2 = 11 and the baseline
                // is at y+11. x is the horizontal centre because the paint's alignment is CENTER.
                localy = y + (textBounds.bottom - textBounds.top) / 2;
                break;
            }
            canvas.drawText(text, localx, localy, paint);
        }
    }

}

/*
 * Draws wrapped multi-line text at (x, y) by laying the string out with an Android StaticLayout at
 * the view's width, using its own TextPaint and alignment. draw rebuilds the layout whenever
 * shouldChangeSize is set, which setTextAlign and the inherited setters do.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class UIMultiLineLabel extends UIView {
	private String str;
	private StaticLayout layout;
	private TextPaint paint;
	private Layout.Alignment align;

	public UIMultiLineLabel(float x, float y, String str) {
		super(x, y, null);
		this.align = Layout.Alignment.ALIGN_NORMAL;
		this.paint = new TextPaint();

		this.str = str;
		notifyChanged();
	}

	public void setText(String str) {
		this.str = str;
	}

	public void setTextColor(int color) {
		paint.setColor(color);
	}

	public void setTextSize(int size) {
		paint.setTextSize(size);
	}

	public void setTextAlign(Layout.Alignment align) {
		this.align = align;
		shouldChangeSize = true;
	}

	private void notifyChanged() {
		layout = new StaticLayout(str, paint, (int) width, align, 1.0f, 1.f,
				true);
	}

	public void draw(Canvas canvas) {
		if (visible) {
			if (shouldChangeSize) {
				notifyChanged();
			}
			canvas.save();
			// The layout draws from the origin, so translating places it at (x, y), and save and
			// restore keep the shift from affecting later drawing.
			canvas.translate(x, y);
			layout.draw(canvas);
			canvas.restore();
		}
	}
}

/*
 * A single-line TextView that scrolls overflowing text as a marquee without needing real input
 * focus.
 */
package com.lanveria.bigtwopoker.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 *         自动等待滚动的TextView
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
		localInit();
	}
	
	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		localInit();
	}
	
	private void localInit(){
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
	}
		
	@Override
	public boolean isFocused() {
			return true;
	}

}

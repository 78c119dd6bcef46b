/*
 * Shows an integer as a sequence of images, one per character of its decimal text, each taken from
 * a drawable named "n" followed by that character.
 */
package com.lanveria.bigtwopoker.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class GameItemBasechipView extends LinearLayout {
	

	private Context ctx;

	public GameItemBasechipView(Context context, AttributeSet set) {
		super(context, set);
		this.ctx = context;
	}

	public void setNum(int num) {
		// Old digit images are removed first, so each call replaces the display instead of
		// appending to it.
		removeAllViews();
		String numStr = num+"";
		int len = numStr.length();
		char[] c = numStr.toCharArray();
		for (int i = 0; i < len; i++) {
			ImageView img = new ImageView(ctx);
			int res = ctx.getResources().getIdentifier("n"+c[i],"drawable", ctx.getPackageName());
			img.setImageResource(res);
			addView(img);
		}
		invalidate();
	}
	
}

/*
 * Draws a row of card faces from a byte array, each card sized to the view's height and
 * overlapping the previous one by half its width. A Card object is built for each byte on every
 * draw and drawn straight onto the canvas.
 */
package com.lanveria.bigtwopoker.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.lanveria.bigtwopoker.ui.Card;

public class GameOverCardsView extends View {
	public GameOverCardsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameOverCardsView(Context context) {
		super(context);
	}

	private byte[] cards;

	@Override
	protected void onMeasure(int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setCards(byte[] cards) {
		// Only the array reference is stored and no redraw is requested, so callers must
		// invalidate() for new cards to appear.
		this.cards = cards;
	}

	public byte[] getCards() {
		return cards;
	}

	private static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(
			0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cards == null || cards.length == 0)
			return;
		float height = getHeight();
		// Width keeps an 86:117 ratio to height; e.g. a 117 px tall view draws 86 px wide cards at
		// x = 0, 43, 86 and so on.
		float width = height / 117f * 86;
		// Enables anti-aliasing and bitmap filtering for everything drawn on this canvas.
		canvas.setDrawFilter(drawFilter);
		int i = 0;
		for (byte b : cards) {
			Card card = new Card(b);
			card.setClickable(false);
			card.setX((int) (i * width * .5d));
			card.setSize((int) width, (int) height);
			card.draw(canvas);
			i++;
		}
	}
}

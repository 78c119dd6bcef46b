/*
 * Shows a horizontal row of small circular dots, one of them highlighted. count and currentIndex
 * come from the circle styleable attributes or from setters. init rebuilds one 10dp view per count
 * with 5dp side margins and the unselected drawable, then setCurrent gives the chosen view the
 * selected drawable. The one-argument constructor builds no drawables or dots; setDrawabledDefault
 * creates both.
 */
package com.lanveria.bigtwopoker.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanveria.cdd.sc.R;

public class CircleNaviView extends LinearLayout
{

	private int count = 0;
	private int currentIndex = 0;

	private Drawable whiteShape;
	private Drawable blueCircle;

	public CircleNaviView(Context context)
	{
		super(context);
	}

	public CircleNaviView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		if(attrs != null)
		{
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.circle);

			// Indexes 0 and 1 of the circle styleable are read as the dot count and the selected
			// index, both defaulting to 0.
			count = array.getInt(0, 0);

			currentIndex = array.getInt(1, 0);

			array.recycle();
		}

		buildDrawables();

		init();
	}

	/**
	 * Rounds to the nearest pixel: at density 2.0, 10dp gives (int)(20+0.5)=20 pixels.
	 */
	private int dp2px(int dp)
	{
		float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5);
	}

	private int px2dp(int px)
	{
		float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5);
	}

	private void buildDrawables()
	{
		// The local names are as given: gd fills the selected drawable with a light blue, and
		// blueGD fills the unselected one with white. Each drawable instance is shared by all
		// dots.
		blueCircle = new GradientDrawable();
		final GradientDrawable gd = (GradientDrawable) blueCircle;
		gd.setShape(GradientDrawable.OVAL);
		gd.setStroke(1, Color.BLACK);
		gd.setColor(Color.argb(255, 102, 153, 204));
		
		whiteShape = new GradientDrawable();
		final GradientDrawable blueGD = (GradientDrawable) whiteShape;
		blueGD.setShape(GradientDrawable.OVAL);
		blueGD.setStroke(1, Color.BLACK);
		blueGD.setColor(Color.WHITE);
	}

	private void init()
	{
		removeAllViews();

		for(int i = 0; i < count; i++)
		{
			View view = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(10), dp2px(10));
			params.setMargins(dp2px(5), 0, dp2px(5), 0);
			view.setLayoutParams(params);
			view.setBackgroundDrawable(whiteShape);
			addView(view);
		}

		setCurrent(currentIndex);
	}

	/**
	 * Resets every dot and then highlights one. An index out of range highlights nothing, because
	 * getChildAt returns null, but is still stored.
	 */
	public void setCurrent(int index)
	{
		for(int i = 0; i < count; i++)
		{
			View view = getChildAt(i);
			view.setBackgroundDrawable(whiteShape);
		}

		View view = getChildAt(index);
		if(view != null)
		{
			view.setBackgroundDrawable(blueCircle);
		}
		currentIndex = index;
	}

	public int getCurrent()
	{
		return currentIndex;
	}

	public void setCount(int count)
	{
		this.count = count;
		init();
	}

	public int getCount()
	{
		return count;
	}

	/**
	 * The new drawable is not applied to the existing dots until the next setCurrent or setCount.
	 */
	public void setUnselectedDrawable(Drawable drawable)
	{
		whiteShape = drawable;
	}

	public void setSelectedDrawable(Drawable drawable)
	{
		blueCircle = drawable;
	}

	public void setDrawabledDefault()
	{
		buildDrawables();
		init();
	}

}

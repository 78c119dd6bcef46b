/*
 * Vertical LinearLayout base for the pass sections: it fills its parent, centres its children, is
 * focusable and clickable, and hides the soft keyboard on any touch. showSection records whether
 * it is the visible section. pressBack returns false, which lets an enclosing section fall back to
 * its own stack.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanveria.bigtwopoker.util.Util;

public class LanveriaBasicSection extends LinearLayout implements LanveriaInterface.OnSectionShow, View.OnClickListener,
        LanveriaInterface.OnBackPress {

    private boolean isShowSection = false;

    public LanveriaBasicSection(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.setLayoutParams(params);
        this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        this.setFocusable(true);
        this.setClickable(true);
        this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The context must be an Activity or this cast throws; returning false lets the
				// touch go on to other handlers.
				Util.hideSoftKeyboard((Activity)getContext());
				return false;
			}
		});
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean pressBack() {
        return false;
    }

    @Override
    public void showSection(boolean isShow) {
        isShowSection = isShow;
    }
    
    public boolean isShowSection(){
    	return isShowSection;
    }

}

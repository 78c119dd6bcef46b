/*
 * Shows a tour message as a PopupWindow with up to two buttons, configured through chained setters
 * that each return the popup. The popup is its own click listener for both buttons: a click logs
 * an analytics event naming the side, then forwards to the listener the caller supplied.
 * showDelayed displays it over the current room's decor view after a delay, but only if the same
 * room is still registered when the delay ends.
 */
package com.lanveria.bigtwopoker.activity.tour;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

public class TourTipsPopup extends PopupWindow implements OnDismissListener,OnClickListener {
	private View view;
	private TextView tv;
	private Button bt_left;
	private Button bt_right;
	private OnClickListener leftListener;
	private OnClickListener rightListener;
	public TourTipsPopup(Context context) {
		super(context);
		Resources res = context.getResources();
		view = LayoutInflater.from(context).inflate(R.layout.tour_dialog, null);
		setContentView(view);
		// An empty ColorDrawable is set as the window background.
		setBackgroundDrawable(new ColorDrawable());
		tv = (TextView) view.findViewById(R.id.tv_msg);
		bt_left = (Button) view.findViewById(R.id.bt_left);
		bt_right = (Button) view.findViewById(R.id.bt_right);
		ButtonTouchStateListener.$(bt_left, bt_right);
		setSize(res.getDimensionPixelSize(R.dimen.layx940), res.getDimensionPixelSize(R.dimen.layy302));
		// Without focus the popup does not take key events, so Back still reaches the room
		// activity under it.
		setFocusable(false);
		setTouchable(true);
		setOutsideTouchable(false);
		setOnDismissListener(this);
		update();
	}
	public TourTipsPopup setSize(int width, int height) {
		setWidth(width);
		setHeight(height);
		return this;
	}
	
	public TourTipsPopup setMessage(String txt) {
		tv.setText(txt);
		return this;
	}
	public TourTipsPopup setMessage(Spanned txt) {
		tv.setText(txt);
		return this;
	}
	public TourTipsPopup setButtonLeftVisible(boolean f) {
		// It uses INVISIBLE rather than GONE, so a hidden button keeps its space and the other
		// button does not move.
		bt_left.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		return this;
	}
	public TourTipsPopup setButtonRightVisible(boolean f) {
		bt_right.setVisibility(f ? View.VISIBLE : View.INVISIBLE);
		return this;
	}
	public TourTipsPopup setButtonLeftText(String text) {
		bt_left.setText(text);
		return this;
	}
	public TourTipsPopup setButtonRightText(String text) {
		bt_right.setText(text);
		return this;
	}
	/**
	 * A null listener removes the button's click handler, so the button stops logging analytics
	 * too.
	 */
	public TourTipsPopup setButtonLeftListener(OnClickListener l) {
		this.leftListener = l;
		if (l != null) {
			bt_left.setOnClickListener(this);
		} else {
			bt_left.setOnClickListener(null);
		}
		return this;
	}
	public TourTipsPopup setButtonRightListener(OnClickListener l) {
		this.rightListener = l;
		if (l != null) {
			bt_right.setOnClickListener(this);
		} else {
			bt_right.setOnClickListener(null);
		}
		return this;
	}
	/**
	 * Does nothing if no room is registered or it has no decor view. After the delay it checks
	 * again that the registered room still has the same decor view; if the room closed or was
	 * replaced, the popup is not shown.
	 */
	public void showDelayed(final int gravity,final int offsetX,final int offsetY,int delayMillis) {
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			final View view = room.getDecorView();
			if (view != null) {
				
				view.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						RoomInterface room = App.getRoomActivity();
						if (room != null && room.getDecorView() == view) {
							showAtLocation(view, gravity, offsetX, offsetY);
						}
					}
				}, delayMillis);
			}
		}
	}
	@Override
	public void onDismiss() {
		Log.d("TourTipsPopup", "onDismiss:"+tv.getText().toString());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			// The event is logged before the caller's listener runs, and it is logged even if no
			// listener is set.
			MobclickAgent.onEvent(App.getInstance(), "tour_dialog_btn", "left");
			if (leftListener != null) {
				leftListener.onClick(v);
			}
			break;
		case R.id.bt_right:
			MobclickAgent.onEvent(App.getInstance(), "tour_dialog_btn", "right");
			if (rightListener != null) {
				rightListener.onClick(v);
			}
			break;
		}
	}
}

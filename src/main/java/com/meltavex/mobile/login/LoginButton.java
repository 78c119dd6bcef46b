/*
 * Shows one clickable, full-width text label over a state-list background and switches the session
 * when tapped. Callers must call init before the view is clicked or drawn: init stores the
 * activity and listener, gets the connect center, and creates a LoginCenter that registers a
 * wrapped listener. A click checks the center's login state and either opens the RenrenLogin
 * activity or logs out in place. Each redraw rereads that state to pick the localized login or
 * logout label.
 */
package com.meltavex.mobile.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.mobile.rmsdk.core.PrivilegeUtil;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.meltavex.mobile.rmsdk.core.utils.LocalizationUtil;
import com.meltavex.mobile.rmsdk.core.utils.ViewUtils;

public class LoginButton extends LinearLayout {

	private static final String LOGIN_BUTTON_IMG = "rr_login";

	private static final String RENREN_ICON = "rr_icon";

	private TextView mButtonText = null;

	private Activity parent = null;

	private LoginCenter.SessionListener sessionListener = null;

	private RMConnectCenter center = null;

	private LoginCenter loginCenter = null;

	private LocalizationUtil locationUtil;

	/**
	 * Every click goes through loginOrLogout, but this listener is attached only in init, so a
	 * click before init reaches no handler here.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loginOrLogout();
		}

	};

	public LoginButton(Context context) {
		super(context);
		initView(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mButtonText = new TextView(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);


		//左边距取图标宽度
		Bitmap iconBitmap = ViewUtils.loadBitmapFromAsset(context, RENREN_ICON);
		// The label's left margin equals the width of the icon asset, so the text starts after a
		// gap as wide as that icon.
		int margin = iconBitmap.getWidth();
		
		
		params.gravity = Gravity.CENTER;
		params.leftMargin = margin;
		
		mButtonText.setLayoutParams(params);
		mButtonText.setGravity(Gravity.CENTER);
		mButtonText.setTextSize(16);
		mButtonText.setTextColor(Color.WHITE);
		mButtonText.setLines(1);
		mButtonText.setGravity(Gravity.CENTER);

		this.setClickable(true);
		this.setFocusable(true);

		this.addView(mButtonText);
		
		StateListDrawable loginBtn = ViewUtils.loadStateButton(this
				.getContext(), LOGIN_BUTTON_IMG);

		this.setBackgroundDrawable(loginBtn);
		locationUtil = LocalizationUtil.getInstance(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The label is recomputed on every draw rather than on session events, so it shows state
		// changes made elsewhere; center must already be set by init.
		setText();
		super.onDraw(canvas);
	}

	private void setText() {
		String s = center.hasLogin() ? locationUtil.getString("logout_button_text") : locationUtil
		        .getString("login_button_text");
		mButtonText.setText(s);
	}

	private LoginCenter.SessionListener wrapLoginListener(final LoginCenter.SessionListener l) {
		LoginCenter.SessionListener listener = new LoginCenter.SessionListener() {
            @Override
            public void onLoginSuccess() {
            	// Refreshes the button's drawable state before forwarding; a null l is allowed and
            	// only skips the forwarding.
            	LoginButton.this.drawableStateChanged();
            	if(l != null){
            		l.onLoginSuccess();
            	}
            }

            @Override
            public void onLoginCanceled() {
            	if(l != null){
            		l.onLoginCanceled();
            	}
            }

            @Override
            public void onLogoutCompleted() {
            	if(l != null){
            		l.onLogoutCompleted();
            	}
            }
        };
        return listener;
	}

	/**
	 * 未登录时打开登录界面，已登录时登出
	 */
	private void loginOrLogout() {

		// When not logged in, the activity is started from the application context, which is not
		// an activity, so FLAG_ACTIVITY_NEW_TASK is required.
		if (!center.hasLogin()) {
			Context appContext = parent.getApplicationContext();
			Intent intent = new Intent(appContext, RenrenLogin.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		} else {
			// When logged in, logout happens in place, and the caller's unwrapped listener, not
			// the wrapped one, is told the logout completed.
			loginCenter.logout();
			drawableStateChanged();
			if(sessionListener != null){
				sessionListener.onLogoutCompleted();
			}
		}
	}

	public void init(Activity context, LoginCenter.SessionListener listener,
			PrivilegeUtil.PRIVILEGE_TYPE[] privileges, String apiKey, String appSecret,
			String appId) {
		// The unwrapped listener is kept for logout notices, while the wrapped one goes to
		// LoginCenter, which registers it with the connect center for login callbacks.
		sessionListener = listener;
		parent = context;
		center = RMConnectCenter.getInstance(context);
		loginCenter = new LoginCenter(parent);
		loginCenter.init(wrapLoginListener(listener), privileges, apiKey,
				appSecret, appId);
		this.setOnClickListener(clickListener);
	}

}

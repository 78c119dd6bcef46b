/*
 * Hosts the login flow in an activity without a title bar. It remembers the listener already
 * registered on the connect center, puts itself in that place, and starts LoginCenter.login. On
 * success or cancel it forwards the event to the remembered listener and then finishes.
 */
package com.meltavex.mobile.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.meltavex.mobile.rmsdk.core.RMConnectCenter;

public class RenrenLogin extends Activity implements RMConnectCenter.LoginListener{
	
	private RMConnectCenter mRMCC;
	private RMConnectCenter.LoginListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRMCC = RMConnectCenter.getInstance(this);
		// This must be read before login replaces it with this activity.
		listener = mRMCC.getLoginListener();
		
		login();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every activity result on to the connect center.
		mRMCC.onActivityResult(requestCode, resultCode, data);
	}

	private void login(){
		mRMCC.setLoginListener(this);
		LoginCenter loginCenter = new LoginCenter(this);
		loginCenter.login(this);
	}
	
	@Override
	public void onLoginSuccess() {
		if(listener != null){
			listener.onLoginSuccess();
		}
		finish();
	}
	
	@Override
	public void onLoginCanceled() {
		if(listener != null){
			listener.onLoginCanceled();
		}
		finish();
	}

}

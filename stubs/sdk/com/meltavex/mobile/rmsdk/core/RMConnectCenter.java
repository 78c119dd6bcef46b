/*
 * Stand-in for the Renren SDK's RMConnectCenter: only the members the app calls, plus login and
 * logout, which LoginCenter looks up by reflection. There is no Renren service here: nobody is
 * ever signed in, a login answers onLoginCanceled, and a request reports an RRException to its
 * listener; each answer comes later, not inside the call.
 */
package com.meltavex.mobile.rmsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.meltavex.mobile.rmsdk.async.ResponseListener;
import com.meltavex.mobile.rmsdk.core.exception.RRException;

public class RMConnectCenter {

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}

	private static RMConnectCenter instance;

	private LoginListener loginListener;

	public static synchronized RMConnectCenter getInstance(Context context) {
		if (instance == null) {
			instance = new RMConnectCenter();
		}
		return instance;
	}

	public void setLoginListener(LoginListener listener) {
		loginListener = listener;
	}

	public LoginListener getLoginListener() {
		return loginListener;
	}

	public void setClientInfo(String apiKey, String secret, String appId) {
	}

	public void initOAuthRequest(String scopes, boolean a, boolean b) {
	}

	public boolean hasLogin() {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void request(Object request, final ResponseListener<?> listener) {
		new Thread() {
			@Override
			public void run() {
				listener.onRRException(new RRException("Renren is not available here"));
			}
		}.start();
	}

	/** Reached by reflection from LoginCenter.login: the user did not sign in. */
	private void login(Activity activity, boolean enableSwitch) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (loginListener != null) {
					loginListener.onLoginCanceled();
				}
			}
		});
	}

	/** Reached by reflection from LoginCenter.logout; there is never a session to end. */
	private void logout() {
	}
}

/*
 * Stand-in for the Renren SDK's RMConnectCenter: only the members the app calls, plus login and
 * logout, which LoginCenter looks up by reflection, and getSessionKey and getUserId, the smallest
 * members to read the signed-in user by (the tree names none). There is no Renren service here: a
 * login signs in a plain local identity, a session key and a user id made from the device id,
 * until logout; a photo upload is kept (uploaded: its caption and picture) and answered as a
 * signed-in user's upload, any other request reports an RRException. Each answer comes later, not
 * inside the call.
 */
package com.meltavex.mobile.rmsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.meltavex.mobile.rmsdk.async.ResponseListener;
import com.meltavex.mobile.rmsdk.core.exception.RRException;
import com.meltavex.mobile.rmsdk.photos.UploadBinPhotoRequest;
import com.meltavex.mobile.rmsdk.photos.UploadBinPhotoResponse;

import java.util.UUID;

public class RMConnectCenter {

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}

	private static RMConnectCenter instance;

	/** the last photo upload */
	public static UploadBinPhotoRequest uploaded;

	private LoginListener loginListener;

	/** the signed-in user, null and 0 when nobody is */
	private String sessionKey;

	private long userId;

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
		return sessionKey != null;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public long getUserId() {
		return userId;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@SuppressWarnings("unchecked")
	public void request(final Object request, final ResponseListener<?> listener) {
		new Thread() {
			@Override
			public void run() {
				if (request instanceof UploadBinPhotoRequest) {
					uploaded = (UploadBinPhotoRequest) request;
					((ResponseListener<UploadBinPhotoResponse>) listener).onComplete(new UploadBinPhotoResponse());
				} else {
					listener.onRRException(new RRException("Renren is not available here"));
				}
			}
		}.start();
	}

	/** Reached by reflection from LoginCenter.login: the device's user signs in. */
	private void login(Activity activity, boolean enableSwitch) {
		String device = String.valueOf(((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId());
		sessionKey = UUID.nameUUIDFromBytes(("renren session " + device).getBytes()).toString();
		userId = Math.abs((long) ("renren " + device).hashCode());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (loginListener != null) {
					loginListener.onLoginSuccess();
				}
			}
		});
	}

	/** Reached by reflection from LoginCenter.logout: the session ends. */
	private void logout() {
		sessionKey = null;
		userId = 0;
	}
}

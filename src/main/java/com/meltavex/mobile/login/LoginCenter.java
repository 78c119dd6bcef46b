/*
 * Wraps the connect center's session operations. init registers the session listener, client
 * credentials, OAuth scopes and a project key; after that, login and logout act only when the
 * center's current state allows them. Both session calls reach the center's login and logout
 * methods by reflection, and any failure is printed or logged rather than thrown. A separate
 * request path keeps three server time values that each clientCount reply replaces.
 */
package com.meltavex.mobile.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.meltavex.mobile.rmsdk.async.ResponseListener;
import com.meltavex.mobile.rmsdk.core.PrivilegeUtil;
import com.meltavex.mobile.rmsdk.core.RMConnectCenter;
import com.meltavex.mobile.rmsdk.core.exception.RRException;
import com.meltavex.mobile.rmsdk.core.utils.EnvironmentUtil;
import com.meltavex.mobile.rmsdk.news.GetClientCountRequest;
import com.meltavex.mobile.rmsdk.news.GetClientCountResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * RenrenOpen 应用登录，维护登录状态。对sdk的顶层封装。中间层。
 * 注意：在调用接口前需要调用LoginCenter.init 完成初始化工作
 * 
 */
public class LoginCenter {


	private RMConnectCenter center;

	/**
	 * Shared environment settings; init sets its project key.
	 */
	EnvironmentUtil env;


	/**
	 * clientCount接口所用的时间值，每次请求后更新为返回的updateTime
	 */
	private long feedServerTime = 0;
	private long pageServerTime = 0;
	private long lastInqueryTime = 0;

	private static final String TAG = "LoginCenter";

	private static final boolean DEBUG = false;

	private static final String LOGIN_KEY = "11";

	public LoginCenter(Context context) {
		center = RMConnectCenter.getInstance(context);
		env = EnvironmentUtil.getInstance(context);
	}

	/**
	 * 初始化一些登录所需要的状态
	 * 
	 * @param listener
	 *            会话监听 @see SessionListener
	 * @param privileages
	 *            所需权限
	 */
	public void init(SessionListener listener, PrivilegeUtil.PRIVILEGE_TYPE[] privileages,
			String apiKey, String appSecret, String appId) {
		center.setLoginListener(listener);
		center.setClientInfo(apiKey, appSecret, appId);
		// A null privilege array is passed on as a null scope list, not as an empty one.
		center.initOAuthRequest(PrivilegeUtil.getPrivileageScopes(privileages == null ? null
				: Arrays.asList(privileages)), false, true);
		env.setProjectKey(LOGIN_KEY);

	}

	public void login(Activity activity) {
		login(activity, false);
	}

	/**
	 * 未登录时通过反射调用RMConnectCenter的login进行登录
	 * 
	 * @param activity
	 *            发起登录的Activity
	 */
	public void login(Activity activity, boolean enableSwitch) {
		// If already logged in, the call returns without doing anything; enableSwitch is passed
		// unchanged as the boolean argument of the center's login.
		if (!center.hasLogin()) {
			try {
				Class ConnectCenterClass = Class.forName("com.meltavex.mobile.rmsdk.core.RMConnectCenter");
				Method loginMethod = ConnectCenterClass.getDeclaredMethod("login", Activity.class, boolean.class);
				// Allows the call even when the target method is not public.
				loginMethod.setAccessible(true);
				loginMethod.invoke(center, activity, enableSwitch);
			}catch (ClassNotFoundException e) {
				// Errors are only reported, so the caller gets no return value or exception and
				// learns the outcome only through the session listener.
				Log.e("LoginCenter", e.getMessage());
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 已登录时通过反射调用RMConnectCenter的logout登出
	 */
	public void logout() {
		// If not logged in, nothing happens and no listener is notified from here.
		if (center.hasLogin()) {
			try {
				Class ConnectCenterClass = Class.forName("com.meltavex.mobile.rmsdk.core.RMConnectCenter");
				Method logoutMethod = ConnectCenterClass.getDeclaredMethod("logout");
				logoutMethod.setAccessible(true);
				logoutMethod.invoke(center);
			}catch (ClassNotFoundException e) {
				Log.e("LoginCenter", e.getMessage());
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	private void doStat() {
		LOGD("doStat begin");
		// 构造请求参数
		GetClientCountRequest request = new GetClientCountRequest.Builder(
				feedServerTime, pageServerTime, lastInqueryTime).create();
		// 请求clientCount，用返回的updateTime更新时间值
		center.request(request, new ResponseListener<GetClientCountResponse>() {

			@Override
			public void onComplete(GetClientCountResponse response) {

				if (response != null) {
					// All three values become the same updateTime; a null response leaves them
					// unchanged, and errors reach only the debug log.
					feedServerTime = response.getUpdateTime();
					pageServerTime = response.getUpdateTime();
					lastInqueryTime = response.getUpdateTime();
					LOGD(response.toString());
				}

			}

			@Override
			public void onRRException(RRException exception) {
				LOGD(exception.getMessage());
			}

		});
	}

	public interface SessionListener extends RMConnectCenter.LoginListener {		
		/**
		 * 当用户已登出
		 */
		public void onLogoutCompleted();
	}

	private void LOGD(String msg) {
		// DEBUG is a compile-time false here, so these messages are never written.
		if (DEBUG) {
			Log.d(TAG, TAG + " -> " + msg);
		}
	}

}

/*
 * Keeps the pass binding state in private SharedPreferences: the bound ID, the pending binding ID,
 * a re-entry flag and a one-shot reward message, each written with a synchronous commit.
 * requestUCStatus fetches the login and register switches and stores them in the two static flags.
 * It then tells LoginActivity to refresh and fires the registered callback. A failed response
 * sends the request again, with a static counter limiting the attempts.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.LanveriaPassUCStatusRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassUCStatus;

/**
 * Static helpers over the "lanveria_bind_info" preferences, plus the UC status request with its
 * limited retries.
 */
public class LanveriaBinding {
	/**
	 * Single static slot: setCallBack replaces any earlier callback, and the callback is called
	 * only after a successful status response while the login activity is alive.
	 */
	private static LanveriaInterface.UCStatusCallBack callBack;
	/**
	 * 帐号登录开关
	 */
	public static boolean isOpenLogin = false;
	/**
	 * 帐号注册开关
	 */
	public static boolean isOpenRegister = false;
	/**
	 * 获取博雅通行证绑定ID
	 * 
	 * @return 未保存时返回-1
	 */
	public static int getLanveriaID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"lanveria_bind_info", Context.MODE_PRIVATE);
		return sp.getInt("lanveriaId", -1);
	}

	/**
	 * saveLanveriaID 保存博雅通行证绑定ID
	 * 
	 * @param lanveriaID
	 *            lanveriaID=-1表示还没有绑定通行证
	 * @param isChgAgainValue
	 *            是否修改AgainEnter值
	 * @param bindingLanveriaID
	 *            待绑定通行证ID
	 */
	public static void saveLanveriaID(Context context, int lanveriaID,
			boolean isChgAgainValue, int bindingLanveriaID) {
		SharedPreferences sp = context.getSharedPreferences(
				"lanveria_bind_info", Context.MODE_PRIVATE);
		boolean isAgainEnter = false;
		// isagain is true only when isChgAgainValue is set and lanveriaID is positive; otherwise it
		// is overwritten with false. For example, saveLanveriaID(ctx, -1, true, 5) stores false.
		if (isChgAgainValue && lanveriaID > 0) {
			isAgainEnter = true;
		}

		// All three keys go out in one commit, so every call also overwrites the pending binding
		// ID and resets isagain.
		sp.edit().putInt("lanveriaId", lanveriaID).putBoolean("isagain", isAgainEnter)
				.putInt("bindingboyaaid", bindingLanveriaID).commit();
	}

	/**
	 * isAgainEnter 是否再次进入
	 * 
	 * @return
	 */
	public static boolean isAgainEnter(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"lanveria_bind_info", Context.MODE_PRIVATE);
		boolean isAgainEnter = sp.getBoolean("isagain", false);

		return isAgainEnter;
	}

	/**
	 * chgAgainEnter 将AgainEnter值设为true
	 */
	public static void chgAgainEnter(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"lanveria_bind_info", Context.MODE_PRIVATE);
		sp.edit().putBoolean("isagain", true).commit();
	}

	/**
	 * 获取待绑定通行证ID
	 * 
	 * @return 未保存时返回-1
	 */
	public static int getLanveriaIDBinding(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"lanveria_bind_info", Context.MODE_PRIVATE);
		return sp.getInt("bindingboyaaid", -1);
	}
	
	/**
	 * 保存奖励提示信息
	 */
	public static void savedRewardMsg(Context context, String msg) {
		SharedPreferences sp = context.getSharedPreferences(
				"lanveria_bind_info", Context.MODE_PRIVATE);
		sp.edit().putString("rewardmsg", msg).commit();
	}
	
	/**
	 * 读取后即删除保存的奖励提示信息
	 * 
	 * @return 未保存时返回空串
	 */
	public static String clearRewardMsg(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"lanveria_bind_info", Context.MODE_PRIVATE);
		String str = sp.getString("rewardmsg", "");
		// A second call after this returns the empty string, because the value was removed here.
		sp.edit().remove("rewardmsg").commit();
		return str;
	}

	/**
	 * Attempt counter shared by all calls; each requestUCStatus increments it first.
	 */
	private static int REQUEST_UC_TIMES = 0;

	public static void setCallBack(LanveriaInterface.UCStatusCallBack call_back) {
		callBack = call_back;
	}

	/**
	 * 请求UC帐号功能开关状态
	 */
	public static void requestUCStatus() {
		// Trace: the first call sets it to 1 and sends, a failure sets it to 2 and sends again,
		// and a second failure sets it to 3, which resets it to 0 without sending; so at most two
		// requests go out per round.
		REQUEST_UC_TIMES++;
		if (REQUEST_UC_TIMES > 2) {
			REQUEST_UC_TIMES = 0;
		} else {
			LanveriaPassUCStatusRequest btRequest = new LanveriaPassUCStatusRequest();
			btRequest.execute();
			btRequest
					.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultLanveriaPassUCStatus>() {

						@Override
						public void onPHPFinish(ResultLanveriaPassUCStatus result) {
							Activity activity = App.getLoginActivity();
							// If the login activity is missing or finishing, the result is ignored
							// and the counter reset, so the next call starts a fresh round.
							if (activity != null && !activity.isFinishing()) {
								if (result.success()) {
									REQUEST_UC_TIMES = 0;
									isOpenLogin = result.isOpenLogin;
									isOpenRegister = result.isOpenRegister;

									((LoginActivity) activity).setLanveriaEnter();

									if (callBack != null) {
										callBack.callback();
									}
								} else {
									requestUCStatus();
								}
							} else {
								REQUEST_UC_TIMES = 0;
							}
						}
					});
		}
	}
}

/*
 * Sends fire-and-forget usage reports (run, login, register, play, pay) to a fixed HTTP endpoint,
 * each on its own background thread. The class initializer reads the CHANNEL manifest meta-data
 * once to fill APPID and APPKEY. Every report method goes through reported(), which does nothing
 * unless both values are non-empty.
 */
package com.lanveria.bigtwopoker.net;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.Util;

import org.json.JSONObject;

import zzp.common.net.HttpRequest;
import zzp.common.net.Method;

public class ReportManager {

	private static final String DATAREPORTED = "http://report.example/api/crossp.php";

	public static final String TYPE_RUN = "1";//运行
	public static final String TYPE_LOGIN = "2";//登录
	public static final String TYPE_REGIST = "3";//注册登录
	public static final String TYPE_PLAY = "4";//游玩
	public static final String TYPE_PAY = "5";//充值

	public static String APPID = "";
	public static String APPKEY = "";

	static {
		PackageManager mgr = App.getInstance().getPackageManager();

		String packagename = App.getInstance().getPackageName();
		try {
			PackageInfo info = mgr.getPackageInfo(packagename, PackageManager.GET_META_DATA);
			if (info != null) {
				Bundle b = info.applicationInfo.metaData;
				if (b != null) {
					// 渠道信息格式为 "appid-appkey"
					String channel = b.getString("CHANNEL");
					if (channel != null) {
						// Only an exact two-part value is accepted: "a-b" sets APPID to a and
						// APPKEY to b. "a-b-c", or a value with no dash, leaves both empty and so
						// turns reporting off.
						String[] strs = channel.split("-");
						if (strs.length == 2) {
							APPID = strs[0];
							APPKEY = strs[1];
						}
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ReportManager", e);
		}
		System.out.println("渠道");
		System.out.println("appid:" + APPID);
		System.out.println("appkey:" + APPKEY);
	}

	public static void reportRun() {
		reported(TYPE_RUN);
	}

	public static void reportLogin() {
		reported(TYPE_LOGIN);
	}

	public static void reportRegist() {
		reported(TYPE_REGIST);
	}

	public static void reportPlay() {
		reported(TYPE_PLAY);
	}

	public static void reportPay() {
		reported(TYPE_PAY);
	}

	private static void reported(final String type) {
		if (!TextUtils.isEmpty(APPID) && !TextUtils.isEmpty(APPKEY)) {
			// A new thread per report keeps the network call off the caller's thread; any failure
			// is only logged and never reaches the caller.
			new Thread() {
				public void run() {
					try {
						Log.d(ReportManager.class, "report:" + type);
						Log.d(ReportManager.class, DATAREPORTED);
						String imei = Util.getMachineId();
						JSONObject json = new JSONObject();
						json.put("appid", APPID);
						json.put("appkey", APPKEY);
						json.put("mobid", imei);
						// Me.getInstance() creates a blank Me if none exists, so before login info
						// is processed the user id sent is 0.
						json.put("userid", Me.getInstance().mid);
						json.put("ip", Util.getRealIp());
						json.put("type", type);
						HttpRequest request = new HttpRequest(DATAREPORTED);
						request.setMethod(Method.GET);
						// The whole JSON object travels as the single query parameter api of a GET
						// request.
						request.addParam("api", json.toString());
						Log.d(ReportManager.class, json.toString());
						String result = request.executeString();
						request.close();
						Log.d(ReportManager.class, "上报结果:" + result);
					} catch (Exception e) {
						Log.e(ReportManager.class, e);
					}
				}

			}.start();
		}
	}

}

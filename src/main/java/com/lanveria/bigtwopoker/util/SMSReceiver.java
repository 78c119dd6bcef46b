/*
 * Service that polls once a second while a login activity exists. It passes the leading digits of
 * each newer message from SMSReader.readLanveriaSMS to the registered SMSCallBack.
 * lastest_sms_date holds the date of the newest message already seen, and -1 means no baseline
 * yet, so the first poll only records it. onDestroy clears the callback, the static instance and
 * the handler.
 */
package com.lanveria.bigtwopoker.util;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.lanveria.bigtwopoker.App;

import java.util.List;

public class SMSReceiver extends Service {
	/** 接收短信后的广播Action */
	public static final String RECIVER_SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	private static SMSReceiver receiver;

	private SMSCallBack callBack;

	public static final String[] SMS_CHANNEL = { "106571203830158",
			"10657120380705260", "106550773995460", "1065905760798460",
			"1065902569958460" };

	public static SMSReceiver getInstance() {
		if (receiver == null) {
			receiver = new SMSReceiver();
		}
		return receiver;
	}

	public SMSReceiver() {
		receiver = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		lastest_sms_date = -1;
		// The first poll runs one second after creation, and each run reposts itself, so polling
		// continues until onDestroy removes the runnable.
		serviceHander.postDelayed(runnable, 1000);
	}

	Handler serviceHander = new Handler();

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			onReceive();
			serviceHander.postDelayed(runnable, 1000);
		}
	};

	private static long lastest_sms_date = -1;

	private void onReceive() {
		if (App.getLoginActivity() == null) {
			return;
		}
		List<SMSReader.SMSInfo> infos = SMSReader.readLanveriaSMS(App.getLoginActivity());
		if (infos == null || infos.size() == 0) {
			// An empty inbox is a baseline too, so the first code SMS that arrives is reported.
			lastest_sms_date = 0;
			return;
		}
		long date = infos.get(0).date;

		if (lastest_sms_date == -1) {
			lastest_sms_date = infos.get(0).date;
			return;
		}

		if (lastest_sms_date >= date) {// 没有最新信息
			return;
		}
		lastest_sms_date = date;
		// Example: the body "(123456)code" becomes "123456code" once the brackets are removed.
		// replaceFirst then strips the leading digits, leaving "code", and substring keeps 10
		// minus 4, that is 6, characters: "123456". A body with no leading digit yields an empty
		// code.
		String code = infos.get(0).body.replaceAll("\\(|\\)|\\[|\\]", "");
		String msgContent = code.replaceFirst("[0-9]*", "");
		code = code.substring(0, code.length() - msgContent.length());
		if (callBack != null) {
			callBack.receivedSMS(code);
		}
	}

	public void setCallBack(SMSCallBack callBack) {
		this.callBack = callBack;
	}

	public void removeCallBack() {
		this.callBack = null;
	}

	public interface SMSCallBack {
		public void receivedSMS(String smsContent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeCallBack();
		receiver = null;
		serviceHander.removeCallbacks(runnable);
		serviceHander = null;
		runnable = null;
	}
}

/*
 * Sends a one-off install-tracking request on a background thread. report creates an instance
 * holding the context and starts a thread whose run builds a GET query from a campaign id, the
 * device IP, the Android ID, the telephony device id and the referrer stored earlier by
 * InstallReceiver, then logs whether the reply was "yes". The two sides share only the "ref" entry
 * of one shared preferences file; if the install broadcast was never received, an empty referrer
 * is sent.
 */
package com.lanveria.bigtwopoker.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Mobvista implements Runnable{
	private static final String TAG = "Mobvista";
	private Context context;

	public static void report(Context context){
		Mobvista mob = new Mobvista();
		mob.context = context;
		new Thread(mob).start();
	}

	private String getIMEI(){
		TelephonyManager mgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// An absent device id becomes "" so URLEncoder.encode never receives null.
		String imei = mgr.getDeviceId();
		if (imei == null)
			imei = "";
		return imei;
	}

	private String getAndroidID(){
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (id == null)
			id = "";
		return id;
	}

	@Override
	public void run() {
		// Guards a run() on an instance whose context report did not set.
		if (context == null){
			Log.e(TAG, "Received uninitialized context!");
			return; 
		}
		HttpURLConnection connection = null;
		InputStream inB = null;
		try {
			StringBuffer aurl = new StringBuffer("http://stat.mobvista.com/sta/s2s.php");
			aurl.append("?mobvista_pl=").append("android");
			aurl.append("&mobvista_campid=").append(Config.MOBVISTA_CAMPID);
			aurl.append("&mobvista_ip=").append(Util.getRealIp());
			aurl.append("&mobvista_devid=").append(URLEncoder.encode(getAndroidID(), "UTF-8"));
			aurl.append("&mobvista_phoneid=").append(URLEncoder.encode(getIMEI(), "UTF-8"));
			String ref = context.getSharedPreferences("mobvista", 0).getString("ref", "");
			aurl.append("&mobvista_ref=").append(URLEncoder.encode(ref, "UTF-8"));
			String theping = aurl.toString();
			Log.v(TAG, "Download tracking ping: " + theping);
			URL url = new URL(theping);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(10000);
			connection.connect();
			// getInputStream throws for HTTP error statuses, so such replies end in the catch
			// block before the response-code check.
			inB = connection.getInputStream();
			
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			    BufferedReader reader = new BufferedReader(new InputStreamReader(inB));
			    StringBuilder sb = new StringBuilder();
			    String line = null;
			    while ((line = reader.readLine()) != null) {
			        sb.append(line);
			    }
			    // The trimmed body is compared to "yes", and the outcome is only logged.
			    String str = sb.toString().trim();
			    Log.v(TAG, str);
				if (str.equals("yes")){
				    Log.v(TAG, "Success");
				} else {
				    Log.v(TAG, "Fail");
				}
			}
		} catch (Exception e) {
		    // Any failure, such as no network or an error status, is only logged.
		    Log.e(TAG, e.getMessage());
		} finally {
			// The stream is closed and the connection released in every case, with close errors
			// ignored.
			if (inB != null){
				try {
					inB.close();
				} catch (IOException e) {
				}
			}
			if (connection != null){
				connection.disconnect();
			}
		}
	}

	/**
	 * Stores the "referrer" extra of the install broadcast. When it is missing, "" is stored.
	 * commit() writes synchronously.
	 */
	public static class InstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive:" + intent.getAction());
			String referer = null;
			Bundle b = intent.getExtras();
			if (b != null) {
				referer = b.getString("referrer");
			}
			if (referer == null) {
				referer = "";
			}
			// The stored value overwrites any referrer saved earlier.
			context.getSharedPreferences("mobvista", 0).edit().putString("ref",referer).commit();
			Log.d(TAG, "referer:" + referer);
		}
	}

}

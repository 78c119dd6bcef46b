/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), in the 4.x form the app
 * calls; the served 6.1.4 lacks onError, setDefaultReportPolicy, setAutoLocation and
 * updateOnlineConfig. Only the members the app calls. Nothing is sent anywhere: each event is kept
 * in memory (events) and written to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	/** Every event given, in order, as "name", "name label" or "name {k=v}". */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	private static void keep(String event) {
		events.add(event);
		Log.d(TAG, event);
	}

	public static void onEvent(Context context, String eventId) {
		keep(eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		keep(eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		keep(eventId + " " + map);
	}

	public static void onResume(Context context) {
		keep("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		keep("onPause " + context.getClass().getSimpleName());
	}

	public static void onError(Context context) {
		keep("onError");
	}

	public static void onError(Context context, String error) {
		keep("onError " + error);
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setAutoLocation(boolean auto) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}

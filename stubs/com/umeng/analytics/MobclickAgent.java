// Stand-in for the Umeng analytics SDK's MobclickAgent: nothing is sent anywhere; events and the time each
// screen stays resumed go to the log (tag MobclickAgent) when debug mode is on.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private static boolean debugMode;
	private static boolean activityDurationTrack = true;
	private static String resumedScreen;
	private static long resumedAt;

	public static void setDebugMode(boolean value) {
		debugMode = value;
	}

	public static void openActivityDurationTrack(boolean value) {
		activityDurationTrack = value;
	}

	public static void onEvent(Context context, String eventId) {
		log("event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		log("event " + eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		log("event " + eventId + " " + map);
	}

	public static synchronized void onResume(Context context) {
		resumedScreen = context.getClass().getSimpleName();
		resumedAt = System.currentTimeMillis();
	}

	public static synchronized void onPause(Context context) {
		if (activityDurationTrack && resumedScreen != null) {
			log("screen " + resumedScreen + " " + (System.currentTimeMillis() - resumedAt) + " ms");
		}
		resumedScreen = null;
	}

	private static void log(String text) {
		if (debugMode) {
			Log.d(TAG, text);
		}
	}
}

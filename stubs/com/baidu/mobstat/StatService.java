// Stand-in for the Baidu mobile statistics SDK's StatService: analytics kept in memory only (nothing is
// sent): event counts per event id and label, and time spent per page between onResume and onPause.
// With debug on, each record is also written to the log.
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatService {

	private static final String TAG = "StatService";

	private static boolean debugOn;
	private static final Map<String, Integer> events = new HashMap<String, Integer>();
	private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
	private static final Map<String, Long> pageTimes = new HashMap<String, Long>();

	public static synchronized void setDebugOn(boolean on) {
		debugOn = on;
	}

	public static synchronized void onEvent(Context context, String eventId, String label) {
		String key = eventId + "|" + label;
		Integer count = events.get(key);
		events.put(key, count == null ? 1 : count + 1);
		if (debugOn) {
			Log.d(TAG, "event " + key + " x" + events.get(key));
		}
	}

	public static synchronized void onResume(Context context) {
		pageStarts.put(context.getClass().getName(), SystemClock.elapsedRealtime());
		if (debugOn) {
			Log.d(TAG, "resume " + context.getClass().getName());
		}
	}

	public static synchronized void onPause(Context context) {
		String page = context.getClass().getName();
		Long start = pageStarts.remove(page);
		if (start != null) {
			Long total = pageTimes.get(page);
			pageTimes.put(page, (total == null ? 0 : total) + SystemClock.elapsedRealtime() - start);
		}
		if (debugOn) {
			Log.d(TAG, "pause " + page + " total " + pageTimes.get(page) + " ms");
		}
	}
}

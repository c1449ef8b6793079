// Stand-in for the SDK's logger: errors go to the Android log.
package net.norsarix;

import android.util.Log;

public class LogUtil {

	public static void error(String tag, String message, Throwable error) {
		Log.e(tag, message, error);
	}
}

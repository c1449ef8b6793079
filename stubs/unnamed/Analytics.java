// Stand-in for the IM SDK's usage analytics: an analytics service, so it only records that it was started for a key.
package unnamed;

import android.content.Context;

public class Analytics {

	private static Analytics instance;
	private final String appKey;
	private boolean started;

	private Analytics(String appKey) {
		this.appKey = appKey;
	}

	public static synchronized Analytics getInstance(Context context, String appKey) {
		if (instance == null || !instance.appKey.equals(appKey)) {
			instance = new Analytics(appKey);
		}
		return instance;
	}

	public void start() {
		started = true;
	}
}

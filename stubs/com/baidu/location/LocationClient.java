// Stand-in for the Baidu location SDK's LocationClient: a location device. After start() it reports, on the
// main looper, the position set by the system properties talriza.lat / talriza.lng / talriza.city /
// talriza.province (read at each report; defaults: the centre of Beijing) to every registered listener, and
// again every scan span while started (a span below 1000 ms means one report per start). stop() ends it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String DEFAULT_LAT = "39.915119";
	private static final String DEFAULT_LNG = "116.403963";
	private static final String DEFAULT_CITY = "北京市";
	private static final String DEFAULT_PROVINCE = "北京市";

	private final Handler handler;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = read();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.getScanSpan() >= 1000) {
				handler.postDelayed(this, option.getScanSpan());
			}
		}
	};

	public LocationClient(Context context) {
		this.handler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation read() {
		double lat = number(System.getProperty("talriza.lat"), DEFAULT_LAT);
		double lng = number(System.getProperty("talriza.lng"), DEFAULT_LNG);
		if (!"all".equals(option.getAddrType())) {
			return new BDLocation(lat, lng, null, null);
		}
		return new BDLocation(lat, lng, System.getProperty("talriza.city", DEFAULT_CITY),
				System.getProperty("talriza.province", DEFAULT_PROVINCE));
	}

	private static double number(String value, String fallback) {
		try {
			return Double.parseDouble(value != null ? value.trim() : fallback);
		} catch (NumberFormatException e) {
			return Double.parseDouble(fallback);
		}
	}
}

// Stand-in for the Baidu map SDK's BMapManager: the map engine. Here the engine is local (MapView draws nothing,
// MKSearch answers from its own place table), so init always succeeds and reports no network or key error.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private final Context context;
	private MKGeneralListener listener;

	public BMapManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public boolean init(MKGeneralListener listener) {
		this.listener = listener;
		return context != null;
	}
}

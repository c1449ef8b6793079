// Stand-in for the Baidu map SDK's MapView, a renderer: a plain FrameLayout that keeps the overlays, the centre
// and zoom its controller sets, the app's settings and touch listener, and holds the views the app places on it
// (each at the side its alignment names). It draws no map. As the SDK's, its calls may come from any thread.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends FrameLayout {

	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	volatile GeoPoint center;
	volatile float zoom = 12f;
	volatile boolean clickEnabled = true;
	private boolean doubleClickZooming = true;
	private boolean builtInZoomControls;
	private MKMapTouchListener touchListener;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		postInvalidate();
	}

	public void setDoubleClickZooming(boolean enable) {
		doubleClickZooming = enable;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public float getZoomLevel() {
		return zoom;
	}

	public int getMaxZoomLevel() {
		return 19;
	}

	public void regMapTouchListner(MKMapTouchListener listener) {
		touchListener = listener;
	}

	// Nothing is drawn, so there is nothing to pause or resume.
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
		touchListener = null;
		removeAllViews();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putFloat("com.baidu.mapapi.map.MapView.zoom", zoom);
		outState.putSerializable("com.baidu.mapapi.map.MapView.center", center);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("com.baidu.mapapi.map.MapView.zoom")) {
			zoom = savedInstanceState.getFloat("com.baidu.mapapi.map.MapView.zoom");
			center = (GeoPoint) savedInstanceState.getSerializable("com.baidu.mapapi.map.MapView.center");
		}
	}

	/** A view placed at a map point (moved by x, y pixels); with no map drawn it sits at the side named by align. */
	public static class LayoutParams extends FrameLayout.LayoutParams {

		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int align) {
			super(width, height, align);
		}
	}
}

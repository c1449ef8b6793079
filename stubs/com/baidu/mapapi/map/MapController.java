// Stand-in for the Baidu map SDK's MapController: sets its MapView's centre and zoom (no animation: the map
// jumps) and switches tap handling on or off; callable from any thread.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoomLevel) {
		mapView.zoom = zoomLevel;
		mapView.refresh();
	}

	public void enableClick(boolean enable) {
		mapView.clickEnabled = enable;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.refresh();
	}
}

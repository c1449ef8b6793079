// Stand-in for the Baidu map SDK's MapController: moves and zooms its MapView (no animation: the map jumps)
// and switches tap handling on or off.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoomLevel) {
		mapView.setZoom(zoomLevel);
	}

	public void enableClick(boolean enable) {
		mapView.setClickEnabled(enable);
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}
}

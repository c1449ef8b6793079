// Stand-in for the Baidu map SDK's PopupOverlay (a bubble layer of a MapView). The app only keeps a field
// of this type, which it never fills, and calls hidePop() on it; hiding takes the layer off its map.
package com.baidu.mapapi.map;

public class PopupOverlay extends Overlay {

	private final MapView mapView;

	public PopupOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void hidePop() {
		mapView.getOverlays().remove(this);
		mapView.refresh();
	}
}

// Stand-in for the Baidu map SDK's Overlay: the common type of everything kept in MapView.getOverlays().
// MapView paints the kinds it knows (ItemizedOverlay, RouteOverlay) in list order.
package com.baidu.mapapi.map;

public abstract class Overlay {
}

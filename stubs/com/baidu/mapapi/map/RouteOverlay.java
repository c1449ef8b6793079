// Stand-in for the Baidu map SDK's RouteOverlay: paints an MKRoute on its MapView as a line through the
// route's points, with a start dot, an end dot and the route's length in metres by the end.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class RouteOverlay extends Overlay {

	private final MapView mapView;
	private final float density;
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
		this.mapView = mapView;
		this.density = activity.getResources().getDisplayMetrics().density;
	}

	public void setData(MKRoute route) {
		this.route = route;
		mapView.invalidate();
	}

	void draw(Canvas canvas, MapView view) {
		if (route == null || route.getArrayPoints() == null) {
			return;
		}
		Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
		line.setColor(Color.rgb(0x3A, 0x7B, 0xD5));
		line.setStrokeWidth(5 * density);
		line.setStyle(Paint.Style.STROKE);
		Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
		Point first = null;
		Point last = null;
		for (ArrayList<GeoPoint> step : route.getArrayPoints()) {
			Point prev = null;
			for (GeoPoint gp : step) {
				Point p = view.toPixels(gp);
				if (prev != null) {
					canvas.drawLine(prev.x, prev.y, p.x, p.y, line);
				}
				if (first == null) {
					first = p;
				}
				prev = p;
				last = p;
			}
		}
		if (first == null) {
			return;
		}
		dot.setColor(Color.rgb(0x2E, 0xA0, 0x43));
		canvas.drawCircle(first.x, first.y, 6 * density, dot);
		dot.setColor(Color.rgb(0xD5, 0x3A, 0x3A));
		canvas.drawCircle(last.x, last.y, 6 * density, dot);
		dot.setColor(Color.DKGRAY);
		dot.setTextSize(12 * density);
		canvas.drawText(route.getDistance() + "m", last.x + 8 * density, last.y, dot);
	}
}

// Stand-in for the Baidu map SDK's MapView: a plain ViewGroup that renders the map state the app gives it.
// It keeps the overlay list, the centre and zoom (Web-Mercator projection, 256 px tiles), paints markers and
// routes, places child views added with MapView.LayoutParams at their map point, and turns touches into
// item taps (ItemizedOverlay.onTap(int)), map taps (onTap(GeoPoint, MapView) and MKMapTouchListener),
// double taps, long presses and drags.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private static final float MIN_ZOOM = 3f;
	private static final int MAX_ZOOM = 19;
	private static final String STATE_LAT = "com.baidu.mapapi.map.MapView.lat";
	private static final String STATE_LNG = "com.baidu.mapapi.map.MapView.lng";
	private static final String STATE_ZOOM = "com.baidu.mapapi.map.MapView.zoom";

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final GestureDetector gestures;
	// Centre in degrees; starts on Tiananmen until the app moves the map.
	private double centerLat = 39.915119;
	private double centerLng = 116.403963;
	private float zoom = 12f;
	private boolean clickEnabled = true;
	private boolean doubleClickZooming = true;
	private boolean paused;
	private boolean destroyed;
	private ZoomControls zoomControls;
	private MKMapTouchListener touchListener;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setClickable(true);
		gestures = new GestureDetector(context, new Gestures());
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	public void setDoubleClickZooming(boolean enable) {
		doubleClickZooming = enable;
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setZoom(zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setZoom(zoom - 1);
				}
			});
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0, 0,
					Gravity.BOTTOM | Gravity.RIGHT));
		} else if (!on && zoomControls != null) {
			removeView(zoomControls);
			zoomControls = null;
		}
	}

	public float getZoomLevel() {
		return zoom;
	}

	public int getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public void regMapTouchListner(MKMapTouchListener listener) {
		touchListener = listener;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
		invalidate();
	}

	public void destroy() {
		destroyed = true;
		overlays.clear();
		touchListener = null;
		removeAllViews();
		zoomControls = null;
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDouble(STATE_LAT, centerLat);
		outState.putDouble(STATE_LNG, centerLng);
		outState.putFloat(STATE_ZOOM, zoom);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
			centerLat = savedInstanceState.getDouble(STATE_LAT);
			centerLng = savedInstanceState.getDouble(STATE_LNG);
			zoom = savedInstanceState.getFloat(STATE_ZOOM);
			refresh();
		}
	}

	void setZoom(float level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		refresh();
	}

	void setCenter(GeoPoint point) {
		if (point != null) {
			centerLat = point.getLatitudeE6() / 1E6;
			centerLng = point.getLongitudeE6() / 1E6;
			refresh();
		}
	}

	void setClickEnabled(boolean enable) {
		clickEnabled = enable;
	}

	// ---- projection: world pixels of a 256 * 2^zoom square Web-Mercator map ----

	private double worldSize() {
		return 256 * Math.pow(2, zoom);
	}

	private double worldX(double lng) {
		return (lng + 180) / 360 * worldSize();
	}

	private double worldY(double lat) {
		double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
	}

	private double lngOf(double worldX) {
		return worldX / worldSize() * 360 - 180;
	}

	private double latOf(double worldY) {
		double n = Math.PI - 2 * Math.PI * worldY / worldSize();
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	Point toPixels(GeoPoint point) {
		double x = worldX(point.getLongitudeE6() / 1E6) - worldX(centerLng) + getWidth() / 2.0;
		double y = worldY(point.getLatitudeE6() / 1E6) - worldY(centerLat) + getHeight() / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	GeoPoint fromPixels(float x, float y) {
		double wx = worldX(centerLng) + x - getWidth() / 2.0;
		double wy = worldY(centerLat) + y - getHeight() / 2.0;
		return new GeoPoint((int) (latOf(wy) * 1E6), (int) (lngOf(wx) * 1E6));
	}

	// ---- painting and child placement ----

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		if (paused || destroyed) {
			return;
		}
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			if (overlay instanceof RouteOverlay) {
				((RouteOverlay) overlay).draw(canvas, this);
			} else if (overlay instanceof ItemizedOverlay) {
				((ItemizedOverlay<?>) overlay).draw(canvas, this);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			ViewGroup.LayoutParams p = child.getLayoutParams();
			LayoutParams lp = p instanceof LayoutParams ? (LayoutParams) p : null;
			int align = lp != null ? lp.align : Gravity.TOP | Gravity.LEFT;
			int hg = align & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vg = align & Gravity.VERTICAL_GRAVITY_MASK;
			int ax = 0;
			int ay = 0;
			if (lp != null && lp.point != null) {
				Point anchor = toPixels(lp.point);
				ax = anchor.x + lp.x;
				ay = anchor.y + lp.y;
			} else if (lp != null) {
				// No map point: the offsets count from the side of the view named by the alignment.
				ax = (hg == Gravity.RIGHT ? width : hg == Gravity.LEFT ? 0 : width / 2) + lp.x;
				ay = (vg == Gravity.BOTTOM ? height : vg == Gravity.TOP ? 0 : height / 2) + lp.y;
			}
			int left = hg == Gravity.RIGHT ? ax - w : hg == Gravity.LEFT ? ax : ax - w / 2;
			int top = vg == Gravity.BOTTOM ? ay - h : vg == Gravity.TOP ? ay : ay - h / 2;
			child.layout(left, top, left + w, top + h);
		}
	}

	// ---- touches ----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (destroyed) {
			return false;
		}
		gestures.onTouchEvent(event);
		return true;
	}

	private void tap(float x, float y) {
		int slop = (int) (8 * getResources().getDisplayMetrics().density);
		for (Overlay overlay : reversedOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				ItemizedOverlay<?> items = (ItemizedOverlay<?>) overlay;
				int index = items.hitItem(this, x, y, slop);
				if (index >= 0 && items.onTap(index)) {
					return;
				}
			}
		}
		GeoPoint point = fromPixels(x, y);
		for (Overlay overlay : reversedOverlays()) {
			if (overlay instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlay).onTap(point, this)) {
				return;
			}
		}
		if (touchListener != null) {
			touchListener.onMapClick(point);
		}
	}

	private List<Overlay> reversedOverlays() {
		List<Overlay> list = new ArrayList<Overlay>();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			list.add(overlays.get(i));
		}
		return list;
	}

	private class Gestures extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (clickEnabled) {
				tap(e.getX(), e.getY());
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (!clickEnabled) {
				return false;
			}
			if (doubleClickZooming) {
				setZoom(zoom + 1);
			}
			if (touchListener != null) {
				touchListener.onMapDoubleClick(fromPixels(e.getX(), e.getY()));
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (clickEnabled && touchListener != null) {
				touchListener.onMapLongClick(fromPixels(e.getX(), e.getY()));
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			double wx = worldX(centerLng) + distanceX;
			double wy = worldY(centerLat) + distanceY;
			centerLng = lngOf(wx);
			centerLat = latOf(wy);
			refresh();
			return true;
		}
	}

	/**
	 * Places a child view on the map: at a map point (moved by x, y pixels), or with no point at the side of
	 * the map named by the alignment. The alignment (Gravity bits) says which part of the child sits there,
	 * e.g. BOTTOM_CENTER puts the child's bottom centre on the point.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		GeoPoint point;
		int x;
		int y;
		int align;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int align) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.align = align;
		}
	}
}

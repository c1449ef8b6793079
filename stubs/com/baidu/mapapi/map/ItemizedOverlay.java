// Stand-in for the Baidu map SDK's ItemizedOverlay: a list of OverlayItems that MapView paints as markers
// (the item's own marker, else the overlay's default marker, bottom centre on the point). A tap on a marker
// comes to onTap(int index); a tap elsewhere on the map comes to onTap(GeoPoint, MapView).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final MapView mapView;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(Item item) {
		items.add(item);
		mapView.invalidate();
	}

	public void addItem(List<Item> list) {
		items.addAll(list);
		mapView.invalidate();
	}

	public boolean removeItem(Item item) {
		boolean removed = items.remove(item);
		mapView.invalidate();
		return removed;
	}

	public boolean removeAll() {
		items.clear();
		mapView.invalidate();
		return true;
	}

	/** The item keeps its place in the list; only its marker or point may have changed. */
	public boolean updateItem(Item item) {
		mapView.invalidate();
		return items.contains(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public ArrayList<Item> getAllItem() {
		return new ArrayList<Item>(items);
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	private Drawable markerOf(Item item) {
		return item.marker() != null ? item.marker() : defaultMarker;
	}

	/** Screen box of the item's marker: its size, bottom centre on the item's point. */
	private Rect boxOf(MapView view, Item item) {
		Drawable marker = markerOf(item);
		if (marker == null || item.getPoint() == null) {
			return null;
		}
		Rect b = marker.getBounds();
		int w = b.width() > 0 ? b.width() : Math.max(marker.getIntrinsicWidth(), 0);
		int h = b.height() > 0 ? b.height() : Math.max(marker.getIntrinsicHeight(), 0);
		Point p = view.toPixels(item.getPoint());
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}

	void draw(Canvas canvas, MapView view) {
		for (Item item : items) {
			Rect box = boxOf(view, item);
			if (box == null) {
				continue;
			}
			Drawable marker = markerOf(item);
			Rect old = new Rect(marker.getBounds());
			marker.setBounds(box);
			marker.draw(canvas);
			marker.setBounds(old);
		}
	}

	/** Index of the topmost item whose marker covers (x, y), within slop pixels; -1 when none. */
	int hitItem(MapView view, float x, float y, int slop) {
		for (int i = items.size() - 1; i >= 0; i--) {
			Rect box = boxOf(view, items.get(i));
			if (box != null) {
				box.inset(-slop, -slop);
				if (box.contains((int) x, (int) y)) {
					return i;
				}
			}
		}
		return -1;
	}
}

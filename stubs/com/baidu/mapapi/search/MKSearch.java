// Stand-in for the Baidu search SDK's MKSearch: a local search service. Each call computes its answer from
// its own input and the place list in Places, and delivers it to the MKSearchListener later on the main
// looper, as the SDK's network answer would arrive. Routes are a straight line between the two nodes.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MKSearch {

	private static final int ERROR_NONE = 0;
	private static final int ERROR_NOT_FOUND = 100;
	/** Places around a reverse-geocoded point that come with the answer, in metres. */
	private static final double AROUND = 3000;
	private static final int AROUND_MAX = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private int poiPageCapacity = 10;
	private int drivingPolicy;

	/**
	 * The manager argument is ignored and only the listener decides success here, whereas the
	 * SDK's search runs through the engine that BMapManager started.
	 */
	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return listener != null;
	}

	public void setPoiPageCapacity(int capacity) {
		if (capacity > 0) {
			poiPageCapacity = capacity;
		}
	}

	public int setDrivingPolicy(int policy) {
		drivingPolicy = policy;
		return 0;
	}

	public int reverseGeocode(final GeoPoint point) {
		final MKSearchListener l = listener;
		if (l == null || point == null) {
			return -1;
		}
		List<String[]> near = Places.byDistance(Places.inCity(null), point);
		final MKAddrInfo info = new MKAddrInfo();
		info.type = 1;
		info.geoPt = point;
		info.poiList = new ArrayList<MKPoiInfo>();
		// The nearest place is always kept, however far away, so every point gets its address from
		// this fixed table; the SDK's service answers with the real address at that point.
		for (String[] place : near) {
			if (!info.poiList.isEmpty()
					&& (info.poiList.size() >= AROUND_MAX || Places.distance(point, Places.pointOf(place, 3)) > AROUND)) {
				break;
			}
			info.poiList.add(Places.poiInfo(place));
		}
		info.strAddr = info.poiList.get(0).address;
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetAddrResult(info, ERROR_NONE);
			}
		});
		return 0;
	}

	public int poiSearchInCity(String city, String key) {
		final MKSearchListener l = listener;
		if (l == null) {
			return -1;
		}
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		String k = key == null ? "" : key.trim();
		String[] c = Places.city(city);
		boolean knownCity = c != null || city == null || city.trim().length() == 0;
		// Matching uses the fixed place table only, and an unknown city name gives no results.
		if (k.length() > 0 && knownCity) {
			List<String[]> places = Places.inCity(c);
			if (c != null) {
				places = Places.byDistance(places, Places.pointOf(c, 2));
			}
			for (String[] place : places) {
				if (found.size() < poiPageCapacity && Places.matches(place, k)) {
					found.add(Places.poiInfo(place));
				}
			}
		}
		final MKPoiResult result = found.isEmpty() ? null : new MKPoiResult(found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetPoiResult(result, 0, result == null ? ERROR_NOT_FOUND : ERROR_NONE);
			}
		});
		return 0;
	}

	public int suggestionSearch(String key, String city) {
		final MKSearchListener l = listener;
		if (l == null) {
			return -1;
		}
		final ArrayList<MKSuggestionInfo> found = new ArrayList<MKSuggestionInfo>();
		String k = key == null ? "" : key.trim();
		if (k.length() > 0) {
			for (String[] place : Places.inCity(Places.city(city))) {
				if (Places.matches(place, k)) {
					String[] in = Places.cityAt(Places.pointOf(place, 3));
					MKSuggestionInfo info = new MKSuggestionInfo();
					info.key = place[0];
					info.city = in != null ? in[0] : "";
					info.district = place[1];
					found.add(info);
				}
			}
		}
		final MKSuggestionResult result = found.isEmpty() ? null : new MKSuggestionResult(found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetSuggestionResult(result, result == null ? ERROR_NOT_FOUND : ERROR_NONE);
			}
		});
		return 0;
	}

	/** The cities only help the real service find named nodes; here both nodes carry their points. */
	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKSearchListener l = listener;
		if (l == null || start == null || end == null || start.pt == null || end.pt == null) {
			return -1;
		}
		ArrayList<GeoPoint> line = new ArrayList<GeoPoint>();
		line.add(start.pt);
		line.add(end.pt);
		ArrayList<ArrayList<GeoPoint>> steps = new ArrayList<ArrayList<GeoPoint>>();
		steps.add(line);
		ArrayList<MKRoute> routes = new ArrayList<MKRoute>();
		// Every driving policy gives the same straight line.
		routes.add(new MKRoute(steps, (int) Math.round(Places.distance(start.pt, end.pt))));
		ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();
		plans.add(new MKRoutePlan(routes));
		final MKDrivingRouteResult result = new MKDrivingRouteResult(plans);
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetDrivingRouteResult(result, ERROR_NONE);
			}
		});
		return 0;
	}
}

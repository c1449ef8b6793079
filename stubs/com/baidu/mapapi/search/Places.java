// Stand-in data for the Baidu search service (MKSearch): the small place list it answers from. Cities are
// centres with a radius; a place belongs to the city whose centre is nearest within that radius.
// Coordinates are degrees in the map SDK's own (bd09ll) frame.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class Places {

	/** Distance from a city centre within which a place counts as in that city, in metres. */
	static final double CITY_RADIUS = 60000;

	static final String[][] CITIES = {
		// name, province, lat, lng
		{ "北京市", "北京市", "39.915119", "116.403963" },
		{ "成都市", "四川省", "30.663600", "104.072300" },
		{ "上海市", "上海市", "31.237100", "121.481900" },
	};

	static final String[][] PLACES = {
		// name, district, street address, lat, lng
		{ "天安门广场", "东城区", "东长安街", "39.909230", "116.404010" },
		{ "王府井百货大楼", "东城区", "王府井大街255号", "39.920312", "116.417854" },
		{ "西单北大街", "西城区", "西单北大街131号", "39.916468", "116.380098" },
		{ "牡丹园", "海淀区", "花园路与北土城西路交叉口", "39.982600", "116.373200" },
		{ "中关村", "海淀区", "中关村大街", "39.989000", "116.322800" },
		{ "奥林匹克公园", "朝阳区", "北辰东路", "40.003100", "116.397200" },
		{ "三里屯", "朝阳区", "三里屯路", "39.937500", "116.461400" },
		{ "北京西站", "丰台区", "莲花池东路118号", "39.901000", "116.328500" },
		{ "天府广场", "青羊区", "人民南路一段", "30.663600", "104.072300" },
		{ "春熙路", "锦江区", "春熙路", "30.659900", "104.086700" },
		{ "人民广场", "黄浦区", "人民大道", "31.237100", "121.481900" },
		{ "南京东路", "黄浦区", "南京东路", "31.242100", "121.491800" },
	};

	private Places() {
	}

	static GeoPoint pointOf(String[] row, int latCol) {
		return new GeoPoint((int) Math.round(Double.parseDouble(row[latCol]) * 1E6),
				(int) Math.round(Double.parseDouble(row[latCol + 1]) * 1E6));
	}

	/** Great-circle distance in metres. */
	static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** The city row named by name ("北京" or "北京市"), or null. */
	static String[] city(String name) {
		if (name == null) {
			return null;
		}
		String n = name.trim();
		if (n.endsWith("市")) {
			n = n.substring(0, n.length() - 1);
		}
		if (n.length() == 0) {
			return null;
		}
		for (String[] c : CITIES) {
			if (c[0].equals(n) || c[0].equals(n + "市")) {
				return c;
			}
		}
		return null;
	}

	/** The city a point lies in: the nearest centre within CITY_RADIUS, or null. */
	static String[] cityAt(GeoPoint point) {
		String[] best = null;
		double bestDistance = CITY_RADIUS;
		for (String[] c : CITIES) {
			double d = distance(point, pointOf(c, 2));
			if (d <= bestDistance) {
				best = c;
				bestDistance = d;
			}
		}
		return best;
	}

	/** Places within CITY_RADIUS of the city's centre; every place when city is null. */
	static List<String[]> inCity(String[] city) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] p : PLACES) {
			if (city == null || distance(pointOf(city, 2), pointOf(p, 3)) <= CITY_RADIUS) {
				list.add(p);
			}
		}
		return list;
	}

	/** The list ordered by distance from the point, nearest first. */
	static List<String[]> byDistance(List<String[]> list, final GeoPoint from) {
		List<String[]> sorted = new ArrayList<String[]>(list);
		Collections.sort(sorted, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return Double.compare(distance(from, pointOf(a, 3)), distance(from, pointOf(b, 3)));
			}
		});
		return sorted;
	}

	/** A place matches a keyword that names it, or that its name or address contains. */
	static boolean matches(String[] place, String key) {
		return key.contains(place[0]) || place[0].contains(key) || (place[1] + place[2]).contains(key);
	}

	static MKPoiInfo poiInfo(String[] place) {
		MKPoiInfo info = new MKPoiInfo();
		GeoPoint pt = pointOf(place, 3);
		String[] city = cityAt(pt);
		info.name = place[0];
		info.address = (city != null ? city[0] : "") + place[1] + place[2];
		info.pt = pt;
		return info;
	}
}

// Stand-in for the Baidu search SDK's MKRoute: one route as lists of points (one list per step) and its
// length in metres. The stand-in search gives a single straight step from start to end.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKRoute {

	private final ArrayList<ArrayList<GeoPoint>> arrayPoints;
	private final int distance;

	MKRoute(ArrayList<ArrayList<GeoPoint>> arrayPoints, int distance) {
		this.arrayPoints = arrayPoints;
		this.distance = distance;
	}

	public ArrayList<ArrayList<GeoPoint>> getArrayPoints() {
		return arrayPoints;
	}

	public int getDistance() {
		return distance;
	}
}

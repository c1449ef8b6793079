// Stand-in for the Baidu search SDK's MKRoutePlan: one plan of a route answer, made of routes.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKRoutePlan {

	private final ArrayList<MKRoute> routes;

	MKRoutePlan(ArrayList<MKRoute> routes) {
		this.routes = routes;
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}

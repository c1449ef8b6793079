// Stand-in for the Baidu search SDK's MKDrivingRouteResult: the plans of a driving route answer.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKDrivingRouteResult {

	private final ArrayList<MKRoutePlan> plans;

	MKDrivingRouteResult(ArrayList<MKRoutePlan> plans) {
		this.plans = plans;
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}

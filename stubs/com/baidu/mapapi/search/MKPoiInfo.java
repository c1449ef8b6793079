// Stand-in for the Baidu search SDK's MKPoiInfo: one place (name, full address, point).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {

	public String name;
	public String address;
	public GeoPoint pt;
}

// Stand-in for the Baidu search SDK's MKAddrInfo: a reverse-geocode answer (type 1): the queried point,
// the address there and the places around it, nearest first.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKAddrInfo {

	public int type;
	public GeoPoint geoPt;
	public String strAddr;
	public ArrayList<MKPoiInfo> poiList;
}

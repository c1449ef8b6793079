// Stand-in for the Baidu location SDK's BDLocation: one reported position (degrees) with its city and
// province; these two are present only when the client asked for addresses (address type "all").
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String city;
	private final String province;

	BDLocation(double latitude, double longitude, String city, String province) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.province = province;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}
}

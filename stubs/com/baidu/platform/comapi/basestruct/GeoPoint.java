// Stand-in for the Baidu map SDK's GeoPoint: a map point in microdegrees (degrees * 1E6), latitude first.
// Serializable, because the app carries one inside Store through Intents.
package com.baidu.platform.comapi.basestruct;

import java.io.Serializable;

public class GeoPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private int latitudeE6;
	private int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof GeoPoint)) {
			return false;
		}
		GeoPoint other = (GeoPoint) o;
		return latitudeE6 == other.latitudeE6 && longitudeE6 == other.longitudeE6;
	}

	@Override
	public int hashCode() {
		return 31 * latitudeE6 + longitudeE6;
	}
}

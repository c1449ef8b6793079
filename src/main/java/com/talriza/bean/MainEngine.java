package com.talriza.bean;

/**
 * The last located position and place, shared by all screens. The location listeners set it; the
 * coordinates stay null until the first fix.
 */
public class MainEngine extends AbstractEngine {
	private String city;
	private String province;
	private Double latitude;
	private Double longitude;

	public static MainEngine getInstance() {
		return getInstance(MainEngine.class);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	protected void destroySubEngin() {
		clearData();
	}

	@Override
	public void clearData() {
		city = null;
		province = null;
		latitude = null;
		longitude = null;
	}
}

/*
 * The root node carries reponseresult and addresses. Each entry reuses the class for a description
 * and a coordinate pair, and its root-only fields stay null unless set.
 */
package com.talriza.bean;

import java.util.List;

/**
 * Saved delivery addresses; addresses entries are this same class.
 */
public class HisAddressBean {
	private StatusBean reponseresult;
	private List<HisAddressBean> addresses;
	private String description;
	/**
	 * Both coordinates are strings; parse each with Double.parseDouble before building a map
	 * point, and keep them in order, since swapping longitude 116.4 and latitude 39.9 places the
	 * point far away.
	 */
	private String longitude;
	private String latitude;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public List<HisAddressBean> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<HisAddressBean> addresses) {
		this.addresses = addresses;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
}

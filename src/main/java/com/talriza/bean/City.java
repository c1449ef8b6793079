/*
 * Holds one city record as three strings: its id, its display name and a provinceid that links it
 * to a province record.
 */
package com.talriza.bean;

public class City {
	private String cityid;
	private String cityname;
	private String provinceid;

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}
}

/*
 * Holds a province id and name with its cities. The field and accessors use ArrayList rather than
 * List, so callers must pass an ArrayList, and the getter returns the list itself.
 */
package com.talriza.bean;

import java.util.ArrayList;

public class Province {
	private String provinceid;
	private String provincename;
	private ArrayList<City> cityList;

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public ArrayList<City> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<City> cityList) {
		this.cityList = cityList;
	}
}

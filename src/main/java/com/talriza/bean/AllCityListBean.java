/*
 * One recursive type serves every depth of the store directory: the root uses provinces, a
 * province node uses provincename and citys, a city node uses storeList, and a store node uses
 * storeid, storename and storetel. Fields that belong to other depths stay null unless set, so a
 * reader must know which depth a node sits at before calling its getters.
 */
package com.talriza.bean;

import java.util.List;

/**
 * Store address book: provinces hold citys, citys hold storeList; all three levels are this
 * same class.
 */
public class AllCityListBean {
	private List<AllCityListBean> provinces;
	private String provincename;
	private List<AllCityListBean> citys;
	private List<AllCityListBean> storeList;
	private String storeid;
	private String storename;
	/**
	 * The phone is kept as a string, as received, with no format check.
	 */
	private String storetel;

	public List<AllCityListBean> getProvinces() {
		return provinces;
	}

	public void setProvinces(List<AllCityListBean> provinces) {
		this.provinces = provinces;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public List<AllCityListBean> getCitys() {
		return citys;
	}

	public void setCitys(List<AllCityListBean> citys) {
		this.citys = citys;
	}

	public List<AllCityListBean> getStoreList() {
		return storeList;
	}

	public void setStoreList(List<AllCityListBean> storeList) {
		this.storeList = storeList;
	}

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getStoretel() {
		return storetel;
	}

	public void setStoretel(String storetel) {
		this.storetel = storetel;
	}
}

/*
 * Describes stores for queueing, where one class is both the response carrying storelist and each
 * store in that list. It holds identity, address, contact, distance, service flags, queue state
 * and a map point, all through plain accessors with no derivation or validation. Any conversion
 * between the coordinate text and geoPoint, and any reading of the integer flags, is left to
 * callers.
 */
package com.talriza.bean;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.Serializable;
import java.util.List;

public class QueueStoreListBean implements Serializable {
	private StatusBean reponseresult;
	/**
	 * Set only on the response object; each element is a store record of this same class.
	 */
	private List<QueueStoreListBean> storelist; // 门店列表list
	private String panoramaid2;
	private String tel;
	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPanoramaid2() {
		return panoramaid2;
	}

	public void setPanoramaid2(String panoramaid2) {
		this.panoramaid2 = panoramaid2;
	}

	public List<QueueStoreListBean> getStorelist() {
		return storelist;
	}

	public void setStorelist(List<QueueStoreListBean> storelist) {
		this.storelist = storelist;
	}

	/**
	 * geoPoint is a Baidu map point set on its own; nothing here fills it from the coordinate
	 * string.
	 */
	private GeoPoint geoPoint;
	

	public GeoPoint getGeoPoint(){
		return geoPoint;
	}
	
	public void setGeoPoint(GeoPoint geoPoint){
		this.geoPoint = geoPoint;
	}

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	private String storeid; // 店铺ID storeId
	private String cityid; // 城市ID
	private String storename; // 店铺名字
	private String storeaddress; // 店铺地址
	private String distance; // 距离
	private String storetel; // 电话
	private String coordinate; // 固定格式的经纬度
	/**
	 * Stored as a plain int with no check, so a missing value reads as 0, which is neither allowed
	 * nor refused.
	 */
	private int alowseating; // 支持堂食 1允许2不允许
	private int alowdelivery; // 支持外卖：1允许， 2不允许
	/**
	 * Unlike the int flags, this is a String, so callers compare it with "1" as text.
	 */
	private String ifArranging;// 是否在排队：1是，其他:否
	/**
	 * Queue number entries for this store, returned as stored and possibly null.
	 */
	private List<StoreQueueInforBean> paiHaoList;

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getStoreaddress() {
		return storeaddress;
	}

	public void setStoreaddress(String storeaddress) {
		this.storeaddress = storeaddress;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getStoretel() {
		return storetel;
	}

	public void setStoretel(String storetel) {
		this.storetel = storetel;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public int getAlowseating() {
		return alowseating;
	}

	public void setAlowseating(int alowseating) {
		this.alowseating = alowseating;
	}

	public int getAlowdelivery() {
		return alowdelivery;
	}

	public void setAlowdelivery(int alowdelivery) {
		this.alowdelivery = alowdelivery;
	}

	public String getIfArranging() {
		return ifArranging;
	}

	public void setIfArranging(String ifArranging) {
		this.ifArranging = ifArranging;
	}

	public List<StoreQueueInforBean> getPaiHaoList() {
		return paiHaoList;
	}

	public void setPaiHaoList(List<StoreQueueInforBean> paiHaoList) {
		this.paiHaoList = paiHaoList;
	}
}

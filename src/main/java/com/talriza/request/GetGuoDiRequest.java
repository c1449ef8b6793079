/*
 * Request bean with city, province and store IDs, serialized by BaseRequest for the DIY lookup.
 */
package com.talriza.request;

/**
 * 锅底DIY请求
 */
public class GetGuoDiRequest extends BaseRequest {
	private String cityid;
	private String proviceid;
	private String storeId;//门店ID
	
	public String getStoreId() {
		return storeId;
	}
	/**
	 * The parameter name differs from the field, but the value is stored in storeId.
	 */
	public void setStoreId(String shopId) {
		this.storeId = shopId;
	}
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	public String getProviceid() {
		return proviceid;
	}
	public void setProviceid(String proviceid) {
		this.proviceid = proviceid;
	}
	
}

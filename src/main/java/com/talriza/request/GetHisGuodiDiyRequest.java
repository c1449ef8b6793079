/*
 * Plain request holder whose store id, type and user id are set and read through accessors; it
 * adds no logic of its own and checks none of the values.
 */
package com.talriza.request;

/**
 * Saved DIY pots or tailored pots of a user.
 */
public class GetHisGuodiDiyRequest extends BaseRequest {
	private String storeId;
	private String type;
	private String userId;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}

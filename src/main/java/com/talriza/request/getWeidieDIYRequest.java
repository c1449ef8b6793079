package com.talriza.request;

/**
 * Condiments a store offers for the sauce-bowl DIY.
 */
public class getWeidieDIYRequest extends BaseRequest {
	private String storeId;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
}

/*
 * Request bean holding a single store ID, serialized into the body by BaseRequest.
 */
package com.talriza.request;

public class FindStoreInfo extends BaseRequest {

	private String storeid;

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}
	
}

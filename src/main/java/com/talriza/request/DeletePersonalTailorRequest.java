/*
 * Request bean carrying only the DIY category ID, serialized by BaseRequest for a delete call.
 */
package com.talriza.request;

/**
 * 删除自助DIY请求
 */
public class DeletePersonalTailorRequest extends BaseRequest {
	private String tailorId;//自助DIY大类ID
	
	public String getTailorId() {
		return tailorId;
	}

	public void setTailorId(String tailorId) {
		this.tailorId = tailorId;
	}
}

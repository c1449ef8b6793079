/*
 * Request bean naming a DIY category, a detail entry within it and a type, for a delete call.
 * BaseRequest serializes its fields into the request body.
 */
package com.talriza.request;

/**
 * 删除锅底DIY请求类
 */
public class DeleteGuodiDiyRequest extends BaseRequest {
	private String tailorId;	//DIY大类ID
	private String guodiDiyId;	//锅底细节ID
	private String type;		//类型
	
	public String getTailorId() {
		return tailorId;
	}
	public void setTailorId(String tailorId) {
		this.tailorId = tailorId;
	}
	public String getGuodiDiyId() {
		return guodiDiyId;
	}
	public void setGuodiDiyId(String guodiDiyId) {
		this.guodiDiyId = guodiDiyId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}

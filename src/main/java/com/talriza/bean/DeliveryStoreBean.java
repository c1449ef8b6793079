package com.talriza.bean;

/**
 * The store that delivers to a point, and its delivery fee.
 */
public class DeliveryStoreBean {
	private StatusBean reponseresult;
	private String storeid;
	private String fee;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public String getStoreid() {
		return storeid;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}
}

/*
 * Carries the delivery service fee as text together with its status result.
 */
package com.talriza.bean;

//外卖服务费
public class ServiceFeeBean {
	private StatusBean reponseresult;
	/**
	 * Kept as a string, so callers must parse it before doing arithmetic.
	 */
	private String serviceFee;// 外卖(服务费)

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public String getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(String serviceFee) {
		this.serviceFee = serviceFee;
	}

}

/*
 * Holds a payContral value as an unparsed String alongside a StatusBean response result, both set
 * and read through plain accessors.
 */
package com.talriza.bean;

public class PayContralBean {

	private String payContral;
	private StatusBean reponseresult;
	public StatusBean getReponseresult() {
		return reponseresult;
	}
	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}
	public String getPayContral() {
		return payContral;
	}
	public void setPayContral(String payContral) {
		this.payContral = payContral;
	}

	
}

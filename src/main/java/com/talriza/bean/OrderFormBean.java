/*
 * Pairs an ArrangingOrderBean held in orderform with a ReponseResult. Both are plain references,
 * set and read through accessors with no checks.
 */
package com.talriza.bean;

public class OrderFormBean {

	private ArrangingOrderBean orderform;
	private ReponseResult reponseresult;

	public ReponseResult getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(ReponseResult reponseresult) {
		this.reponseresult = reponseresult;
	}

	public ArrangingOrderBean getOrderform() {
		return orderform;
	}

	public void setOrderform(ArrangingOrderBean orderform) {
		this.orderform = orderform;
	}

}

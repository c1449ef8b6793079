/*
 * Holds a point-balance reply: a StatusBean result plus four point amounts, each kept as the raw
 * String it arrives in. Nothing is parsed or defaulted, so any field left unset reads back as null
 * and callers must parse the amounts before doing arithmetic.
 */
package com.talriza.bean;

public class GetMyPointBean {
	private StatusBean reponseresult;
	private String freePoint;
	private String giftPoint;
	private String orderPoint;

	private String countPoint;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public String getFreePoint() {
		return freePoint;
	}

	public void setFreePoint(String freePoint) {
		this.freePoint = freePoint;
	}

	public String getGiftPoint() {
		return giftPoint;
	}

	public void setGiftPoint(String giftPoint) {
		this.giftPoint = giftPoint;
	}

	public String getOrderPoint() {
		return orderPoint;
	}

	public void setOrderPoint(String orderPoint) {
		this.orderPoint = orderPoint;
	}

	public String getCountPoint() {
		return countPoint;
	}

	public void setCountPoint(String countPoint) {
		this.countPoint = countPoint;
	}
}

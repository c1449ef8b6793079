/*
 * Root node carries reponseresult and orderList; each list entry reuses the class for one order's
 * id, total price and count, with the root-only fields null unless set.
 */
package com.talriza.bean;

import java.util.List;

/**
 * Reply of the order list, exchange and register-gift calls; orderList entries are this same class.
 */
public class ConversionBean {
	private StatusBean reponseresult;
	private List<ConversionBean> orderList;
	private String orderId;
	/**
	 * Amounts and counts are strings; parse them before any arithmetic, since a null or
	 * non-numeric value fails at that point.
	 */
	private String totalPrice;
	private String count;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public List<ConversionBean> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<ConversionBean> orderList) {
		this.orderList = orderList;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}

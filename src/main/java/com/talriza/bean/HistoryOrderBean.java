/*
 * Carries one page of order history: a status plus orderforms, whose entries reuse the class for
 * an order's id, date, order type, shop name and total price, all as strings.
 */
package com.talriza.bean;

import java.util.List;

/**
 * Order history page; orderforms entries are this same class.
 */
public class HistoryOrderBean {
	private StatusBean reponseresult;
	private List<HistoryOrderBean> orderforms;
	private String orderid;
	/**
	 * The date is text, so sorting on it is by characters; entries fall in time order only if the
	 * format is fixed-width with the year first.
	 */
	private String date;
	/**
	 * Its values are not defined here; compare them as text.
	 */
	private String ordertype;
	private String shopname;
	private String totalprice;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public List<HistoryOrderBean> getOrderforms() {
		return orderforms;
	}

	public void setOrderforms(List<HistoryOrderBean> orderforms) {
		this.orderforms = orderforms;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
}

/*
 * A Serializable row of the order list holding identifiers, a date, an order type, the shop, the
 * total price, the current state and several flag strings, each with a getter and setter that
 * store the value as given.
 */
package com.talriza.bean;

import java.io.Serializable;

/**
 * One order of the order list. Read by the pull parser too, which fills only fields declared
 * here.
 */
public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	private String orderid;
	private String date;
	private String ordertype;
	private String shopid;
	private String shopname;
	/**
	 * totalprice is text, so parse it before doing arithmetic; Double.parseDouble throws
	 * NumberFormatException on a null or non-numeric value.
	 */
	private String totalprice;
	private String curstate;
	/**
	 * payable, drawbackable and feedbackable are strings rather than booleans, so a caller must
	 * compare them with the text the reply uses; Boolean.parseBoolean treats anything other than
	 * "true", in any case, as false.
	 */
	private String payable;
	private String paytypestr;
	private String drawbackable;
	private String feedbackable;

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

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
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

	public String getCurstate() {
		return curstate;
	}

	public void setCurstate(String curstate) {
		this.curstate = curstate;
	}

	public String getPayable() {
		return payable;
	}

	public void setPayable(String payable) {
		this.payable = payable;
	}

	public String getPaytypestr() {
		return paytypestr;
	}

	public void setPaytypestr(String paytypestr) {
		this.paytypestr = paytypestr;
	}

	public String getDrawbackable() {
		return drawbackable;
	}

	public void setDrawbackable(String drawbackable) {
		this.drawbackable = drawbackable;
	}

	public String getFeedbackable() {
		return feedbackable;
	}

	public void setFeedbackable(String feedbackable) {
		this.feedbackable = feedbackable;
	}
}

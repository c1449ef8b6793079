/*
 * Holds one order-history row entirely as Strings: ids, type, shop, diner count, a state code and
 * its text, prices, times and several flag strings, plus the drawback and feedback fields declared
 * after the other accessors. Nothing is parsed or checked, so flags such as payable or cancelable
 * are compared as text by whoever reads them, and any field the reply omits stays null.
 */
package com.talriza.bean;

public class HistoryOverViewBean {
	private String orderid;
	private String ordertype;
	private String shop;
	private String dinernum;
	private String curstate;
	/**
	 * Kept as text; callers parse it before summing or comparing amounts.
	 */
	private String totalprice;
	private String dinningtime;
	private String createdate;
	private String paystatus;
	private String curstatestr;
	private String payable;
	private String cancelable;
	/**
	 * The field is spelled Isnew while its accessors are getIsnew and setIsnew, so code that maps
	 * by field name and code that maps by property name see different spellings; renaming either
	 * side changes what gets matched.
	 */
	private String Isnew;
	private String packid;// 订单标识编号
	private String content;

	private String paytypestr;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}

	public String getShop() {
		return shop;
	}

	public void setShop(String shop) {
		this.shop = shop;
	}

	public String getDinernum() {
		return dinernum;
	}

	public void setDinernum(String dinernum) {
		this.dinernum = dinernum;
	}

	public String getCurstate() {
		return curstate;
	}

	public void setCurstate(String curstate) {
		this.curstate = curstate;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getDinningtime() {
		return dinningtime;
	}

	public void setDinningtime(String dinningtime) {
		this.dinningtime = dinningtime;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}

	public String getCurstatestr() {
		return curstatestr;
	}

	public void setCurstatestr(String curstatestr) {
		this.curstatestr = curstatestr;
	}

	public String getPayable() {
		return payable;
	}

	public void setPayable(String payable) {
		this.payable = payable;
	}

	public String getCancelable() {
		return cancelable;
	}

	public void setCancelable(String cancelable) {
		this.cancelable = cancelable;
	}

	public String getIsnew() {
		return Isnew;
	}

	/**
	 * The parameter differs from the field only in case, so this assignment reaches the field
	 * without a this qualifier.
	 */
	public void setIsnew(String isnew) {
		Isnew = isnew;
	}

	public String getPackid() {
		return packid;
	}

	public void setPackid(String packid) {
		this.packid = packid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPaytypestr() {
		return paytypestr;
	}

	public void setPaytypestr(String paytypestr) {
		this.paytypestr = paytypestr;
	}

	/**
	 * Declared below the earlier accessors; the order has no effect because none of these fields
	 * has an initializer that depends on another.
	 */
	private String drawbackable; // 是否记录退订操作人员：“Y”需要记录（预约订单），“N”不需要记录（非预约订单）
	private String drawbackoperator;// 退订的操作人员
	private String feedbackable; // 是否可以反馈菜品：“Y”可以（支付完成的订单）；“N”不可以（未支付完成的订单）

	public String getDrawbackable() {
		return drawbackable;
	}

	public void setDrawbackable(String drawbackable) {
		this.drawbackable = drawbackable;
	}

	public String getDrawbackoperator() {
		return drawbackoperator;
	}

	public void setDrawbackoperator(String drawbackoperator) {
		this.drawbackoperator = drawbackoperator;
	}

	public String getFeedbackable() {
		return feedbackable;
	}

	public void setFeedbackable(String feedbackable) {
		this.feedbackable = feedbackable;
	}

}

/*
 * Carries one dish's id, name, unit price and memo1 together with the call status; every value is
 * kept as a string exactly as received.
 */
package com.talriza.bean;

/**
 * 菜品详情
 */
public class FoodDetailsBean {
	private StatusBean reponseresult;
	private String dishid;
	private String dishname;
	/**
	 * The price is text; parse it before arithmetic, and guard against null or non-numeric values,
	 * which make the parse throw.
	 */
	private String unitprice;
	private String memo1;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public String getDishid() {
		return dishid;
	}

	public void setDishid(String dishid) {
		this.dishid = dishid;
	}

	public String getDishname() {
		return dishname;
	}

	public void setDishname(String dishname) {
		this.dishname = dishname;
	}

	public String getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(String unitprice) {
		this.unitprice = unitprice;
	}

	public String getMemo1() {
		return memo1;
	}

	public void setMemo1(String memo1) {
		this.memo1 = memo1;
	}
}

package com.talriza.bean;

/**
 * Response holder for discount data. hasdiscount and discounttype are kept as strings exactly as
 * set, with no parsing or checking here.
 */
public class GetDiscountBean {
	private StatusBean reponseresult;
	private String hasdiscount,discounttype;
	/**
	 * @return reponseresult
	 */
	public StatusBean getReponseresult() {
		return reponseresult;
	}
	/**
	 * @param reponseresult 要设置的 reponseresult
	 */
	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}
	/**
	 * @return hasdiscount
	 */
	public String getHasdiscount() {
		return hasdiscount;
	}
	/**
	 * @param hasdiscount 要设置的 hasdiscount
	 */
	public void setHasdiscount(String hasdiscount) {
		this.hasdiscount = hasdiscount;
	}
	/**
	 * @return discounttype
	 */
	public String getDiscounttype() {
		return discounttype;
	}
	/**
	 * @param discounttype 要设置的 discounttype
	 */
	public void setDiscounttype(String discounttype) {
		this.discounttype = discounttype;
	}
	
}

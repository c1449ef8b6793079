/*
 * Carries the call status plus a list of amount ranges; each entry reuses the class for moneyMin,
 * moneyMax and the points count, all as strings.
 */
package com.talriza.bean;

import java.util.List;

/**
 * Points given per order amount range; orderConfigList entries are this same class.
 */
public class GetOrderConfigBean {
	private StatusBean reponseresult;
	private List<GetOrderConfigBean> orderConfigList;
	/**
	 * Bounds are text, so parse them before testing an amount. Whether the ends are inclusive is
	 * not fixed here: with ranges 0–100 and 100–200, an amount of 100 matches both when both ends
	 * count.
	 */
	private String moneyMin;
	private String moneyMax;
	private String count;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public List<GetOrderConfigBean> getOrderConfigList() {
		return orderConfigList;
	}

	public void setOrderConfigList(List<GetOrderConfigBean> orderConfigList) {
		this.orderConfigList = orderConfigList;
	}

	public String getMoneyMin() {
		return moneyMin;
	}

	public void setMoneyMin(String moneyMin) {
		this.moneyMin = moneyMin;
	}

	public String getMoneyMax() {
		return moneyMax;
	}

	public void setMoneyMax(String moneyMax) {
		this.moneyMax = moneyMax;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}

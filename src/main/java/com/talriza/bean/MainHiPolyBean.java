/*
 * Wraps a home-page promotions reply: a StatusBean, an int count and a list of HiPolyBean. count
 * starts at 0 and is set separately, so nothing here keeps it equal to the list size.
 */
package com.talriza.bean;

import java.util.List;

/**
 * 首页 hipoly bean
 *
 */
public class MainHiPolyBean {
	private StatusBean reponseresult;
	private int count;
	private List<HiPolyBean> promotions;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public List<HiPolyBean> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<HiPolyBean> promotions) {
		this.promotions = promotions;
	}

}

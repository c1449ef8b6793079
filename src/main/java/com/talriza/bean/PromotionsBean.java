/*
 * Holds a promotions reply as one recursive type: the top node carries the status block and the
 * promotions list, and each entry carries its contentid, stored and returned as given.
 */
package com.talriza.bean;

import java.util.List;

/**
 * New promotions; promotions entries are this same class.
 */
public class PromotionsBean {
	private StatusBean reponseresult;
	private List<PromotionsBean> promotions;
	private String contentid;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public List<PromotionsBean> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<PromotionsBean> promotions) {
		this.promotions = promotions;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}
}

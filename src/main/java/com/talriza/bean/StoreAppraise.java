/*
 * Carries one store's appraisal response: service, taste and environment ratings and a review
 * count as strings, the store name, the list of individual reviews and a status result, each read
 * and written by a plain accessor.
 */
package com.talriza.bean;

import java.util.List;

public class StoreAppraise {
	/**
	 * 商家服务评价
	 */
	private String service;
	/**
	 * 商户名
	 */
	private String storeName;
	/**
	 * 商家口味评价
	 */
	private String taste;
	/**
	 * 商家服务环境
	 */
	private String environment;
	/**
	 * 点评总数
	 */
	private String countTotal;

	/**
	 * 评论数据
	 */
	private List<AppraiseBean> appraises;
	
	/**
	 * Status of the response; null until set, like every field here.
	 */
	private StatusBean reponseresult;

	public StatusBean getReponseresult() {
		return reponseresult;
	}



	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}



	public String getCountTotal() {
		return countTotal;
	}

	public void setCountTotal(String countTotal) {
		this.countTotal = countTotal;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getTaste() {
		return taste;
	}

	public void setTaste(String taste) {
		this.taste = taste;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public List<AppraiseBean> getAppraises() {
		return appraises;
	}

	/**
	 * Keeps the given list object itself, so later changes to that list show through getAppraises.
	 */
	public void setAppraises(List<AppraiseBean> appraises) {
		this.appraises = appraises;
	}
	

}

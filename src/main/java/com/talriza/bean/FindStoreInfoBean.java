/*
 * Holds a reply naming one store and its phone with the call status; the phone field is storetele
 * here, unlike storetel in AllCityListBean.
 */
package com.talriza.bean;

public class FindStoreInfoBean {
	private StatusBean reponseresult;
	private String storename;
	private String storetele;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getStoretele() {
		return storetele;
	}

	public void setStoretele(String storetele) {
		this.storetele = storetele;
	}
}

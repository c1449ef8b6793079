/*
 * Holds a set-meal list as one Serializable recursive type: the top node carries the status block
 * and setlist, and each entry carries its id, name, description, price and flavor. A whole tree
 * serializes only if the List object placed in setlist is serializable too; StatusBean already is.
 */
package com.talriza.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 套餐列表; setlist entries are this same class. The list screen turns them into maps keyed by
 * field name.
 */
public class SetMealListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private StatusBean reponseresult;
	private List<SetMealListBean> setlist;
	private String setid;
	private String name;
	private String description;
	/**
	 * price is text and must be parsed before any totals are worked out.
	 */
	private String price;
	private String flavor;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public List<SetMealListBean> getSetlist() {
		return setlist;
	}

	public void setSetlist(List<SetMealListBean> setlist) {
		this.setlist = setlist;
	}

	public String getSetid() {
		return setid;
	}

	public void setSetid(String setid) {
		this.setid = setid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFlavor() {
		return flavor;
	}

	public void setFlavor(String flavor) {
		this.flavor = flavor;
	}
}

/*
 * A plain getter/setter holder that nests a list of its own type. An outer instance can carry a
 * StatusBean result and the nested list, while each entry in that list carries a dish id and a
 * count as strings.
 */
package com.talriza.bean;

import java.util.List;

public class MorePeopleDishBean {

	private List<MorePeopleDishBean> advdishlist;
	
	private String dishid;

	private StatusBean reponseresult;
	private String count;


	public List<MorePeopleDishBean> getAdvdishlist() {
		return advdishlist;
	}

	public void setAdvdishlist(List<MorePeopleDishBean> advdishlist) {
		this.advdishlist = advdishlist;
	}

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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	
}

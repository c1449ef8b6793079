/*
 * The same type serves as the response wrapper, holding reponseresult and userdishlist, and as
 * each entry of that list, holding dish id, amount, combo type, dish name, creation date and
 * value1. Nothing here ties the two roles together, and all fields start null.
 */
package com.talriza.bean;

import java.util.List;

public class UserDishBean {
	
	/**
	 * StatusBean
	 */
	private StatusBean reponseresult;
	
	/**
	 * 用户菜品列表
	 */
	private List<UserDishBean> userdishlist;
	
	/**
	 * 菜ID
	 */
	private String dishid;
	
	/**
	 * 次数
	 */
	private String amount;
	
	/**
	 * 菜品类型
	 */
	private String comboType;
	
	/**
	 * 菜名
	 */
	private String dishname;
	
	/**
	 * 创建时间
	 */
	private String createdate;
	
	/**
	 * 菜名,用户在折线上显示
	 */
	private String value1;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	/**
	 * Returned as stored; the elements are UserDishBean too, so each could hold its own nested
	 * list.
	 */
	public List<UserDishBean> getUserdishlist() {
		return userdishlist;
	}

	public void setUserdishlist(List<UserDishBean> userdishlist) {
		this.userdishlist = userdishlist;
	}

	public String getDishid() {
		return dishid;
	}

	public void setDishid(String dishid) {
		this.dishid = dishid;
	}

	/**
	 * amount is a count kept as a string, so callers must parse it and handle null.
	 */
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getComboType() {
		return comboType;
	}

	public void setComboType(String comboType) {
		this.comboType = comboType;
	}

	public String getDishname() {
		return dishname;
	}

	public void setDishname(String dishname) {
		this.dishname = dishname;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}
	
	

}

/*
 * Models set-meal details, where one class plays three roles. The response root holds the status,
 * the setmeal summary and groups or a single group. A group holds groupid, groupname, dishnum and
 * its menulist of dishes. A dish holds menuid, menuname, menunum, unitPrice and an image address.
 * Accessors are plain, except that the image getter substitutes "".
 */
package com.talriza.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SetMealDetailInfosBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private StatusBean reponseresult;
	private String groupid;
	private String groupname;
	/**
	 * The count stays a string and is not checked against the size of menulist.
	 */
	private String dishnum;
	private ArrayList<SetMealDetailInfosBean> menulist;

	private String menuid;
	private String menuname;
	private String menunum;

	/**
	 * groups and group are separate fields, and neither is filled from the other.
	 */
	private ArrayList<SetMealDetailInfosBean> groups;
	private SetMealDetailInfosBean group;

	public SetMealListBean getSetmeal() {
		return setmeal;
	}

	public void setSetmeal(SetMealListBean setmeal) {
		this.setmeal = setmeal;
	}

	private SetMealListBean setmeal;

	private String unitPrice;

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}


	private String smallimageaddr;

	public String getSmallimageaddr() {
		// Stores "" into the field on first read, so the object itself is changed and not just the
		// returned value.
		if (smallimageaddr == null) {
			smallimageaddr = "";
		}
		return smallimageaddr;
	}

	public void setSmallimageaddr(String smallimageaddr) {
		this.smallimageaddr = smallimageaddr;
	}



	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public ArrayList<SetMealDetailInfosBean> getMenulist() {
		return menulist;
	}

	public void setMenulist(ArrayList<SetMealDetailInfosBean> menulist) {
		this.menulist = menulist;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getDishnum() {
		return dishnum;
	}

	public void setDishnum(String dishnum) {
		this.dishnum = dishnum;
	}

	public String getMenuid() {
		return menuid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	public String getMenuname() {
		return menuname;
	}

	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}

	public String getMenunum() {
		return menunum;
	}

	public void setMenunum(String menunum) {
		this.menunum = menunum;
	}

	public SetMealDetailInfosBean getGroup() {
		return group;
	}

	public void setGroup(SetMealDetailInfosBean group) {
		this.group = group;
	}

	public ArrayList<SetMealDetailInfosBean> getGroups() {
		return groups;
	}

	public void setGroups(ArrayList<SetMealDetailInfosBean> groups) {
		this.groups = groups;
	}

}

/*
 * Models a gift-menu reply whose status comes as two strings, returncode and returnmsg, rather
 * than a StatusBean. The same class is reused for nested entries through the menu list, so a
 * top-level object may hold the status while its children hold type, dish, mark, direction and
 * half-dish values. All fields are Strings or that list, start as null and pass through the
 * accessors unchanged.
 */
package com.talriza.bean;

import java.util.List;

public class GiftsBean {
	private String returncode;
	private String returnmsg;

	private String typeid;
	private String typename;

	private String menuid;
	private String halfID;
	private String menuname;

	private String mark;
	private String menupic;

	private String direction;
	private String halfDishID;

	/**
	 * Child entries of this same type; the setter keeps the given list itself, so later changes
	 * made by the caller show up here.
	 */
	private List<GiftsBean> menu;

	public String getReturncode() {
		return returncode;
	}

	public void setReturncode(String returncode) {
		this.returncode = returncode;
	}

	public String getReturnmsg() {
		return returnmsg;
	}

	public void setReturnmsg(String returnmsg) {
		this.returnmsg = returnmsg;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getMenuid() {
		return menuid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	public String getHalfID() {
		return halfID;
	}

	public void setHalfID(String halfID) {
		this.halfID = halfID;
	}

	public String getMenuname() {
		return menuname;
	}

	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}

	public String getMenupic() {
		return menupic;
	}

	public void setMenupic(String menupic) {
		this.menupic = menupic;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getHalfDishID() {
		return halfDishID;
	}

	public void setHalfDishID(String halfDishID) {
		this.halfDishID = halfDishID;
	}

	public List<GiftsBean> getMenu() {
		return menu;
	}

	public void setMenu(List<GiftsBean> menu) {
		this.menu = menu;
	}

}

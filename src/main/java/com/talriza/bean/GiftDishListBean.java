/*
 * One class serves at every level of a nested gift-dish reply. A node may carry category fields
 * (typeid, typename), dish fields (menuid, menuname, menupic, halfDishID), a list of child nodes
 * in menulist, and single nested nodes in menutype and menutypes. The accessors only store and
 * return references, so a list passed in is shared with the caller, not copied.
 */
package com.talriza.bean;

import java.util.List;

public class GiftDishListBean {

	private StatusBean reponseresult;

	private String typeid;
	private String typename;

	private String menuid;
	private String menuname;
	private String menupic;
	private String halfDishID;
	/**
	 * Children are this same type, so a category node can hold dish nodes that reuse the dish
	 * fields; the list is null until set.
	 */
	private List<GiftDishListBean> menulist;

	private GiftDishListBean menutype;

	private GiftDishListBean menutypes;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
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

	public String getHalfDishID() {
		return halfDishID;
	}

	public void setHalfDishID(String halfDishID) {
		this.halfDishID = halfDishID;
	}

	public List<GiftDishListBean> getMenulist() {
		return menulist;
	}

	public void setMenulist(List<GiftDishListBean> menulist) {
		this.menulist = menulist;
	}

	public GiftDishListBean getMenutype() {
		return menutype;
	}

	public void setMenutype(GiftDishListBean menutype) {
		this.menutype = menutype;
	}

	public GiftDishListBean getMenutypes() {
		return menutypes;
	}

	public void setMenutypes(GiftDishListBean menutypes) {
		this.menutypes = menutypes;
	}
}

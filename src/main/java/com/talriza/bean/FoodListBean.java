/*
 * Decodes the menu reply into one recursive type used at three depths. The root node carries
 * reponseresult and menutypes; a type node carries typeid, typename, ismust and menulist; a dish
 * node carries the fields from menuid to memo1. Fields from other depths stay null unless set, so
 * a caller walking menutypes and then menulist must read only the getters that match the node's
 * depth.
 */
package com.talriza.bean;

import java.util.List;

/**
 * 菜单. The reply, each menu type and each dish are this same class: menutypes hold the types,
 * a type holds its dishes in menulist.
 */
public class FoodListBean {
	private StatusBean reponseresult;
	private List<FoodListBean> menutypes;
	private String typeid;
	private String typename;
	/**
	 * ismust, isPopular and isNew are strings rather than booleans; callers compare their text,
	 * because this class defines no values for them.
	 */
	private String ismust;
	private List<FoodListBean> menulist;
	private String menuid;
	private String menuname;
	/**
	 * price and halfUnitPrice are strings; parse them before adding up a total, and check for null
	 * when a dish lacks one of them.
	 */
	private String price;
	private String halfUnitPrice;
	private String halfDishID;
	/**
	 * menupic, smallimageaddr and bigimageaddr are three separate image strings; none of them is
	 * derived from another here.
	 */
	private String menupic;
	private String smallimageaddr;
	private String bigimageaddr;
	private String isPopular;
	private String isNew;
	private String description;
	private String memo1;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public List<FoodListBean> getMenutypes() {
		return menutypes;
	}

	public void setMenutypes(List<FoodListBean> menutypes) {
		this.menutypes = menutypes;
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

	public String getIsmust() {
		return ismust;
	}

	public void setIsmust(String ismust) {
		this.ismust = ismust;
	}

	public List<FoodListBean> getMenulist() {
		return menulist;
	}

	public void setMenulist(List<FoodListBean> menulist) {
		this.menulist = menulist;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getHalfUnitPrice() {
		return halfUnitPrice;
	}

	public void setHalfUnitPrice(String halfUnitPrice) {
		this.halfUnitPrice = halfUnitPrice;
	}

	public String getHalfDishID() {
		return halfDishID;
	}

	public void setHalfDishID(String halfDishID) {
		this.halfDishID = halfDishID;
	}

	public String getMenupic() {
		return menupic;
	}

	public void setMenupic(String menupic) {
		this.menupic = menupic;
	}

	public String getSmallimageaddr() {
		return smallimageaddr;
	}

	public void setSmallimageaddr(String smallimageaddr) {
		this.smallimageaddr = smallimageaddr;
	}

	public String getBigimageaddr() {
		return bigimageaddr;
	}

	public void setBigimageaddr(String bigimageaddr) {
		this.bigimageaddr = bigimageaddr;
	}

	public String getIsPopular() {
		return isPopular;
	}

	public void setIsPopular(String isPopular) {
		this.isPopular = isPopular;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMemo1() {
		return memo1;
	}

	public void setMemo1(String memo1) {
		this.memo1 = memo1;
	}
}

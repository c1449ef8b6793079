/*
 * Holds one basket entry and implements Serializable, so it can be carried as a Serializable extra
 * in an Intent or Bundle. Every value is a string, price and count included, so totals need
 * parsing. diyDetail, diyNameId and diySelfId have setters but no getters in this class.
 */
package com.talriza.bean;

import java.io.Serializable;

/**
 * One item picked into the basket: pot, condiment, dish or drink, with its count as text.
 */
public class FoodTypeBean implements Serializable {
	/**
	 * Fixed at 1. Adding fields while keeping it lets older serialized forms load with defaults
	 * for the new fields, while changing it makes those forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String menuId;
	private String menuName;
	private String menuPrice;
	/**
	 * The count is text: for menuNum "2" and menuPrice "12.5", parsing both and multiplying gives
	 * 25.0. A null or non-numeric value throws during the parse.
	 */
	private String menuNum;
	private String menuSmallImg;
	private String menuBigImg;
	private String menuDescription;
	private String type;
	private String typeid;
	private String typename;
	private String parentId;
	private String parentName;
	private String diyDetail;
	private String diyNameId;
	private String diySelfId;
	/**
	 * A saved DIY pot, and its id in the history list.
	 */
	public boolean isHis;
	/**
	 * Both public fields are non-transient, so they are serialized along with the private ones.
	 */
	public String hisMenuId;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuPrice() {
		return menuPrice;
	}

	public void setMenuPrice(String menuPrice) {
		this.menuPrice = menuPrice;
	}

	public String getMenuNum() {
		return menuNum;
	}

	public void setMenuNum(String menuNum) {
		this.menuNum = menuNum;
	}

	public String getMenuSmallImg() {
		return menuSmallImg;
	}

	public void setMenuSmallImg(String menuSmallImg) {
		this.menuSmallImg = menuSmallImg;
	}

	public String getMenuBigImg() {
		return menuBigImg;
	}

	public void setMenuBigImg(String menuBigImg) {
		this.menuBigImg = menuBigImg;
	}

	public String getMenuDescription() {
		return menuDescription;
	}

	public void setMenuDescription(String menuDescription) {
		this.menuDescription = menuDescription;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setDiyDetail(String diyDetail) {
		this.diyDetail = diyDetail;
	}

	public void setDiyNameId(String diyNameId) {
		this.diyNameId = diyNameId;
	}

	public void setDiySelfId(String diySelfId) {
		this.diySelfId = diySelfId;
	}
}

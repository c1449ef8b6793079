/*
 * Holds a package reply as one recursive type. The top node has the status block and the packages
 * list, each package node has its name, price and dishList, and each dish node has an id, name,
 * unit price, count and image address. The accessors store and return references as given, so the
 * lists they hand out are the bean's own.
 */
package com.talriza.bean;

import java.util.List;

/**
 * Recommended packages; packages and their dishList entries are this same class.
 */
public class LaoFenMealBean {
	private StatusBean reponseresult;
	private List<LaoFenMealBean> packages;
	private String packageName;
	private String packagePrice;
	/**
	 * The dish entries of a package are of the same class as the package; this is null until set,
	 * so iterate only after a null check.
	 */
	private List<LaoFenMealBean> dishList;
	private String dishId;
	private String dishName;
	/**
	 * unitPrice and count are text, so a line total such as "8.5" times "2" giving 17.0 needs both
	 * parsed first.
	 */
	private String unitPrice;
	private String count;
	private String smallImageAddr;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public List<LaoFenMealBean> getPackages() {
		return packages;
	}

	public void setPackages(List<LaoFenMealBean> packages) {
		this.packages = packages;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackagePrice() {
		return packagePrice;
	}

	public void setPackagePrice(String packagePrice) {
		this.packagePrice = packagePrice;
	}

	public List<LaoFenMealBean> getDishList() {
		return dishList;
	}

	public void setDishList(List<LaoFenMealBean> dishList) {
		this.dishList = dishList;
	}

	public String getDishId() {
		return dishId;
	}

	public void setDishId(String dishId) {
		this.dishId = dishId;
	}

	public String getDishName() {
		return dishName;
	}

	public void setDishName(String dishName) {
		this.dishName = dishName;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getSmallImageAddr() {
		return smallImageAddr;
	}

	public void setSmallImageAddr(String smallImageAddr) {
		this.smallImageAddr = smallImageAddr;
	}
}

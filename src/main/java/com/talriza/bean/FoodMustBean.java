package com.talriza.bean;

/**
 * Whether a kind of item (type "1" pots, "2" condiments) must be picked.
 */
public class FoodMustBean {
	private String isMust;
	private String type;

	public String getIsMust() {
		return isMust;
	}

	public void setIsMust(String isMust) {
		this.isMust = isMust;
	}

	public void setType(String type) {
		this.type = type;
	}
}

package com.talriza.bean;

/**
 * One row of the local infos table: a dish and how many whole portions were picked.
 */
public class MenuBean {
	private String menuid;
	private String menuname;
	private String menuprice;
	private Integer one_count;

	public MenuBean(String menuid, String menuname, String menuprice, Integer one_count) {
		this.menuid = menuid;
		this.menuname = menuname;
		this.menuprice = menuprice;
		this.one_count = one_count;
	}

	public String getMenuid() {
		return menuid;
	}

	public String getMenuname() {
		return menuname;
	}

	public String getMenuprice() {
		return menuprice;
	}

	public Integer getOne_count() {
		return one_count;
	}
}

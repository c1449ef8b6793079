/*
 * Plain request holder of six string fields with matching getters and setters. It does no
 * validation or conversion, so whatever callers set, null included, is what it carries; every
 * field starts out null, and callers must set the ones the request needs.
 */
package com.talriza.request;

/**
 * Saves a half-and-half DIY pot; menuid is set only when an existing one is edited.
 */
public class UpdateGuodiDiyRequest extends BaseRequest {
	private String primaryid;
	private String childid;
	private String menuname;
	private String detail;
	private String type;
	private String menuid;

	public String getPrimaryid() {
		return primaryid;
	}

	public void setPrimaryid(String primaryid) {
		this.primaryid = primaryid;
	}

	public String getChildid() {
		return childid;
	}

	public void setChildid(String childid) {
		this.childid = childid;
	}

	public String getMenuname() {
		return menuname;
	}

	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMenuid() {
		return menuid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}
}

package com.talriza.bean;

import java.util.List;

/**
 * App texts by code; the reply and each appcontextlist entry are this same class.
 */
public class AppContentBean {
	private List<AppContentBean> appcontextlist;
	private String code;
	private String text;

	public List<AppContentBean> getAppcontextlist() {
		return appcontextlist;
	}

	public void setAppcontextlist(List<AppContentBean> appcontextlist) {
		this.appcontextlist = appcontextlist;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}

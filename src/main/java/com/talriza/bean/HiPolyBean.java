/*
 * Holds one entry's fields, all as strings. Only contentid, content and intime have getters; every
 * other field has just a setter in this class.
 */
package com.talriza.bean;

/**
 * One promotion or notice. The list screens turn these into maps keyed by field name.
 */
public class HiPolyBean {
	private String contentid;
	private String title;
	private String logo;
	private String content;
	/**
	 * intime, timedetail and deadline stay as received strings; no date parsing, comparison or
	 * ordering happens here.
	 */
	private String intime;
	private String timedetail;
	private String deadline;
	private String type;
	private String pageurl;
	/**
	 * praise and pageview are counts kept as text; parse them before comparing or incrementing.
	 */
	private String praise;
	private String pageview;

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIntime() {
		return intime;
	}

	public void setIntime(String intime) {
		this.intime = intime;
	}

	public void setTimedetail(String timedetail) {
		this.timedetail = timedetail;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPageurl(String pageurl) {
		this.pageurl = pageurl;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public void setPageview(String pageview) {
		this.pageview = pageview;
	}
}

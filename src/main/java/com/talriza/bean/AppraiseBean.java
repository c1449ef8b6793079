/*
 * Holds a review's text and its date, both kept as received strings; nothing is parsed or
 * formatted here.
 */
package com.talriza.bean;

/**
 * One store review.
 */
public class AppraiseBean {
	private String content;
	private String saDate;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSaDate() {
		return saDate;
	}

	public void setSaDate(String saDate) {
		this.saDate = saDate;
	}
}

/*
 * Holds a reply with a status, a text and an image URL string. The URL is neither checked nor
 * loaded here, so callers must handle a null or malformed value.
 */
package com.talriza.bean;

public class GetTextCardBean {
	private StatusBean reponseresult;
	private String text;
	private String imgUrl;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}

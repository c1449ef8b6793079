package com.talriza.bean;

/**
 * Reply of a picture upload: value1 is the stored path, value2 the name.
 */
public class PicBean {
	private StatusBean reponseresult;
	private String value1;
	private String value2;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}
}

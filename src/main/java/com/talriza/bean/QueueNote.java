/*
 * Carries a ReponseResult and one string, value1, through plain accessors, with no logic of its
 * own.
 */
package com.talriza.bean;

public class QueueNote {
	private ReponseResult reponseresult;
	private String value1;
	public ReponseResult getReponseresult() {
		return reponseresult;
	}
	public void setReponseresult(ReponseResult reponseresult) {
		this.reponseresult = reponseresult;
	}
	public String getValue1() {
		return value1;
	}
	public void setValue1(String value1) {
		this.value1 = value1;
	}

}

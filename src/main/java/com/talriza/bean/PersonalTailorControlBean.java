/*
 * Carries the personalTailContral value as a String together with a StatusBean result. The
 * accessors keep that exact field spelling, so any name-based binding must use it.
 */
package com.talriza.bean;

public class PersonalTailorControlBean {

	private String personalTailContral;
	private StatusBean reponseresult;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public String getPersonalTailContral() {
		return personalTailContral;
	}

	public void setPersonalTailContral(String personalTailContral) {
		this.personalTailContral = personalTailContral;
	}

}

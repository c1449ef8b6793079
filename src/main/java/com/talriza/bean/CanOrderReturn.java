/*
 * Response holding a status result and an isCanGoOn value. It keeps its own status field rather
 * than extending BaseBean, and stores the flag as a string.
 */
package com.talriza.bean;

public class CanOrderReturn {

	private ReponseResult reponseresult;
	
	private String isCanGoOn;
	
	
	public ReponseResult getReponseresult() {
		return reponseresult;
	}


	public void setReponseresult(ReponseResult reponseresult) {
		this.reponseresult = reponseresult;
	}


	public String getIsCanGoOn() {
		return isCanGoOn;
	}


	public void setIsCanGoOn(String isCanGoOn) {
		this.isCanGoOn = isCanGoOn;
	}


	
	
}

/*
 * Holds one response: a ReponseResult status object plus an arrayingContral string, with plain
 * getters and setters and no checks or defaults, so both fields stay null until set.
 */
package com.talriza.bean;

public class GetArrayingContralBean {
	private ReponseResult reponseresult;
	private String arrayingContral;
	/**
	 * @return reponseresult
	 */
	public ReponseResult getReponseresult() {
		return reponseresult;
	}
	/**
	 * @param reponseresult 要设置的 reponseresult
	 */
	public void setReponseresult(ReponseResult reponseresult) {
		this.reponseresult = reponseresult;
	}
	/**
	 * @return arrayingContral
	 */
	public String getArrayingContral() {
		return arrayingContral;
	}
	/**
	 * @param arrayingContral 要设置的 arrayingContral
	 */
	public void setArrayingContral(String arrayingContral) {
		this.arrayingContral = arrayingContral;
	}

	

}

package com.talriza.bean;

/**
 * Holds one UserForm next to a StatusBean. Neither object is created here, so both getters return
 * null until set.
 */
public class UserFormBean {

	/**
	 * 用户资料信息对象.
	 */
	private UserForm userform;

	/**
	 * StatusBean
	 */
	private StatusBean reponseresult;

	/**
	 * @return the reponseresult.
	 */
	public StatusBean getReponseresult() {
		return reponseresult;
	}

	/**
	 * @param reponseresult
	 *            reponseresult.
	 */
	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	/**
	 * @return the userform
	 */
	public UserForm getUserform() {
		return userform;
	}

	/**
	 * @param userform
	 *            the userform to set
	 */
	public void setUserform(UserForm userform) {
		this.userform = userform;
	}

}

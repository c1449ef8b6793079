package com.talriza.bean;

/**
 * Response holder pairing the status result with the returned user. Both fields stay null until
 * set.
 */
public class FouristBean {
	private StatusBean reponseresult;
	private User user;
	/**
	 * @return reponseresult
	 */
	public StatusBean getReponseresult() {
		return reponseresult;
	}
	/**
	 * @param reponseresult 要设置的 reponseresult
	 */
	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}
	/**
	 * @return user
	 */
	public User getUser() {
		return user;
	}
	/**
	 * @param user 要设置的 user
	 */
	public void setUser(User user) {
		this.user = user;
	}

	
}

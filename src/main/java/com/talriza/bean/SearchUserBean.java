/*
 * Holds a user-search reply as one recursive type. The top node has the status block, a user count
 * and the users list, and each user node has a nickname, logo, price, friend flag and entity id.
 */
package com.talriza.bean;

import java.util.List;

/**
 * User search; users entries are this same class. The screen turns them into maps keyed by
 * field name.
 */
public class SearchUserBean {
	private StatusBean reponseresult;
	/**
	 * usernum is text held apart from users, so nothing keeps it equal to users.size().
	 */
	private String usernum;
	private List<SearchUserBean> users;
	private String nickname;
	private String logo;
	private String price;
	private String ismyfriend;
	private String userentityid;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public String getUsernum() {
		return usernum;
	}

	public void setUsernum(String usernum) {
		this.usernum = usernum;
	}

	public List<SearchUserBean> getUsers() {
		return users;
	}

	public void setUsers(List<SearchUserBean> users) {
		this.users = users;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setIsmyfriend(String ismyfriend) {
		this.ismyfriend = ismyfriend;
	}

	public void setUserentityid(String userentityid) {
		this.userentityid = userentityid;
	}
}

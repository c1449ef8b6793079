/*
 * Holds a follow or fans reply. follownum is a string count that is never checked against
 * friends.size(). nickname, logo and userentityid have setters but no getters in this class.
 */
package com.talriza.bean;

import java.util.List;

/**
 * Follow or fans list; friends entries are this same class.
 */
public class FriendListBean {
	private String follownum;
	private List<FriendListBean> friends;
	private String nickname;
	private String logo;
	private String userentityid;

	public String getFollownum() {
		return follownum;
	}

	public void setFollownum(String follownum) {
		this.follownum = follownum;
	}

	public List<FriendListBean> getFriends() {
		return friends;
	}

	public void setFriends(List<FriendListBean> friends) {
		this.friends = friends;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setUserentityid(String userentityid) {
		this.userentityid = userentityid;
	}
}

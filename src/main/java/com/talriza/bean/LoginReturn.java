/*
 * Carries a login reply: a ReponseResult status rather than the StatusBean used by the
 * neighbouring beans, the user id, a head picture and a group of chat-related ids and counters.
 * Everything except the status is a String, so counts must be parsed by callers, and any field the
 * reply leaves out stays null.
 */
package com.talriza.bean;

public class LoginReturn{
	/**
	 * Typed as ReponseResult, so code written against StatusBean replies must handle this status
	 * separately.
	 */
	private ReponseResult reponseresult;
	private String userid;
	private String ssoid;//边吃边聊
	private String customerkey;//边吃边聊
	private String headpic;
	private String shopmanagerid;//边吃边聊
	/**
	 * The four counts are held as text; an absent or non-numeric value only fails where a caller
	 * parses it.
	 */
	private String tabCount;//边吃边聊
	private String mailCount;//边吃边聊
	private String friendsCount;//边吃边聊
	private String photoCount;//边吃边聊
	
	public ReponseResult getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(ReponseResult reponseresult) {
		this.reponseresult = reponseresult;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSsoid() {
		return ssoid;
	}

	public void setSsoid(String ssoid) {
		this.ssoid = ssoid;
	}

	public String getCustomerkey() {
		return customerkey;
	}

	public void setCustomerkey(String customerkey) {
		this.customerkey = customerkey;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getShopmanagerid() {
		return shopmanagerid;
	}

	public void setShopmanagerid(String shopmanagerid) {
		this.shopmanagerid = shopmanagerid;
	}

	public String getTabCount() {
		return tabCount;
	}

	public void setTabCount(String tabCount) {
		this.tabCount = tabCount;
	}

	public String getMailCount() {
		return mailCount;
	}

	public void setMailCount(String mailCount) {
		this.mailCount = mailCount;
	}

	public String getFriendsCount() {
		return friendsCount;
	}

	public void setFriendsCount(String friendsCount) {
		this.friendsCount = friendsCount;
	}

	public String getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(String photoCount) {
		this.photoCount = photoCount;
	}
	
	
}

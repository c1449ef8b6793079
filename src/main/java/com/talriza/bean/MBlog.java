/*
 * Represents one social post: its author in a UserForm, forward and comment counts, image, time,
 * type and content, the forward-source details, and a list of users. It is Serializable, so the
 * UserForm objects it holds must be serializable too for a post to be written out. Field and
 * accessor names do not line up in every case, which matters to anything that maps this class by
 * name.
 */
package com.talriza.bean;

import java.io.Serializable;
import java.util.List;

public class MBlog implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mBlogID;
	private String firstid;
	/**
	 * Reached only through getUserInfo and setUserInfo, so name-based mapping sees a userInfo
	 * property rather than userForm.
	 */
	private UserForm userForm;
	private String forwardNum;// 转发数
	private String commentNum;// 评论数
	private String imgUrl;
	private String createtime;
	// 微博类型
	// 1:团队秀截图
	// 2:通过文字分享互动
	private String mBlogType;
	private String mBlogContent;

	private String forwardUid;// 转发源用户id
	private String forwardUserMame;// 转发源用户名
	private String forwardUserImg;// 转发源用户头像
	private String forwardContent;// 转发源用转发内容

	private List<UserForm> remainUsers;// 消息用户列表

	/**
	 * Accessors for fields that begin with a lone lowercase m keep it lowercase (getmBlogContent),
	 * which is the form JavaBeans naming gives a property such as mBlogContent.
	 */
	public String getmBlogContent() {
		return mBlogContent;
	}

	public void setmBlogContent(String mBlogContent) {
		this.mBlogContent = mBlogContent;
	}

	public String getmBlogType() {
		return mBlogType;
	}

	public void setmBlogType(String mBlogType) {
		this.mBlogType = mBlogType;
	}

	/** getter and setter */
	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getFirstid() {
		return firstid;
	}

	public void setFirstid(String firstid) {
		this.firstid = firstid;
	}

	/**
	 * The counts are Strings, so callers parse them before doing arithmetic.
	 */
	public String getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(String forwardNum) {
		this.forwardNum = forwardNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getmBlogID() {
		return mBlogID;
	}

	public void setmBlogID(String mBlogID) {
		this.mBlogID = mBlogID;
	}

	public UserForm getUserInfo() {
		return userForm;
	}

	public void setUserInfo(UserForm userInfo) {
		this.userForm = userInfo;
	}

	public String getForwardUid() {
		return forwardUid;
	}

	public void setForwardUid(String forwardUid) {
		this.forwardUid = forwardUid;
	}

	public String getForwardUserMame() {
		return forwardUserMame;
	}

	public void setForwardUserMame(String forwardUserMame) {
		this.forwardUserMame = forwardUserMame;
	}

	public String getForwardUserImg() {
		return forwardUserImg;
	}

	public void setForwardUserImg(String forwardUserImg) {
		this.forwardUserImg = forwardUserImg;
	}

	public String getForwardContent() {
		return forwardContent;
	}

	public void setForwardContent(String forwardContent) {
		this.forwardContent = forwardContent;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect this post.
	 */
	public List<UserForm> getRemainUsers() {
		return remainUsers;
	}

	public void setRemainUsers(List<UserForm> remainUsers) {
		this.remainUsers = remainUsers;
	}
}

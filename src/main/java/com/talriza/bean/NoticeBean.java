/*
 * Holds a notices reply as one recursive type. The top node has the status block, a count and the
 * notices list, and each notice node has an id, type, text, sender, status, creation time and two
 * related ids, stored as given.
 */
package com.talriza.bean;

import java.util.List;

/**
 * Notices; notices entries are this same class. The list screen turns them into maps keyed by
 * field name.
 */
public class NoticeBean {
	private StatusBean reponseresult;
	/**
	 * count is an int and reads 0 when unset; it is held apart from notices, so nothing keeps it
	 * equal to notices.size().
	 */
	private int count;
	/**
	 * The getter returns this list itself, and it is null until set.
	 */
	private List<NoticeBean> notices;
	private String noticeId;
	private String noticeType;
	private String noticeInfo;
	private String sendUserId;
	private String status;
	private String createTime;
	private String disid;
	private String mblogid;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<NoticeBean> getNotices() {
		return notices;
	}

	public void setNotices(List<NoticeBean> notices) {
		this.notices = notices;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public void setNoticeInfo(String noticeInfo) {
		this.noticeInfo = noticeInfo;
	}

	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDisid(String disid) {
		this.disid = disid;
	}

	public void setMblogid(String mblogid) {
		this.mblogid = mblogid;
	}
}

/*
 * Holds private messages, where one class serves as both the list response and each message in it.
 * Besides plain accessors, setCreateTime reformats the server's timestamp into a display form
 * before storing it.
 */
package com.talriza.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//私信
public class PrivateMsgBean {
	// 错误JSON
	private StatusBean reponseresult;
	/**
	 * Filled only on the response object; each element is itself a PrivateMsgBean carrying one
	 * message's fields.
	 */
	private List<PrivateMsgBean> privateMsgs;
	private int count;

	private String privateMsgId;// String 30 私信ID
	private String sendUserName;// String 255 发送人名称
	private String sendUserId;// String 30 发送人ID
	private String recvUserId;// String 30 接收人ID
	private String privateMsgInfo;// String 255 私信内容
	private String createTime;// String 20 创建时间yyyy-MM-dd HH:mm:ss
	private String showTime;// 包含年月日和时分


	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public List<PrivateMsgBean> getPrivateMsgs() {
		return privateMsgs;
	}

	public void setPrivateMsgs(List<PrivateMsgBean> privateMsgs) {
		this.privateMsgs = privateMsgs;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPrivateMsgId() {
		return privateMsgId;
	}

	public void setPrivateMsgId(String privateMsgId) {
		this.privateMsgId = privateMsgId;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public String getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}

	public String getRecvUserId() {
		return recvUserId;
	}

	public void setRecvUserId(String recvUserId) {
		this.recvUserId = recvUserId;
	}

	public String getPrivateMsgInfo() {
		return privateMsgInfo;
	}

	public void setPrivateMsgInfo(String privateMsgInfo) {
		this.privateMsgInfo = privateMsgInfo;
	}
	
	public String getCreateTime() {
		return createTime;
	}

	/**
	*设置时间
	*/
	@SuppressLint("SimpleDateFormat")
	public void setCreateTime(String createTime) {
		// Empty or null input is ignored, so any earlier createTime stays in place.
		if(!TextUtils.isEmpty(createTime)){
			{SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// Parses the full timestamp, then reuses the same formatter with the display
					// pattern, which drops the seconds. getCreateTime therefore returns the
					// display form, not the server form.
					Date date = sdf.parse(createTime);
					sdf.applyPattern("yyyy年MM月dd日 HH:mm");
					this.createTime = sdf.format(date);
				} catch (ParseException e) {
					// Text that does not match the expected pattern is stored unchanged.
					this.createTime = createTime;
				}
			}
		}
	}
	
}

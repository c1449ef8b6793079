package com.talriza.bean;

import java.util.List;

/**
 * Demo chat list read from a raw resource.
 */
public class OnlineDemoBean {
	private List<MessageList> msgList;

	public List<MessageList> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<MessageList> msgList) {
		this.msgList = msgList;
	}
}

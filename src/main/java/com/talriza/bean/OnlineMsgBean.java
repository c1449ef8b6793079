/*
 * A Serializable chat message with two type tags, the message text and a data string; the
 * serialVersionUID of 1L must stay unchanged for stored messages to deserialize.
 */
package com.talriza.bean;

import java.io.Serializable;

/**
 * One chat message as kept in the chat files.
 */
public class OnlineMsgBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String msgtype;
	private String msg;
	private String data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}

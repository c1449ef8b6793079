/*
 * A Serializable row for one chat partner, holding ids, a display name, a time, the last message
 * text, an unread count and two type tags as plain fields. Java serialization writes and reads
 * these rows, and serialVersionUID is fixed at 1L; changing it would make rows written earlier
 * fail to deserialize.
 */
package com.talriza.bean;

import java.io.Serializable;

/**
 * One chat partner row: the last message and the unread count, kept in the chat files.
 */
public class MessageList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String serviceId;
	private String name;
	private String time;
	private String message;
	/**
	 * count is a primitive int, so it reads 0 rather than null when it was never set.
	 */
	private int count;
	private String type;
	private String msgtype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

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
}

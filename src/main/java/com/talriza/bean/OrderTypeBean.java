/*
 * Holds order types as one recursive type: the top node fills ordertypes and each entry fills id
 * and note, with accessors storing and returning references as given.
 */
package com.talriza.bean;

import java.util.List;

/**
 * Order types and their notes; ordertypes entries are this same class.
 */
public class OrderTypeBean {
	private List<OrderTypeBean> ordertypes;
	private String id;
	private String note;

	public List<OrderTypeBean> getOrdertypes() {
		return ordertypes;
	}

	public void setOrdertypes(List<OrderTypeBean> ordertypes) {
		this.ordertypes = ordertypes;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}

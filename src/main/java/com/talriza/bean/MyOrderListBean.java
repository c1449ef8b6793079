/*
 * A serializable wrapper for a list of orders. The field is public, so it can be read or replaced
 * without going through the accessors.
 */
package com.talriza.bean;

import java.io.Serializable;
import java.util.List;

public class MyOrderListBean implements Serializable {
	
	public List<Order> orderforms;

	public List<Order> getOrderforms() {
		return orderforms;
	}

	public void setOrderforms(List<Order> orderforms) {
		this.orderforms = orderforms;
	}

}

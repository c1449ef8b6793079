/*
 * Condiment configuration holding a list of menu entries.
 */
package com.talriza.bean;

import java.util.ArrayList;
import java.util.List;

public class CondimentsConfigBean {
	/**
	 * Starts as an empty list so getMenulist is non-null by default, though setMenulist can
	 * replace it with null.
	 */
	private List<CondimentsConfigMenuBean> menulist = new ArrayList<CondimentsConfigMenuBean>();

	public List<CondimentsConfigMenuBean> getMenulist() {
		return menulist;
	}

	public void setMenulist(List<CondimentsConfigMenuBean> menulist) {
		this.menulist = menulist;
	}
}

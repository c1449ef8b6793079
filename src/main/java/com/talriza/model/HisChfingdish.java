/*
 * Wraps one Menus object in a Serializable holder; writing it succeeds only if that Menus instance
 * is itself serializable at runtime.
 */
package com.talriza.model;

import com.talriza.bean.Menus;

import java.io.Serializable;

public class HisChfingdish implements Serializable {
	private static final long serialVersionUID = 1L;
	private Menus menu;

	public HisChfingdish(Menus menu) {
		this.menu = menu;
	}

	public Menus getMenu() {
		return menu;
	}

	public void setMenu(Menus menu) {
		this.menu = menu;
	}

}

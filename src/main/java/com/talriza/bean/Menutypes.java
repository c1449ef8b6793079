/*
 * Holds a single Menutype reference, which stays null until set.
 */
package com.talriza.bean;

public class Menutypes {
	protected Menutype menutype;

	public Menutype getMenutype() {
		return menutype;
	}

	public void setMenutype(Menutype menutype) {
		this.menutype = menutype;
	}
}

/*
 * Holds a type id, a type name, a DIY name and a list of Menus entries, each stored and returned
 * as given with no copying.
 */
package com.talriza.bean;

import java.util.List;

/**
 * A menu type, or a saved DIY, with its dishes.
 */
public class Menutype {
	private String typeid;
	private String typename;
	private String diyname;
	/**
	 * The getter returns this list itself, so edits made through it change the bean.
	 */
	private List<Menus> menulist;

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getDiyname() {
		return diyname;
	}

	public void setDiyname(String diyname) {
		this.diyname = diyname;
	}

	public List<Menus> getMenulist() {
		return menulist;
	}

	public void setMenulist(List<Menus> menulist) {
		this.menulist = menulist;
	}
}

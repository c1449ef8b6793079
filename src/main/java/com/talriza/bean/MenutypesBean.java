/*
 * A BaseBean that wraps one Menutypes object, which in turn holds a single Menutype.
 */
package com.talriza.bean;

public class MenutypesBean extends BaseBean{
	protected Menutypes menutypes;

	public Menutypes getMenutypes() {
		return menutypes;
	}

	public void setMenutypes(Menutypes menutypes) {
		this.menutypes = menutypes;
	}

}

/*
 * Wrapper holding a single Menutype, marked with the Jackson type name menutypes.
 */
package com.talriza.request;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("menutypes")
public class Menutypes {
	private Menutype menutype;

	public Menutype getMenutype() {
		return menutype;
	}

	public void setMenutype(Menutype menutype) {
		this.menutype = menutype;
	}
}

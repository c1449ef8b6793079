/*
 * Data bean for one DIY category, holding its IDs, names and a list of Menu entries. Jackson XML
 * annotations map the list to a menulist wrapper element that holds one menu element per entry.
 */
package com.talriza.request;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.util.List;

public class Menutype {

	//diy大类ID
	private String dishId;
	private String diynameid;
	private String typename;
	private String diyname;
	/**
	 * Two entries serialize as <menulist><menu>…</menu><menu>…</menu></menulist>.
	 */
	@JacksonXmlElementWrapper(localName = "menulist")
	@JacksonXmlProperty(localName = "menu")
	private List<Menu> menulist;

	public String getDishId() {
		return dishId;
	}

	public void setDishId(String dishId) {
		this.dishId = dishId;
	}

	public String getDiynameid() {
		return diynameid;
	}

	public void setDiynameid(String diynameid) {
		this.diynameid = diynameid;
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

	public List<Menu> getMenulist() {
		return menulist;
	}

	public void setMenulist(List<Menu> menulist) {
		this.menulist = menulist;
	}
	
}

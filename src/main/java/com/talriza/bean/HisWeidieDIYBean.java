/*
 * Holds a saved DIY record as a tree of its own type: menulist and menutypes each nest further
 * instances, so one reply can carry names, ids, part counts, weights and a price at any level. The
 * class is Serializable, so each nested object and the StatusBean must be serializable as well for
 * a whole tree to be written out.
 */
package com.talriza.bean;

import java.io.Serializable;
import java.util.List;

public class HisWeidieDIYBean implements Serializable {
	
	/**
	 * Fixed rather than computed, so adding or removing fields does not by itself make earlier
	 * serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private StatusBean reponseresult;
	private List<HisWeidieDIYBean> menulist;
	private String menuname;
	private String menuid;
	/**
	 * Part count, per-part weight and price are Strings, so callers must parse them before any
	 * arithmetic.
	 */
	private String partnum;
	private String eachweight;
	private List<HisWeidieDIYBean> menutypes;
	private String diyname;
	private String diynameid;
	private String price;
	
	
	public StatusBean getReponseresult() {
		return reponseresult;
	}
	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDiynameid() {
		return diynameid;
	}
	public void setDiynameid(String diynameid) {
		this.diynameid = diynameid;
	}
	public List<HisWeidieDIYBean> getMenutypes() {
		return menutypes;
	}
	public void setMenutypes(List<HisWeidieDIYBean> menutypes) {
		this.menutypes = menutypes;
	}
	public List<HisWeidieDIYBean> getMenulist() {
		return menulist;
	}
	public void setMenulist(List<HisWeidieDIYBean> menulist) {
		this.menulist = menulist;
	}
	public String getDiyname() {
		return diyname;
	}
	public void setDiyname(String diyname) {
		this.diyname = diyname;
	}
	public String getMenuid() {
		return menuid;
	}
	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}
	public String getMenuname() {
		return menuname;
	}
	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}
	public String getPartnum() {
		return partnum;
	}
	public void setPartnum(String partnum) {
		this.partnum = partnum;
	}
	public String getEachweight() {
		return eachweight;
	}
	public void setEachweight(String eachweight) {
		this.eachweight = eachweight;
	}
	
	
}

/*
 * Describes one taste choice by id, name, detail id, remark and a list of extra info; it can be
 * serialized, printed through toString and copied through clone.
 */
package com.talriza.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 口味
 */
public class Taste implements Serializable, Cloneable {

	/**
	 * 口味Id
	 */
	private String tasteId;
	/**
	 * 口味名字
	 */
	private String tasteName;
	/**
	 * 普通菜的口味详情ID
	 */
	private String tasteDetailId;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * 扩展信息
	 */
	private List<ExpandInfo> expandInfoList;

	public String getTasteId() {
		return tasteId;
	}

	public void setTasteId(String tasteId) {
		this.tasteId = tasteId;
	}

	public String getTasteDetailId() {
		return tasteDetailId;
	}

	public void setTasteDetailId(String tasteDetailId) {
		this.tasteDetailId = tasteDetailId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTasteName() {
		return tasteName;
	}

	public void setTasteName(String tasteName) {
		this.tasteName = tasteName;
	}

	public List<ExpandInfo> getExpandInfoList() {
		return expandInfoList;
	}

	public void setExpandInfoList(List<ExpandInfo> expandInfoList) {
		this.expandInfoList = expandInfoList;
	}

	@Override
	public String toString() {
		// expandInfoList is printed with the list's own toString, so its elements appear through
		// their own toString.
		return "Taste [tasteId=" + tasteId + ", tasteName=" + tasteName + ", tasteDetailId=" + tasteDetailId + ", remark=" + remark + ", expandInfoList=" + expandInfoList + "]";
	}

	@Override
	protected Taste clone() {
		// Makes a shallow copy with Object.clone, so the new Taste shares the same expandInfoList
		// object and a change to that list through either copy shows in both. The class implements
		// Cloneable, so super.clone does not throw here and the result is not null.
		Taste taste = null;
		try {
			taste = (Taste) super.clone();
		} catch (Exception e) {
		}
		return taste;
	}

}

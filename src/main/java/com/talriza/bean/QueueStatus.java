/*
 * A Serializable queue state for one table type, holding its type key, display name, waiting count
 * and current call number, all as text. The fields are private, so a subclass reaches them only
 * through these accessors.
 */
package com.talriza.bean;

import java.io.Serializable;

/**
 * Queue state of one table type.
 */
public class QueueStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tableType;
	private String tableName;
	private String waitNum;
	private String currCallNum;

	public String getTableType() {
		return tableType;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getWaitNum() {
		return waitNum;
	}

	public void setWaitNum(String waitNum) {
		this.waitNum = waitNum;
	}

	public String getCurrCallNum() {
		return currCallNum;
	}

	public void setCurrCallNum(String currCallNum) {
		this.currCallNum = currCallNum;
	}
}

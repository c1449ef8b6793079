/*
 * Holds one user's queue ticket: the ticket id, start date, table type, market type, the number
 * being called, the number of parties waiting, the ticket number and its call status, plus a
 * status result. The strings start as "" rather than null, while reponseresult and the nested
 * paiHaoInfo start null. paiHaoInfo is of this same type, so one instance can carry another as its
 * ticket data.
 */
package com.talriza.bean;

public class UserQueueInfoBean {

	private StatusBean reponseresult;
	/**
	 * 用户排号ID
	 */
	private String id = "";

	/**
	 * 开始时间
	 */
	private String startDate = "";

	/**
	 * 桌型
	 */
	private String tableType = "";

	/**
	 * 市场类型
	 */
	private String marketType = "";

	/**
	 * 当前就餐团号
	 */
	private String currCallNum = "";

	/**
	 * 等候人数
	 */
	private String waitNum = "";

	/**
	 * 取的号码
	 */
	private String queueNum = "";

	/**
	 * 叫号状态
	 */
	private String queueNumStatus = "";

	/**
	 * 排号信息
	 */
	UserQueueInfoBean paiHaoInfo;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getTableType() {
		return tableType;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	public String getMarketType() {
		return marketType;
	}

	public void setMarketType(String marketType) {
		this.marketType = marketType;
	}

	/**
	 * Queue numbers and counts such as currCallNum and waitNum are strings that stay empty until
	 * set, so parsing must allow for "".
	 */
	public String getCurrCallNum() {
		return currCallNum;
	}

	public void setCurrCallNum(String currCallNum) {
		this.currCallNum = currCallNum;
	}

	public String getWaitNum() {
		return waitNum;
	}

	public void setWaitNum(String waitNum) {
		this.waitNum = waitNum;
	}

	public String getQueueNum() {
		return queueNum;
	}

	public void setQueueNum(String queueNum) {
		this.queueNum = queueNum;
	}

	public String getQueueNumStatus() {
		return queueNumStatus;
	}

	public void setQueueNumStatus(String queueNumStatus) {
		this.queueNumStatus = queueNumStatus;
	}

	public UserQueueInfoBean getPaiHaoInfo() {
		return paiHaoInfo;
	}

	/**
	 * Stores the given instance itself; the nested instance has its own defaults and its own
	 * paiHaoInfo.
	 */
	public void setPaiHaoInfo(UserQueueInfoBean paiHaoInfo) {
		this.paiHaoInfo = paiHaoInfo;
	}
}

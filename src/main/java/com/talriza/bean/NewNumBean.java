/*
 * Holds one queue record in which every value is kept as a String, including numeric-looking ones
 * such as queueNum, currCallNum and waitNum, so callers must parse those themselves. Each instance
 * also carries a ReponseResult. No field is checked or converted here.
 */
package com.talriza.bean;

public class NewNumBean {

	private String id;
	private String startDate;
	private String marketType;
	private String tableType;
	private String queueNum;
	private String currCallNum;
	private String waitNum;
	/**
	 * A reference stored exactly as given, so it stays null until the setter is called.
	 */
	private ReponseResult reponseresult;

	public ReponseResult getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(ReponseResult reponseresult) {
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

	public String getMarketType() {
		return marketType;
	}

	public void setMarketType(String marketType) {
		this.marketType = marketType;
	}

	public String getTableType() {
		return tableType;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	public String getQueueNum() {
		return queueNum;
	}

	public void setQueueNum(String queueNum) {
		this.queueNum = queueNum;
	}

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
}

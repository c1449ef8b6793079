/*
 * Holds queue tickets for a user. The same type acts as the response holder, with reponseresult
 * and the paiHaoInfos list, and as each ticket in that list, with id, start date, table type,
 * market type, waiting count, ticket number, call status, store name and isCurrent. The ticket
 * strings start as "" while reponseresult and paiHaoInfos start null. Unlike UserQueueInfoBean, it
 * has no field for the number being called.
 */
package com.talriza.bean;

import java.util.List;

public class UserQueueInfoListBean {

	/**
	 * StatusBean
	 */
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
	 * 商店的名字
	 */
	private String storeName = "";

	/**
	 * 多条排号信息
	 */
	private List<UserQueueInfoListBean> paiHaoInfos;

	/**
	 * 是否当前排号
	 */
	private String isCurrent = "";

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public List<UserQueueInfoListBean> getPaiHaoInfos() {
		return paiHaoInfos;
	}

	/**
	 * Named without the final s, but it writes paiHaoInfos, the list read by getPaiHaoInfos; the
	 * list itself is stored, not a copy.
	 */
	public void setPaiHaoInfo(List<UserQueueInfoListBean> paiHaoInfos) {
		this.paiHaoInfos = paiHaoInfos;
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

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getIsCurrent() {
		return isCurrent;
	}

	/**
	 * isCurrent is a string flag that starts empty; no values are interpreted here.
	 */
	public void setIsCurrent(String isCurrent) {
		this.isCurrent = isCurrent;
	}
}

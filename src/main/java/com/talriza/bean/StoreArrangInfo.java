/*
 * Holds a store's queueing setup: a text prompt, a status result, the store id, the market type
 * with its start and end times, the table type and a list of queue statuses. It is Serializable,
 * and every accessor stores or returns its field without checks.
 */
package com.talriza.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 排号信息
 */
public class StoreArrangInfo  implements Serializable{
	
	/**
	 * Fixed at 1, so Java serialization accepts data written by any build with the same value, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1;
	
	/**
	 * 排队文字提示，如需要填写手机号、排队时间或桌台类型，以及网络问题等
	 */
	private String display;

	private StatusBean reponseresult;
		
	/** 商户id*/	
	private String sotreid;
	/** 市场类型*/
	private String marketType;
	
	private String startMarketTime;
	
	private String endMarketTime;
	
	private String tableType;
	
	/**
	 * 排队状态列表
	 */
	private ArrayList<QueueStatus> queueStatusList=null;
	
	
	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public String getSotreid() {
		return sotreid;
	}

	public void setSotreid(String sotreid) {
		this.sotreid = sotreid;
	}


	public String getMarketType() {
		return marketType;
	}

	public void setMarketType(String marketType) {
		this.marketType = marketType;
	}

	public String getStartMarketTime() {
		return startMarketTime;
	}

	public void setStartMarketTime(String startMarketTime) {
		this.startMarketTime = startMarketTime;
	}

	public String getEndMarketTime() {
		return endMarketTime;
	}

	public void setEndMarketTime(String endMarketTime) {
		this.endMarketTime = endMarketTime;
	}



	public String getTableType() {
		return tableType;
	}

	public void setTableType(String tableType) {
		this.tableType = tableType;
	}

	public ArrayList<QueueStatus> getQueueStatusList() {
		return queueStatusList;
	}

	/**
	 * Stores the given list itself, not a copy; the field starts null, so getQueueStatusList
	 * returns null until this is called.
	 */
	public void setQueueStatusList(ArrayList<QueueStatus> arrayList) {
		this.queueStatusList = arrayList;
	} 
	
	
	


}

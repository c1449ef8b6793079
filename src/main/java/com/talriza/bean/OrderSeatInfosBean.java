/*
 * One type is reused at several nesting levels. An outer instance carries a StatusBean result and
 * several lists of this same type, while nested entries carry code/value settings, table type ids,
 * hour limits, busy and closed time ranges, fees, prices and return codes. Every field is a plain
 * reference or int set and read through accessors with no validation. Absent values therefore stay
 * null, and which fields are filled depends on where an instance sits in the tree.
 */
package com.talriza.bean;

import java.util.List;

public class OrderSeatInfosBean {

	/**
	 * Kept as given; nothing here checks it before other fields are read.
	 */
	private StatusBean reponseresult;

	/**
	 * Each element is another OrderSeatInfosBean, and which of its fields matter depends on the
	 * list that holds it.
	 */
	private List<OrderSeatInfosBean> list;
	private List<OrderSeatInfosBean> personalized;
	private List<OrderSeatInfosBean> typelist;//获取餐位的桌位类型
	
	private List<OrderSeatInfosBean> tabletype;
	/**
	 * A single nested instance rather than a list, so the tree can go one level deeper through it.
	 */
	private OrderSeatInfosBean orderform;
	private List<OrderSeatInfosBean> syses;

	private String tablestatus;

	private String delevierlimitmoney1;

	public List<OrderSeatInfosBean> getSyses() {
		return syses;
	}

	public void setSyses(List<OrderSeatInfosBean> syses) {
		this.syses = syses;
	}

	/**
	 * code, value and value1 are plain strings and are not parsed or matched against anything
	 * here.
	 */
	private String code;
	private String value;
	private String value1;
	private String voiceSetting;
	private String seatOrderSetting;
	private String typeid;
	/**
	 * Kept as unparsed strings, with no ordering between lowhour and uphour enforced.
	 */
	private String lowhour;
	private String uphour;

	private String firstdaylowhour;
	/**
	 * Busy time can arrive as either nested list or as the flat start and end strings below, and
	 * nothing here keeps them consistent.
	 */
	private List<OrderSeatInfosBean> busytimelist;

	private List<OrderSeatInfosBean> busytime;
	private String busytimestart;
	private String busytimeend;

	/**
	 * Same layout as the busy time fields: two nested lists plus flat start and end strings, none
	 * of them cross-checked.
	 */
	private List<OrderSeatInfosBean> closetimelist;

	private List<OrderSeatInfosBean> closetime;
	private String closetimestart;
	private String closetimeend;

	
	/**
	 * 是否可以选餐
	 */
	private String update;

	/**
	 * Stored as a string; its setter is spelled setlowdate, which name-based callers must match
	 * exactly.
	 */
	private String lowdate;
	private String content;

	private String desc;
	private String fee;

	/**
	 * A primitive int, so it reads 0 rather than null when never set.
	 */
	private int maxpan;
	/**
	 * Price, fee and return values stay strings, and callers must parse them before doing
	 * arithmetic.
	 */
	private String totalprice;
	private String ordernumber;
	private String returncode;
	private String returnmsg;

	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getVoiceSetting() {
		return voiceSetting;
	}

	public void setVoiceSetting(String voiceSetting) {
		this.voiceSetting = voiceSetting;
	}

	public String getSeatOrderSetting() {
		return seatOrderSetting;
	}

	public void setSeatOrderSetting(String seatOrderSetting) {
		this.seatOrderSetting = seatOrderSetting;
	}

	public String getTablestatus() {
		return tablestatus;
	}

	public void setTablestatus(String tablestatus) {
		this.tablestatus = tablestatus;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public OrderSeatInfosBean getOrderform() {
		return orderform;
	}

	public void setOrderform(OrderSeatInfosBean orderform) {
		this.orderform = orderform;
	}

	public List<OrderSeatInfosBean> getList() {
		return list;
	}

	public void setList(List<OrderSeatInfosBean> list) {
		this.list = list;
	}

	public List<OrderSeatInfosBean> getTypelist() {
		return typelist;
	}

	public void setTypelist(List<OrderSeatInfosBean> typelist) {
		this.typelist = typelist;
	}

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public int getMaxpan() {
		return maxpan;
	}

	public void setMaxpan(int maxpan) {
		this.maxpan = maxpan;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getOrdernumber() {
		return ordernumber;
	}

	public void setOrdernumber(String ordernumber) {
		this.ordernumber = ordernumber;
	}

	public List<OrderSeatInfosBean> getPersonalized() {
		return personalized;
	}

	public void setPersonalized(List<OrderSeatInfosBean> personalized) {
		this.personalized = personalized;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<OrderSeatInfosBean> getTabletype() {
		return tabletype;
	}

	public void setTabletype(List<OrderSeatInfosBean> tabletype) {
		this.tabletype = tabletype;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getReturncode() {
		return returncode;
	}

	public void setReturncode(String returncode) {
		this.returncode = returncode;
	}

	public String getReturnmsg() {
		return returnmsg;
	}

	public void setReturnmsg(String returnmsg) {
		this.returnmsg = returnmsg;
	}

	public String getLowdate() {
		return lowdate;
	}

	public void setlowdate(String lowdate) {
		this.lowdate = lowdate;
	}

	
	/**
	 * 是否可以选餐
	 */
	public String getUpdate() {
		return update;
	}

	/**
	 * 是否可以选餐
	 */
	public void setUpdate(String update) {
		this.update = update;
	}

	public String getLowhour() {
		return lowhour;
	}

	public void setLowhour(String lowhour) {
		this.lowhour = lowhour;
	}

	public String getUphour() {
		return uphour;
	}

	public void setUphour(String uphour) {
		this.uphour = uphour;
	}

	public String getDelevierlimitmoney1() {
		return delevierlimitmoney1;
	}

	public void setDelevierlimitmoney1(String delevierlimitmoney1) {
		this.delevierlimitmoney1 = delevierlimitmoney1;
	}

	public String getFirstdaylowhour() {
		return firstdaylowhour;
	}

	public void setFirstdaylowhour(String firstdaylowhour) {
		this.firstdaylowhour = firstdaylowhour;
	}

	public List<OrderSeatInfosBean> getBusytimelist() {
		return busytimelist;
	}

	public void setBusytimelist(List<OrderSeatInfosBean> busytimelist) {
		this.busytimelist = busytimelist;
	}

	public List<OrderSeatInfosBean> getBusytime() {
		return busytime;
	}

	public void setBusytime(List<OrderSeatInfosBean> busytime) {
		this.busytime = busytime;
	}

	public String getBusytimestart() {
		return busytimestart;
	}

	public void setBusytimestart(String busytimestart) {
		this.busytimestart = busytimestart;
	}

	public String getBusytimeend() {
		return busytimeend;
	}

	public void setBusytimeend(String busytimeend) {
		this.busytimeend = busytimeend;
	}

	public List<OrderSeatInfosBean> getClosetimelist() {
		return closetimelist;
	}

	public void setClosetimelist(List<OrderSeatInfosBean> closetimelist) {
		this.closetimelist = closetimelist;
	}

	public List<OrderSeatInfosBean> getClosetime() {
		return closetime;
	}

	public void setClosetime(List<OrderSeatInfosBean> closetime) {
		this.closetime = closetime;
	}

	public String getClosetimestart() {
		return closetimestart;
	}

	public void setClosetimestart(String closetimestart) {
		this.closetimestart = closetimestart;
	}

	public String getClosetimeend() {
		return closetimeend;
	}

	public void setClosetimeend(String closetimeend) {
		this.closetimeend = closetimeend;
	}
}

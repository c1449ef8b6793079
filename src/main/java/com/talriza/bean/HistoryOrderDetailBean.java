/*
 * Holds one order-detail reply as a tree built from a single recursive type. The top node keeps
 * the status block, content and overview, and its menulist, packlist and paiHaoInfoResult children
 * reuse the same class, so every node carries every field and uses only some. Each field is a
 * plain private value whose getter and setter store and return the reference as given, with no
 * copying, checks or defaults. Fields that are never set stay null, so code walking the tree must
 * test each level before reading it.
 */
package com.talriza.bean;

import java.util.List;

/**
 * 订单详情. Dishes (menulist), set meals (packlist, whose entries hold their own packlist of dishes)
 * and the queue ticket (paiHaoInfoResult) are all this same class.
 */
public class HistoryOrderDetailBean {
	/**
	 * Null until set, so code reading returncode through this block must check it for null first.
	 */
	private StatusBean reponseresult;
	private String content;
	private HistoryOverViewBean overview;
	/**
	 * Children are of this same class, and the getter hands out this list itself, so adding or
	 * removing entries through it changes the bean.
	 */
	private List<HistoryOrderDetailBean> menulist;
	private List<HistoryOrderDetailBean> packlist;
	/**
	 * This is a single nested node rather than a list, so an instance holds at most one; it is
	 * null until set.
	 */
	private HistoryOrderDetailBean paiHaoInfoResult;
	private String menuid;
	/**
	 * Prices and counts are kept as text, so a caller doing arithmetic must parse them:
	 * Double.parseDouble("12.5") gives 12.5, and a null or non-numeric value throws at that point.
	 */
	private String price;
	private String name;
	private String number;
	private String detail;
	private String packid;
	private String packname;
	/**
	 * The pack-prefixed fields sit beside name, price and number instead of reusing them, so code
	 * totalling a node must pick the field set that matches the level it is reading.
	 */
	private String packnums;
	private String packprice;
	private String packisnew;
	private String innerid;
	private String dishid;
	private String startDate;
	private String tableType;
	private String marketType;
	private String queueNum;
	/**
	 * queueNum, waitNum and currCallNum are text too, and comparing them as strings puts "10"
	 * before "9", so parse them before comparing.
	 */
	private String waitNum;
	private String status;
	private String currCallNum;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public HistoryOverViewBean getOverview() {
		return overview;
	}

	public void setOverview(HistoryOverViewBean overview) {
		this.overview = overview;
	}

	public List<HistoryOrderDetailBean> getMenulist() {
		return menulist;
	}

	public void setMenulist(List<HistoryOrderDetailBean> menulist) {
		this.menulist = menulist;
	}

	public List<HistoryOrderDetailBean> getPacklist() {
		return packlist;
	}

	public void setPacklist(List<HistoryOrderDetailBean> packlist) {
		this.packlist = packlist;
	}

	public HistoryOrderDetailBean getPaiHaoInfoResult() {
		return paiHaoInfoResult;
	}

	public void setPaiHaoInfoResult(HistoryOrderDetailBean paiHaoInfoResult) {
		this.paiHaoInfoResult = paiHaoInfoResult;
	}

	public String getMenuid() {
		return menuid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getPackid() {
		return packid;
	}

	public void setPackid(String packid) {
		this.packid = packid;
	}

	public String getPackname() {
		return packname;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public String getPacknums() {
		return packnums;
	}

	public void setPacknums(String packnums) {
		this.packnums = packnums;
	}

	public String getPackprice() {
		return packprice;
	}

	public void setPackprice(String packprice) {
		this.packprice = packprice;
	}

	public String getPackisnew() {
		return packisnew;
	}

	public void setPackisnew(String packisnew) {
		this.packisnew = packisnew;
	}

	public String getInnerid() {
		return innerid;
	}

	public void setInnerid(String innerid) {
		this.innerid = innerid;
	}

	public String getDishid() {
		return dishid;
	}

	public void setDishid(String dishid) {
		this.dishid = dishid;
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

	public String getQueueNum() {
		return queueNum;
	}

	public void setQueueNum(String queueNum) {
		this.queueNum = queueNum;
	}

	public String getWaitNum() {
		return waitNum;
	}

	public void setWaitNum(String waitNum) {
		this.waitNum = waitNum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCurrCallNum() {
		return currCallNum;
	}

	public void setCurrCallNum(String currCallNum) {
		this.currCallNum = currCallNum;
	}
}

/*
 * Carries point values from a share or reward response together with its status. All values are
 * strings set by callers and kept as given.
 */
package com.talriza.bean;

public class ShareGiftPointBean {


	private StatusBean reponseresult;
	private String freePoint ;

	public StatusBean getReponseresult() {
		return reponseresult;
	}
	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public String getFreePoint() {
		return freePoint;
	}
	public void setFreePoint(String freePoint) {
		this.freePoint = freePoint;
	}

	private String giftPoint;//大转盘积分
	private String orderPoint;//菜品积分
	/**
	 * Stored as given; nothing here sums giftPoint and orderPoint to check or fill it.
	 */
	private String countPoint;//总共积分

	public String getGiftPoint() {
		return giftPoint;
	}
	public void setGiftPoint(String giftPoint) {
		this.giftPoint = giftPoint;
	}

	public String getOrderPoint() {
		return orderPoint;
	}
	public void setOrderPoint(String orderPoint) {
		this.orderPoint = orderPoint;
	}

	public String getCountPoint() {
		return countPoint;
	}
	public void setCountPoint(String countPoint) {
		this.countPoint = countPoint;
	}


}

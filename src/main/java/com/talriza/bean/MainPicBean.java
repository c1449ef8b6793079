/*
 * The same class is both the home-page picture reply and each picture entry. The top level holds a
 * StatusBean and three ArrayLists of entries, while each entry carries a type id, a picture URL, a
 * description and a redirect target.
 */
package com.talriza.bean;

import java.util.ArrayList;

/**
 * 首页广告及图片管理
 *
 */
public class MainPicBean {
	private StatusBean reponseresult;

	/**
	 * The three lists are declared as ArrayList, so only an ArrayList can be handed to their
	 * setters; each stays null until set.
	 */
	private ArrayList<MainPicBean> mainpicwaimai;

	private String pictypeid;
	private String picurl;

	private ArrayList<MainPicBean> mainpicguanggao;

	private ArrayList<MainPicBean> mainpicdingzuo;

	private String descript;// 描述
	/**
	 * Stored as a plain String; nothing here checks its form.
	 */
	private String redurl;// 跳转地址

	public String getRedurl() {
		return redurl;
	}

	public void setRedurl(String redurl) {
		this.redurl = redurl;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public ArrayList<MainPicBean> getMainpicwaimai() {
		return mainpicwaimai;
	}

	public void setMainpicwaimai(ArrayList<MainPicBean> mainpicwaimai) {
		this.mainpicwaimai = mainpicwaimai;
	}

	public ArrayList<MainPicBean> getMainpicguanggao() {
		return mainpicguanggao;
	}

	public void setMainpicguanggao(ArrayList<MainPicBean> mainpicguanggao) {
		this.mainpicguanggao = mainpicguanggao;
	}

	public ArrayList<MainPicBean> getMainpicdingzuo() {
		return mainpicdingzuo;
	}

	public void setMainpicdingzuo(ArrayList<MainPicBean> mainpicdingzuo) {
		this.mainpicdingzuo = mainpicdingzuo;
	}

	public String getPictypeid() {
		return pictypeid;
	}

	public void setPictypeid(String pictypeid) {
		this.pictypeid = pictypeid;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

}

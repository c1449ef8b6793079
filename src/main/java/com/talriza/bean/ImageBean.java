package com.talriza.bean;

import java.io.Serializable;

/**
 * A store picture; held by the Serializable Store.
 */
public class ImageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}

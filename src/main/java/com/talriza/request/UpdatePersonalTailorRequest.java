package com.talriza.request;

import com.talriza.bean.dish.Dish;

import java.util.List;

/**
 * Saves a tailored pot. Written by XStream from these fields as a menu element (see
 * BaseRequest), so a field left null is left out.
 */
public class UpdatePersonalTailorRequest extends BaseRequest {
	private String menuid;
	private String menuname;
	private String userId;
	private String storeId;
	private String price;
	private String primaryid;
	private String detail;
	private List<Dish> dishList;

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPrimaryid(String primaryid) {
		this.primaryid = primaryid;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setDishList(List<Dish> dishList) {
		this.dishList = dishList;
	}
}

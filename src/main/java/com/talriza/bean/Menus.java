/*
 * Models an ordered dish: name, mark, price, picture, ids, portion counts, half-portion pairing
 * fields, a dish list, a taste list, and user and store ids. Many String fields start at "" or
 * "0", and most of their getters return that same fallback when a setter stored null; detail,
 * primaryid, childid, userId, storeId and the lists are returned raw. clone gives a copy whose
 * dishList is rebuilt from cloned Dish objects, while every other reference stays shared.
 */
package com.talriza.bean;

import com.talriza.bean.dish.Dish;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Menus extends BaseBean implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	protected String menuname = "";
	protected String mark = "";
	protected String price = "0";
	protected String dishTypeIsRequied = "";
	protected String Menupic = "";
	protected String halfID = "";
	protected String menuid = "";

	/**
	 * partnum and eachweight are ints defaulting to 0, unlike the String quantities num and
	 * halfnum further down.
	 */
	protected int partnum;
	protected int eachweight;
	protected String detail;//线上提交
	//收藏列表线上提交界面 begin
	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getImgid() {
		return imgid;
	}

	public void setImgid(int imgid) {
		this.imgid = imgid;
	}

	//收藏列表线上提交界面 end
	protected int imgid; //收藏列表线上提交界面 单品菜ID
	//收藏列表线上提交界面  分类菜ID begin
	public int getSelectedCount() {
		return selectedCount;
	}

	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}
	//收藏列表线上提交界面  分类菜ID end
	protected int selectedCount; //收藏列表线上提交界面 分类菜选中标记
	
	/**
	 * These default to "", but their getters do not map null, so after setPrimaryid(null)
	 * getPrimaryid() returns null.
	 */
	protected String primaryid = "";
	protected String childid = "";
	protected String halfUnitPrice = "0";

	protected String num = "0"; // 份数
	protected String halfnum = "0";// 另一份数
	protected String direction = "";// 鸳鸯锅另一份的方向
	protected String halfDishID = "";// 另一份菜品编号
	protected String halfDishName = "";// 另一份菜品名称

	public String getPrimaryid() {
		return primaryid;
	}

	public void setPrimaryid(String primaryid) {
		this.primaryid = primaryid;
	}

	public String getChildid() {
		return childid;
	}

	public void setChildid(String childid) {
		this.childid = childid;
	}

	public int getEachweight() {
		return eachweight;
	}

	public void setEachweight(int eachweight) {
		this.eachweight = eachweight;
	}

	public int getPartnum() {
		return partnum;
	}

	public void setPartnum(int partnum) {
		this.partnum = partnum;
	}

	protected List<Dish> dishList; // 【鱼】特殊
	protected List<Taste> tasteList; // tasteList == null 或者 tasteList.size() == 0 什么都不是（普通的菜品）,但length>1是特殊的
	protected String userId = "";
	protected String storeId = "";

	public String getHalfUnitPrice() {
		return halfUnitPrice == null ? "0" : halfUnitPrice;
	}

	public void setHalfUnitPrice(String halfUnitPrice) {
		this.halfUnitPrice = halfUnitPrice;
	}

	public String getDirection() {
		return direction == null ? "" : direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getHalfDishID() {
		return halfDishID == null ? "" : halfDishID;
	}

	public void setHalfDishID(String halfDishID) {
		this.halfDishID = halfDishID;
	}

	public String getHalfDishName() {
		return halfDishName == null ? "" : halfDishName;
	}

	public void setHalfDishName(String halfDishName) {
		this.halfDishName = halfDishName;
	}

	public String getNum() {
		// Only null is mapped: after setNum(null) this returns "0", but after setNum("") it
		// returns "", so callers parsing it must still handle empty text.
		return num == null ? "0" : num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getHalfnum() {
		return halfnum == null ? "0" : halfnum;
	}

	public void setHalfnum(String halfnum) {
		this.halfnum = halfnum;
	}

	public String getMenuname() {
		return menuname == null ? "" : menuname;
	}

	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}

	public String getMark() {
		return mark == null ? "" : mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getPrice() {
		return price == null ? "0" : price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * 是自带小料>0还是要用户选择>1的,为空默认为0 自助项目:一个食材+多个小料
	 * 其他项目：多个食材（主料和副料） 同时这里有意把Menutype相应字段，逻辑上弄合并，查找更方便
	 */
	public String getDishTypeIsRequied() {
		// Returns "" when unset or null, so a caller comparing against codes such as "0" or "1"
		// matches neither.
		return dishTypeIsRequied == null ? "" : dishTypeIsRequied;
	}

	/**
	 * 设置项目类型，以便区分是否可用选择菜品，比如自助，其他项目等。0 无（默认） 1 多选一 需要用户手动点选必选品；
	 * 2为单选多项
	 * 即有多个菜品可用选择，但是用户不需要手动点选，自己会默认第一个；而且不是所有的都需要点选，可以其中随意选择 -1 无需点选,
	 * 并且为单选菜品（比如汤锅类，默认显示清汤）；
	 * 
	 * @param dishTypeIsRequied
	 */
	public void setDishTypeIsRequied(String dishTypeIsRequied) {
		this.dishTypeIsRequied = dishTypeIsRequied;
	}

	public String getMenupic() {
		return Menupic == null ? "" : Menupic;
	}

	public void setMenupic(String menupic) {
		// The field is spelled Menupic with a capital letter, so the parameter reaches it without
		// a this qualifier.
		Menupic = menupic;
	}

	public String getHalfID() {
		return halfID == null ? "" : halfID;
	}

	public void setHalfID(String halfID) {
		this.halfID = halfID;
	}

	public String getMenuid() {
		return menuid == null ? "" : menuid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	public List<Dish> getDishList() {
		return dishList;
	}

	public void setDishList(List<Dish> dishList) {
		this.dishList = dishList;
	}

	public List<Taste> getTasteList() {
		return tasteList;
	}

	public void setTasteList(List<Taste> tasteList) {
		this.tasteList = tasteList;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	/**
	 * Starts from super.clone, a field-by-field copy, then replaces dishList with a new ArrayList
	 * holding each Dish's own clone. Example: cloning a menu with two dishes gives a new list of
	 * two new Dish objects, so changing a dish in the copy leaves the original alone, but adding
	 * to tasteList changes both. A null element in dishList throws here.
	 */
	@Override
	public Menus clone() {
		Menus o = null;
		try {
			o = (Menus) super.clone();

			// Skipped when dishList is null, so the copy keeps null as well.
			if (dishList != null) {
				List<Dish> cloneDishList= new ArrayList<Dish>();
				for(int i=0,len=dishList.size();i<len;i++){
					Dish dish = dishList.get(i);
					cloneDishList.add(dish.clone());
				}
				o.setDishList(cloneDishList);
			}
		} catch (CloneNotSupportedException e) {
			// If super.clone throws, the trace is printed and o stays null, so the caller receives
			// null rather than an exception.
			e.printStackTrace();
		}
		return o;
	}
}

/*
 * Turns a parsed menu response map into per-category Menutype objects and answers queries over
 * them. setdata walks the "menutypes" list and builds Menus items with zeroed counts and formatted
 * prices. It files each category into a fixed slot chosen by its typename, then rebuilds two
 * ordered lists: food slots 11 to 18 and drink slots 21 to 25. The name, id and price lookups scan
 * those lists by typename, while the count methods read the slot fields directly and sum the num
 * or halfnum strings of their items. setdata must run before any other method can see categories,
 * and each call clears and refills the same list instances.
 */
package com.talriza.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodListData {
	
	/**
	 * Both flags are written together by setdata: true when the map held a menutypes list, false
	 * when it did not.
	 */
	boolean isGet;
	boolean isSet;
	
	/**
	 * typename, typeid, menulist and menulists are scratch state of the parsing loop in setdata,
	 * so after a parse they hold the values of the last category read.
	 */
	private String typename;
	private String typeid;
	/**
	 * Fixed slots for the food categories, one per typename matched in setdata. The count methods
	 * read these fields directly rather than the lists, so the slot a category lands in decides
	 * which totals include it.
	 */
	Menutype menutype11 = new Menutype();
	Menutype menutype12 = new Menutype();
	Menutype menutype13 = new Menutype();
	Menutype menutype14 = new Menutype();
	Menutype menutype15 = new Menutype();
	Menutype menutype16 = new Menutype();
	Menutype menutype17 = new Menutype();
	Menutype menutype18 = new Menutype();
	
	// 酒水
	Menutype menutype21 = new Menutype();
	Menutype menutype22 = new Menutype();
	Menutype menutype23 = new Menutype();
	Menutype menutype24 = new Menutype();
	Menutype menutype25 = new Menutype();
	
	/**
	 * Raw list taken from the input map. Each element is cast to a Map carrying typename, typeid
	 * and menulist keys, and a ClassCastException ends the parse if an element is anything else.
	 */
	private List menutypes = new ArrayList();
	/**
	 * menutypeslist holds the food categories in slot order 11 to 18, and menutypeslist2 below
	 * holds the drink categories 21 to 25. setdata clears and refills these same instances, so a
	 * list a caller obtained earlier changes on the next parse.
	 */
	private List<Menutype> menutypeslist = new ArrayList<Menutype>();
	
	// 酒水
	private List<Menutype> menutypeslist2 = new ArrayList<Menutype>();
	
	private List menulist = new ArrayList();
	private Map menulists = new HashMap();


	/**
	 * 解析菜品列表
	 * 
	 * @param map
	 */
	public void setdata(Map<String, Object> map) {

		menutypeslist.clear();
		menutypeslist2.clear();
		System.out.println("dishmap++++++++++++++++++++++++" + map);
		// A missing or null menutypes entry skips all parsing and only clears the flags, leaving
		// both lists empty after the clear calls above while the slot fields keep what they held.
		menutypes = (List) map.get("menutypes");
		if (menutypes != null) {
			for (int i = 0; i < menutypes.size(); i++) {
				// A fresh item list is made for each category, so no two categories share Menus
				// objects.
				List<Menus> myMenuList = new ArrayList<Menus>();// 菜品的list
				// 菜系所在的Map
				menulists = (Map) menutypes.get(i);
				menulist = (List) menulists.get("menulist");
				typename = (String) menulists.get("typename");
				Menutype menutype = new Menutype();// 菜单 (这里包含typename & 菜单
				// 的list)
				menutype.setTypename(typename);
				typeid = (String) menulists.get("typeid");
				menutype.setTypeid(typeid);

				// 把解析得到的 menulist 装入 menutype 菜单
				if (menulist != null) {
					for (int j = 0; j < menulist.size(); j++) {
						Menus menus = new Menus();// 这里放的是具体的一份菜品
						// Every parsed item starts with ordered counts of "0". The count methods
						// run Integer.parseInt on these strings, so they must stay integer text.
						menus.setNum("0");
						menus.setHalfnum("0");
						Map menulistmap = (Map) menulist.get(j);
						menus.setMenuname((String) menulistmap.get("menuname"));
						menus.setMark((String) menulistmap.get("mark"));
						// A missing price becomes "0.00"; otherwise the price is parsed as a
						// double and "0" is appended to its text. For example, "12" gives 12.0 +
						// "0" = "12.00" and "12.5" gives "12.50", while "12.55" gives "12.550". A
						// non-numeric price throws NumberFormatException and aborts the whole
						// parse.
						menus.setPrice((String) menulistmap.get("price") == null ? "0.00" : Double.parseDouble((String) menulistmap.get("price")) + "0");
						menus.setDishTypeIsRequied((String) menulistmap.get("dishTypeIsRequied"));
						menus.setMenupic((String) menulistmap.get("menupic"));
						menus.setMenuid((String) menulistmap.get("menuid"));
						menus.setHalfID((String) menulistmap.get("halfID"));
						menus.setHalfDishID((String) menulistmap.get("halfDishID"));
						menus.setHalfDishName((String) menulistmap.get("halfDishName"));
						// 半份单价
						menus.setHalfUnitPrice((String) menulistmap
								.get("halfUnitPrice") == null ? "0.00" : Double
								.parseDouble((String) menulistmap
										.get("halfUnitPrice")) + "0");
						// 朝向
						menus.setDirection((String) menulistmap
								.get("direction"));

						System.out.println(typename + "menus---->" + menus);
						myMenuList.add(menus);
					}
					// setMenulist is called only when the category map had a menulist, which is
					// why the count methods test getMenulist() for null before summing.
					menutype.setMenulist(myMenuList);
				}

				// 把具体的菜品menutype放到他分类的menutype里面 。
				if (typename.equals("主食"))
					menutype11 = menutype;
				// These equality checks put each typename into at most one slot. A typename
				// matching none of them is parsed and then dropped, and a later category with the
				// same typename replaces an earlier one in its slot.
				if (typename.equals("锅底"))
					menutype12 = menutype;
				if (typename.equals("丸滑"))
					menutype13 = menutype;
				if (typename.equals("特色"))
					menutype14 = menutype;
				if (typename.equals("涮煮"))
					menutype15 = menutype;
				if (typename.equals("蔬菜"))
					menutype16 = menutype;
				if (typename.equals("小料"))
					menutype17 = menutype;
				// The half marking below sets halfID to "1", which getHalfZengPinCount selects on.
				// getZengPinCount counts only gifts whose halfID is the empty string.
				if (typename.equals("赠品")){
					// 名称以(B)开头、以(半)结尾的赠品标记为半份
					System.out.println("获取赠品");
					for(int k=0;k<menutype.getMenulist().size();k++){
						if(menutype.getMenulist().get(k).getMenuname().startsWith("(B)") && menutype.getMenulist().get(k).getMenuname().endsWith("(半)")){
							menutype.getMenulist().get(k).setHalfID("1");
						}
					}
					menutype18 = menutype;
				}
				// 酒水
				if (typename.equals("饮料类"))
					menutype21 = menutype;
				if (typename.equals("红酒类"))
					menutype22 = menutype;
				if (typename.equals("啤酒类"))
					menutype23 = menutype;
				if (typename.equals("白酒类"))
					menutype24 = menutype;
				if (typename.equals("黄酒类"))
					menutype25 = menutype;

				

			}
			
			// Slots are appended in this fixed order, whatever order the categories arrived in,
			// and only when their typename is non-null. Slot fields are not reset between calls,
			// so a category seen in an earlier map but absent from this one keeps its old Menutype
			// and is appended again.
			if (menutype11.getTypename() != null)
				menutypeslist.add(menutype11);
			if (menutype12.getTypename() != null)
				menutypeslist.add(menutype12);
			if (menutype13.getTypename() != null)
				menutypeslist.add(menutype13);
			if (menutype14.getTypename() != null)
				menutypeslist.add(menutype14);
			if (menutype15.getTypename() != null)
				menutypeslist.add(menutype15);
			if (menutype16.getTypename() != null)
				menutypeslist.add(menutype16);
			if (menutype17.getTypename() != null)
				menutypeslist.add(menutype17);
			if (menutype18.getTypename() != null){
				System.out.println("添加赠品");
				menutypeslist.add(menutype18);
			}

			// 酒水
			if (menutype21.getTypename() != null)
				menutypeslist2.add(menutype21);
			if (menutype22.getTypename() != null)
				menutypeslist2.add(menutype22);
			if (menutype23.getTypename() != null)
				menutypeslist2.add(menutype23);
			if (menutype24.getTypename() != null)
				menutypeslist2.add(menutype24);
			if (menutype25.getTypename() != null)
				menutypeslist2.add(menutype25);

			// Both flags become true even when no typename matched a slot and both lists end up
			// empty.
			isSet = true;
			isGet = true;
			System.out.println("---------" + menutypeslist.size());
		}else{
			isSet = false;
			isGet = false;
		}
	}
	
	
	/**
	 * 获取所有菜品分类名称的列表
	 */
	public List<String> getFoodKindNames(){
		// Names come out in the order of menutypeslist, which is the fixed slot order set in
		// setdata, not the input order.
		List<String> foodKindNames  = new ArrayList<String>();
		for(int j = 0; j<menutypeslist.size(); j++){
			Menutype menutype = menutypeslist.get(j);
			String typename = menutype.getTypename();
			foodKindNames.add(typename);
		}
		return foodKindNames;
	}
	
	/**
	 * Same as getFoodKindNames, but over the drink list menutypeslist2.
	 */
	public List<String> getWineKindNames(){
		List<String> foodWineNames = new ArrayList<String>();
		for(int j = 0; j<menutypeslist2.size(); j++){
			Menutype menutype = menutypeslist2.get(j);
			String typename = menutype.getTypename();
			foodWineNames.add(typename);
		}
		return foodWineNames;
	}
	
	

	/* 根据菜品名称类型来获取所有的菜品名字 */
	public List<String> getDishName(String _typename) {
		// Linear scan for the first food category whose typename equals _typename, returning its
		// item names in menu order. Returns null rather than an empty list when nothing matches,
		// and drink categories are not searched.
		List<String> dishName = new ArrayList<String>();
		Menutype menutype = new Menutype();
		for (int j = 0; j < menutypeslist.size(); j++) {
			menutype = menutypeslist.get(j);
			if (menutype.getTypename().equals(_typename)) {

				for (int k = 0; k < menutype.getMenulist().size(); k++) {
					dishName.add(menutype.getMenulist().get(k).getMenuname());
				}
				return dishName;
			}
		}
		return dishName = null;
	}

	/* 根据菜品名称类型来获取所有的半份菜品名字 */
	public List<String> getHalfDishName(String _typename) {
		// Same lookup as getDishName, returning each item's half dish name, so index k lines up
		// with index k of getDishName for the same typename.
		List<String> dishName = new ArrayList<String>();
		Menutype menutype = new Menutype();
		for (int j = 0; j < menutypeslist.size(); j++) {
			menutype = menutypeslist.get(j);
			if (menutype.getTypename().equals(_typename)) {

				for (int k = 0; k < menutype.getMenulist().size(); k++) {
					dishName.add(menutype.getMenulist().get(k).getHalfDishName());
				}
				return dishName;
			}
		}
		return dishName = null;
	}


	/* 根据菜品名称类型来获取所有的菜品图片 */
	public List<String> getDishPic(String _typename) {
		// Pictures line up by index with getDishName for the same typename; the result is null
		// when no food category matches.
		List<String> dishPic = new ArrayList<String>();
		Menutype menutype = new Menutype();
		for (int j = 0; j < menutypeslist.size(); j++) {
			menutype = menutypeslist.get(j);
			if (menutype.getTypename().equals(_typename)) {

				for (int k = 0; k < menutype.getMenulist().size(); k++) {
					dishPic.add(menutype.getMenulist().get(k).getMenupic());
				}
				return dishPic;
			}
		}
		return dishPic = null;
	}

	/* 根据菜品名称类型来获取所有的菜品id */
	public List<String> getDishid(String _typename) {
		// Ids line up by index with getDishName, with null when the typename is not a food
		// category.
		List<String> dishid = new ArrayList<String>();
		Menutype menutype = new Menutype();
		for (int j = 0; j < menutypeslist.size(); j++) {
			menutype = menutypeslist.get(j);
			if (menutype.getTypename().equals(_typename)) {

				for (int k = 0; k < menutype.getMenulist().size(); k++) {
					dishid.add(menutype.getMenulist().get(k).getMenuid());
				}
				return dishid;
			}
		}
		return dishid = null;
	}
	
	/* 根据菜品名称类型来获取所有的半份菜品id */
	public List<String> getHalfDishid(String _typename) {
		// Half dish ids line up by index with getHalfDishName for the same typename.
		List<String> dishid = new ArrayList<String>();
		Menutype menutype = new Menutype();
		for (int j = 0; j < menutypeslist.size(); j++) {
			menutype = menutypeslist.get(j);
			if (menutype.getTypename().equals(_typename)) {

				for (int k = 0; k < menutype.getMenulist().size(); k++) {
					dishid.add(menutype.getMenulist().get(k).getHalfDishID());
				}
				return dishid;
			}
		}
		return dishid = null;
	}

	/* 根据菜品名称类型来获取整个菜品类型 */
	public Menutype getMenutypes(String _typename) {
		// Returns the stored Menutype itself, which is also a slot field. Changing counts on its
		// items therefore changes what getDishNums and the count methods report.
		Menutype menutype = new Menutype();
		for (int i = 0; i < menutypeslist.size(); i++) {
			menutype = menutypeslist.get(i);
			if (menutype.getTypename().equals(_typename)) {
				return menutype;
			}
		}
		return menutype = null;

	}

	/* 根据酒类名称类型来获取整个酒类类型 */
	public Menutype getMenutypes2(String _typename) {
		// Drink-side counterpart of getMenutypes, searching only menutypeslist2; returns null when
		// nothing matches.
		Menutype menutype = new Menutype();
		for (int i = 0; i < menutypeslist2.size(); i++) {
			menutype = menutypeslist2.get(i);
			if (menutype.getTypename().equals(_typename)) {
				return menutype;
			}
		}
		return menutype = null;

	}

	/* 获取所有菜品分类 */
	public List<Menutype> getMenutypeslist() {
		return menutypeslist;
	}

	/* 获取所有酒水分类 */
	public List<Menutype> getMenutypeslist2() {
		return menutypeslist2;
	}

	
	/* 根据菜品名称类型来获取所有的菜品数量 */
	public List<String> getDishNums(String _typename) {
		// Counts are returned as the stored strings: "0" for every item right after setdata, until
		// something updates the items.
		List<String> dishNums = new ArrayList<String>();
		Menutype menutype = new Menutype();
		for (int j = 0; j < menutypeslist.size(); j++) {
			menutype = menutypeslist.get(j);
			if (menutype.getTypename().equals(_typename)) {

				for (int k = 0; k < menutype.getMenulist().size(); k++) {
					dishNums.add(menutype.getMenulist().get(k).getNum());
				}
				return dishNums;
			}
		}
		return dishNums = null;
	}

	/* 根据菜品名称类型来获取所有的菜品半份数量 */
	public List<String> getHalfDishNums(String _typename) {
		// Reads halfnum instead of num, with the same lookup and null result as getDishNums.
		List<String> dishNums = new ArrayList<String>();
		Menutype menutype = new Menutype();
		for (int j = 0; j < menutypeslist.size(); j++) {
			menutype = menutypeslist.get(j);
			if (menutype.getTypename().equals(_typename)) {

				for (int k = 0; k < menutype.getMenulist().size(); k++) {
					dishNums.add(menutype.getMenulist().get(k).getHalfnum());
				}
				return dishNums;
			}
		}
		return dishNums = null;
	}

	/* 根据菜品名称类型来获取所有的酒名称 */
	public List<String> getWineName(String _typename) {
		// Drink-side counterpart of getDishName, searching only menutypeslist2.
		List<String> wineName = new ArrayList<String>();
		Menutype menutype = new Menutype();
		for (int j = 0; j < menutypeslist2.size(); j++) {
			menutype = menutypeslist2.get(j);
			if (menutype.getTypename().equals(_typename)) {

				for (int k = 0; k < menutype.getMenulist().size(); k++) {
					wineName.add(menutype.getMenulist().get(k).getMenuname());
				}
				return wineName;
			}
		}
		return wineName = null;
	}

	/* 根据酒类名称类型来获取所有的酒数量 */
	public List<String> getWineNums(String _typename) {
		// Drink quantities are read from num only, in menu order; the result is null when no drink
		// category matches.
		List<String> wineNums = new ArrayList<String>();
		Menutype menutype = new Menutype();
		for (int j = 0; j < menutypeslist2.size(); j++) {
			menutype = menutypeslist2.get(j);
			if (menutype.getTypename().equals(_typename)) {

				for (int k = 0; k < menutype.getMenulist().size(); k++) {
					wineNums.add(menutype.getMenulist().get(k).getNum());
				}
				return wineNums;
			}
		}
		return wineNums = null;
	}

	/* 根据菜品名称类型来获取所有菜品的标准价格 */
	public List<String> getPrices(String _typename) {
		// Searches food categories first, then drinks, so a typename present in both lists
		// resolves to the food one. Returns null only when neither list matches.
		List<String> prices = new ArrayList<String>();
		Menutype menutype = new Menutype();
		for (int j = 0; j < menutypeslist.size(); j++) {
			menutype = menutypeslist.get(j);
			if (menutype.getTypename().equals(_typename)) {

				for (int k = 0; k < menutype.getMenulist().size(); k++) {
					prices.add(menutype.getMenulist().get(k).getPrice());
				}
				return prices;
			}
		}

		for (int j = 0; j < menutypeslist2.size(); j++) {
			menutype = menutypeslist2.get(j);
			if (menutype.getTypename().equals(_typename)) {
				for (int k = 0; k < menutype.getMenulist().size(); k++) {
					prices.add(menutype.getMenulist().get(k).getPrice());
				}
				return prices;
			}
		}

		return null;
	}
	
	/* 根据菜品名称类型来获取所有菜品的半份价格*/
	public List<String> getHalfPrices(String _typename) {
		// Same two-stage search as getPrices. Half prices were formatted in setdata the same way,
		// defaulting to "0.00" when absent.
		List<String> prices = new ArrayList<String>();
		Menutype menutype = new Menutype();
		for (int j = 0; j < menutypeslist.size(); j++) {
			menutype = menutypeslist.get(j);
			if (menutype.getTypename().equals(_typename)) {

				for (int k = 0; k < menutype.getMenulist().size(); k++) {
					prices.add(menutype.getMenulist().get(k).getHalfUnitPrice());
				}
				return prices;
			}
		}

		for (int j = 0; j < menutypeslist2.size(); j++) {
			menutype = menutypeslist2.get(j);
			if (menutype.getTypename().equals(_typename)) {
				for (int k = 0; k < menutype.getMenulist().size(); k++) {
					prices.add(menutype.getMenulist().get(k).getHalfUnitPrice());
				}
				return prices;
			}
		}

		return null;
	}
	

	/**
	 * 计算所有小料的个数
	 * 
	 * @return
	 */
	public int getXiaoLiaoCount() {
		// Sums num over the items in slot 17. For example, nums "2", "0" and "1" give 3. Returns 0
		// when the slot has no item list, and a non-integer num throws NumberFormatException.
		int count = 0;
		if (menutype17.getMenulist() != null) {
			for (int j = 0; j < menutype17.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype17.getMenulist().get(j)
								.getNum());
			}
			return count;
		}

		return count;
	}
	
	/**
	 * 计算所有小料半份的个数
	 * 
	 * @return
	 */
	public int getHalfXiaoLiaoCount() {
		// Same sum over slot 17, but of halfnum.
		int count = 0;
		if (menutype17.getMenulist() != null) {
			for (int j = 0; j < menutype17.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype17.getMenulist().get(j)
								.getHalfnum());
			}
			return count;
		}
		
		return count;
	}


	/**
	 * 获取所有锅底
	 * 
	 * @return
	 */
	public int getGuoDiCount() {
		// Sums num over the items in slot 12, returning 0 when that slot has no item list.
		int count = 0;
		if (menutype12.getMenulist() != null) {
			for (int j = 0; j < menutype12.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype12.getMenulist().get(j)
								.getNum());
			}
			return count;
		}

		return count;
	}
	
	/**
	 * 获取所有锅底半份
	 * 
	 * @return
	 */
	public int getHalfGuoDiCount() {
		// Sums halfnum over the items in slot 12, returning 0 when that slot has no item list.
		int count = 0;
		if (menutype12.getMenulist() != null) {
			for (int j = 0; j < menutype12.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype12.getMenulist().get(j)
								.getHalfnum());
			}
			return count;
		}
		
		return count;
	}

	/**
	 * 获取所有菜式的数量
	 * 
	 * @return
	 */
	public int getDishCount() {
		// Adds num over food slots 11 to 17 and drink slots 21 to 25. Gift slot 18 is left out;
		// its totals come from getZengPinCount. A slot without an item list contributes 0.
		int count = 0;
		if (menutype11.getMenulist() != null) {
			for (int j = 0; j < menutype11.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype11.getMenulist().get(j)
								.getNum());
			}
		}

		if (menutype12.getMenulist() != null) {
			for (int j = 0; j < menutype12.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype12.getMenulist().get(j)
								.getNum());
			}
		}

		if (menutype13.getMenulist() != null) {
			for (int j = 0; j < menutype13.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype13.getMenulist().get(j)
								.getNum());
			}
		}

		if (menutype14.getMenulist() != null) {
			for (int j = 0; j < menutype14.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype14.getMenulist().get(j)
								.getNum());
			}
		}

		if (menutype15.getMenulist() != null) {
			for (int j = 0; j < menutype15.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype15.getMenulist().get(j)
								.getNum());
			}
		}

		if (menutype16.getMenulist() != null) {
			for (int j = 0; j < menutype16.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype16.getMenulist().get(j)
								.getNum());
			}
		}

		if (menutype17.getMenulist() != null) {
			for (int j = 0; j < menutype17.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype17.getMenulist().get(j)
								.getNum());
			}
		}

		if (menutype21.getMenulist() != null) {
			for (int j = 0; j < menutype21.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype21.getMenulist().get(j)
								.getNum());
			}
		}

		if (menutype22.getMenulist() != null) {
			for (int j = 0; j < menutype22.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype22.getMenulist().get(j)
								.getNum());
			}
		}

		if (menutype23.getMenulist() != null) {
			for (int j = 0; j < menutype23.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype23.getMenulist().get(j)
								.getNum());
			}
		}

		if (menutype24.getMenulist() != null) {
			for (int j = 0; j < menutype24.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype24.getMenulist().get(j)
								.getNum());
			}
		}

		if (menutype25.getMenulist() != null) {
			for (int j = 0; j < menutype25.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype25.getMenulist().get(j)
								.getNum());
			}
			return count;
		}

		return count;
	}
	
	/**
	 * 获取所有菜式的半份的数量
	 * 
	 * @return
	 */
	public int getHalfDishCount() {
		// Same slots as getDishCount, summing halfnum instead of num; gift slot 18 is again
		// excluded.
		int count = 0;
		if (menutype11.getMenulist() != null) {
			for (int j = 0; j < menutype11.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype11.getMenulist().get(j)
								.getHalfnum());
			}
		}
		
		if (menutype12.getMenulist() != null) {
			for (int j = 0; j < menutype12.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype12.getMenulist().get(j)
								.getHalfnum());
			}
		}
		
		if (menutype13.getMenulist() != null) {
			for (int j = 0; j < menutype13.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype13.getMenulist().get(j)
								.getHalfnum());
			}
		}
		
		if (menutype14.getMenulist() != null) {
			for (int j = 0; j < menutype14.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype14.getMenulist().get(j)
								.getHalfnum());
			}
		}
		
		if (menutype15.getMenulist() != null) {
			for (int j = 0; j < menutype15.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype15.getMenulist().get(j)
								.getHalfnum());
			}
		}
		
		if (menutype16.getMenulist() != null) {
			for (int j = 0; j < menutype16.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype16.getMenulist().get(j)
								.getHalfnum());
			}
		}
		
		if (menutype17.getMenulist() != null) {
			for (int j = 0; j < menutype17.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype17.getMenulist().get(j)
								.getHalfnum());
			}
		}
		
		
		
		if (menutype21.getMenulist() != null) {
			for (int j = 0; j < menutype21.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype21.getMenulist().get(j)
								.getHalfnum());
			}
		}
		
		if (menutype22.getMenulist() != null) {
			for (int j = 0; j < menutype22.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype22.getMenulist().get(j)
								.getHalfnum());
			}
		}
		
		if (menutype23.getMenulist() != null) {
			for (int j = 0; j < menutype23.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype23.getMenulist().get(j)
								.getHalfnum());
			}
		}
		
		if (menutype24.getMenulist() != null) {
			for (int j = 0; j < menutype24.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype24.getMenulist().get(j)
								.getHalfnum());
			}
		}
		
		if (menutype25.getMenulist() != null) {
			for (int j = 0; j < menutype25.getMenulist().size(); j++) {
				count = count
						+ Integer.parseInt(menutype25.getMenulist().get(j)
								.getHalfnum());
			}
			return count;
		}

		return count;
	}

	/**
	 * 获取所有赠品的数量
	 * 
	 * @return
	 */
	public int getZengPinCount() {
		// Sums num only for gifts whose halfID is exactly the empty string. For example, gift A
		// with halfID "" and num "2" plus gift B with halfID "1" and num "3" gives 2 here and 3
		// from getHalfZengPinCount.
		int count = 0;
		if (menutype18.getMenulist() != null) {
			for (int j = 0; j < menutype18.getMenulist().size(); j++) {
				if (menutype18.getMenulist().get(j).getHalfID()
						.equals("")) {
					count = count
							+ Integer.parseInt(menutype18.getMenulist().get(j)
									.getNum());
				}
			}
		} else {
			return count;
		}

		return count;
	}

	/**
	 * 获取所有赠品的半份数量
	 * 
	 * @return
	 */
	public int getHalfZengPinCount() {
		// Selects gifts whose halfID is "1", either set in setdata for names starting "(B)" and
		// ending "(半)" or supplied that way by the input. It sums their num, not their halfnum.
		int count = 0;
		if (menutype18.getMenulist() != null) {
			for (int j = 0; j < menutype18.getMenulist().size(); j++) {
				if (menutype18.getMenulist().get(j).getHalfID()
						.equals("1")) {
					count = count
							+ Integer.parseInt(menutype18.getMenulist().get(j)
									.getNum());
				}
			}
		} else {
			return count;
		}

		return count;
	}
	
	/**
	 * setdata changes isSet and isGet together, while these setters let callers change either one
	 * on its own.
	 */
	public boolean isSet() {
		return isSet;
	}

	public void setSet(boolean isSet) {
		this.isSet = isSet;
	}

	public boolean isGet() {
		return isGet;
	}

	public void setGet(boolean isGet) {
		this.isGet = isGet;
	}
}

/*
 * Merges a previously saved order, given as parallel lists indexed alike (menuid, price,
 * menu_name, numbers), into the static cart state shared by the ordering activities. It first
 * matches pot bases against ChafingdishListActivity.food_guodi_List, then rebuilds the seasoning
 * selection in CondimentListActivity and adds pot and seasoning costs to
 * AdvanceOrderActivity.totalPrice. It then sorts the remaining items into food and drinks using
 * FoodListActivity.bean and pushes per-item and total updates to the food, drink and root handlers
 * as Message objects. Finally it recomputes the cart's goods count from the four category
 * counters.
 */
package com.talriza.utils;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.orderDinner.ChafingdishListActivity;
import com.talriza.activity.orderDinner.CondimentListActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.LaoFenFoodActivity;
import com.talriza.bean.FoodListBean;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.XiaoLiaoListBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DishUtils {
	private static final String TAG = "DishUtils";
	/**
	 * Menu ids whose quantities were merged into an existing user-selected seasoning during the
	 * current call; the duplicate check after the seasoning block reads it.
	 */
	private static List<String> listid;

	/**
	 * Precondition: the four item lists share one index per item, and every quantity and price
	 * string parses as a number after any "元" suffix is removed. A parse failure throws out of the
	 * method and leaves the shared state partly updated. Seasoninglist is reassigned when
	 * CondimentListActivity.bean is set, so the caller's list is then not filled.
	 */
	@SuppressWarnings("unchecked")
	public static boolean addDish(ArrayList<String> menuid,
			ArrayList<String> price, ArrayList<String> menu_name,
			ArrayList<String> numbers, ArrayList<String> listPan,
			ArrayList<String> listPanUrl, ArrayList<String> listPanId,
			ArrayList<FoodTypeBean> Seasoninglist, int panCount) {

		// Each saved item whose id matches a pot base is appended to the three pot output lists
		// and to LaoFenFoodActivity.panList. An id that appears twice in menuid is added twice.
		if (ChafingdishListActivity.food_guodi_List != null) {
			for (int x = 0; x < ChafingdishListActivity.food_guodi_List.size(); x++) {
				for (int j = 0; j < menuid.size(); j++) {
					// 如果包含这个id
					if (ChafingdishListActivity.food_guodi_List.get(x)
							.getMenuid().equals(menuid.get(j))) {
						listPan.add(menu_name.get(j));
						listPanUrl.add(ChafingdishListActivity.food_guodi_List
								.get(x).getMenupic());
						listPanId.add(menuid.get(j));
						FoodTypeBean Pan = new FoodTypeBean();
						Pan.setMenuId(ChafingdishListActivity.food_guodi_List
								.get(x).getMenuid());
						Pan.setMenuNum(numbers.get(j));
						Pan.setMenuName(menu_name.get(j));
						Pan.setMenuPrice(price.get(j));
						LaoFenFoodActivity.panList.add(Pan);
					}
				}
			}
		}
		// Walks all of panList, not only the entries added above, and counts only positive
		// quantities. For example "25元" with quantity 2 adds 2 to chafingdishCount and 50 to
		// totalPrice.
		if (LaoFenFoodActivity.panList != null
				&& LaoFenFoodActivity.panList.size() > 0) {
			for (int i = 0; i < LaoFenFoodActivity.panList.size(); i++) {
				if (Integer.parseInt(LaoFenFoodActivity.panList.get(i)
						.getMenuNum()) > 0) {
					AdvanceOrderActivity.chafingdishCount = AdvanceOrderActivity.chafingdishCount
							+ Integer.parseInt(LaoFenFoodActivity.panList
									.get(i).getMenuNum());
					// 将加载的锅底价格加入到进入老奋宴菜唛单的价
					AdvanceOrderActivity.totalPrice += Float.valueOf(LaoFenFoodActivity.panList
							.get(i).getMenuPrice()
							.replace("元", ""))
							* (Integer.valueOf(LaoFenFoodActivity.panList.get(i)
									.getMenuNum()));
				}
			}
		}
		// 所有的选择的调料价格
		double Seasoningprice = 0;
		// Removes the cost of the current seasoning selection, for example 2 × "3元" = 6, because
		// the loop near the end re-adds the cost of the merged selection.
		if (CondimentListActivity.userSelectedSeasoningList != null
				&& CondimentListActivity.userSelectedSeasoningList.size() > 0) {
			for (FoodTypeBean f : CondimentListActivity.userSelectedSeasoningList) {
				int num = Integer.parseInt(f.getMenuNum());
				double price1 = Double.parseDouble(f.getMenuPrice().replace("元", ""));
				Seasoningprice += num * price1;
			}
			AdvanceOrderActivity.totalPrice = AdvanceOrderActivity.totalPrice
					- Seasoningprice;

		}

		if (CondimentListActivity.bean != null) {
			XiaoLiaoListBean bean = CondimentListActivity.bean;
			List<String> ids = new ArrayList<String>();
			List<String> sids = new ArrayList<String>();
			// 小料列表
			List<XiaoLiaoListBean> xiaoLiaoList = new ArrayList<XiaoLiaoListBean>();
			// 锅底列表
			List<XiaoLiaoListBean> potList = bean.getGuoDiList();
			// 自助调味品列表
			List<XiaoLiaoListBean> sbxList = bean.getSelfList();
			// 其它列表
			List<XiaoLiaoListBean> otherList = bean.getOtherList();
			xiaoLiaoList.addAll(sbxList);
			xiaoLiaoList.addAll(otherList);
			// When no user seasoning list exists yet, the self-service and other lists are passed
			// to CondimentListActivity.addOtherXiaoLiao with "3" before the loop below reads
			// userSeasoningList.
			if ((CondimentListActivity.userSeasoningList == null)
					|| (CondimentListActivity.userSeasoningList.size() <= 0)) {
				CondimentListActivity
						.addOtherXiaoLiao(xiaoLiaoList, "3");
			}
			Seasoninglist = new ArrayList<FoodTypeBean>();
			for (int x = 0; x < CondimentListActivity.userSeasoningList.size(); x++) {
				for (int j = 0; j < menuid.size(); j++) {
					// The match uses contains, so a seasoning whose menu id merely includes the
					// saved id as a substring is also taken.
					if (CondimentListActivity.userSeasoningList.get(x)
							.getMenuId().contains(menuid.get(j))) {
						FoodTypeBean listSeasoning = new FoodTypeBean();
						listSeasoning.setMenuId(menuid.get(j));
						listSeasoning.setMenuPrice(price.get(j));
						listSeasoning.setMenuNum(numbers.get(j));
						listSeasoning.setMenuName(menu_name.get(j));
						Seasoninglist.add(listSeasoning);
					}
				}
			}
			// Reset on each call that has a condiment bean, so the ids recorded here belong to
			// this merge only.
			listid = new ArrayList<String>();
			if (CondimentListActivity.userSelectedSeasoningList != null
					&& CondimentListActivity.userSelectedSeasoningList.size() > 0) {
				for (FoodTypeBean fb : CondimentListActivity.userSelectedSeasoningList) {
					for (FoodTypeBean interBean : Seasoninglist) {
						if (interBean.getMenuId().equals(fb.getMenuId())) {
							// A saved seasoning already in the selection has its quantity summed
							// into the existing entry, for example "1" selected plus "2" saved
							// becomes "3", and its id is recorded in listid.
							fb.setMenuNum(Integer.valueOf(interBean.getMenuNum()) + Integer.valueOf(fb.getMenuNum()) + "");
							listid.add(interBean.getMenuId());
						}
					}
				}
			} else {
				// With nothing selected, the saved list becomes the selection itself. The
				// reference check below relies on this.
				CondimentListActivity.userSelectedSeasoningList = Seasoninglist;
			}

		}
		if (Seasoninglist != null && Seasoninglist.size() > 0) {
			for (int j = 0; j < Seasoninglist.size(); j++) {
				// 判断使用者在修改购物车时候的调味品是否是xml请求回来的那些；
				Set<Boolean> booleans = new HashSet<Boolean>();
				// Each saved seasoning is appended only if the set ends up holding just false. If
				// the lists are the same object and listid is empty, the set stays empty and
				// nothing is appended. Otherwise any listid match adds true and blocks the append.
				// For example, with listid ["a"], item "b" gives {false} and is appended, while
				// item "a" gives {false, true} and is skipped.
				if (Seasoninglist != CondimentListActivity.userSelectedSeasoningList) {
					booleans.add(false);
				}
				for (int i = 0; i < listid.size(); i++) {
					if (listid.get(i).equals(Seasoninglist.get(j).getMenuId())) {
						booleans.add(true);
					} else {
						booleans.add(false);
					}
				}
				if (booleans.size() == 1) {
					for (Boolean b : booleans) {
						if (b == false) {
							CondimentListActivity.userSelectedSeasoningList
									.add(Seasoninglist.get(j));
						}
					}
				}
			}
		}
		// contimentCount is rebuilt from scratch over positive quantities, and each entry's
		// quantity × price is added back to totalPrice.
		if (CondimentListActivity.userSelectedSeasoningList != null
				&& CondimentListActivity.userSelectedSeasoningList.size() > 0) {
			int contimentCount = 0;
			for (int i = 0; i < CondimentListActivity.userSelectedSeasoningList
					.size(); i++) {
				if (Integer
						.parseInt(CondimentListActivity.userSelectedSeasoningList
								.get(i).getMenuNum()) > 0) {
					contimentCount += Integer
							.parseInt(CondimentListActivity.userSelectedSeasoningList
									.get(i).getMenuNum());
					String price1 = CondimentListActivity.userSelectedSeasoningList
							.get(i).getMenuPrice();
					if (price1.contains("元")) {
						price1 = price1.replace("元", "");
					}
					AdvanceOrderActivity.totalPrice += ((Float.valueOf(CondimentListActivity.userSelectedSeasoningList
							.get(i).getMenuNum())) * (Float.valueOf(price1)));
				}
			}
			AdvanceOrderActivity.contimentCount = contimentCount;
		}
		LinkedList<String> foodname = new LinkedList<String>();
		LinkedList<String> drinkname = new LinkedList<String>();
		if (FoodListActivity.bean != null) {
			for (int i = 0; i < FoodListActivity.bean.getMenutypes().size(); i++) {
				// Type ids ending in J, G or X are kept out of the food ids. Only J types feed the
				// drink ids, so G and X items fall into neither list.
				if (((FoodListBean) FoodListActivity.bean.getMenutypes().get(i)).getTypeid()
						.endsWith("J")
						|| ((FoodListBean) FoodListActivity.bean.getMenutypes().get(i))
								.getTypeid().endsWith("G")
						|| ((FoodListBean) FoodListActivity.bean.getMenutypes().get(i))
								.getTypeid().endsWith("X")) {
					if (((FoodListBean) FoodListActivity.bean.getMenutypes().get(i)).getTypeid()
							.endsWith("J")) {
						List<FoodListBean> oList = ((FoodListBean) FoodListActivity.bean
								.getMenutypes().get(i)).getMenulist();
						for (int x = 0; x < oList.size(); x++) {
							drinkname.add(oList.get(x).getMenuid());
						}
					}

				} else {
					List<FoodListBean> nList = ((FoodListBean) FoodListActivity.bean
							.getMenutypes().get(i)).getMenulist();
					for (int x = 0; x < nList.size(); x++) {
						foodname.add(nList.get(x).getMenuid());
					}
				}
			}

			ArrayList<String> foodprice = new ArrayList<String>();
			ArrayList<String> foodM_name = new ArrayList<String>();
			ArrayList<String> foodnumber = new ArrayList<String>();
			ArrayList<String> foodmenuid = new ArrayList<String>();
			ArrayList<String> drinkprice = new ArrayList<String>();
			ArrayList<String> drinkM_name = new ArrayList<String>();
			ArrayList<String> drinknumber = new ArrayList<String>();
			ArrayList<String> drinkmenuid = new ArrayList<String>();
			ArrayList<String> drinksrcnumber = new ArrayList<String>();
			ArrayList<String> foodnsrcumber = new ArrayList<String>();

			// Order of tests matters. A name containing "(半)" is always treated as food, even if
			// its id is unknown. Items with a null name, or an id in neither list, are dropped.
			// The *srcnumber lists keep the original quantities, because foodnumber and
			// drinknumber may be overwritten below.
			for (int i = 0; i < menuid.size(); i++) {
				String id = menuid.get(i);
				if (menu_name.get(i) != null) {
					if (menu_name.get(i).contains("(半)")) {
						foodprice.add(price.get(i));
						foodM_name.add(menu_name.get(i));
						foodnumber.add(numbers.get(i));
						foodmenuid.add(id);
						foodnsrcumber.add(numbers.get(i));
					} else if (foodname.contains(id)) {
						foodprice.add(price.get(i));
						foodM_name.add(menu_name.get(i));
						foodnumber.add(numbers.get(i));
						foodmenuid.add(id);
						foodnsrcumber.add(numbers.get(i));
					} else if (drinkname.contains(id)) {
						drinkprice.add(price.get(i));
						drinkM_name.add(menu_name.get(i));
						drinknumber.add(numbers.get(i));
						drinkmenuid.add(id);
						drinksrcnumber.add(numbers.get(i));
					}
				}
			}

			// Both food and drink quantities are added to the single counter held by
			// FoodListActivity.
			for (int i = 0; i < foodnumber.size(); i++) {
				int foodNumber = FoodListActivity.getFoodNumber();
				FoodListActivity.setFoodNumber(foodNumber + Integer.parseInt(foodnumber.get(i)));
			}

			for (int i = 0; i < drinknumber.size(); i++) {
				int foodNumber = FoodListActivity.getFoodNumber();
				FoodListActivity.setFoodNumber(foodNumber + Integer.parseInt(drinknumber.get(i)));
			}

			// For a dish already listed, the half or full count already shown is added to the
			// saved quantity, for example 1 + 2 = 3. That sum replaces the quantity at the same
			// index and is sent with what = -2. If either string is empty, the sum is 0.
			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
				for (int j = 0; j < foodmenuid.size(); j++) {
					if (FoodListActivity.dinnerInfos.get(i).getString("menuId")
							.equals(foodmenuid.get(j))) {
						String foodlistcount = "";
						String historyfoodcount = "";
						if (foodM_name.get(j).contains("(半)")) {
							foodlistcount = FoodListActivity.dinnerInfos.get(i)
									.getString("half_counts");
							historyfoodcount = foodnumber.get(j);
						} else {
							foodlistcount = FoodListActivity.dinnerInfos.get(i)
									.getString("one_count");
							historyfoodcount = foodnumber.get(j);
						}
						int finalcount = 0;
						if (!TextUtils.isEmpty(foodlistcount)
								&& !TextUtils.isEmpty(historyfoodcount)) {
							finalcount = Integer.parseInt(foodlistcount)
									+ Integer.parseInt(historyfoodcount);
						}
						foodnumber.remove(j);
						foodnumber.add(j, finalcount + "");
						Message message = new Message();
						message.what = -2;
						Bundle data = new Bundle();
						data.putString("name", foodM_name.get(j));
						data.putString("price", foodprice.get(j));
						data.putString("menuId", foodmenuid.get(j));
						data.putString("one_count", foodnumber.get(j));
						message.setData(data);
						FoodListActivity.handler.sendMessage(message);
					}
				}
			}

			for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
				for (int j = 0; j < drinkM_name.size(); j++) {
					if (DrinkListActivity.drinkInfos.get(i).getString("menuId")
							.equals(drinkmenuid.get(j))) {
						String drinklistcount = DrinkListActivity.drinkInfos.get(i)
								.getString("one_count");
						String historydrinkcount = drinknumber.get(j);
						// Unlike the food loop, there is no empty check here, so an empty
						// one_count throws NumberFormatException.
						int finalcount = Integer.parseInt(drinklistcount)
								+ Integer.parseInt(historydrinkcount);
						drinknumber.remove(j);
						drinknumber.add(j, finalcount + "");
						Message message = new Message();
						message.what = -2;
						Bundle data = new Bundle();
						data.putString("name", drinkM_name.get(j));
						data.putString("price", drinkprice.get(j));
						data.putString("menuId", drinkmenuid.get(j));
						data.putString("one_count", drinknumber.get(j));
						message.setData(data);
						DrinkListActivity.handler.sendMessage(message);
					}
				}
			}

			// One what = -1 message is sent per food item. After that a single total message
			// tagged arg1 = 111 carries the sum of original quantity ×
			// OrderFoodRootActivity.getPrivate(price). For example, 2 items at a price giving 10
			// send "20".
			if (foodM_name != null && foodnsrcumber.size() > 0) {
				int foodt = 0;

				for (int i = 0; i < foodM_name.size(); i++) {
					// 发送msg给FoodListActivity进行数据的修改

					Message message = new Message();
					message.what = -1;
					Bundle data = new Bundle();
					String name = foodM_name.get(i);
					// The "(半)" marker is removed from the displayed name only. The unmodified
					// name still decides below whether the count goes under half_counts or
					// one_count.
					if (name.contains("(半)")) {
						Log.d(TAG, name);
						name = name.replace("(半)", "");
					}
					data.putString("name", name);
					data.putString("price", foodprice.get(i));
					data.putString("menuId", foodmenuid.get(i));
					if (foodM_name.get(i).contains("(半)")) {
						data.putString("half_counts", foodnumber.get(i));
					} else {
						data.putString("one_count", foodnumber.get(i));
					}
					message.setData(data);
					FoodListActivity.handler.sendMessage(message);

					// 改变菜品总价
					foodt += Integer.parseInt(foodnsrcumber.get(i))
							* OrderFoodRootActivity.getPrivate(foodprice.get(i));
				}

				// fe is the total of the original food quantities and is applied to goodsCount and
				// foodCount.
				int fe = 0;
				for (int i = 0; i < foodnsrcumber.size(); i++) {
					fe += Integer.valueOf(foodnsrcumber.get(i));
				}

				Message message1 = new Message();
				message1.what = -1;
				message1.arg1 = 111;
				message1.obj = foodt + "";
				// 改变购物车数量
				AdvanceOrderActivity.goodsCount = AdvanceOrderActivity.goodsCount
						+ fe - 1;
				AdvanceOrderActivity.foodCount = AdvanceOrderActivity.foodCount
						+ fe - 1;
				AdvanceOrderActivity.rootHandler.sendMessage(message1);
			}

			// Mirrors the food branch for drinks: per-item messages go to
			// DrinkListActivity.handler, and the total is tagged arg1 = 114 and adjusts
			// drinkCount.
			if (drinkM_name != null && drinksrcnumber.size() > 0) {
				int foodt = 0;
				for (int i = 0; i < drinksrcnumber.size(); i++) {
					// 发送msg给DrinkListActivity进行数据的修改
					Message message = new Message();
					message.what = -1;
					Bundle data = new Bundle();
					data.putString("name", drinkM_name.get(i));
					data.putString("price", drinkprice.get(i));
					data.putString("menuId", drinkmenuid.get(i));
					data.putString("one_count", drinknumber.get(i));
					message.setData(data);
					DrinkListActivity.handler.sendMessage(message);

					// 改变菜品总价
					foodt += Integer.parseInt(drinksrcnumber.get(i))
							* OrderFoodRootActivity.getPrivate(drinkprice.get(i));
				}

				int fe = 0;
				for (int i = 0; i < drinksrcnumber.size(); i++) {
					fe += Integer.valueOf(drinksrcnumber.get(i));
				}
				Message message1 = new Message();
				message1.what = -1;
				message1.arg1 = 114;
				message1.obj = foodt + "";

				// 改变购物车数量
				AdvanceOrderActivity.goodsCount = AdvanceOrderActivity.goodsCount
						+ fe - 1;
				AdvanceOrderActivity.drinkCount = AdvanceOrderActivity.drinkCount
						+ fe - 1;
				AdvanceOrderActivity.rootHandler.sendMessage(message1);
			}
		}

		// 获得菜品的总数量
		AdvanceOrderActivity.goodsCount = AdvanceOrderActivity.foodCount
				+ AdvanceOrderActivity.chafingdishCount
				+ AdvanceOrderActivity.drinkCount
				+ AdvanceOrderActivity.contimentCount;
		// Always returns true. Failures show up only as exceptions thrown from the parsing calls.
		return true;
	}
}

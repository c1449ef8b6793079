package com.talriza.activity.orderSeat;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.orderDinner.BasketListActivity;
import com.talriza.activity.orderDinner.ChafingdishListActivity;
import com.talriza.activity.orderDinner.CondimentListActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.JiuShuiListActivity;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.HisWeidieDIYBean;
import com.talriza.bean.PersonalizedBean;
import java.util.ArrayList;

/**
 * Builds the order request body as concatenated <menu> and <pack> fragments, reading the
 * selections that the ordering screens keep in static fields.
 */
public class OrderDetailOneActivity extends HDLRootActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Static, so one value is shared by every instance. setFoodXml dereferences it whenever the
	 * order-number button shows anything other than "0", so it must be set before then.
	 */
	public static PersonalizedBean personalizedBean = null;
	ArrayList<FoodTypeBean> userPanList;
	private ArrayList<FoodTypeBean> PanList;
	private ArrayList<FoodTypeBean> FoodList;// 用餐列表信息
	private Button btn_orderNum;

	// 拼接锅底、小料、酒水及用餐列表的xml
	private String getFoodXml() {
		String guodi = null;
		for (int i = 0; i < userPanList.size(); i++) {
			// getMenuNum must hold an integer string, or parseInt throws. Entries with a count of
			// zero or less are left out.
			if (Integer.parseInt(userPanList.get(i).getMenuNum()) > 0) {
				if (guodi == null) {
					guodi = "<menu>" + "<menuid>" + userPanList.get(i).getMenuId() + "</menuid>" + "<menunumber>" + userPanList.get(i).getMenuNum() + "</menunumber>"
							+ "<price>" + userPanList.get(i).getMenuPrice() + "</price>" + "</menu>";
				} else {
					guodi = guodi + "<menu>" + "<menuid>" + userPanList.get(i).getMenuId() + "</menuid>" + "<menunumber>" + userPanList.get(i).getMenuNum() + "</menunumber>"
							+ "<price>" + userPanList.get(i).getMenuPrice() + "</price>" + "</menu>";
				}
			}
		}

		// 历史锅底
		ArrayList<FoodTypeBean> PanList = new ArrayList<>();
		PanList.addAll(ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi());
		for (int i = 0; i < PanList.size(); i++) {
			// A <detail> element is added only when the description is non-empty. Otherwise the
			// entry has just id, number and price.
			if (Integer.parseInt(PanList.get(i).getMenuNum()) > 0 && TextUtils.isEmpty(PanList.get(i).getMenuDescription())) {
				if (guodi == null) {
					guodi = "<menu>" + "<menuid>" + PanList.get(i).getMenuId() + "</menuid>" + "<menunumber>" + PanList.get(i).getMenuNum() + "</menunumber>" + "<price>"
							+ PanList.get(i).getMenuPrice() + "</price>" + "</menu>";
				} else {
					guodi = guodi + "<menu>" + "<menuid>" + PanList.get(i).getMenuId() + "</menuid>" + "<menunumber>" + PanList.get(i).getMenuNum() + "</menunumber>"
							+ "<price>" + PanList.get(i).getMenuPrice() + "</price>" + "</menu>";
				}
			} else if (Integer.parseInt(PanList.get(i).getMenuNum()) > 0 && !TextUtils.isEmpty(PanList.get(i).getMenuDescription())) {
				if (guodi == null) {
					guodi = "<menu>" + "<menuid>" + PanList.get(i).getMenuId() + "</menuid>" + "<menunumber>" + PanList.get(i).getMenuNum() + "</menunumber>" + "<price>"
							+ PanList.get(i).getMenuPrice() + "</price>" + "<detail>" + PanList.get(i).getMenuDescription() + "</detail>" + "</menu>";
				} else {
					guodi = guodi + "<menu>" + "<menuid>" + PanList.get(i).getMenuId() + "</menuid>" + "<menunumber>" + PanList.get(i).getMenuNum() + "</menunumber>"
							+ "<price>" + PanList.get(i).getMenuPrice() + "</price>" + "<detail>" + PanList.get(i).getMenuDescription() + "</detail>" + "</menu>";
				}
			}
		}

		// 定制锅底
		ArrayList<FoodTypeBean> PanList1 = new ArrayList<>();
		PanList1.addAll(ChafingdishListActivity.hisPersonalTailorList.getSelectedHisGuodi());
		for (int i = 0; i < PanList1.size(); i++) {
			if (Integer.parseInt(PanList1.get(i).getMenuNum()) > 0 && TextUtils.isEmpty(PanList1.get(i).getMenuDescription())) {
				if (guodi == null) {
					guodi = "<menu>" + "<menuid>" + PanList1.get(i).getMenuId() + "</menuid>" + "<menunumber>" + PanList1.get(i).getMenuNum() + "</menunumber>" + "<price>"
							+ PanList1.get(i).getMenuPrice() + "</price>" + "</menu>";
				} else {
					guodi = guodi + "<menu>" + "<menuid>" + PanList1.get(i).getMenuId() + "</menuid>" + "<menunumber>" + PanList1.get(i).getMenuNum() + "</menunumber>"
							+ "<price>" + PanList1.get(i).getMenuPrice() + "</price>" + "</menu>";
				}
			} else if (Integer.parseInt(PanList1.get(i).getMenuNum()) > 0 && !TextUtils.isEmpty(PanList1.get(i).getMenuDescription())) {
				if (guodi == null) {
					guodi = "<menu>" + "<menuid>" + PanList1.get(i).getMenuId() + "</menuid>" + "<menunumber>" + PanList1.get(i).getMenuNum() + "</menunumber>" + "<price>"
							+ PanList1.get(i).getMenuPrice() + "</price>" + "<detail>" + PanList1.get(i).getMenuDescription() + "</detail>" + "</menu>";
				} else {
					guodi = guodi + "<menu>" + "<menuid>" + PanList1.get(i).getMenuId() + "</menuid>" + "<menunumber>" + PanList1.get(i).getMenuNum() + "</menunumber>"
							+ "<price>" + PanList1.get(i).getMenuPrice() + "</price>" + "<detail>" + PanList1.get(i).getMenuDescription() + "</detail>" + "</menu>";
				}
			}
		}

		String xiaoliao = null;// 小料xml存入
		if (CondimentListActivity.userSelectedSeasoningList != null) {
			for (int i = 0; i < CondimentListActivity.userSelectedSeasoningList.size(); i++) {

				if (Integer.parseInt(CondimentListActivity.userSelectedSeasoningList.get(i).getMenuNum()) > 0) {
					String type = CondimentListActivity.userSelectedSeasoningList.get(i).getType();
					String number = CondimentListActivity.userSelectedSeasoningList.get(i).getMenuNum();
					String menuid = CondimentListActivity.userSelectedSeasoningList.get(i).getMenuId();

					if (xiaoliao == null) {
						// Only type "4" seasonings carry a <detail>, built from the matching
						// history entries by getDiyDes.
						if ("4".equals(type)) {
							xiaoliao = "<menu>" + "<menuid>" + CondimentListActivity.userSelectedSeasoningList.get(i).getMenuId() + "</menuid>" + "<menunumber>"
									+ CondimentListActivity.userSelectedSeasoningList.get(i).getMenuNum() + "</menunumber>" + "<price>"
									+ CondimentListActivity.userSelectedSeasoningList.get(i).getMenuPrice() + "</price>" + "<detail>" + getDiyDes(number, menuid) + "</detail>" + "</menu>";
						} else {
							xiaoliao = "<menu>" + "<menuid>" + CondimentListActivity.userSelectedSeasoningList.get(i).getMenuId() + "</menuid>" + "<menunumber>"
									+ CondimentListActivity.userSelectedSeasoningList.get(i).getMenuNum() + "</menunumber>" + "<price>"
									+ CondimentListActivity.userSelectedSeasoningList.get(i).getMenuPrice() + "</price>" + "</menu>";
						}
					} else {
						if ("4".equals(type)) {
							xiaoliao = xiaoliao + "<menu>" + "<menuid>" + CondimentListActivity.userSelectedSeasoningList.get(i).getMenuId() + "</menuid>" + "<menunumber>"
									+ CondimentListActivity.userSelectedSeasoningList.get(i).getMenuNum() + "</menunumber>" + "<price>"
									+ CondimentListActivity.userSelectedSeasoningList.get(i).getMenuPrice() + "</price>" + "<detail>" + getDiyDes(number, menuid) + "</detail>" + "</menu>";
						} else {
							xiaoliao = xiaoliao + "<menu>" + "<menuid>" + CondimentListActivity.userSelectedSeasoningList.get(i).getMenuId() + "</menuid>" + "<menunumber>"
									+ CondimentListActivity.userSelectedSeasoningList.get(i).getMenuNum() + "</menunumber>" + "<price>"
									+ CondimentListActivity.userSelectedSeasoningList.get(i).getMenuPrice() + "</price>" + "</menu>";
						}
					}
				}
			}
		}

		String jiushui = null;// 酒水xml存入
		if (JiuShuiListActivity.userDrinkList != null) {
			for (int i = 0; i < JiuShuiListActivity.userDrinkList.size(); i++) {
				if (Integer.parseInt(JiuShuiListActivity.userDrinkList.get(i).getMenuNum()) > 0) {
					if (jiushui == null) {
						jiushui = "<menu>" + "<menuid>" + JiuShuiListActivity.userDrinkList.get(i).getMenuId() 
								+ "</menuid>" + "<menunumber>" + JiuShuiListActivity.userDrinkList.get(i).getMenuNum() + "</menunumber>"
								+ "<price>" + JiuShuiListActivity.userDrinkList.get(i).getMenuPrice() + "</price>" + "</menu>";
					} else {
						jiushui = jiushui + "<menu>" + "<menuid>" + JiuShuiListActivity.userDrinkList.get(i).getMenuId() + "</menuid>" + "<menunumber>"
								+ JiuShuiListActivity.userDrinkList.get(i).getMenuNum() + "</menunumber>" + "<price>" + JiuShuiListActivity.userDrinkList.get(i).getMenuPrice()
								+ "</price>" + "</menu>";
					}
				}
			}
		}

		// Unlike the other sections, food entries are not filtered by count. Every element of
		// FoodList is written out.
		String foodmenu = null;// 用餐列表xml
		if (FoodList != null) {
			for (int i = 0; i < FoodList.size(); i++) {
				if (foodmenu == null) {
					foodmenu = "<menu>" + "<menuid>" + FoodList.get(i).getMenuId() + "</menuid>" + "<menunumber>" + FoodList.get(i).getMenuNum() + "</menunumber>" + "<price>"
							+ FoodList.get(i).getMenuPrice() + "</price>" + "</menu>";

				} else {
					foodmenu = foodmenu + "<menu>" + "<menuid>" + FoodList.get(i).getMenuId() + "</menuid>" + "<menunumber>" + FoodList.get(i).getMenuNum() + "</menunumber>"
							+ "<price>" + FoodList.get(i).getMenuPrice() + "</price>" + "</menu>";
				}

			}
		}
		// Log.ASSERT is the highest priority, so this line shows regardless of the log level
		// filter.
		Log.println(Log.ASSERT, "报文", guodi + xiaoliao + jiushui + foodmenu);
		// Sections are joined in a fixed order: bases, seasonings, drinks, food.
		return guodi + xiaoliao + jiushui + foodmenu;
	}

	// 获得定制菜信息文
	private String getDiyDes(String number, String menuid) {
		String diy_des = "";
		// Returns "" when the history list is null or empty, or when no id matches. menuid must
		// not be null.
		if (CondimentListActivity.historyDiyList != null) {
			if (CondimentListActivity.historyDiyList.size() > 0) {
				for (int i = 0; i < CondimentListActivity.historyDiyList.size(); i++) {
					String hismenuid = CondimentListActivity.historyDiyList.get(i).getDiynameid();
					if (menuid.equals(hismenuid)) {
						diy_des = diy_des + CondimentListActivity.historyDiyList.get(i).getDiyname();
						diy_des = diy_des + number + "份";
						diy_des = diy_des + ":";
						diy_des = diy_des + getDiyItemDes(CondimentListActivity.historyDiyList.get(i)) + ";";
					}
				}
				return diy_des;
			}

		}
		return diy_des;

	}

	// 获得定制菜条目
	private String getDiyItemDes(HisWeidieDIYBean menulist) {
		// Stays null, and is returned as null, when menulist is null or has no sub-items.
		String diy_des = null;
		if (menulist != null) {
			if (menulist.getMenulist().size() > 0) {
				for (int i = 0; i < menulist.getMenulist().size(); i++) {
					if (diy_des == null || TextUtils.isEmpty(diy_des)) {
						diy_des = ((HisWeidieDIYBean) menulist.getMenulist().get(i)).getMenuname() + "约" + ((HisWeidieDIYBean) menulist.getMenulist().get(i)).getPartnum() + "克";
					} else {
						diy_des = diy_des + "," + ((HisWeidieDIYBean) menulist.getMenulist().get(i)).getMenuname() + "约" + ((HisWeidieDIYBean) menulist.getMenulist().get(i)).getPartnum() + "克";
					}
				}
				return diy_des;
			}
		}
		return diy_des;
	}

	// 存入套餐信息
	private String setMealFoodXml(int index) {
		String pack = "";
		// The inner-id entry is a bracketed list. Dropping the first and last characters turns
		// "[12, 34]" into "12, 34", which splits into "12" and " 34". It needs at least two parts
		// or inner_data[1] throws.
		int inner_lenght = BasketListActivity.goInnerIdList.get(index).length();
		String[] inner_data = BasketListActivity.goInnerIdList.get(index).substring(1, inner_lenght - 1).split(",");
		String meatgroupid = inner_data[0];
		String vegetablegroupid = inner_data[1];
		// The part after the comma carries the leading space left by the list formatting. It is
		// removed so the inner id is digits only.
		if (vegetablegroupid.contains(" ")) {
			vegetablegroupid = vegetablegroupid.replace(" ", "");
		}
		if (BasketListActivity.goMeatIdList.get(index) != null) {
			int length1 = BasketListActivity.goMeatIdList.get(index).length();
			// Only the number of comma-separated parts is used here, to set the loop count. A
			// bracket string with nothing inside, "[]", still splits into one empty part, so the
			// loop runs once.
			String[] dishiddata = BasketListActivity.goMeatIdList.get(index).substring(1, length1 - 1).split(",");
			if (meatgroupid != null && !TextUtils.isEmpty(meatgroupid)) {
				for (int i = 0; i < dishiddata.length; i++) {
					pack += "<pack>" + "<packid>" + BasketListActivity.goMenuIdList.get(index) + "</packid>" + "<innerid>" + meatgroupid + "</innerid>" + "<dishid>"
							+ setMeatMenuId(index, i) + "</dishid>" + "<nums>" + setMeatNums(index, i) + "</nums>" + "<packnums>" + BasketListActivity.goNumberList.get(index)
							+ "</packnums>" + "</pack>";
				}
			}
			if (BasketListActivity.goVegetableIdList.get(index) != null) {
				int length2 = BasketListActivity.goVegetableIdList.get(index).length();
				String[] vegetabledishiddata = BasketListActivity.goVegetableIdList.get(index).substring(1, length2 - 1).split(",");
				if (vegetablegroupid != null && !TextUtils.isEmpty(vegetablegroupid)) {
					for (int i = 0; i < vegetabledishiddata.length; i++) {
						pack += "<pack>" + "<packid>" + BasketListActivity.goMenuIdList.get(index) + "</packid>" + "<innerid>" + vegetablegroupid + "</innerid>" + "<dishid>"
								+ setVegetableMenuId(index, i) + "</dishid>" + "<nums>" + setVegetableNums(index, i) + "</nums>" + "<packnums>"
								+ BasketListActivity.goNumberList.get(index) + "</packnums>" + "</pack>";
					}
				}
			}
		} else {
			if (BasketListActivity.goVegetableIdList.get(index) != null) {
				int length2 = BasketListActivity.goVegetableIdList.get(index).length();
				String[] dishiddata = BasketListActivity.goVegetableIdList.get(index).substring(1, length2 - 1).split(",");
				if (vegetablegroupid != null && !TextUtils.isEmpty(vegetablegroupid)) {
					for (int i = 0; i < dishiddata.length; i++) {
						pack += "<pack>" + "<packid>" + BasketListActivity.goMenuIdList.get(index) + "</packid>" + "<innerid>" + vegetablegroupid + "</innerid>" + "<dishid>"
								+ setVegetableMenuId(index, i) + "</dishid>" + "<nums>" + setVegetableNums(index, i) + "</nums>" + "<packnums>"
								+ BasketListActivity.goNumberList.get(index) + "</packnums>" + "</pack>";
					}
				}
			}
		}
		return pack;
	}

	// 存入酒水
	private String setDrinkXml() {
		String s = "";
		if (DrinkListActivity.drinkInfos != null && DrinkListActivity.drinkInfos.size() > 0) {
			for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
				String notprice = (String) DrinkListActivity.drinkInfos.get(i).get("price");
				// Prices may carry the currency suffix. "28元" is sent as "28".
				if (notprice.contains("元")) {
					notprice = notprice.replace("元", "");
				}
				s += "<menu>" + "<menuid>" + DrinkListActivity.drinkInfos.get(i).get("menuId") + "</menuid>" + "<menunumber>" + DrinkListActivity.drinkInfos.get(i).get("one_count")
						+ "</menunumber>" + "<price>" + notprice + "</price>" + "</menu>";
			}
			return s;
		}
		return null;
	}

	// 存入用餐列表
	private String setFoodXml() {
		String pack = "";
		if (PanList != null && PanList.size() > 0) {
			for (int i = 0; i < PanList.size(); i++) {
				if (Integer.parseInt(PanList.get(i).getMenuNum()) != 0) {
					String notprice = PanList.get(i).getMenuPrice();
					if (notprice.contains("元")) {
						notprice = notprice.replace("元", "");
					}
					if (TextUtils.isEmpty(PanList.get(i).getMenuDescription())) {
						pack += "<menu>" + "<menuid>" + PanList.get(i).getMenuId() + "</menuid>" + "<menunumber>" + PanList.get(i).getMenuNum() + "</menunumber>" + "<price>"
								+ notprice + "</price>" + "</menu>";
					} else {
						pack += "<menu>" + "<menuid>" + PanList.get(i).getMenuId() + "</menuid>" + "<menunumber>" + PanList.get(i).getMenuNum() + "</menunumber>" + "<price>"
								+ notprice + "</price>" + "<detail>" + PanList.get(i).getMenuDescription() + "</detail>" + "</menu>";
					}
				}
			}
		}
		if (CondimentListActivity.userSelectedSeasoningList != null && CondimentListActivity.userSelectedSeasoningList.size() > 0) {
			for (int i = 0; i < CondimentListActivity.userSelectedSeasoningList.size(); i++) {
				if (Integer.parseInt(CondimentListActivity.userSelectedSeasoningList.get(i).getMenuNum()) != 0) {
					String notprice = CondimentListActivity.userSelectedSeasoningList.get(i).getMenuPrice();
					if (notprice.contains("元")) {
						notprice = notprice.replace("元", "");
					}
					pack += "<menu>" + "<menuid>" + CondimentListActivity.userSelectedSeasoningList.get(i).getMenuId() + "</menuid>" + "<menunumber>"
							+ CondimentListActivity.userSelectedSeasoningList.get(i).getMenuNum() + "</menunumber>" + "<price>" + notprice + "</price>" + "</menu>";
				}
			}
		}
		// Food entries are not filtered. Their count comes from getmenunumber(i) rather than the
		// map.
		if (FoodListActivity.dinnerInfos != null && FoodListActivity.dinnerInfos.size() > 0) {
			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
				String notprice = (String) FoodListActivity.dinnerInfos.get(i).get("price");
				if (notprice.contains("元")) {
					notprice = notprice.replace("元", "");
				}
				pack += "<menu>" + "<menuid>" + FoodListActivity.dinnerInfos.get(i).get("menuId") + "</menuid>" + "<menunumber>" + getmenunumber(i) + "</menunumber>" + "<price>"
						+ notprice + "</price>" + "</menu>";
			}
		}
		// 个性化问题中类型为3的菜品
		if (!btn_orderNum.getText().toString().equals("0")) {
			for (int i = 0; i < personalizedBean.getQuestionsList().size(); i++) {
				if (((PersonalizedBean) personalizedBean.getQuestionsList().get(i)).getQuestionsType().equals("3")) {
					pack += "<menu>" + "<menuid>" + ((PersonalizedBean) personalizedBean.getQuestionsList().get(i)).getMenuid() + "</menuid>" + "<menunumber>" + btn_orderNum.getText().toString()
							+ "</menunumber>" + "<price>" + ((PersonalizedBean) personalizedBean.getQuestionsList().get(i)).getPrice() + "</price>" + "</menu>";
				}
			}
		}
		Log.println(Log.ASSERT, "pack", pack);
		return pack;
	}
}

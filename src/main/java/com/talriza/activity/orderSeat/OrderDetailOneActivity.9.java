package com.talriza.activity.orderSeat;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.orderDinner.ChafingdishListActivity;
import com.talriza.activity.orderDinner.CondimentListActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.InteligentOrderConfirmActivity;
import com.talriza.bean.FoodTypeBean;
import com.talriza.utils.StringUtil;
import java.util.ArrayList;

/**
 * The order detail is built from static selections held by the menu list activities, so those must
 * be filled before initfoodlist runs.
 */
public class OrderDetailOneActivity extends HDLRootActivity implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {
	private LinearLayout lly_show_menuList; // 订单列表
	private LinearLayout lly_menu_up;
	/**
	 * These lists must exist before initfoodlist runs, since it only appends to them.
	 * PanList.size() later decides which summary rows are added.
	 */
	private ArrayList<FoodTypeBean> PanList;
	private ArrayList<FoodTypeBean> FoodList;
	private ArrayList<FoodTypeBean> XiaoLiaoList;
	private LinearLayout ll_food_list;

	/**
	 * This must be non-null when initfoodlist runs, because its size is read without a check.
	 */
	ArrayList<FoodTypeBean> userPanList;

	// Rebuilds the full food list and the short summary list (at most two rows) from the selected dishes.
	private void initfoodlist() {
		// Both containers are emptied so each rebuild starts without old rows.
		ll_food_list.removeAllViews();
		lly_show_menuList.removeAllViews();
		int guodi_num = 0;
		// Items with a zero count are skipped. Every count must parse as an integer, or parseInt
		// throws.
		if (ChafingdishListActivity.hisGuodiList != null) {
			for (int i = 0; i < ChafingdishListActivity.hisGuodiList
					.getSelectedHisGuodi().size(); i++) {
				// menuNum is parsed untrimmed here but trimmed below, so a padded value such as "
				// 2" throws NumberFormatException at this check.
				if (Integer.parseInt(ChafingdishListActivity.hisGuodiList
						.getSelectedHisGuodi().get(i).getMenuNum()) > 0) {

					guodi_num += Integer.parseInt(ChafingdishListActivity.hisGuodiList
							.getSelectedHisGuodi().get(i)
							.getMenuNum());
					PanList.add(ChafingdishListActivity.hisGuodiList
							.getSelectedHisGuodi().get(i));

					// Two rows are inflated per item because a View can have only one parent. One
					// goes to the full list and the other may go to the summary.
					View view = getLayoutInflater().inflate(
							R.layout.order_food_list_item, null);
					TextView tv_food_name = (TextView) view
							.findViewById(R.id.tv_food_name);
					TextView tv_food_price = (TextView) view
							.findViewById(R.id.tv_food_price);

					View showview = getLayoutInflater().inflate(
							R.layout.order_food_list_item, null);
					TextView tv_show_foodName = (TextView) showview
							.findViewById(R.id.tv_food_name);
					TextView tv_show_foodPrice = (TextView) showview
							.findViewById(R.id.tv_food_price);

					tv_food_name.setText(ChafingdishListActivity.hisGuodiList
							.getSelectedHisGuodi().get(i).getMenuName()
							+ "X"
							+ ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi()
									.get(i).getMenuNum());
					float price = Float
							.parseFloat(ChafingdishListActivity.hisGuodiList
									.getSelectedHisGuodi().get(i)
									.getMenuPrice());
					// A float times an int, joined with "", gives the float's string; for example,
					// 12.5f * 3 gives "37.5". That string goes through StringUtil.getPrivate and
					// is then printed with "%.2f", which follows the default locale's decimal
					// separator.
					String sum = price
							* Integer.parseInt(ChafingdishListActivity.hisGuodiList
									.getSelectedHisGuodi().get(i)
									.getMenuNum().trim().toString())
							+ "";
					String temprice = sum.toString();
					tv_food_price.setText("¥"
							+ String.format("%.2f",
									Double.valueOf(StringUtil.getPrivate(temprice))));

					tv_show_foodName.setText(ChafingdishListActivity.hisGuodiList
							.getSelectedHisGuodi().get(i).getMenuName()
							+ "X"
							+ ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi()
									.get(i).getMenuNum());
					tv_show_foodPrice.setText("¥"
							+ String.format("%.2f",
									Double.valueOf(StringUtil.getPrivate(temprice))));

					// The summary test is on the loop index, not on rows already added. A
					// zero-count item at index 0 or 1 therefore leaves its summary slot unused.
					if (i == 0) {
						lly_show_menuList.addView(showview);
					}
					if (i == 1) {
						lly_show_menuList.addView(showview);
					}
					ll_food_list.addView(view);
				}
			}
		}

		if (ChafingdishListActivity.hisPersonalTailorList != null) {
			for (int i = 0; i < ChafingdishListActivity.hisPersonalTailorList
					.getSelectedHisGuodi().size(); i++) {
				if (Integer.parseInt(ChafingdishListActivity.hisPersonalTailorList
						.getSelectedHisGuodi().get(i).getMenuNum()) > 0) {
					guodi_num += Integer.parseInt(ChafingdishListActivity.hisPersonalTailorList
							.getSelectedHisGuodi().get(i)
							.getMenuNum());
					PanList.add(ChafingdishListActivity.hisPersonalTailorList
							.getSelectedHisGuodi().get(i));

					View view = getLayoutInflater().inflate(
							R.layout.order_food_list_item, null);
					TextView tv_food_name = (TextView) view
							.findViewById(R.id.tv_food_name);
					TextView tv_food_price = (TextView) view
							.findViewById(R.id.tv_food_price);

					View showview = getLayoutInflater().inflate(
							R.layout.order_food_list_item, null);
					TextView tv_show_foodName = (TextView) showview
							.findViewById(R.id.tv_food_name);
					TextView tv_show_foodPrice = (TextView) showview
							.findViewById(R.id.tv_food_price);

					tv_food_name.setText(ChafingdishListActivity.hisPersonalTailorList
							.getSelectedHisGuodi().get(i).getMenuName()
							+ "X"
							+ ChafingdishListActivity.hisPersonalTailorList
									.getSelectedHisGuodi().get(i)
									.getMenuNum());
					float price = Float
							.parseFloat(ChafingdishListActivity.hisPersonalTailorList
									.getSelectedHisGuodi().get(i)
									.getMenuPrice());
					String sum = price
							* Integer.parseInt(ChafingdishListActivity.hisPersonalTailorList
									.getSelectedHisGuodi().get(i)
									.getMenuNum().trim().toString())
							+ "";
					String temprice = sum.toString();
					tv_food_price.setText("¥"
							+ String.format("%.2f",
									Double.valueOf(StringUtil.getPrivate(temprice))));

					tv_show_foodName
							.setText(ChafingdishListActivity.hisPersonalTailorList
									.getSelectedHisGuodi().get(i)
									.getMenuName()
									+ "X"
									+ ChafingdishListActivity.hisPersonalTailorList
											.getSelectedHisGuodi().get(i)
											.getMenuNum());
					tv_show_foodPrice.setText("¥"
							+ String.format("%.2f",
									Double.valueOf(StringUtil.getPrivate(temprice))));

					if (i == 0) {
						lly_show_menuList.addView(showview);
					}
					if (i == 1) {
						lly_show_menuList.addView(showview);
					}
					ll_food_list.addView(view);
				}
			}

		}

		// In the intelligent-order flow, when no entry in userPanList has a positive count, the
		// list is replaced by InteligentOrderConfirmActivity.panList before rows are built.
		if ("inteligent".equals(getIntent().getStringExtra("from"))) {
			int num = 0;
			for (int i = 0; i < userPanList.size(); i++) {
				if (Integer.parseInt(userPanList.get(i).getMenuNum()) > 0) {
					num++;
				}
			}
			if (num == 0) {
				userPanList = InteligentOrderConfirmActivity.panList;
			}
		}
		for (int i = 0; i < userPanList.size(); i++) {
			if (Integer.parseInt(userPanList.get(i).getMenuNum()) > 0) {
				guodi_num += Integer.parseInt(userPanList.get(i).getMenuNum());
				PanList.add(userPanList.get(i));

                View view = getLayoutInflater().inflate(
                        R.layout.order_food_list_item, null);
                TextView tv_food_name = (TextView) view
                        .findViewById(R.id.tv_food_name);
                TextView tv_food_price = (TextView) view
                        .findViewById(R.id.tv_food_price);

				View showview = getLayoutInflater().inflate(
						R.layout.order_food_list_item, null);
				TextView tv_show_foodName = (TextView) showview
						.findViewById(R.id.tv_food_name);
				TextView tv_show_foodPrice = (TextView) showview
						.findViewById(R.id.tv_food_price);

				tv_food_name.setText(userPanList
						.get(i).getMenuName()
						+ "X"
						+ userPanList.get(i).getMenuNum());
				float price = Float.parseFloat(userPanList
						.get(i).getMenuPrice());
				String sum = price
						* Integer.parseInt(userPanList
								.get(i).getMenuNum().trim().toString())
						+ "";
				String temprice = sum.toString();
				tv_food_price.setText("¥"
						+ String.format("%.2f",
								Double.valueOf(StringUtil.getPrivate(temprice))));

				tv_show_foodName.setText(userPanList
						.get(i).getMenuName()
						+ "X"
						+ userPanList.get(i).getMenuNum());
				tv_show_foodPrice.setText("¥"
						+ String.format("%.2f",
								Double.valueOf(StringUtil.getPrivate(temprice))));

				// A pan row joins the summary only while the rows already there plus the selected
				// hisGuodiList items stay under two.
				if (lly_show_menuList.getChildCount()
						+ ChafingdishListActivity.hisGuodiList
								.getSelectedHisGuodi().size() < 2) {
					lly_show_menuList.addView(showview);
				}

				ll_food_list.addView(view);
			}
		}

		// Each dinnerInfos entry is a map read by the keys "name", "one_count", "half_counts" and
		// "price".
		for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.order_take_out_confirm_item, null);
			((TextView) view.findViewById(R.id.tv_out_foodname))
					.setText(FoodListActivity.dinnerInfos.get(i).get("name"));

			if (FoodListActivity.dinnerInfos.get(i).get("one_count") != null) {
				((TextView) view.findViewById(R.id.tv_out_foodcount))
						.setText("1份 X "
								+ FoodListActivity.dinnerInfos.get(i).get(
										"one_count"));
			} else {
				((TextView) view.findViewById(R.id.tv_out_foodcount))
						.setText("0.5份 X "
								+ FoodListActivity.dinnerInfos.get(i).get(
										"half_counts"));
			}

			((TextView) view.findViewById(R.id.tv_out_foodprice))
					.setText(FoodListActivity.dinnerInfos.get(i).get("price"));

			View view1 = getLayoutInflater().inflate(
					R.layout.order_food_list_item, null);
			TextView tv_food_name = (TextView) view1
					.findViewById(R.id.tv_food_name);
			TextView tv_food_price = (TextView) view1
					.findViewById(R.id.tv_food_price);

			View showview = LayoutInflater.from(this).inflate(
					R.layout.order_food_list_item, null);
			TextView tv_show_foodName = (TextView) showview
					.findViewById(R.id.tv_food_name);
			TextView tv_show_foodPrice = (TextView) showview
					.findViewById(R.id.tv_food_price);

			// When both counts are present, one_count wins and the "(半)" half-portion mark is
			// dropped. For example, half_counts "2" alone gives "name(半)X2".
			String num = "0";
			String addnameString = "";
			if (FoodListActivity.dinnerInfos.get(i).get("half_counts") != null) {
				num = FoodListActivity.dinnerInfos.get(i).get("half_counts")
						.toString();
				addnameString = "(半)";
			}

			if (FoodListActivity.dinnerInfos.get(i).get("one_count") != null) {
				num = FoodListActivity.dinnerInfos.get(i).get("one_count")
						.toString();
				addnameString = "";
			}

			tv_food_name.setText(FoodListActivity.dinnerInfos.get(i).get(
					"name")
					+ addnameString + "X" + num);

			String price = AdvanceOrderActivity.getPrivate(FoodListActivity.dinnerInfos.get(i).get("price").toString())+"";
			String temprice = price.toString();
			// The line total is the per-portion price times the count, both passed through
			// StringUtil.getPrivate, then formatted to two decimals.
			tv_food_price.setText("¥"+String.format("%.2f",Double.valueOf(StringUtil.getPrivate(temprice)*StringUtil.getPrivate(num))));

			tv_show_foodName.setText(FoodListActivity.dinnerInfos.get(i).get(
					"name")
					+addnameString+ "X" + num);

			tv_show_foodPrice.setText("¥"
					+ String.format("%.2f",
							Double.valueOf(StringUtil.getPrivate(temprice)*StringUtil.getPrivate(num))));
			// Summary fill for dinner items. With no rows yet, only index 0 is added. With one
			// row, index 1 is added when there are no pans, because that row then came from this
			// list's index 0; otherwise index 0 takes the second slot.
			if (lly_show_menuList.getChildCount() == 0) {
				if (i == 0) {
					lly_show_menuList.addView(showview);
				}
			} else if (lly_show_menuList.getChildCount() == 1) {
				if (PanList.size() == 0) {
					if (i == 1) {
						lly_show_menuList.addView(showview);
					}
				} else {
					if (i == 0) {
						lly_show_menuList.addView(showview);
					}
				}
			}
			ll_food_list.addView(view1);
		}

		int xiaoliao_num = 0;
		if (CondimentListActivity.userSelectedSeasoningList != null) {
			if (CondimentListActivity.userSelectedSeasoningList.size() > 0) {
				for (int i = 0; i < CondimentListActivity.userSelectedSeasoningList
						.size(); i++) {
					if (Integer
							.parseInt(CondimentListActivity.userSelectedSeasoningList
									.get(i).getMenuNum()) > 0) {
						xiaoliao_num += Integer
								.parseInt(CondimentListActivity.userSelectedSeasoningList
										.get(i).getMenuNum());
						XiaoLiaoList
								.add(CondimentListActivity.userSelectedSeasoningList
										.get(i));

						View view = getLayoutInflater().inflate(
								R.layout.order_food_list_item, null);
						TextView tv_food_name = (TextView) view
								.findViewById(R.id.tv_food_name);
						TextView tv_food_price = (TextView) view
								.findViewById(R.id.tv_food_price);

						View showview = getLayoutInflater().inflate(
								R.layout.order_food_list_item, null);
						TextView tv_show_foodName = (TextView) showview
								.findViewById(R.id.tv_food_name);
						TextView tv_show_foodPrice = (TextView) showview
								.findViewById(R.id.tv_food_price);

						tv_food_name
								.setText(CondimentListActivity.userSelectedSeasoningList
										.get(i).getMenuName()
										+ "X"
										+ CondimentListActivity.userSelectedSeasoningList
												.get(i).getMenuNum());
						String price = CondimentListActivity.userSelectedSeasoningList
								.get(i).getMenuPrice();
						// Condiment prices may end in "元". The suffix is removed so
						// Float.parseFloat accepts a value like "3元" as 3.
						if (price.contains("元")) {
							price = price.replace("元", "");
						}
						float prices = Float.parseFloat(price);
						String sum = prices
								* Integer
										.parseInt(CondimentListActivity.userSelectedSeasoningList
												.get(i).getMenuNum().trim()
												.toString()) + "";
						String temprice = sum.toString();
						tv_food_price.setText("¥"
								+ String.format("%.2f",
										Double.valueOf(StringUtil.getPrivate(temprice))));

						tv_show_foodName
								.setText(CondimentListActivity.userSelectedSeasoningList
										.get(i).getMenuName()
										+ "X"
										+ CondimentListActivity.userSelectedSeasoningList
												.get(i).getMenuNum());
						tv_show_foodPrice.setText("¥"
								+ String.format("%.2f",
										Double.valueOf(StringUtil.getPrivate(temprice))));

						if (lly_show_menuList.getChildCount() == 0) {
							if (i == 0) {
								lly_show_menuList.addView(showview);
							}
						} else if (lly_show_menuList.getChildCount() == 1) {
							// Same two-slot rule: index 1 is used only when neither dinner items
							// nor pans could have supplied the first row.
							if (FoodListActivity.dinnerInfos.size() == 0
									&& PanList.size() == 0) {
								if (i == 1) {
									lly_show_menuList.addView(showview);
								}
							} else {
								if (i == 0) {
									lly_show_menuList.addView(showview);
								}
							}
						}
						ll_food_list.addView(view);
					}
				}
			}
		}

		if (DrinkListActivity.drinkInfos != null) {
			if (DrinkListActivity.drinkInfos.size() > 0) {
				for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
					View view = getLayoutInflater().inflate(
							R.layout.order_food_list_item, null);
					TextView tv_food_name = (TextView) view
							.findViewById(R.id.tv_food_name);
					TextView tv_food_price = (TextView) view
							.findViewById(R.id.tv_food_price);

					View showview = getLayoutInflater().inflate(
							R.layout.order_food_list_item, null);
					TextView tv_show_foodName = (TextView) showview
							.findViewById(R.id.tv_food_name);
					TextView tv_show_foodPrice = (TextView) showview
							.findViewById(R.id.tv_food_price);

                    tv_food_name.setText(DrinkListActivity.drinkInfos.get(i)
                            .get("name")
                            + "X"
                            + DrinkListActivity.drinkInfos.get(i).get(
                            "one_count"));
                    // one_count must be present and hold an integer; a missing key fails on
                    // toString.
                    String sum = (AdvanceOrderActivity.getPrivate(DrinkListActivity.drinkInfos
                            .get(i).get("price").toString()) * Integer.parseInt(DrinkListActivity.drinkInfos
                            .get(i).get("one_count").toString()))
                            + "";
                    String temprice = sum.toString();
                    tv_food_price.setText("¥"
                            + String.format("%.2f",
                            Double.valueOf(StringUtil.getPrivate(temprice))));


					tv_show_foodName.setText(DrinkListActivity.drinkInfos
							.get(i).get("name")
							+ "X"
							+ DrinkListActivity.drinkInfos.get(i).get(
									"one_count"));
					tv_show_foodPrice.setText("¥"
							+ String.format("%.2f",
									Double.valueOf(StringUtil.getPrivate(temprice))));

					if (lly_show_menuList.getChildCount() == 0) {
						if (i == 0) {
							lly_show_menuList.addView(showview);
						}
					} else if (lly_show_menuList.getChildCount() == 1) {
						// Index 1 is used only when none of the earlier lists (dinner, pans,
						// condiments) could have filled the first slot.
						if (FoodListActivity.dinnerInfos.size() == 0
								&& PanList.size() == 0
								&& CondimentListActivity.userSelectedSeasoningList
										.size() == 0) {
							if (i == 1) {
								lly_show_menuList.addView(showview);
							}
						} else {
							if (i == 0) {
								lly_show_menuList.addView(showview);
							}
						}
					}
					ll_food_list.addView(view);
				}
			}
		}

		// Recommended items go to FoodList, not PanList, so they do not affect the pan-based
		// summary checks above.
		if (NewPersonalizedListActivity.userRecommendFood != null
				&& NewPersonalizedListActivity.userRecommendFood.size() > 0) {

			for (int i = 0; i < NewPersonalizedListActivity.userRecommendFood
					.size(); i++) {
				if (Integer
						.parseInt(NewPersonalizedListActivity.userRecommendFood
								.get(i).getMenuNum()) > 0) {
					FoodList.add(NewPersonalizedListActivity.userRecommendFood
							.get(i));

					View view = getLayoutInflater().inflate(
							R.layout.order_food_list_item, null);
					TextView tv_food_name = (TextView) view
							.findViewById(R.id.tv_food_name);
					TextView tv_food_price = (TextView) view
							.findViewById(R.id.tv_food_price);

					View showview = getLayoutInflater().inflate(
							R.layout.order_food_list_item, null);
					TextView tv_show_foodName = (TextView) showview
							.findViewById(R.id.tv_food_name);
					TextView tv_show_foodPrice = (TextView) showview
							.findViewById(R.id.tv_food_price);

					tv_food_name
							.setText(NewPersonalizedListActivity.userRecommendFood
									.get(i).getMenuName()
									+ "X"
									+ NewPersonalizedListActivity.userRecommendFood
											.get(i).getMenuNum());
					float price = Float
							.parseFloat(NewPersonalizedListActivity.userRecommendFood
									.get(i).getMenuPrice());
					String sum = price
							* Integer.parseInt(NewPersonalizedListActivity.userRecommendFood
									.get(i).getMenuNum().trim().toString())
							+ "";
					String temprice = sum.toString();
					tv_food_price.setText("¥"
							+ String.format("%.2f",
									Double.valueOf(StringUtil.getPrivate(temprice))));

					tv_show_foodName
							.setText(NewPersonalizedListActivity.userRecommendFood
									.get(i).getMenuName()
									+ "X"
									+ NewPersonalizedListActivity.userRecommendFood
											.get(i).getMenuNum());
					tv_show_foodPrice.setText("¥"
							+ String.format("%.2f",
									Double.valueOf(StringUtil.getPrivate(temprice))));

					if (lly_show_menuList.getChildCount() == 0) {
						if (i == 0) {
							lly_show_menuList.addView(showview);
						}
					} else if (lly_show_menuList.getChildCount() == 1) {
						if (FoodListActivity.dinnerInfos.size() == 0
								&& PanList.size() == 0
								&& CondimentListActivity.userSelectedSeasoningList
										.size() == 0
								&& DrinkListActivity.drinkInfos.size() == 0) {
							if (i == 1) {
								lly_show_menuList.addView(showview);
							}
						} else {
							if (i == 0) {
								lly_show_menuList.addView(showview);
							}
						}
					}
					ll_food_list.addView(view);
				}
			}
		}

		// The expand control shows only when there are more entries than the two summary rows.
		// dinnerInfos, drinkInfos and userRecommendFood count every entry, including recommended
		// items with a zero count.
		if (FoodListActivity.dinnerInfos.size() + PanList.size()
				+ DrinkListActivity.drinkInfos.size() + XiaoLiaoList.size()
				+ NewPersonalizedListActivity.userRecommendFood.size() > 2) {
			lly_menu_up.setVisibility(View.VISIBLE);
		} else {
			lly_menu_up.setVisibility(View.GONE);
		}

	}


}

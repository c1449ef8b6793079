package com.talriza.activity.orderDinner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderSeat.OrderConfirmActivity;
import com.talriza.activity.orderSeat.PersonalizedListActivity;
import com.talriza.adapter.FoodExpandableAdapter;
import com.talriza.bean.FoodTypeBean;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.FileUtil;
import com.talriza.utils.NewNumberUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 菜篮Activity
 * 
 * */
public class BasketListActivity extends HDLRootActivity {

	/***************************套餐信息*************************/
	private TextView selected_meal;// 选择的套餐
	/**
	 * Header of the single-dish section; getListInfo makes it visible only when
	 * FoodListActivity.dinnerInfos has at least one entry.
	 */
	private RelativeLayout basket_name;
	/**
	 * The static go* lists are filled only by initBasketListData, one entry per set-meal record
	 * whose price is non-zero, so the same index in every go* list describes the same meal. Being
	 * static, they outlive this screen; cleanBasketList empties them on create and on leaving, and
	 * the confirm checks read goNameList and the first goNumberList entry.
	 */
	public static ArrayList<String> goNameList = new ArrayList<String>();// 所选套餐名称
	public static ArrayList<String> goMenuIdList = new ArrayList<String>();// 套餐ID
	public static ArrayList<String> goNumberList = new ArrayList<String>();// 所选套餐份数
	/**
	 * Holds field 2 of each meal record as read, without parsing.
	 */
	public static ArrayList<String> goPositionList = new ArrayList<String>();// 所选套餐最后一个是哪一餐
	public static ArrayList<String> goPriceList = new ArrayList<String>();// 所选套餐价格
	/**
	 * These six lists hold the raw strings of record fields 7, 13, 15, 14, 16, 10 and 11, in that
	 * order down the list declarations.
	 */
	public static ArrayList<String> goInnerIdList = new ArrayList<String>();// 所选套餐之火锅子id
	public static ArrayList<String> goMeatIdList = new ArrayList<String>();// 所选套餐中荤菜id
	public static ArrayList<String> goMeatNumsList = new ArrayList<String>();// 所选套餐中荤菜分量
	public static ArrayList<String> goVegetableIdList = new ArrayList<String>();// 所选套餐中素菜id
	public static ArrayList<String> goVegetableNumsList = new ArrayList<String>();// 所选套餐中素菜分量
	public static ArrayList<String> goPanList = new ArrayList<String>();// 套餐中锅底数
	public static ArrayList<String> goSeasoningList = new ArrayList<String>();// 套餐中小料数
	/**
	 * Shows the dish portion count as 菜品/N份, rewritten from foodnum after every full- or
	 * half-portion click.
	 */
	private TextView menunum;// 菜品份数
	/**
	 * Shows the running total as 共计： followed by fmoney and a literal 0元; rewritten after each
	 * loading step and each price change.
	 */
	private TextView money;// 总计
	/**
	 * Header of the set-meal section, made visible once any meal file can be read.
	 */
	private RelativeLayout basket_meal_name;
	/**
	 * Shows 酒品/N份 from int_drinknum.
	 */
	private TextView drinknum;// 酒品份数
	private RelativeLayout drink_name;
	/**
	 * Shown or hidden by initRecommendControl depending on whether any recommended item has a
	 * positive count.
	 */
	private RelativeLayout recommend_name;
	/**
	 * Full-portion dish lists, filled in parallel by getListInfo from entries that carry a
	 * one_count key; index i of each list belongs to row i of initNewControl, whose view id is
	 * also i.
	 */
	private ArrayList<String> priceList = new ArrayList<String>();
	private ArrayList<String> nameList = new ArrayList<String>();
	private ArrayList<String> numberList = new ArrayList<String>();
	private ArrayList<String> menuIdList = new ArrayList<String>();

	/**
	 * Half-portion dish lists, filled the same way from entries without a one_count key, using
	 * their half_counts value as the count.
	 */
	private ArrayList<String> halfpriceList = new ArrayList<String>();
	private ArrayList<String> halfnameList = new ArrayList<String>();
	private ArrayList<String> halfnumberList = new ArrayList<String>();
	private ArrayList<String> halfmenuIdList = new ArrayList<String>();

	/**
	 * Drink lists filled in parallel by getDrinkInfo; index i matches the drink row whose view id
	 * is i.
	 */
	private ArrayList<String> drinkpriceList = new ArrayList<String>();
	private ArrayList<String> drinknameList = new ArrayList<String>();
	private ArrayList<String> drinknumberList = new ArrayList<String>();
	private ArrayList<String> drinkmenuIdList = new ArrayList<String>();

	/**
	 * The recommended items whose menuNum parses above zero; it holds references to the same
	 * objects as PersonalizedListActivity.userRecommendFood, and addFoodList writes counts back
	 * through that shared list by menuId.
	 */
	private ArrayList<FoodTypeBean> recommendFoodList = new ArrayList<FoodTypeBean>();

	/**
	 * Running order total in yuan. getMealInfo adds the meal sum, then initNewControl,
	 * initNewDrinkControl and initRecommendControl add price times count for their rows; clicks
	 * then add or subtract one unit price. It is passed on as the fmoney extra and compared
	 * against delivery minimums in onClick.
	 */
	private float fmoney = 0;
	/**
	 * Sum of full and half dish portions; set by getListInfo and moved by one on each dish click.
	 */
	private int foodnum = 0;
	/**
	 * Sum of drink counts; set by getDrinkInfo and moved by one on each drink click.
	 */
	private int int_drinknum = 0;
	/**
	 * Total set-meal portions, the sum of field 1 over every accepted meal record.
	 */
	private int indexmax = 0;
	/**
	 * Per-row counters for full dishes, half dishes, drinks and recommendations. Each array is
	 * sized from its list when the rows are built, and click handlers index it by the row view's
	 * id, so the row id and the list index must stay equal.
	 */
	private int[] indexonelist = new int[0];
	private int[] indexhalflist = new int[0];
	private int[] indexdrinklist = new int[0];
	private int[] indexrecommendlist = new int[0];
	/**
	 * File names found in the meal folder; File.list yields null when the path is not a readable
	 * directory, which getMealInfo checks before looping.
	 */
	private String[] arrayf = new String[0];

	/**
	 * Message.what codes posted to the handlers of FoodListActivity, DrinkListActivity and
	 * OrderFoodRootActivity; what each code triggers is decided by those receivers, so the values
	 * must match what they expect.
	 */
	private static final int BASKET_CLICK_MINUS = -2;
	private static final int BASKET_CLICK_PLUS = -1;
	private static final int DRINK_CLICK_MINUS = -4;
	private static final int DRINK_CLICK_PLUS = -3;

	/**
	 * Application object whose flag value takeout selects the takeout flow in onCreate, onClick,
	 * onKeyDown and onActivityResult.
	 */
	private HDLApplication myApp;

	/**
	 * Sets up the screen and then loads and draws the basket. The order of calls matters: the
	 * static meal lists are cleared before the meal files are read so a second visit does not
	 * append duplicates; each get*Info call fills the lists that the matching init*Control sizes
	 * its counter array from; and fmoney accumulates across getMealInfo and the three init*Control
	 * calls, with initRecommendControl writing the final total.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("菜篮");
		myApp = (HDLApplication) getApplication();

		hideRightButton();
		// The left button is hidden in the takeout flow and whenever an editfood extra is present,
		// whatever its value.
		if ((myApp.getFlag() != null && myApp.getFlag().equals("takeout"))
				|| getIntent().getStringExtra("editfood") != null)
			hideLeftButton();

		selected_meal = (TextView) findViewById(R.id.selected_meal);
		basket_name = (RelativeLayout) findViewById(R.id.basket_name);
		menunum = (TextView) findViewById(R.id.menunum);
		money = (TextView) findViewById(R.id.money);
		basket_meal_name = (RelativeLayout) findViewById(R.id.basket_meal_name);
		drinknum = (TextView) findViewById(R.id.drinknum);
		drink_name = (RelativeLayout) findViewById(R.id.drink_name);
		recommend_name = (RelativeLayout) findViewById(R.id.recommend_name);

		// 清空集合，防止多次进入菜篮数据重复
		cleanBasketList();
		getMealInfo();
		getListInfo();
		getDrinkInfo();
		getRecommendInfo();
		initNewControl();
		initNewDrinkControl();
		initRecommendControl();

	}

	/**
	 * Starts page statistics for this screen under its simple class name; onPause ends them under
	 * the same name, so the two calls must stay paired.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 页面统计
		 */
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/**
		 * 页面统计
		 */
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	/*********************** 得到点菜列表信息 **********************/
	public void getListInfo() {
		// Splits FoodListActivity.dinnerInfos by whether an entry has a one_count key: those go to
		// the full-portion lists, all others to the half-portion lists with their half_counts
		// value. The counts of both groups are then parsed and summed. Example: entries A with
		// one_count 2 and B with half_counts 1 give nameList [A], halfnameList [B] and 菜品/3份. A
		// count that is null or not a decimal integer makes Integer.parseInt throw. When the list
		// is null or empty nothing is shown and foodnum stays 0.
		if (FoodListActivity.dinnerInfos != null && FoodListActivity.dinnerInfos.size() > 0) {
			basket_name.setVisibility(View.VISIBLE);
			nameList.clear();
			priceList.clear();
			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
				if (FoodListActivity.dinnerInfos.get(i).getString("one_count") != null) {
					nameList.add(FoodListActivity.dinnerInfos.get(i).getString("name"));
					priceList.add(FoodListActivity.dinnerInfos.get(i).getString("price"));
					numberList.add(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
					menuIdList.add(FoodListActivity.dinnerInfos.get(i).getString("menuId"));
				} else {
					halfnameList.add(FoodListActivity.dinnerInfos.get(i).getString("name"));
					halfpriceList.add(FoodListActivity.dinnerInfos.get(i).getString("price"));
					halfnumberList.add(FoodListActivity.dinnerInfos.get(i).getString("half_counts"));
					halfmenuIdList.add(FoodListActivity.dinnerInfos.get(i).getString("menuId"));
				}
			}

			int index = 0;
			for (int i = 0; i < numberList.size(); i++) {
				index += Integer.parseInt(numberList.get(i));
			}

			for (int i = 0; i < halfnumberList.size(); i++) {
				index += Integer.parseInt(halfnumberList.get(i));
			}
			foodnum = index;
			menunum.setText("菜品/" + foodnum + "份");
		}
	}

	/**
	 * Copies every drink in DrinkListActivity.drinkInfos into the drink lists using its one_count,
	 * sums those counts into int_drinknum and shows the drink section; with no drinks the section
	 * and count are left untouched.
	 */
	public void getDrinkInfo() {
		if (DrinkListActivity.drinkInfos != null && DrinkListActivity.drinkInfos.size() > 0) {
			drink_name.setVisibility(View.VISIBLE);
			for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
				drinknameList.add(DrinkListActivity.drinkInfos.get(i).getString("name"));
				drinkpriceList.add(DrinkListActivity.drinkInfos.get(i).getString("price"));
				drinknumberList.add(DrinkListActivity.drinkInfos.get(i).getString("one_count"));
				drinkmenuIdList.add(DrinkListActivity.drinkInfos.get(i).getString("menuId"));
			}

			int index = 0;
			for (int i = 0; i < drinknumberList.size(); i++) {
				index += Integer.parseInt(drinknumberList.get(i));
			}
			int_drinknum = index;
			drinknum.setText("酒品/" + int_drinknum + "份");
		}
	}

	/**
	 * Rebuilds recommendFoodList from PersonalizedListActivity.userRecommendFood, keeping only
	 * items whose menuNum parses to more than zero; a null or non-numeric menuNum makes parseInt
	 * throw.
	 */
	public void getRecommendInfo() {
		recommendFoodList.clear();
		if (PersonalizedListActivity.userRecommendFood != null
				&& PersonalizedListActivity.userRecommendFood.size() > 0) {
			for (int i = 0; i < PersonalizedListActivity.userRecommendFood.size(); i++) {
				if (Integer.parseInt(PersonalizedListActivity.userRecommendFood.get(i)
						.getMenuNum()) > 0) {
					recommendFoodList.add(PersonalizedListActivity.userRecommendFood.get(i));
				}
			}
		}
	}

	/**
	 * Inflates one row per drink into drink_all_content, seeds the row counter and labels from the
	 * drink lists, and adds price times count to fmoney. Every priced row's label contains 元,
	 * because the click handlers read the unit price back from that label rather than from
	 * drinkpriceList.
	 */
	public void initNewDrinkControl() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.drink_all_content);
		indexdrinklist = new int[drinknameList.size()];// 计数器
		for (int i = 0; i < drinknameList.size(); i++) {
			final View child = View.inflate(BasketListActivity.this,
					R.layout.basket_drink_list_item, null);
			if (!TextUtils.isEmpty(drinknameList.get(i))) {
				TextView text_name = (TextView) child.findViewById(R.id.drink_tv_name);
				text_name.setText(drinknameList.get(i));
			}
			// The view id is the list index; the listeners below read it back to find their slot
			// in indexdrinklist and the drink lists.
			child.setId(i);// 0 1 2 3 4
			final TextView textView = (TextView) child.findViewById(R.id.drink_tv_one_counts);
			final Button btn_view_nums = (Button) child.findViewById(R.id.drink_btn_nums);
			final TextView text_priceviews = (TextView) child.findViewById(R.id.drink_tv_price);
			// getDrinkInfo fills drinknumberList and drinkpriceList in the same loop as
			// drinknameList, so this guard and the price guard below hold for every drink row.
			if (i < drinknumberList.size()) {
				textView.setText(drinknumberList.get(i));
				btn_view_nums.setText(drinknumberList.get(i));
				indexdrinklist[i] = Integer.parseInt(drinknumberList.get(i));
			}

			if (i < drinkpriceList.size()) {
				if (drinkpriceList.get(i).contains("元")) {
					// A price that already contains 元 is shown as is and stripped before
					// multiplying; a bare number gets 元 appended. Example: price 12元 with count 2
					// adds 24.0 to fmoney.
					text_priceviews.setText(drinkpriceList.get(i));
					fmoney += Float.valueOf(drinkpriceList.get(i).replace("元", ""))
							* Float.valueOf(drinknumberList.get(i));
				} else {
					text_priceviews.setText(drinkpriceList.get(i) + "元");
					fmoney += Float.valueOf(drinkpriceList.get(i))
							* Float.valueOf(drinknumberList.get(i));
				}
			} else {
				text_priceviews.setText("套餐中");
			}

			/******************* 减法 *********************/
			Button button1 = (Button) child.findViewById(R.id.drink_btn_minus);
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Decrements only while the counter is above zero, so a count cannot go
					// negative. The unit price is taken from the row label and subtracted through
					// BigDecimal built from Float.toString, which works on the short decimal
					// forms: fmoney 36.3 minus 12.1 gives exactly 24.2 before converting back to
					// float, where plain float subtraction can leave a trailing error.
					if (indexdrinklist[child.getId()] > 0) {
						indexdrinklist[child.getId()] = indexdrinklist[child.getId()] - 1;
						textView.setText(indexdrinklist[child.getId()] + "");
						btn_view_nums.setText(indexdrinklist[child.getId()] + "");
						int_drinknum--;
						drinknum.setText("酒品/" + int_drinknum + "份");
						// Keeps the shared item total in FoodListActivity in step; drink clicks
						// move it just as dish clicks do.
						FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() - 1);

						/**************** 价格 ***************/
						/**** 精度运算 ****/
						if (text_priceviews.getText().toString().contains("元")) {
							float fl = Float.valueOf(text_priceviews.getText().toString()
									.replace("元", ""));
							BigDecimal b1 = new BigDecimal(Float.toString(fmoney));
							BigDecimal b2 = new BigDecimal(Float.toString(fl));
							fmoney = b1.subtract(b2).floatValue();
						} else {
							fmoney -= Float.valueOf(text_priceviews.getText().toString());
						}
						money.setText("共计：" + fmoney + "0元");
						/**************** 价格 ***************/

						if (DrinkListActivity.drinkInfos != null
								&& DrinkListActivity.drinkInfos.size() > 0) {
							// When the count reaches zero the drink is posted with
							// BASKET_CLICK_MINUS, otherwise with DRINK_CLICK_PLUS, each carrying
							// the row's name, price, menuId and the new count as one_count. The
							// post happens only when DrinkListActivity.drinkInfos is non-null and
							// non-empty.
							if (indexdrinklist[child.getId()] == 0) {// 为0的话就删除
								Message msg = new Message();
								msg.what = BASKET_CLICK_MINUS;
								Bundle data = new Bundle();

								data.putString("name", drinknameList.get(child.getId()));
								data.putString("price", drinkpriceList.get(child.getId()));
								data.putString("menuId", drinkmenuIdList.get(child.getId()));
								data.putString("one_count", indexdrinklist[child.getId()] + "");
								msg.setData(data);
								DrinkListActivity.handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = DRINK_CLICK_PLUS;
								Bundle data = new Bundle();

								data.putString("name", drinknameList.get(child.getId()));
								data.putString("price", drinkpriceList.get(child.getId()));
								data.putString("menuId", drinkmenuIdList.get(child.getId()));
								data.putString("one_count", indexdrinklist[child.getId()] + "");
								msg.setData(data);
								DrinkListActivity.handler.sendMessage(msg);
							}

						}
					}
				}
			});
			/******************* 减法 *********************/

			/******************* 加法 *********************/
			Button button2 = (Button) child.findViewById(R.id.drink_btn_plus);
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The increment has no upper limit. The price is added back through BigDecimal
					// as in the minus handler, and DRINK_CLICK_PLUS with the new count is posted
					// whenever drinkInfos has entries.
					indexdrinklist[child.getId()] = indexdrinklist[child.getId()] + 1;
					textView.setText(indexdrinklist[child.getId()] + "");
					btn_view_nums.setText(indexdrinklist[child.getId()] + "");
					int_drinknum++;
					drinknum.setText("酒品/" + int_drinknum + "份");
					FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() + 1);

					if (text_priceviews.getText().toString().contains("元")) {
						float fl = Float.valueOf(text_priceviews.getText().toString()
								.replace("元", ""));
						BigDecimal b1 = new BigDecimal(Float.toString(fmoney));
						BigDecimal b2 = new BigDecimal(Float.toString(fl));
						fmoney = b1.add(b2).floatValue();
					}
					money.setText("共计：" + fmoney + "0元");
					if (DrinkListActivity.drinkInfos != null
							&& DrinkListActivity.drinkInfos.size() > 0) {
						Message msg = new Message();
						msg.what = DRINK_CLICK_PLUS;
						Bundle data = new Bundle();

						data.putString("name", drinknameList.get(child.getId()));
						data.putString("price", drinkpriceList.get(child.getId()));
						data.putString("menuId", drinkmenuIdList.get(child.getId()));
						data.putString("one_count", indexdrinklist[child.getId()] + "");
						msg.setData(data);
						DrinkListActivity.handler.sendMessage(msg);
					}
				}
			});
			/******************* 加法 *********************/
			layout.addView(child);
		}
		// Writes the total once after every drink row has added its share, so the label covers
		// meals, dishes and drinks so far.
		money.setText("共计：" + fmoney + "0元");
	}

	/**
	 * Rebuilds recommend_all_content from recommendFoodList after removing earlier rows. Each row
	 * starts from the item's menuNum and adds price times count to fmoney when the price is not
	 * null. Clicks change only the row counter and the shared FoodListActivity total, then hand
	 * off to addFoodList, which writes the new count back and adjusts fmoney; foodnum and the dish
	 * label are not touched. With no items, both the content and its header are hidden.
	 */
	public void initRecommendControl() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.recommend_all_content);
		layout.removeAllViews();
		// Sized before the null test; recommendFoodList is created with the instance and only ever
		// cleared, so it is non-null here.
		indexrecommendlist = new int[recommendFoodList.size()];// 计数器
		if (recommendFoodList != null && recommendFoodList.size() > 0) {
			recommend_name.setVisibility(View.VISIBLE);
			for (int i = 0; i < recommendFoodList.size(); i++) {
				final View child = View.inflate(BasketListActivity.this,
						R.layout.basket_recommend_list_item, null);
				if (!TextUtils.isEmpty(recommendFoodList.get(i).getMenuName())) {
					TextView text_name = (TextView) child.findViewById(R.id.recommend_tv_name);
					text_name.setText(recommendFoodList.get(i).getMenuName());
				}
				child.setId(i);// 0 1 2 3 4
				final TextView textView = (TextView) child
						.findViewById(R.id.recommend_tv_one_counts);
				final Button btn_view_nums = (Button) child.findViewById(R.id.recommend_btn_nums);
				final TextView text_priceviews = (TextView) child
						.findViewById(R.id.recommend_tv_price);
				if (i < recommendFoodList.size()) {
					textView.setText(recommendFoodList.get(i).getMenuNum());
					btn_view_nums.setText(recommendFoodList.get(i).getMenuNum());
					indexrecommendlist[i] = Integer.parseInt(recommendFoodList.get(i).getMenuNum());
				}

				// A null price leaves the price label as inflated and adds nothing to fmoney;
				// addFoodMoney skips such an item the same way on clicks.
				if (recommendFoodList.get(i).getMenuPrice() != null) {
					text_priceviews.setText(recommendFoodList.get(i).getMenuPrice() + "元");
					fmoney += Float.valueOf(recommendFoodList.get(i).getMenuPrice())
							* Float.valueOf(recommendFoodList.get(i).getMenuNum());
				}

				/******************* 减法 *********************/
				Button button1 = (Button) child.findViewById(R.id.recommend_btn_minus);
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stops at zero; type 2 tells addFoodMoney to subtract one unit price.
						if (indexrecommendlist[child.getId()] > 0) {
							indexrecommendlist[child.getId()] = indexrecommendlist[child.getId()]
									- 1;
							textView.setText(indexrecommendlist[child.getId()] + "");
							btn_view_nums.setText(indexrecommendlist[child.getId()] + "");
							FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() - 1);

							addFoodList(child.getId(), 2);
						}
					}
				});
				/******************* 减法 *********************/

				/******************* 加法 *********************/
				Button button2 = (Button) child.findViewById(R.id.recommend_btn_plus);
				button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// No upper limit; type 1 tells addFoodMoney to add one unit price.
						indexrecommendlist[child.getId()] = indexrecommendlist[child.getId()] + 1;
						textView.setText(indexrecommendlist[child.getId()] + "");
						btn_view_nums.setText(indexrecommendlist[child.getId()] + "");
						FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() + 1);

						addFoodList(child.getId(), 1);
					}
				});
				/******************* 加法 *********************/
				layout.addView(child);
			}
		} else {
			layout.setVisibility(View.GONE);
			recommend_name.setVisibility(View.GONE);
		}
		money.setText("共计：" + fmoney + "0元");
	}

	/**
	 * 加减菜品后，给原来的菜单列表赋值
	 * 
	 * @param index
	 * @param type
	 */
	private void addFoodList(int index, int type) {
		// Looks up the clicked row's menuId in PersonalizedListActivity.userRecommendFood and, for
		// each entry with that id, stores the row counter as the new menuNum string and applies
		// one price step through addFoodMoney. If the id occurs twice, the price is applied twice;
		// if it is absent, neither the stored count nor fmoney changes. A null menuId on the row
		// makes equals throw.
		String isListId = recommendFoodList.get(index).getMenuId();

		for (int i = 0; i < PersonalizedListActivity.userRecommendFood.size(); i++) {
			String noListId = PersonalizedListActivity.userRecommendFood.get(i).getMenuId();
			if (isListId.equals(noListId)) {
				PersonalizedListActivity.userRecommendFood.get(i).setMenuNum(
						indexrecommendlist[index] + "");
				addFoodMoney(type, recommendFoodList.get(index).getMenuPrice());
			}
		}
	}

	/**
	 * Applies one unit price to fmoney: type 1 adds, type 2 subtracts, and a null price switches
	 * on 0 so nothing changes. Unlike the dish and drink handlers this uses plain float
	 * arithmetic, and a non-numeric price makes Float.valueOf throw. The total label is refreshed
	 * in every case.
	 */
	private void addFoodMoney(int type, String foodPrice) {
		switch (foodPrice == null ? 0 : type) {
		case 1:// 加
			fmoney += Float.valueOf(foodPrice);
			break;

		case 2:// 减
			fmoney -= Float.valueOf(foodPrice);
			break;
		}
		money.setText("共计：" + fmoney + "0元");
	}

	/**
	 * Builds the full-portion rows and then the half-portion rows. Both layout variables look up
	 * basket_all_content, which is why CutPasteId is suppressed, so half rows are appended after
	 * the full rows in the same container. Each row seeds its counter from the parsed count and
	 * adds price times count to fmoney, stripping 元 from the price first when present. Example:
	 * price 28 and count 3 show 28元 and add 84.0.
	 */
	@SuppressLint("CutPasteId")
	public void initNewControl() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.basket_all_content);
		LinearLayout halflayout = (LinearLayout) findViewById(R.id.basket_all_content);
		indexonelist = new int[nameList.size()];// 计数器
		indexhalflist = new int[halfnameList.size()];// 计数器

		for (int i = 0; i < nameList.size(); i++) {
			final View child = View.inflate(BasketListActivity.this, R.layout.basket_list_item,
					null);
			if (!TextUtils.isEmpty(nameList.get(i))) {
				TextView text_name = (TextView) child.findViewById(R.id.tv_name);
				text_name.setText(nameList.get(i));
			}

			RelativeLayout one_lly = (RelativeLayout) child.findViewById(R.id.one_lly);
			one_lly.setVisibility(View.VISIBLE);

			// The row id is the index into nameList, priceList, numberList, menuIdList and
			// indexonelist; half rows reuse ids from 0, but their listeners index only the half
			// lists.
			child.setId(i);// 0 1 2 3 4
			final TextView textView = (TextView) child.findViewById(R.id.tv_one_counts);
			final Button btn_view_nums = (Button) child.findViewById(R.id.btn_one_nums);
			final TextView text_priceviews = (TextView) child.findViewById(R.id.tv_price);
			if (i < numberList.size()) {
				textView.setText(numberList.get(i));
				btn_view_nums.setText(numberList.get(i));
				indexonelist[i] = Integer.parseInt(numberList.get(i));
			}

			if (i < priceList.size()) {
				if (priceList.get(i).contains("元")) {
					text_priceviews.setText(priceList.get(i));
					fmoney += Float.valueOf(priceList.get(i).replace("元", ""))
							* Float.valueOf(numberList.get(i));
				} else {
					text_priceviews.setText(priceList.get(i) + "元");
					fmoney += Float.valueOf(priceList.get(i)) * Float.valueOf(numberList.get(i));
				}
			} else {
				text_priceviews.setText("套餐中");
			}

			/******************* 减法 *********************/
			Button button1 = (Button) child.findViewById(R.id.btn_one_minus);
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stops at zero. Besides the row and dish counts, this lowers the static
					// FoodExpandableAdapter.panNum and the shared FoodListActivity total, and
					// subtracts the label's unit price through BigDecimal.
					if (indexonelist[child.getId()] > 0) {
						indexonelist[child.getId()] = indexonelist[child.getId()] - 1;
						textView.setText(indexonelist[child.getId()] + "");
						btn_view_nums.setText(indexonelist[child.getId()] + "");
						foodnum--;
						FoodExpandableAdapter.panNum--;
						menunum.setText("菜品/" + foodnum + "份");
						FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() - 1);

						/**************** 价格 ***************/
						/**** 精度运算 ****/
						if (text_priceviews.getText().toString().contains("元")) {
							float fl = Float.valueOf(text_priceviews.getText().toString()
									.replace("元", ""));
							BigDecimal b1 = new BigDecimal(Float.toString(fmoney));
							BigDecimal b2 = new BigDecimal(Float.toString(fl));
							fmoney = b1.subtract(b2).floatValue();
						}
						money.setText("共计：" + fmoney + "0元");

						/*********** 如果改点餐里面有该菜品要减少 ***********/
						if (FoodListActivity.dinnerInfos != null
								&& FoodListActivity.dinnerInfos.size() > 0) {
							Message msg = new Message();
							msg.what = DRINK_CLICK_PLUS;
							Bundle data = new Bundle();

							data.putString("name", nameList.get(child.getId()));
							data.putString("price", priceList.get(child.getId()));
							data.putString("menuId", menuIdList.get(child.getId()));
							data.putString("one_count", indexonelist[child.getId()] + "");
							msg.setData(data);
							FoodListActivity.handler.sendMessage(msg);

							Message zhmsg = new Message();
							zhmsg.what = DRINK_CLICK_PLUS;
							zhmsg.obj = priceList.get(child.getId());
							OrderFoodRootActivity.rootHandler.sendMessage(zhmsg);
						}
						/*********** 如果改点餐里面有该菜品要减少 ***********/
					}
				}
			});
			/******************* 减法 *********************/

			/******************* 加法 *********************/
			Button button2 = (Button) child.findViewById(R.id.btn_one_plus);
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 锅底限制，判断锅底列表里是否有当前点击的菜品，如果有，就判断是否可以增加
					// The row id is an index into the full-portion lists, which give this row's
					// menuId and its current count.
					String foodlistid = menuIdList.get(child.getId());
					// pan adds this row's current count once for each panList entry equal to its
					// menuId; with one matching entry it is just the current count, and with none
					// it is 0. In dinnertype 0 the click is refused when one more would exceed
					// maxPan, and an unset maxPan reads as -1, so every full-dish click is refused
					// then. Passing raises FoodExpandableAdapter.panNum for pot and non-pot dishes
					// alike. Example: maxPan 2 and a current count of 2 give 3 > 2, so the alert
					// shows and nothing changes.
					int pan = 0;
					for (int j = 0; j < FoodListActivity.panList.size(); j++) {
						if (FoodListActivity.panList.get(j).equals(foodlistid)) {
							pan = pan + indexonelist[child.getId()];
						}
					}

					String strDinnerType = sp.getString("dinnertype", "");
					if (strDinnerType.equals("0")) {
						int maxPan = sp.getInt("maxPan", -1);
						if (pan + 1 > maxPan) {
							AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
									"超过最大锅底数");
							return;
						} else {
							FoodExpandableAdapter.panNum++;
						}
					}

					indexonelist[child.getId()] = indexonelist[child.getId()] + 1;
					textView.setText(indexonelist[child.getId()] + "");
					btn_view_nums.setText(indexonelist[child.getId()] + "");
					foodnum++;
					menunum.setText("菜品/" + foodnum + "份");
					FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() + 1);

					/**************** 价格 ***************/
					/**** 精度运算 ****/
					if (text_priceviews.getText().toString().contains("元")) {
						float fl = Float.valueOf(text_priceviews.getText().toString()
								.replace("元", ""));
						BigDecimal b1 = new BigDecimal(Float.toString(fmoney));
						BigDecimal b2 = new BigDecimal(Float.toString(fl));
						fmoney = b1.add(b2).floatValue();
					}
					money.setText("共计：" + fmoney + "0元");

					/*********** 如果改点餐里面有该菜品要增加 ***********/
					if (FoodListActivity.dinnerInfos != null
							&& FoodListActivity.dinnerInfos.size() > 0) {
						// Counts dinnerInfos entries with this row's menuId. A known dish is
						// posted as DRINK_CLICK_PLUS and an unknown one, or any dish while
						// dinnerInfos is null or empty, as BASKET_CLICK_PLUS; both carry the new
						// count as one_count. In each of these cases the price string goes to
						// rootHandler with BASKET_CLICK_MINUS.
						int index = 0;
						for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
							if (FoodListActivity.dinnerInfos.get(i).getString("menuId")
									.equals(menuIdList.get(child.getId()))) {
								index++;
							}
						}

						if (index > 0) {
							Message msg = new Message();
							msg.what = DRINK_CLICK_PLUS;
							Bundle data = new Bundle();

							data.putString("name", nameList.get(child.getId()));
							data.putString("price", priceList.get(child.getId()));
							data.putString("menuId", menuIdList.get(child.getId()));
							data.putString("one_count", indexonelist[child.getId()] + "");
							msg.setData(data);
							FoodListActivity.handler.sendMessage(msg);

							Message zhmsg = new Message();
							zhmsg.what = BASKET_CLICK_MINUS;
							zhmsg.obj = priceList.get(child.getId());
							OrderFoodRootActivity.rootHandler.sendMessage(zhmsg);
						} else {
							Message msg = new Message();
							msg.what = BASKET_CLICK_PLUS;
							Bundle data = new Bundle();

							data.putString("name", nameList.get(child.getId()));
							data.putString("price", priceList.get(child.getId()));
							data.putString("menuId", menuIdList.get(child.getId()));
							data.putString("one_count", indexonelist[child.getId()] + "");
							msg.setData(data);
							FoodListActivity.handler.sendMessage(msg);

							Message zhmsg = new Message();
							zhmsg.what = BASKET_CLICK_MINUS;
							zhmsg.obj = priceList.get(child.getId());
							OrderFoodRootActivity.rootHandler.sendMessage(zhmsg);
						}
					} else {
						Message msg = new Message();
						msg.what = BASKET_CLICK_PLUS;
						Bundle data = new Bundle();

						data.putString("name", nameList.get(child.getId()));
						data.putString("price", priceList.get(child.getId()));
						data.putString("menuId", menuIdList.get(child.getId()));
						data.putString("one_count", indexonelist[child.getId()] + "");
						msg.setData(data);
						FoodListActivity.handler.sendMessage(msg);

						Message zhmsg = new Message();
						zhmsg.what = BASKET_CLICK_MINUS;
						zhmsg.obj = priceList.get(child.getId());
						OrderFoodRootActivity.rootHandler.sendMessage(zhmsg);
					}
					/*********** 如果改点餐里面有该菜品要增加 ***********/
				}
			});
			/******************* 加法 *********************/
			layout.addView(child);
		}

		// Half-portion rows mirror the full rows, but their bundles carry the count as
		// half_counts, the plus handler has no pot-base limit, and neither handler touches panNum.
		// Messages are posted only when dinnerInfos has entries.
		for (int i = 0; i < halfnameList.size(); i++) {
			final View halfchild = View
					.inflate(BasketListActivity.this, R.layout.basket_list_item_half, null);
			RelativeLayout half_lly = (RelativeLayout) halfchild.findViewById(R.id.half_lly);
			half_lly.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(halfnameList.get(i))) {
				TextView tv_half_name = (TextView) halfchild.findViewById(R.id.tv_half_name);
				tv_half_name.setText(halfnameList.get(i));
			}
			// Ids restart at 0 here; the half listeners use them only with halfnameList,
			// halfpriceList, halfmenuIdList and indexhalflist.
			halfchild.setId(i);// 0 1 2 3 4
			final TextView textView = (TextView) halfchild.findViewById(R.id.tv_half_counts);
			final Button btn_view_nums = (Button) halfchild.findViewById(R.id.btn_half_nums);
			final TextView text_priceviews = (TextView) halfchild.findViewById(R.id.tv_half_price);

			if (i < halfnumberList.size()) {
				textView.setText(halfnumberList.get(i));
				btn_view_nums.setText(halfnumberList.get(i));
				indexhalflist[i] = Integer.parseInt(halfnumberList.get(i));
			}

			if (i < halfpriceList.size()) {
				if (halfpriceList.get(i).contains("元")) {
					text_priceviews.setText(halfpriceList.get(i));
					fmoney += Float.valueOf(halfpriceList.get(i).replace("元", ""))
							* Float.valueOf(halfnumberList.get(i));
				} else {
					text_priceviews.setText(halfpriceList.get(i) + "元");
					fmoney += Float.valueOf(halfpriceList.get(i))
							* Float.valueOf(halfnumberList.get(i));
				}
			} else {
				text_priceviews.setText("套餐中");
			}

			/******************* 减法 *********************/
			Button button1 = (Button) halfchild.findViewById(R.id.btn_half_minus);
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (indexhalflist[halfchild.getId()] > 0) {
						indexhalflist[halfchild.getId()] = indexhalflist[halfchild.getId()] - 1;
						textView.setText(indexhalflist[halfchild.getId()] + "");
						btn_view_nums.setText(indexhalflist[halfchild.getId()] + "");
						foodnum--;
						menunum.setText("菜品/" + foodnum + "份");
						FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() - 1);

						/**************** 价格 ***************/
						/**** 精度运算 ****/
						if (text_priceviews.getText().toString().contains("元")) {
							float fl = Float.valueOf(text_priceviews.getText().toString()
									.replace("元", ""));
							BigDecimal b1 = new BigDecimal(Float.toString(fmoney));
							BigDecimal b2 = new BigDecimal(Float.toString(fl));
							fmoney = b1.subtract(b2).floatValue();
						}
						money.setText("共计：" + fmoney + "0元");
						/**************** 价格 ***************/

						if (FoodListActivity.dinnerInfos != null
								&& FoodListActivity.dinnerInfos.size() > 0) {
							// As with full rows, a decrement reports the price to rootHandler
							// under DRINK_CLICK_PLUS, while the increment below uses
							// BASKET_CLICK_MINUS.
							Message msg = new Message();
							msg.what = DRINK_CLICK_PLUS;
							Bundle data = new Bundle();

							data.putString("name", halfnameList.get(halfchild.getId()));
							data.putString("price", halfpriceList.get(halfchild.getId()));
							data.putString("menuId", halfmenuIdList.get(halfchild.getId()));
							data.putString("half_counts", indexhalflist[halfchild.getId()] + "");
							msg.setData(data);
							FoodListActivity.handler.sendMessage(msg);

							Message zhmsg = new Message();
							zhmsg.what = DRINK_CLICK_PLUS;
							zhmsg.obj = halfpriceList.get(halfchild.getId());
							OrderFoodRootActivity.rootHandler.sendMessage(zhmsg);
						}
					}
				}
			});
			/******************* 减法 *********************/

			/******************* 加法 *********************/
			Button button2 = (Button) halfchild.findViewById(R.id.btn_half_plus);
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					indexhalflist[halfchild.getId()] = indexhalflist[halfchild.getId()] + 1;
					textView.setText(indexhalflist[halfchild.getId()] + "");
					btn_view_nums.setText(indexhalflist[halfchild.getId()] + "");
					foodnum++;
					menunum.setText("菜品/" + foodnum + "份");
					FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() + 1);
					/**************** 价格 ***************/
					/**** 精度运算 ****/
					if (text_priceviews.getText().toString().contains("元")) {
						float fl = Float.valueOf(text_priceviews.getText().toString()
								.replace("元", ""));
						BigDecimal b1 = new BigDecimal(Float.toString(fmoney));
						BigDecimal b2 = new BigDecimal(Float.toString(fl));
						fmoney = b1.add(b2).floatValue();
					}
					money.setText("共计：" + fmoney + "0元");
					/**************** 价格 ***************/
					if (FoodListActivity.dinnerInfos != null
							&& FoodListActivity.dinnerInfos.size() > 0) {
						Message msg = new Message();
						msg.what = DRINK_CLICK_PLUS;
						Bundle data = new Bundle();

						data.putString("name", halfnameList.get(halfchild.getId()));
						data.putString("price", halfpriceList.get(halfchild.getId()));
						data.putString("menuId", halfmenuIdList.get(halfchild.getId()));
						data.putString("half_counts", indexhalflist[halfchild.getId()] + "");
						msg.setData(data);
						FoodListActivity.handler.sendMessage(msg);

						Message zhmsg = new Message();
						zhmsg.what = BASKET_CLICK_MINUS;
						zhmsg.obj = halfpriceList.get(halfchild.getId());
						OrderFoodRootActivity.rootHandler.sendMessage(zhmsg);
					}
				}
			});
			/******************* 加法 *********************/
			halflayout.addView(halfchild);
		}
		// Total after full and half rows; initNewDrinkControl and initRecommendControl add their
		// shares afterwards.
		money.setText("共计：" + fmoney + "0元");
	}

	/********************** 菜篮菜品详细信息 **************************/
	public void getMealInfo() {
		// Reads every file in FileUtil.folder as one set-meal record, skips files that cannot be
		// read, and lets initBasketListData add a row and return the growing meal sum. The sum is
		// added to fmoney once, after the loop, and the meal count label is written from indexmax.
		// When the folder listing is null nothing is shown and fmoney is unchanged.
		float moneymax = 0;
		File folder = new File(FileUtil.folder);
		getFileNameList(folder);
		// 判断是否存在文件
		if (arrayf != null) {
			String filemessage;
			for (int i = 0; i < arrayf.length; i++) {
				// The leading slash is needed because readdata appends the name straight to the
				// folder's canonical path.
				filemessage = readdata("/" + arrayf[i]);
				if (filemessage == null) {
					continue;
				} else {
					basket_meal_name.setVisibility(View.VISIBLE);
					LinearLayout lly_personal = (LinearLayout) this.findViewById(R.id.meal_info);
					// A fresh row view is inflated for every readable file, but initBasketListData
					// attaches it only when the record's price is non-zero.
					View view = LayoutInflater.from(this).inflate(R.layout.basket_meal, null);
					TextView part = (TextView) view.findViewById(R.id.part);
					TextView moneyitem = (TextView) view.findViewById(R.id.money);
					TextView meal_name = (TextView) view.findViewById(R.id.meal_name);
					// Records are &-separated with fixed field positions, which initBasketListData
					// reads by index.
					String[] data = filemessage.split("&");
					moneymax = initBasketListData(moneymax, lly_personal, view, part, moneyitem,
							meal_name, data);
				}
			}
			fmoney += moneymax;
			selected_meal.setText("套餐/" + indexmax + "份");
			money.setText("共计：" + fmoney + "0元");

		}
	}

	/**
	 * Accepts a record only when field 3 converts to a non-zero number; otherwise nothing is shown
	 * or stored and moneymax comes back unchanged. An accepted record shows its name and 1份x
	 * count, adds its count to indexmax, adds price times count to the sum, attaches the row, and
	 * appends fields 0 to 3, 6, 7, 10, 11 and 13 to 16 to the go* lists in one call so they stay
	 * aligned. The record needs at least 17 fields, or the later reads throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private float initBasketListData(float moneymax, LinearLayout lly_personal, View view,
			TextView part, TextView moneyitem, TextView meal_name, String[] data) {
		if (NewNumberUtils.Str2Double(data[3]) != 0) {
			meal_name.setText(data[0]);
			goNameList.add(data[0]);
			goNumberList.add(data[1]);
			goPositionList.add(data[2]);
			goPriceList.add(data[3]);
			part.setText("1份x" + data[1]);
			indexmax += NewNumberUtils.Str2Int(data[1]);
			// The shown price drops the last two characters of field 3 before 元 is added; a field
			// shorter than two characters makes substring throw.
			moneyitem.setText(data[3].substring(0, (data[3].toString().length() - 2)) + "元");

			// Both branches come to price times count; with a count of 1 the multiply is skipped.
			// Example: price 45元 and count 3 add 135.0, price 45 and count 1 add 45.0.
			// Integer.parseInt throws on a non-numeric count.
			if (Integer.parseInt(data[1]) > 1) {
				if (data[3].contains("元")) {
					moneymax += NewNumberUtils.Str2Float(data[3].replace("元", ""))
							* NewNumberUtils.Str2Int(data[1]);
				} else {
					moneymax += NewNumberUtils.Str2Float(data[3]) * NewNumberUtils.Str2Int(data[1]);
				}
			} else {
				if (data[3].contains("元")) {
					moneymax += NewNumberUtils.Str2Float(data[3].replace("元", ""));
				} else {
					moneymax += NewNumberUtils.Str2Float(data[3]);
				}
			}
			lly_personal.addView(view);

			goMenuIdList.add(data[6]);
			goInnerIdList.add(data[7]);// 套餐中火锅的id
			goMeatIdList.add(data[13]);// 荤菜id
			goMeatNumsList.add(data[15]);// 荤菜分量
			goVegetableIdList.add(data[14]);// 素菜id
			goVegetableNumsList.add(data[16]);// 素菜分量
			goPanList.add(data[10]);// 锅底数
			goSeasoningList.add(data[11]);// 小料
		}
		return moneymax;
	}

	/**
	 * Stores the names in the given directory into arrayf; File.list returns null for a path that
	 * is not a directory or cannot be read.
	 */
	private void getFileNameList(File path) {
		File f = new File(path.toString());
		arrayf = f.list();
	}

	/**
	 * 返回目录中的文件数，不是目录时返回0
	 */
	public int findFileindex(File file) {
		// Counts the entries of a directory; a missing path or a regular file gives 0.
		int i = 0;
		if (!file.exists()) {
			// 文件不存在
		} else {
			if (file.isFile()) {
				// 文件存在是一个文件

			} else {
				if (file.isDirectory()) {
					// 文件存在是一个目录
					File[] files = file.listFiles();
					i = files.length;
				}
			}
		}
		return i;
	}

	/**
	 * 从SD卡中读取数据
	 */
	private String readdata(String fileName) {
		// Reads the named file under the meal folder, which is obtained through
		// FileUtil.mkdirBluetooth, and joins its lines with no separator, so a record spread over
		// several lines reads as one string. Any exception is printed and turns into null, which
		// getMealInfo treats as a file to skip.
		try {
			File targetDir = FileUtil.mkdirBluetooth(FileUtil.folder); // 获得要操作的文件夹的File对象
			FileInputStream fis = new FileInputStream(
					targetDir.getCanonicalPath() + fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			StringBuilder sb = new StringBuilder("");
			String line = null;
			while ((line = br.readLine()) != null) {// 分行读取
				sb.append(line);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * 判断菜篮中是否有菜品选择
	 */
	private boolean foodListChoose() {
		// Returns true when the basket holds at least one set meal, or at least one dish or drink
		// whose count parses to 1 or more; a half dish is judged by half_counts when one_count is
		// absent. Both dinnerInfos and drinkInfos must be non-null, since size is called on each.
		// Example: no meals, one dish with one_count 0 and no drinks pass the first test but leave
		// i_dinner at 0, so the result is false.
		if (goNameList.size() != 0 || FoodListActivity.dinnerInfos.size() != 0
				|| DrinkListActivity.drinkInfos.size() != 0) {
			int i_dinner = 0;
			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
				String index = FoodListActivity.dinnerInfos.get(i).getString("one_count");
				if (index == null) {
					index = FoodListActivity.dinnerInfos.get(i).getString("half_counts");
				}
				if (index != null && Integer.parseInt(index) >= 1) {
					i_dinner++;
				}
			}

			int i_drink = 0;
			for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
				String index = DrinkListActivity.drinkInfos.get(i).getString("one_count");
				if (index != null && Integer.parseInt(index) >= 1) {
					i_drink++;
				}
			}

			if (goNameList.size() == 0 && i_dinner == 0 && i_drink == 0) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles the confirm and left buttons. Confirm first checks the takeout flag, then, for other
	 * flows, saves the red-drink flag and chooses between order editing and the normal flow, whose
	 * rules depend on the saved dinnertype. A failed check shows an alert and returns without
	 * leaving the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// 外卖流程
			if (myApp.getFlag() != null && myApp.getFlag().equals("takeout")) {
				if (!foodListChoose()) {
					AlertTools.showConfirmAlert(BasketListActivity.this, "提示", "您至少需要选择一个锅底");
					return;
				}
				// pan sums one_count of dish entries whose menuId is in FoodListActivity.panList,
				// once per matching panList entry; half-portion entries do not count.
				int pan = 0;
				for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
					String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
					for (int j = 0; j < FoodListActivity.panList.size(); j++) {
						if (FoodListActivity.panList.get(j).equals(foodlistid)) {
							if (FoodListActivity.dinnerInfos.get(i).getString("one_count") != null) {
								pan = pan
										+ Integer.parseInt(FoodListActivity.dinnerInfos.get(i)
												.getString("one_count"));
							}
						}
					}
				}

				SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(this);
				String deliverytype = shareData.getString("deliverytype", "");
				String deliveryindex = "0";
				int panmust = 0;// 用来定是否要点指定的锅底
				// The per-pot delivery minimum comes from the delevierlimitmoney1 preference and
				// is parsed as an int, so a value such as 50.5 makes parseInt throw; an empty or
				// missing value leaves it 0, which no non-negative total falls below.
				String delevierlimitmoney1 = shareData.getString("delevierlimitmoney1", "");
				float maxPanmoney = 0;
				if (delevierlimitmoney1 != null && !TextUtils.isEmpty(delevierlimitmoney1)) {
					maxPanmoney = Integer.parseInt(delevierlimitmoney1);
				}
				// 一定要点的锅底
				if (FoodListActivity.isMustPanId != null
						&& FoodListActivity.isMustPanId.size() > 0) {
					for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
						String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
						String index = FoodListActivity.dinnerInfos.get(i).getString("one_count");
						if (index != null && Integer.parseInt(index) >= 1) {
							for (int j = 0; j < FoodListActivity.isMustPanId.get(0).size(); j++) {
								if (FoodListActivity.isMustPanId.get(0).get(j).equals(foodlistid)) {
									panmust++;
								}
							}
						}
					}

					if (goNameList.size() == 0 && FoodListActivity.dinnerInfos.size() == 0
							&& DrinkListActivity.drinkInfos.size() == 0) {
						if (panmust < 1) {
							AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
									"您至少需要选择一个锅底");
							return;
						}
					} else {
						if (panmust < 1) {
							AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
									"您没有选择锅底");
							return;
						}
					}
				}

				// Only the first meal's portion count is used as the meal pot count.
				int mealpan = 0;// 菜篮的数量
				if (goNumberList.size() > 0) {
					mealpan = Integer.parseInt(goNumberList.get(0));
				}

				// The minimum scales with pot count: pan plus mealpan when any pot dish is chosen,
				// otherwise the flat per-pot amount. Example: pan 2, mealpan 1 and 50 per pot give
				// 150; a total of 120 is refused when deliverytype is 0 and otherwise allowed with
				// deliveryindex 1.
				int pan_max = 0;
				if (pan > 0) {
					if (mealpan > 0) {
						pan_max = pan + mealpan;
					} else {
						pan_max = pan;
					}
				} else {
					pan_max = 0;
				}

				if (pan_max > 0) {
					if (fmoney < pan_max * maxPanmoney) {
						if (deliverytype.equals("0")) {
							AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
									"您的订单没有达到起送标准" + (pan_max * maxPanmoney) + "0元，无法为您外送");
							return;
						} else {
							deliveryindex = "1";
						}
					}
				} else {
					if (fmoney < maxPanmoney) {
						if (deliverytype.equals("0")) {
							AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
									"您的订单没有达到起送标准" + maxPanmoney + "0元，无法为您外送");
							return;
						} else {
							deliveryindex = "1";
						}
					}
				}
				// deliveryindex is saved and passed on as 1 for a below-minimum order that is
				// still allowed and 0 otherwise; zero-count entries are dropped through
				// resetdinnerInfos and the takeout flag is cleared before confirmation opens.
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("deliveryindex", deliveryindex);
				editor.commit();
				resetdinnerInfos();
				Intent intent = new Intent(BasketListActivity.this, OrderConfirmActivity.class);
				intent.putExtra("fmoney", fmoney);
				intent.putExtra("deliveryindex", deliveryindex);
				myApp.setFlag("");
				startActivity(intent);
				finish();
				return;

			}

			// Outside takeout, the red-drink flag is stored before either flow, so it is saved
			// even when a later check refuses the order.
			String reddrink = checkRedDrink();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("reddrink", reddrink);
			editor.commit();

			// 判断是否是从我的订单界面进行的编辑菜单
			if (getIntent().getStringExtra("editfood") != null
					&& getIntent().getStringExtra("editfood").equals("editfood")) {
				if (!foodListChoose()) {
					AlertTools.showConfirmAlert(BasketListActivity.this, "提示", "您至少需要选择一个锅底");
					return;
				}

				int panmust = 0;// 用来定是否要点指定的锅底
				// 一定要点的锅底
				if (FoodListActivity.isMustPanId != null
						&& FoodListActivity.isMustPanId.size() > 0) {
					for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
						String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
						String index = FoodListActivity.dinnerInfos.get(i).getString("one_count");
						if (index != null && Integer.parseInt(index) >= 1) {
							for (int j = 0; j < FoodListActivity.isMustPanId.get(0).size(); j++) {
								if (FoodListActivity.isMustPanId.get(0).get(j).equals(foodlistid)) {
									panmust++;
								}
							}
						}
					}

					if (goNameList.size() == 0 && FoodListActivity.dinnerInfos.size() == 0
							&& DrinkListActivity.drinkInfos.size() == 0) {
						if (panmust < 1) {
							AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
									"您至少需要选择一个锅底");
							return;
						}
					} else {
						if (panmust < 1) {
							AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
									"您没有选择锅底");
							return;
						}
					}
				}

				// 重置管理类的dinnerInfos，防止重复调用
				resetdinnerInfos();
				myApp.setMaxmoney(fmoney);
				Intent intent1 = new Intent(BasketListActivity.this, OrderConfirmActivity.class);
				intent1.putExtra("liucheng", "2");
				intent1.putExtra("fmoney", fmoney);// 用来传值给订单确认界面
				startActivity(intent1);
				finish();
			} else {
				// 先判断购物车有没有菜品，如果没有就提示
				if (!foodListChoose()) {
					AlertTools.showConfirmAlert(BasketListActivity.this, "提示", "您至少需要选择一个锅底");
					return;
				}

				String type = sp.getString("dinnertype", "");
				int pan = 0;// 如果有其他菜品里面有锅底会给锅底数量加1上去
				for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
					String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
					for (int j = 0; j < FoodListActivity.panList.size(); j++) {
						if (FoodListActivity.panList.get(j).equals(foodlistid)) {
							if (FoodListActivity.dinnerInfos.get(i).getString("one_count") != null) {
								pan = pan
										+ Integer.parseInt(FoodListActivity.dinnerInfos.get(i)
												.getString("one_count"));
							}
						}
					}
				}

				checkSeasoningAndDrink();

				// An unset maxPan reads as -1, so in dinnertype 0 any positive pot count fails the
				// limit below.
				int maxPan = sp.getInt("maxPan", -1);
				if (type.equals("0")) {// 毕菜吃法
					if (goNameList.size() == 0 && FoodListActivity.dinnerInfos.size() == 0
							&& DrinkListActivity.drinkInfos.size() == 0) {
						AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
								"您至少需要选择一个锅底");
						return;
					}
					int mealpan = 0;// 菜篮的数量
					if (goNumberList.size() > 0) {
						mealpan = Integer.parseInt(goNumberList.get(0));
					}
					int panmust = 0;// 用来定是否要点指定的锅底
					// 一定要点的锅底
					if (FoodListActivity.isMustPanId != null
							&& FoodListActivity.isMustPanId.size() > 0) {
						for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
							String foodlistid = FoodListActivity.dinnerInfos.get(i).getString(
									"menuId");
							String index = FoodListActivity.dinnerInfos.get(i).getString("one_count");
							if (index != null && Integer.parseInt(index) >= 1) {
								for (int j = 0; j < FoodListActivity.isMustPanId.get(0).size(); j++) {
									if (FoodListActivity.isMustPanId.get(0).get(j)
											.equals(foodlistid)) {
										panmust++;
									}
								}
							}
						}

						if (goNameList.size() == 0 && FoodListActivity.dinnerInfos.size() == 0
								&& DrinkListActivity.drinkInfos.size() == 0) {
							if (panmust < 1) {
								AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
										"您至少需要选择一个锅底");
								return;
							}
						} else {
							if (panmust < 1) {
								AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
										"您没有选择锅底");
								return;
							}
						}
					}

					// 必点菜品
					int vegetables = 0;// 用来定是否点了必点菜品
					// vegetables counts chosen dishes, full or half, with a count of at least 1
					// whose menuId is in the first list of isMustFoodId; isMustFoodId is read
					// without a null test, so it must be non-null here.
					if (FoodListActivity.isMustFoodId.size() > 0) {
						for (int j = 0; j < FoodListActivity.dinnerInfos.size(); j++) {
							String foodlistid = FoodListActivity.dinnerInfos.get(j).getString(
									"menuId");
							String index = FoodListActivity.dinnerInfos.get(j).getString(
									"one_count");
							if (index == null) {
								index = FoodListActivity.dinnerInfos.get(j).getString(
										"half_counts");
							}

							if (index != null && Integer.parseInt(index) >= 1) {
								for (int k = 0; k < FoodListActivity.isMustFoodId.get(0)
										.size(); k++) {
									if (FoodListActivity.isMustFoodId.get(0).get(k)
											.equals(foodlistid)) {
										vegetables++;
									}
								}
							}
						}
					}

					// The alert names the required item by cutting the first and last character
					// from its string form, so bracketed text such as [a, b] reads a, b.
					if (FoodListActivity.isMustFoodName != null
							&& FoodListActivity.isMustFoodName.size() > 0) {
						if (vegetables <= 0) {
							AlertTools.showConfirmAlert(
									BasketListActivity.this,
									"提示",
									"您没有选择"
											+ FoodListActivity.isMustFoodName
													.get(0)
													.toString()
													.substring(
															1,
															FoodListActivity.isMustFoodName.get(0)
																	.toString().length() - 1));
							return;
						}
					}

					// The pot total is pan plus the first meal's count, or whichever of the two is
					// non-zero, and must not exceed maxPan. Example: maxPan 3, pan 2 and mealpan 2
					// give 4 > 3, so 您最多能选择3份锅底 is shown.
					if (pan > 0) {
						if (mealpan > 0) {
							if (pan + mealpan > maxPan) {
								AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
										"您最多能选择" + maxPan + "份锅底");
								return;
							}
						} else {
							if (pan > maxPan) {
								AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
										"您最多能选择" + maxPan + "份锅底");
								return;
							}
						}
					} else {
						if (mealpan > 0) {
							if (mealpan > maxPan) {
								AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
										"您最多能选择" + maxPan + "份锅底");
								return;
							}
						}
					}

					// 重置管理类的dinnerInfos，防止重复调用
					resetdinnerInfos();
					// Before moving on, the total is stored on the application and isOrder 1 is
					// saved; PersonalizedListActivity receives fmoney and liucheng 2.
					myApp.setMaxmoney(fmoney);
					SharedPreferences.Editor editor1 = sp.edit();
					editor1.putString("isOrder", "1");
					editor1.commit();

					Intent intent2 = new Intent(BasketListActivity.this,
							PersonalizedListActivity.class);
					intent2.putExtra("fmoney", fmoney);// 用来传值给最后的订单确认界面
					intent2.putExtra("liucheng", "2");
					startActivity(intent2);
					finish();
				} else if (type.equals("1")) { // 自由吃法
					if (goNameList.size() == 0 && FoodListActivity.dinnerInfos.size() == 0
							&& DrinkListActivity.drinkInfos.size() == 0) {
						AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
								"您至少需要选择一个锅底");
						return;
					}
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
					String deliverytype = sp.getString("deliverytype", "");
					String deliveryindex = "0";
					int panmust = 0;// 用来定是否要点指定的锅底
					String delevierlimitmoney1 = sp.getString("delevierlimitmoney1", "");
					float maxPanmoney = 0;
					if (delevierlimitmoney1 != null && !TextUtils.isEmpty(delevierlimitmoney1)) {
						maxPanmoney = Integer.parseInt(delevierlimitmoney1);
					}

					int mealpan = 0;// 菜篮的数量
					if (goNumberList.size() > 0) {
						mealpan = Integer.parseInt(goNumberList.get(0));
					}

					// 一定要点的锅底
					if (FoodListActivity.isMustPanId != null
							&& FoodListActivity.isMustPanId.size() > 0) {
						for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
							String foodlistid = FoodListActivity.dinnerInfos.get(i).getString(
									"menuId");
							String index = FoodListActivity.dinnerInfos.get(i).getString("one_count");
							if (index != null && Integer.parseInt(index) >= 1) {
								for (int j = 0; j < FoodListActivity.isMustPanId.get(0).size(); j++) {
									if (FoodListActivity.isMustPanId.get(0).get(j)
											.equals(foodlistid)) {
										panmust++;
									}
								}
							}
						}

						if (goNameList.size() == 0 && FoodListActivity.dinnerInfos.size() == 0
								&& DrinkListActivity.drinkInfos.size() == 0) {
							if (panmust < 1) {
								AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
										"您至少需要选择一个锅底");
								return;
							}
						} else {
							if (panmust < 1) {
								AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
										"您没有选择锅底");
								return;
							}
						}
					}

					int pan_max = 0;
					if (pan > 0) {
						if (mealpan > 0) {
							pan_max = pan + mealpan;
						} else {
							pan_max = pan;
						}

					} else {
						if (FoodListActivity.isMustFoodName != null
								&& FoodListActivity.isMustFoodName.size() > 0) {
							if (mealpan > 0) {
								pan_max = mealpan;
							}
						}

					}

					if (pan_max > 0) {
						if (fmoney < pan_max * maxPanmoney) {
							if (deliverytype.equals("0")) {
								AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
										"您的订单没有达到起送标准" + (pan_max * maxPanmoney) + "0元，无法为您外送");
								return;
							} else {
								deliveryindex = "1";
							}
						}
					} else {
						if (fmoney < maxPanmoney) {
							if (deliverytype.equals("0")) {
								AlertTools.showConfirmAlert(BasketListActivity.this, "提示",
										"您的订单没有达到起送标准" + maxPanmoney + "0元，无法为您外送");
								return;
							} else {
								deliveryindex = "1";
							}
						}

					}
					SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(this).edit();
					editor2.putString("deliveryindex", deliveryindex);
					editor2.commit();
					// 重置管理类的dinnerInfos，防止重复调用
					resetdinnerInfos();
					Intent intent1 = new Intent(BasketListActivity.this,
							OrderConfirmActivity.class);
					intent1.putExtra("fmoney", fmoney);// 用来传值给订单确认界面
					intent1.putExtra("deliveryindex", deliveryindex);// 用来传值给订单确认界面
					startActivity(intent1);
				}
			}
			break;

		// In takeout the left button goes straight to confirmation with the current total and no
		// checks; otherwise it clears the static meal lists, posts removals for zero-count entries
		// and closes the screen.
		case R.id.leftButton:
			if (myApp.getFlag() != null && myApp.getFlag().equals("takeout")) {
				Intent intent = new Intent(BasketListActivity.this, OrderConfirmActivity.class);
				intent.putExtra("fmoney", fmoney);
				myApp.setFlag("");
				startActivity(intent);
				finish();
				return;
			}
			cleanBasketList();
			resetdinnerInfos();
			finish();
			break;
		}
	}

	/**
	 * 判断是否有红酒
	 * 
	 * @return
	 */
	private String checkRedDrink() {
		// Returns 1 when any drink id in DrinkListActivity.redDrinkIdList appears in drinkInfos
		// with a one_count above 0, and 0 otherwise; each matched entry needs a numeric one_count
		// or parseInt throws.
		if (DrinkListActivity.redDrinkIdList != null && DrinkListActivity.redDrinkIdList.size() > 0) {
			for (int i = 0; i < DrinkListActivity.redDrinkIdList.size(); i++) {
				String menuid1 = DrinkListActivity.redDrinkIdList.get(i);

				for (int j = 0; j < DrinkListActivity.drinkInfos.size(); j++) {
					if (menuid1.equals(DrinkListActivity.drinkInfos.get(j).getString("menuId"))) {
						if (Integer.parseInt(DrinkListActivity.drinkInfos.get(j).getString(
								"one_count")) > 0) {
							return "1";
						}

					}
				}
			}
			return "0";
		} else {
			return "0";
		}
	}

	/**
	 * The back key mirrors the left button. Returning true for every key code marks all key
	 * presses as handled here, so the base class receives none of them.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myApp.getFlag() != null && myApp.getFlag().equals("takeout")) {
				Intent intent = new Intent(BasketListActivity.this, OrderConfirmActivity.class);
				intent.putExtra("fmoney", fmoney);
				myApp.setFlag("");
				startActivity(intent);
				finish();
			} else {
				cleanBasketList();
				resetdinnerInfos();
				finish();
			}

		}
		return true;
	}

	/**
	 * 清空面板上添加的套餐跟菜品
	 */
	private void cleanBasketList() {
		// Empties only the static go* lists; the instance lists and fmoney belong to this Activity
		// instance and are rebuilt on the next create.
		goNameList.clear();
		goMenuIdList.clear();
		goNumberList.clear();
		goPositionList.clear();
		goPriceList.clear();
		goInnerIdList.clear();
		goMeatIdList.clear();
		goMeatNumsList.clear();
		goVegetableIdList.clear();
		goVegetableNumsList.clear();
		goPanList.clear();
		goSeasoningList.clear();
	}

	/**
	 * 判断小料和酒水是否都点了，没点时提示
	 */
	private void checkSeasoningAndDrink() {
		// Only when no set meal is chosen, counts dish entries whose menuId is in
		// FoodListActivity.seasoningId and drink entries whose menuId is in
		// FoodListActivity.drinkId, whatever their counts, and shows a toast naming what is
		// missing. Example: a seasoning found but no drink shows 您没有选购酒水. FoodListActivity.drinkId
		// must be non-null.
		int seasoningIdNum = 0;
		int drinkIdNum = 0;
		// 没有选套餐时才检查
		if (goNumberList.size() == 0) {
			// 判断非套餐的菜品
			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
				String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
				if (FoodListActivity.seasoningId != null) {
					for (int j = 0; j < FoodListActivity.seasoningId.size(); j++) {
						if (FoodListActivity.seasoningId.get(j).equals(foodlistid)) {
							seasoningIdNum++;
						}
					}
				}

			}

			for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
				String foodlistid = DrinkListActivity.drinkInfos.get(i).getString("menuId");
				for (int j = 0; j < FoodListActivity.drinkId.size(); j++) {
					if (FoodListActivity.drinkId.get(j).equals(foodlistid)) {
						drinkIdNum++;
					}
				}
			}

			if (seasoningIdNum == 0 && drinkIdNum == 0) {
				showToast("您没有选购小料酒水");
			} else if (seasoningIdNum == 0) {
				showToast("您没有选购小料");
			} else if (drinkIdNum == 0) {
				showToast("您没有选购酒水");
			}
		}
	}

	/**
	 * 把数量为0的菜品和酒水通知管理类移除，防止重复调用
	 */
	private void resetdinnerInfos() {
		// Posts BASKET_CLICK_MINUS for each dish whose one_count, or else half_counts, is the
		// string 0, and for each drink whose one_count is 0, carrying the keys that entry holds.
		// sendMessage only queues each message, so when the receiving handlers run on this
		// thread's looper the lists are not changed while this loop walks them.
		for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
			if (FoodListActivity.dinnerInfos.get(i).getString("one_count") != null
					&& FoodListActivity.dinnerInfos.get(i).getString("one_count").equals("0")) {
				Message msg = new Message();
				msg.what = BASKET_CLICK_MINUS;
				Bundle data = new Bundle();
				data.putString("name", FoodListActivity.dinnerInfos.get(i).getString("name"));
				data.putString("price", FoodListActivity.dinnerInfos.get(i).getString("price"));
				data.putString("menuId", FoodListActivity.dinnerInfos.get(i)
						.getString("menuId"));
				data.putString("one_count", FoodListActivity.dinnerInfos.get(i).getString(
						"one_count"));
				msg.setData(data);
				FoodListActivity.handler.sendMessage(msg);
			} else if (FoodListActivity.dinnerInfos.get(i).getString("half_counts") != null
					&& FoodListActivity.dinnerInfos.get(i).getString("half_counts").equals("0")) {
				Message msg = new Message();
				msg.what = BASKET_CLICK_MINUS;
				Bundle data = new Bundle();
				data.putString("name", FoodListActivity.dinnerInfos.get(i).getString("name"));
				data.putString("price", FoodListActivity.dinnerInfos.get(i).getString(
						"price"));
				data.putString("menuId", FoodListActivity.dinnerInfos.get(i).getString(
						"menuId"));
				data.putString("half_counts", FoodListActivity.dinnerInfos.get(i).getString(
						"half_counts"));
				msg.setData(data);
				FoodListActivity.handler.sendMessage(msg);
			}
		}

		for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
			if (DrinkListActivity.drinkInfos.get(i).getString("one_count") != null) {
				if (DrinkListActivity.drinkInfos.get(i).getString("one_count").equals("0")) {
					Message msg = new Message();
					msg.what = BASKET_CLICK_MINUS;
					Bundle data = new Bundle();
					data.putString("name", DrinkListActivity.drinkInfos.get(i).getString("name"));
					data.putString("price", DrinkListActivity.drinkInfos.get(i).getString("price"));
					data.putString("menuId", DrinkListActivity.drinkInfos.get(i)
							.getString("menuId"));
					data.putString("one_count", DrinkListActivity.drinkInfos.get(i).getString(
							"one_count"));
					msg.setData(data);
					DrinkListActivity.handler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 888, the left button is hidden again if the takeout flag is still set
		// on return.
		if (requestCode == 888) {
			if (myApp.getFlag() != null && myApp.getFlag().equals("takeout"))
				hideLeftButton();
		}
	}
}

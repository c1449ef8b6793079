package com.talriza.activity.orderSeat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.BasketListActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodBasketListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.net.HDLload;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.StringUtil;
import com.talriza.utils.ThreadManager;
import java.math.BigDecimal;
import java.text.ParseException;

/**
 * Order confirmation screen for dine-in and takeout. Counts and totals come from the static basket
 * lists in BasketListActivity, FoodListActivity and DrinkListActivity.
 */
public class OrderDetailOneActivity extends HDLRootActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private SharedPreferences.Editor editor;
	private String potnumber;
	private String pannumber;
	private Double fmoney;
	private TextView order_num;
	private TextView order_name;
	private TextView order_phone;
	private TextView order_time;
	private float tuijianprice;
	private Button btn_orderNum;
	private TextView tv_all_price;
	private Button btn_confirm;
	private int luJu_Num;
	private TextView selected_meal;
	private TextView selected_food;
	private TextView selected_drink;
	private TextView tv_totalfoodprice;
	private LinearLayout lly_show_menuList;

	private EditText takeout_usercomment;
	private TextView takeout_username;
	private TextView takeout_usernum;
	private TextView takeout_userphone;
	private TextView tv_foodprice;
	private CheckBox cb_expand;
	private TextView tv_conform_total;
	private String potstatus;
	private TextView takeout_gotime;
	private TextView tv_total;
	private TextView tv_lookmore;
	private LinearLayout ll_food_list;
	private LinearLayout ll_canshow;
	private Button backseatinfos;
	private RelativeLayout rlt_togo;
	private HDLApplication myApp;

	private int drinkIdNum;
	private int seasoningIdNum;
	private String dinnertype;
	private String tablestatus;
	private String deliveryindex;
	private LinearLayout lly_menu_up;
	private ImageButton iv_canshow;
	private Button invoice_btn;
	private Button takeout_usercooker_guoju;
	private Button takeout_usercooker_luju;

	/**
	 * 初始化控件
	 */
	private void initControl() {

		cb_expand = (CheckBox) findViewById(R.id.cb_expand);
		cb_expand.setOnCheckedChangeListener(this);
		tv_totalfoodprice = (TextView) findViewById(R.id.tv_totalfoodprice);
		tv_totalfoodprice.setText(fmoney + "元");
		tv_foodprice = (TextView) findViewById(R.id.tv_foodprice);
		tv_foodprice.setText(fmoney + "元");
		selected_meal = (TextView) findViewById(R.id.selected_meal);
		int meal_count = 0;
		// 统计套餐份数
		if (BasketListActivity.goNumberList.size() != 0) {
			for (int i = 0; i < BasketListActivity.goNumberList.size(); i++) {
				meal_count += Integer
						.parseInt(BasketListActivity.goNumberList.get(i));
			}
			selected_meal.setText("套餐/" + meal_count + "份");
		}
		selected_meal = (TextView) findViewById(R.id.selected_meal);
		selected_food = (TextView) findViewById(R.id.selected_food);
		int food_count = 0;
		// 统计菜品份数
		if (FoodListActivity.dinnerInfos.size() != 0) {
			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
				// The whole-portion count "one_count" takes precedence. Otherwise "half_counts" is
				// used. Either value must parse as an integer.
				if (FoodListActivity.dinnerInfos.get(i).getString("one_count") != null) {
					food_count += Integer
							.parseInt((String) FoodListActivity.dinnerInfos
									.get(i).get("one_count"));
				} else {
					food_count += Integer
							.parseInt((String) FoodListActivity.dinnerInfos
									.get(i).get("half_counts"));
				}
			}
			selected_food.setText("菜品/" + food_count + "份");
		}
		selected_drink = (TextView) findViewById(R.id.selected_drink);
		int drink_count = 0;
		// 统计酒水份数
		if (DrinkListActivity.drinkInfos.size() != 0) {
			for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
				drink_count += Integer
						.parseInt((String) DrinkListActivity.drinkInfos.get(i)
								.get("one_count"));
			}
			selected_drink.setText("酒水/" + drink_count + "份");
		}
		backseatinfos = (Button) findViewById(R.id.backseatinfos);
		backseatinfos.setOnClickListener(this);
	}

	/**
	 * 计算总价
	 * 
	 * @param servicefee
	 *            服务费
	 */
	private void calculateTotalPrice(double servicefee) {
		// fmoney must be non-null, since it is unboxed into BigDecimal.
		if (sp.getString("dinnertype", "").equals("0")) {
			if (myApp.getEt_tablefee() != null
					&& !TextUtils.isEmpty(myApp.getEt_tablefee())
					&& "1".equals(tablestatus)) {
				// A literal 0 is appended to the float text, so 58.5 shows as "58.50". The table
				// fee is added only when tablestatus is "1" and the fee text is non-empty, and
				// that text must be an integer string.
				tv_total.setText(".......总计:"
						+ new BigDecimal(fmoney)
								.add(new BigDecimal(Integer
										.parseInt(myApp.getEt_tablefee())))
								.add(new BigDecimal(servicefee)).floatValue()
						+ 0 + "元.......");
			} else {
				tv_total.setText(".......总计:"
						+ new BigDecimal(fmoney).add(new BigDecimal(servicefee))
								.floatValue() + 0 + "元.......");
			}
		} else {
			// deliverytype is read from the default SharedPreferences, not from sp.
			if (PreferenceManager.getDefaultSharedPreferences(this)
					.getString("deliverytype", "").equals("0")) {
				// The takeout total needs "deliveryfee" in sp to be an integer string. A missing,
				// empty or decimal value makes Integer.parseInt throw NumberFormatException.
				tv_total.setText(".......总计:"
						+ new BigDecimal(fmoney).add(
								new BigDecimal(Integer.parseInt(sp.getString(
										"deliveryfee", ""))))
								.add(new BigDecimal(servicefee)).floatValue()
						+ 0 + "元.......");

				tv_conform_total
						.setText("合     计："
								+ new BigDecimal(fmoney)
										.add(new BigDecimal(
												Integer.parseInt(sp
														.getString("deliveryfee",
																""))))
										.add(new BigDecimal(servicefee))
										.floatValue() + 0 + "元");
			} else {
				tv_total.setText(".......总计:"
						+ new BigDecimal(fmoney).add(new BigDecimal(servicefee))
								.floatValue() + 0 + "元.......");

				tv_conform_total.setText("合   计："
						+ new BigDecimal(fmoney).add(new BigDecimal(servicefee))
								.floatValue() + 0 + "元");
			}
		}
	}

	/**
	 * 添加用户信息
	 * 
	 * @throws ParseException
	 */
	private void addUserInfo() throws ParseException {
		order_num.setText(myApp.getDinerNum() + "人");
		order_name.setText(myApp.getUserName());
		order_phone.setText(myApp.getUserPhone());
		order_time.setText(myApp.getDinningTime());
	}

	/**
	 * 外卖信息添加
	 */
	private void addTakeOutUserInfo() {
		takeout_username.setText(myApp.getUserName());
		if (!TextUtils.isEmpty(myApp.getUserPhone())) {
			takeout_userphone.setText(myApp.getUserPhone());
		}
		takeout_gotime.setText(myApp.getTakeout_gotime());
		takeout_usernum.setText(myApp.getDinerNum());
		// potstatus is "1" when any cooker count was recorded in luJu_Num, else "0".
		if (luJu_Num == 0) {
			potstatus = "0";
		} else {
			potstatus = "1";
		}
		potnumber = takeout_usercooker_luju.getText().toString();
		pannumber = takeout_usercooker_guoju.getText().toString();
		if (!TextUtils.isEmpty(myApp.getComment())) {
			takeout_usercomment.setText(myApp.getComment());
		} else {
			takeout_usercomment.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Analytics calls run on a ThreadManager thread so the click handler is not held up by
			// them.
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("确认订单", "10603");
				}
			});
			MyMobclickAgent.onEvent(this, "OrderDetailOne");
			// Runs before the load so the seasoning and drink flags match the current basket when
			// the request is sent.
			checkSeasoningAndDrink();
			// Dine-in ("0") and "2" send request 5, and "1" sends request 10. Any other dinnertype
			// sends nothing, and a null dinnertype throws.
			if (dinnertype.equals("0")) {
				HDLload.getInstance(this).load(this, true,
						new Integer[] { 5 });
			} else if (dinnertype.equals("1")) {
				HDLload.getInstance(this).load(this, true,
						new Integer[] { 10 });
			} else if (dinnertype.equals("2")) {
				HDLload.getInstance(this).load(this, true,
						new Integer[] { 5 });
			}
			break;

		case R.id.rightButton:
			PublicDataTool.goOnlineService(sp.getString("shopid", ""),
					sp.getString("shopName", ""), this);
			break;
		case R.id.backseatinfos:
			// The flag set on myApp and the request code (555 dine-in, 777 takeout) identify which
			// edit screen returns.
			if (dinnertype.equals("0")) { // 堂食修改页面
				myApp.setFlag("555");
				Intent intent1 = new Intent(this, OrderSeatInfosActivity.class);
				startActivityForResult(intent1, 555);
			} else {// 外卖修改页面
				myApp.setFlag("777");
				Intent intent1 = new Intent(this, OrderSeatTakeOutActivity.class);
				intent1.putExtra("deliveryindex", getIntent().getStringExtra("deliveryindex"));
				intent1.putExtra("fmoney", fmoney);
				startActivityForResult(intent1, 777);
			}
			break;
		case R.id.lly_menu_up:
			if (ll_food_list.getVisibility() == View.VISIBLE) {
				ll_food_list.setVisibility(View.GONE);
				iv_canshow.setBackgroundResource(R.drawable.btn_menu_down);
				lly_show_menuList.setVisibility(View.VISIBLE);
				tv_lookmore.setText("展开");
			} else {
				ll_food_list.setVisibility(View.VISIBLE);
				iv_canshow.setBackgroundResource(R.drawable.btn_menu_up);
				lly_show_menuList.setVisibility(View.GONE);
				tv_lookmore.setText("收起");
			}
			break;
		// The invoice screen receives fmoney and the current button text so it can show the amount
		// and the present invoice choice.
		case R.id.invoice_btn://发票功能
			Intent i = new Intent(this, InvoiceListActivity.class);
			i.putExtra("deliveryindex", this.deliveryindex);
			i.putExtra("invoiceinfo", getIntent().getStringExtra("invoiceinfo"));
			i.putExtra("invoice_btn", invoice_btn.getText().toString());
			i.putExtra("fmoney", fmoney);
			startActivityForResult(i, 123);
			break;
		case R.id.btn_editfood://编辑菜品
			// Takeout edits go back to BasketListActivity. Dine-in and "2" use
			// FoodBasketListActivity when the flow marker "liucheng" is "1".
			if (!dinnertype.equals("0") && !dinnertype.equals("2")) {
				myApp.setFlag("takeout");
				Intent intent1 = new Intent(this, BasketListActivity.class);
				startActivityForResult(intent1, 888);
				finish();
			} else {
				if (getIntent().getStringExtra("liucheng") != null
						&& getIntent().getStringExtra("liucheng").equals("1")) {
					startForActivity();
				} else {
					Intent intent1 = new Intent(this, BasketListActivity.class);
					intent1.putExtra("editfood", "editfood");
					startActivityForResult(intent1, 999);
					finish();
				}
			}
			break;
		case R.id.btn_orderMinus://减
			// Subtracts only while the count text is not "0", so fmoney drops by tuijianprice once
			// per remaining portion.
			if (!btn_orderNum.getText().equals("0")) {
				btn_orderNum.setText(
						Integer.parseInt(btn_orderNum.getText().toString()) - 1 + "");
				if (tuijianprice != 0) {
					fmoney = fmoney - tuijianprice;
					tv_all_price.setText(String.format("%.2f", Double.valueOf(StringUtil.getPrivate(fmoney + ""))));
				}
			}
			break;
		case R.id.btn_orderAdd://加

			btn_orderNum.setText(Integer.parseInt(btn_orderNum.getText().toString()) + 1 + "");
			// Each step moves fmoney by one tuijianprice. With fmoney 100.0 and tuijianprice 12.5,
			// one add shows "112.50". A zero tuijianprice changes only the count.
			if (tuijianprice != 0) {
				fmoney = fmoney + tuijianprice;
				tv_all_price.setText(String.format("%.2f", Double.valueOf(StringUtil.getPrivate(fmoney + ""))));
			}
			break;
		case R.id.rlt_togo://个性化服务
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("个性化服务", "10602");
				}
			});
			// commit() writes "isOrder" synchronously, so the value is stored before the
			// personalized service screen starts.
			editor = sp.edit();
			editor.putString("isOrder", "1");
			editor.commit();
			Intent intent2 = new Intent(this, NewPersonalizedListActivity.class);
			intent2.putExtra("liucheng", "1");
			startActivity(intent2);
			break;
		// Toggles the same list as lly_menu_up, and also records the analytics event.
		case R.id.ll_canshow: //显示订单信息

			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("点菜合计", "10601");
				}
			});
			if (ll_food_list.getVisibility() == View.VISIBLE) {
				ll_food_list.setVisibility(View.GONE);
				iv_canshow.setBackgroundResource(R.drawable.btn_menu_down);
				lly_show_menuList.setVisibility(View.VISIBLE);
				tv_lookmore.setText("展开");
			} else {
				ll_food_list.setVisibility(View.VISIBLE);
				iv_canshow.setBackgroundResource(R.drawable.btn_menu_up);
				lly_show_menuList.setVisibility(View.GONE);
				tv_lookmore.setText("收起");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 编辑菜品
	 */
	private void startForActivity() {
		Intent intent1 = new Intent(this, FoodBasketListActivity.class);
		intent1.putExtra("baskettype", "baskettype");
		intent1.putExtra("editfood", "editfood");
		startActivityForResult(intent1, 999);
		finish();
	}

	/**
	 * 判断点餐列表中是否有调料类菜品或是附加的酒水
	 *
	 */
	private void checkSeasoningAndDrink() {
		// seasoningIdNum and drinkIdNum are only ever set to 1 here, never reset. A match found on
		// an earlier click therefore stays set.
		for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
			String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");

			if (FoodListActivity.seasoningId != null) {
				for (int j = 0; j < FoodListActivity.seasoningId.size(); j++) {
					if (FoodListActivity.seasoningId.get(j).equals(foodlistid)) {
						seasoningIdNum = 1;
					}
				}
			}
		}
		// FoodListActivity.drinkId is not null-checked, unlike seasoningId. It must be non-null
		// whenever drinkInfos is non-empty.
		for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
			String foodlistid = DrinkListActivity.drinkInfos.get(i).getString(
					"menuId");
			for (int j = 0; j < FoodListActivity.drinkId.size(); j++) {
				if (FoodListActivity.drinkId.get(j).equals(foodlistid)) {
					drinkIdNum = 1;
				}
			}
		}
	}

}

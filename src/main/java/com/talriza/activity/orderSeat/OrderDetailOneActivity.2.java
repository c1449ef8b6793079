package com.talriza.activity.orderSeat;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.ChafingdishListActivity;
import com.talriza.activity.orderDinner.CondimentListActivity;
import com.talriza.activity.orderDinner.JiuShuiListActivity;
import com.talriza.adapter.FoodExpandableAdapter;
import com.talriza.bean.FoodTypeBean;
import com.talriza.utils.AlertTools;
import java.util.ArrayList;

/**
 * 订单信息
 */
public class OrderDetailOneActivity extends HDLRootActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
	private TextView order_stores,order_address,order_num,order_name,order_phone,order_time;
	private Button backseatinfos;
	private String flag;
	private String takeout_address;//外卖地址
	private HDLApplication myApp;
	private Button btn_one_minus_guoju,btn_one_plus_guoju,btn_one_plus_luju,btn_one_minus_luju;
	//展开与收起
	private CheckBox cb_expand;
	private LinearLayout ll_food_list;
	private TextView tv_totalfoodprice;// 合计金额
	private Double fmoney;// 菜品合计
	private TextView tv_foodprice;
	private TextView selected_meal,selected_food,selected_drink;
	//锅底
	private ArrayList<FoodTypeBean> PanList;
	//小料
	private ArrayList<FoodTypeBean> XiaoLiaoList;
	//酒水
	private ArrayList<FoodTypeBean> JiuShuiList;
	//必点和加锅菜
	private ArrayList<FoodTypeBean> FoodList;
	//展示用户选择锅底
	ArrayList<FoodTypeBean> userPanList;
	// 外卖数据
	private TextView takeout_username,takeout_userphone,takeout_gosite,takeout_gotime,takeout_usernum;
	private Button takeout_usercooker_luju,takeout_usercooker_guoju;
	private int luJu_Num,guoJu_Num;//炉具与锅具的数量
	private EditText takeout_usercomment;//用户备注
	private Button invoice_btn;//发票信息
	private RadioGroup radioGroupInvoice;
	private RadioButton invoiceYes,invoiceNo;
	private int invoicetype;
	private LinearLayout lly_fee;	//外卖费用
	private TextView tv_takeoffprice;
	/**
	 * String copies of the cooker and pot counts, null until the matching button is first pressed.
	 */
	private String potstatus,potnumber,pannumber;
	// 获取全局变量里的信息
	private void getMyAppFlagInfo() {
		if (!TextUtils.isEmpty(myApp.getComment())) {
			takeout_usercomment.setText(myApp.getComment());
		}
		if (!TextUtils.isEmpty(myApp.getInvoicetype())) {
			// Integer.parseInt throws on a non-numeric stored value. Only 1 (invoice) and 2 (no
			// invoice) change the radios; any other number is kept in invoicetype but leaves them
			// as they are.
			invoicetype = Integer.parseInt(myApp.getInvoicetype());
			if (invoicetype == 1) {
				invoiceYes.setChecked(true);
				invoiceNo.setChecked(false);
				// The stored invoice text is restored only for type 1.
				if (!TextUtils.isEmpty(myApp.getInvoiceinfo())) {
					invoice_btn.setText(myApp.getInvoiceinfo());
				}
			} else if (invoicetype == 2) {
				invoiceYes.setChecked(false);
				invoiceNo.setChecked(true);
			}
		}
	}
	private void addArrayingInfo(){
		// The diner count is shown with the 人 suffix, e.g. "4" shows "4人".
		order_num.setText(myApp.getDinerNum()+"人");
		order_name.setText(myApp.getUserName());
		order_phone.setText(myApp.getUserPhone());
		order_time.setText(myApp.getDinningTime());
	}
	// 控件数据
	private void initControlSeat(){
		SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(this);
		// Missing preferences default to "", so the shop fields show blank.
		String shopname = shareData.getString("shopName", "");
		String shopaddress = shareData.getString("shopAddress", "");
		order_stores = (TextView) findViewById(R.id.order_stores);
		order_address = (TextView) findViewById(R.id.order_address);
		order_num = (TextView) findViewById(R.id.order_num);
		order_name = (TextView) findViewById(R.id.order_name);
		order_phone = (TextView) findViewById(R.id.order_phone);
		order_time = (TextView) findViewById(R.id.order_time);
		
		order_stores.setText(shopname);
		order_address.setText(shopaddress);
		
	}
	// 控件数据
	private void initControlTakeOut() {
		SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(this);
		String deliverytype = shareData.getString("deliverytype", "");
		takeout_address = shareData.getString("address", "");
		
		takeout_username = (TextView) findViewById(R.id.takeout_username);
		takeout_userphone = (TextView) findViewById(R.id.takeout_userphone);
		takeout_gosite = (TextView) findViewById(R.id.takeout_gosite);
		takeout_gotime = (TextView) findViewById(R.id.takeout_gotime);
		takeout_usernum = (TextView) findViewById(R.id.takeout_usernum);
		takeout_usercooker_luju = (Button) findViewById(R.id.takeout_usercooker_luju);
		takeout_usercooker_guoju = (Button) findViewById(R.id.takeout_usercooker_guoju);
		btn_one_plus_luju = (Button) findViewById(R.id.btn_one_plus_luju);
		btn_one_minus_luju = (Button) findViewById(R.id.btn_one_minus_luju);
		btn_one_minus_guoju = (Button) findViewById(R.id.btn_one_minus_guoju);
		btn_one_plus_guoju = (Button) findViewById(R.id.btn_one_plus_guoju);
		takeout_usercomment = (EditText) findViewById(R.id.takeout_usercomment);
		invoice_btn = (Button) findViewById(R.id.invoice_btn);
		radioGroupInvoice = (RadioGroup) findViewById(R.id.radioGroupInvoice);
		invoiceYes = (RadioButton) findViewById(R.id.invoiceYes);
		invoiceNo = (RadioButton) findViewById(R.id.invoiceNo);
		
		btn_one_plus_luju.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The cap is read from FoodExpandableAdapter.panNum at click time. Adding is
				// refused only once the count already exceeds it; otherwise the count goes up by
				// one and potstatus becomes "1".
				if (luJu_Num > (FoodExpandableAdapter.panNum)){
					AlertTools.showConfirmAlert(OrderDetailOneActivity.this, "提示", "您的炉具数量不能大于选择锅底的数量", "确定");
				}else{
					luJu_Num = luJu_Num + 1;
					potstatus="1";
					potnumber=luJu_Num+"";
					takeout_usercooker_luju.setText(luJu_Num + "");
					
				}
			}
		});
		btn_one_minus_luju.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (luJu_Num > 0) {
					luJu_Num = luJu_Num - 1;
					potnumber=luJu_Num+"";
					takeout_usercooker_luju.setText(luJu_Num + "");
				} else {
					potstatus="0";
				}
			}
		});
		btn_one_plus_guoju.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same cap as the cooker button, but this path never touches potstatus.
				if (guoJu_Num > (FoodExpandableAdapter.panNum)){
					AlertTools.showConfirmAlert(
							OrderDetailOneActivity.this, "提示",
							"您的锅具数量不能大于选择锅底的数量", "确定");
				}else{
					guoJu_Num = guoJu_Num + 1;
					pannumber=guoJu_Num+"";
					takeout_usercooker_guoju.setText(guoJu_Num + "");
				}
			}
		});
		btn_one_minus_guoju.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (guoJu_Num > 0) {
					guoJu_Num = guoJu_Num - 1;
					pannumber=guoJu_Num+"";
					takeout_usercooker_guoju.setText(guoJu_Num + "");
				}
			}
		});
		// Registered before any radio is set, so the setChecked calls below also run this listener
		// and keep invoicetype and the invoice button's visibility in step with the checked radio.
		radioGroupInvoice
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
												 int checkedId) {
						if (checkedId == R.id.invoiceYes) {
							invoice_btn.setVisibility(View.VISIBLE);
							invoicetype = 1;
						} else {
							invoice_btn.setVisibility(View.GONE);
							invoicetype = 2;
						}
					}
				});
		// 带回的发票信息
		if (!TextUtils
				.isEmpty(getIntent().getStringExtra("invoiceinfo"))) {
			invoice_btn.setText(getIntent().getStringExtra("invoiceinfo"));
			invoice_btn.setVisibility(View.VISIBLE);
			invoiceYes.setChecked(true);
		}
		// Runs after the intent's invoice text is applied, so stored invoice settings override it.
		// With both flag and diner count present, getMyAppFlagInfo runs twice, which gives the
		// same result.
		if (!TextUtils.isEmpty(myApp.getFlag())) {
			flag = myApp.getFlag();
			getMyAppFlagInfo();
		}
		if (!TextUtils.isEmpty(myApp.getDinerNum())) {
			getMyAppFlagInfo();
		}
		//0是外卖
		if(deliverytype.equals("0")){
			TextView takeout_info = (TextView) findViewById(R.id.takeout_info);
			TextView takeout_timeinfo = (TextView) findViewById(R.id.takeout_timeinfo);
			takeout_info.setText("地        址：");
			takeout_timeinfo.setText("外送时间：");
			takeout_gosite.setText(takeout_address);
		}
		String shopaddress = shareData.getString("shopName", "");
		String deliveryfee = shareData.getString("deliveryfee", "");
		//3时隐藏外卖费用并显示门店
		if(deliverytype.equals("3")){
			lly_fee.setVisibility(View.GONE);
			takeout_gosite.setText(shopaddress);
		}
		tv_takeoffprice = (TextView) findViewById(R.id.tv_takeoffprice);
		// The stored fee is printed with ".00" appended, e.g. "15" shows "¥15.00".
		tv_takeoffprice.setText("¥"+deliveryfee+".00");
	}
	private void initNewFoodControl(){
		//展开与收起
		cb_expand = (CheckBox) findViewById(R.id.cb_expand);
		cb_expand.setOnCheckedChangeListener(this);

		tv_totalfoodprice = (TextView) findViewById(R.id.tv_totalfoodprice);// 合计金额
		// Double concatenation keeps Java's default format, e.g. 128.0 shows "¥128.0".
		tv_totalfoodprice.setText("¥" + fmoney); //合计金额
		tv_foodprice = (TextView) findViewById(R.id.tv_foodprice);// 菜品合计
		tv_foodprice.setText("¥" + fmoney+"元");  //菜品合计
		selected_meal = (TextView) findViewById(R.id.selected_meal);
		selected_food = (TextView) findViewById(R.id.selected_food);
		selected_drink = (TextView) findViewById(R.id.selected_drink);
		backseatinfos = (Button) findViewById(R.id.backseatinfos);
		backseatinfos.setOnClickListener(this);

		//为锅底赋值
		int given_num = 0;
		// PanList, XiaoLiaoList, JiuShuiList, FoodList, userPanList, ll_food_list and fmoney must
		// be set before this runs. Each call appends rows and list entries again, so calling it
		// twice duplicates them.
		for(int j=0;j<userPanList.size();j++){
			// Entries with a count of zero or less are skipped. A blank or non-numeric count
			// throws NumberFormatException.
			if (Integer.parseInt(userPanList.get(j).getMenuNum()) > 0) {
				given_num = given_num + Integer.parseInt(userPanList.get(j).getMenuNum());
				PanList.add(userPanList.get(j));

				View view = getLayoutInflater().inflate(R.layout.order_food_list_item, null);
				TextView tv_food_name = (TextView) view.findViewById(R.id.tv_food_name);
				TextView tv_food_price = (TextView) view.findViewById(R.id.tv_food_price);

				tv_food_name.setText(userPanList.get(j).getMenuName() + "X"
						+ userPanList.get(j).getMenuNum());
				float perfoodprice = Float.parseFloat(userPanList.get(j).getMenuPrice());
				// Row price is count × unit price in float, e.g. "2" × "12.5" shows "¥25.0".
				tv_food_price.setText("¥"
						+ (Integer.parseInt(userPanList.get(j).getMenuNum()
						.trim().toString()) * perfoodprice));
				ll_food_list.addView(view);
			}
		}
		//为历史锅底赋值
		ArrayList<FoodTypeBean> PanList1 = new ArrayList<FoodTypeBean>();
		PanList1.addAll(ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi());
		for(int j=0;j<PanList1.size();j++){
			if (Integer.parseInt(PanList1.get(j).getMenuNum()) > 0) {
				given_num = given_num + Integer.parseInt(PanList1.get(j).getMenuNum());
				PanList.add(PanList1.get(j));
			}
		}

		//为个性锅底赋值
		ArrayList<FoodTypeBean> PanList2 = new ArrayList<FoodTypeBean>();
		PanList2.addAll(ChafingdishListActivity.hisPersonalTailorList.getSelectedHisGuodi());
		for(int j=0;j<PanList2.size();j++){
			if (Integer.parseInt(PanList2.get(j).getMenuNum()) > 0) {
				given_num = given_num + Integer.parseInt(PanList2.get(j).getMenuNum());
				PanList.add(PanList2.get(j));
			}
		}
		selected_meal.setText("锅底/"+given_num+"份");//锅底

		/*
		 * 得到小料的数据
		 * **/
		int xl_num=0;
		// A null or empty list from CondimentListActivity leaves the count at 0 and adds nothing.
		if(CondimentListActivity.userSelectedSeasoningList!=null&&CondimentListActivity.userSelectedSeasoningList.size()>0){
			for(int i=0;i<CondimentListActivity.userSelectedSeasoningList.size();i++){
				if (Integer.parseInt(CondimentListActivity.userSelectedSeasoningList.get(i).getMenuNum()) > 0) {
					xl_num = xl_num + Integer.parseInt(CondimentListActivity.userSelectedSeasoningList
							.get(i).getMenuNum()); // 合计份小料
					XiaoLiaoList.add(CondimentListActivity.userSelectedSeasoningList.get(i));

					View view = getLayoutInflater().inflate(
							R.layout.order_food_list_item, null);
					TextView tv_food_name = (TextView) view
							.findViewById(R.id.tv_food_name);
					TextView tv_food_price = (TextView) view
							.findViewById(R.id.tv_food_price);

					tv_food_name.setText(CondimentListActivity.userSelectedSeasoningList
							.get(i).getMenuName() + "X"
							+ CondimentListActivity.userSelectedSeasoningList.get(i).getMenuNum());
					float perfoodprice = Float.parseFloat(CondimentListActivity.userSelectedSeasoningList
							.get(i).getMenuPrice());
					// Multiplication binds before string concatenation, so the row shows the
					// product, not the digits joined together.
					tv_food_price.setText("¥"
							+ (Integer.parseInt(CondimentListActivity.userSelectedSeasoningList
							.get(i).getMenuNum().trim().toString()))
							* perfoodprice);

					ll_food_list.addView(view);
				}
			}
		}
		selected_food.setText("小料/"+xl_num+"份"); //小料
		/*
		 * 得到酒水的数据
		 * **/
		int js_num = 0;
		// A null or empty JiuShuiListActivity.userDrinkList leaves the drink count at 0.
		if(JiuShuiListActivity.userDrinkList!=null&&JiuShuiListActivity.userDrinkList.size()>0){
			for(int j=0;j<JiuShuiListActivity.userDrinkList.size();j++){
				if (Integer.parseInt(JiuShuiListActivity.userDrinkList.get(j).getMenuNum()) > 0) {
					js_num = js_num + Integer.parseInt(JiuShuiListActivity.userDrinkList
							.get(j).getMenuNum()); // 合计份酒水
					JiuShuiList.add(JiuShuiListActivity.userDrinkList.get(j));

					View view = getLayoutInflater().inflate(
							R.layout.order_food_list_item, null);
					TextView tv_food_name = (TextView) view
							.findViewById(R.id.tv_food_name);
					TextView tv_food_price = (TextView) view
							.findViewById(R.id.tv_food_price);

					tv_food_name.setText(JiuShuiListActivity.userDrinkList
							.get(j).getMenuName() + "X"
							+ JiuShuiListActivity.userDrinkList.get(j).getMenuNum());
					float perfoodprice = Float.parseFloat(JiuShuiListActivity.userDrinkList
							.get(j).getMenuPrice());
					tv_food_price.setText("¥"
							+ (Integer.parseInt(JiuShuiListActivity.userDrinkList
							.get(j).getMenuNum().trim().toString()))
							* perfoodprice);

					ll_food_list.addView(view);
				}
			}
		}
		selected_drink.setText("酒水/"+js_num+"份"); 	//酒水
		/*
		 * 得到必点菜和加锅的数据
		 * **/
		if(NewPersonalizedListActivity.userRecommendFood!=null&&NewPersonalizedListActivity.userRecommendFood.size()>0){
			for(int k=0;k<NewPersonalizedListActivity.userRecommendFood.size();k++){
				if (Integer.parseInt(NewPersonalizedListActivity.userRecommendFood
						.get(k).getMenuNum()) > 0) {
					FoodList.add(NewPersonalizedListActivity.userRecommendFood.get(k));

					View view = getLayoutInflater().inflate(
							R.layout.order_food_list_item, null);
					TextView tv_food_name = (TextView) view
							.findViewById(R.id.tv_food_name);
					TextView tv_food_price = (TextView) view
							.findViewById(R.id.tv_food_price);

					tv_food_name.setText(NewPersonalizedListActivity.userRecommendFood
							.get(k).getMenuName() + "X"
							+ NewPersonalizedListActivity.userRecommendFood
							.get(k).getMenuNum());
					float perfoodprice = Float.parseFloat(NewPersonalizedListActivity.userRecommendFood
							.get(k).getMenuPrice());
					tv_food_price.setText("¥"
							+ (Integer.parseInt(NewPersonalizedListActivity.userRecommendFood
							.get(k).getMenuNum().trim().toString()))
							* perfoodprice);
					ll_food_list.addView(view);
				}
			}
		}
	}
}

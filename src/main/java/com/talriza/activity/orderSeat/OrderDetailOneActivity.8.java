package com.talriza.activity.orderSeat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.BasketListActivity;
import com.talriza.activity.orderDinner.ChafingdishListActivity;
import com.talriza.activity.orderDinner.CondimentDIYActivity;
import com.talriza.activity.orderDinner.CondimentListActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodBasketListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.HistoryOrderDetailActivity;
import com.talriza.activity.orderDinner.JiuShuiListActivity;
import com.talriza.activity.userCenter.ComplainPraiseActivity;
import com.talriza.activity.userCenter.RegistrationReminderActivity;
import com.talriza.adapter.FoodExpandableAdapter;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.bean.PersonalizedBean;
import com.talriza.net.HDLload;
import com.talriza.utils.FileUtil;
import com.talriza.utils.PublicDataTool;
import com.pellevel.PellevelTools;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Shows the details of a seat order, reacts to the expand checkbox, and handles results from the
 * invoice, user info, takeout and gift screens. It also clears the order state shared with the
 * ordering screens.
 */
public class OrderDetailOneActivity extends HDLRootActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private RelativeLayout rl_tonumber; //推荐表显示区域
	private TextView tv_question; //推荐表问题描述
	private LinearLayout llt_answer3;	//推荐表显示区域
	private TextView txt_money; //推荐表上的问题的钱

	private ArrayList<FoodTypeBean> PanList;
	private ArrayList<FoodTypeBean> XiaoLiaoList;
	private ArrayList<FoodTypeBean> JiuShuiList;
	private ArrayList<FoodTypeBean> FoodList;
	private float tuijianprice;
	ArrayList<FoodTypeBean> userPanList;// 用户选择的锅底
	private TextView feetype;
	private TextView tv_takeoffprice;
	private OrderSeatInfosBean bean;
	private HDLApplication myApp;// 全局变量
	private LinearLayout lly_content;	//订座方式菜品
	/**
	 * This request code is checked after 555 and 777 in onActivityResult. It must stay different
	 * from 123, 555 and 777, or those branches would handle it first.
	 */
	private int GIFTS_NUMBER = 5566; //赠送活动赠品返回 请求码
	private String giftsmenu;//赠送活动赠品
	private String dinnertype;
	private Button invoice_btn;

	private void arrangingOrder() {
		HDLload load2=HDLload.getInstance(this);
		load2.load(this, true, new Integer[]{8});
	}

	private void checkLogin() {
		if (PublicDataTool.hasLogin) {//判断用户是否登录
			//已登录
			HDLload load2=HDLload.getInstance(this);
			load2.load(this, true, new Integer[]{6});	//锁台
		} else {
			//未登录
			HDLload load2=HDLload.getInstance(this);
			load2.load(this, true, new Integer[]{9});	//查询当前用户是否在线
		}
	}

	/**
	 * 跳转到登记提醒页面
	 */
	private void startForRegistrationReminder() {
		Intent intent = new Intent(this, RegistrationReminderActivity.class);
		intent.putExtra("fromActivity", "OrderListActivity");
		intent.putExtra("orderid", bean.getOrderform().getOrdernumber());
		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back does not return to a
		// completed order.
		finish();
	}

	/**
	 * 跳投诉表扬表单
	 */
	private void startForComplainPraise() {
		Intent intent = new Intent(this, ComplainPraiseActivity.class);
		intent.putExtra("praisetype", "3");
		intent.putExtra("orderid", bean.getOrderform().getOrdernumber());
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到定单详情
	 */
	private void startForOrderDetail() {
		Intent intent = new Intent(this, HistoryOrderDetailActivity.class);
		intent.putExtra("fromActivity", "OrderListActivity");
		// Prints the order number to standard output before it is passed on as "orderid".
		System.out.println("-- "+bean.getOrderform().getOrdernumber());
		intent.putExtra("orderid", bean.getOrderform().getOrdernumber());
		startActivity(intent);
		finish();
	}

	/**
	 * 清空我的变量数据
	 */
	private void clearMyApp() {
		// The cart and order counts are static fields shared between activities. They must be
		// reset here, or the next order starts with this order's items and totals.
		AdvanceOrderActivity.goodsCount = 0;		// 订菜总份数
		AdvanceOrderActivity.foodCount = 0;		// 订菜菜品数
		AdvanceOrderActivity.chafingdishCount = 0;		// 订菜锅底数
		AdvanceOrderActivity.contimentCount = 0;		// 订菜小料数
		AdvanceOrderActivity.drinkCount =0;		// 订菜调配饮料数
		AdvanceOrderActivity.totalPrice = 0.0; //订菜总钱
		//清空文件夹
		File folder = new File(FileUtil.folder);
		deleteFile(folder);

		//清空购物车
		BasketListActivity.goNameList.clear();// 菜品名称
		// These lists are cleared without a null check, so they must already exist.
		BasketListActivity.goMenuIdList.clear();// 菜品id
		BasketListActivity.goNumberList.clear();// 菜品数量
		BasketListActivity.goPositionList.clear();// 菜品位置
		BasketListActivity.goPriceList.clear();// 菜品价格
		BasketListActivity.goInnerIdList.clear();// 菜品内id
		BasketListActivity.goMeatIdList.clear();// 锅底肉品id
		BasketListActivity.goMeatNumsList.clear();// 锅底肉品份数
		BasketListActivity.goPanList.clear();// 锅底
		BasketListActivity.goSeasoningList.clear(); //小料
		BasketListActivity.goVegetableIdList.clear();//锅底菜品
		BasketListActivity.goVegetableNumsList.clear();//锅底菜品份数
		//清空老订餐菜品

		FoodListActivity.goNameList.clear();// 菜品名称
		FoodListActivity.goMenuIdList.clear();// 菜品id
		FoodListActivity.goNumberList.clear();// 菜品数量
		FoodListActivity.goPositionList.clear();// 菜品位置
		FoodListActivity.goPriceList.clear();// 菜品价格
		FoodListActivity.goInnerIdList.clear();// 菜品内id
		FoodListActivity.goMeatIdList.clear();// 锅底肉品id
		FoodListActivity.goMeatNumsList.clear();// 锅底肉品份数
		FoodListActivity.goPanList.clear();// 锅底
		FoodListActivity.goSeasoningList.clear();	// 小料
		FoodListActivity.goVegetableIdList.clear();//锅底菜品
		FoodListActivity.goVegetableNumsList.clear();//锅底菜品份数
		FoodListActivity.dinnerInfos.clear();//购物车信息



		// The lists from here on may be unassigned, so each one is cleared only when non-null.
		if(FoodListActivity.panList!=null){FoodListActivity.panList.clear();} // 用户选择的锅底选项
		if(FoodListActivity.isMustFoodId!=null){FoodListActivity.isMustFoodId.clear();} // 选中的锅底菜品id
		if(FoodListActivity.drinkId!=null){FoodListActivity.drinkId.clear();} // 饮料id
		if(FoodListActivity.isMustFoodName!=null){FoodListActivity.isMustFoodName.clear();} // 选中的锅底菜品资源
		if(FoodListActivity.isMustPanId!=null){FoodListActivity.isMustPanId.clear();} // 选中的锅底id
		if(FoodListActivity.isMustPanName!=null){FoodListActivity.isMustPanName.clear();} // 选中的锅底资源

		if(DrinkListActivity.drinkInfos!=null){DrinkListActivity.drinkInfos.clear();} // 新订餐最终饮料信息
		if(userPanList!=null){userPanList.clear();} // 用户选择的锅底
		if(CondimentListActivity.userSelectedSeasoningList!=null){CondimentListActivity.userSelectedSeasoningList.clear();}//清空用户选择的小料
		if(CondimentListActivity.historyDiyList!=null){CondimentListActivity.historyDiyList.clear();}//清空用户自定义小料
		if(JiuShuiListActivity.userDrinkList!=null){JiuShuiListActivity.userDrinkList.clear();}//清空用户选择的酒水
		if(JiuShuiListActivity.JSMust!=null){JiuShuiListActivity.JSMust.clear();} //用户必选酒水
		if(CondimentListActivity.userSelectedSeasoningList!=null){CondimentListActivity.userSelectedSeasoningList.clear();} //用户选中的小料


		if(DrinkListActivity.redDrinkIdList!=null){DrinkListActivity.redDrinkIdList.clear();} //红酒鸡尾酒ID

		// The DIY condiment name and selection are reset to empty strings rather than null.
		CondimentDIYActivity.setDIYname(""); //DIY小料名称
		CondimentDIYActivity.setSelectedCondiments("");
		FoodBasketListActivity.fmoney = 0f; //商品总价
		ChafingdishListActivity.foodNumber = 0;// 记录选中的个数
		ChafingdishListActivity.mustList.clear();//保存点过的必选锅底
		FoodExpandableAdapter.panNum = 0;// 记录选中的个数
		FoodListActivity.setFoodNumber(0);

		//新订座
		myApp.setDinerNum("");//清空人数
		myApp.setUserName("");//清空用户名
		myApp.setDinningTime("");//清空就餐时间
		myApp.setComment("");//清空备注
		myApp.setPhoneType("");
		myApp.setPrice("");//订金额
		myApp.setFlag("");
		myApp.setMealName("");//套餐名称
		myApp.setSex("");//用户性别
		myApp.setEt_tabletype("");//餐桌分类
		myApp.setValidatecode("");//验证码
		myApp.setPersonalized("");//个性化
		myApp.setEt_tablefee("");//餐桌费
		myApp.setPotstatus("");//共享
		myApp.setInvoicetype("");//发票类型
		myApp.setInvoiceinfo("");//发票抬头
		myApp.setIsvalidate("");//是否有效验证
		myApp.setTakeout_gotime(""); //外卖到店时间
		myApp.setPotnumber(""); //共享锅底数
		myApp.setPannumber(""); //组合锅底数
		myApp.setLongitude("");//外卖共享经度
		myApp.setLatitude(""); //外卖共享纬度
		myApp.setMaxmoney(0.0f); //外卖共享最大金额
		myApp.setDiyindex("");
		SharedPreferences.Editor myEditor = sp.edit();//存储哪种订餐方式的mealtype
		myEditor.putString("mealtype", "0"); //个人区分是否为套餐 1为套餐默认0不是
		myEditor.putString("isRooms", ""); //是否为包房
		myEditor.putString("reddrink", ""); //酒水 红酒 必选
		myEditor.putString("isOrder", "");
		// commit() writes synchronously, so the reset values are in place before any following
		// screen reads them.
		myEditor.commit();
	}

	/**
	 * 遍历删除缓存文件夹内的文件
	 * @param file
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			// A directory is deleted only after its children, because File.delete() fails on a
			// non-empty directory. For a plain file this second call finds nothing left and
			// returns false.
			file.delete();
		}
	}

	/**
	 * 获得activity返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 123 also falls through to the else chain below. A cancelled invoice screen
		// (result 0) therefore still reaches continuPay().
		if (requestCode == 123 && data!= null) {// 发票信息返回
			String aa = data.getStringExtra("invoiceinfo");
			if(!TextUtils.isEmpty(aa)){
				invoice_btn.setText(aa);
			}
		}
		if (requestCode == 555) {
			try {
				addUserInfo();
				// The table fee is shown only when it is non-empty and not "0", e.g. "30" is shown
				// as "30.00元". The total is recalculated after addUserInfo() so it uses the
				// updated fee.
				if((myApp.getEt_tablefee()!=null && !TextUtils.isEmpty(myApp.getEt_tablefee())) && !"0".equals(myApp.getEt_tablefee())){
					feetype.setVisibility(View.VISIBLE);
					tv_takeoffprice.setVisibility(View.VISIBLE);
					tv_takeoffprice.setText(myApp.getEt_tablefee() + ".00元");
				}else{
					feetype.setVisibility(View.GONE);
					tv_takeoffprice.setText("");
				}
				calculateTotalPrice(0);
			} catch (ParseException e) {
				PellevelTools.writeLog(e);
			}
		} else if (requestCode == 777) {// 外卖界面跳转后的数据接收和处理
			addTakeOutUserInfo();
		} else if (GIFTS_NUMBER == requestCode){ //赠品返回
			// The gift screen must return an Intent here, since data is read without a null check.
			// The reload then runs with the chosen gift menu already stored.
			giftsmenu = (String)data.getSerializableExtra("GiftsMenu");
			HDLload load2 = HDLload.getInstance(this);
			load2.load(this, true, new Integer[]{1});
   		} else {
			// Result 999 is ignored for any request. Result 0 continues payment for any request
			// not handled above. Result 1 continues payment only for request 0.
			if (resultCode == 999) {
				// 不做处理
			} else if(resultCode == 0) {
				continuPay();
			} else if(requestCode == 0 && 1 == resultCode){
				continuPay();
			}
		}
	}

	/**
	 * 整桌和点菜显示订单菜品信息
	 * @param isChecked
	 */
	private void showOrderSeatFoodList(boolean isChecked) {
		TextView warning = (TextView) findViewById(R.id.warning);

		if (isChecked) {
			warning.setText("(点击收起菜品详情)");
			// The rows are rebuilt on every expand. Clearing first keeps repeated toggles from
			// adding duplicate rows.
			lly_content.removeAllViews();

			// Rows are added in a fixed order: pans, condiments, drinks, then food.
			for (int i = 0; i < PanList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.order_confirm_item, null);
				// A null field leaves the layout's default text in that row.
				if(PanList.get(i).getMenuName()!=null){
					((TextView) view.findViewById(R.id.tv_foodname)).setText(PanList.get(i).getMenuName());
				}
				if(PanList.get(i).getMenuNum()!=null){
					((TextView) view.findViewById(R.id.tv_foodcount)).setText("1份 X " + PanList.get(i).getMenuNum());
				}
				if(PanList.get(i).getMenuPrice()!=null){
					((TextView) view.findViewById(R.id.tv_foodprice)).setText(PanList.get(i).getMenuPrice());
				}

				lly_content.addView(view);
			}
			for (int i = 0; i < XiaoLiaoList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.order_confirm_item, null);
				if(XiaoLiaoList.get(i).getMenuName() !=null){
					((TextView) view.findViewById(R.id.tv_foodname))
							.setText(XiaoLiaoList.get(i).getMenuName());
				}
				if(XiaoLiaoList.get(i).getMenuNum() !=null){
					((TextView) view.findViewById(R.id.tv_foodcount))
							.setText("1份 X " + XiaoLiaoList.get(i).getMenuNum());
				}
				if(XiaoLiaoList.get(i).getMenuPrice() !=null){
					((TextView) view.findViewById(R.id.tv_foodprice))
							.setText(XiaoLiaoList.get(i).getMenuPrice());
				}

				lly_content.addView(view);
			}

			for (int i = 0; i < JiuShuiList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.order_confirm_item, null);
				if(JiuShuiList.get(i).getMenuName() !=null){
					((TextView) view.findViewById(R.id.tv_foodname))
							.setText(JiuShuiList.get(i).getMenuName());
				}
				if(JiuShuiList.get(i).getMenuNum() !=null){
					((TextView) view.findViewById(R.id.tv_foodcount))
							.setText("1份 X " + JiuShuiList.get(i).getMenuNum());
				}
				if(JiuShuiList.get(i).getMenuPrice() !=null){
					((TextView) view.findViewById(R.id.tv_foodprice))
							.setText(JiuShuiList.get(i).getMenuPrice());
				}

				lly_content.addView(view);
			}

			for (int i = 0; i < FoodList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.order_confirm_item, null);
				if(FoodList.get(i).getMenuName() !=null){
					((TextView) view.findViewById(R.id.tv_foodname))
							.setText(FoodList.get(i).getMenuName());
				}
				if(FoodList.get(i).getMenuNum() !=null){
					((TextView) view.findViewById(R.id.tv_foodcount))
							.setText("1份 X " + FoodList.get(i).getMenuNum());
				}
				if(FoodList.get(i).getMenuPrice() !=null){
					((TextView) view.findViewById(R.id.tv_foodprice))
							.setText(FoodList.get(i).getMenuPrice());
				}

				lly_content.addView(view);
			}
			lly_content.setVisibility(View.VISIBLE);
		}else{
			warning.setText("(点击查看菜品详情)");
			lly_content.setVisibility(View.GONE);
		}
	}


	/**
	 * 整桌和点菜显示老会员订单菜品信息
	 * @param isChecked
	 */
	private void showOldOrderSeatFoodList(boolean isChecked) {
		TextView warning = (TextView) findViewById(R.id.warning);

		if (isChecked) {
			warning.setText("(点击收起菜品详情)");
			lly_content.removeAllViews();
			// goNameList, goNumberList and goPriceList are parallel lists read by the same index.
			// The number and price lists must be at least as long as the name list.
			for (int i = 0; i < BasketListActivity.goNameList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.order_confirm_item, null);
				((TextView) view.findViewById(R.id.tv_foodname))
						.setText(BasketListActivity.goNameList.get(i));
				((TextView) view.findViewById(R.id.tv_foodcount))
						.setText("1份 X " + BasketListActivity.goNumberList.get(i));
				((TextView) view.findViewById(R.id.tv_foodprice))
						.setText(BasketListActivity.goPriceList.get(i).substring(0, BasketListActivity.goPriceList.get(i).length()-2));
				lly_content.addView(view);
			}
			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.order_confirm_item, null);
				((TextView) view.findViewById(R.id.tv_foodname)).setText((String)FoodListActivity.dinnerInfos.get(i).get("name"));
				// An entry with "one_count" is shown as whole portions. Otherwise it is shown as
				// half portions from "half_counts".
				if(FoodListActivity.dinnerInfos.get(i).get("one_count")!=null){
					((TextView) view.findViewById(R.id.tv_foodcount)).setText("1份 X " + (String)FoodListActivity.dinnerInfos.get(i).get("one_count"));
				}else{
					((TextView) view.findViewById(R.id.tv_foodcount)).setText("0.5份 X " + (String)FoodListActivity.dinnerInfos.get(i).get("half_counts"));
				}
				((TextView) view.findViewById(R.id.tv_foodprice)).setText((String)FoodListActivity.dinnerInfos.get(i).get("price"));

				lly_content.addView(view);
			}
			for(int i=0;i<DrinkListActivity.drinkInfos.size();i++){
				View view = LayoutInflater.from(this).inflate(R.layout.order_confirm_item, null);
				((TextView) view.findViewById(R.id.tv_foodname)).setText((String)DrinkListActivity.drinkInfos.get(i).get("name"));
				((TextView) view.findViewById(R.id.tv_foodcount)).setText("1份 X " + (String)DrinkListActivity.drinkInfos.get(i).get("one_count"));
				((TextView) view.findViewById(R.id.tv_foodprice)).setText((String)DrinkListActivity.drinkInfos.get(i).get("price"));

				lly_content.addView(view);
			}
			for (int i = 0; i < FoodList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.order_confirm_item, null);
				if(FoodList.get(i).getMenuName() !=null){
					((TextView) view.findViewById(R.id.tv_foodname))
							.setText(FoodList.get(i).getMenuName());
				}
				if(FoodList.get(i).getMenuNum() !=null){
					((TextView) view.findViewById(R.id.tv_foodcount))
							.setText("1份 X " + FoodList.get(i).getMenuNum());
				}
				if(FoodList.get(i).getMenuPrice() !=null){
					((TextView) view.findViewById(R.id.tv_foodprice))
							.setText(FoodList.get(i).getMenuPrice());
				}

				lly_content.addView(view);
			}

			lly_content.setVisibility(View.VISIBLE);
		}else {
			warning.setText("(点击查看菜品详情)");
			lly_content.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
			case R.id.cb_expand://选择按钮
				// dinnertype must be set before the checkbox can fire. For types "0" and "2", the
				// "liucheng" extra picks the list: "1" shows the new list and "2" the old one. Any
				// other value, or none, leaves the list as it is. All other dinner types always
				// use the old list.
				if(dinnertype.equals("0") || dinnertype.equals("2")){
					//整桌和点菜,接收流程头,做相应的处理
					if(getIntent().getStringExtra("liucheng")!=null && getIntent().getStringExtra("liucheng").equals("1")){
						showOrderSeatFoodList(isChecked);
					}else if(getIntent().getStringExtra("liucheng")!=null && getIntent().getStringExtra("liucheng").equals("2")){
						showOldOrderSeatFoodList(isChecked);
					}
				}else{
					showOldOrderSeatFoodList(isChecked);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * 加载推荐表控件
	 */
	private void initQuestions(PersonalizedBean bean ) {
		// The bean's question list must be non-null.
		int size = bean.getQuestionsList().size();
		PersonalizedBean questionsbean ;

		for (int i = 0; i < size; i++) {
			questionsbean = (PersonalizedBean) bean.getQuestionsList().get(i) ;

			// Only type "3" questions fill the recommendation area. If there are several, the last
			// one sets the text and tuijianprice.
			if("3".equals(questionsbean.getQuestionsType())){
				System.out.println("有了问题");
				rl_tonumber.setVisibility(View.VISIBLE);
				llt_answer3.setVisibility(View.VISIBLE);
				tv_question.setText(questionsbean.getMenuName()) ;
				txt_money.setText(questionsbean.getPrice()) ;
				// The price must be numeric after trimming, or Float.parseFloat throws
				// NumberFormatException.
				tuijianprice = Float.parseFloat(questionsbean.getPrice().toString()
						.trim()) ;

			}
		}
	}
	/**
	 * 判断是否有红酒
	 * @return
	 */
	private String getHongJiu() {

		if(JiuShuiListActivity.userDrinkList != null){
			for (int i = 0; i < JiuShuiListActivity.userDrinkList.size(); i++) {
				//判断是否有红酒
				if(Integer.parseInt(JiuShuiListActivity.userDrinkList.get(i).getMenuNum()) > 0 ){
					// Returns "1" at the first counted drink whose type name contains "红酒", and
					// "0" if there is none.
					if(JiuShuiListActivity.userDrinkList.get(i).getTypename().contains("红酒")){
						return "1";
					}
				}
			}
		}

		return "0";
	}



}

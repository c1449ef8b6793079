/*
 * Shows the signed-in user's past orders in a paged list, and sends the current basket on to order
 * confirmation. onCreate picks the order-type filter and, for a signed-in, non-foreign user,
 * builds the list with a "show more" footer. Each load posts an XML request for the current page
 * in doInBackgrounds. doInUIs then appends the parsed orders to data and idList, which stay in
 * step so a tapped row opens the matching order. The confirm button rebuilds FoodListActivity's
 * static basket state, and submitToConfirm checks pot bases and the delivery minimum before
 * opening OrderConfirmActivity.
 */
package com.talriza.activity.orderDinner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderSeat.OrderConfirmActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.adapter.FoodExpandableAdapter;
import com.talriza.adapter.SpecialAdapter;
import com.talriza.bean.HistoryOrderBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.MyHDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.talriza.views.HisChafingdishDIYList;
import com.pellevel.PellevelTools;
import com.pellevel.listener.AdapterPeculiarListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class HistoryOrderActivity extends HDLRootActivity implements AdapterView.OnItemClickListener,AdapterPeculiarListener{
	
	
	private HDLApplication myApp;
	
	private ListView lv_history;
	private View footView;
	/**
	 * One-based page number sent in each request; the footer click increments it before asking for
	 * the next page, so pages accumulate in the list.
	 */
	private int page = 1;
	private Button msgBtn ;
	private static final int ORDER_HISTORY = 1;
	/**
	 * Row maps keyed by date, ordertype, shopname and totalprice; only created in the signed-in
	 * branch of onCreate, so loads before that would find it null.
	 */
	private List<HashMap<String, Object>> data;
	private SpecialAdapter adapter;
	/**
	 * Order ids added in the same order as rows in data, so a list position indexes both.
	 */
	private ArrayList<String> idList = new ArrayList<String>();
	private Button btn_confirm;
	
	/**
	 * Static, so they point at the views of the most recently created instance.
	 */
	private static TextView tvCount, tvCost;/*购物篮详细信息*/
	public static LinearLayout lly_left;
	private String fromPage;	/*是否为预约的订单*/
	
	private boolean isTourist;
	/**
	 * Filter sent as the ordertype element of the request body.
	 */
	private String ordertype = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		myApp = (HDLApplication) getApplication();
		setTitleText("历史订单");
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		isTourist = getIntent().getBooleanExtra("isTourist", false);
		tvCount = (TextView)findViewById(R.id.tv_count);
		tvCost = (TextView)findViewById(R.id.tv_cost);	
		// Defaults to an empty string, which is treated the same as "0" below.
		String isforeign = sp.getString("isforeign", "");
		fromPage = getIntent().getStringExtra("from");
		
		hideRightButton();
		
		// Opening from the advance-booking page fixes the filter to "1" and hides the title bar;
		// otherwise the take-out type chosen in OrderDinnerInfosActivity is used.
		if(fromPage != null && "advance".equals(fromPage)) {
			ordertype = "1";
			hideTitlebar();
		} else {
			ordertype = OrderDinnerInfosActivity.takeOutType;
			showTitlebar();
		}
			
		if(PublicDataTool.hasLogin)
		{
			setRightButtonBg(R.drawable.btn_help);
	 		if(isforeign.equals("0") || TextUtils.isEmpty(isforeign))
	 		{
		 		lv_history = (ListView) findViewById(R.id.lv_history);
		 		
		 		footView = LayoutInflater.from(this).inflate(R.layout.listview_foot_more, null);
				msgBtn = (Button) footView.findViewById(R.id.btn_show_more);
				// Footer click moves to the next page and shows a loading label until doInUIs
				// resets the text.
				footView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						page++;
						msgBtn.setText("数据正在加载中……");
						// Later pages go through MyHDLload with this activity as the callback,
						// while the first page goes through HDLload; both end in doInBackgrounds
						// and doInUIs with ORDER_HISTORY.
						MyHDLload.getInstance(HistoryOrderActivity.this).load(HistoryOrderActivity.this, true, HistoryOrderActivity.this, ORDER_HISTORY);
						
					}
				});
				lv_history.addFooterView(footView, null, true);
				
				// Keys are bound to the view ids in the same order: date to tv_time, ordertype to
				// tv_introduce, shopname to tv_shop, totalprice to tv_price.
				String[] from = new String[]{"date","ordertype","shopname","totalprice"};
				data = new ArrayList<HashMap<String, Object>>();		
				
				adapter = new SpecialAdapter(this, data, R.layout.history_order_item, from,
						new int[]{R.id.tv_time, R.id.tv_introduce, R.id.tv_shop, R.id.tv_price});
			
				// The price view is filled by handlePeculiarView, which adds the currency sign.
				adapter.setPeculiarListener(this,R.id.tv_price);
			
				lv_history.setAdapter(adapter);
				lv_history.setOnItemClickListener(this);
				HDLload.getInstance(this).load(this, true, ORDER_HISTORY);
			}
	 		else{
	 			showToast("无历史订单");
 		   }
		}else{
			hideRightButton();
			showToast("无历史订单");
		}
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Clears the basket and total, then reloads meal, list, drink and recommendation data
			// and their controls before the submission checks read them.
			FoodListActivity.cleanBasketList();
			FoodListActivity.fmoney = 0;
			FoodListActivity.getMealInfo();
			FoodListActivity.getListInfo();
			FoodListActivity.getDrinkInfo();
			FoodListActivity.getRecommendInfo();
			FoodListActivity.initNewControl();
			FoodListActivity.initNewDrinkControl();
			FoodListActivity.initRecommendControl();
			submitToConfirm(intent);

			break;
			case R.id.basket_lly:
				Intent intent1 = new Intent(this, BasketListActivity.class);
				startActivity(intent1);
				break;
			case R.id.rightButton:
				// Opens the online-service page for the shop id and name saved in preferences.
				PublicDataTool.goOnlineService(sp.getString("shopid", ""), sp.getString("shopName", ""), this);
				break;

		default:
			break;
		}
	}
	/**
	 * 提交订单
	 */
	private void submitToConfirm(Intent intent) {

		// The red-drink value is saved before any check, so it is stored even when submission
		// stops below.
		String reddrink = FoodListActivity.checkRedDrink();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("reddrink", reddrink);
		editor.commit();
		if(FoodListActivity.foodListChoose()!= true){		
			AlertTools.showConfirmAlert(this, "提示", "您至少需要选择一个锅底");
			return;
		}		
		int i, j ,pan = 0,hispan = 0;
		String type = sp.getString("dinnertype", "");
		for(i = 0; i < FoodListActivity.dinnerInfos.size();i++){
			String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
			// Pot bases are matched on the part before the first underscore. For example, menuId
			// "12_3" gives "12", a panList entry "12_5" also gives "12", and that item's one_count
			// is added to pan. Each panList entry must contain an underscore, or substring(0, -1)
			// throws.
			String[] tempfoodid = foodlistid.split("_");
			for(j = 0; j < ChafingdishListActivity.panList.size(); j++){
				String tempid = ChafingdishListActivity.panList.get(j);
				if(tempid.substring(0,tempid.indexOf("_")).equals(tempfoodid[0]) && FoodListActivity.dinnerInfos.get(i).getString("one_count")!=null){
					pan += Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
				}
			}
			// Items found among the history pot bases also add their count to pan.
			boolean isThereByMenuId = ChafingdishListActivity.hisGuodiList.isThereByMenuId(tempfoodid[0]);
			if(isThereByMenuId && FoodListActivity.dinnerInfos.get(i).getString("one_count")!=null){
				pan += Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
			}
			if(HisChafingdishDIYList.historyDataSource != null && HisChafingdishDIYList.historyDataSource.size() > 0){
				for(j = 0; j < ChafingdishListActivity.allChafingdishList.size(); j++){
					String tempid = ChafingdishListActivity.allChafingdishList.get(j).getMenuid();
					if(tempid.substring(0,tempid.indexOf("_")).equals(foodlistid.substring(0,foodlistid.indexOf("_"))) && FoodListActivity.dinnerInfos.get(i).getString("one_count")!=null){
						hispan += Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
					}
				}
			}

		}
		// Only shows toasts about missing seasonings, drinks or pot bases; submission carries on
		// whatever it finds.
		checkSeasoningAndDrink();
		sp.getInt("maxPan", -1);
		// Only dinner type "1" goes on to the delivery checks and confirmation; any other type
		// returns silently here.
		if(!type.equals("1")){
			return;
		}
		if(FoodListActivity.goNameList.size() == 0 && FoodListActivity.dinnerInfos.size() == 0 && DrinkListActivity.drinkInfos.size() == 0){		
			AlertTools.showConfirmAlert(this, "提示", "您至少需要选择一个锅底");
			return;
		}
		SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(this);
		String deliverytype = shareData.getString("deliverytype", "");
		String deliveryindex = "0";	
		String delevierlimitmoney1 = shareData.getString("delevierlimitmoney1", "");
		float maxPanmoney = 0;
		// The limit must be an integer string; a value such as "30.5" makes parseInt throw.
		if(delevierlimitmoney1 != null && !TextUtils.isEmpty(delevierlimitmoney1)){
			maxPanmoney = Integer.parseInt(delevierlimitmoney1);
		}

		int mealpan = 0;
		if(FoodListActivity.goNumberList.size()>0){
			// Only the first set-meal count is used as the meal's pot count.
			mealpan = Integer.parseInt(FoodListActivity.goNumberList.get(0));
		}
		int panmust = 0;
		// Counts ordered items whose menuId is in the first must-have pot list, for the
		// empty-basket check below.
		if(FoodListActivity.isMustPanId != null && FoodListActivity.isMustPanId.size() > 0){
			for (i = 0; i < FoodListActivity.dinnerInfos.size();i++){
				String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
				String index = FoodListActivity.dinnerInfos.get(i).getString("one_count");
				if(index != null && Integer.parseInt(index) >= 1){
					for(j = 0; j < FoodListActivity.isMustPanId.get(0).size(); j++){
						if(FoodListActivity.isMustPanId.get(0).get(j).equals(foodlistid)){
							panmust += 1;
						}
					}
				}
			}
			if(FoodListActivity.goNameList.size() == 0 && FoodListActivity.dinnerInfos.size() == 0 && DrinkListActivity.drinkInfos.size() == 0 && panmust < 1){
				AlertTools.showConfirmAlert(this, "提示", "您至少需要选择一个锅底");
				return;						
			}
		}
		// Publishes the total pot count for FoodExpandableAdapter through a static field.
		FoodExpandableAdapter.panNum = pan + mealpan;
		
		// The minimum scales with the number of pots. For example, pan 2 and mealpan 1 give
		// pan_max 3. With no pots, a required food plus a meal count of 1 gives 1, and anything
		// else gives 0.
		int pan_max = 0;
		if(pan > 0){
			if(mealpan > 0){
				pan_max = pan + mealpan;
			}else{
				pan_max = pan;
			}
		}else{
			if(FoodListActivity.isMustFoodName != null && FoodListActivity.isMustFoodName.size() > 0 && mealpan > 0){
				pan_max = mealpan;
			}
		}
		if(pan_max > 0){
			// With pan_max 3 and a limit of 30, an order under 90 is below the minimum. When
			// pan_max is 0, the plain limit is the threshold.
			if(OrderFoodRootActivity.totalPrice < pan_max*maxPanmoney){
				if(deliverytype.equals("0")){
					// The float prints with one decimal, such as "90.0", and the appended "0"
					// makes it read "90.00元".
					AlertTools.showConfirmAlert(this, "提示", "您的订单没有达到起送标准"+pan_max*maxPanmoney+"0元，无法为您外送");
					return;
				}else{
					// Under the minimum with a delivery type other than "0", the order still goes
					// ahead, but deliveryindex "1" is passed on.
					deliveryindex = "1";
				}
			}
		}else{
			if(OrderFoodRootActivity.totalPrice < maxPanmoney){
				if(deliverytype.equals("0")){
					AlertTools.showConfirmAlert(this, "提示", "您的订单没有达到起送标准"+maxPanmoney+"0元，无法为您外送");
					return;
				}else{
					deliveryindex = "1";
				}
			}
		}
		
		// This local sp shadows the inherited field and is read from the default preferences.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor2 = sp.edit();
		editor2.putString("deliveryindex", deliveryindex);
		editor2.commit();
		// Reset only after every check has passed and the price and delivery index are fixed.
		FoodListActivity.resetdinnerInfos();
		intent = new Intent(this, OrderConfirmActivity.class);
		intent.putExtra("fmoney", (float) OrderFoodRootActivity.totalPrice);
		intent.putExtra("foodconfrim", "foodconfirm");
		intent.putExtra("deliveryindex", deliveryindex);	
		startActivity(intent);
	}
	/**
	 * 检查小料酒水
	 */
	private void checkSeasoningAndDrink() {
		// Runs only when no set-meal count is present.
		if(FoodListActivity.goNumberList.size() == 0){
			int i,j,seasoningIdNum = 0,drinkIdNum = 0,pan = 0;
			for(i = 0; i < FoodListActivity.dinnerInfos.size();i++){
				String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
				// Unlike submitToConfirm, pot bases here need an exact menuId match with
				// FoodListActivity.panList.
				for(j = 0; j < FoodListActivity.panList.size(); j++){
					if(FoodListActivity.panList.get(j).equals(foodlistid) && FoodListActivity.dinnerInfos.get(i).getString("one_count")!=null){
						pan += Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
					}
				}
				if(HisChafingdishDIYList.historyDataSource != null && HisChafingdishDIYList.historyDataSource.size() > 0){
					for(j = 0; j < ChafingdishListActivity.allChafingdishList.size(); j++){
						String tempid = ChafingdishListActivity.allChafingdishList.get(j).getMenuid();
						if(tempid.substring(0,tempid.indexOf("_")).equals(foodlistid.substring(0,foodlistid.indexOf("_"))) && FoodListActivity.dinnerInfos.get(i).getString("one_count")!=null){
							pan += Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
						}
					}
				}	
				
			}

			for(i = 0; i < FoodListActivity.dinnerInfos.size();i++){
				String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
				if(FoodListActivity.seasoningId != null){
					for (j = 0; j < FoodListActivity.seasoningId.size(); j++){
						if(FoodListActivity.seasoningId.get(j).equals(foodlistid)){
							seasoningIdNum += 1;
						}
					}
				}

			}
			for(i = 0; i< DrinkListActivity.drinkInfos.size();i++){
				String foodlistid = DrinkListActivity.drinkInfos.get(i).getString("menuId");
				for(j = 0; j< FoodListActivity.drinkId.size();j++){
					if(FoodListActivity.drinkId.get(j).equals(foodlistid)){
						drinkIdNum += 1;
					}
				}
			}
			// Checked from most to least missing, so only one toast appears: nothing at all, then
			// both drinks and seasonings, then each alone, then only the pot base.
			if(seasoningIdNum == 0 && drinkIdNum == 0 && pan == 0){
				showToast("您没有选购锅底小料酒水");
				return;
			}else if(seasoningIdNum == 0 && drinkIdNum == 0 ){
				showToast("您没有选购酒水小料");
				return;
			}else if(seasoningIdNum == 0){
				showToast("您没有选购小料");
				return;
			}else if(drinkIdNum == 0){
				showToast("您没有选购酒水");
				return;
			}else if(pan == 0){
				showToast("您没有选择锅底");
			}
		}
	}

	@Override
    protected void onResume() {
        super.onResume();
        // Refreshes the basket summary on each return, with the total shown to two decimals.
        tvCount.setText("共" + FoodListActivity.getFoodNumber() + "份");
        tvCost.setText("¥" + String.format("%.2f", OrderFoodRootActivity.totalPrice));
        
		MyMobclickAgent.onPageStart (getClass().getSimpleName()); //统计页面
		MyMobclickAgent.onResume(this);	//统计时长
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Relies on idList sharing the list's order, so position selects this row's order id.
		Intent intent = new Intent(this, HistoryOrderDetailActivity.class);
		intent.putExtra("orderid", idList.get(position));
		Log.e("orderid->", idList.get(position));
		startActivityForResult(intent, 3344);
	}
	@Override
	public Object doInBackgrounds(int loadCode) {
		switch(loadCode){
		case ORDER_HISTORY:
			// With no user form, a login prompt is shown and the method falls through to the
			// superclass result instead of making a request.
			if (null == PublicDataTool.userForm) {
				AlertTools.showConfirmAlert(HistoryOrderActivity.this, "提示", "请登陆账户", "确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent= new Intent(HistoryOrderActivity.this, LoginOrRegActivity.class);
						startActivity(intent);
						HistoryOrderActivity.this.finish();
					}
				});
			}
			else
			{
				Map<String, String> head = new HashMap<String, String>();
				head.put("user", PublicDataTool.userForm.getUserid());
				String path = Constant.ADDRESS + "orderhistory" ;
				// Asks for ten rows per page, with dishes included, for the chosen order type and
				// the current page.
				String xml =  "<body>" +
						"<customerKey>" +
						PublicDataTool.loginReturn.getCustomerkey() +
						"</customerKey>" +
						"<page>" +
						page +
						"</page>" +
						"<rows>10</rows>" +
						"<ishasdish>1</ishasdish>" +
						"<ordertype>" +
						ordertype + 
						"</ordertype>" +
						"</body>";
				Log.e("user", PublicDataTool.userForm.getUserid());
				// Returns the response stream, which arrives in doInUIs as object.
				return URLConnection.getInputStreamWithHead(this, path,head, xml);
			}
		}
		return super.doInBackgrounds(loadCode);
	}
	
	private void alertToBack(String msg)
	{
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				HistoryOrderActivity.this.finish();
			}
		}).create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		// A null result, such as from a failed request, closes the page through a non-cancelable
		// alert.
		if(object == null)
		{
			alertToBack("获取数据失败");
			return;
		}
		String responseStr = null;
		try {
			responseStr = PellevelTools.inputStreamToString((InputStream)object);
		} catch (IOException e) {
			e.printStackTrace();
			alertToBack("获取数据失败");
			return;
		}
        System.out.println(responseStr);
		try {
			HistoryOrderBean bean = XmlParse.XmlParseToBean(responseStr, HistoryOrderBean.class);
			// Return code "0" means success; any other code shows the server's message and
			// restores the footer label.
			if("0".equals(bean.getReponseresult().getReturncode()))
			{
				ArrayList<HistoryOrderBean> orderforms = new ArrayList<HistoryOrderBean>();
				// A non-empty page is appended after the rows already shown, so earlier pages stay
				// visible.
				if(bean.getOrderforms()!=null&&bean.getOrderforms().size() > 0)
				{
					for(int i=0;i<bean.getOrderforms().size();i++)
					{
						orderforms.add((HistoryOrderBean) bean.getOrderforms().get(i));
					}
					for(int i = 0; i < orderforms.size(); i++)
					{
						HashMap<String, Object> hm = new HashMap<String, Object>();
						Log.e("orderid", orderforms.get(i).getOrderid());
						idList.add(orderforms.get(i).getOrderid());
						hm.put("date", orderforms.get(i).getDate());
						// Order type codes map to labels. For example, "2" becomes 外带, and an
						// empty code becomes -1, which gives an empty label. A non-numeric code
						// makes Integer.valueOf throw.
						int orderType = TextUtils.isEmpty(orderforms.get(i).getOrdertype()) ? -1 : Integer.valueOf(orderforms.get(i).getOrdertype());
						switch(orderType){
						case 0:
							hm.put("ordertype", "外送");
							break;
						case 1:
							hm.put("ordertype", "订座");
							break;
						case 2:
							hm.put("ordertype", "外带");
							break;
						case 3:
							hm.put("ordertype", "排号");
							break;
						default:
							hm.put("ordertype", "");
							break;
						}
						hm.put("shopname", orderforms.get(i).getShopname());
						hm.put("totalprice", orderforms.get(i).getTotalprice());
						data.add(hm);
					}
					HashMap<String, Object> hm = new HashMap<String, Object>();
					adapter.notifyDataSetChanged();
					msgBtn.setVisibility(View.VISIBLE);
					msgBtn.setText("显示更多信息");
				}
				else if(bean.getOrderforms() == null)
				{
					msgBtn.setText("加载完成");
					msgBtn.setClickable(false);
					if(data.isEmpty())
					{
						// Reaching the end with no rows at all closes the page with a notice.
						alertToBack("没有历史订单");
					}
				}
			}else{
				AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult().getReturnmsg());
				msgBtn.setText("显示更多信息");
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Another parser for the same response: it collects fields into one map per order element and
	 * stores ordertype as the raw code, not a label.
	 */
	public void getStrings(String xmlStr) throws Exception
	{
		HashMap<String, Object> hm = null;
		XmlPullParser pullParser = Xml.newPullParser();
		InputStream inStream = new ByteArrayInputStream(xmlStr.getBytes());
		// The string is encoded with the platform default charset, but the parser is told the
		// input is UTF-8.
		pullParser.setInput(inStream, "UTF-8");
		int event = pullParser.getEventType();
		while(event != XmlPullParser.END_DOCUMENT)
		{
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				hm = new HashMap<String, Object>();
				break;

			case XmlPullParser.START_TAG:
				if ("returncode".equals(pullParser.getName()))
				{
					// A non-zero return code shows a toast and stops before notifying the adapter.
					if (!"0".equals(pullParser.nextText())) 
					{
						showToast("failed");
						return;
					}
				}
				else if ("orderid".equals(pullParser.getName())) 
				{
					idList.add(pullParser.nextText());					
				}
				else if ("date".equals(pullParser.getName())) 
				{
					hm.put("date", pullParser.nextText());
				}
				else if ("ordertype".equals(pullParser.getName())) 
				{
					hm.put("ordertype", pullParser.nextText());
				}
				else if ("shopname".equals(pullParser.getName())) 
				{
					hm.put("shopname", pullParser.nextText());
				}
				else if ("totalprice".equals(pullParser.getName())) 
				{
					hm.put("totalprice", pullParser.nextText());
				}
				break;			
				
			case XmlPullParser.END_TAG:
					// Closing an order element adds its map to data and starts a fresh map for the
					// next order.
					if ("order".equals(pullParser.getName())) 
					{
						data.add(hm);	
						hm = new HashMap<String, Object>();
					}
				break;
				
			default:
				break;
			}
			event = pullParser.next();		
		}
		adapter.notifyDataSetChanged();
		msgBtn.setText("显示更多信息");

	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean handlePeculiarView(View view, Object value, View itemView,
			Map<String, ?> item, int position) {
		// Registered for tv_price only, so value is that row's totalprice; a null value would
		// throw on toString.
		System.out.println("== "+value.toString());
		switch (view.getId()) {
		case R.id.tv_price: {
			((TextView) view).setText("¥" + value.toString());
		}
			break;
		default:
			break;
		}
		// Returns true for any view passed in.
		return true;
	}
}

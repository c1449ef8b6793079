/*
 * Shows the set meals fetched from the server, lets the user open one for details, and on confirm
 * checks the order before opening order confirmation. initControl starts an async load whose
 * request and response run through doInBackgrounds and doInUIs, which fill the list rows and the
 * static MealInfos ids. A tapped row opens the detail screen through the parent activity; a result
 * with code 1 records that row's info in setMealInfo, adds to the shared count and total, and sets
 * choosen. handlerSetMeal undoes one entry when message -4 arrives. The static fields and views
 * are shared with other screens, so their state outlives this instance.
 */
package com.talriza.activity.orderDinner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.orderSeat.OrderConfirmActivity;
import com.talriza.adapter.FoodExpandableAdapter;
import com.talriza.adapter.SetMealListAdapter;
import com.talriza.bean.SetMealListBean;
import com.talriza.constant.Constant;
import com.talriza.net.MyHDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.FileUtil;
import com.talriza.utils.NewPellevelUtils;
import com.talriza.utils.NewNumberUtils;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.talriza.views.HisChafingdishDIYList;
import com.pellevel.PellevelTools;
import com.pellevel.listener.AdapterPeculiarListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 套餐列表页面，list
 */
public class SetMealListActivity extends HDLRootActivity implements OnItemClickListener, AdapterPeculiarListener,OnTouchListener,OnGestureListener {
	/** SetMealInfoActivity 是否有选择 */
	public static boolean choosen = false;
	/** 套餐信息 */
	public static ArrayList<HashMap<String, String>> setMealInfos = new ArrayList<HashMap<String,String>>();
	/** 套餐信息 */
	public static SparseArray<String> setMealInfo = new SparseArray<String>();
	public static int mealNumber = 0;
	
	/**
	 * Load code passed to MyHDLload and matched in doInBackgrounds and doInUIs; other codes go to
	 * the superclass.
	 */
	private final int LOAD_PACKLIST = 1;
	/**
	 * Passed to the adapter's constructor; nothing in this class changes it after that.
	 */
	private int index = -1;//选中位置
	/** 菜单页订单详情种的菜品课餐id的集合 */
	public static ArrayList<String> MealInfos = new ArrayList<String>();
	/**
	 * Row maps bound to the list; the async load appends to it, and a detail result rebuilds it
	 * from mealSetList.
	 */
	private List<HashMap<String, Object>> data;
	private SetMealListAdapter adapter;
	private ListView lv_setmeal;
	/**
	 * Beans from the last successful load, kept so onChildActivityResult can rebuild the rows.
	 */
	private List<SetMealListBean> mealSetList;
	/** 套餐是否开通，为0表示没有 */
	private  int indexnum = 1;
	/**
	 * Fed by onTouch with this activity as listener; only onFling acts on a gesture.
	 */
	private GestureDetector mGestureDetector;
	public static LinearLayout lly_left;
	/**
	 * Set in onCreate to the running instance.
	 */
	public static SetMealListActivity instanceSetMeal=null;
	
	/**
	 * Static so the handler and the result callback can update the count and total labels.
	 */
	private static TextView tvCount;
	private static TextView tvCost;
	
	/**
	 * Minimum horizontal travel, in pixels, for onFling to treat a fling as a swipe.
	 */
	private int verticalMinistance = 100;
	
	/** 移除套餐后刷新列表与合计 */
	public Handler handlerSetMeal = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The position arrives as a string under "setMealPostion"; removing the last entry
			// clears choosen, so confirm will refuse until a meal is chosen again.
			case -4:
				String position = msg.getData().getString("setMealPostion");
				if (!TextUtils.isEmpty(position)) {
					setMealInfo.remove(Integer.valueOf(position));
					if (setMealInfo.size() == 0) {
						choosen = false;
					}
				}
				// The labels only re-read the shared count and total; this handler does not change
				// them.
				adapter.notifyDataSetChanged();
				tvCount.setText("共"+FoodListActivity.getFoodNumber()+"份");
				tvCost.setText("¥"+String.format("%.2f", OrderFoodRootActivity.totalPrice));
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before initData, because initData writes to the labels that init looks up.
		instanceSetMeal = this;
		init();
		initData();
		setListener();
	}

	private void init(){
		hideTitlebar();
		hideRightButton();
		
		tvCount=(TextView) findViewById(R.id.tv_count);
		tvCost=(TextView) findViewById(R.id.tv_cost);
	}
		
	private void initData() {
		tvCount.setText("共"+FoodListActivity.getFoodNumber()+"份");
		tvCost.setText("¥"+String.format("%.2f", OrderFoodRootActivity.totalPrice));

		//控件初始化
		initControl();
		// createshare must come before clearshare, which uses the shareData field it sets; each
		// launch starts with empty "meallist" preferences.
		createshare();
		clearshare();
		
		// sp comes from the superclass; unless "mealtype" is "1", the FileUtil folder is deleted.
		if (!sp.getString("mealtype", "0").equals("1")) {
			File folder = new File(FileUtil.folder);
			FileUtil.deleteFile(folder);
		}
		// Cleared here because saveMealIdList only appends on each successful load.
		MealInfos.clear();
	}

	private void setListener() {
		
	}

	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_confirm:
			// FoodListActivity's cleanup and rebuild calls run before the go* lists are read to
			// build setMealInfos.
			clearData();
			setMealInfos = genSetMealInfo(FoodListActivity.goNameList, FoodListActivity.goNumberList, FoodListActivity.goPriceList);
			// intent is still null here; submitToConfirm creates its own.
			submitToConfirm(intent);
			break;
		case R.id.basket_lly:
			intent = new Intent(SetMealListActivity.this, BasketListActivity.class);
			startActivity(intent);
			break;	
		}
	}

	/**
	 * 点击完成时，整理好数据
	 */
	private void clearData() {
		FoodListActivity.cleanBasketList();
        FoodListActivity.fmoney = 0;
        FoodListActivity.getMealInfo();
        FoodListActivity.getListInfo();
        FoodListActivity.getDrinkInfo();
        FoodListActivity.getRecommendInfo();
        FoodListActivity.initNewControl();
        FoodListActivity.initNewDrinkControl();
        FoodListActivity.initRecommendControl();
	}

	/**
	 * 点击完成时，提交至确认页面。
	 */
	private void submitToConfirm(Intent intent) {
		
		// The red drink result is stored under "reddrink" before any check, so it is saved even
		// when the submit is then refused.
		String reddrink = FoodListActivity.checkRedDrink();
		SharedPreferences.Editor redEditor = sp.edit();
		redEditor.putString("reddrink", reddrink);
		redEditor.commit();
		// Nothing goes on unless a meal was chosen; otherwise only the alert in the else branch is
		// shown.
		if(choosen){
			String type = sp.getString("dinnertype", "");
			int pan = 0;
			int hispan=0;
			// pan sums one_count for dinner items whose menuId prefix before the first "_" matches
			// a panList prefix. For example, menuId "12_3" against pan "12_7" matches on "12", and
			// a one_count of "2" adds 2. An item found in hisGuodiList adds its count again.
			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
				String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
				String[]tempfoodid=foodlistid.split("_");
				for (int j = 0; j < ChafingdishListActivity.panList.size(); j++) {
					String tempid=ChafingdishListActivity.panList.get(j);
					if(tempid.substring(0, tempid.indexOf("_")).equals(tempfoodid[0]))
					{
						if (FoodListActivity.dinnerInfos.get(i).getString("one_count")!=null) {
							pan += Integer.parseInt(FoodListActivity.dinnerInfos
								.get(i).getString("one_count"));
						}
					}
				}
				boolean isThereByMenuId = ChafingdishListActivity.hisGuodiList.isThereByMenuId(tempfoodid[0]);
				if(isThereByMenuId)
				{
					if (FoodListActivity.dinnerInfos.get(i).getString("one_count")!=null) {
						pan += Integer.parseInt(FoodListActivity.dinnerInfos
							.get(i).getString("one_count"));
					}
				}
				
				// Runs only when history data exists, adding one_count to hispan for each
				// allChafingdishList entry with the same prefix.
				if(HisChafingdishDIYList.historyDataSource!=null&&HisChafingdishDIYList.historyDataSource.size()>0)
				{
					for (int j = 0; j < ChafingdishListActivity.allChafingdishList.size(); j++) {
						String tempid=ChafingdishListActivity.allChafingdishList.get(j).getMenuid();
	
						if(tempid.substring(0, tempid.indexOf("_")).equals(foodlistid.substring(0, foodlistid.indexOf("_"))))
						{
							if (FoodListActivity.dinnerInfos.get(i).getString("one_count")!=null) {
								hispan += Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
							}
						}
					}
				}
			}
		
			// Only shows a toast about what is missing; it never stops the submit.
			checkSeasoningAndDrink();
		
			// Only dinnertype "1" goes on to confirmation; any other type returns without action.
			if(type.equals("1")){
				if (FoodListActivity.goNameList.size() == 0 && FoodListActivity.dinnerInfos.size() == 0 && DrinkListActivity.drinkInfos.size() == 0) {
					//没有选择套餐   一个锅底都没有
					AlertTools.showConfirmAlert(this, "提示", "您至少需要选择一个锅底");
					return;
				}

				SharedPreferences shareData = PreferenceManager
						.getDefaultSharedPreferences(this);
				String deliverytype = shareData.getString("deliverytype", "");
				String deliveryindex = "0";
				String delevierlimitmoney1 = shareData.getString(
						"delevierlimitmoney1", "");
				// Per-pan minimum order amount, parsed as an integer from "delevierlimitmoney1";
				// an empty value leaves 0, so the minimum checks below pass.
				float maxPanmoney = 0;
				if (delevierlimitmoney1 != null && !TextUtils.isEmpty(delevierlimitmoney1))
					maxPanmoney = Integer.parseInt(delevierlimitmoney1);
				
				// Set-meal pan count, taken from the first goNumberList entry only.
				int mealpan = 0;
				if (FoodListActivity.goNumberList.size() > 0)
					mealpan = Integer.parseInt(FoodListActivity.goNumberList.get(0));


				int panmust = 0;
				// panmust counts dinner items with a one_count of at least 1 whose menuId appears
				// in the first isMustPanId list.
				if (FoodListActivity.isMustPanId != null && FoodListActivity.isMustPanId.size() > 0) {
					for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
						String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
						String index = FoodListActivity.dinnerInfos.get(i).getString("one_count");
						if (index != null && Integer.parseInt(index)>=1) {
							for (int j = 0; j < FoodListActivity.isMustPanId.get(0).size(); j++) {
								if(FoodListActivity.isMustPanId.get(0).get(j).equals(foodlistid)){
									panmust++;
								}
							}
						}
					}
					if (FoodListActivity.goNameList.size() == 0 && FoodListActivity.dinnerInfos.size() == 0 && DrinkListActivity.drinkInfos.size() == 0 && panmust < 1) {
						//没有选择套餐   一个锅底都没有
						AlertTools.showConfirmAlert(this, "提示", "您至少需要选择一个锅底");
						return;
					}
				}
				
				// The combined pan count is stored on FoodExpandableAdapter.
				FoodExpandableAdapter.panNum = pan + mealpan;
				// pan_max example: pan 2 and mealpan 1 give 3; pan 0 with must-food names and
				// mealpan 1 gives 1; otherwise it stays 0 and the single minimum applies.
				int pan_max = 0;
				if (pan >0) {
					if (mealpan > 0) {
						pan_max = pan + mealpan;
					} else {
						pan_max = pan;
					}
				} else if (FoodListActivity.isMustFoodName != null && FoodListActivity.isMustFoodName.size()>0) {
					if (mealpan > 0) {
						pan_max = mealpan;
					}
				}

				if (pan_max > 0) {
					// Example: 3 pans at a minimum of 50 give 150. A total of 120 is refused when
					// deliverytype is "0", and the text reads 150.0 plus "0", shown as 150.00. Any
					// other deliverytype goes on with deliveryindex "1".
					if (OrderFoodRootActivity.totalPrice < pan_max * maxPanmoney) {
						if (deliverytype.equals("0")) {
							AlertTools.showConfirmAlert(SetMealListActivity.this, "提示", "您的订单没有达到起送标准" + pan_max * maxPanmoney + "0元，无法为您外送");
							return;
						} else {
							deliveryindex = "1";
						}
					}
				} else {
					if (OrderFoodRootActivity.totalPrice < maxPanmoney) {
						if (deliverytype.equals("0")) {
							AlertTools.showConfirmAlert(SetMealListActivity.this, "提示", "您的订单没有达到起送标准" + maxPanmoney + "0元，无法为您外送");
							return;
						} else {
							deliveryindex = "1";
						}
					}
				}
				// This local sp hides the field and points to the default preferences.
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("deliveryindex", deliveryindex); 
				editor.commit();
				
				// dinnerInfos is reset before leaving for the confirmation screen.
				FoodListActivity.resetdinnerInfos();
				intent = new Intent(this, OrderConfirmActivity.class);
				intent.putExtra("fmoney", (float) OrderFoodRootActivity.totalPrice);
				intent.putExtra("foodconfrim", "foodconfirm");
				intent.putExtra("deliveryindex", deliveryindex);
				// isTourist is forwarded from this activity's own intent, defaulting to false.
				intent.putExtra("isTourist", getIntent().getBooleanExtra("isTourist", false));
				startActivity(intent);
			}
			return;
		}else{
			AlertTools.showConfirmAlert(this, "提示", "您至少需要选择一个锅底");
			return;
		}
	}

	private void checkSeasoningAndDrink() {
		
		// Runs only when no set meal counts exist.
		if (FoodListActivity.goNumberList.size() == 0) {
			
			int seasoningIdNum=0;
			int drinkIdNum=0;
			int pan=0;
			
			// Unlike submitToConfirm, pans are matched here by exact menuId against
			// FoodListActivity.panList, plus prefix matches with history entries.
			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
				String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
				for (int j = 0; j < FoodListActivity.panList.size(); j++) {
					if(FoodListActivity.panList.get(j).equals(foodlistid)){
						if (FoodListActivity.dinnerInfos.get(i).getString("one_count")!=null) 
							pan += Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
					}
				}
						
				if(HisChafingdishDIYList.historyDataSource!=null&&HisChafingdishDIYList.historyDataSource.size()>0){
					for (int j = 0; j < ChafingdishListActivity.allChafingdishList.size(); j++) {
						String tempid=ChafingdishListActivity.allChafingdishList.get(j).getMenuid();
						if(tempid.substring(0, tempid.indexOf("_")).equals(foodlistid.substring(0, foodlistid.indexOf("_"))))
							if (FoodListActivity.dinnerInfos.get(i).getString("one_count")!=null) 
								pan += NewNumberUtils.Str2Int(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
					}	
				}
			}
			
			// Counts matching entries, not their quantities.
			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
				String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
			    if(FoodListActivity.seasoningId != null){
			        for (int j = 0; j < FoodListActivity.seasoningId.size(); j++) {
			            if(FoodListActivity.seasoningId.get(j).equals(foodlistid)){
			            	seasoningIdNum++;
			            }
			        }
			    }
			}
			for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
				String foodlistid = DrinkListActivity.drinkInfos.get(i).getString("menuId");
				for (int j = 0; j < FoodListActivity.drinkId.size(); j++) {
						if(FoodListActivity.drinkId.get(j).equals(foodlistid)){
							drinkIdNum++;
						}
				}
					
			}
			// The checks run from the widest gap to a single one, so only one toast is ever shown.
			if (seasoningIdNum==0&&drinkIdNum==0&&pan==0) {
				showToast("您没有选购锅底小料酒水");
			}else if(seasoningIdNum==0&&drinkIdNum==0){
				showToast("您没有选购酒水小料");
			}else if(seasoningIdNum==0){
				showToast("您没有选购小料");
			}else if(drinkIdNum==0){
				showToast("您没有选购酒水");
			}else if(pan==0){
				showToast("您没有选择锅底");
			}
		}
	}

	@Override
	protected void onResume() {
		// indexnum becomes 0 when the server returns no set list, so this toast repeats on every
		// later resume.
		if (indexnum==0) {
			showToast("暂未开通套餐");
		}
		super.onResume();
		MyMobclickAgent.onPageStart(getClass().getSimpleName());// 统计页面
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}
	
	//创建一个数据文件
	private void createshare() {
		// Mode 0 is Context.MODE_PRIVATE.
		shareData = getSharedPreferences("meallist", 0);
	}

	//清空数据文件
	private void clearshare() {
		shareData.edit().clear().commit();
	}
	
	private SharedPreferences shareData;
	
	/**
	 * 初始化控件
	 */
	private void initControl() {
		lv_setmeal = (ListView) findViewById(R.id.lv_setmeal);
		
		String[] from = { "name", "description", "price", "setid" };
		int[] to = new int[4];
		to[0] = R.id.tv_setmeal;
		to[1] = R.id.tv_introduce;
		to[2] = R.id.tv_price;
		data = new ArrayList<HashMap<String, Object>>();
		
		adapter = new SetMealListAdapter(this, data, R.layout.set_meal_item, from, to, index);
		// Values bound to tv_price pass through handlePeculiarView.
		adapter.setPeculiarListener(this, R.id.tv_price);
		
		lv_setmeal.setAdapter(adapter);
		lv_setmeal.setOnItemClickListener(this);
		
		// Starts the async load; the loader calls back into doInBackgrounds and doInUIs with
		// LOAD_PACKLIST.
		MyHDLload.getInstance(this).load(this, true, this, LOAD_PACKLIST);
		//开启手势监听
		mGestureDetector=new GestureDetector(this,this);
		lv_setmeal.setOnTouchListener(this);
		// The touch listener lets the gesture detector see the list's touch events.
		lv_setmeal.setLongClickable(true);
	}

	/**
	 * 处理异步加载得到的数据，对象
	 */
	public Object doInBackgrounds(int loadcode) {
		Object object = null;
		String path = null;
		switch (loadcode) {
		case LOAD_PACKLIST:
			// Builds the getPackList request: a zh-cn language header, the user id (or null with
			// no user), and an XML body.
			path = Constant.ADDRESS + "getPackList";
			Map<String,String> head = new HashMap<String,String>();
			head.put("Accept-Language", "zh-cn");
			if(null!=PublicDataTool.userForm)
				head.put("user", PublicDataTool.userForm.getUserid());
			else
				head.put("user", null);

			
			Log.e("dinnertype", sp.getString("dinnertype","null"));
			Log.e("shopid", sp.getString("shopid", "null"));
			Log.e("cityid", sp.getString("cityid", "null"));
			Log.e("provinceid", sp.getString("provinceid", "null"));
			// shopid is sent empty, and cityid and provinceid come from preferences, inserted
			// without escaping.
			String xml = "<body><shopid></shopid><cityid>"
					+ sp.getString("cityid", "")
					+ "</cityid><provinceid>"
					+ sp.getString("provinceid", "")
					+ "</provinceid></body>";
				Log.d("xml", xml);
			// The returned stream becomes ret in doInUIs; null there shows the failure toast.
			object = URLConnection.getInputStreamWithHead(this, path,head, xml);
			break;
		default:
			// Any other load code is left to the superclass.
			object = super.doInBackgrounds(loadcode);
			break;
		}

		return object;
	}

	/**
	 * 处理异步加载获得的数据,更新UI
	 */
	public void doInUIs(Object ret, int loadcode) {
		// The superclass runs first for every load code, even on a null result.
		super.doInUIs(ret, loadcode);
		if (ret == null) {
			showToast("获取数据失败.");
			return;
		}
		switch (loadcode) {
		case LOAD_PACKLIST:
			String responseStr = null;
			try {
				responseStr = PellevelTools
						.inputStreamToString((InputStream) ret);
				Log.d("123", responseStr);
			} catch (IOException e) {
				e.printStackTrace();
				showToast("获取数据失败.");
				return;
			}
			SetMealListBean bean = null;
			try {
				// A parse IOException is only logged and leaves bean null, which the next check
				// reports.
				bean = XmlParse.XmlParseToBean(responseStr, SetMealListBean.class);
			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			if (bean == null) {
				showToast("获取数据失败.");
				return;
			}
			// Prices are cleaned by removePriceZero before the rows are built.
			NewPellevelUtils.removePriceZero(bean);
			
			// Return code "0" means success; any other code shows the server's message in an
			// alert.
			if("0".equals(bean.getReponseresult().getReturncode())){
				if ((null != bean.getSetlist())) {
					mealSetList = bean.getSetlist();
					// Rows are appended, not replaced, so this relies on data being empty from
					// initControl.
					data.addAll(PellevelTools.beanListToListmap(mealSetList));
					adapter.notifyDataSetChanged();
				    //保存套餐的id 到 MealInfos中
				    saveMealIdList(bean);
				}else{
					indexnum = 0;
					showToast("暂未开通套餐");
				}
			}else{
				AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult().getReturnmsg());
			}
			break;
		}
	}

	/**
	 * 保存套餐的ID到List中
	 */
	private void saveMealIdList(SetMealListBean bean) {
		 // Appends each setid in list order to the static MealInfos.
		 for(int i=0;i<bean.getSetlist().size();i++){
			 MealInfos.add(bean.getSetlist().get(i).getSetid());
		 }
	}

	/** pull方式解析返回结果 @param xmlStr xml字符串 */
	public void getStrings(String xmlStr) throws Exception {
		// Builds one map per setmeal element and appends it to data when that element's end tag
		// arrives. A return code other than "0" shows a toast and returns before the adapter is
		// notified.
		HashMap<String, Object> hm = new HashMap<String, Object>();
		XmlPullParser mParser = Xml.newPullParser();
		// 指定字符流的编码格式
		InputStream inStream = new ByteArrayInputStream(xmlStr.getBytes());
		mParser.setInput(inStream, "UTF-8");
		int eventType = mParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// 得到当前标签的名字
				if ("returncode".equals(mParser.getName())) {
					// nextText moves the parser to the element's end tag.
					if(!"0".equals(mParser.nextText())) {
						showToast("failed");
						return;
					}
					break;
				}
				if ("name".equals(mParser.getName())) {
					hm.put("name", mParser.nextText());
					break;
				}
				if ("description".equals(mParser.getName())) {
					hm.put("description", mParser.nextText());
					break;
				}
				if ("price".equals(mParser.getName())) {
					hm.put("price", mParser.nextText());
					break;
				}
				if ("setid".equals(mParser.getName())) {
					hm.put("setid", mParser.nextText());
					break;
				}
				break;
			// 前一个标签是套餐
			case XmlPullParser.END_TAG: {
				if ("setmeal".equals(mParser.getName())) {
					data.add(hm);
					// A fresh map for each set meal keeps rows from sharing one map.
					hm = new HashMap<String, Object>();
				}
			}
				break;
			}
			// 让解析器继续指向解析
			eventType = mParser.next();
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * 适配器项目被点击时，传setid到下一页面
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hm = (HashMap<String, Object>) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, SetMealDetailInfosActivity.class);
		intent.putExtra("title", (String) hm.get("name"));
		intent.putExtra("setid", (String) hm.get("setid"));
		intent.putExtra("price", (String) hm.get("price"));
		// The position is sent as a string and comes back in the result to key setMealInfo.
		intent.putExtra("position", position+"");
		// Started from the parent activity; the result is expected back in onChildActivityResult
		// with request code 1.
		getParent().startActivityForResult(intent, 1);
	}
	
	public void onChildActivityResult(int requestCode, int resultCode,Intent intent) {
		
		// Result code 1 means a meal was added; code 2 only refreshes the labels and list.
		if(1 == requestCode && 1 == resultCode){
			if(null == intent)
				return;
			String position = intent.getStringExtra("position");
			String countStr = intent.getStringExtra("count");
			String priceStr = intent.getStringExtra("mealitemprice");
			// The entry is keyed by the returned list position, so a later -4 message for that
			// position removes it.
			setMealInfo.put(Integer.valueOf(position), intent.getStringExtra("setMealInfo"));
			//更改购物量及金额
			if(!TextUtils.isEmpty(countStr) && !TextUtils.isEmpty(priceStr)){
				// Example: a count of 2 at price 38.5 adds 77.0 to the shared total.
				int count = Integer.parseInt(countStr);
				double price = Double.parseDouble(priceStr);
				
				// Message -1 goes to the root handler before the count and total change.
				OrderFoodRootActivity.rootHandler.sendEmptyMessage(-1);
				FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() + count);
				OrderFoodRootActivity.totalPrice += count * price;
				
				tvCount.setText("共"+FoodListActivity.getFoodNumber()+"份");
				tvCost.setText("¥"+String.format("%.2f", OrderFoodRootActivity.totalPrice));
			}
			// The rows are rebuilt from mealSetList so the adapter redraws the chosen state.
			data.clear();
			data.addAll(PellevelTools.beanListToListmap(mealSetList));
			adapter.notifyDataSetChanged();
			choosen = true;//更改标志位，允许进入订单确认界面
		}else if(1 == requestCode && 2 == resultCode){
			//刷新数量与金额
			Log.d(getClass().getSimpleName(), "into");
			tvCount.setText("共"+FoodListActivity.getFoodNumber()+"份");
			tvCost.setText("¥"+String.format("%.2f", OrderFoodRootActivity.totalPrice));
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Pairs the three lists by index up to names.size(), so counts and prices must be at least
	 * that long.
	 */
	private ArrayList<HashMap<String, String>> genSetMealInfo(ArrayList<String> names, ArrayList<String> counts, ArrayList<String> prices) {
		ArrayList<HashMap<String, String>> infos = new ArrayList<HashMap<String, String>>();
		int size = names.size();
		HashMap<String, String> item = null;
		for (int i = 0; i < size; i++) {
			item = new HashMap<String, String>();
			item.put("setMealName", names.get(i));
			item.put("setMealCount", counts.get(i));
			item.put("setMealPrice", prices.get(i));
			infos.add(item);
		}
		
		return infos;
	}

	@Override
	public boolean handlePeculiarView(View view, Object data, View parent,
			Map<String, ?> row, int position) {
		switch (view.getId()) {
		case R.id.tv_price:
			((TextView)view).setText("¥" + data.toString().substring(0, data.toString().length() - 2));
			break;
		}
	    
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A left-to-right swipe longer than 100 px, with |velocityX| above velocityY and
		// |velocityY| under 1500, sends -14 to the root handler. The right-to-left branch does
		// nothing, and the method returns false in every case.
		if(null == e1)
			return false;
		// 从右向左滑动
		if(e1.getX() - e2.getX() > verticalMinistance && Math.abs(velocityX) > velocityY && Math.abs(velocityY)<1500){
			
		// 从左向右滑动
		}else if (e2.getX() - e1.getX() > verticalMinistance && Math.abs(velocityX) > velocityY && Math.abs(velocityY)<1500){
			Message message = Message.obtain();

			message.what = -14;
			OrderFoodRootActivity.rootHandler.sendMessage(message);
			
			return false;
			
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the detector returns false, the list goes on handling the touch as usual.
		return mGestureDetector.onTouchEvent(event);
	}

	
	
	
}

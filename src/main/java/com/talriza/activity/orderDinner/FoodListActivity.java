/*
 * Shows a shop's dish menu, fetched as XML from the server, as an expandable list with one group
 * per dish type and a left radio-button bar that follows the list as it scrolls. Tapping a dish
 * picture loads that dish's detail and opens a popup whose plus and minus buttons change whole and
 * half portion counts. Every change goes as an ADD_FOOD, UPDATE_FOOD or DEL_FOOD message to the
 * static handler, which edits the shared dinnerInfos list and refreshes the totals bar. The static
 * from value, "advance" or "takeout", decides which host activity's rootHandler receives price
 * changes and which checks the confirm button runs before opening the next screen. Requests are
 * keyed by load codes: doInBackgrounds builds and sends each one and returns the raw reply, and
 * doInUIs parses it. Selection state lives in static fields, both here and on DrinkListActivity,
 * ChafingdishListActivity, CondimentListActivity and AdvanceOrderActivity, which this code reads
 * and resets.
 */
package com.talriza.activity.orderDinner;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderSeat.NewPersonalizedListActivity;
import com.talriza.activity.orderSeat.OrderConfirmActivity;
import com.talriza.activity.orderSeat.OrderDetailOneActivity;
import com.talriza.activity.orderSeat.OrderSeatInfosActivity;
import com.talriza.adapter.FoodAdapterListener;
import com.talriza.adapter.FoodExpandableAdapter;
import com.talriza.bean.CommoditySelectInfoBean;
import com.talriza.bean.FoodListBean;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.MorePeopleDishBean;
import com.talriza.bean.PayContralBean;
import com.talriza.bean.StatusBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.MyHDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.FileUtil;
import com.talriza.utils.NewNumberUtils;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ShareUtilBak;
import com.talriza.utils.StringUtil;
import com.talriza.utils.ThreadManager;
import com.talriza.utils.XmlParse;
import com.talriza.views.HisChafingdishDIYList;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 添加菜品页面
 */
public class FoodListActivity extends HDLRootActivity implements android.widget.RadioGroup.OnCheckedChangeListener,
		ExpandableListView.OnGroupClickListener,FoodAdapterListener,View.OnTouchListener, GestureDetector.OnGestureListener
{
	/**
	 * ADD_FOOD, DEL_FOOD and UPDATE_FOOD are message types for the static handler that edits
	 * dinnerInfos. USE_MORE_ORDER, GET_UPDATE_FOOD and EDIT_STATE are load codes handled in
	 * doInBackgrounds and doInUIs. UPDATE_FOOD_SERVER is the code for the two-argument
	 * doInBackgrounds, and REFRESH_LISTVIEW is handled by handlerNotStatic.
	 */
	public static final int ADD_FOOD = -1;
	public static final int DEL_FOOD = -2;
	public static final int EDIT_STATE = 6;
	/**
	 * FOOD_ONE_COUNTS and FOOD_HALF_COUNTS equal the type values that saveFoodData tests: 1 for a
	 * whole portion and 2 for a half portion.
	 */
	public static final int FOOD_HALF_COUNTS = 2;
	public static final int FOOD_ONE_COUNTS = 1;
	public static final int GET_UPDATE_FOOD = 5;
	public static final int REFRESH_LISTVIEW = 101;
	public static final int UPDATE_FOOD = -3;
	public static final int UPDATE_FOOD_SERVER = 119;
	public static final int USE_MORE_ORDER = 4;

	/**
	 * Points at the most recently created instance; onCreate overwrites it each time.
	 */
	public static FoodListActivity instanceFood = null;
	/**
	 * Load code for the smart-order control request, which onCreate issues only when from is
	 * "advance".
	 */
	private final int	GET_SMARTCONTROL		= 3;
	private LinearLayout	share_weixin, share_qq;
	private Button			cancel;
	private PopupWindow		pop;
	/**
	 * Current dish selection, one Bundle per selected dish id. Each Bundle holds name, price and
	 * menuId plus either one_count for whole portions or half_counts for half portions. A half
	 * portion is stored under its half dish id, so a dish ordered both ways has two entries.
	 * Entries are added, replaced and removed by menuId through the static handler;
	 * clearSelectedData and handlerNotStatic also change the list directly.
	 */
	public static ArrayList<Bundle>						dinnerInfos	= new ArrayList();
	/**
	 * 当前排序标记
	 */
	private String currSortTag = "0";

	/**
	 * Built in sortFood when the dish list arrives and null before that. The popup dismiss
	 * listener, clearSelectedData and handlerNotStatic therefore need LOAD_FOOD to have succeeded
	 * first.
	 */
	private FoodExpandableAdapter	adapter;
	private ExpandableListView		expand;
	/**
	 * Dish type names in display order. Index i is both the list group position and the id of the
	 * i-th navigation RadioButton, and it lines up with index i of child, price, urls, halfId,
	 * menuId, halfPrice and hm.
	 */
	private ArrayList<String>		group;


	private Button					btn_confirm;
	private String					platformName;
	private String					sharecontext;
	private LayoutInflater			mInflater;

	private ScrollView				scroll;
	private RadioGroup				rg_nav_content;
	/**
	 * Height of the left panel divided by the number of groups, set in initView. Half of this
	 * value, minus 15, is added to a button's top to place the indicator.
	 */
	private int						indicatorHeight;
	/**
	 * Target y of the last indicator move, used as the start of the next TranslateAnimation.
	 */
	private int						currentIndicatorTop	= 0;

	/**
	 * Created on the first dish tap and reused after that; showPop refills its views and replaces
	 * its listeners for each dish.
	 */
	private PopupWindow	foodPop	= null;

	private PopupWindow	sortPop	= null;
	private TextView	tv_one_counts;
	private TextView	tv_half_counts;
	private Button		btnSmart, btn_moreorder;
	private HDLApplication		myApp;
	/**
	 * Per-group parallel lists filled by sortFood. child holds dish names, price holds whole
	 * prices ending in "元", and urls holds picture addresses. Element [g][c] of each list
	 * describes the same dish.
	 */
	public static ArrayList<LinkedList<String>>	child, price, urls;

	/**
	 * halfId holds the half-portion dish id and menuId the whole dish id, at the same
	 * [group][child] positions as child.
	 */
	public static ArrayList<LinkedList<String>>	halfId, menuId;
	/**
	 * Half prices with "元" appended, or "" for dishes whose half unit price is empty.
	 */
	public static ArrayList<LinkedList<String>>	halfPrice;
	public static ArrayList<FoodTypeBean>		morePeopleFoodList;

	/**
	 * One empty HashMap per listed dish, grouped like child and handed to the adapter; sortFood
	 * appends one inner list per listed type.
	 */
	public static ArrayList<ArrayList<HashMap<String, Object>>>	hm	= new ArrayList<ArrayList<HashMap<String, Object>>>();

	/**
	 * Static so that the static handler can update the totals bar of the current page.
	 */
	public static TextView																		tvCount, tvPrice;

	/**
	 * Copied from the "from" intent extra in onCreate. "advance" and "takeout" select which totals
	 * and host handler are used. Any other value, including null, leaves the totals bar untouched
	 * in onResume and sends no price messages from the popup.
	 */
	public static String																		from;
	/**
	 * Ids of the dishes in a type whose id ends in "G", rebuilt by sortFood. Used by the popup's
	 * pot-base limit and by the pot-base counts in submitToConfirm and checkSeasoningAndDrink.
	 */
	public static ArrayList<String>									panList	= new ArrayList<String>();

	public static ArrayList<ArrayList<String>> 					isMustFoodId = new ArrayList<ArrayList<String>>();//存放不成组的必选菜品ID
	public static ArrayList<ArrayList<String>> 					isMustFoodName= new ArrayList<ArrayList<String>>();//存放不成组的必选菜品名字
	public static ArrayList<ArrayList<String>> 					isMustPanId = new ArrayList<ArrayList<String>>();//存放锅底必选菜品ID
	public static ArrayList<ArrayList<String>> 					isMustPanName = new ArrayList<ArrayList<String>>();//存放锅底必选菜名字
	public static ArrayList<ArrayList<String>> 					isMustCondimentId = new ArrayList<ArrayList<String>>();//存放小料必选菜品ID
	public static ArrayList<ArrayList<String>> 					isMustCondimentName = new ArrayList<ArrayList<String>>();//存放小料必选菜名字
	public static ArrayList<ArrayList<String>> 					isMustDrinkId = new ArrayList<ArrayList<String>>();//存放酒水必选菜品ID
	public static ArrayList<ArrayList<String>> 					isMustDrinkName	= new ArrayList<ArrayList<String>>();//存放酒水必选菜名字
	/**
	 * Ids of the dishes in a type ending in "X", set by sortFood. It stays null until such a type
	 * is seen, and checkSeasoningAndDrink allows for that.
	 */
	public static ArrayList<String>									seasoningId = null;
	/**
	 * Ids of every dish in types ending in "J"; sortFood appends to it on each parse.
	 */
	public static ArrayList<String>									drinkId = new ArrayList<String>();
	/**
	 * Together with the go lists below, holds one entry per saved set-meal file. getMealInfo fills
	 * these lists and cleanBasketList empties them.
	 */
	public static ArrayList<String>  goPriceList = new ArrayList<String>();
	/**
	 * Whole-portion name, count and id lists taken from dinnerInfos by getListInfo and turned into
	 * totals by initNewControl.
	 */
	private static ArrayList<String>									nameList = new ArrayList<String>(), numberList = new ArrayList<String>(), menuIdList = new ArrayList<String>();
	/**
	 * Half-portion and drink counterparts of the lists above, filled by getListInfo and
	 * getDrinkInfo. Index i of each name list matches index i of its price and count lists.
	 */
	private static ArrayList<String>									halfnameList = new ArrayList<String>(), priceList = new ArrayList<String>(),
			halfnumberList = new ArrayList<String>(), halfmenuIdList = new ArrayList<String>(), halfpriceList = new ArrayList<String>(),
			drinkpriceList = new ArrayList<String>(), drinknameList = new ArrayList<String>(), drinknumberList = new ArrayList<String>(),
			drinkmenuIdList = new ArrayList<String>();
	/**
	 * Recommended dishes with a count above zero, rebuilt by getRecommendInfo.
	 */
	private static ArrayList<FoodTypeBean>				recommendFoodList = new ArrayList<FoodTypeBean>();
	/**
	 * Running portion count for the totals bar; each popup plus adds one and each minus takes one
	 * away.
	 */
	private static int	foodNumber	= 0;
	/**
	 * Last scroll state reported by the list. 0 is the idle state, in which the adapter is
	 * refreshed.
	 */
	public static int		stop		= 0;

	/**
	 * File names in the saved set-meal folder, from getFileNameList. It is null when the folder
	 * path is not a directory, because File.list returns null then.
	 */
	private static String[]	arrayf				= new String[0];
	/**
	 * Per-entry counts filled by initNewControl, initNewDrinkControl and initRecommendControl,
	 * each sized to its own source list.
	 */
	private static int[]	indexonelist		= new int[0];
	private static int[]	indexhalflist		= new int[0];
	private static int[]	indexdrinklist		= new int[0];
	private static int[]								indexrecommendlist	= new int[0];



	/**
	 * Name, count, position, price, id and ingredient fields of each saved set meal, read by
	 * getMealInfo. Index i in every go list belongs to the same file.
	 */
	public static ArrayList<String>	goNameList = new ArrayList<String>();
	public static ArrayList<String>	goNumberList = new ArrayList<String>();
	public static ArrayList<String>	goPositionList = new ArrayList<String>();
	public static ArrayList<String>	goMeatIdList = new ArrayList<String>();
	public static ArrayList<String>						goMeatNumsList = new ArrayList<String>();
	public static ArrayList<String>						goVegetableIdList = new ArrayList<String>();
	public static ArrayList<String>						goVegetableNumsList = new ArrayList<String>();
	public static ArrayList<String>	goPanList = new ArrayList<String>();
	public static ArrayList<String>	goSeasoningList = new ArrayList<String>();
	public static ArrayList<String> goInnerIdList = new ArrayList<String>();
	public static ArrayList<String> goMenuIdList = new ArrayList<String>();
	/**
	 * Money total built on takeout confirm: it is reset to 0, then getMealInfo and the three
	 * init*Control methods add to it.
	 */
	public static float fmoney = 0.0f;
	/**
	 * The last successfully parsed dish list reply.
	 */
	public static FoodListBean bean = null;
	/**
	 * Load codes for the dish list request and for a single dish's detail request.
	 */
	private final int		LOAD_FOOD				= 1;
	private final int		LOAD_DETAIL				= 2;

	/**
	 * Queues a DEL_FOOD message for every dish whose one_count or half_counts is "0", and does the
	 * same for drinks on DrinkListActivity.handler. The messages are queued, not handled inline,
	 * so the lists do not shrink while these loops are still indexing them. For example, entries A
	 * with one_count "2" and B with half_counts "0" yield a single DEL_FOOD, for B.
	 */
	public static void resetdinnerInfos()
	{
		for (int i = 0; i < dinnerInfos.size(); i++)
		{
			// one_count is checked first, so an entry that carries one_count is never tested for
			// half_counts.
			if (dinnerInfos.get(i).getString("one_count") != null && dinnerInfos.get(i).getString("one_count").equals("0"))
			{
				Message msg = new Message();
				msg.what = DEL_FOOD;
				Bundle data = new Bundle();
				data.putString("name", dinnerInfos.get(i).getString("name"));
				data.putString("price", dinnerInfos.get(i).getString("price"));
				data.putString("menuId", dinnerInfos.get(i).getString("menuId"));
				data.putString("one_count", dinnerInfos.get(i).getString("one_count"));
				msg.setData(data);
				handler.sendMessage(msg);
			}
			else if (dinnerInfos.get(i).getString("half_counts") != null && dinnerInfos.get(i).getString("half_counts").equals("0"))
			{
				Message msg = new Message();
				msg.what = DEL_FOOD;
				Bundle data = new Bundle();
				data.putString("name", dinnerInfos.get(i).getString("name"));
				data.putString("price", dinnerInfos.get(i).getString("price"));
				data.putString("menuId", dinnerInfos.get(i).getString("menuId"));
				data.putString("half_counts", dinnerInfos.get(i).getString("half_counts"));
				msg.setData(data);
				handler.sendMessage(msg);

			}
		}
		// 饮料
		for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++)
		{
			if (DrinkListActivity.drinkInfos.get(i).getString("one_count") != null && DrinkListActivity.drinkInfos.get(i).getString("one_count").equals("0"))
			{
				Message msg = new Message();
				msg.what = DEL_FOOD;
				Bundle data = new Bundle();
				data.putString("name", DrinkListActivity.drinkInfos.get(i).getString("name"));
				data.putString("price", DrinkListActivity.drinkInfos.get(i).getString("price"));
				data.putString("menuId", DrinkListActivity.drinkInfos.get(i).getString("menuId"));
				data.putString("one_count", DrinkListActivity.drinkInfos.get(i).getString("one_count"));
				msg.setData(data);
				DrinkListActivity.handler.sendMessage(msg);
			}
		}

	}


	public static int getFoodNumber()
	{
		return foodNumber;
	}

	/**
	 * Logs the previous value, not the new one, before storing the new count.
	 */
	public static void setFoodNumber(int foodNumber)
	{
		Log.d("FoodListActivity:foodNumber-",FoodListActivity.foodNumber+ "元");
		FoodListActivity.foodNumber = foodNumber;
	}

	private String												currName, currPrice, currUrl, currMenuid, currHalfPrice;
	private String currHalfDishId;
	private boolean isTourist = false;  //是否是游客模式下使用
	/* 手势侦查 */
	private GestureDetector				mGestureDetector;
	/** 水平方向移动的最小距离 */
	private int							verticalMinistance	= 100;
	/** 速度的最小值 */
	private int							minVelocity			= 500;



	/** 智能点菜控制开关标志 **/
	private String isShowControl = "0";

	/**
	 * Views are bound and from is read before any request starts, because the advance-mode buttons
	 * and the LOAD_FOOD request body both depend on from. After that, the smart-order control
	 * (advance mode only) and the dish list are requested, and the gesture detector is attached to
	 * the list so it can catch horizontal swipes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		Log.e("********onCreate********", "FoodListActivity");

		myApp =(HDLApplication)getApplication();
		instanceFood = this;
		hideRightButton();
		hideTitlebar();

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		tvCount = (TextView) findViewById(R.id.tv_count);
		tvPrice = (TextView) findViewById(R.id.tv_cost);
		expand = (ExpandableListView) findViewById(R.id.elv_food);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		scroll = (ScrollView) findViewById(R.id.scroll);
		rg_nav_content.setOnCheckedChangeListener(this);
		findViewById(R.id.ll_order_info).setVisibility(View.VISIBLE);
		// from is static, so each new instance overwrites the value seen by the static handler and
		// by any older instance.
		from = getIntent().getStringExtra("from");

		// Only advance mode binds the smart-order and multi-person buttons. In other modes
		// btnSmart stays null, and the GET_SMARTCONTROL request whose reply touches it is issued
		// only inside this branch.
		if (from != null && "advance".equals(from))
		{
			btnSmart = (Button) findViewById(R.id.btn_smart);
			btn_moreorder = (Button) findViewById(R.id.btn_moreorder);
			btn_moreorder.setVisibility(View.GONE);
			btnSmart.setOnClickListener(this);
			btn_moreorder.setOnClickListener(this);
			//调取智能控制接口
			hdlLoad.load(this, true, GET_SMARTCONTROL);
		}


		// The reply arrives in doInUIs under LOAD_FOOD, which builds the list through sortFood.
		MyHDLload hdLload = MyHDLload.getInstance(this);
		hdLload.load(this, true, this, LOAD_FOOD);


		// Touches on the list reach the detector through onTouch; onFling turns long horizontal
		// swipes into page-switch messages.
		mGestureDetector = new GestureDetector(this, this);
		expand.setOnTouchListener(this);
		expand.setLongClickable(true);

		isTourist = getIntent().getBooleanExtra("isTourist", false);
	}

	/**
	 * 多人点菜控制
	 */
	private void manyPeopleOrderControl(){
	}

	/**
	 * 打开多人点餐
	 */
	private void openManyPeopleOrder(){
		// Delegates to AdvanceOrderActivity, passing true.
		AdvanceOrderActivity.openManyPeopleOrder(true);

	}

	/**
	 * Resets the navigation to the first type and rewrites the totals bar, because other screens
	 * may have changed the shared counts while this one was hidden.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		rg_nav_content.check(0); //组件重新赋值，控件内容不在第一项，需重置为索引位置从0开始，即第一项
		String count = getFoodNumber()+"";
		// Takeout totals come from OrderFoodRootActivity; advance totals come from
		// AdvanceOrderActivity.
		double totalPricenew=OrderFoodRootActivity.totalPrice;
		if (from != null && "advance".equals(from))
		{
			tvCount.setText("共" + AdvanceOrderActivity.goodsCount + "份");
			tvPrice.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice));
			if(ChafingdishListActivity.flag_order){
				manyPeopleOrderControl();
			}
		}
		else if (from != null && "takeout".equals(from))
		{
			tvCount.setText("共" + count + "份");
			tvPrice.setText("¥" + String.format("%.2f", totalPricenew));
		}

		//友盟统计
		MyMobclickAgent.onEvent(this, "FoodList");
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);

	}

	/**
	 * The leave statistics are posted on a ThreadManager worker because they make a network call,
	 * which Android does not allow on the main thread.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);

		ThreadManager.getInstance().exe(new Runnable() { //新开线程处理
			@Override
			public void run() {
				userLeaveAnalysis();
			}
		});
	}


	/**
	 * Counts in the shared static lists may have changed on other screens, so the list is redrawn
	 * when the page comes back.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Builds and sends the request for loadCode and returns the raw reply string. Every failure is
	 * logged and leaves the switch, ending in super.doInBackgrounds. A no-network error also posts
	 * -1 to rootHandler, except in the GET_SMARTCONTROL case, which only prints the stack trace.
	 */
	@Override
	public Object doInBackgrounds(int loadCode) {
		switch (loadCode) {
		case LOAD_FOOD: {
			try {
				String path = Constant.ADDRESS + "findDish";
				String xml = "";
				// A stored dinnertype of "0" or "2" sends only the shop id. "1" also sends city
				// and province, with an empty shopid element when from is "takeout". Any other
				// value leaves the body as "". Example for "1" with takeout:
				// <body><shopid></shopid><cityid>…</cityid><provinceid>…</provinceid></body>.
				if ("0".equals(sp.getString("dinnertype", "0")))
				{// 堂食
					xml = "<body><shopid>" + sp.getString("shopid", "") + "</shopid></body>";
				}
				if ("2".equals(sp.getString("dinnertype", "0"))) {// 外带
					xml = "<body><shopid>" + sp.getString("shopid", "") + "</shopid></body>";
				}
				//外卖
				else if ("1".equals(sp.getString("dinnertype", "0"))) { 
					if(from != null && "takeout".equals(from)){
						xml = "<body><shopid></shopid>";
					}else{
						xml = "<body><shopid>" + sp.getString("shopid", "") + "</shopid>";
					}
					xml += "<cityid>" + sp.getString("cityid", "") + "</cityid>"
							+ "<provinceid>" + sp.getString("provinceid", "") + "</provinceid>"
							+ "</body>";
				}

				String res = URLConnection.getConnectionStr(this, path, xml);
				return res;

			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);

			} catch (IOException e) {
				PellevelTools.writeLog(e);

			}
		}
			break;

		case LOAD_DETAIL:
			try {
				String path = Constant.FOODDETAIL;
				// currMenuid is set by the dish-picture click in handlePeculiarView just before
				// this load starts.
				String xml = "<body><dishid>" + currMenuid + "</dishid></body>";
				String res = URLConnection.getConnectionStr(this, path, xml);
				return res;

			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);

			} catch (IOException e) {
				PellevelTools.writeLog(e);

			}
			break;
		//调用智能点菜控制
		case GET_SMARTCONTROL:
		{
			String path = Constant.ADDRESS + "getSmartOrderControl";
			String xml = "<body></body>";
			try
			{
				String res = URLConnection.getConnectionStr(this, path, xml);
				return res;
			} catch (SocketTimeoutException e)
			{
				e.printStackTrace();
			} catch (NoNetworkActivityException e)
			{
				e.printStackTrace();
			} catch (HttpServiceErrorException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		break;
		//点击多人点餐开启服务
		case USE_MORE_ORDER:
		{
			String path = Constant.ADDRESS + "startManyPeopleOrder";
			// The creatorderid from OrderSeatInfosActivity is the key sent with every multi-person
			// request.
			String xml = "<body><key>"+OrderSeatInfosActivity.creatorderid+"</key></body>";
			Log.e("******开始使用多人点餐请求接口*****", xml);
			try
			{
				String res = URLConnection.getConnectionStr(this, path, xml);
				return res;
			} catch (SocketTimeoutException e)
			{
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e)
			{
				PellevelTools.writeLog(e);
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e)
			{
				PellevelTools.writeLog(e);
			} catch (IOException e)
			{
				PellevelTools.writeLog(e);
			}
		}
		break;
		/**
		 * 多人点餐获取菜品
		 */
		case GET_UPDATE_FOOD:
		{
			String path = Constant.ADDRESS + "updateOrFindDishList";
			String xml = "";
			Log.e("**************jany*************",OrderSeatInfosActivity.creatorderid);
			// operation_flag and dishId are set by the popup buttons right before the load. "1"
			// after a plus and "-1" after a minus send the dish id; "0" sends an empty dish id.
			// Any other flag leaves the body as "".
			if (operation_flag.equals("0"))
			{
				xml = "<body><key>"+ OrderSeatInfosActivity.creatorderid +"</key><dishId></dishId><operation>0</operation></body>";
			}
			else if (operation_flag.equals("1"))
			{
				xml = "<body><key>"+ OrderSeatInfosActivity.creatorderid +"</key><dishId>" + dishId + "</dishId><operation>1</operation></body>";
			}
			else if (operation_flag.equals("-1"))
			{
				xml = "<body><key>" + OrderSeatInfosActivity.creatorderid +"</key><dishId>" + dishId + "</dishId><operation>-1</operation></body>";
			}
			try
			{
				String res = URLConnection.getConnectionStr(this, path, xml);
				return res;
			} catch (SocketTimeoutException e)
			{
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e)
			{
				PellevelTools.writeLog(e);
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e)
			{
				PellevelTools.writeLog(e);
			} catch (IOException e)
			{
				PellevelTools.writeLog(e);
			}
		}
		break;
		/**
		 * 点击确定下单 静默状态切换为可操作状态
		 */
		case EDIT_STATE:
		{
			// Sends status 1 for the shared order key.
			String path = Constant.ADDRESS + "changeStatusManyPeople";
			String xml = "<body><key>"+OrderSeatInfosActivity.creatorderid+"</key><status>1</status></body>";
			try
			{
				String res = URLConnection.getConnectionStr(this, path, xml);
				return res;
			} catch (SocketTimeoutException e)
			{
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e)
			{
				PellevelTools.writeLog(e);
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e)
			{
				PellevelTools.writeLog(e);
			} catch (IOException e)
			{
				PellevelTools.writeLog(e);
			}
		}
			break;

		default:
			break;
		}
		return super.doInBackgrounds(loadCode);
	}

	/**
	 * Handles UPDATE_FOOD_SERVER with a Map that carries "id" and "opertype". When both are
	 * non-empty they are sent as dishId and operation; for example {id=D1, opertype=1} gives
	 * <body><key>…</key><dishId>D1</dishId><operation>1</operation></body>. A missing or empty
	 * value returns null without any request. A request failure breaks out of the switch and ends
	 * in super.doInBackgrounds(i), as every other code does.
	 */
	@Override
	public Object doInBackgrounds(int i, Object obj)
	{
		Object objResult = null;
		switch(i)
		{
		case UPDATE_FOOD_SERVER:
			if(obj != null && obj instanceof Map)
			{
				Map<String, String> map = (Map<String, String>)obj;
				String sDishId = "";
				String sOperType = "";
				if(map.containsKey("id"))
				{
					sDishId = map.get("id");
				}
				if(map.containsKey("opertype"))
				{
					sOperType = map.get("opertype");
				}

				// Both values must be present; otherwise the method falls through to return
				// objResult, which is still null.
				if(!StringUtil.isNullOrEmpty(sDishId) && !StringUtil.isNullOrEmpty(sOperType))
				{
					String sPath = Constant.ADDRESS + "updateOrFindDishList";
					String sXml = String.format("<body><key>%s</key><dishId>%s</dishId><operation>%s</operation></body>", OrderSeatInfosActivity.creatorderid,sDishId,sOperType);
					try
					{
						return URLConnection.getConnectionStr(this, sPath, sXml);
					} catch (SocketTimeoutException e)
					{
						e.printStackTrace();
						break;
					} catch (NoNetworkActivityException e)
					{
						e.printStackTrace();
						break;
					} catch (HttpServiceErrorException e)
					{
						e.printStackTrace();
						break;
					} catch (IOException e)
					{
						e.printStackTrace();
						break;
					}
				}
			}
			return objResult;
		default:
			break;
		}

		// 请求失败或其他请求交由父类处理
		objResult = super.doInBackgrounds(i);
		return objResult;
	}

	/**
	 * A null or empty reply shows a toast and returns before super.doInUIs runs. Each case parses
	 * the XML into a bean and treats return code "0" or return message "success" as success.
	 */
	@Override
	public void doInUIs(Object object, int loadCode)
	{
		if (object == null || TextUtils.isEmpty(object.toString())) {
			showToast("获取数据失败 ");
			return;
		}
		super.doInUIs(object, loadCode);
		switch (loadCode) {
		case LOAD_FOOD:
			try {
				bean = XmlParse.XmlParseToBean(object.toString(), FoodListBean.class);
				if ("0".equals(bean.getReponseresult().getReturncode())) {
					// Sort "1" puts the dishes marked popular at the front of each type.
					sortFood(bean, "1");
				} else {
					AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult().getReturnmsg());
				}
			} catch (IOException e) {
				PellevelTools.writeLog(e);
				showToast("获取数据失败 ");
			}
			break;
		case LOAD_DETAIL:
			try {
				FoodListBean bean = XmlParse.XmlParseToBean(object.toString(), FoodListBean.class);
				if ("0".equals(bean.getReponseresult().getReturncode())) {
					// The popup text is taken from memo1, and only when description is non-empty;
					// otherwise the popup shows empty text.
					String description = "";
					if (!TextUtils.isEmpty(bean.getDescription())) {
						description = bean.getMemo1();
					}

					// The returned popup is kept so the next tap reuses it.
					foodPop = showPop(foodPop, currMenuid, currHalfDishId, currName, currPrice, currHalfPrice, currUrl, description);
				} else {
					AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult().getReturnmsg());
				}
			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			break;
		//调用智能点菜控制
		case GET_SMARTCONTROL:
		{
			PayContralBean bean = null;
			try
			{
				bean = XmlParse.XmlParseToBean(object.toString(), PayContralBean.class);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			if ("0".equals(bean.getReponseresult().getReturncode()))
			{
				// Both "0" and "1" hide the smart-order button; any other value leaves it as it
				// is.
				isShowControl = bean.getPayContral();
				if ("0".equals(isShowControl))
				{
					btnSmart.setVisibility(View.GONE);
				}
				else if("1".equals(isShowControl))
				{
					btnSmart.setVisibility(View.GONE);
				}
			}
			else
			{
				AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult().getReturnmsg());
			}
		}
			break;
			//多人点餐开启服务之后的操作
		case USE_MORE_ORDER:
		{
			InputStream input;
			input = new ByteArrayInputStream(((String)object).getBytes());
			StatusBean result;
			result = (StatusBean)XmlParse.getXmlObject(input, StatusBean.class);
			Log.e("********开启多人点餐返回结果***************", result==null ? "null" : (result.getReturnmsg() == null ? "null1" : result.getReturnmsg()));
			// A "success" message turns multi-person ordering on. After that, the popup buttons
			// also report each change to the server through GET_UPDATE_FOOD.
			if ("success".equals(result.getReturnmsg()))
			{
				ChafingdishListActivity.flag_order = true;
			}
		}
		break;
		case GET_UPDATE_FOOD:
			try {
				MorePeopleDishBean morePeopleDishBean = null;
				morePeopleDishBean = XmlParse.XmlParseToBean(object.toString(), MorePeopleDishBean.class);
				// Only a successful reply with at least one dish marks the shared dishes in the
				// list, through findFoodDataList.
				if ("success".equals(morePeopleDishBean.getReponseresult().getReturnmsg())
						&& morePeopleDishBean.getAdvdishlist()!=null
						&& morePeopleDishBean.getAdvdishlist().size()>0) {
					findFoodDataList(morePeopleDishBean.getAdvdishlist());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		/**
		 * 点击确定下单 静默状态切换为可操作状态
		 */
		case EDIT_STATE:
			try {
				StatusBean statusBean = XmlParse.XmlParseToBean(object.toString(), StatusBean.class);
				// A "success" reply turns multi-person syncing off again.
				if ("success".equals(statusBean.getReturnmsg())){
					ChafingdishListActivity.flag_order = false;
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			default:
				break;
		}
	}

	/**
	 * Left panel views, bound in initView; btn_menuVisible and btn_menuGone swap visibility to
	 * hide or show the panel.
	 */
	public static LinearLayout						lly_left;
	public static LinearLayout				btn_menuVisible;
	public static FrameLayout	flt_left;
	public static ImageButton				btn_menuGone;

	/** 初始化控件 */
	private void initView()
	{
		// Runs at the end of sortFood, after group is filled, because indicatorHeight divides by
		// group.size(). An empty type list would throw ArithmeticException here.
		lly_left = (LinearLayout) findViewById(R.id.lly_left);
		btn_menuVisible = (LinearLayout) findViewById(R.id.btn_menuvisible);
		flt_left = (FrameLayout) findViewById(R.id.flt_left);
		btn_menuGone = (ImageButton) findViewById(R.id.btn_menugone);
		// Only one of the two toggle buttons is visible at a time: hiding the panel shows the
		// other button, and showing it does the reverse.
		btn_menuVisible.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				flt_left.setVisibility(View.GONE);
				btn_menuVisible.setVisibility(View.GONE);
				btn_menuGone.setVisibility(View.VISIBLE);
			}
		});
		btn_menuGone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				flt_left.setVisibility(View.VISIBLE);
				btn_menuVisible.setVisibility(View.VISIBLE);
				btn_menuGone.setVisibility(View.GONE);
			}
		});
		indicatorHeight = lly_left.getHeight() / group.size();
		mInflater = (LayoutInflater) FoodListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initNavigationSV();

	}

	/** 初始化左边导航bar */
	private void initNavigationSV()
	{
		// 清除NavigationBar中的内容
		rg_nav_content.removeAllViews();
		// Adds one RadioButton per type with its index i as its id, so checkedId in
		// onCheckedChanged is both the child index in the RadioGroup and the list group position.
		// Each button is as wide as the left panel and 50 pixels shorter than it is wide, e.g. 200
		// by 150.
		for (int i = 0; i < group.size(); i++)
		{
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			rb.setId(i);
			// 赋值
			rb.setText(group.get(i));
			rb.setBackgroundResource(R.drawable.nav_radiogroup_item_bg);

			rb.setLayoutParams(new ViewGroup.LayoutParams(lly_left.getWidth(), (lly_left.getWidth()-50)));

			rg_nav_content.addView(rb);
		}
		// Checking item 0 fires onCheckedChanged, which moves the list and the indicator to the
		// first type.
		rg_nav_content.check(0);
	}

	/** 弹出点餐 pop */
	private PopupWindow showPop(PopupWindow pop, final String menuid, final String halfDishId, final String name, final String price, final String currHalfPrice, String url, String description)
	{
		// Creates the popup once, then refills it for the given dish. Counts are read from
		// dinnerInfos by menuid and by currHalfDishId; a missing entry shows "0", and the last
		// match wins. The half-portion controls are hidden when there is no half dish id, and new
		// listeners capture this dish's ids and prices.
		if (pop == null)
		{
			pop = PellevelTools.getPopupWindow(this, R.layout.pop_food, R.style.wheel_animation, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
        // Counts and totals change while the popup is open, so dismissing it redraws the list and
        // the totals bar.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                adapter.notifyDataSetChanged();
                if(from != null && "advance".equals(from)){
                    tvCount.setText("共" + AdvanceOrderActivity.goodsCount + "份");
                    tvPrice.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice));
                }else{
                    tvCount.setText("共" + getFoodNumber() + "份");
                    tvPrice.setText("¥" + String.format("%.2f", OrderFoodRootActivity.totalPrice));
                }
            }
        });
		String count = "0";
		for (int i = 0; i < dinnerInfos.size(); i++)
		{
			if (menuid.equals(dinnerInfos.get(i).get("menuId")))
			{
				count = (String) dinnerInfos.get(i).get("one_count");
			}
		}

		View view = pop.getContentView();
		String half_counts = "0";
		if (!TextUtils.isEmpty(currHalfDishId))
		{
			for (int i = 0; i < dinnerInfos.size(); i++)
			{
				if (currHalfDishId.equals(dinnerInfos.get(i).get("menuId")))
				{
					half_counts = (String) dinnerInfos.get(i).get("half_counts");
				}
			}
			((RelativeLayout) view.findViewById(R.id.rlt_left)).setVisibility(View.VISIBLE);
			((LinearLayout) view.findViewById(R.id.lly_left)).setVisibility(View.VISIBLE);
		}
		else
		{
			((RelativeLayout) view.findViewById(R.id.rlt_left)).setVisibility(View.INVISIBLE);
			((LinearLayout) view.findViewById(R.id.lly_left)).setVisibility(View.INVISIBLE);
		}
		((TextView) view.findViewById(R.id.tv_one_counts)).setText(count);
		((TextView) view.findViewById(R.id.tv_half_counts)).setText(half_counts);
		((TextView) view.findViewById(R.id.tv_name)).setText(name);
		((TextView) view.findViewById(R.id.tv_price)).setText("¥" + price);
		((TextView) view.findViewById(R.id.tv_description)).setText(description);
		PellevelTools.setImageView(url, (ImageView) view.findViewById(R.id.iv_pic), R.drawable.icon_hdl);

		Button bt_cancle = (Button) view.findViewById(R.id.btn_cancle);
		bt_cancle.setOnClickListener(this);
		tv_one_counts = (TextView) view.findViewById(R.id.tv_one_counts);
		tv_half_counts = (TextView) view.findViewById(R.id.tv_half_counts);
		Button btnOne_plus = (Button) view.findViewById(R.id.btn_one_plus);
		btnOne_plus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// Whole-portion plus. In dinnertype "0" a pot-base dish raises
				// FoodExpandableAdapter.panNum and is refused once above maxPan (default 0). For
				// example, with maxPan 2 and panNum already 2, panNum becomes 3, the dialog shows,
				// panNum goes back to 2 and the count stays unchanged.
				int one_counts = Integer.parseInt(tv_one_counts.getText().toString());
				one_counts++;
				if ("0".equals(sp.getString("dinnertype", "-1")))
				{
					for(int i=0;i<panList.size();i++){
						if(panList.get(i).equals(menuid)){
							dishId = menuid;
							FoodExpandableAdapter.panNum++;
							if (FoodExpandableAdapter.panNum > sp.getInt("maxPan", 0))
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(FoodListActivity.this);
								builder.setTitle("提示");
								builder.setMessage("您最多能选择" + sp.getInt("maxPan", 0) + "份锅底");
								builder.setCancelable(true);
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which){
										dialog.dismiss();
									}
								});
								builder.show();
								FoodExpandableAdapter.panNum--;
								return;
							}
						}
					}
				}
				tv_one_counts.setText(one_counts+"");
				setFoodNumber(foodNumber+1);

				// In advance mode the change is reported to the server when multi-person ordering
				// is on; then what -1, arg1 111 and the price go to AdvanceOrderActivity. In
				// takeout mode, what -2 and the price go to OrderFoodRootActivity.
				if(from!=null && "advance".equals(from)){
				    if(ChafingdishListActivity.flag_order){
                        operation_flag = "1";
                        HDLload.getInstance(FoodListActivity.this).load(FoodListActivity.this, true, GET_UPDATE_FOOD);
                    }
					Message message = new Message();
					message.what = -1;
					message.arg1 = 111;
					message.obj = price;
					AdvanceOrderActivity.rootHandler.sendMessage(message);
				}else if(from!=null && "takeout".equals(from)){
					Message message = new Message();
					message.what = -2;
					message.obj = price;
					OrderFoodRootActivity.rootHandler.sendMessage(message);
				}

				// A count that reaches 1 creates the dinnerInfos entry; a higher count replaces
				// the existing entry for this menuId.
				Message msg = new Message();
				if (one_counts == 1)
				{
					msg.what = ADD_FOOD;
				}
				else if (one_counts > 1)
				{
					msg.what = UPDATE_FOOD;
				}
				Bundle data = new Bundle();
				data.putString("name", name);
				data.putString("price", price);
				data.putString("menuId", menuid);
				data.putString("one_count", one_counts + "");
				msg.setData(data);
				handler.sendMessage(msg);

				if(from==null && "takeout".equals(from)){
					OrderFoodRootActivity.rootHandler.sendEmptyMessage(-1);
				}
			}

		});
		Button btnOne_minus = (Button) view.findViewById(R.id.btn_one_minus);
		btnOne_minus.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Does nothing at 0, so counts and totals cannot go below zero. Reaching 0 sends
				// DEL_FOOD, which removes the entry.
				int one_counts = Integer.parseInt(tv_one_counts.getText().toString());
				if (one_counts > 0)
				{
					one_counts--;
					tv_one_counts.setText(one_counts + "");
					// A pot-base dish lowers panNum, so the plus-button limit counts from the new
					// value.
					for(int i=0;i<panList.size();i++){
						if(panList.get(i).equals(menuid)){
							dishId = menuid;
							--FoodExpandableAdapter.panNum;
						}
					}
					setFoodNumber(foodNumber-1);
					if(from!=null && "advance".equals(from)){
                        if(ChafingdishListActivity.flag_order){
						    operation_flag = "-1";
						    HDLload.getInstance(FoodListActivity.this).load(FoodListActivity.this, true, GET_UPDATE_FOOD);
                        }
						// Mirrors the plus path, with what -2 for advance mode and -3 for takeout.
						Message message = new Message();
						message.what = -2;
						message.arg1 = 111;
						message.obj = price;
						AdvanceOrderActivity.rootHandler.sendMessage(message);
					}else if(from!=null && "takeout".equals(from)){
						Message message = new Message();
						message.what = -3;
						message.obj = price;
						OrderFoodRootActivity.rootHandler.sendMessage(message);
					}

					Message msg = new Message();
					if (one_counts == 0)
					{
						msg.what = DEL_FOOD;
					}
					else if (one_counts > 0)
					{
						msg.what = UPDATE_FOOD;
					}
					Bundle data = new Bundle();
					data.putString("name", name);
					data.putString("price", price);
					data.putString("menuId", menuid);
					data.putString("one_count", one_counts + "");
					msg.setData(data);
					handler.sendMessage(msg);

					if(from==null && "takeout".equals(from)){
						OrderFoodRootActivity.rootHandler.sendEmptyMessage(-1);
					}
				}

			}

		});

		Button btnHalf_plus = (Button) view.findViewById(R.id.btn_half_plus);
		btnHalf_plus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Half-portion plus follows the same flow as the whole portion, but uses
				// halfDishId as menuId and currHalfPrice as price, and has no pot-base limit.
				int half_counts = Integer.parseInt(tv_half_counts.getText().toString());
				half_counts++;
				tv_half_counts.setText(half_counts+"");
				setFoodNumber(foodNumber+1);

				if(from!=null && "advance".equals(from)){
					if(ChafingdishListActivity.flag_order){
						operation_flag = "1";
						dishId = halfDishId;
						HDLload.getInstance(FoodListActivity.this).load(FoodListActivity.this, true, GET_UPDATE_FOOD);
					}
					Message message = new Message();
					message.what = -1;
					message.arg1 = 111;
					message.obj = currHalfPrice;
					AdvanceOrderActivity.rootHandler.sendMessage(message);
				}else if(from!=null && "takeout".equals(from)){
					Message message = new Message();
					message.what = -2;
					message.obj = currHalfPrice;
					OrderFoodRootActivity.rootHandler.sendMessage(message);
				}

				Message msg = new Message();
				if (half_counts == 1)
				{
					msg.what = ADD_FOOD;
				}
				else if (half_counts > 1)
				{
					msg.what = UPDATE_FOOD;
				}
				Bundle data = new Bundle();
				data.putString("name", name);
				data.putString("price", currHalfPrice);
				data.putString("menuId", halfDishId);

				data.putString("half_counts", half_counts + "");
				msg.setData(data);
				handler.sendMessage(msg);

				if(from==null && "takeout".equals(from)){
					OrderFoodRootActivity.rootHandler.sendEmptyMessage(-1);
				}
			}

		});
		Button btnHalf_minus = (Button) view.findViewById(R.id.btn_half_minus);
		btnHalf_minus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int half_counts = Integer.parseInt(tv_half_counts.getText().toString());

				// Half-portion minus stops at 0 and sends DEL_FOOD for halfDishId when the count
				// reaches 0.
				if (half_counts > 0)
				{
					half_counts--;
					tv_half_counts.setText(half_counts + "");
					// Changes the field directly rather than through setFoodNumber, so no log line
					// is written.
					foodNumber--;
					if(from!=null && "advance".equals(from)){
						if(ChafingdishListActivity.flag_order){
							operation_flag = "-1";
							dishId = halfDishId;
							HDLload.getInstance(FoodListActivity.this).load(FoodListActivity.this, true, GET_UPDATE_FOOD);
						}
						Message message = new Message();
						message.what = -2;
						message.arg1 = 111;
						message.obj = currHalfPrice;
						AdvanceOrderActivity.rootHandler.sendMessage(message);
					}else if(from!=null && "takeout".equals(from)){
						Message message = new Message();
						message.what = -3;
						message.obj = currHalfPrice;
						OrderFoodRootActivity.rootHandler.sendMessage(message);
					}

					Message msg = new Message();
					if (half_counts == 0)
					{
						msg.what = DEL_FOOD;
					}
					else if (half_counts > 0)
					{
						msg.what = UPDATE_FOOD;
					}
					Bundle data = new Bundle();
					data.putString("name", name);
					data.putString("price", currHalfPrice);
					data.putString("menuId", halfDishId);
					data.putString("half_counts", half_counts + "");
					msg.setData(data);
					handler.sendMessage(msg);

					if(from==null && "takeout".equals(from)){
						OrderFoodRootActivity.rootHandler.sendEmptyMessage(-1);
					}
				}

			}
		});

		pop.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
		return pop;
	}


	/**
	 * Sends the handler message that matches a new count. Type 1 uses the whole-portion id and
	 * price under one_count; type 2 uses the half dish id and half price under half_counts. A
	 * count of 1 gives ADD_FOOD, a higher count UPDATE_FOOD and 0 DEL_FOOD; e.g. type 2 with
	 * half_counts 3 sends UPDATE_FOOD carrying "3". A negative count leaves what at 0, which the
	 * handler ignores apart from refreshing the totals. Other types send nothing.
	 */
	public void saveFoodData(int type, String name, String currHalfPrice, String halfDishId, int half_counts,
							 int one_counts, String price, String menuid)
	{
		if (1 == type)
		{
			Message msg = new Message();
			if (one_counts == 1)
			{
				msg.what = ADD_FOOD;
			}
			else if (one_counts > 0)
			{
				msg.what = UPDATE_FOOD;
			}
			else if (one_counts == 0)
			{
				msg.what = DEL_FOOD;
			}
			Bundle data = new Bundle();
			data.putString("name", name);
			data.putString("price", price);
			data.putString("menuId", menuid);
			data.putString("one_count", one_counts + "");
			msg.setData(data);
			handler.sendMessage(msg);

			if(from==null && "takeout".equals(from)){
				OrderFoodRootActivity.rootHandler.sendEmptyMessage(-1);
			}
		}
		else if (2 == type)
		{
			Message msg = new Message();
			if (half_counts > 1)
			{
				msg.what = UPDATE_FOOD;
			}
			else if (half_counts == 1)
			{
				msg.what = ADD_FOOD;
			}
			else if (half_counts == 0)
			{
				msg.what = DEL_FOOD;
			}
			Bundle data = new Bundle();
			data.putString("name", name);
			data.putString("price", currHalfPrice);
			data.putString("menuId", halfDishId);
			data.putString("half_counts", half_counts + "");
			msg.setData(data);
			handler.sendMessage(msg);

			if(from==null && "takeout".equals(from)){
				OrderFoodRootActivity.rootHandler.sendEmptyMessage(-1);
			}
		}
	}

	/**
	 * Moves to the type whose button was checked. The indicator target is the button's top plus
	 * half of indicatorHeight minus 15, e.g. 300 + 60 − 15 = 345. The scroll view follows the
	 * button only from the third type on and stays at the top for the first two.
	 */
	@Override
	public void onCheckedChanged(android.widget.RadioGroup group, int checkedId)
	{
		if(rg_nav_content.getChildAt(checkedId) == null){
			return;
		}
		TranslateAnimation animation = new TranslateAnimation(0, 0, currentIndicatorTop, ((RadioButton) rg_nav_content.getChildAt(checkedId)).getTop() + indicatorHeight / 2 - 15);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(500);
		animation.setFillAfter(true);
		currentIndicatorTop = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getTop() + indicatorHeight / 2 - 15;
		scroll.smoothScrollTo(0, checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getTop() : 0);

		FoodListActivity.this.expand.setSelectedGroup(checkedId);
	}

	/**
	 * Consuming the click keeps every group expanded, as sortFood left them.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		return true;
	}

	/**
	 * btn_smart asks for confirmation first if goods are already chosen, because the smart path
	 * discards them. btn_confirm validates and moves on: advance mode sends click statistics on a
	 * worker, queues removal of zero counts and runs checkGoods. Takeout mode empties the basket
	 * lists and fmoney before rebuilding them, so totals are not added twice, then calls
	 * submitToConfirm. btn_moreorder confirms first when goods exist and multi-person ordering is
	 * off.
	 */
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		Intent intent = null;
		switch (v.getId())
		{
		case R.id.btn_smart:// 智能点菜
			if (AdvanceOrderActivity.goodsCount>0)
			{
				isSmartOrMore = true;
				showadvicedialog();

			}
			else
			{
				Intent intentsmart = new Intent(this, InteligentOrderConfirmActivity.class);
				startActivity(intentsmart);
			}
			break;
		case R.id.btn_confirm:
			if (from != null && "advance".equals(from))
			{
                ThreadManager.getInstance().exe(new Runnable() { //新开线程处理
                    @Override
                    public void run() {
						userButtonAnalysis("选好了","10906");
                    }
                });

				resetdinnerInfos();

				checkGoods();
			}
			else if (from != null && "takeout".equals(from))
			{
				cleanBasketList();
				fmoney = 0.0f;

				getMealInfo();
				getListInfo();
				getDrinkInfo();
				getRecommendInfo();
				initNewControl();
				initNewDrinkControl();
				initRecommendControl();

				submitToConfirm(intent);
			}
		
			break;
		case R.id.btn_moreorder:
			if (AdvanceOrderActivity.goodsCount>0 && !ChafingdishListActivity.flag_order)
			{
				isSmartOrMore = false;
				showadvicedialog();
				break;
			}
			OrderDinnerMainActivity.flag_saveposition = true;
			openManyPeopleOrder(); /*开启多人点餐服务*/
			manyPeopleOrderControl(); /*多人点餐控制*/
			break;
		case R.id.basket_lly:
			Intent intent1 = new Intent(this, BasketListActivity.class);
			startActivity(intent1);
			break;
		case R.id.cancel:
			sortPop.dismiss();
			break;
		case R.id.btn_cancle:
			foodPop.dismiss();
			break;
		default:
			break;
		}

	}
	/**
	 * 分享给好友
	 * */
	private void showShare()
	{
		// Toggles the share popup. The listeners are wired only when the popup is being shown, and
		// the share SDK is initialised on every call.
		initPop();
		if (pop.isShowing())
		{
			pop.dismiss();
		}
		else
		{
			pop.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0); // 设置popuwindow显示位置
			initControl();
		}
		ShareSDK.initSDK(this);
	}
	/**
	 * 初始化分享弹窗
	 * */
	private void initPop()
	{
		// Touching the popup content turns off its focus and closes it; returning false leaves the
		// touch to the view's own handling.
		View v = LayoutInflater.from(this).inflate(R.layout.more_people_share_dalog, null);
		share_weixin = (LinearLayout) v.findViewById(R.id.LinearLayout_weixin);
		share_qq = (LinearLayout) v.findViewById(R.id.LinearLayout_qq);
		cancel = (Button) v.findViewById(R.id.cancel);
		Window window = getWindow();
		window.getAttributes();
		if (pop == null) pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.getContentView().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event){
				pop.setFocusable(false);
				pop.dismiss();
				return false;
			}
		});
	}
	/**
	 * Each share option marks itself selected and clears the other, fills the static shop id,
	 * diner count and user id on ShareUtilBak, starts the share through the share SDK's platform
	 * name, then closes the popup.
	 */
	private void initControl()
	{
		share_weixin.setOnClickListener(new View.OnClickListener() // 微信分享
		{
			@Override
			public void onClick(View v)
			{
				share_weixin.setSelected(true);
				share_qq.setSelected(false);
				platformName = Wechat.NAME;
				ShareUtilBak.initImagePath(FoodListActivity.this); // 初始化图片路径
				//配置对象
				ShareUtilBak.shopId = sp.getString("shopid", "");//门店ID
				ShareUtilBak.personNo = myApp.getDinerNum();//用餐人数
				ShareUtilBak.userId = PublicDataTool.userForm.getUserid();

				ShareUtilBak.showShareWeinxin(
						false, platformName, sharecontext,
						FoodListActivity.this, "morepeople", "", "");
				pop.dismiss();

			}
		});
		share_qq.setOnClickListener(new View.OnClickListener() // qq
		{
			@Override
			public void onClick(View v)
			{
				share_weixin.setSelected(false);
				share_qq.setSelected(true);
				platformName = QQ.NAME;
				ShareUtilBak.initImagePath(FoodListActivity.this); // 初始化图片路径
				//配置对象
				ShareUtilBak.shopId = sp.getString("shopid", "");//门店ID
				ShareUtilBak.personNo = myApp.getDinerNum();//用餐人数
				ShareUtilBak.userId = PublicDataTool.userForm.getUserid();

				ShareUtilBak.showShareQQ(
						false, platformName, sharecontext,
						FoodListActivity.this, "morepeople", "", "");
				pop.dismiss();

			}

		});
		cancel.setOnClickListener(new View.OnClickListener() // 取消
		{
			@Override
			public void onClick(View v)
			{
				pop.dismiss();
			}
		});
	}
	/**
	 * 检测商品是否合法
	 */
	public void checkGoods()
	{
		// Checks run in this order, and the first failure shows a toast and stops: too many pot
		// bases, no pot base, no dish when a dish type is required, no drink when a drink type is
		// required, a required pot-base type with nothing picked, and a required condiment type
		// with nothing picked. For example, chafingdishCount 3 with maxCount 2 stops at the first
		// check. When all checks pass, the missing-condiment or missing-drink toasts are only
		// reminders and the order page still opens.
		if (AdvanceOrderActivity.chafingdishCount > ChafingdishListActivity.maxCount)
		{
			showToast("您最多能选择" + ChafingdishListActivity.maxCount + "份锅底");
		}
		else if (AdvanceOrderActivity.chafingdishCount == 0)
		{
			showToast("请至少选择一个锅底！");
		}
		else if (dinnerInfos.size() == 0 && isMustFoodName.size() > 0)
		{// 菜品堂食时必点的菜
			showToast("请至少选择一个菜品！");
		}
		else if (DrinkListActivity.drinkInfos.size() == 0 && isMustDrinkName.size()>0)
		{// 酒水
			showToast("请至少选择一个酒水！");
		}
		else if(isMustPanName.size() > 0 && !isGoodsSelected(ChafingdishListActivity.userPanList) 
				&& (ChafingdishListActivity.hisGuodiList == null
						|| !isGoodsSelected((ArrayList<FoodTypeBean>) ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi()))
				&& (ChafingdishListActivity.hisPersonalTailorList == null
						|| !isGoodsSelected((ArrayList<FoodTypeBean>) ChafingdishListActivity.hisPersonalTailorList.getSelectedHisGuodi())))
		{
			// The required pot-base check passes if any of the user pot-base list, the history
			// selection or the personal selection has a non-zero count; a null history list counts
			// as nothing picked.
			showToast("您还没有选择锅底！");
		}
		else if(isMustCondimentName.size() > 0 && !isGoodsSelected(CondimentListActivity.userSelectedSeasoningList))
		{
			showToast("请至少选择一个小料！");
		}
		else
		{
			if (DrinkListActivity.drinkInfos.size() == 0 && isMustCondimentName.size()==0
					&& CondimentListActivity.userSelectedSeasoningList.size() == 0)
			{
				if (from != null && "advance".equals(from))
				{
					showToast("您没有选购小料酒水");
				}
			}
			else if (isMustCondimentName.size()==0 && CondimentListActivity.userSelectedSeasoningList.size() == 0)
			{
				if (from != null && "advance".equals(from))
				{
					showToast("您没有选购小料");
				}
			}
			else if (DrinkListActivity.drinkInfos.size() == 0)
			{// 酒水
				showToast("您没有选购酒水");
			}
			// Marks the order state, stores whether a drink from the red-drink list was picked,
			// records the total as the maximum money and sets isOrder to "1", all before opening
			// OrderDetailOneActivity.
			AdvanceOrderActivity.instance.setManyPeopleOrderState("1");
			String reddrink = checkRedDrink();
			SharedPreferences.Editor editor1 = sp.edit();
			editor1.putString("reddrink", reddrink);
			editor1.commit();
			myApp.setMaxmoney((float) AdvanceOrderActivity.totalPrice);
			SharedPreferences.Editor editor2 = sp.edit();
			editor2.putString("isOrder", "1");
			editor2.commit();
			Intent intent = new Intent(this,OrderDetailOneActivity.class);
			intent.putExtra("liucheng", "2");  //进页面设置标示
			intent.putExtra("isTourist", isTourist);  
			startActivity(intent);
		}
	}
	
	/**
	 * 方法用于判断是否有商品被选择
	 * @param goodList
	 * @return
	 */
	public static boolean isGoodsSelected(final ArrayList<FoodTypeBean> goodList)
	{
		// Returns true at the first item whose menuNum is not "0"; a null or empty list gives
		// false. For example, counts "0","2" give true and "0","0" give false.
		if(null != goodList && goodList.size() != 0)
		{
			for(int i=0;i<goodList.size();i++)
			{
				if(!goodList.get(i).getMenuNum().equals("0"))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Shared by the smart and multi-person paths; isSmartOrMore chooses the dialog text and what
	 * the confirm button does.
	 */
	private Dialog noticeDialog;
    private boolean isSmartOrMore = true;
	/**
	 * 弹出Dialog提示框
	 */
	private void showadvicedialog()
	{

		// Confirming discards the current choice, zeroes the totals bar and sends -15 to
		// AdvanceOrderActivity, then opens smart ordering or starts multi-person ordering. The
		// dialog is 90% of the display width, e.g. 972 pixels on a 1080-pixel display.
		noticeDialog = new Dialog(FoodListActivity.this, R.style.dialog);
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.intelligent_dialog, null);
		Button btn_positive = (Button) view.findViewById(R.id.btn_positive);
		Button btn_negative = (Button) view.findViewById(R.id.btn_negative);
		TextView tv_uibeautify = (TextView) view.findViewById(R.id.tv_uibeautify);
		String text;
		if (isSmartOrMore)
		{
			text = "     亲，您将丢弃之前所点菜品并进入摇一摇智能点餐模式，如我们推荐给您的菜品满足不了您的小胃，您可修改菜品";
		}
		else
		{
			text = "     亲，您将 丢弃之前所点菜品并进入多人点餐模式";
		}
		tv_uibeautify.setText(text);
		noticeDialog.setContentView(view);
		WindowManager.LayoutParams params = noticeDialog.getWindow().getAttributes();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		btn_positive.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				noticeDialog.dismiss();
				clearSelectedData();
				//更新点菜页面右下角显示
				FoodListActivity.tvCount.setText("共0份");
				FoodListActivity.tvPrice.setText("¥0.0");
				Message message = new Message();
				message.what = -15;
				AdvanceOrderActivity.rootHandler.sendMessage(message);
				if (isSmartOrMore)
				{
					Intent intentsmart = new Intent(FoodListActivity.this, InteligentOrderConfirmActivity.class);
					FoodListActivity.this.startActivity(intentsmart);
				}
				else
				{
					OrderDinnerMainActivity.flag_saveposition = true;
					openManyPeopleOrder(); /*开启多人点餐服务*/
					manyPeopleOrderControl(); /*多人点餐控制*/
				}
			}
		});
		btn_negative.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				noticeDialog.dismiss();
			}
		});
		params.width = (int) (display.getWidth() * 0.9);
		noticeDialog.getWindow().setAttributes(params);
		noticeDialog.setCanceledOnTouchOutside(true);
		// TYPE_APPLICATION：将该窗口设为应用窗口
		noticeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		noticeDialog.show();
	}

	//清除已选菜品数据
	private void clearSelectedData()
	{
		// Empties the shared selection used across the ordering screens. This covers the dish and
		// drink lists, pot-base and condiment counts (set to "0"), history selections, and all
		// AdvanceOrderActivity counters and the total; the list is then redrawn.
		dinnerInfos.clear();
		DrinkListActivity.drinkInfos.clear();
		if (ChafingdishListActivity.userPanList != null && ChafingdishListActivity.userPanList.size() > 0)
		{
			for (int i = 0; i < ChafingdishListActivity.userPanList.size(); i++)
			{
				ChafingdishListActivity.userPanList.get(i).setMenuNum("0");
			}
		}
		if (CondimentListActivity.userSeasoningList != null && CondimentListActivity.userSeasoningList.size() > 0)
		{
			for (int i = 0; i < CondimentListActivity.userSeasoningList.size(); i++)
			{
				CondimentListActivity.userSeasoningList.get(i).setMenuNum("0");
			}
		}
		// History selections are cleared only when hisGuodiList exists and reports some.
		if (ChafingdishListActivity.hisGuodiList != null && ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi().size() > 0)
		{
			HisChafingdishDIYList.selectedMenus.clear();
		}

		CondimentListActivity.userSelectedSeasoningList.clear();
		AdvanceOrderActivity.goodsCount = 0;
		AdvanceOrderActivity.foodCount = 0;
		AdvanceOrderActivity.chafingdishCount = 0;
		AdvanceOrderActivity.contimentCount = 0;
		AdvanceOrderActivity.drinkCount = 0;
		AdvanceOrderActivity.totalPrice = 0;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Must run before getMealInfo, which only appends to these lists.
	 */
	public static void cleanBasketList(){

		goNameList.clear();
		goNumberList.clear();
		goPositionList.clear();
		goPriceList.clear();
		goMenuIdList.clear();
		goInnerIdList.clear();
		goMeatIdList.clear();
		goMeatNumsList.clear();
		goVegetableIdList.clear();
		goVegetableNumsList.clear();
		goPanList.clear();
		goSeasoningList.clear();
	}


	/**
	 * Stores the names of the entries in the folder in arrayf.
	 */
	private static void getFileNameList(File path)
	{
		File f = new File(path.toString());
		arrayf = f.list();

	}

	/**
	 * Reads a file in the FileUtil folder; FILE_NAME is appended to the folder path, so it starts
	 * with "/". readLine drops line ends, so a multi-line file comes back joined into one string.
	 * Any exception gives null.
	 */
	private static String readdata(String FILE_NAME)
	{
		try
		{
			File targetDir=FileUtil.mkdirBluetooth(FileUtil.folder);
			FileInputStream fis = new FileInputStream(targetDir.getCanonicalPath() + FILE_NAME);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			StringBuilder sb = new StringBuilder("");
			String line = null;
			while ((line = br.readLine()) != null)
			{
				sb.append(line);
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each saved file holds one set meal as "&"-separated fields: 0 name, 1 count, 2 position, 3
	 * price, 6 menu id, 7 inner id, 10 pot base, 11 seasoning, 13 and 14 meat and vegetable ids,
	 * and 15 and 16 their counts, so at least 17 fields are needed. Each meal adds its price times
	 * its count to fmoney; e.g. "28元" with count 3 adds 84, while a count of 0 or 1 adds the price
	 * once.
	 */
	public static void getMealInfo()
	{
		File folder = new File(FileUtil.folder);
		getFileNameList(folder);
		if (arrayf != null)
		{
			float moneymax=0.0f;
			for (int i = 0; i < arrayf.length; i++)
			{
				String filemessage = readdata("/" + arrayf[i]);
				if (filemessage != null)
				{
					String[] data = filemessage.split("&");
					// Skips a meal when NewNumberUtils reports the count field empty and the price
					// parses to 0.
					if (NewNumberUtils.isEmpty(data[1]) && NewNumberUtils.Str2Double(data[3])==0)
						continue;
					goNameList.add(data[0]);
					goNumberList.add(data[1]);
					goPositionList.add(data[2]);
					goPriceList.add(data[3]);

					if(NewNumberUtils.Str2Int(data[1])>1){
						if(data[3].contains("元"))
							moneymax+=NewNumberUtils.Str2Float(data[3].replace("元", ""))*NewNumberUtils.Str2Int(data[1]);
						else
							moneymax+=NewNumberUtils.Str2Float(data[3])*NewNumberUtils.Str2Int(data[1]);
					}else{
						if(data[3].contains("元"))
							moneymax+=NewNumberUtils.Str2Float(data[3].replace("元", ""));
						else
							moneymax+=NewNumberUtils.Str2Float(data[3]);
					}
					goMenuIdList.add(data[6]);
					goInnerIdList.add(data[7]);
					goMeatIdList.add(data[13]);
					goMeatNumsList.add(data[15]);
					goVegetableIdList.add(data[14]);
					goVegetableNumsList.add(data[16]);
					goPanList.add(data[10]);
					goSeasoningList.add(data[11]);
				}
			}
			fmoney += moneymax;

		}
	}

	/**
	 * Sorts dinnerInfos into the whole-portion lists for entries with one_count, and into the
	 * half-portion lists for the rest.
	 */
	public static void getListInfo()
	{
		if (dinnerInfos != null && dinnerInfos.size() > 0)
		{
			int i = 0;
			nameList.clear();
			priceList.clear();

			for (i = 0; i < dinnerInfos.size(); i++)
			{
				if (dinnerInfos.get(i).getString("one_count") != null)
				{
					nameList.add(dinnerInfos.get(i).getString("name"));
					priceList.add(dinnerInfos.get(i).getString("price"));
					numberList.add(dinnerInfos.get(i).getString("one_count"));
					menuIdList.add(dinnerInfos.get(i).getString("menuId"));
				}
				else
				{
					halfnameList.add(dinnerInfos.get(i).getString("name"));
					halfpriceList.add(dinnerInfos.get(i).getString("price"));
					halfnumberList.add(dinnerInfos.get(i).getString("half_counts"));
					halfmenuIdList.add(dinnerInfos.get(i).getString("menuId"));
				}
			}

			int index = 0;

			for (i = 0; i < numberList.size(); i++)
			{
				index += Integer.parseInt(numberList.get(i));
			}
			for (i = 0; i < halfnumberList.size(); i++)
			{
				index += Integer.parseInt(halfnumberList.get(i));
			}

		}
	}

	/**
	 * Copies each drink entry's name, price, count and id into the drink lists.
	 */
	public static void getDrinkInfo()
	{
		if (DrinkListActivity.drinkInfos != null && DrinkListActivity.drinkInfos.size() > 0)
		{
			int i = 0;

			for (i = 0; i < DrinkListActivity.drinkInfos.size(); i++)
			{
				drinknameList.add(DrinkListActivity.drinkInfos.get(i).getString("name"));
				drinkpriceList.add(DrinkListActivity.drinkInfos.get(i).getString("price"));
				drinknumberList.add(DrinkListActivity.drinkInfos.get(i).getString("one_count"));
				drinkmenuIdList.add(DrinkListActivity.drinkInfos.get(i).getString("menuId"));
			}

		}
	}

	/**
	 * Keeps recommended dishes whose count parses to more than 0; a non-numeric count throws
	 * NumberFormatException.
	 */
	public static void getRecommendInfo()
	{
		recommendFoodList.clear();
		if (NewPersonalizedListActivity.userRecommendFood != null && NewPersonalizedListActivity.userRecommendFood.size() > 0)
		{
			for (int i = 0; i < NewPersonalizedListActivity.userRecommendFood.size(); i++)
			{
				if (Integer.parseInt(NewPersonalizedListActivity.userRecommendFood.get(i).getMenuNum()) > 0)
				{
					recommendFoodList.add(NewPersonalizedListActivity.userRecommendFood.get(i));
				}
			}
		}
	}

	/**
	 * Stores the red-drink flag, then requires a pot base. Advance mode uses
	 * AdvanceOrderActivity.chafingdishCount; other modes use
	 * OrderFoodRootActivity.chafingdishCount unless a set meal was chosen. Only dinnertype "1"
	 * goes past the reminder checks to the delivery minimum and OrderConfirmActivity.
	 */
	private void submitToConfirm(Intent intent)
	{
		String reddrink = checkRedDrink();
		SharedPreferences.Editor editor1 = sp.edit();
		editor1.putString("reddrink", reddrink);
		editor1.commit();

		if ("advance".equals(from))
		{
			if (AdvanceOrderActivity.chafingdishCount == 0)
			{
				AlertTools.showConfirmAlert(this, "提示", "您至少需要选择一个锅底");
				return;
			}
		}
		else
		{
			if (OrderFoodRootActivity.chafingdishCount == 0 && !SetMealListActivity.choosen)
			{
				AlertTools.showConfirmAlert(this, "提示", "您至少需要选择一个锅底");
				return;
			}
		}

		String type = sp.getString("dinnertype", "");
		int pan = 0;
		int hispan=0;
		/** 统计已选锅底数量 */
		for (int i = 0; i < dinnerInfos.size(); i++)
		{
			String foodlistid = dinnerInfos.get(i).getString("menuId");
			// Ids are compared by the part before the first "_", so "123_1" matches pot base
			// "123_2". A panList id without "_" makes substring throw, and hisGuodiList must not
			// be null at this point.
			String[] tempfoodid = foodlistid.split("_");
			for (int j = 0; j < panList.size(); j++)
			{
				String tempid = panList.get(j);
				if (tempid.substring(0, tempid.indexOf("_")).equals(tempfoodid[0]))
				{
					if (dinnerInfos.get(i).getString("one_count") != null)
					{
						pan += Integer.parseInt(dinnerInfos.get(i).getString("one_count"));
					}
				}
			}
			boolean isThereByMenuId = ChafingdishListActivity.hisGuodiList.isThereByMenuId(tempfoodid[0]);
			if (isThereByMenuId)
			{
				// 历史锅底按所选份数计算
				if (dinnerInfos.get(i).getString("one_count") != null)
				{
					pan += Integer.parseInt(dinnerInfos.get(i).getString("one_count"));
				}
			}
			
			// History pot bases are counted into hispan only when history data exists.
			if (HisChafingdishDIYList.historyDataSource != null && HisChafingdishDIYList.historyDataSource.size() > 0)
			{
				for (int j = 0; j < ChafingdishListActivity.allChafingdishList.size(); j++)
				{
					String tempid = ChafingdishListActivity.allChafingdishList.get(j).getMenuid();
					if (tempid.substring(0, tempid.indexOf("_")).equals(foodlistid.substring(0, foodlistid.indexOf("_"))))
					{
						if (dinnerInfos.get(i).getString("one_count") != null)
						{
							hispan += Integer.parseInt(dinnerInfos.get(i).getString("one_count"));
						}
					}
				}
			}

		}

		// 检查锅底、小料、酒水是否已选购
		checkSeasoningAndDrink();
		sp.getInt("maxPan", -1);

		// 外卖
		if (type.equals("1"))
		{
			SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(this);

			if (goNameList.size() == 0 && dinnerInfos.size() == 0 && DrinkListActivity.drinkInfos.size() == 0)
			{
				AlertTools.showConfirmAlert(this, "提示", "您至少需要选择一个锅底");
				return;
			}

			String deliverytype = shareData.getString("deliverytype", "");

			String deliveryindex = "0";
			String delevierlimitmoney1 = shareData.getString("delevierlimitmoney1", "");
			float maxPanmoney =0.0f;
			if(delevierlimitmoney1 !=null && !TextUtils.isEmpty(delevierlimitmoney1))
			{
				maxPanmoney = Integer.parseInt(delevierlimitmoney1);
			}
			int mealpan = 0;
			if (goNumberList.size() > 0)
			{
				mealpan = Integer.parseInt(goNumberList.get(0));
			}

			/** 计算是否选择了对锅底的必选菜品 */
			int panmust = 0;
			// Counts the picked dishes from the first required pot-base type. The extra alert
			// shows only when nothing at all is selected and none of those dishes is picked.
			if(isMustPanId!=null && isMustPanId.size()>0)
			{
				for (int i = 0; i < dinnerInfos.size(); i++)
				{
					String foodlistid = dinnerInfos.get(i).getString("menuId");
					String index = dinnerInfos.get(i).getString("one_count");

					if (index != null && Integer.parseInt(index) >= 1)
					{						
						for (int j = 0; j < isMustPanId.get(0).size(); j++)
						{
							if (isMustPanId.get(0).get(j).equals(foodlistid))
							{
								panmust++;
							}
						}
					}
				}

				if (goNameList.size() == 0 && dinnerInfos.size() == 0 && DrinkListActivity.drinkInfos.size() == 0 && panmust < 1)
				{
					AlertTools.showConfirmAlert(this, "提示", "您至少需要选择一个锅底");
					return;
				}
			}

			// Resets the shared pot-base counter to the counted total, so later popup checks start
			// from it.
			FoodExpandableAdapter.panNum = pan + mealpan;

			// pan_max is pan plus the first saved meal's count when pan is positive. With no pot
			// base it is the meal count only when a dish type is required, otherwise 0, and 0
			// falls back to a single minimum below.
			int pan_max=0;
			if(pan>0){
				if(mealpan>0)
					pan_max=pan+mealpan;
				else
					pan_max=pan;
			}else{
				if(isMustFoodName != null && isMustFoodName.size()>0){
					if(mealpan>0)
						pan_max=mealpan;
				}
			}

			// The delivery minimum is pan_max times delevierlimitmoney1. For example, pan 2, a
			// first saved meal count of 1 and a limit of 50 give pan_max 3 and a minimum of 150. A
			// total of 120 then stops with "150.00元" when deliverytype is "0", because the float
			// prints as 150.0 followed by "0元". Otherwise deliveryindex becomes "1" and ordering
			// continues.
			if (pan_max > 0)
			{
				if (OrderFoodRootActivity.totalPrice < pan_max * maxPanmoney)
				{
					if (deliverytype.equals("0"))
					{
						AlertTools.showConfirmAlert(this, "提示", "您的订单没有达到起送标准" + pan_max * maxPanmoney + "0元，无法为您外送");
						return;
					}
					else
					{
						deliveryindex = "1";
					}
				}
			}
			else
			{
				if (OrderFoodRootActivity.totalPrice < maxPanmoney)
				{
					if (deliverytype.equals("0"))
					{
						AlertTools.showConfirmAlert(this, "提示", "您的订单没有达到起送标准" + maxPanmoney + "0元，无法为您外送");
						return;
					}
					else
					{
						deliveryindex = "1";
					}
				}
			}
			// Stores deliveryindex, then queues removal of the zero-count entries; those removals
			// run after this method returns.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor2 = sp.edit();
			editor2.putString("deliveryindex", deliveryindex);
			editor2.commit();
			// 移除数量为0的菜品
			resetdinnerInfos();
			Intent intent1 = new Intent(FoodListActivity.this, OrderConfirmActivity.class);
			intent1.putExtra("isTourist", isTourist);
			intent1.putExtra("fmoney", (float)OrderFoodRootActivity.totalPrice);
			intent1.putExtra("foodconfrim", "foodconfirm");
			intent1.putExtra("deliveryindex", deliveryindex);
			startActivity(intent1);
		}
	}

	/**
	 * 检查是否选购了锅底、小料、酒水并提示
	 */
	private void checkSeasoningAndDrink()
	{
		// Only gives reminders. When no set meal is saved, it counts pot-base portions (exact
		// panList id matches plus history prefix matches), condiment entries and drink entries,
		// then shows the first reminder toast that fits. submitToConfirm continues whatever is
		// shown.
		if (goNumberList.size() == 0)
		{
			// 已选择的小料数量
			int seasoningIdNum = 0;
			// 已选择的酒水数量
			int drinkIdNum = 0;
			int pan = 0;

			for (int i = 0; i < dinnerInfos.size(); i++)
			{
				String foodlistid = dinnerInfos.get(i).getString("menuId");

				for (int j = 0; j < panList.size(); j++)
				{
					String tempid = panList.get(j);
					if (tempid.equals(foodlistid))
					{
						if (dinnerInfos.get(i).getString("one_count") != null)
						{
							pan += Integer.parseInt(dinnerInfos.get(i).getString("one_count"));
						}
					}
				}
				if (HisChafingdishDIYList.historyDataSource != null && HisChafingdishDIYList.historyDataSource.size() > 0)
				{
					for (int j = 0; j < ChafingdishListActivity.allChafingdishList.size(); j++)
					{
						String tempid = ChafingdishListActivity.allChafingdishList.get(j).getMenuid();
						if (tempid.substring(0, tempid.indexOf("_")).equals(foodlistid.substring(0, foodlistid.indexOf("_"))))
						{
							if (dinnerInfos.get(i).getString("one_count") != null)
							{
								pan += Integer.parseInt(dinnerInfos.get(i).getString("one_count"));
							}
						}
					}
				}
			}

			for (int i = 0; i < dinnerInfos.size(); i++)
			{
				String foodlistid = dinnerInfos.get(i).getString("menuId");

				if (seasoningId != null)
				{
					for (int j = 0; j < seasoningId.size(); j++)
					{
						if (seasoningId.get(j).equals(foodlistid))
						{
							seasoningIdNum++;
						}
					}
				}

			}

			for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++)
			{
				String foodlistid = DrinkListActivity.drinkInfos.get(i).getString("menuId");

				for (int j = 0; j < drinkId.size(); j++)
				{
					if (drinkId.get(j).equals(foodlistid))
					{
						drinkIdNum++;
					}
				}
			}

			if (seasoningIdNum == 0 && drinkIdNum == 0 && pan == 0)
			{
				showToast("您没有选购锅底小料酒水");
				return;
			}
			else if (seasoningIdNum == 0 && drinkIdNum == 0 )
			{
				showToast("您没有选购酒水小料");
				return;
			}
			else if (seasoningIdNum == 0)
			{
				if (from != null && "advance".equals(from))
				{
					showToast("您没有选购小料");
				}
				return;
			}
			else if (drinkIdNum == 0)
			{
				showToast("您没有选购酒水");
				return;
			}
			else if (pan == 0)
			{
				showToast("您没有选择锅底");
				return;
			}

		}
	}

	/**
	 * Returns "1" when some drink listed in redDrinkIdList has an entry with a one_count above 0,
	 * otherwise "0"; an entry without one_count throws NumberFormatException. For example, a red
	 * list [D2] with D2 at "1" gives "1".
	 */
	public static String checkRedDrink()
	{
		if (DrinkListActivity.redDrinkIdList != null && DrinkListActivity.redDrinkIdList.size() > 0)
		{
			for (int i = 0; i < DrinkListActivity.redDrinkIdList.size(); i++)
			{
				String menuid = DrinkListActivity.redDrinkIdList.get(i);
				for (int j = 0; j < DrinkListActivity.drinkInfos.size(); j++)
				{
					if (menuid.equals(DrinkListActivity.drinkInfos.get(j).getString("menuId")))
					{
						if (Integer.parseInt(DrinkListActivity.drinkInfos.get(j).getString("one_count")) > 0)
						{
							return "1";
						}
					}
				}
			}
		}
		else
		{
			return "0";
		}
		return "0";
	}

	/**
	 * Stores each whole and half count and adds price times count to fmoney, dropping a "元" suffix
	 * first: "28元" with count 2 adds 56.
	 */
	@SuppressLint("CutPasteId")
	public static void initNewControl()
	{
		indexonelist = new int[nameList.size()];
		indexhalflist = new int[halfnameList.size()];
		int i = 0;
		for (i = 0; i < nameList.size(); i++)
		{
			if (i < numberList.size())
			{
				indexonelist[i] = Integer.parseInt(numberList.get(i));
			}

			if (i < priceList.size())
			{
				if (priceList.get(i).contains("元"))
					fmoney += (Float.valueOf(priceList.get(i).replace("元", ""))) * Float.valueOf(numberList.get(i));
				else
					fmoney += (Float.valueOf(priceList.get(i))) * Float.valueOf(numberList.get(i));
			}
		}
		for (i = 0; i < halfnameList.size(); i++)
		{
			if (i < halfnumberList.size())
			{
				indexhalflist[i] = Integer.parseInt(halfnumberList.get(i));
			}

			if (i < halfpriceList.size())
			{
				if (halfpriceList.get(i).contains("元"))
					fmoney += (Float.valueOf(halfpriceList.get(i).replace("元", ""))) * Float.valueOf(halfnumberList.get(i));
				else
					fmoney += (Float.valueOf(halfpriceList.get(i))) * Float.valueOf(halfnumberList.get(i));
			}
		}
	}

	/**
	 * Does the same for drinks: counts go into indexdrinklist, and price times count is added to
	 * fmoney.
	 */
	public static void initNewDrinkControl()
	{
		indexdrinklist = new int[drinknameList.size()];
		int i = 0;
		for (i = 0; i < drinknameList.size(); i++)
		{
			if (i < drinknumberList.size())
			{
				indexdrinklist[i] = Integer.parseInt(drinknumberList.get(i));
			}

			if (i < drinkpriceList.size())
			{
				if (drinkpriceList.get(i).contains("元"))
					fmoney += (Float.valueOf(drinkpriceList.get(i).replace("元", ""))) * Float.valueOf(drinknumberList.get(i));
				else
					fmoney += (Float.valueOf(drinkpriceList.get(i))) * Float.valueOf(drinknumberList.get(i));
			}
		}
	}

	/**
	 * Adds getMenuPrice times getMenuNum to fmoney. The price is parsed as it is, with no "元"
	 * removal, and entries without a price are skipped.
	 */
	public static void initRecommendControl()
	{
		indexrecommendlist = new int[recommendFoodList.size()];
		if (recommendFoodList != null && recommendFoodList.size() > 0)
		{
			int i = 0;
			for (i = 0; i < recommendFoodList.size(); i++)
			{
				if (i < recommendFoodList.size())
				{
					indexrecommendlist[i] = Integer.parseInt(recommendFoodList.get(i).getMenuNum());
				}

				if (recommendFoodList.get(i).getMenuPrice() != null)
				{
					fmoney += (Float.valueOf(recommendFoodList.get(i).getMenuPrice())) * Float.valueOf(recommendFoodList.get(i).getMenuNum());
				}
			}
		}
	}

	/**
	 * Returns false when there is no saved meal and no dish or drink with a count of at least 1;
	 * otherwise true. Dishes use one_count, or half_counts when one_count is absent. For example,
	 * one dish at "0" and nothing else gives false.
	 */
	public static boolean foodListChoose()
	{
		if (goNameList.size() == 0 && dinnerInfos.size() == 0 && DrinkListActivity.drinkInfos.size() == 0)
		{
			return false;
		}
		else
		{
			int i = 0;
			int i_dinner = 0;
			for (i = 0; i < dinnerInfos.size(); i++)
			{
				String index = dinnerInfos.get(i).getString("one_count");
				if (index == null)
				{
					index = dinnerInfos.get(i).getString("half_counts");
				}
				if (index != null && Integer.parseInt(index) >= 1)
				{
					i_dinner++;
				}
			}
			int i_drink = 0;
			for (i = 0; i < DrinkListActivity.drinkInfos.size(); i++)
			{
				String index = DrinkListActivity.drinkInfos.get(i).getString("one_count");
				if (index != null && Integer.parseInt(index) >= 1)
				{
					i_drink++;
				}
			}

			if (goNameList.size() == 0 && i_dinner == 0 && i_drink == 0)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * 解析菜品数据
	 * 
	 * @param bean
	 * @param sort
	 */
	private void sortFood(FoodListBean bean, String sort)
	{
		// Turns the reply into the parallel list data and builds the adapter. For each type: "J"
		// (drink) ids are recorded but not listed; "G" (pot base) types only record their required
		// ids and are skipped; "X" types in advance mode only record required ids; a type id of
		// exactly "012" is skipped. Every other type becomes a list group, ordered by the sort
		// argument.
		ArrayList<String> typenameList = new ArrayList<String>();
		group = new ArrayList<String>();
		child = new ArrayList<LinkedList<String>>();
		price = new ArrayList<LinkedList<String>>();
		urls = new ArrayList<LinkedList<String>>();
		halfId = new ArrayList<LinkedList<String>>();
		menuId = new ArrayList<LinkedList<String>>();
		halfPrice = new ArrayList<LinkedList<String>>();
		final ArrayList<String> scrollindex = new ArrayList<String>();
		scrollindex.add("0");
		int index = 0;
		for (int i = 0; i < bean.getMenutypes().size(); i++)
		{
			// 酒水 J
			if (bean.getMenutypes().get(i).getTypeid().endsWith("J"))
			{
				// Drink ids go into drinkId, and a required drink type also records its name and
				// ids.
				List<FoodListBean> foodList = bean.getMenutypes().get(i).getMenulist();
				for(int x=0;x<foodList.size();x++){
					drinkId.add(foodList.get(x).getMenuid());
				}
				if(bean.getMenutypes().get(i).getIsmust().equals("1")){
					ArrayList<String> arrayName = new ArrayList<String>();
					arrayName.add(bean.getMenutypes().get(i).getTypename());
					isMustDrinkName.add(arrayName);
					ArrayList<String> arrayId = new ArrayList<String>();
					for(int x=0;x<foodList.size();x++){
						arrayId.add(foodList.get(x).getMenuid());
					}
					isMustDrinkId.add(arrayId);
				}
			}

			// 锅底 G
			else if (bean.getMenutypes().get(i).getTypeid().endsWith("G"))
			{
				// A required pot-base type records its name and dish ids; the continue below keeps
				// pot bases out of the list.
				if(bean.getMenutypes().get(i).getIsmust().equals("1")){
					ArrayList<String> arrayName = new ArrayList<String>();
					arrayName.add(bean.getMenutypes().get(i).getTypename());
					isMustPanName.add(arrayName);
					List<FoodListBean> foodList = bean.getMenutypes().get(i).getMenulist();
					ArrayList<String> arrayId = new ArrayList<String>();
					for(int x=0;x<foodList.size();x++){
						arrayId.add(foodList.get(x).getMenuid());
					}
					isMustPanId.add(arrayId);
				}

				continue;
			}
			// 小料 X
			else
			{
				// In advance mode condiment types only feed the required lists and are not listed.
				if(from!=null && bean.getMenutypes().get(i).getTypeid().endsWith("X")
							&& "advance".equals(from)){
					if(bean.getMenutypes().get(i).getIsmust().equals("1")){
						ArrayList<String> arrayName = new ArrayList<String>();
						arrayName.add(bean.getMenutypes().get(i).getTypename());
						isMustCondimentName.add(arrayName);
						List<FoodListBean> foodList = bean.getMenutypes().get(i).getMenulist();
						ArrayList<String> arrayId = new ArrayList<String>();
						for(int x=0;x<foodList.size();x++){
							arrayId.add(foodList.get(x).getMenuid());
						}
						isMustCondimentId.add(arrayId);
					}
					continue;

				}
				else if (bean.getMenutypes().get(i).getTypeid().equals("012"))
					continue;
			}

			// Rebuilt for each type that gets this far, so panList ends up holding the ids of the
			// last type ending in "G".
			for(int j=0;j<bean.getMenutypes().size();j++){
				/*锅底*/
				if(bean.getMenutypes().get(j).getTypeid().endsWith("G")){
					panList = new ArrayList<String>();
					List<FoodListBean> foodList = bean.getMenutypes().get(j).getMenulist();
					for(int x=0;x<foodList.size();x++){
						panList.add(foodList.get(x).getMenuid());
					}
				}
				
			}

			//获取必选菜
			if(bean.getMenutypes().get(i).getIsmust().equals("1")){
				//锅底
				if(bean.getMenutypes().get(i).getTypeid().endsWith("G")){
					ArrayList<String> arrayName = new ArrayList<String>();
					arrayName.add(bean.getMenutypes().get(i).getTypename());
					isMustPanName.add(arrayName);
					List<FoodListBean> foodList = bean.getMenutypes().get(i).getMenulist();
					ArrayList<String> arrayId = new ArrayList<String>();
					for(int x=0;x<foodList.size();x++){
						arrayId.add(foodList.get(x).getMenuid());
					}
					isMustPanId.add(arrayId);
				}
			}

			//小料
			for(int j=0;j<bean.getMenutypes().size();j++){
				// Likewise, seasoningId ends up holding the ids of the last type ending in "X".
				if(bean.getMenutypes().get(j).getTypeid().endsWith("X")){
					seasoningId = new ArrayList<String>();
					List<FoodListBean> foodList = bean.getMenutypes().get(j).getMenulist();
					for(int x=0;x<foodList.size();x++){
						seasoningId.add(foodList.get(x).getMenuid());
					}
				}
			}

			//获取必选菜
			if(bean.getMenutypes().get(i).getIsmust().equals("1")){
				// Required dish types store both the whole and the half dish id of each dish in
				// isMustFoodId.
				if (!bean.getMenutypes().get(i).getTypeid().endsWith("J") && !bean.getMenutypes().get(i).getTypeid().endsWith("G")){
					ArrayList<String> arrayName = new ArrayList<String>();
					arrayName.add(bean.getMenutypes().get(i).getTypename());
					isMustFoodName.add(arrayName);
					List<FoodListBean> foodList = bean.getMenutypes().get(i).getMenulist();
					ArrayList<String> arrayId = new ArrayList<String>();
					for(int x=0;x<foodList.size();x++){
						arrayId.add(foodList.get(x).getMenuid());
						arrayId.add(foodList.get(x).getHalfDishID());
					}
					isMustFoodId.add(arrayId);
				}
			}

			// 酒水不加入菜品列表
			if (!bean.getMenutypes().get(i).getTypeid().endsWith("J"))
			{
				// With sort "1", popular dishes collect in the *1 lists and are placed in front
				// afterwards, in their original order. With sort "2", new dishes are pushed to the
				// front one by one, so they end up in reverse order. Any other sort keeps the
				// server order.
				LinkedList<String> menunameList = new LinkedList<String>();
				LinkedList<String> halfIdList = new LinkedList<String>();
				LinkedList<String> priceList = new LinkedList<String>();
				LinkedList<String> menuidList = new LinkedList<String>();
				LinkedList<String> picList = new LinkedList<String>();
				LinkedList<String> halfPriceList = new LinkedList<String>();
				ArrayList<HashMap<String, Object>> al=new ArrayList<HashMap<String,Object>>();

				LinkedList<String> menunameList1 = new LinkedList<String>();
				LinkedList<String> halfIdList1 = new LinkedList<String>();
				LinkedList<String> priceList1 = new LinkedList<String>();
				LinkedList<String> menuidList1 = new LinkedList<String>();
				LinkedList<String> picList1 = new LinkedList<String>();
				LinkedList<String> halfPriceList1 = new LinkedList<String>();

				typenameList.add(bean.getMenutypes().get(i).getTypename());
				List<FoodListBean> foodList = bean.getMenutypes().get(i).getMenulist();
				for (int x = 0; x < foodList.size(); x++)
				{
					if("1".equals(sort)){
						if("1".equals(foodList.get(x).getIsPopular())){
							menunameList1.add(foodList.get(x).getMenuname());
							// Prices drop their last two characters before "元" is appended, e.g.
							// "12345" becomes "123元"; a half price of "" stays "".
							priceList1.add((foodList.get(x).getPrice().substring(0, foodList.get(x).getPrice().length() - 2)) + "元");
							if (!"".equals(foodList.get(x).getHalfUnitPrice()))
							{
								halfPriceList1.add(foodList.get(x).getHalfUnitPrice().substring(0, foodList.get(x).getHalfUnitPrice().length() - 2) + "元");
							}
							else
							{
								halfPriceList1.add("");
							}
							halfIdList1.add(foodList.get(x).getHalfDishID());
							menuidList1.add(foodList.get(x).getMenuid());
							picList1.add(Constant.IP_ADDR + foodList.get(x).getMenupic());
						}
						else{
							menunameList.add(foodList.get(x).getMenuname());
							priceList.add((foodList.get(x).getPrice().substring(0, foodList.get(x).getPrice().length() - 2)) + "元");
							if (!"".equals(foodList.get(x).getHalfUnitPrice()))
							{
								halfPriceList.add(foodList.get(x).getHalfUnitPrice().substring(0, foodList.get(x).getHalfUnitPrice().length() - 2) + "元");
							}
							else
							{
								halfPriceList.add("");
							}
							halfIdList.add(foodList.get(x).getHalfDishID());
							menuidList.add(foodList.get(x).getMenuid());
							picList.add(Constant.IP_ADDR + foodList.get(x).getMenupic());
						}
					}
					else if("2".equals(sort)){
						if("1".equals(foodList.get(x).getIsNew())){
							menunameList.addFirst(foodList.get(x).getMenuname());
							priceList.addFirst((foodList.get(x).getPrice().substring(0, foodList.get(x).getPrice().length() - 2)) + "元");
							if (!"".equals(foodList.get(x).getHalfUnitPrice()))
							{
								halfPriceList.addFirst(foodList.get(x).getHalfUnitPrice().substring(0, foodList.get(x).getHalfUnitPrice().length() - 2) + "元");
							}
							else
							{
								halfPriceList.addFirst("");
							}
							halfIdList.addFirst(foodList.get(x).getHalfDishID());
							menuidList.addFirst(foodList.get(x).getMenuid());
							picList.addFirst(Constant.IP_ADDR + foodList.get(x).getMenupic());
						}
						else{
							menunameList.add(foodList.get(x).getMenuname());
							priceList.add((foodList.get(x).getPrice().substring(0, foodList.get(x).getPrice().length() - 2)) + "元");
							if (!"".equals(foodList.get(x).getHalfUnitPrice()))
							{
								halfPriceList.add(foodList.get(x).getHalfUnitPrice().substring(0, foodList.get(x).getHalfUnitPrice().length() - 2) + "元");
							}
							else
							{
								halfPriceList.add("");
							}
							halfIdList.add(foodList.get(x).getHalfDishID());
							menuidList.add(foodList.get(x).getMenuid());
							picList.add(Constant.IP_ADDR + foodList.get(x).getMenupic());
						}
					}
					
					else{
						menunameList.add(foodList.get(x).getMenuname());
						priceList.add((foodList.get(x).getPrice().substring(0, foodList.get(x).getPrice().length() - 2)) + "元");
						if (!"".equals(foodList.get(x).getHalfUnitPrice()))
						{
							halfPriceList.add(foodList.get(x).getHalfUnitPrice().substring(0, foodList.get(x).getHalfUnitPrice().length() - 2) + "元");
						}
						else
						{
							halfPriceList.add("");
						}
						halfIdList.add(foodList.get(x).getHalfDishID());
						menuidList.add(foodList.get(x).getMenuid());
						picList.add(Constant.IP_ADDR + foodList.get(x).getMenupic());
					}

					HashMap<String, Object> hm=new HashMap<String, Object>();
					al.add(hm);
				}
				menunameList.addAll(0,menunameList1);
				halfIdList.addAll(0,halfIdList1);
				priceList.addAll(0,priceList1);
				menuidList.addAll(0,menuidList1);
				picList.addAll(0,picList1);
				halfPriceList.addAll(0,halfPriceList1);
				// scrollindex holds each group header's flat list position. A group takes its
				// header plus its dishes, so groups of 3 and 5 dishes give "0", "4" and "10".
				index +=menunameList.size()+1;
				scrollindex.add(String.valueOf(index));
				
				child.add(menunameList);
				price.add(priceList);
				halfId.add(halfIdList);
				menuId.add(menuidList);
				urls.add(picList);
				halfPrice.add(halfPriceList);
				hm.add(al);
			}

		}
		group.addAll(typenameList);
		adapter = new FoodExpandableAdapter(this, group, child, price, urls,
				halfId, menuId, halfPrice, hm,R.layout.food_list_item,from);
		adapter.setPeculiarListener(this, R.id.iv_pic);
		expand.setAdapter(adapter);

		expand.setOnGroupClickListener(this);
		expand.setGroupIndicator(null);
		expand.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount)
			{
				// When a group header becomes the first visible row, the navigation moves to that
				// group.
				for(int i = 0; i < scrollindex.size(); i++){
					if (firstVisibleItem == Integer.parseInt(scrollindex.get(i)))
					{
						doAnimation(i);
						break;
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// At the bottom the last group is selected, because its header may never reach the
				// top. Size minus 2 is the last group, since scrollindex has one more entry than
				// there are groups.
				if (view.getLastVisiblePosition() == view.getCount() - 1){//已到最下方 设置最后一条标签选中
					doAnimation(scrollindex.size() - 2);
				}
				stop = scrollState;
				if (stop == 0) adapter.notifyDataSetChanged();

			}
		});

		// Expands every group; initView then builds the navigation, which needs group to be
		// filled.
		for (int i = 0; i < adapter.getGroupCount(); ++i)
		{
			expand.expandGroup(i);
		}
		initView();
	}

	/**
	 * Uses the same indicator and scroll math as onCheckedChanged and also checks the button; the
	 * check fires onCheckedChanged when the selection changes.
	 */
	private void doAnimation(int checkedId) {
		if(rg_nav_content.getChildAt(checkedId) == null){
			return;
		}
		TranslateAnimation animation = new TranslateAnimation(0, 0, currentIndicatorTop,
				((RadioButton) rg_nav_content.getChildAt(checkedId)).getTop()
						+ indicatorHeight/2-15);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(500);
		animation.setFillAfter(true);
		currentIndicatorTop = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getTop() + indicatorHeight/2-15;
		scroll.smoothScrollTo(0, checkedId >1 ?((RadioButton) rg_nav_content.getChildAt(checkedId)).getTop():0);
		rg_nav_content.check(checkedId);
	}

	/**
	 * Called by the adapter for each dish picture view registered through setPeculiarListener. A
	 * click copies the dish's name, prices, ids and picture from the parallel lists at
	 * [group][child] into the curr fields, then starts LOAD_DETAIL, whose reply opens the popup.
	 */
	@Override
	public boolean handlePeculiarView(View v, final int groupPosition, final int childPosition)
	{
		v.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				currMenuid = menuId.get(groupPosition).get(childPosition);
				currName = child.get(groupPosition).get(childPosition);
				currPrice = price.get(groupPosition).get(childPosition);
				currHalfDishId = halfId.get(groupPosition).get(childPosition);
				currHalfPrice = halfPrice.get(groupPosition).get(childPosition);
				currUrl = urls.get(groupPosition).get(childPosition);
				MyHDLload hdLload = MyHDLload.getInstance(FoodListActivity.this);
				hdLload.load(FoodListActivity.this, true, FoodListActivity.this, LOAD_DETAIL);

			}
		});
		return false;
	}

	/**
	 * Adds SetMealListActivity.mealNumber to the stored count and returns the sum, so each call
	 * adds it again: 3 and 2 give 5, then 7.
	 */
	public static int foodNumber()
	{
		return foodNumber += SetMealListActivity.mealNumber;
	}


	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	/**
	 * 手势检测器滑动侦测事件重写
	 *
	 * @see #verticalMinistance 水平方向移动最小距离
	 * @see #minVelocity 水平方向移动最小速度
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float minVelocity)
	{
		// The fourth parameter, named minVelocity, is the vertical fling speed and hides the field
		// of the same name. A swipe counts when it covers more than 100 pixels sideways, its
		// absolute sideways speed exceeds that vertical value, and the vertical value stays below
		// 1500 in size. For example, x going from 500 to 300 with speeds −2000 and 300 sends -11;
		// the mirrored swipe sends -10, to the host handler for the current mode.
		if (null == e1)
		{
			return false;
		}

		if (e1.getX() - e2.getX() > verticalMinistance && Math.abs(velocityX) > minVelocity
				&& Math.abs(minVelocity) < 1500)
		{
			Message message = new Message();
			if(from != null && "takeout".equals(from)){
				message.what = -11;
				OrderFoodRootActivity.rootHandler.sendMessage(message);
			}else if(from != null && "advance".equals(from)){
				message.what = -11;
				AdvanceOrderActivity.rootHandler.sendMessage(message);
			}
		}
		else if (e2.getX() - e1.getX() > verticalMinistance && Math.abs(velocityX) > minVelocity
				&& Math.abs(minVelocity) < 1500)
		{
			Message message = new Message();
			if(from != null && "takeout".equals(from)){
				message.what = -10;
				OrderFoodRootActivity.rootHandler.sendMessage(message);
			}else if(from != null && "advance".equals(from)){
				message.what = -10;
				AdvanceOrderActivity.rootHandler.sendMessage(message);
			}
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}


	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	/**
	 * Every gesture callback here returns false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 多人点菜数据设置
	 * */
	public CommoditySelectInfoBean findFoodDataList(List<MorePeopleDishBean> morePeopleDishBean) {
		// Matches each server dish id against menuId, then halfId, group by group, and stops at
		// the first match. A half match takes the half price and keeps the whole dish id in
		// diyDetail; e.g. id H7 found at halfId[1][3] uses child[1][3], halfPrice[1][3] and
		// menuId[1][3]. In advance mode, the counts and count times
		// AdvanceOrderActivity.getPrivate(price) are summed into the returned bean. Each match
		// becomes an ADD_FOOD message stored in the bean rather than sent, and is marked in the
		// adapter.
		ArrayList<FoodTypeBean> listFoodTypeBean = new ArrayList<>();
		CommoditySelectInfoBean commoditySelectInfoBean = new CommoditySelectInfoBean(CommoditySelectInfoBean.EDataType.Food);
		for (int i = 0; i < morePeopleDishBean.size(); i++) {
			String sDishId_tmp = morePeopleDishBean.get(i).getDishid();
			String iCount_tmp = morePeopleDishBean.get(i).getCount();
			boolean isFind = false;
			for (int j = 0; j < menuId.size(); j++) {
				for (int k = 0; k < menuId.get(j).size(); k++) {
					if (!StringUtil.isNullOrEmpty(sDishId_tmp) && sDishId_tmp.equals(menuId.get(j).get(k))) {
						FoodTypeBean foodTypeBean = new FoodTypeBean();
						foodTypeBean.setMenuId(sDishId_tmp);
						foodTypeBean.setMenuName(child.get(j).get(k));
						foodTypeBean.setMenuNum(iCount_tmp);
						foodTypeBean.setMenuPrice(price.get(j).get(k));
						foodTypeBean.setDiyDetail(sDishId_tmp);
						listFoodTypeBean.add(foodTypeBean);
						isFind = true;
						break;
					}
				}
				if(isFind)
					break;
				for (int k = 0; k < halfId.get(j).size(); k++){
					if (!StringUtil.isNullOrEmpty(sDishId_tmp) && sDishId_tmp.equals(halfId.get(j).get(k))) {
						FoodTypeBean foodTypeBean = new FoodTypeBean();
						foodTypeBean.setMenuId(sDishId_tmp);
						foodTypeBean.setMenuName(child.get(j).get(k));
						foodTypeBean.setMenuNum(iCount_tmp);
						foodTypeBean.setMenuPrice(halfPrice.get(j).get(k));
						foodTypeBean.setDiyDetail(menuId.get(j).get(k));
						listFoodTypeBean.add(foodTypeBean);
						isFind = true;
						break;
					}
				}
				if(isFind)
					break;
			}
		}
		if(from != null && "advance".equals(from)){
			int iTotal = 0;
			double dTotalPrice = 0;
			for (int i = 0; i < listFoodTypeBean.size(); i++) {
				FoodTypeBean foodTypeBean = listFoodTypeBean.get(i);
				int iSingleTotalCount_tmp = StringUtil.parseInt(foodTypeBean.getMenuNum(), 0);
				iTotal += iSingleTotalCount_tmp;
				dTotalPrice += iSingleTotalCount_tmp * AdvanceOrderActivity.getPrivate(foodTypeBean.getMenuPrice());
			}
			Message message = new Message();
			Bundle bundle = new Bundle();
			message.what = 22;
			message.arg1 = 111;
			bundle.putInt("goodsCount",iTotal);
			bundle.putString("totalPrice",dTotalPrice+"");
			message.setData(bundle);
			commoditySelectInfoBean.setTotalCount(iTotal);
			commoditySelectInfoBean.setTotalPrice(dTotalPrice);
		}
		for (int i = 0; i < listFoodTypeBean.size(); i++) {
			FoodTypeBean foodTypeBean = listFoodTypeBean.get(i);
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("name", foodTypeBean.getMenuName());
			bundle.putString("price", foodTypeBean.getMenuPrice());
			bundle.putString("menuId", foodTypeBean.getMenuId());
			bundle.putString("one_count", foodTypeBean.getMenuNum());
			// The same count goes under both keys.
			bundle.putString("half_counts", foodTypeBean.getMenuNum());
			message.setData(bundle);
			message.what = ADD_FOOD;
			adapter.setSelectLine(foodTypeBean);
			commoditySelectInfoBean.addMessage(message);
		}
		if (listFoodTypeBean.size() > 0) {
			adapter.notifyDataSetChanged();
		}
		return commoditySelectInfoBean;
	}
	/**
	 * Start time for the stay duration in the leave and button statistics; only userLoginAnalysis
	 * sets it.
	 */
	private long startAtTime = 0;
	/**
	 * Raises the stored "FoodList" visit count by one and posts it with the visit time, sex and
	 * phone; the post is a network call.
	 */
	private void userLoginAnalysis(){
		startAtTime = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(startAtTime);
		String t1 = format.format(d1);

		String sexString = "0";
		String pNumber = "";
		if(PublicDataTool.hasLogin){
			pNumber = PublicDataTool.userForm.getMobile();

            if(1==PublicDataTool.userForm.getSex()){
                sexString = "1";
            }else{
                sexString = "0";
            }
        }
		Integer inCount =(int)( 1+sp.getLong("FoodList",0)) ;
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("FoodList", inCount);
		editor.commit();
		Map<String,String> result = URLConnection.getMapString(this,"FoodListActivity","点菜",sexString, inCount+"", inCount+"","109",t1.toString(), null, "", "", "", "",pNumber,sp.getString("shopid", ""));
		try {
			String info = URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
			Log.i("statlog", "info="+info);
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	/**
	 * 用户停留统计
	 */
	private void userLeaveAnalysis(){
        // Posts the leave time and stay length with the visit count read back unchanged; sex and
        // phone come from the application's cached values.
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(time);
        String t1 = format.format(d1);
		String sexString = myApp.getSex();  //获取成员变量；本地缓存内容
		String pNumber = myApp.getUserPhone();  //手机号码
		long lingering = (System.currentTimeMillis()-startAtTime);  //停留总时长
        Integer inCount =(int) ( sp.getLong("FoodList", 0));
		Map<String,String> result = URLConnection.getMapString(this, "FoodListActivity", "点菜",  sexString, inCount + "", inCount + "", "109",
				null, t1.toString(),lingering+"", "", "", "", pNumber,sp.getString("shopid", ""));
		try {
			URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按钮点击统计
	 * @param buttonName
	 */
	public void userButtonAnalysis(String buttonName,String lastButtonCode){
		// Phone and sex come from the application cache first, then from the logged-in user. The
		// count is kept per button under "FoodList_" plus the code, e.g. "FoodList_10906".
		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = format.format(d1);

		String sexString = "0";  //性别
		String pNumber = "";  //手机号码
		if(!TextUtils.isEmpty(myApp.getUserPhone())){
			pNumber = myApp.getUserPhone();
		}else if(PublicDataTool.hasLogin){
			pNumber = PublicDataTool.userForm.getMobile();
		}
		if(!TextUtils.isEmpty(myApp.getSex())){
			sexString = myApp.getSex();  //获取成员变量；本地缓存内容
		}else if(PublicDataTool.hasLogin){
			if(1==PublicDataTool.userForm.getSex()){
				sexString = "1";
			}else{
				sexString = "0";
			}
		}
		long lingering = (System.currentTimeMillis()-startAtTime);  //停留总时长
		Integer inCount =(int) ( sp.getLong("FoodList_"+lastButtonCode, 0));
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("FoodList_"+lastButtonCode, inCount);
        editor.commit();
		Map<String,String> result = URLConnection.getMapString(this, "FoodListActivity", "点菜", sexString, inCount + "", inCount + "", "109",
				null, t1.toString(), lingering+"", buttonName, lastButtonCode, "", pNumber,sp.getString("shopid", ""));
		try {
			URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 操作菜品信息
	 */
	private String dishId = "";
	/**
	 * 状态标记
	 */
	private String operation_flag = "0";
	/**
	 * 是否使用多人点餐标记  true:开启使用  false:未开启使用
	 */
	private boolean isMorePeopleOrder = false;

	private static Timer timer;
	private static TimerTask task;

	/**
	 * Static, so all instances share it. ADD_FOOD appends without a duplicate check, so senders
	 * use it only when a count goes from 0 to 1. DEL_FOOD and UPDATE_FOOD match by menuId, and
	 * UPDATE_FOOD keeps the entry's position. Afterwards the totals bar is refreshed for the
	 * current mode; in takeout mode ChafingdishListActivity's labels are refreshed too, so they
	 * must exist.
	 */
	public static Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// 增加一条菜品数量
			case ADD_FOOD:
				Log.e("isDish", msg.getData().getBoolean("isDish") + "");
				dinnerInfos.add(msg.getData());
				break;
			// 删除一条菜品数量
			case DEL_FOOD:
				for (int i = 0; i < dinnerInfos.size(); i++)
				{
					if (msg.getData().get("menuId").equals(dinnerInfos.get(i).get("menuId")))
					{
						dinnerInfos.remove(i);
					}
				}
				break;
			// 更新一条菜品数量
			case UPDATE_FOOD:
				for (int i = 0; i < dinnerInfos.size(); i++)
				{
					if (msg.getData().get("menuId").equals(dinnerInfos.get(i).get("menuId")))
					{
						dinnerInfos.remove(i);
						dinnerInfos.add(i, msg.getData());
					}

				}
				break;
			default:

				break;
			}

			if (from != null && "advance".equals(from))
			{
				tvCount.setText("共" + AdvanceOrderActivity.goodsCount + "份");
				tvPrice.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice));
			}
			else if (from != null && "takeout".equals(from))
			{
				if(tvCount != null){
					tvCount.setText("共" + getFoodNumber() + "份");
					tvPrice.setText("¥" + String.format("%.2f", OrderFoodRootActivity.totalPrice));
				}
				ChafingdishListActivity.tvCount.setText("共" + getFoodNumber() + "份");
				String double2 = String.format("%.2f", OrderFoodRootActivity.totalPrice);
				ChafingdishListActivity.tvCost.setText("¥" + double2);
			}
		}
	};

	/**
	 * Per-instance handler. REFRESH_LISTVIEW redraws the list, and GET_UPDATE_FOOD starts the
	 * server sync with the current operation_flag and dishId. -4 refreshes the totals, removes the
	 * Bundle passed in the message, then asks OrderFoodRootActivity to refresh.
	 */
	public Handler handlerNotStatic = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case REFRESH_LISTVIEW:
					Log.e("FoodListActivity:notifyDataSetChanged", "1数据刷新成功="+dinnerInfos.size());
					adapter.notifyDataSetChanged();
					Log.e("FoodListActivity:notifyDataSetChanged", "2数据刷新成功="+dinnerInfos.size());
					break;
				// 更新菜品状态
				case GET_UPDATE_FOOD:
					HDLload.getInstance(FoodListActivity.this).load(FoodListActivity.this, true, GET_UPDATE_FOOD);
					break;
				// 删除已选菜品后刷新
				case -4:
					tvCount.setText("共" + getFoodNumber() + "份");
					String double2 = String.format("%.2f", OrderFoodRootActivity.totalPrice);
					tvPrice.setText("¥" + double2);
					Bundle b = msg.getData();
					if (b != null)
					{
						// Bundle does not override equals, so only the exact object stored in the
						// list is removed.
						dinnerInfos.remove(b);
					}
					OrderFoodRootActivity.rootHandler.obtainMessage(-1).sendToTarget();
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};
}

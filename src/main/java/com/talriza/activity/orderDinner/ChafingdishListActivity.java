/*
 * Runs the hot-pot base selection screen for two order flows, picked by the "from" intent extra:
 * "advance" and "takeout". onCreate queues loads by code. doInBackgrounds builds an XML body for
 * each code and returns the server's string or stream. doInUIs parses that reply and fills shared
 * static lists, mainly userPanList, allChafingdishList and allPersonalTailordishList.
 * showGuoDiView or showTakeOutGuoDi then draws one row per base. Row clicks and the DIY and
 * tailored list callbacks update list_count, the footer totals and the root activities' handlers;
 * in multi-person mode (flag_order) each step is also sent to the server with GET_UPDATE_FOOD.
 */
package com.talriza.activity.orderDinner;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.talriza.adapter.FoodExpandableAdapter;
import com.talriza.bean.CommoditySelectInfoBean;
import com.talriza.bean.FoodDetailsBean;
import com.talriza.bean.FoodListBean;
import com.talriza.bean.FoodMustBean;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.Menus;
import com.talriza.bean.MenutypesBean;
import com.talriza.bean.MorePeopleDishBean;
import com.talriza.bean.PayContralBean;
import com.talriza.bean.PersonalTailorControlBean;
import com.talriza.bean.QueueNote;
import com.talriza.bean.XiaoLiaoListBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ShareUtilBak;
import com.talriza.utils.StringUtil;
import com.talriza.utils.ThreadManager;
import com.talriza.utils.XmlParse;
import com.talriza.views.HisChafingdishDIYList;
import com.talriza.views.HisPersonalTailorList;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own touch and gesture listener: touches on the scroll view go to a GestureDetector,
 * and onFling turns a left swipe into message -9 for the root activity of the current flow.
 */
public class ChafingdishListActivity extends HDLRootActivity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	/**
	 * Tag for the single assert-level log written in onCreate.
	 */
	private String LOG = ChafingdishListActivity.class.getSimpleName();
	/**
	 * Negative view ids given to every row's buttons in showGuoDiView. Because they are negative
	 * they cannot equal the row ids 0..n-1 that rows receive, so onClick routes them by id and
	 * checkFoodNums finds the row by list position.
	 */
	private static final int CLICK_COMMENT = -3;
	private static final int CLICK_MINUS = -2;
	private static final int CLICK_PLUS = -1;
	/**
	 * 获取锅底信息
	 */
	public static final int GETGUODI = 1;
	/**
	 * 获取小料信息
	 */
	public static final int GETXIAOLIAO = 22;
	/**
	 * Load code whose reply is parsed into both FoodListActivity.bean and this class's static
	 * bean.
	 */
	private final int LOAD_FOOD = 20;
	/**
	 * Load code that fetches details for the dish in panid; the reply is shown in the popup built
	 * by showPop.
	 */
	private final int LOAD_DETAIL = 2;
	/**
	 * Load code for the smart-order switch; its reply is forwarded to AdvanceOrderActivity as
	 * message 5003.
	 */
	private final int GET_SMARTCONTROL = 3;
	/**
	 * Load code for the tailoring switch, which sets DIYActivity.isPersonalTailor from the reply
	 * value "1" or "2".
	 */
	private final int GET_PERSONALTAILOR_CONTROL = 6;
	/**
	 * 获取DIY锅底列表
	 */
	private static final int GET_NEWDIYGUODI = 5;
	/**
	 * 获取拼锅按钮显示控制开关 0-不显示
	 */
	public static final int GET_DIY_CONTROL = 6001;
	public static final int GET_UPDATE_FOOD = 1102; // 多人点餐时更新或查询菜品
	/** 获取定制锅底 */
	private static final int QUERYPERSONALTAILORDISH = 210;

	/**
	 * 刷新锅底界面
	 */
	public static final int REFRESH_LISTVIEW = 101;
	public static final int OPEN_MANY_PEOPLE_ORDER = 102;
	/**
	 * Upper limit on base portions summed over the curated rows, the DIY list and the tailored
	 * list. onCreate reads it from the "maxPan" preference, default 1, before initView hands it to
	 * the DIY list.
	 */
	public static int maxCount;
	/**
	 * Copied from the root activity's chafingdishCount each time the base list is merged.
	 */
	public static int alreadySelectedCount;
	private static TimerTask task;
	private static Timer timer;

	/**
	 * Set in onCreate, so it holds the most recently created instance for code that needs to reach
	 * it statically.
	 */
	public static ChafingdishListActivity instanceChafing = null;
	private Button btnSmart;
	private Button btn_moreorder;
	private Button btnGoGuodiDIY;
	private Button btn_confirm;
	private Button btnMyChafingdish;
	private Button btnPersonalTailorChafingdish;
	private Button btnChafingdish;
	/** DIY锅底列表 */
	public static List<Menus> allChafingdishList = new ArrayList<Menus>();
	/** 定制锅底列表 */
	public static List<Menus> allPersonalTailordishList = new ArrayList<Menus>();
	/** 外卖锅底菜品ID */
	public static ArrayList<String> panList = new ArrayList<String>();
	/** 锅底信息 */
	public static ArrayList<FoodTypeBean> userPanList = new ArrayList<FoodTypeBean>();
	/** 被选择的锅底 */
	public static ArrayList<FoodTypeBean> selectPanList = new ArrayList<FoodTypeBean>();
	/** 是否必选项 */
	public static ArrayList<FoodMustBean> mustList = new ArrayList<FoodMustBean>();
	/** 当前锅底列表的滚动容器 */
	private ScrollView svChafingdish;
	/**
	 * Collapse/expand controls for the navigation panel; onClick toggles rgMenu and swaps which of
	 * the two buttons is visible.
	 */
	public LinearLayout btn_menuVisible;
	public RelativeLayout rgMenu;
	public ImageButton btn_menuGone;
	/** 判定滑动手势的最小水平距离 */
	private int verticalMinistance = 100;
	/**
	 * Share popup, created once in initPop and reused on later calls.
	 */
	private PopupWindow pop;
	private LinearLayout share_weixin, share_qq;
	/**
	 * menupic is taken from the row's small image when details are requested and shown as the
	 * popup picture.
	 */
	private String platformName, menupic, menuId;
	private String sharecontext;
	private Button cancel;
	private Dialog noticeDialog;
	/**
	 * Points at the count view of whichever row is being redrawn last; it is reassigned before
	 * each write.
	 */
	private Button btn_nums = null;
	/**
	 * Count view that checkGuoDiIndex reads and writes. It must be the count of row panindex, so
	 * checkFoodNums and showPop set it before any plus or minus.
	 */
	private TextView btn_one_nums;
	/** 服务器返回的锅底列表 */
	public static List<FoodListBean> food_guodi_List = new ArrayList<FoodListBean>();
	/**
	 * Footer views for total portions and total price; static so the list callbacks and the
	 * handler can reach them.
	 */
	public static TextView tvCount, tvCost;
	/**
	 * Running count of portions changed on this screen. checkPanData treats any value above zero
	 * as unsaved choices when leaving.
	 */
	public static int foodNumber = 0;
	/**
	 * 已点锅底数量
	 */
	public static int guodinum = 0;
	/**
	 * Set to true whenever the DIY screen is launched from here, and reset to false in onCreate.
	 */
	public static boolean isDiy = false;
	/**
	 * Takeout count of portions whose ids are in panList; the row plus handler compares it with
	 * "maxPan".
	 */
	public static int panNum = 0;
	/** 是否含diy锅底-true:不含 */
	public static boolean NO_DIY = false;
	/**
	 * Multi-person ordering mode. When true, a refresh merges morePeoplePanList instead of
	 * rebuilding, and each plus or minus is reported to the server.
	 */
	public static boolean flag_order = false;
	/**
	 * Parsed copy of the LOAD_FOOD reply.
	 */
	public static FoodListBean bean = null;
	/**
	 * Main-thread handler that other screens message to refresh this page or to trigger a server
	 * sync of the multi-person order.
	 */
	public Handler handlerChafingdish = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Footer refresh from the takeout totals kept by FoodListActivity and
			// OrderFoodRootActivity.
			case -4:
				tvCount.setText("共" + FoodListActivity.getFoodNumber() + "份");
				tvCost.setText("¥" + String.format("%.2f", OrderFoodRootActivity.totalPrice));
				break;
			// Multi-person mode only patches counts into the existing rows; otherwise the rows are
			// rebuilt from userPanList.
			case REFRESH_LISTVIEW:
				if (flag_order) {
					updateGuoDiMenuNum_More();
				} else {
					showGuoDiView();
				}
				AdvanceOrderActivity.instance.debugLog("刷新数据方法成功调用", "锅底界面");
				break;
			// Sends the current operation_flag and dishId; with the default "0" this is a query of
			// the shared order.
			case GET_UPDATE_FOOD:
				HDLload.getInstance(ChafingdishListActivity.this).load(ChafingdishListActivity.this, true,
						GET_UPDATE_FOOD);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Which section tab is highlighted. With NO_DIY, 1 is the tailored list and 2 the curated
	 * list; otherwise 1 is the DIY list, 3 the tailored list and 2 the curated list, stacked in
	 * that order in the scroll view.
	 */
	private int showNum = 1;
	/**
	 * Scratch count shared by the takeout row click handlers; each handler reloads it from its
	 * row's count text first.
	 */
	private int one_counts;
	/** 多人点餐已选锅底 */
	public static ArrayList<FoodTypeBean> morePeoplePanList;

	/**
	 * Flags are reset and maxCount is read before initView, because initView builds the DIY list
	 * with maxCount. When unload is "true" the static userPanList from an earlier visit is redrawn
	 * without a server call; otherwise bases and condiments are fetched. LOAD_FOOD is requested in
	 * every case.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instanceChafing = this;
		flag_order = false;
		isDiy = false;
		Log.println(Log.ASSERT, LOG, isDiy + "");
		unload = getIntent().getStringExtra("unload");
		from = getIntent().getStringExtra("from");
		Log.d("123", from);
		DIYActivity.isPersonalTailor = false;
		if (PublicDataTool.hasLogin) {
			showRightButton();
			setRightButtonBg(R.drawable.btn_help);
		} else {
			hideRightButton();
		}
		myApp = (HDLApplication) getApplication();
		hideTitlebar();
		setTitleText("选择锅底");
		// sp is not assigned in the shown code; it is read here as shared preferences holding shop
		// and order settings.
		maxCount = sp.getInt("maxPan", 1);
		initView();
		// A non-empty leftover list makes the curated tab visible at once, before any reply
		// arrives.
		if ("true".equals(unload)) {
			if (userPanList.size() != 0) {
				btnChafingdish.setVisibility(View.VISIBLE);
			}
			showGuoDiView();
		} else {
			// The condiment request body includes getUserGuoDiId, so it carries the ids of
			// whatever bases are selected when it is built.
			hdlLoad.load(this, true, GETGUODI);
			hdlLoad.load(this, true, GETXIAOLIAO);
		}
		hdlLoad.load(this, true, LOAD_FOOD);
		// "advance" also fetches the tailoring switch and tailored bases, then the DIY base list;
		// "takeout" only hides the new badge; any other value fetches the DIY list and hides the
		// badge.
		if (from != null && "advance".equals(getIntent().getStringExtra("from"))) {
			HDLload.getInstance(this).load(this, true, GET_PERSONALTAILOR_CONTROL, QUERYPERSONALTAILORDISH);
			HDLload.getInstance(this).load(this, true, GET_NEWDIYGUODI);
		} else if (from != null && "takeout".equals(getIntent().getStringExtra("from"))) {
			iv_new.setVisibility(View.GONE);
		} else {
			hdlLoad.load(this, true, GET_NEWDIYGUODI);
			iv_new.setVisibility(View.GONE);
		}
		// hisPersonalTailorList is assigned only in getHisPersonalTailorList, reached from the
		// GET_DIY_CONTROL reply, so the null check guards calls made before that reply.
		if (!"takeout".equals(from)) {
			Log.d("123", "if");
			if (btnGoGuodiDIY.isShown() && hisPersonalTailorList != null) {
				hisPersonalTailorList.update(from);
			}
		} else {
			Log.d("123", "else");
			if (btnGoGuodiDIY.isShown() && hisGuodiList != null) {
				Log.d("123", "get div list");
				hisGuodiList.getDivChafingdishList(sp);
			}
		}
	}

	/**
	 * 多人点餐显示层次控制
	 */
	private void manyPeopleOrderControl() {
	}

	/** 用于控制：开启多人点餐的入口 显示控制 */
	private void openManyPeopleOrder() {
		// Asks the advance root activity to show the multi-person ordering entry.
		AdvanceOrderActivity.openManyPeopleOrder(true);
	}

	/**
	 * Finds the views and builds the DIY list for the two known flows. It also fixes NO_DIY, true
	 * for "advance" and false for "takeout"; for any other flow the static value from an earlier
	 * screen stays. The scroll listener chosen at the end depends on that value.
	 */
	private void initView() {
		btnGoGuodiDIY = (Button) findViewById(R.id.btn_goGuodiDIY);
		iv_new = (ImageView) findViewById(R.id.iv_new);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		flGuodiList = (FrameLayout) findViewById(R.id.guodiList);
		tvCount = (TextView) findViewById(R.id.tv_count);
		tvCost = (TextView) findViewById(R.id.tv_cost);
		from = getIntent().getStringExtra("from");
		// In the advance flow the multi-person button starts hidden and the smart-order and DIY
		// switches are requested.
		if (from != null && "advance".equals(getIntent().getStringExtra("from"))) {
			btnSmart = (Button) findViewById(R.id.btn_smart);
			btn_moreorder = (Button) findViewById(R.id.btn_moreorder);
			btn_moreorder.setVisibility(View.GONE);
			btn_moreorder.setOnClickListener(this);
			// 获取智能点菜提示开关控制
			hdlLoad.load(this, true, GET_SMARTCONTROL);
			btnSmart.setOnClickListener(this);
			HDLload.getInstance(this).load(this, true, GET_DIY_CONTROL);
			getGuodiList();
			btnGoGuodiDIY.setText("拼锅");
			NO_DIY = true;
		} else if (from != null && "takeout".equals(getIntent().getStringExtra("from"))) {
			getGuodiList();
			btnGoGuodiDIY.setText("拼锅");
			HDLload.getInstance(this).load(this, true, GET_DIY_CONTROL);
			NO_DIY = false;
		}
		// In the advance flow the DIY screen opens only while the combined base count is under
		// maxCount. The count of saved DIY bases and the shop id travel in the extras.
		btnGoGuodiDIY.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (from != null && from.equals("advance")) {
					// Analytics makes a network post, so it runs on the ThreadManager pool rather
					// than on the click thread.
					ThreadManager.getInstance().exe(new Runnable() {
						@Override
						public void run() {
							userButtonAnalysis("拼锅", "1090102");
						}
					});
					if (!checkGuoDiTrue()) {
						showToast("您的锅底已达到最大数，请减去1个后再创建");
						return;
					}
				}
				// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
				// set below.
				Context context = HDLApplication.getInstance();
				Intent intent = new Intent(context, DIYActivity.class);
				Bundle bundle = new Bundle();
				int hisGuodiCount = hisGuodiList.getHisGuodiCount();
				bundle.putInt("hisGuodiDIYCount", hisGuodiCount);
				bundle.putString("shopId", sp.getString("shopid", ""));
				intent.putExtras(bundle);
				// Both branches set isDiy; only the forwarded "from" differs, and anything other
				// than "advance" is sent as "takeout".
				if (from != null && from.equals("advance")) {
					intent.putExtra("from", "advance");
					isDiy = true;
				} else {
					intent.putExtra("from", "takeout");
					isDiy = true;
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		btnMyChafingdish = (Button) findViewById(R.id.btn_my_chafingdish);
		btnPersonalTailorChafingdish = (Button) findViewById(R.id.btn_personal_tailor_chafingdish);
		btnChafingdish = (Button) findViewById(R.id.btn_chafingdish);
		btnMyChafingdish.setOnClickListener(this);
		btnPersonalTailorChafingdish.setOnClickListener(this);
		btnChafingdish.setOnClickListener(this);
		svChafingdish = (ScrollView) findViewById(R.id.sv_chafingdish);
		btn_menuVisible = (LinearLayout) findViewById(R.id.btn_menuvisible);
		rgMenu = (RelativeLayout) findViewById(R.id.rg_nav_content);
		btn_menuGone = (ImageButton) findViewById(R.id.btn_menugone);
		btn_menuVisible.setOnClickListener(this);
		btn_menuGone.setOnClickListener(this);
		// This activity is the detector's listener, so swipes reach onFling.
		mGestureDetector = new GestureDetector(this, this);
		// ScrollView offers no scroll-end callback. On ACTION_UP a message is posted 5 ms later;
		// the handler compares scrollY with lastY and reposts every 1 ms while it keeps changing.
		// Once two readings match, scrolling has stopped and the tab highlight is worked out from
		// the resting position.
		if (NO_DIY) {
			svChafingdish.setOnTouchListener(new View.OnTouchListener() {
				private int lastY = 0;
				private int touchEventId = -9983761;
				Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						View scroller = (View) msg.obj;
						// touchEventId only tags the messages this listener posts to its own
						// handler.
						if (msg.what == touchEventId) {
							// Example with a tailored list 400 px high: resting at 600 with
							// showNum 1 highlights the curated tab (showNum 2); resting later at
							// 200 with showNum 2 switches back to the tailored tab.
							if (lastY == scroller.getScrollY()) {
								if (HisPersonalTailorList.getHisGuodiCount() > 0) {
									if (scroller.getScrollY() > hisPersonalTailorList.getHeight() && showNum == 1) {
										btnChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
										btnPersonalTailorChafingdish.setBackgroundResource(R.color.transparent);
										showNum = 2;
									} else if (scroller.getScrollY() < hisPersonalTailorList.getHeight() && showNum == 2) {
										btnPersonalTailorChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
										btnChafingdish.setBackgroundResource(R.color.transparent);
										showNum = 1;
									}
								}
							} else {
								// Still moving: record the new position and check again shortly.
								handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
								lastY = scroller.getScrollY();
							}
						}
					}
				};

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						// The view itself rides in msg.obj so the handler can read its scroll
						// offset.
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
						break;
					}
					// Every event also goes to the gesture detector so flings are recognised.
					return mGestureDetector.onTouchEvent(event);
				}
			});
		} else {
			// Three-section layout: DIY list on top, then tailored list, then curated list, with
			// the same scroll-settle polling as above.
			svChafingdish.setOnTouchListener(new View.OnTouchListener() {
				private int lastY = 0;
				private int touchEventId = -9983761;
				Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						View scroller = (View) msg.obj;
						if (msg.what == touchEventId) {
							// Each branch also requires the current showNum, so one stop moves the
							// highlight at most one step. Example with DIY 300 px and tailored 200
							// px: resting at 600 from showNum 1 selects the tailored tab (3); the
							// next stop at 600 then selects the curated tab (2), because 600 is
							// above 500.
							if (lastY == scroller.getScrollY()) {
								if (hisGuodiList.getHisGuodiCount() > 0) {
									if (HisPersonalTailorList.getHisGuodiCount() > 0) {
										if (scroller.getScrollY() > hisGuodiList.getHeight() && showNum == 1) {
											btnMyChafingdish.setBackgroundResource(R.color.transparent);
											btnPersonalTailorChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
											btnChafingdish.setBackgroundResource(R.color.transparent);
											showNum = 3;
										} else if (scroller.getScrollY() > hisGuodiList.getHeight() + hisPersonalTailorList.getHeight()
												&& showNum == 3) {
											btnMyChafingdish.setBackgroundResource(R.color.transparent);
											btnPersonalTailorChafingdish.setBackgroundResource(R.color.transparent);
											btnChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
											showNum = 2;
										} else if (scroller.getScrollY() < hisGuodiList.getHeight() + hisPersonalTailorList.getHeight()
												&& showNum == 2) {
											btnMyChafingdish.setBackgroundResource(R.color.transparent);
											btnPersonalTailorChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
											btnChafingdish.setBackgroundResource(R.color.transparent);
											showNum = 3;
										} else if (scroller.getScrollY() < hisGuodiList.getHeight() && showNum == 3) {
											btnMyChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
											btnPersonalTailorChafingdish.setBackgroundResource(R.color.transparent);
											btnChafingdish.setBackgroundResource(R.color.transparent);
											showNum = 1;
										}
									} else {
										if (scroller.getScrollY() > hisGuodiList.getHeight() && showNum == 1) {
											btnMyChafingdish.setBackgroundResource(R.color.transparent);
											btnPersonalTailorChafingdish.setBackgroundResource(R.color.transparent);
											btnChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
											showNum = 2;
										} else if (scroller.getScrollY() < hisGuodiList.getHeight() && showNum == 2) {
											btnMyChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
											btnPersonalTailorChafingdish.setBackgroundResource(R.color.transparent);
											btnChafingdish.setBackgroundResource(R.color.transparent);
											showNum = 1;
										}
									}
								} else {
									// No DIY entries: only the tailored and curated sections take
									// part, toggling between 3 and 2 at the tailored list's
									// height.
									if (HisPersonalTailorList.getHisGuodiCount() > 0) {
										if (scroller.getScrollY() > hisPersonalTailorList.getHeight() && showNum == 3) {
											btnMyChafingdish.setBackgroundResource(R.color.transparent);
											btnPersonalTailorChafingdish.setBackgroundResource(R.color.transparent);
											btnChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
											showNum = 2;
										} else if (scroller.getScrollY() < hisPersonalTailorList.getHeight() && showNum == 2) {
											btnMyChafingdish.setBackgroundResource(R.color.transparent);
											btnPersonalTailorChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
											btnChafingdish.setBackgroundResource(R.color.transparent);
											showNum = 3;
										}
									} else {
										// Neither side list has entries, so the curated tab stays
										// highlighted whatever the position.
										btnMyChafingdish.setBackgroundResource(R.color.transparent);
										btnPersonalTailorChafingdish.setBackgroundResource(R.color.transparent);
										btnChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
										showNum = 2;
									}
								}
							} else {
								handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
								lastY = scroller.getScrollY();
							}
						}
					}
				};

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
						break;
					}
					return mGestureDetector.onTouchEvent(event);
				}
			});
		}
	}

	/**
	 * Binds the DIY list view, gives it the shop id, maxCount and the callbacks below, then loads
	 * its data for the current flow. The callbacks keep the footer and the root activity totals in
	 * step with the list's own counts.
	 */
	private void getGuodiList() {
		hisGuodiList = (HisChafingdishDIYList) findViewById(R.id.hisGuodiDiyList);
		hisGuodiList.init(sp.getString("shopid", ""), maxCount, new HisChafingdishDIYList.HisChafingdishDIYListHandler() {

			// Runs one pass per selected portion of the removed DIY base, so the root handler gets
			// one removal message per portion. Example: selectedCount 2 sends two -2 messages with
			// the same price.
			@Override
			public void delete(int selectedCount, Menus toHisData) {
				while (selectedCount > 0) {
					if (getIntent().getStringExtra("from") != null && "advance".equals(getIntent().getStringExtra("from"))) {
						selectedCount--;
						foodNumber -= selectedCount;
						// The footer is written from the root totals minus one portion, ahead of
						// the -2 message (arg1 112) that carries the price string to
						// AdvanceOrderActivity.
						tvCount.setText("共" + (AdvanceOrderActivity.goodsCount - 1) + "份");
						tvCost.setText("¥" + String
								.format("%.2f", AdvanceOrderActivity.totalPrice - getPrice(toHisData.getPrice())));
						if (flag_order) {
							operation_flag = "-1";
							dishId = toHisData.getMenuid();
							HDLload.getInstance(ChafingdishListActivity.this).load(ChafingdishListActivity.this, true,
									GET_UPDATE_FOOD);
						}
						// In multi-person mode the removal was already queued to the server above.
						Message message = new Message();
						message.what = -2;
						message.arg1 = 112;
						message.obj = toHisData.getPrice();
						AdvanceOrderActivity.rootHandler.sendMessage(message);
					} else if (getIntent().getStringExtra("from") != null && "takeout".equals(getIntent().getStringExtra("from"))) {
						// The takeout count is not lowered below zero; the price string goes to
						// OrderFoodRootActivity as -8.
						selectedCount--;
						if (FoodListActivity.getFoodNumber() > 0) {
							FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() - 1);
						}
						tvCount.setText("共" + FoodListActivity.getFoodNumber() + "份");
						tvCost.setText("¥" + String
								.format("%.2f", OrderFoodRootActivity.totalPrice - getPrice(toHisData.getPrice())));
						Message message = new Message();
						message.what = -8;
						message.obj = toHisData.getPrice();
						OrderFoodRootActivity.rootHandler.sendMessage(message);
						// FoodListActivity also gets a -2 message with name, price, menu id and a
						// count of "1" for each removed portion.
						Message msg = new Message();
						msg.what = -2;
						Bundle data = new Bundle();
						data.putString("name", toHisData.getMenuname());
						data.putString("price", toHisData.getPrice());
						data.putString("menuId", toHisData.getPrimaryid());
						data.putString("one_count", "1");
						msg.setData(data);
						FoodListActivity.handler.sendMessage(msg);
					}

				}
				hisGuodiList.invalidate();
			}

			// Mirrors the curated row plus: the footer shows one more portion and the price added,
			// and the root handler gets -1 with arg1 112. A null entry changes only foodNumber in
			// the advance flow.
			@Override
			public void add(Menus toHisData) {
				if (getIntent().getStringExtra("from") != null && "advance".equals(getIntent().getStringExtra("from"))) {
					foodNumber++;
					if (toHisData != null) {
						tvCount.setText("共" + (AdvanceOrderActivity.goodsCount + 1) + "份");
						tvCost.setText(
								"¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice + getPrice(toHisData.getPrice())));
						// Multi-person mode sends operation "1" for this menu id.
						if (flag_order) {
							operation_flag = "1";
							dishId = toHisData.getMenuid();
							HDLload.getInstance(ChafingdishListActivity.this).load(ChafingdishListActivity.this, true,
									GET_UPDATE_FOOD);
						}
						Message message = new Message();
						message.what = -1;
						message.arg1 = 112;
						message.obj = toHisData.getPrice();
						AdvanceOrderActivity.rootHandler.sendMessage(message);
					}
				} else if (getIntent().getStringExtra("from") != null && "takeout".equals(getIntent().getStringExtra("from"))) {
					if (toHisData != null) {
						FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() + 1);
						tvCount.setText("共" + FoodListActivity.getFoodNumber() + "份");
						tvCost.setText(
								"¥" + String.format("%.2f", OrderFoodRootActivity.totalPrice + getPrice(toHisData.getPrice())));
					}
				}
			}

			// Removes one portion; in the takeout flow nothing changes while FoodListActivity's
			// count is already zero.
			@Override
			public void sub(Menus toHisData) {
				if (getIntent().getStringExtra("from") != null && "advance".equals(getIntent().getStringExtra("from"))) {
					foodNumber--;
					if (toHisData != null) {
						tvCount.setText("共" + (AdvanceOrderActivity.goodsCount - 1) + "份");
						tvCost.setText("¥" + String
								.format("%.2f", AdvanceOrderActivity.totalPrice - getPrice(toHisData.getPrice())));
						if (flag_order) {
							operation_flag = "-1";
							dishId = toHisData.getMenuid();
							HDLload.getInstance(ChafingdishListActivity.this).load(ChafingdishListActivity.this, true,
									GET_UPDATE_FOOD);
						}
						Message message = new Message();
						message.what = -2;
						message.arg1 = 112;
						message.obj = toHisData.getPrice();
						AdvanceOrderActivity.rootHandler.sendMessage(message);
					}
				} else if (getIntent().getStringExtra("from") != null && "takeout".equals(getIntent().getStringExtra("from"))) {
					if (FoodListActivity.getFoodNumber() > 0) {
						FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() - 1);
						if (toHisData != null) {
							tvCount.setText("共" + FoodListActivity.getFoodNumber() + "份");
							// The price is redrawn only while the total is positive.
							if (OrderFoodRootActivity.totalPrice > 0) {
								tvCost.setText("¥" + String
										.format("%.2f", OrderFoodRootActivity.totalPrice - getPrice(toHisData.getPrice())));
							}
						}
					}

				}
			}

			@Override
			public void isfull() {
			}

			// Decides which section tabs are visible once the DIY list has loaded; the tailored
			// count is taken into account only in the advance flow.
			@Override
			public void onLoadComplete() {
				int hisPersonalTailorListSize = 0;

				// from is non-null here because getGuodiList is reached only from the "advance"
				// and "takeout" branches of initView.
				if (from.equals("advance")) {
					hisPersonalTailorListSize = HisPersonalTailorList.getHisGuodiCount();
				} else if (from.equals("takeout")) {
					hisPersonalTailorListSize = 0;
				}
				// With NO_DIY the tabs are left to the tailored list's own onLoadComplete.
				if (NO_DIY) {

				} else {
					// Both lists filled: show both tabs, start at 1. Only DIY: hide the tailored
					// tab, start at 1. Only tailored: hide the DIY tab, start at 3. Neither: hide
					// both, start at 2.
					if (hisGuodiList.getHisGuodiCount() > 0) {
						if (hisPersonalTailorListSize > 0) {
							btnMyChafingdish.setVisibility(View.VISIBLE);
							btnPersonalTailorChafingdish.setVisibility(View.VISIBLE);
							btnChafingdish.setBackgroundResource(R.color.transparent);
							showNum = 1;
						} else {
							btnMyChafingdish.setVisibility(View.VISIBLE);
							btnPersonalTailorChafingdish.setVisibility(View.GONE);
							btnChafingdish.setBackgroundResource(R.color.transparent);
							showNum = 1;
						}
					} else {
						if (hisPersonalTailorListSize > 0) {
							btnMyChafingdish.setVisibility(View.GONE);
							btnPersonalTailorChafingdish.setVisibility(View.VISIBLE);
							btnChafingdish.setBackgroundResource(R.color.transparent);
							showNum = 3;
						} else {
							btnMyChafingdish.setVisibility(View.GONE);
							btnPersonalTailorChafingdish.setVisibility(View.GONE);
							btnChafingdish.setBackgroundResource(R.color.transparent);
							showNum = 2;
						}

					}
				}
			}
		});
		hisGuodiList.initData(getIntent().getStringExtra("from"));
	}

	/**
	 * Same wiring for the tailored list. It is called only when the GET_DIY_CONTROL reply leaves
	 * the DIY button visible, so hisPersonalTailorList stays null until then.
	 */
	private void getHisPersonalTailorList() {
		hisPersonalTailorList = (HisPersonalTailorList) findViewById(R.id.hisPersonalTailorList);
		hisPersonalTailorList.init(sp.getString("shopid", ""), maxCount, new HisPersonalTailorList.HisPersonalTailorListHandler() {

			// Same steps as the DIY list's sub, except that the non-advance branch accepts any
			// other flow as long as FoodListActivity's count is positive.
			@Override
			public void sub(Menus toHisData) {
				if (getIntent().getStringExtra("from") != null && "advance".equals(getIntent().getStringExtra("from"))) {
					foodNumber--;
					if (toHisData != null) {
						tvCount.setText("共" + (AdvanceOrderActivity.goodsCount - 1) + "份");
						tvCost.setText("¥" + String
								.format("%.2f", AdvanceOrderActivity.totalPrice - getPrice(toHisData.getPrice())));
						if (flag_order) {
							operation_flag = "-1";
							dishId = toHisData.getMenuid();
							HDLload.getInstance(ChafingdishListActivity.this).load(ChafingdishListActivity.this, true,
									GET_UPDATE_FOOD);
						}
						Message message = new Message();
						message.what = -2;
						message.arg1 = 112;
						message.obj = toHisData.getPrice();
						AdvanceOrderActivity.rootHandler.sendMessage(message);
					}
				} else if (FoodListActivity.getFoodNumber() > 0) {
					FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() - 1);
					if (toHisData != null) {
						tvCount.setText("共" + FoodListActivity.getFoodNumber() + "份");
						if (OrderFoodRootActivity.totalPrice > 0) {
							tvCost.setText("¥" + String
									.format("%.2f", OrderFoodRootActivity.totalPrice - getPrice(toHisData.getPrice())));
						}
					}
				}
			}

			// Adds one tailored portion, with the same footer and message rules as the DIY list's
			// add.
			@Override
			public void add(Menus toHisData) {
				Menus toPersional = toHisData;
				if (getIntent().getStringExtra("from") != null && "advance".equals(getIntent().getStringExtra("from"))) {
					foodNumber++;
					if (toHisData != null) {
						tvCount.setText("共" + (AdvanceOrderActivity.goodsCount + 1) + "份");
						tvCost.setText(
								"¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice + getPrice(toHisData.getPrice())));
						if (flag_order) {
							operation_flag = "1";
							dishId = toPersional.getMenuid();
							HDLload.getInstance(ChafingdishListActivity.this).load(ChafingdishListActivity.this, true,
									GET_UPDATE_FOOD);
						}
						Message message = new Message();
						message.what = -1;
						message.arg1 = 112;
						message.obj = toPersional.getPrice();
						AdvanceOrderActivity.rootHandler.sendMessage(message);
					}
				} else if (getIntent().getStringExtra("from") != null && "takeout".equals(getIntent().getStringExtra("from"))) {
					if (toHisData != null) {
						FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() + 1);
						tvCount.setText("共" + FoodListActivity.getFoodNumber() + "份");
						tvCost.setText(
								"¥" + String.format("%.2f", OrderFoodRootActivity.totalPrice + getPrice(toPersional.getPrice())));
					}
				}

			}

			// One pass per selected portion, sending the same per-portion messages as the DIY
			// list's delete, then redraws the list.
			@Override
			public void delete(int selectedCount, Menus toHisData) {
				while (selectedCount > 0) {
					if (getIntent().getStringExtra("from") != null && "advance".equals(getIntent().getStringExtra("from"))) {
						selectedCount--;
						foodNumber -= selectedCount;
						tvCount.setText("共" + (AdvanceOrderActivity.goodsCount - 1) + "份");
						tvCost.setText("¥" + String
								.format("%.2f", AdvanceOrderActivity.totalPrice - getPrice(toHisData.getPrice())));
						Message message = new Message();
						message.what = -2;
						message.arg1 = 112;
						message.obj = toHisData.getPrice();
						AdvanceOrderActivity.rootHandler.sendMessage(message);
					} else if (getIntent().getStringExtra("from") != null && "takeout".equals(getIntent().getStringExtra("from"))) {
						selectedCount--;
						if (FoodListActivity.getFoodNumber() > 0) {
							FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() - 1);
						}
						tvCount.setText("共" + FoodListActivity.getFoodNumber() + "份");
						tvCost.setText("¥" + String
								.format("%.2f", OrderFoodRootActivity.totalPrice - getPrice(toHisData.getPrice())));
						Message message = new Message();
						message.what = -8;
						message.obj = toHisData.getPrice();
						OrderFoodRootActivity.rootHandler.sendMessage(message);
						Message msg = new Message();
						msg.what = -2;
						Bundle data = new Bundle();
						data.putString("name", toHisData.getMenuname());
						data.putString("price", toHisData.getPrice());
						data.putString("menuId", toHisData.getPrimaryid());
						data.putString("one_count", "1");
						msg.setData(data);
						FoodListActivity.handler.sendMessage(msg);
					}

				}
				hisPersonalTailorList.invalidate();
			}

			@Override
			public void isfull() {
			}

			// Tab layout after the tailored list loads. With NO_DIY only the tailored and curated
			// tabs exist; otherwise the four cases match the DIY list's onLoadComplete, using
			// hisGuodiList's count, and the first child's selected state is cleared.
			@Override
			public void onLoadComplete() {
				if (NO_DIY) {
					if (HisPersonalTailorList.getHisGuodiCount() > 0) {
						btnPersonalTailorChafingdish.setVisibility(View.VISIBLE);
						btnChafingdish.setBackgroundResource(R.color.transparent);
						showNum = 1;
					} else {
						btnPersonalTailorChafingdish.setVisibility(View.GONE);
						btnChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
						showNum = 2;
					}
				} else {
					// hisGuodiList may still be null here, so it is checked before use.
					if (HisPersonalTailorList.getHisGuodiCount() > 0) {
						if (hisGuodiList != null && hisGuodiList.getHisGuodiCount() > 0) {
							btnMyChafingdish.setVisibility(View.VISIBLE);
							btnPersonalTailorChafingdish.setVisibility(View.VISIBLE);
							btnChafingdish.setBackgroundResource(R.color.transparent);
							showNum = 1;
						} else {
							btnMyChafingdish.setVisibility(View.GONE);
							btnPersonalTailorChafingdish.setVisibility(View.VISIBLE);
							btnChafingdish.setBackgroundResource(R.color.transparent);
							showNum = 3;
						}
					} else {
						if (hisGuodiList != null && hisGuodiList.getHisGuodiCount() > 0) {
							btnMyChafingdish.setVisibility(View.VISIBLE);
							btnPersonalTailorChafingdish.setVisibility(View.GONE);
							btnChafingdish.setBackgroundResource(R.color.transparent);
							showNum = 1;
						} else {
							btnMyChafingdish.setVisibility(View.GONE);
							btnPersonalTailorChafingdish.setVisibility(View.GONE);
							btnChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
							showNum = 2;
						}
					}

					hisPersonalTailorList.getChildAt(0).setSelected(false);

				}
			}

		});
		hisPersonalTailorList.initData(getIntent().getStringExtra("from"));
	}

	/**
	 * 判断已选锅底总数（精选锅底、DIY锅底、定制锅底）是否小于最大可选数
	 *
	 * @return
	 */
	private boolean checkGuoDiTrue() {
		// Adds every curated row count in list_count to the selected DIY and tailored counts and
		// returns true only while the sum is strictly below maxCount. Example: maxCount 3, rows
		// {1, 1} and one DIY base gives 3, so false. hisGuodiList must be non-null.
		int index = 0;
		for (int i = 0; i < list_count.size(); i++) {
			index += list_count.get(i);
		}
		// The tailored list counts only after it has been created.
		if (hisPersonalTailorList != null) {
			return hisGuodiList.getSelectedHisGuodiCount() + index
					+ hisPersonalTailorList.getSelectedHisGuodiCount() < maxCount;
		} else {
			return hisGuodiList.getSelectedHisGuodiCount() + index < maxCount;
		}
	}

	/**
	 * 把已选数量和锅底列表交给DIY锅底列表
	 */
	private void setHisGuodiListOutsideRef() {
		// Hands the live map and list objects to the DIY list, then calls its
		// getDivChafingdishList with the preferences.
		hisGuodiList.listCount = list_count;
		hisGuodiList.userPanlist = userPanList;
		hisGuodiList.getDivChafingdishList(sp);
	}

	/**
	 * Same hand-over for the tailored list, without a reload; callers run initData afterwards.
	 */
	private void setHisPersonalTailorListOutsideRef() {
		hisPersonalTailorList.listCount = list_count;
		hisPersonalTailorList.userPanlist = userPanList;
	}

	/**
	 * Extras copied in onCreate; being static, each new instance overwrites them.
	 */
	public static String from, unload, from1;
	/**
	 * Static list views, assigned in getGuodiList and getHisPersonalTailorList and read by the
	 * static helpers further down.
	 */
	public static HisChafingdishDIYList hisGuodiList;
	public static HisPersonalTailorList hisPersonalTailorList;
	private HDLApplication myApp;

	/**
	 * Zeroes every condiment whose parent id is the given base. For each portion removed it lowers
	 * the footer, sends -2 with arg1 113 and the condiment price to the advance root handler and,
	 * in multi-person mode, queues an operation "-1" for that condiment.
	 */
	private void delSeasoning(String panid2) {
		int xiaoliaonum = 0;
		for (int i = 0; i < CondimentListActivity.userSeasoningList.size(); i++) {
			if (panid2.equals(CondimentListActivity.userSeasoningList.get(i).getParentId())) {
				int currentNum = Integer.parseInt(CondimentListActivity.userSeasoningList.get(i).getMenuNum());
				CondimentListActivity.userSeasoningList.get(i).setMenuNum("0");
				// Example: a condiment with menu num "2" produces two messages and, in
				// multi-person mode, two server updates.
				while (currentNum > 0) {
					currentNum--;
					tvCount.setText("共" + (AdvanceOrderActivity.goodsCount - 1) + "份");
					tvCost.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice
							- getPrice(CondimentListActivity.userSeasoningList.get(i).getMenuPrice())));
					if (flag_order) {
						operation_flag = "-1";
						dishId = CondimentListActivity.userSeasoningList.get(i).getMenuId();
						HDLload.getInstance(this).load(this, true, GET_UPDATE_FOOD);
					}
					Message message = new Message();
					message.what = -2;
					message.arg1 = 113;
					message.obj = CondimentListActivity.userSeasoningList.get(i).getMenuPrice();
					AdvanceOrderActivity.rootHandler.sendMessage(message);
				}
				xiaoliaonum += currentNum;
			}
		}
		foodNumber -= xiaoliaonum;
	}

	// 处理请求返回的数据
	@Override
	public void doInUIs(Object object, int loadCode) {
		// Receives the value doInBackgrounds returned for the same load code and dispatches on the
		// code.
		super.doInUIs(object, loadCode);
		// A null result fails both tests' first half and shows the failure toast; non-null results
		// go to the switch.
		if (object == null && TextUtils.isEmpty((String) object)) {
			showToast("获取数据失败 ");
		} else {
			switch (loadCode) {
			// doInBackgrounds returns a raw InputStream for this code, so it is read into a string
			// before parsing.
			case GET_NEWDIYGUODI:
				String response;
				try {
					response = PellevelTools.inputStreamToString((InputStream) object);
					Log.d("123", response);
				} catch (IOException e1) {
					e1.printStackTrace();
					showToast("获取数据失败.");
					break;
				}
				try {
					// Return code "0" replaces allChafingdishList with the DIY menu list; any
					// other code leaves the old list.
					MenutypesBean menutypesBean = XmlParse.XmlParseToBean(response, MenutypesBean.class);

					if (menutypesBean.getReponseresult().getReturncode().equals("0")) {
						allChafingdishList = menutypesBean.getMenutypes().getMenutype().getMenulist();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;
			// userPanList is emptied before merging, so every base in the reply is added fresh
			// with count 0 by addPanList.
			case GETGUODI:
				FoodListBean bean;
				try {
					bean = XmlParse.XmlParseToBean(object.toString(), FoodListBean.class);
					if ("0".equals(bean.getReponseresult().getReturncode())) {
						userPanList.clear();
						if (getIntent().getStringExtra("from") != null
								&& "advance".equals(getIntent().getStringExtra("from"))) {
							// The advance flow keeps the first menu type's list in
							// food_guodi_List, which manyOrderFun later matches against
							// multi-person dishes.
							food_guodi_List = ((FoodListBean) bean.getMenutypes().get(0)).getMenulist();
							this.sortFood(bean);
						} else if (getIntent().getStringExtra("from") != null
								&& "takeout".equals(getIntent().getStringExtra("from"))) {
							sortFoodForTakeOut(bean, "1");
						}
					} else {
						AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult().getReturnmsg());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;

			// The popup is built once and reused through foodPop.
			case LOAD_DETAIL:
				try {
					FoodDetailsBean foodBean = XmlParse.XmlParseToBean(object.toString(), FoodDetailsBean.class);
					if ("0".equals(foodBean.getReponseresult().getReturncode())) {
						foodPop = showPop(foodPop, foodBean);
					} else {
						AlertTools.showConfirmAlert(this, "提示", foodBean.getReponseresult().getReturnmsg());
					}
				} catch (IOException e) {
					PellevelTools.writeLog(e);
				}

				break;
			// The same text is parsed twice, giving FoodListActivity and this class separate bean
			// objects.
			case LOAD_FOOD:
				try {
					FoodListActivity.bean = XmlParse.XmlParseToBean(object.toString(), FoodListBean.class);
					ChafingdishListActivity.bean = XmlParse.XmlParseToBean(object.toString(), FoodListBean.class);
				} catch (IOException e) {
					PellevelTools.writeLog(e);
				}
				break;
			// Condiment reply stored for CondimentListActivity.
			case GETXIAOLIAO:
				try {
					CondimentListActivity.bean = XmlParse.XmlParseToBean(object.toString(), XiaoLiaoListBean.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// 获取智能点菜提示开关的返回处理
			case GET_SMARTCONTROL:
				// A parse failure leaves the bean null and only shows the toast.
				PayContralBean paycontralbean = null;
				try {
					paycontralbean = XmlParse.XmlParseToBean(object.toString(), PayContralBean.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (paycontralbean == null) {
					showToast("获取数据失败.");
					break;
				}
				// Both "0" and "1" leave btnSmart hidden here; only the IsShowSmartBtn flag in the
				// bundle differs. For any other value the bundle is empty, and message 5003 is
				// sent either way.
				if ("0".equals(paycontralbean.getReponseresult().getReturncode())) {
					isShowControl = paycontralbean.getPayContral();
					Bundle bundle = new Bundle();
					Message msg = AdvanceOrderActivity.instance.handlerGetOrUpdateManyOrderData.obtainMessage();
					if ("0".equals(isShowControl)) {
						bundle.putBoolean("IsShowSmartBtn", false);
						btnSmart.setVisibility(View.GONE);
					} else if ("1".equals(isShowControl)) {
						btnSmart.setVisibility(View.GONE);
						bundle.putBoolean("IsShowSmartBtn", true);
					}
					msg.what = 5003;
					msg.setData(bundle);
					AdvanceOrderActivity.instance.handlerGetOrUpdateManyOrderData.sendMessage(msg);
				} else {
					AlertTools.showConfirmAlert(this, "提示", paycontralbean.getReponseresult().getReturnmsg());
				}
				break;
			// 定制锅底
			case QUERYPERSONALTAILORDISH:
				// Like the DIY list, this reply is a stream. The text is also written to a file by
				// saveFile before parsing.
				try {
					response = PellevelTools.inputStreamToString((InputStream) object);

					Log.i("QUERYPERSONALTAILORDISH", response);
					saveFile(response);
				} catch (IOException e) {
					e.printStackTrace();
					showToast("获取数据失败.");
					break;
				}
				try {
					MenutypesBean menutypesBean = XmlParse.XmlParseToBean(response, MenutypesBean.class);
					if (menutypesBean.getReponseresult().getReturncode().equals("0")) {
						allPersonalTailordishList = menutypesBean.getMenutypes().getMenutype().getMenulist();
					} else {
						CommonUtil.Toast(this, menutypesBean.getReponseresult().getReturnmsg());
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// "1" turns tailoring off and "2" turns it on; any other value keeps the false set in
			// onCreate.
			case GET_PERSONALTAILOR_CONTROL:
				PersonalTailorControlBean personalTailorControlBean = null;
				try {
					personalTailorControlBean = XmlParse.XmlParseToBean(object.toString(), PersonalTailorControlBean.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (personalTailorControlBean == null) {
					showToast("获取数据失败.");
					break;
				}
				if ("0".equals(personalTailorControlBean.getReponseresult().getReturncode())) {
					if ("1".equals(personalTailorControlBean.getPersonalTailContral())) {
						DIYActivity.isPersonalTailor = false;
					} else if ("2".equals(personalTailorControlBean.getPersonalTailContral())) {
						DIYActivity.isPersonalTailor = true;
					}
				} else {
					AlertTools.showConfirmAlert(this, "提示", personalTailorControlBean.getReponseresult().getReturnmsg());
				}
				break;
			// Success is judged by returnmsg "success", not by the return code.
			case GET_DIY_CONTROL:
				try {
					QueueNote note = XmlParse.XmlParseToBean(object.toString(), QueueNote.class);
					if ("success".equals(note.getReponseresult().getReturnmsg())) {
						String isOpen = note.getValue1();
						// Value "0" hides the DIY button; any other value shows it and builds the
						// tailored list, the only place getHisPersonalTailorList is called.
						if ("0".equals(isOpen)) {
							btnGoGuodiDIY.setVisibility(View.GONE);
						} else {
							btnGoGuodiDIY.setVisibility(View.VISIBLE);
							getHisPersonalTailorList();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Menu id sent in the LOAD_DETAIL request, set by checkFoodNums case 3.
	 */
	private String panid;
	private PopupWindow foodPop = null;
	// 智能点菜提示开关
	private String isShowControl = "0";

	/**
	 * Fills the detail popup for one base and shows it centred. The count shown is that base's
	 * menu num in userPanList, or "0" if it is not there. Dismissing it restores the white
	 * background and rebuilds the rows, so counts changed in the popup reach the list.
	 */
	private PopupWindow showPop(PopupWindow pop, final FoodDetailsBean bean) {
		if (pop == null) {
			pop = PellevelTools.getPopupWindow(this, R.layout.pop_food2, R.style.wheel_animation, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		}
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				flGuodiList.setBackgroundResource(R.color.white);
				ChafingdishListActivity.this.showGuoDiView();
			}
		});
		String count = "0";
		for (int i = 0; i < userPanList.size(); i++) {
			if (bean.getDishid().equals(userPanList.get(i).getMenuId())) {
				count = userPanList.get(i).getMenuNum();
				break;
			}
		}
		View view = pop.getContentView();
		if (!TextUtils.isEmpty(bean.getDishname())) {
			TextView tv = (TextView) view.findViewById(R.id.tv_name);
			tv.getPaint().setFakeBoldText(true);
			tv.setText(bean.getDishname());
		}
		if (!TextUtils.isEmpty(bean.getUnitprice())) {
			TextView tv2 = (TextView) view.findViewById(R.id.tv_price);
			// Cuts the last two characters off the unit price before display; the price string
			// must have at least two characters.
			tv2.setText("¥" + bean.getUnitprice().substring(0, bean.getUnitprice().length() - 2));
		}
		if (!TextUtils.isEmpty(bean.getMemo1())) {
			TextView tv4 = (TextView) view.findViewById(R.id.tv_description);
			tv4.setText(bean.getMemo1());
		}

		if (!TextUtils.isEmpty(menupic)) {
			ImageView iv = (ImageView) view.findViewById(R.id.iv_pic);
			PellevelTools.setImageView(menupic, iv, R.drawable.icon_hdl);
		}
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(this);
		Button btn_confirm = (Button) view.findViewById(R.id.btn_pop_confirm);
		btn_confirm.setOnClickListener(this);
		TextView tv_nums = (TextView) view.findViewById(R.id.btn_nums);
		tv_nums.setText(count);
		// From here the popup's count is the view that checkGuoDiIndex reads, with panindex set by
		// checkFoodNums when details were requested.
		btn_one_nums = (TextView) view.findViewById(R.id.btn_nums);
		// The plus and minus listeners below are wired after the popup is shown; they pass the
		// unformatted unit price.
		pop.showAtLocation(this.getContentView(), Gravity.CENTER, 0, 0);
		Button btn_plus = (Button) view.findViewById(R.id.btn_plus);
		btn_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkGuoDiIndex(1, bean.getUnitprice());
			}
		});
		Button btn_minus = (Button) view.findViewById(R.id.btn_minus);
		btn_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkGuoDiIndex(2, bean.getUnitprice());
			}
		});
		return pop;
	}

	/**
	 * Outcome of the last checkGuoDiIndex call; checkFoodNums reads it to decide whether to notify
	 * the server.
	 */
	boolean canPlus;
	boolean canMinus;

	/**
	 * Action 1 adds and action 2 removes one portion of curated row panindex. The new count comes
	 * from btn_one_nums' text plus or minus one, then is written to that view, to list_count and
	 * to the row's menu num.
	 */
	private void checkGuoDiIndex(int action, final String price) {
		int counts;
		switch (action) {
		case 1:
			// This cap counts only curated rows. The running sum stops as soon as it reaches
			// maxCount. Example: maxCount 2 and list_count {0:1, 1:1} reach 2 on the second entry,
			// so canPlus is false and the limit toast shows.
			int maxUserCount = 0;
			canPlus = true;
			// 寻找是否可添加的锅底
			for (int i = 0; i < list_count.size(); i++) {
				maxUserCount += list_count.get(i);
				// 获取已点锅底的数量，如果超过最大值不能再加
				if (maxUserCount >= maxCount) {
					canPlus = false;
					break;
				}
			}
			if (canPlus) {
				counts = Integer.parseInt((String) btn_one_nums.getText()) + 1;
				list_count.put(panindex, counts);
				btn_one_nums.setText(counts + "");
				userPanList.get(panindex).setMenuNum(counts + "");
				foodNumber++;
				// Any non-null from takes this branch, so the footer and the -1 message use the
				// AdvanceOrderActivity totals.
				if (getIntent().getStringExtra("from") != null) {
					tvCount.setText("共" + (AdvanceOrderActivity.goodsCount + 1) + "份");
					tvCost.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice + getPrice(price)));
					Message message = new Message();
					message.what = -1;
					message.arg1 = 112;
					message.obj = price;
					AdvanceOrderActivity.rootHandler.sendMessage(message);
				} else if (getIntent().getStringExtra("from") != null
						&& "takeout".equals(getIntent().getStringExtra("from"))) {
					FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() + 1);
					tvCount.setText("共" + FoodListActivity.getFoodNumber() + "份");
					tvCost.setText("¥" + String.format("%.2f", OrderFoodRootActivity.totalPrice + getPrice(price)));
					Message message = new Message();
					message.what = -7;
					message.obj = price;
					OrderFoodRootActivity.rootHandler.sendMessage(message);
				}
			} else {
				showToast("您最多能选择" + maxCount + "份锅底");
			}
			break;
		case 2:
			canMinus = false;
			// Unboxes the stored count, so row panindex must be in list_count, as each rendered
			// row is.
			int currentvalue = list_count.get(panindex);
			if (currentvalue > 0) {
				canMinus = true;
			}
			if (canMinus) {
				counts = Integer.parseInt((String) btn_one_nums.getText()) - 1;
				btn_one_nums.setText(counts + "");
				list_count.put(panindex, counts);
				userPanList.get(panindex).setMenuNum(counts + "");
				foodNumber--;

				if (getIntent().getStringExtra("from") != null) {
					tvCount.setText("共" + (AdvanceOrderActivity.goodsCount - 1) + "份");
					tvCost.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice - getPrice(price)));
					Message message = new Message();
					message.what = -2;
					message.arg1 = 112;
					message.obj = price;
					AdvanceOrderActivity.rootHandler.sendMessage(message);
				} else if (getIntent().getStringExtra("from") != null
						&& "takeout".equals(getIntent().getStringExtra("from"))) {
					FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() - 1);
					tvCount.setText("共" + FoodListActivity.getFoodNumber() + "份");
					tvCost.setText("¥" + String.format("%.2f", OrderFoodRootActivity.totalPrice - getPrice(price)));
					Message message = new Message();
					message.what = -8;
					message.obj = price;
					OrderFoodRootActivity.rootHandler.sendMessage(message);
				}
				// After a removal, if a condiment tied to this base still has portions, one dialog
				// asks whether to clear them; "是" runs delSeasoning. The break keeps it to a
				// single dialog even when several condiments match.
				final String panid = userPanList.get(panindex).getMenuId();
				if (CondimentListActivity.userSeasoningList != null
						&& CondimentListActivity.userSeasoningList.size() > 0) {
					for (int i = 0; i < CondimentListActivity.userSeasoningList.size(); i++) {
						if (panid.equals(CondimentListActivity.userSeasoningList.get(i).getParentId())
								&& Integer.parseInt(CondimentListActivity.userSeasoningList.get(i).getMenuNum()) > 0) {
							AlertTools.showTwoBtnAlert(this, "删除锅底提示", "是否清除之前选择的推荐味碟", "否", "是",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											delSeasoning(panid);
										}
									});
							break;
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Merges the first menu type's list into userPanList. Known ids get fresh name, images,
	 * description and price plus a fixed parent id and type "2"; unknown ids are appended by
	 * addPanList with count 0 and type "1". list_count is rebuilt from the menu nums after each
	 * item, and the rows are drawn at the end.
	 */
	private void sortFood(FoodListBean bean) {
		ArrayList<FoodTypeBean> panList2 = new ArrayList<FoodTypeBean>();
		// A reply without menu types changes nothing and draws nothing.
		if (bean.getMenutypes() != null) {
			List<FoodListBean> foodList = ((FoodListBean) bean.getMenutypes().get(0)).getMenulist();
			if (userPanList == null) {
				userPanList = new ArrayList<FoodTypeBean>();
			}
			for (int i = 0; i < foodList.size(); i++) {
				String menuid = foodList.get(i).getMenuid();
				if (userPanList.size() != 0) {
					boolean isAdded = false;
					for (int j = 0; j < userPanList.size(); j++) {
						isAdded = false;
						if (menuid.equals(userPanList.get(j).getMenuId())) {
							userPanList.get(j).setMenuBigImg(foodList.get(i).getBigimageaddr());
							userPanList.get(j).setMenuDescription(foodList.get(i).getDescription());
							userPanList.get(j).setMenuId(foodList.get(i).getMenuid());
							userPanList.get(j).setMenuName(foodList.get(i).getMenuname());
							userPanList.get(j).setMenuPrice(foodList.get(i).getPrice());
							userPanList.get(j).setMenuSmallImg(Constant.IP_ADDR + foodList.get(i).getMenupic());
							userPanList.get(j).setParentId("10006_0201193");
							userPanList.get(j).setType("2");
							isAdded = true;
							break;
						}
					}
					// isAdded is reset for every candidate and set only on a match, so after the
					// loop it says whether any entry matched.
					if (!isAdded) {
						addPanList(foodList.get(i), i);
					}
				} else {
					addPanList(foodList.get(i), i);
				}
				// The curated tab appears once any base exists.
				if (userPanList.size() != 0) {
					btnChafingdish.setVisibility(View.VISIBLE);
				}
				for (int x = 0; x < userPanList.size(); x++) {
					list_count.put(x, Integer.valueOf(userPanList.get(x).getMenuNum()));

				}
				alreadySelectedCount = AdvanceOrderActivity.chafingdishCount;
			}
			// Appends a must-select record; checkIsMust reads only the first entry, so the first
			// one recorded is the one that counts.
			FoodMustBean mustbean = new FoodMustBean();
			mustbean.setIsMust(((FoodListBean) bean.getMenutypes().get(0)).getIsmust());
			mustbean.setType("1");
			mustList.add(mustbean);
			showGuoDiView();
		}
	}

	/**
	 * Takeout variant: scans the menu types for type ids ending in "G". The last such type
	 * supplies the base list, and panList is rebuilt from its ids. It then merges into userPanList
	 * the same way as sortFood and draws takeout rows.
	 */
	private void sortFoodForTakeOut(FoodListBean bean, String tag) {
		List<FoodListBean> foodListTakeOut = new ArrayList<FoodListBean>();
		FoodMustBean mustbean = new FoodMustBean();
		if (bean.getMenutypes() != null) {
			// mustbean is one object added to mustList once per menu type; it gets its must flag
			// and type "1" only from a type that is both mandatory and ends in "G".
			for (int i = 0; i < bean.getMenutypes().size(); i++) {
				// 判断分类中菜品是否有锅底
				for (int j = 0; j < bean.getMenutypes().size(); j++) {
					if (((FoodListBean) bean.getMenutypes().get(j)).getTypeid().endsWith("G")) {
						foodListTakeOut = ((FoodListBean) bean.getMenutypes().get(j)).getMenulist();
						panList = new ArrayList<String>();
						for (int x = 0; x < foodListTakeOut.size(); x++) {
							panList.add(foodListTakeOut.get(x).getMenuid());
						}
					}
				}
				mustList.add(mustbean);
				if (((FoodListBean) bean.getMenutypes().get(i)).getIsmust().equals("1")
						&& ((FoodListBean) bean.getMenutypes().get(i)).getTypeid().endsWith("G")) {
					mustbean.setIsMust(((FoodListBean) bean.getMenutypes().get(i)).getIsmust());
					mustbean.setType("1");
				}

			}
			// An empty foodListTakeOut, meaning no "G" type, skips the merge and draws an empty
			// list.
			if (userPanList == null) {
				userPanList = new ArrayList<FoodTypeBean>();
			}
			for (int i = 0; i < foodListTakeOut.size(); i++) {// 锅底list大小
				String menuid = foodListTakeOut.get(i).getMenuid();
				if (userPanList.size() != 0) {
					boolean isAdded = false;
					for (int j = 0; j < userPanList.size(); j++) {
						isAdded = false;
						if (menuid.equals(userPanList.get(j).getMenuId())) {
							userPanList.get(j).setMenuBigImg(foodListTakeOut.get(i).getBigimageaddr());
							userPanList.get(j).setMenuDescription(foodListTakeOut.get(i).getDescription());
							userPanList.get(j).setMenuId(foodListTakeOut.get(i).getMenuid());
							userPanList.get(j).setMenuName(foodListTakeOut.get(i).getMenuname());
							userPanList.get(j).setMenuPrice(foodListTakeOut.get(i).getPrice());
							userPanList.get(j).setMenuSmallImg(Constant.IP_ADDR + foodListTakeOut.get(i).getMenupic());
							userPanList.get(j).setParentId("10006_0201193");
							userPanList.get(j).setType("2");
							isAdded = true;
							break;
						}
					}
					if (!isAdded) {
						addPanList(foodListTakeOut.get(i), i);
					}
				} else {
					addPanList(foodListTakeOut.get(i), i);
				}
				if (userPanList.size() != 0) {
					btnChafingdish.setVisibility(View.VISIBLE);
				}
				for (int x = 0; x < userPanList.size(); x++) {
					list_count.put(x, Integer.valueOf(userPanList.get(x).getMenuNum()));

				}
				// Takeout takes the selected base count from OrderFoodRootActivity.
				alreadySelectedCount = OrderFoodRootActivity.chafingdishCount;
			}
			showTakeOutGuoDi();
		}
	}

	/**
	 * New base entry with count "0", parent id "0" and type "1". The price loses its last two
	 * characters, and Constant.IP_ADDR is put in front of the small image path.
	 */
	private void addPanList(FoodListBean list, int i) {
		FoodTypeBean bean1 = new FoodTypeBean();
		bean1.setMenuBigImg(list.getBigimageaddr());
		bean1.setMenuDescription(list.getDescription());
		bean1.setMenuId(list.getMenuid());
		bean1.setMenuName(list.getMenuname());
		bean1.setMenuNum("0");
		bean1.setMenuPrice(list.getPrice().substring(0, list.getPrice().length() - 2));
		bean1.setMenuSmallImg(Constant.IP_ADDR + list.getMenupic());
		bean1.setParentId("0");
		bean1.setType("1");
		userPanList.add(bean1);
	}

	/**
	 * 多人点餐时根据多人已点锅底更新锅底的选中数量
	 */
	private void updateGuoDiMenuNum_More() {
		// Adds each multi-person count to the matching userPanList entry. Then, for every
		// multi-person base whose id is in mapMenuId, it sets list_count and the row count text
		// and background. mapMenuId and the row views come from showGuoDiView, so that must have
		// drawn the rows first.
		debugPrintLog("ChafingdishListActivity", "锅底已选遍历",
				"是否为多人点餐:" + flag_order + (morePeoplePanList != null ? morePeoplePanList.size() + "" : ""));
		// Does nothing outside multi-person mode or before manyOrderFun has built the list.
		if (flag_order == false || morePeoplePanList == null)
			return;
		ArrayList<FoodTypeBean> plist = morePeoplePanList;

		LinearLayout layout = (LinearLayout) findViewById(R.id.lly_all_content);
		if (plist != null && plist.size() > 0) {
			boolean b = false;
			int pco, uco;
			FoodTypeBean bean, ubean;
			// Unlike showGuoDiView, entries are not removed from morePeoplePanList here, so each
			// call adds the counts again.
			for (Iterator<FoodTypeBean> iterator = plist.iterator(); iterator.hasNext();) {
				bean = iterator.next();
				b = false;
				for (int k = 0; k < userPanList.size(); k++) {
					ubean = userPanList.get(k);
					if (bean.getMenuId().equals(ubean.getMenuId())) {
						pco = Integer.parseInt(bean.getMenuNum());
						uco = Integer.parseInt(ubean.getMenuNum()) + pco;
						ubean.setMenuNum(uco + "");
						break;
					}
				}
				if (b) {
					userPanList.add(bean);
				}
			}
		}

		for (int i = 0; i < morePeoplePanList.size(); i++) {
			debugPrintLog("ChafingdishListActivity", "锅底已选遍历", "i=" + i + "  name:"
					+ morePeoplePanList.get(i).getMenuName() + "   count=" + morePeoplePanList.get(i).getMenuNum()
					+ "  mapMenuId.count=" + mapMenuId.size());
		}
		if (morePeoplePanList.size() > 0) {
			String sMenuId_tmp;
			int index, count;
			for (int j = 0; j < morePeoplePanList.size(); j++) {
				sMenuId_tmp = morePeoplePanList.get(j).getMenuId();
				debugPrintLog("ChafingdishListActivity", "锅底已选遍历1",
						sMenuId_tmp + "  mapMenuId.containsKey(sMenuId_tmp):"
								+ mapMenuId.containsKey(sMenuId_tmp));
				// Example: mapMenuId {"A":0} and a multi-person entry A with count "3" set
				// list_count[0] to 3, show "3" on row 0 and highlight it.
				if (mapMenuId.containsKey(sMenuId_tmp)) {// 如果已选目录里面有这个菜品,就更新
					index = mapMenuId.get(sMenuId_tmp);
					count = StringUtil.parseInt(morePeoplePanList.get(j).getMenuNum(), 0);
					list_count.put(index, count);
					// Row views carry their index as id, so the child at position index is found
					// again by that id before its count view.
					btn_nums = (Button) layout.getChildAt(index).findViewById(index)
							.findViewById(R.id.btn_nums);
					btn_nums.setText(count + "");
					if (count > 0) {
						layout.getChildAt(index).setBackgroundResource(R.color.order_food_item_bg);
					} else {
						layout.getChildAt(index).setBackgroundResource(R.color.white);
					}
				}
			}
		}
		// Shares the updated counts with the side lists and reloads them.
		setHisGuodiListOutsideRef();
		if (btnGoGuodiDIY.isShown() && hisPersonalTailorList != null) {
			setHisPersonalTailorListOutsideRef();
			hisPersonalTailorList.initData(getIntent().getStringExtra("from"));
		}
		hisGuodiList.initData(getIntent().getStringExtra("from"));
	}

	/**
	 * Row index to portion count for the curated rows; cleared and refilled each time the rows are
	 * drawn.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> list_count = new HashMap<Integer, Integer>();
	/**
	 * Each row adds its buttons in row order, so indexOf on these lists gives the row index.
	 */
	private ArrayList<Button> btnMinusList = new ArrayList<Button>();
	private ArrayList<Button> btnPlusList = new ArrayList<Button>();
	private ArrayList<Button> btnCommentList = new ArrayList<Button>();
	/**
	 * 锅底菜品ID到列表位置的映射
	 */
	Map<String, Integer> mapMenuId = new HashMap<String, Integer>();
	/**
	 * Row index the last plus, minus or detail action applied to.
	 */
	private int panindex;
	private FrameLayout flGuodiList;

	/**
	 * Rebuilds the curated rows from userPanList. Pending counts are merged in first from one
	 * source: the multi-person list, or in the advance flow the smart-order list when the "from1"
	 * extra is "inteligent", otherwise LaoFenFoodActivity.panList.
	 */
	private void showGuoDiView() {
		ArrayList<FoodTypeBean> plist = null;
		Log.d("*****将锅底信息展示showGuoDiView******",
				"isMorePeopleOrder=" + flag_order + "*size=" + (morePeoplePanList == null ? "null" : morePeoplePanList.size() + "") + "  *userPanList.size="
						+ (userPanList == null ? "-1" : (userPanList.size() + "")));
		if (flag_order) {
			plist = morePeoplePanList;
		} else if ("advance".equals(getIntent().getStringExtra("from"))) {
			if ("inteligent".equals(getIntent().getStringExtra("from1"))) {
				plist = InteligentOrderConfirmActivity.panList;
			} else {
				plist = LaoFenFoodActivity.panList;
			}
		}
		// Each source count is added to the entry with the same menu id, and the source entry is
		// then removed, so one pending list is merged only once. Example: userPanList A "1" plus
		// source A "2" gives A "3" and an empty source.
		if (plist != null && plist.size() > 0) {
			boolean b = false;
			int pco, uco;
			FoodTypeBean bean, ubean;
			for (Iterator<FoodTypeBean> iterator = plist.iterator(); iterator.hasNext();) {
				bean = iterator.next();
				b = false;
				for (int k = 0; k < userPanList.size(); k++) {
					ubean = userPanList.get(k);
					if (bean.getMenuId().equals(ubean.getMenuId())) {
						pco = Integer.parseInt(bean.getMenuNum());
						uco = Integer.parseInt(ubean.getMenuNum()) + pco;
						ubean.setMenuNum(uco + "");
						break;
					}
				}
				if (b) {
					userPanList.add(bean);
				}
				iterator.remove();
			}
		}
		LinearLayout child;
		LinearLayout layout_button;
		LinearLayout layout = (LinearLayout) findViewById(R.id.lly_all_content);
		// Everything indexed by row is cleared so that positions match userPanList again.
		layout.removeAllViews();
		TextView tv;
		ImageView iv_pan;
		Button btn_minus;
		Button btn_plus;
		Button bt_comment;
		btnMinusList.clear();
		btnPlusList.clear();
		btnCommentList.clear();
		list_count.clear();
		mapMenuId = new HashMap<String, Integer>();
		for (int i = 0; i < userPanList.size(); i++) {
			child = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.guo_di_list_item, null);
			tv = (TextView) child.findViewById(R.id.tv_name);
			tv.getPaint();
			tv.setText(userPanList.get(i).getMenuName());
			iv_pan = (ImageView) child.findViewById(R.id.iv_pan);
			PellevelTools.setImageView(userPanList.get(i).getMenuSmallImg(), iv_pan, R.drawable.icon_hdl);
			tv = (TextView) child.findViewById(R.id.tv_price);
			tv.setText("¥" + userPanList.get(i).getMenuPrice());
			// The row's id is its index, used later by findViewById(k).
			child.setId(i);
			btn_minus = (Button) child.findViewById(R.id.btn_minus);
			// All rows share these ids; onClick routes by id and checkFoodNums finds the row
			// through the button lists.
			btn_minus.setId(CLICK_MINUS);
			btn_minus.setOnClickListener(this);
			btnMinusList.add(btn_minus);
			btn_plus = (Button) child.findViewById(R.id.btn_plus);
			btn_plus.setId(CLICK_PLUS);
			btn_plus.setOnClickListener(this);
			btnPlusList.add(btn_plus);
			bt_comment = (Button) child.findViewById(R.id.bt_comment);
			bt_comment.setId(CLICK_COMMENT);
			bt_comment.setOnClickListener(this);
			btnCommentList.add(bt_comment);
			layout.addView(child);
			// menu num must be an integer string, since it is parsed here.
			int count = Integer.parseInt(userPanList.get(i).getMenuNum());
			// A matching entry in selectPanList overrides the count; with several matches the last
			// one wins.
			if (selectPanList.size() > 0) {
				for (int j = 0; j < selectPanList.size(); j++) {
					if (userPanList.get(i).getMenuId().equals(selectPanList.get(j).getMenuId())) {
						count = Integer.parseInt(selectPanList.get(j).getMenuNum());
					}
				}
			}
			list_count.put(i, count);
			// findViewById(i) searches the whole screen for the id just given to the row.
			layout_button = (LinearLayout) findViewById(i);
			btn_nums = (Button) layout_button.findViewById(R.id.btn_nums);
			btn_nums.setText(count + "");
			// Lets updateGuoDiMenuNum_More find a row by menu id.
			mapMenuId.put(userPanList.get(i).getMenuId(), i);
			if (count > 0) {
				child.setBackgroundResource(R.color.order_food_item_bg);
			} else {
				child.setBackgroundResource(R.color.white);
			}
		}
		// The tailored list is refreshed only while the DIY button is visible and the list exists.
		if (btnGoGuodiDIY.isShown() && hisPersonalTailorList != null) {
			Log.i("sdf", "si shown");
			setHisPersonalTailorListOutsideRef();
			hisPersonalTailorList.initData(getIntent().getStringExtra("from"));
		}
	}

	/**
	 * 展示外卖锅底
	 */
	private void showTakeOutGuoDi() {
		// Takeout rows drawn with the food item layout. Each row's count is the "one_count" of the
		// FoodListActivity.dinnerInfos entry with the same menu id (the last match wins), or "0".
		LinearLayout layout = (LinearLayout) findViewById(R.id.lly_all_content);
		layout.removeAllViews();
		TextView tv;
		ImageView iv_pan;
		Button btn_minus;
		Button btn_plus;
		btnMinusList.clear();
		btnCommentList.clear();
		// btnPlusList is not cleared here; takeout rows do not use the shared button lists.
		list_count.clear();
		for (int i = 0; i < userPanList.size(); i++) {
			final LinearLayout child = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.food_list_item, null);
			tv = (TextView) child.findViewById(R.id.tv_name);
			tv.getPaint();
			tv.setText(userPanList.get(i).getMenuName());
			iv_pan = (ImageView) child.findViewById(R.id.iv_pic);
			PellevelTools.setImageView(userPanList.get(i).getMenuSmallImg(), iv_pan, R.drawable.icon_hdl);
			tv = (TextView) child.findViewById(R.id.tv_price);
			tv.setText("¥" + userPanList.get(i).getMenuPrice());
			// The row's id, name and price are captured as finals for its click handlers.
			final String menuId = userPanList.get(i).getMenuId().toString();
			final String name = userPanList.get(i).getMenuName();
			final String prices = userPanList.get(i).getMenuPrice();
			child.setId(i);
			btn_minus = (Button) child.findViewById(R.id.btn_one_minus);
			// These listeners are replaced further down by the row-specific ones.
			btn_minus.setOnClickListener(this);
			btn_plus = (Button) child.findViewById(R.id.btn_one_plus);
			btn_plus.setOnClickListener(this);
			final TextView tv_one_counts = (TextView) child.findViewById(R.id.tv_one_counts);
			final TextView btn_one_nums = (Button) child.findViewById(R.id.btn_one_nums);
			final LinearLayout layout1 = (LinearLayout) child.findViewById(R.id.ll_food_item);
			btn_one_nums.setText("0");
			tv_one_counts.setText("0");
			for (int j = 0; j < FoodListActivity.dinnerInfos.size(); j++) {
				if (menuId.equals(FoodListActivity.dinnerInfos.get(j).get("menuId"))) {
					btn_one_nums.setText((String) FoodListActivity.dinnerInfos.get(j).get("one_count"));
					tv_one_counts.setText((String) FoodListActivity.dinnerInfos.get(j).get("one_count"));
				}
			}
			if (Integer.parseInt(tv_one_counts.getText().toString()) > 0) {
				child.setBackgroundResource(R.color.order_food_item_bg);
			} else {
				child.setBackgroundResource(R.color.white);
			}

			// Minus for one takeout row: it acts only while the count is above zero. It lowers
			// panNum once for each panList id equal to this menu id, sends -8 with the price to
			// OrderFoodRootActivity and tells FoodListActivity with -2 when the count reaches
			// zero, or -3 otherwise.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					one_counts = Integer.parseInt(tv_one_counts.getText().toString());
					if (one_counts > 0) {
						child.setBackgroundResource(R.color.order_food_item_bg);
					} else {
						child.setBackgroundResource(R.color.white);
					}
					// foodNumber is lowered before the zero check, so it drops even when the row
					// count does not.
					foodNumber--;
					if (one_counts > 0) {

						one_counts--;
						tv_one_counts.setText(one_counts + "");
						btn_one_nums.setText(one_counts + "");
						for (int i = 0; i < panList.size(); i++) {
							if (panList.get(i).equals(menuId)) {
								panNum--;
							}
						}
						if (one_counts > 0) {
							child.setBackgroundResource(R.color.order_food_item_bg);
						} else {
							child.setBackgroundResource(R.color.white);
						}
						// The footer uses OrderFoodRootActivity.getPrivate to turn the price
						// string into a number.
						FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() - 1);
						tvCount.setText("共" + FoodListActivity.getFoodNumber() + "份");
						tvCost.setText("¥" + String.format("%.2f",
								OrderFoodRootActivity.totalPrice - OrderFoodRootActivity.getPrivate(prices)));
						Message message = new Message();
						message.what = -8;
						message.obj = prices;
						OrderFoodRootActivity.rootHandler.sendMessage(message);
						Message msg = new Message();
						if (one_counts == 0) {
							msg.what = -2;
						} else {
							msg.what = -3;
						}
						Bundle data = new Bundle();
						data.putString("name", name);
						data.putString("price", prices);
						data.putString("menuId", menuId);
						data.putString("one_count", one_counts + "");
						msg.setData(data);
						FoodListActivity.handler.sendMessage(msg);
					}
				}
			};
			btn_minus.setOnClickListener(listener);
			// Stores the row tag, the minus listener and the minus button on the plus button for
			// code that reads these tags.
			btn_plus.setTag(R.id.key_0, "gd#" + i);
			btn_plus.setTag(R.id.key_1, listener);
			btn_plus.setTag(R.id.key_2, btn_minus);
			// Plus for one takeout row. When dinnertype is "0", a base id in panList raises panNum
			// and is refused once panNum passes "maxPan". Example: maxPan 2 and panNum 2 becomes
			// 3, so an alert shows, panNum returns to 2 and the row is unchanged.
			btn_plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					one_counts = Integer.parseInt(tv_one_counts.getText().toString());
					foodNumber++;
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ChafingdishListActivity.this);
					if ("0".equals(sp.getString("dinnertype", "-1"))) {
						for (int i = 0; i < panList.size(); i++) {
							if (panList.get(i).equals(menuId)) {
								panNum++;
								if (panNum > sp.getInt("maxPan", 0)) {
									AlertTools.showConfirmAlert(ChafingdishListActivity.this, "提示",
											"您最多能选择" + sp.getInt("maxPan", 0) + "份锅底", "确定");
									panNum--;
									System.out.println("panNum2=" + panNum);
									return;
								}
							}
						}
					}
					// An accepted plus sends -7 with the price to OrderFoodRootActivity.
					// FoodListActivity gets -1 when the row count has just become 1, otherwise -3,
					// with isDish set.
					guodinum++;
					one_counts++;
					tv_one_counts.setText(one_counts + "");
					btn_one_nums.setText(one_counts + "");
					if (one_counts > 0) {
						child.setBackgroundResource(R.color.order_food_item_bg);
					} else {
						child.setBackgroundResource(R.color.white);
					}

					FoodListActivity.setFoodNumber(FoodListActivity.getFoodNumber() + 1);
					tvCount.setText("共" + FoodListActivity.getFoodNumber() + "份");
					tvCost.setText("¥"
							+ String.format("%.2f", OrderFoodRootActivity.totalPrice + OrderFoodRootActivity.getPrivate(prices)));
					Message message = new Message();
					message.what = -7;
					message.obj = prices;
					OrderFoodRootActivity.rootHandler.sendMessage(message);
					Message msg = new Message();
					if (one_counts == 1) {
						msg.what = -1;
					} else {
						msg.what = -3;
					}
					Bundle data = new Bundle();
					System.out.println("xxxxxxxxx" + name);
					data.putString("name", name);
					data.putString("price", prices);
					data.putString("menuId", menuId);
					data.putString("one_count", one_counts + "");
					data.putBoolean("isDish", true);
					msg.setData(data);
					FoodListActivity.handler.sendMessage(msg);
				}
			});
			layout.addView(child);
		}

		// Shares the row counts with the DIY list and reloads it for the current flow.
		setHisGuodiListOutsideRef();
		hisGuodiList.initData(getIntent().getStringExtra("from"));
	}

	// 处理点击事件
	@Override
	public void onClick(View v) {
		// Routes clicks from the fixed layout buttons, the popup buttons and the row buttons,
		// which share the negative ids.
		switch (v.getId()) {
		case R.id.btn_smart:
			// With goods already in the order, the smart mode is entered only after the discard
			// dialog.
			if (AdvanceOrderActivity.goodsCount > 0) {
				isSmartOrMore = true;
				showadvicedialog();
			} else {
				Intent intentsmart = new Intent(this, InteligentOrderConfirmActivity.class);
				startActivity(intentsmart);
			}
			break;
		case R.id.btn_moreorder:
			// The discard dialog is skipped when nothing is ordered or multi-person mode is
			// already on.
			if (AdvanceOrderActivity.goodsCount > 0 && !flag_order) {
				isSmartOrMore = false;
				showadvicedialog();
			} else {
				OrderDinnerMainActivity.flag_saveposition = true;
				openManyPeopleOrder();
				manyPeopleOrderControl();
			}
			break;
		case R.id.btn_confirm:
			// Advance checks the order and opens the detail screen; takeout rebuilds
			// FoodListActivity's data and goes to confirmation.
			if (from != null && "advance".equals(from)) {
				ThreadManager.getInstance().exe(new Runnable() {
					@Override
					public void run() {
						userButtonAnalysis("选好了", "10906");
					}
				});
				checkGoods();
			} else if (from != null && "takeout".equals(from)) {
				FoodListActivity.cleanBasketList();
				FoodListActivity.fmoney = 0;
				FoodListActivity.getMealInfo();
				FoodListActivity.getListInfo();
				FoodListActivity.getDrinkInfo();
				FoodListActivity.getRecommendInfo();
				FoodListActivity.initNewControl();
				FoodListActivity.initNewDrinkControl();
				FoodListActivity.initRecommendControl();
				submitToConfirm(null);
			}

			break;
		case R.id.btn_menuvisible:
			rgMenu.setVisibility(View.GONE);
			btn_menuGone.setVisibility(View.VISIBLE);
			btn_menuVisible.setVisibility(View.GONE);
			break;
		case R.id.btn_menugone:
			rgMenu.setVisibility(View.VISIBLE);
			btn_menuGone.setVisibility(View.GONE);
			btn_menuVisible.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_my_chafingdish:
			// Tabs scroll to section offsets: the DIY list at 0, the tailored list at the DIY
			// list's height, and the curated list after both lists.
			btnMyChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
			btnPersonalTailorChafingdish.setBackgroundResource(R.color.transparent);
			btnChafingdish.setBackgroundResource(R.color.transparent);
			svChafingdish.scrollTo(0, 0);
			showNum = 1;
			break;
		case R.id.btn_personal_tailor_chafingdish:
			if (NO_DIY) {
				btnPersonalTailorChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
				btnChafingdish.setBackgroundResource(R.color.transparent);
				svChafingdish.scrollTo(0, 0);
				showNum = 1;
			} else {
				btnPersonalTailorChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
				btnMyChafingdish.setBackgroundResource(R.color.transparent);
				btnChafingdish.setBackgroundResource(R.color.transparent);
				svChafingdish.scrollTo(0, hisGuodiList.getHeight());
				showNum = 3;
			}

			break;
		case R.id.btn_chafingdish:
			if (NO_DIY) {
				btnChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
				btnPersonalTailorChafingdish.setBackgroundResource(R.color.transparent);
				svChafingdish.scrollTo(0, hisPersonalTailorList == null ? 0 : hisPersonalTailorList.getHeight());
				showNum = 2;
			} else {
				btnChafingdish.setBackgroundResource(R.drawable.order_menu_bg);
				btnPersonalTailorChafingdish.setBackgroundResource(R.color.transparent);
				btnMyChafingdish.setBackgroundResource(R.color.transparent);
				if (hisPersonalTailorList == null) {
					svChafingdish.scrollTo(0, hisGuodiList.getHeight());
				} else {
					svChafingdish.scrollTo(0, hisPersonalTailorList.getHeight() + hisGuodiList.getHeight());
				}
				showNum = 2;
			}
			break;
		// The title bar's left button behaves like the back key.
		case R.id.leftButton:
			// 如果有点菜数据提示确认一次
			if (checkPanData()) {
				clearData();
			} else {
				finish();
			}
			break;
		case R.id.rightButton:
			// Opens the online service for the current shop.
			PublicDataTool.goOnlineService(sp.getString("shopid", ""), sp.getString("shopName", ""), this);
			break;
		case R.id.btn_cancle:
			foodPop.dismiss();
			break;
		case R.id.btn_pop_confirm:
			foodPop.dismiss();
			break;
		case CLICK_MINUS:
			// Row plus and minus act only in the advance flow; details work in any flow.
			if (from != null && "advance".equals(from)) {
				checkFoodNums(2, v);
			}
			break;
		case CLICK_PLUS:
			if (from != null && "advance".equals(from)) {
				checkFoodNums(1, v);
			}
			break;
		case CLICK_COMMENT:
			checkFoodNums(3, v);
			break;
		default:
			break;
		}
	}

	/**
	 * 锅底列表行上的按钮：1 加一份，2 减一份，3 查看详情
	 */
	private void checkFoodNums(int x, View v) {
		ArrayList<Button> buttons = x == 1 ? btnPlusList : (x == 2 ? btnMinusList : btnCommentList);
		// A button that is not in the list, or whose index has no userPanList entry, is ignored.
		int k = buttons.indexOf(v);
		if (k < 0 || k >= userPanList.size()) {
			return;
		}
		switch (x) {
		// Plus is checked against the combined cap first and falls through into the shared code of
		// case 2 when allowed. Example: with checkGuoDiTrue false the toast shows and break skips
		// the rest.
		case 1:
			// 精选、DIY和定制锅底合计不能超过最大可选数
			if (!checkGuoDiTrue()) {
				showToast("您最多能选择" + maxCount + "份锅底");
				break;
			}
		case 2:
			panindex = k;
			// Points btn_one_nums at this row's count before checkGuoDiIndex reads it.
			btn_one_nums = (Button) ((LinearLayout) findViewById(k)).findViewById(R.id.btn_nums);
			checkGuoDiIndex(x, userPanList.get(k).getMenuPrice());
			// The row background follows the updated count.
			findViewById(k).setBackgroundResource(list_count.get(k) > 0 ? R.color.order_food_item_bg : R.color.white);
			// The server is told only when the step actually happened.
			if (flag_order && (x == 1 ? canPlus : canMinus)) {
				operation_flag = x == 1 ? "1" : "-1";
				dishId = userPanList.get(k).getMenuId();
				HDLload.getInstance(this).load(this, true, GET_UPDATE_FOOD);
			}
			break;
		// Records which base the detail popup is for, then fetches its details.
		case 3:
			panid = userPanList.get(k).getMenuId();
			panindex = k;
			menupic = userPanList.get(k).getMenuSmallImg();
			HDLload.getInstance(this).load(this, true, LOAD_DETAIL);
			break;
		default:
			break;
		}
	}

	/**
	 * Which action the discard dialog confirms: true for smart order, false for multi-person
	 * order.
	 */
	private boolean isSmartOrMore = true;

	/**
	 * 弹出分享的dialog
	 */
	@SuppressWarnings("deprecation")
	private void showShare() {
		initPop();
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(getContentView(),
					Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
			initControl();
		}

		// The share SDK is initialised on every call.
		ShareSDK.initSDK(this);
	}

	/**
	 * 初始化自定义 popup
	 */
	private void initPop() {
		// Inflates the share layout and creates the popup on first use. A touch on the content
		// makes the popup lose focus and close.
		View v = LayoutInflater.from(this).inflate(R.layout.more_people_share_dalog, null);
		share_weixin = (LinearLayout) (v.findViewById(R.id.LinearLayout_weixin));
		share_qq = (LinearLayout) (v.findViewById(R.id.LinearLayout_qq));
		cancel = (Button) (v.findViewById(R.id.cancel));
		Window window = getWindow();
		window.getAttributes();
		if (pop == null) {
			pop = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		pop.setFocusable(true); // 设置 popup 可获得焦点
		pop.setOutsideTouchable(true); // 设置点击 popup 以外可以关闭这个 popup
		pop.getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pop.setFocusable(false);
				pop.dismiss();
				return false;
			}
		});
	}

	private void initControl() {
		// Each platform button fills the ShareUtilBak static fields with shop, diner count and
		// user before sharing, then closes the popup.
		share_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share_weixin.setSelected(true);
				share_qq.setSelected(false);
				platformName = Wechat.NAME;
				ShareUtilBak.initImagePath(ChafingdishListActivity.this);
				ShareUtilBak.shopId = sp.getString("shopid", "");
				ShareUtilBak.personNo = myApp.getDinerNum();
				ShareUtilBak.userId = PublicDataTool.userForm.getUserid();
				ShareUtilBak.showShareWeinxin(false, platformName, sharecontext, ChafingdishListActivity.this,
						"morepeople", "", "");
				pop.dismiss();

			}
		});
		share_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share_weixin.setSelected(false);
				share_qq.setSelected(true);
				platformName = QQ.NAME;
				ShareUtilBak.initImagePath(ChafingdishListActivity.this);
				ShareUtilBak.shopId = sp.getString("shopid", "");
				ShareUtilBak.personNo = myApp.getDinerNum();
				ShareUtilBak.userId = PublicDataTool.userForm.getUserid();
				ShareUtilBak.showShareQQ(false, platformName, sharecontext, ChafingdishListActivity.this, "morepeople",
						"", "");
				pop.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();

			}
		});
	}

	/**
	 * Takeout checkout. It first saves the red-drink flag. It continues only when some base is
	 * counted or a set meal is chosen, then applies the minimum-order rule for dinner type "1" and
	 * opens OrderConfirmActivity.
	 */
	private void submitToConfirm(Intent intent) {
		String reddrink = FoodListActivity.checkRedDrink();
		SharedPreferences.Editor editor1 = sp.edit();
		editor1.putString("reddrink", reddrink);
		editor1.commit();
		if (OrderFoodRootActivity.chafingdishCount != 0 || SetMealListActivity.choosen) {
			String type = sp.getString("dinnertype", "");
			int pan = 0;
			int hispan = 0;
			int foodlistlength = 0;
			// Counts base portions in dinnerInfos whose id prefix before "_" matches a panList id,
			// plus DIY bases found by isThereByMenuId. Every id involved must contain "_" or
			// substring throws.
			for (int i = 0; i < foodlistlength + FoodListActivity.dinnerInfos.size(); i++) {
				String foodlistid = (String) FoodListActivity.dinnerInfos.get(i).get("menuId");
				String tempfoodid[] = foodlistid.split("_");
				for (int j = 0; j < panList.size(); j++) {
					String tempid = panList.get(j);
					if (tempid.substring(0, tempid.indexOf("_")).equals(tempfoodid[0])
							&& FoodListActivity.dinnerInfos.get(i).getString("one_count") != null) {
						pan = pan + Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
					}
				}

				// hispan adds portions matching the DIY list and is computed only while that list
				// is shown.
				boolean isThereByMenuId = hisGuodiList.isThereByMenuId(tempfoodid[0]);
				if (isThereByMenuId && FoodListActivity.dinnerInfos.get(i).getString("one_count") != null) {
					pan = pan + Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
				}
				if (hisGuodiList.isShown()) {
					for (int j = 0; j < allChafingdishList.size(); j++) {
						String tempid = allChafingdishList.get(j).getMenuid();
						if (tempid.substring(0, tempid.indexOf("_"))
								.equals(foodlistid.substring(0, foodlistid.indexOf("_")))
								&& FoodListActivity.dinnerInfos.get(i).getString("one_count") != null) {
							hispan = hispan + Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
						}
					}
				}

			}
			// checkSeasoningAndDrink only shows reminder toasts; submission continues after it.
			checkSeasoningAndDrink();
			sp.getInt("maxPan", -1);
			if (type.equals("1")) {
				// Nothing in dishes, drinks, set meals or DIY history blocks submission.
				if ((FoodListActivity.goNameList.size() == 0) && (FoodListActivity.dinnerInfos.size() == 0)
						&& (DrinkListActivity.drinkInfos.size() == 0) && HisChafingdishDIYList.historyDataSource.size() == 0) {
					AlertTools.showConfirmAlert(this, "提示", "您至少需要选择一个锅底");
					return;
				}
				SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(this);
				String deliverytype = shareData.getString("deliverytype", "");// 配送类型
				String deliveryindex = "0";

				// Minimum order amount per base from preferences; it must be an integer string,
				// since it is parsed with parseInt.
				String delevierlimitmoney1 = shareData.getString("delevierlimitmoney1", "");

				float maxPanmoney = 0;

				if (delevierlimitmoney1 != null && !TextUtils.isEmpty(delevierlimitmoney1)) {

					maxPanmoney = Integer.parseInt(delevierlimitmoney1);
				}

				int mealpan = 0;
				if (FoodListActivity.goNumberList.size() > 0) {
					mealpan = Integer.valueOf(FoodListActivity.goNumberList.get(0));
				}

				// When mandatory base ids exist, the block repeats with an extra check that none
				// of them has a positive count.
				if (FoodListActivity.isMustPanId != null && FoodListActivity.isMustPanId.size() > 0) {
					int panmust = 0;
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
					if ((FoodListActivity.goNameList.size() == 0) && (FoodListActivity.dinnerInfos.size() == 0)
							&& (DrinkListActivity.drinkInfos.size() == 0)
							&& HisChafingdishDIYList.historyDataSource.size() == 0 && panmust < 1) {
						AlertTools.showConfirmAlert(this, "提示", "您至少需要选择一个锅底");
						return;
					}
				}

				// Shared base count for the adapter: counted portions plus the set meal's bases.
				FoodExpandableAdapter.panNum = pan + mealpan;
				// pan_max is the number of bases the minimum applies to; it stays 0 when no base
				// is counted and there is no set meal.
				int pan_max = 0;

				if (pan > 0) {
					if (mealpan > 0) {
						pan_max = pan + mealpan;
					} else {
						pan_max = pan;
					}
				} else {
					if (mustList != null && mustList.size() > 0) {
						if (mealpan > 0) {
							pan_max = mealpan;
						}
					}
				}
				if (pan_max > 0) {
					// Example: limit "100" and 2 bases need a total of at least 200. Below that,
					// delivery type "0" blocks with an alert naming 200.0 followed by "0元", while
					// other types go on with deliveryindex "1".
					if (OrderFoodRootActivity.totalPrice < (pan_max * maxPanmoney)) {
						if (deliverytype.equals("0")) {
							AlertTools.showConfirmAlert(this, "提示",
									"您的订单没有达到起送标准" + (pan_max * maxPanmoney) + "0元，无法为您外送");
							return;
						} else {
							deliveryindex = "1";
						}
					}
				} else {
					// Without bases the plain limit applies once.
					if (OrderFoodRootActivity.totalPrice < maxPanmoney) {
						if (deliverytype.equals("0")) {
							AlertTools.showConfirmAlert(this, "提示", "您的订单没有达到起送标准" + maxPanmoney + "0元，无法为您外送");
							return;
						} else {
							deliveryindex = "1";
						}
					}
				}
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor2 = sp.edit();
				editor2.putString("deliveryindex", deliveryindex);
				editor2.commit();
				// dinnerInfos is reset just before leaving for confirmation.
				FoodListActivity.resetdinnerInfos();
				intent = new Intent(this, OrderConfirmActivity.class);
				intent.putExtra("fmoney", (float) OrderFoodRootActivity.totalPrice);
				intent.putExtra("foodconfrim", "foodconfirm");
				intent.putExtra("deliveryindex", deliveryindex);
				boolean isTourist = getIntent().getBooleanExtra("isTourist", false);
				// 游客状态
				intent.putExtra("isTourist", isTourist);
				startActivity(intent);
			}

		} else {
			Toast.makeText(this, "into", Toast.LENGTH_SHORT);
			AlertTools.showConfirmAlert(this, "提示", "您至少需要选择一个锅底");
		}
	}

	// 判断是否点小料和酒水
	private void checkSeasoningAndDrink() {
		// Applies only without a set meal. It counts base portions, condiment entries and drink
		// entries that match the known id lists, then shows at most one reminder, the broadest
		// first. Example: no condiment but 2 drinks shows the missing-condiment toast only in the
		// advance flow and returns.
		int seasoningIdNum = 0, drinkIdNum = 0;

		int pan = 0;
		if (FoodListActivity.goNumberList.size() == 0) {
			String foodlistid;
			int foodlistlength = 0;
			for (int i = 0; i < foodlistlength + FoodListActivity.dinnerInfos.size(); i++) {
				foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
				for (int j = 0; j < panList.size(); j++) {
					if (panList.get(j).equals(foodlistid)
							&& FoodListActivity.dinnerInfos.get(i).getString("one_count") != null) {
						pan = pan + Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
					}
				}

				if (hisGuodiList.isShown()) {
					for (int j = 0; j < allChafingdishList.size(); j++) {
						String tempid = allChafingdishList.get(j).getMenuid();
						if (tempid.substring(0, tempid.indexOf("_"))
								.equals(foodlistid.substring(0, foodlistid.indexOf("_")))
								&& FoodListActivity.dinnerInfos.get(i).getString("one_count") != null) {
							pan = pan + Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
						}
					}
				}
			}
			// Counts entries, not portions: each dinnerInfos id equal to a condiment id adds one.
			for (int i = 0; i < 0 + FoodListActivity.dinnerInfos.size(); i++) {
				foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
				if (FoodListActivity.seasoningId != null) {
					for (int j = 0; j < FoodListActivity.seasoningId.size(); j++) {
						if (FoodListActivity.seasoningId.get(j).equals(foodlistid)) {
							seasoningIdNum += 1;
						}
					}

				}
			}
			for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
				foodlistid = DrinkListActivity.drinkInfos.get(i).getString("menuId");
				for (int j = 0; j < FoodListActivity.drinkId.size(); j++) {
					if (FoodListActivity.drinkId.get(j).equals(foodlistid)) {
						drinkIdNum += 1;
					}
				}
			}

			// Each check returns, so later and narrower reminders are not shown.
			if (seasoningIdNum == 0 && drinkIdNum == 0 && pan == 0) {
				showToast("您没有选购锅底小料酒水");
				return;
			}
			if (seasoningIdNum == 0 && drinkIdNum == 0) {
				showToast("您没有选购酒水小料");
				return;
			}

			if (seasoningIdNum == 0) {
				if (from != null && "advance".equals(from)) {
					showToast("您没有选购小料");
				}
				return;
			}
			if (drinkIdNum == 0) {
				showToast("您没有选购酒水");
				return;
			}
			if (pan == 0) {
				showToast("您没有选择锅底");
			}
		}
	}

	/**
	 * Advance checkout. Checks run in order and the first failure shows its toast and stops: too
	 * many bases, no base, a mandatory dish, a mandatory drink, a mandatory base, a mandatory
	 * condiment. After that, soft reminders are shown without blocking.
	 */
	@SuppressWarnings("unchecked")
	public void checkGoods() {
		if (AdvanceOrderActivity.chafingdishCount > maxCount) {
			showToast("您最多能选择" + maxCount + "份锅底");
		} else if (AdvanceOrderActivity.chafingdishCount == 0) {
			showToast("请至少选择一个锅底！");
		} else if (FoodListActivity.dinnerInfos.size() == 0 && FoodListActivity.isMustFoodName.size() > 0) {
			showToast("请至少选择一个菜品！");
		} else if (DrinkListActivity.drinkInfos.size() == 0 && FoodListActivity.isMustDrinkName.size() > 0) {
			showToast("请至少选择一个酒水！");
		} else if (FoodListActivity.isMustPanName.size() > 0 && !isGoodsSelected(userPanList)
				&& !(hisGuodiList != null && isGoodsSelected((ArrayList<FoodTypeBean>) hisGuodiList.getSelectedHisGuodi()))
				&& !(LaoFenFoodActivity.panList != null && isGoodsSelected(LaoFenFoodActivity.panList))
				&& !(hisPersonalTailorList != null
						&& isGoodsSelected((ArrayList<FoodTypeBean>) hisPersonalTailorList.getSelectedHisGuodi()))) {
			// Reached when a base is mandatory and none of the curated, DIY, LaoFenFoodActivity or
			// tailored lists has a non-"0" count.
			showToast("您还没有选择锅底！");
		} else if (FoodListActivity.isMustCondimentName.size() > 0
				&& !isGoodsSelected(CondimentListActivity.userSelectedSeasoningList)) {
			showToast("请至少选择一个小料！");
		} else {
			if (DrinkListActivity.drinkInfos.size() == 0 && FoodListActivity.isMustCondimentName.size() == 0
					&& CondimentListActivity.userSelectedSeasoningList.size() == 0) {
				if (from != null && "advance".equals(from)) {
					showToast("您没有选购小料");
				}
			} else if (FoodListActivity.isMustCondimentName.size() == 0
					&& CondimentListActivity.userSelectedSeasoningList.size() == 0) {
				showToast("您没有选购小料");
			} else if (DrinkListActivity.drinkInfos.size() == 0) {
				showToast("您没有选购酒水");
			}
			// Saves the red-drink flag and "isOrder", sets the multi-person state to "1", stores
			// the total on the application and opens OrderDetailOneActivity with "liucheng" "2".
			String reddrink = checkRedDrink();
			SharedPreferences.Editor editor1 = sp.edit();
			editor1.putString("reddrink", reddrink);
			editor1.commit();
			AdvanceOrderActivity.instance.setManyPeopleOrderState("1");
			myApp.setMaxmoney((float) AdvanceOrderActivity.totalPrice);
			SharedPreferences.Editor editor2 = sp.edit();
			editor2.putString("isOrder", "1");
			editor2.commit();
			Intent intent = new Intent(this, OrderDetailOneActivity.class);
			intent.putExtra("liucheng", "2");
			startActivity(intent);
		}
	}

	/**
	 * Returns "1" when any red drink id appears in drinkInfos with a positive "one_count",
	 * otherwise "0". Each matching "one_count" must parse as an integer.
	 */
	public static String checkRedDrink() {
		if (DrinkListActivity.redDrinkIdList != null && DrinkListActivity.redDrinkIdList.size() > 0) {
			for (int i = 0; i < DrinkListActivity.redDrinkIdList.size(); i++) {
				String menuid1 = DrinkListActivity.redDrinkIdList.get(i);
				for (int j = 0; j < DrinkListActivity.drinkInfos.size(); j++) {
					if (menuid1.equals(DrinkListActivity.drinkInfos.get(j).getString("menuId"))) {
						if (Integer.parseInt(DrinkListActivity.drinkInfos.get(j).getString("one_count")) > 0) {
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
	 * 是否需要智能点餐并且是否改变界面 弹出对话框
	 */
	private void showadvicedialog() {
		noticeDialog = new Dialog(ChafingdishListActivity.this, R.style.dialog);
		View view = getLayoutInflater().inflate(R.layout.intelligent_dialog, null);
		Button btn_positive = (Button) view.findViewById(R.id.btn_positive);
		Button btn_negative = (Button) view.findViewById(R.id.btn_negative);
		TextView tv_uibeautify = (TextView) view.findViewById(R.id.tv_uibeautify);
		String text = "";
		if (isSmartOrMore) {
			text = "     亲，您将丢弃之前所点菜品并进入摇一摇智能点餐模式，如我们推荐给您的菜品满足不了您的小胃，您可修改菜品";
		} else {
			text = "     亲，您将 丢弃之前所点菜品并进入多人点餐模式";
		}
		tv_uibeautify.setText(text);
		noticeDialog.setContentView(view);
		WindowManager.LayoutParams params = noticeDialog.getWindow().getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		// Confirming clears every selection, redraws the rows, zeroes the footer, sends -15 to the
		// advance root handler, then enters smart mode or multi-person mode.
		btn_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
				clearSelectedData();

				showGuoDiView();
				tvCount.setText("共0份");
				tvCost.setText("¥0.0");
				Message message = new Message();
				message.what = -15;
				AdvanceOrderActivity.rootHandler.sendMessage(message);
				if (isSmartOrMore) {
					Intent intentsmart = new Intent(ChafingdishListActivity.this, InteligentOrderConfirmActivity.class);
					startActivity(intentsmart);
				} else {
					OrderDinnerMainActivity.flag_saveposition = true;
					openManyPeopleOrder();
					manyPeopleOrderControl();
				}
			}
		});
		btn_negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
			}
		});
		// The dialog takes 90% of the display width; on a 1080 px wide screen that is 972 px.
		params.width = (int) (d.getWidth() * 0.90);
		noticeDialog.getWindow().setAttributes(params);
		noticeDialog.setCanceledOnTouchOutside(true);// 点外面也能消失对话框
		noticeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		noticeDialog.show();

	}

	/**
	 * Counts are reset to "0" instead of removing entries, so the rows stay and show zero.
	 * AdvanceOrderActivity.instance must exist, since its clearSelectedData runs last.
	 */
	public static void clearSelectedData() {
		FoodListActivity.dinnerInfos.clear();
		DrinkListActivity.drinkInfos.clear();

		if (userPanList != null && userPanList.size() > 0) {
			for (int i = 0; i < userPanList.size(); i++) {
				userPanList.get(i).setMenuNum("0");
			}
		}

		if (CondimentListActivity.userSeasoningList != null && CondimentListActivity.userSeasoningList.size() > 0) {
			for (int i = 0; i < CondimentListActivity.userSeasoningList.size(); i++) {
				CondimentListActivity.userSeasoningList.get(i).setMenuNum("0");
			}
		}

		// The shared selected-menu lists are cleared only when the list views exist and report a
		// selection.
		if (hisGuodiList != null && hisGuodiList.getSelectedHisGuodi().size() > 0) {
			HisChafingdishDIYList.selectedMenus.clear();
		}

		if (hisPersonalTailorList != null && hisPersonalTailorList.getSelectedHisGuodi().size() > 0) {
			HisPersonalTailorList.selectedMenus.clear();
		}

		CondimentListActivity.userSelectedSeasoningList.clear();

		AdvanceOrderActivity.instance.clearSelectedData();

	}

	/**
	 * True when any entry's menu num is not the exact string "0". It compares text, so "00" counts
	 * as selected; a null or empty list gives false.
	 */
	private boolean isGoodsSelected(ArrayList<FoodTypeBean> goodList) {
		if (goodList == null || goodList.size() == 0) {
			return false;
		} else {
			for (int i = 0; i < goodList.size(); i++) {
				if (!goodList.get(i).getMenuNum().equals("0")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Comma-joined ids of curated bases with positive counts, followed by selected DIY bases with
	 * positive counts; tailored bases are not included. Example: A "2", B "0" and DIY C "1" give
	 * "A,C". It returns "" when nothing is selected.
	 */
	public static String getUserGuoDiId() {
		String guodiID = "";
		if (userPanList != null) {
			for (int i = 0; i < userPanList.size(); i++) {
				if (Integer.parseInt(userPanList.get(i).getMenuNum()) > 0) {
					if (TextUtils.isEmpty(guodiID)) {
						guodiID = userPanList.get(i).getMenuId();
					} else {
						guodiID = guodiID + "," + userPanList.get(i).getMenuId();
					}

				}
			}
			if (hisGuodiList != null) {
				ArrayList<FoodTypeBean> PanList1 = new ArrayList<FoodTypeBean>();
				PanList1.addAll(hisGuodiList.getSelectedHisGuodi());// 选中的显示的锅底
				for (int i = 0; i < PanList1.size(); i++) {
					if (Integer.parseInt(PanList1.get(i).getMenuNum()) > 0) {
						if (TextUtils.isEmpty(guodiID)) {
							guodiID = PanList1.get(i).getMenuId();
						} else {
							guodiID = guodiID + "," + PanList1.get(i).getMenuId();
						}

					}
				}
			}
			return guodiID;
		} else {
			return guodiID;
		}
	}

	/**
	 * Any portion changed on this screen counts as data worth confirming before leaving.
	 */
	private Boolean checkPanData() {
		if (ChafingdishListActivity.foodNumber > 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * True when bases are not mandatory: the first must flag is null or "0". Otherwise it is true
	 * only if some curated or DIY base has a positive count, or, in the branch where the DIY
	 * selection is empty, a tailored base. mustList must have an entry and hisGuodiList must be
	 * set.
	 */
	public static Boolean checkIsMust() {
		if (mustList.get(0).getIsMust() != null) {
			if (mustList.get(0).getIsMust().equals("0")) {
				return true;
			} else {
				ArrayList<FoodTypeBean> PanList1 = new ArrayList<FoodTypeBean>();
				PanList1.addAll(hisGuodiList.getSelectedHisGuodi());// 选中的显示的锅底

				ArrayList<FoodTypeBean> PanList2 = new ArrayList<FoodTypeBean>();
				if (hisPersonalTailorList != null) {
					PanList2.addAll(hisPersonalTailorList.getSelectedHisGuodi());
				}
				if (userPanList == null && PanList1.size() <= 0) {
					if (userPanList == null && PanList2.size() <= 0) {
						return false;
					} else {
						for (int i = 0; i < userPanList.size(); i++) {
							if (Integer.parseInt(userPanList.get(i).getMenuNum()) > 0) {
								return true;
							}
						}
						for (int i = 0; i < PanList2.size(); i++) {
							if (Integer.parseInt(PanList2.get(i).getMenuNum()) > 0) {
								return true;
							}
						}
					}
				} else {
					for (int i = 0; i < userPanList.size(); i++) {
						if (Integer.parseInt(userPanList.get(i).getMenuNum()) > 0) {
							return true;
						}
					}
					for (int i = 0; i < PanList1.size(); i++) {
						if (Integer.parseInt(PanList1.get(i).getMenuNum()) > 0) {
							return true;
						}
					}
				}

				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Builds the XML body for each load code and returns the server's reply: an InputStream for
	 * GET_NEWDIYGUODI and QUERYPERSONALTAILORDISH, a string for the rest. Caught errors are logged
	 * and fall through to the superclass result.
	 */
	@Override
	public Object doInBackgrounds(int loadCode) {
		String result;
		switch (loadCode) {
		case GETXIAOLIAO:
			try {
				String path;
				String xml;
				String guoDiId = getUserGuoDiId();
				path = Constant.ADDRESS + "getXiaoLiao";
				// The shop id comes from preferences; guoDiId lists the currently selected bases.
				xml = "<body><storeId>" + sp.getString("shopid", "") + "</storeId><guoDiId>" + guoDiId + "</guoDiId></body>";
				result = URLConnection.getConnectionStr(this, path, xml);
				return result;
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				// For several codes a missing network also sends -1 to rootHandler.
				PellevelTools.writeLog(e);
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);
			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			break;
		case LOAD_DETAIL:
			try {
				String path = Constant.FOODDETAIL;
				String xml;
				xml = "<body><dishid>" + this.panid + "</dishid></body>";
				result = URLConnection.getConnectionStr(this, path, xml);
				return result;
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
		case LOAD_FOOD:
			try {
				String path;
				String xml;
				path = Constant.ADDRESS + "findDish";
				xml = "";
				// Dinner types "0" and "2" query by shop id, "1" by city and province; any other
				// type sends an empty body.
				if ("0".equals(sp.getString("dinnertype", "0"))) {
					xml = "<body><shopid>" + sp.getString("shopid", "") + "</shopid></body>";
				}
				if ("2".equals(sp.getString("dinnertype", "0"))) {
					xml = "<body><shopid>" + sp.getString("shopid", "") + "</shopid></body>";
				} else if ("1".equals(sp.getString("dinnertype", "0"))) {
					xml = "<body><shopid>" + "" + "</shopid><cityid>" + sp.getString("cityid", "") + "</cityid><provinceid>"
							+ sp.getString("provinceid", "") + "</provinceid></body>";
				}
				Log.e("xml:", xml);
				result = URLConnection.getConnectionStr(this, path, xml);
				return result;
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
		case GETGUODI:
			try {
				String path = "";
				String xml = "";
				// Advance asks for bases by store. Takeout uses the full dish query, by shop for
				// dinner type "0" and by city and province otherwise; the bases are then picked
				// out by sortFoodForTakeOut.
				if (getIntent().getStringExtra("from") != null && "advance".equals(getIntent().getStringExtra("from"))) {
					path = Constant.ADDRESS + "getGuoDi";
					xml = "<body><storeId>" + sp.getString("shopid", "") + "</storeId></body>";
				} else if (getIntent().getStringExtra("from") != null
						&& "takeout".equals(getIntent().getStringExtra("from"))) {
					path = Constant.ADDRESS + "findDish";
					if ("0".equals(sp.getString("dinnertype", "0"))) {
						xml = "<body><shopid>" + sp.getString("shopid", "") + "</shopid></body>";
					} else {
						xml = "<body><shopid>" + "" + "</shopid><cityid>" + sp.getString("cityid", "") + "</cityid><provinceid>"
								+ sp.getString("provinceid", "") + "</provinceid></body>";
					}
				}
				result = URLConnection.getConnectionStr(this, path, xml);
				return result;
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
		// The smart-order switch takes an empty body.
		case GET_SMARTCONTROL:
			String path = Constant.ADDRESS + "getSmartOrderControl";
			String xml = "<body></body>";
			try {
				result = URLConnection.getConnectionStr(this, path, xml);
				return result;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				e.printStackTrace();
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case GET_PERSONALTAILOR_CONTROL:
			String path2 = Constant.GETSMARTORDERCONTROL;
			if ("advance".equals(getIntent().getStringExtra("from"))) {
			}
			String xml2 = "<body></body>";
			try {
				result = URLConnection.getConnectionStr(this, path2, xml2);
				return result;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				e.printStackTrace();
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		// Falls back to the application's takeout store id when no shop id is stored. Advance
		// queries by store; takeout queries by city and province.
		case GET_NEWDIYGUODI:
			String path1 = Constant.GETGUODIDIY;
			String xml1 = "";
			String shopId = sp.getString("shopid", "");
			if (shopId == null || TextUtils.isEmpty(shopId)) {
				shopId = myApp.getTakeoutstoreid();
			}
			if (getIntent().getStringExtra("from") != null && "advance".equals(getIntent().getStringExtra("from"))) {
				xml1 = "<body><storeId>" + shopId + "</storeId></body>";
			} else if (getIntent().getStringExtra("from") != null
					&& "takeout".equals(getIntent().getStringExtra("from"))) {
				String cityid = sp.getString("cityid", "");
				String provinceid = sp.getString("provinceid", "");
				xml1 = "<body><cityid>" + cityid + "</cityid><provinceid>" + provinceid + "</provinceid></body>";
			}
			try {
				return URLConnection.getInputStream(this, path1, xml1);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				e.printStackTrace();
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		// operation_flag "0" queries the shared order by creatorderid; "1" adds and "-1" removes
		// dishId. Callers set both fields just before loading.
		case GET_UPDATE_FOOD:
			try {
				String path_updatefood = Constant.ADDRESS + "updateOrFindDishList";
				String xml_updatefood = "";
				if (operation_flag.equals("0")) {
					xml_updatefood = "<body><key>" + OrderSeatInfosActivity.creatorderid
							+ "</key><dishId></dishId><operation>0</operation></body>";
				} else if (operation_flag.equals("1")) {
					xml_updatefood = "<body><key>" + OrderSeatInfosActivity.creatorderid + "</key><dishId>" + dishId
							+ "</dishId><operation>1</operation></body>";
				} else if (operation_flag.equals("-1")) {
					xml_updatefood = "<body><key>" + OrderSeatInfosActivity.creatorderid + "</key><dishId>" + dishId
							+ "</dishId><operation>-1</operation></body>";
				}
				Log.d("********锅底-查询多人点餐信息请求接口*************", xml_updatefood);
				result = URLConnection.getConnectionStr(this, path_updatefood, xml_updatefood);
				return result;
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
		case QUERYPERSONALTAILORDISH:
			String path3 = Constant.QUERYPERSONALTAILORDISH;
			String shopId1 = sp.getString("shopid", "");
			String xml3 = "<body><storeId>" + shopId1 + "</storeId></body>";
			try {
				return URLConnection.getInputStream(this, path3, xml3);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				e.printStackTrace();
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		// Advance sends shop-level parameters with type code 0; takeout sends a different
		// parameter code with an empty type and type code 1.
		case GET_DIY_CONTROL:
			String _path = null, _xml = null;
			_path = Constant.ADDRESS + "findDIYConfig";
			if (TextUtils.equals("advance", from)) {
				_xml = "<body><paramCode>115</paramCode><paramType>" + sp.getString("shopid", "")
						+ "</paramType><typeCode>0</typeCode></body>";
			} else if (TextUtils.equals("takeout", from)) {
				sp.getString("cityid", "");
				sp.getString("provinceid", "");
				_xml = "<body><paramCode>10500</paramCode><paramType>" + "" + "</paramType><typeCode>1</typeCode></body>";
				Log.d(getClass().getSimpleName(), "xml = " + _xml);
			}
			try {
				return URLConnection.getConnectionStr(this, _path, _xml);
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);
			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			break;
		default:
			break;
		}
		return super.doInBackgrounds(loadCode);
	}

	/**
	 * Asks for confirmation; confirming wipes the saved choices and closes the screen.
	 */
	private void clearData() {
		AlertTools.showTwoBtnAlert(this, "提示", "确定继续返回吗,继续返回会丢失已选菜品", "取消", "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cleanFoodList();
						finish();
					}
				});
	}

	/**
	 * 清除点餐数据
	 */
	private void cleanFoodList() {
		// Clears static lists held by several other screens, the DIY condiment name and selection,
		// foodNumber, mustList, the basket money and the application's DIY index.
		if (userPanList != null) {
			userPanList.clear();
		}
		if (LaoFenFoodActivity.panList != null) {
			LaoFenFoodActivity.panList.clear();
		}
		if (XiaoLiaoListActivity.userSeasoningList != null) {
			XiaoLiaoListActivity.userSeasoningList.clear();
		}
		if (JiuShuiListActivity.userDrinkList != null) {
			JiuShuiListActivity.userDrinkList.clear();
		}
		if (JiuShuiListActivity.JSMust != null) {
			JiuShuiListActivity.JSMust.clear();
		}
		if (NewPersonalizedListActivity.userRecommendFood != null) {
			NewPersonalizedListActivity.userRecommendFood.clear();
		}
		if (NewPersonalizedListActivity.personalizedBean != null) {
			NewPersonalizedListActivity.personalizedBean = null;
		}
		if (XiaoLiaoListActivity.userSelectedSeasoningList != null) {
			XiaoLiaoListActivity.userSelectedSeasoningList.clear();
		}
		if (XiaoLiaoListActivity.historyDiyList != null) {
			XiaoLiaoListActivity.historyDiyList.clear();
		}
		CondimentDIYActivity.setDIYname("");
		CondimentDIYActivity.setSelectedCondiments("");
		foodNumber = 0;

		mustList.clear();

		FoodBasketListActivity.fmoney = 0;
		((HDLApplication) getApplication()).setDiyindex("");
	}

	/**
	 * After this handling the key event is still passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (checkPanData()) {
				clearData();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returning to this screen, for example from the DIY screen, redraws the rows of the current
	 * flow.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (getIntent().getStringExtra("from") != null && "advance".equals(getIntent().getStringExtra("from"))) {
			showGuoDiView();
		} else if (getIntent().getStringExtra("from") != null
				&& "takeout".equals(getIntent().getStringExtra("from"))) {

			showTakeOutGuoDi();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Leave analytics involve a network post, so they run on the ThreadManager pool.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
		ThreadManager.getInstance().exe(new Runnable() {
			@Override
			public void run() {
				userLeaveAnalysis();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		menuId = getIntent().getStringExtra("menuId");
		// The footer is refreshed from whichever root activity owns the totals for this flow.
		if (getIntent().getStringExtra("from") != null && "advance".equals(getIntent().getStringExtra("from"))) {
			Log.i("step", "3");
			double totalPricenew = AdvanceOrderActivity.totalPrice;
			tvCount.setText("共" + AdvanceOrderActivity.goodsCount + "份");
			tvCost.setText("¥" + String.format("%.2f", totalPricenew));
		} else if (getIntent().getStringExtra("from") != null
				&& "takeout".equals(getIntent().getStringExtra("from"))) {
			double totalPricenew = OrderFoodRootActivity.totalPrice;
			tvCount.setText("共" + FoodListActivity.getFoodNumber() + "份");
			tvCost.setText("¥" + String.format("%.2f", totalPricenew));
		}

		// manyPeopleOrderControl has no body, so this step changes nothing.
		if (flag_order) {
			manyPeopleOrderControl();
		}
		MyMobclickAgent.onEvent(this, "ChafingdishList");

		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);

	}

	// 解析价格，解析失败时返回0
	public static double getPrice(String str) {
		double result = 0.0;
		if (str == null) {
			return result;
		}
		// Text before the first "元" is parsed, so "12.5元" gives 12.5. Unparsable text such as
		// "abc" gives 0.0 after the trace is printed, and null gives 0.0.
		if (str.contains("元")) {
			String ss[] = str.split("元");
			try {
				result = Double.valueOf(ss[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				result = Double.valueOf(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * New badge, hidden for every flow except "advance".
	 */
	private ImageView iv_new;

	/**
	 * Writes the string to a fixed file in the external storage root when it is mounted, otherwise
	 * in the download cache directory. Missing parent folders are created and an existing file is
	 * overwritten. Errors are printed and ignored.
	 */
	public static void saveFile(String str) {
		boolean hasSDCard = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		String filePath = "";
		if (hasSDCard) {
			filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "hello.txt";
		} else
			filePath = Environment.getDownloadCacheDirectory().toString() + File.separator + "hello.txt";
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				File dir = new File(file.getParent());
				dir.mkdirs();
				file.createNewFile();
			}
			FileOutputStream outStream = new FileOutputStream(file);
			outStream.write(str.getBytes());
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Kept so onFling can use it when the start event arrives as null.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		mLastOnDownEvent = e;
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	private MotionEvent mLastOnDownEvent = null;
	/**
	 * Operation ("0", "1" or "-1") and dish id that the next GET_UPDATE_FOOD request sends.
	 */
	private String operation_flag = "0";
	private String dishId = "";
	/**
	 * 设置手势操作的监听类
	 */
	private GestureDetector mGestureDetector;
	/**
	 * 判定滑动手势的最小速度
	 */
	private int minVelocity = 500;

	/**
	 * A left swipe sends -9 to the root handler of the current flow. It needs more than
	 * verticalMinistance (100 px) of leftward travel, a horizontal speed above 500 and a vertical
	 * speed below 1500. Example: x from 400 to 250 at vx -800 and vy 200 qualifies; right swipes
	 * produce no message.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null) {
			e1 = mLastOnDownEvent;

		}
		if (e1 != null) {
			if ((e1.getX() - e2.getX()) > verticalMinistance && Math.abs(velocityX) > minVelocity
					&& Math.abs(velocityY) < 1500) {
				Message message = new Message();
				if (from != null && "takeout".equals(from)) {
					message.what = -9;
					OrderFoodRootActivity.rootHandler.sendMessage(message);
				} else if (from != null && "advance".equals(from)) {
					message.what = -9;
					AdvanceOrderActivity.rootHandler.sendMessage(message);
				}

			} else if ((e2.getX() - e1.getX()) > verticalMinistance && Math.abs(velocityX) > minVelocity) {
				float absVelocityY = Math.abs(velocityY);
			}
		}
		return false;
	}

	/**
	 * Feeds raw touches to the detector; whether the event is consumed is up to the detector.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Turns the server's multi-person dish list into base entries. Ids found in food_guodi_List
	 * take its name and price. Other ids are looked up in the tailored list and kept only when a
	 * price comes back, so hisPersonalTailorList must exist when a dish is not a curated base.
	 */
	public CommoditySelectInfoBean manyOrderFun(List<MorePeopleDishBean> lstMorePeopleDishBean) {
		morePeoplePanList = new ArrayList<FoodTypeBean>();
		boolean isSearch;
		FoodTypeBean Pan;
		CommoditySelectInfoBean _CommoditySelectInfoBean = new CommoditySelectInfoBean(
				CommoditySelectInfoBean.EDataType.ChaFingdish);
		for (int i = 0; i < lstMorePeopleDishBean.size(); i++) {
			isSearch = false;
			for (int j = 0; j < food_guodi_List.size(); j++) {
				// 如果多人点餐数据中锅底ID存在服务器获取到的锅底ID中
				if (lstMorePeopleDishBean.get(i).getDishid().equals(food_guodi_List.get(j).getMenuid())) {
					isSearch = true;
					Pan = new FoodTypeBean();
					Pan.setMenuId(food_guodi_List.get(j).getMenuid());
					Pan.setMenuNum(lstMorePeopleDishBean.get(i).getCount());
					Pan.setMenuName(food_guodi_List.get(j).getMenuname());
					Pan.setMenuPrice(food_guodi_List.get(j).getPrice());
					morePeoplePanList.add(Pan);
				}
			}
			// 不在锅底列表中则到定制锅底中查找
			if (isSearch == false) {
				this.debugPrintLog("ChafingdishListActivity", "开始在div中查找",
						lstMorePeopleDishBean.get(i).getDishid() + "");
				// Count strings are converted with StringUtil.parseInt before the tailored lookup.
				String sPrice = hisPersonalTailorList.getHisPersonal(lstMorePeopleDishBean.get(i).getDishid(),
						StringUtil.parseInt(lstMorePeopleDishBean.get(i).getCount()));
				this.debugPrintLog("ChafingdishListActivity", "开始在div中查找-结果", sPrice + "");

				if (StringUtil.isNullOrEmpty(sPrice) == false) {
					Pan = new FoodTypeBean();
					Pan.setMenuId(lstMorePeopleDishBean.get(i).getDishid());
					Pan.setMenuNum(lstMorePeopleDishBean.get(i).getCount());
					Pan.setMenuPrice(sPrice);
					morePeoplePanList.add(Pan);
				}
			}
		}
		// Advance sums counts and prices. Example: A count "2" at "30" and B count "1" at "45"
		// give 3 portions and 105.0. The footer shows the root totals plus these, and a message 22
		// (arg1 112) holding them is stored in the result bean instead of being sent.
		if (getIntent().getStringExtra("from") != null && "advance".equals(getIntent().getStringExtra("from"))) {
			int iTotalCount = 0;
			double dTotalPrice = 0;

			int iCount_tmp;
			for (int i = 0; i < morePeoplePanList.size(); i++) {
				iCount_tmp = StringUtil.parseInt(morePeoplePanList.get(i).getMenuNum(), 0);
				iTotalCount += iCount_tmp;
				dTotalPrice += getPrice(morePeoplePanList.get(i).getMenuPrice()) * iCount_tmp;

			}
			tvCount.setText("共" + (AdvanceOrderActivity.goodsCount + iTotalCount) + "份");
			tvCost.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice + dTotalPrice));
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("goodsCount", iTotalCount);
			bundle.putString("totalPrice", dTotalPrice + "");
			message.what = 22;
			message.arg1 = 112;
			message.setData(bundle);
			_CommoditySelectInfoBean.setTotalCount(iTotalCount);
			_CommoditySelectInfoBean.setTotalPrice(dTotalPrice);
			_CommoditySelectInfoBean.addMessage(message);
			return _CommoditySelectInfoBean;
		} else {
			return _CommoditySelectInfoBean;
		}
	}

	/**
	 * Start time for the stay duration reported by the leave and button analytics.
	 */
	private long startAtTime = 0;

	/**
	 * Records startAtTime and raises the "ChafingdishList" visit counter in preferences. It then
	 * posts the visit with the user's mobile number and sex (both only when logged in) and the
	 * shop id. Failures are printed and ignored.
	 */
	private void userLoginAnalysis() {
		startAtTime = System.currentTimeMillis();
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(startAtTime);
		String t1 = sdformat.format(d1);

		String sexString = "0";
		String pNumber = "";
		if (PublicDataTool.hasLogin) {
			pNumber = PublicDataTool.userForm.getMobile();
			if (1 == PublicDataTool.userForm.getSex()) {
				sexString = "1";
			} else {
				sexString = "0";
			}
		}

		Integer inCount = (int) (sp.getLong("ChafingdishList", 0) + 1);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("ChafingdishList", inCount);
		editor.commit();
		Map<String, String> result = URLConnection.getMapString(this, "ChafingdishListActivity", "点菜", sexString,
				inCount + "", inCount + "", "109", t1.toString(), null, "", "", "", "", pNumber,
				sp.getString("shopid", ""));
		try {
			String info = URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
			Log.i("hidilao", "info=" + info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports the visit end with the stay duration measured from startAtTime. The visit counter is
	 * read but not raised.
	 */
	private void userLeaveAnalysis() {
		long time = System.currentTimeMillis();
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = sdformat.format(d1);

		String sexString = myApp.getSex();
		String pNumber = myApp.getUserPhone();
		long lingering = System.currentTimeMillis() - startAtTime;
		Integer inCount = (int) sp.getLong("ChafingdishList", 0);
		Map<String, String> result = URLConnection.getMapString(this, "ChafingdishListActivity", "点菜", sexString,
				inCount + "", inCount + "", "109", null, t1.toString(), lingering + "", "", "", "", pNumber,
				sp.getString("shopid", ""));

		try {
			URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reports a button click with its name and code, preferring phone and sex stored on the
	 * application over the login form. The per-button counter under "ChafingdishList_" plus the
	 * code is read and stored back unchanged. Callers run it off the UI thread because it posts
	 * over the network.
	 */
	public void userButtonAnalysis(String buttonName, String lastButtonCode) {
		long time = System.currentTimeMillis();
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = sdformat.format(d1);
		String sexString = "0";
		String pNumber = "";

		if (!TextUtils.isEmpty(myApp.getUserPhone())) {
			pNumber = myApp.getUserPhone();
		} else if (PublicDataTool.hasLogin) {
			pNumber = PublicDataTool.userForm.getMobile();
		}

		if (!TextUtils.isEmpty(myApp.getSex())) {
			sexString = myApp.getSex();
		} else if (PublicDataTool.hasLogin) {
			if (1 == PublicDataTool.userForm.getSex()) {
				sexString = "1";
			} else {
				sexString = "0";
			}
		}

		long lingering = System.currentTimeMillis() - startAtTime;
		Integer inCount = (int) sp.getLong("ChafingdishList_" + lastButtonCode, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("ChafingdishList_" + lastButtonCode, inCount);
		editor.commit();
		Map<String, String> result = URLConnection.getMapString(this, "ChafingdishListActivity", "点菜", sexString,
				inCount + "", inCount + "", "109", null, t1.toString(), lingering + "", buttonName, lastButtonCode, "",
				pNumber, sp.getString("shopid", ""));
		try {
			URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

/*
 * Confirms an order in one of three modes, picked by the stored dinnertype: "0" books a seat with
 * dishes, "1" is takeout or pickup, and "2" orders with a queue number. onCreate rebuilds the
 * chosen items from static lists kept by the menu screens. It sums them into fmoney, fills the
 * views, and loads request 88 (personalized questions) and request 2 (service fee). Each number
 * passed to HDLload.load is built into a request by the matching case of doInBackgrounds, and its
 * result is handled by the same case of doInUIs. The confirm button starts a chain: a pay-control
 * query, an optional discount and gift step, the order itself, a red-envelope offer, and then
 * continuPay, which clears the shared cart and opens payment or the order detail. Much of the
 * state lives in static fields of other activities and in HDLApplication, so the order of calls
 * matters.
 */
package com.talriza.activity.orderSeat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.BasketListActivity;
import com.talriza.activity.orderDinner.ChafingdishListActivity;
import com.talriza.activity.orderDinner.CondimentDIYActivity;
import com.talriza.activity.orderDinner.CondimentListActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodBasketListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.GiftsActivity;
import com.talriza.activity.orderDinner.HistoryOrderDetailActivity;
import com.talriza.activity.orderDinner.InteligentOrderConfirmActivity;
import com.talriza.activity.orderDinner.JiuShuiListActivity;
import com.talriza.activity.userCenter.ComplainPraiseActivity;
import com.talriza.activity.userCenter.RegistrationReminderActivity;
import com.talriza.adapter.FoodExpandableAdapter;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.GetDiscountBean;
import com.talriza.bean.HisWeidieDIYBean;
import com.talriza.bean.Order;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.bean.OrderTypeBean;
import com.talriza.bean.PayContralBean;
import com.talriza.bean.PersonalizedBean;
import com.talriza.bean.ServiceFeeBean;
import com.talriza.constant.Constant;
import com.talriza.db.helper.DebugHelper;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.receiver.BaiDuPushMessageReceiver;
import com.talriza.redcardutils.RedEnvelopeCommon;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.FileUtil;
import com.talriza.utils.PropertiesUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.StringUtil;
import com.talriza.utils.ThreadManager;
import com.talriza.utils.UserBehaviorAnalysis;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONObject;

public class OrderDetailOneActivity extends HDLRootActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	
	/**
	 * Same value as case 78 of doInBackgrounds and doInUIs, which fetch the order-type notes and
	 * put the note of the type with id "2" into tv_note.
	 */
	private static final int GETTEXT = 78;
	/**
	 * Same value as case 88, which onCreate loads to fetch the store's personalized-service
	 * questions.
	 */
	private static final int GETPERSONALIZEDSERVICE = 88;	
	
	/**
	 * The invoice radio group, the title button and the cooker and pot counters below exist only
	 * in the takeout layout and are looked up by initControlTakeOut.
	 */
	private RadioGroup radioGroupInvoice;// 发票单选按钮组
	private RadioButton invoiceYes;
	private RadioButton invoiceNo;
	private Button invoice_btn;
	private Button btn_minus;
	private Button btn_add;
	private Button btn_orderNum;
	private Button btn_confirm;
	private Button backseatinfos;
	private Button btn_one_minus_guoju;
	private Button btn_one_minus_luju;
	private Button btn_one_plus_guoju;
	private Button btn_one_plus_luju;
	private CheckBox cb_expand;
	

	// 外带的下单人信息
	private TextView takeout_username; // 用户姓名
	private TextView takeout_usernum;// 用户就餐号
	private TextView takeout_userphone;// 用户联系电话
	private TextView takeout_gosite;// 用户联系地址
	private TextView takeout_gotime;// 用户要求到达时间
	private String str_phone;
	private String takeout_address;
	/**
	 * Takeout payment channel. Case 10 sets it to "1" or "0" before the discount request, and
	 * continuPay reads it: "0" opens PayOrderActivity, any other value opens the order detail
	 * screen.
	 */
	private String takeout_paychannel = "1";
	private String takeout_paycontrol;
	private EditText takeout_usercomment;// 用户备注
	/**
	 * Request body built by queueQueueSet and sent by case 1444, so it has to be set before
	 * request 1444 is loaded.
	 */
	private String squeueQueueSetXMLStr = "";
	/**
	 * Request code for GiftsActivity. onActivityResult compares it with the returned request code
	 * to pick up the chosen gifts.
	 */
	private int GIFTS_NUMBER = 5566;
	private RelativeLayout rl_tonumber, rlt_togo;
	private LinearLayout llt_answer3;
	private TextView tv_question;
	private Button takeout_usercooker_guoju;
	private Button takeout_usercooker_luju;

	/**
	 * Request codes sharing their numbers with the cases of doInBackgrounds and doInUIs. onClick
	 * and the handlers also pass several of these numbers as literals.
	 */
	private final int QUEUEQUEUESET = 1444;
	private final int LOAD_SHOPID = 6;
	private final int DOPERSONALSERVICE = 7;
	private final int ARRANGINGORDER = 8;
	private static final int ISREGISTER = 9;
	private static final int GETTAKEOUT_PAYCONTRAL = 10;
	/**
	 * 1 means an invoice is wanted and 2 means none. The invoice radio group switches it, and
	 * getMyAppFlagInfo restores it from HDLApplication.
	 */
	private int invoicetype = 2;
	private String str_paytype = "1";
	/**
	 * String values written into the takeout order body. potstatus is "1" once a cooker is
	 * counted, and potnumber and pannumber follow luJu_Num and guoJu_Num.
	 */
	private String potstatus = "0";
	private String potnumber = "0";
	private String pannumber = "0";
	/**
	 * Cooker and pot counts for takeout. The plus buttons refuse to exceed
	 * FoodExpandableAdapter.panNum, and the minus buttons stop at 0.
	 */
	private int luJu_Num = 0;
	private int guoJu_Num = 0;
	/**
	 * "0", "1" or "2" from preferences. Nearly every branch of this class tests it.
	 */
	private String dinnertype;// 判断三种用餐方式的标记
	private HDLApplication myApp;

	/**
	 * Response of the last order submission (case 1) or queue order (case 8). Later steps read its
	 * order number and total, so they only make sense after one of those requests has succeeded.
	 */
	private OrderSeatInfosBean bean = null;
	// 新的用餐人信息和个性化
	private TextView order_address;
	private TextView order_stores;
	private TextView order_name;
	private TextView order_phone;

	/**
	 * Taken from the starting Intent and passed on to the invoice screen.
	 */
	private String deliveryindex;
	/**
	 * Copied from HDLApplication. "1" shows the table fee and adds it to the dine-in total, and
	 * "0" sends no table fee in the order.
	 */
	private String tablestatus;

	/**
	 * Fee from request 2. It stays 0 when the server returns "0" or fails, and it is added into
	 * the takeout total and sent as serviceprice.
	 */
	private double servicefee = 0;
	private String takeoutxml = "";
	/**
	 * XML fragment of the gifts returned by GiftsActivity. It is appended to the takeout menus
	 * when it is not empty.
	 */
	private String giftsmenu;

	/**
	 * Read from preferences in onCreate and sent in the body of request 88.
	 */
	private String storeId;// 门店号
	private String isRooms;
	private String isOrder;

	private String flag;
	private TextView order_time;// 排号时间
	private TextView order_num;// 排号数
	/**
	 * Set to 1 by checkSeasoningAndDrink when an ordered dish id is in
	 * FoodListActivity.seasoningId. It is passed as text to PayOrderActivity and is never set back
	 * to 0 while this screen lives.
	 */
	private int seasoningIdNum = 0;// 已点的香油数量
	/**
	 * Same pattern as seasoningIdNum, for ordered drinks found in FoodListActivity.drinkId.
	 */
	private int drinkIdNum = 0;// 已点的鸡尾酒/饮料数量
	private boolean isTourist;
	private static final int SEATING_ORDER = 1;
	private static final int LOAD_SERVICEFEE = 2;
	private static final int PAYCHANNEL_NUMBER = 4;
	private static final int GETPAYCONTRAL = 5;

	/**
	 * Page of the order list for request 6. It is incremented before each request, so the first
	 * request asks for page 1.
	 */
	private int page = 0;

	private LinearLayout typelly1, typelly2, ll_food_list, lly_show_menuList,
			lly_menu_up, ll_canshow,lly_content;
	private ImageButton iv_canshow;
	private TextView tv_lookmore, tv_note, txt_money;
	private LinearLayout lly_conform_content;

	/**
	 * Items shown on this screen and sent by setFoodXml and getFoodXml. initfoodlist fills them
	 * first, and initNewFoodControl and onCreate add only what is not already there.
	 */
	private ArrayList<FoodTypeBean> PanList = new ArrayList<FoodTypeBean>();// 火锅
	private ArrayList<FoodTypeBean> XiaoLiaoList = new ArrayList<FoodTypeBean>();// 小料
	private ArrayList<FoodTypeBean> JiuShuiList = new ArrayList<FoodTypeBean>();// 酒水
	private ArrayList<FoodTypeBean> FoodList = new ArrayList<FoodTypeBean>();// 菜品

	private TextView selected_food, selected_meal, selected_drink,
			tv_totalfoodprice;
	/**
	 * Unit price of the type-3 personalized item, set by initQuestions. While it is 0, the plus
	 * and minus buttons change only the count shown, not fmoney.
	 */
	private float tuijianprice = 0;

	private RelativeLayout rlt_conform_head, rlt_conform_foodinfo
			, rlt_conform_checkBox, rlt_conform_feeInfo;
	private LinearLayout lly_conform_selected, lly_conform_foodFee, lly_confom_totalFoodPrice
			, lly_fee, lly_servicefee;
	private TextView tv_takeoffprice, feetype, tv_total, tv_conform_total, tv_foodprice
			, tv_servicefee;
	/**
	 * Total sent with a queue order: the stored deposit for type 0, fmoney for type 1. It is also
	 * used for the red-envelope amount and by PayOrderActivity.
	 */
	private String paiHaoTotalPrice = null;
	/**
	 * -1 until the pay-control result picks a mode. 0 sends a deposit-only queue order, and 1
	 * sends the queue order with its dishes and full price.
	 */
	private int paiHaoType = -1;
	public static Dialog dialog;

	/**
	 * "0", "1" or "2" from request 5 or 10. After submission it decides whether a payment choice
	 * is offered, shown as a dialog, or skipped.
	 */
	private String payContral;

	/**
	 * Static, so the answers outlive one instance of this screen. Case 88 merges each new response
	 * into it with refreshQuestions, and setFoodXml reads it when the extra-item count is not 0.
	 */
	public static PersonalizedBean personalizedBean = null;
	private TextView tv_all_price;
	/**
	 * Same list object as ChafingdishListActivity.userPanList when that is set, so the clear in
	 * clearMyApp empties the shared list too.
	 */
	ArrayList<FoodTypeBean> userPanList = null;// 火锅的名字和价格
	/**
	 * Sum of item prices from InitFoodMoney, moved by tuijianprice when the extra-item count
	 * changes. It is used in every total, in the service-fee request and in the order bodies.
	 */
	private Double fmoney;
	private SharedPreferences.Editor editor;
	private static final int GOEDITFOOD = 999;
	/**
	 * "1" when a chosen drink's type name contains 红酒, else "0". It is sent in request 88.
	 */
	private String haveWine;// 菜单返回的酒水类型

	/**
	 * Set only by userLoginAnalysis. While it is 0, the lingering time reported by the analysis
	 * calls equals the current time in milliseconds.
	 */
	private long startAtTime = 0;
	/**
	 * The "<menus>…</menus>" part of the last order body. It is handed to PayOrderActivity.
	 */
	private String orderDetail = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleText("订单确认");
		Log.d("info", "order detail one");
		myApp = (HDLApplication) getApplication();
		
		// Uses the pan list shared with ChafingdishListActivity when there is one, so changes made
		// here are seen there.
		if (ChafingdishListActivity.userPanList == null) {
			userPanList = new ArrayList<FoodTypeBean>();
		} else {
			userPanList = ChafingdishListActivity.userPanList;
		}
		
		ll_food_list = (LinearLayout) findViewById(R.id.ll_food_list);
		lly_show_menuList = (LinearLayout) findViewById(R.id.lly_show_food_list);
		lly_menu_up = (LinearLayout) findViewById(R.id.lly_menu_up);

		rl_tonumber = (RelativeLayout) findViewById(R.id.rl_tonumber);
		llt_answer3 = (LinearLayout) findViewById(R.id.llt_answer3);
		rlt_togo = (RelativeLayout) findViewById(R.id.rlt_togo);
		rlt_togo.setOnClickListener(this);
		tv_question = (TextView) findViewById(R.id.tv_question);
		txt_money = (TextView)findViewById(R.id.txt_money);
		btn_minus = (Button) findViewById(R.id.btn_orderMinus);
		btn_add = (Button) findViewById(R.id.btn_orderAdd);
		btn_orderNum = (Button) findViewById(R.id.btn_orderNum);
		tv_all_price = (TextView) findViewById(R.id.tv_all_price);
		ll_canshow = (LinearLayout) findViewById(R.id.ll_canshow);
		iv_canshow = (ImageButton) findViewById(R.id.iv_canshow);
		tv_lookmore = (TextView) findViewById(R.id.tv_lookmore);
		tv_note = (TextView) findViewById(R.id.tv_note);
		ll_canshow.setOnClickListener(this);
		lly_menu_up.setOnClickListener(this);
		btn_minus.setOnClickListener(this);
		btn_add.setOnClickListener(this);

		// These three preference values go into the body of request 88, so they must be read
		// before it is loaded.
		SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(this);
		storeId = shareData.getString("shopid", "");
		isRooms = shareData.getString("isRooms", "0");
		isOrder = shareData.getString("isOrder", "0");
		
		// getHongJiu reads JiuShuiListActivity.userDrinkList. Its result must be ready before
		// request 88 builds its body.
		haveWine = getHongJiu();
		hdlLoad.load(this, true, GETPERSONALIZEDSERVICE);

		// initfoodlist fills PanList, and InitFoodMoney then adds PanList prices into fmoney.
		// Swapped, the pans would be left out of the total.
		initfoodlist();
		InitFoodMoney();

		// fmoney is shown with two decimals, e.g. 128.5 gives "¥128.50".
		tv_all_price.setText("¥"
				+ String.format("%.2f",
				Double.valueOf(StringUtil.getPrivate((fmoney) + ""))));
		// Defaults to "", so none of the three mode branches below runs when it is not stored.
		dinnertype = sp.getString("dinnertype", "");
		deliveryindex = getIntent().getStringExtra("deliveryindex");
		isTourist = getIntent().getBooleanExtra("isTourist",
				isTourist);
		// The help button, which opens online service through onClick, is shown only to logged-in
		// users in dine-in mode.
		if (PublicDataTool.hasLogin && "0".equals(dinnertype)) {
			showRightButton();
			setRightButtonBg(R.drawable.btn_help);
		} else {
			hideRightButton();
		}
		typelly1 = (LinearLayout) findViewById(R.id.typelly1);
		typelly2 = (LinearLayout) findViewById(R.id.typelly2);
		rlt_conform_head = (RelativeLayout) findViewById(R.id.rlt_conform_head);
		lly_conform_selected = (LinearLayout) findViewById(R.id.lly_conform_selected);
		lly_conform_foodFee = (LinearLayout) findViewById(R.id.lly_conform_foodfee);
		rlt_conform_foodinfo = (RelativeLayout) findViewById(R.id.rlt_conform_foodinfo);
		rlt_conform_checkBox = (RelativeLayout) findViewById(R.id.rlt_conform_checkBox);
		rlt_conform_feeInfo = (RelativeLayout) findViewById(R.id.rlt_conform_feeinfo);
		lly_confom_totalFoodPrice = (LinearLayout) findViewById(R.id.lly_confom_totalfoodprice);
		lly_conform_content = (LinearLayout) findViewById(R.id.lly_conform_content);
		tv_conform_total = (TextView) findViewById(R.id.tv_conform_total);
		lly_content = (LinearLayout) findViewById(R.id.lly_content);
		tv_total = (TextView) findViewById(R.id.tv_total);

		lly_fee = (LinearLayout) findViewById(R.id.lly_fee);
		lly_servicefee = (LinearLayout) findViewById(R.id.lly_servicefee);
		tv_servicefee = (TextView) findViewById(R.id.tv_servicefee);
		feetype = (TextView) findViewById(R.id.feetype);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		// Dine-in: loads the service fee, shows the seat layout and shows the table fee when
		// tablestatus is "1".
		if (dinnertype.equals("0")) {
			HDLload hdLload = HDLload.getInstance(this);
			hdLload.load(this, true, LOAD_SERVICEFEE);
			typelly1.setVisibility(View.VISIBLE);
			rlt_conform_head.setVisibility(View.VISIBLE);
			lly_conform_foodFee.setVisibility(View.VISIBLE);
			lly_conform_selected.setVisibility(View.VISIBLE);
			rlt_conform_foodinfo.setVisibility(View.VISIBLE);
			rlt_conform_checkBox.setVisibility(View.VISIBLE);
			rlt_conform_feeInfo.setVisibility(View.VISIBLE);
			lly_confom_totalFoodPrice.setVisibility(View.VISIBLE);
			lly_content.setVisibility(View.VISIBLE);
			tv_total.setVisibility(View.VISIBLE);
			lly_conform_content.setVisibility(View.GONE);
			tv_conform_total.setVisibility(View.GONE);
			typelly2.setVisibility(View.GONE);
			feetype.setText("包间服务费:");
			tablestatus = myApp.getTablestatus();
			tv_takeoffprice = (TextView) findViewById(R.id.tv_takeoffprice);
			if(myApp.getEt_tablefee()!=null&&!TextUtils.isEmpty(myApp.getEt_tablefee())){
				if("1".equals(tablestatus)){
					// The stored fee gets ".00" appended, e.g. "30" shows "¥30.00".
					tv_takeoffprice.setText("¥" + myApp.getEt_tablefee() + ".00");
				}else{
					feetype.setVisibility(View.GONE);
					tv_takeoffprice.setVisibility(View.GONE);
				}	
			}else{
				feetype.setVisibility(View.GONE);
				tv_takeoffprice.setVisibility(View.GONE);
			}
			// initControlSeat must come before addUserInfo at the end of onCreate, because it
			// looks up the views that addUserInfo fills.
			initControlSeat();
			// liucheng "1" uses the new food control. "2" first merges the recommended dishes into
			// FoodList and then uses initControl. A missing or other value sets up neither.
			if (getIntent().getStringExtra("liucheng") != null && getIntent().getStringExtra("liucheng").equals("1")) {
				initNewFoodControl();
			} else if (getIntent().getStringExtra("liucheng") != null && getIntent().getStringExtra("liucheng").equals("2")) {
				// initfoodlist has already added the positive recommended items to FoodList. The
				// contains check below keeps them from appearing twice.
				if (NewPersonalizedListActivity.userRecommendFood != null && NewPersonalizedListActivity.userRecommendFood.size() > 0) {
					for (int i = 0; i < NewPersonalizedListActivity.userRecommendFood
							.size(); i++) {
						// Only dishes with a positive count that are not already in FoodList are
						// kept. A non-numeric count throws NumberFormatException out of onCreate.
						if (Integer.parseInt(NewPersonalizedListActivity.userRecommendFood
								.get(i).getMenuNum()) > 0 && !FoodList.contains(NewPersonalizedListActivity.userRecommendFood.get(i)))
							FoodList.add(NewPersonalizedListActivity.userRecommendFood
									.get(i));
					}
				}
				initControl();
				
			}
		} else if (dinnertype.equals("1")) {
			// Takeout builds its own layout, service-fee request and item rows in buildTakeOut.
			buildTakeOut();
		} else if (dinnertype.equals("2")) {
			// Queue mode shows the seat layout but hides the button for editing seat info, and
			// sets up only the seat views.
			typelly1.setVisibility(View.VISIBLE);
			typelly2.setVisibility(View.GONE);
			lly_conform_content.setVisibility(View.GONE);
			tv_conform_total.setVisibility(View.GONE);
			rlt_conform_head.setVisibility(View.VISIBLE);
			lly_conform_selected.setVisibility(View.VISIBLE);
			lly_conform_foodFee.setVisibility(View.VISIBLE);
			rlt_conform_foodinfo.setVisibility(View.VISIBLE);
			rlt_conform_checkBox.setVisibility(View.VISIBLE);
			rlt_conform_feeInfo.setVisibility(View.VISIBLE);
			lly_confom_totalFoodPrice.setVisibility(View.VISIBLE);
			lly_content.setVisibility(View.VISIBLE);
			tv_total.setVisibility(View.VISIBLE);
			backseatinfos = (Button) findViewById(R.id.backseatinfos);
			backseatinfos.setVisibility(View.INVISIBLE);
			initControlSeat();
		}
		// Fills the diner views for the current mode. Only addUserInfo declares ParseException,
		// and it is logged.
		try {
			if (dinnertype.equals("0")) {
				addUserInfo();
			} else if (dinnertype.equals("1")) {
				addTakeOutUserInfo();
			} else if (dinnertype.equals("2")) {
				addArrayingInfo();
			}
		} catch (ParseException e) {
			PellevelTools.writeLog(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The previous top of the shared page stack is reported as the page the user came from.
		// "106" is pushed only when it is not already on top, so repeated resumes do not stack
		// duplicates.
		String prePageCode = "";
		if (!HDLApplication.pageStack.isEmpty()) {
			prePageCode = HDLApplication.pageStack.peek();
		}
		UserBehaviorAnalysis.userStartPageAnalysis(this, "106", this.getClass().getSimpleName(),"订单确认", prePageCode);
		if (!TextUtils.equals("106", prePageCode)) {
			HDLApplication.pageStack.push("106");
		}
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the page record opened in onResume under the same code "106".
		UserBehaviorAnalysis.userEndPageAnalysis(this, "106", this.getClass().getSimpleName(),"订单确认");
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	/**
	 * 构建外带订单页面
	 */
	private void buildTakeOut() {
		// Requests the service fee (case 2). Its result writes tv_total and tv_conform_total
		// through calculateTotalPrice.
		HDLload hdLload = HDLload.getInstance(this);
		hdLload.load(this, true, LOAD_SERVICEFEE);
		initvoice("W2");
		typelly1.setVisibility(View.GONE);
		typelly2.setVisibility(View.VISIBLE);
		lly_conform_content.setVisibility(View.VISIBLE);
		tv_conform_total.setVisibility(View.VISIBLE);
		rlt_conform_head.setVisibility(View.GONE);
		lly_conform_foodFee.setVisibility(View.GONE);
		lly_conform_selected.setVisibility(View.GONE);
		rlt_conform_foodinfo.setVisibility(View.GONE);
		rlt_conform_checkBox.setVisibility(View.GONE);
		rlt_conform_feeInfo.setVisibility(View.GONE);
		lly_confom_totalFoodPrice.setVisibility(View.GONE);
		lly_content.setVisibility(View.GONE);
		tv_total.setVisibility(View.GONE);
		// Takeout reuses the fee row for the delivery fee.
		feetype.setText("外送费:");
		initControlTakeOut();
		initControl();
		// Clears old rows so the confirmation list is built from scratch each time.
		lly_conform_content.removeAllViews();
		
		// When the basket is empty, its static lists are pointed at the same list objects as
		// FoodListActivity's. From then on both names refer to one list each, and a clear through
		// either name empties both.
		if(BasketListActivity.goNameList.size()==0){
			BasketListActivity.goVegetableIdList = FoodListActivity.goVegetableIdList;
			BasketListActivity.goVegetableNumsList = FoodListActivity.goVegetableNumsList;
			BasketListActivity.goNameList= FoodListActivity.goNameList;
			BasketListActivity.goMenuIdList= FoodListActivity.goMenuIdList;
			BasketListActivity.goMeatNumsList=FoodListActivity.goMeatNumsList;
			BasketListActivity.goPriceList= FoodListActivity.goPriceList;
			BasketListActivity.goInnerIdList= FoodListActivity.goInnerIdList;
			BasketListActivity.goMeatIdList=FoodListActivity.goMeatIdList;
			BasketListActivity.goNumberList= FoodListActivity.goNumberList;
			BasketListActivity.goPositionList= FoodListActivity.goPositionList;
			BasketListActivity.goPanList=FoodListActivity.goPanList;
			BasketListActivity.goSeasoningList=FoodListActivity.goSeasoningList;
		}
		// One row per basket entry showing name X count. The price text drops the last two
		// characters of the stored price.
		for (int i = 0; i < BasketListActivity.goNameList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.order_take_out_confirm_item, null);
			((TextView) view.findViewById(R.id.tv_out_foodname))
					.setText(BasketListActivity.goNameList.get(i)
							+ "X"
							+ BasketListActivity.goNumberList
									.get(i));
			((TextView) view.findViewById(R.id.tv_out_foodprice))
					.setText(BasketListActivity.goPriceList
							.get(i).substring(
									0,
									BasketListActivity.goPriceList
											.get(i).length() - 2));
			lly_conform_content.addView(view);
		}
		// A dish row shows whole portions when one_count exists, otherwise half portions from
		// half_counts.
		for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.order_take_out_confirm_item, null);
			((TextView) view.findViewById(R.id.tv_out_foodname))
					.setText((String) FoodListActivity.dinnerInfos.get(i).get(
							"name"));
			if (FoodListActivity.dinnerInfos.get(i).get("one_count") != null) {
				((TextView) view.findViewById(R.id.tv_out_foodcount))
						.setText("1份 X "
								+ (String) FoodListActivity.dinnerInfos.get(i)
										.get("one_count"));
			} else {
				((TextView) view.findViewById(R.id.tv_out_foodcount))
						.setText("0.5份 X "
								+ (String) FoodListActivity.dinnerInfos.get(i)
										.get("half_counts"));
			}
			((TextView) view.findViewById(R.id.tv_out_foodprice))
					.setText((String) FoodListActivity.dinnerInfos.get(i).get(
							"price"));
			lly_conform_content.addView(view);
		}
		for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.order_take_out_confirm_item, null);
			((TextView) view.findViewById(R.id.tv_out_foodname))
					.setText((String) DrinkListActivity.drinkInfos.get(i).get(
							"name"));
			((TextView) view.findViewById(R.id.tv_out_foodcount))
					.setText("1份 X "
							+ (String) DrinkListActivity.drinkInfos.get(i).get(
									"one_count"));
			((TextView) view.findViewById(R.id.tv_out_foodprice))
					.setText((String) DrinkListActivity.drinkInfos.get(i).get(
							"price"));
			lly_conform_content.addView(view);
		}
		// Recommended dishes from FoodList. Each field is written only when it is not null.
		for (int i = 0; i < FoodList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.order_take_out_confirm_item, null);
			if (FoodList.get(i).getMenuName() != null) {
				((TextView) view.findViewById(R.id.tv_out_foodname))
						.setText(FoodList.get(i).getMenuName());
			}
			if (FoodList.get(i).getMenuNum() != null) {
				((TextView) view.findViewById(R.id.tv_out_foodcount))
						.setText("1份 X "
								+ FoodList.get(i).getMenuNum());
			}
			if (FoodList.get(i).getMenuPrice() != null) {
				((TextView) view.findViewById(R.id.tv_out_foodprice))
						.setText(FoodList.get(i).getMenuPrice());
			}
			lly_conform_content.addView(view);
		}
	}
	// 获取全局变量里的信息
	private void getMyAppFlagInfo() {
		// Restores the values kept in HDLApplication when coming back from an edit screen.
		// invoicetype must be a number string, or parseInt throws.
		if (!TextUtils.isEmpty(myApp.getComment())) {
			takeout_usercomment.setText(myApp.getComment());
		}
		if (!TextUtils.isEmpty(myApp.getInvoicetype())) {
			// 1 checks "yes" and restores the invoice title, and 2 checks "no". Any other number
			// changes only the field.
			invoicetype = Integer.parseInt(myApp.getInvoicetype());
			if (invoicetype == 1) {
				invoiceYes.setChecked(true);
				invoiceNo.setChecked(false);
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
		// The diner count is shown with the suffix 人, e.g. "4" shows "4人".
		order_num.setText(myApp.getDinerNum()+"人");
		order_name.setText(myApp.getUserName());
		order_phone.setText(myApp.getUserPhone());
		order_time.setText(myApp.getDinningTime());
	}
	// 控件数据
	private void initControlSeat(){
		// Store name and address come from preferences. The diner views are looked up here, so
		// this must run before addUserInfo or addArrayingInfo writes them.
		SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(this);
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
		// Must run before addTakeOutUserInfo, which writes to the views found here. deliverytype
		// picks the address and fee display below.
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
				// refused once the count reaches it; otherwise the count goes up by
				// one and potstatus becomes "1".
				if (luJu_Num >= (FoodExpandableAdapter.panNum)){
					AlertTools.showConfirmAlert(OrderDetailOneActivity.this, "提示", "您的炉具数量不能大于选择锅底的数量", "确定");
				}else{
					luJu_Num = luJu_Num + 1;
					potstatus="1";
					potnumber=luJu_Num+"";
					takeout_usercooker_luju.setText(luJu_Num + "");
					
				}
			}
		});
		// Lowers the count without touching potstatus. potstatus becomes "0" here only when minus
		// is tapped while the count is already 0; addTakeOutUserInfo recomputes it from luJu_Num.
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
		// Same cap as the cooker button. For example, with panNum 2 and two pots counted, a third
		// tap shows the alert.
		btn_one_plus_guoju.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (guoJu_Num >= (FoodExpandableAdapter.panNum)){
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
		// Keeps invoicetype in step with the radio buttons and shows the title button only for
		// "yes".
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
		// A stored flag, or a stored diner count, means the user is coming back from an edit
		// screen, so the earlier comment and invoice choice are restored.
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
		// The stored delivery fee gets ".00" appended, e.g. "5" shows "¥5.00".
		tv_takeoffprice.setText("¥"+deliveryfee+".00");
	}
	private void initNewFoodControl(){
		//展开与收起
		cb_expand = (CheckBox) findViewById(R.id.cb_expand);
		cb_expand.setOnCheckedChangeListener(this);

		// Unlike initControl, this path shows totals with a ¥ prefix.
		tv_totalfoodprice = (TextView) findViewById(R.id.tv_totalfoodprice);// 合计金额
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
		// be set before this runs. Pans, condiments and recommended items already held in PanList,
		// XiaoLiaoList or FoodList get no second entry or row; drink rows are appended on every call.
		for(int j=0;j<userPanList.size();j++){
			// given_num counts every pan with a positive count, including those skipped just below
			// because initfoodlist already listed them. For example, counts 1 and 2 give "锅底/3份".
			if (Integer.parseInt(userPanList.get(j).getMenuNum()) > 0) {
				given_num = given_num + Integer.parseInt(userPanList.get(j).getMenuNum());
				if (PanList.contains(userPanList.get(j))) continue;
				PanList.add(userPanList.get(j));

				View view = getLayoutInflater().inflate(R.layout.order_food_list_item, null);
				TextView tv_food_name = (TextView) view.findViewById(R.id.tv_food_name);
				TextView tv_food_price = (TextView) view.findViewById(R.id.tv_food_price);

				tv_food_name.setText(userPanList.get(j).getMenuName() + "X"
						+ userPanList.get(j).getMenuNum());
				float perfoodprice = Float.parseFloat(userPanList.get(j).getMenuPrice());
				// The row price is count × unit price as float text, e.g. 2 × 38.0 shows "¥76.0".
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
			}
		}

		//为个性锅底赋值
		ArrayList<FoodTypeBean> PanList2 = new ArrayList<FoodTypeBean>();
		PanList2.addAll(ChafingdishListActivity.hisPersonalTailorList.getSelectedHisGuodi());
		for(int j=0;j<PanList2.size();j++){
			if (Integer.parseInt(PanList2.get(j).getMenuNum()) > 0) {
				given_num = given_num + Integer.parseInt(PanList2.get(j).getMenuNum());
			}
		}
		selected_meal.setText("锅底/"+given_num+"份");//锅底

		/*
		 * 得到小料的数据
		 * **/
		int xl_num=0;
		// Counts every condiment with a positive count. Rows are added only for condiments not yet
		// in XiaoLiaoList.
		if(CondimentListActivity.userSelectedSeasoningList!=null&&CondimentListActivity.userSelectedSeasoningList.size()>0){
			for(int i=0;i<CondimentListActivity.userSelectedSeasoningList.size();i++){
				if (Integer.parseInt(CondimentListActivity.userSelectedSeasoningList.get(i).getMenuNum()) > 0) {
					xl_num = xl_num + Integer.parseInt(CondimentListActivity.userSelectedSeasoningList
							.get(i).getMenuNum()); // 合计份小料
					if (XiaoLiaoList.contains(CondimentListActivity.userSelectedSeasoningList.get(i))) continue;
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
		// Drinks are added to JiuShuiList and drawn without a contains check.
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
					if (FoodList.contains(NewPersonalizedListActivity.userRecommendFood.get(k))) continue;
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

	/**
	 * 初始化控件
	 */
	private void initControl() {

		cb_expand = (CheckBox) findViewById(R.id.cb_expand);
		cb_expand.setOnCheckedChangeListener(this);
		tv_totalfoodprice = (TextView) findViewById(R.id.tv_totalfoodprice);
		// Totals are shown as fmoney followed by 元. Each count below is written only when its
		// source list is not empty, so an empty list leaves the layout's text.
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
				// Each dish adds whole portions when one_count exists, otherwise half_counts.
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
		// Opens the seat or takeout edit screen through onClick.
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
		// Dine-in adds the table fee only when tablestatus is "1", and the fee must be an integer
		// string. The trailing "+ 0" is string concatenation that appends the digit 0, e.g. 100 +
		// 20 + 8.5 gives 128.5, shown as "128.50".
		if (sp.getString("dinnertype", "").equals("0")) {
			if (myApp.getEt_tablefee() != null
					&& !TextUtils.isEmpty(myApp.getEt_tablefee())
					&& "1".equals(tablestatus)) {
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
			// Takeout delivery (deliverytype "0") adds the stored delivery fee, which must be an
			// integer string. Other delivery types total fmoney plus the service fee.
			if (PreferenceManager.getDefaultSharedPreferences(this)
					.getString("deliverytype", "").equals("0")) {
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
		// Called from onCreate and after the takeout edit screen (request 777). potstatus is
		// recomputed from luJu_Num, and the two counter texts are copied into potnumber and
		// pannumber so the values sent match what is shown.
		takeout_username.setText(myApp.getUserName());
		if (!TextUtils.isEmpty(myApp.getUserPhone())) {
			takeout_userphone.setText(myApp.getUserPhone());
		}
		takeout_gotime.setText(myApp.getTakeout_gotime());
		takeout_usernum.setText(myApp.getDinerNum());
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
		// The superclass handles its own views first, then the ids below are dispatched.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Each analysis call posts over the network, so it is handed to ThreadManager inside a
			// Runnable.
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("确认订单", "10603");
				}
			});
			MyMobclickAgent.onEvent(this, "OrderDetailOne");
			// The flags are computed before the pay-control query so that case 4 can pass them to
			// PayOrderActivity.
			checkSeasoningAndDrink();
			// Dine-in and queue modes ask getPayContral (5), and takeout asks getDinnerPayContral
			// (10). The handlers of those results start the actual submission.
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
			// The flag is stored in HDLApplication so the edit screen and getMyAppFlagInfo can
			// tell the edit source. The request code 555 or 777 is matched in onActivityResult.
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
			// Switches between the full item list and the short summary, flipping the arrow icon
			// and label.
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
		case R.id.invoice_btn://发票功能
			// Request 123 is matched in onActivityResult, which copies the returned invoice title
			// onto the button.
			Intent i = new Intent(this, InvoiceListActivity.class);
			i.putExtra("deliveryindex", this.deliveryindex);
			i.putExtra("invoiceinfo", getIntent().getStringExtra("invoiceinfo"));
			i.putExtra("invoice_btn", invoice_btn.getText().toString());
			i.putExtra("fmoney", fmoney);
			startActivityForResult(i, 123);
			break;
		case R.id.btn_editfood://编辑菜品
			// Takeout goes back to the basket. Dine-in and queue modes go to the new basket for
			// liucheng "1", otherwise the basket in edit mode. finish() follows, so this screen is
			// replaced.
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
			// The count does not go below 0. When tuijianprice is set, fmoney drops by one unit
			// price, e.g. 118 with price 18 gives "100.00".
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

			// No upper limit. With tuijianprice 18, fmoney goes from 100 to 118 and shows
			// "118.00".
			btn_orderNum.setText(Integer.parseInt(btn_orderNum.getText().toString()) + 1 + "");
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
			// isOrder "1" is stored before the personalized list opens, and request 88 sends that
			// value as isOrder.
			editor = sp.edit();
			editor.putString("isOrder", "1");
			editor.commit();
			Intent intent2 = new Intent(this, NewPersonalizedListActivity.class);
			intent2.putExtra("liucheng", "1");
			startActivity(intent2);
			break;
		case R.id.ll_canshow: //显示订单信息

			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("点菜合计", "10601");
				}
			});
			// Same expand and collapse behaviour as the menu-up row, after recording the tap.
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
		// New-flow edit: opens the basket screen in basket and edit mode and closes this screen.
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
		// Compares each ordered dish id with FoodListActivity.seasoningId and each ordered drink
		// id with FoodListActivity.drinkId. A single match is enough to set the flag to 1.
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

	/**
	 * HTML-encodes user-entered text before it goes into an XML body, e.g. "A&B" becomes
	 * "A&amp;B". null stays null.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * 后台处理数据方法
	 * @param loadCode
	 * 			请求类型
	 * @return
	 * 			请求结果
	 */
	@Override
	public Object doInBackgrounds(int loadCode) {
		//headers条件
		Map<String, String> headers = new HashMap<String, String>();
		// The user header is added only after login, so guests send no headers.
		if(PublicDataTool.hasLogin){
			/**
			 * 添加user数据(用户登录后才添加)
			 */
			headers.put("user", PublicDataTool.userForm.getUserid());	
		}
		// Each case returns the stream or string that doInUIs receives with the same code. Cases
		// that catch an exception fall out to super.doInBackgrounds.
		switch (loadCode) {
		//下单（订座/外卖）
		case 1:
		{
			String user_type="";
			// isforeign "1" takes the user id from loginReturn, otherwise from userForm. Guests
			// send an empty id.
			user_type = sp.getString("isforeign", "-1");
			String type="1";
			SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(OrderDetailOneActivity.this);
			// 门店id
			String mShopid = shareData.getString("shopid", "");
			String msg="",name="",customerid="",sex="",telephone="",dinernumber="",arrivaltime="",tabletype="",paychannel="1";
			if (dinnertype.equals("0")) {
				System.out.println("进来了");
				msg=Constant.ADDRESS+"seatingOrder";
				name = order_name.getText().toString();//用户名
				if(user_type.equals("1")){//国外用户
					if(PublicDataTool.hasLogin){
						customerid = PublicDataTool.loginReturn.getUserid();
					}else{
						customerid="";
					}
				}
				else{
					if(PublicDataTool.hasLogin){
						customerid = PublicDataTool.userForm.getUserid();//用户id
					}else{
						customerid="";
					}
					
				}
				sex = myApp.getSex();
				// An empty or missing sex is sent as "0".
				if (sex == null|| TextUtils.isEmpty(sex)) {
					sex = "0";
				}
				telephone = order_phone.getText().toString();//电话
				dinernumber =myApp.getDinerNum();//用餐人数
				// The shown time must parse as yyyy-MM-dd HH:mm. A time that cannot be parsed
				// leaves arrivaltime as "".
				String time = order_time.getText().toString();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date dtime=null;
				try {
					dtime = sdf.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (dtime != null) {
					SimpleDateFormat sdfdate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					arrivaltime = sdfdate.format(dtime);//到店时间
				}
				tabletype =myApp.getEt_tabletype();//桌型
				String validatecode=myApp.getValidatecode();
				String isvalidate=myApp.getIsvalidate();

				String isparkmessage=myApp.getIsparkmessage();//停车信息确认

				String tablefeetext;
				// tablestatus "0" sends no table fee, so the total below is fmoney alone.
				if ("0".equals(tablestatus)) {
					tablefeetext = "";
				}else tablefeetext=myApp.getEt_tablefee();//桌费说明
				String menuslist1="";
				
				/**
				 * 流程1和流程2提交不同的菜品id
				 */
				String menus = "";
				// liucheng "1" sends the new-flow list from getFoodXml. A missing liucheng, or any
				// value but "2", also sends the basket packages as packlist entries plus
				// setFoodXml and the drinks. "2" sends setFoodXml and the drinks only.
				if (getIntent().getStringExtra("liucheng")!=null && getIntent().getStringExtra("liucheng").equals("1")) {
					menus = getFoodXml();
				}else if (getIntent().getStringExtra("liucheng")==null || !getIntent().getStringExtra("liucheng").equals("2")) {
					for (int j = 0; j < BasketListActivity.goNameList.size(); j++) {
						String foodPanStr = setPanSeasoningXml( j);
						String mealFoodStr = "";
						if (foodPanStr != null) {
							mealFoodStr = setMealFoodXml(j);
							menuslist1 += "<packlist>" + foodPanStr + mealFoodStr
									+ "</packlist>";
						}
					}	
					menus=setFoodXml();
					String drinkStr=setDrinkXml();//饮料
					if (drinkStr != null) {
						menus+=drinkStr;
					}
					
				}
				else{
					System.out.println("流程2");
					menus=setFoodXml();
					String drinkStr=setDrinkXml();//饮料
					if (drinkStr != null) {
						menus+=drinkStr;
					}
				}
				
				String tabledfeenum;
				// With a table fee the total is fmoney plus the fee with "0" appended, e.g. 100.0
				// + 30 gives "130.00". Without one it is plain fmoney text, e.g. "100.0".
				if(tablefeetext!=null&&!TextUtils.isEmpty(tablefeetext)){
					int tablefeetextint=Integer.parseInt(tablefeetext);
					double priceinteger=fmoney+tablefeetextint;
					tabledfeenum=priceinteger+"0";
				}else{
					tabledfeenum=fmoney+"";
				}
				String tableno=sp.getString("zhuohao", "");
				String sendfoodxml="<body><type>" + type + "</type>"+"<src>"+"1"+"</src>"
				+"<shopid>" +mShopid+"</shopid>"+"<isparkmessage>"+isparkmessage+"</isparkmessage>"+
				"<customer><name>"+xmlText(name)+"</name>"+
				"<customerid>"+customerid+"</customerid>"+"<sex>"+sex+"</sex>"+
				"<telephone>"+xmlText(telephone)+"</telephone>"+"<dinernumber>"+dinernumber+"</dinernumber>"+
				"<arrivaltime>"+arrivaltime+"</arrivaltime>"+"<orderid>"+OrderSeatInfosActivity.creatorderid+"</orderid>"+
				"</customer>"+"<tabletype>"+tabletype+"</tabletype>"+"<validatecode>"+validatecode+"</validatecode>"+
				"<totalprice>"+tabledfeenum+"</totalprice>"
						+"<menus>"+ 
						menus+"</menus>"+
						menuslist1+"<paychannel>"+paychannel+"</paychannel>"+"<isvalidate>"+isvalidate+"</isvalidate>"+
						"<version>"+DebugHelper.VersionForQA+"</version>"+"<tableno>"+tableno+"</tableno></body>";
				// Kept for PayOrderActivity, which receives the menu part of the submitted order.
				orderDetail="<menus>"+menus+"</menus>";
				return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, msg,headers, sendfoodxml);
			}else{
				msg=Constant.ADDRESS+"deliveryOrder";//外卖下单接口
				name = takeout_username.getText().toString();//用户名
				if(PublicDataTool.hasLogin){
					customerid = PublicDataTool.userForm.getUserid();//用户id
				}else{
					customerid="";
				}
				sex = myApp.getSex();
				if (sex == null|| TextUtils.isEmpty(sex)) {
					sex = "0";
				}
				telephone = takeout_userphone.getText().toString();//电话
				dinernumber =myApp.getDinerNum();//用餐人数
				String arrivaltimeStr = null;
				if (takeout_gotime != null) {
					arrivaltimeStr = takeout_gotime.getText().toString();
				}
				// The shown time is parsed as yyyy年MM月dd日HH:mm and sent as yyyy-MM-dd HH:mm:ss. A
				// time that cannot be parsed leaves arrivaltime as "".
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
				Date arrivaltimeDate=null;
				try {
					arrivaltimeDate = sdf.parse(arrivaltimeStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (arrivaltimeDate != null) {
					SimpleDateFormat sdfdate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					arrivaltime = sdfdate.format(arrivaltimeDate);// yyyy-MM-dd HH:mm:ss格式化后的
				}
				String storeid = "";
				String address = null;
				String company = "";//单位名称
				// The invoice title is sent as company unless the button still shows the
				// no-invoice text.
				if (!invoice_btn.getText().toString().equals("不需要发票")) {
					company = invoice_btn.getText().toString();
				}

				String comment = "";//备注
				String deliveryfee = "";
				String deliverytype = shareData.getString("deliverytype", "");//配送方式
				String waiternumber = "1";
				String totalprice;

				// Delivery adds the stored fee, which must be an integer string: 88.0 + 5 + 2.0
				// gives "95.0". The store id then comes from countFee_Storeid and the address is
				// sent. Other types send the current shop id.
				if (deliverytype.equals("0")) {
					deliveryfee = shareData.getString("deliveryfee", "");//配送费用
					totalprice = (fmoney + Integer.parseInt(deliveryfee) + servicefee) + "";//餐费+配送费用+服务费
					storeid = sp.getString("countFee_Storeid", "");
					address = takeout_address;
				}else {
					totalprice = (fmoney + servicefee) + "";//餐费+服务费
					storeid = mShopid;
				}
				// An empty store id falls back to the stored storeid.
				if (TextUtils.isEmpty(storeid)) {
					storeid = sp.getString("storeid", "");
				}
				paychannel=takeout_paychannel;//支付方式
				String isvalidate = "0";//0 无校验 1 验证
				String mealFoodStr = "";
				String menus = "";

				// 锅底套餐：上一次取到的套餐内容在没有锅底时沿用
				for (int j = 0; j < BasketListActivity.goNameList.size(); j++) {
					String foodPanStr = setPanSeasoningXml( j);
					if (foodPanStr != null) {
						mealFoodStr = setMealFoodXml(j);
					}
					menus += foodPanStr + mealFoodStr;
				}
				// The package parts are joined into a single packlist element.
				String pack="<packlist>" + menus + "</packlist>";
				String foodstring = setFoodXml();
				String drinkStr=setDrinkXml();//饮料
				if (drinkStr != null) {
					foodstring+=drinkStr;
				}
				// Gifts chosen in GiftsActivity join the menus only when present.
				if(giftsmenu!=null && !TextUtils.isEmpty(giftsmenu)){
					foodstring+=giftsmenu;
				}
				String validatecode="";
				String longitude=myApp.getLongitude();//当前经度
				String latitude=myApp.getLatitude();//当前纬度

				takeoutxml="<body><shopid>" + storeid + "</shopid>" + "<src>"+1 +"</src>"
						+ "<customer>" + "<name>" + xmlText(name) + "</name>"
						+ "<customerid>" + customerid + "</customerid>"
						+ "<sex>" + sex + "</sex>" + "<telephone>" + xmlText(telephone)
						+ "</telephone>" + "<dinernumber>" + dinernumber
						+ "</dinernumber>"+"<address>" +xmlText(address)
						+ "</address>" + "<arrivaltime>" + arrivaltime
						+ "</arrivaltime>" + "<company>" + xmlText(company)
						+ "</company>" + "<comment>" + comment + "</comment>"
						+ "<deliverytype>" + deliverytype + "</deliverytype>"
						+ "<deliveryfee>" + deliveryfee + "</deliveryfee>"
						+ "<potnumber>"+potnumber+"</potnumber><potstatus>"+potstatus						
						+"</potstatus><pannumber>"+pannumber+"</pannumber>"
						+ "<waiternumber>"+waiternumber+"</waiternumber>" +
						"<personalized>"+"</personalized>"+
						"</customer>"
						+ "<validatecode>" + validatecode
						+ "</validatecode>" + "<totalprice>" + totalprice
						+ "</totalprice>" +"<serviceprice>" + servicefee
						+ "</serviceprice>"+
						"<menus>"+foodstring+"</menus>"+pack
						+"<paychannel>"+paychannel+"</paychannel>" +
						"<isvalidate>"+isvalidate+"</isvalidate>"
						+ "<longitude>"+longitude+"</longitude>"
						+ "<latitude>"+latitude+"</latitude>"
						+"</body>";
				// For tourist users, the delivery address is stored as a key in
				// isTourist.properties in the app's "talriza" directory.
				if(isTourist && address != null){
					Hashtable<String,String> h1=new Hashtable<String, String>();
					h1.put(address, "");
					PropertiesUtil.setProperty(getDir("talriza", android.content.Context.MODE_APPEND).toString(), "isTourist.properties",h1);
				}
				return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, msg,headers, takeoutxml);
			}
			
		}
		
		// 获取服务费
		case 2:
			String urls = Constant.COUNTSERVICEFEE;
			String paramStr = "";
			String countFee_storeid="";
			String ordertype = "";
			// The store id for the fee comes from countFee_Storeid for delivery and from shopid
			// otherwise. ordertype is "1" for dine-in, "0" for delivery, "2" for deliverytype "3",
			// and "" for anything else.
			String deliverytyped=sp.getString("deliverytype", "");
			if(deliverytyped.equals("0")){
			  countFee_storeid = sp.getString("countFee_Storeid", "");
			}
			else{
				 countFee_storeid = sp.getString("shopid", "");
			}
			if("0".equals(sp.getString("dinnertype", "-1"))){
				ordertype = "1";
			}
			else if("1".equals(sp.getString("dinnertype", "-1"))){
				SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(OrderDetailOneActivity.this);
				String deliverytype = shareData.getString("deliverytype", "");//配送方式
				if(deliverytype.equals("0")){
					ordertype = "0";
				}
				else if(deliverytype.equals("3")){
					ordertype="2";
				}
			}
			
			paramStr = "<body><ordertype>" + ordertype + "</ordertype><storeid>"
					+ countFee_storeid + "</storeid><dishPrice>" + fmoney + 
					"</dishPrice></body>";
			// Returns the response as a string. Network and HTTP errors are logged and fall
			// through to the superclass.
			try {
				return URLConnection.getConnectionStr(OrderDetailOneActivity.this, urls, paramStr);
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
		case 3://外卖优惠
			urls=Constant.ADDRESS+"getDiscount";
			String paychannel="";
			paychannel=takeout_paychannel;
			SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(OrderDetailOneActivity.this);
			String deliverytype = shareData.getString("deliverytype", "");
			String shopid="";
			// deliveryindex "0" sends isenoughprice "1", and "1" sends "0". deliverytype "3" uses
			// the chosen shop and is sent as ordertype "0".
			String deliveryindex=shareData.getString("deliveryindex", "");//餐格使用情况，0有，1无
			if(deliverytype.equals("0")){
				shopid = sp.getString("countFee_Storeid", "");
			}
			else if(deliverytype.equals("3")){
				shopid=shareData.getString("shopid", "");//指定送餐点
				deliverytype="0";
			}
			if(TextUtils.isEmpty(shopid)){
				shopid = sp.getString("storeid", "");
			}
			String isenoughprice="";
			if(deliveryindex.equals("0")){//餐格有
				isenoughprice="1";
			}
			else if(deliveryindex.equals("1")){//餐格无
				isenoughprice="0";
			}
			String sendfoodxml="<body><storeid>"+shopid+"</storeid><ordertype>"+deliverytype+"</ordertype>"
					+"<paychannel>"+paychannel+"</paychannel>"+"<isenoughprice>"+isenoughprice+"</isenoughprice>" +
							"</body>";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, sendfoodxml);
		case 4://外卖支付中心
			urls=Constant.ADDRESS+"setPaychannel";
			// Sets paychannel 0 on the order just created, so bean must hold a successful
			// submission.
			String sendfoodxml1="<body><orderid>"+bean.getOrderform().getOrdernumber()+"</orderid><paychannel>"+0+"</paychannel></body>";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, sendfoodxml1);
		case 5://外卖/新版排号支付中心
			urls=Constant.ADDRESS+"getPayContral";
			String sendfoodxml2="<body></body>";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, sendfoodxml2);
		case 6://获取订单信息
			urls=Constant.GET_ORDERLIST;
			// Asks for 20 orders per page. Each load moves to the next page.
			page=page+1;
			String sendfoodxml3="<body><page>"+String.valueOf(page)+"</page><rows>20</rows></body>";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, sendfoodxml3);
		case 7:
			urls=Constant.ADDRESS+"doPersonalService3";
			String personalxml="";
			// Sends the personalized answers tied to the new order number. Without answers it
			// sends an empty question list.
			if(NewPersonalizedListActivity.personalizedBean!=null){
				NewPersonalizedListActivity.personalizedBean.setOrderId(bean.getOrderform().getOrdernumber());
				personalxml= NewPersonalizedListActivity.personalizedBean.getUploadXml();
			}else{
				personalxml="<body><questionList></questionList>"+
							"<orderId>"+bean.getOrderform().getOrdernumber()+ "</orderId></body>";
			}
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, personalxml);
		case 8://新版排号orderpaihao
			urls=Constant.ORDER_PAIHAO;
			paychannel=null;
			String customerid="";
			if(PublicDataTool.hasLogin){
				customerid = PublicDataTool.loginReturn.getUserid();
			}else{
				customerid="";
			}
			String menus = null,xml=null;
			// Type 0 sends the stored deposit as the total with paychannel "1". Type 1 sends
			// fmoney with paychannel "0" and the menus, chosen by liucheng as in case 1.
			if (paiHaoType == 0) {//预约
				paiHaoType=0;
				paiHaoTotalPrice=sp.getString("yajinprice", "");
				paychannel="1";
				
			}else if(1==paiHaoType){//点餐
				paiHaoType=1;
				paiHaoTotalPrice=fmoney+"";
				paychannel="0";
				getFoodXml();
				String menuslist1="";
		
				if (getIntent().getStringExtra("liucheng")!=null && getIntent().getStringExtra("liucheng").equals("1")) {
					menus = getFoodXml();
				}else if (getIntent().getStringExtra("liucheng")==null || !getIntent().getStringExtra("liucheng").equals("2")) {
					for (int j = 0; j < BasketListActivity.goNameList.size(); j++) {
						String foodPanStr = setPanSeasoningXml( j);
						String mealFoodStr = "";
						if (foodPanStr != null) {
							mealFoodStr = setMealFoodXml(j);
							menuslist1 += "<packlist>" + foodPanStr + mealFoodStr
									+ "</packlist>";
						}
					}	
					menus=setFoodXml();
					String drinkStr=setDrinkXml();//饮料
					if (drinkStr != null) {
						menus+=drinkStr;
					}
					
				}
				else{
					menus=setFoodXml();
					String drinkStr=setDrinkXml();//饮料
					if (drinkStr != null) {
						menus+=drinkStr;
					}
				}
			}
			String paihaoid=sp.getString("paiHaoId", "");
			String tableType=sp.getString("paiHaotableType", "");//桌型
			String markettype=sp.getString("paiHaomarketType", "");
			String mShopid=sp.getString("shopid", "");
			String sex = myApp.getSex();
			if (sex == null|| TextUtils.isEmpty(sex)) {
				sex = "0";
			}
			String arrivaltime=myApp.getDinningTime();
			// A dinner time in the 年 form is converted to yyyy-MM-dd HH:mm:ss. Other values are
			// sent as stored.
			if(arrivaltime.contains("年")){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
				Date arrivaltimeDate=null;
				try {
					arrivaltimeDate = sdf.parse(arrivaltime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				SimpleDateFormat sdfdate = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				arrivaltime = sdfdate.format(arrivaltimeDate);// yyyy-MM-dd HH:mm:ss格式化后的
			}
			String name;
			String userPhone;
			// An empty name or phone in HDLApplication falls back to the personName or mobile
			// preference.
			if(TextUtils.isEmpty(myApp.getUserName())){
				name=sp.getString("personName", myApp.getUserName());
			}else{
				name=myApp.getUserName();
			}
			if(TextUtils.isEmpty(myApp.getUserPhone())){
				userPhone = sp.getString("mobile", myApp.getUserPhone());
			}else{
				userPhone=myApp.getUserPhone();
			}
			xml="<body><src>1</src><paychannel>"+paychannel+"</paychannel>" +
					"<type>"+paiHaoType+"</type>" +"<totalprice>"+paiHaoTotalPrice+"</totalprice>"
					+"<tabletype>"+tableType+"</tabletype>"+"<markettype>"+markettype+"</markettype>"
					+"<shopid>"+mShopid+"</shopid>"+"<paiHaoId>"+paihaoid+"</paiHaoId>" +
					"<menus>"+menus+"</menus>"
					+"<customer>" +
					"<name>"+xmlText(name)+"</name>"+
					"<customerid>"+customerid+"</customerid>"+"<sex>"+sex+"</sex>" +
					"<telephone>"+xmlText(userPhone)+"</telephone>"+"<dinernumber>"+myApp.getDinerNum()+"</dinernumber>"
					+"<arrivaltime>"+arrivaltime+"</arrivaltime>"+"<orderid>"+OrderSeatInfosActivity.creatorderid+"</orderid>" +
							"</customer>"+"<version>"+DebugHelper.VersionForQA+"</version></body>";
			orderDetail="<menus>"+menus+"</menus>";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, xml);
		case 9:
			urls=Constant.GET_ISREGISTER;
			String sendfoodxml4="<body><mobile>"+xmlText(myApp.getUserPhone())+"</mobile></body>";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, sendfoodxml4);
		case 10:
			urls=Constant.ADDRESS+"getDinnerPayContral";
			String sendfoodxml5="<body></body>";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, sendfoodxml5);
		case 78://获得组单生成订单的接口
			urls=Constant.ADDRESS+"hicater";
			String str_xml = "";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, str_xml);
		case 88:
			urls=Constant.ADDRESS+"getPersonalizedService3";
			getIntent();
			String sendXml = "<body><storeid>"+storeId+"</storeid>"
					+ "<isRooms>"+isRooms+"</isRooms><isOrder>"+isOrder+
					"</isOrder><haveRedwine>"+haveWine+"</haveRedwine></body>";
			return URLConnection.getInputStreamWithHead(OrderDetailOneActivity.this, urls,headers, sendXml);
		case 1444://排队、发送短信
			urls = Constant.PUSHANDSENDSMS;
			try {
				 // Sends the queue-notice body built by queueQueueSet. Without a network, -1 is
				 // sent to rootHandler.
				 String result = URLConnection.getConnectionStr(OrderDetailOneActivity.this, urls, squeueQueueSetXMLStr);
				 return result;
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return super.doInBackgrounds(loadCode);
	}

	// 拼接锅底、小料、酒水及用餐列表的xml
	private String getFoodXml() {
		// Builds the new-flow menus in this order: chosen pans, history pans, custom pans,
		// condiments, drinks, then FoodList. Each part stays null until its first entry and counts
		// as "" when joining.
		String guodi = null;
		for (int i = 0; i < userPanList.size(); i++) {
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
			// A history pan with a description also sends it as detail. Items with count 0 are
			// skipped.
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
						// Condiments of type "4" also send the DIY description from getDiyDes as
						// detail.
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

		String foodmenu = null;// 用餐列表xml
		// Every FoodList entry is sent, with no count filter.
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
		Log.println(Log.ASSERT, "报文", guodi + xiaoliao + jiushui + foodmenu);
		return (guodi == null ? "" : guodi) + (xiaoliao == null ? "" : xiaoliao) + (jiushui == null ? "" : jiushui)
				+ (foodmenu == null ? "" : foodmenu);
	}

	// 获得定制菜信息文
	private String getDiyDes(String number, String menuid) {
		// For each history DIY entry whose id matches menuid, appends name, count and items. For
		// example, name N, number "2" and items A 30 and B 20 give "N2份:A约30克,B约20克;".
		String diy_des = "";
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
		// Joins each sub-item as name约weight克 with commas. It returns null when the entry or its
		// item list is empty.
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
		// Stored lists look like "[12, 34]": the brackets are cut off and the text is split on
		// commas. Here inner id 12 is the meat group and 34 the vegetable group, with spaces
		// removed. At least two ids are required, or inner_data[1] throws.
		String pack = "";
		int inner_lenght = BasketListActivity.goInnerIdList.get(index).length();
		String[] inner_data = BasketListActivity.goInnerIdList.get(index).substring(1, inner_lenght - 1).split(",");
		String meatgroupid = inner_data[0];
		String vegetablegroupid = inner_data[1];
		if (vegetablegroupid.contains(" ")) {
			vegetablegroupid = vegetablegroupid.replace(" ", "");
		}
		// With meat ids stored, one pack per meat dish is written, followed by the vegetable
		// packs. Otherwise only vegetable packs are written. Each pack carries the package id and
		// the package count.
		if (BasketListActivity.goMeatIdList.get(index) != null) {
			int length1 = BasketListActivity.goMeatIdList.get(index).length();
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
		// Returns null rather than "" when there are no drinks, so callers append only real
		// content. 元 is stripped from prices.
		String s = "";
		if (DrinkListActivity.drinkInfos != null && DrinkListActivity.drinkInfos.size() > 0) {
			for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
				String notprice = (String) DrinkListActivity.drinkInfos.get(i).get("price");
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
		// Writes chosen pans with a non-zero count (with their detail when they have a
		// description), condiments with a non-zero count, and every entry of
		// FoodListActivity.dinnerInfos. 元 is stripped from prices.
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

    private String getmenunumber(int i) {
        // Whole portions win over half portions when both keys exist.
        String menunumber = "";
        if (FoodListActivity.dinnerInfos.get(i).get("one_count") != null) {
            menunumber = (String) FoodListActivity.dinnerInfos.get(i).get("one_count");
        } else {
            menunumber = (String) FoodListActivity.dinnerInfos.get(i)
                    .get("half_counts");
        }
        return menunumber;
    }

    private String setMeatMenuId(int i, int j) {
        // Returns the j-th id of the i-th stored meat list, without spaces. For example, "[7, 8]"
        // with j 1 gives "8".
        String meatmenu = BasketListActivity.goMeatIdList.get(i);
        String[] dishiddata = meatmenu.substring(1,
                BasketListActivity.goMeatIdList.get(i).length() - 1).split(",");
        String meatid = "";
        if (dishiddata[j].contains(" ")) {
            meatid = dishiddata[j].replace(" ", "");
        } else {
            meatid = dishiddata[j];
        }
        return meatid;
    }

    /**
     * Same parsing as setMeatMenuId, for the vegetable id list.
     */
    private String setVegetableMenuId(int i, int j) {
        String vegetablemenu = BasketListActivity.goVegetableIdList.get(i);
        String[] dishiddata = vegetablemenu.substring(
                1,
                BasketListActivity.goVegetableIdList.get(i).length() - 1)
                .split(",");
        String vegetableid = "";
        if (dishiddata[j].contains(" ")) {
            vegetableid = dishiddata[j].replace(" ", "");
        } else {
            vegetableid = dishiddata[j];
        }
        return vegetableid;
    }

    /**
     * Same parsing, for the meat count list. The j-th count lines up with the j-th meat id.
     */
    private String setMeatNums(int i, int j) {
        String meatnums = BasketListActivity.goMeatNumsList.get(i);
        String[] numsdata = meatnums.substring(1,
                BasketListActivity.goMeatNumsList.get(i).length() - 1).split(",");
        String nums = "";
        if (numsdata[j].contains(" ")) {
            nums = numsdata[j].replace(" ", "");
        } else {
            nums = numsdata[j];
        }
        return nums;
    }

    /**
     * Same parsing, for the vegetable count list.
     */
    private String setVegetableNums(int i, int j) {
        String vegetablenums = BasketListActivity.goVegetableNumsList.get(i);
        String[] numsdata = vegetablenums.substring(1,
                BasketListActivity.goVegetableNumsList.get(i).length() - 1)
                .split(",");
        String nums = "";
        if (numsdata[j].contains(" ")) {
            nums = numsdata[j].replace(" ", "");
        } else {
            nums = numsdata[j];
        }
        return nums;
    }

    /** Builds the pack XML for the pan and seasoning entries of basket item i, or null without pans. */
    private String setPanSeasoningXml(int i) {
        if (BasketListActivity.goPanList != null
                && BasketListActivity.goPanList.size() > 0) {
            String panstr = BasketListActivity.goPanList.get(i);
            String[] panstrdata = panstr.substring(1,
                    BasketListActivity.goPanList.get(i).length() - 1)
                    .split(",");
            String panseasoningxml = "";
            // For example, "[p1, p2]" gives two packs with inner id 1 and dish ids p1 and p2, each
            // with nums 1. Seasonings follow the same way with inner id 2.
            for (int j = 0; j < panstrdata.length; j++) {
                String otherpanxml = pan(j, panstrdata);
                panseasoningxml += "<pack>"
                        + "<packid>"
                        + BasketListActivity.goMenuIdList.get(i)
                        + "</packid>"
                        + "<innerid>1</innerid><dishid>"
                        + otherpanxml
                        + "</dishid><nums>1</nums><packnums>"
                        + BasketListActivity.goNumberList.get(i)
                        + "</packnums>" + "</pack>";
            }
            String seasoningstr = BasketListActivity.goSeasoningList.get(i);
            String[] seasoningstrdata = seasoningstr.substring(1,
                    BasketListActivity.goSeasoningList.get(i).length() - 1)
                    .split(",");
            String seasoningtempxml = "";
            for (int j = 0; j < seasoningstrdata.length; j++) {
                String otherseasoningxml = seasoning(j, seasoningstrdata);
                seasoningtempxml += "<pack><packid>"
                        + BasketListActivity.goMenuIdList.get(i) + "</packid>"
                        + "<innerid>2</innerid>" + "<dishid>"
                        + otherseasoningxml + "</dishid>"
                        + "<nums>1</nums><packnums>"
                        + BasketListActivity.goNumberList.get(i) + "</packnums>"
                        + "</pack>";
            }
            return panseasoningxml + seasoningtempxml;
        }
        return null;
    }

    /**
     * Removes spaces from the j-th pan id left by the comma split.
     */
    private String pan(int j, String[] panstrdata) {
        String panxml = "";
        String panindexml = panstrdata[j];
        if (panindexml.contains(" ")) {
            panxml = panindexml.replace(" ", "");
        } else {
            panxml = panindexml;
        }
        return panxml;
    }

    /**
     * Removes spaces from the j-th seasoning id left by the comma split.
     */
    private String seasoning(int j, String[] seasoningstrdata) {
        String xml = "";
        String indexml = seasoningstrdata[j];
        if (indexml.contains(" ")) {
            xml = indexml.replace(" ", "");
        } else {
            xml = indexml;
        }
        return xml;
    }

    @Override
    public void doInUIs(Object object, int what) {
        // A null result, such as a failed request, ends here with a toast before any case runs.
        super.doInUIs(object, what);
        String responseXml = null;
        if (object == null) {
            showToast("获取数据失败.");
            return;
        }
        switch (what) {
            case 1:
                // Submission result. Success leads to the red-envelope step, and any other return
                // code shows the server message.
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    bean = XmlParse.XmlParseToBean(responseXml,
                            OrderSeatInfosBean.class);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
                if (bean == null) {
                    showToast("获取数据失败.");
                    break;
                }
                if ("0".equals(bean.getReponseresult().getReturncode())) {
                    // grabRedEnvelope always ends in continuPay, either directly or through the
                    // result of the envelope dialog.
                    grabRedEnvelope();
                } else {
                    AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult()
                            .getReturnmsg());
                }
                break;
            case 2:
                try {
                    // Case 2 of doInBackgrounds returns a String, so the object is parsed from its
                    // text.
                    ServiceFeeBean xmlEntity = XmlParse.XmlParseToBean(object.toString(), ServiceFeeBean.class);
                    if ("0".equals(xmlEntity.getReponseresult().getReturncode())) {
                        // A non-zero fee is shown with two decimals, e.g. "8.5" shows "8.50元", and
                        // is kept for the takeout total. Otherwise the total is computed with 0.
                        if (!xmlEntity.getServiceFee().equals("0")) {
                            lly_servicefee.setVisibility(View.VISIBLE);
                            DecimalFormat df = new DecimalFormat("0.00");
                            tv_servicefee.setText(df.format(Double.parseDouble(xmlEntity.getServiceFee()))
                                    + "元");
                            servicefee = Double.parseDouble(xmlEntity.getServiceFee());
                            calculateTotalPrice(servicefee);
                        } else {
                            calculateTotalPrice(0);
                        }
                    } else {
                        calculateTotalPrice(0);
                    }
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
                break;
            case 3:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                GetDiscountBean xmlEntity = null;
                try {
                    xmlEntity = XmlParse.XmlParseToBean(responseXml,
                            GetDiscountBean.class);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
                if ("0".equals(xmlEntity.getReponseresult().getReturncode())) {
                    // The gift screen opens only when hasdiscount is "1" and discounttype is "0".
                    // Any other non-empty hasdiscount or discounttype re-sends request 1. An empty
                    // hasdiscount or discounttype does nothing.
                    if (xmlEntity.getHasdiscount() != null && !TextUtils.isEmpty(xmlEntity.getHasdiscount())) {
                        if (xmlEntity.getHasdiscount().equals("1")) {
                            if (xmlEntity.getDiscounttype() != null && !TextUtils.isEmpty(xmlEntity.getDiscounttype())) {
                                if (xmlEntity.getDiscounttype().equals("0")) {
                                    Intent intent = new Intent(this, GiftsActivity.class);
                                    startActivityForResult(intent, GIFTS_NUMBER);
                                } else {
                                    HDLload.getInstance(this).load(this, true, 1);
                                }
                            }
                        } else {
                            HDLload.getInstance(this).load(this, true, 1);
                        }
                    }
                } else {
                    AlertTools.showConfirmAlert(this, "提示", xmlEntity.getReponseresult().getReturnmsg());
                }
                break;
            case 4:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                OrderSeatInfosBean xmlEntity1 = null;
                try {
                    xmlEntity1 = XmlParse.XmlParseToBean(responseXml,
                            OrderSeatInfosBean.class);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
                Log.d("info", dinnertype + "");
                Log.d("info", "orderDetail->" + orderDetail);
                // Payment channel was set. Dine-in opens PayOrderActivity with the order total,
                // message, flags, pay control and menus. Queue mode passes the queue total.
                if (xmlEntity1 != null && "0".equals(xmlEntity1.getReponseresult().getReturncode())) {
                    Intent intent = new Intent(OrderDetailOneActivity.this,
                            PayOrderActivity.class);
                    intent.putExtra("comefrom", "orderconfirm");
                    intent.putExtra("ordernumber", this.bean.getOrderform().getOrdernumber());
                    if (dinnertype.equals("0")) {
                        intent.putExtra("totalprice", this.bean.getOrderform().getTotalprice());
                        intent.putExtra("returnmsg", this.bean.getReponseresult().getReturnmsg());
                        intent.putExtra("seasoningIdNum", seasoningIdNum + "");
                        intent.putExtra("drinkIdNum", drinkIdNum + "");
                        intent.putExtra("payContral", payContral);
                        intent.putExtra("orderDetail", orderDetail);
                        startActivity(intent);
                    } else if (dinnertype.equals("2")) {
                        intent.putExtra("totalprice", paiHaoTotalPrice);
                        intent.putExtra("orderDetail", orderDetail);
                        // A deposit-only queue order opens payment only when the order total is
                        // above 0, otherwise the order detail. Full orders always open payment.
                        if (paiHaoType == 0) {
                            intent.putExtra("payContral", payContral);
                            if (OrderFoodRootActivity.getPrivate(this.bean.getOrderform().getTotalprice()) > 0) {
                                startActivity(intent);
                            } else {
                                startForOrderDetail();
                            }
                        } else {
                            startActivity(intent);
                        }
                    }
                } else if (xmlEntity1 == null) {
                    showToast("获取数据失败.");
                } else {
                    AlertTools.showConfirmAlert(this, "提示", xmlEntity1.getReponseresult()
                            .getReturnmsg());
                }
                break;
            case 5:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                PayContralBean paybean = null;
                try {
                    paybean = XmlParse.XmlParseToBean(responseXml,
                            PayContralBean.class);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
                // Dine-in goes straight to submission (1). Queue mode picks paiHaoType from
                // payContral: "0" deposit without asking, "1" asks, "2" full order.
                if (paybean != null && "0".equals(paybean.getReponseresult().getReturncode())) {
                    payContral = paybean.getPayContral();
                    if (dinnertype.equals("0")) {
                        hdlLoad.load(this, true, 1);
                    } else if (dinnertype.equals("2")) {  //排号
                        if ("0".equals(payContral)) {  //不显示支付页面
                            paiHaoType = 0;
                            arrangingOrder();
                        } else if ("1".equals(payContral)) {   //显示
                            String ispayp = "为了保证您的预约有效性，您可以只支付排号付预约金或者全额支付，请您及时完成以下支付。";
                            // The dialog text can be replaced by the app content entry with code
                            // "85".
                            for (int i = 0; i < OrderDinnerMainActivity.appcontent.getAppcontextlist().size(); i++) {
                                if (OrderDinnerMainActivity.appcontent.getAppcontextlist().get(i).getCode().equals("85")) {
                                    ispayp = OrderDinnerMainActivity.appcontent.getAppcontextlist().get(i).getText();
                                }
                            }
                            String yajinprice = sp.getString("yajinprice", "");
                            // A deposit of "0" asks whether to pay now, and a non-zero deposit
                            // asks deposit versus full payment. The first listener sends type 0
                            // and the second type 1. An empty deposit shows nothing.
                            if (!yajinprice.equals("") && yajinprice.equals("0")) {
                                AlertTools.showTwoBtnAlert(this, "提示", "您是否立即支付？", "否", "是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        paiHaoType = 0;
                                        arrangingOrder();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        paiHaoType = 1;
                                        arrangingOrder();
                                    }
                                });
                            } else if (!yajinprice.equals("") && !yajinprice.equals("0")) {
                                AlertTools.showTwoBtnAlert(this, "提示", ispayp, "付预约金", "全额支付", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        paiHaoType = 0;
                                        arrangingOrder();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        paiHaoType = 1;
                                        arrangingOrder();
                                    }
                                });
                            }
                        } else if ("2".equals(payContral)) {
                            paiHaoType = 1;
                            arrangingOrder();
                        }
                    }
                    return;
                } else if (paybean == null) {
                    showToast("获取数据失败.");
                    return;
                } else {
                    AlertTools.showConfirmAlert(this, "提示", paybean.getReponseresult().getReturnmsg());
                    return;
                }
            case 9:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    startForOrderDetail();
                    e.printStackTrace();
                }
                OrderSeatInfosBean xmlEntity2 = null;
                try {
                    xmlEntity2 = XmlParse.XmlParseToBean(responseXml,
                            OrderSeatInfosBean.class);
                } catch (IOException e) {
                    startForOrderDetail();
                    PellevelTools.writeLog(e);
                }
                // Return code "0" opens the registration reminder. Any other result opens the
                // order detail.
                if (xmlEntity2 != null && "0".equals(xmlEntity2.getReponseresult().getReturncode())) {
                    startForRegistrationReminder();
                } else {
                    if (xmlEntity2 != null && ("1".equals(xmlEntity2
                            .getReponseresult().getReturncode()))) {
                        startForOrderDetail();
                    } else {
                        startForOrderDetail();
                    }
                }
                break;
            case 6:

                InputStream is = (InputStream) object;
                List<Order> ordersList = XmlParse.getXmlList(is,
                        Order.class, "order");
                // An empty or one-entry list opens the order detail.
                if (ordersList == null || ordersList.size() <= 1) {
                    startForOrderDetail();
                    break;
                }
                // On page 1 the first order is skipped, since the scan starts at index 1.
                int start = 0;
                if (page == 1) {
                    start = 1;
                }
                if (start != ordersList.size()) {
                    // Up to 20 orders opens complain and praise. A full page is scanned from
                    // start, and the first order whose state is not "6" or "7" opens complain and
                    // praise. If none is found, the next page is loaded.
                    if (ordersList.size() <= 20) {
                        startForComplainPraise();
                    } else {
                        int count = 0;
                        for (int i = start; i < ordersList.size(); i++) {
                            Order order2 = ordersList.get(i);
                            String curstate = order2.getCurstate();
                            if (!curstate.equals("6") && !curstate.equals("7")) {
                                count++;
                                startForComplainPraise();
                                break;
                            }
                        }
                        if (count == 0) {
                            HDLload hdLload = HDLload.getInstance(this);
                            hdLload.load(this, true, 6);
                        }
                    }
                } else {
                    startForOrderDetail();
                }
                break;
            case 7:
                // After the personalized answers are sent, the recommended list and answers are
                // cleared so the next order starts empty.
                if (NewPersonalizedListActivity.userRecommendFood != null) {
                    NewPersonalizedListActivity.userRecommendFood.clear();
                }
                if (NewPersonalizedListActivity.personalizedBean != null) {
                    NewPersonalizedListActivity.personalizedBean = null;
                }
                String titleinfo = "订单已提交,如果在线支付会有赠品哦，现在进行支付吗？";
                // The prompt can be replaced by the app content entry with code "73".
                if (OrderDinnerMainActivity.appcontent != null &&
                        OrderDinnerMainActivity.appcontent.getAppcontextlist() != null) {
                    for (int i = 0; i < OrderDinnerMainActivity.appcontent.getAppcontextlist().size(); i++) {
                        if (OrderDinnerMainActivity.appcontent.getAppcontextlist().get(i).getCode()
                                .equals("73")) {
                            titleinfo = OrderDinnerMainActivity.appcontent.getAppcontextlist().get(i).getText();
                        }
                    }
                }
                // Queue mode always sets the payment channel (4). Dine-in follows payContral: "0"
                // checks login, "1" asks (first listener checks login, second sets the channel),
                // "2" sets the channel.
                if (dinnertype.equals("2")) { //排号
                    HDLload.getInstance(this).load(this, true, 4);
                } else {

                    if ("0".equals(payContral)) {  //不显示支付页面
                        if (dinnertype.equals("0")) {//点餐
                            checkLogin();
                        }
                    } else if ("1".equals(payContral)) {   //显示
                        AlertTools.showTwoBtnAlert(this, "提示", titleinfo,
                                "否", "是",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        if (dinnertype.equals("0")) {//点餐
                                            checkLogin();
                                        }
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        HDLload.getInstance(OrderDetailOneActivity.this)
                                                .load(OrderDetailOneActivity.this, true, 4);
                                    }
                                });
                    } else if ("2".equals(payContral)) {

                        HDLload.getInstance(this).load(this, true, 4);
                    }
                }
                break;
            case 10:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                PayContralBean xmlEntity5 = null;
                try {
                    xmlEntity5 = XmlParse.XmlParseToBean(responseXml,
                            PayContralBean.class);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
                if (xmlEntity5 != null && "0".equals(xmlEntity5.getReponseresult().getReturncode())) {
                    // payContral "0" is cash on delivery without asking, and "2" is online
                    // payment. For "1", the first listener picks channel "1" and the second "0".
                    // Each path then loads the discount request (3).
                    payContral = xmlEntity5.getPayContral();
                    String payTitle = "订单已提交，请选择支付方式";
                    if ("0".equals(payContral)) {  //不显示支付页面
                        takeout_paychannel = "1";
                        HDLload.getInstance(this).load(this, true, 3);
                    } else if ("1".equals(payContral)) { //1 显示
                        AlertTools.showTwoBtnAlert(this, "提示", payTitle,
                                "货到付款", "在线支付",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        takeout_paychannel = "1";
                                        HDLload.getInstance(OrderDetailOneActivity.this)
                                                .load(OrderDetailOneActivity.this, true, 3);
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        takeout_paychannel = "0";
                                        HDLload.getInstance(OrderDetailOneActivity.this)
                                                .load(OrderDetailOneActivity.this, true, 3);
                                    }
                                });
                    } else if ("2".equals(payContral)) {
                        takeout_paychannel = "0";
                        HDLload.getInstance(this).load(this, true, 3);
                    }
                    return;
                } else {
                    // If the payment control query fails, the order is still submitted as cash on
                    // delivery, and the server message is also shown when there is one.
                    takeout_paychannel = "1";
                    HDLload.getInstance(this).load(this, true, 3);
                    if (xmlEntity5 != null) {
                        AlertTools.showConfirmAlert(this, "提示", xmlEntity5
                                .getReponseresult().getReturnmsg());
                    }
                    return;
                }
            case 78:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                OrderTypeBean orderTypeBean = null;
                try {
                    orderTypeBean = XmlParse.XmlParseToBean(responseXml, OrderTypeBean.class);
                } catch (IOException e) {
                    showToast("数据错误.");
                    return;
                }
                // Shows the note of the order type with id "2".
                for (int i = 0; i < orderTypeBean.getOrdertypes().size(); i++) {
                    if (orderTypeBean.getOrdertypes().get(i).getId().equals("2")) {
                        System.out.println("设置了温馨提示");
                        tv_note.setText("温馨提示:\n" + orderTypeBean.getOrdertypes().get(i).getNote());
                    }
                }
                break;
            case 8:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    bean = XmlParse.XmlParseToBean(responseXml,
                            OrderSeatInfosBean.class);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }

                // The queue notice is sent first, with arguments read from preferences before
                // clearMyApp resets state. The personalized answers request (7) then uses bean's
                // order number.
                if (bean != null && "0".equals(bean.getReponseresult().getReturncode())) {

                    queueQueueSet(sp.getString("paiHaoId", ""), sp.getString("paiHaotableType", ""), sp.getString("queuenum", ""), myApp.getUserPhone());
                    clearMyApp();//清理myApp值
                    HDLload.getInstance(this).load(this, true, 7);
                } else {
                    AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult()
                            .getReturnmsg());
                }

                break;
            case 88:
                try {
                    responseXml = PellevelTools.inputStreamToString((InputStream) object);
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("提交失败.");
                    return;
                }
                PersonalizedBean Bean = null;
                try {
                    Bean = XmlParse.XmlParseToBean(responseXml,
                            PersonalizedBean.class);
                } catch (IOException e) {
                    showToast("数据错误.");
                    return;
                }
                if (Bean == null) {
                    showToast("提交失败.");
                    return;
                }
                // A response with questions replaces personalizedBean, after refreshQuestions
                // merges any earlier answers into it. The extra-item row is then drawn and the
                // notes (78) are loaded.
                if (Bean.getReponseresult() != null && "0".equals(Bean.getReponseresult().getReturncode())) {
                    if (Bean.getQuestionsList() != null && Bean.getQuestionsList().size() != 0) {
                        if (personalizedBean == null) {
                            personalizedBean = Bean;
                        } else {
                            Bean.refreshQuestions(personalizedBean);
                            personalizedBean = Bean;
                        }
                        initQuestions(personalizedBean);
                        hdlLoad.load(this, true, 78);
                    } else {
                        showToast("无数据");
                    }
                } else {
                    if (Bean.getReponseresult() != null) {
                        AlertTools.showConfirmAlert(this, "提示", Bean.getReponseresult()
                                .getReturnmsg());
                    } else {
                        AlertTools.showConfirmAlert(this, "提示", "获取失败");
                    }
                }
                break;
            case 1444:
                // Only logs the server's reply to the queue notice.
                debugPrintLog("OrderDetailOneActivity", "OrderDetailOneActivity-想服务端设置排号推送信息返回报文", object.toString());
                break;
            default:
                break;
        }
    }

	private void arrangingOrder() {
		// Loads request 8, whose body uses the current paiHaoType.
		HDLload load2=HDLload.getInstance(this);
		load2.load(this, true, new Integer[]{8});
	}

	private void checkLogin() {
		// A logged-in user goes to the order-list check (6). A guest goes to the registration
		// check (9).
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
		// This and the two methods below read bean's order number and then close this screen.
		Intent intent = new Intent(this, RegistrationReminderActivity.class);
		intent.putExtra("fromActivity", "OrderListActivity");
		intent.putExtra("orderid", bean.getOrderform().getOrdernumber());
		startActivity(intent);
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
		System.out.println("-- "+bean.getOrderform().getOrdernumber());
		intent.putExtra("orderid", bean.getOrderform().getOrdernumber());
		startActivity(intent);
		finish();
	}

	/**
	 * 清空我的变量数据
	 */
	private void clearMyApp() {
		// Resets everything a finished order leaves behind: counters, cached files, both baskets,
		// chosen items, HDLApplication fields and some preferences. It must run only after the
		// order bodies have been built.
		AdvanceOrderActivity.goodsCount = 0;		// 订菜总份数
		AdvanceOrderActivity.foodCount = 0;		// 订菜菜品数
		AdvanceOrderActivity.chafingdishCount = 0;		// 订菜锅底数
		AdvanceOrderActivity.contimentCount = 0;		// 订菜小料数
		AdvanceOrderActivity.drinkCount =0;		// 订菜调配饮料数
		AdvanceOrderActivity.totalPrice = 0.0; //订菜总钱
		//清空文件夹
		File folder = new File(FileUtil.folder);
		// Removes the cache folder and everything inside it.
		deleteFile(folder);

		//清空购物车
		BasketListActivity.goNameList.clear();// 菜品名称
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



		if(FoodListActivity.panList!=null){FoodListActivity.panList.clear();} // 用户选择的锅底选项
		if(FoodListActivity.isMustFoodId!=null){FoodListActivity.isMustFoodId.clear();} // 选中的锅底菜品id
		if(FoodListActivity.drinkId!=null){FoodListActivity.drinkId.clear();} // 饮料id
		if(FoodListActivity.isMustFoodName!=null){FoodListActivity.isMustFoodName.clear();} // 选中的锅底菜品资源
		if(FoodListActivity.isMustPanId!=null){FoodListActivity.isMustPanId.clear();} // 选中的锅底id
		if(FoodListActivity.isMustPanName!=null){FoodListActivity.isMustPanName.clear();} // 选中的锅底资源

		if(DrinkListActivity.drinkInfos!=null){DrinkListActivity.drinkInfos.clear();} // 新订餐最终饮料信息
		// userPanList may be the shared ChafingdishListActivity list, so this clears that list as
		// well.
		if(userPanList!=null){userPanList.clear();} // 用户选择的锅底
		if(CondimentListActivity.userSelectedSeasoningList!=null){CondimentListActivity.userSelectedSeasoningList.clear();}//清空用户选择的小料
		if(CondimentListActivity.historyDiyList!=null){CondimentListActivity.historyDiyList.clear();}//清空用户自定义小料
		if(JiuShuiListActivity.userDrinkList!=null){JiuShuiListActivity.userDrinkList.clear();}//清空用户选择的酒水
		if(JiuShuiListActivity.JSMust!=null){JiuShuiListActivity.JSMust.clear();} //用户必选酒水
		if(CondimentListActivity.userSelectedSeasoningList!=null){CondimentListActivity.userSelectedSeasoningList.clear();} //用户选中的小料


		if(DrinkListActivity.redDrinkIdList!=null){DrinkListActivity.redDrinkIdList.clear();} //红酒鸡尾酒ID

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
		// mealtype goes back to "0", and isRooms, reddrink and isOrder go back to "".
		SharedPreferences.Editor myEditor = sp.edit();//存储哪种订餐方式的mealtype
		myEditor.putString("mealtype", "0"); //个人区分是否为套餐 1为套餐默认0不是
		myEditor.putString("isRooms", ""); //是否为包房
		myEditor.putString("reddrink", ""); //酒水 红酒 必选
		myEditor.putString("isOrder", "");
		myEditor.commit();
	}

	/**
	 * 遍历删除缓存文件夹内的文件
	 * @param file
	 */
	public void deleteFile(File file) {
		// Deletes depth-first: a directory's children are removed before the directory itself.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * 获得activity返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 123 is handled here alone and does not reach the else chain below, so a
		// cancelled invoice screen (result 0) does not reach continuPay().
		if (requestCode == 123) {// 发票信息返回
			String aa = data != null ? data.getStringExtra("invoiceinfo") : null;
			if(!TextUtils.isEmpty(aa)){
				invoice_btn.setText(aa);
			}
		} else if (requestCode == 555) {
			// After the seat edit, refreshes the diner views and the table fee row, then
			// recomputes the total without the service fee.
			try {
				addUserInfo();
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
			// After the takeout edit, refreshes the diner views and the cooker values.
			addTakeOutUserInfo();
		} else if (GIFTS_NUMBER == requestCode){ //赠品返回
			// Leaving the gift screen with back returns no Intent and submits nothing. Otherwise
			// the reload runs with the chosen gift menu already stored.
			if (data == null) {
				return;
			}
			giftsmenu = (String)data.getSerializableExtra("GiftsMenu");
			HDLload load2 = HDLload.getInstance(this);
			load2.load(this, true, new Integer[]{1});
   		} else {
			// Result 999 is ignored. Any other request returning result 0, such as the
			// red-envelope dialog started with request 0, continues payment, as does request 0
			// returning result 1.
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
		// Expanded, rebuilds lly_content from PanList, XiaoLiaoList, JiuShuiList and FoodList.
		// Collapsed, it only hides the list.
		TextView warning = (TextView) findViewById(R.id.warning);

		if (isChecked) {
			warning.setText("(点击收起菜品详情)");
			lly_content.removeAllViews();

			for (int i = 0; i < PanList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.order_confirm_item, null);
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
		// Same as showOrderSeatFoodList, but rows come from the basket, the dinner and drink info
		// maps, and FoodList.
		TextView warning = (TextView) findViewById(R.id.warning);

		if (isChecked) {
			warning.setText("(点击收起菜品详情)");
			lly_content.removeAllViews();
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
				// Dine-in and queue modes pick the list by liucheng, and a missing or other value
				// shows nothing. Takeout always uses the basket list.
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
		// Every type-3 question shows the extra-item row with its name and price. When several
		// exist, the last one sets tuijianprice. The price must parse as a float.
		int size = bean.getQuestionsList().size();
		PersonalizedBean questionsbean ;

		for (int i = 0; i < size; i++) {
			questionsbean = (PersonalizedBean) bean.getQuestionsList().get(i) ;

			if("3".equals(questionsbean.getQuestionsType())){
				System.out.println("有了问题");
				rl_tonumber.setVisibility(View.VISIBLE);
				llt_answer3.setVisibility(View.VISIBLE);
				tv_question.setText(questionsbean.getMenuName()) ;
				txt_money.setText(questionsbean.getPrice()) ;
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

		// Returns "1" at the first chosen drink with a positive count whose type name contains 红酒,
		// otherwise "0".
		if(JiuShuiListActivity.userDrinkList != null){
			for (int i = 0; i < JiuShuiListActivity.userDrinkList.size(); i++) {
				//判断是否有红酒
				if(Integer.parseInt(JiuShuiListActivity.userDrinkList.get(i).getMenuNum()) > 0 ){
					if(JiuShuiListActivity.userDrinkList.get(i).getTypename().contains("红酒")){
						return "1";
					}
				}
			}
		}

		return "0";
	}

	// Rebuilds the full food list and the short summary list (at most two rows) from the selected dishes.
	private void initfoodlist() {
		// Both lists are emptied so repeated calls do not duplicate rows.
		ll_food_list.removeAllViews();
		lly_show_menuList.removeAllViews();
		int guodi_num = 0;
		// History pans with a positive count go into PanList and the full list. Those at list
		// positions 0 and 1 also get a summary row.
		if (ChafingdishListActivity.hisGuodiList != null) {
			for (int i = 0; i < ChafingdishListActivity.hisGuodiList
					.getSelectedHisGuodi().size(); i++) {
				if (Integer.parseInt(ChafingdishListActivity.hisGuodiList
						.getSelectedHisGuodi().get(i).getMenuNum()) > 0) {

					guodi_num += Integer.parseInt(ChafingdishListActivity.hisGuodiList
							.getSelectedHisGuodi().get(i)
							.getMenuNum());
					PanList.add(ChafingdishListActivity.hisGuodiList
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

					tv_food_name.setText(ChafingdishListActivity.hisGuodiList
							.getSelectedHisGuodi().get(i).getMenuName()
							+ "X"
							+ ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi()
									.get(i).getMenuNum());
					float price = Float
							.parseFloat(ChafingdishListActivity.hisGuodiList
									.getSelectedHisGuodi().get(i)
									.getMenuPrice());
					// The row price is unit price × count, shown with two decimals, e.g. 38.0 × 2
					// shows "¥76.00".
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

		// Custom pans follow the same rules as history pans.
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

		// When coming from the smart-order screen with no positive pan chosen, the pans from
		// InteligentOrderConfirmActivity are used.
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

				// A pan gets a summary row only while the rows so far plus the history pans number
				// fewer than 2.
				if (lly_show_menuList.getChildCount()
						+ ChafingdishListActivity.hisGuodiList
								.getSelectedHisGuodi().size() < 2) {
					lly_show_menuList.addView(showview);
				}

				ll_food_list.addView(view);
			}
		}

		for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.order_take_out_confirm_item, null);
			((TextView) view.findViewById(R.id.tv_out_foodname))
					.setText((String) FoodListActivity.dinnerInfos.get(i).get("name"));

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
					.setText((String) FoodListActivity.dinnerInfos.get(i).get("price"));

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

			// one_count replaces half_counts when both are present. A half portion is marked (半),
			// e.g. half_counts "2" shows "(半)X2".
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
			// The row price is unit price × portions, e.g. 25.0 × 2 shows "¥50.00".
			tv_food_price.setText("¥"+String.format("%.2f",Double.valueOf(StringUtil.getPrivate(temprice)*StringUtil.getPrivate(num))));

			tv_show_foodName.setText(FoodListActivity.dinnerInfos.get(i).get(
					"name")
					+addnameString+ "X" + num);

			tv_show_foodPrice.setText("¥"
					+ String.format("%.2f",
							Double.valueOf(StringUtil.getPrivate(temprice)*StringUtil.getPrivate(num))));
			// With no summary rows, the first dish takes one. With one row, the second dish takes
			// it when there are no pans, otherwise the first.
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
						// 元 is stripped before the price is parsed as a float.
						String price = CondimentListActivity.userSelectedSeasoningList
								.get(i).getMenuPrice();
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

						// The same summary rule as dishes, where the second condiment takes the
						// slot only when there are no dishes and no pans.
						if (lly_show_menuList.getChildCount() == 0) {
							if (i == 0) {
								lly_show_menuList.addView(showview);
							}
						} else if (lly_show_menuList.getChildCount() == 1) {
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
                    // Drink price × one_count, e.g. 12.0 × 3 shows "¥36.00".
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

					// The second drink gets the second summary slot only when no dishes, pans or
					// condiments are chosen.
					if (lly_show_menuList.getChildCount() == 0) {
						if (i == 0) {
							lly_show_menuList.addView(showview);
						}
					} else if (lly_show_menuList.getChildCount() == 1) {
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

		if (NewPersonalizedListActivity.userRecommendFood != null
				&& NewPersonalizedListActivity.userRecommendFood.size() > 0) {

			for (int i = 0; i < NewPersonalizedListActivity.userRecommendFood
					.size(); i++) {
				if (Integer
						.parseInt(NewPersonalizedListActivity.userRecommendFood
								.get(i).getMenuNum()) > 0) {
					// Recommended dishes with a positive count join FoodList. onCreate and
					// initNewFoodControl rely on this when they skip duplicates.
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

		// The expand row is shown only when more than two items are listed in total.
		if (FoodListActivity.dinnerInfos.size() + PanList.size()
				+ DrinkListActivity.drinkInfos.size() + XiaoLiaoList.size()
				+ NewPersonalizedListActivity.userRecommendFood.size() > 2) {
			lly_menu_up.setVisibility(View.VISIBLE);
		} else {
			lly_menu_up.setVisibility(View.GONE);
		}

	}

	private void InitFoodMoney() {
		// Sums count × unit price over dishes (half_counts checked first), pans in PanList,
		// condiments with 元 stripped, drinks and recommended dishes. For example, two dishes at 25
		// and one pan at 38 give 88.0.
		fmoney = 0.0;
		for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
			if (FoodListActivity.dinnerInfos.get(i).get("half_counts") != null) {
				fmoney += Integer.valueOf((String) FoodListActivity.dinnerInfos.get(i).get("half_counts"))
						* AdvanceOrderActivity.getPrivate((String) FoodListActivity.dinnerInfos.get(i).get("price"));
			} else {
				fmoney += Integer.valueOf((String) FoodListActivity.dinnerInfos.get(i).get("one_count"))
						* AdvanceOrderActivity.getPrivate((String) FoodListActivity.dinnerInfos.get(i).get("price"));
			}
		}
		for (int i = 0; i < PanList.size(); i++) {
			fmoney += Float.valueOf(PanList.get(i).getMenuNum()) * Float.valueOf(PanList.get(i).getMenuPrice());
		}
		if (CondimentListActivity.userSelectedSeasoningList != null) {
			for (int i = 0; i < CondimentListActivity.userSelectedSeasoningList.size(); i++) {
				String price =
						CondimentListActivity.userSelectedSeasoningList.get(i).getMenuPrice();
				if (price.contains("元")) {
					price = price.replace("元", "");
				}
				fmoney += Float.valueOf(CondimentListActivity.userSelectedSeasoningList.get(i)
						.getMenuNum()) * Float.valueOf(price);
			}
		}
		for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
			fmoney += Integer.valueOf((String) DrinkListActivity.drinkInfos.get(i).get("one_count"))
					* AdvanceOrderActivity.getPrivate((String) DrinkListActivity.drinkInfos.get(i).get("price"));
		}
		if (NewPersonalizedListActivity.userRecommendFood != null) {
			for (int i = 0; i < NewPersonalizedListActivity.userRecommendFood.size(); i++) {
				fmoney +=
						Float.valueOf(NewPersonalizedListActivity.userRecommendFood.get(i)
								.getMenuNum())
								* Float.valueOf(NewPersonalizedListActivity.userRecommendFood.get(i)
										.getMenuPrice());
			}
		}
	}

	private void queueQueueSet(String sPaiHaoId, String sTableType, String sQueueNum, String sMobile) {
		
		// Reads the default preferences locally rather than through sp.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The advance-notice count defaults to 8 and the SMS alert to off unless stored.
		int iBeforeCount = 8;
		if(sp.contains("BeforeCount")){
			iBeforeCount = sp.getInt("BeforeCount", 8);
		}
		
		boolean isQueueMessageAlert = false;
		if(sp.contains("QueueMessageAlert")){
			isQueueMessageAlert = sp.getBoolean("QueueMessageAlert", false);
		}
		StringBuffer sbXml = new StringBuffer("<body>");
		sbXml.append("<devType>2</devType>"); 
		sbXml.append(String.format("<channelId>%s</channelId>", BaiDuPushMessageReceiver.sChannelId));
		sbXml.append(String.format("<tableType>%s</tableType>", sTableType));
		sbXml.append(String.format("<customerNum>%s</customerNum>", sQueueNum));
		sbXml.append(String.format("<advanceNum>%s</advanceNum>", iBeforeCount + ""));
		// isSendSms is "0" when QueueMessageAlert is true and "1" otherwise.
		sbXml.append(String.format("<isSendSms>%s</isSendSms>", isQueueMessageAlert ? "0" : "1"));
		sbXml.append(String.format("<phoneNum>%s</phoneNum>", sMobile));
		sbXml.append(String.format("<paihaoId>%s</paihaoId>", sPaiHaoId));		
		sbXml.append("</body>");
			
		String id = "排号ID：" + sPaiHaoId;
		id += "桌位类型:" + sTableType;
		id += "顾客手中排到的号码:" + sQueueNum;
		id += "手机号码:" +sMobile;
		id += "顾客要求提前几个号提醒:" + iBeforeCount;
		id += "是否发送短信:" + isQueueMessageAlert;
		debugPrintLog("OrderDetailOneActivity", "OrderDetailOneActivity-4597", id);
		
		// Stored before loading 1444, whose request body is this field.
		squeueQueueSetXMLStr = sbXml.toString();
	
		HDLload.getInstance(this).load(OrderDetailOneActivity.this, true, 1444);

	}
	
	private void continuPay() {
		// Cart state is cleared first, so only bean and orderDetail carry the order from here on.
		clearMyApp();
		if (dinnertype.equals("0")) {
			initvoice("S2");
		} else {
			initvoice("W3");
		}

		// Foreign users see the server message, and confirming it returns to the main screen with
		// the activities above it cleared.
		if (sp.getString("isforeign", "-1").equals("1")) {
			AlertTools.showConfirmAlert(OrderDetailOneActivity.this, "提示",
					bean.getReponseresult().getReturnmsg(), "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							Intent intent =
									new Intent(OrderDetailOneActivity.this,
											OrderDinnerMainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});

		} else {

			// Dine-in sends the personalized answers (7). Takeout opens payment when the channel
			// is "0", otherwise the order detail. Other modes choose the same way by str_paytype.
			if (dinnertype.equals("0")) {
				HDLload.getInstance(this).load(OrderDetailOneActivity.this, true, 7);
			} else if (dinnertype.equals("1")) {

				if (takeout_paychannel.equals("0")) {
					Intent intent = new Intent(this, PayOrderActivity.class);
					intent.putExtra("totalprice", bean.getOrderform().getTotalprice());
					intent.putExtra("ordernumber", bean.getOrderform().getOrdernumber());
					intent.putExtra("comefrom", "orderconfirm");
					intent.putExtra("orderDetail", orderDetail);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, HistoryOrderDetailActivity.class);
					intent.putExtra("fromActivity", "OrderListActivity");
					intent.putExtra("orderid", bean.getOrderform().getOrdernumber());
					startActivity(intent);
				}
			} else {
				if (str_paytype != null && str_paytype.equals("0")) {
					Intent intent = new Intent(this, PayOrderActivity.class);
					intent.putExtra("totalprice", bean.getOrderform().getTotalprice());
					intent.putExtra("ordernumber", bean.getOrderform().getOrdernumber());
					intent.putExtra("comefrom", "orderconfirm");
					intent.putExtra("orderDetail", orderDetail);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, HistoryOrderDetailActivity.class);
					intent.putExtra("fromActivity", "OrderListActivity");
					intent.putExtra("orderid", bean.getOrderform().getOrdernumber());
					startActivity(intent);
				}
			}

		}
	}

	private void userLoginAnalysis() {
		// Records the entry time in startAtTime, which the leave and button records use to compute
		// lingering.
		startAtTime = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(startAtTime);
		String t1 = format.format(d1);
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

		// The visit counter is increased and stored before it is reported.
		Integer inCount = (int) (sp.getLong("OrderDetailOne", 0) + 1);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("OrderDetailOne", inCount);
		editor.commit();

		// 获取参数
		Map<String, String> result = URLConnection.getMapString(this, "OrderDetailOneActivity",
				"订单确认", sexString, "" + inCount, "" + inCount, "106", t1.toString(), null, "",
				"", "", "", pNumber, sp.getString("shopid", sp.getString("shopid", "")));
		try {
			String info = URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
			Log.i("hidilao", "info=" + info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void userLeaveAnalysis() {

		// Reports the leave time and time spent, with the visit counter read as stored.
		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = format.format(d1);

		String sexString = myApp.getSex();
		String pNumber = myApp.getUserPhone();

		long lingering = System.currentTimeMillis() - startAtTime;
		Integer inCount = (int) sp.getLong("OrderDetailOne", 0);

		// 获取参数
		Map<String, String> result = URLConnection.getMapString(this, "OrderDetailOneActivity",
				"订单确认", sexString, "" + inCount, "" + inCount, "106", null, t1.toString(),
				lingering + "", "", "", "", pNumber,
				sp.getString("shopid", sp.getString("shopid", "")));

		try {
			URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void userButtonAnalysis(String buttonName, String lastButtonCode) {

		// Phone and sex come from HDLApplication first, then from the logged-in user. A guest
		// sends "" and "0".
		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = format.format(d1);

		String pNumber = "";
		String sexString = "0";

		
		if (!TextUtils.isEmpty(myApp.getUserPhone())) {
			pNumber = myApp.getUserPhone();
		}else{
			if (PublicDataTool.hasLogin) {
				pNumber = PublicDataTool.userForm.getMobile();
			} 
		}
		
		if (!TextUtils.isEmpty(myApp.getSex())) {
			sexString = myApp.getSex();
		}else{
			if (PublicDataTool.hasLogin) {
				if (1 == PublicDataTool.userForm.getSex()) {
					sexString = "1";
				} else {
					sexString = "0";
				}
			}
		}

		long lingering = System.currentTimeMillis() - startAtTime;
		// Each button keeps its own counter key, e.g. "OrderDetailOne_10603" for the confirm
		// button.
		Integer inCount = (int) sp.getLong("OrderDetailOne_" + lastButtonCode, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("OrderDetailOne_" + lastButtonCode, inCount);
		editor.commit();

		// 获取参数
		Map<String, String> result = URLConnection.getMapString(this, "OrderDetailOneActivity",
				"订单确认", sexString, "" + inCount, "" + inCount, "106", null, t1.toString(),
				lingering + "", buttonName, lastButtonCode, "", pNumber,
				sp.getString("shopid", ""));

		try {
			URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示红包领取对话框
	 * 
	 * @param info 红包内容
	 * @param redContent 使用限制说明
	 */
	private void showpdialog(String info, String redContent) {
		// The dialog uses the application context with the system-alert window type. It is sized
		// to 70% of the display width and 50% of its height, e.g. 1080×1920 gives 756×960.
		dialog = new Dialog(getApplicationContext(), R.style.dialog);
		dialog.setCancelable(false);
		View view = getLayoutInflater().inflate(R.layout.red_card_dialog, null);

		TextView tv_redcontent = (TextView) view.findViewById(R.id.tv_redcontent);
		TextView tv_contentlimit = (TextView) view.findViewById(R.id.tv_contentlimit);
		final Button btn_ok = (Button) view.findViewById(R.id.btn_getnow);
		btn_ok.setText("立刻领取");
		tv_redcontent.setText(info);
		tv_contentlimit.setText(redContent);
		/**
		 * 点击领取后继续支付
		 */
		btn_ok.setOnClickListener(new View.OnClickListener() {
			// Taking the envelope closes the dialog and continues payment.
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				continuPay();
			}
		});

		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		params.width = (int) (display.getWidth() * 0.7);
		params.height = (int) (display.getHeight() * 0.5);
		dialog.getWindow().setAttributes(params);
		dialog.setCanceledOnTouchOutside(false);

		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	private void grabRedEnvelope() {
		// Builds the red-envelope request. The user id is the customer key after login, and the
		// name is the real name, then the nickname, then a fixed default.
		String userPhone = myApp.getUserPhone();
		String userId = "";
		String userName = "";
		if (PublicDataTool.hasLogin && PublicDataTool.userForm != null) {
			userId = PublicDataTool.loginReturn.getCustomerkey();
		}

		if (PublicDataTool.userForm != null && !TextUtils.isEmpty(PublicDataTool.userForm.getRealname())) {
			userName = PublicDataTool.userForm.getRealname();
		} else if (PublicDataTool.userForm != null && !TextUtils.isEmpty(PublicDataTool.userForm.getNickname())) {
			userName = PublicDataTool.userForm.getNickname();
		} else {
			userName = "海底捞会员";
		}

		String redEnvelopeActivityId = "1002";
		double orderSum = 0;
		String type = "1";
		String storeCode = sp.getString("shopid", "");
		String storeName = sp.getString("shopName", "");
		// The order sum is the submitted total for dine-in and the queue total for queue mode.
		// Takeout leaves it 0.
		if (dinnertype.equals("0")) {
			orderSum = Double.parseDouble(bean.getOrderform().getTotalprice());
		} else if (dinnertype.equals("2")) {
			orderSum = Double.parseDouble(paiHaoTotalPrice);
		}
		// Rounds half up to whole units, e.g. 99.5 gives 100 and 99.49 gives 99.
		int tempSum = (int) (0.5 + orderSum);
		String headUrl = "";
		if (PublicDataTool.hasLogin) {
			headUrl = PublicDataTool.userForm.getLogo(); // 头像
		}
		String dining_Time = myApp.getDinningTime();

		final TreeMap result =
				URLConnection.getLootRedCardRequestMapString(userId, userName, userPhone,
						redEnvelopeActivityId, bean.getOrderform().getOrdernumber(), tempSum + "",
						type, storeCode, storeName, headUrl, dining_Time);

		final String url = Constant.URL_RED_ENVELOPE;
		// A loading dialog stays up until the envelope reply arrives.
		final Dialog dialogOnly =
				CommonUtil.getCustomLoadingDialog(OrderDetailOneActivity.this, "数据正在加载中,请稍后...");
		dialogOnly.show();
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				return RedEnvelopeCommon.requestRedCore(result, url); // 红包的数据
			}

			@Override
			protected void onPostExecute(String result) {
				if (dialogOnly.isShowing())
					dialogOnly.cancel();
				try {
					// Expects status.errorCode and body.result. Code 1000 with a non-empty result
					// opens the envelope page for request 0, whose return continues payment in
					// onActivityResult.
					JSONObject response = new JSONObject(result);// response节点
					JSONObject status = response.getJSONObject("status"); // status
					JSONObject body = response.getJSONObject("body"); // body
					int errorCode = status.getInt("errorCode");
					status.getString("errorText");
					String resResult = body.getString("result");
					if (1000 == errorCode && !TextUtils.isEmpty(resResult)) {
						Intent intent = new Intent(OrderDetailOneActivity.this, GrabRedEnvelopDialog.class);	
						intent.putExtra("loadUrl", resResult);
						startActivityForResult(intent, 0);
					} else {
						// No envelope, or a reply that cannot be parsed, continues payment at
						// once.
						continuPay(); // 继续支付.
					}
				} catch (Exception e) {
					e.printStackTrace();
					continuPay(); // 继续支付.
				}
			}
		}.execute();
	}
}

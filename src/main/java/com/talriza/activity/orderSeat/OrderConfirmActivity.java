/*
 * Confirms a food order and submits it, in three variants chosen by the dinnertype preference: "0"
 * and "2" share one layout and "1" uses the takeout layout. The order contents are not owned here.
 * They are read from static lists on BasketListActivity, FoodListActivity, DrinkListActivity,
 * GuoDiListActivity, XiaoLiaoListActivity and JiuShuiListActivity, and clearMyApp empties them
 * once an order is accepted. Each step of submission is a load code passed to HDLload.load:
 * doInBackgrounds builds the XML body and makes the request for that code, and doInUIs parses the
 * reply and either starts the next load code or opens another activity. Fields such as fmoney,
 * servicefee, payContral, paiHaoType, takeout_paychannel and bean carry state from one step to the
 * next, so later steps depend on earlier ones having set them.
 */
package com.talriza.activity.orderSeat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.BasketListActivity;
import com.talriza.activity.orderDinner.ChafingdishListActivity;
import com.talriza.activity.orderDinner.CondimentDIYActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodBasketListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.GiftsActivity;
import com.talriza.activity.orderDinner.GuoDiListActivity;
import com.talriza.activity.orderDinner.HistoryOrderDetailActivity;
import com.talriza.activity.orderDinner.JiuShuiListActivity;
import com.talriza.activity.orderDinner.SetMealListActivity;
import com.talriza.activity.orderDinner.XiaoLiaoListActivity;
import com.talriza.activity.userCenter.ComplainPraiseActivity;
import com.talriza.activity.userCenter.RegistrationReminderActivity;
import com.talriza.adapter.FoodExpandableAdapter;
import com.talriza.bean.AppContentBean;
import com.talriza.bean.DeliveryPayControlBean;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.GetDiscountBean;
import com.talriza.bean.HisWeidieDIYBean;
import com.talriza.bean.Order;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.bean.PayContralBean;
import com.talriza.bean.ServiceFeeBean;
import com.talriza.constant.Constant;
import com.talriza.db.helper.DebugHelper;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.FileUtil;
import com.talriza.utils.NewHDLUtils;
import com.talriza.utils.NewNumberUtils;
import com.talriza.utils.PropertiesUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.StringUtil;
import com.talriza.utils.UserBehaviorAnalysis;
import com.talriza.utils.XmlParse;
import com.talriza.views.HisChafingdishDIYList;
import com.talriza.views.SpreadOutShrinkView;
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

/**
 * 订单确认
 */

public class OrderConfirmActivity extends HDLRootActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Request code used with startActivityForResult when the user goes back to edit dishes. It is
	 * separate from the load codes below, which are only matched inside doInBackgrounds and
	 * doInUIs.
	 */
	private static final int GOEDITFOOD = 999; // 重新编辑菜单Code
	/**
	 * Load codes. Each one must stay unique, because a single switch in doInBackgrounds and
	 * another in doInUIs dispatch on them. The discount lookup uses the bare literal 3, so 3 must
	 * not be reused here.
	 */
	private static final int SEATING_ORDER = 1; // 提交订单
	private static final int LOAD_SERVICEFEE = 2; // 服务费
	private static final int GETPAYCONTRAL = 5; // 订单中是否需要在线支付
	private static final int GETTAKEOUT_PAYCONTRAL = 10; // 外卖订单中是否需要在线支付
	private static final int GET_ACCEPT_PAYCONTROL = 11; // 外卖订单-外卖支付方式
	private static final int ISREGISTER = 9; // 是否需要注册
	private static final int PAYCHANNEL_NUMBER = 4; // 在线支付
	/**
	 * Request code for GiftsActivity. onActivityResult matches it to read the chosen gift menu and
	 * then submit the order.
	 */
	private int GIFTS_NUMBER = 5566;
	private final int LOAD_SHOPID = 6; // 获取我的订单列表
	private final int DOPERSONALSERVICE = 7; // 个性化服务
	private final int ARRANGINGORDER = 8; // 排号

	/**
	 * Plus and minus buttons that change guoJu_Num. Their listeners are attached in
	 * initControlTakeOut.
	 */
	private Button btn_one_plus_guoju, btn_one_minus_guoju;

	private RadioButton invoiceYes, invoiceNo;

	private Button backseatinfos;

	/**
	 * Shop and booking rows of the seat layout. They are bound in initControlSeat, and addUserInfo
	 * or addArrayingInfo fills them; SEATING_ORDER later reads the name, phone and time back from
	 * them.
	 */
	private TextView order_stores, order_address;
	private TextView order_num, order_name, order_phone, order_time;

	private Button btn_confirm;// 提交

	// 外卖订单
	private TextView takeout_username, takeout_userphone, takeout_gosite,
			takeout_gotime, takeout_usernum;
	/**
	 * Read-only displays of luJu_Num and guoJu_Num. addTakeOutUserInfo copies their text into
	 * potnumber and pannumber.
	 */
	private Button takeout_usercooker_luju, takeout_usercooker_guoju,
			btn_one_plus_luju, btn_one_minus_luju;
	/**
	 * Takeout comment field. It is saved into myApp before OrderSeatTakeOutActivity opens, and it
	 * is sent HTML-escaped as <comment>.
	 */
	private EditText takeout_usercomment; // 其他说明
	/**
	 * Delivery address from the "address" preference. It is sent only when deliverytype is "0" and
	 * is also the key written to isTourist.properties.
	 */
	private String takeout_address;
	// invoice

	private Button invoice_btn;

	/**
	 * Container for the invoice title button. The invoice radio group shows it when "yes" is
	 * checked and hides it otherwise.
	 */
	private LinearLayout lly_invoice;

	private RadioGroup radioGroupInvoice;

	/**
	 * Application object that holds the booking data (diner count, name, phone, times, table fee,
	 * comment, invoice). It is read throughout and reset by clearMyApp.
	 */
	private HDLApplication myApp;

	String shopname;
	private String str_phone;

	/**
	 * Arrow next to the collapsible list. The lly_menu_up handler swaps its drawable to match the
	 * expanded state.
	 */
	private ImageButton btn_menu_down;

	/**
	 * Expand toggle for the detail list. onCheckedChanged routes it to showOrderSeatFoodList or
	 * showOldOrderSeatFoodList.
	 */
	private CheckBox cb_expand; // 菜单
	private LinearLayout lly_menu_up;
	/**
	 * Takeout grand total shown on the collapsed header. calculateTotalPrice writes it in the
	 * dinnertype "1" branch.
	 */
	private TextView tv_conform_total; // 收起显示的总价

	/**
	 * Takeout item list. The looping methods add one row per item, and the delete listener removes
	 * rows from it using contentMap.
	 */
	private SpreadOutShrinkView conformContent;
	private LinearLayout lly_content;
	private TextView lookMore;  //查看更多

	/**
	 * Dine-in total line. calculateTotalPrice rewrites it whenever fmoney, the table fee or the
	 * service fee changes.
	 */
	private TextView tv_total; // 总计
	private LinearLayout lly_fee; // 包间费,外卖费
	/**
	 * Service fee row of the seat layout. A nonzero LOAD_SERVICEFEE reply hides it and adds the
	 * fee as a list row through showServiceFee.
	 */
	private LinearLayout lly_servicefee; // 服务费
	private ImageView img_feeLine; // 分割线
	private TextView tv_servicefee; // 服务费
	/**
	 * Delivery or table fee value, plus two labels that initControlTakeOut hides for delivery and
	 * shows for pickup.
	 */
	private TextView tv_takeoffprice, tv_yajinone, tv_yajintwo;

	private LinearLayout typelly1, typelly2;

	/**
	 * Copy of myApp.getFlag(), taken when a takeout screen is restored.
	 */
	private String flag;
	private TextView feetype;
	/**
	 * Order kind read from preferences: "0", "1" or "2". Most branches in this class compare
	 * against these three literals.
	 */
	private String dinnertype;
	/**
	 * Copy of myApp.getTablestatus(). Only "1" adds the table fee to the display and total, and
	 * "0" sends an empty table fee.
	 */
	private String tablestatus;
	// float类型的餐品总金额
	private float fmoney;

	/**
	 * Sections of the shared seat layout. onCreate shows them for dinnertype "0" and "2", and
	 * buildTakeOut hides them for "1".
	 */
	private RelativeLayout rlt_conform_head;
	private LinearLayout lly_conform_selected;
	private LinearLayout lly_conform_foodFee;
	private RelativeLayout rlt_conform_foodinfo;
	private RelativeLayout rlt_conform_checkBox;
	private RelativeLayout rlt_conform_feeInfo;
	private LinearLayout lly_confom_totalFoodPrice;

	/**
	 * Food subtotal labels. Both are written as "¥" + fmoney + "0", so 128.5 shows as "¥128.50".
	 */
	private TextView tv_totalfoodprice;
	private TextView tv_foodprice;

	// 已经点的菜品类型数量
	private TextView selected_meal, selected_food, selected_drink;

	/**
	 * Payment-control value from GETPAYCONTRAL or GETTAKEOUT_PAYCONTRAL. "0", "1" and "2" each
	 * pick a different payment path in doInUIs, and the value is also passed on to
	 * PayOrderActivity.
	 */
	private String payContral;

	/**
	 * Gift menu XML returned by GiftsActivity. It is appended after the food and drink menus in
	 * the takeout order.
	 */
	private String giftsmenu;

	/**
	 * Intent extra passed on to InvoiceListActivity. The discount request reads its own value from
	 * preferences instead.
	 */
	private String deliveryindex;

	/**
	 * Compared with "0" in the SEATING_ORDER reply for dinnertype "2" to decide between
	 * PayOrderActivity and the order detail page.
	 */
	private String str_paytype = "1";

	/**
	 * potstatus, potnumber and pannumber are sent as strings in the takeout order XML.
	 * addTakeOutUserInfo sets them, and so do the luJu and guoJu buttons.
	 */
	private String potstatus = "0";// '是否放置电磁炉--“1”是，“0”否

	private String potnumber = "0";// 电磁炉数量

	private String pannumber = "0";// 锅具数量

	/**
	 * Counters changed by the plus and minus buttons. Each is kept between 0 and
	 * FoodExpandableAdapter.panNum, and the confirm path prompts the user when either is 0.
	 */
	private int luJu_Num = 0, guoJu_Num = 0;

	/**
	 * Set by initControlTakeOut from deliverytype: true for "0", false for "3". It decides whether
	 * showTakeoutOrBaojianFee adds a fee row.
	 */
	private boolean isShowFee = true;

	/**
	 * Set while the LOAD_SERVICEFEE request is built: true for delivery, false for pickup. The
	 * reply handler passes it to showServiceFee.
	 */
	private boolean isShowServiceFee = true;

	/**
	 * Order returned by SEATING_ORDER or ARRANGINGORDER. PAYCHANNEL_NUMBER, DOPERSONALSERVICE and
	 * every startFor* method read the order number from it, so they can only run after one of
	 * those two replies has been parsed.
	 */
	private OrderSeatInfosBean bean = null; // 提交以后的bean
	/**
	 * Takeout payment channel: "1" by default, "0" for online, "2" for cash and "3" for POS. The
	 * pay-control dialogs set it before load code 3, and both the discount request and the takeout
	 * order send it.
	 */
	private String takeout_paychannel = "1";
	/**
	 * Service fee parsed from the LOAD_SERVICEFEE reply. It is added into the totals and into the
	 * takeout order's totalprice and serviceprice.
	 */
	private double servicefee = 0;

	/**
	 * Takeout order body built in doInBackgrounds for SEATING_ORDER. It is kept in a field and not
	 * in a local variable.
	 */
	private String takeoutxml = "";

	/**
	 * Flags that checkSeasoningAndDrink sets to 1 when a matching seasoning or drink was chosen.
	 * They go to PayOrderActivity as strings.
	 */
	private int seasoningIdNum = 0;
	private int drinkIdNum = 0;
	/**
	 * Page number for the order list request. doInBackgrounds increments it before each
	 * LOAD_SHOPID call, so the first request asks for page 1.
	 */
	private int page = 0;

	/**
	 * Items with a positive count, copied from the static selections by initNewFoodControl (and
	 * FoodList also in onCreate). showOrderSeatFoodList and getFoodXml read them.
	 */
	private ArrayList<FoodTypeBean> PanList = new ArrayList<FoodTypeBean>();
	private ArrayList<FoodTypeBean> XiaoLiaoList = new ArrayList<FoodTypeBean>();
	private ArrayList<FoodTypeBean> JiuShuiList = new ArrayList<FoodTypeBean>();
	private ArrayList<FoodTypeBean> FoodList = new ArrayList<FoodTypeBean>();

	// 是否能够进行下一步
	private boolean canGo;
	// ---排号提交纪录
	private String paiHaoTotalPrice = null;
	/**
	 * Queue payment type sent as <type>: 0 sends the deposit from "yajinprice" with paychannel
	 * "1", and 1 sends fmoney with paychannel "0" plus the menus. At -1 neither branch of
	 * ARRANGINGORDER runs.
	 */
	private int paiHaoType = -1; // 0：预约金， 1：全部

	/**
	 * Parses a price that may carry a trailing 元. For "12.5元", split gives "12.5" and the result
	 * is 12.5. A string with no 元, such as "8", is parsed as a whole. null returns 0, and
	 * unparsable text prints the exception and returns 0. Only the part before the first 元 counts,
	 * so "3元5" gives 3.
	 */
	public static double getPrivate(String str) {
		double rate = 0;
		if (str != null) {
			if (str.contains("元")) {
				String[] a = str.split("元");
				try {
					rate = Double.valueOf(a[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					rate = Double.valueOf(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		return rate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("订单确认");
		Log.d("info", "order confirm");
		myApp = (HDLApplication) getApplication();
		// dinnertype chooses the layout branch below and is read again by many handlers. A missing
		// key gives "", which matches none of the three branches.
		dinnertype = sp.getString("dinnertype", "");
		deliveryindex = getIntent().getStringExtra("deliveryindex");
		// When true, a submitted takeout order also stores its address and coordinates in
		// isTourist.properties.
		isTourist = getIntent().getBooleanExtra("isTourist", false);

		// The help button is shown only to logged-in users on dinnertype "0". Its click opens
		// online service with the shop id and name.
		if (PublicDataTool.hasLogin && "0".equals(dinnertype)) {
			showRightButton();
			setRightButtonBg(R.drawable.btn_help);
		} else {
			hideRightButton();
		}

		// dinnertype
		// 0堂食 1外卖 2 排位

		typelly1 = (LinearLayout) findViewById(R.id.typelly1);
		typelly2 = (LinearLayout) findViewById(R.id.typelly2);

		rlt_conform_head = (RelativeLayout) findViewById(R.id.rlt_conform_head);
		lly_conform_selected = (LinearLayout) findViewById(R.id.lly_conform_selected);
		lly_conform_foodFee = (LinearLayout) findViewById(R.id.lly_conform_foodfee);
		rlt_conform_foodinfo = (RelativeLayout) findViewById(R.id.rlt_conform_foodinfo);
		rlt_conform_checkBox = (RelativeLayout) findViewById(R.id.rlt_conform_checkBox);
		rlt_conform_feeInfo = (RelativeLayout) findViewById(R.id.rlt_conform_feeinfo);
		lly_confom_totalFoodPrice = (LinearLayout) findViewById(R.id.lly_confom_totalfoodprice);

		conformContent = (SpreadOutShrinkView) findViewById(R.id.lly_conform_content);
		lly_menu_up = (LinearLayout) findViewById(R.id.lly_menu_up);
		tv_conform_total = (TextView) findViewById(R.id.tv_conform_total);
		lly_content = (LinearLayout) findViewById(R.id.lly_content);
		btn_menu_down = (ImageButton) findViewById(R.id.img_menu_down);
		lookMore = (TextView) findViewById(R.id.tv_lookmore);
		tv_total = (TextView) findViewById(R.id.tv_total);
		lly_fee = (LinearLayout) findViewById(R.id.lly_fee);
		lly_servicefee = (LinearLayout) findViewById(R.id.lly_servicefee);
		img_feeLine = (ImageView) findViewById(R.id.img_feeline);
		tv_servicefee = (TextView) findViewById(R.id.tv_servicefee);
		feetype = (TextView) findViewById(R.id.feetype);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		lly_menu_up.setOnClickListener(this);
		tv_conform_total.setOnClickListener(this);
		tv_yajinone = (TextView) findViewById(R.id.tv_yajinone);
		tv_yajintwo = (TextView) findViewById(R.id.tv_yajintwo);

		// The value -1.0f means the extra is absent; the total then falls back to the static
		// FoodBasketListActivity.fmoney.
		fmoney = getIntent().getFloatExtra("fmoney", -1.0f);
		if (fmoney == -1.0f) {
			fmoney = FoodBasketListActivity.fmoney;
		}

		if (dinnertype.equals("0")) {
			// The service fee request starts before the views are filled. Its reply later calls
			// calculateTotalPrice, which needs tv_total bound, as it is by the lines above.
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
			tv_conform_total.setVisibility(View.GONE);
			typelly2.setVisibility(View.GONE);
			feetype.setText("包间服务费:");

			tablestatus = myApp.getTablestatus();
			tv_takeoffprice = (TextView) findViewById(R.id.tv_takeoffprice);
			// The table fee is shown only for tablestatus "1" with a non-empty fee. ".00" is
			// appended to the whole-number fee, so "50" shows as "¥50.00".
			if (myApp.getEt_tablefee() != null
					&& !TextUtils.isEmpty(myApp.getEt_tablefee())
					&& "1".equals(tablestatus)) {
				tv_takeoffprice.setText("¥" + myApp.getEt_tablefee() + ".00");
			} else {
				feetype.setVisibility(View.GONE);
				tv_takeoffprice.setVisibility(View.GONE);
			}

			// Binds the shop name and address rows. addUserInfo, at the end of onCreate, needs the
			// order_* views bound here.
			initControlSeat();
			// liucheng "1" uses the newer detail controls. "2" copies recommended items with a
			// positive count into FoodList and uses initControl. Any other value calls neither.
			if (getIntent().getStringExtra("liucheng") != null
					&& getIntent().getStringExtra("liucheng").equals("1")) {
				initNewFoodControl();
			} else {
				if (getIntent().getStringExtra("liucheng") != null
						&& getIntent().getStringExtra("liucheng").equals("2")) {
					if (NewPersonalizedListActivity.userRecommendFood != null
							&& NewPersonalizedListActivity.userRecommendFood
									.size() > 0) {
						for (int i = 0; i < NewPersonalizedListActivity.userRecommendFood
								.size(); i++) {
							if (Integer
									.parseInt(NewPersonalizedListActivity.userRecommendFood
											.get(i).getMenuNum()) > 0) {
								FoodList.add(NewPersonalizedListActivity.userRecommendFood
										.get(i));
							}
						}
					}
					initControl();
				}
			}
		} else if (dinnertype.equals("1")) {
			// Takeout builds its own layout, list rows and service fee request.
			buildTakeOut();
		} else if (dinnertype.equals("2")) {
			// dinnertype "2" reuses the seat layout but hides the edit button. No service fee is
			// requested, so the total line is not computed here.
			typelly1.setVisibility(View.VISIBLE);
			typelly2.setVisibility(View.GONE);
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
			initNewFoodControl();
		}

		// 订单界面信息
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
		String prePageCode = "";
		// The previous page code is the top of the shared page stack, or "" when the stack is
		// empty.
		if (!HDLApplication.pageStack.isEmpty()) {
			prePageCode = HDLApplication.pageStack.peek();
		}
		UserBehaviorAnalysis.userStartPageAnalysis(OrderConfirmActivity.this,
				"106", this.getClass().getSimpleName(), "外卖订单确认",
				prePageCode);

		// "106" is pushed only when it is not already on top, so resuming this screen repeatedly
		// does not stack duplicates.
		if (!TextUtils.equals("106", prePageCode)) {
			HDLApplication.pageStack.push("106");
		}

		// Umeng 接口调用
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		// The page-start call uses the simple class name; onPause ends the same page name.
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the behaviour record that onResume opened under page code "106".
		UserBehaviorAnalysis.userEndPageAnalysis(OrderConfirmActivity.this,
				"106", this.getClass().getSimpleName(), "外卖订单确认");
		// Umeng 接口调用
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);

	}

	private HashMap<String, View> showMap = new HashMap<String, View>();
	/**
	 * Maps the row keys "tc#i", "cp#i" and "js#i" to their views so the delete listener can remove
	 * the right row. Rows without a delete action are not in it.
	 */
	private HashMap<String, View> contentMap = new HashMap<String, View>();

	private boolean isTourist;

	/**
	 * Builds the takeout screen in order: service fee request, layout switch, initControlTakeOut
	 * (which sets isShowFee and viewCount), initControl, and then one list row per item and fee.
	 */
	private void buildTakeOut() {
		HDLload hdLload = HDLload.getInstance(OrderConfirmActivity.this);
		hdLload.load(OrderConfirmActivity.this, true, LOAD_SERVICEFEE);

		// 获取外卖使用的声音提示信息
		initvoice("W2");

		typelly1.setVisibility(View.GONE);
		typelly2.setVisibility(View.VISIBLE);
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
		feetype.setText("外送费:");

		initControlTakeOut();
		initControl();
		conformContent.removeAllViews();
		// With an empty basket, the basket's static fields are pointed at FoodListActivity's
		// lists. Both classes then share the same list objects, so clearing either one clears
		// both.
		if (BasketListActivity.goNameList.size() == 0) {
			BasketListActivity.goVegetableIdList = FoodListActivity.goVegetableIdList;
			BasketListActivity.goVegetableNumsList = FoodListActivity.goVegetableNumsList;
			BasketListActivity.goNameList = FoodListActivity.goNameList;
			BasketListActivity.goMenuIdList = FoodListActivity.goMenuIdList;
			BasketListActivity.goMeatNumsList = FoodListActivity.goMeatNumsList;
			BasketListActivity.goPriceList = FoodListActivity.goPriceList;
			BasketListActivity.goInnerIdList = FoodListActivity.goInnerIdList;
			BasketListActivity.goMeatIdList = FoodListActivity.goMeatIdList;
			BasketListActivity.goNumberList = FoodListActivity.goNumberList;
			BasketListActivity.goPositionList = FoodListActivity.goPositionList;
			BasketListActivity.goPanList = FoodListActivity.goPanList;
			BasketListActivity.goSeasoningList = FoodListActivity.goSeasoningList;
		}

		// The expand bar appears only when rows plus viewCount exceed 2. For example, 1 set meal +
		// 1 dish + viewCount 2 for delivery gives 4, so it shows. Two dishes with pickup
		// (viewCount 0) give 2, so it stays hidden.
		if (!((BasketListActivity.goNameList.size()
				+ FoodListActivity.dinnerInfos.size()
				+ DrinkListActivity.drinkInfos.size() + FoodList.size() + viewCount) > 2)) {
			lly_menu_up.setVisibility(View.GONE);
		} else {
			lly_menu_up.setVisibility(View.VISIBLE);
		}

		// The rows are added in this order: set meals, dishes, drinks, recommended food, then the
		// fee. showServiceFee appends the service fee row when the fee reply is handled.
		loopingNameList();
		loopingDinnerInfos();
		loopingDrinkList();
		loopingFoodList();
		showTakeoutOrBaojianFee();

	}

	/**
	 * Looping set meal list 遍历套餐列表
	 */
	private void loopingNameList() {
		// One row per basket set meal, showing name X count. Index i is shared across goNameList,
		// goNumberList, goPriceList and goPositionList, so those lists must stay aligned.
		for (int i = 0; i < BasketListActivity.goNameList.size(); i++) {
			// 添加套餐信息
			View view = LayoutInflater.from(this).inflate(
					R.layout.order_take_out_confirm_item, null);
			ImageButton imgBtn = (ImageButton) view
					.findViewById(R.id.img_btn_del);
			((TextView) view.findViewById(R.id.tv_out_foodname))
					.setText(BasketListActivity.goNameList.get(i)
							+ "X"
							+ BasketListActivity.goNumberList.get(i));

			// 添加价格
			String oldPrice = BasketListActivity.goPriceList.get(i)
					.substring(
							0,
							BasketListActivity.goPriceList.get(i).length() - 2);
			String newPrice;

			if (oldPrice.contains("元")) {
				newPrice = oldPrice.replace("元", "");
			} else {
				newPrice = oldPrice;
			}

			((TextView) view.findViewById(R.id.tv_out_foodprice)).setText("¥"
					+ newPrice);

			// The tag carries everything the delete listener needs for a set meal: its key, basket
			// position, unit price and portion count.
			HashMap<String, Object> tag = new HashMap<String, Object>();
			String key = "tc#" + i;
			tag.put("key", key);
			tag.put("position", BasketListActivity.goPositionList.get(i));
			tag.put("mealitemprice", newPrice);
			tag.put("part", BasketListActivity.goNumberList.get(i));
			Log.i("123", "map-->" + tag);
			imgBtn.setTag(tag);
			conformContent.addView(view);
			contentMap.put(key, view);
			imgBtn.setOnClickListener(imgDelListener);
		}
	}

	/**
	 * Looping food list 遍历菜品列表
	 */
	private void loopingDinnerInfos() {

		for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
			// 添加食品列表
			View view = LayoutInflater.from(this).inflate(
					R.layout.order_take_out_confirm_item, null);
			ImageButton imgBtn = (ImageButton) view
					.findViewById(R.id.img_btn_del);
			// 添加菜名及数量
			if (FoodListActivity.dinnerInfos.get(i).get("one_count") != null) {
				((TextView) view.findViewById(R.id.tv_out_foodname))
						.setText((String) FoodListActivity.dinnerInfos.get(i)
								.get("name")
								+ " X"
								+ (String) FoodListActivity.dinnerInfos.get(i)
										.get("one_count"));
			} else {
				((TextView) view.findViewById(R.id.tv_out_foodname))
						.setText((String) FoodListActivity.dinnerInfos.get(i)
								.get("name")
								+ "(半)"
								+ " X"
								+ (String) FoodListActivity.dinnerInfos.get(i)
										.get("half_counts"));
			}
			// 添加价格
			String oldPrice = (String) FoodListActivity.dinnerInfos.get(i).get(
					"price");
			String newPrice;
			if (oldPrice.contains("元")) {
				newPrice = oldPrice.replace("元", "");
			} else {
				newPrice = oldPrice;
			}
			((TextView) view.findViewById(R.id.tv_out_foodprice)).setText("¥"
					+ String.format("%.2f", StringUtil.getPrivate(newPrice)));

			conformContent.addView(view);

			HashMap<String, Object> tag = new HashMap<String, Object>();
			String key = "cp#" + i;

			Bundle b = FoodListActivity.dinnerInfos.get(i);
			// Bundles flagged isDish get no delete action and no contentMap entry, so they cannot
			// be removed from this screen.
			if (b.getBoolean("isDish")) {
				imgBtn.setVisibility(View.INVISIBLE);
			} else {
				// The tag carries the original Bundle. Deletion reads price and counts from it and
				// also forwards it to the root handler.
				tag.put("key", key);
				tag.put("b", b);
				imgBtn.setTag(tag);
				contentMap.put(key, view);
				imgBtn.setOnClickListener(imgDelListener);
			}

		}
	}

	/**
	 * Looping Drink list 遍历酒水列表
	 */
	private void loopingDrinkList() {
		// Drink rows mirror the dish rows, except that every drink is deletable and the price
		// keeps its stored text minus 元.
		for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
			// 添加酒水列表
			View view = LayoutInflater.from(this).inflate(
					R.layout.order_take_out_confirm_item, null);
			ImageButton imgBtn = (ImageButton) view
					.findViewById(R.id.img_btn_del);
			// 添加菜名及数量
			((TextView) view.findViewById(R.id.tv_out_foodname))
					.setText((String) DrinkListActivity.drinkInfos.get(i).get(
							"name")
							+ " X"
							+ (String) DrinkListActivity.drinkInfos.get(i)
									.get("one_count"));
			// 添加价格
			String oldPrice = (String) DrinkListActivity.drinkInfos.get(i).get(
					"price");
			String newPrice;
			if (oldPrice.contains("元")) {
				newPrice = oldPrice.replace("元", "");
			} else {
				newPrice = oldPrice;
			}
			((TextView) view.findViewById(R.id.tv_out_foodprice)).setText("¥"
					+ newPrice);

			conformContent.addView(view);

			HashMap<String, Object> tag = new HashMap<String, Object>();
			// Drink keys use the "js" prefix, which the delete listener treats like dishes,
			// through the Bundle branch.
			String key = "js#" + i;
			Bundle b = DrinkListActivity.drinkInfos.get(i);
			tag.put("key", key);
			tag.put("b", b);
			imgBtn.setTag(tag);
			contentMap.put(key, view);
			imgBtn.setOnClickListener(imgDelListener);
		}
	}

	/**
	 * Looping Food list 遍历食品列表
	 */
	private void loopingFoodList() {
		// Recommended items get a row with no tag and no click listener, so their delete button
		// does nothing.
		for (int i = 0; i < FoodList.size(); i++) {
			// 外卖显示用
			View view = LayoutInflater.from(this).inflate(
					R.layout.order_take_out_confirm_item, null);
			// 添加菜名数量
			String nameAndNum = "";
			if (FoodList.get(i).getMenuName() != null) {
				nameAndNum = FoodList.get(i).getMenuName();
			}

			if (FoodList.get(i).getMenuNum() != null) {
				nameAndNum += " X" + FoodList.get(i).getMenuNum();
			}
			((TextView) view.findViewById(R.id.tv_out_foodname))
					.setText(nameAndNum);

			// 添加价格
			String oldPrice = FoodList.get(i).getMenuPrice();
			String newPrice;
			if (oldPrice.contains("元")) {
				newPrice = oldPrice.replace("元", "");
			} else {
				newPrice = oldPrice;
			}

			if (FoodList.get(i).getMenuPrice() != null) {
				((TextView) view.findViewById(R.id.tv_out_foodprice))
						.setText("¥" + newPrice);
			}

			conformContent.addView(view);
		}
	}

	/**
	 * 把外卖运费或包间服务费添加到列表中
	 */
	private void showTakeoutOrBaojianFee() {
		// isShowFee comes from initControlTakeOut, so for takeout the row is skipped for pickup
		// ("3") and added for delivery ("0") with the deliveryfee preference. For example, "5"
		// shows as "¥5.00".
		if (isShowFee) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.order_take_out_confirm_item, null);
			TextView feeType = (TextView) view.findViewById(R.id.tv_out_foodname);
			TextView fee = (TextView) view.findViewById(R.id.tv_out_foodprice);
			view.findViewById(R.id.img_btn_del).setVisibility(View.INVISIBLE);  //隐藏 delete 按钮
			
			// On dinnertype "0" the labels are filled only when the table fee applies. The row
			// itself is added whenever isShowFee holds.
			if (dinnertype.equals("0")) { // 包间服务费
				if (myApp.getEt_tablefee() != null
						&& !TextUtils.isEmpty(myApp.getEt_tablefee())
						&& "1".equals(tablestatus)) {
					feeType.setText("包间服务费:");
					fee.setText("¥" + myApp.getEt_tablefee() + ".00");
				}
			} else { // 外卖费
				if (dinnertype.equals("1") && isShowFee) {
					feeType.setText("外送费：");
					SharedPreferences shareData = PreferenceManager
							.getDefaultSharedPreferences(this);
					String deliveryfee = shareData.getString("deliveryfee", "");
					fee.setText("¥" + deliveryfee + ".00");
				}
			}
			
			conformContent.addView(view);
		}
	}

	/**
	 * 把服务费添加到列表中
	 */
	private void showServiceFee(boolean isShowFee, String fee) {
		// The fee arrives as String.valueOf of a double, so a fee of 3 shows as "¥3.0".
		if (isShowFee) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.order_take_out_confirm_item, null);
			TextView feeType = (TextView) view.findViewById(R.id.tv_out_foodname);
			TextView money = (TextView) view.findViewById(R.id.tv_out_foodprice);
			view.findViewById(R.id.img_btn_del).setVisibility(View.INVISIBLE);  //隐藏 delete 按钮
			feeType.setText("服务费");
			money.setText("¥" + fee);
			
			conformContent.addView(view);
 		}
	}

	/**
	 * 删除菜品按钮的点击事件
	 */
	private View.OnClickListener imgDelListener = new View.OnClickListener() {

		// Deletion asks for confirmation first. The first button only closes the dialog, and the
		// second does the removal.
		@Override
		public void onClick(final View arg0) {
			AlertTools.showTwoBtnAlert(OrderConfirmActivity.this, "提示", "是否确认删除此类菜品",
					"取消", "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Bundle b;
							// The tag was set by one of the looping methods, and its "key" prefix
							// before '#' picks the branch.
							HashMap<String, Object> map = (HashMap<String, Object>) arg0
									.getTag();

							String key = (String) map.get("key");
							String kind = key.split("#")[0];
							if (TextUtils.equals("tc", kind)) {
								String position = (String) map.get("position");
								Log.d("hdl", position);
								String mealitemprice = (String) map
										.get("mealitemprice");
								String part = (String) map.get("part");
								// A set meal is removed only when position, unit price and portion
								// count are all present. fmoney then drops by count × price: part
								// "2" at "30" subtracts 60. The root handler gets message -15 with
								// those same values.
								if (!TextUtils.isEmpty(position)
										&& !TextUtils.isEmpty(mealitemprice)
										&& !TextUtils.isEmpty(part)) {
									NewHDLUtils.deleteSetMeal(
											OrderConfirmActivity.this, position,
											mealitemprice, part, 2);
									fmoney -= NewNumberUtils
											.Str2Int(part)
											* NewNumberUtils
													.Str2Double(mealitemprice);
									calculateTotalPrice(servicefee);

									b = new Bundle();
									b.putString("setMealPostion", position);
									b.putString("price", mealitemprice);
									b.putString("part", part);
									Message msg = OrderFoodRootActivity.rootHandler
											.obtainMessage(-15);
									msg.setData(b);
									msg.sendToTarget();
								}
							} else {
								// Dishes and drinks subtract (half portions × 0.5 + full portions)
								// × unit price. For example, half_counts "1" at "20元" subtracts
								// 10. The original Bundle is forwarded with message -15.
								b = (Bundle) map.get("b");
								String price = b.getString("price");
								String hCountCh = b.getString("half_counts");
								String countCh = b.getString("one_count");
								int hCount = 0;
								int count = 0;
								if (!TextUtils.isEmpty(hCountCh)) {
									hCount = Integer.parseInt(hCountCh);
								}
								if (!TextUtils.isEmpty(countCh)) {
									count = Integer.parseInt(countCh);
								}
								fmoney -= (hCount * 0.5 + count)
										* getPrivate(price);
								calculateTotalPrice(servicefee);
								Message msg = OrderFoodRootActivity.rootHandler
										.obtainMessage(-15);
								msg.setData(b);
								msg.sendToTarget();

							}
							// Only keyed rows are removed. notifyListData lets the collapsible
							// list recount after the removal.
							if (contentMap.containsKey(key)) {
								conformContent.removeView(contentMap.get(key));
								contentMap.remove(key);
								conformContent.notifyListData();
							}

						}
					});

		}
	};

	/**
	 * 恢复备注及发票信息
	 */
	private void getMyAppFlagInfo() {

		// Restores the comment and invoice choice saved in myApp. It assumes initControlTakeOut
		// has already bound the takeout views.
		if (!TextUtils.isEmpty(myApp.getComment())) {
			takeout_usercomment.setText(myApp.getComment());
		}

		if (!TextUtils.isEmpty(myApp.getInvoicetype())) {
			// invoicetype "1" checks yes and restores the title text, and "2" checks no. A
			// non-numeric value throws NumberFormatException.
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

	/**
	 * 1 means an invoice is wanted and 2 means none. The radio group listener and getMyAppFlagInfo
	 * keep it in step with the checked button.
	 */
	private int invoicetype = 2;

	/**
	 * 排位
	 */
	private void addArrayingInfo() {
		// Fills the same four rows as addUserInfo from myApp. The diner count gets the 人 suffix.
		order_num.setText(myApp.getDinerNum() + "人");
		order_name.setText(myApp.getUserName());
		order_phone.setText(myApp.getUserPhone());
		order_time.setText(myApp.getDinningTime());
	}

	/**
	 * 定义订单页面控件
	 */
	private void initControlSeat() {
		// Shop name and address come from the default shared preferences under "shopName" and
		// "shopAddress".
		SharedPreferences shareData = PreferenceManager
				.getDefaultSharedPreferences(OrderConfirmActivity.this);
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

	private void initControlTakeOut() {
		SharedPreferences shareData = PreferenceManager
				.getDefaultSharedPreferences(this);
		// deliverytype "0" is delivery and "3" is store pickup in the branches below. Other values
		// keep the field defaults (isShowFee true, viewCount 0).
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
		lly_invoice = (LinearLayout) findViewById(R.id.lly_invoice);
		radioGroupInvoice = (RadioGroup) findViewById(R.id.radioGroupInvoice);
		invoiceYes = (RadioButton) findViewById(R.id.invoiceYes);
		invoiceNo = (RadioButton) findViewById(R.id.invoiceNo);

		int panNum = FoodExpandableAdapter.panNum;
		panNum = FoodExpandableAdapter.panNum;

		// 加减电磁炉
		btn_one_plus_luju.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Each tap adds one, up to FoodExpandableAdapter.panNum, and marks potstatus "1".
				// With panNum 2, the third tap shows the limit alert.
				if (luJu_Num < FoodExpandableAdapter.panNum) {
					luJu_Num += 1;

					potstatus = "1";
					potnumber = luJu_Num + "";

					takeout_usercooker_luju.setText(luJu_Num + "");
				} else {
					AlertTools.showConfirmAlert(OrderConfirmActivity.this,
							"提示", "您的炉具数量不能大于选择锅底的数量", "确定");
				}
			}
		});

		btn_one_minus_luju.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Counts down to 0. A tap while already at 0 sets potstatus back to "0".
				if (luJu_Num > 0) {
					luJu_Num -= 1;
					potnumber = luJu_Num + "";
					takeout_usercooker_luju.setText(luJu_Num + "");
				} else {
					potstatus = "0";
				}
			}
		});

		btn_one_plus_guoju.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Same cap as luJu_Num: guoJu_Num may not pass FoodExpandableAdapter.panNum, which
				// submitToConfirm recomputes.
				if (guoJu_Num < FoodExpandableAdapter.panNum) {
					guoJu_Num += 1;

					pannumber = guoJu_Num + "";
					takeout_usercooker_guoju.setText(guoJu_Num + "");
				} else {
					AlertTools.showConfirmAlert(OrderConfirmActivity.this,
							"提示", "您的锅具数量不能大于选择锅底的数量", "确定");
				}
			}
		});

		btn_one_minus_guoju.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (guoJu_Num > 0) {
					guoJu_Num -= 1;
					pannumber = guoJu_Num + "";
					takeout_usercooker_guoju.setText(guoJu_Num + "");
				}
			}
		});

		// invoicetype follows the checked button: invoiceYes gives 1 and shows the title area, and
		// anything else gives 2 and hides it.
		radioGroupInvoice
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int checkedId) {
						if (checkedId == R.id.invoiceYes) {
							lly_invoice.setVisibility(View.VISIBLE);
							invoicetype = 1;
						} else {
							lly_invoice.setVisibility(View.GONE);
							invoicetype = 2;
						}

					}
				});

		// An invoice title passed in the intent preselects "yes". Checking it fires the group
		// listener above, which sets invoicetype to 1.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("invoiceinfo"))) {
			invoice_btn.setText(getIntent().getStringExtra("invoiceinfo"));
			lly_invoice.setVisibility(View.VISIBLE);
			invoiceYes.setChecked(true);
		}
		// A non-empty flag or diner count in myApp means takeout data was entered earlier, so the
		// comment and invoice choice are restored.
		if (!TextUtils.isEmpty(myApp.getFlag())) {
			this.flag = myApp.getFlag();
			getMyAppFlagInfo();
		}
		if (!TextUtils.isEmpty(myApp.getDinerNum())) {
			getMyAppFlagInfo();
		}

		// Delivery shows the customer's address and counts 2 extra rows toward the expand
		// threshold in buildTakeOut.
		if (deliverytype.equals("0")) {
			isShowFee = true;
			lly_fee.setVisibility(View.GONE);
			TextView takeout_info = (TextView) findViewById(R.id.takeout_info);
			TextView takeout_timeinfo = (TextView) findViewById(R.id.takeout_timeinfo);
			takeout_info.setText("地        址：");
			takeout_timeinfo.setText("外送时间：");

			takeout_gosite.setText(takeout_address);

			tv_yajinone.setVisibility(View.GONE);
			tv_yajintwo.setVisibility(View.GONE);

			viewCount = 2;
		}

		String shopaddress = shareData.getString("shopName", "");
		String deliveryfee = shareData.getString("deliveryfee", "");

		// Pickup hides the fee, shows the shopName preference where the address would go, and
		// shows the two tv_yajin labels.
		if (deliverytype.equals("3")) {
			isShowFee = false;
			lly_fee.setVisibility(View.GONE);
			takeout_gosite.setText(shopaddress);
			tv_yajinone.setVisibility(View.VISIBLE);
			tv_yajintwo.setVisibility(View.VISIBLE);
			viewCount = 0;
		}

		tv_takeoffprice = (TextView) findViewById(R.id.tv_takeoffprice);
		// The fee label is filled from the deliveryfee preference whatever deliverytype is;
		// lly_fee stays hidden in both branches above.
		tv_takeoffprice.setText("¥" + deliveryfee + ".00");

	}

	/**
	 * Extra rows added to the item count when deciding whether the expand bar appears. It is 2 for
	 * delivery and 0 otherwise.
	 */
	private int viewCount = 0;

	/**
	 * 堂食时显示的菜品金额构成详情
	 */
	private void initNewFoodControl() {
		// The newer controls used for liucheng "1" and for dinnertype "2". This method also fills
		// PanList, XiaoLiaoList, JiuShuiList and FoodList, which showOrderSeatFoodList and
		// getFoodXml read.
		cb_expand = (CheckBox) findViewById(R.id.cb_expand);
		cb_expand.setOnCheckedChangeListener(this);

		tv_totalfoodprice = (TextView) findViewById(R.id.tv_totalfoodprice);
		// fmoney is printed as a float with "0" appended, so 128.5 becomes "¥128.50".
		tv_totalfoodprice.setText("¥" + fmoney + "0");

		tv_foodprice = (TextView) findViewById(R.id.tv_foodprice);
		tv_foodprice.setText("¥" + fmoney + "0");

		selected_meal = (TextView) findViewById(R.id.selected_meal);
		selected_food = (TextView) findViewById(R.id.selected_food);
		selected_drink = (TextView) findViewById(R.id.selected_drink);

		backseatinfos = (Button) findViewById(R.id.backseatinfos);
		backseatinfos.setOnClickListener(this);

		int i;
		int guodi_num = 0;

		// Only bases whose count parses above 0 are counted and kept. Counts 1 and 2 give "锅底/3份".
		for (i = 0; i < GuoDiListActivity.userPanList.size(); i++) {
			if (Integer.parseInt(GuoDiListActivity.userPanList.get(i)
					.getMenuNum()) > 0) {
				guodi_num += Integer.parseInt(GuoDiListActivity.userPanList
						.get(i).getMenuNum());
				PanList.add(GuoDiListActivity.userPanList.get(i));
			}
		}

		// 自定义锅底加入
		ArrayList<FoodTypeBean> PanList1 = new ArrayList<FoodTypeBean>();
		// Custom bases from the history list are added to the same count and list after the
		// standard ones.
		PanList1.addAll(GuoDiListActivity.hisGuodiList.getSelectedHisGuodi());
		for (i = 0; i < PanList1.size(); i++) {
			if (Integer.parseInt(PanList1.get(i).getMenuNum()) > 0) {
				guodi_num += Integer.parseInt(PanList1.get(i).getMenuNum());
				PanList.add(PanList1.get(i));
			}
		}

		selected_meal.setText("锅底/" + guodi_num + "份");

		int xiaoliao_num = 0;
		// Seasonings and drinks follow the same rule: a null or empty list leaves a count of 0,
		// and only positive counts are summed and kept.
		if (XiaoLiaoListActivity.userSeasoningList != null
				&& XiaoLiaoListActivity.userSeasoningList.size() > 0) {
			for (i = 0; i < XiaoLiaoListActivity.userSeasoningList.size(); i++) {
				if (Integer.parseInt(XiaoLiaoListActivity.userSeasoningList
						.get(i).getMenuNum()) > 0) {
					xiaoliao_num += Integer
							.parseInt(XiaoLiaoListActivity.userSeasoningList
									.get(i).getMenuNum());
					XiaoLiaoList.add(XiaoLiaoListActivity.userSeasoningList
							.get(i));
				}
			}
		}

		selected_food.setText("小料/" + xiaoliao_num + "份");

		int jiushui_num = 0;
		if (JiuShuiListActivity.userDrinkList != null
				&& JiuShuiListActivity.userDrinkList.size() > 0) {
			for (i = 0; i < JiuShuiListActivity.userDrinkList.size(); i++) {
				if (Integer.parseInt(JiuShuiListActivity.userDrinkList.get(i)
						.getMenuNum()) > 0) {
					jiushui_num += Integer
							.parseInt(JiuShuiListActivity.userDrinkList.get(i)
									.getMenuNum());
					JiuShuiList.add(JiuShuiListActivity.userDrinkList.get(i));
				}
			}
		}

		selected_drink.setText("酒水/" + jiushui_num + "份");
		// 加载推荐bean
		if (NewPersonalizedListActivity.userRecommendFood != null
				&& NewPersonalizedListActivity.userRecommendFood.size() > 0) {
			for (i = 0; i < NewPersonalizedListActivity.userRecommendFood
					.size(); i++) {
				if (Integer.parseInt(NewPersonalizedListActivity.userRecommendFood
						.get(i).getMenuNum()) > 0) {
					FoodList.add(NewPersonalizedListActivity.userRecommendFood
							.get(i));
				}
			}
		}

	}

	/**
	 * 初始化控件(非新版)
	 */
	private void initControl() {
		// Counts for the older flow. Each count label is written only when its source list is
		// non-empty, so an empty list leaves the layout's default text.
		cb_expand = (CheckBox) findViewById(R.id.cb_expand);
		cb_expand.setOnCheckedChangeListener(this);

		tv_totalfoodprice = (TextView) findViewById(R.id.tv_totalfoodprice);
		tv_totalfoodprice.setText("¥" + fmoney + "0");

		tv_foodprice = (TextView) findViewById(R.id.tv_foodprice);
		tv_foodprice.setText("¥" + fmoney + "0");

		selected_meal = (TextView) findViewById(R.id.selected_meal);

		// Portion counts of the basket set meals are summed: counts "1" and "2" give "套餐/3份".
		int meal_count = 0;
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
		if (FoodListActivity.dinnerInfos.size() != 0) {
			// Half portions add their half_counts as whole numbers, so half_counts "2" counts as 2
			// servings.
			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
				if (FoodListActivity.dinnerInfos.get(i).getString("one_count") != null) {
					food_count += Integer.parseInt(FoodListActivity.dinnerInfos
							.get(i).getString("one_count"));
				} else {
					food_count += Integer.parseInt(FoodListActivity.dinnerInfos
							.get(i).getString("half_counts"));
				}
			}
			selected_food.setText("菜品/" + food_count + "份");
		}

		selected_drink = (TextView) findViewById(R.id.selected_drink);

		int drink_count = 0;
		if (DrinkListActivity.drinkInfos.size() != 0) {
			for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
				drink_count += Integer
						.parseInt((String) DrinkListActivity.drinkInfos.get(i).get(
								"one_count"));
			}
			selected_drink.setText("酒水/" + drink_count + "份");
		}

		// Binds the edit button, which opens the seat or takeout info screen.
		backseatinfos = (Button) findViewById(R.id.backseatinfos);
		backseatinfos.setOnClickListener(this);

	}

	/**
	 * Recomputes the displayed totals from fmoney plus fees, reading dinnertype fresh from
	 * preferences. Each sum is converted with floatValue and "0" is appended. For example, fmoney
	 * 100 + table fee "20" + service fee 5.0 gives "总计:125.00元".
	 */
	private void calculateTotalPrice(double servicefee) {
		if (sp.getString("dinnertype", "").equals("0")) {
			if (myApp.getEt_tablefee() != null
					&& !TextUtils.isEmpty(myApp.getEt_tablefee())
					&& "1".equals(tablestatus)) {
				tv_total.setText(".......总计:"
						+ (new BigDecimal(fmoney).add(new BigDecimal(Integer
								.parseInt(myApp.getEt_tablefee())).add(
								new BigDecimal(servicefee))).floatValue()) + "0元.......");
			} else {
				tv_total.setText(".......总计:"
						+ (new BigDecimal(fmoney)
								.add(new BigDecimal(servicefee)).floatValue())
						+ "0元.......");
			}

		} else { // 外卖
			// For delivery, tv_conform_total shows fmoney + deliveryfee + servicefee. For example,
			// 100 + "5" + 3.0 gives "¥108.00".
			if (PreferenceManager.getDefaultSharedPreferences(this)
					.getString("deliverytype", "").equals("0")) {
				int tempfee = 0;
				if (!TextUtils.isEmpty(sp.getString("deliveryfee", ""))) {
					tempfee = Integer.parseInt(sp.getString("deliveryfee", ""));
				}
				tv_total.setText(".......总计:"
						+ new BigDecimal(tempfee).add(new BigDecimal(
								Integer.parseInt(sp.getString("deliveryfee",
										""))).add(new BigDecimal(servicefee)))
								.floatValue() + "0元.......");
				tv_conform_total
						.setText("¥"
								+ new BigDecimal(fmoney).add(new BigDecimal(
										Integer.parseInt(sp.getString(
												"deliveryfee", "")))
										.add(new BigDecimal(servicefee)))
										.floatValue() + "0");

			} else {
				// Pickup and other takeout types leave the delivery fee out: fmoney + servicefee.
				tv_total.setText(".......总计:"
						+ new BigDecimal(fmoney)
								.add(new BigDecimal(servicefee)).floatValue()
						+ "0元.......");
				tv_conform_total.setText("¥"
						+ new BigDecimal(fmoney).add(new BigDecimal(servicefee))
								.floatValue() + "0");
			}

		}
	}

	/**
	 * 添加订单详情信息
	 * 
	 * @throws ParseException
	 */
	private void addUserInfo() throws ParseException {
		// The rows read back from myApp. Submission later reads these TextViews back, so the time
		// format shown here must be one SEATING_ORDER can parse.
		order_num.setText(myApp.getDinerNum() + "人");
		order_name.setText(myApp.getUserName());
		order_phone.setText(myApp.getUserPhone());
		order_time.setText(myApp.getDinningTime());
	}

	private void addTakeOutUserInfo() {

		// The phone row is left as it is when myApp holds no phone.
		takeout_username.setText(myApp.getUserName());
		if (!TextUtils.isEmpty(myApp.getUserPhone())) {
			takeout_userphone.setText(myApp.getUserPhone());
		}

		takeout_gotime.setText(myApp.getTakeout_gotime());
		takeout_usernum.setText(myApp.getDinerNum());

		// 判断电磁炉
		if (luJu_Num == 0) {
			potstatus = "0";
		} else {
			potstatus = "1";
		}

		potnumber = takeout_usercooker_luju.getText().toString();
		pannumber = takeout_usercooker_guoju.getText().toString();

		// An empty saved comment clears the field, so a stale comment is not shown after returning
		// from the info screen.
		if (!TextUtils.isEmpty(myApp.getComment())) {
			takeout_usercomment.setText(myApp.getComment());
		} else {
			takeout_usercomment.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first; the switch below handles this screen's own ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_confirm:
			try {
				// Sets seasoningIdNum and drinkIdNum before any request, because PAYCHANNEL_NUMBER
				// later passes them on.
				checkSeasoningAndDrink();
				if (dinnertype.equals("0")) { // 堂食
					// Dine-in first asks whether online payment is offered. The GETPAYCONTRAL
					// reply then submits the order.
					HDLload.getInstance(this).load(OrderConfirmActivity.this, true, GETPAYCONTRAL);

				} else if (dinnertype.equals("1")) { // 外送
					// Takeout must pass submitToConfirm's checks first. A missing luJu or guoJu
					// choice then asks the user: "继续" goes on to GETTAKEOUT_PAYCONTRAL and "取消"
					// stops.
					if (submitToConfirm()) {
						String tipInfo = null;

						if (luJu_Num == 0 && guoJu_Num == 0) {
							tipInfo = "您没有选择电磁炉和锅具";
						} else if (luJu_Num == 0) {
							tipInfo = "您没有选择电磁炉";
						} else if (guoJu_Num == 0) {
							tipInfo = "您没有选择锅具";
						}

						if (TextUtils.isEmpty(tipInfo)) {
							HDLload.getInstance(this).load(OrderConfirmActivity.this, true,
									GETTAKEOUT_PAYCONTRAL);
						} else {
							AlertTools.showTwoBtnAlert(
									OrderConfirmActivity.this, "提示", tipInfo,
									"继续", "取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											HDLload.getInstance(OrderConfirmActivity.this).load(
													OrderConfirmActivity.this,
													true, GETTAKEOUT_PAYCONTRAL);
										}
									}, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {

										}
									});
						}
					}
				} else if (dinnertype.equals("2")) { // 排位
					// Queue orders also start with GETPAYCONTRAL. Its reply chooses the deposit or
					// the full payment.
					HDLload.getInstance(this).load(OrderConfirmActivity.this, true, GETPAYCONTRAL);
				}

			} catch (Exception e) {
				// Any exception during confirmation is logged and swallowed, and the screen stays
				// open.
				debugPrintLog("OrderConfirmActivity", "OrderConfirmActivity-订单提交", e
						.getMessage()
						+ "");
				e.printStackTrace();
			}

			break;

		case R.id.rightButton:
			PublicDataTool.goOnlineService(sp.getString("shopid", ""),
					sp.getString("shopName", ""), this);

			break;

		case R.id.backseatinfos:
			Intent intent = null;

			// Dine-in edits the booking in OrderSeatInfosActivity, and the result refreshes rows
			// and total under request code 555. Other types go to OrderSeatTakeOutActivity with
			// fmoney under code 777, after saving the comment.
			if (dinnertype.equals("0")) { // 堂食
				// 开始编辑餐桌信息
				this.myApp.setFlag("555");
				intent = new Intent(this, OrderSeatInfosActivity.class);
				startActivityForResult(intent, 555);
			} else { // 排位跟外送
				// 开始编辑餐桌信息
				this.myApp.setFlag("777");
				// 备注在返回后由addTakeOutUserInfo恢复
				this.myApp.setComment(takeout_usercomment.getText().toString());
				intent = new Intent(this, OrderSeatTakeOutActivity.class);
				intent.putExtra("deliveryindex", getIntent().getStringExtra(
						"deliveryindex"));
				intent.putExtra("fmoney", fmoney);
				startActivityForResult(intent, 777);
			}

			break;

		// The total header falls through to the expand bar, so tapping either one toggles the
		// list.
		case R.id.tv_conform_total:

		case R.id.lly_menu_up:
			// The arrow and label follow the state returned by the toggle: true shows "收起" and
			// false shows "展开".
			boolean state = conformContent.setOnSpreadOutShrink();
			if (state) {
				btn_menu_down.setBackgroundResource(R.drawable.btn_menu_up);
				lookMore.setText("收起");
			} else {
				btn_menu_down.setBackgroundResource(R.drawable.btn_menu_down);
				lookMore.setText("展开");
			}
			break;

		case R.id.invoice_btn:
			// Request code 123 brings back the chosen invoice title in onActivityResult.
			intent = new Intent(this, InvoiceListActivity.class);
			intent.putExtra("deliveryindex", deliveryindex);
			intent.putExtra("invoiceinfo", getIntent().getStringExtra(
					"invoiceinfo"));
			intent.putExtra("invoice_btn", invoice_btn.getText().toString());
			intent.putExtra("fmoney", fmoney);
			startActivityForResult(intent, 123);
			break;
		case R.id.btn_editfood:
			// Editing dishes reopens the basket and finishes this screen. liucheng "1" goes
			// through startForActivity, and takeout sets the "takeout" flag first.
			if (dinnertype.equals("0") || dinnertype.equals("2")) {
				if (getIntent().getStringExtra("liucheng") != null
						&& getIntent().getStringExtra("liucheng").equals("1")) {
					startForActivity();
				} else {
					intent = new Intent(this, BasketListActivity.class);
					intent.putExtra("editfood", "editfood");
					startActivityForResult(intent, GOEDITFOOD);
					finish();
				}

			} else {
				myApp.setFlag("takeout");
				intent = new Intent(this, BasketListActivity.class);
				startActivityForResult(intent, 888);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检查是否需要电磁炉和锅具
	 * 
	 * @return
	 */
	private boolean checkLuJuAndGuoJu() {
		// Chooses the same prompt text as the confirm path and returns the current canGo. The
		// dialog buttons only change canGo after the user taps, which is after this method has
		// returned.
		String info = null;
		if (luJu_Num == 0 && guoJu_Num == 0) {
			info = "您没有选择电磁炉和锅具";
		} else if (luJu_Num == 0) {
			info = "您没有选择电磁炉";
		} else if (guoJu_Num == 0) {
			info = "您没有选择锅具";
		}
		AlertTools.showTwoBtnAlert(OrderConfirmActivity.this, "提示", info, "继续",
				"取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						canGo = false;
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						canGo = true;
					}
				});
		return canGo;
	}

	/**
	 * Returns "1" when a drink from the red-drink id list is in the order with one_count above 0,
	 * and "0" otherwise, including for a null or empty id list. The result is stored under
	 * "reddrink".
	 */
	public static String checkRedDrink() {
		if (DrinkListActivity.redDrinkIdList != null
				&& DrinkListActivity.redDrinkIdList.size() > 0) {
			for (int i = 0; i < DrinkListActivity.redDrinkIdList.size(); i++) {
				String menuid1 = DrinkListActivity.redDrinkIdList.get(i);
				for (int j = 0; j < DrinkListActivity.drinkInfos.size(); j++) {
					if (menuid1.equals(DrinkListActivity.drinkInfos.get(j)
							.getString("menuId"))) {
						if (Integer.parseInt(DrinkListActivity.drinkInfos
								.get(j).getString("one_count")) > 0) {
							return "1";
						}
					}
				}
			}
		} else {
			return "0";
		}
		return "0";
	}

	/**
	 * Takeout validation before the payment step. It returns false after showing an alert, and on
	 * success it leaves FoodExpandableAdapter.panNum set to the number of bases.
	 */
	private boolean submitToConfirm() {
		String reddrink = checkRedDrink(); // 是否选择了redDrinkIdList中的饮品,“1”是，“0”否
		SharedPreferences.Editor editor1 = sp.edit();
		editor1.putString("reddrink", reddrink);
		editor1.commit();

		// Nothing is checked further unless FoodListActivity reports a choice; otherwise the "at
		// least one base" alert is shown.
		if (FoodListActivity.foodListChoose()) {
			String type = sp.getString("dinnertype", "");
			int hispan = 0;
			String tempid, foodlistid, hisfoodlistid;
			int pan = 0;
			// Counts base portions among the chosen dishes by comparing the id part before '_'. A
			// dish "12_3" matches a base "12_1", and its one_count is added to pan. A match in the
			// history base list adds it again.
			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
				foodlistid = FoodListActivity.dinnerInfos.get(i).getString(
						"menuId");
				String[] tempfoodid = foodlistid.split("_");
				for (int j = 0; j < ChafingdishListActivity.panList.size(); j++) {
					tempid = ChafingdishListActivity.panList.get(j);
					if (tempid.substring(0, tempid.indexOf("_")).equals(
							tempfoodid[0])) {
						if (FoodListActivity.dinnerInfos.get(i).getString(
								"one_count") != null) {
							pan += Integer.parseInt(FoodListActivity.dinnerInfos
									.get(i).getString("one_count"));
						}
					}
				}
				boolean isThereByMenuId = ChafingdishListActivity.hisGuodiList != null && ChafingdishListActivity.hisGuodiList
						.isThereByMenuId(tempfoodid[0]);
				if (isThereByMenuId) {
					if (FoodListActivity.dinnerInfos.get(i)
							.getString("one_count") != null) {
						pan += Integer.parseInt(FoodListActivity.dinnerInfos
								.get(i).getString("one_count"));
					}
				}
				if (HisChafingdishDIYList.historyDataSource != null
						&& HisChafingdishDIYList.historyDataSource.size() > 0) {
					for (int j = 0; j < ChafingdishListActivity.allChafingdishList
							.size(); j++) {
						hisfoodlistid = ChafingdishListActivity.allChafingdishList
								.get(j).getMenuid();
						if (hisfoodlistid.substring(0,
								hisfoodlistid.indexOf("_")).equals(
								foodlistid.substring(0,
										foodlistid.indexOf("_")))) {
							if (FoodListActivity.dinnerInfos.get(i).getString(
									"one_count") != null) {
								hispan += Integer.parseInt(FoodListActivity.dinnerInfos
										.get(i).getString("one_count"));
							}
						}
					}
				}
			}

			checkSeasoningAndDrink();
			sp.getInt("maxPan", -1);
			// The delivery checks apply only to dinnertype "1", which is the only type that calls
			// this method from onClick.
			if (type.equals("1")) {
				if (FoodListActivity.goNameList.size() == 0
						&& FoodListActivity.dinnerInfos.size() == 0
						&& DrinkListActivity.drinkInfos.size() == 0) {
					AlertTools.showConfirmAlert(OrderConfirmActivity.this,
							"提示", "您至少需要选择一个锅底");
					return false;
				}
				SharedPreferences shareData = PreferenceManager
						.getDefaultSharedPreferences(OrderConfirmActivity.this);
				String deliverytype = shareData.getString("deliverytype", "");
				String delevierlimitmoney1 = shareData.getString(
						"delevierlimitmoney1", "");
				float delevierlimitmoney = 0;
				if (delevierlimitmoney1 != null
						&& !TextUtils.isEmpty(delevierlimitmoney1)) {
					// The per-base minimum order amount is parsed as an integer; an empty
					// preference leaves it at 0, so no minimum applies.
					delevierlimitmoney = Integer.parseInt(delevierlimitmoney1);
				}
				int mealpan = 0;
				// Set meal bases come from the first set meal's portion count only.
				if (FoodListActivity.goNumberList.size() > 0) {
					mealpan = Integer.parseInt(FoodListActivity.goNumberList
							.get(0));
				}
				int panmust = 0;
				if (FoodListActivity.isMustPanId != null
						&& FoodListActivity.isMustPanId.size() > 0) {
					// panmust counts chosen dishes, with at least one full portion, that appear in
					// the first list of required base ids.
					for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
						foodlistid = FoodListActivity.dinnerInfos.get(i)
								.getString("menuId");
						String index = FoodListActivity.dinnerInfos.get(i)
								.getString("one_count");
						if (index != null && Integer.parseInt(index) >= 1) {
							for (int j = 0; j < FoodListActivity.isMustPanId.get(0)
									.size(); j++) {
								if (FoodListActivity.isMustPanId.get(0).get(j)
										.equals(foodlistid)) {
									panmust++;
								}
							}
						}
					}
					if (FoodListActivity.goNameList.size() == 0
							&& FoodListActivity.dinnerInfos.size() == 0
							&& DrinkListActivity.drinkInfos.size() == 0
							&& panmust < 1) {
						AlertTools.showConfirmAlert(OrderConfirmActivity.this,
								"提示", "您至少需要选择一个锅底");
						return false;
					}
				}

				// The luJu and guoJu plus buttons read this cap at click time, so it takes effect
				// from the first confirm attempt onward.
				FoodExpandableAdapter.panNum = pan + mealpan;

				// The minimum scales with the number of bases. With pan 2, mealpan 1 and a limit
				// of 50, pan_max is 3, so delivery needs a total of at least 150 and otherwise
				// shows "150.00元" in the alert.
				int pan_max = 0;
				if (pan > 0) {
					if (mealpan > 0) {
						pan_max = pan + mealpan;
					} else {
						pan_max = pan;
					}
				} else if (FoodListActivity.isMustFoodName != null
						&& FoodListActivity.isMustFoodName.size() > 0
						&& mealpan > 0) { // 选择套餐大于等于1
					pan_max = mealpan;
				}

				if (pan_max > 0) {
					if (OrderFoodRootActivity.totalPrice < pan_max
							* delevierlimitmoney
							&& deliverytype.equals("0")) {
						AlertTools
								.showConfirmAlert(OrderConfirmActivity.this,
										"提示", "您的订单没有达到起送标准"
												+ (pan_max * delevierlimitmoney)
												+ "0元，无法为您外送");
						return false;
					}
				} else if (OrderFoodRootActivity.totalPrice < delevierlimitmoney
						&& deliverytype.equals("0")) {
					AlertTools.showConfirmAlert(
							OrderConfirmActivity.this, "提示",
							"您的订单没有达到起送标准"
									+ delevierlimitmoney + "0元，无法为您外送");
					return false;
				}
			}
		} else {
			AlertTools.showConfirmAlert(OrderConfirmActivity.this, "提示", "您至少需要选择一个锅底");
			return false;
		}
		return true;
	}

	private void startForActivity() {
		// Reopens the newer basket in edit mode and closes this screen.
		Intent intent = new Intent(this, FoodBasketListActivity.class);
		intent.putExtra("baskettype", "baskettype");
		intent.putExtra("editfood", "editfood");
		startActivityForResult(intent, GOEDITFOOD);
		finish();
	}

	/**
	 * Check whether to choose sauce and beverage 检查是否选择小料和酒水
	 */
	private void checkSeasoningAndDrink() {
		// Sets a flag to 1 when a chosen dish id is in seasoningId, or a chosen drink id is in
		// drinkId. The flags are not reset to 0 here, so a match stays recorded for this screen.
		String foodlistid;
		for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
			foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
			if (FoodListActivity.seasoningId != null) {
				for (int j = 0; j < FoodListActivity.seasoningId.size(); j++) {
					if (FoodListActivity.seasoningId.get(j).equals(foodlistid)) {
						seasoningIdNum = 1;
					}
				}
			}
		}
		for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
			foodlistid = DrinkListActivity.drinkInfos.get(i).getString("menuId");
			for (int j = 0; j < FoodListActivity.drinkId.size(); j++) {
				if (FoodListActivity.drinkId.get(j).equals(foodlistid)) {
					drinkIdNum = 1;
				}
			}
		}

	}

	/**
	 * 获取网络数据
	 */
	@Override
	public Object doInBackgrounds(int loadCode) {
		// A logged-in user's id goes into the "user" header of every request built below.
		Map<String, String> head = new HashMap<String, String>();
		if (PublicDataTool.hasLogin) {
			head.put("user", PublicDataTool.userForm.getUserid());
		}
		String path;
		String xml;
		switch (loadCode) {
		// Places the order. Dine-in posts to seatingOrder with the table data, and every other
		// type posts to deliveryOrder with the takeout fields.
		case SEATING_ORDER: {
			String type = "1";
			SharedPreferences shareData = PreferenceManager
					.getDefaultSharedPreferences(OrderConfirmActivity.this);
			String mShopid = shareData.getString("shopid", "");
			if (dinnertype.equals("0")) { // 堂食
				path = Constant.ADDRESS + "seatingOrder";
				// 姓名
				String name = order_name.getText().toString();
				// customerid
				String customerid = "";
				// isforeign "1" takes the customer id from loginReturn; everyone else takes it
				// from userForm. Guests send an empty id.
				if (!sp.getString("isforeign", "-1").equals("1")) // isforeign =1为外国用户

				{
					if (PublicDataTool.hasLogin) {
						customerid = PublicDataTool.userForm.getUserid();
					}

				} else {
					if (PublicDataTool.hasLogin) {
						customerid = PublicDataTool.loginReturn.getUserid();
					}

				}
				// sex
				String sex = myApp.getSex();
				if (sex == null || TextUtils.isEmpty(sex)) {
					sex = "0";
				}
				// 电话号码
				String telephone = order_phone.getText().toString();
				// 就餐人数
				String dinernumber = myApp.getDinerNum();
				// 到店时间
				Date date = null;

				String time = order_time.getText().toString();
				try {
					// order_time reads like "yyyy年MM月dd日HH:mm" or, as the booking form sets it,
					// "yyyy-MM-dd HH:mm".
					date = new SimpleDateFormat(time.contains("年") ? "yyyy年MM月dd日HH:mm" : "yyyy-MM-dd HH:mm")
							.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The arrival time is sent as "yyyy-MM-dd HH:mm", whichever display format was
				// parsed.
				SimpleDateFormat arrive = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				String arrivaltime = arrive.format(date);

				// 包间标记
				String tabletype = myApp.getEt_tabletype();

				// 优惠码
				String validatecode = myApp.getValidatecode();

				String isvalidate = myApp.getIsvalidate();

				/** 包间费用 **/
				String tablefee;
				// 判断是否需要包间费用
				if ("0".equals(tablestatus)) {
					tablefee = "";
				} else {
					tablefee = myApp.getEt_tablefee();
				}

				// 判断 堂食中 选择肉菜、小料、喝的
				String packxml = "";
				String foodstring;
				// liucheng "1" sends everything through getFoodXml. Any other value builds one
				// <packlist> per set meal, followed by the dish and drink menus, and "2" builds
				// the same XML as the fallback branch.
				if (getIntent().getStringExtra("liucheng") != null
						&& getIntent().getStringExtra("liucheng").equals("1")) {
					foodstring = getFoodXml();
				} else {
					if (getIntent().getStringExtra("liucheng") != null
							&& getIntent().getStringExtra("liucheng").equals(
									"2")) {
						for (int i = 0; i < BasketListActivity.goNameList.size(); i++) {

							String panseasoning = setPanSeasoningXml(i);
							if (panseasoning != null) {
								String panpack = setMealFoodXml(i);
								packxml = packxml + "<packlist>" + panseasoning
										+ panpack + "</packlist>";
							}
						}

						foodstring = setFoodXml();
						String drinkstring = setDrinkXml();
						if (drinkstring != null) {
							foodstring = foodstring + drinkstring;
						}

					} else {
						for (int i = 0; i < BasketListActivity.goNameList.size(); i++) {

							String panseasoning = setPanSeasoningXml(i);
							if (panseasoning != null) {
								String panpack = setMealFoodXml(i);
								packxml = packxml + "<packlist>" + panseasoning
										+ panpack + "</packlist>";
							}
						}

						foodstring = setFoodXml();
						String drinkstring = setDrinkXml();
						if (drinkstring != null) {
							foodstring = foodstring + drinkstring;
						}

					}
				}

				// 总价
				String totalpricenum;

				// The total is fmoney plus the table fee, without the service fee, printed with
				// "0" appended. For example, 100.5 + "20" gives "120.50".
				if (tablefee != null && !TextUtils.isEmpty(tablefee)) {
					totalpricenum = (fmoney + Integer.parseInt(tablefee)) + "0";
				} else {
					totalpricenum = fmoney + "0";
				}

				// User-entered name, phone and validate code are escaped with xmlText. The other
				// values are inserted as they are.
				xml = "<body><type>" + type + "</type>" + "<src>"
						+ "1" + "</src>" + "<shopid>"
						+ mShopid + "</shopid>" + "<isparkmessage>"
						+ myApp.getIsparkmessage() + "</isparkmessage>"
						+ "<customer><name>" + xmlText(name) + "</name>"
						+ "<customerid>" + customerid + "</customerid>"
						+ "<sex>" + sex + "</sex>" + "<telephone>" + xmlText(telephone)
						+ "</telephone>" + "<dinernumber>" + dinernumber
						+ "</dinernumber>" + "<arrivaltime>" + arrivaltime
						+ "</arrivaltime>" + "<orderid>"
						+ OrderSeatInfosActivity.creatorderid + "</orderid>"
						+ "</customer>" + "<tabletype>" + tabletype
						+ "</tabletype>" + "<validatecode>" + xmlText(validatecode)
						+ "</validatecode>" + "<totalprice>" + totalpricenum
						+ "</totalprice>" + "<menus>" + foodstring + "</menus>"
						+ packxml + "<paychannel>" + "1" + "</paychannel>"
						+ "<isvalidate>" + isvalidate + "</isvalidate>"
						+ "<version>" + DebugHelper.VersionForQA + "</version>"
						+ "</body>";

				return URLConnection.getInputStreamWithHead(OrderConfirmActivity.this, path,
						head, xml);

			} else {
				// 外送跟排位PathStr
				path = Constant.ADDRESS + "deliveryOrder";
				// 姓名
				String name = takeout_username.getText().toString();
				// customerid
				String customerid;
				if (PublicDataTool.hasLogin) {
					customerid = PublicDataTool.userForm.getUserid();
				} else {
					customerid = "";
				}
				// sex
				String sex = myApp.getSex();
				if (sex == null || TextUtils.isEmpty(sex)) {
					sex = "0";
				}
				// 电话号码
				String telephone = takeout_userphone.getText().toString();
				// 就餐人数
				String dinernumber = myApp.getDinerNum();
				// 到店时间
				Date date = null;
				String time = null;
				if (takeout_gotime != null) {
					time = takeout_gotime.getText().toString();
				}
				try {
					// The takeout time must read "yyyy年MM月dd日HH:mm". It is sent with seconds, so
					// "2:30" becomes "02:30:00".
					date = new SimpleDateFormat("yyyy年MM月dd日HH:mm")
							.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				SimpleDateFormat arrive = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String arrivaltime = arrive.format(date);

				// 地址
				String address = null;

				// 发票抬头 invoiceinfo
				String company = "";
				// The invoice button text is sent as the company unless it still reads "不需要发票".
				if (!invoice_btn.getText().toString().equals("不需要发票")) {
					company = invoice_btn.getText().toString();
				}
				// 备注
				String comment = takeout_usercomment.getText().toString();
				// 订单类型
				String deliverytype = shareData.getString("deliverytype", "");
				// 送餐人数
				String waiternumber = "1";
				// 外送费
				String deliveryfee = "";
				String totalprice;
				String storeid;
				// Delivery adds the fee and uses the fee-counting store id and the address. For
				// example, 100 + "5" + 3.0 gives "108.0". Pickup sends fmoney + servicefee to the
				// shop id.
				if (deliverytype.equals("0")) {
					deliveryfee = shareData.getString("deliveryfee", "");
					totalprice = (fmoney + Integer.parseInt(deliveryfee) + servicefee) + "";
					storeid = sp.getString("countFee_Storeid", "");
					address = takeout_address;
				} else {
					totalprice = (fmoney + servicefee) + "";
					storeid = mShopid;
				}

				// An empty store id falls back to the "storeid" preference.
				if (TextUtils.isEmpty(storeid)) {
					storeid = sp.getString("storeid", "");
				}

				// paychannel 支付类型
				String paychannel = takeout_paychannel;

				// is validate
				String isvalidate = "0";

				// 套餐
				StringBuilder packxml = new StringBuilder();
				packxml.append("<packlist>");
				// The set-meal XML is cleared only once the order is accepted, so a retry sends it
				// again.
				if (SetMealListActivity.setMealInfo.size() != 0) {
					// Each stored set meal XML fragment is appended in key order, inside one
					// <packlist>.
					for (int i = 0; i < SetMealListActivity.setMealInfo.size(); i++) {
						int key = SetMealListActivity.setMealInfo.keyAt(i);
						packxml.append(SetMealListActivity.setMealInfo.get(key));
					}
				}
				packxml.append("</packlist>");
				Log.d("hdl", packxml.toString());

				String foodstring = setFoodXml();
				String drinkstring = setDrinkXml();
				if (drinkstring != null) {
					foodstring = foodstring + drinkstring;
				}

				// add gift menu string
				if (giftsmenu != null && !TextUtils.isEmpty(giftsmenu)) {
					foodstring = foodstring + giftsmenu;
				}

				String longitude = myApp.getLongitude();
				String latitude = myApp.getLatitude();

				takeoutxml = "<body><shopid>" + storeid + "</shopid>"
						+ "<src>" + 1 + "</src>"
						+ "<customer>" + "<name>" + xmlText(name) + "</name>"
						+ "<customerid>" + customerid + "</customerid>"
						+ "<sex>" + sex + "</sex>" + "<telephone>" + xmlText(telephone)
						+ "</telephone>" + "<dinernumber>" + dinernumber
						+ "</dinernumber>" + "<address>" + xmlText(address)
						+ "</address>" + "<arrivaltime>" + arrivaltime
						+ "</arrivaltime>" + "<company>" + xmlText(company)
						+ "</company>" + "<comment>" + xmlText(comment) + "</comment>"
						+ "<deliverytype>" + deliverytype + "</deliverytype>"
						+ "<deliveryfee>" + deliveryfee + "</deliveryfee>"
						+ "<potnumber>" + potnumber + "</potnumber>"
						+ "<potstatus>" + potstatus + "</potstatus>"
						+ "<pannumber>" + pannumber + "</pannumber>"
						+ "<waiternumber>" + waiternumber + "</waiternumber>"
						+ "<personalized>" + "</personalized>" + "</customer>"
						+ "<validatecode>" + "</validatecode>" + "<totalprice>"
						+ totalprice + "</totalprice>" + "<serviceprice>"
						+ servicefee + "</serviceprice>" + "<menus>"
						+ foodstring + "</menus>" + packxml.toString()
						+ "<paychannel>" + paychannel + "</paychannel>"
						+ "<isvalidate>" + isvalidate + "</isvalidate>"
						+ "<longitude>" + longitude + "</longitude>"
						+ "<latitude>" + latitude + "</latitude>" + "</body>";

				// Tourists with a delivery address also get the address saved, mapped to
				// "longitude,latitude", in isTourist.properties in the app's private directory.
				if (isTourist && address != null) {
					Hashtable<String, String> add = new Hashtable<String, String>();
					add.put(address, longitude + "," + latitude);
					PropertiesUtil.setProperty(
							getDir("talriza", Context.MODE_APPEND)
									.toString(), "isTourist.properties", add);
				}
				Log.d("hdl", path);
				Log.d("hdl", takeoutxml);
				return URLConnection.getInputStreamWithHead(OrderConfirmActivity.this, path,
						head, takeoutxml);
			}
		}

		// Asks the server for the service fee. ordertype is "1" for dine-in, "0" for delivery and
		// "2" for pickup, and dishPrice is fmoney. It also sets isShowServiceFee, which the reply
		// handler reads.
		case LOAD_SERVICEFEE: {
			String ordertype = "";
			String countFee_Storeid = "";
			String paths = Constant.COUNTSERVICEFEE;

			// Delivery counts the fee against countFee_Storeid, and everything else against the
			// shop id.
			if (sp.getString("deliverytype", "").equals("0")) {
				countFee_Storeid = sp.getString("countFee_Storeid", "");
			}else{
				countFee_Storeid = sp.getString("shopid", "");
			}
			
			if ("0".equals(sp.getString("dinnertype", "-1"))) { // 堂食
				ordertype = "1";
			} else if ("1".equals(sp.getString("dinnertype", "-1"))) {
				SharedPreferences shareData = PreferenceManager
						.getDefaultSharedPreferences(OrderConfirmActivity.this);
				String deliverytype = shareData.getString("deliverytype", "");
				if (deliverytype.equals("0")) { // 配送
					isShowServiceFee = true;
					ordertype = "0";
				} else if (deliverytype.equals("3")) { // 到店自取
					isShowServiceFee = false;
					ordertype = "2";
				}
			}

			String xmls = "<body><ordertype>" + ordertype + "</ordertype>"
					+ "<storeid>" + countFee_Storeid + "</storeid>"
					+ "<dishPrice>" + fmoney + "</dishPrice></body>";

			try {
				// This request returns a string and not a stream; the reply handler calls toString
				// on it. On a timeout, no network, an HTTP error or an IO failure, the error is
				// logged and control falls to the base class result.
				return URLConnection.getConnectionStr(OrderConfirmActivity.this, paths, xmls);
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
		}
		// Looks up discounts before the takeout order is placed. Pickup sends the shop id as
		// storeid and ordertype "0".
		case 3: { // 获取满赠信息
			SharedPreferences shareData = PreferenceManager
					.getDefaultSharedPreferences(this);
			String deliverytype = shareData.getString("deliverytype", "");
			String countFee_Storeid = "";
			String paychannel = takeout_paychannel;
			String deliveryindex = shareData.getString("deliveryindex", "");
			if (deliverytype.equals("0")) {
				countFee_Storeid = sp.getString("countFee_Storeid", "");
			} else if (deliverytype.equals("3")) { // 到店取
				countFee_Storeid = shareData.getString("shopid", "");
				deliverytype = "0";
			}

			if (TextUtils.isEmpty(countFee_Storeid)) {
				countFee_Storeid = sp.getString("storeid", "");
			}
			String isenoughprice = "";
			// The deliveryindex preference maps "0" to isenoughprice "1" and "1" to "0"; any other
			// value sends "".
			if (deliveryindex.equals("0")) {
				isenoughprice = "1";
			} else if (deliveryindex.equals("1")) {
				isenoughprice = "0";
			}

			path = Constant.ADDRESS + "getDiscount";
			xml = "<body>" + "<storeid>" + countFee_Storeid + "</storeid>"
					+ "<ordertype>" + deliverytype + "</ordertype>"
					+ "<paychannel>" + paychannel + "</paychannel>"
					+ "<isenoughprice>" + isenoughprice + "</isenoughprice>"
					+ "</body>";

			return URLConnection.getInputStreamWithHead(OrderConfirmActivity.this, path,
					head, xml);
		}

		// Switches the placed order to paychannel 0. It needs bean from an accepted order.
		case PAYCHANNEL_NUMBER:
			path = Constant.ADDRESS + "setPaychannel";
			xml = "<body><orderid>" + bean.getOrderform().getOrdernumber()
					+ "</orderid><paychannel>0</paychannel></body>";

			return URLConnection.getInputStreamWithHead(OrderConfirmActivity.this, path,
					head, xml);

		case GETPAYCONTRAL:
			// Asks whether online payment is offered; the body is empty.
			path = Constant.ADDRESS + "getPayContral";
			xml = "<body></body>";
			return URLConnection.getInputStreamWithHead(OrderConfirmActivity.this, path,
					head, xml);

		case LOAD_SHOPID:
			path = Constant.GET_ORDERLIST;
			// page is advanced before building the body, so each follow-up request fetches the
			// next 20 orders.
			page++;
			xml = "<body><page>" + String.valueOf(page)
					+ "</page><rows>20</rows></body>";
			return URLConnection.getInputStreamWithHead(OrderConfirmActivity.this, path,
					head, xml);

		case DOPERSONALSERVICE:
			path = Constant.ADDRESS + "doPersonalService3";

			// Answers from the personalized questionnaire are sent with the new order's number.
			// Without them, an empty question list is sent.
			if (NewPersonalizedListActivity.personalizedBean != null) {
				NewPersonalizedListActivity.personalizedBean.setOrderId(bean
						.getOrderform().getOrdernumber());
				xml = NewPersonalizedListActivity.personalizedBean
						.getUploadXml();
			} else {
				xml = "<body><questionList></questionList>"
						+ "<orderId>"
						+ bean.getOrderform().getOrdernumber()
						+ "</orderId></body>";
			}

			return URLConnection.getInputStreamWithHead(OrderConfirmActivity.this, path,
					head, xml);

		case ARRANGINGORDER: {
			path = Constant.ORDER_PAIHAO;

			String customerid = "";
			if (PublicDataTool.hasLogin) {
				customerid = PublicDataTool.loginReturn.getUserid();
			}

			// 菜单
			String foodstring = null;

			// paychannel 支付类型
			String paychannel = null;

			// Deposit mode sends the "yajinprice" preference with no menus. Full mode sends fmoney
			// and the menu XML. Any other paiHaoType leaves price, channel and menus null.
			if (paiHaoType == 0) {
				paiHaoType = 0;
				paiHaoTotalPrice = sp.getString("yajinprice", "");
				paychannel = "1";
			} else if (1 == paiHaoType) {
				paiHaoType = 1;
				paiHaoTotalPrice = fmoney + "";
				paychannel = "0"; // 如果是全额支付的话，paychannel也为0

				foodstring = getFoodXml();
			}

			// 排号Id
			String paiHaoId = sp.getString("paiHaoId", "");
			// 桌位类型
			String tabletype = sp.getString("paiHaotableType", "");
			// 市场类型
			String markettype = sp.getString("paiHaomarketType", "");
			String mShopid = sp.getString("shopid", "");
			String sex = myApp.getSex();
			if (sex == null || TextUtils.isEmpty(sex)) {
				sex = "0";
			}

			// arrivaltime
			Date date = null;
			String arrivaltime;
			String time = myApp.getDinningTime();
			// A dining time containing 年 is reformatted to "yyyy-MM-dd HH:mm:ss". Any other text
			// is sent unchanged.
			if (time.contains("年")) {
				try {
					date = new SimpleDateFormat("yyyy年MM月dd日HH:mm")
							.parse(time);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				SimpleDateFormat arrive = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				arrivaltime = arrive.format(date);
			} else {
				arrivaltime = time;
			}

			xml = "<body>" 
					+ "<src>"
					+ "1" + "</src>" // 手机来源渠道
					+ "<paychannel>" 
					+ paychannel + "</paychannel>" // 账户支付
					+ "<type>" 
					+ paiHaoType + "</type>" // 类型
					+ "<totalprice>" 
					+ paiHaoTotalPrice + "</totalprice>" // 支付金额
					+ "<tabletype>" 
					+ tabletype + "</tabletype>" // 桌位类型
					+ "<markettype>" 
					+ markettype + "</markettype>" // 市场类型
					+ "<shopid>" 
					+ mShopid + "</shopid>" // 大的门店ID
					+ "<paiHaoId>" 
					+ paiHaoId + "</paiHaoId>" // 排号ID
					+ "<menus>" 
					+ foodstring + "</menus>" // 账单
					+ "<customer>" 
					+ "<name>" 
					+ xmlText(myApp.getUserName()) + "</name>" // 姓名
					+ "<customerid>" 
					+ customerid + "</customerid>" // 用户ID
					+ "<sex>" 
					+ sex + "</sex>" // 性别
					+ "<telephone>" 
					+ xmlText(myApp.getUserPhone()) + "</telephone>" // 电话
					+ "<dinernumber>" 
					+ myApp.getDinerNum() + "</dinernumber>" // 人数
					+ "<arrivaltime>" 
					+ arrivaltime + "</arrivaltime>" // 到店时间
					+ "<orderid>" 
					+ OrderSeatInfosActivity.creatorderid + "</orderid>" // 订单id
					+ "</customer>" 
					+ "</body>";

			return URLConnection.getInputStreamWithHead(OrderConfirmActivity.this, path,
					head, xml);
		}

		case ISREGISTER:
			// Checks whether the order phone number is registered.
			path = Constant.GET_ISREGISTER;
			xml = "<body>" + "<mobile>" + xmlText(myApp.getUserPhone()) + "</mobile>"
					+ "</body>";

			return URLConnection.getInputStreamWithHead(OrderConfirmActivity.this, path,
					head, xml);

		case GETTAKEOUT_PAYCONTRAL:
			// Takeout variant of the pay-control query; its reply picks the payment dialog.
			path = Constant.ADDRESS + "getDinnerPayContral";
			xml = "<body></body>";
			return URLConnection.getInputStreamWithHead(OrderConfirmActivity.this, path,
					head, xml);

		case GET_ACCEPT_PAYCONTROL:
			// Fetches which cash or POS options are allowed for takeout, using fixed parameters.
			path = Constant.ADDRESS + "takeOutPayControl";
			xml = "<body><paramCode>20150415</paramCode><typeCode>2</typeCode></body>";
			return URLConnection.getInputStreamWithHead(OrderConfirmActivity.this, path,
					head, xml);

		default:
			break;
		}

		// Codes not handled here, and the service fee request after a caught failure, get the base
		// class result.
		return super.doInBackgrounds(loadCode);
	}

	/**
	 * Builds the menu XML from the current selections in this order: standard bases, custom bases,
	 * seasonings, drinks and recommended food. Each empty group contributes "". A base with id 7,
	 * count 2 and price 30 becomes
	 * "<menu><menuid>7</menuid><menunumber>2</menunumber><price>30</price></menu>".
	 */
	private String getFoodXml() {
		int i;
		// 先循环锅底列表
		String guodi = null;
		for (i = 0; i < GuoDiListActivity.userPanList.size(); i++) {
			if (Integer.parseInt(GuoDiListActivity.userPanList.get(i)
					.getMenuNum()) > 0) {
				if (guodi == null) {
					guodi = "<menu><menuid>"
							+ GuoDiListActivity.userPanList.get(i).getMenuId()
							+ "</menuid><menunumber>"
							+ GuoDiListActivity.userPanList.get(i).getMenuNum()
							+ "</menunumber><price>"
							+ GuoDiListActivity.userPanList.get(i)
									.getMenuPrice() + "</price></menu>";
				} else {
					guodi += "<menu><menuid>"
							+ GuoDiListActivity.userPanList.get(i).getMenuId()
							+ "</menuid>" + "<menunumber>"
							+ GuoDiListActivity.userPanList.get(i).getMenuNum()
							+ "</menunumber>" + "<price>"
							+ GuoDiListActivity.userPanList.get(i)
									.getMenuPrice() + "</price>" + "</menu>";
				}
			}
		}

		// 自定义锅底
		ArrayList<FoodTypeBean> PanList1 = new ArrayList<FoodTypeBean>();
		PanList1.addAll(GuoDiListActivity.hisGuodiList.getSelectedHisGuodi());
		for (i = 0; i < PanList1.size(); i++) {
			// Custom bases with a description also send it as <detail>; those without send the
			// plain three fields.
			if (Integer.parseInt(PanList1.get(i).getMenuNum()) > 0
					&& TextUtils.isEmpty(PanList1.get(i).getMenuDescription())) {
				if (guodi == null) {
					guodi = "<menu><menuid>" + PanList1.get(i).getMenuId()
							+ "</menuid><menunumber>"
							+ PanList1.get(i).getMenuNum()
							+ "</menunumber><price>"
							+ PanList1.get(i).getMenuPrice() + "</price></menu>";
				} else {
					guodi += "<menu><menuid>" + PanList1.get(i).getMenuId()
							+ "</menuid>" + "<menunumber>"
							+ PanList1.get(i).getMenuNum() + "</menunumber>"
							+ "<price>" + PanList1.get(i).getMenuPrice()
							+ "</price>" + "</menu>";
				}
			} else if (Integer.parseInt(PanList1.get(i).getMenuNum()) > 0
					&& !TextUtils.isEmpty(PanList1.get(i).getMenuDescription())) {
				if (guodi == null) {
					guodi = "<menu><menuid>" + PanList1.get(i).getMenuId()
							+ "</menuid><menunumber>"
							+ PanList1.get(i).getMenuNum()
							+ "</menunumber><price>"
							+ PanList1.get(i).getMenuPrice() + "</price>"
							+ "<detail>"
							+ PanList1.get(i).getMenuDescription()
							+ "</detail>" + "</menu>";
				} else {
					guodi += "<menu><menuid>" + PanList1.get(i).getMenuId()
							+ "</menuid>" + "<menunumber>"
							+ PanList1.get(i).getMenuNum() + "</menunumber>"
							+ "<price>" + PanList1.get(i).getMenuPrice()
							+ "</price>" + "<detail>"
							+ PanList1.get(i).getMenuDescription() + "</detail>"
							+ "</menu>";
				}
			}
		}

		// 再循环选择了的小料列表
		String xiaoliao = null;
		for (i = 0; i < XiaoLiaoListActivity.userSeasoningList.size(); i++) {
			if (Integer.parseInt(XiaoLiaoListActivity.userSeasoningList.get(i)
					.getMenuNum()) > 0) {

				String type = XiaoLiaoListActivity.userSeasoningList.get(i)
						.getType();
				String number = XiaoLiaoListActivity.userSeasoningList.get(i)
						.getMenuNum();
				String menuid = XiaoLiaoListActivity.userSeasoningList.get(i)
						.getMenuId();

				if (xiaoliao == null) {
					// Type "4" seasonings carry a <detail> built by getDiyDes from the saved DIY
					// recipes with the same menu id.
					if ("4".equals(type)) {
						xiaoliao = "<menu><menuid>"
								+ XiaoLiaoListActivity.userSeasoningList.get(i)
										.getMenuId()
								+ "</menuid><menunumber>"
								+ XiaoLiaoListActivity.userSeasoningList.get(i)
										.getMenuNum()
								+ "</menunumber><price>"
								+ XiaoLiaoListActivity.userSeasoningList.get(i)
										.getMenuPrice()
								+ "</price><detail>"
								+ getDiyDes(number, menuid) + "</detail></menu>";
					} else {
						xiaoliao = "<menu><menuid>"
								+ XiaoLiaoListActivity.userSeasoningList.get(i)
										.getMenuId()
								+ "</menuid><menunumber>"
								+ XiaoLiaoListActivity.userSeasoningList.get(i)
										.getMenuNum()
								+ "</menunumber><price>"
								+ XiaoLiaoListActivity.userSeasoningList.get(i)
										.getMenuPrice() + "</price></menu>";
					}
				} else {

					if ("4".equals(type)) {
						xiaoliao += "<menu><menuid>"
								+ XiaoLiaoListActivity.userSeasoningList.get(i)
										.getMenuId()
								+ "</menuid>"
								+ "<menunumber>"
								+ XiaoLiaoListActivity.userSeasoningList.get(i)
										.getMenuNum()
								+ "</menunumber>"
								+ "<price>"
								+ XiaoLiaoListActivity.userSeasoningList.get(i)
										.getMenuPrice()
								+ "</price>"
								+ "<detail>"
								+ getDiyDes(number, menuid)
								+ "</detail></menu>";
					} else {
						xiaoliao += "<menu><menuid>"
								+ XiaoLiaoListActivity.userSeasoningList.get(i)
										.getMenuId()
								+ "</menuid>"
								+ "<menunumber>"
								+ XiaoLiaoListActivity.userSeasoningList.get(i)
										.getMenuNum()
								+ "</menunumber>"
								+ "<price>"
								+ XiaoLiaoListActivity.userSeasoningList.get(i)
										.getMenuPrice() + "</price>" + "</menu>";
					}
				}
			}
		}

		// 再循环选择了的酒水列表
		String jiushui = null;
		for (i = 0; i < JiuShuiListActivity.userDrinkList.size(); i++) {
			if (Integer
					.parseInt(JiuShuiListActivity.userDrinkList.get(i)
							.getMenuNum()) > 0) {
				if (jiushui == null) {
					jiushui = "<menu><menuid>"
							+ JiuShuiListActivity.userDrinkList.get(i)
									.getMenuId()
							+ "</menuid><menunumber>"
							+ JiuShuiListActivity.userDrinkList.get(i)
									.getMenuNum()
							+ "</menunumber><price>"
							+ JiuShuiListActivity.userDrinkList.get(i)
									.getMenuPrice() + "</price></menu>";
				} else {
					jiushui += "<menu><menuid>"
							+ JiuShuiListActivity.userDrinkList.get(i)
									.getMenuId()
							+ "</menuid>" + "<menunumber>"
							+ JiuShuiListActivity.userDrinkList.get(i)
									.getMenuNum()
							+ "</menunumber>" + "<price>"
							+ JiuShuiListActivity.userDrinkList.get(i)
									.getMenuPrice() + "</price>" + "</menu>";
				}
			}
		}

		// 再循环食品列表
		String foodmenu = null;
		// FoodList items are not filtered by count here, because they were filtered when the list
		// was filled.
		for (i = 0; i < FoodList.size(); i++) {
			if (foodmenu == null) {
				foodmenu = "<menu><menuid>" + FoodList.get(i).getMenuId()
						+ "</menuid><menunumber>" + FoodList.get(i).getMenuNum()
						+ "</menunumber><price>"
						+ FoodList.get(i).getMenuPrice() + "</price></menu>";
			} else {
				foodmenu += "<menu><menuid>" + FoodList.get(i).getMenuId()
						+ "</menuid>" + "<menunumber>"
						+ FoodList.get(i).getMenuNum() + "</menunumber>"
						+ "<price>" + FoodList.get(i).getMenuPrice() + "</price>"
						+ "</menu>";
			}
		}

		return (guodi == null ? "" : guodi) + (xiaoliao == null ? "" : xiaoliao) + (jiushui == null ? "" : jiushui)
				+ (foodmenu == null ? "" : foodmenu);
	}

	/**
	 * 自定了小料的描述
	 * 
	 * @param number
	 * @param menuid
	 * @return
	 */
	private String getDiyDes(String number, String menuid) {

		// Builds one "name + count + 份:" segment, followed by the ingredient list and ";", for
		// each saved recipe whose id equals menuid. Recipe "A" with count "2" gives
		// "A2份:x约10克,y约5克;". No matching recipe gives "".
		String diy_des = "";
		if (XiaoLiaoListActivity.historyDiyList != null
				&& XiaoLiaoListActivity.historyDiyList.size() > 0) {
			for (int i = 0; i < XiaoLiaoListActivity.historyDiyList.size(); i++) {
				String hismenuid = XiaoLiaoListActivity.historyDiyList.get(i)
						.getDiynameid();
				if (menuid.equals(hismenuid)) {
					diy_des += XiaoLiaoListActivity.historyDiyList.get(i)
							.getDiyname() + number + "份" + ":";
					diy_des += getDiyItemDes(XiaoLiaoListActivity.historyDiyList
							.get(i)) + ";";
				}
			}
		} else {
			return diy_des;
		}
		return diy_des;
	}

	/**
	 * 自定义小料各组成项的描述
	 * 
	 * @param menulist
	 */
	private String getDiyItemDes(HisWeidieDIYBean menulist) {
		// Joins the recipe's ingredients as "name约n克" separated by commas. An empty or null recipe
		// returns null.
		String diy_des = null;
		if (menulist != null && menulist.getMenulist().size() > 0) {
			for (int i = 0; i < menulist.getMenulist().size(); i++) {
				HisWeidieDIYBean item = (HisWeidieDIYBean) menulist.getMenulist().get(i);
				if (diy_des == null ||  TextUtils.isEmpty(diy_des)) {
					diy_des = item.getMenuname()
							+ "约" + item.getPartnum()
							+ "克";
				} else {
					diy_des += "," + item.getMenuname()
							+ "约" + item.getPartnum()
							+ "克";
				}
			}
		} else {
			return diy_des;
		}
		return diy_des;
	}

	/**
	 * Builds <pack> entries for one basket set meal. goInnerIdList holds bracketed text such as
	 * "[3, 4]": trimming the first and last characters and splitting on commas gives meat group
	 * "3" and vegetable group "4" (the space is removed).
	 */
	private String setMealFoodXml(int index) {
		int i;
		String pack = "";

		int inner_lenght = BasketListActivity.goInnerIdList.get(index).length();
		String[] inner_data = BasketListActivity.goInnerIdList.get(index)
				.substring(1, inner_lenght - 1).split(",");
		String meatgroupid = inner_data[0];
		String vegetablegroupid = inner_data[1];
		if (vegetablegroupid.contains(" ")) {
			vegetablegroupid = vegetablegroupid.replace(" ", "");
		}

		if (BasketListActivity.goMeatIdList.get(index) != null) {
			int length1 = BasketListActivity.goMeatIdList.get(index).length();
			String[] dishiddata = BasketListActivity.goMeatIdList.get(index)
					.substring(1, length1 - 1).split(",");

			if (meatgroupid != null && !TextUtils.isEmpty(meatgroupid)) {
				// One pack per meat dish, with id and count taken at the same index. The helper
				// methods reparse the same bracketed strings for each index, so the id and count
				// lists must have equal length.
				for (i = 0; i < dishiddata.length; i++) {

					pack += "<pack><packid>"
							+ BasketListActivity.goMenuIdList.get(index)
							+ "</packid>" + "<innerid>" + meatgroupid
							+ "</innerid>" + "<dishid>"
							+ setMeatMenuId(index, i) + "</dishid>" + "<nums>"
							+ setMeatNums(index, i) + "</nums>" + "<packnums>"
							+ BasketListActivity.goNumberList.get(index)
							+ "</packnums>" + "</pack>";
				}
			}
		}
		// Vegetables follow the same pattern under the vegetable group id.
		if (BasketListActivity.goVegetableIdList.get(index) != null) {
			int length1 = BasketListActivity.goVegetableIdList.get(index)
					.length();
			String[] dishiddata = BasketListActivity.goVegetableIdList
					.get(index).substring(1, length1 - 1).split(",");

			if (vegetablegroupid != null
					&& !TextUtils.isEmpty(vegetablegroupid)) {
				for (i = 0; i < dishiddata.length; i++) {

					pack += "<pack><packid>"
							+ BasketListActivity.goMenuIdList.get(index)
							+ "</packid>" + "<innerid>" + vegetablegroupid
							+ "</innerid>" + "<dishid>"
							+ setVegetableMenuId(index, i) + "</dishid>"
							+ "<nums>" + setVegetableNums(index, i) + "</nums>"
							+ "<packnums>"
							+ BasketListActivity.goNumberList.get(index)
							+ "</packnums>" + "</pack>";
				}
			}
		}

		return pack;
	}

	private String setDrinkXml() {

		// Returns null when no drinks were chosen, so callers append drink XML only when it is
		// non-null.
		if (DrinkListActivity.drinkInfos != null
				&& DrinkListActivity.drinkInfos.size() > 0) {
			String s = "";

			for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
				String notprice = (String) DrinkListActivity.drinkInfos.get(i)
						.get("price");
				String price = "";
				if (notprice.contains("元")) {
					price = notprice.replace("元", "");
				} else {
					price = notprice;
				}
				s += "<menu><menuid>"
						+ DrinkListActivity.drinkInfos.get(i).get("menuId")
						+ "</menuid>" + "<menunumber>"
						+ DrinkListActivity.drinkInfos.get(i).get("one_count")
						+ "</menunumber>" + "<price>" + price + "</price>"
						+ "</menu>";
			}

			return s;
		} else {
			return null;
		}
	}

	private String setFoodXml() {

		// Returns null when there are no dishes, even if FoodList has items; otherwise FoodList is
		// appended after the dishes.
		if (FoodListActivity.dinnerInfos != null
				&& FoodListActivity.dinnerInfos.size() > 0) {
			String s = "";

			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
				String notprice = (String) FoodListActivity.dinnerInfos.get(i)
						.get("price");
				String price = "";
				if (notprice.contains("元")) {
					price = notprice.replace("元", "");
				} else {
					price = notprice;
				}
				String mainid = ""
						+ FoodListActivity.dinnerInfos.get(i).get("menuId");
				// A bare id with no '_' is replaced by the full id of a chafing dish whose prefix
				// equals it. "12" becomes "12_5"; if several match, the last one wins.
				if (!mainid.contains("_")) {
					for (int j = 0; j < ChafingdishListActivity.allChafingdishList
							.size(); j++) {

						String tempid = ChafingdishListActivity.allChafingdishList
								.get(j).getMenuid();
						if (mainid.equals(tempid.subSequence(0,
								tempid.indexOf("_")))) {
							mainid = ChafingdishListActivity.allChafingdishList
									.get(j).getMenuid();
						}
					}
				}
				s += "<menu><menuid>" + mainid + "</menuid>"
						+ "<menunumber>" + getmenunumber(i) + "</menunumber>"
						+ "<price>" + price + "</price>" + "</menu>";
			}

			// 再循环食品列表
			if (FoodList.size() > 0) {
				String foodmenu = null;
				for (int i = 0; i < FoodList.size(); i++) {
					if (foodmenu == null) {
						foodmenu = "<menu><menuid>"
								+ FoodList.get(i).getMenuId()
								+ "</menuid><menunumber>"
								+ FoodList.get(i).getMenuNum()
								+ "</menunumber><price>"
								+ FoodList.get(i).getMenuPrice()
								+ "</price></menu>";
					} else {
						foodmenu += "<menu><menuid>"
								+ FoodList.get(i).getMenuId() + "</menuid>"
								+ "<menunumber>" + FoodList.get(i).getMenuNum()
								+ "</menunumber>" + "<price>"
								+ FoodList.get(i).getMenuPrice() + "</price>"
								+ "</menu>";
					}
				}

				return s + foodmenu;
			} else {
				return s;
			}
		} else {
			return null;
		}
	}

	/**
	 * Escapes <, >, &, ' and " in user-entered text; null stays null.
	 */
	private static String xmlText(String s) {
		return s == null ? null : TextUtils.htmlEncode(s);
	}

	/**
	 * Full portions win; half_counts is used only when one_count is absent.
	 */
	private String getmenunumber(int i) {
		String menunumber = "";
		if (FoodListActivity.dinnerInfos.get(i).get("one_count") != null) {
			menunumber = (String) FoodListActivity.dinnerInfos.get(i).get(
					"one_count");
		} else {
			menunumber = (String) FoodListActivity.dinnerInfos.get(i).get(
					"half_counts");
		}
		return menunumber;
	}

	private String setMeatMenuId(int index, int i) {
		// Index i of the meat id list after the brackets are stripped and the text split on
		// commas, with spaces removed. " 7" becomes "7".
		int length1 = BasketListActivity.goMeatIdList.get(index).length();
		String[] dishiddata = BasketListActivity.goMeatIdList.get(index)
				.substring(1, length1 - 1).split(",");
		String str = dishiddata[i];
		if (str.contains(" ")) {
			String aa = str.replace(" ", "");
			str = aa;
		}

		return str;
	}

	private String setVegetableMenuId(int index, int i) {
		int length1 = BasketListActivity.goVegetableIdList.get(index).length();
		String[] dishiddata = BasketListActivity.goVegetableIdList.get(index)
				.substring(1, length1 - 1).split(",");
		String str = dishiddata[i];
		if (str.contains(" ")) {
			String aa = str.replace(" ", "");
			str = aa;
		}

		return str;
	}

	/**
	 * Meat counts parsed the same way as the ids, so index i pairs a count with the same-index id.
	 */
	private String setMeatNums(int index, int i) {
		int numsint = BasketListActivity.goMeatNumsList.get(index).length();
		String[] numsdata = BasketListActivity.goMeatNumsList.get(index)
				.substring(1, numsint - 1).split(",");
		String str = numsdata[i];
		if (str.contains(" ")) {
			String aa = str.replace(" ", "");
			str = aa;
		}

		return str;
	}

	private String setVegetableNums(int index, int i) {
		int numsint = BasketListActivity.goVegetableNumsList.get(index).length();
		String[] numsdata = BasketListActivity.goVegetableNumsList.get(index)
				.substring(1, numsint - 1).split(",");
		String str = numsdata[i];
		if (str.contains(" ")) {
			String aa = str.replace(" ", "");
			str = aa;
		}

		return str;
	}

	/**
	 * Pack entries for a set meal's bases (innerid 1) and seasonings (innerid 2), each with nums
	 * 1. It returns null when the basket has no base list, and the caller then skips that set
	 * meal's <packlist>.
	 */
	private String setPanSeasoningXml(int index) {

		if (BasketListActivity.goPanList != null
				&& BasketListActivity.goPanList.size() > 0) {
			String panpack = "";
			String seasoningpack = "";
			String panstrdata[];
			String seasoningstrdata[];
			int panlength = BasketListActivity.goPanList.get(index).length();
			panstrdata = BasketListActivity.goPanList.get(index).substring(1,
					panlength - 1).split(",");

			for (int i = 0; i < panstrdata.length; i++) {
				panpack = "<pack><packid>"
						+ BasketListActivity.goMenuIdList.get(index) + "</packid>"
						+ "<innerid>1</innerid>" + "<dishid>" + pan(i, panstrdata)
						+ "</dishid>" + "<nums>1</nums>" + "<packnums>"
						+ BasketListActivity.goNumberList.get(index) + "</packnums>" + "</pack>";
			}
			int seasoninglength = BasketListActivity.goSeasoningList.get(index)
					.length();
			seasoningstrdata = BasketListActivity.goSeasoningList.get(index)
					.substring(1, seasoninglength - 1).split(",");

			for (int i = 0; i < seasoningstrdata.length; i++) {
				seasoningpack = "<pack><packid>"
						+ BasketListActivity.goMenuIdList.get(index) + "</packid>"
						+ "<innerid>2</innerid>" + "<dishid>"
						+ seasoning(i, seasoningstrdata) + "</dishid>"
						+ "<nums>1</nums>" + "<packnums>"
						+ BasketListActivity.goNumberList.get(index)
						+ "</packnums>" + "</pack>";
			}

			return panpack + seasoningpack;
		} else {
			return null;
		}
	}

	/**
	 * Returns the base id at index i with spaces removed.
	 */
	private String pan(int i, String[] panstrdata) {
		String panxml = panstrdata[i];
		String panindexml;

		if (panxml.contains(" ")) {
			panindexml = panxml.replace(" ", "");
		} else {
			panindexml = panxml;
		}

		return panindexml;

	}

	/**
	 * Returns the seasoning id at index i with spaces removed.
	 */
	private String seasoning(int i, String[] seasoningstrdata) {
		String seasoningxml = seasoningstrdata[i];
		String indexml;

		if (seasoningxml.contains(" ")) {
			indexml = seasoningxml.replace(" ", "");
		} else {
			indexml = seasoningxml;
		}

		return indexml;

	}

	/**
	 * 处理返回来的数据
	 */
	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		// A null result ends handling here with a toast, so no later step in the chain runs.
		if (object == null) {
			showToast("获取数据失败.");
			return;
		}

		switch (loadCode) {

		// Handles the order placement reply. On success it clears every stored selection, plays a
		// voice prompt, and moves on to payment or to the order detail. On failure the server
		// message is shown and the selections are kept for a retry.
		case SEATING_ORDER: {
			String responseStr = null;
			try {
				InputStream is = (InputStream) object;
				responseStr = PellevelTools.inputStreamToString(is);
				Log.d("hdl", responseStr);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			try {
				bean = (OrderSeatInfosBean) XmlParse.XmlParseToBean(responseStr,
						OrderSeatInfosBean.class);
			} catch (IOException e1) {
				PellevelTools.writeLog(e1);
			}

			if ("0".equals(bean.getReponseresult().getReturncode())) {

				clearMyApp();
				SetMealListActivity.setMealInfo.clear();
					
				if (dinnertype.equals("0")) {

					// 获取堂食积分使用的声音提示信息
					initvoice("S2");
				} else {
					// 获取外卖取号使用的声音提示信息
					initvoice("W3");
				}

				// Users with isforeign "1" see the server message and go back to the main screen,
				// with the activities above it cleared.
				if (sp.getString("isforeign", "-1").equals("1")) // isforeign
																	// =
																	// 1为外国用户
				{
					AlertTools.showConfirmAlert(OrderConfirmActivity.this,
							"提示", bean.getReponseresult().getReturnmsg(), "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											OrderConfirmActivity.this,
											OrderDinnerMainActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
							});

				} else {
					// Dine-in continues with DOPERSONALSERVICE. Takeout opens PayOrderActivity
					// only for channel "0"; cash, POS and pay on delivery open the order detail.
					if (dinnertype.equals("0")) {
						HDLload.getInstance(this).load(OrderConfirmActivity.this, true,
								DOPERSONALSERVICE);
					} else if (dinnertype.equals("1")) {
						if (takeout_paychannel.equals("0")) {

							Intent intent2 = new Intent(this,
									PayOrderActivity.class);
							intent2.putExtra("totalprice", bean.getOrderform()
									.getTotalprice());
							intent2.putExtra("ordernumber", bean
									.getOrderform().getOrdernumber());
							intent2.putExtra("comefrom", "orderconfirm");
							startActivity(intent2);
						} else { // 现金支付 或 pos机支付 都跳转离线支付的那个

							Intent intent2 = new Intent(this,
									HistoryOrderDetailActivity.class);
							intent2.putExtra("fromActivity", "OrderListActivity");
							intent2.putExtra("orderid", bean.getOrderform()
									.getOrdernumber());
							startActivity(intent2);
						}

					} else {
						if (null != str_paytype && str_paytype.equals("0")) {
							Intent intent2 = new Intent(this,
									PayOrderActivity.class);
							intent2.putExtra("totalprice", bean.getOrderform()
									.getTotalprice());
							intent2.putExtra("ordernumber", bean
									.getOrderform().getOrdernumber());
							intent2.putExtra("comefrom", "orderconfirm");
							startActivity(intent2);
						} else {

							Intent intent2 = new Intent(this,
									HistoryOrderDetailActivity.class);
							intent2.putExtra("fromActivity", "OrderListActivity");
							intent2.putExtra("orderid", bean.getOrderform()
									.getOrdernumber());
							startActivity(intent2);
						}
					}
				}
			} else {
				String tt = bean.getReponseresult().getReturnmsg();
				Log.d("hdl", tt);
				AlertTools.showConfirmAlert(this, "提示", tt);
			}
			break;
		}

		// A nonzero fee hides the separate fee row and appends "服务费" to the list instead. A fee of
		// "3" is stored as 3.0, and the total is recomputed. A zero fee or a failed call
		// recomputes the total with 0.
		case LOAD_SERVICEFEE:
			try {
				ServiceFeeBean bean = XmlParse.XmlParseToBean(object.toString(),
						ServiceFeeBean.class);

				// 接口返回成功
				if ("0".equals(bean.getReponseresult().getReturncode())) {
					// 服务费为0时不显示
					if (!bean.getServiceFee().equals("0")) {

						lly_servicefee.setVisibility(View.GONE);
						img_feeLine.setVisibility(View.GONE);
						final DecimalFormat df = new DecimalFormat("0.00");
						tv_servicefee.setText("¥"
								+ df.format(Double.parseDouble(bean
										.getServiceFee())));

						servicefee = Double.parseDouble(bean.getServiceFee());
						showServiceFee(isShowServiceFee, String.valueOf(servicefee));

						// servicefee完了后才开始计算总价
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

		case 3: { // 满赠
			String responseStr = null;
			try {
				InputStream is = (InputStream) object;
				responseStr = PellevelTools.inputStreamToString(is);

			} catch (IOException e2) {
				e2.printStackTrace();
			}
			GetDiscountBean bean4 = null;
			try {
				bean4 = (GetDiscountBean) XmlParse.XmlParseToBean(responseStr,
						GetDiscountBean.class);
			} catch (IOException e1) {
				PellevelTools.writeLog(e1);
			}

			// An empty hasdiscount leaves the flow stopped, with no submission.
			if ("0".equals(bean4.getReponseresult().getReturncode())) {

				if (bean4.getHasdiscount() != null
						&& !TextUtils.isEmpty(bean4.getHasdiscount())) {
					// A gift discount of type "0" opens GiftsActivity, and onActivityResult
					// submits after it. Any other discount, or none, is submitted straight away.
					if (bean4.getHasdiscount().equals("1")) {
						if (bean4.getDiscounttype() != null
								&& !TextUtils.isEmpty(bean4.getDiscounttype())
								&& bean4.getDiscounttype().equals("0")) {
							Intent intent3 = new Intent(this,
									GiftsActivity.class);
							startActivityForResult(intent3, GIFTS_NUMBER);
						} else {
							HDLload.getInstance(this).load(this, true, SEATING_ORDER);
						}
					} else {
						HDLload hdLload = HDLload.getInstance(this);
						hdLload.load(this, true, SEATING_ORDER);
					}

				}

			} else {
				AlertTools.showConfirmAlert(OrderConfirmActivity.this, "提示", bean4
						.getReponseresult().getReturnmsg());
			}

			break;
		}

		// The order id and total come from the order bean, not from this reply. Dine-in also
		// passes the seasoning and drink flags and payContral. Queue orders pass payContral only
		// in deposit mode.
		case PAYCHANNEL_NUMBER: {
			String responseStr = null;
			try {
				InputStream is = (InputStream) object;
				responseStr = PellevelTools.inputStreamToString(is);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			OrderSeatInfosBean bean1 = null;
			try {
				bean1 = (OrderSeatInfosBean) XmlParse.XmlParseToBean(responseStr,
						OrderSeatInfosBean.class);
			} catch (IOException e1) {
				PellevelTools.writeLog(e1);
			}

			if (bean1 != null
					&& "0".equals(bean1.getReponseresult().getReturncode())) {
				Intent intent = new Intent(this, PayOrderActivity.class);
				intent.putExtra("comefrom", "orderconfirm");
				intent.putExtra("ordernumber", bean.getOrderform().getOrdernumber());
				if (dinnertype.equals("0")) {
					intent.putExtra("totalprice", bean.getOrderform().getTotalprice());
					intent.putExtra("returnmsg", bean.getReponseresult().getReturnmsg());
					intent.putExtra("seasoningIdNum", seasoningIdNum + "");
					intent.putExtra("drinkIdNum", drinkIdNum + "");
					intent.putExtra("payContral", payContral);
				} else if (dinnertype.equals("2")) {
					intent.putExtra("totalprice", bean.getOrderform().getTotalprice());
					if (paiHaoType == 0) {
						intent.putExtra("payContral", payContral);
					}
				}
				startActivity(intent);
			} else {
				AlertTools.showConfirmAlert(this, "提示", bean1
						.getReponseresult().getReturnmsg());
			}
			break;
		}

		// Stores payContral, then dine-in submits the order right away. Queue orders map "0" to
		// deposit, "2" to full payment, and "1" to a dialog whose text may be replaced by app
		// content with code "85".
		case GETPAYCONTRAL: {
			String titleinfo = "为了保证您的预约有效性，您可以只支付排号付预约金或者全额支付，请您及时完成以下支付。";
			String responseStr = null;

			try {
				InputStream is = (InputStream) object;
				responseStr = PellevelTools.inputStreamToString(is);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			PayContralBean bean2 = null;
			try {
				bean2 = (PayContralBean) XmlParse.XmlParseToBean(responseStr,
						PayContralBean.class);
			} catch (IOException e1) {
				PellevelTools.writeLog(e1);
			}

			if (bean2 != null
					&& "0".equals(bean2.getReponseresult().getReturncode())) {
				payContral = bean2.getPayContral();
			} else {
				AlertTools.showConfirmAlert(this, "提示", bean2
						.getReponseresult().getReturnmsg());
				break;
			}

			if (dinnertype.equals("0")) { // 堂食

				HDLload.getInstance(this).load(this, true, SEATING_ORDER);

			} else if (dinnertype.equals("2")) { // 排位
				if ("0".equals(payContral)) {
					paiHaoType = 0;
					arrangingOrder();
				} else if ("1".equals(payContral)) {
					// 获取排号温馨提示
					for (int i = 0; i < OrderDinnerMainActivity.appcontent
							.getAppcontextlist().size(); i++) {
						if (((AppContentBean) OrderDinnerMainActivity.appcontent
								.getAppcontextlist().get(i)).getCode()
								.equals("85")) {
							titleinfo = ((AppContentBean) OrderDinnerMainActivity.appcontent
									.getAppcontextlist().get(i)).getText();
						}
					}
					AlertTools.showTwoBtnAlert(this, "提示", titleinfo, "付预约金",
							"全额支付", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									paiHaoType = 0;
									arrangingOrder();
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									paiHaoType = 1;
									arrangingOrder();
								}
							});
				} else if ("2".equals(payContral)) {
					paiHaoType = 1;
					arrangingOrder();
				}
			}
			break;
		}

		// Decides what follows a dine-in order for logged-in users. On page 1 the first order is
		// skipped. One order or none opens the order detail; up to 20 open the praise page. A
		// longer list is scanned for a curstate other than "6" or "7", and if none is found the
		// next page is requested.
		case LOAD_SHOPID: {
			InputStream is = (InputStream) object;
			List<Order> orderList = XmlParse.getXmlList(is, Order.class, "order");

			int order_first = 0;
			int status = 0;
			if (orderList != null && orderList.size() > 1) {
				if (page == 1) {
					order_first = 1;
				}

				if (order_first == orderList.size()) {
					startForOrderDetail();
				} else if (orderList.size() <= 20) {
					startForComplainPraise();
				} else {
					for (int i = order_first; i < orderList.size(); i++) {
						String curstate = orderList.get(i).getCurstate();
						// 查询是否有未处理的评论
						if (!curstate.equals("6") && !curstate.equals("7")) {
							status = 1;

							startForComplainPraise();
							break;
						}
					}
					if (status == 0) {
						HDLload hdLload = HDLload.getInstance(this);
						hdLload.load(this, true, LOAD_SHOPID);
					}
				}

			} else {
				startForOrderDetail();
			}

			break;
		}

		// Clears the recommendation state, since the order is now placed. Queue orders go straight
		// to payment. Dine-in follows payContral: "0" checks login, "1" asks the user with the
		// code "73" text if present, and "2" pays online.
		case DOPERSONALSERVICE: {
			// 清空推荐bean
			if (NewPersonalizedListActivity.userRecommendFood != null) {
				NewPersonalizedListActivity.userRecommendFood.clear();
			}

			if (NewPersonalizedListActivity.personalizedBean != null) {
				NewPersonalizedListActivity.personalizedBean = null;
			}

			String titleinfo2 = "订单已提交,如果在线支付会有赠品哦，现在进行支付吗？";
			for (int i = 0; i < OrderDinnerMainActivity.appcontent
					.getAppcontextlist().size(); i++) {
				if (((AppContentBean) OrderDinnerMainActivity.appcontent.getAppcontextlist()
						.get(i)).getCode().equals("73")) {
					titleinfo2 = ((AppContentBean) OrderDinnerMainActivity.appcontent
							.getAppcontextlist().get(i)).getText();
				}
			}
			if (dinnertype.equals("2")) {
				HDLload.getInstance(this).load(this, true, PAYCHANNEL_NUMBER);
			} else { // 堂食
				if ("0".equals(payContral)) {
					if (dinnertype.equals("0")) {
						checkLogin();
					}
				} else if ("1".equals(payContral)) {
					AlertTools.showTwoBtnAlert(this, "提示", titleinfo2, "取消", "确定",
							new DialogInterface.OnClickListener() { // 取消
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									if (dinnertype.equals("0")) {
										checkLogin();
									}
								}
							}, new DialogInterface.OnClickListener() { // 确定

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									HDLload.getInstance(OrderConfirmActivity.this).load(
											OrderConfirmActivity.this, true,
											PAYCHANNEL_NUMBER);
								}
							});
				} else if ("2".equals(payContral)) {
					HDLload.getInstance(this).load(this, true, PAYCHANNEL_NUMBER);
				}
			}
			break;
		}

		// On success the queue details are logged, stored selections are cleared, and the
		// personalized answers are sent next.
		case ARRANGINGORDER: {
			String responseStr = null;
			try {
				InputStream is = (InputStream) object;
				responseStr = PellevelTools.inputStreamToString(is);

			} catch (IOException e2) {
				e2.printStackTrace();
			}
			try {
				bean = (OrderSeatInfosBean) XmlParse.XmlParseToBean(responseStr,
						OrderSeatInfosBean.class);
			} catch (IOException e1) {
				PellevelTools.writeLog(e1);
			}

			if (bean != null
					&& "0".equals(bean.getReponseresult().getReturncode())) {

				String deviceidStr = sp.getString("paiHaoId", ""); // 排号ID
				deviceidStr = "排号ID：" + deviceidStr;
				String typeIdStr = sp.getString("paiHaotableType", ""); // 排号typeId
				deviceidStr = deviceidStr + "桌位类型:" + typeIdStr;
				String unumber = sp.getString("queuenum", ""); // 排到的号码
				deviceidStr = deviceidStr + "顾客手中排到的号码:" + unumber;
				String phoneNum = myApp.getUserPhone(); // 订单的手机号
				deviceidStr = deviceidStr + "手机号码:" + phoneNum;
				debugPrintLog("OrderConfirmActivity", "OrderConfirmActivity-3015", deviceidStr);

				clearMyApp();

				HDLload hdLload = HDLload.getInstance(this);
				hdLload.load(this, true, DOPERSONALSERVICE);
				
			} else {
				AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult().getReturnmsg());
			}
			break;
		}

		// Returncode "0" means the phone number is not registered, which opens the registration
		// reminder. Any other outcome, including parse failures, opens the order detail.
		case ISREGISTER: {
			String responseStr = null;
			try {
				InputStream is = (InputStream) object;
				responseStr = PellevelTools.inputStreamToString(is);
			} catch (IOException e1) {
				startForOrderDetail();
				e1.printStackTrace();
			}
			OrderSeatInfosBean bean3 = null;
			try {
				bean3 = XmlParse.XmlParseToBean(responseStr,
						OrderSeatInfosBean.class);
			} catch (IOException e) {
				startForOrderDetail();
				PellevelTools.writeLog(e);
			}
			if (bean3 != null
					&& "0".equals(bean3.getReponseresult().getReturncode())) { // 0为未注册，已注册为1

				startForRegistrationReminder();
			} else {
				if (bean3 != null
						&& "1".equals(bean3.getReponseresult().getReturncode())) {
					startForOrderDetail();
				} else {
					startForOrderDetail();
				}

			}

			break;
		}

		// payContral "0" asks which offline methods are allowed. "1" lets the user choose pay on
		// delivery or online (channel "0"). "2" forces online. A failed reply falls back to
		// channel "1" and shows the message.
		case GETTAKEOUT_PAYCONTRAL: {
			String responseStr = null;
			try {
				InputStream is = (InputStream) object;
				responseStr = PellevelTools.inputStreamToString(is);
			} catch (IOException e2) {
				e2.printStackTrace();
			}

			PayContralBean bean5 = null;
			try {
				bean5 = (PayContralBean) XmlParse.XmlParseToBean(responseStr,
						PayContralBean.class);
			} catch (IOException e1) {
				PellevelTools.writeLog(e1);
			}

			if (bean5 != null
					&& "0".equals(bean5.getReponseresult().getReturncode())) {
				payContral = bean5.getPayContral();
				String titleinfo5 = "订单已提交，请选择支付方式";

				if ("0".equals(payContral)) {
					HDLload.getInstance(this).load(this, true, GET_ACCEPT_PAYCONTROL);

				} else if ("1".equals(payContral)) {
					AlertTools.showTwoBtnAlert(this, "提示", titleinfo5, "货到付款",
							"在线支付", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) { // 货到付款
									HDLload.getInstance(OrderConfirmActivity.this).load(OrderConfirmActivity.this,
											true, GET_ACCEPT_PAYCONTROL);
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) { // 在线支付
									takeout_paychannel = "0";
									HDLload.getInstance(OrderConfirmActivity.this).load(OrderConfirmActivity.this,
											true, 3);
								}
							});
				} else if ("2".equals(payContral)) {
					takeout_paychannel = "0";
					HDLload.getInstance(this).load(this, true, 3);
				}

			} else { // 如果不在线支付,默认货到付款
				takeout_paychannel = "1";
				HDLload.getInstance(this).load(this, true, 3);

				AlertTools.showConfirmAlert(this, "提示", bean5.getReponseresult()
						.getReturnmsg());
			}

			break;
		}

		// Only a "success" message continues. Both controls at "2" let the user pick cash ("2") or
		// POS ("3"), and a single "2" picks that method directly. Each choice ends in the discount
		// lookup with code 3.
		case GET_ACCEPT_PAYCONTROL:
			String str = null;
			try {
				str = PellevelTools.inputStreamToString((InputStream) object);
				DeliveryPayControlBean deliveryBean;

				deliveryBean = XmlParse.XmlParseToBean(str,
						DeliveryPayControlBean.class);
				if ("success".equals(deliveryBean.getReponseresult()
						.getReturnmsg())) {

					if ("2".equals(deliveryBean.getPayControl())
							&& deliveryBean.getPayControl2().equals("2")) { // 选择
						AlertTools.showTwoBtnAlert(
								OrderConfirmActivity.this,
								"提示",
								"",
								"现金支付",
								"pos机支付",
								new DialogInterface.OnClickListener() { // 现金
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										takeout_paychannel = "2";
										HDLload.getInstance(OrderConfirmActivity.this).load(OrderConfirmActivity.this,
												true, 3);
									}
								}, new DialogInterface.OnClickListener() { // pos
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										takeout_paychannel = "3";
										HDLload.getInstance(OrderConfirmActivity.this).load(OrderConfirmActivity.this,
												true, 3);

									}
								});
					} else if ("2".equals(deliveryBean.getPayControl())) { // 默认选择现金
						takeout_paychannel = "2";
						HDLload.getInstance(this).load(this, true, 3);
					} else if ("2".equals(deliveryBean.getPayControl2())) {
						// 默认选择pos机支付
						takeout_paychannel = "3";
						HDLload.getInstance(this).load(this, true, 3);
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

	/**
	 * 排位重新提交排号
	 */
	private void arrangingOrder() {
		// Requests the queue order with the current paiHaoType, which the caller must set first.
		HDLload hdLload = HDLload.getInstance(this);
		hdLload.load(this, true, ARRANGINGORDER);
	}

	/**
	 * 判断是否需要注册
	 */
	private void checkLogin() {
		// Logged-in users get the order list check; guests get the registration check.
		if (PublicDataTool.hasLogin) { // 已登录
			HDLload hdLload = HDLload.getInstance(this);
			hdLload.load(this, true, LOAD_SHOPID);
		} else {
			HDLload hdLload = HDLload.getInstance(this);
			hdLload.load(this, true, ISREGISTER);
		}
	}

	/**
	 * 手机为注册跳转提醒注册界面
	 */
	private void startForRegistrationReminder() {
		// All three navigation helpers pass the placed order's number from bean and then close
		// this screen.
		Intent intent = new Intent(this, RegistrationReminderActivity.class);
		intent.putExtra("fromActivity", "OrderListActivity");
		intent.putExtra("orderid", bean.getOrderform().getOrdernumber());
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到评价页面
	 */
	private void startForComplainPraise() {
		Intent intent = new Intent(this, ComplainPraiseActivity.class);
		intent.putExtra("praisetype", "3");
		intent.putExtra("orderid", bean.getOrderform().getOrdernumber());
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转默认订单详情页面
	 */
	private void startForOrderDetail() {
		Intent intent = new Intent(this, HistoryOrderDetailActivity.class);
		intent.putExtra("fromActivity", "OrderListActivity");
		System.out.println("-- " + bean.getOrderform().getOrdernumber());
		intent.putExtra("orderid", bean.getOrderform().getOrdernumber());
		startActivity(intent);
		finish();
	}

	/**
	 * 下单成功后清空所有值
	 */
	private void clearMyApp() {
		// clear food image cache
		File folder = new File(FileUtil.folder);
		// Deletes the cached food images before the selection lists are cleared.
		deleteFile(folder);

		// The basket lists may be the same objects as FoodListActivity's lists (see buildTakeOut),
		// so clearing either set empties both.
		BasketListActivity.goNameList.clear();
		BasketListActivity.goMenuIdList.clear();
		BasketListActivity.goNumberList.clear();
		BasketListActivity.goPositionList.clear();
		BasketListActivity.goPriceList.clear();
		BasketListActivity.goInnerIdList.clear();
		BasketListActivity.goMeatIdList.clear();
		BasketListActivity.goMeatNumsList.clear();
		BasketListActivity.goPanList.clear();
		BasketListActivity.goSeasoningList.clear();
		BasketListActivity.goVegetableIdList.clear();
		BasketListActivity.goVegetableNumsList.clear();

		FoodListActivity.goNameList.clear();
		FoodListActivity.goMenuIdList.clear();
		FoodListActivity.goNumberList.clear();
		FoodListActivity.goPositionList.clear();
		FoodListActivity.goPositionList.clear();
		FoodListActivity.goPriceList.clear();
		FoodListActivity.goInnerIdList.clear();
		FoodListActivity.goMeatIdList.clear();
		FoodListActivity.goMeatNumsList.clear();
		FoodListActivity.goPanList.clear();
		FoodListActivity.goSeasoningList.clear();
		FoodListActivity.goVegetableIdList.clear();
		FoodListActivity.goVegetableNumsList.clear();
		FoodListActivity.dinnerInfos.clear();

		if (FoodListActivity.panList != null) {
			FoodListActivity.panList.clear();
		}
		if (FoodListActivity.isMustFoodId != null) {
			FoodListActivity.isMustFoodId.clear();
		}

		if (FoodListActivity.drinkId != null) {
			FoodListActivity.drinkId.clear();
		}
		if (FoodListActivity.isMustFoodName != null) {
			FoodListActivity.isMustFoodName.clear();
		}
		if (FoodListActivity.isMustPanId != null) {
			FoodListActivity.isMustPanId.clear();
		}
		if (FoodListActivity.isMustPanName != null) {
			FoodListActivity.isMustPanName.clear();
		}

		if (DrinkListActivity.drinkInfos != null) {
			DrinkListActivity.drinkInfos.clear();
		}

		if (GuoDiListActivity.userPanList != null) {
			GuoDiListActivity.userPanList.clear();
		}

		if (XiaoLiaoListActivity.userSeasoningList != null) {
			XiaoLiaoListActivity.userSeasoningList.clear();
		}

		if (XiaoLiaoListActivity.historyDiyList != null) {
			XiaoLiaoListActivity.historyDiyList.clear();
		}

		if (JiuShuiListActivity.userDrinkList != null) {
			JiuShuiListActivity.userDrinkList.clear();
		}

		if (JiuShuiListActivity.JSMust != null) {
			JiuShuiListActivity.JSMust.clear();
		}

		if (XiaoLiaoListActivity.userSelectedSeasoningList != null) {
			XiaoLiaoListActivity.userSelectedSeasoningList.clear();
		}
		if (DrinkListActivity.redDrinkIdList != null) {
			DrinkListActivity.redDrinkIdList.clear();
		}

		CondimentDIYActivity.setDIYname("");
		CondimentDIYActivity.setSelectedCondiments("");

		// The counters and totals used by the ordering screens return to 0, including the panNum
		// cap for luJu and guoJu.
		FoodBasketListActivity.fmoney = 0;
		GuoDiListActivity.foodNumber = 0;

		GuoDiListActivity.mustList.clear();
		FoodExpandableAdapter.panNum = 0;
		FoodListActivity.setFoodNumber(0);
		OrderFoodRootActivity.totalPrice = 0;
		OrderFoodRootActivity.goodsCount = 0;
		OrderFoodRootActivity.hisOrderPrice = 0;
		OrderFoodRootActivity.mealNumber = 0;
		// clear myApp

		myApp.setDinerNum("");
		myApp.setUserName("");
		myApp.setDinningTime("");
		myApp.setComment("");
		myApp.setPhoneType("");
		myApp.setPrice("");
		myApp.setFlag("");
		myApp.setMealName("");
		myApp.setSex("");
		myApp.setEt_tabletype("");
		myApp.setValidatecode("");
		myApp.setTakeoutfree("");
		myApp.setTakeoutaddress("");
		myApp.setTakeoutselfstore("");
		myApp.setTakeoutstoreid("");
		myApp.setTakeouttime("");
		myApp.setTakeoutselftime("");
		myApp.setTakeouttype("");
		myApp.setPersonalized("");
		myApp.setEt_tablefee("");
		myApp.setPotstatus("");
		myApp.setInvoicetype("");
		myApp.setInvoiceinfo("");
		myApp.setIsvalidate("");
		myApp.setTakeout_gotime("");
		myApp.setPotnumber("");
		myApp.setPannumber("");
		myApp.setLongitude("");
		myApp.setLatitude("");
		myApp.setMaxmoney(0);
		myApp.setDiyindex("");

		// Resets the order-related preferences so the next order starts fresh.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("mealtype", "0");
		editor.putString("isRooms", "");
		editor.putString("reddrink", "");
		editor.putString("isOrder", "");
		editor.commit();
	}

	/**
	 * clear cache of images
	 * 
	 * @param file
	 *            the directory of image cache
	 */
	public void deleteFile(File file) {
		// Deletes files directly. A directory has its contents deleted first, recursively, and
		// then itself.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A chosen invoice title replaces the button text; an empty result keeps the current text.
		if (requestCode == 123) {
			if (data != null) {
				String aa = data.getStringExtra("invoiceinfo");
				if (!TextUtils.isEmpty(aa)) {
					invoice_btn.setText(aa);
				}
			}

		}

		// After the booking is edited, the rows and the table fee display are refreshed and the
		// total is recomputed with a service fee of 0.
		if (requestCode == 555) {
			try {
				addUserInfo();
				if (myApp.getEt_tablefee() != null && !TextUtils.isEmpty(myApp.getEt_tablefee()) && !"0".equals(myApp.getEt_tablefee())) {
					feetype.setVisibility(View.VISIBLE);
					tv_takeoffprice.setVisibility(View.VISIBLE);
					tv_takeoffprice.setText("¥" + myApp.getEt_tablefee()
							+ ".00");
				} else {
					feetype.setVisibility(View.GONE);
					tv_takeoffprice.setText("");
				}
				calculateTotalPrice(0);  //修改包间费后总价需要重新计算
			} catch (ParseException e) {
				PellevelTools.writeLog(e);
			}
		} else if (requestCode == 777) {
			addTakeOutUserInfo();
		} else if (GIFTS_NUMBER == requestCode && data != null) {
			giftsmenu = (String) data.getSerializableExtra("GiftsMenu");

			HDLload hdLload = HDLload.getInstance(this);
			hdLload.load(this, true, SEATING_ORDER);
		}
	}

	/**
	 * Rebuilds the detail list from PanList, XiaoLiaoList, JiuShuiList and FoodList each time it
	 * opens, as "1份 X n" rows. Closing only hides the list.
	 */
	private void showOrderSeatFoodList(boolean isChecked) {
		TextView warning = (TextView) findViewById(R.id.warning);
		if (isChecked) {
			warning.setText("(点击收起菜品详情)");
			lly_content.removeAllViews();
			// 显示锅底信息
			for (int i = 0; i < PanList.size(); i++) {

				View view = LayoutInflater.from(this).inflate(
						R.layout.order_confirm_item, null);

				if (PanList.get(i).getMenuName() != null) {
					((TextView) view.findViewById(R.id.tv_foodname))
							.setText(PanList.get(i).getMenuName());
				}

				if (PanList.get(i).getMenuNum() != null) {
					((TextView) view.findViewById(R.id.tv_foodcount))
							.setText("1份 X " + PanList.get(i).getMenuNum());
				}

				if (PanList.get(i).getMenuPrice() != null) {
					((TextView) view.findViewById(R.id.tv_foodprice))
							.setText(PanList.get(i).getMenuPrice());
				}

				lly_content.addView(view);
			}

			for (int i = 0; i < XiaoLiaoList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.order_confirm_item, null);

				if (XiaoLiaoList.get(i).getMenuName() != null) {
					((TextView) view.findViewById(R.id.tv_foodname))
							.setText(XiaoLiaoList.get(i).getMenuName());
				}

				if (XiaoLiaoList.get(i).getMenuNum() != null) {
					((TextView) view.findViewById(R.id.tv_foodcount))
							.setText("1份 X " + XiaoLiaoList.get(i).getMenuNum());
				}

				if (XiaoLiaoList.get(i).getMenuPrice() != null) {
					((TextView) view.findViewById(R.id.tv_foodprice))
							.setText(XiaoLiaoList.get(i).getMenuPrice());
				}

				lly_content.addView(view);
			}

			for (int i = 0; i < JiuShuiList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.order_confirm_item, null);

				if (JiuShuiList.get(i).getMenuName() != null) {
					((TextView) view.findViewById(R.id.tv_foodname))
							.setText(JiuShuiList.get(i).getMenuName());
				}

				if (JiuShuiList.get(i).getMenuNum() != null) {
					((TextView) view.findViewById(R.id.tv_foodcount))
							.setText("1份 X " + JiuShuiList.get(i).getMenuNum());
				}

				if (JiuShuiList.get(i).getMenuPrice() != null) {
					((TextView) view.findViewById(R.id.tv_foodprice))
							.setText(JiuShuiList.get(i).getMenuPrice());
				}

				lly_content.addView(view);
			}

			for (int i = 0; i < FoodList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.order_confirm_item, null);

				if (FoodList.get(i).getMenuName() != null) {
					((TextView) view.findViewById(R.id.tv_foodname))
							.setText(FoodList.get(i).getMenuName());
				}

				if (FoodList.get(i).getMenuNum() != null) {
					((TextView) view.findViewById(R.id.tv_foodcount))
							.setText("1份 X " + FoodList.get(i).getMenuNum());
				}

				if (FoodList.get(i).getMenuPrice() != null) {
					((TextView) view.findViewById(R.id.tv_foodprice))
							.setText(FoodList.get(i).getMenuPrice());
				}

				lly_content.addView(view);
			}
			lly_content.setVisibility(View.VISIBLE);
		} else {
			warning.setText("(点击查看菜品详情)");
			lly_content.setVisibility(View.GONE);
		}
	}

	/**
	 * Older detail list built straight from the static basket, dish and drink lists plus FoodList.
	 * Half portions show as "0.5份 X n", and set meal prices lose their last two characters as in
	 * loopingNameList.
	 */
	private void showOldOrderSeatFoodList(boolean isChecked) {
		TextView warning = (TextView) findViewById(R.id.warning);
		if (isChecked) {
			warning.setText("(点击收起菜品详情)");
			lly_content.removeAllViews();
			// 显示套餐信息
			for (int i = 0; i < BasketListActivity.goNameList.size(); i++) {

				View view = LayoutInflater.from(this).inflate(
						R.layout.order_confirm_item, null);

				((TextView) view.findViewById(R.id.tv_foodname))
						.setText((String) BasketListActivity.goNameList.get(i));

				((TextView) view.findViewById(R.id.tv_foodcount))
						.setText("1份 X " + BasketListActivity.goNumberList.get(i));

				((TextView) view.findViewById(R.id.tv_foodprice))
						.setText(BasketListActivity.goPriceList
								.get(i)
								.substring(
										0,
										BasketListActivity.goPriceList.get(i)
												.length() - 2));

				lly_content.addView(view);
			}

			// 显示菜品信息
			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {

				View view = LayoutInflater.from(this).inflate(
						R.layout.order_confirm_item, null);

				((TextView) view.findViewById(R.id.tv_foodname))
						.setText((String) FoodListActivity.dinnerInfos.get(i)
								.get("name"));

				if (FoodListActivity.dinnerInfos.get(i).get("one_count") != null) {
					((TextView) view.findViewById(R.id.tv_foodcount))
							.setText("1份 X "
									+ (String) FoodListActivity.dinnerInfos
											.get(i).get("one_count"));

				} else {
					((TextView) view.findViewById(R.id.tv_foodcount))
							.setText("0.5份 X "
									+ (String) FoodListActivity.dinnerInfos
											.get(i).get("half_counts"));
				}

				((TextView) view.findViewById(R.id.tv_foodprice))
						.setText((String) FoodListActivity.dinnerInfos.get(i)
								.get("price"));

				lly_content.addView(view);
			}

			// 酒水列表
			for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.order_confirm_item, null);

				((TextView) view.findViewById(R.id.tv_foodname))
						.setText((String) DrinkListActivity.drinkInfos.get(i)
								.get("name"));

				((TextView) view.findViewById(R.id.tv_foodcount))
						.setText("1份 X "
								+ (String) DrinkListActivity.drinkInfos.get(i)
										.get("one_count"));

				((TextView) view.findViewById(R.id.tv_foodprice))
						.setText((String) DrinkListActivity.drinkInfos.get(i)
								.get("price"));

				lly_content.addView(view);
			}

			for (int i = 0; i < FoodList.size(); i++) {

				View view = LayoutInflater.from(this).inflate(
						R.layout.order_confirm_item, null);

				if (FoodList.get(i).getMenuName() != null) {
					((TextView) view.findViewById(R.id.tv_foodname))
							.setText(FoodList.get(i).getMenuName());
				}

				if (FoodList.get(i).getMenuNum() != null) {
					((TextView) view.findViewById(R.id.tv_foodcount))
							.setText("1份 X " + FoodList.get(i).getMenuNum());
				}

				if (FoodList.get(i).getMenuPrice() != null) {
					((TextView) view.findViewById(R.id.tv_foodprice))
							.setText(FoodList.get(i).getMenuPrice());
				}

				lly_content.addView(view);
			}
			lly_content.setVisibility(View.VISIBLE);
		} else {
			warning.setText("(点击查看菜品详情)");
			lly_content.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_expand:
			// Dine-in and queue orders pick the list by liucheng: "1" uses the newer list, "2" the
			// older one, and any other value nothing. Takeout always uses the older list.
			if (dinnertype.equals("0") || dinnertype.equals("2")) {

				if (getIntent().getStringExtra("liucheng") != null
						&& getIntent().getStringExtra("liucheng").equals("1")) {
					showOrderSeatFoodList(isChecked);

				} else {
					if (getIntent().getStringExtra("liucheng") != null
							&& getIntent().getStringExtra("liucheng")
									.equals("2")) {
						showOldOrderSeatFoodList(isChecked);
					}
				}

			} else {
				showOldOrderSeatFoodList(isChecked);
			}
			break;
		default:
			break;
		}
	}

}

/*
 * Collects the details of a takeaway order (diner name, phone, headcount, a delivery address or a
 * pickup store, and an arrival time) and, once they pass checks, stores them in the HDLApplication
 * object and the default preferences before opening OrderFoodRootActivity. Network work is split
 * into numbered load codes passed to HDLload.load; each code has a case in doInBackgrounds that
 * builds and sends the request and a case in doInUIs that handles the reply. The radio group sets
 * orderType (4 delivery, 3 pickup), which steers validation, the preference keys written and which
 * saved time is shown. Time picking fetches the allowed window (code 3), fills the year, month,
 * day, hour and minute lists through the newinit methods, and checks the choice against busy and
 * closed periods. Fields such as cityid, provinceid, point, storeid and shopid are shared state
 * written by callbacks and read by later requests.
 */
package com.talriza.activity.orderDinner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.hishop.DeliveryMapActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.hishop.HiShopActivity;
import com.talriza.bean.City;
import com.talriza.bean.DeliveryStoreBean;
import com.talriza.bean.HisAddressBean;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.bean.PayContralBean;
import com.talriza.bean.Store;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.FileUtil;
import com.talriza.utils.PhoneUtil;
import com.talriza.utils.PropertiesUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ThreadManager;
import com.talriza.utils.UserBehaviorAnalysis;
import com.talriza.utils.XmlParse;
import com.talriza.views.ArrayWheelAdapter;
import com.talriza.views.CustomFeeStatedDialog;
import com.talriza.views.WheelView;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;
import com.pellevel.listener.OnWheelChangedListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 填写订单信息
 */
public class OrderDinnerInfosActivity extends HDLRootActivity implements
		OnCheckedChangeListener, OnWheelChangedListener, OnClickListener {

	/**
	 * Load codes switched on in doInBackgrounds and doInUIs. The literal codes 1 (city list), 3
	 * (time limits) and 4 (delivery fee) are used beside them, so a new code must not reuse any of
	 * these values. doInUIs matches the send-code reply with the literal 5 rather than
	 * VALIDATE_CODE, so changing this constant alone would separate the request from its handler.
	 */
	private static final int HISADDRRES_CODE = 7;
	private static final int GETCODE_CONTROL = 10;
	private static final int VALIDATE_CODE = 5;
	private static final int VALIDATE_PHONE = 6;
	private static final int DELADDRES_CODE = 8;
	private static final String WAIMAI_YIN_DAO_TU = "firstWaiMaiActivity";
	/**
	 * Seconds left on the verification-code countdown; runTimerTask sets it to 60 and its timer
	 * thread posts the value and decrements it once a second.
	 */
	private int time = 0;

	/**
	 * "1" when the entered phone must be verified by code, "0" when it matches the logged-in
	 * account; rewritten by phoneSame and saveUserInfo and then stored in myApp.
	 */
	private String isvalidate = "0";
	/**
	 * Region ids sent in the time-limit and fee request bodies and saved to preferences on
	 * confirm; filled from the city list match in doInUIs case 1, from the city wheel, or from a
	 * chosen store.
	 */
	String provinceid = "";
	String cityid = "";
	/**
	 * Last chosen address text, from the map page result or from the history wheel.
	 */
	private String address = "";
	/**
	 * Description of the history entry being removed; the DELADDRES_CODE request puts it in its
	 * body, so it must be set before that load starts.
	 */
	private String deleteAdress = "";
	/**
	 * Countdown timer for the code button; replaced by each runTimerTask call and cancelled by the
	 * handler when the count reaches zero.
	 */
	private Timer timer;
	/**
	 * Coordinates copied from the chosen history bean and joined into point as
	 * "longitude,latitude".
	 */
	private String longitude = "";

	private String latitude = "";
	/**
	 * True when the address came from the history list, false after a map pick or when the history
	 * is empty; the confirm paths read it when deciding whether to demand a detailed address.
	 */
	private boolean isHisAddress = true;

	private TextView city_btn, sp_city, btn_shop, btn_delivery_time,
			btn_check_note;
	private EditText et_mobileNo, et_name, et_verifyCode, et_person, et_address;
	private Button btn_hisAddress, btn_confirm, btn_code, btn_lookfee,
			btn_delete;
	// 支持送餐的城市列表
	ArrayList<City> citys;
	/**
	 * City name handed to DeliveryMapActivity as "cityName"; set by the city wheel's confirm
	 * button.
	 */
	String location = "";
	private RadioGroup rg;

	private LinearLayout lly_common_delivery, lly_address, lly_hisaddress,
			lly_go_shop, lly_addressline, lly_call, lly_codeline;
	private RelativeLayout lly_delivery_cost, rlOrderDinnerInfoRoot, rlt_check_note;
	private HDLApplication myApp;
	private TextView tv_delivery_cost;
	// 回调
	int REQUEST_CODE = 1;
	// 回调地图
	int ADDRESS_CODE = 2;

	/**
	 * Current row of the city wheel, used as an index into citys when its confirm button is
	 * pressed; it starts at 0, so confirming without scrolling picks the first city.
	 */
	int provinceIndex = 0;
	/**
	 * Current row of the history wheel; indexes addressList and hisAddressBeans together, so those
	 * two lists must stay the same length and order.
	 */
	int addressIndex = 0;

	/**
	 * Every address from the last history reply, including those without coordinates.
	 */
	private List<HisAddressBean> AddressBeans;
	/**
	 * Rows for the history wheel as {text, second value}: server entries carry "" as the second
	 * value, tourist entries carry the stored property value.
	 */
	private List<String[]> addressList;
	/**
	 * Beans matching addressList row by row for logged-in users; the confirm button reads
	 * coordinates from it at addressIndex.
	 */
	private List<HisAddressBean> hisAddressBeans;

	// 0 未选择类型
	// 4 外送
	// 3 自取
	private int orderType = 0;
	/**
	 * 0 while delivery is selected, 2 for pickup or after opening the store picker; the time
	 * button checks city and address when 0 and a store id otherwise.
	 */
	private int newtype = 0;
	private int orderTypeHttp = 0;

	/**
	 * Store passed in the intent or returned by HiShopActivity; when set, its store, city and
	 * province ids take precedence in the time-limit request.
	 */
	Store store;
	private LinearLayout phonestate;
	private LinearLayout isforeign_lly;
	/**
	 * Headcount text captured when the keyboard's search action is pressed on the headcount field.
	 */
	private String personnum;
	private String flag;

	private LinearLayout lly_chooseTime;

	/**
	 * Read from preferences in onCreate with "" as default, so it is never null. "1" forces the
	 * phone and code rows visible and turns on the phone format check; "" or "0" lets the login
	 * state decide.
	 */
	private String isforeign;
	/**
	 * Store id returned by a successful delivery-fee reply; used as the second choice after store
	 * when picking a time.
	 */
	private String shopid;
	private String shopidself;
	/**
	 * Pickup store id written under the "storeid" preference key when confirming a pickup order.
	 */
	String storeid = "";
	/**
	 * Fee text from the last successful fee reply; with orderType 0 an empty value makes
	 * checkSubmitInfos open the help dialog.
	 */
	private String deliveryfee = "";
	/**
	 * Customer position as "longitude,latitude", sent as cuspoint in the fee request and split on
	 * "," after a successful fee reply.
	 */
	private String point = "";
	// 选择地点popupWindow
	PopupWindow cityChoicePop, hisAddressChoicePop;
	/**
	 * Time picker popup; set to null before each time-limit load so showPop builds a new window
	 * with adapters from the freshly filled lists.
	 */
	private PopupWindow timePop;
	String[] cityNameList, hisAddreeeList;

	Dialog dialog;
	private String dialog_title = "";
	// 选择地点wheelView
	WheelView cityWheel, provinceWheel;
	// 选择时间wheelView
	private com.pellevel.view.WheelView hour_wheel, min_wheel, wv_days,
			wv_months, wv_year;
	/**
	 * Taken from the intent; tourists keep history addresses in a local properties file instead of
	 * on the server.
	 */
	private boolean isTourist;
	private boolean isselect;
	private int uphour;
	/**
	 * Year text read from the year wheel when the year or month wheel changes.
	 */
	String curryear;
	/**
	 * Created on the main thread, so countdown messages from the Timer thread are handled on the
	 * UI thread where the button can be changed. Message 1 carries the seconds left: a positive
	 * count shows it and blocks clicks, zero or less cancels the timer and re-enables the button.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj is the boxed time value set in runTimerTask, hence the Integer cast.
				if (((Integer) msg.obj).intValue() > 0) {
					btn_code.setText("发验证码(" + msg.obj + ")");
					btn_code.setClickable(false);
				} else {
					timer.cancel();
					btn_code.setText("重新发送");
					btn_code.setClickable(true);
				}
				break;
			}
		};
	};
	/**
	 * Time window from the last time-limit reply. Dates use "year-month-day" split on "-", hours
	 * use "hour:minute" split on ":", and mFirstdaylowhour is the earliest time on the first
	 * allowed day; initMins fills defaults for any that are null.
	 */
	private String mUpdate;
	private String mLowdate;
	private String mUphour;
	private String mLowhour;
	private String mFirstdaylowhour;

	/**
	 * Results of compareWithOrderTime read by the time confirm button: mIndex 1 means a conflict
	 * was found and alerted, mFlag records whether the last conflict-free pass checked busy (true)
	 * or closed (false) periods.
	 */
	int mIndex = 0;
	boolean mFlag = true;
	/**
	 * Busy and closed periods from the last time-limit reply; cleared and refilled on each
	 * successful reply.
	 */
	private List<OrderSeatInfosBean> busytime = new ArrayList<OrderSeatInfosBean>();
	private List<OrderSeatInfosBean> closetime = new ArrayList<OrderSeatInfosBean>();
	private List<ArrayList<String>> mins = new ArrayList<ArrayList<String>>();
	private List<String> hoursList = new ArrayList<String>();
	private List<String> yearsList = new ArrayList<String>();
	private List<String> monthsList = new ArrayList<String>();
	private List<String> startDays = new ArrayList<String>();
	private List<String> daysList = new ArrayList<String>();
	private List<ArrayList<String>> monthsListArray = new ArrayList<ArrayList<String>>();
	private List<ArrayList<String>> daysListArray = new ArrayList<ArrayList<String>>();
	private List<ArrayList<String>> hoursListArray = new ArrayList<ArrayList<String>>();
	private List<ArrayList<String>> yearsListArray = new ArrayList<ArrayList<String>>();
	/**
	 * Makes initvoice("W1") run only once, whichever radio button is chosen first.
	 */
	private boolean hasvoice;
	/**
	 * 外卖类型：0 外送，2 自取
	 */
	public static String takeOutType = "";
	/**
	 * Server message shown when the chosen time falls inside a closed period.
	 */
	private String messageStop;

	/**
	 * Order matters here: isforeign is read before initView and getMyAppFlagInfo, because setting
	 * the phone text fires the phone watcher, which calls checkPhoneNumber and reads isforeign.
	 * initControl runs last so its login values overwrite the restored ones.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("外卖");
		hideRightButton();
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		rlOrderDinnerInfoRoot = (RelativeLayout) findViewById(R.id.rlOrderDinnerInfoRoot);
		myApp = (HDLApplication) getApplication();
		// May be null when the page is opened without a store extra.
		store = (Store) getIntent().getSerializableExtra("store");
		isTourist = getIntent().getBooleanExtra("isTourist", false);
		addressList = new ArrayList<String[]>();
		hisAddressBeans = new ArrayList<HisAddressBean>();
		AddressBeans = new ArrayList<HisAddressBean>();
		isforeign = sp.getString("isforeign", "");
		initView();
		if (!TextUtils.isEmpty(myApp.getFlag())) {
			flag = myApp.getFlag();
			getMyAppFlagInfo();
		}
		dialog_title = getResources().getString(R.string.dialog_title);

		getMyAppFlagInfo();
		// Starts the city list, history address and phone-check switch requests; their replies
		// fill citys, addressList and isMobileCheck in doInUIs.
		HDLload.getInstance(OrderDinnerInfosActivity.this).load(this,
				true, new Integer[] { 1 });
		HDLload.getInstance(OrderDinnerInfosActivity.this).load(this,
				true, new Integer[] { HISADDRRES_CODE });
		HDLload.getInstance(OrderDinnerInfosActivity.this).load(this,
				true,
				new Integer[] { GETCODE_CONTROL });
		initControl();
	}

	@Override
	protected void onResume() {
		super.onResume();

		String prePageCode = "";
		// The previous page code is taken from the top of the stack before this page records
		// itself.
		if (!HDLApplication.pageStack.isEmpty()) {
			prePageCode = HDLApplication.pageStack.peek();
		}
		UserBehaviorAnalysis.userStartPageAnalysis(this, "111",
				this.getClass().getSimpleName(), "外卖", prePageCode);
		// Pushes "111" only when it is not already on top, so returning from a child page does not
		// stack duplicate entries.
		if (!TextUtils.equals("111", prePageCode)) {
			HDLApplication.pageStack.push("111");
		}

		// 友盟统计
		MyMobclickAgent.onEvent(this, "OrderDinnerInfos");
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);

	}
	
	/**
	 * Ends the page record and analytics session begun in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		UserBehaviorAnalysis.userEndPageAnalysis(this, "111",
				this.getClass().getSimpleName(), "外卖");

		// 友盟统计
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}
	/**
	 * Binds the views and listeners; et_address, lly_address and btn_lookfee are looked up here,
	 * while btn_confirm is bound in onCreate.
	 */
	private void initView() {
		city_btn = (TextView) findViewById(R.id.button_city);

		et_address = (EditText) findViewById(R.id.et_address);
		lly_address = (LinearLayout) findViewById(R.id.lly_address);
		lly_addressline = (LinearLayout) findViewById(R.id.lly_addressline);
		btn_lookfee = (Button) findViewById(R.id.btn_lookfee);
		et_person = (EditText) findViewById(R.id.et_person);
		et_mobileNo = (EditText) findViewById(R.id.et_mobileNo);
		lly_call = (LinearLayout) findViewById(R.id.lly_phoneNumber);
		lly_call.setOnClickListener(this);
		// Mirrors every edit of the headcount into myApp so it is restored the next time the page
		// opens.
		et_person.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				myApp.setDinerNum(s.toString());
			}

		});

		// Each edit of the phone re-evaluates whether the code row is shown, so typing the
		// account's own number hides it again.
		et_mobileNo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkPhoneNumber();
			}

		});
		phonestate = (LinearLayout) findViewById(R.id.llr_phonestate);

		et_verifyCode = (EditText) findViewById(R.id.et_verifyCode);
		btn_code = (Button) findViewById(R.id.btn_code);

		et_name = (EditText) findViewById(R.id.name);
		// Keeps digits out of the name by checking only the last character typed.
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field is not stored, so clearing the name leaves the previous value in
				// myApp.
				if (s.length() > 0) {
					int pos = s.length() - 1;
					char c = s.charAt(pos);
					// 最后输入的字符如果为数字则删除
					if (isNumeric(String.valueOf(c))) {
						// For "Li3" this removes the "3", which fires afterTextChanged again with
						// "Li"; that pass finds no digit and only stores the name.
						s.delete(pos, pos + 1);
						Toast.makeText(OrderDinnerInfosActivity.this,
								"姓名不可以输入数字.", Toast.LENGTH_SHORT).show();
					}

					myApp.setUserName(s.toString());
				}
			}

		});
		btn_delivery_time = (TextView) findViewById(R.id.btn_delivery_time);
		lly_chooseTime = (LinearLayout) findViewById(R.id.lly_choosetime);
		btn_check_note = (TextView) findViewById(R.id.btn_check_note);
		rlt_check_note = (RelativeLayout) findViewById(R.id.rlt_check_note);
		sp_city = (TextView) findViewById(R.id.sp_city);
		btn_hisAddress = (Button) findViewById(R.id.btn_hisaddress);
		lly_hisaddress = (LinearLayout) findViewById(R.id.lly_hisaddress);
		btn_shop = (TextView) findViewById(R.id.btn_shop);
		rg = (RadioGroup) findViewById(R.id.radioGroup);
		lly_common_delivery = (LinearLayout) findViewById(R.id.lly_common_delivery);
		lly_delivery_cost = (RelativeLayout) findViewById(R.id.lly_delivery_cost);
		lly_go_shop = (LinearLayout) findViewById(R.id.lly_go_shop);

		tv_delivery_cost = (TextView) findViewById(R.id.tv_delivery_cost);

		rg.setOnCheckedChangeListener(this);
		isforeign_lly = (LinearLayout) findViewById(R.id.isforeign_lly);
		lly_codeline = (LinearLayout) findViewById(R.id.lly_codeline);
		btn_check_note.setOnClickListener(this);
		btn_delivery_time.setOnClickListener(this);
		btn_shop.setOnClickListener(this);
		city_btn.setOnClickListener(this);
		sp_city.setOnClickListener(this);
		lly_hisaddress.setOnClickListener(this);
	}

	/**
	 * Restores the form from values saved in myApp. The name falls back to the account's real name
	 * when myApp has none.
	 */
	private void getMyAppFlagInfo() {
		if (!TextUtils.isEmpty(myApp.getDinerNum())) {
			et_person.setText(myApp.getDinerNum());
		}
		if (!TextUtils.isEmpty(myApp.getUserName())) {
			et_name.setText(myApp.getUserName());
		}else if(PublicDataTool.userForm != null && !TextUtils.isEmpty(PublicDataTool.userForm.getRealname())){
			et_name.setText(PublicDataTool.userForm.getRealname());
		}
		// For domestic users the phone and code are restored only when the previous save marked
		// the number as verified ("1"); foreign users always get the saved phone back.
		if (isforeign.equals("0") || TextUtils.isEmpty(isforeign)) {
			if (myApp.getIsvalidate() != null
					&& myApp.getIsvalidate().equals("1")) {
				et_mobileNo.setText(myApp.getUserPhone());
				et_verifyCode.setText(myApp.getValidatecode());
			}
		} else {
			et_mobileNo.setText(myApp.getUserPhone());
		}

	}

	/**
	 * Fills the store name, the keyboard action, login defaults and any saved address and fee. It
	 * runs after getMyAppFlagInfo, so a logged-in account's mobile and name replace the restored
	 * ones.
	 */
	private void initControl() {
		if (store != null) {
			btn_shop.setText(store.getStorename());
			storeid = store.getStoreid();
		} else {
			if (!TextUtils.isEmpty(myApp.getTakeoutselfstore())) {
				btn_shop.setText(myApp.getTakeoutselfstore());
			}
		}

		// The search action hides the keyboard and captures the headcount; returning true marks
		// the action as handled.
		et_person.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
								 0);
					}
					personnum = et_person.getText().toString().trim();

					handled = true;
				}
				return handled;
			}
		});
		
		// Login values win over restored ones; when the account has no real name, the name saved
		// in myApp is used.
		if (PublicDataTool.hasLogin && PublicDataTool.userForm != null) {
			if (PublicDataTool.userForm.getMobile() != null
					&& !TextUtils.isEmpty(PublicDataTool.userForm.getMobile())) {
				et_mobileNo.setText(PublicDataTool.userForm.getMobile());
			}
			if (PublicDataTool.userForm.getRealname()!= null
					&& !TextUtils.isEmpty(PublicDataTool.userForm.getRealname())) {
				et_name.setText(PublicDataTool.userForm.getRealname());
			}else {
				et_name.setText(myApp.getUserName());
			}
			
		}
		// Called explicitly because the phone may have been set before the verification switch
		// arrived.
		checkPhoneNumber();
		if (!TextUtils.isEmpty(myApp.getDinerNum())) {
			et_person.setText(myApp.getDinerNum());
		}

		// Saved addresses use "area|detail": "A|B" puts A on the address button and B in the
		// detail field.
		if (!TextUtils.isEmpty(myApp.getTakeoutaddress())) {
			if (myApp.getTakeoutaddress().contains("|")) {
				String str = myApp.getTakeoutaddress();
				// The bar is wrapped in brackets because split takes a regex. "A|" splits to just
				// {"A"} since trailing empty strings are dropped, so it takes the hint branch.
				String[] strs = str.split("[|]");
				if (strs.length > 1) {
					city_btn.setText(strs[0]);
					et_address.setText(strs[1]);
				} else {
					city_btn.setText(strs[0]);
					et_address.setHint("XX号楼XX单元XX室");
				}
			} else {
				city_btn.setText(myApp.getTakeoutaddress());
				et_address.setHint("XX号楼XX单元XX室");

			}
		}
		// Shows the fee text saved by the last successful fee reply.
		if (!TextUtils.isEmpty(myApp.getTakeoutfree())) {
			tv_delivery_cost.setText(myApp.getTakeoutfree());
		}
	}

	/**
	 * Phone verification switch from the server: "1" asks for a code unless the phone matches the
	 * logged-in account, "0" never asks; other values leave the rows as they are. Replaced by the
	 * GETCODE_CONTROL reply.
	 */
	private String isMobileCheck = "1";
	/**
	 * 根据isforeign判断手机号是否输入验证码
	 */
	public void checkPhoneNumber() {
		if (isforeign.equals("1")) {
			phonestate.setVisibility(View.VISIBLE);
			lly_codeline.setVisibility(View.VISIBLE);
			isforeign_lly.setVisibility(View.GONE);
		} else {
			if (isMobileCheck.equals("1")) {
				if (this.phoneSame()) {
					isforeign_lly.setVisibility(View.GONE);
					lly_codeline.setVisibility(View.GONE);
				} else {
					isforeign_lly.setVisibility(View.VISIBLE);
					lly_codeline.setVisibility(View.VISIBLE);
				}
			}else if (isMobileCheck.equals("0")) {
				isforeign_lly.setVisibility(View.GONE);
				lly_codeline.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Click handler for the page buttons and for the time popup's two buttons, which showPop
	 * routes here.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {


		case R.id.btn_confirm: // 下一步
			// Analytics are posted on ThreadManager because userButtonAnalysis does network I/O.
			ThreadManager.getInstance().exe(new Runnable() {
				
				@Override
				public void run() {
					userButtonAnalysis("下一步","11105");
				}
			});
			// 点击下一步就跳转到菜品选择页面
			if (phoneSame()) {
				// Matching phone: no code is needed, so the entries are saved and the next page
				// opens at once when checks pass.
				if (checkSubmitInfos()) {
					this.saveUserInfo();
					// Clears FileUtil.folder before starting a new order.
					File folder = new File(FileUtil.folder);
					this.deleteFile(folder);

					myApp.setTakeout_gotime(btn_delivery_time.getText()
							.toString());

					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(this);
					Editor edit = sp.edit();
					// Pickup saves the store id with delivery type "3"; delivery saves
					// "area|detail", type "0" and the fee. orderType 0 writes neither.
					if (orderType == 3) {
						edit.putString("storeid", this.storeid);
						edit.putString("deliverytype", "3");
					} else if (orderType == 4) {
						edit.putString(
								"address",
								city_btn.getText().toString() + "|"
										+ et_address.getText());
						edit.putString("deliverytype", "0");
						edit.putString("deliveryfee", deliveryfee);
					}
					// Converts the shown time to "yyyy-MM-dd HH:mm:ss" for arrivaltime. The picker
					// writes unpadded numbers such as 9:05 after the day, which SimpleDateFormat
					// still parses; on a parse failure the raw text is stored.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy年MM月dd日HH:mm");
					btn_delivery_time.getText().toString();
					String date;
					try {
						Date parse_date = simpleDateFormat
								.parse(btn_delivery_time.getText().toString());
						simpleDateFormat
								.applyPattern("yyyy-MM-dd HH:mm:ss");
						date = simpleDateFormat.format(parse_date);
					} catch (java.text.ParseException e) {
						date = btn_delivery_time.getText().toString();
					}
					edit.putString("arrivaltime", date);// 时间
					edit.putString("provinceid", provinceid);// 省id
					edit.putString("cityid", cityid);// 市id
					edit.commit();
					// Delivery additionally requires the detail field, whatever the address
					// source.
					if (isHisAddress || !TextUtils.isEmpty(et_address.getText())) {
						if (orderType == 4) {
							if (!TextUtils.isEmpty(et_address.getText()
									.toString())) {
								Intent intent = new Intent(this,
										OrderFoodRootActivity.class);
								intent.putExtra("type", "takeout");
								intent.putExtra("isTourist", isTourist);
								startActivity(intent);
								orderDinnerSuccessInfos();
								return;
							} else {
								showToast("请填写详细地址");
								return;
							}
						}else{
							Intent intent = new Intent(this,
									OrderFoodRootActivity.class);
							intent.putExtra("type", "takeout");
							intent.putExtra("isTourist", isTourist);
							startActivity(intent);
							orderDinnerSuccessInfos();
							return;
						}

					} else {
						showToast("请填写详细地址");
						return;
					}
				}

			} else {
				// Different phone: when the code row is shown, the code is checked on the server
				// first and saving happens in doInUIs VALIDATE_PHONE; otherwise the entries are
				// saved here directly.
				if (checkSubmitInfos()) {
					if (isforeign_lly.isShown()) {
						HDLload.getInstance(OrderDinnerInfosActivity.this)
								.load(OrderDinnerInfosActivity.this,
										true,
										new Integer[] { VALIDATE_PHONE });
					} else {
						this.saveUserInfo();
						File folder = new File(FileUtil.folder);
						this.deleteFile(folder);

						myApp.setTakeout_gotime(btn_delivery_time.getText()
								.toString());

						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(this);
						Editor edit = sp.edit();
						if (orderType == 3) {
							edit.putString("storeid", this.storeid);
							edit.putString("deliverytype", "3");
						} else if (orderType == 4) {
							edit.putString(
									"address",
									city_btn.getText().toString() + "|"
											+ et_address.getText());
							edit.putString("deliverytype", "0");
							edit.putString("deliveryfee", deliveryfee);
						}
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy年MM月dd日HH:mm");
						btn_delivery_time.getText().toString();
						String date;
						try {
							Date parse_date = simpleDateFormat
									.parse(btn_delivery_time.getText()
											.toString());
							simpleDateFormat
									.applyPattern("yyyy-MM-dd HH:mm:ss");
							date = simpleDateFormat.format(parse_date);
						} catch (java.text.ParseException e) {
							date = btn_delivery_time.getText().toString();
						}
						edit.putString("arrivaltime", date);
						edit.putString("provinceid", provinceid);
						edit.putString("cityid", cityid);// 市id
						edit.commit();
						if (isHisAddress) {
							if(orderType == 4){
								if (!TextUtils.isEmpty(et_address.getText()
										.toString())) {
									Intent intent = new Intent(this,
											OrderFoodRootActivity.class);
									intent.putExtra("isTourist", isTourist);
									intent.putExtra("type", "takeout");
									startActivity(intent);
								} else {
									showToast("请填写详细地址");
									return;
								}
							}else{
								Intent intent = new Intent(this,
										OrderFoodRootActivity.class);
								intent.putExtra("isTourist", isTourist);
								intent.putExtra("type", "takeout");
								startActivity(intent);
							}

						} else {
							showToast("请填写详细地址");
							return;
						}
					}
					// Records the order event for both sub-branches, including the one still
					// waiting for code verification.
					orderDinnerSuccessInfos();
				}

			}
			break;
		case R.id.btn_shop:// 选择门店
			ThreadManager.getInstance().exe(new Runnable() {
				
				@Override
				public void run() {
					userButtonAnalysis("选择门店","1110201");
				}
			});
			// Switches the time checks to the store path; the chosen store comes back through
			// onActivityResult's generic RESULT_OK branch.
			newtype = 2;
			Intent intent1 = new Intent(this, HiShopActivity.class);
			intent1.putExtra("fromPage", "orderDinner");
			intent1.putExtra("selfgain", true);
			intent1.putExtra("orderType", "3");
			startActivityForResult(intent1, REQUEST_CODE);
			break;


		// Hides the keyboard before requesting a code. The number's format is checked only when
		// the reply arrives, in doInUIs case 5.
		case R.id.btn_code: // 验证码
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(OrderFoodRootActivity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if (!TextUtils.isEmpty(et_mobileNo.getText().toString())) {
				HDLload.getInstance(OrderDinnerInfosActivity.this).load(this,
						true,
						new Integer[] { VALIDATE_CODE });
			} else {
				AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
						dialog_title, "请填写联系电话");
			}
			break;
		case R.id.sp_city: // 切换城市
			// 上传数据
			ThreadManager.getInstance().exe(new Runnable() {
				
				@Override
				public void run() {
					userButtonAnalysis("地市","1110101");
				}
			});
			// citys is filled by the code 1 reply; until it arrives the picker cannot open.
			if (citys != null && citys.size() != 0) {
				// 展示城市列表
				cityChoice();
			} else {
				showToast("获取城市列表失败");
			}
			break;
		case R.id.button_city: // 地点
			ThreadManager.getInstance().exe(new Runnable() {
				
				@Override
				public void run() {
					userButtonAnalysis("选择地址","1110102");
				}
			});
			String city = sp_city.getText().toString();
			if (city != "") {
				// The map page returns "address" and "point" under ADDRESS_CODE, handled in
				// onActivityResult.
				Intent intent2 = new Intent(this, DeliveryMapActivity.class);
				intent2.putExtra("cityName", location);
				intent2.putExtra("cityid", cityid);
				intent2.putExtra("provinceid", provinceid);
				intent2.putExtra("fromPage", "orderDinner");
				startActivityForResult(intent2, ADDRESS_CODE);
			} else {
				showToast("请先选择城市");
			}
			break;
		case R.id.lly_hisaddress: // 外送历史地址lly_hisaddress
			// Tourists read history from the app-private isTourist.properties: each key becomes
			// the wheel text and its value the second element.
			if(isTourist){ // 游客从本地读取历史送餐地址
				Map<String, String> propertyAllMap = PropertiesUtil.getPropertyAllMap(getDir(
						"talriza", Context.MODE_APPEND).toString(),
						"isTourist.properties");
				if(propertyAllMap!= null&&propertyAllMap.size()!=0){
					for (String key : propertyAllMap.keySet()) {
						addressList.add(new String[]{key,propertyAllMap.get(key)});
						
					}}
				if (addressList.size() == 0) {
					showToast("您还没有历史送餐地址");
					isHisAddress = false;
					return;
				}
				hisAddressChoice();
			}else{
				// Logged-in users: asks for a fresh history list; the check below uses addressList
				// as filled by an earlier HISADDRRES_CODE reply.
				HDLload.getInstance(OrderDinnerInfosActivity.this).load(this,
						true,
						new Integer[] { HISADDRRES_CODE });
				if (addressList == null || addressList.size() == 0) {
					showToast("您还没有历史送餐地址");
					isHisAddress = false;
					return;
				}
				hisAddressChoice();
			}
			
			break;
			
			
		// Shows a one-item list; choosing it dials directly with ACTION_CALL instead of opening
		// the dialer.
		case R.id.lly_phoneNumber:  //点击电话
			String tel = "4001234567";
			final String[] items = new String[] { tel };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建对话框构建器
			builder.setTitle("点击拨打电话")// 设置对话框的标题
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 拨打电话
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + tel));
							startActivity(intent);
						}
					}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() { 
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			AlertDialog dialog = builder.create(); // 创建AlertDialog对象
			dialog.show(); // 显示对话框
			
			break;


		// Shows the fee explanation from resources, passed through AlertTools.splitVersionMessage,
		// in a dialog that only its button closes.
		case R.id.btn_lookfee:
			String contentText = getResources().getString(
					R.string.takeout_fee_explan);
			String versionMessage = AlertTools.splitVersionMessage(contentText);
			showFeeStatedDialog(versionMessage);
			break;
		case R.id.btn_check_note:
			ThreadManager.getInstance().exe(new Runnable() {
				
				@Override
				public void run() {
					userButtonAnalysis("查看外卖须知","11104");
				}
			});
			Intent intent = new Intent(this, OrderDinnerInstructionsActivity.class);
			startActivity(intent);
			break;
		// Fetches the allowed ordering window before showing the time picker.
		case R.id.btn_delivery_time: // 订餐时间
			ThreadManager.getInstance().exe(new Runnable() {

				@Override
				public void run() {
					userButtonAnalysis("选择时间", "11103");
				}
			});
			// Delivery needs a city and an address first; pickup needs a store id.
			if (newtype == 0) {
				if (TextUtils.isEmpty(sp_city.getText().toString())) {
					AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
							dialog_title, "请先选择城市");
					return;
				}
				if (TextUtils.isEmpty(city_btn.getText().toString())) {
					AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
							dialog_title, "请先选择外送地址");
					return;
				}
			} else {
				// Store id precedence: the store object, then shopid from the fee reply, then the
				// id kept in myApp. Choosing from store also overwrites cityid and provinceid.
				String storeid;
				if (store != null) {
					storeid = store.getStoreid();
					cityid = store.getCityid();
					provinceid = store.getProvinceid();
				} else if (shopid != null) {
					storeid = shopid;
				} else {
					storeid = myApp.getTakeoutstoreid();
				}

				if (TextUtils.isEmpty(storeid)) {
					AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
							dialog_title, "请选择自取门店");
					return;
				}
			}
			// Clears earlier picker data and drops the old popup so the code 3 reply rebuilds it.
			mins.clear();
			hoursList.clear(); // 重置
			yearsListArray.clear();
			monthsListArray.clear();
			daysListArray.clear();
			startDays.clear();
			yearsList.clear();
			timePop = null;

			System.out.println("初始化mins = " + mins);
			HDLload.getInstance(OrderDinnerInfosActivity.this).load(this,
					true, new Integer[] { 3 });

			break;
		// Cancel button of the time popup.
		case R.id.wheel_left:
			if (timePop != null) {
				timePop.dismiss();
			}
			break;
		// 确认所选的时间
		case R.id.wheel_right:
			
			// Single-digit wheel texts get a leading zero so the parts can be joined into a
			// fixed-width number.
			String usermonths = wv_months.getItemText().toString();
			if (usermonths.length() == 1) {
				usermonths = 0 + usermonths;
			}
			String userdata = wv_days.getItemText().toString();
			if (userdata.length() == 1) {
				userdata = 0 + userdata;
			}
			String userhour = hour_wheel.getItemText().toString();
			if (userhour.length() == 1) {
				userhour = 0 + userhour;
			}
			String usermin = min_wheel.getItemText().toString();
			if (usermin.length() == 1) {
				usermin = 0 + usermin;
			}
			// Joined as yyyyMMddHHmm: month 5, day 3, 9:00 in year Y gives Y05030900, which can be
			// compared with another time as a plain long.
			String usertime = wv_year.getItemText().toString() + usermonths
					+ userdata + userhour + usermin;
			long l_usertime = Long.parseLong(usertime);
			System.out.println("选择的用餐时间 = " + l_usertime);
			
			// Time.month is zero-based, hence the +1 below.
			Time t=new Time();
			t.setToNow();

			String year = t.year+"";
			String month = t.month + 1+"";
			if (month.length() == 1) {
				month = 0+month;
			}
			
			String date = ""+t.monthDay;
			if (date.length() == 1) {
				date = 0+date;
			}
			String hour = t.hour+"";
			if (hour.length() == 1) {
				hour = 0+hour;
			}
			String minute = t.minute+"";
			if (minute.length() == 1) {
				minute = 0+minute;
			}
			String currtime = year + month + date + hour + minute;
			long l_current = Long.parseLong(currtime);
			// A time equal to or earlier than now, to the minute, is rejected.
			if((l_usertime <= l_current)){
				AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
						dialog_title, "订餐时间过期，请重新填写");
				return;
			}
			

			// num counts the checks passed; an empty list counts as passed. compareWithOrderTime
			// leaves mIndex 0 when nothing matched and sets mFlag to the list type, false for
			// closed and true for busy.
			int num = 0;
			if (closetime != null && closetime.size() > 0) {
				this.compareWithOrderTime(closetime, usermonths, userdata, l_usertime, false);
				if(mIndex == 0&& mFlag==false){
					num++;
				}
			}else{
				num++;
			}
			// Example: closed periods pass (mIndex 0, mFlag false, num 1), then a busy period
			// contains the time; mIndex becomes 1 and the alert shows, so num stays 1 and the
			// popup stays open.
			if (busytime != null && busytime.size() > 0) {
				this.compareWithOrderTime(busytime, usermonths, userdata, l_usertime, true);
				if(mIndex == 0&& mFlag==true){
					num++;
				}
			}else{
				num++;
			}
			// Both checks passed: the choice is shown unpadded and saved for the current type ("1"
			// delivery, "2" pickup).
			if (num == 2) {
				timePop.dismiss();
				String time = wv_year.getItemText().toString() + "年"
						+ wv_months.getItemText().toString() + "月"
						+ wv_days.getItemText().toString() + "日"
						+ hour_wheel.getItemText().toString() + ":"
						+ min_wheel.getItemText().toString();
				btn_delivery_time.setText(time);
				if("1".equals(myApp.getTakeouttype())){
					myApp.setTakeouttime(time);
				}else if("2".equals(myApp.getTakeouttype())){
					myApp.setTakeoutselftime(time);
				}
			}

			break;
		}
	}


    /**
     * Checks the picked time against each period in time. Each start and end in "yyyy-MM-dd:HH:mm"
     * form becomes a yyyyMMddHHmm long; the first period that contains l_usertime, ends included,
     * triggers an alert, sets mIndex to 1 and returns without touching mFlag. When none match,
     * mIndex is 0 and mFlag is set to flag. tempTimeStart and tempTimeEnd are shared fields used
     * as scratch by both loops.
     */
    private void compareWithOrderTime(List<OrderSeatInfosBean> time, String usermonths, String userdata, long l_usertime, boolean flag) {
    	if(time == null || time.size() ==0){
    		String timePick = wv_year.getItemText().toString() + "年"
    				+ wv_months.getItemText().toString() + "月"
    				+ wv_days.getItemText().toString() + "日"
    				+ hour_wheel.getItemText().toString() + ":"
    				+ min_wheel.getItemText().toString();
    		btn_delivery_time.setText(timePick);
    		if("1".equals(myApp.getTakeouttype())){
				myApp.setTakeouttime(timePick);
			}else if("2".equals(myApp.getTakeouttype())){
				myApp.setTakeoutselftime(timePick);
			}
			timePop.dismiss();
			return;
    	}
    	String[] arrayFruit = new String[time.size()];
    	int index = 0;
		for (int i = 0; i < time.size(); i++) {
			if(mLowhour != null & mUphour != null){
				if(flag){
					tempTimeStart = time.get(i).getBusytimestart();
					tempTimeEnd = time.get(i).getBusytimeend();
				}else{
					tempTimeStart = time.get(i).getClosetimestart();
					tempTimeEnd = time.get(i).getClosetimeend();
				}
				
				String busytimedata1 = formatbusydata1(tempTimeStart);
				String overdata = wv_year.getItemText().toString()+usermonths+userdata;
				boolean equals = busytimedata1.equals(overdata);
				if(equals){
					String busytimefiest = formatbusydata2(tempTimeStart);
					String busytimeend1 = formatbusydata2(tempTimeEnd);
					String[] ssh = mLowhour.split(":");
					String lowhour = ssh[0]+ssh[1];
					String[] ssh1 = mUphour.split(":");
					String uphour = ssh1[0]+ssh1[1];
					if(Integer.parseInt(busytimefiest)<=Integer.parseInt(lowhour)&&Integer.parseInt(busytimeend1)>=Integer.parseInt(uphour)){
						index = 1;
						break;
					}else{
						index = 0;
					}
				}
			}
		}
		
		
		// Example: a period from day 3 11:00 to 13:00 in month 5 becomes Y05031100 to Y05031300;
		// 12:15 gives Y05031215, inside the range, and 13:00 itself is also rejected.
		for (int i = 0; i < time.size(); i++) {
			String tempMessage = "";
			if(flag){
				tempTimeStart = time.get(i).getBusytimestart();
				tempTimeEnd = time.get(i).getBusytimeend();
			}else{
				tempTimeStart = time.get(i).getClosetimestart();
				tempTimeEnd = time.get(i).getClosetimeend();
			}
			// Text of the period used in the alert.
			arrayFruit[i] = tempTimeStart + " —— " + tempTimeEnd;

			String busytimestart = formatdata(tempTimeStart);
			String busytimeend = formatdata(tempTimeEnd);
			long l1 = Long.parseLong(busytimestart);// 外卖忙起始时间
			long l2 = Long.parseLong(busytimeend);// 外卖忙终止时间
			// The busy wording depends on the order type; with orderType 0 the message stays
			// empty.
			if(flag){
				if(orderType == 4){
					tempMessage = " 尊敬的顾客，您所选择的预定时间在"+arrayFruit[i]+"内，该时间段为送餐繁忙时间段，故无法为您提供外送服务，您可以选择其它时间段进行预定。";
				}else if(orderType == 3){
					tempMessage = "尊敬的顾客，您所选择的自取时间在"+arrayFruit[i]+"内，该时间段为本店营业高峰期，故无法为您提供上门自取服务，您可以选择其它时间段进行自取。";
				}
					
			}else{
				// Closed periods use the server's message when it has one.
				if(!TextUtils.isEmpty(messageStop)){
					tempMessage = messageStop;
				}
				
				
			}
			if (busyistrue(l1, l2, l_usertime)) {
				AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
						"提示",tempMessage);
				// Marks the conflict for the caller and stops at the first matching period.
				this.mIndex = 1;
				return;
			}
			index = 0;
		}
		this.mIndex = index;
		this.mFlag = flag;

    }

    private void showpdialog(String message ){
    	dialog = new Dialog(getApplicationContext(), R.style.dialog);
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.setCancelable(false);
    	View v = getLayoutInflater().inflate( R.layout.nocancelversionupdatedialog, null );
    	TextView tv_uibeautify = (TextView) v.findViewById( R.id.tv_uibeautify );
    	Button btn_ok = (Button) v.findViewById( R.id.btn_updatenowNoCancel );
    	TextView tv_tip = (TextView) v.findViewById( R.id.tv_versionupdate );
    	btn_ok.setText("确定");
    	tv_tip.setText(dialog_title);
    	String versionMessage = AlertTools.splitVersionMessage(message);
	    tv_uibeautify.setTextSize(16);
		tv_uibeautify.setText(versionMessage);

    	btn_ok.setOnClickListener( new OnClickListener() {
    		@Override
    		public void onClick( View v ) {
    			dialog.dismiss();
    		}
    	} );
    	dialog.setContentView( v );
    	LayoutParams params = dialog.getWindow().getAttributes();
    	WindowManager windowManager = getWindowManager();
    	Display display = windowManager.getDefaultDisplay();
    	int screenWidth = (int) (display.getWidth() );
    	params.width = (int) ( screenWidth * 0.9 );
    	dialog.getWindow().setAttributes( params );
    	dialog.setCanceledOnTouchOutside( true );
    	dialog.getWindow().setType( WindowManager.LayoutParams.TYPE_SYSTEM_ALERT );
    	dialog.show();
    }

	/**
	 * Scratch start and end of the period under test in compareWithOrderTime.
	 */
	private String tempTimeStart = "";
	private String tempTimeEnd = "";
	/**
	 * Fee explanation dialog that touch outside and back cannot close; only its button dismisses
	 * it.
	 */
	private void showFeeStatedDialog(String content){
		CustomFeeStatedDialog dialog = new CustomFeeStatedDialog.Builder(this)
		.setTitle("提示")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setMessage(content)
		.create();
		// Touch outside and the back key are both disabled.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Copies the form into myApp before leaving. The validate flag follows the code row: if it is
	 * shown the number is marked for verification.
	 */
	private void saveUserInfo() {
		myApp.setDinerNum(et_person.getText().toString());
		myApp.setUserName(et_name.getText().toString());
		if (isforeign_lly.isShown()) {
			isvalidate = "1";
		} else {
			isvalidate = "0";
		}
		myApp.setIsvalidate(isvalidate);
		myApp.setValidatecode(et_verifyCode.getText().toString());
		if (isforeign.equals("1")) {
			myApp.setUserPhone(et_mobileNo.getText().toString());
		} else {
			myApp.setUserPhone(et_mobileNo.getText().toString());
		}
	}

	// 跳转之前检查填写的信息是否符合条件
	private boolean checkSubmitInfos() {
		// Checks in order name, phone, headcount, order type, store, time and fee; the first
		// failure shows an alert and returns false.
		if (TextUtils.isEmpty(et_name.getText().toString())) {
			AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
					dialog_title, "请填写您的姓名");
			return false;
		}

		// Foreign users must enter a phone that passes PhoneUtil.phoneType.
		if (!TextUtils.isEmpty(isforeign) && !isforeign.equals("0")) {
			if (TextUtils.isEmpty(et_mobileNo.getText().toString().trim())) {
				AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
						dialog_title, "请填写联系电话");
				return false;
			}
			if (!PhoneUtil.phoneType(et_mobileNo.getText().toString().trim())) {
				AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
						dialog_title, "手机号格式错误");
				return false;
			}
		} else {
			// A number other than the account's needs a phone, and a code when the code row is
			// shown.
			if (!phoneSame()) {
				if (TextUtils
						.isEmpty(et_mobileNo.getText().toString().trim())) {
					AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
							dialog_title, "请填写联系电话");
					return false;
				}
				if (isforeign_lly.isShown()) {
					if (TextUtils.isEmpty(et_verifyCode.getText().toString())) {
						AlertTools.showConfirmAlert(
								OrderDinnerInfosActivity.this, dialog_title,
								"请填写验证码");
						return false;
					}
				}

			} else {
				if(!PublicDataTool.hasLogin){
					AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
							dialog_title, "请填写联系电话");
					return false;
				}
				
			}
		}

		// Headcount must be present and non-zero.
		if (TextUtils.isEmpty(et_person.getText().toString())) {
			AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
					dialog_title, "请填写用餐人数");
			return false;
		} else if (Integer.parseInt(et_person.getText().toString()) == 0) {
			AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
					dialog_title, "用餐人数不能为0");
			return false;
		} else if (et_address.getText().toString().equals("")
				&& orderType == 0) {
			// The type prompt shows only when no radio button was chosen and the detail field is
			// empty.
			AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
					dialog_title, "请选择外卖类型");
			return false;
		} else if (store == null && orderType == 3) {
			// Pickup requires a Store object; a store id from shopid alone does not satisfy this.
			AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
					dialog_title, "请选择门店");
			return false;
		} else if (btn_delivery_time.getText().toString().equals("")) {
			// The time must be chosen in the picker first.
			AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
					dialog_title, "请选择外送或者自取时间");
			return false;
		} else if ((deliveryfee == null || deliveryfee.equals(""))
				&& orderType == 0) {
			// No fee with orderType 0 opens the help dialog instead of a plain alert.
			initDialog();
			return false;
		}
		return true;

	}

	/**
	 * True only when logged in and the trimmed phone equals the account's mobile. As a side effect
	 * isvalidate becomes "0" on a match and "1" otherwise, including when not logged in.
	 */
	private Boolean phoneSame() {
		Boolean isMobile = false;
		if (PublicDataTool.hasLogin) {
			if (et_mobileNo.getText().toString().trim()
					.equals(PublicDataTool.userForm.getMobile())) {
				isMobile = true;
				isvalidate = "0";
			} else {
				isvalidate = "1";
			}
		} else {
			isvalidate = "1";
		}
		return isMobile;
	}

	// 转换时间格式为yyyymmdd
	private String formatbusydata1(String mbusytimestart) {
		// Reduces "yyyy-MM-dd:HH:mm" to its day: the text for 11:00 on day 3 of month 5 in year Y
		// gives "Y0503".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd:HH:mm");
		Date busydate = null;
		try {
			busydate = formatter.parse(mbusytimestart);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		formatter = new SimpleDateFormat("yyyyMMdd");
		String busytime = formatter.format(busydate);
		return busytime;
	}

	/**
	 * Reduces "yyyy-MM-dd:HH:mm" to its clock time: 11:00 on any day gives "1100".
	 */
	private String formatbusydata2(String mbusytimestart) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd:HH:mm");
		Date busydate = null;
		try {
			busydate = formatter.parse(mbusytimestart);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		formatter = new SimpleDateFormat("HHmm");
		String busytime = formatter.format(busydate);
		return busytime;
	}

	/**
	 * Full minute stamp yyyyMMddHHmm, the same layout the time confirm button builds for the
	 * picked time.
	 */
	private String formatdata(String mbusytimestart) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd:HH:mm");
		Date busydate = null;
		try {
			busydate = formatter.parse(mbusytimestart);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		formatter = new SimpleDateFormat("yyyyMMddHHmm");
		String busytime = formatter.format(busydate);
		return busytime;
	}

	/**
	 * Inclusive range check: l1 <= l <= l2.
	 */
	private Boolean busyistrue(long l1, long l2, long l) {
		if (l1 <= l && l <= l2) {
			return true;
		}
		return false;
	}

	/**
	 * Deletes depth-first: a directory's entries are removed before the directory, because
	 * File.delete fails on a non-empty directory.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {// 判断文件是否存在
			if (file.isFile()) {// 判断是否是文件

				file.delete();// 删除文件

			} else if (file.isDirectory()) {// 否则如果它是一个目录

				File[] files = file.listFiles();// 声明目录下所有的文件 files[];

				for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件

					this.deleteFile(files[i]);// 把每个文件用这个方法进行迭代

				}

			}
			// Runs for files too; deleting an already removed file just returns false.
			file.delete();
		}
	}

	/**
	 * Switches the form between delivery and pickup and records the choice in orderType, newtype,
	 * takeOutType and myApp's takeout type.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_common_delivery:
			ThreadManager.getInstance().exe(new Runnable() {
				
				@Override
				public void run() {
					userButtonAnalysis("普通外卖","11101");
				}
			});
			
			// Delivery shows the address and fee rows and hides the store row.
			lly_common_delivery.setVisibility(View.VISIBLE);
			lly_delivery_cost.setVisibility(View.VISIBLE);
			lly_go_shop.setVisibility(View.GONE);
			rlt_check_note.setVisibility(View.GONE);
			lly_chooseTime.setVisibility(View.VISIBLE);
			btn_confirm.setVisibility(View.VISIBLE);
			// 判断GPS是否打开
			if (!PhoneUtil.isGPSOPen(OrderDinnerInfosActivity.this)) {
				// Offers the location settings screen when GPS is off; the form continues either
				// way.
				AlertTools.showTwoBtnAlert(OrderDinnerInfosActivity.this,
						"提示", "您还没有打开GPS，请先开启GPS",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivityForResult(intent, 2313);
								return;
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
			}

			// With a known current position, reverse-geocodes it to prefill the address and
			// request a fee.
			if (mainEngine != null && mainEngine.getLatitude() != null
					&& mainEngine.getLongitude() != null) {
				double latITude = mainEngine.getLatitude();
				double longITude = mainEngine.getLongitude();
				// GeoPoint takes microdegrees: latitude 31.2 becomes 31200000.
				GeoPoint myPoint = new GeoPoint((int) (latITude * 1E6), (int) (longITude * 1E6));
				MKSearch mSearch = new MKSearch(); // 百度地图搜索对象
				// Only the address callback is used; the other search callbacks are left empty.
				mSearch.init(myApp.mBMapManager, new MKSearchListener() {

					@Override
					public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
							int arg1) {

					}

					@Override
					public void onGetTransitRouteResult(MKTransitRouteResult arg0,
							int arg1) {

					}

					@Override
					public void onGetSuggestionResult(MKSuggestionResult arg0,
							int arg1) {

					}

					@Override
					public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
							int arg2) {

					}

					@Override
					public void onGetPoiResult(MKPoiResult poiResult, int arg1,
							int arg2) {

					}

					@Override
					public void onGetPoiDetailSearchResult(int arg0, int arg1) {

					}

					@Override
					public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
							int arg1) {

					}

					@Override
					public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

					}

					@Override
					public void onGetAddrResult(final MKAddrInfo mkAddrInfo, int arg1) {
						// Uses the first nearby place, its address followed by its name, as the
						// address text.
						if (mkAddrInfo != null
								&& mkAddrInfo.poiList.size() != 0) {
							String address = mkAddrInfo.poiList.get(0).address
									+ mkAddrInfo.poiList.get(0).name;
							city_btn.setText(address);
							// point is written longitude first, the order the fee reply handler
							// expects when it splits it.
							point = mkAddrInfo.geoPt.getLongitudeE6() / 1E6 + ","
									+ mkAddrInfo.geoPt.getLatitudeE6() / 1E6;
							HDLload.getInstance(OrderDinnerInfosActivity.this)
							.load(OrderDinnerInfosActivity.this,
									true,
									new Integer[] { 4 });

						}

					}
				});
				mSearch.reverseGeocode(myPoint);
			}
			
			// "1" marks delivery in myApp; the time confirm button uses it to decide where to save
			// the time.
			myApp.setTakeouttype("1");
			
			if (!TextUtils.isEmpty(myApp.getTakeouttime())) {
				btn_delivery_time.setText(myApp.getTakeouttime());
			}else {
				btn_delivery_time.setText("");
			}
			
			btn_delivery_time.setHint("请选择送达时间");

			// Delivery: orderType 4, newtype 0, and ordertype "0" for the time-limit request.
			orderType = 4;
			newtype = 0;
			takeOutType = "0";
			orderTypeHttp = 0;
			// Voice prompt plays only on the first choice of either type.
			if(!hasvoice) {
				initvoice("W1");
				hasvoice = true;
			}

			break;
		case R.id.rb_go_shop:
			
			ThreadManager.getInstance().exe(new Runnable() {
				
				@Override
				public void run() {
					userButtonAnalysis("上门自取","11102");
				}
			});
			// "2" marks pickup in myApp.
			myApp.setTakeouttype("2");
			rlt_check_note.setVisibility(View.GONE);
			lly_common_delivery.setVisibility(View.GONE);
			lly_delivery_cost.setVisibility(View.GONE);
			lly_go_shop.setVisibility(View.VISIBLE);
			lly_chooseTime.setVisibility(View.VISIBLE);
			btn_confirm.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(myApp.getTakeoutselftime())) {
				btn_delivery_time.setText(myApp.getTakeoutselftime());
			}else {
				btn_delivery_time.setText("");
			}
			btn_delivery_time.setHint("请选择自取时间");
			// Pickup: orderType 3, newtype 2, and ordertype "2" for the time-limit request.
			orderType = 3;
			newtype = 2;
			takeOutType = "2";
			orderTypeHttp = 0;
			if(!hasvoice) {
				initvoice("W1");
				hasvoice = true;
			}
			break;
		}
	}


	/**
	 * Builds and sends the request for a load code. Codes 1, GETCODE_CONTROL, VALIDATE_CODE,
	 * VALIDATE_PHONE and DELADDRES_CODE return an InputStream; HISADDRRES_CODE, 3 and 4 return a
	 * String, and doInUIs casts each reply to match. A failed request falls through to the
	 * superclass result.
	 */
	@Override
	public Object doInBackgrounds(int loadCode) {
		// User header sent with the code requests when logged in.
		Map<String, String> head = new HashMap<String, String>();
		if (PublicDataTool.hasLogin) {
			head.put("user", PublicDataTool.userForm.getUserid());
		}
		switch (loadCode) {
		case 1:
			try {
				String url = Constant.ADDRESS + "findIsOut";
				String xml = "";
				InputStream is = URLConnection.getInputStream(this, url, xml);
				return is;

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case DELADDRES_CODE:
			try {
				// Body carries the description of the entry being deleted.
				String xml = "<body><addr>" + deleteAdress
						+ "</addr></body>";
				String url = Constant.ADDRESS + "delAddress";
				Map<String, String> head2 = new HashMap<String, String>();
				head2.put("user", PublicDataTool.userForm.getUserid());
				InputStream delete_inputStream = URLConnection
						.getInputStreamWithHead(OrderDinnerInfosActivity.this,
								url, head2, xml);
				return delete_inputStream;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case HISADDRRES_CODE: // 历史送餐地址
			try {

				String xml = "<body></body>";
				String url = Constant.ADDRESS + "queryAddrList";
				Map<String, String> head2 = new HashMap<String, String>();
				// Without an account it returns null, which doInUIs reads as an empty reply and
				// leaves the list untouched.
				if (PublicDataTool.userForm == null) {
					return null;
				}

				head2.put("user", PublicDataTool.userForm.getUserid());

				String str = URLConnection.getStrWithHead(
						OrderDinnerInfosActivity.this, url, head2, xml);
				return str;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Requests a code for the number currently in the phone field.
		case VALIDATE_CODE: // 获取验证码
			try {
				String url = Constant.ADDRESS + "validateCode";
				String xml = "<body><phone>" + et_mobileNo.getText().toString()
						+ "</phone></body>";

				InputStream iss = URLConnection.getInputStreamWithHead(
						OrderDinnerInfosActivity.this, url, head, xml);
				return iss;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Sends phone and code together for the server to check.
		case VALIDATE_PHONE: // 验证验证码是否正确
			try {
				String url = Constant.ADDRESS + "validatePhone";
				String xml = "<body><phone>" + et_mobileNo.getText().toString()
						+ "</phone><code>" + et_verifyCode.getText().toString()
						+ "</code></body>";
				InputStream iss = URLConnection.getInputStreamWithHead(
						OrderDinnerInfosActivity.this, url, head, xml);
				return iss;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Time window request; it uses the same store id precedence as the time button, and the
		// store's ids overwrite cityid and provinceid.
		case 3: // 获取送餐支持订餐时间
			try {
				monthsListArray.clear();
				daysListArray.clear();
				hoursListArray.clear();
				yearsListArray.clear();
				String url = Constant.ADDRESS + "timeLimit";
				String xml = "";
				String storeid = "";
				if (store != null) {
					storeid = store.getStoreid();
					cityid = store.getCityid();
					provinceid = store.getProvinceid();
				} else {
					if (shopid != null) {
						storeid = shopid;
					}else {
						storeid = myApp.getTakeoutstoreid();
					}
				}
				// takeOutType tells the server whether the window is for delivery ("0") or pickup
				// ("2").
				xml = "<body><shopid>"+storeid+"</shopid><cityid>"+cityid+"</cityid><provinceid>"+provinceid+"</provinceid><ordertype>" + takeOutType
						+ "</ordertype></body>";
				try {
					String response = URLConnection.getConnectionStr(this, url,
							xml);
					return response;
				} catch (SocketTimeoutException e) {
					PellevelTools.writeLog(e);
				} catch (NoNetworkActivityException e) {
					// No network: rootHandler is sent message -1.
					rootHandler.sendEmptyMessage(-1);
				} catch (HttpServiceErrorException e) {
					PellevelTools.writeLog(e);
				} catch (IOException e) {
					PellevelTools.writeLog(e);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Delivery fee request for the position in point within the current province and city.
		case 4: // 获取配送费
			try {
				String url = Constant.ADDRESS + "countFee";
				String xml = "";

				if (store != null) {
					store.getStoreid();
				}
				xml = "<body><provinceid>"+provinceid+"</provinceid><cityid>"+cityid+"</cityid><cuspoint>" + point
						+ "</cuspoint></body>";
				try {
					String response = URLConnection.getConnectionStr(this, url,
							xml);
					return response;
				} catch (SocketTimeoutException e) {
					PellevelTools.writeLog(e);
				} catch (NoNetworkActivityException e) {
					rootHandler.sendEmptyMessage(-1);
				} catch (HttpServiceErrorException e) {
					PellevelTools.writeLog(e);
				} catch (IOException e) {
					PellevelTools.writeLog(e);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// 手机验证开关
		case GETCODE_CONTROL:
			// Asks whether phone verification is on; the reply sets isMobileCheck.
			try {
				String url = Constant.ADDRESS + "getMobileCheckContral";
				String xml = "<body></body>";
				try {
					InputStream inputStream = URLConnection.getInputStream(this, url,
							xml);
					return inputStream;
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (NoNetworkActivityException e) {
					e.printStackTrace();
				} catch (HttpServiceErrorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// Reached when a case did not return, for example after a caught exception.
		return super.doInBackgrounds(loadCode);
	}

	/**
	 * Adapter of the history wheel, replaced whenever rows are deleted.
	 */
	private ArrayWheelAdapter hisAdapter;

	/**
	 * City picker popup. It is built once and reused; the confirm listener is set again on each
	 * show.
	 */
	private void cityChoice() {
		if (cityChoicePop == null) {
			cityNameList = new String[citys.size()];
			for (int i = 0; i < citys.size(); i++) {
				cityNameList[i] = citys.get(i).getCityname();
			}
			cityChoicePop = CommonUtil.getPopupWindow(this,
					R.layout.lottery_jing_pop_data, R.style.wheel_animation);

			provinceWheel = (WheelView) cityChoicePop.getContentView()
					.findViewById(R.id.mid_wheel);
			cityWheel = (WheelView) cityChoicePop.getContentView().findViewById(
					R.id.right_wheel);
			cityWheel.setVisibility(View.GONE);
			// 左取消按钮
			cityChoicePop.getContentView().findViewById(R.id.cancel)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (cityChoicePop.isShowing()) {
								cityChoicePop.dismiss();
							}
						}
					});
			// Tracks the wheel position in provinceIndex, which the confirm button reads.
			com.talriza.views.OnWheelChangedListener provinceListener = new com.talriza.views.OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					provinceIndex = newValue;
				}
			};
			// 设置listener
			provinceWheel.addChangingListener(provinceListener);
			// 初始化adapter
			ArrayWheelAdapter leftAdapter = new ArrayWheelAdapter(this,
					cityNameList);

			provinceWheel.setViewAdapter(leftAdapter);
		}

		// 右确定按钮
		cityChoicePop.getContentView().findViewById(R.id.confirm_wheel)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cityChoicePop.isShowing()) {
							cityChoicePop.dismiss();
						}
						// Copies the chosen city's ids, shows its name and, if an address is
						// already chosen, asks for the fee again for the new region.
						provinceid = citys.get(provinceIndex).getProvinceid();
						cityid = citys.get(provinceIndex).getCityid();

						location = citys.get(provinceIndex).getCityname();
						sp_city.setText(location);
						if (!city_btn.getText().toString().equals("")) {
							HDLload.getInstance(OrderDinnerInfosActivity.this)
									.load(OrderDinnerInfosActivity.this,
											true,
											new Integer[] { 4 });
						}
					}
				});

		// 显示城市选择popupWindow
		cityChoicePop.showAtLocation((View) findViewById(R.id.query_list),
				Gravity.BOTTOM, 0, 0);

	}

	/**
	 * History address popup, built once. It reuses the provinceWheel and cityWheel fields, so
	 * after it opens those fields refer to this popup's wheels rather than the city popup's.
	 */
	private void hisAddressChoice() {
		if (hisAddressChoicePop == null) {
			hisAddreeeList = new String[addressList.size()];
			for (int i = 0; i < addressList.size(); i++) {
				hisAddreeeList[i] = addressList.get(i)[0];
				// Leaves point holding the second value of the last row; for logged-in users the
				// confirm button replaces it with the chosen bean's coordinates.
				point  =  addressList.get(i)[1];
			}
			hisAddressChoicePop = CommonUtil.getPopupWindow(this,
					R.layout.lottery_jing_pop_data, R.style.wheel_animation);

			provinceWheel = (WheelView) hisAddressChoicePop.getContentView()
					.findViewById(R.id.mid_wheel);
			cityWheel = (WheelView) hisAddressChoicePop.getContentView()
					.findViewById(R.id.right_wheel);
			cityWheel.setVisibility(View.GONE);
			btn_delete = (Button) hisAddressChoicePop.getContentView()
					.findViewById(R.id.delete);
			btn_delete.setVisibility(View.VISIBLE);
			// Deleting removes the row at addressIndex locally and then from the server or the
			// properties file.
			btn_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (addressList.size() != 0) {
						if (!isTourist) { //不是游客
							// The row is removed from addressList and hisAddressBeans together to
							// keep them aligned.
							deleteAdress = addressList.get(addressIndex)[0];
							addressList.remove(addressIndex);
							hisAddressBeans.remove(addressIndex);
							hisAddreeeList = new String[addressList.size()];
							for (int i = 0; i < addressList.size(); i++) {
								hisAddreeeList[i] = addressList.get(i)[0];
							}
							hisAdapter = new ArrayWheelAdapter(
									OrderDinnerInfosActivity.this,
									hisAddreeeList);
							provinceWheel.setViewAdapter(hisAdapter);
							// When the removed row was the last, addressIndex now equals the new
							// length, so the wheel steps back one row.
							if (addressIndex == hisAddreeeList.length) {
								provinceWheel.setCurrentItem(addressIndex - 1);
							} else {
								provinceWheel.setCurrentItem(addressIndex + 1);
							}
							// Server delete runs after the local removal; its reply is not used.
							HDLload.getInstance(OrderDinnerInfosActivity.this)
									.load(OrderDinnerInfosActivity.this,
											true,
											new Integer[] { DELADDRES_CODE });
							
						}else{
							// Tourists: the key is removed from the properties file and the popup
							// closes.
							deleteAdress = addressList.get(addressIndex)[0];
							PropertiesUtil.removeProperty(getDir("talriza", Context.MODE_APPEND).toString(), "isTourist.properties", deleteAdress);
							addressList.remove(addressIndex);
							if(addressList.size()!= 0){
								hisAddreeeList = new String[addressList.size()];
								for (int i = 0; i < addressList.size(); i++) {
									hisAddreeeList[i] = addressList.get(i)[0];
								}
								hisAdapter = new ArrayWheelAdapter(
										OrderDinnerInfosActivity.this,
										hisAddreeeList);
								provinceWheel.setViewAdapter(hisAdapter);
							}
							hisAddressChoicePop.dismiss();
							
						}
					} else {
						// Nothing left to delete: the popup closes and history is marked unusable.
						AlertTools
								.showConfirmAlert(
										OrderDinnerInfosActivity.this,
										dialog_title,
										"您的外送历史地址已经清空了，不能在进行删除操作了",
										"确定");
						hisAddressChoicePop.dismiss();
						isHisAddress = false;
					}
				}
			});

			// 左取消按钮
			hisAddressChoicePop.getContentView().findViewById(R.id.cancel)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (hisAddressChoicePop.isShowing()) {
								hisAddressChoicePop.dismiss();
							}
						}
					});
			com.talriza.views.OnWheelChangedListener provinceListener = new com.talriza.views.OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					addressIndex = newValue;
				}
			};
			// 设置listener
			provinceWheel.addChangingListener(provinceListener);
			// 初始化adapter
			hisAdapter = new ArrayWheelAdapter(this, hisAddreeeList);

			provinceWheel.setViewAdapter(hisAdapter);
		}

		// 右确定按钮
		hisAddressChoicePop.getContentView().findViewById(R.id.confirm_wheel)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (hisAddressChoicePop.isShowing()) {
							hisAddressChoicePop.dismiss();
						}
						// Splits "area|detail" the same way as initControl.
						if (addressList.get(addressIndex)[0].contains("|")) {
							String str = addressList.get(addressIndex)[0];
							String[] strs = str.split("[|]");
							if (strs.length > 1) {
								city_btn.setText(strs[0]);
								lly_address.setVisibility(View.VISIBLE);
								lly_addressline.setVisibility(View.VISIBLE);
								et_address.setText(strs[1]);
							} else {
								city_btn.setText(strs[0]);
								et_address.setHint("XX号楼XX单元XX室");
							}
						} else {
							city_btn.setText(addressList.get(addressIndex)[0]);
							et_address.setHint("XX号楼XX单元XX室");
						}
						// Logged-in users: the address goes to myApp, and the fee is requested
						// with the bean's coordinates, which needs a city chosen first.
						if(!isTourist){ 
							myApp.setTakeoutaddress(addressList.get(addressIndex)[0]);
							if (!sp_city.getText().toString().equals("")) {
								longitude = hisAddressBeans.get(addressIndex)
										.getLongitude();
								latitude = hisAddressBeans.get(addressIndex)
										.getLatitude();
								point = longitude + "," + latitude;
								isHisAddress = true;
								HDLload.getInstance(OrderDinnerInfosActivity.this)
								.load(OrderDinnerInfosActivity.this,
										true,
										new Integer[] { 4 });
							} else {
								showToast("请选择送餐城市");
							}
							address = addressList.get(addressIndex)[0];
						}else{
							// Tourists request the fee with point as set when the popup was built.
							isHisAddress = true;
							HDLload.getInstance(OrderDinnerInfosActivity.this)
							.load(OrderDinnerInfosActivity.this,
									true,
									new Integer[] { 4 });
							
						}
						
						
					}
				});

		// 显示历史地址popupWindow
		hisAddressChoicePop.showAtLocation((View) findViewById(R.id.query_list),
				Gravity.BOTTOM, 0, 0);

	}

	// 第四步 更新popupWindow
	@Override
	public void doInUIs(Object object, int loadCode) {
		// Handles the reply of each load code on the UI side.
		super.doInUIs(object, loadCode);
		switch (loadCode) {
		case 1:
			try {
				InputStream is = (InputStream) object;
				// The city list is kept even when no current city is known, so the city picker can
				// still open.
				citys = (ArrayList) XmlParse.getXmlList(is, City.class, "city");
				if (citys == null || mainEngine == null
						|| TextUtils.isEmpty(mainEngine.getCity())) {
					return;
				}
				// Exact name match against the located city; with no match sp_city and the ids
				// stay as they were.
				for (City city : citys) {
					if (city.getCityname().equals(mainEngine.getCity())) {
						cityid = city.getCityid();
						provinceid = city.getProvinceid();
						sp_city.setText(city.getCityname());
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case DELADDRES_CODE:
			// The row and its bean were removed when 删除 was tapped, before the wheel moved.
			break;
		
		case 2:
			try {

				if (object instanceof String) {
					String responseStr = (String) object;

				} else {
					InputStream inputStream = (InputStream) object;
					String responseStr = PellevelTools
							.inputStreamToString(inputStream);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Time window reply: stores the limits and periods, builds the picker lists and opens the
		// popup.
		case 3: // 获取送餐支持订餐时间
			try {
				String responseStr = null;
				if (object instanceof String) {
					responseStr = (String) object;

				} else {
					try {
						responseStr = PellevelTools
								.inputStreamToString((InputStream) object);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(responseStr)) {
					System.out.println(object.toString());
					// object.toString() gives the reply itself when it is a String; an InputStream
					// reply was read into responseStr above.
					OrderSeatInfosBean bean = XmlParse.XmlParseToBean(object
							.toString(), OrderSeatInfosBean.class);
					if ("0".equals(bean.getReponseresult().getReturncode())) {
						mLowdate = bean.getLowdate();
						mUpdate = bean.getUpdate();
						mLowhour = bean.getLowhour();
						mUphour = bean.getUphour();
						mFirstdaylowhour = bean.getFirstdaylowhour();
						busytime.clear();
						closetime.clear();
						messageStop = bean.getMessage();
						if (bean.getBusytimelist() != null
								&& bean.getBusytimelist().size() > 0) {
							for (int i = 0; i < bean.getBusytimelist().size(); i++) {
								busytime.add((OrderSeatInfosBean) bean.getBusytimelist().get(i));
							}
						}
						if (bean.getClosetimelist() != null
								&& bean.getClosetimelist().size() > 0) {
							for (int i = 0; i < bean.getClosetimelist().size(); i++) {
								closetime.add((OrderSeatInfosBean) bean.getClosetimelist().get(i));
							}
						}
						daysListArray.clear();
						// Fills the start lists from the stored limits; they must be ready before
						// showPop builds adapters from them.
						initMins();
						// showPop builds its adapters from the start lists filled by initMins.
						timePop = showPop(timePop, hoursList.toArray(),
								yearsList.toArray(), monthsListArray.toArray(),
								daysList.toArray(), "用餐时间");
						// Stores delevierlimitmoney1 from the reply under the same preference key.
						String delevierlimitmoney1 = bean.getDelevierlimitmoney1();
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
						Editor editor = sp.edit();
						editor.putString("delevierlimitmoney1", delevierlimitmoney1);
						editor.commit();
					} else {
						AlertTools.showConfirmAlert(this, dialog_title,
								bean.getReponseresult().getReturnmsg());
						return;
					}
				} else {
					showToast("获取数据失败");
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Fee reply: an empty reply or a result other than "success" opens the help dialog.
		case 4: // 获取配送费
			try {
				if (TextUtils.isEmpty((String) object)) {
					initDialog();
					return;
				}
				DeliveryStoreBean dsb = XmlParse.XmlParseToBean(object.toString(),
						DeliveryStoreBean.class);
				if (!dsb.getReponseresult().getReturnmsg().equals("success")) {
					initDialog();
					return;
				}else{
					shopid = dsb.getStoreid();
					Editor editor = sp.edit();
					editor.putString("countFee_Storeid", dsb.getStoreid());
					myApp.setTakeoutstoreid(dsb.getStoreid());
					editor.commit();
					// Stores the customer position in myApp only when point splits into exactly
					// two parts.
					String[] lngLat = point.split(",");
					if (lngLat.length == 2) {
						myApp.setLongitude(lngLat[0]);
						myApp.setLatitude(lngLat[1]);
					}
				}
				// Shows and saves the fee with the yuan sign; a null fee is cleared again below.
				tv_delivery_cost.setText(dsb.getFee() + "元");
				myApp.setTakeoutfree(dsb.getFee() + "元");
				deliveryfee = dsb.getFee();

				if (deliveryfee == null) {
					initDialog();
					tv_delivery_cost.setText("");
					myApp.setTakeoutfree("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Code request reply: the format check runs first, and a return code of "0" starts the
		// 60-second countdown.
		case 5: // 发送验证码
			try {
				if (!PhoneUtil.phoneType(et_mobileNo.getText().toString()
						.trim())) {
					AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
							dialog_title, "手机号格式错误");
					return;
				}
				String responseStr = PellevelTools
						.inputStreamToString((InputStream) object);
				OrderSeatInfosBean bean = XmlParse.XmlParseToBean(responseStr,
						OrderSeatInfosBean.class);
				if ("0".equals(bean.getReponseresult().getReturncode())) {
					runTimerTask();
				} else {
					AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
							dialog_title, bean.getReponseresult()
									.getReturnmsg());
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Verified code: repeats the confirm button's save steps, then opens the food page.
		case VALIDATE_PHONE: // 验证验证码
			try {

				String responseStr = PellevelTools
						.inputStreamToString((InputStream) object);
				OrderSeatInfosBean bean = XmlParse.XmlParseToBean(responseStr,
						OrderSeatInfosBean.class);
				if ("0".equals(bean.getReponseresult().getReturncode())) {
					saveUserInfo();
					File folder = new File(FileUtil.folder);
					deleteFile(folder);
					myApp.setTakeout_gotime(btn_delivery_time.getText()
							.toString());
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(this);
					Editor edit = sp.edit();
					if (orderType == 3) {
						edit.putString("storeid", storeid);
						edit.putString("deliverytype", "3");
					} else if (orderType == 4) {
						edit.putString("address", city_btn.getText().toString()
								+ "|" + et_address.getText());
						edit.putString("deliverytype", "0");
						edit.putString("deliveryfee", deliveryfee);
					}
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy年MM月dd日HH:mm");
					btn_delivery_time.getText().toString();
					String date;
					try {
						Date parse_date = simpleDateFormat
								.parse(btn_delivery_time.getText().toString());
						simpleDateFormat
								.applyPattern("yyyy-MM-dd HH:mm:ss");
						date = simpleDateFormat.format(parse_date);
					} catch (java.text.ParseException e) {
						date = btn_delivery_time.getText().toString();
					}
					edit.putString("arrivaltime", date);
					edit.putString("provinceid", provinceid);
					edit.putString("cityid", cityid);// 市id
					edit.commit();
					// Only a delivery with a map-picked address and an empty detail field is
					// blocked here.
					if (!isHisAddress && orderType == 4
							&& et_address.getText().toString().equals("")) {
						showToast("请填写详细地址");
						return;
					}
					Intent intent1 = new Intent(this,
							OrderFoodRootActivity.class);
					intent1.putExtra("isTourist", isTourist);
					intent1.putExtra("type", "takeout");
					startActivity(intent1);
				} else {
					AlertTools.showConfirmAlert(OrderDinnerInfosActivity.this,
							dialog_title, bean.getReponseresult()
									.getReturnmsg());
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// History reply: rebuilds the lists, keeping only entries that have both latitude and
		// longitude.
		case HISADDRRES_CODE:// 历史送餐地址
			try {
				if (!TextUtils.isEmpty((String) object)) {

					addressList.clear();
					hisAddressBeans.clear();
					AddressBeans.clear();

					hisAddreeeList = new String[addressList.size()];
					String str = (String) object;
					HisAddressBean sb = XmlParse.XmlParseToBean(str,
							HisAddressBean.class);
					if (sb != null
							&& sb.getReponseresult().getReturnmsg().equals(
									"success") && sb.getAddresses() != null) {
						AddressBeans = sb.getAddresses();
						for (int i = 0; i < AddressBeans.size(); i++) {
							// Entries missing either coordinate are left out, keeping addressList
							// and hisAddressBeans aligned.
							if (AddressBeans.get(i).getLatitude() != null
									&& AddressBeans.get(i).getLatitude()
											.length() > 0
									&& AddressBeans.get(i).getLongitude() != null
									&& AddressBeans.get(i).getLongitude()
											.length() > 0) {
								addressList.add(new String[] { AddressBeans.get(i).getDescription(),"" });
								hisAddressBeans.add(AddressBeans.get(i));
							}
						}
						for (int i = 0; i < addressList.size(); i++) {
							hisAddreeeList[i] = addressList.get(i)[0];
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Verification switch reply: updates isMobileCheck and re-applies the phone row
		// visibility.
		case GETCODE_CONTROL:
			try {
				String responseStr = null;
				try {
					responseStr = PellevelTools.inputStreamToString((InputStream) object);
				}catch (IOException e) {
					e.printStackTrace();
					showToast("获取数据失败.");
					return;
				}
				try {
					PayContralBean bean = XmlParse.XmlParseToBean(responseStr, PayContralBean.class);
					if (bean != null) {
						if ("0".equals(bean.getReponseresult().getReturncode())) { //返回正常
							isMobileCheck = bean.getPayContral();
							checkPhoneNumber();
						}
					}
				}catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a one-second countdown whose ticks go to handler.
	 */
	private void runTimerTask() {
		timer = new Timer();
		// The first tick fires immediately (delay 0) and sends 60; the button counts 60 down to 1,
		// and the tick that sends 0 makes the handler cancel the timer.
		time = 60;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = time;
				handler.sendMessage(msg);
				time--;
			}
		};
		timer.schedule(task, 0, 1000);
	}

	/**
	 * 回传数据接收
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the map page's address and the store picker's result.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2313 && requestCode == 2312) {
			if (PhoneUtil.isGPSOPen(this)) {
				showToast("GPS定位已打开");
			} else {
				showToast("GPS定位尚未打开");
			}

		}
		// Map result: shows the address split on "|", takes its point, marks it as not from
		// history and requests the fee.
		if (requestCode == ADDRESS_CODE && resultCode == RESULT_OK) {

			address = data.getStringExtra("address");
			if (!address.isEmpty()) {
				myApp.setTakeoutaddress(address);
			}
			if (myApp.getTakeoutaddress().contains("|")) {
				String str = myApp.getTakeoutaddress();
				String[] strs = str.split("[|]");
				if (strs.length > 1) {
					city_btn.setText(strs[0]);
					et_address.setText(strs[1]);
				} else {
					city_btn.setText(strs[0]);
					et_address.setHint("XX号楼XX单元XX室");
				}
			} else {
				city_btn.setText(myApp.getTakeoutaddress());
				et_address.setHint("XX号楼XX单元XX室");
			}
			lly_address.setVisibility(View.VISIBLE);
			lly_addressline.setVisibility(View.VISIBLE);
			point = data.getStringExtra("point");
			// A map pick is not a history address, which the confirm paths check.
			isHisAddress = false;
			HDLload.getInstance(OrderDinnerInfosActivity.this).load(this,
					true, new Integer[] { 4 });

		} else if (resultCode == RESULT_OK) {
			// Any other successful result is taken as the store picker's reply and supplies the
			// pickup store and its ids.
			store = (Store) data.getSerializableExtra("store");
			if (store != null) {
				btn_shop.setText(store.getStorename());
				myApp.setTakeoutselfstore(store.getStorename());
				sp_city.setText(sp.getString("provincename", ""));
				cityid = store.getCityid();
				shopidself = store.getStoreid();
				storeid = store.getStoreid();
				provinceid = store.getProvinceid();
			}
		}

	}

	/**
	 * Builds the time popup on first use and shows it at the bottom. Its wheels get adapters from
	 * the start lists; the year, month, day and hour wheels report changes to onChanged, and the
	 * minute wheel has no dependents.
	 */
	private PopupWindow showPop(PopupWindow pop, Object[] datas,
			Object[] years, Object[] months, Object[] days, String title) {
		if (pop == null) {
			pop = PellevelTools.getPopupWindow(this, R.layout.wheel_two_pop,
					R.style.wheel_animation, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			View cv = pop.getContentView();
			TextView wheel_title = (TextView) cv.findViewById(R.id.wheel_title);

			wheel_title.setText(title);

			Button wheel_left = (Button) cv.findViewById(R.id.wheel_left);
			// Both buttons go to onClick, which handles wheel_left and wheel_right.
			wheel_left.setOnClickListener(this);
			Button wheel_right = (Button) cv.findViewById(R.id.wheel_right);
			wheel_right.setOnClickListener(this);

			// time
			hour_wheel = (com.pellevel.view.WheelView) cv.findViewById(R.id.wv_sns);
			min_wheel = (com.pellevel.view.WheelView) cv.findViewById(R.id.wv_type);
			wv_days = (com.pellevel.view.WheelView) cv.findViewById(R.id.wv_days);
			wv_year = (com.pellevel.view.WheelView) cv.findViewById(R.id.wv_year);
			wv_months = (com.pellevel.view.WheelView) cv.findViewById(R.id.wv_months);
			com.pellevel.adapters.ArrayWheelAdapter<Object> minsAdapter = 
					new com.pellevel.adapters.ArrayWheelAdapter<Object>(this, startMinsList.toArray());
			com.pellevel.adapters.ArrayWheelAdapter<Object> monthsAdapter = 
					new com.pellevel.adapters.ArrayWheelAdapter<Object>(this, startmonthList.toArray());
			com.pellevel.adapters.ArrayWheelAdapter<Object> daysAdapter = 
					new com.pellevel.adapters.ArrayWheelAdapter<Object>(this, startdaysList.toArray());
			com.pellevel.adapters.ArrayWheelAdapter<Object> hourAdapter = 
					new com.pellevel.adapters.ArrayWheelAdapter<Object>(this, startHourList.toArray());
			com.pellevel.adapters.ArrayWheelAdapter<Object> yearAdapter = 
					new com.pellevel.adapters.ArrayWheelAdapter<Object>(this, startyearList.toArray());
			wv_year.setViewAdapter(yearAdapter);
			wv_months.setViewAdapter(monthsAdapter);
			wv_days.setViewAdapter(daysAdapter);
			hour_wheel.setViewAdapter(hourAdapter);
			min_wheel.setViewAdapter(minsAdapter);
			wv_year.addChangingListener(this);
			hour_wheel.addChangingListener(this);
			wv_months.addChangingListener(this);
			wv_days.addChangingListener(this);
		}
		// Shown again on every call, whether or not it was just built.
		pop.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
		return pop;
	}

	/**
	 * Fills defaults for missing limits, then builds the year, month, day, hour and minute lists.
	 * Missing hours become "1:00" to "23:00"; missing dates become today and one year from today,
	 * zero-padded.
	 */
	private void initMins() {
		Time t=new Time();
		t.setToNow(); 
		String curr_month = "";
		String curr_monthDay = "";
		curr_monthDay = t.monthDay+"";
		curr_month = t.month + 1+"";
		if (curr_month.length() == 1) {
			curr_month = 0+curr_month;
		}
		if (curr_monthDay.length() == 1) {
			curr_monthDay = 0+curr_monthDay;
		}
		
		if(mFirstdaylowhour == null){
			mFirstdaylowhour = "1:00";
		}
		/**
		 * mLowhour 最早营业时间（每天）
		 */
		if (mLowhour == null) {
			mLowhour = "1:00";
		}
		/**
		 * mUphour 最晚营业时间（每天）
		 */
		if (mUphour == null) {
			mUphour = "23:00";
		}
		if ((mLowdate == null)) {
			String currData = t.year+"-" + curr_month + "-" + curr_monthDay;
			mLowdate = currData;
		}
		if ((mUpdate == null)) {
			String currData = t.year+1+"-" + curr_month + "-" + curr_monthDay;
			mUpdate = currData;
		}
		
		newinitYear(mLowdate, mUpdate);
	}
	
	
	/**
	 * Lists the lower and upper year only, one entry when they match: "Y-11-20" to "Y+1-02-10"
	 * gives Y and Y+1. The months are then built for the lower year.
	 */
	private void newinitYear(String Lowdate, String update ){
		String[] ssdate = Lowdate.split("-");
		String year = ssdate[0];
		
		String[] ssupdate = update.split("-");
		String upyear = ssupdate[0];
		
		startyearList.clear();
		
		if(year.equals(upyear)){
			startyearList.add(year);
		}else{
			startyearList.add(year);
			startyearList.add(upyear);
		}
		newinitmonth(year);
	}
	
	private ArrayList<String> startyearList = new ArrayList<String>();
	ArrayList<String> startmonthList = new ArrayList<String>();
	ArrayList<String> startdaysList = new ArrayList<String>();
	ArrayList<String> startHourList = new ArrayList<String>();
	int timeindex = 0;
	ArrayList<String> startMinsList = new ArrayList<String>();
	/**
	 * Month range for year: from the lower month in the lower year (otherwise 1) up to the upper
	 * month in the upper year (otherwise 12). For the example above year Y gives 11 and 12, year
	 * Y+1 gives 1 and 2.
	 */
	private List<String> newinitmonth(String year){
		String[] ssdate = mLowdate.split("-");
		String inityear = ssdate[0];
		String initmonth = ssdate[1];
		
		String[] ssupdate = mUpdate.split("-");
		String upyear = ssupdate[0];
		String upmonth = ssupdate[1];
		
		startmonthList.clear();
		
		int i_month = 1;
		int i_upmonth = 12;
		if(year.equals(inityear) ){
			i_month = Integer.parseInt(initmonth);
		}
		if(year.equals(upyear)){
			i_upmonth = Integer.parseInt(upmonth);
		}
		for (int i = i_month; i <= i_upmonth; i++) {
			startmonthList.add(i+"");
		}
		// Days are built for the first month in the range.
		newinitdays(i_month+"",  year);
		return startmonthList;
	}
	
	/**
	 * Day range: from the lower day in the lower year and month (otherwise 1) up to the upper day
	 * in the upper month (otherwise the month's length). Y-11 with lower day 20 gives 20 to 30.
	 */
	private List<String> newinitdays(String month, String year){
		int i_day = 1;
		int i_upday = 0;
		String[] date = mLowdate.split("-");
		
		String[] update = mUpdate.split("-");

		startdaysList.clear();
		
		if (Integer.parseInt(year) == Integer.parseInt(date[0])
				&& Integer.parseInt(month) == Integer.parseInt(date[1])) {
			i_day = Integer.parseInt(date[2]);
		} 
		
		if (Integer.parseInt(year) == Integer.parseInt(update[0])
				&& Integer.parseInt(month) == Integer.parseInt(update[1])) {
			i_upday = Integer.parseInt(update[2]);
		} 
		
		// Month lengths come from the tables below; February has 29 days in years divisible by
		// 400, or by 4 but not by 100.
		if(i_upday == 0 ){
			if(isHave(monthsmore,month+"")){
				i_upday = 31;
			}else if(isHave(monthslittle, month+"")){
				i_upday = 30;
			}else if(isHave(monthstwo, month+"")){
				if(Integer.parseInt(year)%4 == 0&&Integer.parseInt(year)%100!=0||Integer.parseInt(year)%400==0){
					i_upday = 29;
				}else{
					i_upday = 28;
				}
			}
		}
		for (int i = i_day; i <= i_upday; i++) {
			startdaysList.add(i+"");
		}
		// Hours are built for the first day in the list.
		newinitHour(i_day+"",month,  year);
		return startdaysList;
	}
	
	/**
	 * Hour range: the lower date starts at the hour of mFirstdaylowhour, other days at the lower
	 * hour, and all end at the upper hour. Example: first day from "22:30" with hours "10:00" to
	 * "21:00" gives nothing, so with more days the first day is dropped and hours 10 to 21 are
	 * used instead.
	 */
	private void newinitHour(String days, String month, String year){
		int i_hour = -1;
		String[] date = mLowdate.split("-");
		String initmonth1 = date[1];
		
		String[] update = mUpdate.split("-");
		
		String[] lowhour = mLowhour.split(":");
		String[] uphour = mUphour.split(":");
		
		startHourList.clear();
		
		if(Integer.parseInt(year)== Integer.parseInt(date[0])
				&& Integer.parseInt(month) == Integer.parseInt(date[1]) 
				&& Integer.parseInt(days) == Integer.parseInt(date[2])){
			if(mFirstdaylowhour != null){
				String[] string = mFirstdaylowhour.split(":");
				String str1 = string[0];
				i_hour = Integer.parseInt(str1);
			}
		} 
		
		if(i_hour == -1){
			if (mLowhour != null && mUphour != null) {
				i_hour = Integer.parseInt(lowhour[0]);
			}
		}
		
		// Only the hour part of the upper limit bounds the list; minutes are trimmed in
		// newinitmins.
		int i_uphour = Integer.parseInt(uphour[0]);

		for (int i = i_hour; i <= i_uphour; i++) {
			startHourList.add(i+"");
		}
		// The first day has no hour left: drop it, and drop the month too when that day was its
		// only one.
		if(i_uphour< i_hour){
			if(startdaysList.size() > 1){
				startdaysList.remove(0);

				for (int i = Integer.parseInt(lowhour[0]); i <= Integer.parseInt(uphour[0]); i++) {
					startHourList.add(i+"");
				}
			}else{
				startdaysList.remove(0);
				if(startdaysList.size() == 0){
					startmonthList.remove(0);
				}
			}
		}
		// Rebuilds the days when the list ended up empty, using the month now at the head of the
		// list.
		if(startdaysList.size() == 0){
			String month1 = startmonthList.get(0);
			int a0 = Integer.parseInt(month1);
			int b0 = Integer.parseInt(initmonth1);
			if(a0 == b0){
				int yday = Integer.parseInt(days);
				int ydayup = Integer.parseInt(date[2]);
				for (int i = yday; i < ydayup; i++) {

					startdaysList.add(i+"");
				}
			}else if(a0 == Integer.parseInt(update[1])){
				int yday2 = Integer.parseInt(days);
				int ydayup = Integer.parseInt(update[2]);
				for (int i = yday2; i < ydayup; i++) {

					startdaysList.add(i+"");
				}
			}else{
				int i_upday1 = 0;

				if(isHave(monthsmore,startmonthList.get(0)+"")){
					i_upday1 = 31;
				}else if(isHave(monthslittle, month+"")){
					i_upday1 = 30;
				}else if(isHave(monthstwo, month+"")){
					if(Integer.parseInt(year)%4 == 0&&Integer.parseInt(year)%100!=0||Integer.parseInt(year)%400==0){
						i_upday1 = 29;
					}else{
						i_upday1 = 28;
					}
				}
				for (int i = 1; i <= i_upday1; i++) {
					startdaysList.add(i+"");
				}
			}
		}
		
		
		// Minutes are built for the first hour, passed as i_hour.
		newinitmins( i_hour+"", days, month, year);
	}
	
	/**
	 * Minute slots are quarter hours. multiple is the first quarter at or after the start minute,
	 * endmin the quarter after the closing minute in the closing hour and 4 otherwise. Example:
	 * start "9:20" gives multiple 2, so 30 and 45; closing "21:30" gives endmin 3, so 00, 15 and
	 * 30.
	 */
	private void newinitmins(String i_hour, String days, String month, String year){
		int i_mins = -1;
		String[] date = mLowdate.split("-");
	
		String[] lowhour = mLowhour.split(":");
		String[] uphour = mUphour.split(":");
		
		startMinsList.clear();
		// initMins fills mFirstdaylowhour before the lists are built, so it is set when reached
		// from there.
		String[] nowdata = mFirstdaylowhour.split(":");
		int multiple = 0;
		
		// First-day start hour equal to the closing hour with a later minute: that day is dropped
		// and the full hour and quarter lists are used.
		if(mFirstdaylowhour != null){

			if(Integer.parseInt(year)== Integer.parseInt(date[0])
					&& Integer.parseInt(month) == Integer.parseInt(date[1]) 
					&& Integer.parseInt(days) == Integer.parseInt(date[2])
					&& Integer.parseInt(i_hour) == Integer.parseInt(nowdata[0])){
				String str1 = nowdata[1];
				int a = Integer.parseInt(str1);
				
				// Rounds up to a quarter: 15 gives 1, 16 gives 2.
				if(a%15 == 0){
					multiple = a/15;
				}else{
					multiple = a/15 + 1;
				}
				i_mins = Integer.parseInt(str1);
				if(Integer.parseInt(nowdata[0])== Integer.parseInt(uphour[0])
						&& Integer.parseInt(nowdata[1]) > Integer.parseInt(uphour[1])){
					startdaysList.remove(0);
					startHourList.remove(0);
					int a1 = Integer.parseInt(lowhour[0]);
					int b1 = Integer.parseInt(uphour[0]);
					for (int i = a1; i < b1; i++) {
						startHourList.add(i+"");
					}
					for (int i = 0; i < 4; i++) {
						if(i == 0){
							startMinsList.add("00");
						}else{
							startMinsList.add(i*15+"");
						}
					}
					
					return;
				}
			}else{
				String str1 = lowhour[1];
				int a = Integer.parseInt(str1);
				if(a%15 == 0){
					multiple = a/15;
				}else{
					multiple = a/15 + 1;
				}
			}
			
		} 
		
		int i_upmins = 0;
		int index = 0;
		int endmin = 4;
		// Only in the closing hour is the last quarter limited by the closing minute.
		if(Integer.parseInt(month) == Integer.parseInt(date[1]) 
				&& Integer.parseInt(days) == Integer.parseInt(date[2])
				&& Integer.parseInt(i_hour) == Integer.parseInt(uphour[0])){
			i_upmins = Integer.parseInt(uphour[1]);
			
			if(i_upmins%15 == 0){
				endmin = i_upmins/15 + 1;
			}else{
				endmin = i_upmins/15 + 1;
			}
		} else if(Integer.parseInt(i_hour) == Integer.parseInt(uphour[0])){
			i_upmins = Integer.parseInt(uphour[1]);
			if(i_upmins%15 == 0){
				endmin = i_upmins/15 + 1;
			}else{
				endmin = i_upmins/15 + 1;
			}
		}
		
		if(i_mins == -1){
			if (mLowhour != null && mUphour != null) {
				i_mins = Integer.parseInt(lowhour[1]);
				
			}
		}
	
		
		if(index == 0){
			// Adds quarters from multiple up to endmin; quarter 0 is shown as "00".
			for (int i = multiple; i < endmin; i++) {
				if(i == 0){
					startMinsList.add("00");
				}else{
					startMinsList.add(i*15+"");
				}
				
			}
			// Start after the last slot of the hour: only "00" is kept and the first hour is
			// dropped if another remains.
			if(multiple > endmin){
				startMinsList.add("00");
				if(startHourList.size() > 1){
					startHourList.remove(0);
				}
			}else if(multiple == endmin && multiple == 0){
				// Closing at minute 0 with the start also at minute 0 gives a single "00".
				startMinsList.add("00");
			}
			else if(multiple == endmin && multiple == 4){
				// Start at minute 46 to 59 gives multiple 4, equal to the usual endmin: the first
				// hour has no slot left, so it is dropped and the full quarters are offered.
				if(startHourList.size() > 0){
					startHourList.remove(0);
				}
				for (int i = 0; i < 4; i++) {
					if(i == 0){
						startMinsList.add("00");
					}else{
						startMinsList.add(i*15+"");
					}
				}
			}

		}else if(index == 1){
			startMinsList.add("00");
		}
		
		// Without any day there is nothing to pick, so the minutes are cleared.
		if(startdaysList.size() == 0){
			startMinsList.clear();
		}

		// Rebuilds hours when none remain, from the first-day start hour on the lower date and the
		// lower hour otherwise.
		if(startHourList.size() == 0){

	    	int a0 = Integer.parseInt(startmonthList.get(0));
	    	int b0 = Integer.parseInt(date[1]);
	    	if(a0 == b0 && Integer.parseInt(date[2]) == Integer.parseInt(startdaysList.get(0))){

	    		int yday = Integer.parseInt(nowdata[0]);
	    		
	    		int ydayup = Integer.parseInt(uphour[0]);
	    		for (int i = yday; i < ydayup; i++) {
	    			startHourList.add(i+"");
				}
	    	}else{
	    		int yday = Integer.parseInt(lowhour[0]);
	    		int ydayup = Integer.parseInt(uphour[0]);
	    		for (int i = yday; i < ydayup; i++) {

					startHourList.add(i+"");
				}
	    	}
		}	
	}
	
	/**
	 * Month tables hold unpadded texts matching the month wheel items; a padded "05" matches none
	 * and gives 0 days.
	 */
	private String[] monthsmore={"1","3","5","7","8","10","12"};
	private String[] monthslittle={"4","6","9","11"}; 
	private String[] monthstwo={"2"};
	
	
	/**
	 * Linear search using equals; false for an empty array.
	 */
	public static boolean isHave(String[] strs, String str) {
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].equals(str)) {
                return true;
            }
        }
        return false;
    }



	/**
	 * Cascades wheel changes downward: year rebuilds months, month rebuilds days, day rebuilds
	 * hours, hour rebuilds minutes. Each rebuild goes through the newinit chain, and the lower
	 * wheels then get new adapters from the start lists.
	 */
	@Override
	public void onChanged(com.pellevel.view.WheelView wheel, int oldValue,
			int newValue) {
		switch (wheel.getId()) {
		case R.id.wv_year:
			// newinitmonth also rebuilds days, hours and minutes for the first month of the range.
			curryear = wheel.getItemText();
			newinitmonth(curryear);
			com.pellevel.adapters.ArrayWheelAdapter<Object> monthsAdapter = 
					new com.pellevel.adapters.ArrayWheelAdapter<Object>(this, startmonthList.toArray());
			wv_months.setViewAdapter(monthsAdapter);
			com.pellevel.adapters.ArrayWheelAdapter<Object> daysAdapter1 = 
					new com.pellevel.adapters.ArrayWheelAdapter<Object>(this, startdaysList.toArray());
			wv_days.setViewAdapter(daysAdapter1);
			com.pellevel.adapters.ArrayWheelAdapter<Object> hoursAdapter1 = 
					new com.pellevel.adapters.ArrayWheelAdapter<Object>(this, startHourList.toArray());
			hour_wheel.setViewAdapter(hoursAdapter1);
			com.pellevel.adapters.ArrayWheelAdapter<Object> minsAdapter1 = 
					new com.pellevel.adapters.ArrayWheelAdapter<Object>(this, startMinsList.toArray());
			min_wheel.setViewAdapter(minsAdapter1);
			break;
		case R.id.wv_months:
			// The year comes from the year wheel because the changed wheel here is the month
			// wheel.
			curryear = wv_year.getItemText();
			newinitdays(wheel.getItemText(), curryear);
			com.pellevel.adapters.ArrayWheelAdapter<Object> daysAdapter = 
					new com.pellevel.adapters.ArrayWheelAdapter<Object>(this, startdaysList.toArray());
			wv_days.setViewAdapter(daysAdapter);
			com.pellevel.adapters.ArrayWheelAdapter<Object> hoursAdapter2 = 
					new com.pellevel.adapters.ArrayWheelAdapter<Object>(this, startHourList.toArray());
			hour_wheel.setViewAdapter(hoursAdapter2);
			com.pellevel.adapters.ArrayWheelAdapter<Object> minsAdapter2 = 
					new com.pellevel.adapters.ArrayWheelAdapter<Object>(this, startMinsList.toArray());
			min_wheel.setViewAdapter(minsAdapter2);
			
			break;
		case R.id.wv_days:
	        	// Hours and minutes for the chosen day.
	        	newinitHour(wheel.getItemText(), wv_months.getItemText().toString(), wv_year.getItemText());
			com.pellevel.adapters.ArrayWheelAdapter<Object> hoursAdapter = 
					new com.pellevel.adapters.ArrayWheelAdapter<Object>(this, startHourList.toArray());
			hour_wheel.setViewAdapter(hoursAdapter);
			com.pellevel.adapters.ArrayWheelAdapter<Object> minsAdapter = 
					new com.pellevel.adapters.ArrayWheelAdapter<Object>(this, startMinsList.toArray());
			min_wheel.setViewAdapter(minsAdapter);
			break;
		case R.id.wv_sns:
	        	// Minutes for the chosen hour on the chosen date.
	        	newinitmins(wheel.getItemText(), wv_days.getItemText(), wv_months.getItemText(), wv_year.getItemText());
			com.pellevel.adapters.ArrayWheelAdapter<Object> citiesAdapter = 
					new com.pellevel.adapters.ArrayWheelAdapter<Object>(this, startMinsList.toArray());
			min_wheel.setViewAdapter(citiesAdapter);
			break;
		default:
			break;
		}
	}

	/**
	 * Called with one character: "7" matches and "a" does not; "[0-9]*" also matches an empty
	 * string.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * Help dialog shown when no fee is available; tapping its message places a call and closes the
	 * dialog.
	 */
	public void initDialog(){
		View view = getLayoutInflater().inflate(R.layout.pop_dinner_err, null);
		final TextView tv_phone = (TextView) view.findViewById(R.id.tv_err_msg);

		final AlertDialog builder = new AlertDialog.Builder(this)
				.setView(view)
				.setTitle(dialog_title)
				.setNegativeButton("确定", null)
				.setIcon(getResources().getColor(R.color.white))
				.show();


		// The message view's tap listener both dials and dismisses.
		tv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + "4001234567"));
				// 启动
				startActivity(phoneIntent);
				builder.dismiss();
			}
		});
	}
	/**
	 * Sends the order event with headcount, time and login state.
	 */
	@SuppressWarnings("deprecation")
	private void orderDinnerSuccessInfos() {
		Map<String, String> order_dinner_infos = new HashMap<String, String>();
		order_dinner_infos.put("用餐人数", et_person.getText().toString());
		order_dinner_infos.put("用餐时间", btn_delivery_time.getText().toString());
		order_dinner_infos.put("是否登录", PublicDataTool.hasLogin + "");

		MyMobclickAgent.onEvent(OrderDinnerInfosActivity.this,
				"OrderDinnerInfos", order_dinner_infos);
	}

	/**
	 * Start of the visit as epoch milliseconds; only userLoginAnalysis sets it, and the leave and
	 * button records measure the time spent from it.
	 */
	private long startAtTime = 0L;
	/**
	 * Increments the stored visit count "OrderDinnerInfos" and posts an entry record with the time
	 * and count; the post runs on the calling thread.
	 */
	private void userLoginAnalysis(){
		startAtTime = System.currentTimeMillis();
		
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(startAtTime);
		String t1 = sdf.format(d1);
		
		String sexString = "0";
		String pNumber = "";
		if(PublicDataTool.hasLogin){
			pNumber = PublicDataTool.userForm.getMobile();
			if(1 == PublicDataTool.userForm.getSex()){
				sexString = "1";
			}else {
				sexString = "0";
			}
		}
		
		// The count is stored as a long and read back with 0 as default.
		Integer inCount = (int) (1 + sp.getLong("OrderDinnerInfos", 0L));
		
		Editor editor = sp.edit();
		editor.putLong("OrderDinnerInfos", inCount);
		editor.commit();
		
		Map<String, String> result = 	URLConnection.getMapString(this, "OrderDinnerInfosActivity", "外卖", sexString, inCount + "", inCount + "", "111", t1.toString(), null, "", "", "", "", pNumber, sp.getString("shopid", ""));
		
		try {
			String info = URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
			Log.i("OrderDinner", "info="+info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts a leave record with the time spent since startAtTime and the stored count, which it
	 * does not change.
	 */
	private void userLeaveAnalysis(){
		long time = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = sdf.format(d1);
		
		
		String sexString = myApp.getSex();
		String pNumber = myApp.getUserPhone();
		long lingering = System.currentTimeMillis() - startAtTime;
		
		// Reads the count without incrementing it.
		Integer inCount = (int) sp.getLong("OrderDinnerInfos", 0L);

		Map<String, String> result = URLConnection.getMapString(this, "OrderDinnerInfosActivity", "外卖", sexString, inCount + "", inCount + "", "111", null, t1.toString(), lingering + "", "", "","", pNumber, sp.getString("shopid", ""));
		
		try {
			URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Posts a button record with its name and code. It does network I/O, so the click handlers
	 * call it through ThreadManager rather than on the UI thread.
	 */
	public void userButtonAnalysis(String buttonName,String lastButtonCode) {
		long time = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = sdf.format(d1);
        
		String sexString = "0";
		String pNumber = "";
		if (!TextUtils.isEmpty(myApp.getUserPhone())) {
			pNumber = myApp.getUserPhone();
		}else if (PublicDataTool.hasLogin) {
			pNumber = PublicDataTool.userForm.getMobile();
		}
		
		if (!TextUtils.isEmpty(myApp.getSex())) {
			sexString = myApp.getSex();
		}else if (PublicDataTool.hasLogin) {
			if (1 == PublicDataTool.userForm.getSex()) {
				sexString = "1";
			} else {
				sexString = "0";
			}
		}
		
		long lingering = System.currentTimeMillis() - startAtTime;

		// Per-button count kept under "OrderDinnerInfos_" plus the button code, read and written
		// back as it is.
		Integer inCount = (int) (sp.getLong("OrderDinnerInfos_"+lastButtonCode, 0L));
		
		Editor editor = sp.edit();
		editor.putLong("OrderDinnerInfos_"+lastButtonCode, inCount);
		editor.commit();

		Map<String, String> result = URLConnection.getMapString(this, "OrderDinnerInfosActivity", "外卖", sexString, inCount + "", inCount + "", "111", null, t1.toString(), lingering + "", buttonName, lastButtonCode,"", pNumber, sp.getString("shopid", ""));

		try {
			URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();

		}

	}
	
}

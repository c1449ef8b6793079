/*
 * Shows one past order fetched from the server and offers cancel, refund, share and reorder
 * actions. onCreate finds the views and queues an ORDERDESC load through HDLload. doInBackgrounds
 * builds an XML request for each load code, and doInUIs parses the reply for the same code.
 * ORDERDESC fills the text views and copies dishes and set meals into index-aligned string lists
 * held in fields. The reorder path in onClick later reads those lists, pushes dishes into the
 * static handlers and lists of FoodListActivity, DrinkListActivity and OrderFoodRootActivity, and
 * writes set-meal records to numbered text files. The intent extras fromActivity, isshow,
 * isUserCenter, from and orderid decide which buttons show and which branches run.
 */
package com.talriza.activity.orderDinner;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.OrderFoodRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderSeat.GrabRedEnvelopDialog;
import com.talriza.activity.orderSeat.PayOrderActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.bean.AppContentBean;
import com.talriza.bean.FoodListBean;
import com.talriza.bean.HistoryOrderDetailBean;
import com.talriza.bean.HistoryOverViewBean;
import com.talriza.bean.ReponseResult;
import com.talriza.bean.SendResultBean;
import com.talriza.bean.SetMealDetailInfosBean;
import com.talriza.bean.SetMealListBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.redcardutils.RedEnvelopeCommon;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.FileUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ShareUtilBak;
import com.talriza.utils.UserBehaviorAnalysis;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Network work runs through the HDLRootActivity hooks doInBackgrounds and doInUIs, keyed by load
 * code. onClick is the shared listener for every view registered with setOnClickListener(this).
 */
public class HistoryOrderDetailActivity extends HDLRootActivity {
	private TextView orderNum;
	private TextView ordertime;
	private TextView orderpersonNum;
	private TextView orderstate;
	private TextView ordermoney;
	private TextView suggestinfo;
	private TextView dinningtime;
	
	private TextView ordertype;
	private HistoryOverViewBean overviewbean;
	private RelativeLayout add_popurality,foodinfo,setmealinfo;
	private Button btnCanelOrder, btnDrawBack;
	private TextView detail_txt;
	/**
	 * Load codes handed to HDLload. They must stay distinct from ORDERDESC, GETPACKLIST,
	 * GETPACKINFO and MANUALSENDSMS, because doInBackgrounds and doInUIs both switch on them, and
	 * unmatched codes fall through to the superclass.
	 */
	private final int CANEL_CODE = 3;
	private final int DRAWBACK_CODE = 5;
	private static final int TAKEOUT_SEND_SMS = 19;
	/**
	 * These four lists and detailList are index-aligned: entry i in each comes from menulist item
	 * i of the ORDERDESC reply. findFoodListOrDrinkList reads them by that shared index. This
	 * class only ever appends to them.
	 */
	private ArrayList<String> priceList = new ArrayList<String>();
	private ArrayList<String> nameList = new ArrayList<String>();
	private ArrayList<String> numberList = new ArrayList<String>();
	private ArrayList<String> menuidList = new ArrayList<String>();

	/**
	 * Index-aligned per set meal (packlist entry) of the order. positionList stores indices into
	 * these lists, and the same index names that meal's record file.
	 */
	private ArrayList<String> packnameList = new ArrayList<String>();
	private ArrayList<String> packnumList = new ArrayList<String>();
	private ArrayList<String> packpriceList = new ArrayList<String>();
	private ArrayList<String> packisnewList = new ArrayList<String>();
	private ArrayList<String> packidList = new ArrayList<String>();
	public static final String PriceListKey = "PriceListKey";
	public static final String NameListKey = "NameListKey";
	public static final String NumberListKey = "NumberListKey";
	public static final String OrderFoodTotalPrice = "OrderFoodTotalPrice";
	/**
	 * Per-dish detail text. An entry starting with "@" is shown under the dish by ShowOrderDetail
	 * with that first "@" removed.
	 */
	private ArrayList<String> detailList = new ArrayList<String>();
	private LinearLayout lly_menuList,lly_suggest,lly_drawbackop;
	private static final int GETPACKLIST = 2;
	private static final int GETPACKINFO = 4;
	/**
	 * Filled by the GETPACKLIST reply. getFileInfo and saveFood look up a set meal's price in its
	 * setlist at the position of the pack id in SetMealListActivity.MealInfos, so both lists must
	 * come from that same reply.
	 */
	private SetMealListBean MealListbean;
	
	// 分享需要
	private Button cancel;
	private LinearLayout share_weixin, share_renren, share_sinaWeibo;
	private PopupWindow pop;
	private String platformName;
	private String sharecontext;
	private String type;
	private String id;
	/**
	 * Inner items of the first set meal. Innerid "1" goes to the pan lists and innerid "2" to the
	 * seasoning lists, each as a name list plus a dish-id list.
	 */
	private ArrayList<String> listBackPan = new ArrayList<String>();
	private ArrayList<String> listBackPanId = new ArrayList<String>();
	private ArrayList<String> listBackSeasoning = new ArrayList<String>();
	private ArrayList<String> listBackSeasoningId = new ArrayList<String>();
	/**
	 * Dish ids and counts of the set meal's groups. These are rebuilt by the GETPACKINFO reply and
	 * written into the record files.
	 */
	private ArrayList<String> listMenuId = new ArrayList<String>();
	private ArrayList<String> listNum = new ArrayList<String>();

	/**
	 * Dish ids and counts split by group. Innerids starting with "group3" count as meat, and any
	 * other innerid longer than one character counts as vegetable. GETPACKINFO fills them again
	 * from the groups it names.
	 */
	private ArrayList<String> meatList = new ArrayList<String>();
	private ArrayList<String> meatNumList = new ArrayList<String>();
	private ArrayList<String> vegetableList = new ArrayList<String>();
	private ArrayList<String> vegetableNumList = new ArrayList<String>();
	private HDLApplication myApp;
	private SharedPreferences.Editor editor;
	/**
	 * Counts matches found by showMeal between this order's set meals and the set ids in
	 * SetMealListActivity.MealInfos. A value above zero means at least one set meal can be
	 * reordered.
	 */
	private int index=0;
	/**
	 * Stays -1 until showMeal walks a non-empty MealInfos for a pack marked new. It is then raised
	 * on every inner step and finally set to the last matching index. onClick tests it against -1
	 * to pick the reorder path.
	 */
	private int position=-1;
	/**
	 * Indices (as strings) into the pack lists of set meals that matched. Each is also a record
	 * file name, for example "2" maps to "/2.txt".
	 */
	private ArrayList<String> positionList = new ArrayList<String>();
	/**
	 * Gains the current meat and vegetable group ids, two entries per getFileInfo or saveFood
	 * call, and is written out with ArrayList.toString.
	 */
	private ArrayList<String> groupid = new ArrayList<String>();
	private String meatgroupid="";
	private String vegetablegroupid="";
	/**
	 * The "&"-joined set-meal record most recently built by getFileInfo or saveFood before it is
	 * written to disk.
	 */
	private String filedata;
	private String oderID;
	/**
	 * Set to 1 when the isshow extra is true, which makes showMeal skip the available/unavailable
	 * label.
	 */
	private int typemine=0;
	private static final int MANUALSENDSMS = 18;
	
	//是否从个人中心跳转过来
	private boolean isUserCenter;
	private TextView drawbackoperator,tv_time_name;
	
	/**
	 * Load code for the order description request sent from onCreate.
	 */
	private static final int ORDERDESC=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("订单详情");
		debugPrintLog("HistoryOrderDetailActivity", "HistoryOrderDetailActivity-onCreate", "进入订单详情界面");
		initControl();
		isUserCenter = getIntent().getBooleanExtra("isUserCenter", false);
		// Queues the order description request. Every field that later code reads, such as
		// overviewbean and the dish and pack lists, is filled only when this reply reaches
		// doInUIs.
		HDLload.getInstance(this).load(this, true, ORDERDESC);
		
		// From the order list, or from the personalized list below, a logged-in user gets the
		// help-style right button, and the detail caption is changed.
		if ("OrderListActivity".equals(getIntent().getStringExtra("fromActivity"))) {
			if(PublicDataTool.hasLogin){
				showRightButton();
				setRightButtonBg(R.drawable.btn_help);
			}else{
				hideRightButton();
			}
			detail_txt.setText("完成");
		}
		if ("PersonalizedListActivity".equals(getIntent().getStringExtra("fromActivity"))) {
			if(PublicDataTool.hasLogin){
				showRightButton();
				setRightButtonBg(R.drawable.btn_help);
			}else{
				hideRightButton();
			}
			hideLeftButton();
			detail_txt.setText("完成");
		}

		// isshow marks a view from the user's own orders. It hides the reorder entry, shows the
		// back button and turns off availability labels in showMeal.
		if (getIntent().getBooleanExtra("isshow", false)) {
			add_popurality.setVisibility(View.GONE);
			showLeftButton();
			typemine=1;
		} else {
			hideLeftButton();
		}
		// doInBackgrounds and shareType read the orderid extra again directly instead of this
		// field.
		oderID=(String) getIntent().getSerializableExtra("orderid");
		
		// Runs after the branches above, so the share icon and listener it sets replace whatever
		// they set on rightButton.
		doinShare();
	}
	

	/**
	 * 分享
	 */
	private void doinShare() {

		// A view keeps a single click listener, so this replaces any listener set on rightButton
		// earlier. From here on, taps toggle the share popup.
		rightButton.setBackgroundResource(R.drawable.bt_shared);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// initPop inflates a fresh layout on every tap and rebinds the share_* fields, but
				// it builds the PopupWindow only on the first call.
				initPop();
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
					initShareControl();
				}

				// Initialises the sharing library on each tap, before the user picks a platform in
				// the popup, whose handlers are in onClick.
				ShareSDK.initSDK(HistoryOrderDetailActivity.this);
			}
		});
	}

	// 分享的初始化按钮
	private void initShareControl() {
		// The four popup views route to onClick, which tells them apart by view id.
		share_renren.setOnClickListener(this);
		share_weixin.setOnClickListener(this);
		share_sinaWeibo.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	private void initPop() {
		View v = LayoutInflater.from(this).inflate(R.layout.shared_item_dialog,
				null);
		// 初始化按钮
		share_renren = (LinearLayout) v.findViewById(R.id.LinearLayout_renren);
		share_weixin = (LinearLayout) v.findViewById(R.id.LinearLayout_weixin);
		share_sinaWeibo = (LinearLayout) v
				.findViewById(R.id.LinearLayout_sinaweibo);
		cancel = (Button) v.findViewById(R.id.cancel);

		Window window = this.getWindow();
		window.getAttributes();

		// Built once and reused, so later taps show the content view inflated on the first call.
		if (null == pop) {
			pop = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// Focusable plus outside-touchable lets a touch outside the popup, or the back key, close
		// it.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// A touch that reaches the content view's own listener closes the popup. Returning false
		// leaves the event unconsumed.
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

		lly_menuList = (LinearLayout) findViewById(R.id.menuDetialList);
		// Kept for the phone number in TAKEOUT_SEND_SMS and grabRedEnvelope, and for the price,
		// count and meal name set in saveFood.
		myApp = (HDLApplication) this.getApplication();
		orderNum = (TextView) findViewById(R.id.orderNum);
		ordertime = (TextView) findViewById(R.id.ordertime);
		orderpersonNum = (TextView) findViewById(R.id.orderpersonNum);
		orderstate = (TextView) findViewById(R.id.orderstate);
		ordermoney = (TextView) findViewById(R.id.ordermoney);
		add_popurality = (RelativeLayout) findViewById(R.id.add_popurality);
		// Reorder entry; its click is handled in onClick under add_popurality.
		add_popurality.setOnClickListener(this);
		detail_txt = (TextView) findViewById(R.id.detail_txt);
		foodinfo= (RelativeLayout) findViewById(R.id.foodinfo);
		setmealinfo = (RelativeLayout) findViewById(R.id.setmealinfo);
		btnCanelOrder = (Button) findViewById(R.id.btn_cancle_order);
		btnDrawBack = (Button) findViewById(R.id.btn_drawback);
		ordertype = (TextView) findViewById(R.id.ordertype);
		dinningtime = (TextView) findViewById(R.id.dinningtime);
		lly_suggest = (LinearLayout) findViewById(R.id.lly_suggest);
		suggestinfo = (TextView) findViewById(R.id.suggestinfo);
		lly_drawbackop = (LinearLayout) findViewById(R.id.lly_drawback);
		drawbackoperator = (TextView) findViewById(R.id.drawbackoperator);
		tv_time_name = (TextView) findViewById(R.id.tv_time_name);
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		Object o = null;
		String url, xml;

		Map<String, String> head = new HashMap<String, String>();
		// The from_uid header is sent only for a logged-in user with a loaded profile; guests send
		// no header.
		if (PublicDataTool.hasLogin && PublicDataTool.userForm != null) {
			head.put("from_uid", PublicDataTool.userForm.getUserid());
		}

		switch (loadCode) {
		case ORDERDESC:
			// The order id comes straight from the intent extra, and isnew is always sent as 1.
			url = Constant.ADDRESS + "orderdesc";
			xml = "<body><orderid>"
					+ (String) getIntent().getSerializableExtra("orderid") + "</orderid><isnew>1</isnew></body>";
			Log.e("xml:", xml + "");
			o = URLConnection.getInputStreamWithHead(this, url, head, xml);
			break;
		case GETPACKLIST:
			url = Constant.ADDRESS + "getPackList";
			// A stored dinnertype of "0" sends only the shop id. Any other value, including a
			// missing key read as "0", changes this: non-"0" values send an empty shopid plus the
			// stored city and province ids.
			String dinnerType=sp.getString("dinnertype","0");
			if("0".equals(dinnerType)){
				xml="<body><shopid>"+sp.getString("shopid", "")+"</shopid></body>";
			}else{
				xml="<body><shopid></shopid><cityid>"+sp.getString("cityid", "")+"</cityid><provinceid>"+sp.getString("provinceid", "")+"</provinceid></body>";
			}
			
			o = URLConnection.getInputStreamWithHead(this, url, head, xml);
			break;
		// Relies on overviewbean from a successful ORDERDESC reply, so it can only follow that
		// load.
		case CANEL_CODE:
				// Without a login or tourist session, this opens the login screen and returns
				// null, which doInUIs turns into the data-failure toast.
				if (PublicDataTool.hasLogin||PublicDataTool.isTourist) {
					url = Constant.ADDRESS + "cancelOrder";
					xml = "<body><orderid>" + overviewbean.getOrderid()
							+ "</orderid></body>";
					o = URLConnection.getInputStreamWithHead(this, url, head, xml);
				} else {
					Intent intent = new Intent(this, LoginOrRegActivity.class);
					startActivity(intent);
				}
			
			break;
		case DRAWBACK_CODE:
			if (PublicDataTool.hasLogin||PublicDataTool.isTourist) {
				url = Constant.ADDRESS + "orderRefund";
				xml = "<body><orderId>" + overviewbean.getOrderid()
						+ "</orderId></body>";
				o = URLConnection.getInputStreamWithHead(this, url, head, xml);
			} else {
				Intent intent = new Intent(this, LoginOrRegActivity.class);
				startActivity(intent);
			}
			
			break;
		case GETPACKINFO:
			url = Constant.ADDRESS + "getPackInfo";
			// Asks only for the first set meal of the order, so packidList must hold at least one
			// id.
			xml = "<body><setid>" + packidList.get(0) + "</setid></body>";
			o = URLConnection.getInputStreamWithHead(this, url, head, xml);
			break;
		case MANUALSENDSMS:
			url = Constant.ADDRESS+"manualSendSms";
			xml="<body><orderid>"+(String) getIntent().getSerializableExtra("orderid")+"</orderid></body>";
			o = URLConnection.getInputStreamWithHead(this,url, head, xml);
			break;
		case TAKEOUT_SEND_SMS:
			// Prefers the profile's mobile number and falls back to the phone stored in the
			// application object.
			String phone = PublicDataTool.userForm != null ? PublicDataTool.userForm.getMobile() : myApp.getUserPhone();
			String orderId = (String) getIntent().getSerializableExtra("orderid");
			Log.d("123", "phone = " + phone + ";orderId = " + orderId);
			String sendSmsUrl = "http://delivery.example/rest/getSendSms?phone=" + phone + "&orderId=" + orderId;
			// A plain GET with phone and order id in the query string; doInUIs ignores whatever
			// comes back.
			o = URLConnection.requestByGET(sendSmsUrl);
			break;
		default:
			o = super.doInBackgrounds(loadCode);
			break;
		}
		return o;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doInUIs(Object o, int loadCode) {
		// The superclass handler runs first, for every code.
		super.doInUIs(o, loadCode);
		debugPrintLog("HistoryOrderDetailActivity",
				"HistoryOrderDetailActivity-413", "code:" + loadCode + "    "
						+ o);
		
		// The takeout SMS reply is dropped before any parsing or error toast.
		if(TAKEOUT_SEND_SMS == loadCode) {
			return;
		}
		// Null covers both failed requests and the login redirects in doInBackgrounds; none of
		// them reach the parsers below.
		if (o == null || !(o instanceof InputStream)) {
			showToast("获取数据失败.");
			return;
		}
		HistoryOrderDetailBean setMealInfobean = null;
		InputStream in = null;

		if (o instanceof InputStream) {
			in = (InputStream) o;
		}

		String str = null;
		try {
			// The whole body is read into one string. If reading fails, str stays null, and each
			// parser below receives null.
			str = PellevelTools.inputStreamToString(in);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		switch (loadCode) {
		case ORDERDESC:
			HistoryOrderDetailBean orderbean = null;
			ArrayList<HistoryOrderDetailBean> pack = new ArrayList<HistoryOrderDetailBean>();
			try {
				orderbean = XmlParse.XmlParseToBean(str,
						HistoryOrderDetailBean.class);
				Log.d("hdl", str);
				// Only returncode "0" fills the screen; any other code leaves it blank with no
				// message.
				if ("0".equals(orderbean.getReponseresult().getReturncode())) {
					overviewbean = orderbean.getOverview();
					orderNum.setText(overviewbean.getOrderid());
					orderpersonNum.setText(overviewbean.getDinernum());
					ordermoney.setText("合      计："
							+ overviewbean.getTotalprice() + "元");
					orderstate.setText(overviewbean.getCurstatestr());
					
					// The suggestion row stays hidden unless the order carries non-empty content.
					if(orderbean.getContent() != null && !TextUtils.isEmpty(orderbean.getContent())) {
						lly_suggest.setVisibility(View.VISIBLE);
						suggestinfo.setText(orderbean.getContent());
					}
					// 添加桌位排号信息
					addPaiHaoInfo(orderbean);
					
					// Order type codes: "0" delivery, which also renames the time label; "1" seat
					// booking; "2" takeaway; "3" queue number. For "3", the date comes from the
					// queue info instead of the dining time.
					if (overviewbean.getOrdertype().equals("0")) {
						ordertype.setText("外送");
						dinningtime.setText(overviewbean.getDinningtime());
						tv_time_name.setText("送餐时间");
					} else if(overviewbean.getOrdertype().equals("1")){
						ordertype.setText("订座");
						dinningtime.setText(overviewbean.getDinningtime());
					}else if(overviewbean.getOrdertype().equals("2")){
						ordertype.setText("外带");
						dinningtime.setText(overviewbean.getDinningtime());
					}else if(overviewbean.getOrdertype().equals("3")){
						ordertype.setText("排号");
						//排号时间字段来自后台排号只单独字段
						tv_time_name.setText("排号日期");
						dinningtime.setText(orderbean.getPaiHaoInfoResult().getStartDate());
					}
					
					 // Parsing and re-formatting with the same pattern rewrites the creation time
					 // in fixed two-digit form. A value that does not parse throws into the empty
					 // catch at the end of this case, skipping everything after this point.
					 final SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					 Date date=sd.parse(overviewbean.getCreatedate());
					 String birthday = sd.format(date);
					
					ordertime.setText(birthday);

					// Each dish adds one entry to each of the five lists below, keeping index i
					// aligned across them.
					ArrayList<HistoryOrderDetailBean> menulist = new ArrayList<HistoryOrderDetailBean>();
					if (orderbean.getMenulist() != null) {
						for (int i = 0; i < orderbean.getMenulist().size(); i++) {
							menulist.add((HistoryOrderDetailBean) orderbean.getMenulist().get(i));
						}
					}
					for (int i = 0; i < menulist.size(); i++) {
						menuidList.add(menulist.get(i).getMenuid());
						priceList.add(menulist.get(i).getPrice());
						nameList.add(menulist.get(i).getName());
						numberList.add(menulist.get(i).getNumber());
						detailList.add(menulist.get(i).getDetail());
					}
					ArrayList<HistoryOrderDetailBean> packlist = new ArrayList<HistoryOrderDetailBean>();
					if (orderbean.getPacklist() != null) {
						for (int i = 0; i < orderbean.getPacklist().size(); i++) {
							packlist.add((HistoryOrderDetailBean) orderbean.getPacklist().get(i));
						}
						// Only the nested items of the first set meal reach pack, so the pan,
						// seasoning and group lists below describe that meal alone.
						pack.addAll(packlist.get(0).getPacklist()); // 获取packlist的packlist
					}

					for (int i = 0; i < packlist.size(); i++) {
						packnameList.add(packlist.get(i).getPackname());
						packnumList.add(packlist.get(i).getPacknums());
						packpriceList.add(packlist.get(i).getPackprice());
						packisnewList.add(packlist.get(i).getPackisnew());
						packidList.add(packlist.get(i).getPackid());
					}

					for (int i = 0; i < pack.size(); i++) {
						String meat = pack.get(i).getInnerid();
						if (pack.get(i).getInnerid().equals("1")) {
							listBackPan.add(pack.get(i).getName());
							listBackPanId.add(pack.get(i).getDishid());
						}
						if (pack.get(i).getInnerid().equals("2")) {
							listBackSeasoning.add(pack.get(i).getName());
							listBackSeasoningId.add(pack.get(i).getDishid());

						}

						// Innerids longer than one character are group ids. The first six
						// characters decide the group, for example "group3a" goes to meat and
						// "group4a" to vegetable, and the last id seen in each group is kept.
						if (meat.length() > 1) {
							String str1 = meat.substring(0, 6);
							if (str1.equals("group3")) {
								meatList.add(pack.get(i).getDishid());
								meatNumList.add(pack.get(i).getNumber());
								meatgroupid = pack.get(i).getInnerid();
								listMenuId.add(pack.get(i).getDishid());
								
							} else {

								vegetableList.add(pack.get(i).getDishid());
								vegetableNumList.add(pack.get(i).getNumber());
								vegetablegroupid = pack.get(i).getInnerid();
							}
						}

					}

					initHistoryOrderDetail();
					LinearLayout lly_content = (LinearLayout) findViewById(R.id.lly_content);
					// Section headers appear only when there is something to list under them.
					if(nameList.size() > 0){
						foodinfo.setVisibility(View.VISIBLE);
					}
					if(packnameList.size() > 0){
				    	setmealinfo.setVisibility(View.VISIBLE);
				    	Log.d("hdl", "into setmealinfo");
				    	// The set-meal rows come from SetMealListActivity.setMealInfos, not from
				    	// this order's pack lists.
				    	showMeal2();
				    }
					// Dish rows are appended under lly_content; the static helper is shared with
					// other screens.
					ShowOrderDetail(HistoryOrderDetailActivity.this,lly_content, nameList, priceList, numberList,detailList);
					// Must come after overviewbean is set, because the button rules read it.
					initBtnCanel();
					// 点餐成功后弹出提示
					if (!isUserCenter
							&& !TextUtils.equals("order", getIntent()
									.getStringExtra("from"))) {
						if (TextUtils.equals("1", sp.getString("dinnertype",
								"-1"))) {
							AlertTools
									.showConfirmAlert(
											HistoryOrderDetailActivity.this,
											"提示", "订单已提交，请保持电话畅通！");
						}
					}
				}
			} catch (Exception e3) {
			}
			break;
		// On success, this replaces the shared set-id list MealInfos with the shop's current sets.
		// showMeal then marks each set meal of this order as available or not.
		case GETPACKLIST:
			try {
				MealListbean = XmlParse.XmlParseToBean(str,SetMealListBean.class);
				if ("0".equals(MealListbean.getReponseresult().getReturncode())) {
					SetMealListActivity.MealInfos.clear();
					for (int i = 0; i < MealListbean.getSetlist().size(); i++) {
						SetMealListActivity.MealInfos.add(((SetMealListBean) MealListbean.getSetlist().get(i)).getSetid());
					}
					showMeal();
				}
			} catch (Exception e1) {
				e1.printStackTrace();

			}
			break;

		case CANEL_CODE:
			try {
				setMealInfobean = XmlParse.XmlParseToBean(str,HistoryOrderDetailBean.class);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A successful cancel returns result code 2001 to the caller and closes this screen.
			// Any other reply does nothing visible.
			if (setMealInfobean != null && "0".equals(setMealInfobean.getReponseresult().getReturncode())) {
				showToast("取消订单成功");

				Intent intent1 = new Intent();
				setResult(2001, intent1);
				finish();
			}
			break;
		case DRAWBACK_CODE:
			ReponseResult resultbean =null;
			try {
				resultbean = XmlParse.XmlParseToBean(str,ReponseResult.class);
			} catch (IOException e1) {
				AlertTools.showConfirmAlert(HistoryOrderDetailActivity.this, "提示",
						"退款操作失败");
				e1.printStackTrace();
				break;
			}
			// Only returncode "-1" counts as a failed request. Codes 2 to 5 map to fixed toasts,
			// any other code shows the server message, and every non "-1" reply returns result
			// 2002 and closes.
			if(!"-1".equals(resultbean.getReturncode())){
				if ("2".equals(resultbean.getReturncode())) {
					// 2:退款成功
					showToast("退款成功");
				} else if("3".equals(resultbean.getReturncode())){
					// 3:退款失败
					showToast("退款失败");
				}else if("4".equals(resultbean.getReturncode())){
					// 4 退款中
					showToast("退款中");
				}else if("5".equals(resultbean.getReturncode())){
					// 5 转入代发
					showToast("转入代发");
				}else{
					showToast(resultbean.getReturnmsg());
				}
				Intent intent1 = new Intent();
				setResult(2002,intent1);
				finish();
			}else{
				//退款失败
				AlertTools.showConfirmAlert(
						HistoryOrderDetailActivity.this, "提示",
						"退款操作失败");
			}
		
			break;
		case GETPACKINFO:
			try {
				SetMealDetailInfosBean bean = null;
				bean = XmlParse.XmlParseToBean(str,SetMealDetailInfosBean.class);
				if ("0".equals(bean.getReponseresult().getReturncode())) {
					ArrayList<SetMealDetailInfosBean> groups = new ArrayList<SetMealDetailInfosBean>();
					for (int i = 0; i < bean.getGroups().size(); i++) {
						groups.add((SetMealDetailInfosBean) bean.getGroups().get(i));
					}
					SetMealDetailInfosBean vegetable = null;
					SetMealDetailInfosBean meat = null;
					int q;
					for(q = 0; q < groups.size(); q++){
						// Groups are picked by their exact Chinese names for meat dishes and
						// vegetable dishes, and each group id is recorded for the saved records.
						if(groups.get(q).getGroupname().equals("荤菜")){
						    meat = groups.get(q);
						    meatgroupid=groups.get(q).getGroupid();
						}
						if(groups.get(q).getGroupname().equals("素菜")){
							vegetable  = groups.get(q);
							vegetablegroupid=groups.get(q).getGroupid();
						}
					}

					// Each group's menus go both into the combined listMenuId/listNum and into the
					// per-group lists. onClick cleared those lists before this load, so they now
					// hold only this reply.
					if (meat.getMenulist() != null) {
						for (int i = 0; i < meat.getMenulist().size(); i++) {
							listMenuId.add(((SetMealDetailInfosBean) meat.getMenulist().get(i)).getMenuid());
							listNum.add(((SetMealDetailInfosBean) meat.getMenulist().get(i)).getMenunum());
							meatList.add(((SetMealDetailInfosBean) meat.getMenulist().get(i)).getMenuid());
							meatNumList.add(((SetMealDetailInfosBean) meat.getMenulist().get(i)).getMenunum());
						}
					}
					if(vegetable.getMenulist() !=null){
						for (int i = 0; i < vegetable.getMenulist().size(); i++) {
							listMenuId.add(((SetMealDetailInfosBean) vegetable.getMenulist().get(i)).getMenuid());
							listNum.add(((SetMealDetailInfosBean) vegetable.getMenulist().get(i)).getMenunum());
							vegetableList.add(((SetMealDetailInfosBean) vegetable.getMenulist().get(i)).getMenuid());
							vegetableNumList.add(((SetMealDetailInfosBean) vegetable.getMenulist().get(i)).getMenunum());
						}

					}
	
					// Merges this order's single dishes into the current food and drink selections
					// before the set-meal records are written.
					findFoodListOrDrinkList();
					// For each matched set meal, if its record file already exists with a usable
					// count in its second field, the counts are merged via getFileInfo. If no file
					// exists yet, saveFood writes the records.
					for(int k=0;k<positionList.size();k++){
					    String filemeal=readdata("/"+positionList.get(k)+".txt");
					    if(filemeal!=null){
					        String []data=filemeal.split("&");
		    				if(!"null".equals(data[1])&&!TextUtils.isEmpty(data[1])){
		    
		    					getFileInfo(filemeal, Integer.parseInt(positionList.get(k)));
		    				}
					    }else{
					        saveFood();
					    }
					   
					}

					// Result code 3344 tells the caller the reorder data is in place.
					Intent intent1 = new Intent();
					setResult(3344, intent1);
					finish();
				}
			} catch (Exception e1) {
			}
			break;
			
		case MANUALSENDSMS:
			try {
				SendResultBean b = XmlParse.XmlParseToBean(str,SendResultBean.class);
				System.out.println("发短信"+"结果"+str);
				if(b != null){
					// Success is silent. Only a reply code other than "0", an empty parse, or a
					// read error shows the failure toast.
					if (!b.getReponseresult().getReturncode().equals("0")) {
						showToast("发送短信失败.");
					}
				}else{
					showToast("发送短信失败.");
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				showToast("发送短信失败.");
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 添加桌位排号信息
	 */
	private void addPaiHaoInfo(HistoryOrderDetailBean orderBean) {
		// Queue details live in a nested bean; an order without one shows none of these rows.
		final HistoryOrderDetailBean paihaobean = orderBean.getPaiHaoInfoResult();
		if(null != paihaobean){
			
			LinearLayout zhuowei_type_lly = (LinearLayout)findViewById(R.id.zhuowei_type_lly);	//桌位类型 item
			LinearLayout shibie_type_lly = (LinearLayout)findViewById(R.id.shibie_type_lly);	//时段 item
			LinearLayout paihao_type_lly = (LinearLayout)findViewById(R.id.paihao_type_lly);	//排号 item
			LinearLayout now_paihao_type_lly = (LinearLayout)findViewById(R.id.now_paihao_type_lly);	//前面等候 item 
			LinearLayout user_paihao_type_lly = (LinearLayout)findViewById(R.id.user_paihao_type_lly);	//排号状态 item
			LinearLayout currcall_type_lly = (LinearLayout)findViewById(R.id.currcall_type_lly);	//当前被叫号 item
			
			//桌位类型(1小桌、2大桌、3中桌) 注:1,2,3
			if(null != paihaobean.getTableType() && !TextUtils.isEmpty(paihaobean.getTableType())){
				zhuowei_type_lly.setVisibility(View.VISIBLE);
				TextView text_zhuowei_type = (TextView)findViewById(R.id.text_zhuowei_type);
				if("1".equals(paihaobean.getTableType())){
					text_zhuowei_type.setText("小桌");
				}else if("2".equals(paihaobean.getTableType())){
					text_zhuowei_type.setText("大桌");
				}else if("3".equals(paihaobean.getTableType())){
					text_zhuowei_type.setText("中桌");
				}
			}
			//时段,1:午市,2:晚市,3:夜市
			if(null != paihaobean.getMarketType() && !TextUtils.isEmpty(paihaobean.getMarketType())){
				shibie_type_lly.setVisibility(View.VISIBLE);
				TextView text_shibie_type = (TextView)findViewById(R.id.text_shibie_type);
				if("1".equals(paihaobean.getMarketType())){
					text_shibie_type.setText("午市");
				}else if("2".equals(paihaobean.getMarketType())){
					text_shibie_type.setText("晚市");
				}else if("3".equals(paihaobean.getMarketType())){
					text_shibie_type.setText("夜市");
				}
			}
			//排号
			if(null != paihaobean.getQueueNum() && !TextUtils.isEmpty(paihaobean.getQueueNum())){
				paihao_type_lly.setVisibility(View.VISIBLE);
				TextView text_paihao_type = (TextView)findViewById(R.id.text_paihao_type);
				text_paihao_type.setText(paihaobean.getQueueNum());
			}
			//前面等候
			if(null != paihaobean.getWaitNum() && !TextUtils.isEmpty(paihaobean.getWaitNum())){
				now_paihao_type_lly.setVisibility(View.VISIBLE);
				TextView text_now_paihao_type = (TextView)findViewById(R.id.text_now_paihao_type);
				text_now_paihao_type.setText(paihaobean.getWaitNum()+"桌");
			}
			//排号状态 -1:废弃, 0:锁定, 1:已激活
			if(null != paihaobean.getStatus() && !TextUtils.isEmpty(paihaobean.getQueueNum())){
				user_paihao_type_lly.setVisibility(View.VISIBLE);
				TextView text_user_paihao_type = (TextView)findViewById(R.id.text_user_paihao_type);
				if("-1".equals(paihaobean.getStatus())){
					text_user_paihao_type.setText("废弃");
				}else if("0".equals(paihaobean.getStatus())){
					text_user_paihao_type.setText("锁定");
				}else if("1".equals(paihaobean.getStatus())){
					text_user_paihao_type.setText("已激活");
				}
			}
			
			//当前被叫号
			if(null != paihaobean.getCurrCallNum() && !TextUtils.isEmpty(paihaobean.getCurrCallNum())){
				currcall_type_lly.setVisibility(View.VISIBLE);
				TextView text_user_paihao_type = (TextView)findViewById(R.id.text_currcall_type);
				text_user_paihao_type.setText(paihaobean.getCurrCallNum());
			}
			
		}
		
	}

	private void initHistoryOrderDetail() {
	}

	/**
	 * Removes the currency character, then formats with two decimals, for example "12.5元" becomes
	 * "12.50". Text that is not a number throws NumberFormatException.
	 */
	private String handlePrice(String price) {

		if(price.contains("元")){
			price = price.replace("元", "");
		}
		return String.format("%.2f",Double.parseDouble(price));
	}
	/**
	 * 展示套餐列表
	 */
	private void showMeal2() {
		// Reads the shared static list of maps built on the set-meal screen, using the keys
		// setMealName, setMealCount and setMealPrice.
		LinearLayout lly_content = (LinearLayout) findViewById(R.id.hi_meal);
		int size = SetMealListActivity.setMealInfos.size();
		Log.d("hdl", "set meal size = " + size);
		for(int i = 0; i < size; i++) {
			Map<String, String> item = SetMealListActivity.setMealInfos.get(i);
			String name = item.get("setMealName");
			String count = item.get("setMealCount");
			String price = item.get("setMealPrice");
			Log.d("hdl", "name=" + name + ";count=" + count + ";price=" + price);
			View view = LayoutInflater.from(this).inflate(R.layout.order_detail_meal_item, null);
			((TextView) view.findViewById(R.id.mealname)).setText(name);
			((TextView) view.findViewById(R.id.mealnamenum)).setText("X" + count);
			((TextView) view.findViewById(R.id.mealprice)).setText("¥" + handlePrice(price));
			lly_content.addView(view);
		}
		
		
	}
	
	/**
	 * Adds one row per set meal of this order. It labels availability only when typemine is 0,
	 * that is, when not opened with isshow.
	 */
	private void showMeal() {
		LinearLayout lly_content = (LinearLayout) findViewById(R.id.hi_meal);
		for (int i = 0; i < packnameList.size(); i++) {
			lly_content.setVisibility(View.VISIBLE);
			View view = LayoutInflater.from(this).inflate(R.layout.order_detail_meal_item, null);
			if (!TextUtils.isEmpty(packnameList.get(i))) {
				((TextView) view.findViewById(R.id.mealname)).setText(packnameList.get(i));
			}

			if (!TextUtils.isEmpty(packnumList.get(i))) {
				((TextView) view.findViewById(R.id.mealnamenum)).setText(packnumList.get(i));
			}
			if(typemine==0){
				TextView isnew = (TextView) view.findViewById(R.id.isnew);
				
				// Only a set meal marked new ("1") can be available, and only if its id appears in
				// the shop's current MealInfos.
				if (packisnewList.get(i).equals("1")) {
					if(SetMealListActivity.MealInfos != null && SetMealListActivity.MealInfos.size() > 0){
						for (int j = 0; j < SetMealListActivity.MealInfos.size(); j++) {
			    			// Trace with MealInfos [A, B] and packid B at i=0: j=0 sets position
			    			// to 0, j=1 sets it to 1 and matches, so position=1, positionList gets
			    			// "0" and index becomes 1.
			    			position++;
			    			if (SetMealListActivity.MealInfos.get(j).equals(packidList.get(i))) {
			    				positionList.add(i+"");
			    				position=j;
			    				index++;
			    				isnew.setText("可用");
			    				
			    			}

			    		}
			    		// index counts across all packs, so this fallback label applies only while
			    		// no earlier pack has matched.
			    		if(index==0){

		    				isnew.setText("不可用");
			    		}
					}else{
						isnew.setText("不可用");
					}
				} else {
					isnew.setText("不可用");

				}
			}
			lly_content.addView(view);
		}
	}

	/**
	 * Instance version of the dish list: it sets no detail text and shows the food header once any
	 * dish exists.
	 */
	private void showOrderDetail() {
		
		LinearLayout lly_content = (LinearLayout) findViewById(R.id.lly_content);
		for (int i = 0; i < nameList.size(); i++) {
			foodinfo.setVisibility(View.VISIBLE);
			View view = LayoutInflater.from(this).inflate(
					R.layout.history_order_detail_item, null);
			if (!TextUtils.isEmpty(nameList.get(i))) {
				((TextView) view.findViewById(R.id.hi_item_name)).setText(nameList.get(i));
			}

			if (!TextUtils.isEmpty(numberList.get(i))) {
				((TextView) view.findViewById(R.id.hi_item_num)).setText("X"+ numberList.get(i));
			}

			if (i >= priceList.size()) {

			} else {
				((TextView) view.findViewById(R.id.hi_item_money)).setText(priceList.get(i).toString()+"元");
			}

			lly_content.addView(view);
		}
	}

	/**
	 * nameList sets the row count, so numberList and detailList need at least as many entries. A
	 * price is shown only while priceList still has index i, and the method returns without
	 * drawing if any of the first three lists is null.
	 */
	public static void ShowOrderDetail(Context context,View layout,ArrayList<String> nameList,ArrayList<String> priceList,
			ArrayList<String> numberList,ArrayList<String> detailList){
		if(nameList == null || priceList == null || numberList == null){
			return;
		}
		LinearLayout lly = (LinearLayout) layout;
		if(lly != null){
			for (int i = 0; i < nameList.size(); i++) {
				View view = LayoutInflater.from(context).
						inflate(R.layout.history_order_detail_item, null);
				if (!TextUtils.isEmpty(nameList.get(i))) {
					((TextView) view.findViewById(R.id.hi_item_name)).setText(nameList.get(i));
				}
	
				if (!TextUtils.isEmpty(numberList.get(i))) {
					((TextView) view.findViewById(R.id.hi_item_num)).setText("X"+ numberList.get(i));
				}
	
				if (i >= priceList.size()) {
	
				} else {
					((TextView) view.findViewById(R.id.hi_item_money)).setText(priceList.get(i).toString()+"元");
				}
	
				if(detailList.get(i) != null && !TextUtils.isEmpty(detailList.get(i))){
					// A detail starting with "@" is shown with only its first "@" removed, for
					// example "@less spicy" shows "less spicy".
					if(detailList.get(i).startsWith("@")){
						TextView diy_detail = ((TextView) view.findViewById(R.id.diy_detail));
						diy_detail.setVisibility(View.VISIBLE);
						Pattern p = Pattern.compile("@");
						Matcher m = p.matcher(detailList.get(i));
						String tmp = m.replaceFirst("");
						diy_detail.setText(tmp);
					}
				}
				lly.addView(view);
			}
		}
		

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id for every view registered with this activity as listener.
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;

		case R.id.LinearLayout_weixin: // 分享微信
			// Each share branch marks its platform as selected, sets type and id through
			// shareType, then hands the content to ShareUtilBak and closes the popup.
			share_renren.setSelected(false);
			share_weixin.setSelected(true);
			share_sinaWeibo.setSelected(false);
			platformName = WechatMoments.NAME;
			shareType();

			ShareUtilBak.initImagePath(HistoryOrderDetailActivity.this);

			ShareUtilBak.showShareWeinxin(false, platformName, sharecontext,
					HistoryOrderDetailActivity.this, type, id, "");
			pop.dismiss();
			break;
		case R.id.cancel: // 取消

			pop.dismiss();
			break;

		case R.id.rightButton:
			// From the order list, this returns to the ordering main screen, clearing the
			// activities above it.
			if ("OrderListActivity".equals(getIntent().getStringExtra(
					"fromActivity"))) {  		//从订单列表跳转过来，回到订餐主界面
				 Intent intent = new Intent(this, OrderDinnerMainActivity.class);
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(intent);
				 finish();
			}else{
				// With a matched set meal, the current dinner selections are checked against it. A
				// warning appears for each chosen pan dish already selected, and a two-button
				// alert appears for each dish the set meal already contains.
				if(position>=0){
					ArrayList<String> menuIdList = new ArrayList<String>();
					
					if (FoodListActivity.dinnerInfos != null&& FoodListActivity.dinnerInfos.size() > 0) {
	
						for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
							 menuIdList.add(FoodListActivity.dinnerInfos.get(i).getString("menuId"));	
						}
					}
					if(listBackPanId.size()>0){
						for (int j = 0; j < listBackPanId.size(); j++) {
							for (int k = 0; k < menuIdList.size(); k++) {
								if (menuIdList.get(k).equals(listBackPanId.get(j))) {
									AlertTools.showConfirmAlert(this,"提示","只能选择一个锅底", "确定",new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											arg0.dismiss();
										}
									}); 
	
								}
							}
	
						}
					}
	
					for (int i = 0; i < listMenuId.size(); i++) {
						for (int j = 0; j < menuIdList.size(); j++) {
							System.out.println(" "+listMenuId.get(i));
						System.out.println(" "+menuIdList.get(j));
							if (menuIdList.get(j).equals(listMenuId.get(i))) {
								
								AlertTools.showTwoBtnAlert(this, "提示","您当前所选的菜品，已在所选套餐中包含，确定继续点选该菜品吗", "取消", "确定",
										new DialogInterface.OnClickListener() {
											
	
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										},
	
										new DialogInterface.OnClickListener() {
	
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												
												if ("OrderListActivity".equals(getIntent().getStringExtra(
														"fromActivity"))) {
													Intent intent = new Intent(HistoryOrderDetailActivity.this,OrderDinnerMainActivity.class);
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
													
													finish();
												}
											}
	
										});
	
							}
	
						}
					}
				}
				// In this branch the online service screen opens for the stored shop whether or
				// not the alerts above fired.
				PublicDataTool.goOnlineService(sp.getString("shopid", ""), sp.getString("shopName", ""), this);
			}
			
			break;

		case R.id.add_popurality:							//跳转至“订餐主页面”
			Log.d("123", "fromActivity = " + getIntent().getStringExtra("fromActivity"));
			Log.d("123", "order type = " + sp.getString("dinnertype", ""));
			if ("OrderListActivity".equals(getIntent().getStringExtra("fromActivity"))) {
				// After an order-list payment with a stored total and paystatus "1", the
				// red-envelope request runs instead of returning to the main screen. In both
				// cases, an SMS load is queued next.
				if(!TextUtils.isEmpty(PayOrderActivity.totalprice) && TextUtils.equals("1", overviewbean.getPaystatus())){
					grabRedEnvelope();
				}else {
					Intent intent = new Intent(this, OrderDinnerMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
					finish();
				}
				// A stored dinnertype of "1" uses the takeout SMS call; any other value uses the
				// manual SMS call.
				if(TextUtils.equals("1", sp.getString("dinnertype", ""))) {
					HDLload.getInstance(this).load(this, true, TAKEOUT_SEND_SMS);
				}else {
					HDLload.getInstance(this).load(this, true, MANUALSENDSMS);
				}
			} else if("PersonalizedListActivity".equals(getIntent().getStringExtra("fromActivity"))){  //从“个性化点餐页面"跳转过来
				HDLload.getInstance(this).load(this, true,MANUALSENDSMS);
			}else if("PersonalizedListActivity".equals(getIntent().getStringExtra("fromActivity"))){
				HDLload.getInstance(this).load(this, true,MANUALSENDSMS);
			}else if (position > -1) {
				meatList.clear();
				vegetableList.clear();
				meatNumList.clear();
				vegetableNumList.clear();
				listMenuId.clear();
				if(index>0){
					HDLload.getInstance(this).load(this, true, GETPACKINFO);
				}else{
					Intent intent1 = new Intent();
					setResult(3344, intent1);
					finish();
				}

			} else {
				// With no matched set meal, only the single dishes are merged, and result 3344 is
				// returned.
				findFoodListOrDrinkList();
				if(position<=-1){
					if(index>0){
						saveFood();
					}
					Intent intent1 = new Intent();
					setResult(3344, intent1);
					finish();
				}

			}

			break;

		case R.id.btn_cancle_order: // 取消订单
			// The cancel request is sent only after the user confirms.
			AlertTools.showTwoBtnAlert(this, "提示", "确定取消该订单吗？", "取消", "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					},
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							HDLload.getInstance(HistoryOrderDetailActivity.this).load(HistoryOrderDetailActivity.this, true, CANEL_CODE);
						}
					});
			break;
		case R.id.btn_drawback: // 退款
			// Default refund notice. It is replaced by the app-content item with code "77" when
			// one is loaded, and the last such item wins.
			String title77 = "如您支付成功后要进行退款，需要拨打订餐门店的客服电话，由工作人员进行操作；所退款项于7个工作日内原路返回。（退款周期仅供您参考，具体退款周期可能会受银行、相关机构规定等相关因素影响，给您带来的不便敬请谅解。）";
			if (OrderDinnerMainActivity.appcontent != null&&
					OrderDinnerMainActivity.appcontent.getAppcontextlist() != null&&
					OrderDinnerMainActivity.appcontent.getAppcontextlist().size()>0) {
				for (int i = 0; i < OrderDinnerMainActivity.appcontent.getAppcontextlist().size(); i++) {
					if (((AppContentBean) OrderDinnerMainActivity.appcontent.getAppcontextlist().get(i)).getCode().equals("77")) {
						title77 = ((AppContentBean) OrderDinnerMainActivity.appcontent.getAppcontextlist().get(i)).getText();
					}
				}
			}
			
			AlertTools.showTwoBtnAlert(this, "提示", title77, "取消", "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							HDLload.getInstance(HistoryOrderDetailActivity.this).load(HistoryOrderDetailActivity.this, true, DRAWBACK_CODE);
						}
					});

			break;
		case R.id.LinearLayout_sinaweibo: // 分享新浪微博
			share_renren.setSelected(false);
			share_weixin.setSelected(false);
			share_sinaWeibo.setSelected(true);
			platformName = SinaWeibo.NAME;
			shareType();

			ShareUtilBak.initImagePath(HistoryOrderDetailActivity.this);
			ShareUtilBak.showShareWeibo(false, platformName, sharecontext,
					HistoryOrderDetailActivity.this, type, id, "");
			pop.dismiss();
			break;
		case R.id.LinearLayout_renren: // 分享人人

			share_renren.setSelected(true);
			share_weixin.setSelected(false);
			share_sinaWeibo.setSelected(false);
			platformName = Renren.NAME;
			shareType();

			ShareUtilBak.initImagePath(this);
			ShareUtilBak.showShareRenRen(false, platformName,
					sharecontext, this, type, id, "");

			pop.dismiss();
			break;
		default:
			

			break;
		}
	}

	/**
	 * Picks the share type and id from the order type and total. The total is compared as the
	 * exact text "0.00", so "0" counts as paid. Order type "3" leaves type and id unchanged.
	 */
	private void shareType() {
		if ("order".equals(getIntent().getStringExtra("from"))) {

			if (overviewbean.getOrdertype().equals("1")) {

				if ("0.00".equals(overviewbean.getTotalprice())) { 

					type = "ticketreservation";
					id = "";
				} else { 

					type = "myorder";
					id = getIntent().getSerializableExtra("orderid")+"";
				}
			} else if (overviewbean.getOrdertype().equals("0")
					|| overviewbean.getOrdertype().equals("2")) { //外卖

				if ("0.00".equals(overviewbean.getTotalprice())) { 
					type = "takeout";
					id = "";
				} else {
					type = "myorder";
					id = getIntent().getSerializableExtra("orderid")+"";
				}
			}
		} else {
			if (overviewbean.getOrdertype().equals("1")) { // 订座

				type = "ticketreservation";
				id = "";
			} else if (overviewbean.getOrdertype().equals("0") || overviewbean.getOrdertype().equals("2")) { // 外卖

				type = "takeout";
				id =  getIntent().getSerializableExtra("orderid")+"";
			}

		}
	}

	/**
	 * 向文件末尾追加写入内容
	 */
	private void writedata(String content, String FILE_NAME) {

		try {
			File targetDir = FileUtil.mkdirBluetooth(FileUtil.folder);
			File targetFile = new File(targetDir.getCanonicalPath() + FILE_NAME); // 不存在创建文件
            
			RandomAccessFile raf = new RandomAccessFile(targetFile, "rw");
			raf.seek(targetFile.length());
			raf.write(content.getBytes());                // getBytes()以何种编码存储,那么取出时也同样以何种编码进行解码.
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs only when FoodListActivity has a loaded menu. Menu types whose typeid ends in "J" count
	 * as drinks and all others as food. Order dishes found in neither are skipped.
	 */
	private void findFoodListOrDrinkList() {
		LinkedList<String> foodMenuidList = new LinkedList<String>();
		LinkedList<String> drinkMenuidList = new LinkedList<String>();
		
		if (FoodListActivity.bean!=null) {

			for (int i = 0; i < FoodListActivity.bean.getMenutypes().size(); i++) {

				if (!((FoodListBean) FoodListActivity.bean.getMenutypes().get(i)).getTypeid().endsWith("J")) {
					List<FoodListBean> foodList = ((FoodListBean) FoodListActivity.bean.getMenutypes().get(i)).getMenulist();
					for (int x = 0; x < foodList.size(); x++) {
						foodMenuidList.add(foodList.get(x).getMenuid());

					}
				} else if (((FoodListBean) FoodListActivity.bean.getMenutypes().get(i)).getTypeid().endsWith("J")) {
					List<FoodListBean> drinkList = ((FoodListBean) FoodListActivity.bean.getMenutypes().get(i)).getMenulist();
					for (int x = 0; x < drinkList.size(); x++) {
						drinkMenuidList.add(drinkList.get(x).getMenuid());
	
					}
				}
			}
			for (int i = 0; i < foodMenuidList.size(); i++) {
				System.out.println("foodid = " + foodMenuidList.get(i));
			}
			for (int i = 0; i < drinkMenuidList.size(); i++) {
				System.out.println("drinkid = " + drinkMenuidList.get(i));
			}
			for (int i = 0; i < menuidList.size(); i++) {
				System.out.println("menuid = " + menuidList.get(i));
			}
			
			ArrayList<String> foodprice = new ArrayList<String>();
			ArrayList<String> foodname = new ArrayList<String>();
			ArrayList<String> foodnumber = new ArrayList<String>();
			ArrayList<String> foodmenuid = new ArrayList<String>();
			
			ArrayList<String> drinkprice = new ArrayList<String>();
			ArrayList<String> drinkname = new ArrayList<String>();
			ArrayList<String> drinknumber = new ArrayList<String>();
			ArrayList<String> drinkmenuid = new ArrayList<String>();
			ArrayList<String> drinksrcnumber = new ArrayList<String>();
			ArrayList<String> foodnsrcumber = new ArrayList<String>();
			
			for (int i = 0; i < menuidList.size(); i++) {
				if (foodMenuidList.contains(menuidList.get(i))) {

					foodprice.add(priceList.get(i));
					foodname.add(nameList.get(i));
					foodnumber.add(numberList.get(i));
					foodmenuid.add(menuidList.get(i));
					foodnsrcumber.add(numberList.get(i));
				
				} else if (drinkMenuidList.contains(menuidList.get(i))) {

					drinkprice.add(priceList.get(i));
					drinkname.add(nameList.get(i));
					drinknumber.add(numberList.get(i));
					drinkmenuid.add(menuidList.get(i));
					drinksrcnumber.add(numberList.get(i));

				}
			}
			
			// Adds every food and drink count of this order to FoodListActivity's running item
			// total.
			for(int k=0;k<foodnumber.size();k++){
				int foodNumber=FoodListActivity.getFoodNumber();
				FoodListActivity.setFoodNumber(foodNumber+Integer.parseInt(foodnumber.get(k)));
			}
			for(int k=0;k<drinknumber.size();k++){
				int foodNumber=FoodListActivity.getFoodNumber();
				FoodListActivity.setFoodNumber(foodNumber+Integer.parseInt(drinknumber.get(k)));
			}

			
			for (int j = 0; j < FoodListActivity.dinnerInfos.size(); j++) {
				
				
				for (int k = 0; k < foodmenuid.size(); k++) {

					// A dish already chosen gets its counts summed and sent as a what -2 update.
					// For example, one_count "1" plus an order count of "2" sends "3".
					if (FoodListActivity.dinnerInfos.get(j).getString("menuId").equals(foodmenuid.get(k))) {
						String foodlistcount=FoodListActivity.dinnerInfos.get(j).getString("one_count");			
					    String historyfoodcount=foodnumber.get(k);
					    int max=Integer.parseInt(foodlistcount)+Integer.parseInt(historyfoodcount);
					    foodnumber.remove(k);
					    foodnumber.add(k,max+"");
					    Message msg = new Message();
						msg.what = -2;
						Bundle data = new Bundle();
			
						data.putString("name", foodname.get(k));
						data.putString("price", foodprice.get(k));
						data.putString("menuId", foodmenuid.get(k));
						data.putString("one_count", foodnumber.get(k));
				
						msg.setData(data);
						FoodListActivity.handler.sendMessage(msg);
					    OrderFoodRootActivity.rootHandler.sendEmptyMessage(-1);
				    }
				}
			
			

			}

	
			for (int j = 0; j < DrinkListActivity.drinkInfos.size(); j++) {
				
				for (int k = 0; k < drinkname.size(); k++) {

					if (DrinkListActivity.drinkInfos.get(j).getString("menuId").equals(drinkmenuid.get(k))) {
						String drinklistcount=DrinkListActivity.drinkInfos.get(j).getString("one_count");			
					    String historydrinkcount=drinknumber.get(k);
					    int max=Integer.parseInt(drinklistcount)+Integer.parseInt(historydrinkcount);
					    drinknumber.remove(k);
					    drinknumber.add(k,max+"");
					    Message msg = new Message();
						msg.what = -2;
						Bundle data = new Bundle();
						
						data.putString("name", drinkname.get(k));
						data.putString("price", drinkprice.get(k));
						data.putString("menuId", drinkmenuid.get(k));
						data.putString("one_count", drinknumber.get(k));
						
						msg.setData(data);
						DrinkListActivity.handler.sendMessage(msg);
				    }
				}
			
			}
			
			
    		// Each food is sent again as a what -1 message carrying the possibly summed count. The
    		// price total uses the order's original counts, then goes to the root handler as what
    		// -6, followed by a -1 refresh.
    		if (foodname != null && foodnsrcumber.size() > 0) {
				double totalPrice = 0;
				for (int i = 0; i < foodname.size(); i++) {

					Message msg = new Message();
					msg.what = -1;
					Bundle data = new Bundle();

					data.putString("name", foodname.get(i));
					data.putString("price", foodprice.get(i));
					data.putString("menuId", foodmenuid.get(i));
					data.putString("one_count", foodnumber.get(i));
			
					msg.setData(data);
					FoodListActivity.handler.sendMessage(msg);
					
					double d= Integer.parseInt(foodnsrcumber.get(i));
					totalPrice += OrderFoodRootActivity.getPrivate(foodprice.get(i))* d;

				}
				Message message = new Message();
				message.what = -6;
				message.obj = totalPrice + "";
				OrderFoodRootActivity.rootHandler.sendMessage(message);
				OrderFoodRootActivity.rootHandler.sendEmptyMessage(-1);
			}
    		// Same pass for drinks, posted to DrinkListActivity's handler.
    		if (drinkname != null && drinksrcnumber.size() > 0) {
				double totalPrice = 0;
				for (int i = 0; i < drinksrcnumber.size(); i++) {
					Message msg = new Message();
					msg.what = -1;
					Bundle data = new Bundle();
					
					data.putString("name", drinkname.get(i));
					data.putString("price", drinkprice.get(i));
					data.putString("menuId", drinkmenuid.get(i));
					data.putString("one_count", drinknumber.get(i));
					
					msg.setData(data);
					DrinkListActivity.handler.sendMessage(msg);
					
					double d= Integer.parseInt(drinksrcnumber.get(i));
					totalPrice += OrderFoodRootActivity.getPrivate(drinkprice.get(i))* d;
				}
				Message message = new Message();
				message.what = -6;
				message.obj = totalPrice + "";
				OrderFoodRootActivity.rootHandler.sendMessage(message);
				OrderFoodRootActivity.rootHandler.sendEmptyMessage(-1);
			}
		}
	}

	private void getFileInfo(String filemessage, int index) {
	      
	    // Record fields are joined by "&". Field 1 is the saved count, and fields 4 and 5 are list
	    // strings. Saved count "2" plus this order's "1" stores "3" at the same index.
	    String[] data = filemessage.split("&");
	    int numlist=Integer.parseInt(data[1]) + Integer.parseInt(packnumList.get(index));
        packnumList.remove(index);
	    packnumList.add(index, numlist+"");
	    // Removes the "[" and "]" that ArrayList.toString wrote, so "[x, y]" is added back as one
	    // string "x, y".
	    listBackPan.add(data[4].substring(1, data[4].length()-1));
	    listBackSeasoning.add(data[5].substring(1, data[5].length()-1));
	    
	    groupid.add(meatgroupid);
        groupid.add(vegetablegroupid);
		 // Builds a 17-field record: name, count, index, price, pans, seasonings, set id, group
		 // ids, menu ids, menu counts, pan ids, seasoning ids, vegetable group id, meat ids,
		 // vegetable ids, meat counts and vegetable counts.
		 filedata=packnameList.get(index)+"&"+packnumList.get(index)+ "&"+index+"&"+((SetMealListBean) MealListbean.getSetlist().get(SetMealListActivity.MealInfos.indexOf(packidList.get(index)))).getPrice()+"&"
				 +listBackPan.toString()+"&"+listBackSeasoning.toString()+"&"+packidList.get(index)+"&"+
				 groupid.toString()+"&"+listMenuId.toString()+"&"+listNum.toString()+"&"+listBackPanId.toString()+"&"+listBackSeasoningId.toString()+"&"+vegetablegroupid+"&"+meatList.toString()+"&"+vegetableList.toString()+"&"+
				 meatNumList.toString()+"&"+vegetableNumList.toString();
		 // The old file is removed first because writedata appends.
		 File targetDir = new File(FileUtil.folder+"/"+index
					+ ".txt");
		 deleteFile(targetDir);
		writedata(filedata, "/" + index + ".txt");
	}
	private void saveFood(){
		   // Writes one record per matched set meal and sets the app-wide price, count and meal
		   // name, plus mealtype "1" in preferences. The tenth field holds listMenuId's size
		   // instead of listNum.
		   for(int k=0;k<positionList.size();k++){
		       if (packnameList.size() > 0) {

					int p = Integer.parseInt(positionList.get(k));
					myApp.setPrice(overviewbean.getTotalprice());
					myApp.setNum(packnumList.get(p));
					myApp.setMealName(packnameList.get(p));
			        groupid.add(meatgroupid);
			        groupid.add(vegetablegroupid);
		            editor = sp.edit();
					editor.putString("mealtype", "1");
					editor.commit();
					 filedata=packnameList.get(p)+"&"+ packnumList.get(p)+"&"+positionList.get(k)+"&"+((SetMealListBean) MealListbean.getSetlist().get(SetMealListActivity.MealInfos.indexOf(packidList.get(p)))).getPrice()+"&"+
							 listBackPan.toString()+"&"+listBackSeasoning.toString()+"&"+packidList.get(p)+"&"+
							 groupid.toString()+"&"+listMenuId.toString()+"&"+listMenuId.size()+"&"+listBackPanId.toString()+"&"+listBackSeasoningId.toString()+"&"+vegetablegroupid+"&"+meatList.toString()+"&"+vegetableList.toString()+"&"+
							 meatNumList.toString()+"&"+vegetableNumList.toString();
				}
	       File targetDir = new File(FileUtil.folder+"/"+positionList.get(k)
					+ ".txt");
		   deleteFile(targetDir);
		   writedata(filedata, "/" + positionList.get(k) + ".txt");
		   }

	 	
		 // Adds the count of every set meal in the order, matched or not, to FoodListActivity's
		 // running item total.
		 if(packnumList.size()>0){
		 for(int i=0;i<packnumList.size();i++){
			  int   foodNumber=FoodListActivity.getFoodNumber();
		      FoodListActivity.setFoodNumber(foodNumber+Integer.parseInt(packnumList.get(i)));
		      
		  
		    }
		}
		 
		
	}
	/**
	 * Joins all lines without separators. It returns null on any failure, including a missing
	 * file, which GETPACKINFO treats as no saved record yet.
	 */
	private String readdata(String FILE_NAME) {
		try {
			File targetDir = FileUtil.mkdirBluetooth(FileUtil.folder);
			FileInputStream fis = new FileInputStream(
					targetDir.getCanonicalPath() + FILE_NAME);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			StringBuilder sb = new StringBuilder("");
			String line = null;
			while ((line = br.readLine()) != null) {

				sb.append(line);

			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * An overload taking a File. It returns true only when an existing regular file was actually
	 * deleted.
	 */
	public boolean deleteFile(File path) {
		
		if (path.exists()&&path.isFile()&&path.delete()) {
			return true;
		} else {
			return false;
		}
		
		
	
	}
	/**
	 * 初始化取消订单和退款按钮
	 */
	private void initBtnCanel() {
		
		// Cancel appears for seat-booking ("1") and queue ("3") orders opened with isshow whose
		// cancelable flag is "1". Refund appears with isshow whenever drawbackable is "1".
		if ("1".equals(overviewbean.getOrdertype())
				&& getIntent().getBooleanExtra("isshow", false)) {
			if (overviewbean != null&& "1".equals(overviewbean.getCancelable())) {
				btnCanelOrder.setVisibility(View.VISIBLE);
			}
		}
		
		if (getIntent().getBooleanExtra("isshow", false) && overviewbean != null ) {
			if("1".equals(overviewbean.getDrawbackable())){
				btnDrawBack.setVisibility(View.VISIBLE);
			}
		}
		
		if ("3".equals(overviewbean.getOrdertype())
				&& getIntent().getBooleanExtra("isshow", false)) {
			if (overviewbean != null
					&& "1".equals(overviewbean.getCancelable())) {
				btnCanelOrder.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with any fromActivity extra returns false without finishing or calling super. Back
		// without it finishes and returns true, and other keys go to super.
		boolean isFinish = true;
        //按下的如果是BACK
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (!TextUtils.isEmpty(getIntent().getStringExtra("fromActivity"))) {
					isFinish = false;
				}else {
					System.out.println("do nothing");
					finish();
				}
			}else{
				isFinish = super.onKeyDown(keyCode, event);
			}

				return isFinish;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page-view analytics use code "129" for the order-list entry and "107" for the
		// personalized entry. The code is pushed on the shared page stack only if it is not
		// already on top, so repeated resumes don't stack duplicates.
		if ("OrderListActivity".equals(getIntent().getStringExtra("fromActivity"))) {
			String prePageCode = "";
			if(!HDLApplication.pageStack.isEmpty()) {
				prePageCode = HDLApplication.pageStack.peek();
			}
			UserBehaviorAnalysis.userStartPageAnalysis(this, "129", getClass().getSimpleName(), "个人中心订单详情", prePageCode);
			if(!TextUtils.equals("129", prePageCode)) {
				HDLApplication.pageStack.push("129");
			}
		}else if ("PersonalizedListActivity".equals(getIntent().getStringExtra("fromActivity"))) {
			String prePageCode = "";
			if(!HDLApplication.pageStack.isEmpty()) {
				prePageCode = HDLApplication.pageStack.peek();
			}
			UserBehaviorAnalysis.userStartPageAnalysis(this, "107", getClass().getSimpleName(), "完成订单", prePageCode);
			if(!TextUtils.equals("107", prePageCode)) {
				HDLApplication.pageStack.push("107");
			}
		}
		// Analytics events are sent for every entry path.
		MyMobclickAgent.onEvent(this, "OrderDetail");
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Closes the same analytics page that onResume opened for this entry path.
		super.onPause();
		if ("OrderListActivity".equals(getIntent().getStringExtra("fromActivity"))) {
			UserBehaviorAnalysis.userEndPageAnalysis(this, "129", getClass().getSimpleName(), "个人中心订单详情");
		}else if ("PersonalizedListActivity".equals(getIntent().getStringExtra("fromActivity"))) {
			UserBehaviorAnalysis.userEndPageAnalysis(this, "107", getClass().getSimpleName(), "完成订单");
		}
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	/**
	 * 完成点餐红包
	 */
	private void grabRedEnvelope() {
		// Builds the red-envelope request from the user and shop, then posts it off the main
		// thread behind a loading dialog.
		final String userPhone = myApp.getUserPhone();
		String userId= "";
		if(PublicDataTool.hasLogin && PublicDataTool.userForm != null){
			userId = PublicDataTool.loginReturn.getCustomerkey();
		}
		String userName;
		// The display name prefers the real name, then the nickname, then a fixed default.
		if(PublicDataTool.userForm != null && !TextUtils.isEmpty(PublicDataTool.userForm.getRealname())) {
			userName = PublicDataTool.userForm.getRealname();
		}else if(PublicDataTool.userForm != null && !TextUtils.isEmpty(PublicDataTool.userForm.getNickname())){
			userName = PublicDataTool.userForm.getNickname();
		}else {
			userName = "示例餐厅会员";
		}
		String redEnvelopeActivityId = "100201";
		
		// 订单总金额
		double orderSum = 0;
		if(!TextUtils.isEmpty(PayOrderActivity.totalprice)){
			orderSum = Double.parseDouble(PayOrderActivity.totalprice);
		}
		
		final String type = "1";
		String storeCode = sp.getString("shopid", "");
		String storeName = sp.getString("shopName", "");
		// Adds 0.5 and truncates, for example 23.5 becomes 24 and 23.49 becomes 23.
		int tempSum = (int) (orderSum + 0.5);/**四舍五入取整*/		
		String headUrl="";
		if(PublicDataTool.hasLogin){
			 headUrl= PublicDataTool.userForm.getLogo();
		}
		String dining_Time = myApp.getDinningTime();
		final TreeMap<String, Object> result = URLConnection.getLootRedCardRequestMapString(userId, userName, userPhone, redEnvelopeActivityId, PayOrderActivity.orderid, tempSum + "", type, storeCode, storeName, headUrl, dining_Time);
		String url = Constant.URL_RED_ENVELOPE;
		
		final Dialog dialogOnly = CommonUtil.getCustomLoadingDialog(this, "数据正在加载中,请稍后...");
		dialogOnly.show();
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				String json = RedEnvelopeCommon.requestRedCore((TreeMap) result, url);
				return json;
			}
			@Override
			protected void onPostExecute(String result) {
				if(dialogOnly.isShowing()) {
					dialogOnly.cancel();
				}
				
				JSONObject response = null;
				try {
					response = new JSONObject(result);
					JSONObject status = response.getJSONObject("status");
					JSONObject body = response.getJSONObject("body");
					int errorCode = status.getInt("errorCode");
					String errorText = status.getString("errorText");
					String resResult = body.getString("result");
					
					if((1000 == errorCode) && (!TextUtils.isEmpty(resResult))) {
						Intent intent = new Intent(HistoryOrderDetailActivity.this, GrabRedEnvelopDialog.class);
						intent.putExtra("loadUrl", resResult);
						startActivityForResult(intent, 0);
					}else {
						Intent intent = new Intent(HistoryOrderDetailActivity.this, OrderDinnerMainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						
						finish();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					
					Intent intent = new Intent(HistoryOrderDetailActivity.this, OrderDinnerMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
					finish();
				}
			}
			
		}.execute();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever the envelope screen returns, request code 0 leads back to the main ordering
		// screen.
		if(requestCode == 0) {
			Intent intent = new Intent(HistoryOrderDetailActivity.this, OrderDinnerMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
			finish();
		}
	}
}

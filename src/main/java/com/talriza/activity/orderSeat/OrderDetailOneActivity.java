package com.talriza.activity.orderSeat;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.BasketListActivity;
import com.talriza.activity.orderDinner.ChafingdishListActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.bean.PersonalizedBean;
import com.talriza.net.HDLload;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.StringUtil;
import com.talriza.utils.UserBehaviorAnalysis;
import com.pellevel.PellevelTools;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Order confirmation screen. The "dinnertype" preference picks one of three layouts: "0" seat
 * order, "1" take-out, "2" queue number. Any other value, including the "" default, leaves the
 * layout as inflated and fills in no user info.
 */
public class OrderDetailOneActivity extends HDLRootActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	
	private static final int GETTEXT = 78;
	private static final int GETPERSONALIZEDSERVICE = 88;	
	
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
	private String takeout_paychannel = "1";
	private String takeout_paycontrol;
	private EditText takeout_usercomment;// 用户备注
	private String squeueQueueSetXMLStr = "";
	private int GIFTS_NUMBER = 5566;
	private RelativeLayout rl_tonumber, rlt_togo;
	private LinearLayout llt_answer3;
	private TextView tv_question;
	private Button takeout_usercooker_guoju;
	private Button takeout_usercooker_luju;

	private final int QUEUEQUEUESET = 1444;
	private final int LOAD_SHOPID = 6;
	private final int DOPERSONALSERVICE = 7;
	private final int ARRANGINGORDER = 8;
	private static final int ISREGISTER = 9;
	private static final int GETTAKEOUT_PAYCONTRAL = 10;
	private int invoicetype = 2;
	private String str_paytype = "1";
	private String potstatus = "0";
	private String potnumber = "0";
	private String pannumber = "0";
	private int luJu_Num = 0;
	private int guoJu_Num = 0;
	private String dinnertype;// 判断三种用餐方式的标记
	private HDLApplication myApp;

	private OrderSeatInfosBean bean = null;
	// 新的用餐人信息和个性化
	private TextView order_address;
	private TextView order_stores;
	private TextView order_name;
	private TextView order_phone;

	private String deliveryindex;
	private String tablestatus;

	private double servicefee = 0;
	private String takeoutxml = "";
	private String giftsmenu;

	private String storeId;// 门店号
	private String isRooms;
	private String isOrder;

	private String flag;
	private TextView order_time;// 排号时间
	private TextView order_num;// 排号数
	private int seasoningIdNum = 0;// 已点的香油数量
	private int drinkIdNum = 0;// 已点的鸡尾酒/饮料数量
	private boolean isTourist;
	private static final int SEATING_ORDER = 1;
	private static final int LOAD_SERVICEFEE = 2;
	private static final int PAYCHANNEL_NUMBER = 4;
	private static final int GETPAYCONTRAL = 5;

	private int page = 0;

	private LinearLayout typelly1, typelly2, ll_food_list, lly_show_menuList,
			lly_menu_up, ll_canshow,lly_content;
	private ImageButton iv_canshow;
	private TextView tv_lookmore, tv_note, txt_money;
	private LinearLayout lly_conform_content;

	private ArrayList<FoodTypeBean> PanList = new ArrayList<FoodTypeBean>();// 火锅
	private ArrayList<FoodTypeBean> XiaoLiaoList = new ArrayList<FoodTypeBean>();// 小料
	private ArrayList<FoodTypeBean> JiuShuiList = new ArrayList<FoodTypeBean>();// 酒水
	private ArrayList<FoodTypeBean> FoodList = new ArrayList<FoodTypeBean>();// 菜品

	private TextView selected_food, selected_meal, selected_drink,
			tv_totalfoodprice;
	private float tuijianprice = 0;

	private RelativeLayout rlt_conform_head, rlt_conform_foodinfo
			, rlt_conform_checkBox, rlt_conform_feeInfo;
	private LinearLayout lly_conform_selected, lly_conform_foodFee, lly_confom_totalFoodPrice
			, lly_fee, lly_servicefee;
	private TextView tv_takeoffprice, feetype, tv_total, tv_conform_total, tv_foodprice
			, tv_servicefee;
	private String paiHaoTotalPrice = null;
	private int paiHaoType = -1;
	public static Dialog dialog;

	private String payContral;

	public static PersonalizedBean personalizedBean = null;
	private TextView tv_all_price;
	ArrayList<FoodTypeBean> userPanList = null;// 火锅的名字和价格
	private Double fmoney;
	private SharedPreferences.Editor editor;
	private static final int GOEDITFOOD = 999;
	private String haveWine;// 菜单返回的酒水类型

	private long startAtTime = 0;
	private String orderDetail = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleText("订单确认");
		Log.d("info", "order detail one");
		myApp = (HDLApplication) getApplication();
		
		// When non-null, this is the same list the hotpot picker holds, so changes here show up
		// there. The empty fallback lets later code iterate without a null check.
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

		SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(this);
		storeId = shareData.getString("shopid", "");
		isRooms = shareData.getString("isRooms", "0");
		isOrder = shareData.getString("isOrder", "0");
		
		haveWine = getHongJiu();
		hdlLoad.load(this, true, GETPERSONALIZEDSERVICE);

		initfoodlist();
		InitFoodMoney();

		// Must run after InitFoodMoney() so fmoney has its value. The amount is shown with two
		// decimals, e.g. 12.5 as "¥12.50".
		tv_all_price.setText("¥"
				+ String.format("%.2f",
				Double.valueOf(StringUtil.getPrivate((fmoney) + ""))));
		// The "" default keeps the equals() calls below from throwing on a missing preference.
		dinnertype = sp.getString("dinnertype", "");
		deliveryindex = getIntent().getStringExtra("deliveryindex");
		// The fallback is the field's current value, which is still false at this point in
		// onCreate.
		isTourist = getIntent().getBooleanExtra("isTourist",
				isTourist);
		// The help button appears only for logged-in users on a seat order.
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
		// The service fee is requested for seat orders here and for take-out in buildTakeOut(),
		// never for queue numbers.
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
			// The table fee is shown only when it is non-empty and tablestatus is "1". ".00" is
			// appended as text, so "200" shows as "¥200.00".
			if(myApp.getEt_tablefee()!=null&&!TextUtils.isEmpty(myApp.getEt_tablefee())){
				if("1".equals(tablestatus)){
					tv_takeoffprice.setText("¥" + myApp.getEt_tablefee() + ".00");
				}else{
					feetype.setVisibility(View.GONE);
					tv_takeoffprice.setVisibility(View.GONE);
				}	
			}else{
				feetype.setVisibility(View.GONE);
				tv_takeoffprice.setVisibility(View.GONE);
			}
			initControlSeat();
			// The "liucheng" extra chooses where dishes come from. "1" uses initNewFoodControl().
			// "2" copies recommended dishes into FoodList before initControl() draws them. A
			// missing or other value runs neither.
			if (getIntent().getStringExtra("liucheng") != null && getIntent().getStringExtra("liucheng").equals("1")) {
				initNewFoodControl();
			} else if (getIntent().getStringExtra("liucheng") != null && getIntent().getStringExtra("liucheng").equals("2")) {
				if (NewPersonalizedListActivity.userRecommendFood != null && NewPersonalizedListActivity.userRecommendFood.size() > 0) {
					for (int i = 0; i < NewPersonalizedListActivity.userRecommendFood
							.size(); i++) {
						// Only dishes with a positive count are kept. A non-numeric count throws
						// NumberFormatException out of onCreate.
						if (Integer.parseInt(NewPersonalizedListActivity.userRecommendFood
								.get(i).getMenuNum()) > 0)
							FoodList.add(NewPersonalizedListActivity.userRecommendFood
									.get(i));
					}
				}
				initControl();
				
			}
		} else if (dinnertype.equals("1")) {
			buildTakeOut();
		} else if (dinnertype.equals("2")) {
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
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			backseatinfos.setVisibility(View.INVISIBLE);
			initControlSeat();
		}
		// A ParseException while filling user info is only logged. The screen stays open with
		// whatever was filled in before the failure.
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
		// The previous page code is read before this page records itself. "106" is pushed only
		// when it is not already on top, so repeated resumes do not stack duplicates.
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
		// Pairs with the start-page calls in onResume so each visit is closed with the same page
		// code.
		UserBehaviorAnalysis.userEndPageAnalysis(this, "106", this.getClass().getSimpleName(),"订单确认");
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	/**
	 * 构建外带订单页面
	 */
	private void buildTakeOut() {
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
		feetype.setText("外送费:");
		initControlTakeOut();
		initControl();
		// Clears the take-out list before the four loops below add rows, so rebuilding the list
		// does not duplicate rows.
		lly_conform_content.removeAllViews();
		
		// With an empty basket, the basket's static lists are pointed at the food list's own list
		// objects rather than copies, so later changes through either class affect both.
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
		// The name, count and price lists are read by the same index, so goNumberList and
		// goPriceList must be at least as long as goNameList. The last two characters of each
		// price are dropped, e.g. "3500" shows as "35"; a price shorter than two characters throws
		// StringIndexOutOfBoundsException.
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
		for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.order_take_out_confirm_item, null);
			((TextView) view.findViewById(R.id.tv_out_foodname))
					.setText((String) FoodListActivity.dinnerInfos.get(i).get(
							"name"));
			// A non-null "one_count" means whole portions. Otherwise the row shows half portions
			// from "half_counts", which may itself be null and then prints as "null".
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
		// A null name, count or price leaves that text view as inflated instead of writing "null".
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
}

/*
 * Shows the drink part of the menu in an expandable list, with a column of radio buttons on the
 * left that tracks which drink type is in view, and keeps the diner's drink choices in static
 * state shared with the other ordering screens. onCreate starts background loads, and
 * doInBackgrounds posts an XML body to the server for each load code. doInUIs parses each reply:
 * the drink menu fills the parallel lists group, child, price and menuid, and those lists feed
 * both the adapter and the index column. Selections arrive as Bundles through the static handler
 * and collect in drinkInfos. The count and cost labels are refreshed from AdvanceOrderActivity or
 * OrderFoodRootActivity, depending on ChafingdishListActivity.from. The confirm button checks the
 * whole order and then opens OrderDetailOneActivity or OrderConfirmActivity, and a horizontal
 * fling over the list is passed on to the parent screen's handler.
 */
package com.talriza.activity.orderDinner;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.talriza.activity.orderSeat.OrderConfirmActivity;
import com.talriza.activity.orderSeat.OrderDetailOneActivity;
import com.talriza.activity.orderSeat.OrderSeatInfosActivity;
import com.talriza.adapter.DrinkExpandableAdapter;
import com.talriza.adapter.FoodExpandableAdapter;
import com.talriza.bean.CommoditySelectInfoBean;
import com.talriza.bean.FoodListBean;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.MorePeopleDishBean;
import com.talriza.bean.PayContralBean;
import com.talriza.bean.StatusBean;
import com.talriza.constant.Constant;
import com.talriza.net.MyHDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ShareUtilBak;
import com.talriza.utils.StringUtil;
import com.talriza.utils.XmlParse;
import com.talriza.views.HisChafingdishDIYList;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the list's child, group and touch listener, as the index column's check
 * listener and as the gesture detector's callback, so all list and index interaction comes back to
 * methods of this class.
 */
public class DrinkListActivity extends HDLRootActivity implements ExpandableListView.OnChildClickListener,
		RadioGroup.OnCheckedChangeListener, ExpandableListView.OnGroupClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private LinearLayout share_weixin, share_qq;
	private Button btn_confirm, btnSmart, btn_moreorder, cancel;
	private RadioGroup rg_nav_content;
	private ScrollView scroll;
	private ExpandableListView expand;
	private LayoutInflater mInflater;
	private DrinkExpandableAdapter adapter;
	private GestureDetector mGestureDetector;
	private String platformName;// 分享的平台
	private String sharecontext;// 分享的内容
	private Context context;
	// 存放条目
	private ArrayList<String> group = new ArrayList<String>();
	// 存放条目中的孩子属性
	private ArrayList<ArrayList<String>> child = new ArrayList<ArrayList<String>>();
	/**
	 * Same shape as child: one inner list per drink type, and each entry is the display price of
	 * the drink at the same position in child.
	 */
	private ArrayList<ArrayList<String>> price = new ArrayList<ArrayList<String>>();
	/**
	 * Same shape as child, holding each drink's menu id; checkRedDrink and findDrinkDataList find
	 * a drink by walking these nested lists.
	 */
	private ArrayList<ArrayList<String>> menuid = new ArrayList<ArrayList<String>>();
	// 索引滑动显示的位置 currentIndicatorTop 是起始位置
	private int indicatorHeight, currentIndicatorTop = 0;
	/**
	 * Created once, on the first initPop call, and reused after that.
	 */
	private PopupWindow pop;
	/**
	 * A new dialog is built on every showadvicedialog call.
	 */
	private Dialog noticeDialog;
	/**
	 * Holds payContral from the GET_SMARTCONTROL reply, and only after that reply has returncode
	 * "0".
	 */
	private String isShowControl = "0";// 闪电购按钮显示控制
	/**
	 * Read from this activity's own intent. The static handler and onResume test
	 * ChafingdishListActivity.from instead, so the two can differ.
	 */
	private String from;
	/**
	 * Supplies the diner number when sharing, and stores the order total in checkGoods.
	 */
	private HDLApplication myApp;

	/**
	 * doInBackgrounds and doInUIs switch on every load code at once, so this value must stay
	 * distinct from LOAD_DRINK (1), USE_MORE_ORDER (4), GET_UPDATE_FOOD (5), EDIT_STATE (6) and
	 * UPDATE_FOOD_SERVER (0x81).
	 */
	private final int GET_SMARTCONTROL = 3;// 获取闪电购控制

	/**
	 * initView assigns this and the other static views, so they point at the views of the instance
	 * that loaded its menu most recently.
	 */
	public static FrameLayout flt_left; // 饮料菜类别菜单视图展开

	public static LinearLayout btn_menuVisible; // 展开菜单视图的按钮

	public static ImageButton btn_menuGone; // 菜单视图收起按钮

	public static LinearLayout lly_left; // 滑动索引顶部

	/**
	 * Set at the start of onCreate, so other classes can call into the current instance.
	 */
	public static DrinkListActivity instanceDrink = null; // 饮料菜单页面实例化

	/**
	 * Rebuilt from scratch on every checkRedDrink call. It holds the menu ids of the last type
	 * whose name contains the red-wine substring.
	 */
	public static ArrayList<String> redDrinkIdList = new ArrayList<String>();

	/**
	 * Each Bundle describes one chosen drink with the keys name, price, menuId and one_count. The
	 * static handler adds, removes and replaces entries, and checkGoods, checkRedDrink and
	 * checkSeasoningAndDrink read them.
	 */
	public static ArrayList<Bundle> drinkInfos = new ArrayList<Bundle>();

	/**
	 * Set to the parsed drink menu when the LOAD_DRINK reply is handled.
	 */
	public static FoodListBean bean = null;// 用于存放饮料页面的菜单数据

	public static ArrayList<FoodTypeBean> morePeopleFoodList;

	/**
	 * These are static so that the static handler can write to them; they stay null until the
	 * first onCreate runs.
	 */
	public static TextView tvCount, tvCost;// 点餐的份数和钱数

	/**
	 * Sent to handlerDrink as a message code, not used as a load code.
	 */
	public static final int REFRESH_LISTVIEW = 0x378;// 刷新饮料列表

	/**
	 * Used as the load code of the two-argument doInBackgrounds, which reads the dish id and
	 * operation from a Map.
	 */
	public static final int UPDATE_FOOD_SERVER = 0x81;// 多人点餐时点击某一个饮料同步到服务端

	public static final int USE_MORE_ORDER = 0x4;// 多人点餐

	public static final int GET_UPDATE_FOOD = 0x5;// 从服务端获取多人点餐菜品自动更新

	public static final int EDIT_STATE = 0x6;// 改变多人点餐时的菜品状态

	/**
	 * Shared by every instance. The message code picks the change to drinkInfos: -1 appends the
	 * Bundle, -2 removes entries with the same menuId, and -3 replaces an entry in place. After
	 * any code, including unknown ones, the totals are redrawn.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				drinkInfos.add(msg.getData());
				break;
			// The message's Bundle must carry menuId, because equals is called on that value.
			case -2:
				for (int i = 0; i < drinkInfos.size(); i++) {
					if (msg.getData().get("menuId").equals(drinkInfos.get(i).get("menuId"))) {
						drinkInfos.remove(i);
					}
				}
				break;
			// The new Bundle takes the matching entry's position, so the order of the list is
			// kept. When no entry matches, nothing is added.
			case -3:
				for (int i = 0; i < drinkInfos.size(); i++) {
					if (msg.getData().get("menuId").equals(drinkInfos.get(i).get("menuId"))) {
						drinkInfos.remove(i);
						drinkInfos.add(i, msg.getData());
					}
				}
				break;
			default:
				break;
			}
			// Guards against messages that arrive before any instance has bound the labels. Modes
			// other than advance and takeout leave the labels as they are.
			if (tvCount != null) {
				if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
					tvCount.setText("共" + AdvanceOrderActivity.goodsCount + "份");
					tvCost.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice));

				} else if (ChafingdishListActivity.from != null && "takeout".equals(ChafingdishListActivity.from)) {
					tvCount.setText("共" + FoodListActivity.getFoodNumber() + "份");
					tvCost.setText("¥" + String.format("%.2f", OrderFoodRootActivity.totalPrice));
				}
			}
		};

	};

	/**
	 * Belongs to one instance, so it can reach adapter. Code -4 redraws the takeout totals, drops
	 * one Bundle and tells the root activity. REFRESH_LISTVIEW only redraws the list.
	 */
	public Handler handlerDrink = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -4:
				tvCount.setText("共" + FoodListActivity.getFoodNumber() + "份");
				tvCost.setText("¥" + String.format("%.2f", OrderFoodRootActivity.totalPrice));
				Bundle b = msg.getData();
				if (b != null) {
					// Bundle does not override equals, so this removes only the very object that
					// is stored in drinkInfos, not an equal copy.
					drinkInfos.remove(b);
				}
				// Sends code -1 on to OrderFoodRootActivity.rootHandler after the local list has
				// changed.
				OrderFoodRootActivity.rootHandler.obtainMessage(-1).sendToTarget();
				adapter.notifyDataSetChanged();
				break;
			case REFRESH_LISTVIEW:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// AdvanceOrderActivity.instance must be set here, because it is dereferenced
				// without a check.
				AdvanceOrderActivity.instance.debugLog("刷新数据方法成功调用", "酒水");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any load starts, so code elsewhere can reach this instance while the menu is
		// still loading.
		instanceDrink = this;
		myApp = (HDLApplication) getApplication();
		hideRightButton();
		hideTitlebar();
		context = this;
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		expand = (ExpandableListView) findViewById(R.id.elv_food);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		scroll = (ScrollView) findViewById(R.id.scroll);
		rg_nav_content.setOnCheckedChangeListener(this);
		tvCount = (TextView) findViewById(R.id.tv_count);
		tvCost = (TextView) findViewById(R.id.tv_cost);
		from = getIntent().getStringExtra("from");

		// 闪电购 增加多人点餐 点餐
		if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
			btnSmart = (Button) findViewById(R.id.btn_smart);
			btn_moreorder = (Button) findViewById(R.id.btn_moreorder);
			btn_moreorder.setVisibility(View.GONE);
			btnSmart.setOnClickListener(this);
			btn_moreorder.setOnClickListener(this);
			// Uses the inherited loader. Its reply arrives under GET_SMARTCONTROL, which sets
			// whether btnSmart is shown.
			hdlLoad.load(this, true, GET_SMARTCONTROL);

		}
		MyHDLload hdLload = MyHDLload.getInstance(this);
		// The load code passed here is the value that doInBackgrounds and doInUIs switch on to
		// build the findDish request and parse its reply.
		hdLload.load(this, true, this, Integer.valueOf(LOAD_DRINK));
		// Touches on the list go to onTouch, which feeds this detector, so flings over the list
		// reach onFling.
		mGestureDetector = new GestureDetector(this, this);
		expand.setOnTouchListener(this);
		expand.setLongClickable(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Index button ids equal group positions, so id 0 is the first type. Before the menu loads
		// there is no child 0, and the null check in onCheckedChanged makes this call do nothing.
		rg_nav_content.check(0);
		int groupCount = group.size();
		// Redraws the same totals as the static handler, because they may have changed on another
		// screen while this one was hidden.
		if (ChafingdishListActivity.from != null && "advance".equals(ChafingdishListActivity.from)) {
			tvCount.setText("共" + AdvanceOrderActivity.goodsCount + "份");
			tvCost.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice));

		} else if (ChafingdishListActivity.from != null && "takeout".equals(ChafingdishListActivity.from)) {
			tvCount.setText("共" + FoodListActivity.getFoodNumber() + "份");
			tvCost.setText("¥" + String.format("%.2f", OrderFoodRootActivity.totalPrice));
		}
		// The page is started here and ended in onPause, so each resume is paired with a pause.
		MyMobclickAgent.onEvent(this, "DrinkList");
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		int groupCount = group.size();
		// Selections can change on other screens while this one is stopped, so the rows are
		// redrawn. An empty group list means no drink type ends in "J".
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (groupCount == 0) {
			showToast("暂未开通酒水");
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The base class gets each click first, so it can handle ids that this switch ignores.
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {

		case R.id.btn_smart:
			// When goods are already chosen, the dialog asks before they are cleared.
			// isSmartOrMore starts as true, so the dialog's positive button opens the smart-order
			// screen.
			if (AdvanceOrderActivity.goodsCount > 0) {
				showadvicedialog();

			} else {
				Intent intentsmart = new Intent(this, InteligentOrderConfirmActivity.class);
				startActivity(intentsmart);
			}
			break;
		case R.id.btn_confirm:
			// Advance mode is decided from the intent extra here, while takeout mode uses the from
			// field. Both hold the same extra.
			if (getIntent().getStringExtra("from") != null
					&& "advance".equals(getIntent().getStringExtra("from"))) {
				checkGoods();
			} else if (from != null && "takeout".equals(from)) {
				// These resets and rebuilds of FoodListActivity's static state run before
				// submitToConfirm, so the checks there read freshly built lists and a zeroed
				// fmoney.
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
			}

			break;
		case R.id.btn_moreorder:
			// A many-people order that is already open (flag_order) skips the clearing dialog.
			// Setting isSmartOrMore to false sends the dialog's positive button to the many-people
			// path.
			if (AdvanceOrderActivity.goodsCount > 0 && !ChafingdishListActivity.flag_order) {
				isSmartOrMore = false;
				showadvicedialog();
			} else {
				OrderDinnerMainActivity.flag_saveposition = true;
				openManyPeopleOrder();
			}
			break;

		case R.id.basket_lly:
			// The red-wine flag is stored as "1" or "0" under reddrink before the basket opens.
			String reddrink = checkRedDrink();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("reddrink", reddrink);
			editor.commit();
			Intent intent1 = new Intent(this, BasketListActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void showShare() {
		// Toggles the share popup: a tap while it is showing dismisses it, and otherwise it opens
		// at the bottom of the content view and gets its listeners.
		initPop();
		if (pop.isShowing()) {
			pop.dismiss();
		} else {

			pop.showAtLocation(getContentView(),
					Gravity.BOTTOM, 0, 0);
			initControl();
		}
		ShareSDK.initSDK(this);
	}

	/**
	 * 初始化弹出视图
	 */
	private void initPop() {
		// Inflates the share layout on every call, and the three fields point at the newest
		// inflated views. The PopupWindow keeps the view it was first built with.
		View v = LayoutInflater.from(this).inflate(R.layout.more_people_share_dalog, null);
		share_weixin = (LinearLayout) v.findViewById(R.id.LinearLayout_weixin);
		share_qq = (LinearLayout) v.findViewById(R.id.LinearLayout_qq);
		cancel = (Button) v.findViewById(R.id.cancel);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		if (pop == null) {
			pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// Any touch on the popup's content dismisses it. Returning false leaves the event
		// unconsumed.
		pop.getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pop.setFocusable(false);
				pop.dismiss();
				return false;
			}
		});
	}

	/**
	 * 设置点击事件
	 */
	private void initControl() {
		// Each platform button marks itself selected and the other not, then loads shop id, diner
		// number and user id into ShareUtilBak's static fields before the share call.
		// PublicDataTool.userForm must not be null.
		share_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share_weixin.setSelected(true);
				share_qq.setSelected(false);
				platformName = Wechat.NAME;
				ShareUtilBak.initImagePath(DrinkListActivity.this);
				ShareUtilBak.shopId = sp.getString("shopid", "");
				ShareUtilBak.personNo = myApp.getDinerNum();
				ShareUtilBak.userId = PublicDataTool.userForm.getUserid();
				ShareUtilBak.showShareWeinxin(false, platformName, sharecontext, DrinkListActivity.this, "morepeople",
						"", "");
				pop.dismiss();
			}
		});

		share_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share_weixin.setSelected(false);
				share_qq.setSelected(true);
				platformName = QQ.NAME;
				ShareUtilBak.initImagePath(DrinkListActivity.this);
				ShareUtilBak.shopId = sp.getString("shopid", "");
				ShareUtilBak.personNo = myApp.getDinerNum();
				ShareUtilBak.userId = PublicDataTool.userForm.getUserid();
				ShareUtilBak.showShareQQ(false, platformName, sharecontext, DrinkListActivity.this, "morepeople", "",
						"");
				pop.dismiss();
			}
		});
		// Cancel only closes the popup and changes no share state.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();

			}
		});
	}

	/**
	 * 提交订单方法
	 */
	public void checkGoods() {

		// The red-wine flag is saved before validation, so it is stored even when a check below
		// stops the submit.
		String reddrink = checkRedDrink();
		SharedPreferences.Editor editor1 = sp.edit();
		editor1.putString("reddrink", reddrink);
		editor1.commit();
		// Hard checks run in order, and the first one that fails shows a toast and ends the
		// method. For example, chafingdishCount 3 with maxCount 2 gives the "at most" toast,
		// whatever else has been chosen.
		if (AdvanceOrderActivity.chafingdishCount > ChafingdishListActivity.maxCount) {
			showToast("您最多能选择" + ChafingdishListActivity.maxCount + "份锅底");
		} else if (AdvanceOrderActivity.chafingdishCount == 0) {
			showToast("请至少选择一个锅底！");
		} else if (FoodListActivity.dinnerInfos.size() == 0 && FoodListActivity.isMustFoodName.size() > 0) {
			showToast("请至少选择一个菜品！");
		} else if (drinkInfos.size() == 0 && FoodListActivity.isMustDrinkName.size() > 0) {
			showToast("请至少选择一个酒水！");
		} else if (FoodListActivity.isMustPanName.size() > 0
				&& !isGoodsSelected(ChafingdishListActivity.userPanList)
				&& (ChafingdishListActivity.hisGuodiList == null || !isGoodsSelected((ArrayList) ChafingdishListActivity.hisGuodiList
						.getSelectedHisGuodi())) && (ChafingdishListActivity.hisPersonalTailorList == null || !isGoodsSelected((ArrayList<FoodTypeBean>) ChafingdishListActivity.hisPersonalTailorList
						.getSelectedHisGuodi()))) {
			showToast("您还没有选择锅底！");
		} else if (FoodListActivity.isMustCondimentName.size() > 0
				&& !isGoodsSelected(CondimentListActivity.userSelectedSeasoningList)) {
			showToast("请至少选择一个小料！");
		} else {
			// The three soft warnings below are mutually exclusive; at most one toast shows, and
			// the submit still goes on.
			if (drinkInfos.size() == 0 && FoodListActivity.isMustCondimentName.size() == 0
					&& CondimentListActivity.userSelectedSeasoningList.size() == 0) {
				if (getIntent().getStringExtra("from") != null
						&& "advance".equals(getIntent().getStringExtra("from"))) {
					showToast("您没有选购小料酒水");
				}
			} else if (FoodListActivity.isMustCondimentName.size() == 0
					&& CondimentListActivity.userSelectedSeasoningList.size() == 0) {
				if (getIntent().getStringExtra("from") != null
						&& "advance".equals(getIntent().getStringExtra("from"))) {
					showToast("您没有选购小料");
				}
			} else if (drinkInfos.size() == 0) {
				showToast("您没有选购酒水");
			}

			// Marks the many-people state and stores the total and the isOrder flag before the
			// detail screen opens, so that screen reads the finished order.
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

	private String checkRedDrink() {
		// Keeps the index of the last group whose name contains the red-wine substring. With no
		// such group, index stays -1, the id list is left empty and the result is "0".
		int index = -1;
		for (int i = 0; i < group.size(); i++) {
			if (group.get(i).contains("红酒")) {
				index = i;
			}
		}
		redDrinkIdList.clear();
		if (index >= 0) {
			for (int i = 0; i < menuid.get(index).size(); i++) {
				String menuid1 = menuid.get(index).get(i);
				redDrinkIdList.add(menuid1);
			}
		}
		if (index >= 0) {
			for (int i = 0; i < menuid.get(index).size(); i++) {
				String menuid1 = menuid.get(index).get(i);
				for (int j = 0; j < drinkInfos.size(); j++) {
					// Returns "1" as soon as one chosen drink of that type has a count above zero.
					// one_count must parse as an int, or NumberFormatException is thrown.
					if (menuid1.equals(drinkInfos.get(j).getString("menuId"))
							&& Integer.parseInt(drinkInfos.get(j).getString("one_count")) > 0) {
						return "1";
					}
				}
			}
		}
		return "0";
	}

	/**
	 * 闪电购中多人点餐按钮点击弹出dialog
	 */
	private void showadvicedialog() {
		// Uses R.style.dialog and the intelligent_dialog layout. Both buttons close the dialog,
		// and only the positive one clears the selection and continues.
		noticeDialog = new Dialog(DrinkListActivity.this, R.style.dialog);
		View view = getLayoutInflater().inflate(R.layout.intelligent_dialog, null);
		Button btn_positive = (Button) view.findViewById(R.id.btn_positive);
		Button btn_negative = (Button) view.findViewById(R.id.btn_negative);
		noticeDialog.setContentView(view);
		WindowManager.LayoutParams params = noticeDialog.getWindow().getAttributes();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		btn_positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
				clearSelectedData();
				// isSmartOrMore was set by the click that opened the dialog: true leads to the
				// smart-order screen, and false opens the many-people order.
				if (isSmartOrMore) {// 闪电购
					Intent intentsmart = new Intent(DrinkListActivity.this, InteligentOrderConfirmActivity.class);
					startActivity(intentsmart);
				} else { // 多人点餐
					OrderDinnerMainActivity.flag_saveposition = true;
					openManyPeopleOrder();
				}
			}
		});
		btn_negative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
			}
		});
		// Width is 90 percent of the display width, cast down to an int: a 720 px display gives
		// 648.
		params.width = (int) (display.getWidth() * 0.9);
		noticeDialog.getWindow().setAttributes(params);
		noticeDialog.setCanceledOnTouchOutside(true);
		noticeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		noticeDialog.show();
	}

	/**
	 * 闪电购中多人点餐按钮点击后清除已选择数据
	 */
	private void clearSelectedData() {
		// Clears the selection shared by every ordering screen. The pot and seasoning menus keep
		// their entries, with each menuNum set to "0", while the chosen-item lists are emptied.
		FoodListActivity.dinnerInfos.clear();
		drinkInfos.clear();
		if (ChafingdishListActivity.userPanList != null && ChafingdishListActivity.userPanList.size() > 0) {
			for (int i = 0; i < ChafingdishListActivity.userPanList.size(); i++) {
				ChafingdishListActivity.userPanList.get(i).setMenuNum("0");
			}
		}
		if (CondimentListActivity.userSeasoningList != null && CondimentListActivity.userSeasoningList.size() > 0) {
			for (int i = 0; i < CondimentListActivity.userSeasoningList.size(); i++) {
				CondimentListActivity.userSeasoningList.get(i).setMenuNum("0");
			}
		}
		// The history selection is cleared only when the history list exists and has something
		// selected.
		if (ChafingdishListActivity.hisGuodiList != null
				&& ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi().size() > 0) {
			HisChafingdishDIYList.selectedMenus.clear();
		}
		CondimentListActivity.userSelectedSeasoningList.clear();
		// All the advance-mode counters are zeroed, so the label totals read 0 on the next redraw.
		AdvanceOrderActivity.goodsCount = 0;
		AdvanceOrderActivity.foodCount = 0;
		AdvanceOrderActivity.chafingdishCount = 0;
		AdvanceOrderActivity.contimentCount = 0;
		AdvanceOrderActivity.drinkCount = 0;
		AdvanceOrderActivity.totalPrice = 0;
	}

	private boolean isGoodsSelected(ArrayList<FoodTypeBean> goodList) {
		// A null or empty list counts as nothing selected. Otherwise the list counts as selected
		// as soon as one entry's menuNum is not the string "0", so "2" counts and "0" does not. A
		// null menuNum would throw.
		if (goodList == null || goodList.size() == 0) {
			return false;
		} else {
			for (int i = 0; i < goodList.size(); i++) {
				FoodTypeBean _foodTypeBean = goodList.get(i);
				if (!_foodTypeBean.getMenuNum().equals("0")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 确保点击菜单提交的时候，小料和饮品已经添加了和所选菜品相对应的小料和饮品。
	 */
	private void checkSeasoningAndDrink() {
		// Runs only when there is no set-meal pot count. It shows at most one warning toast and
		// returns nothing, so the caller goes on either way.
		if (FoodListActivity.goNumberList.size() == 0) {
			int pan = 0;
			int seasoningIdNum = 0;
			int drinkIdNum = 0;
			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
				String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
				// 1.查看锅底添加情况
				for (int j = 0; j < FoodListActivity.panList.size(); j++) {
					if (FoodListActivity.panList.get(j).equals(foodlistid)) {
						if (FoodListActivity.dinnerInfos.get(i).getString("one_count") != null) {
							// pan adds the quantities (one_count) of chosen dishes found in
							// panList or in the pot history. An entry without one_count adds
							// nothing.
							pan += Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
						}
					}
				}

				// 2.查看历史锅底添加情况
				if (HisChafingdishDIYList.historyDataSource != null
						&& HisChafingdishDIYList.historyDataSource.size() > 0) {
					for (int j = 0; j < HisChafingdishDIYList.historyDataSource.size(); j++) {
						if (HisChafingdishDIYList.historyDataSource.get(j).getMenuid().equals(foodlistid)) {
							if (FoodListActivity.dinnerInfos.get(i).getString("one_count") != null) {
								pan += Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
							}
						}
					}
				}
			}

			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
				String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
				// 3.查看是否选购相对应的小料
				if (FoodListActivity.seasoningId != null) {
					for (int j = 0; j < FoodListActivity.seasoningId.size(); j++) {
						if (FoodListActivity.seasoningId.get(j).equals(foodlistid)) {
							// These two counters record how many matches there are, not
							// quantities. A chosen id that appears twice in seasoningId adds 2.
							seasoningIdNum++;
						}
					}
				}
			}

			for (int i = 0; i < drinkInfos.size(); i++) {
				String foodlistid = drinkInfos.get(i).getString("menuId");
				for (int j = 0; j < FoodListActivity.drinkId.size(); j++) {
					if (FoodListActivity.drinkId.get(j).equals(foodlistid)) {
						drinkIdNum++;
					}
				}
			}

			// Checks from the broadest case to the narrowest. For example, pan 1 with
			// seasoningIdNum 0 and drinkIdNum 0 shows only the second warning.
			if (seasoningIdNum == 0 && drinkIdNum == 0 && pan == 0) {
				showToast("您没有选购锅底小料酒水");
			} else if (seasoningIdNum == 0 && drinkIdNum == 0) {
				showToast("您没有选购酒水小料");
			} else if (seasoningIdNum == 0) {
				if (getIntent().getStringExtra("from") != null
						&& "advance".equals(getIntent().getStringExtra("from"))) {
					showToast("您没有选购小料");
				}
			} else if (drinkIdNum == 0) {
				showToast("您没有选购酒水");
			} else if (pan == 0) {
				showToast("您没有选择锅底");
			}
		}
	}

	/**
	 * 判断提交到确认页面的规则
	 */
	private void submitToConfirm(Intent intent) {

		// Saves the red-wine flag first, the same way checkGoods does.
		String reddrink = checkRedDrink();
		SharedPreferences.Editor editor1 = sp.edit();
		editor1.putString("reddrink", reddrink);
		editor1.commit();
		// 1.选择锅底判断
		if ("advance".equals(from)) {
			if (AdvanceOrderActivity.chafingdishCount == 0) {
				AlertTools.showConfirmAlert(DrinkListActivity.this, "提示", "您至少需要选择一个锅底");
				return;
			}
		} else {
			if (OrderFoodRootActivity.chafingdishCount == 0 && !SetMealListActivity.choosen) {
				AlertTools.showConfirmAlert(DrinkListActivity.this, "提示", "您至少需要选择一个锅底");
				return;
			}
		}

		String type = sp.getString("dinnertype", "");
		int pan = 0;
		int hispan = 0;
		for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
			String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
			// Dish ids are matched on the part before the first "_". A panList id with no "_"
			// would make substring throw.
			String[] tempfoodid = foodlistid.split("_");

			for (int j = 0; j < ChafingdishListActivity.panList.size(); j++) {
				String tempid = ChafingdishListActivity.panList.get(j);
				if (tempid.substring(0, tempid.indexOf("_")).equals(tempfoodid[0])) {
					if (FoodListActivity.dinnerInfos.get(i).getString("one_count") != null) {
						pan += Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
					}
				}
			}

			// 获取锅底
			boolean isThereByMenuId = ChafingdishListActivity.hisGuodiList.isThereByMenuId(tempfoodid[0]);
			if (isThereByMenuId) {
				if (FoodListActivity.dinnerInfos.get(i).getString("one_count") != null) {
					pan += Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
				}
			}

			if (HisChafingdishDIYList.historyDataSource != null && HisChafingdishDIYList.historyDataSource.size() > 0) {
				for (int j = 0; j < ChafingdishListActivity.allChafingdishList.size(); j++) {
					String tempid = ChafingdishListActivity.allChafingdishList.get(j).getMenuid();
					// Both ids need a "_", since indexOf returns -1 without one and substring(0,
					// -1) throws.
					if (tempid.substring(0, tempid.indexOf("_")).equals(foodlistid.substring(0, foodlistid.indexOf("_")))) {
						if (FoodListActivity.dinnerInfos.get(i).getString("one_count") != null) {
							hispan += Integer.parseInt(FoodListActivity.dinnerInfos.get(i).getString("one_count"));
						}
					}
				}
			}

		}

		// 2.是否选择小料
		checkSeasoningAndDrink();

		@SuppressWarnings("unused")
		int pannum = sp.getInt("maxPan", -1);
		// Only dinnertype "1" goes on to the delivery checks and the confirm screen. Any other
		// type returns after the warnings.
		if (type.equals("1")) {
			if (FoodListActivity.goNameList.size() == 0 && FoodListActivity.dinnerInfos.size() == 0
					&& drinkInfos.size() == 0) {
				AlertTools.showConfirmAlert(DrinkListActivity.this, "提示", "您至少需要选择一个锅底");
				return;
			}

			// 获取配置表信息：deliverytype
			// 为0时订单金额没达到起送数额则不能为客人提供外送服务，
			// 否则仍可外送，并将deliveryindex标记为1
			SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(this);
			String deliverytype = shareData.getString("deliverytype", "");
			String deliveryindex = "0";
			String delevierlimitmoney1 = shareData.getString("delevierlimitmoney1", "");
			float delevierlimitmoney = 0;
			// The limit must be an integer string, because it is parsed with Integer.parseInt.
			// Empty means a limit of 0.
			if (delevierlimitmoney1 != null && !TextUtils.isEmpty(delevierlimitmoney1)) {
				delevierlimitmoney = Integer.parseInt(delevierlimitmoney1);
			}

			int mealpan = 0;
			// Only the first entry of goNumberList counts as the set-meal pot count.
			if (FoodListActivity.goNumberList.size() > 0) {
				mealpan = Integer.parseInt(FoodListActivity.goNumberList.get(0));
			}
			int panmust = 0;
			if (FoodListActivity.isMustPanId != null && FoodListActivity.isMustPanId.size() > 0) {
				for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
					String foodlistid = FoodListActivity.dinnerInfos.get(i).getString("menuId");
					String index = FoodListActivity.dinnerInfos.get(i).getString("one_count");
					if (index != null) {
						if (Integer.parseInt(index) >= 1) {
							// panmust counts how many chosen dishes with a count of at least 1
							// appear in the first required-pot id list.
							for (int j = 0; j < FoodListActivity.isMustPanId.get(0).size(); j++) {
								if (FoodListActivity.isMustPanId.get(0).get(j).equals(foodlistid)) {
									panmust++;
								}
							}
						}
					}
				}

				if (FoodListActivity.goNameList.size() == 0 && FoodListActivity.dinnerInfos.size() == 0
						&& drinkInfos.size() == 0 && panmust < 1) {
					AlertTools.showConfirmAlert(DrinkListActivity.this, "提示", "您至少需要选择一个锅底");
					return;
				}
			}
			// pan_max is the pot total that the minimum order scales with. For example, pan 2 and
			// mealpan 1 give 3; pan 0 with required foods and mealpan 1 gives 1; otherwise it
			// stays 0.
			FoodExpandableAdapter.panNum = pan + mealpan;
			int pan_max = 0;
			if (pan > 0) {
				if (mealpan > 0) {
					pan_max = pan + mealpan;
				} else {
					pan_max = pan;
				}
			} else if (FoodListActivity.isMustFoodName != null && FoodListActivity.isMustFoodName.size() > 0
					&& mealpan > 0) {
				pan_max = mealpan;
			}
			if (pan_max > 0) {
				// With a limit of 50 and pan_max 3, the total must reach 150. Below that,
				// deliverytype "0" blocks the order, and any other type lets it through with
				// deliveryindex "1".
				if (OrderFoodRootActivity.totalPrice < pan_max * delevierlimitmoney) {
					if (deliverytype.equals("0")) {
						AlertTools.showConfirmAlert(DrinkListActivity.this, "提示", "您的订单没有达到起送标准"
								+ pan_max * delevierlimitmoney + "0元，无法为您外送");
						return;
					}
					deliveryindex = "1";
				}
			} else {
				// With no pots counted, the unscaled limit applies. For example, a total of 40
				// against a limit of 50 is below it.
				if (OrderFoodRootActivity.totalPrice < delevierlimitmoney) {
					if (deliverytype.equals("0")) {
						AlertTools
								.showConfirmAlert(DrinkListActivity.this, "提示", "您的订单没有达到起送标准" + delevierlimitmoney
										+ "0元，无法为您外送");
						return;
					}
					deliveryindex = "1";
				}
			}

			// This local reads the default shared preferences and hides the inherited sp field for
			// the rest of the block.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor2 = sp.edit();
			editor2.putString("deliveryindex", deliveryindex);
			editor2.commit();
			// FoodListActivity's dinner list is reset before the confirm screen opens. The amount
			// passed on is taken from OrderFoodRootActivity.totalPrice.
			FoodListActivity.resetdinnerInfos();
			Intent intent1 = new Intent(this, OrderConfirmActivity.class);
			intent1.putExtra("fmoney", (float) OrderFoodRootActivity.totalPrice);
			intent1.putExtra("foodconfrim", "foodconfirm");
			intent1.putExtra("deliveryindex", deliveryindex);
			intent1.putExtra("isTourist", getIntent().getBooleanExtra("isTourist", false));
			startActivity(intent1);// 进行到确认页面
		}

	}

	/**
	 * An instance field set when the object is built, so it already holds 1 when onCreate passes
	 * it to the loader.
	 */
	private final int LOAD_DRINK = 1;// 饮料页面后台加载数据

	@Override
	public Object doInBackgrounds(int loadCode) {

		switch (loadCode) {
		case LOAD_DRINK:
			try {
				String path = Constant.ADDRESS + "findDish";
				String xml = "";
				// An absent dinnertype counts as "0", which sends only the shop id. Other types
				// also send city and province, and takeout sends an empty shop id.
				if ("0".equals(sp.getString("dinnertype", "0"))) {
					xml = "<body><shopid>" + sp.getString("shopid", "") + "</shopid></body>";
				} else {
					if (from != null && "takeout".equals(from)) {
						xml = "<body><shopid>" + "" + "</shopid>";
					} else {
						xml = "<body><shopid>" + sp.getString("shopid", "") + "</shopid>";
					}
					xml = xml + "<cityid>" + sp.getString("cityid", "") + "</cityid>";
					xml = xml + "<provinceid>" + sp.getString("provinceid", "") + "</provinceid></body>";
				}
				return URLConnection.getConnectionStr(this, path, xml);
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
				// Only a missing network triggers the extra message to the root handler; the other
				// failures are just logged.
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);
			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			break;
		case GET_SMARTCONTROL:

			String path = Constant.ADDRESS + "getSmartOrderControl";
			String xml = "<body></body>";
			try {
				return URLConnection.getConnectionStr(this, path, xml);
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
		case USE_MORE_ORDER:

			try {
				// path and xml are the locals declared in the GET_SMARTCONTROL case. A switch
				// shares one scope, so they are assigned fresh here even when that case did not
				// run.
				path = Constant.ADDRESS + "startManyPeopleOrder";
				xml = "<body><key>" + OrderSeatInfosActivity.creatorderid + "</key></body>";
				return URLConnection.getConnectionStr(this, path, xml);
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
		case GET_UPDATE_FOOD:

			try {
				path = Constant.ADDRESS + "updateOrFindDishList";
				xml = "";
				// operation_flag "0" sends an empty dishId, while "1" and "-1" send the dishId
				// field along with the operation.
				if (operation_flag.equals("0")) {
					xml = "<body><key>" + OrderSeatInfosActivity.creatorderid
							+ "</key><dishId></dishId><operation>0</operation></body>";

				} else if (operation_flag.equals("1")) {
					xml = "<body><key>" + OrderSeatInfosActivity.creatorderid + "</key><dishId>" + dishId
							+ "</dishId><operation>1</operation></body>";
				} else if (operation_flag.equals("-1")) {
					xml = "<body><key>" + OrderSeatInfosActivity.creatorderid + "</key><dishId>" + dishId
							+ "</dishId><operation>-1</operation></body>";
				}
				return URLConnection.getConnectionStr(this, path, xml);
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
		case EDIT_STATE:

			try {
				path = Constant.ADDRESS + "changeStatusManyPeople";
				xml = "<body><key>" + OrderSeatInfosActivity.creatorderid + "</key><status>1</status></body>";
				return URLConnection.getConnectionStr(this, path, xml);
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
		default:
			break;
		}

		// Reached after a caught failure or for an unknown code, so those results come from the
		// base class.
		return super.doInBackgrounds(loadCode);
	}

	/**
	 * Selects which body the GET_UPDATE_FOOD request sends, and is read together with dishId.
	 */
	private String operation_flag = "0";

	private String dishId = "";

	private boolean isMorePeopleOrder = false;

	/**
	 * Set to false by the many-people button and read by the dialog's positive button.
	 */
	private boolean isSmartOrMore = true; // true智能点餐 false多人点餐

	@Override
	public Object doInBackgrounds(int loadCode, Object objParam) {

		switch (loadCode) {
		case UPDATE_FOOD_SERVER:
			if (objParam != null && objParam instanceof Map) {
				Map<String, String> map = (Map<String, String>) objParam;
				String sDishId = "";
				String sOperType = "";

				if (map.containsKey("id"))
					sDishId = map.get("id");

				if (map.containsKey("opertype"))
					sOperType = map.get("opertype");

				if (StringUtil.isNullOrEmpty(sDishId) || StringUtil.isNullOrEmpty(sOperType))
					break;

				String sPath = Constant.ADDRESS + "updateOrFindDishList";
				String sXml = String.format(
						"<body><key>%s</key><dishId>%s</dishId><operation>%s</operation></body>",
						new Object[] {
								OrderSeatInfosActivity.creatorderid, sDishId, sOperType
						});
				try {
					return URLConnection.getConnectionStr(this, sPath, sXml);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (NoNetworkActivityException e) {
					e.printStackTrace();
				} catch (HttpServiceErrorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return super.doInBackgrounds(loadCode);
			}
			break;

		default:
			return super.doInBackgrounds(loadCode);
		}
		return null;
	}

	@Override
	public void doInUIs(Object object, int loadCode) {

		// A reply that is not a String, or is empty, only shows a toast. super.doInUIs and the
		// switch below then do not run.
		if (!(object instanceof String) || TextUtils.isEmpty((String) object)) {
			showToast("获取数据失败 ");
		} else {
			super.doInUIs(object, loadCode);
			switch (loadCode) {
			case LOAD_DRINK:
				// 菜单大类
				ArrayList<String> typenameList = new ArrayList<String>();
				// 菜单大类索引滑动坐标
				final ArrayList<String> scrollindex = new ArrayList<String>();
				// 解析XML数据
				try {
					// The parsed menu is also kept in the static bean field. A parse failure
					// breaks out before the list lists or adapter are built.
					bean = XmlParse.XmlParseToBean(object.toString(), FoodListBean.class);
					// scrollindex holds the flat list position of each type's header with every
					// group expanded. The first header is at 0, and each type adds its child count
					// plus one for the header.
					scrollindex.add("0");
					// 索引滑动的第一个大类的位置坐标
					int index = 0;
					for (int i = 0; i < bean.getMenutypes().size(); i++) {
						// Only menu types whose typeid ends in "J" become drink groups; all other
						// types are skipped.
						if (bean.getMenutypes().get(i).getTypeid().endsWith("J")) {
							typenameList.add(bean.getMenutypes().get(i).getTypename());
							List<FoodListBean> foodList = bean.getMenutypes().get(i).getMenulist();
							// 大类里面小类的名字
							ArrayList<String> menunameList = new ArrayList<String>();
							// 大类里面小类的价格
							ArrayList<String> priceList = new ArrayList<String>();
							ArrayList<String> menuIdList = new ArrayList<String>();
							for (int x = 0; x < foodList.size(); x++) {
								menunameList.add(foodList.get(x).getMenuname());
								// The last two characters of the price are dropped and the unit is
								// appended, so a six-character price keeps its first four
								// characters. A price shorter than two characters would throw.
								priceList.add((foodList.get(x).getPrice()).substring(0,
										foodList.get(x).getPrice().length() - 2)
										+ "元");
								menuIdList.add(foodList.get(x).getMenuid());
							}
							// 无论最后index 是多少都让他加上
							index = index + menunameList.size() + 1;
							// For two types with 3 and 2 drinks, scrollindex becomes
							// ["0","4","7"]. The last entry is one past the final row and marks no
							// header.
							scrollindex.add(index + "");
							child.add(menunameList);
							price.add(priceList);
							menuid.add(menuIdList);
						}
					}
				} catch (IOException e) {
					PellevelTools.writeLog(e);
					break;
				}
				// 默认
				group.addAll(typenameList);

				adapter = new DrinkExpandableAdapter(context, group, child, price, menuid, R.layout.drink_list_item,
						getIntent().getStringExtra("from"));
				expand.setAdapter(adapter);
				expand.setOnChildClickListener(this);
				expand.setGroupIndicator(null);
				expand.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// The last header may never reach the top of the list, so reaching the
						// final row selects the last type. That index is size minus 2 because of
						// the trailing end marker.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							doAnimation(scrollindex.size() - 2);
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						// Moves the index only when the first visible row is exactly a header
						// position, and stops at the first match.
						for (int i = 0; i < scrollindex.size(); i++) {
							if (firstVisibleItem == Integer.parseInt(scrollindex.get(i))) {
								doAnimation(i);
								break;
							}
						}

					}
				});
				// Every group must be expanded, or the flat positions in scrollindex would not
				// match the list rows.
				for (int i = 0; i < adapter.getGroupCount(); i++)
					expand.expandGroup(i);

				// 初始化
				initView();
				break;
			case GET_SMARTCONTROL:// 获取不同的按钮显示和隐藏状态
				// This local hides the static bean, so the drink menu kept there stays untouched.
				PayContralBean bean = null;
				try {
					bean = XmlParse.XmlParseToBean(object.toString(), PayContralBean.class);
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}

				// Returncode "0" means success, and the button's visibility then follows
				// payContral. Any other code shows the server's message in an alert.
				if ("0".equals(bean.getReponseresult().getReturncode())) {
					isShowControl = bean.getPayContral();
					if ("0".equals(isShowControl)) {
						btnSmart.setVisibility(View.GONE);
					} else if ("1".equals(isShowControl)) {
						btnSmart.setVisibility(View.GONE);
					}

				} else {
					AlertTools.showConfirmAlert(DrinkListActivity.this, "提示", bean.getReponseresult().getReturnmsg());
				}
				break;
			case USE_MORE_ORDER:// 点击多人点餐，返回数据
				try {
					StatusBean statusBean = XmlParse.XmlParseToBean(object.toString(), StatusBean.class);
					if ("success".equals(statusBean.getReturnmsg())) {
						// On success the many-people order counts as open, so the many-people
						// button stops asking to clear the selection.
						ChafingdishListActivity.flag_order = true;
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case GET_UPDATE_FOOD:// 多人点餐时点击饮料自动同步到服务端并返回数据
				try {
					MorePeopleDishBean morePeopleDishBean = XmlParse.XmlParseToBean(object.toString(),
							MorePeopleDishBean.class);
					// On success with a non-empty dish list, everything chosen so far is cleared.
					if ("success".equals(morePeopleDishBean.getReponseresult().getReturnmsg())) {
						if (morePeopleDishBean.getAdvdishlist() != null
								&& morePeopleDishBean.getAdvdishlist().size() > 0) {
							// 点餐前清空所选的饮料
							clearSelectedData();
							for (int i = 0; i < morePeopleDishBean.getAdvdishlist().size(); i++) {
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			case EDIT_STATE:// 多人点餐版本 提交前 改变服务端的状态
				try {
					StatusBean statusBean = XmlParse.XmlParseToBean(object.toString(), StatusBean.class);
					if ("success".equals(statusBean.getReturnmsg())) {
						// On success the many-people order counts as closed again.
						ChafingdishListActivity.flag_order = false;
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

	private void initView() {
		// With no drink types there is nothing to index, so only a toast shows.
		if (group.size() > 0) {
			lly_left = (LinearLayout) findViewById(R.id.lly_left);
			btn_menuVisible = (LinearLayout) findViewById(R.id.btn_menuvisible);
			btn_menuVisible.setOnClickListener(this);
			flt_left = (FrameLayout) findViewById(R.id.flt_left);
			btn_menuGone = (ImageButton) findViewById(R.id.btn_menugone);
			btn_menuVisible.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					flt_left.setVisibility(View.GONE);
					btn_menuVisible.setVisibility(View.GONE);
					btn_menuGone.setVisibility(View.VISIBLE);
				}
			});
			btn_menuGone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					flt_left.setVisibility(View.VISIBLE);
					btn_menuVisible.setVisibility(View.VISIBLE);
					btn_menuGone.setVisibility(View.GONE);
				}
			});
			// Each index slot gets an equal share of the column height: 600 px over 5 types gives
			// 120. A column that has not been laid out yet reports height 0, which gives 0.
			indicatorHeight = lly_left.getHeight() / group.size();
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			initNavigationSV();
		} else {
			showToast("暂未开通酒水");
		}
	}

	/**
	 * 
	 * 左边的索引UI布局，相当于ExpandableListView中Group布局
	 */
	private void initNavigationSV() {
		// Drops any earlier buttons before adding one per type.
		rg_nav_content.removeAllViews();

		for (int i = 0; i < group.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			// A button's id is its group position, so onCheckedChanged can use checkedId directly
			// as a child index and a group position.
			rb.setId(i);
			rb.setText(group.get(i));
			rb.setBackgroundResource(R.drawable.nav_radiogroup_item_bg);
			// Each button is as wide as the column and 30 px shorter than it is wide: a 150 px
			// column gives 150 by 120.
			rb.setLayoutParams(new ViewGroup.LayoutParams(lly_left.getWidth(), lly_left.getWidth() - 30));
			rg_nav_content.addView(rb);
		}
		rg_nav_content.check(0);
	}

	// 子项的点击事件
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Returns true, the value by which the listener marks a child click as handled.
		return true;
	}

	// 右侧列表滑动时同步左侧索引的位置 checkedId 是group的索引值
	private void doAnimation(int checkedId) {
		// The indicator target is the button's top plus half a slot, minus 15. For a top of 240
		// and a slot of 120 that gives 285, which is kept as the start of the next move.
		if (rg_nav_content.getChildAt(checkedId) != null) {
			TranslateAnimation animation = new TranslateAnimation(0, 0, currentIndicatorTop,
					rg_nav_content.getChildAt(checkedId).getTop() + indicatorHeight / 2 - 15);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(500);
			animation.setFillAfter(true);
			currentIndicatorTop = rg_nav_content.getChildAt(checkedId).getTop() + indicatorHeight / 2 - 15;
			// The first two types scroll the column to its top, and later ones scroll it to the
			// button's top.
			scroll.smoothScrollTo(0, ((checkedId > 1) ? rg_nav_content.getChildAt(checkedId).getTop() : 0));
			// RadioGroup calls onCheckedChanged when the checked id changes, and that also jumps
			// the list to this group.
			rg_nav_content.check(checkedId);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Runs the same indicator math as doAnimation and keeps currentIndicatorTop in step. It
		// then puts the chosen group's header at the top of the list.
		if (rg_nav_content.getChildAt(checkedId) != null) {
			TranslateAnimation animation = new TranslateAnimation(0, 0, currentIndicatorTop,
					rg_nav_content.getChildAt(checkedId).getTop() + indicatorHeight / 2 - 15);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(500);
			animation.setFillAfter(true);
			currentIndicatorTop = rg_nav_content.getChildAt(checkedId).getTop() + indicatorHeight / 2 - 15;
			scroll.smoothScrollTo(0, ((checkedId > 1) ? rg_nav_content.getChildAt(checkedId).getTop() : 0));
			expand.setSelectedGroup(checkedId);
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

		// Returns true, the value by which a group-click listener marks the click as handled.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	/**
	 * Minimum horizontal travel for a fling, in pixels.
	 */
	private int verticalMinistance = 100;
	/**
	 * Minimum horizontal speed for a fling, in pixels per second.
	 */
	private int minVelocity = 500;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The first event of a fling can be null, and then the gesture is ignored.
		if (e1 == null) {
			return false;
		}
		// A leftward fling is one where the down point minus the up point is more than 100 px at
		// over 500 px/s: x 400 to 250 gives 150, which qualifies. Only takeout mode reacts,
		// sending code -13.
		if (e1.getX() - e2.getX() > verticalMinistance && Math.abs(velocityX) > minVelocity
				&& Math.abs(minVelocity) < 1500) {
			if (from != null && "takeout".equals(from)) {
				Message message = new Message();
				message.what = -13;
				OrderFoodRootActivity.rootHandler.sendMessage(message);
			}

		} else if (e2.getX() - e1.getX() > verticalMinistance && Math.abs(velocityX) > minVelocity
				&& Math.abs(minVelocity) < 1500) {
			// A rightward fling sends code -12 to the takeout root handler, or -11 to the advance
			// one. Other modes send nothing.
			Message message = new Message();
			if (from != null && "takeout".equals(from)) {
				message.what = -12;
				OrderFoodRootActivity.rootHandler.sendMessage(message);
			} else {
				if (from != null && "advance".equals(from)) {
					message.what = -11;
					AdvanceOrderActivity.rootHandler.sendMessage(message);
				}
			}

		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
		// Returns the detector's result; onFling and the other callbacks return false, so the list
		// still scrolls.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 开启多人点餐功能的方法
	 */
	private void openManyPeopleOrder() {
		// Opens the many-people order through AdvanceOrderActivity's static method.
		AdvanceOrderActivity.openManyPeopleOrder(true);
	}

	/**
	 * 选择菜品初始化高级点餐的方法
	 * 
	 * @param morePeopleDishBean
	 *            多人点餐菜品列表
	 */
	public CommoditySelectInfoBean findDrinkDataList(List<MorePeopleDishBean> morePeopleDishBean) {
		// Matches each server dish against the loaded menu by id and builds a FoodTypeBean from
		// the name and price at the same position, with the server's count. adapter must already
		// exist, so the drink menu has to load first.
		CommoditySelectInfoBean _CommoditySelectInfoBean = new CommoditySelectInfoBean(
				CommoditySelectInfoBean.EDataType.Drink);

		ArrayList<FoodTypeBean> listFoodTypeBean = new ArrayList<FoodTypeBean>();
		for (int i = 0; i < morePeopleDishBean.size(); i++) {
			String sDishId_tmp = morePeopleDishBean.get(i).getDishid();
			String iCount_tmp = morePeopleDishBean.get(i).getCount();
			for (int j = 0; j < menuid.size(); j++) {
				for (int k = 0; k < menuid.get(j).size(); k++) {
					// An empty server id never matches. An id that appears under two types adds
					// two beans.
					if (!StringUtil.isNullOrEmpty(sDishId_tmp) && sDishId_tmp.equals(menuid.get(j).get(k))) {

						FoodTypeBean foodTypeBean = new FoodTypeBean();
						foodTypeBean.setMenuId(sDishId_tmp);
						foodTypeBean.setMenuName(child.get(j).get(k));
						foodTypeBean.setMenuNum(iCount_tmp);
						foodTypeBean.setMenuPrice(price.get(j).get(k));
						listFoodTypeBean.add(foodTypeBean);

					}
				}
			}
		}
		// In advance mode the counts and prices are summed into the result. For example, counts
		// "2" and "1" give a total of 3, and a count that does not parse counts as 0.
		if (from != null && "advance".equals(from)) {
			int iTotal = 0;
			double dTotalPrice = 0.0;
			for (int i = 0; i < listFoodTypeBean.size(); i++) {
				FoodTypeBean foodTypeBean = listFoodTypeBean.get(i);
				int iSingleTotalCount_tmp = StringUtil.parseInt(foodTypeBean.getMenuNum(), 0);
				iTotal += iSingleTotalCount_tmp;
				dTotalPrice += iSingleTotalCount_tmp * AdvanceOrderActivity.getPrivate(foodTypeBean.getMenuPrice());
			}

			Message message = new Message();
			Bundle bundle = new Bundle();
			message.what = 22;
			message.arg1 = 114;
			bundle.putInt("goodsCount", iTotal);
			bundle.putString("totalPrice", dTotalPrice + "");
			message.setData(bundle);

			_CommoditySelectInfoBean.setTotalCount(iTotal);
			_CommoditySelectInfoBean.setTotalPrice(dTotalPrice);
		}

		// 填充选择饮料的相关信息
		for (int i2 = 0; i2 < listFoodTypeBean.size(); i2++) {
			FoodTypeBean foodTypeBean = listFoodTypeBean.get(i2);
			// 更新选择饮料信息
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("name", foodTypeBean.getMenuName());
			bundle.putString("price", foodTypeBean.getMenuPrice());
			bundle.putString("menuId", foodTypeBean.getMenuId());
			bundle.putString("one_count", foodTypeBean.getMenuNum());
			message.setData(bundle);
			// Each Bundle uses the same keys and code -1 that the static handler appends to
			// drinkInfos. The messages are stored in the returned bean here, not sent.
			message.what = -1;
			adapter.setSelectLine(foodTypeBean);
			_CommoditySelectInfoBean.addMessage(message);

		}

		// Redraws the list once, and only when at least one dish matched.
		if (listFoodTypeBean.size() > 0)
			adapter.notifyDataSetChanged();

		return _CommoditySelectInfoBean;
	}
}

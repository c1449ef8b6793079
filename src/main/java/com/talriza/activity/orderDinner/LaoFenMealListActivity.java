/*
 * Shows recommended set meals fetched from the server as an expandable list and, when the add
 * button is tapped, merges the first selected meal's dishes into the shared order state and opens
 * AdvanceOrderActivity. onCreate starts a background visit report, binds views and asks MyHDLload
 * to run request GET_MEAL_DATA. doInBackgrounds builds the XML request, and doInUIs parses the
 * reply and passes it to showMealView, which builds the adapter. onClick reads the static
 * selectMeal list, which this class only reads; if AdvanceOrderActivity.goodsCount is above zero,
 * a dialog first asks whether clearSelectedData should wipe earlier choices. The three analytics
 * methods run on ThreadManager and share startAtTime and the SharedPreferences counters.
 */
package com.talriza.activity.orderDinner;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.adapter.FoodAdapterListener;
import com.talriza.adapter.LaoFenMealAdapter;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.LaoFenMealBean;
import com.talriza.constant.Constant;
import com.talriza.net.MyHDLload;
import com.talriza.net.URLConnection;
import com.talriza.utils.AlertTools;
import com.talriza.utils.DishUtils;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ThreadManager;
import com.talriza.utils.XmlParse;
import com.talriza.views.HisChafingdishDIYList;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LaoFenMealListActivity extends HDLRootActivity implements RadioGroup.OnCheckedChangeListener,
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, FoodAdapterListener {

	/**
	 * Counts clicks per group; showMealView replaces it and shares the same array with the
	 * adapter, so increments made here are visible to the adapter.
	 */
	private int[] group_checked = new int[2]; // 组元素被点击的次数
	private boolean[] group_selected = new boolean[2];

	private ExpandableListView expand;

	private ArrayList<String> group_name; // 一级菜单标题
	private ArrayList<String> group_price;
	private ArrayList<Integer> icons;
	public static boolean isChecked = true;

	private LaoFenMealAdapter adapter;

	public static final int GET_MEAL_DATA = 1;

	List<LaoFenMealBean> dishList = new ArrayList<LaoFenMealBean>();

	/**
	 * menuidList, priceList, nameList and numberList are filled in parallel, so index i of each
	 * describes the same dish; they are passed with the pan lists to DishUtils.addDish.
	 */
	private ArrayList<String> listPan = new ArrayList<String>();
	private ArrayList<String> listPanUrl = new ArrayList<String>();
	private ArrayList<String> listPanId = new ArrayList<String>();
	private ArrayList<String> menuidList = new ArrayList<String>();
	private ArrayList<String> priceList = new ArrayList<String>();
	private ArrayList<String> nameList = new ArrayList<String>();
	private ArrayList<String> numberList = new ArrayList<String>();
	public static ArrayList<String> selectmenuidList = new ArrayList<String>();
	public static ArrayList<String> selectnameList = new ArrayList<String>();
	public static ArrayList<String> selectpriceList = new ArrayList<String>();
	public static ArrayList<String> selectnumberList = new ArrayList<String>();
	LinkedList<String> picList = new LinkedList<String>();

	public static ArrayList<FoodTypeBean> Seasoninglist;

	public static Dialog dialog;
	private Dialog noticeDialog;
	public static List<LaoFenMealBean> selectMeal = new ArrayList<LaoFenMealBean>();
	private HDLApplication myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LaoFenHistoryOrderDetailActivity.addActivitys(LaoFenMealListActivity.this);
		hideRightButton();
		hideTitlebar();

		myApp = (HDLApplication) getApplication();

		// Runs on the ThreadManager thread because the report makes a network POST; it also sets
		// startAtTime, which the leave and button reports subtract from.
		ThreadManager.getInstance().exe(new Runnable() {
			public void run() {
				userLoginAnalysis();
			}
		});
		initView();
		MyHDLload load = MyHDLload.getInstance(this);
		// The id GET_MEAL_DATA is matched in doInBackgrounds to build the request and in doInUIs
		// to handle its reply.
		load.load(this, true, this, GET_MEAL_DATA);
	}

	private void initView() {
		expand = (ExpandableListView) findViewById(R.id.lv_meal_list);
		add_popurality = (RelativeLayout) findViewById(R.id.add_popurality);

		default_bg = (TextView) findViewById(R.id.default_bg);
	}

	@Override
	public Object doInBackgrounds(int id) {
		Object obj = null;

		// The user header is sent only when logged in; otherwise the map stays empty.
		Map<String, String> head = new HashMap<String, String>();
		if (PublicDataTool.hasLogin == true) {
			head.put("user", PublicDataTool.userForm.getUserid());
		}
		switch (id) {
		case GET_MEAL_DATA:
			// Stays empty when not logged in, which yields an empty customerKey element.
			String packageNew = "";
			if (PublicDataTool.hasLogin == true) {
				packageNew = PublicDataTool.loginReturn.getCustomerkey();
			}
			String url = Constant.ADDRESS + "recommendPack";
			// Plain string concatenation with no escaping. For example, shopid "12" and 4 diners
			// give
			// <body><customerKey></customerKey><storeId>12</storeId><numPeople>4</numPeople></body>.
			String strParam = "<body>" + "<customerKey>" + packageNew
					+ "</customerKey>" + "<storeId>"
					+ sp.getString("shopid", "") + "</storeId>" + "<numPeople>"
					+ myApp.getDinerNum() + "</numPeople>" + "</body>";
			obj = URLConnection.getStrWithHead(this, url, head, strParam);
			break;
		default:
			// Any other id is left to the parent class.
			obj = super.doInBackgrounds(id);
			break;
		}
		return obj;
	}

	@Override
	public void doInUIs(Object obj, int id) {
		super.doInUIs(obj, id);
		// The result is cast to String, so a null or empty reply is skipped, and a non-String
		// result would throw ClassCastException.
		if (!TextUtils.isEmpty((String) obj)) {
			String strObject = "";
			switch (id) {

			case GET_MEAL_DATA:
				try {
					strObject = (String) obj;

					LaoFenMealBean mealBean = XmlParse.XmlParseToBean(
							strObject, LaoFenMealBean.class);
					// The list is built only for return code "0"; any other code leaves the screen
					// empty and shows no message.
					if (mealBean.getReponseresult().getReturncode()
							.equals("0")) {
						showMealView(mealBean);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, not only when the screen is left for good, so one visit can post
		// several leave events.
		ThreadManager.getInstance().exe(new Runnable() {
			public void run() {
				userLeaveAnalysis();
			}
		});
	}

	/**
	 * Group i of the list is package i of the reply; names and prices are copied in the same order
	 * so the adapter can pair them by index.
	 */
	private void showMealView(LaoFenMealBean viewBean) {
		ArrayList<String> mealnameList = new ArrayList<String>();
		ArrayList<String> mealpriceList = new ArrayList<String>();
		group_name = new ArrayList<String>();
		group_price = new ArrayList<String>();
		icons = new ArrayList<Integer>();
		for (int i = 0; i < viewBean.getPackages().size(); i++) {
			mealnameList.add(((LaoFenMealBean) viewBean.getPackages().get(i)).getPackageName());
			mealpriceList.add(((LaoFenMealBean) viewBean.getPackages().get(i)).getPackagePrice());
		}
		// The length is at least 2. For example, 1 package gives arrays of length 2, and 5
		// packages give length 5.
		group_checked = new int[Math.max(2, viewBean.getPackages().size())];
		group_selected = new boolean[Math.max(2, viewBean.getPackages().size())];
		group_name.addAll(mealnameList);
		group_price.addAll(mealpriceList);
		adapter = new LaoFenMealAdapter(this, group_name, group_price,
				viewBean, R.layout.laofen_meallist_item, group_checked,
				group_selected);

		adapter.setPeculiarListener(this, R.id.iv_pic);
		expand.setAdapter(adapter);

		expand.setOnGroupClickListener(this);
		expand.setGroupIndicator(null);
		expand.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Opens the first group and counts that as a click, so group 0 starts at 1.
		expand.expandGroup(0);
		group_checked[0]++;
	}

	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false lets the list still do its default expand or collapse after the count is
		// raised.
		group_checked[groupPosition]++;
		adapter.notifyDataSetChanged();

		return false;
	}

	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		return false;
	}

	public void onCheckedChanged(RadioGroup arg0, int arg1) {

	}

	public static TextView default_bg;

	public static RelativeLayout add_popurality;

	public boolean handlePeculiarView(View view, int groupPosition,
			int childPosition) {
		return false;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.add_popurality:// 使用套餐功能
			ThreadManager.getInstance().exe(new Runnable() {
				public void run() {
					userButtonAnalysis("使用套餐", "10911");
				}
			});
			// Does nothing when no meal is selected; only the first selected meal is used.
			if (selectMeal.size() > 0) {
				// A positive goodsCount means dishes were already chosen, so the user must decide
				// whether to keep them.
				if (AdvanceOrderActivity.goodsCount > 0) {
					showadvicedialog();
				} else {
					dishList = selectMeal.get(0).getDishList();
					for (int i = 0; i < dishList.size(); i++) {
						menuidList.add(dishList.get(i).getDishId());
						priceList.add(dishList.get(i).getUnitPrice());
						nameList.add(dishList.get(i).getDishName());
						numberList.add(dishList.get(i).getCount());
						picList.add(dishList.get(i).getSmallImageAddr());
					}
					// Merges the collected dishes into the shared order state; the returned flag
					// is not checked.
					this.findFoodListOrDrinkList();
					Intent intent = new Intent();
					intent = new Intent(LaoFenMealListActivity.this,
							AdvanceOrderActivity.class);
					intent.putExtra("from", "advance");
					startActivity(intent);
					// Finishing means Back from the order screen does not return to this list.
					this.finish();
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * The pan lists and Seasoninglist are passed as they stand; this class never fills them.
	 */
	private boolean findFoodListOrDrinkList() {
		Boolean mark = DishUtils.addDish(this.menuidList, this.priceList,
				this.nameList, this.numberList, this.listPan, this.listPanUrl,
				this.listPanId, Seasoninglist, 0);
		return mark;
	}

	/**
	 * Builds a one-button notice on the application context with window type TYPE_SYSTEM_ALERT and
	 * stores it in the static dialog field. The later setCanceledOnTouchOutside(true) overrides
	 * the earlier false. Width is 90% of the screen; a 1080 px screen gives 972.
	 */
	private void showpdialog(String params) {
		dialog = new Dialog(getApplicationContext(), R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.nocancelversionupdatedialog,
				null);
		TextView uibeautify = (TextView) layout
				.findViewById(R.id.tv_uibeautify);
		Button btnok = (Button) layout.findViewById(R.id.btn_updatenowNoCancel);
		TextView textView = (TextView) layout
				.findViewById(R.id.tv_versionupdate);
		btnok.setText("确定");
		textView.setText("提示");
		String mystr = AlertTools.splitVersionMessage(params);

		uibeautify.setTextSize(16f);
		uibeautify.setText(mystr);
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		// 获取对话框所在的窗体
		Window dialogWindow = dialog.getWindow();
		// 窗体的布局参数
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 获取窗口对象
		WindowManager m = getWindowManager();
		// 获取屏幕宽、高
		Display d = m.getDefaultDisplay();
		// 宽度设置为屏幕的0.9
		lp.width = (int) (d.getWidth() * 0.9);
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	/**
	 * Asks whether to drop the earlier choices. Yes clears them, then merges the meal; No merges
	 * on top of them and adds the extra "unload"="true". Both close this screen. Width is 90% of
	 * the display; 720 px gives 648.
	 */
	private void showadvicedialog() {
		// 自定义Dialog
		noticeDialog = new Dialog(LaoFenMealListActivity.this, R.style.dialog);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.intelligent_dialog, null);
		Button button1 = (Button) layout.findViewById(R.id.btn_positive);
		Button btnok = (Button) layout.findViewById(R.id.btn_negative);
		TextView uibeautify = (TextView) layout
				.findViewById(R.id.tv_uibeautify);
		uibeautify.setText("是否删除之前选择的菜品？");
		button1.setText("是");
		btnok.setText("否");
		noticeDialog.setContentView(layout);
		// 获取对话框所在的窗体
		Window dialogWindow = noticeDialog.getWindow();
		// 窗体的布局参数
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 获取窗口对象
		WindowManager m = getWindowManager();
		// 获取屏幕宽、高
		Display d = m.getDefaultDisplay();
		// Clearing must come before the dishes are collected, so the meal replaces the earlier
		// order rather than adding to it.
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
				clearSelectedData();
				dishList = selectMeal.get(0).getDishList();
				for (int i = 0; i < dishList.size(); i++) {
					menuidList.add(dishList.get(i).getDishId());
					priceList.add(dishList.get(i).getUnitPrice());
					nameList.add(dishList.get(i).getDishName());
					numberList.add(dishList.get(i).getCount());
					picList.add(dishList.get(i).getSmallImageAddr());
				}
				LaoFenMealListActivity.this.findFoodListOrDrinkList();
				Intent intent = new Intent();
				intent = new Intent(LaoFenMealListActivity.this,
						AdvanceOrderActivity.class);
				intent.putExtra("from", "advance");
				startActivity(intent);
				LaoFenMealListActivity.this.finish();

			}
		});
		// Keeps the existing order; only this path sends "unload".
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dishList = selectMeal.get(0).getDishList();
				for (int i = 0; i < dishList.size(); i++) {
					menuidList.add(dishList.get(i).getDishId());
					priceList.add(dishList.get(i).getUnitPrice());
					nameList.add(dishList.get(i).getDishName());
					numberList.add(dishList.get(i).getCount());
					picList.add(dishList.get(i).getSmallImageAddr());
				}
				LaoFenMealListActivity.this.findFoodListOrDrinkList();
				Intent intent = new Intent();
				intent = new Intent(LaoFenMealListActivity.this,
						AdvanceOrderActivity.class);
				intent.putExtra("from", "advance");
				intent.putExtra("unload", "true");
				startActivity(intent);
				LaoFenMealListActivity.this.finish();
				noticeDialog.dismiss();
			}
		});
		// 宽度设置为屏幕的0.9
		lp.width = (int) (d.getWidth() * 0.9);
		noticeDialog.getWindow().setAttributes(lp);
		noticeDialog.setCanceledOnTouchOutside(true);
		noticeDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_APPLICATION);
		noticeDialog.show();

	}

	/**
	 * Resets order state held in static fields of other activities. Food and drink lists are
	 * emptied, pan and seasoning entries keep their place with menu count "0", DIY pot selections
	 * are cleared only when hisGuodiList has selections, and all AdvanceOrderActivity counters and
	 * the total price become 0.
	 */
	private void clearSelectedData() {
		FoodListActivity.dinnerInfos.clear();
		DrinkListActivity.drinkInfos.clear();
		if (ChafingdishListActivity.userPanList != null
				&& ChafingdishListActivity.userPanList.size() > 0) {
			for (int i = 0; i < ChafingdishListActivity.userPanList.size(); i++) {
				ChafingdishListActivity.userPanList.get(i).setMenuNum("0");
			}
		}
		if (CondimentListActivity.userSeasoningList != null
				&& CondimentListActivity.userSeasoningList.size() > 0) {
			for (int i = 0; i < CondimentListActivity.userSeasoningList.size(); i++) {
				CondimentListActivity.userSeasoningList.get(i).setMenuNum("0");
			}
		}
		if (ChafingdishListActivity.hisGuodiList != null
				&& ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi()
						.size() > 0) {
			HisChafingdishDIYList.selectedMenus.clear();
		}
		CondimentListActivity.userSelectedSeasoningList.clear();
		AdvanceOrderActivity.goodsCount = 0;
		AdvanceOrderActivity.foodCount = 0;
		AdvanceOrderActivity.chafingdishCount = 0;
		AdvanceOrderActivity.contimentCount = 0;
		AdvanceOrderActivity.drinkCount = 0;
		AdvanceOrderActivity.totalPrice = 0;
	}

	/**
	 * Visit start in milliseconds. It stays 0 until the background visit report runs, so leave and
	 * button reports subtract from it.
	 */
	private long startAtTime = 0;

	private void userLoginAnalysis() {
		startAtTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(startAtTime);
		String t1 = sdf.format(d1);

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
		// The visit counter is raised and saved before sending; a stored 3 becomes 4 and is sent
		// in both count fields. It is stored as a long and cast to int.
		Integer inCount = (int) (sp.getLong("LaoFenMealList", 0) + 1);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("LaoFenMealList", inCount.intValue());
		editor.commit();
		Map<String, String> params = URLConnection.getMapString(this,
				"LaoFenMealListActivity", "推荐点餐", sexString, "" + inCount, ""
						+ inCount, "109", t1.toString(), null, "", "", "",
				"", pNumber, sp.getString("shopid", ""));
		try {
			// The response is only logged; any failure is printed and the event is lost.
			String info = URLConnection.htmlInvokePost(params, "http://203.0.113.10/analyze/data/saveAppData.action");
			Log.i("hidilao", "info=" + info);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void userLeaveAnalysis() {
		long time = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = sdf.format(d1);

		// Uses app-level sex and phone rather than login data, unlike the visit report.
		String sexString = myApp.getSex();
		String pNumber = myApp.getUserPhone();

		// Time since the visit began; a pause 12000 ms after the visit sends "12000".
		long lingering = System.currentTimeMillis() - startAtTime;
		// Reads the visit counter without raising it, so the leave event carries the same count as
		// the visit.
		Integer inCount = (int) sp.getLong("LaoFenMealList", 0);
		Map<String, String> params = URLConnection.getMapString(this,
				"LaoFenMealListActivity", "点菜", sexString, "" + inCount, ""
						+ inCount, "109", null, t1.toString(), lingering + "",
				"", "", "", pNumber, sp.getString("shopid", ""));
		try {
			URLConnection.htmlInvokePost(params, "http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void userButtonAnalysis(String buttonName, String lastButtonCode) {
		long time = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = sdf.format(d1);
		String sexString = "0";
		String pNumber = "";
		// Prefers the app-level phone and sex, falls back to the logged-in user's, and otherwise
		// sends "" and "0".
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
		// Each button has its own counter key; code "10911" reads "LaoFenMealList_10911".
		Integer inCount = (int) sp.getLong("LaoFenMealList" + "_" + lastButtonCode, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("LaoFenMealList" + "_" + lastButtonCode, inCount.intValue());
		editor.commit();
		Map<String, String> params = URLConnection.getMapString(this,
				"LaoFenMealListActivity", "推荐点餐", sexString, "" + inCount, ""
						+ inCount, "109", null, t1.toString(), lingering + "",
				buttonName, lastButtonCode, "", pNumber, sp.getString("shopid", ""));
		try {
			URLConnection.htmlInvokePost(params, "http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

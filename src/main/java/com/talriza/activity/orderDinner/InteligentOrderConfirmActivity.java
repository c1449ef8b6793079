/*
 * Runs the shake-to-order screen. A strong accelerometer reading or the shake button posts the
 * shop id, diner count and a rising request counter to the getSmartOrderPackList service. The
 * parsed set meal is then drawn as grouped dish rows with a computed total. Each load passes this
 * activity and a request code to hdlLoad: doInBackgrounds builds and sends the request, and
 * doInUIs renders the returned stream. On confirm or add-meal, toaddfood copies the meal groups
 * into static lists held by other ordering screens, and countGoods recomputes the static counts
 * and total price in AdvanceOrderActivity from those lists.
 */
package com.talriza.activity.orderDinner;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderSeat.OrderDetailOneActivity;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.SetMealDetailInfosBean;
import com.talriza.constant.Constant;
import com.talriza.net.MyHDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen activity that also listens to the accelerometer and handles its own button clicks; shakes
 * and the shake and change buttons all start the same LOAD_SETMEAL request.
 */
public class InteligentOrderConfirmActivity extends HDLRootActivity implements
		SensorEventListener, View.OnClickListener {

	private SensorManager mSensorManager;// 传感器
	private static final int LOAD_SETMEAL = 1;
	/**
	 * Shared static pan and broth-base list, rebuilt by toaddfood from the group with id "1" and
	 * summed by countGoods for the pan count and price.
	 */
	public static ArrayList<FoodTypeBean> panList;// 锅、底料列表
	/**
	 * Shared static seasoning list, rebuilt by toaddfood from the group with id "2" and handed to
	 * the CondimentListActivity lists.
	 */
	public static ArrayList<FoodTypeBean> Seasoninglist;// 调料列表
	/**
	 * True until the add-meal button is pressed; once false it stays false, so later confirms
	 * merge seasonings into the user's existing list instead of only replacing the selection.
	 */
	private boolean flagIfAddmeal = true;
	private ArrayList<String> listPan = new ArrayList<String>();
	private ArrayList<String> listSeasoning = new ArrayList<String>();
	private ArrayList<String> listPanId = new ArrayList<String>();
	private ArrayList<String> listPanUrl = new ArrayList<String>();

	protected MyHDLload hdlLoad;
	private Vibrator vibrator = null;
	/**
	 * Request counter sent as the count element; doInBackgrounds raises it before every request,
	 * so the first request sends 2, the next 3, and so on.
	 */
	private int count = 1;// 套餐的count.
	/**
	 * Only onSensorChanged reads this; the shake and change buttons start a load without checking
	 * it.
	 */
	boolean iscan = true;
	TextView tv_pensonNum;// 人数
	TextView tv_mealCount;// 菜品总数
	TextView tv_totalPrice;// 总额
	TextView tv_kouwei;// 主题
	String mShopid;
	LinearLayout lly_intelligent;
	ImageView img_shakeicon;// 摇一摇图片
	RelativeLayout llt_intelligentOrderShake;// 摇动布局
	RelativeLayout rlt_shakeback;// 背景布局
	/**
	 * Set true only after a successful parse and render in doInUIs, and cleared by
	 * showNoMenusAlert; confirm checks it before leaving the screen.
	 */
	boolean ishavemenu = false;
	private HDLApplication myapp;
	/**
	 * Diner count taken from the application in onCreate, sent in every request and shown in the
	 * people label.
	 */
	private String pensonNum;
	SetMealDetailInfosBean bean;
	/**
	 * 声音池
	 */
	private SoundPool sp;
	private Button btn_confirm;// 确定点餐
	private Button btn_shake;// 摇一摇
	private Button btn_change;// 换一换
	private Button btn_addMeal;
	/**
	 * Maps the screen's own sound key to the sample id returned by SoundPool.load; only key 1 is
	 * filled.
	 */
	private HashMap<Integer, Integer> hm;
	private int currentID;
	/**
	 * 左右声道
	 */
	private float volume;
	/**
	 * Replaced with fresh lists on each successful load; toaddfood reads groups, while menuLists
	 * only feeds the dish count text.
	 */
	ArrayList<SetMealDetailInfosBean> groups;// 存放分组的信息
	ArrayList<SetMealDetailInfosBean> menuLists;
	private Dialog noticeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideLeftButton();
		HDLApplication.getInstance().addActivity(this);
		setRightText("手选");
		setTitleText("智能点餐");
		setRightButtonBg(0);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);// 打开vibrator
		PreferenceManager.getDefaultSharedPreferences(this);
		init();
		// hdlLoad is assigned after init, which only wires listeners, so it is ready before any
		// click or sensor event can start a load.
		hdlLoad = MyHDLload.getInstance(this);
		myapp = (HDLApplication) getApplication();
		pensonNum = myapp.getDinerNum();
		// Shop id is read once here, so a later change to the stored value does not reach this
		// screen until it is created again.
		mShopid = PreferenceManager.getDefaultSharedPreferences(this).getString(
				"shopid", "");
	}

	public void init() {
		btn_addMeal = (Button) findViewById(R.id.btn_addmeal);
		btn_addMeal.setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		btn_change = (Button) findViewById(R.id.btn_change);
		btn_change.setOnClickListener(this);

		tv_mealCount = (TextView) findViewById(R.id.tv_mealCount);
		tv_totalPrice = (TextView) findViewById(R.id.tv_totalPrice);
		tv_pensonNum = (TextView) findViewById(R.id.tv_mealPensonNumber);
		tv_kouwei = (TextView) findViewById(R.id.tv_kouwei);
		lly_intelligent = (LinearLayout) findViewById(R.id.lly_intelligentOrder);

		btn_shake = (Button) findViewById(R.id.btn_shake);
		btn_shake.setOnClickListener(this);

		img_shakeicon = (ImageView) findViewById(R.id.img_shake);
		llt_intelligentOrderShake = (RelativeLayout) findViewById(R.id.llt_intelligentOrderShake);
		rlt_shakeback = (RelativeLayout) findViewById(R.id.rlt_shakeback);
		initSoundPool();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// Without a loaded menu, confirm only shows the no-menu dialog.
			if(ishavemenu){
				// The static order lists must be filled before OrderDetailOneActivity starts,
				// because its intent carries only the liucheng and from extras, not the meal
				// itself.
				toaddfood(flagIfAddmeal);
				Intent intentcofirm = new Intent(this, OrderDetailOneActivity.class);
				intentcofirm.putExtra("liucheng", "2");
				intentcofirm.putExtra("from", "inteligent");
				startActivity(intentcofirm);
			}else{
				showNoMenusAlert();
			}
			break;
		// The right button labelled "手选" in onCreate opens manual ordering with do=clear, the same
		// target as the no-menu dialog's confirm button.
		case R.id.rightButton:
			Intent intentToAdd = new Intent(InteligentOrderConfirmActivity.this, AdvanceOrderActivity.class);
			intentToAdd.putExtra("from", "inteligent");
			intentToAdd.putExtra("do", "clear");
			startActivity(intentToAdd);
			break;
		// Unlike a real shake, the button neither vibrates nor checks or clears iscan, and it
		// shows the result layout at once instead of the shake background.
		case R.id.btn_shake://摇一摇
			rlt_shakeback.setVisibility(View.GONE);
			llt_intelligentOrderShake.setVisibility(View.VISIBLE);
			// setAnimation only attaches the animation to the icon; the sensor path also calls
			// startAnimation.
			Animation anim = AnimationUtils.loadAnimation(this,	R.anim.shake_left_right);
			playSound(1, 0);
			img_shakeicon.setAnimation(anim);
			hdlLoad.load(this, true, this, LOAD_SETMEAL);
			break;
		case R.id.btn_change://摇一摇换一换
			hdlLoad.load(this, true, this, LOAD_SETMEAL);
			break;
		case R.id.btn_addmeal://选择底料和加菜
			// Clearing the flag first makes toaddfood merge seasonings, and that mode then holds
			// for every later confirm too.
			flagIfAddmeal = false;
			toaddfood(flagIfAddmeal);
			Intent intentAddmeal = new Intent(InteligentOrderConfirmActivity.this, AdvanceOrderActivity.class);
			intentAddmeal.putExtra("from1", "inteligent");
			intentAddmeal.putExtra("unload", "true");
			startActivity(intentAddmeal);
			break;
		}
	}
	@Override
	public Object doInBackgrounds(int i) {
		// Raised on every call, even when the request later fails, so consecutive requests never
		// repeat a count value.
		count = count+1;
		String countStr=String.valueOf(count);
		System.out.println("countStr="+countStr);
		Map<String, String> head = new HashMap<String, String>();
		// The user header is added only when logged in with a user form present; otherwise the
		// request goes out without it.
		if (PublicDataTool.hasLogin && PublicDataTool.userForm != null) {
			head.put("user", PublicDataTool.userForm.getUserid());
		}
		switch (i) {
		case LOAD_SETMEAL:
			try {
				System.out.println("地址"+Constant.ADDRESS+"getSmartOrderPackList");
				// webservice 接口
				String path = Constant.ADDRESS + "getSmartOrderPackList";// 地址
				// Example body for shop 12, 4 diners and the third request:
				// <body><shopid>12</shopid><pensonNum>4</pensonNum><count>4</count></body>.
				String xml = "<body><shopid>"+mShopid+"</shopid><pensonNum>"
						+ pensonNum + "</pensonNum><count>" + countStr + "</count></body>";
				System.out.println("xml="+xml);
				InputStream inputStream = URLConnection.getInputStreamWithHead(
						this, path, head, xml);

				return inputStream;

			} catch (Exception e) {
				// On failure nothing is returned here; control falls through to the superclass
				// result below.
				PellevelTools.writeLog(e);
			}
			break;
		}
		return super.doInBackgrounds(i);
	}
	@Override
	public void doInUIs(Object object, int i) {
		super.doInUIs(object, i);

		// A null result re-enables shaking and shows a toast; ishavemenu keeps its previous value,
		// so an earlier menu stays confirmable.
		if (object == null) {
			iscan = true;
			showToast("获取数据失败");
			return;
		}
		switch (i) {
		case LOAD_SETMEAL:
			try {
				String reponseStr = PellevelTools
						.inputStreamToString((InputStream) object);
				System.out.println("我是返回的" + reponseStr);
				bean = XmlParse.XmlParseToBean(reponseStr,
						SetMealDetailInfosBean.class);

				// Return code "0" marks success; any other code opens the no-menu dialog, which
				// re-arms iscan only when one of its buttons is pressed.
				if ("0".equals(bean.getReponseresult().getReturncode())) {
					groups = new ArrayList<SetMealDetailInfosBean>();
					menuLists = new ArrayList<SetMealDetailInfosBean>();
					// Sum of unit price times count over all items, e.g. 2 × 12.5 plus 1 × 8 gives
					// 33.0. It shows as "¥33.0" because the Double is concatenated without
					// formatting. A non-numeric price or count throws into the catch below.
					Double allprice = 0.00;
					// 遍历大组成员
		for (int i1 = 0; i1 < bean.getGroups().size(); i1++) {
						groups.add(bean.getGroups().get(i1));
						// 遍历菜名
		for (int j = 0; j < bean.getGroups().get(i1).getMenulist().size(); j++) {
							menuLists.add(bean.getGroups().get(i1).getMenulist()
									.get(j));
							allprice = allprice
									+ Double.parseDouble(bean.getGroups()
											.get(i1).getMenulist().get(j)
											.getUnitPrice())
									* Integer.parseInt(bean.getGroups()
											.get(i1).getMenulist().get(j)
											.getMenunum());
						}
					}

					tv_pensonNum.setText("人数： " + pensonNum + "人");
					tv_kouwei.setText("主题： " + bean.getSetmeal().getFlavor());
					tv_mealCount.setText("共计" + menuLists.size() + "个菜品");
					// The total label is updated only when the set meal carries a price, but the
					// figure shown is the summed item total, not that price.
					if (null != bean.getSetmeal().getPrice()) {
						tv_totalPrice.setText("¥" + allprice);
					}

					// Old rows are removed before inflating, so a reload replaces the list instead
					// of appending to it.
					lly_intelligent.removeAllViews();
					LayoutInflater mInflater = null;
					mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					for (int y = 0; y < bean.getGroups().size(); y++) {
						LinearLayout lly_linerlayout = null;
						lly_linerlayout = (LinearLayout) mInflater.inflate(
								R.layout.intligentorder_list, null);
						TextView tv_setMealtype = (TextView) lly_linerlayout
								.findViewById(R.id.tv_setMealtype);
						tv_setMealtype.setText(bean.getGroups().get(y)
								.getGroupname());
						for (int j = 0; j < bean.getGroups().get(y)
								.getMenulist().size(); j++) {
							RelativeLayout intelligent_ordersecondview = null;
							intelligent_ordersecondview = (RelativeLayout) mInflater
									.inflate(
											R.layout.intelligent_ordersecondview,
											null);
							TextView tv_setMealDetail = (TextView) intelligent_ordersecondview
									.findViewById(R.id.tv_setMealDetail);
							TextView tv_prices = (TextView) intelligent_ordersecondview
									.findViewById(R.id.tv_prices);
							// Each row's unit price goes through AdvanceOrderActivity.getPrivate
							// and is shown with two decimals.
							tv_prices
									.setText(String.format("%.2f",
											AdvanceOrderActivity
													.getPrivate(bean.getGroups()
															.get(y)
															.getMenulist()
															.get(j)
															.getUnitPrice())));
							// Row text is the dish name, "x", then its count, e.g. "鱼片x2".
							tv_setMealDetail
									.setText(bean.getGroups().get(y)
											.getMenulist().get(j).getMenuname()
											+ "x"
											+ bean.getGroups().get(y)
													.getMenulist().get(j)
													.getMenunum());
							lly_linerlayout
									.addView(intelligent_ordersecondview);
						}
						lly_intelligent.addView(lly_linerlayout);
					}
					rlt_shakeback.setVisibility(View.GONE);
					llt_intelligentOrderShake.setVisibility(View.VISIBLE);
					iscan = true;
					ishavemenu = true;
				}else{
					showNoMenusAlert();
				}
			} catch (Exception e) {
				// Any exception while parsing or rendering, such as a missing list or an
				// unparsable number, leads to the same dialog as the no-menu case. Unlike
				// showNoMenusAlert, it does not clear ishavemenu.
				DialogInterface.OnClickListener do1 = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { // 点击确定
						iscan = true;
						Intent intentToAdd = new Intent(InteligentOrderConfirmActivity.this, AdvanceOrderActivity.class);
						intentToAdd.putExtra("from", "inteligent");
						intentToAdd.putExtra("do", "clear");
						startActivity(intentToAdd);
					}
				};
				DialogInterface.OnClickListener do2 = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { // 点击取消
						iscan = true;
						dialog.dismiss();
					} 
				};  
				AlertTools.showTwoBtnAlert(InteligentOrderConfirmActivity.this, "提示", "抱歉，暂未匹配到相应的菜品，建议您选择手动点餐模式。", "确定", "取消",do1,do2);
				PellevelTools.writeLog(e);
			}

			break;
		}
	}
	/**
	 * 无菜品
	 */
	private void showNoMenusAlert(){
		// Clearing the flag makes every later confirm show this dialog again until a load
		// succeeds.
		ishavemenu = false;
		DialogInterface.OnClickListener do1 = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { // 点击确定
				iscan = true;
				Intent intentToAdd = new Intent(InteligentOrderConfirmActivity.this, AdvanceOrderActivity.class);
				intentToAdd.putExtra("from", "inteligent");
				intentToAdd.putExtra("do", "clear");
				startActivity(intentToAdd);
			}
		};
		DialogInterface.OnClickListener do2 = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { // 点击取消
				iscan = true;
				dialog.dismiss();
			} 
		};  
		AlertTools.showTwoBtnAlert(InteligentOrderConfirmActivity.this, "提示", "抱歉，暂未匹配到相应的菜品，建议您选择手动点餐模式。", "确定", "取消",do1,do2);
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// iscan gates shake handling so that one shake starts a single load. It is cleared below
		// before loading and set back to true after a successful result, after a failed load, or
		// when either button of the no-menu dialog is pressed.
		if (iscan) {
			int sensorType = event.sensor.getType();
			// 加速度
			float[] values = event.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				// Fires when any axis passes 16 m/s²; at rest gravity alone gives about 9.8, so a
				// reading such as (3, 17.5, 9) triggers it through the y axis.
				if ((Math.abs(values[0]) > 16 || Math.abs(values[1]) > 16 || Math
						.abs(values[2]) > 16)) {
					// 摇一摇
					vibrator.vibrate(500);// 震动

					// While loading, the shake background is shown and the result layout hidden; a
					// successful doInUIs swaps them back.
					rlt_shakeback.setVisibility(View.VISIBLE);
					llt_intelligentOrderShake.setVisibility(View.GONE);
					Animation anim = AnimationUtils.loadAnimation(this,
							R.anim.shake_left_right);
					img_shakeicon.startAnimation(anim);
					img_shakeicon.setAnimation(anim);
					// Cleared before the load starts, so further sensor events during the request
					// are ignored.
					iscan = false;
					playSound(1, 0);
					hdlLoad.load(this, true, this, LOAD_SETMEAL);
				}

			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Registered on each resume at UI rate and unregistered in onPause, so shakes are not
		// handled while the screen is paused.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		MyMobclickAgent.onEvent(InteligentOrderConfirmActivity.this,"InteligentOrderConfirm");
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the superclass, so Activity's default key
		// handling is skipped.
		return false;
	}
	private void toaddfood(boolean isadd) {
		// Each slot starts as an empty bean and is replaced by the matching group; slots whose
		// menu list is null are skipped below.
		SetMealDetailInfosBean grouppan = new SetMealDetailInfosBean();
		SetMealDetailInfosBean groupseasoning = new SetMealDetailInfosBean();
		SetMealDetailInfosBean vegetable = new SetMealDetailInfosBean();
		SetMealDetailInfosBean meat = new SetMealDetailInfosBean();
		SetMealDetailInfosBean drink = new SetMealDetailInfosBean();
		SetMealDetailInfosBean specialmeal = new SetMealDetailInfosBean();
		if (null != groups && groups.size() > 0) {
			for (int i = 0; i < groups.size(); i++) {
				// Pan and seasoning groups are matched by group id, the other four by exact group
				// name; when several groups match, the last one in the list wins.
				if (groups.get(i).getGroupid().equals("1")) {
					grouppan = groups.get(i);
				}
				if (groups.get(i).getGroupid().equals("2")) {
					groupseasoning = groups.get(i);
					groups.get(i).getMenulist();// 分组细分组别信息
				}
				if (groups.get(i).getGroupname().equals("特色菜")) {
					specialmeal = groups.get(i);
					groups.get(i).getMenulist();
				}
				if (groups.get(i).getGroupname().equals("荤菜")) {
					meat = groups.get(i);
				}
				if (groups.get(i).getGroupname().equals("素菜")) {
					vegetable = groups.get(i);
				}
				if (groups.get(i).getGroupname().equals("饮料")) {
					drink = groups.get(i);
				}
			}
		}
		// 得到锅底的List和url组
		if (null != grouppan && null != grouppan.getMenulist()) {

			// panList is replaced on every call, so countGoods sees only the current meal's pans.
			panList = new ArrayList<FoodTypeBean>();
			for (int i = 0; i < grouppan.getMenulist().size(); i++) {
				listPan.add(grouppan.getMenulist().get(i).getMenuname());
				listPanUrl.add(grouppan.getMenulist().get(i).getSmallimageaddr());
				listPanId.add(grouppan.getMenulist().get(i).getMenuid());
				FoodTypeBean Pan = new FoodTypeBean();
				Pan.setMenuId(grouppan.getMenulist().get(i).getMenuid());
				Pan.setMenuNum(grouppan.getMenulist().get(i).getMenunum());
				Pan.setMenuName(grouppan.getMenulist().get(i).getMenuname());
				Pan.setMenuPrice(grouppan.getMenulist().get(i).getUnitPrice());
				panList.add(Pan);
			}
		}
		if (null != groupseasoning && groupseasoning.getMenulist() != null) {
			// 调料

			Seasoninglist = new ArrayList<FoodTypeBean>();
			for (int i = 0; i < groupseasoning.getMenulist().size(); i++) {

				// 每个调料对象
				FoodTypeBean listSeasoning = new FoodTypeBean();
				listSeasoning.setMenuId(groupseasoning.getMenulist().get(i)
						.getMenuid());
				listSeasoning.setMenuPrice(groupseasoning.getMenulist().get(i)
						.getUnitPrice());
				listSeasoning.setMenuNum(groupseasoning.getMenulist().get(i)
						.getMenunum());
				listSeasoning.setMenuName(groupseasoning.getMenulist().get(i)
						.getMenuname());
				listSeasoning.setMenuPrice(groupseasoning.getMenulist().get(i)
						.getUnitPrice());

				Seasoninglist.add(listSeasoning);

			}
			// 拿到调料集合

			if (isadd) {
				// On a plain confirm, the new seasonings become the selection as they are, and the
				// user's own seasoning list is left untouched.
				CondimentListActivity.userSelectedSeasoningList = Seasoninglist;
			} else {
				if (null != Seasoninglist) {

					if (null != CondimentListActivity.userSeasoningList
							&& CondimentListActivity.userSeasoningList.size() > 0) {
						// Merge by menu id, e.g. user list A, B and new list A with count 3: A
						// takes "3", B is set to "0". With no existing user list, the new list
						// becomes it.
						for (FoodTypeBean foodTypeBean1 : CondimentListActivity.userSeasoningList) {
							boolean b = true;
							for (FoodTypeBean interBean : Seasoninglist) {
								if (interBean.getMenuId().equals(
										foodTypeBean1.getMenuId())) {
									foodTypeBean1.setMenuNum(interBean
											.getMenuNum());

									b = false;
									break;

								}
							}
							if (b) {
								foodTypeBean1.setMenuNum("0");

							}
						}

					} else {
						CondimentListActivity.userSeasoningList = Seasoninglist;
					}

					CondimentListActivity.userSelectedSeasoningList = Seasoninglist;
				}

			}
		}

		ArrayList<Bundle> vagetablelists = new ArrayList<Bundle>();
		// 分别存入荤素，特色菜
		if (null != meat && null != meat.getMenulist()) {
			for (int i = 0; i < meat.getMenulist().size(); i++) {
				Bundle datafood = new Bundle();
				datafood.putString("name", meat.getMenulist().get(i).getMenuname());
				datafood.putString("price", meat.getMenulist().get(i)
						.getUnitPrice());
				datafood.putString("menuId", meat.getMenulist().get(i).getMenuid());
				// Names containing "(半)" store their count under half_counts, others under
				// one_count; countGoods reads both keys.
				if (meat.getMenulist().get(i).getMenuname().contains("(半)")) {
					datafood.putString("half_counts", meat.getMenulist()
							.get(i).getMenunum().trim());
				} else {
					datafood.putString("one_count", meat.getMenulist().get(i)
							.getMenunum().trim());

				}
				vagetablelists.add(datafood);

			}
		}
		// 素菜
		if (null != vegetable && null != vegetable.getMenulist()) {
			for (int i = 0; i < vegetable.getMenulist().size(); i++) {
				Bundle datafood = new Bundle();
				datafood.putString("name", vegetable.getMenulist().get(i)
						.getMenuname());
				datafood.putString("price", vegetable.getMenulist().get(i)
						.getUnitPrice());
				datafood.putString("menuId", vegetable.getMenulist().get(i)
						.getMenuid());
				if (vegetable.getMenulist().get(i).getMenuname().contains("(半)")) {
					datafood.putString("half_counts", vegetable.getMenulist()
							.get(i).getMenunum().trim());
				} else {
					datafood.putString("one_count", vegetable.getMenulist()
							.get(i).getMenunum().trim());

				}
				vagetablelists.add(datafood);

			}
		}
		// 特色菜
		if (null != specialmeal && null != specialmeal.getMenulist()) {
			for (int i = 0; i < specialmeal.getMenulist().size(); i++) {
				Bundle datafood = new Bundle();
				datafood.putString("name", specialmeal.getMenulist().get(i)
						.getMenuname());
				datafood.putString("price", specialmeal.getMenulist().get(i)
						.getUnitPrice());
				datafood.putString("menuId", specialmeal.getMenulist().get(i)
						.getMenuid());
				if (specialmeal.getMenulist().get(i).getMenuname()
						.contains("(半)")) {
					datafood.putString("half_counts", specialmeal.getMenulist()
							.get(i).getMenunum().trim());
				} else {
					datafood.putString("one_count", specialmeal.getMenulist()
							.get(i).getMenunum().trim());
				}
				vagetablelists.add(datafood);
			}
		}
		// The dish list is replaced wholesale with meat, vegetable and special dishes, in that
		// order.
		FoodListActivity.dinnerInfos = vagetablelists;

		// 饮料
		DrinkListActivity.drinkInfos = new ArrayList<Bundle>();
		if (null != drink && null != drink.getMenulist()) {
			ArrayList<Bundle> drinklists = new ArrayList<Bundle>();
			for (int i = 0; i < drink.getMenulist().size(); i++) {
				Bundle data = new Bundle();
				data.putString("name", drink.getMenulist().get(i).getMenuname());
				data.putString("price", drink.getMenulist().get(i).getUnitPrice());
				data.putString("menuId", drink.getMenulist().get(i).getMenuid());
				data.putString("one_count", drink.getMenulist().get(i)
						.getMenunum());
				drinklists.add(data);
				DrinkListActivity.drinkInfos = drinklists;
			}
		}
		// Counts are rebuilt at once, so the totals match the lists just written.
		countGoods();
	}
	/**
	 * 统计商品数量和总价
	 */
	private void countGoods() {
		// All counters are reset before summing. The result depends only on the static lists that
		// toaddfood fills.
		AdvanceOrderActivity.goodsCount = 0;
		AdvanceOrderActivity.foodCount = 0;
		AdvanceOrderActivity.chafingdishCount = 0;
		AdvanceOrderActivity.contimentCount = 0;
		AdvanceOrderActivity.drinkCount = 0;
		AdvanceOrderActivity.totalPrice = 0;

		if (null != FoodListActivity.dinnerInfos
				&& FoodListActivity.dinnerInfos.size() > 0) {
			for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
				// Half portions add their raw count, e.g. half_counts "2" at a price of 18 adds 2
				// to foodCount and 2 × getPrivate("18") to totalPrice.
				if (FoodListActivity.dinnerInfos.get(i).get("half_counts") != null) {
					AdvanceOrderActivity.foodCount += Integer
							.valueOf(FoodListActivity.dinnerInfos.get(i)
									.get("half_counts").toString()); // 菜品的个数
					AdvanceOrderActivity.totalPrice += Integer
							.valueOf((String) FoodListActivity.dinnerInfos.get(i).get(
									"half_counts"))
							* AdvanceOrderActivity
									.getPrivate((String) FoodListActivity.dinnerInfos
											.get(i).get("price"));// 菜品的总价

				}
				if (FoodListActivity.dinnerInfos.get(i).get("one_count") != null) {
					AdvanceOrderActivity.foodCount += Integer
							.valueOf(FoodListActivity.dinnerInfos.get(i)
									.get("one_count").toString())
							* 1.0f; // 菜品的个数,整份的算个数。
					AdvanceOrderActivity.totalPrice += Integer
							.valueOf((String) FoodListActivity.dinnerInfos.get(i).get(
									"one_count"))
							* AdvanceOrderActivity
									.getPrivate((String) FoodListActivity.dinnerInfos
											.get(i).get("price"));// 菜品的总价
				}

			}
		}

		if (null != DrinkListActivity.drinkInfos
				&& DrinkListActivity.drinkInfos.size() > 0) {
			for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
				if (DrinkListActivity.drinkInfos.get(i).get("one_count") != null) {
					AdvanceOrderActivity.drinkCount += Integer
							.valueOf(DrinkListActivity.drinkInfos.get(i)
									.get("one_count").toString())
							* 1.0f; // 饮料的个数。
					AdvanceOrderActivity.totalPrice += Integer
							.valueOf((String) DrinkListActivity.drinkInfos.get(i).get(
									"one_count"))
							* AdvanceOrderActivity
									.getPrivate((String) DrinkListActivity.drinkInfos
											.get(i).get("price"));
				}

			}
		}

		if (null != panList && panList.size() > 0) {
			for (int i = 0; i < panList.size(); i++) {
				// Only positive pan counts are added; a non-numeric count throws
				// NumberFormatException, and nothing here catches it.
				if (Integer.parseInt(panList.get(i).getMenuNum()) > 0) {
					AdvanceOrderActivity.chafingdishCount += Integer.parseInt(
							panList.get(i).getMenuNum()); // 锅具的个数。
					AdvanceOrderActivity.totalPrice += (Float.valueOf(panList
							.get(i).getMenuPrice()) * Integer.valueOf(
							panList.get(i).getMenuNum())); // 锅底的总价
				}
			}
		}

		if (null != CondimentListActivity.userSelectedSeasoningList
				&& CondimentListActivity.userSelectedSeasoningList.size() > 0) {
			for (int i = 0; i < CondimentListActivity.userSelectedSeasoningList
					.size(); i++) {
				if (Integer
						.parseInt(CondimentListActivity.userSelectedSeasoningList
								.get(i).getMenuNum()) > 0) {
					AdvanceOrderActivity.contimentCount += Integer
							.parseInt(CondimentListActivity.userSelectedSeasoningList
									.get(i).getMenuNum()); // 调料的个数
					AdvanceOrderActivity.totalPrice += (Float
							.valueOf(CondimentListActivity.userSelectedSeasoningList
									.get(i).getMenuPrice()) * Float
							.valueOf(CondimentListActivity.userSelectedSeasoningList
									.get(i).getMenuNum())); // 调料的总价
				}
			}
		}
		// Total goods is the sum of the four category counts just computed.
		AdvanceOrderActivity.goodsCount = AdvanceOrderActivity.foodCount
				+ AdvanceOrderActivity.drinkCount
				+ AdvanceOrderActivity.chafingdishCount
				+ AdvanceOrderActivity.contimentCount; // 食物总个数。

	}
	private void initSoundPool() {
		// Up to two streams play at once on the music stream; key 1 holds the sample id of the
		// received-message sound.
		sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		hm = new HashMap<Integer, Integer>();
		hm.put(1, sp.load(getApplicationContext(), R.raw.sms_received1, 1));
	}
	/**
	 * The number argument is the loop count given to SoundPool.play, so 0 plays once. The volume
	 * is the current music volume divided by its maximum, e.g. 6 of 15 gives 0.4 on both channels.
	 */
	private void playSound(int sound, int number) {
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		float audioMaxVolumn = am
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volumnCurrent = am
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = audioMaxVolumn / volumnCurrent;
		currentID = sp.play(hm.get(sound), volume, volume, 1, number, 1);
	}
}

/*
 * Runs the dish-ordering screen of a seat booking. Four tab buttons switch between embedded list
 * activities for hot-pot bases, dishes, condiments and drinks; each is started through a
 * LocalActivityManager and shown by adding its decor view to a container layout. Static counters,
 * badges and the static rootHandler are shared with those list activities, which post add, remove,
 * reset and tab-switch messages that update the per-tab badges and the overall count and price. A
 * multi-person mode is opened by a server request and then polled every five seconds while the
 * screen is resumed, and each reply rebuilds the counters; pausing reports the mode disabled and
 * resuming re-enables it. A popup from the top-right button offers recommended dishes, shake
 * ordering and multi-person ordering, and sOperTypes records which of the first two was used.
 */
package com.talriza.activity;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.talriza.R;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.BasketListActivity;
import com.talriza.activity.orderDinner.ChafingdishListActivity;
import com.talriza.activity.orderDinner.CondimentListActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.InteligentOrderConfirmActivity;
import com.talriza.activity.orderDinner.LaoFenFoodActivity;
import com.talriza.activity.orderDinner.LaoFenFoodListActivity;
import com.talriza.activity.orderSeat.NewPersonalizedListActivity;
import com.talriza.activity.orderSeat.OrderSeatInfosActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.adapter.FoodExpandableAdapter;
import com.talriza.bean.CommoditySelectInfoBean;
import com.talriza.bean.MorePeopleDishBean;
import com.talriza.bean.StatusBean;
import com.talriza.constant.Constant;
import com.talriza.net.AlertListener;
import com.talriza.net.HDLload;
import com.talriza.net.MyHDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.FileUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ShareUtilBak;
import com.talriza.utils.StringUtil;
import com.talriza.utils.ThreadManager;
import com.talriza.utils.XmlParse;
import com.talriza.views.BadgeView;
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
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements AlertListener so that the confirmation shown by clickSmart reports back through
 * positiveOrNegative. The load callbacks doInBackgrounds and doInUIs override the base activity's
 * versions, and each load code this class passes to a loader has a case in both.
 */
public class AdvanceOrderActivity extends HDLRootActivity implements AlertListener {
    private String LOG = "AdvanceOrderActivity";
    private final int LOGIN_CODE = 1;
    /**
     * The containers are static so the static rootHandler and getView can reach them. Each
     * onCreate replaces them with the new layout's views, so they always point at the most
     * recently created screen.
     */
    private static LinearLayout llt_content;
    private static LinearLayout llt_content_food;
    private static LinearLayout llt_content_condiment;
    private static LinearLayout llt_content_drink;
    /**
     * Set in onCreate and read by the static handler. When instance is non-null, tab-switch
     * messages are routed through onClick; otherwise context is used to build the child intent
     * directly.
     */
    static Context context = null;
    public static AdvanceOrderActivity instance = null;
    /**
     * Holds the four tab buttons in display order. changeButton walks this list, so it must be
     * filled before the first onClick at the end of onCreate.
     */
    private static List<Button> buttonList;
    private static Button btnChafingdish;
    private static Button btnFood;
    private static Button btnCondiment;
    private static Button btnDrink;
    private Button btnSubmit;
    /**
     * Given its own LocalActivityManager in onCreate, and then used by the static getView path.
     * onClick and the load methods embed through getLocalActivityManager() instead.
     */
    private static LocalActivityManager manager = null;
    /**
     * Copied from the launching intent's extras in onCreate. unload equal to "true" makes the
     * food, condiment and drink tabs load into the shared llt_content container instead of their
     * own. A non-null from shows the multi-person button and makes leaving close the whole
     * registered activity stack.
     */
    public static String from;
    public static String from1;
    public static String unload;
    public static int goodsCount = 0;                          //总份数
    /**
     * Null until initBadgeView runs, and set back to null by clearDate and by the discard dialog.
     * Code that can run in between checks them for null before use.
     */
    public static BadgeView bvFood, bvChafingdish, bvCondiment, bvDrink;    //数量统计标识
    public static Button advbtn;
    public static Button rightButtonTip;
    /** 推送称之为启用和禁用 */
    public static final int MANY_PEOPLE_DISABLE = 5002;
    /**
     * These values double as load codes: setManyPeopleOrderState picks one, doInBackgrounds sends
     * the matching status body, and doInUIs parses the reply.
     */
    public static final int MANY_PEOPLE_START = 5001;
    // 是否显示摇一摇按钮
    public static final int IS_SHOW_SMART_BUTTON = 5003;

    /**
     * 定点更新数据时使用
     */
    public static final int FOOD_ADD = -1;
    /**
     * Negative what codes for rootHandler. FOOD_ADD and FOOD_REMOVE carry a price string in obj
     * and the source tab in arg1, while the *_TO_* codes switch which tab is visible.
     */
    public static final int FOOD_REMOVE = -2;
    public static final int FOOD_TO_GUODI = -10;
    public static final int FOOD_TO_XIAOLIAO = -11;
    public static final int XIAOLIAO_TO_FOOD = -12;
    public static final int DRINK_TO_XIAOLIAO = -13;
    public static final int XIAOLIAO_TO_DRINK = -14;
    public static final int CLEAR_FOOD = -15;
    public static final int GUODI_TO_FOOD = -9;

    /*
  标识
   */
    public static final int FROM_FOOD = 111;
    /**
     * The FROM_* values travel in Message.arg1 and tell rootHandler whose counter and badge to
     * change. MANY_FOOD_RESET is a positive what code that overwrites one tab's count from a
     * Bundle.
     */
    public static final int FROM_CHAFINGDISH = 112;
    public static final int FROM_CONDIMENT = 113;
    public static final int FROM_DRINK = 114;
    public static final int MANY_FOOD_RESET = 22;


    public static double totalPrice = 0;                        //总价
    /**
     * Per-tab item counts shown on the badges. onResume hides a badge whose count is zero, and
     * initBadgeView shows each badge whose count is above zero.
     */
    public static int foodCount, chafingdishCount, contimentCount, drinkCount;  //购物车中每栏目商品个数
    private final static int NO_NETWORK_CODE = 502;
    /**
     * 智能点餐需求添加
     */
    private static final int SMART_REQUEST_CODE = 41001;
    private static final int STOP_MANY_PEOPLE = 41002;
    /**
     * 多人点餐开启后定时更新点餐数据
     */
    private static final int GET_UPDATE_FOOD = 500;
    /**
     * Load codes for the multi-person flow. USE_MORE_ORDER opens the mode on the server, and
     * GET_UPDATE_FOOD fetches the current shared dish list. NO_NETWORK_CODE is posted to
     * handlerGetOrUpdateManyOrderData when a request finds no network.
     */
    private static final int USE_MORE_ORDER = 501;
    private Button btn_MyDishes;
    private Button btn_smart;
    private Button btn_moreorder;
    private ImageView imgMoreOrderNewIcon;
    private PopupWindow popupWindow;
    private Dialog noticeDialog;
    private Timer timer;
    private TimerTask task;
    /**
     * Gains "1" once the recommended-dishes page is opened and "2" once shake ordering starts,
     * each appended at most once. The multi-person button refuses to run while either digit is
     * present.
     */
    private String sOperTypes = "";
    /**
     * Set by userLoginAnalysis. The leave and button reports send the milliseconds elapsed since
     * this moment as the lingering time.
     */
    private long startAtTime = 0;


    /**
     * 在listAcitvity中使用的推送handler，用于接受推送的菜品信息，并进行数量Text的计算
     */
    public static Handler rootHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A fresh single-top intent, used only by the tab-switch cases that must start the
            // child activity without a live instance.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            switch (msg.what) {

                // Adds one item. For goodsCount 3, totalPrice 30.0 and obj "12.5元", the totals
                // become 4 and 42.5, shown as "共4份" and "¥42.50" on the base list's labels. The
                // tab named by arg1 then has its count raised and its badge updated.
                case FOOD_ADD: {
                    goodsCount++;
                    totalPrice += getPrivate((String) msg.obj);
                    ChafingdishListActivity.tvCount.setText("共" + goodsCount + "份");
                    ChafingdishListActivity.tvCost.setText("¥" + String.format("%.2f", totalPrice));
                    switch (msg.arg1) {
                        case FROM_CHAFINGDISH: {
                            chafingdishCount++;
                            if (chafingdishCount > 0) {
                                bvChafingdish.setText(chafingdishCount + "");
                                bvChafingdish.show();
                            }
                        }
                        break;
                        case FROM_FOOD: {
                            foodCount++;
                            if (bvFood != null) {
                                bvFood.setText(foodCount + "");
                                bvFood.show();
                            }
                        }
                        break;
                        case FROM_CONDIMENT: {
                            contimentCount++;
                            bvCondiment.setText(contimentCount + "");
                            bvCondiment.show();
                        }
                        break;
                        case FROM_DRINK: {
                            drinkCount++;
                            if (bvDrink != null) {
                                bvDrink.setText(drinkCount + "");
                                bvDrink.show();
                            }
                        }
                        break;
                    }
                }
                break;
                // Reverses FOOD_ADD: the same price string is parsed and subtracted, the tab's
                // count is lowered, and its badge is hidden once the count reaches zero or below.
                // Unlike the add case, the base list's total labels are not rewritten here.
                case FOOD_REMOVE: {

                    goodsCount--;
                    totalPrice -= getPrivate((String) msg.obj);
                    Log.i("123", "msg.arg1==" + msg.arg1 + ",count=" + chafingdishCount);
                    switch (msg.arg1) {
                        case FROM_CHAFINGDISH: {
                            chafingdishCount--;
                            bvChafingdish.setText(chafingdishCount + "");
                            if (chafingdishCount <= 0) {
                                bvChafingdish.hide();
                            }
                        }
                        break;
                        case FROM_FOOD: {
                            foodCount--;
                            bvFood.setText(foodCount + "");
                            if (foodCount <= 0) {
                                bvFood.hide();
                            }

                        }
                        break;
                        case FROM_CONDIMENT: {
                            contimentCount--;
                            bvCondiment.setText(contimentCount + "");
                            if (contimentCount <= 0) {
                                bvCondiment.hide();
                            }
                        }
                        break;
                        case FROM_DRINK: {
                            drinkCount--;
                            bvDrink.setText(drinkCount + "");
                            if (drinkCount <= 0) {
                                bvDrink.hide();
                            }
                        }
                        break;
                    }
                    Log.i("123", "msg.arg1==" + msg.arg1 + ",count=" + chafingdishCount);
                }
                break;
                // Applies one tab's totals from the Bundle. Its goodsCount value is added to the
                // overall count, totalPrice is replaced by the Bundle's price string parsed
                // through getPrivate, and the tab's own count is overwritten. Only the food, base
                // and condiment tabs are handled in this case.
                case MANY_FOOD_RESET: {
                    Bundle bund = msg.getData();
                    goodsCount += bund.getInt("goodsCount", 0);
                    totalPrice = getPrivate(bund.getString("totalPrice", "0"));
                    switch (msg.arg1) {
                        case FROM_FOOD: {
                            foodCount = bund.getInt("goodsCount", 0);
                            bvFood.setText(foodCount + "");
                            if (foodCount <= 0) {
                                bvFood.hide();
                            } else {
                                bvFood.show();
                            }
                        }
                        break;
                        case FROM_CHAFINGDISH: {
                            chafingdishCount = bund.getInt("goodsCount", 0);
                            if (chafingdishCount <= 0) {
                                bvChafingdish.setText(chafingdishCount + "");
                                bvChafingdish.hide();
                            } else {
                                bvChafingdish.setText(chafingdishCount + "");
                                bvChafingdish.show();
                            }
                        }
                        break;
                        case FROM_CONDIMENT: {
                            contimentCount = bund.getInt("goodsCount", 0);
                            bvCondiment.setText(contimentCount + "");
                            if (contimentCount <= 0) {
                                bvCondiment.hide();
                            } else {
                                bvCondiment.show();
                            }
                        }
                        break;
                    }
                }
                break;
                // Hides all four badges; the counters themselves keep their values.
                case CLEAR_FOOD: {
                    bvChafingdish.hide();
                    bvCondiment.hide();
                    bvDrink.hide();
                    bvFood.hide();
                }
                break;
                // With a live instance, the switch goes through onClick so the condiment tab
                // follows the same unload rule as a tap. Without one, the condiment list is
                // started into llt_content through the static manager, and its tab is highlighted.
                case DRINK_TO_XIAOLIAO: {
                    if (instance != null) {
                        instance.onClick(btnCondiment);
                    } else {
                        intent.setClass(context, CondimentListActivity.class);
                        intent.putExtra("from", "advance");
                        intent.putExtra("unload", unload);
                        changeButton(btnCondiment, R.drawable.menu_mid_bg);
                        getView(btnCondiment, intent);
                        initRightButtonTip();
                    }
                }
                break;
                case XIAOLIAO_TO_DRINK: {
                    if (instance != null) {
                        instance.onClick(btnDrink);
                    } else {
                        intent.setClass(context, DrinkListActivity.class);
                        intent.putExtra("from", "advance");
                        changeButton(btnDrink, R.drawable.menu_right_bg);
                        getView(btnDrink, intent);
                        initRightButtonTip();
                    }
                }
                break;
                case XIAOLIAO_TO_FOOD: {
                    if (instance != null) {
                        instance.onClick(btnFood);
                    } else {
                        intent.setClass(context, FoodListActivity.class);
                        intent.putExtra("from", "advance");
                        changeButton(btnFood, R.drawable.menu_mid_bg);
                        getView(btnFood, intent);
                        initRightButtonTip();
                    }
                }
                break;
                case FOOD_TO_XIAOLIAO: {
                    if (instance != null) {
                        instance.onClick(btnCondiment);
                    } else {
                        intent.setClass(context, CondimentListActivity.class);
                        intent.putExtra("from", "advance");
                        intent.putExtra("unload", unload);
                        changeButton(btnCondiment, R.drawable.menu_mid_bg);
                        getView(btnCondiment, intent);
                        initRightButtonTip();
                    }
                }
                break;
                // The base-tab intent carries from1 and unload, as in the onClick path, so the
                // embedded list receives the same extras either way.
                case FOOD_TO_GUODI: {
                    if (instance != null) {
                        instance.onClick(btnChafingdish);
                    } else {
                        intent.putExtra("from", "advance");
                        intent.putExtra("from1", from1);
                        intent.putExtra("unload", unload);
                        intent.setClass(context, ChafingdishListActivity.class);
                        changeButton(btnChafingdish, R.drawable.menu_left_bg);
                        getView(btnChafingdish, intent);
                        initRightButtonTip();
                    }
                }
                break;
                case GUODI_TO_FOOD: {
                    if (instance != null) {
                        instance.onClick(btnFood);
                    } else {
                        intent.setClass(context, FoodListActivity.class);
                        intent.putExtra("from", "advance");
                        changeButton(btnFood, R.drawable.menu_mid_bg);
                        getView(btnFood, intent);
                        initRightButtonTip();
                    }
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // instance and context are set first because rootHandler's tab-switch cases read them, and
        // a child list can post to it as soon as it exists.
        super.onCreate(savedInstanceState);
        instance = this;
        myApp = ((HDLApplication) getApplication());
        HDLApplication.getInstance().addActivity(this);
        context = this;
        setTitleText("订座-点菜");
        // dispatchCreate hands the saved state to the new manager before any child is started
        // through it.
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        // The extras are read before initPopWindow, which decides from the value of from whether
        // to show the multi-person button.
        unload = getIntent().getStringExtra("unload");
        from = getIntent().getStringExtra("from");
        from1 = getIntent().getStringExtra("from1");
        llt_content = (LinearLayout) findViewById(R.id.llt_content);
        llt_content_food = (LinearLayout) findViewById(R.id.llt_content_food);
        llt_content_condiment = (LinearLayout) findViewById(R.id.llt_content_condiment);
        llt_content_drink = (LinearLayout) findViewById(R.id.llt_content_drink);

        btnFood = (Button) findViewById(R.id.rb_food);
        btnChafingdish = (Button) findViewById(R.id.rb_chafingdish);
        btnCondiment = (Button) findViewById(R.id.rb_conditment);
        btnDrink = (Button) findViewById(R.id.rb_drink);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        initPopWindow();
        // A from of "0", or any "do" extra alongside a from, wipes every selection. This happens
        // before initBadgeView, so the new badges start from zero counts. A from of "advance"
        // clears only the recommended-dish lists.
        if (getIntent().getStringExtra("from") != null && "0".equals(getIntent().getStringExtra("from"))) {
            clearDate();
        }
        if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("do") != null) {
            clearDate();
        }
        if (getIntent().getStringExtra("from") != null && "advance".equals(getIntent().getStringExtra("from"))) {
            clearLaoFenData();
        }
        // Recreates the badges that clearDate may have nulled, so that rootHandler and onResume
        // have badge objects to update.
        initBadgeView();
        buttonList = new ArrayList<Button>();
        buttonList.add(btnChafingdish);
        buttonList.add(btnFood);
        buttonList.add(btnCondiment);
        buttonList.add(btnDrink);
        btnFood.setOnClickListener(this);
        btnChafingdish.setOnClickListener(this);
        btnCondiment.setOnClickListener(this);
        btnDrink.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        advbtn = getLeftButton();
        // Opens on the base tab. This runs after buttonList is filled, because changeButton walks
        // that list.
        onClick(btnChafingdish);
    }

    /**
     * 清楚对应的老芬数据
     */
    private void clearLaoFenData() {
        // Empties the recommended-dish selections held in static lists and the base page's pan
        // selection. The adapter is then notified so its list redraws from the emptied data.
        LaoFenFoodListActivity.selectmenuidList.clear();
        LaoFenFoodListActivity.selectnameList.clear();
        LaoFenFoodListActivity.selectnumberList.clear();
        LaoFenFoodListActivity.selectpriceList.clear();
        ChafingdishListActivity.selectPanList.clear();
        LaoFenFoodListActivity.adapter.notifyDataSetChanged();
    }

    /**
     * 显示右侧Button tip
     */
    private static void initRightButtonTip() {
        // Static so the handler's tab-switch path can reset the right button. The new-icon step
        // needs an instance and is skipped without one.
        setRightButtonBg(R.drawable.look_more);
        setRightText("");
        if (instance != null) {
            instance.setShowRightIcon(true);
        }
    }

    private void showHelpButtonTip() {
        // The help background appears only for a logged-in user; otherwise the right button is
        // hidden.
        if (PublicDataTool.hasLogin) {
            setRightButtonBg(R.drawable.btn_help);
            setRightText("");
        } else {
            hideRightButton();
        }
    }

    private void initBadgeView() {
        // Builds one badge anchored on each tab button with the same text size, background and
        // centring. It then restores visibility from the static counts, so a recreated screen
        // still shows selections made earlier.
        bvFood = new BadgeView(context, btnFood);
        bvFood.setTextSize(12);
        bvFood.setBackgroundResource(R.drawable.icon_tixing);
        bvFood.setGravity(Gravity.CENTER);
        bvChafingdish = new BadgeView(context, btnChafingdish);
        bvChafingdish.setTextSize(12);
        bvChafingdish.setBackgroundResource(R.drawable.icon_tixing);
        bvChafingdish.setGravity(Gravity.CENTER);
        bvCondiment = new BadgeView(context, btnCondiment);
        bvCondiment.setTextSize(12);
        bvCondiment.setBackgroundResource(R.drawable.icon_tixing);
        bvCondiment.setGravity(Gravity.CENTER);
        bvDrink = new BadgeView(context, btnDrink);
        bvDrink.setTextSize(12);
        bvDrink.setBackgroundResource(R.drawable.icon_tixing);
        bvDrink.setGravity(Gravity.CENTER);
        if (foodCount > 0) {
            bvFood.setText(foodCount + "");
            bvFood.show();
        }

        if (chafingdishCount > 0) {
            bvChafingdish.setText(chafingdishCount + "");
            bvChafingdish.show();
        }
        if (contimentCount > 0) {
            bvCondiment.setText(contimentCount + "");
            bvCondiment.show();
        }
        if (drinkCount > 0) {
            bvDrink.setText(drinkCount + "");
            bvDrink.show();
        }
    }


    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen drops the multi-person flag shared with the base list, so a later
        // onResume does not re-enable the mode.
        ChafingdishListActivity.flag_order = false;
        debugLog("Advance", "onDestroy");
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Hides any badge whose tab count dropped to zero while the screen was away; the null
        // checks cover badges that clearDate or the discard dialog removed.
        if (foodCount == 0 && bvFood != null)
            bvFood.hide();

        if (chafingdishCount == 0 && bvChafingdish != null)
            bvChafingdish.hide();

        if (contimentCount == 0 && bvCondiment != null)
            bvCondiment.hide();

        if (drinkCount == 0 && bvDrink != null)
            bvDrink.hide();

        // If multi-person mode was on, onPause will have reported it disabled. Here state "0"
        // re-enables it, and openManyPeopleOrder(false) goes straight to manyPeopleOrderControl
        // because flag_order is still true, restarting polling without showing the share popup.
        if (ChafingdishListActivity.flag_order) {
            setManyPeopleOrderState("0");
            openManyPeopleOrder(false);
        }
        //友盟数据统计
        MyMobclickAgent.onEvent(this, "AdvanceOrder");
        MyMobclickAgent.onPageStart(getClass().getSimpleName());
        MyMobclickAgent.onResume(this);
        debugLog("Advance", "onResume:" + ChafingdishListActivity.flag_order);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling and, while multi-person mode is on, reports it disabled with state "1"
        // through the no-argument stopTimer.
        stopTimer();
        MyMobclickAgent.onPageEnd(getClass().getSimpleName());
        MyMobclickAgent.onPause(this);
        debugLog("Advance", "onPause:" + ChafingdishListActivity.flag_order);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back clears the multi-person flag before the default key handling runs.
            ChafingdishListActivity.flag_order = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Each case either fills this intent, which the block at the end embeds into llt_content,
        // or returns after loading into a dedicated container. Cases that leave the intent without
        // a component embed nothing.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        switch (v.getId()) {
            case R.id.rb_chafingdish:
                // Each analytics report is handed to the ThreadManager so the report call does not
                // run inside the click handler.
                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("锅底","10901");
                    }
                });
                // The base list is always embedded into llt_content, carrying from, from1 and
                // unload.
                llt_content.setVisibility(View.VISIBLE);
                changeButton((Button) v, R.drawable.menu_left_bg);
                intent.putExtra("from", "advance");
                intent.putExtra("from1", from1);
                intent.putExtra("unload", unload);
                intent.setClass(this, ChafingdishListActivity.class);
                initRightButtonTip();
                break;

            case R.id.rb_food:

                  ThreadManager.getInstance().exe(new Runnable() {
                      @Override
                      public void run() {
                          userButtonAnalysis("菜品","10902");
                      }
                  });
                changeButton((Button) v, R.drawable.menu_mid_bg);
                initRightButtonTip();
                // With unload "true", the dish list replaces the content of llt_content the same
                // way the base tab does. Otherwise only its own container is made visible and
                // reloaded, and the method returns before the shared embed step.
                if ("true".equals(unload)) {
                    intent.setClass(this, FoodListActivity.class);
                    intent.putExtra("from", "advance");
                } else {
                    llt_content.setVisibility(View.GONE);
                    llt_content_food.setVisibility(View.VISIBLE);
                    llt_content_condiment.setVisibility(View.GONE);
                    llt_content_drink.setVisibility(View.GONE);
                    loadFoodActivity();
                    return;
                }
                break;

            case R.id.rb_conditment:

              ThreadManager.getInstance().exe(new Runnable() {
                  @Override
                  public void run() {
                      userButtonAnalysis("小料","10903");
                  }
              });

                changeButton((Button) v, R.drawable.menu_mid_bg);
                initRightButtonTip();
                if ("true".equals(unload)) {
                    intent.setClass(this, CondimentListActivity.class);
                    intent.putExtra("from", "advance");
                    intent.putExtra("unload", unload);
                } else {
                    llt_content.setVisibility(View.GONE);
                    llt_content_food.setVisibility(View.GONE);
                    llt_content_condiment.setVisibility(View.VISIBLE);
                    llt_content_drink.setVisibility(View.GONE);
                    loadCondimentActivity();
                    return;
                }
                break;

            case R.id.rb_drink:

                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("酒水", "10904");
                    }
                });

                changeButton((Button) v, R.drawable.menu_right_bg);
                if ("true".equals(unload)) {
                    intent.setClass(this, DrinkListActivity.class);
                    intent.putExtra("from", "advance");
                } else {
                    initRightButtonTip();
                    llt_content.setVisibility(View.GONE);
                    llt_content_food.setVisibility(View.GONE);
                    llt_content_condiment.setVisibility(View.GONE);
                    llt_content_drink.setVisibility(View.VISIBLE);
                    loadDrinkActivity();
                    return;
                }
                break;

          case R.id.btn_smart:

                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("摇一摇", "1090703");
                    }
                });
                clickSmart();
                break;
            case R.id.btn_submit:
                checkSubmit();
                break;
            case R.id.btn_moreorder:

                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("多人点餐", "1090701");
                    }
                });
                // Multi-person ordering is refused once recommended dishes ("1") or shake ordering
                // ("2") has been used on this screen.
                if (sOperTypes.contains("1") || sOperTypes.contains("2")) {
                    Toast.makeText(instance, "您已进行过智能点餐或我的菜品模式点餐，不能使用多人点餐模式！", Toast.LENGTH_SHORT).show();
                    return;
                }
                setShowMoreOrderNewIcon(false);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // If items are already chosen outside multi-person mode, a confirmation warns that
                // they will be discarded. Otherwise the mode opens at once, with the share popup.
                if (goodsCount > 0 && !ChafingdishListActivity.flag_order) {

                    showadvicedialog("1");

                } else {
                    OrderDinnerMainActivity.flag_saveposition = true;
                    openManyPeopleOrder(true);
                }
                break;
            case R.id.leftButton:
                // When nothing is selected in dishes, drinks, bases, condiments or history bases,
                // the screen is left directly, closing the whole registered stack when it was
                // launched with a from extra. Any selection goes through the discard confirmation
                // instead.
                if (FoodListActivity.dinnerInfos.size() == 0 && DrinkListActivity.drinkInfos.size() == 0
                        && !FoodListActivity.isGoodsSelected(ChafingdishListActivity.userPanList)
                        && !FoodListActivity.isGoodsSelected(CondimentListActivity.userSeasoningList)
                        && (ChafingdishListActivity.hisGuodiList == null || ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi().size() <= 0)) {
                    if (getIntent().getStringExtra("from") != null) {
                        HDLApplication.getInstance().finishActivities();
                    } else {
                        finish();
                    }
                } else {
                    clearDataWithDialog();
                }
                break;
            case R.id.rightButton: {
                // Toggles the feature popup under the button and records that the right icon's new
                // mark has been seen.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                showPop(v, x, y);
                setShowRightIcon(false);
            }
            break;
            case R.id.btn_MyDishes:

                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("推荐","1090702");
                    }
                });
                // The recommended-dishes page is blocked in multi-person mode and needs a login.
                // Without one, the login screen is started for a result, and onActivityResult
                // continues the same way on success.
                if (ChafingdishListActivity.flag_order) {
                    Toast.makeText(instance, "您处于多人点餐模式不能进行此项操作！", 0).show();
                    return;
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (PublicDataTool.hasLogin) {
                    if (!sOperTypes.contains("1")) {
                        sOperTypes = sOperTypes + "1";
                    }
                    Intent intent2 = new Intent(this, LaoFenFoodActivity.class);
                    intent2.putExtra("from", "advance");
                    startActivity(intent2);
                } else {
                    Intent loginIntent = new Intent(this, LoginOrRegActivity.class);
                    startActivityForResult(loginIntent, LOGIN_CODE);
                }
                break;
        }
        // The previous child view is removed first, so llt_content holds one embedded activity at
        // a time.
        if (intent.getComponent() != null) {
            llt_content.removeAllViews();
            llt_content.addView(getLocalActivityManager().startActivity(intent.getComponent().getClassName(), intent)
                    .getDecorView(), params);
        }

    }

    /**
     * 改变选择Button样式
     *
     * @param button Button
     */
    private static void changeButton(Button button, int resid) {
        // Highlights by id. For example, tapping the drink tab gives btnDrink the right-edge
        // background and white text, while the other three get a transparent background and red
        // text.
        for (Button btn : buttonList) {
            if (btn.getId() == button.getId()) {
                btn.setBackgroundResource(resid);
                btn.setTextColor(Color.WHITE);
            } else {
                btn.setBackgroundResource(R.color.transparent);
                btn.setTextColor(Color.RED);
            }
        }
    }

    /**
     * 提交验证
     */
    private void checkSubmit() {
        // Shows the "choose a base" toast when no base is in the user's list, or when the base
        // page's must-choose check fails.
        if (ChafingdishListActivity.userPanList != null && ChafingdishListActivity.userPanList.size() > 0) {
            if (!ChafingdishListActivity.checkIsMust()) {
                showToast("请选择锅底");
            }
        } else {
            showToast("请选择锅底");
        }
    }

    private void clearDataWithDialog() {
        // The negative button only dismisses the dialog. The positive one resets the shared
        // counters and badges and empties the static selection stores of the list activities,
        // including the basket lists, before leaving.
        AlertTools.showTwoBtnAlert(this, "提示", "确定继续返回吗,继续返回会丢失已选菜品", "取消", "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                goodsCount = 0;
                foodCount = 0;
                chafingdishCount = 0;
                contimentCount = 0;
                drinkCount = 0;
                totalPrice = 0;
                bvFood = null;
                bvChafingdish = null;
                bvCondiment = null;
                bvDrink = null;
                FoodListActivity.dinnerInfos.clear();
                if (FoodListActivity.panList != null) {
                    FoodListActivity.panList.clear();
                }
                FoodExpandableAdapter.panNum = 0;
                FoodListActivity.isMustFoodId.clear();
                FoodListActivity.isMustFoodName.clear();
                DrinkListActivity.drinkInfos.clear();
                BasketListActivity.goNameList.clear();
                BasketListActivity.goNumberList.clear();
                BasketListActivity.goPositionList.clear();
                BasketListActivity.goPriceList.clear();
                BasketListActivity.goMenuIdList.clear();
                FoodListActivity.drinkId.clear();
                FoodListActivity.isMustPanId.clear();
                FoodListActivity.isMustPanName.clear();

                ChafingdishListActivity.mustList.clear();
                FoodListActivity.setFoodNumber(0);
                if (NewPersonalizedListActivity.userRecommendFood != null) {
                    NewPersonalizedListActivity.userRecommendFood.clear();
                }
                if (NewPersonalizedListActivity.personalizedBean != null) {
                    NewPersonalizedListActivity.personalizedBean = null;
                }
                if (ChafingdishListActivity.userPanList != null) {
                    ChafingdishListActivity.userPanList.clear();
                }
                if (ChafingdishListActivity.selectPanList != null) {
                    ChafingdishListActivity.selectPanList.clear();
                }
                if (ChafingdishListActivity.hisGuodiList != null && ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi().size() > 0) {
                    ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi().clear();
                }
                if (CondimentListActivity.userSelectedSeasoningList != null) {
                    CondimentListActivity.userSelectedSeasoningList.clear();
                }
                if (CondimentListActivity.userSeasoningList != null) {
                    CondimentListActivity.userSeasoningList.clear();
                }

                dialog.dismiss();
                // After leaving, the folder at FileUtil.folder is deleted recursively, and the
                // seat info screen is started. This is the same folder readdata reads its numbered
                // .txt files from.
                if (getIntent().getStringExtra("from") != null) {
                    HDLApplication.getInstance().finishActivities();
                } else {
                    finish();
                }
                File folder = new File(FileUtil.folder);
                deleteFile(folder);
                Intent intent = new Intent(AdvanceOrderActivity.this,
                        OrderSeatInfosActivity.class);
                startActivity(intent);
                finish();
            }

        });
    }

    /**
     * Resets the shared totals to zero and nulls the badges, so they must be rebuilt by
     * initBadgeView. It also empties every static selection list of the list activities. Unlike
     * clearSelectedData, it drops the badge objects rather than hiding them.
     */
    private void clearDate() {
        goodsCount = 0;
        foodCount = 0;
        chafingdishCount = 0;
        contimentCount = 0;
        drinkCount = 0;
        totalPrice = 0;
        bvFood = null;
        bvChafingdish = null;
        bvCondiment = null;
        bvDrink = null;
        FoodListActivity.dinnerInfos.clear();
        if (FoodListActivity.panList != null) {
            FoodListActivity.panList.clear();
        }
        FoodExpandableAdapter.panNum = 0;
        FoodListActivity.isMustFoodId.clear();
        FoodListActivity.isMustFoodName.clear();
        FoodListActivity.isMustPanId.clear();
        FoodListActivity.isMustPanName.clear();
        FoodListActivity.isMustCondimentId.clear();
        FoodListActivity.isMustCondimentName.clear();
        FoodListActivity.isMustCondimentName.clear();
        FoodListActivity.isMustDrinkName.clear();
        FoodListActivity.drinkId.clear();
        DrinkListActivity.drinkInfos.clear();
        ChafingdishListActivity.mustList.clear();
        FoodListActivity.setFoodNumber(0);
        if (NewPersonalizedListActivity.userRecommendFood != null) {
            NewPersonalizedListActivity.userRecommendFood.clear();
        }
        if (NewPersonalizedListActivity.personalizedBean != null) {
            NewPersonalizedListActivity.personalizedBean = null;
        }
        if (ChafingdishListActivity.userPanList != null) {
            ChafingdishListActivity.userPanList.clear();
        }
        if (LaoFenFoodActivity.panList != null) {
            LaoFenFoodActivity.panList.clear();
        }
        if (ChafingdishListActivity.selectPanList != null) {
            ChafingdishListActivity.selectPanList.clear();
        }
        if (ChafingdishListActivity.hisGuodiList != null && ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi().size() > 0) {
            ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi().clear();
        }
        if (CondimentListActivity.userSelectedSeasoningList != null) {
            CondimentListActivity.userSelectedSeasoningList.clear();
        }
        if (CondimentListActivity.userSeasoningList != null) {
            CondimentListActivity.userSeasoningList.clear();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Intercepts back on key-down and applies the same empty-selection test as the left
        // button, then consumes the event. Key-up and all other keys go to the default dispatch.
        int keyCode = event.getKeyCode();
        boolean flag;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (FoodListActivity.dinnerInfos.size() == 0 && DrinkListActivity.drinkInfos.size() == 0
                    && !FoodListActivity.isGoodsSelected(ChafingdishListActivity.userPanList)
                    && !FoodListActivity.isGoodsSelected(CondimentListActivity.userSeasoningList)
                    && (ChafingdishListActivity.hisGuodiList == null || ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi().size() <= 0)) {
                if (getIntent().getStringExtra("from") != null) {
                    HDLApplication.getInstance().finishActivities();
                } else {
                    finish();
                }
            } else {
                clearDataWithDialog();
            }
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    /**
     * 获取可以使用蓝牙点餐的总份数
     *
     * @return
     */
    private static int getMealCount() {
        // Sums the second '&'-separated field of each of the files 0.txt to 7.txt. A file holding
        // "a&3" adds 3. A missing or unreadable file is skipped, because readdata returns null for
        // it.
        int mealCount = 0;
        for (int i = 0; i < 8; i++) {
            String filemessage = readdata("/" + i + ".txt");
            if (filemessage != null) {
                String[] mark = filemessage.split("&");
                mealCount += Integer.parseInt(mark[1]);
            }
        }

        return mealCount;
    }

    private static String readdata(String fileName) {
        try {
            File targetDir = FileUtil.mkdirBluetooth(FileUtil.folder);
            // The path joins the folder's canonical path and fileName, so fileName must start with
            // "/". Lines are appended without separators, so the two lines "a&" and "3" read as
            // "a&3". Any failure, including a missing file, is printed and yields null.
            FileInputStream fis = new FileInputStream(targetDir.getCanonicalPath() + fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder("");
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes depth-first: files go straight away, a directory's children are deleted recursively,
     * and then the directory itself is removed once it is empty.
     */
    private void deleteFile(File file) {
        if (file.exists()) {// 判断文件是否存在
            if (file.isFile()) {// 判断是否是文件
                file.delete();// 删除文件
            } else if (file.isDirectory()) {// 否则如果它是一个目录
                File[] files = file.listFiles();// 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) {// 遍历目录下所有的文件
                    this.deleteFile(files[i]);// 把每个文件用这个方法进行迭代
                }
            }
            file.delete();//删除文件夹
        }
    }

    /**
     * Parses a price label. Null gives 0. A string containing "元" is cut at its first "元", so
     * "12.5元/份" gives 12.5. Any other text must be a plain number; "abc" prints a stack trace and
     * gives 0.
     */
    public static double getPrivate(String str) {
        if (null == str) return 0;
        double a = 0;
        if (str.contains("元")) {
            String[] str1 = str.split("元");
            try {
                a = Double.valueOf(str1[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                a = Double.valueOf(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return a;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen continues to the recommended-dishes page,
        // marking "1" in sOperTypes just as a direct tap does.
        if (requestCode == LOGIN_CODE && resultCode == RESULT_OK) {
            if (!sOperTypes.contains("1")) {
                sOperTypes = sOperTypes + "1";
            }
            Intent intent = new Intent(this, LaoFenFoodActivity.class);
            intent.putExtra("from", "advance");
            startActivity(intent);
        }
    }

    /**
     * 更换Activity
     *
     * @param v      View
     * @param intent Intent
     */
    private static void getView(View v, Intent intent) {
        // Static counterpart of the embed step in onClick, used by rootHandler when no instance
        // exists. It goes through the static manager created in onCreate.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (intent.getComponent() != null) {
            llt_content.removeAllViews();
            llt_content.addView(manager.startActivity(intent.getComponent().getClassName(), intent).getDecorView(), params);
        }
    }

    /**
     * 智能（摇一摇）
     */
    private void clickSmart() {
        // In multi-person mode, shake ordering first asks for confirmation with
        // SMART_REQUEST_CODE. A "yes" leads through positiveOrNegative, stopTimer("2"), the
        // STOP_MANY_PEOPLE reply, and then stopOrder, which finally calls startSmart.
        if (ChafingdishListActivity.flag_order) {
            showDialogPub(this, SMART_REQUEST_CODE, "提示",
                    "您目前处于多人点餐模式，继续操作将丢弃之前所选的菜品并终止多人点餐模式！", "是", "否");
        } else {
            startSmart();
        }
    }

    private void startSmart() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Chosen items send the user through the discard dialog, whose positive button finishes
        // the same steps as below; only an empty order starts shake ordering directly.
        if (goodsCount > 0) {
            showadvicedialog("0");
            return;
        }
        stopTimer();
        if (!sOperTypes.contains("2")) {
            sOperTypes = sOperTypes + "2";
        }
        ChafingdishListActivity.flag_order = false;
        Intent intentsmart = new Intent(this, InteligentOrderConfirmActivity.class);
        startActivity(intentsmart);
    }

    private void stopOrder(int iStauts) {
        // 0 means the server refused to stop the mode, so everything stays as it is. Otherwise the
        // flag is dropped and the selections are cleared before shake ordering starts, so
        // startSmart sees goodsCount 0.
        if (iStauts == 0) {
            showToast("终止多人点餐模式失败！");
            return;
        }
        ChafingdishListActivity.flag_order = false;
        instance.clearSelectDataAndRefresh();
        startSmart();
    }

    /**
     * 开启多人点餐服务
     *
     * @param isShowShare
     */
    public static void openManyPeopleOrder(boolean isShowShare) {
        // Static so list screens can call it. The first call clears the selections and asks the
        // server to open the mode; USE_MORE_ORDER's reply then sets flag_order. Calls made while
        // the mode is already on skip the request and only start polling and, if asked, show the
        // share popup.
        if (null != instance) {
            if (!ChafingdishListActivity.flag_order) {// 如果之前没有进入多人点餐模式
                Log.e("*********主页面-调用开启多人点餐服务**********", "请求");
                instance.clearSelectDataAndRefresh();
                MyHDLload.getInstance().load(instance, true, instance, USE_MORE_ORDER);
            } else {// 已是多人点餐模式进入进入直接进入分享界面
                Log.e("*********主页面-调用开启多人点餐服务**********", "已开启直接打开分享界面");
                instance.manyPeopleOrderControl(isShowShare);
            }
        } else {
            Log.e("*********主页面-调用开启多人点餐服务**********", "instance为空将终止操作");
        }

    }

    /**
     * 清空之前选取的菜
     */
    private void clearSelectDataAndRefresh() {
        // Clears the base page's selections, posts each live list's handler its message code, and
        // calls each list's onResume so it redraws from the emptied data. Lists with no live
        // instance are skipped.
        ChafingdishListActivity.clearSelectedData();
        if (null != ChafingdishListActivity.instanceChafing) {
            ChafingdishListActivity.instanceChafing.handlerChafingdish.sendEmptyMessage(101);
        }
        if (null != FoodListActivity.instanceFood) {
            FoodListActivity.instanceFood.handlerNotStatic.sendEmptyMessage(101);
        }
        if (null != DrinkListActivity.instanceDrink) {
            DrinkListActivity.instanceDrink.handlerDrink.sendEmptyMessage(888);
        }
        if (null != CondimentListActivity.instanceCondiment) {
            CondimentListActivity.instanceCondiment.handlerCondiment.sendEmptyMessage(888);
        }
        if (null != ChafingdishListActivity.instanceChafing) ChafingdishListActivity.instanceChafing.onResume();
        if (null != FoodListActivity.instanceFood) FoodListActivity.instanceFood.onResume();
        if (null != CondimentListActivity.instanceCondiment) CondimentListActivity.instanceCondiment.onResume();
        if (null != DrinkListActivity.instanceDrink) DrinkListActivity.instanceDrink.onResume();
    }

    /**
     * 多人点餐模式进行控制
     *
     * @param isShowShare
     */
    private void manyPeopleOrderControl(boolean isShowShare) {
        // A timer is created only when none is running, so repeated calls do not stack pollers.
        if (timer == null && timer == null) {
            timer = new Timer();
            task = new TimerTask() {

                @Override
                public void run() {
                    OrderDinnerMainActivity.flag_saveposition = true;
                    handlerGetOrUpdateManyOrderData.sendEmptyMessage(GET_UPDATE_FOOD);
                }
            };
            // The first run is immediate, then one every 5000 ms. The task only posts
            // GET_UPDATE_FOOD, so the load itself is started from the handler's thread rather than
            // the timer thread.
            timer.schedule(task, 0, 5000);
        }
        if (isShowShare) showShare();
    }

    /**
     * 修改开启服务状态
     *
     * @param sStateType
     */
    public void setManyPeopleOrderState(String sStateType) {
        // Accepts only "0", "1" or "2", and sends nothing unless multi-person mode is on. "0" maps
        // to MANY_PEOPLE_START, "1" to MANY_PEOPLE_DISABLE and "2" to STOP_MANY_PEOPLE.
        if (!("0".equals(sStateType) || "1".equals(sStateType) || "2".equals(sStateType)))
            return;
        if (!ChafingdishListActivity.flag_order) return;
        int iCode = -1;
        if ("0".equals(sStateType)) {
            iCode = MANY_PEOPLE_START;
        } else if ("1".equals(sStateType)) {
            iCode = MANY_PEOPLE_DISABLE;
        } else if ("2".equals(sStateType)) {
            iCode = STOP_MANY_PEOPLE;
        }
        HDLload.getInstance(this).load(this, true, iCode);
    }

    @Override
    public void doInUIs(Object object, int loadCode) {
        // A null or empty reply only shows a failure toast and returns before the base class or
        // any case below sees it.
        if (object == null || TextUtils.isEmpty(object.toString())) {
            showToast("获取数据失败 ");
            return;
        }
        super.doInUIs(object, loadCode);
        switch (loadCode) {
            case MANY_PEOPLE_START: // 启用多人点餐
            case MANY_PEOPLE_DISABLE: // 禁用多人点餐
                try {
                    StatusBean sb = XmlParse.XmlParseToBean(object.toString(), StatusBean.class);
                    // Enable and disable replies are only logged; a failed change leaves the
                    // client state as it was.
                    if ("success".equals(sb.getReturnmsg())) {
                        debugLog("修改服务端订单状态才成功", loadCode == MANY_PEOPLE_START ? "已启用" : "已禁用");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case STOP_MANY_PEOPLE: {
                debugLog("修改服务端订单状态返回报文", object.toString() + "");
                try {
                    InputStream sis = new ByteArrayInputStream(((String) object).getBytes());
                    StatusBean sb = (StatusBean) XmlParse.getXmlObject(sis, StatusBean.class);
                    debugLog("修改服务端订单状态返回状态吗", sb.getReturncode() + "");
                    // For a stop request, success is a returncode of "0", not the returnmsg
                    // checked by the other cases.
                    if ("0".equals(sb.getReturncode())) {
                        debugLog("修改服务端订单状态才成功", "已终止");
                        stopOrder(1);
                    } else {
                        stopOrder(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case USE_MORE_ORDER: {
                InputStream input = new ByteArrayInputStream(((String) object).getBytes());
                StatusBean statusbean = (StatusBean) XmlParse.getXmlObject(input, StatusBean.class);
                // Only a "success" reply sets flag_order, starts polling and shows the share
                // popup; any other reply leaves the mode off.
                if ("success".equals(statusbean.getReturnmsg())) {
                    if (null != ChafingdishListActivity.instanceChafing)
                        ChafingdishListActivity.instanceChafing.handlerChafingdish.sendEmptyMessage(102);
                    Log.e("*********主页面-开启多人点餐服务-响应**********", "开启成功");
                    ChafingdishListActivity.flag_order = true;
                    manyPeopleOrderControl(true);
                }
                break;
            }
            case GET_UPDATE_FOOD:// 从当前订单中获取最新点餐信息
                try {
                    debugPrintLog(LOG, "主页面-获取最新所选菜品信息-响应", object.toString());
                    MorePeopleDishBean morePeopleDishBean = XmlParse.XmlParseToBean(object.toString(),
                            MorePeopleDishBean.class);
                    // The list is applied only when the reply says success and holds at least one
                    // entry. An empty shared order therefore leaves the current counters
                    // untouched.
                    if ("success".equals(morePeopleDishBean.getReponseresult().getReturnmsg())
                            && null != morePeopleDishBean.getAdvdishlist() && morePeopleDishBean.getAdvdishlist().size() > 0) {
                        ergodicServiceReturnData(morePeopleDishBean.getAdvdishlist());
                    }
                } catch (Exception e) {
                    Log.e("*********异常了case GET_UPDATE_FOOD:**********", "*" + e.getMessage());
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public Object doInBackgrounds(int loadCode) {
        switch (loadCode) {
            case USE_MORE_ORDER:// 开启多人点餐服务
                try {
                    // Every request body carries the order id from OrderSeatInfosActivity as its
                    // key.
                    String path = Constant.ADDRESS + "startManyPeopleOrder";
                    String xml = String.format("<body><key>%s</key></body>", OrderSeatInfosActivity.creatorderid);
                    Log.e("******主页面-开启多人点餐服务-请求*****", xml);
                    return URLConnection.getConnectionStr(this, path, xml);
                } catch (SocketTimeoutException e) {
                    PellevelTools.writeLog(e);
                } catch (NoNetworkActivityException e) {
                    PellevelTools.writeLog(e);
                    handlerGetOrUpdateManyOrderData.sendEmptyMessage(NO_NETWORK_CODE);
                } catch (HttpServiceErrorException e) {
                    PellevelTools.writeLog(e);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
                break;
            case GET_UPDATE_FOOD:// 请求服务器获取最新点餐信息
                try {
                    String path = Constant.ADDRESS + "updateOrFindDishList";
                    String xml = String.format("<body><key>%s</key><dishId></dishId><operation>0</operation></body>",
                            OrderSeatInfosActivity.creatorderid);
                    String connectionStr = URLConnection.getConnectionStr(this, path, xml);
                    debugPrintLog(LOG, "AdvanceOrderActivity-获取最新所选菜品信息-请求", xml + "*****" + connectionStr);
                    return connectionStr;
                } catch (SocketTimeoutException e) {
                    PellevelTools.writeLog(e);
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    e.printStackTrace();
                    PellevelTools.writeLog(e);
                    handlerGetOrUpdateManyOrderData.sendEmptyMessage(NO_NETWORK_CODE);
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                    PellevelTools.writeLog(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    PellevelTools.writeLog(e);
                }
                break;
            // Same value as MANY_PEOPLE_START: status 0 in the body.
            case 5001: // 启用
                try {
                    String path = Constant.ADDRESS + "changeStatusManyPeople";
                    String xml = String.format("<body><key>%s</key><status>0</status></body>",
                            OrderSeatInfosActivity.creatorderid);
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
            // Disabling and stopping send the identical status 1 body. They differ only in how
            // doInUIs treats the reply.
            case 5002: // 禁用
            case STOP_MANY_PEOPLE: // 同禁用 终止多人点餐模式
                try {
                    String path = Constant.ADDRESS + "changeStatusManyPeople";
                    String xml = String.format("<body><key>%s</key><status>1</status></body>",
                            OrderSeatInfosActivity.creatorderid);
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
        }
        // Reached when a request throws or the code is not handled here; the base class result is
        // returned instead.
        return super.doInBackgrounds(loadCode);
    }

    /**
     * 开启多人点餐模式Handler
     * <p/>
     * 服务端对数据进行回调从这里来
     */

    public Handler handlerGetOrUpdateManyOrderData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_UPDATE_FOOD:
                    // Runs on the handler's thread each time the polling task fires.
                    HDLload.getInstance(AdvanceOrderActivity.this).load(AdvanceOrderActivity.this, false, GET_UPDATE_FOOD);
                    break;
                case NO_NETWORK_CODE:
                    Toast.makeText(AdvanceOrderActivity.this, "联网失败，请检查手机网络状态", Toast.LENGTH_LONG).show();
                    break;
                // Reloads all three dedicated containers, discarding their current embedded views.
                case 1213:
                    // 重新加载菜品、小料、酒水页面
                    loadFoodActivity();
                    loadCondimentActivity();
                    loadDrinkActivity();
                    break;
                case IS_SHOW_SMART_BUTTON: {
                    // Shows the shake button only when the sender set "IsShowSmartBtn" to true; a
                    // missing flag hides it.
                    boolean isShowSmartButton = msg.getData().getBoolean("IsShowSmartBtn", false);
                    if (isShowSmartButton) {
                        btn_smart.setVisibility(View.VISIBLE);
                    } else {
                        btn_smart.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    };


    // 分享相关
    private PopupWindow pop;
    private LinearLayout share_weixin; //微信
    private LinearLayout share_qq;
    private Button cancel;
    private String platformName;
    private String sharetitle;
    private String sharecontext;
    private HDLApplication myApp;

    /**
     * 显示多人点餐分享弹窗
     */

    private void showShare() {
        // Acts as a toggle: a showing popup is dismissed, otherwise it is shown at the bottom of
        // the window and its buttons are wired.
        initPop();
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            View v = getWindow().getDecorView();
            pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            initControl();
        }
        ShareSDK.initSDK(this);
    }


    private void initPop() {
        View v = LayoutInflater.from(this).inflate(R.layout.more_people_share_dalog, null);
        share_weixin = (LinearLayout) v.findViewById(R.id.LinearLayout_weixin);
        share_qq = (LinearLayout) v.findViewById(R.id.LinearLayout_qq);
        // Only the WeChat option is offered; the QQ row is hidden.
        share_qq.setVisibility(View.GONE);
        cancel = (Button) v.findViewById(R.id.cancel);
        Window window = getWindow();
        window.getAttributes();
        if (pop == null) {
            pop = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // Any touch on the popup content dismisses it. Returning false lets the touch continue to
        // the tapped child.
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
        share_weixin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The invitation title is built from the signed-in user's real name. The shop id,
                // diner count and user id are set on the share helper before the share is started.
                sharetitle = String.format("%s邀请您共同点餐", PublicDataTool.userForm.getRealname());
                sharecontext = "赶快加入吧，立即点餐！";
                share_weixin.setSelected(true);
                share_qq.setSelected(false);
                platformName = Wechat.NAME;
                ShareUtilBak.initImagePath(AdvanceOrderActivity.this);
                ShareUtilBak.shopId = sp.getString("shopid", "");
                ShareUtilBak.personNo = myApp.getDinerNum();
                ShareUtilBak.userId = PublicDataTool.userForm.getUserid();
                ShareUtilBak.showShareWeinxin(false, platformName, sharetitle, sharecontext, AdvanceOrderActivity.this, "morepeople", "", "");
                pop.dismiss();
            }
        });
        share_qq.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                share_weixin.setSelected(false);
                share_qq.setSelected(true);
                platformName = QQ.NAME;
                ShareUtilBak.initImagePath(AdvanceOrderActivity.this);
                ShareUtilBak.shopId = sp.getString("shopid", "");
                ShareUtilBak.personNo = myApp.getDinerNum();
                ShareUtilBak.userId = PublicDataTool.userForm.getUserid();
                ShareUtilBak.showShareQQ(false, platformName, sharecontext, AdvanceOrderActivity.this, "morepeople", "", "");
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
     * function:遍历服务返回的总数据 从每个数据取出集合添加至对应的界面数据集合中,再刷新界面
     *
     * @param advdishlist
     */
    private void ergodicServiceReturnData(List<MorePeopleDishBean> advdishlist) {
        // Rebuilds all totals from the server list. Food 2 items at 30.0, bases 1 at 58.0,
        // condiments 3 at 15.0 and drinks absent give goodsCount 6 and totalPrice 103.0, shown as
        // "¥103.00". A list with no live instance contributes nothing, and its count keeps its
        // earlier value.
        if (ChafingdishListActivity.instanceChafing != null) {
            ChafingdishListActivity.clearSelectedData();
        }
        CommoditySelectInfoBean foodSelectInfo = null, chafingdishSelectInfo = null
                , condimentSelectInfo = null, drinkSelectInfo = null;
        goodsCount = 0;
        totalPrice = 0;

        if (null != FoodListActivity.instanceFood) {
            foodSelectInfo = FoodListActivity.instanceFood.findFoodDataList(advdishlist);
        }
        if (null != ChafingdishListActivity.instanceChafing) {
            chafingdishSelectInfo = ChafingdishListActivity.instanceChafing.manyOrderFun(advdishlist);
        }
        if (null != CondimentListActivity.instanceCondiment) {
            condimentSelectInfo = CondimentListActivity.instanceCondiment.findCondimentDataList(advdishlist);
        }
        if (null != DrinkListActivity.instanceDrink) {
            drinkSelectInfo = DrinkListActivity.instanceDrink.findDrinkDataList(advdishlist);
        }

        if (null != foodSelectInfo) {
            foodCount = foodSelectInfo.getTotalCount();
            goodsCount = goodsCount + foodCount;
            totalPrice = totalPrice + foodSelectInfo.getTotalPrice();
            ChafingdishListActivity.tvCount.setText("共" + goodsCount + "份");
            ChafingdishListActivity.tvCost.setText("¥" + String.format("%.2f", totalPrice));
            if (null != bvFood) {
                bvFood.setText(foodCount + "");
                if (foodCount > 0) bvFood.show();
                else bvFood.hide();
            }
            if (null != foodSelectInfo.getMessageList()) {
                for (int i = 0; i < foodSelectInfo.getMessageList().size(); i++) {
                    // Each prepared Message is replayed into the dish list's static handler so the
                    // list marks the same dishes as selected.
                    FoodListActivity.handler.sendMessage((Message) foodSelectInfo.getMessageList().get(i));
                }
            }
        }
        if (null != chafingdishSelectInfo) {
            chafingdishCount = chafingdishSelectInfo.getTotalCount();
            goodsCount = goodsCount + chafingdishCount;
            totalPrice = totalPrice + chafingdishSelectInfo.getTotalPrice();
            ChafingdishListActivity.tvCount.setText("共" + goodsCount + "份");
            ChafingdishListActivity.tvCost.setText("¥" + String.format("%.2f", totalPrice));
            if (null != bvChafingdish) {
                bvChafingdish.setText(chafingdishCount + "");
                if (chafingdishCount > 0) {
                    bvChafingdish.show();
                } else {
                    bvChafingdish.hide();
                }
            }
        }
        if (null != condimentSelectInfo) {
            contimentCount = condimentSelectInfo.getTotalCount();
            goodsCount = goodsCount + contimentCount;
            totalPrice = totalPrice + condimentSelectInfo.getTotalPrice();

            if (null != bvCondiment) {
                bvCondiment.setText(contimentCount + "");
                if (contimentCount <= 0) {
                    bvCondiment.hide();
                } else {
                    bvCondiment.show();
                }
            }

        }
        if (null != drinkSelectInfo) {
            drinkCount = drinkSelectInfo.getTotalCount();
            goodsCount = goodsCount + drinkCount;
            totalPrice = totalPrice + drinkSelectInfo.getTotalPrice();
            DrinkListActivity.tvCount.setText("共" + goodsCount + "份");
            DrinkListActivity.tvCost.setText("¥" + String.format("%.2f", totalPrice));

            if (null != bvDrink) {
                bvDrink.setText(drinkCount + "");
                if (drinkCount > 0) {
                    bvDrink.show();
                } else {
                    bvDrink.hide();
                }
            }

            if (null != drinkSelectInfo.getMessageList()) {
                for (int i = 0; i < drinkSelectInfo.getMessageList().size(); i++) {
                    DrinkListActivity.handler.sendMessage((Message) drinkSelectInfo.getMessageList().get(i));
                }
            }
        }
        // The grand totals are written to every live list's labels after all four parts are
        // summed. The earlier writes held partial sums. The dish labels change only when from is
        // set and is not "takeout".
        if (null != foodSelectInfo && null != from && !"takeout".equals(from)) {
            FoodListActivity.tvCount.setText("共" + goodsCount + "份");
            FoodListActivity.tvPrice.setText("¥" + String.format("%.2f", totalPrice));
            FoodListActivity.setFoodNumber(goodsCount);
        }
        if (null != chafingdishSelectInfo) {
            ChafingdishListActivity.tvCount.setText("共" + goodsCount + "份");
            ChafingdishListActivity.tvCost.setText("¥" + String.format("%.2f", totalPrice));
            ChafingdishListActivity.instanceChafing.handlerChafingdish.sendEmptyMessage(101);
        }
        if (null != condimentSelectInfo) {
            CondimentListActivity.tvCount.setText("共" + goodsCount + "份");
            CondimentListActivity.tvCost.setText("¥" + String.format("%.2f", totalPrice));
            CondimentListActivity.instanceCondiment.handlerCondiment.sendEmptyMessage(888);
        }
        if (null != drinkSelectInfo) {
            DrinkListActivity.tvCount.setText("共" + goodsCount + "份");
            DrinkListActivity.tvCost.setText("¥" + String.format("%.2f", totalPrice));
        }
    }


    /**
     * 加载菜品项目
     */
    private void loadFoodActivity() {
        // The three load methods follow one pattern: build a single-top intent for one list, clear
        // that list's own container, and embed the started activity's view. Only the condiment
        // list also receives unload.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        intent.setClass(this, FoodListActivity.class);
        intent.putExtra("from", "advance");
        if (intent.getComponent() != null) {
            llt_content_food.removeAllViews();
            llt_content_food.addView(getLocalActivityManager().startActivity(intent.getComponent().getClassName(), intent)
                    .getDecorView(), params);
        }
    }

    /**
     * 加载小料项目
     */
    private void loadCondimentActivity() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        intent.setClass(this, CondimentListActivity.class);
        intent.putExtra("from", "advance");
        intent.putExtra("unload", unload);
        if (intent.getComponent() != null) {
            llt_content_condiment.removeAllViews();
            llt_content_condiment.addView(getLocalActivityManager().startActivity(intent.getComponent().getClassName(), intent)
                    .getDecorView(), params);
        }
    }

    /**
     * 加载饮品项目
     */
    private void loadDrinkActivity() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        intent.setClass(this, DrinkListActivity.class);
        intent.putExtra("from", "advance");
        if (intent.getComponent() != null) {
            llt_content_drink.removeAllViews();
            llt_content_drink.addView(getLocalActivityManager().startActivity(intent.getComponent().getClassName(), intent)
                    .getDecorView(), params);
        }
    }

    /**
     * 停止定时器
     * 默认推出停止操作状态为禁用
     */
    private void stopTimer() {
        stopTimer("1");
    }

    /**
     * 停止定时器
     * 1 禁用
     * 2 终止
     */
    private void stopTimer(String sOperType) {
        // A blank operation falls back to "1" (disable). The server is told only while
        // multi-person mode is on. The finally block leaves timer and task null even if cancel
        // throws, so manyPeopleOrderControl can create a new timer.
        if (StringUtil.isNullOrEmpty(sOperType)) sOperType = "1";
        if (ChafingdishListActivity.flag_order) {
            setManyPeopleOrderState(sOperType);
        }
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (task != null) {
                task.cancel();
                task = null;
            }
        } finally {
            timer = null;
            task = null;
        }
    }

    /**
     * 清空所有选菜
     * 需要加入因为多人点餐模式清空数据
     */
    public void clearSelectedData() {
        // Zeroes the shared counters and hides the badges with their text set to "0". Unlike
        // clearDate, the badge objects are kept, so later messages can show them again.
        goodsCount = 0;
        foodCount = 0;
        chafingdishCount = 0;
        contimentCount = 0;
        drinkCount = 0;
        totalPrice = 0;
        if (null != bvFood) {
            bvFood.setText("0");
            bvFood.setVisibility(View.GONE);
        }
        if (null != bvChafingdish) {
            bvChafingdish.setText("0");
            bvChafingdish.setVisibility(View.GONE);
        }
        if (null != bvCondiment) {
            bvCondiment.setText("0");
            bvCondiment.setVisibility(View.GONE);
        }
        if (null != bvDrink) {
            bvDrink.setText("0");
            bvDrink.setVisibility(View.GONE);
        }
    }

    /**
     * 调试打印
     *
     * @param sTag
     * @param sMsg
     */
    public void debugLog(String sTag, String sMsg) {
        // Wraps the tag in asterisks and logs at error level; a null message prints as "null".
        Log.e(String.format("*****%s******", sTag), sMsg + "");
    }


    /**
     * 初始化PopWindow
     */
    private void initPopWindow() {
        // Built only once per activity. A background drawable is set, which older PopupWindow
        // versions need before touches outside the window can dismiss it. The shake and
        // multi-person buttons start hidden. Multi-person is revealed when from is set, and shake
        // is revealed by IS_SHOW_SMART_BUTTON.
        if (popupWindow == null) {
            View popView = LayoutInflater.from(this).inflate(R.layout.reservation_ordering_share_pop, null);
            popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btn_MyDishes = (Button) popView.findViewById(R.id.btn_MyDishes);
            btn_smart = (Button) popView.findViewById(R.id.btn_smart);
            btn_moreorder = (Button) popView.findViewById(R.id.btn_moreorder);
            imgMoreOrderNewIcon = (ImageView) popView.findViewById(R.id.imgMoreOrderNewIcon);
            btn_MyDishes.setOnClickListener(this);
            btn_smart.setOnClickListener(this);
            btn_moreorder.setOnClickListener(this);
            popupWindow.setFocusable(true);
            // The fixed width of 240 pixels overrides the WRAP_CONTENT width given to the
            // constructor.
            popupWindow.setWidth(240);
            popupWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setAnimationStyle(R.style.AnimationPreview);
            btn_smart.setVisibility(View.GONE);
            btn_moreorder.setVisibility(View.GONE);
            imgMoreOrderNewIcon.setVisibility(View.GONE);
            if (from != null) {
                btn_moreorder.setVisibility(View.VISIBLE);
                setShowMoreOrderNewIcon(true);
            }
        }
    }


    /**
     * @return void
     * @Title: showPop
     * @Description: PopWindow出现位置
     */
    public void showPop(View parent, int x, int y) {
        // Toggles the popup: when hidden it drops down from parent, offset 10 left and 25 down;
        // when showing it is dismissed.
        popupWindow.update();
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(parent, -10, 25);
        } else {
            popupWindow.dismiss();
        }
    }

    private void showadvicedialog(String sSmartOrMore) {
        noticeDialog = new Dialog(AdvanceOrderActivity.this, R.style.dialog);
        View view = getLayoutInflater().inflate(R.layout.intelligent_dialog, null);
        Button btn_positive = (Button) view.findViewById(R.id.btn_positive);
        Button btn_negative = (Button) view.findViewById(R.id.btn_negative);
        TextView tv_uibeautify = (TextView) view.findViewById(R.id.tv_uibeautify);
        String text = "";
        // "0" asks about shake ordering and "1" about multi-person ordering. Any other value
        // returns before a dialog is shown.
        if ("0".equals(sSmartOrMore)) {
            text = "     亲，您将丢弃之前所点菜品并进入摇一摇智能点餐模式，如我们推荐给您的菜品满足不了您的小胃，您可修改菜品";
        } else if ("1".equals(sSmartOrMore)) {
            text = "     亲，您将 丢弃之前所点菜品并进入多人点餐模式";
        } else return;
        tv_uibeautify.setText(text);
        noticeDialog.setContentView(view);
        WindowManager.LayoutParams params = noticeDialog.getWindow().getAttributes();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
                // Confirming clears the counters and every list's selection first, so shake
                // ordering or multi-person mode starts from an empty order.
                clearSelectedData();
                clearSelectDataAndRefresh();
                if ("0".equals(sSmartOrMore)) {
                    if (!sOperTypes.contains("2")) {
                        sOperTypes = sOperTypes + "2";
                    }
                    stopTimer();
                    ChafingdishListActivity.flag_order = false;
                    Intent intentsmart = new Intent(AdvanceOrderActivity.this, InteligentOrderConfirmActivity.class);
                    startActivity(intentsmart);
                } else {
                    OrderDinnerMainActivity.flag_saveposition = true;
                    openManyPeopleOrder(true);
                }
            }
        });
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });

        // The dialog takes 90% of the display width; on a 1080-pixel-wide display that is 972.
        params.width = (int) (display.getWidth() * 0.9);// 新建Dialog的宽

        noticeDialog.getWindow().setAttributes(params);
        noticeDialog.setCanceledOnTouchOutside(true);
        noticeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        noticeDialog.show();
    }


    /**
     * 设置是否显示多人点餐Button上的new图标
     *
     * @param isShowOrHidden true 显示 false 隐藏
     */
    private void setShowMoreOrderNewIcon(boolean isShowOrHidden) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Once the "MoreOrderIsClick" key exists, the icon stays hidden. Calling with false hides
        // it and writes the key, so the new mark disappears for good after the first tap.
        if (sp.contains("MoreOrderIsClick")) {
            imgMoreOrderNewIcon.setVisibility(View.GONE);
            return;
        } else {
            if (isShowOrHidden) {
                imgMoreOrderNewIcon.setVisibility(View.VISIBLE);
                return;
            }
            imgMoreOrderNewIcon.setVisibility(View.GONE);
            SharedPreferences.Editor shareEditor = sp.edit();
            shareEditor.putBoolean("MoreOrderIsClick", true);
            shareEditor.commit();
        }
    }

    /**
     * 设置是否显示顶部更多菜单中的new图标
     *
     * @param isShowOrHidden true 显示 false 隐藏
     */
    private void setShowRightIcon(boolean isShowOrHidden) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Same one-time pattern keyed on "AdvanceRightNewIcon": true shows the new mark until the
        // first popup open, which writes the key.
        if (sp.contains("AdvanceRightNewIcon")) {
            hideRightIcon();
            return;
        } else {
            if (!isShowOrHidden) {
                hideRightIcon();
                SharedPreferences.Editor shareEditor = sp.edit();
                shareEditor.putBoolean("AdvanceRightNewIcon", true);
                shareEditor.commit();
                return;
            }
            showRightIcon();
            setRightIconBg(R.drawable.img_new);
            setRightIconParams(0, -30, 40, 40);
        }
    }

    @Override
    public void positiveOrNegative(int iRequestCode, int iType, Object obj) {
        // 智能点餐点击确定后
        if (iRequestCode != SMART_REQUEST_CODE || iType == 0) {
            return;
        }
        if (iType == 1) {
            // 设置状态
            stopTimer("2");
        }
    }


    //---------------------用户行为统计-------------------------
    private void userLoginAnalysis() {
        // Records the start time used by the leave and button reports. For a logged-in user, it
        // also sends the phone and sex, with "1" only when the profile's sex is 1.
        startAtTime = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1_1 = new Date(startAtTime);
        String t1_1 = format.format(d1_1);
        String sexString = "0", pNumber = "";
        if (PublicDataTool.hasLogin) {
            pNumber = PublicDataTool.userForm.getMobile();
            if (1 == PublicDataTool.userForm.getSex()) {
                sexString = "1";
            } else {
                sexString = "0";
            }

        }
        // Raises the stored visit count by one before sending it; a stored 4 is written back and
        // reported as 5.
        Integer inCount = (int) (sp.getLong("AdvanceOrder", 0) + 1);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("AdvanceOrder", inCount);
        editor.commit();
        Map<String, String> result = URLConnection.getMapString(this, "AdvanceOrderActivity",
                "点菜", sexString, "" + inCount, "" + inCount, "109", t1_1.toString(), null,
                "" , "" ,"", "", pNumber, sp.getString("shopid", ""));
        String info;
        try {
            info = URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
            Log.i("hidilao", "info=" + info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void userLeaveAnalysis() {
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(time);
        String t1 = format.format(d1);
        String sexString = myApp.getSex();
        String pNumber = myApp.getUserPhone();

        // Lingering time is the milliseconds since startAtTime; it is measured from zero when
        // userLoginAnalysis has not run.
        long lingering = System.currentTimeMillis() - startAtTime;
        Integer inCount = (int) sp.getLong("AdvanceOrder", 0);
        Map<String, String> result = URLConnection.getMapString(this, "AdvanceOrderActivity", "点菜", sexString, "" + inCount, "" + inCount, "109", null, t1.toString(), lingering + "","" , "" , "", pNumber, sp.getString("shopid", ""));
        try {
            URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void userButtonAnalysis(String buttonName, String lastButtonCode) {
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(time);
        String t1 = format.format(d1);
        String sexString = "0", pNumber = "";
        // The application's stored phone and sex take priority; the logged-in profile is used only
        // when those are empty, and sex defaults to "0".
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
        // Counts are kept per button under "AdvanceOrder_" plus the button code; the dish tab, for
        // example, uses "AdvanceOrder_10902".
        Integer inCount = (int) sp.getLong("AdvanceOrder_"+lastButtonCode, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("AdvanceOrder_"+lastButtonCode, inCount);
        editor.commit();
        Map<String, String> result = URLConnection.getMapString(this, "AdvanceOrderActivity", "点菜", sexString, "" + inCount, "" + inCount, "109", null, t1.toString(), lingering + "", buttonName , lastButtonCode, "", pNumber, sp.getString("shopid", ""));
        try {
            URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Drives the ordering home screen: it builds a tappable banner carousel from a server picture
 * list, shows new-item dots, routes each entry button to its activity, and reports the user's
 * position. Server work runs through HDLload, where request codes such as PIC_CODE and
 * GET_PROMOTION passed to load are the same codes that pick a request in doInBackgrounds and a
 * handler for its string result in doInUIs. A Baidu LocationClient started in initControl delivers
 * fixes to MyLocationListenner, which stores the coordinates and, for a logged-in user, queues
 * SAVE_USERPOSITION; onDestroy stops that client. Before opening most screens, onClick wipes order
 * state held in static fields of other activities and in the HDLApplication object, so each flow
 * starts empty. Dot visibility is kept as booleans in the default SharedPreferences, read and
 * written by the static setShowHiAddressNewIcon and showTalkNum through the static instance field.
 */
package com.talriza.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.talriza.R;
import com.talriza.activity.hipoly.HiMessageActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.hishop.HiShopActivity;
import com.talriza.activity.hishop.NaviMapActivity;
import com.talriza.activity.orderDinner.ChafingdishListActivity;
import com.talriza.activity.orderDinner.CondimentListActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.OrderDinnerInfosActivity;
import com.talriza.activity.orderDinner.OrderDinnerInstructionsActivity;
import com.talriza.activity.orderDinner.SetMealListActivity;
import com.talriza.activity.orderSeat.NewPersonalizedListActivity;
import com.talriza.activity.orderSeat.QueueReservationActivity;
import com.talriza.activity.orderSeat.QueueStoreListActivity;
import com.talriza.activity.orderSeat.RepastRecommendActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.activity.userCenter.UserCenterActivity;
import com.talriza.adapter.FoodExpandableAdapter;
import com.talriza.adapter.MyPagerAdapter;
import com.talriza.bean.AppContentBean;
import com.talriza.bean.MainPicBean;
import com.talriza.bean.NoticeBean;
import com.talriza.bean.PromotionsBean;
import com.talriza.bean.Store;
import com.talriza.constant.Constant;
import com.talriza.net.AlertListener;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.ChatMessages;
import com.talriza.utils.FileUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.StringUtil;
import com.talriza.utils.UserBehaviorAnalysis;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 点餐入口
 *
 */
public class OrderDinnerMainActivity extends HDLRootActivity implements OnClickListener,
        AlertListener {
    /**
     * Set in onCreate before initControl runs; the static helpers setShowHiAddressNewIcon and
     * showTalkNum take their SharedPreferences context from it, and setShowHiAddressNewIcon does
     * nothing while it is null.
     */
    public static OrderDinnerMainActivity instance = null;
    /**
     * Static flag set back to true when the store-booking or takeout entry is tapped; nothing in
     * this class sets it to false.
     */
    public static boolean isFromToDinnerInfo = true;
    /**
     * Holds the parsed APPCONTENT response; it stays null until that request parses, and a later
     * parse that throws leaves the previous value in place.
     */
    public static AppContentBean appcontent;
    /**
     * Request codes shared by HDLload.load, doInBackgrounds and doInUIs, so each must stay
     * distinct from the others switched on there, including GET_PROMOTION and SAVE_USERPOSITION;
     * LOGIN_CODE is used instead as an activity request code for the game login.
     */
    private final int PIC_CODE = 1;
    private final int NOCOUNT_CODE = 2;
    private final int LOGIN_CODE = 3;
    private final int APPCONTENT = 4;
    private RadioGroup osIndicators;// 最底部的可以拖动的指示器
    private ViewPager vp_order_seat;
    private ImageView iv_dot, iv_dot_promotion, img_new_dot, img_address_dot, icon_dot_hiaddress;
    private NoticeBean noticeBean;
    private int msgcount = 0;
    private String statu = "";
    private String uid = "";
    /**
     * Carousel position advanced by runTimerTask; starting at -1 makes the first tick show page 0.
     */
    private int currentIndex = -1;
    /**
     * Banner views built from the PIC_CODE response; null until then, and runTimerTask reads its
     * size to wrap the index.
     */
    private ArrayList<View> imageList = null;
    private RelativeLayout rtl_talk_count;
    /**
     * Filled from the login record in onCreate and onResume; customerKey is appended to the game
     * and Hi-address page URLs.
     */
    private String ssoid = "", customerKey = "";
    // 定位相关
    LocationClient mLocClient;
    LocationData locData = null;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Both are written by the location listener just before SAVE_USERPOSITION is queued, and read
     * when that request body is built.
     */
    private String coordinate, nowTime; // 用户坐标
    /**
     * Preference keys whose boolean value is false while a new-message dot should show; see
     * setShowHiAddressNewIcon and showTalkNum.
     */
    public static final String TAB_NEW_MSG = "RemindTabNewMsg";// 我的聚餐
    public static final String MAIL_NEW_MSG = "RemindMailNewMsg";// 我的私信
    public static final String FRIENDS_NEW_MSG = "RemindFriendsNewMsg";// 我的好友
    public static final String HI_ADDRESS_NEW_MSG = "RemindHiAddressNewMsg";
    private static final int SAVE_USERPOSITION = 21;
    // 选择登录方式对话框的请求码
    private static final int ALERT_USER_LOGIN = 10001;
    private static final int GET_PROMOTION = 20;
    /**
     * True from the moment a position save is queued until its non-null response reaches doInUIs.
     */
    public static boolean flag_saveposition = false;

    /**
     * Preference key for the Hi-address entry dot, kept apart from HI_ADDRESS_NEW_MSG, which
     * drives the second dot icon.
     */
    private static final String QUEUE_NUM = "QueueNum";
    private static final String HI_ADDRESS = "HiAddress";

    /**
     * Receives fixes from the location client registered in initControl, at the five-minute scan
     * span set there.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix only shows a toast; stored coordinates and mainEngine are left unchanged.
            if (location == null)
                Toast.makeText(getApplicationContext(), "无法获取定位信息", Toast.LENGTH_SHORT).show();
            else {
                // Fixes with longitude not above 40 or latitude not above 10 are dropped silently,
                // so preferences and mainEngine keep the last accepted values.
                if (location.getLongitude() > 40 && location.getLatitude() > 10) {
                    // Coordinates are stored as strings, so longitude 116.4 and latitude 39.9
                    // become "116.4" and "39.9" under the Longitude and Latitude keys.
                    Editor edit = sp.edit();
                    edit.putString("Longitude", location.getLongitude() + "");
                    edit.putString("Latitude", location.getLatitude() + "");
                    edit.commit();
                    mainEngine.setProvince(location.getProvince());
                    mainEngine.setCity(location.getCity());
                    mainEngine.setLatitude(location.getLatitude());
                    mainEngine.setLongitude(location.getLongitude());
                    // nowTime and coordinate must be set before the load below, because
                    // doInBackgrounds builds the SAVE_USERPOSITION body from them; for longitude
                    // 116.4 and latitude 39.9, coordinate is "116.4,39.9", longitude first.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    nowTime = formatter.format(new Date(System.currentTimeMillis()));
                    coordinate = location.getLongitude() + "," + location.getLatitude();
                    // Refreshes the login state first so the check below sees the current user;
                    // userForm must be non-null because the request body reads its user id.
                    PublicDataTool.readLogin(OrderDinnerMainActivity.this);
                    if (PublicDataTool.hasLogin && PublicDataTool.userForm != null) {
                        flag_saveposition = true;
                        HDLload.getInstance(OrderDinnerMainActivity.this).load(
                                OrderDinnerMainActivity.this, true,
                                new Integer[] { SAVE_USERPOSITION });
                    }
                }
            }
        }

        /**
         * POI callback required by the listener interface; POI results are ignored.
         */
        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Sets up the title bar, then assigns instance before initControl, since initControl calls
     * setShowHiAddressNewIcon, which returns early while instance is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTitlebarBg(R.drawable.btn_titlebar_white);
        setTitleBackground(R.drawable.icon_index_logo);
        setLeftButtonBg(R.drawable.icon_daohang);
        setLeftText("导航");
        setRightButtonBg(R.drawable.icon_usecenter);
        setRightText("我的");
        hideRightButtonTip();
        instance = this;
        myApp = (HDLApplication) getApplication();
        this.initControl();
        // Three independent requests, for banner pictures, app content and promotions; each result
        // is handled in doInUIs under its own code.
        HDLload.getInstance(this).load(this, true, new Integer[] { PIC_CODE });
        HDLload.getInstance(this).load(this, true, new Integer[] { APPCONTENT });
        HDLload.getInstance(this).load(this, true, new Integer[] { GET_PROMOTION });
        ChatMessages.buildEntity().out();
        // Only a logged-in user has ssoid and customerKey; otherwise both stay empty until
        // onResume or the login result fills customerKey.
        if (PublicDataTool.hasLogin) {
            ssoid = PublicDataTool.loginReturn.getSsoid();
            customerKey = PublicDataTool.loginReturn.getCustomerkey();
            PublicDataTool.creatAnIm(this);
        }
        // Passing defaultIsShow false means a fresh install starts with this dot hidden, while a
        // key already holding false shows it.
        setShowHiAddressNewIcon(icon_dot_hiaddress, HI_ADDRESS_NEW_MSG, true, false);
    }

    /**
     * 初始化控件
     */
    private void initControl() {
        // Marks that the app has been entered and zeroes the food counter before the views are
        // looked up.
        Editor editor = sp.edit();
        editor.putString("firstEnter", "1");
        editor.commit();
        FoodListActivity.setFoodNumber(0);
        LinearLayout lly_order_seat = (LinearLayout) findViewById(R.id.lly_order_seat);
        lly_order_seat.setOnClickListener(this);
        vp_order_seat = (ViewPager) findViewById(R.id.vp_order_seat);
        osIndicators = (RadioGroup) findViewById(R.id.rg_order_seat_indicators);
        iv_dot = (ImageView) findViewById(R.id.icon_dot);
        iv_dot_promotion = (ImageView) findViewById(R.id.icon_dot_promotion);
        img_new_dot = (ImageView) findViewById(R.id.img_new_dot);
        img_address_dot = (ImageView) findViewById(R.id.img_address_dot);
        icon_dot_hiaddress = (ImageView) findViewById(R.id.icon_dot_hiaddress);
        // With both flags true, a first run stores false for HI_ADDRESS and shows the dot; it
        // stays visible until the Hi-address button stores true.
        setShowHiAddressNewIcon(img_address_dot, HI_ADDRESS, true, true);
        initCountBtn();

        // 定位初始化
        mLocClient = new LocationClient(this);
        // Location setup: GPS on, full address type so the listener can read province and city,
        // bd09ll coordinates, and a scan span of 1000 * 60 * 5 = 300000 ms, which is five minutes
        // between fixes.
        locData = new LocationData();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000 * 60 * 5);
        mLocClient.setLocOption(option);
        // The client keeps running until onDestroy unregisters the listener and stops it.
        mLocClient.start();
        // The counts are only written to the debug log.
        if (PublicDataTool.hasLogin) {
            debugPrintLog("", "getMailCount", PublicDataTool.loginReturn.getMailCount() + "");
            debugPrintLog("", "getFriendsCount", PublicDataTool.loginReturn.getFriendsCount() + "");
            debugPrintLog("", "getTabCount", PublicDataTool.loginReturn.getTabCount() + "");
            debugPrintLog("", "getPhotoCount", PublicDataTool.loginReturn.getPhotoCount() + "");
        }
    }

    /**
     * Runs the request chosen by loadCode and returns the server's response string; each case
     * posts an XML body to Constant.ADDRESS plus an action name.
     */
    @Override
    public Object doInBackgrounds(int loadCode) {
        switch (loadCode) {
            case PIC_CODE: {
                try {
                    String url = Constant.ADDRESS + "findMainPic";
                    String bodyXml = "<body></body>";
                    return URLConnection.getConnectionStr(this, url, bodyXml);
                } catch (SocketTimeoutException e) {
                    PellevelTools.writeLog(e);
                } catch (NoNetworkActivityException e) {
                    PellevelTools.writeLog(e);
                    // Only a missing network is reported to rootHandler, with what -1; other
                    // failures are logged and break out to the super call at the end.
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    PellevelTools.writeLog(e);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
            }
            break;
            case NOCOUNT_CODE: {
                String url = Constant.ADDRESS + "getNoticeCount";
                // The body carries uid, which onResume sets before queuing this request.
                String bodyXml = "<body><userEntityId>" + uid + "</userEntityId></body>";
                try {
                    return URLConnection.getConnectionStr(this, url, bodyXml);
                } catch (SocketTimeoutException e) {
                    PellevelTools.writeLog(e);
                } catch (NoNetworkActivityException e) {
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    PellevelTools.writeLog(e);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
            }
            break;
            case APPCONTENT: {
                String url = Constant.ADDRESS + "appContent";
                String bodyXml = "<body></body>";
                try {
                    return URLConnection.getConnectionStr(this, url, bodyXml);
                } catch (SocketTimeoutException e) {
                    PellevelTools.writeLog(e);
                } catch (NoNetworkActivityException e) {
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    PellevelTools.writeLog(e);
                } catch (IOException e) {
                    PellevelTools.writeLog(e);
                }
            }
            break;
            case GET_PROMOTION:
                try {
                    String url = Constant.ADDRESS + "queryNewActivity";
                    String bodyXml = "<body></body>";
                    return URLConnection.getConnectionStr(this, url, bodyXml);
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
            case SAVE_USERPOSITION:
                String url = Constant.ADDRESS + "saveUserPosition";
                // Precondition: PublicDataTool.userForm is non-null, which the location listener
                // checks before queuing this code. Failures here only print a stack trace, and
                // rootHandler is not signalled.
                String bodyXml = "<body><userId>" + PublicDataTool.userForm.getUserid()
                        + "</userId><coordinate>" + coordinate + "</coordinate><time>" + nowTime
                        + "</time></body>";
                try {
                    return URLConnection.getConnectionStr(this, url, bodyXml);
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
            default:
                break;
        }
        // Reached by every failed request and by unknown codes; whatever the base implementation
        // returns becomes the result for this code.
        return super.doInBackgrounds(loadCode);
    }

    /**
     * Handles each result on the UI side; a null result only shows a failure toast, so state tied
     * to a code, such as flag_saveposition, stays as it was.
     */
    @Override
    public void doInUIs(Object object, int loadCode) {
        super.doInUIs(object, loadCode);
        if (object == null) {
            showToast("获取数据失败.");
        } else {
            switch (loadCode) {
                case PIC_CODE:
                    // A fresh list replaces any earlier banners; each entry becomes a FIT_XY
                    // ImageView whose picture URL is Constant.IP_ADDR plus the entry's relative
                    // path.
                    imageList = new ArrayList<View>();
                    try {
                        final MainPicBean bean = (MainPicBean) XmlParse.XmlParseToBean(object
                                .toString(), MainPicBean.class);
                        // Banners are built only when the return code is "0"; otherwise the pager
                        // is left without an adapter.
                        if ("0".equals(bean.getReponseresult().getReturncode())) {
                            for (int i = 0; i < bean.getMainpicdingzuo().size(); i++) {
                                String url = Constant.IP_ADDR
                                        + bean.getMainpicdingzuo().get(i).getPicurl();
                                ImageView image = new ImageView(this);
                                image.setScaleType(ScaleType.FIT_XY);
                                image.setOnClickListener(new OnClickListener() {

                                    // Reads picindex, not the loop index, so a tap opens the link
                                    // of the page currently shown; entries with a null or empty
                                    // link do nothing.
                                    @Override
                                    public void onClick(View arg0) {
                                        if (bean.getMainpicdingzuo().get(picindex).getRedurl() != null
                                                && !TextUtils.isEmpty(bean.getMainpicdingzuo()
                                                        .get(picindex).getRedurl())) {
                                            Intent intent = new Intent(OrderDinnerMainActivity.this,
                                                    WebViewActivity.class);
                                            intent.putExtra("title", "活动详情");
                                            intent.putExtra("loadUrl", bean.getMainpicdingzuo()
                                                    .get(picindex).getRedurl());
                                            intent.putExtra("loadCode", 1);
                                            startActivity(intent);
                                        }
                                    }
                                });
                                PellevelTools.setImageView(url, image, 0);
                                Log.e("url", "->" + url);
                                imageList.add(image);

                            }
                            // Indicators and adapter are set up once all views exist, so the
                            // indicator count matches the banner count.
                            initGuideViewPager(imageList, osIndicators, vp_order_seat);
                            // The first advert entry's description is saved as onlineshop, which
                            // btn_netshop later opens as its page URL; if that list is empty, get
                            // throws after the pager is built and the catch below only logs it.
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("onlineshop", bean.getMainpicguanggao().get(0)
                                    .getDescript());
                            editor.commit();
                        }
                    } catch (Exception e) {
                        PellevelTools.writeLog(e);
                    }
                    break;
                case NOCOUNT_CODE:
                    // Counts are applied only for return code "3000"; msgcount and the application
                    // copy both take the server count.
                    if (!TextUtils.isEmpty((String) object)) {
                        try {
                            noticeBean = (NoticeBean) XmlParse.XmlParseToBean(object.toString(),
                                    NoticeBean.class);
                            if (noticeBean.getReponseresult().getReturncode().equals("3000")) {
                                msgcount = noticeBean.getCount();
                                myApp.setMsgcount("" + noticeBean.getCount());
                                // Both branches hide the title-bar tip; a zero count also hides
                                // the apps dot when the apps button has stored hasnewapp as
                                // "false".
                                if (msgcount == 0) {
                                    if ("false".equals((sp.getString("hasnewapp", "")))) {
                                        iv_dot.setVisibility(View.GONE);
                                    }
                                    hideRightButtonTip();
                                } else {
                                    hideRightButtonTip();
                                }

                            }

                        } catch (IOException e) {
                            PellevelTools.writeLog(e);
                        }
                    }
                    break;
                case APPCONTENT:
                    // A parse failure leaves the previous appcontent in place.
                    try {
                        appcontent = (AppContentBean) XmlParse.XmlParseToBean(object.toString(),
                                AppContentBean.class);

                    } catch (IOException e) {
                        PellevelTools.writeLog(e);
                    }
                    break;
                case GET_PROMOTION:
                    if (!TextUtils.isEmpty((String) object)) {
                        try {
                            PromotionsBean promotionsBean = (PromotionsBean) XmlParse.XmlParseToBean(
                                    object.toString(), PromotionsBean.class);
                            // Only a return message of "success" updates the promotions dot; any
                            // other message leaves it as it is.
                            if ("success".equals(promotionsBean.getReponseresult().getReturnmsg())) {

                                List<PromotionsBean> list = promotionsBean.getPromotions();
                                // Joins content ids with commas and trims the final comma, so ids
                                // 12 and 15 give "12,15"; the list is non-empty here, so the trim
                                // always has a character to remove. The dot shows when
                                // StringUtil.isHasNew returns true against the ids saved under
                                // Constant.PROMOTIONS_KEY.
                                StringBuffer sb = new StringBuffer();
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        sb.append(list.get(i).getContentid()).append(",");
                                    }
                                    String conIdStr = FileUtil
                                            .getComMessage(Constant.PROMOTIONS_KEY);
                                    if (StringUtil.isHasNew(
                                            sb.delete(sb.length() - 1, sb.length()).toString(),
                                            conIdStr)) {
                                        iv_dot_promotion.setVisibility(View.VISIBLE);
                                    } else {
                                        iv_dot_promotion.setVisibility(View.GONE);
                                    }
                                } else {
                                    // An empty or missing promotion list hides the dot.
                                    iv_dot_promotion.setVisibility(View.GONE);
                                }
                            }
                        } catch (IOException e) {
                            PellevelTools.writeLog(e);
                        }
                    }
                    break;
                // Clears the pending flag once the save response arrives, then falls into default.
                case SAVE_USERPOSITION:
                    flag_saveposition = false;
                default:
                    break;
            }
        }
    }

    /**
     * Index of the banner page last selected, updated by the pager listener and read by the banner
     * click handlers.
     */
    private int picindex = 0;

    // 轮播切换到指定页
    private Handler handler = new Handler() {
        // Runs on the thread that created the activity, so timer ticks posted from runTimerTask
        // can move the ViewPager; message what -1 carries the target page index in obj.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    vp_order_seat.setCurrentItem((Integer) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    // 轮播
    private void runTimerTask() {
        // Advances the carousel every 6 * 1000 = 6000 ms, starting at once; the index wraps, so
        // with three banners it goes 0, 1, 2, 0. The task runs on the Timer thread, only posts to
        // handler, and reads imageList, which must be built first.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                currentIndex = currentIndex + 1;
                Message msg = new Message();
                msg.what = -1;
                if (currentIndex > imageList.size() - 1) {
                    currentIndex = 0;
                }
                msg.obj = currentIndex;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(task, 0, 6 * 1000);
    }

    protected static final String LOAD_CODE = "load_code";

    /**
     * Routes each entry button to its screen. One Editor is shared by the cases and committed once
     * after the switch, before the shared startActivity call. Cases that start their own activity
     * reset intent to null so the final check does not start it a second time.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        Editor editor = sp.edit();
        switch (v.getId()) {
            case R.id.leftButton:
                cleanMyApp();
                intent = new Intent(this, NaviMapActivity.class);
                intent.putExtra("model", "navi");
                break;
            case R.id.rightButton:
                cleanMyApp();
                intent = new Intent(this, UserCenterActivity.class);
                break;
            // Queue reservation clears food and app data and marks dinnertype "2".
            case R.id.btn_order: {
                clearData();
                cleanMyApp();
                intent = new Intent(this, QueueReservationActivity.class);
                editor.putString("dinnertype", "2");
            }
                break;
            // Book-this-store opens HiShopActivity with orderType "2"; btn_orderseat below opens
            // the same screen with orderType "1".
            case R.id.lly_order_seat: {// 预定本店
                cleanMyApp();
                clearData();
                isFromToDinnerInfo = true;
                intent = new Intent(this, HiShopActivity.class);
                editor.putString("dinnertype", "0");
                intent.putExtra("orderType", "2");
                intent.putExtra("fromPage", "orderDinner");
                startActivity(intent);
                intent = null;
            }
                break;
            case R.id.btn_orderseat: {
                clearData();
                cleanMyApp();
                intent = new Intent(this, HiShopActivity.class);
                editor.putString("dinnertype", "0");
                intent.putExtra("orderType", "1");
                intent.putExtra("fromPage", "orderDinner");
                startActivity(intent);
                intent = null;
                break;
            }
            case R.id.btn_queue:
                clearData();
                cleanMyApp();
                intent = new Intent(this, QueueStoreListActivity.class);
                break;
            // Takeout keeps the user's contact and delivery details by calling
            // cleanMyAppforTakeout instead of cleanMyApp.
            case R.id.btn_takeout: {
                clearData();
                cleanMyAppforTakeout();
                editor.putString("dinnertype", "1");
                isFromToDinnerInfo = true;
                if (PublicDataTool.hasLogin) {
                    // The instructions screen shows only on the first takeout visit; the flag is
                    // committed at once, so later taps go straight to the order info screen,
                    // carrying any store this activity was started with.
                    boolean is = sp.getBoolean("isFirstTakeout", true);
                    if (is) {
                        sp.edit().putBoolean("isFirstTakeout", false).commit();
                        intent = new Intent(this, OrderDinnerInstructionsActivity.class);
                    } else {
                        intent = new Intent(this, OrderDinnerInfosActivity.class);
                        final Store store = (Store) this.getIntent().getSerializableExtra("store");
                        if (store != null) {
                            intent.putExtra("store",
                                    store);
                        }
                    }
                } else {
                    // A guest gets a login-choice dialog; its answer returns through
                    // positiveOrNegative with ALERT_USER_LOGIN, and intent stays null here.
                    showDialogPub(this, ALERT_USER_LOGIN, "提示", "请您选择登录方式", "用户登录", "游客登录");
                }
            }
                break;
            case R.id.btn_netshop:
                clearData();
                cleanMyApp();
                intent = new Intent(this, WebViewActivity.class);
                // Uses the URL saved from the banner response; before that response it is an empty
                // string.
                intent.putExtra("loadUrl", sp.getString("onlineshop", ""));
                intent.putExtra("loadCode", 1);
                intent.putExtra("title", "商城-生鲜调料");
                break;
            case R.id.btn_game: {
                clearData();
                cleanMyApp();
                // Logged-in users open the game page directly; others log in first, and
                // onActivityResult opens the page on RESULT_OK for LOGIN_CODE.
                if (PublicDataTool.hasLogin) {
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("title", "Hi游戏");
                    intent.putExtra("loadUrl", "http://game.playzone.example/sso/userAuth?custKey="
                            + customerKey);
                    intent.putExtra("loadCode", 1);
                } else {
                    Intent intent3 = new Intent(this, LoginOrRegActivity.class);
                    startActivityForResult(intent3, LOGIN_CODE);
                }
            }
                break;
            case R.id.btn_app:
                clearData();
                cleanMyApp();
                intent = new Intent(this, AppsActivity.class);
                // Tapping apps while its dot shows hides it and stores hasnewapp "false", which
                // keeps the dot hidden in hideAllPop and the notice-count handler.
                if (iv_dot.isShown()) {
                    iv_dot.setVisibility(View.GONE);
                    editor.putString("hasnewapp", "false");
                    editor.commit();
                }
                break;
            case R.id.btn_hiaddress:
                // Passing false for both flags marks both Hi-address keys as seen and hides their
                // dots; this case clears no order data.
                setShowHiAddressNewIcon(img_address_dot, HI_ADDRESS, false, false);
                setShowHiAddressNewIcon(icon_dot_hiaddress, HI_ADDRESS_NEW_MSG, false, false);
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "Hi地盘");
                String addressUrl;
                // The logged-in URL adds the customer key as userId; the guest URL leaves it out.
                if (PublicDataTool.hasLogin) {
                    addressUrl = "http://social.diner.example:9990/sns/sns/squareMblogList.action?userId="
                            + customerKey + "&sc=1";
                } else {
                    addressUrl = "http://social.diner.example:9990/sns/sns/squareMblogList.action?sc=1";
                }
                intent.putExtra("loadUrl", addressUrl);
                intent.putExtra("loadCode", 3);
                break;
            case R.id.btn_hishop:
                clearData();
                cleanMyApp();
                intent = new Intent(this, HiShopActivity.class);
                break;
            case R.id.btn_activity:
                clearData(); // 清空与热销商品有关的数据
                cleanMyApp();
                intent = new Intent(this, HiMessageActivity.class);
                // Opening messages hides the promotions dot for this screen only; nothing is
                // saved, so the next promotion check can show it again.
                if (iv_dot_promotion.isShown()) {
                    iv_dot_promotion.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        editor.commit();
        if (intent != null)
            startActivity(intent);
    }

    /**
     * Application object assigned in onCreate; the two clear helpers fetch their own reference
     * instead.
     */
    private HDLApplication myApp;

    /**
     * 清空数据
     */
    private void cleanMyApp() {
        // Blanks every order field held in the application object, contact and takeout fields
        // included, and sets the price cap to 0.0f.
        HDLApplication myApp = (HDLApplication) getApplication();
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
        myApp.setPersonalized("");
        myApp.setEt_tablefee("");
        myApp.setPotstatus("");
        myApp.setInvoicetype("");
        myApp.setInvoiceinfo("");
        myApp.setIsvalidate("");
        myApp.setTakeout_gotime("");
        myApp.setPotnumber("");
        myApp.setMaxmoney(0.0f);
        myApp.setUserPhone("");
        myApp.setIsparkmessage("");
        // 外卖
        myApp.setTakeoutaddress("");
        myApp.setTakeoutfree("");
        myApp.setTakeoutselfstore("");
        myApp.setTakeoutselftime("");
        myApp.setTakeouttime("");
        myApp.setTakeouttype("");
        myApp.setTakeoutstoreid("");
    }

    /**
     * 外卖模块专用清空数据,每次进入外卖，保留联系人,电话号码,用户地址,配送时间,配送费,自提门店,自提时间缓存
     */
    private void cleanMyAppforTakeout() {
        // Clears the same order fields as cleanMyApp except the diner number, user name, dining
        // time, phone type, sex, user phone and all takeout fields, which stay for the next
        // takeout order.
        HDLApplication myApp = (HDLApplication) getApplication();
        myApp.setComment("");
        myApp.setPrice("");
        myApp.setFlag("");
        myApp.setMealName("");
        myApp.setEt_tabletype("");
        myApp.setValidatecode("");
        myApp.setPersonalized("");
        myApp.setEt_tablefee("");
        myApp.setPotstatus("");
        myApp.setInvoicetype("");
        myApp.setInvoiceinfo("");
        myApp.setIsvalidate("");
        myApp.setTakeout_gotime("");
        myApp.setPotnumber("");
        myApp.setMaxmoney(0.0f);
        myApp.setIsparkmessage("");

    }

    // 清楚热销商品数据
    private void clearData() {
        // Resets the order state shared through static fields of the ordering activities and the
        // adapter: counts, totals, selected views and chosen item lists. Some lists are
        // null-checked before clearing and others are cleared directly, so those must already
        // exist.
        AdvanceOrderActivity.goodsCount = 0;
        AdvanceOrderActivity.foodCount = 0;
        AdvanceOrderActivity.chafingdishCount = 0;
        AdvanceOrderActivity.contimentCount = 0;
        AdvanceOrderActivity.drinkCount = 0;
        AdvanceOrderActivity.totalPrice = 0.0;
        AdvanceOrderActivity.bvFood = null;
        AdvanceOrderActivity.bvChafingdish = null;
        AdvanceOrderActivity.bvCondiment = null;
        AdvanceOrderActivity.bvDrink = null;
        FoodListActivity.dinnerInfos.clear();
        if (FoodListActivity.panList != null) {
            FoodListActivity.panList.clear();
        }
        FoodExpandableAdapter.panNum = 0;
        FoodListActivity.isMustFoodId.clear();
        FoodListActivity.isMustFoodName.clear();
        DrinkListActivity.drinkInfos.clear();

        // 清空预定本店时的清单
        FoodListActivity.drinkId.clear(); // 已选的饮料id
        FoodListActivity.isMustPanId.clear();// 锅底
        FoodListActivity.isMustPanName.clear();
        ChafingdishListActivity.mustList.clear();
        FoodListActivity.setFoodNumber(0);
        // 清空选菜的推荐数据
        if (NewPersonalizedListActivity.userRecommendFood != null) {
            NewPersonalizedListActivity.userRecommendFood.clear();
        }
        if (NewPersonalizedListActivity.personalizedBean != null) {
            NewPersonalizedListActivity.personalizedBean = null;
        }

        if (ChafingdishListActivity.userPanList != null) {
            ChafingdishListActivity.userPanList.clear();
        }
        if (ChafingdishListActivity.userPanList != null) {
            ChafingdishListActivity.userPanList.clear();
        }

        // Selected history entries are cleared only when the holder exists and has at least one
        // entry.
        if (ChafingdishListActivity.hisGuodiList != null
                && ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi().size() > 0) {
            ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi().clear();
        }
        // 已选调料清空
        if (CondimentListActivity.userSelectedSeasoningList != null) {
            CondimentListActivity.userSelectedSeasoningList.clear();
        }
        // 已选调料清空
        if (CondimentListActivity.userSeasoningList != null) {
            CondimentListActivity.userSeasoningList.clear();
        }
        // Totals kept by OrderFoodRootActivity are zeroed separately from the AdvanceOrderActivity
        // ones above.
        OrderFoodRootActivity.goodsCount = 0;
        OrderFoodRootActivity.totalPrice = 0.0;
        OrderFoodRootActivity.mealPrice = 0.0;
        OrderFoodRootActivity.olderPrice = 0.0;
        OrderFoodRootActivity.hisOrderPrice = 0.0;
        OrderFoodRootActivity.mealNumber = 0;
        OrderFoodRootActivity.chafingdishCount = 0;
        if (SetMealListActivity.MealInfos != null) {
            SetMealListActivity.MealInfos.clear();
        }
    }

    private void showShuoShuoPop() {
    }

    private void clearShuoShuoPop() {
    }

    /**
     * 初始化广告图
     *
     */
    private void initGuideViewPager(List<View> picViews, final RadioGroup rg,
            final ViewPager viewpager) {
        // Builds one indicator per view, then sets the adapter; the page listener keeps picindex
        // and the checked indicator in step with the page shown.
        initIndicators(picViews, rg);
        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(picViews);
        viewpager.setAdapter(mPagerAdapter);
        // 为viewpager注册事件监听器，并作出相应的动作
        viewpager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Relies on the indicator group having a child at every page position, which
                // initIndicators provides.
                picindex = position;
                ((RadioButton) rg.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * 初始化indicator
     *
     */
    private void initIndicators(List<View> picViews, RadioGroup rg) {
        // Adds one RadioButton per banner and checks the first when there is at least one; with no
        // banners nothing is added.
        for (int i = 0; i < picViews.size(); i++) {
            RadioButton rbIndicator = (RadioButton) getLayoutInflater().inflate(
                    R.layout.page_indicator, rg, false);
            rg.addView(rbIndicator);
        }
        // 设置默认选择第一项
        if (picViews.size() > 0) {
            ((RadioButton) rg.getChildAt(0)).setChecked(true);
        }

    }

    /**
     * A back press opens an exit confirmation and consumes the event; other keys, and the back
     * key's up event, go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag;
        int keyCode = event.getKeyCode();
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确定要退出火锅坊吗?");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming runs the chat-message exit step, finishes, then kills the process
                    // and calls System.exit, so the whole app ends rather than just this screen.
                    ChatMessages.buildEntity().out();
                    finish();
                    dialog.dismiss();
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                    System.exit(0);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    private void initCountBtn() {
    }

    /**
     * Hides the apps dot only if the apps button stored hasnewapp as "false", and sets the
     * title-bar tip to "0" before hiding it.
     */
    private void hideAllPop() {
        if ("false".equals((sp.getString("hasnewapp", "")))) {
            iv_dot.setVisibility(View.GONE);
        }
        setRightButtonTipText("0" + "");
        hideRightButtonTip();
    }

    /**
     * On each return the screen reloads login state and refreshes dots, the title-bar icon and
     * page tracking.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PublicDataTool.readLogin(OrderDinnerMainActivity.this);
        // The notice count is fetched only for a logged-in user while the apps dot is hidden; uid
        // must be set before the load because the request body reads it. Otherwise hideAllPop
        // clears the dots.
        if (PublicDataTool.hasLogin && !iv_dot.isShown()) {
            if (PublicDataTool.userForm != null) {
                uid = PublicDataTool.userForm.getUserid();
                customerKey = PublicDataTool.loginReturn.getCustomerkey();
                HDLload.getInstance(this).load(this, true, new Integer[] { NOCOUNT_CODE });
            }
        } else {
            hideAllPop();
        }
        // With isShowOrHidden true, a dot whose key holds false is shown again, while a key
        // already true keeps it hidden.
        setShowHiAddressNewIcon(img_address_dot, HI_ADDRESS, true, true);
        setShowHiAddressNewIcon(icon_dot_hiaddress, HI_ADDRESS_NEW_MSG, true, false);
        if (isVoiceCanel) {
            isVoiceCanel = false;
            initvoice("Q1");
        }
        RepastRecommendActivity.reservation = 0;
        Editor editor = sp.edit();
        editor.putString("reddrink", "");
        editor.commit();
        debugPrintLog("OrderDinnerMainActivity", "OrderDinnerMainActivity-onResume", "onResume");
        // The title-bar dot shows when mail, friends, tab or chat messages are new; the Hi-address
        // slot, named photo in showTalkNum, is not among the types passed.
        if (showTalkNum("mail", "friends", "tab", "chatmessage")) {
            setRightIconBg(R.drawable.icon_dot);
            showRightIcon();
        } else {
            hideRightIcon();
        }
        // 用户行为统计
        String prePageCode = "";
        // Uses the top of pageStack as the previous page code, empty when the stack is empty, and
        // pushes "100" only when it is not already on top, so repeated resumes do not stack
        // duplicates.
        if (!HDLApplication.pageStack.isEmpty()) {
            prePageCode = HDLApplication.pageStack.peek();
        }
        UserBehaviorAnalysis.userStartPageAnalysis(this, "100",
                this.getClass().getSimpleName(), "网络订餐入口页面", prePageCode);
        if (!TextUtils.equals("100", prePageCode)) {
            // 定义当前页面为上一级页面缓存中
            HDLApplication.pageStack.push("100");
        }

        MyMobclickAgent.onEvent(this, "OrderDinnerMain");
        MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
        MyMobclickAgent.onResume(this);
    }

    /**
     * Closes the page timing started in onResume, with the same page code and name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        UserBehaviorAnalysis.userEndPageAnalysis(this, "100",
                this.getClass().getSimpleName(), "网络订餐入口页面");

        MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MyMobclickAgent.onPause(this);
    }

    /**
     * LOGIN_CODE success opens the game page with the new customer key; request code 2, started by
     * the login-choice dialog, repeats the logged-in takeout path: instructions on first use, else
     * order info with any store extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_CODE && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent = new Intent(this, WebViewActivity.class);
            customerKey = PublicDataTool.loginReturn.getCustomerkey();
            intent.putExtra("title", "Hi游戏");
            intent.putExtra("loadUrl", "http://game.diner.example/sso/userAuth?custKey="
                    + customerKey);
            intent.putExtra("loadCode", 1);
            startActivity(intent);
        } else if ((requestCode == 2) && (resultCode == RESULT_OK)) {
            Intent intent = null;
            boolean is = sp.getBoolean("isFirstTakeout", true);
            if (is) {
                sp.edit().putBoolean("isFirstTakeout", false).commit();
                intent = new Intent(this, OrderDinnerInstructionsActivity.class);
            } else {
                intent = new Intent(this, OrderDinnerInfosActivity.class);
                Store store = (Store) this.getIntent().getSerializableExtra("store");
                if (store != null) {
                    intent.putExtra("store",
                            store);
                }
            }
            startActivity(intent);
        }
    }

    /**
     * Dismisses the update dialog kept by SplashActivity if it is still showing, before the
     * activity stops.
     */
    @Override
    protected void onStop() {
        // 关闭更新对话框
        if (SplashActivity.loadingUpdateDialog != null
                && SplashActivity.loadingUpdateDialog.isShowing()) {
            SplashActivity.loadingUpdateDialog.dismiss();
        }
        super.onStop();
    }

    /**
     * Callback for the login-choice dialog opened by the takeout button; iType 0 continues as a
     * guest and 1 starts login, whose result arrives in onActivityResult with request code 2.
     * Other request codes and types are ignored.
     */
    @Override
    public void positiveOrNegative(int iRequestCode, int iType, Object obj) {
        debugPrintLog("OrderDinnerMainActivity", "OrderDinnerMainActivity", "进入回调方法："
                + iType);
        if (iRequestCode == OrderDinnerMainActivity.ALERT_USER_LOGIN) {

            Intent intent = null;
            if (iType == 0) {// 游客
                boolean is = sp.getBoolean("isFirstTakeout", true);
                if (is) {
                    sp.edit().putBoolean("isFirstTakeout", false).commit();
                    intent = new Intent(this, OrderDinnerInstructionsActivity.class);
                } else {
                    intent = new Intent(this, OrderDinnerInfosActivity.class);
                    Store store = (Store) this.getIntent().getSerializableExtra("store");
                    if (store != null) {
                        intent.putExtra("store",
                                store);
                    }
                    // The guest flag is added only on the order info path; the first-visit
                    // instructions screen gets no extras.
                    intent.putExtra("isTourist", true);
                }
                startActivity(intent);

            } else if (iType == 1) {// 登录
                Intent intent2 = new Intent(this, LoginOrRegActivity.class);
                startActivityForResult(intent2, 2);
            }
        }
    }

    /**
     * 显示有无新信息
     */
    private boolean showTalkNum(String... sType) {
        // Returns false at once when logged out. Each preference slot counts 1 when its key exists
        // and holds false, and the chat slot takes ChatMessages' total. With no types, any nonzero
        // slot returns true; otherwise only named slots count, so "photo" alone with
        // HI_ADDRESS_NEW_MSG false returns true. An exception makes it return false.
        if (PublicDataTool.hasLogin) {
            String sEnum[] = { "mail", "friends", "tab", "photo", "chatmessage" };
            int iCount[] = new int[5];
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(instance);
                iCount[0] = sp.contains(MAIL_NEW_MSG)
                        && !sp.getBoolean(MAIL_NEW_MSG, true) ? 1 : 0;// 私信(mail)
                iCount[1] = sp.contains(FRIENDS_NEW_MSG)
                        && !sp.getBoolean(FRIENDS_NEW_MSG, true) ? 1 : 0;// 好友(friends)
                iCount[2] = sp.contains(TAB_NEW_MSG)
                        && !sp.getBoolean(TAB_NEW_MSG, true) ? 1 : 0;// 餐吧(tab)
                iCount[3] = sp.contains(HI_ADDRESS_NEW_MSG)
                        && !sp.getBoolean(HI_ADDRESS_NEW_MSG, true) ? 1 : 0;// hi地盘(photo)
                iCount[4] = ChatMessages.buildEntity().getAllcount();// 总聊天消息数
                if (sType == null || sType.length == 0) {
                    return iCount[0] > 0 || iCount[1] > 0 || iCount[2] > 0 || iCount[3] > 0
                            || iCount[4] > 0;
                } else {
                    for (int i = 0; i < sEnum.length; i++) {
                        for (int j = 0; j < sType.length; j++) {
                            if (sEnum[i].equals(sType[j]) && iCount[i] > 0)
                                return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 设置Hi说新消息小绿点Icon
     */
    public static void setShowHiAddressNewIcon(View view, String sKey, boolean isShowOrHidden,
            boolean defaultIsShow) {
        // Keeps each key as true for hidden and false for shown. A missing key is created as the
        // opposite of defaultIsShow and the view follows defaultIsShow; a true key always hides. A
        // false key follows isShowOrHidden and stores the new state, so (false, false) on a false
        // key hides the view and stores true. Nothing happens while instance is null.
        if (instance != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(instance);
            if (!sp.contains(sKey)) {
                Editor ed = sp.edit();
                ed.putBoolean(sKey, defaultIsShow ? false : true);
                ed.commit();
                view.setVisibility(defaultIsShow ? View.VISIBLE : View.GONE);
            } else if (sp.contains(sKey) && sp.getBoolean(sKey, true)) {
                view.setVisibility(View.GONE);
            } else {
                Editor editor = sp.edit();
                if (sp.contains(sKey)) {
                    sp.getBoolean(sKey, defaultIsShow);
                }
                if (!isShowOrHidden) {
                    view.setVisibility(View.GONE);
                    editor.putBoolean(sKey, true);
                } else {
                    view.setVisibility(View.VISIBLE);
                    editor.putBoolean(sKey, false);
                }
                editor.commit();
            }
        }
    }

    /**
     * Unregisters the listener and stops the location client started in initControl before the
     * base teardown, then empties pageStack so page tracking begins again from nothing.
     */
    @Override
    protected void onDestroy() {
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        super.onDestroy();
        if (HDLApplication.pageStack != null) {
            HDLApplication.pageStack.clear();
        }
    }

    /**
     * Static flag checked in onResume: when true it is cleared and initvoice is called with "Q1".
     */
    public static boolean isVoiceCanel;
}

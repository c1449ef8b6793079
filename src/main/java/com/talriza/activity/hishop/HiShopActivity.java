/*
 * Shows stores either as an expandable list with two groups (store history and stores of the
 * selected area) or as Baidu map markers, and lets the user switch views, pick a province and
 * city, and choose a store. Data comes through HDLload: doInBackgrounds builds an XML request for
 * a numeric load code (1 provinces, 2 all stores, 3 stores for the selected province and city, 4
 * history, 5 delete a history entry), and doInUIs parses the returned stream under the same code.
 * Parsed provinces, the all-store map list and the built list groups are kept in PublicDataTool,
 * so a later instance can skip loads 1 and 2. A chosen store is written to default
 * SharedPreferences by saveData2SP. Clicking a store then leads to a seat order, a selfgain result
 * or the store details page, depending on fromPage and selfgain.
 */
package com.talriza.activity.hishop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.orderDinner.OrderDinnerInfosActivity;
import com.talriza.activity.orderSeat.OrderSeatInfosActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.activity.userCenter.OnlineServiceActivity;
import com.talriza.adapter.ShopListAdapter;
import com.talriza.bean.City;
import com.talriza.bean.Province;
import com.talriza.bean.Store;
import com.talriza.bean.StoreType;
import com.talriza.constant.Constant;
import com.talriza.net.AlertListener;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.ChatMessages;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ThreadManager;
import com.talriza.utils.UserBehaviorAnalysis;
import com.talriza.utils.XmlParse;
import com.talriza.views.ArrayWheelAdapter;
import com.talriza.views.OnWheelChangedListener;
import com.talriza.views.WheelView;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Hi门店 显示所有门店 删除历史记录都在这个类控制
 */

public class HiShopActivity extends HDLRootActivity implements View.OnClickListener,AlertListener {
    //弹窗口code
    private static final int ALERT_USER_LOGIN = 10001;
    //登录窗口code
    private final int LOGIN_CODE = 3;
    //门店列表钱包成功去登陆Activity请求码
    private static final int ORDER_LOGIN_CODE = 20022;
    //地图
    MyOverlay myLocationOverlay = null;
    /**
     * Holds one marker per entry of allStoreMapList, added in list order, so a tap index maps
     * straight back to that list.
     */
    StoreOverlay storeOverlay = null;
    PopupOverlay pop = null;//弹出泡泡图层
    /**
     * store_name, store_address and pop_store_info are reassigned to the views of the newest
     * bubble each time either overlay is tapped.
     */
    TextView store_name = null;
    TextView store_address = null;
    LinearLayout pop_store_info = null;//门店信息
    LinearLayout cityChoice_ll = null;//选择城市layout
    PopupWindow cityChoicePop;
    PopupWindow cityPop;
    WheelView provinceWheel;
    WheelView cityWheel;
    /**
     * Holds the mode the next toggle switches to. It starts at "list", so the first
     * fillShopsInLayout call shows the list and sets it to "map".
     */
    String tag = "list";
    TextView shopModel_tv;//切换视图模式
    ImageView iv_model;//切换视图时的图片
    /**
     * Guards initBaiDuMap, so map setup and overlay creation run only on the first switch to map
     * mode.
     */
    private boolean isFirstMap = true;
    //浮动布局
    MapView.LayoutParams layoutParam = null;
    //定位 百度地图相关-----------------------
    MapView mMapView = null;//地图View
    MapController mMapController = null;
    Button requestLocButton = null;
    //定位 百度地图相关---------------------
    //----声明全局变量
    private TextView cityname;
    /**
     * Id of the history entry to delete. It must be set before load code 5 starts, because
     * doInBackgrounds puts it straight into the request body.
     */
    public String storeHisId;
    //省市区
    ArrayList<Province> provinces;
    String[] newProvinceItems;//省数组
    /**
     * cityNameList, cityIdList and provinceNameList run parallel to provinces: index i holds the
     * city names, city ids and name of provinces.get(i), as built by initCityWheelViewData.
     */
    ArrayList<String[]> cityNameList;
    ArrayList<String[]> cityIdList;
    String[] provinceNameList;
    /**
     * Index of the province last chosen on the province wheel. The city listener and the confirm
     * button read ids and the label through it, and it stays 0 until that wheel moves.
     */
    int provinceIndex;
    int cityIndex;

    //列表
    ShopListAdapter adapter;
    ExpandableListView shopList_exp;
    ArrayList<StoreType> storeTypes;
    /**
     * Groups for ShopListAdapter: index 0 is historyStoreList and index 1 is the city store list.
     * It is built once by initShopsWithListModel and stays null until then, which onDestroy checks
     * before caching.
     */
    ArrayList<ArrayList<Store>> stores;
    ArrayList<Store> allStoreList;
    ArrayList<Store> cityStoreList;
    ArrayList<Store> cityStoreMapList;//地图模式选择省市显示数据集合
    ArrayList<Store> historyStoreList;
    /**
     * Starts empty rather than null, so the size check in onDestroy works before any load. It is
     * replaced by the cached list or by the filtered result of load code 2.
     */
    ArrayList<Store> allStoreMapList = new ArrayList<Store>();
    ArrayList<Province> provinceList = new ArrayList<Province>();
    GeoPoint currentPt;
    GeoPoint myPoint;
    LinearLayout shopModel_ll;
    LinearLayout shopModelList_ll;
    RelativeLayout shopModelMap_rll;
    RelativeLayout shops_rll;
    /**
     * provinceid and cityid go into the load-code 3 request. provinceid is set by matching the
     * located province name or by the province wheel, which also sets cityid to that province's
     * first city.
     */
    String provinceid="";
    String cityid="";
    /**
     * Province name from the province wheel. saveData2SP stores it alongside the chosen store, so
     * it stays empty if the wheel never moved.
     */
    String provinceName="";
    HDLApplication app;
    //来源页面
    public String fromPage="";
    /**
     * Sent as the type element in the store and history requests (load codes 2, 3 and 4), and
     * defaults to "1" when the intent carries none.
     */
    String orderType;
    /**
     * When true, the list adapter is built with its extra flag, back returns to
     * OrderDinnerInfosActivity, and a bubble click from orderDinner returns the store as a result
     * instead of opening another page.
     */
    boolean selfgain;
    String model="";

    /**
     * Reads the launch extras, wires the views, then starts the list view. With cached provinces
     * it builds the wheel data and calls fillShopsInLayout at once; otherwise it starts load 1,
     * and doInUIs case 1 does the same work when the data arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromPage=getIntent().getStringExtra("fromPage");
        selfgain = getIntent().getBooleanExtra("selfgain",false);
        orderType=getIntent().getStringExtra("orderType");
        if(TextUtils.isEmpty(orderType)){
            orderType="1";
        }
        // The help button appears only for a logged-in user, and its click goes through
        // checkLogin.
        if(PublicDataTool.hasLogin){
            setRightButtonBg(R.drawable.btn_help);
        }else{
            hideRightButton();
        }
        app=(HDLApplication)this.getApplication();

        if("orderDinner".equals(fromPage)){
            setTitleText("门店");
        }else {
            setTitleText("Hi门店");
        }
        mMapView = (MapView) findViewById(R.id.bmapsView);
        shopModel_ll = (LinearLayout) findViewById(R.id.linearLayout_shopModel);
        shopModel_ll.setOnClickListener(this);
        shopModel_tv = (TextView) findViewById(R.id.textView_shopModel);
        iv_model = (ImageView) findViewById(R.id.iv_model);
        shopModelMap_rll = ((RelativeLayout) findViewById(R.id.relativeLayout_shopModelMap));
        shopModelList_ll = ((LinearLayout) findViewById(R.id.linearLayout_shopModelList));
        requestLocButton = (Button) findViewById(R.id.button_locate);
        requestLocButton.setOnClickListener(this);
        shopList_exp = (ExpandableListView) findViewById(R.id.exp_lv_store);
        cityChoice_ll = (LinearLayout) findViewById(R.id.linearLayout_cityChoice);
        cityChoice_ll.setOnClickListener(this);
        cityname = ((TextView)findViewById(R.id.cityname));
        if(mainEngine != null) {
            // The city label starts with the located city name only when one is known; otherwise
            // the layout's default text stays.
            if (mainEngine.getCity() != null && !"".equals(mainEngine.getCity())) {
                cityname.setText(mainEngine.getCity());
                Toast.makeText(this, "您当前所在的城市为：" + mainEngine.getCity(), Toast.LENGTH_LONG).show();
            }
        }
        model=getIntent().getStringExtra("model");

        if(PublicDataTool.provinces != null){
            provinces = PublicDataTool.provinces;
            // Wheel data is built before the province match below, so the preferences write inside
            // initCityWheelViewData stores provinceid as it was before matching.
            initCityWheelViewData(provinces);
            if(mainEngine != null) {
                if (mainEngine.getProvince() != null) {
                    // Linear scan: if several provinces share the located name, the last match
                    // wins. With no match, provinceid keeps its previous value, and load 3 sends
                    // that value.
                    for (Province p : provinces) {
                        if (TextUtils.equals(mainEngine.getProvince(),p.getProvincename())) {
                            provinceid=p.getProvinceid();
                        }
                    }
                }
            }
            fillShopsInLayout();
        }else {
            HDLload.getInstance(this).load(this,true,1);
        }

    }

    /**
     * 选择门店显示模式(切换列表和地图模式)
     */
    private void fillShopsInLayout() {
        // The first call takes the "list" branch, shows the list and sets tag to "map", so the
        // next call shows the map. The label always names the mode that a tap will switch to.
        if("map".equals(tag)){
            tag = "list";
            shopModel_tv.setText("列表模式");
            iv_model.setImageDrawable(getResources().getDrawable(R.drawable.icon_liebiao));
            shopModelMap_rll.setVisibility(View.VISIBLE);
            shopModelList_ll.setVisibility(View.GONE);
            initShopsWithMapModel();
        }else if("list".equals(tag)){
            tag = "map";
            shopModel_tv.setText("地图模式");
            iv_model.setImageDrawable(getResources().getDrawable(R.drawable.icon_dingwei2));
            shopModelMap_rll.setVisibility(View.GONE);
            shopModelList_ll.setVisibility(View.VISIBLE);
            initShopsWithListModel();
        }
    }

    /**
     *列表模式为门店设置内容
     */
    private void initShopsWithListModel() {

        // Runs only once per activity, because stores stays non-null afterwards; later toggles
        // only change visibility.
        if(stores==null){
            storeTypes = new ArrayList<StoreType>();
            storeTypes.add(new StoreType("历史记录"));
            storeTypes.add(new StoreType("距离排序"));

            //门店
            stores = new ArrayList<ArrayList<Store>>();
            historyStoreList = new ArrayList<Store>();
            cityStoreMapList = new ArrayList<Store>();
            // Both lists are added by reference, so refilling historyStoreList in place (doInUIs
            // case 4) shows up in group 0 after notifyDataSetChanged.
            stores.add(historyStoreList);
            stores.add(cityStoreMapList);

            adapter = new ShopListAdapter(this, storeTypes, stores);
            //如果时selfgain过来
            if(selfgain){
                // With selfgain, the adapter just built is replaced by one from the four-argument
                // constructor, and only this second instance is attached.
                adapter =new ShopListAdapter(this, storeTypes, stores,true);
            }
            shopList_exp.setAdapter(adapter);

            // Load 3 fills the city group and load 4 fills the history group. History needs a user
            // header, so it is requested only when logged in.
            HDLload.getInstance(this).load(this, true, 3);
            if(PublicDataTool.hasLogin){
                HDLload.getInstance(this).load(this,true,4);
            }
            // Both groups are still collapsed here, so getCount returns the group count (2 from
            // storeTypes), and each group is expanded before any load returns.
            int count = shopList_exp.getCount();
            for(int i=0;i<count;i++) {
                shopList_exp.expandGroup(i);
            }
        }

    }

    /**
     * 地图模式为门店设置内容
     */
    private void initShopsWithMapModel() {

        // Map setup runs on the first switch only; later switches reuse the overlays already on
        // the map.
        if (isFirstMap) {
            initBaiDuMap(mMapView);
            mMapView.setDoubleClickZooming(false);
            isFirstMap = false;
        }
    }

    private void initBaiDuMap(MapView mMapView) {
        // The BMapManager lives on the application object and is created and initialised only when
        // absent, before the controller is taken from the map.
        if(app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(this);
            app.mBMapManager.init(new HDLApplication.MyGeneralListener());
        }
        mMapController = mMapView.getController();
        mMapController.setZoom(14);
        mMapController.enableClick(true);
        //设置地图是否响应点击事件
        if(mainEngine != null) {
            if(mainEngine.getLatitude() != null && mainEngine.getLongitude() != null) {
                // A location of exactly 0.0 on either axis counts as unknown. In that case no
                // own-position marker is added and myPoint stays null.
                if(mainEngine.getLatitude() != 0.0 && mainEngine.getLongitude() != 0.0) {
                    // GeoPoint takes integer microdegrees, so a latitude of 31.23 becomes
                    // 31230000; the int cast drops anything past six decimals.
                    myPoint = new GeoPoint((int) (mainEngine.getLatitude() * 1e6), (int) (mainEngine.getLongitude() * 1e6));
                    myLocationOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_map_shop), mMapView);
                    mMapView.getOverlays().add(myLocationOverlay);
                    initMyOverlay();
                }
            }
        }
        storeOverlay = new StoreOverlay(getResources().getDrawable(R.drawable.icon_map_shop), mMapView);
        mMapView.getOverlays().add(storeOverlay);
        //storeOverlay加入地图，若有多个，加入到list后面
        if(PublicDataTool.allStoreMapList != null) {
            allStoreMapList = PublicDataTool.allStoreMapList;
            initStoreOverlay();
        }else {
            HDLload.getInstance(this).load(this, true, 2);
        }
    }


    //我的定位，点击定位图标执行的方法！
    public void requestLocClick(){

        // Centers the map on the engine's location, converting it to microdegrees as initBaiDuMap
        // does. It needs mMapController, which exists only after initBaiDuMap; without a usable
        // location it shows a toast.
        if(mainEngine != null) {
            if(mainEngine.getLatitude() != null && mainEngine.getLongitude() != 0.0) {
                mMapController.animateTo(new GeoPoint((int)(mainEngine.getLatitude() * 1e6),(int)(mainEngine.getLongitude() * 1e6)));
            }else{
                Toast.makeText(this, "抱歉，当前无法定位您的坐标，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "抱歉，当前无法定位您的坐标，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化门店标记
     * */
    public void initStoreOverlay(){
        // Adds one marker per store in list order and saves each GeoPoint on its Store, which
        // StoreOverlay.onTap and PopClickListener read back by index. Double.valueOf throws on
        // text that is not a number, so both callers pass lists already filtered for empty
        // coordinates.
        for(Store store:allStoreMapList){
            Double Latitu = Double.valueOf(store.getLatitudinal());
            Double Lon = Double.valueOf(store.getLongitude());
            GeoPoint point = new GeoPoint((int)(Latitu*1E6),(int)(Lon*1E6));
            store.setGeoPoint(point);
            OverlayItem item = new OverlayItem(point, "示例门店", "");
            item.setMarker(getResources().getDrawable(R.drawable.icon_map_shop));
            storeOverlay.addItem(item);
        }
        mMapView.refresh();
        // Posting moves the centering to a later pass of the main thread's message queue, after
        // this method and the refresh call have returned.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                //定位初始化
                requestLocClick();
            }
        });
    }

    private void initMyOverlay() {
        // The own-position marker uses its own drawable instead of the overlay default, and
        // tapping it opens MyOverlay's bubble.
        OverlayItem myItem = new OverlayItem(myPoint, "我的坐标原点", "");
        myItem.setMarker(getResources().getDrawable(R.drawable.icon_my_place));
        myLocationOverlay.addItem(myItem);
        mMapView.refresh();
    }

    /**
     * 门店数据存入SP
     * @param store
     */
    private void saveData2SP(Store store) {
        // Stores the chosen store under fixed keys in default preferences. The provincename value
        // comes from the activity's provinceName, not from the store. commit writes synchronously,
        // so the values are saved before the caller starts the next screen.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(HiShopActivity.this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("shopid", store.getStoreid());
        editor.putString("shopName", store.getStorename());
        editor.putString("shopAddress", store.getStoreaddress());
        editor.putString("provinceid", store.getProvinceid());

        editor.putString("cityid", store.getCityid());
        editor.putString("provincename", provinceName);
        editor.commit();
    }

    private void cleanProvinceId(){
        // Blanks provinceid and provincename but leaves the shop keys written by saveData2SP.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(HiShopActivity.this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("provinceid", "");
        editor.putString("provincename", "");
        editor.commit();
    }

    /**
     * 点击事件响应
     * @param v
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // The left button clears everything above OrderDinnerMainActivity with CLEAR_TOP and
            // closes this page.
            case R.id.leftButton:
                intent = new Intent(HiShopActivity.this,OrderDinnerMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.button_locate:
                requestLocClick();
                break;
            case R.id.rightButton:
                //在线客服
                this.checkLogin();
                break;
            case R.id.linearLayout_cityChoice:  // 城市选择
                //创建一个异步添加事件
                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("北京市（城市选择）","10102");
                    }
                });
                // The picker needs province data, so a tap before load 1 returns does nothing.
                if(provinces != null){
                    cityChoice();
                }
                break;
            case R.id.linearLayout_shopModel:
                //显示视图
                //创建一个异步添加事件
                ThreadManager.getInstance().exe(new Runnable() {
                    @Override
                    public void run() {
                        userButtonAnalysis("地图","10103");
                    }
                });
                fillShopsInLayout();
                break;

            default:
                break;
        }

    }

    private void checkLogin() {
        // A logged-in user goes straight to online service. Otherwise a dialog appears: its
        // negative button, labelled 确定, starts login with LOGIN_CODE, and onActivityResult opens
        // the service after a successful login. The positive button, labelled 取消, has no listener
        // and only closes the dialog.
        if(PublicDataTool.hasLogin){
            Intent intent = new Intent(this, OnlineServiceActivity.class);
            startActivity(intent);
        }else{
            new AlertDialog.Builder(this).setTitle("提示").setMessage("您还没有登录，请登录后再订餐").setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(HiShopActivity.this, LoginOrRegActivity.class);
                    startActivityForResult(intent, LOGIN_CODE);
                }
            }).show();
        }
    }

    /**
     * 捕捉返回键
     * 通过返回按钮跳转到订餐信息页或主页面
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leaves through an explicit CLEAR_TOP start plus finish, and the event is
        // still passed to super afterwards. Other keys go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selfgain){
                Intent intent = new Intent(HiShopActivity.this,OrderDinnerInfosActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else {
                Intent intent = new Intent(HiShopActivity.this,OrderDinnerMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs for each HDLload result, with the code that was passed to load. A null stream, which
     * doInBackgrounds returns on failure, only shows a toast. Any exception from parsing or view
     * updates is logged, and the rest of that case is skipped.
     */
    @Override
    public void doInUIs(Object object, int loadCode) {
        if(object==null){
            showToast("获取数据失败");
            return;
        }
        try {
            switch (loadCode){
                case 1://地址信息
                    // Does the same as the cached path in onCreate, and also caches the parsed
                    // list so later instances skip load 1.
                    provinces = XmlParse.getProvinces((InputStream)object);
                    PublicDataTool.provinces = provinces;
                    initCityWheelViewData(provinces);
                    if(mainEngine != null) {
                        if (mainEngine.getProvince() != null) {
                            for (Province p : provinces) {
                                if (TextUtils.equals(mainEngine.getProvince(),p.getProvincename())) {
                                    provinceid=p.getProvinceid();
                                }
                            }
                        }
                    }
                    fillShopsInLayout();
                    break;
                case 2://所有门店
                    allStoreList = XmlParse.getStoreList((InputStream)object);
                    // A null or empty parse leaves the map without markers and allStoreMapList
                    // unchanged.
                    if(allStoreList != null && allStoreList.size() > 0) {
                        allStoreMapList = getStoreMapList(allStoreList);
                        initStoreOverlay();
                    }
                    break;
                case 3://所在城市门店
                    cityStoreList = XmlParse.getStoreList((InputStream)object);
                    if(cityStoreList != null && cityStoreList.size() > 0){
                        cityStoreMapList = new ArrayList<Store>();
                        for (Store store : cityStoreList) {
                            // Only empty-string coordinates are filtered here. The remaining
                            // stores feed both the list group and the map centering.
                            if(!"".equals(store.getLatitudinal())&& !"".equals(store.getLongitude())) {
                                cityStoreMapList.add(store);
                            }
                        }
                        // storeOverlay is non-null only after the map was set up, so in list-only
                        // use the map is not moved; otherwise the map centers on the first
                        // returned store.
                        if(storeOverlay != null && cityStoreMapList.size() > 0) {
                            Store st = cityStoreMapList.get(0);
                            Double latt = Double.valueOf(st.getLatitudinal());
                            Double lon = Double.valueOf(st.getLongitude());
                            mMapController.animateTo(new GeoPoint((int)(latt * 1e6),(int)(lon * 1e6)));
                        }
                        if (adapter != null) {
                            // The new list reaches the adapter through updateStoreList, while
                            // stores keeps its earlier reference at index 1.
                            adapter.updateStoreList(cityStoreMapList);
                        }
                    }else {
                        showToast("当前地图中没有此区域的门店，请查询门店列表模式或选择其他区域");
                        cityStoreMapList = new ArrayList<Store>();
                        adapter.updateStoreList(cityStoreMapList);
                    }
                    break;
                case 4://历史门店
                    List<Store> list = XmlParse.getHistoryStoreList((InputStream)object);
                    if (null == list) {
                        showToast("获取历史门店失败");
                    } else {
                        // Cleared and refilled in place, because the adapter and stores hold this
                        // same list object. It is also shared through PublicDataTool.
                        historyStoreList.clear();
                        historyStoreList.addAll(list);
                        PublicDataTool.historyStoreList = historyStoreList;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    break;
                case 5:
                    // Code 5 acts only on a returncode of "0". Any other value, or null when the
                    // element is absent, ends without a message.
                    String result = getReturnCode((InputStream)object);
                    System.out.println("result "+result);
                    if("0".equals(result)){
                        showToast("删除成功");
                        adapter.updateStoreHis();
                    }
                    break;
            }
        } catch (Exception e) {
            PellevelTools.writeLog(e);
        }
    }

    /**
     * Runs for each load code and returns the response stream for doInUIs, or null on failure. On
     * NoNetworkActivityException it sends -1 to rootHandler; other I/O errors are only printed.
     */
    @Override
    public Object doInBackgrounds(int loadCode) {
        InputStream inputStream = null;
        switch (loadCode){
            case 1://地址信息
                String path1 = Constant.LOADCITY;
                String data1="";
                try {
                    inputStream = URLConnection.getInputStream(this,path1,data1);
                    return inputStream;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 请求失败时不再执行后续请求
                break;
            case 2://所有门店
                String path = Constant.LOADSTORE;
                String data = "";

                // Without a known longitude, the cuspoint element is left out. With longitude
                // 121.47 and latitude 31.23, it reads <cuspoint>121.47,31.23</cuspoint>, longitude
                // first. Province and city are always sent empty in this case.
                if(mainEngine == null || mainEngine.getLongitude()==null) {
                    data = "<body><provinceid>" + "" + "</provinceid><cityid>" + "" +
                            "</cityid><type>" + orderType + "</type></body>";
                }else {
                    data = "<body><provinceid>" + "" + "</provinceid><cuspoint>" + mainEngine.getLongitude() + "," + mainEngine.getLatitude() +
                            "</cuspoint><cityid>" + "" + "</cityid><type>" + orderType + "</type></body>";

                }
                // Case 2 has no break. When its request throws, control falls into case 3 and then
                // case 4, and the first stream obtained is returned under load code 2.
                try {
                    inputStream = URLConnection.getInputStream(this,path,data);
                    return inputStream;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 请求失败时继续执行下一个请求
            case 3://所在城市门店
                // Without a location, cuspoint stays empty, so the element is sent with no content
                // rather than left out as in case 2.
                String cuspoint="";
                if(mainEngine != null){
                    if(mainEngine.getLongitude()!=null) {
                         cuspoint = mainEngine.getLongitude() + "," + mainEngine.getLatitude() ;
                    }
                }
                String path2=Constant.LOADSTORE;
                // After the user picks a province and leaves the city wheel alone, cityid here is
                // that province's first city id. Without any pick, it is still empty.
                String data2="<body><provinceid>" + provinceid + "</provinceid><cuspoint>" + cuspoint + "</cuspoint>" +
                        "<cityid>" + cityid + "</cityid><type>" + orderType + "</type></body>";
              System.out.println(provinceid+"-------------"+cityid);
                try {
                    inputStream = URLConnection.getInputStream(this,path2,data2);
                    return inputStream;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 请求失败时继续执行下一个请求
            case 4://历史门店
                Map<String, String> head = new HashMap<String, String>();
                // The user id header is added only when logged in, and the body carries only
                // orderType.
                if(PublicDataTool.hasLogin){
                    head.put("user",PublicDataTool.userForm.getUserid());
                }

                String data4="<body><type>"+orderType+"</type></body>";
                String path4 = Constant.STOREHISTORY;
                inputStream = URLConnection.getInputStreamWithHead(this, path4, head, data4);
                return inputStream;

            case 5:
                //删除历史门店
                String path5 = Constant.DeleteStoreHisByUserIdAndStoreHisId;
                String data5="<body><storehisid>"+storeHisId+"</storehisid></body>";
                try {
                    inputStream = URLConnection.getInputStream(this,path5,data5);
                    return inputStream;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }

        return null;
    }

    /**
     * Keeps stores whose latitude and longitude are both non-null and non-empty; "".equals(null)
     * is false, so the order of checks cannot throw. Input order is kept, which keeps marker
     * indices aligned with the list.
     */
    private ArrayList<Store> getStoreMapList(ArrayList<Store> storeList) {
        ArrayList<Store> storeMapList = new ArrayList<Store>();
        for (Store sto : storeList) {
            if(!"".equals(sto.getLatitudinal()) && sto.getLatitudinal() != null && !"".equals(sto.getLongitude()) && sto.getLongitude() != null) {
                storeMapList.add(sto);
            }
        }
        return storeMapList;
    }

    ///////////////////////////////解析区域///////////////////////////////////

    public String getReturnCode(InputStream inStream) throws Exception {
        // Walks the XML events and returns the text of the first returncode element, so
        // <returncode>0</returncode> gives "0". With no such element it reaches END_DOCUMENT and
        // returns null. Parse errors propagate to the caller.
        XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        pullParser.setInput(inStream, "UTF-8"); //设置输入流 并指明编码方式

        int eventType = pullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("returncode".equals(pullParser.getName())) {
                        String result = pullParser.nextText();
                        System.out.println("result===" + result);
                        return result;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventType = pullParser.next();
        }
        return null;
    }

    //////////////////////////////全是省市选择使用的方法////////////////////////
    private void initCityWheelViewData(ArrayList<Province> provinces) {
        //初始化所有数据
        cityNameList = new ArrayList<String[]>();
        // Rebuilds all three picker arrays from scratch, so a reload replaces them rather than
        // appending. A province with no cities gets zero-length arrays.
        cityIdList = new ArrayList<String[]>();
        provinceNameList = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            Province province = provinces.get(i);
            provinceNameList[i] = province.getProvincename();
            int size = province.getCityList().size();
            String[] cityName = new String[size];
            String[] cityId = new String[size];
            for (int j = 0; j < size; j++) {
                cityName[j] = ((City) province.getCityList().get(j)).getCityname();
                cityId[j] = ((City) province.getCityList().get(j)).getCityid();
            }
            cityNameList.add(cityName);
            cityIdList.add(cityId);
        }
        // Writes the current provinceid and provinceName fields to preferences, whatever they hold
        // at the time of the call.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("provinceid", provinceid);
        editor.putString("provincename", provinceName);

        editor.commit();
    }

    private void cityChoice() {
        // The popup and both wheels are built once and kept; later calls only reattach the confirm
        // listener and show the popup.
        if(cityChoicePop == null){
            cityChoicePop = CommonUtil.getPopupWindow(this, R.layout.lottery_jing_pop_data, R.style.lifepayment_popanim);
            provinceWheel = (WheelView) cityChoicePop.getContentView().findViewById(R.id.mid_wheel);
            cityWheel = (WheelView) cityChoicePop.getContentView().findViewById(R.id.right_wheel);
            cityChoicePop.getContentView().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cityChoicePop.isShowing()) {
                        cityChoicePop.dismiss();
                    }
                }
            });

            OnWheelChangedListener listener=new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // On a province change, the listener keeps the index, id and name and persists
                    // the id and name. It then swaps the city wheel to that province's cities and
                    // selects the first. Picking index 3, for example, sets cityid to
                    // cityIdList.get(3)[0].
                    provinceIndex = newValue;
                    provinceid = provinces.get(newValue).getProvinceid();
                    provinceName = provinces.get(newValue).getProvincename();

                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(HiShopActivity.this);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("provinceid", provinceid);
                    editor.putString("provincename", provinceName);

                    editor.commit();
                    cityWheel.clearFocus();
                    ArrayWheelAdapter ada = new ArrayWheelAdapter(HiShopActivity.this,cityNameList.get(newValue));

                    cityWheel.setCurrentItem(0);
                    // cityid is set directly to the first city of the new province, matching the
                    // item selected on the city wheel.
                    cityid = cityIdList.get(provinceIndex)[0];
                    cityWheel.setViewAdapter(ada);
                    cityWheel.bringToFront();
                }
            };

            OnWheelChangedListener cityListener=new OnWheelChangedListener() {// 城市监听方法
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Reads through provinceIndex, so a city move maps to the ids of the currently
                    // chosen province.
                    String[] city = cityIdList.get(provinceIndex); //城市ID
                    cityid = city[newValue];
                    cityIndex = newValue;
                }
            };
            provinceWheel.addChangingListener(listener);
            // The initial adapters show all provinces and the cities of province 0, matching
            // provinceIndex's starting value.
            ArrayWheelAdapter leftAdapter = new ArrayWheelAdapter(this,provinceNameList);
            provinceWheel.setViewAdapter(leftAdapter);
            ArrayWheelAdapter adapter = new ArrayWheelAdapter(this,cityNameList.get(0));
            cityWheel.setViewAdapter(adapter);
            cityWheel.addChangingListener(cityListener);
        }

        // Confirm puts the chosen province's name (not the city's) in the label, then reloads the
        // city group and map centering with load 3, using the current provinceid and cityid.
        cityChoicePop.getContentView().findViewById(R.id.confirm_wheel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityChoicePop.isShowing()) {
                    cityChoicePop.dismiss();
                }
                cityname.setText(provinces.get(provinceIndex).getProvincename());
                HDLload.getInstance(HiShopActivity.this).load(HiShopActivity.this, true, 3);
            }
        });
        cityChoicePop.showAtLocation((View) findViewById(R.id.query_list), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onPause() {
        // The map is paused before super.onPause, and the analytics calls run after it.
        if (mMapView != null){
            mMapView.onPause();
        }
        super.onPause();

        // Ends the analytics page with code 101, matching the start recorded in onResume.
        UserBehaviorAnalysis.userEndPageAnalysis(this, "101", getClass().getSimpleName(), "门店");
        //友盟统计数据
        MyMobclickAgent.onPageEnd(getClass().getSimpleName());
        MyMobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        if (mMapView != null){
            mMapView.onResume();
        }
        // The city list and history reload on every resume, so coming back from another page
        // refreshes both. On first start, these loads follow the ones issued in
        // initShopsWithListModel.
        HDLload.getInstance(this).load(this, true, 3);
        if(PublicDataTool.hasLogin){
            HDLload.getInstance(this).load(this,true,4);
        }
        super.onResume();

        //记录行为分析
        String prePageCode = "";
        // The previous page code is the top of the shared stack. "101" is pushed only when it is
        // not already on top, so resuming this page repeatedly adds no duplicates.
        if(!HDLApplication.pageStack.isEmpty()){
            prePageCode = HDLApplication.pageStack.peek();
        }
        UserBehaviorAnalysis.userStartPageAnalysis(this, "101", getClass().getSimpleName(), "门店",prePageCode);
        if(!TextUtils.equals("101", prePageCode)){
            HDLApplication.pageStack.push("101");
        }

        //统计页面
        MyMobclickAgent.onPageStart(getClass().getSimpleName());
        MyMobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Resets the application's date and time picks, then hands the built list groups and the
        // map store list to PublicDataTool so a later instance can reuse them.
        HDLApplication myApp = HDLApplication.getInstance();
        myApp.setDatePosition(0);
        myApp.setHourString("");
        myApp.setMinuteString("");
        // stores is cleared first, so a page that never built its groups leaves no cached groups
        // behind.
        PublicDataTool.stores = null;
        if(stores != null && storeTypes != null && stores.get(0) != null && stores.get(1) != null) {
            PublicDataTool.stores = stores;
            PublicDataTool.storeTypes = storeTypes;
        }
        // Only a non-empty store list replaces the cache.
        if(allStoreMapList!=null&&allStoreMapList.size()!=0){
            PublicDataTool.allStoreMapList=allStoreMapList;
        }
        if (mMapView != null){
            mMapView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map keeps and restores its own state through these forwards.
        if (mMapView != null){
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mMapView != null){
            mMapView.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Overlay for the user's own position. Tapping its marker shows a bubble reading 我的当前位置 at
     * myPoint and centers the map there.
     */
    public class MyOverlay extends ItemizedOverlay<OverlayItem> {
        /**
         * The last bubble inflated by onTap(int), kept so the map-tap callback can remove it.
         */
        View view = null;
        public MyOverlay(Drawable defaultMarker, MapView mapView) {
            super(defaultMarker, mapView);
        }

        @Override
        public boolean onTap(int index) {
            view = getLayoutInflater().inflate(R.layout.custom_text_view, null);
            pop_store_info = (LinearLayout) view.findViewById(R.id.pop_store_info);
            store_name = (TextView) view.findViewById(R.id.store_name);
            store_address = (TextView) view.findViewById(R.id.store_address);

            // The bubble is anchored at myPoint, with the same offset and alignment values that
            // StoreOverlay uses.
            layoutParam = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,MapView.LayoutParams.WRAP_CONTENT,
                    myPoint, 0, -32, 81);
            store_name.setText("我的当前位置");
            store_name.setGravity(Gravity.CENTER);
            store_address.setVisibility(View.GONE);
            mMapView.addView(view, layoutParam);

            mMapView.refresh();

            // currentPt records the last point centered by either overlay.
            currentPt = myPoint;
            mMapController.animateTo(currentPt);

            return true;
        }

        /**
         * Called for taps on the map. It removes this overlay's last bubble and returns false, so
         * the tap is not consumed.
         */
        @Override
        public boolean onTap(GeoPoint pt, MapView mMapView) {
            //如果点击的不是气泡的话，就移除气泡，
            mMapView.removeView(view);
            mMapView.refresh();
            return false;
        }
    }

    /**
     * Click handler for a store bubble; it captures the store and its id when the bubble is built.
     */
    public class PopClickListener implements View.OnClickListener{
        // 点击气泡后的跳转
        private GeoPoint point = null;
        private Store store;
        private String storeId;

        public PopClickListener(GeoPoint point,Store store ) {
            this.point = point;
            this.store = store;
            storeId = store.getStoreid();
        }

        @Override
        public void onClick(View v) {
            // There are three outcomes. From orderDinner with selfgain, the store is returned to
            // the caller. From orderDinner without it, the store is saved and either the seat
            // order page opens or, for a guest, a login choice is offered. From any other source,
            // store details open.
            if("orderDinner".equals(fromPage)){
                if(selfgain){
                    Intent intent = new Intent();

                    // The store here is the same object held in allStoreMapList, and its GeoPoint
                    // is cleared before it is put into the result intent.
                    store.setGeoPoint(null);
                    intent.putExtra("store", store);
                    intent.putExtra("storeId", storeId);
                    // saveData2SP commits before setResult and finish, so preferences hold the
                    // same store as the returned result.
                    saveData2SP(store);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    saveData2SP(store);
                    if(PublicDataTool.hasLogin){
                        Intent intent = new Intent(HiShopActivity.this, OrderSeatInfosActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        // The dialog's answer comes back through positiveOrNegative with
                        // ALERT_USER_LOGIN.
                        showDialogPub(HiShopActivity.this, ALERT_USER_LOGIN,"提示","请您选择登录方式","用户登录","游客登录");
                    }
                }
            }else{
                Intent intent = new Intent(HiShopActivity.this,StoreInfoActivity.class);
                intent.putExtra("storeId", storeId);
                saveData2SP(store);
                startActivity(intent);
            }

        }

        public GeoPoint getPoint() {
            return point;
        }

        public void setPoint(GeoPoint point) {
            this.point = point;
        }
    }

    public void clearOverlay(View view){
        // Hides the bubble layer when one exists, then refreshes the map.
        if (pop != null){
            pop.hidePop();
        }
        mMapView.refresh();
    }

    public void resetOverlay(View view){
        // Does what clearOverlay does, followed by a second refresh.
        clearOverlay(null);
        mMapView.refresh();
    }

    /**
     * Overlay for store markers. onTap(int) looks up the store at the same index in
     * allStoreMapList, which matches because initStoreOverlay adds the items in that list's order.
     */
    public class StoreOverlay extends ItemizedOverlay<OverlayItem> {
        View view = null;
        /**
         * 构造函数
         * @param defaultMarker
         * @param mapView
         */
        public StoreOverlay(Drawable defaultMarker, MapView mapView) {
            super(defaultMarker, mapView);
        }

        @Override
        public boolean onTap(int index) {
            view = getLayoutInflater().inflate(R.layout.custom_text_view, null);
            pop_store_info = (LinearLayout) view.findViewById(R.id.pop_store_info);
            store_name = (TextView) view.findViewById(R.id.store_name);
            store_address = (TextView) view.findViewById(R.id.store_address);

            // The bubble shows the store's name and, when it is non-empty, its address; otherwise
            // the address view keeps its layout text. The bubble itself is clickable through
            // PopClickListener.
            GeoPoint geoPoint = allStoreMapList.get(index).getGeoPoint();
            layoutParam = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                    MapView.LayoutParams.WRAP_CONTENT,
                    geoPoint,
                    0, -32,
                    81);
            view.setOnClickListener(new PopClickListener(allStoreMapList.get(index).getGeoPoint(),allStoreMapList.get(index)));
            store_name.setText(allStoreMapList.get(index).getStorename());
            if(allStoreMapList.get(index).getStoreaddress() != null
                    && !("".equals(allStoreMapList.get(index).getStoreaddress()))){
                store_address.setText(allStoreMapList.get(index).getStoreaddress());
            }
            mMapView.addView(view, layoutParam);

            mMapView.refresh();

            currentPt = geoPoint;
            mMapController.animateTo(currentPt);

            return true;
        }

        /**
         * Same as in MyOverlay: it removes this overlay's last bubble and lets the tap pass on.
         */
        @Override
        public boolean onTap(GeoPoint pt, MapView mMapView) {
            //如果点击的不是气泡的话，就移除气泡，
            mMapView.removeView(view);
            mMapView.refresh();
            return false;
        }
    }

    /**
     * Handles three request codes. Request 1 and ORDER_LOGIN_CODE both end on
     * OrderSeatInfosActivity and close this page, while LOGIN_CODE opens online service. Results
     * other than RESULT_OK do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1, a logged-in user gets an IM client if none exists, and the chat user id
        // is set before the seat page starts with orderType "2" and fromPage orderDinner.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            if(PublicDataTool.hasLogin){
                //设置客户端id
                if(PublicDataTool.anIM == null){
                    PublicDataTool.creatAnIm(this);
                }
                ChatMessages.buildEntity().setUserId(PublicDataTool.userForm.getUserid());
            }
            Intent intent = new Intent(this, OrderSeatInfosActivity.class);
            intent.putExtra("orderType","2");
            intent.putExtra("fromPage","orderDinner");
            startActivity(intent);
            finish();
        }else if (requestCode == LOGIN_CODE && resultCode == RESULT_OK) {
            //登录成功后 设置客服id并打开在线客服
            if(PublicDataTool.hasLogin){
                // The chat user id and IM client are set up before the online service page opens.
                ChatMessages.buildEntity().setUserId(PublicDataTool.userForm.getUserid());
                PublicDataTool.creatAnIm(this);
                Intent intent = new Intent(this,OnlineServiceActivity.class);
                startActivity(intent);

            }

        }else if (requestCode == ORDER_LOGIN_CODE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, OrderSeatInfosActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void positiveOrNegative(int iRequestCode, int iType, Object obj) {
        // iType 0 (guest) goes straight to the seat page. iType 1 starts login with
        // ORDER_LOGIN_CODE, which onActivityResult handles. Other values are ignored.
        if (iRequestCode == ALERT_USER_LOGIN) {
            if(iType == 0){  //游客登录
                Intent intent = new Intent(this, OrderSeatInfosActivity.class);
                startActivity(intent);
                finish();
            }else if(iType == 1){  //用户登录
                Intent intent = new Intent(this, LoginOrRegActivity.class);
                startActivityForResult(intent, ORDER_LOGIN_CODE);
            }
        }
    }

    /**************************行为分析***********************************/

    //点击事件
	    /*
		 *
		 * code=10102  城市选择按钮
		 * code=10103  地图按钮
		 */

	    //进入页面时间
    private long startAtTime = 0;


    //用户登录分析
    private void userLoginAnalysis(){

        // Marks the page start time, which the other analytics helpers use for their lingering
        // values, then counts this entry.
        startAtTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(startAtTime);//获取当前时间
        String sampleTime = formatter.format(curDate);

        String sexString="0";
        String pNumber="";
        if(PublicDataTool.hasLogin){
            pNumber=PublicDataTool.userForm.getMobile();
            // Sex is sent as "1" only when the user's sex field is 1; guests and all other values
            // send "0".
            if(1==PublicDataTool.userForm.getSex()){
                sexString="1";
            }else{sexString="0";}

        }
        // Visit counter: read, add one, write back, so a first visit stores 1. The long is
        // narrowed to int.
        Integer inCount = (int)(sp.getLong("HiShop", 0) + 1);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("HiShop", inCount);
        editor.commit();
        String pageCode = "101";

        // The same count is passed in two consecutive positions; the meaning of each position is
        // defined by URLConnection.getMapString.
        Map<String, String> map = URLConnection.getMapString(this, "HiShopActivity", "门店列表", sexString, inCount + "", inCount + "", pageCode, sampleTime.toString(), null, "", "", "", "", pNumber, sp.getString("shopid", ""));

        try {
            // Posts the event; any exception is printed, and the reply is only logged.
            String info = URLConnection.htmlInvokePost(map,"http://203.0.113.10/analyze/data/saveAppData.action");
            Log.i("shopstats","info="+info);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //用户单页面离开行为分析
    private void userLeaveAnalysis(){
        // Lingering time is now minus startAtTime. A start at 1000000 ms and a leave at 1045500 ms
        // gives 45500; with startAtTime still 0, it equals the current epoch time.
        long endeTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(endeTime);//获取当前时间
        String sampleTime = formatter.format(curDate);

        String sexString="0";
        String pNumber="";
        if(PublicDataTool.hasLogin){
            pNumber=PublicDataTool.userForm.getMobile();
            if(1==PublicDataTool.userForm.getSex()){
                sexString="1";
            }else{sexString="0";}

        }

        //停留时间
        long lingering = System.currentTimeMillis() - startAtTime;
        // Reads the visit count without changing it.
        Integer inCount = (int)sp.getLong("HiShop", 0);
        String pageCode = "101";
        Map<String, String> map = URLConnection.getMapString(this, "HiShopActivity", "门店列表", sexString, inCount + "", inCount + "", pageCode, null, sampleTime.toString(), lingering + "", "", "", "", pNumber, sp.getString("shopid", ""));

        try {
            URLConnection.htmlInvokePost(map,"http://203.0.113.10/analyze/data/saveAppData.action");
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    //用户控件使用行为分析
    public void userButtonAnalysis(String buttonName , String lastButtonCode){
        // Sends one button event. onClick passes the button name with code 10102 or 10103 and runs
        // this method on ThreadManager.
        long eventTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(eventTime);//获取当前时间
        String sampleTime = formatter.format(curDate);
        String sexString="0";
        String pNumber="";


        if(PublicDataTool.hasLogin){
            pNumber=PublicDataTool.userForm.getMobile();
            if(1==PublicDataTool.userForm.getSex()){
                sexString="1";
            }else{sexString="0";}

        }


        //停留时间
        long lingering = System.currentTimeMillis() - startAtTime;

        // The per-button counter lives under "HiShop_" plus the code, such as HiShop_10103, and
        // the value read is written back unchanged.
        Integer inCount = (int)sp.getLong("HiShop_"+lastButtonCode, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("HiShop_"+lastButtonCode, inCount);
        editor.commit();
        // Leaves the start-time slot null and fills end time, lingering, button name and code,
        // like userLeaveAnalysis with the button fields added.
        Map<String, String> map = URLConnection.getMapString(this, "HiShopActivity", "门店列表", sexString, inCount + "", inCount + "", "101",null, sampleTime.toString(),lingering + "",buttonName, lastButtonCode, "", pNumber, sp.getString("shopid", ""));

        try {
            URLConnection.htmlInvokePost(map,"http://203.0.113.10/analyze/data/saveAppData.action");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Shows the stores that take queue numbers, either as a list or as markers on a map, and lets the
 * user pick a province to filter the list. Data arrives through HDLload with three load codes that
 * match the cases of doInBackgrounds and doInUIs: 1 fetches provinces and their cities, 2 fetches
 * all stores for the map, and 3 posts the province, city, location and current time to
 * queryStorePaihaoInfo for the queue list. The province list and the map store list are cached in
 * PublicDataTool and reused on later visits. Map markers are built only for stores that also
 * appear by name in the last queue list, so the load 3 result is needed before the load 2 result
 * is handled. Tapping a store in either view saves its details and queue ranges to the default
 * SharedPreferences, then opens the queue detail screen, or sends a guest to login and rebuilds
 * the detail intent from those saved values when login returns.
 */
package com.talriza.activity.orderSeat;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.OrderDinnerInfosActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.activity.userCenter.OnlineServiceActivity;
import com.talriza.adapter.QueueStoreListAdapter;
import com.talriza.bean.Province;
import com.talriza.bean.QueueStoreListBean;
import com.talriza.bean.Store;
import com.talriza.bean.StoreQueueInforBean;
import com.talriza.constant.Constant;
import com.talriza.net.AlertListener;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.PublicDataTool;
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
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * @ClassName: QueueStoreListActivity.java
 * @Description: 首页排号， 需要调用定位功能
 */
public class QueueStoreListActivity extends HDLRootActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AlertListener {
    /**
     * Shared by both overlays' onTap handlers and overwritten on each tap, so it only ever
     * describes the most recent popup's placement.
     */
    MapView.LayoutParams layoutParam = null;
    MapView mMapView = null;
    MapController mMapController = null;
    Button requestLocButton = null;
    HDLApplication app;
    ListView shopList;
    private TextView cityname;
    WheelView provinceWheel;
    PopupWindow cityPop, cityChoicePop;
    WheelView cityWheel;
    QueueStoreListBean cityStoreList;
    ArrayList<QueueStoreListBean> cityStoreMapList;
    ArrayList<ArrayList<QueueStoreListBean>> stores;
    /**
     * Cleared after the first map setup, so later switches to map mode only change view visibility
     * and do not add a second set of overlays.
     */
    private boolean isFirstMap = true;
    TextView shopModel_tv;
    /* 当前所在的位置，即我的位置 */
    GeoPoint myPoint;
    ArrayList<Province> provinces;
    ArrayList<Province> provinceList = new ArrayList<Province>();
    ArrayList<Store> allStoreList;
    ArrayList<String[]> cityNameList;
    ArrayList<String[]> cityIdList;
    ImageView iv_model;
    /**
     * Set by the city wheel but not read here; the load 3 request uses cityid instead.
     */
    int cityIndex;
    String[] provinceNameList,newProvinceItems;
    // 地图当前移动到的坐标
    GeoPoint currentPt;
    // 定位图层
    MyOverlay myLocationOverlay = null;
    /**
     * Stays null until map mode is shown for the first time; doInUIs case 3 checks it before
     * moving the map.
     */
    StoreOverlay storeOverlay = null;
    PopupOverlay pop  = null;
    TextView store_name=null,store_address=null;
    LinearLayout shopModelList_ll,pop_store_info=null,cityChoice_ll=null;
    RelativeLayout shops_rll,shopModelMap_rll;
    /**
     * Holds the mode the next toggle switches to, not the mode on screen; starting at "list" makes
     * the first fillShopsInLayout call show list mode.
     */
    String tag="list";
    LinearLayout shopModel_ll;
    String orderType;
    boolean selfgain;
    public String storeHisId;
    /**
     * Its index order must match the order of items in storeOverlay, because StoreOverlay.onTap
     * looks up the tapped store by overlay index.
     */
    ArrayList<Store> allStoreMapList= new ArrayList<Store>();
    /**
     * Sent as they are in the load 3 request body; they stay empty until province data arrives or
     * the user picks from the wheels.
     */
    String provinceid="", cityid="",provinceName="";
    /**
     * One index shared by provinces, provinceNameList, cityNameList and cityIdList, which
     * initCityWheelViewData builds in the same order.
     */
    int provinceIndex=0;
    QueueStoreListAdapter adapter = null;
    public String fromPage = "";
    String model = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The help button opens online service through checkLogin, which does nothing for guests,
        // so it is hidden from them.
        if (PublicDataTool.hasLogin) {
            setRightButtonBg(R.drawable.btn_help);
        } else {
            hideRightButton();
        }
        // Clears any province saved by an earlier visit; initCityWheelViewData then writes the
        // default province once the province list is ready.
        cleanProvinceId();
        app = (HDLApplication) getApplication();
        setTitleText("排号");
        mMapView = (MapView) findViewById(R.id.bmapsView);
        shopModel_ll = (LinearLayout) findViewById(R.id.linearLayout_shopModel);
        shopModel_ll.setOnClickListener(this);
        shopModel_tv = (TextView) findViewById(R.id.textView_shopModel);
        shopModelMap_rll = (RelativeLayout) findViewById(R.id.relativeLayout_shopModelMap);
        shopModelList_ll = (LinearLayout) findViewById(R.id.linearLayout_shopModelList);
        requestLocButton = (Button) findViewById(R.id.button_locate);
        requestLocButton.setOnClickListener(this);
        shopList = (ListView) findViewById(R.id.exp_lv_store);
        shopList.setOnItemClickListener(this);
        cityChoice_ll = (LinearLayout)findViewById(R.id.linearLayout_cityChoice);
        cityChoice_ll.setOnClickListener(this);
        cityname = (TextView)findViewById(R.id.cityname);

        // The city label keeps its layout text when no city has been detected.
        if((mainEngine != null) && !TextUtils.isEmpty(mainEngine.getCity())){
            Toast.makeText(this, "您当前所在的城市为："+mainEngine.getCity(), Toast.LENGTH_LONG).show();
            cityname.setText(mainEngine.getCity());
        }

        iv_model = (ImageView)findViewById(R.id.iv_model);
        // Cached provinces skip load 1; without a cache the wheel data is built in doInUIs case 1
        // after the download.
        if(PublicDataTool.provinces != null){
            provinces = PublicDataTool.provinces;
            initCityWheelViewData(provinces);
        } else {
            HDLload.getInstance(this).load(this, true, 1);
        }
        // Because tag starts at "list", this first call shows list mode and requests the queue
        // list with load 3.
        fillShopsInLayout();
    }

    /**
     * Switches between the map and list layouts on each call, following tag. The label and icon
     * set here name the other mode, which is the one the next tap will show.
     */
    private void fillShopsInLayout() {
        if ("map".equals(tag)) {
            tag = "list";
            shopModel_tv.setText("列表模式");
            iv_model.setImageDrawable(getResources().getDrawable(R.drawable.icon_liebiao));

            shopModelMap_rll.setVisibility(View.VISIBLE);
            shopModelList_ll.setVisibility(View.GONE);
            // The map is set up only on its first showing; after that, only the visibility
            // changes.
            initShopsWithMapModel();
        } else if ("list".equals(tag)){
            tag = "map";
            shopModel_tv.setText("地图模式");
            iv_model.setImageDrawable(getResources().getDrawable(R.drawable.icon_dingwei2));
            shopModelMap_rll.setVisibility(View.GONE);
            shopModelList_ll.setVisibility(View.VISIBLE);
            initShopsWithListModel();
        }
    }

    private void initShopsWithListModel() {
        // List mode always fetches again, so each switch back to the list refreshes the queue
        // data.
        HDLload.getInstance(this).load(this, true, 3);
    }

    private void initShopsWithMapModel() {
        if(isFirstMap){
            initBaiDuMap(mMapView);
            mMapView.setDoubleClickZooming(false);
            isFirstMap=false;
        }
    }

    //地图界面初始化
    private void initBaiDuMap(MapView mMapView){
        // The map manager lives on the application object, so it is created only when no earlier
        // screen has made one.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(this);
            app.mBMapManager.init( new HDLApplication.MyGeneralListener());
        }
        mMapController= mMapView.getController();
        // A zoom of 14 applies on every first map setup.
        mMapController.setZoom(14);
        mMapController.enableClick(true);
        if (mainEngine != null && (mainEngine.getLatitude() != null && mainEngine.getLongitude() != null)) {
            // A zero coordinate counts as no location fix, so the user marker is added only when
            // both values are non-zero.
            if(mainEngine.getLatitude()!=0 && mainEngine.getLongitude()!=0){
                // GeoPoint takes integer microdegrees; for example, a latitude of 39.915 becomes
                // 39915000 and a longitude of 116.404 becomes 116404000.
                myPoint = new GeoPoint((int)(mainEngine.getLatitude() * 1e6), (int)(mainEngine.getLongitude()*1e6));
                myLocationOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_map_shop), mMapView);
                mMapView.getOverlays().add(myLocationOverlay);
                initMyOverlay();
            }
        }
        // The store overlay is created even when no stores are available yet, so doInUIs case 3
        // can see it is non-null and move the map.
        storeOverlay = new StoreOverlay(getResources().getDrawable(R.drawable.icon_map_shop), mMapView);
        mMapView.getOverlays().add(storeOverlay);

        // This cache is filled by onDestroy, so a return visit skips load 2 and reuses the
        // filtered list from last time.
        if (PublicDataTool.allStoreMapList != null){
            allStoreMapList = PublicDataTool.allStoreMapList;
            initStoreOverlay();

        } else {
            HDLload.getInstance(this).load(this,true,2);
        }
    }

    /** * 请求定位, 需要调用定位功能 */

    public void requestLocClick(){
        if (mainEngine != null && (mainEngine.getLatitude() != null && mainEngine.getLongitude() !=0)){
            mMapController.animateTo(new GeoPoint((int)(mainEngine.getLatitude()*1e6),(int)(mainEngine.getLongitude()*1e6)));
        } else {
            Toast.makeText(this, "抱歉，当前无法定位您的坐标，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds one marker per entry of allStoreMapList, in list order, and stores the computed
     * GeoPoint on each Store so the popup can be placed later. Double.valueOf throws on an empty
     * string, so callers pass only stores that getStoreMapList has filtered by coordinates.
     */
    public void initStoreOverlay(){
        for (Store store : allStoreMapList) {
            Double Latitu = Double.valueOf(store.getLatitudinal());
            Double Lon = Double.valueOf(store.getLongitude());
            final GeoPoint point = new GeoPoint((int)(Latitu*1e6), (int)(Lon*1e6));
            store.setGeoPoint(point);
            OverlayItem item = new OverlayItem(point, "海底捞门店", "");
            item.setMarker(getResources().getDrawable(R.drawable.icon_map_shop));
            storeOverlay.addItem(item);
        }
        mMapView.refresh();
        // Posted to the UI thread queue, so the move to the user's position runs after the current
        // work, including the refresh above.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                requestLocClick();
            }
        });
    }

    /**
     * Places the user's marker at myPoint, which must already be set; initBaiDuMap sets it right
     * before this call.
     */
    private void initMyOverlay() {
        OverlayItem myItem = new OverlayItem(myPoint, "我的坐标原点", "");
        myItem.setMarker(getResources().getDrawable(R.drawable.icon_my_place));
        myLocationOverlay.addItem(myItem);
        mMapView.refresh();
    }

    /**
     * Writes empty strings rather than removing the keys, so later readers get "" for the province
     * id and name.
     */
    private void cleanProvinceId() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("provinceid","");
        editor.putString("provincename","");
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                Intent intent = new Intent(this, OrderDinnerMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.finish();
                break;
            case R.id.button_locate:
                requestLocClick();
                break;
            case R.id.rightButton:
                checkLogin();
                break;
            case R.id.linearLayout_cityChoice:
                // provinces stays null until load 1 succeeds or a cache exists, and until then the
                // picker cannot open.
                if(provinces!=null){
                    cityChoice();
                }
                break;
            case R.id.linearLayout_shopModel:
                fillShopsInLayout();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes this screen and clears the stack down to either the order info
        // screen or the main screen, depending on selfgain.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(selfgain){
                Intent intent = new Intent(this, OrderDinnerInfosActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else{
                Intent intent = new Intent(this, OrderDinnerMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void doInUIs(Object object, int loadCode) {
        if (object == null) {
            showToast("获取数据失败");
            return;
        }
        try {
            switch (loadCode) {
                case 1:
                    // Caches the provinces globally, so later visits skip load 1.
                    provinces = XmlParse.getProvinces((InputStream) object);
                    PublicDataTool.provinces = provinces;
                    initCityWheelViewData(provinces);
                    // The list loads of onCreate and onResume may have asked before the default
                    // province was set.
                    HDLload.getInstance(this).load(this, true, 3);
                    break;
                case 2:
                    // Store coordinates come as strings; getStoreMapList removes stores whose
                    // coordinates are missing and stores that are not in the current queue list.
                    allStoreList = XmlParse.getStoreList((InputStream)object);
                    if (allStoreList != null && allStoreList.size() > 0) {
                        allStoreMapList = getStoreMapList(allStoreList);
                        initStoreOverlay();
                    }
                    break;
                case 3:
                    // Case 3's background result is a String, not a stream, so it is parsed from
                    // toString.
                    cityStoreList = XmlParse.XmlParseToBean(object.toString(),QueueStoreListBean.class);
                    debugPrintLog("", "返回报文首页排号",object.toString());

                    if(cityStoreList.getStorelist()!=null && cityStoreList.getStorelist().size()>0){
                        adapter = new QueueStoreListAdapter(this, cityStoreList);
                        shopList.setAdapter(adapter);

                        cityStoreMapList = new ArrayList<QueueStoreListBean>();
                        List<QueueStoreListBean> storeList = cityStoreList.getStorelist();
                        int localSize = storeList.size();

                        // Keeps only stores whose coordinate has both a longitude and a latitude
                        // part.
                        for(int i=0;i<localSize;i++){
                            String[] latlng = storeList.get(i).getCoordinate().split(",");
                            if (!TextUtils.isEmpty(latlng[0]) && !TextUtils.isEmpty(latlng[1])) {
                                cityStoreMapList.add(storeList.get(i));
                            }
                        }

                        // The map is moved only when it has been set up, that is, when map mode
                        // has been shown at least once.
                        if(null !=storeOverlay && cityStoreMapList.size()>0){
                            QueueStoreListBean st = cityStoreMapList.get(0);
                            String[] aa = st.getCoordinate().split(",");
                            // The coordinate is "longitude,latitude"; for example, "116.40,39.91"
                            // gives lat 39.91 and lon 116.40, which becomes GeoPoint(39910000,
                            // 116400000).
                            Double latt = Double.valueOf(aa[1]);
                            Double lon = Double.valueOf(aa[0]);
                            mMapController.animateTo(new GeoPoint((int)(latt*1e6), (int)(lon*1e6)));
                        }
                    }else{
                        // An empty queue list clears the list view and resets cityStoreMapList to
                        // an empty list, so the next load 2 result adds no markers.
                        showToast("当前地图中没有此区域的门店，请查询门店列表模式或选择其他区域");
                        cityStoreMapList = new ArrayList<QueueStoreListBean>();
                        shopList.setAdapter(null);
                        if (stores != null) {
                            stores.remove(1);
                            stores.add(cityStoreMapList);
                        }
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception inside the cases is only logged, so a bad response leaves the screen
            // as it was.
            PellevelTools.writeLog(e);
        }
    }


    @Override
    public Object doInBackgrounds(int loadCode) {
        switch (loadCode) {
            case 1:
                String ACTION_NAME1 = Constant.LOADCITY;
                String sXML1 = "";
                Log.e("123", ACTION_NAME1);
                try {
                    return URLConnection.getInputStream(this, ACTION_NAME1, sXML1);
                } catch (SocketTimeoutException e1) {
                    e1.printStackTrace();
                } catch (NoNetworkActivityException e1) {
                    rootHandler.sendEmptyMessage(-1);
                } catch (HttpServiceErrorException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                break;
            case 2: {
                String ACTION_NAME = Constant.LOADSTORE;
                String sXML;
                // The customer point is left out of the store request when no longitude is known.
                if ((mainEngine == null) || (mainEngine.getLongitude() == null)) {
                    sXML = "<body><provinceid></provinceid><cityid></cityid><type>"+orderType+"</type></body>";
                } else {
                    sXML = "<body><provinceid></provinceid><cuspoint>" + mainEngine.getLongitude() + "," +
                            mainEngine.getLatitude() + "</cuspoint><cityid></cityid><type>"+orderType+"</type></body>";
                }
                Log.e("123", sXML);
                try {
                    return URLConnection.getInputStream(this, ACTION_NAME, sXML);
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

            case 3: {
                String point = "";
                // With no location, cuspoint is sent empty; the format "longitude,latitude"
                // matches how doInUIs reads store coordinates.
                if(mainEngine != null && mainEngine.getLongitude() != null)
                    point = mainEngine.getLongitude() + "," + mainEngine.getLatitude();

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The request time is always the current minute, and it is also stored on the
                // application as the dining time.
                String nowTime = formatter.format(new   Date(System.currentTimeMillis()));
                app.setDinningTime(nowTime);
                //将日期和具体时间分割、保存
                String[] tiem = nowTime.split(" ");
                // The date and time are also saved in preferences under queryDate and queryTime
                // for other screens to read.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putString("queryDate", tiem[0]);
                editor.putString("queryTime", tiem[1]);
                editor.commit();

                String ACTION_NAME = Constant.ADDRESS + "queryStorePaihaoInfo";
                StringBuffer sbXML = new StringBuffer("<body>");
                sbXML.append(String.format("<provinceid>%s</provinceid>", provinceid));
                sbXML.append(String.format("<cityid>%s</cityid>", cityid));
                sbXML.append(String.format("<cuspoint>%s</cuspoint>", point));
                // type and time are fixed values in every queue list request.
                sbXML.append(String.format("<type>%s</type>", "2"));

                sbXML.append(String.format("<queryDate>%s</queryDate>", tiem[0]));
                sbXML.append(String.format("<queryTime>%s</queryTime>", tiem[1]));
                sbXML.append(String.format("<time>%s</time>", "10"));

                sbXML.append("</body>");
                String body = "<body><cuspoint>"+point+"</cuspoint><queryDate>"+tiem[0]+"</queryDate>"+
                        "<queryTime>"+tiem[1]+"</queryTime><personNumber>" +
                        "</personNumber><time>"+ 10 +"</time>" + "</body>";

                debugPrintLog("QueueStoreListActivity","QueueStoreListActivity-获取门店列表",sbXML.toString());
                System.out.println(provinceid+"-------------"+cityid);
                try {
                    // Returns the response as a String, which doInUIs case 3 parses as XML.
                    return URLConnection.getConnectionStr(this, ACTION_NAME, sbXML.toString());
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
        }
        return super.doInBackgrounds(loadCode);
    }

    /**
     *
     * 根据后台返回的所有门店的list进行过滤获取有经纬度的门店
     * @param allStoreList
     * @return
     */
    private ArrayList<Store> getStoreMapList(List<Store> allStoreList) {
        // Builds the map store list from all stores, keeping a store only when both coordinates
        // are non-empty and its name is in the current queue list. The result can be empty, and
        // then no markers are added.
        ArrayList<Store> storeMapList = new ArrayList<Store>();
        for (Store store : allStoreList) {
            if (!"".equals(store.getLatitudinal()) && store.getLatitudinal() != null && !"".equals(store.getLongitude()) && store.getLongitude() != null) {
                if(isMatchQueueList(store))
                storeMapList.add(store);
            }
        }
        return storeMapList;
    }

    /**
     * 判断门店是否在排号门店列表中（按门店名称匹配）
     * @param sto
     * @return
     */
    private boolean isMatchQueueList(Store sto){
        // Matches by exact store name and stops at the first hit; it reads cityStoreMapList, so a
        // queue list must already have been loaded.
        boolean z=false;
        for(QueueStoreListBean q:cityStoreMapList){
            if(sto.getStorename().equals(q.getStorename())){
                z=true;
                break;
            }
        }

        return z;
    }


    /**
     * Reads the stream as UTF-8 and returns the text of the first returncode element, or null when
     * the document has none.
     */
    public String getReturnCode(InputStream inStream) throws Exception {
        XmlPullParser pullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        pullParser.setInput(inStream, "UTF-8"); // 设置输入流 并指明编码方式

        int eventType = pullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {

                case XmlPullParser.START_TAG:
                    if ("returncode".equals(pullParser.getName())) {
                        String result = pullParser.nextText();
                        System.out.println("result==="+result);
                        return result;
                    }
                    break;


            }

            // Other event types are skipped until a returncode start tag or the end of the
            // document.
            eventType = pullParser.next();
        }
        return null;
    }


    private void initCityWheelViewData(ArrayList<Province> provinceList){
        // Builds arrays that run in step with the province list: entry i of provinceNameList,
        // cityNameList and cityIdList all belong to province i.
        cityNameList = new ArrayList<String[]>();
        cityIdList = new ArrayList<String[]>();
        provinceNameList = new String[provinceList.size()];
        for(int i=0;i<provinceList.size();i++){
            Province province = provinceList.get(i);
            provinceNameList[i]=province.getProvincename();
            int size = province.getCityList().size();
            String[] name = new String[size];
            String[] id = new String[size];
            for(int j=0;j<size;j++){
                name[j] = province.getCityList().get(j).getCityname();
                id[j] = province.getCityList().get(j).getCityid();
            }
            cityNameList.add(name);
            cityIdList.add(id);
        }
        // The default province is the second entry, index 1, so the province list needs at least
        // two entries. provinceIndex starts at the same entry.
        provinceIndex = 1;
        provinceid = provinceList.get(1).getProvinceid();
        provinceName = provinceList.get(1).getProvincename();
        // The default province is saved to preferences as well, in the same keys that the province
        // wheel and cleanProvinceId write.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("provinceid", provinceid);
        editor.putString("provincename",provinceName);
        editor.commit();
    }

    private void cityChoice() {
        // The popup and its wheels are built only once; later calls reuse them with the wheel
        // positions the user left.
        if(cityChoicePop==null) {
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
            OnWheelChangedListener provinceListener = new OnWheelChangedListener(){
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Each province change saves the new province to preferences right away,
                    // before the user confirms.
                    provinceIndex = newValue;
                    provinceid = provinces.get(newValue).getProvinceid();
                    provinceName = provinces.get(newValue).getProvincename();
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(QueueStoreListActivity.this);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("provinceid", provinceid);
                    editor.putString("provincename", provinceName);
                    editor.commit();
                    cityWheel.clearFocus();
                    ArrayWheelAdapter ada = new ArrayWheelAdapter(QueueStoreListActivity.this,cityNameList.get(newValue));
                    // The city wheel is reset to its first entry, and cityid is set to that
                    // province's first city, so a province change never keeps a city from another
                    // province.
                    cityWheel.setCurrentItem(0);
                    cityid = cityIdList.get(provinceIndex)[0];
                    cityWheel.setViewAdapter(ada);
                    cityWheel.bringToFront();

                }
            };
            OnWheelChangedListener cityListener = new OnWheelChangedListener(){
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Reads the city id from the province chosen last, using provinceIndex set by
                    // the province listener.
                    String[] city = cityIdList.get(provinceIndex);
                    cityid = city[newValue];
                    cityIndex = newValue;
                }
            };
            ArrayWheelAdapter leftAdapter = new ArrayWheelAdapter(QueueStoreListActivity.this, provinceNameList);
            provinceWheel.setViewAdapter(leftAdapter);
            // The wheel opens on provinceIndex, which is the default index 1 on first use.
            provinceWheel.setCurrentItem(provinceIndex);
            provinceWheel.addChangingListener(provinceListener);
            // The city wheel starts with the current province's cities.
            ArrayWheelAdapter adapter = new ArrayWheelAdapter(this, cityNameList.get(provinceIndex));
            cityWheel.setViewAdapter(adapter);
            cityWheel.addChangingListener(cityListener);
        }

        // The confirm listener is set again on every call and replaces the earlier one.
        cityChoicePop.getContentView().findViewById(R.id.confirm_wheel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cityChoicePop.isShowing()){
                    cityChoicePop.dismiss();
                }
                // The label shows the chosen province, and load 3 fetches the queue list again
                // with the new provinceid and cityid.
                cityname.setText(provinces.get(provinceIndex).getProvincename());
                HDLload.getInstance(QueueStoreListActivity.this).load(QueueStoreListActivity.this, true, 3);
            }
        });
        cityChoicePop.showAtLocation((View) findViewById(R.id.query_list), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onPause() {
        // The MapView receives the pause before the activity's own onPause runs.
        if (mMapView != null)
            mMapView.onPause();
        super.onPause();
        UserBehaviorAnalysis.userEndPageAnalysis(this,"126",getClass().getSimpleName(),"首页排号");
        MyMobclickAgent.onPageEnd(getClass().getSimpleName());
        MyMobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
            Log.e("map","resume");
        }
        // The queue list is fetched again each time the screen comes to the foreground.
        HDLload.getInstance(this).load(this, true, 3);
        super.onResume();
        String prePageCode = "";
        // The page on top of the stack is recorded as the page the user came from for the
        // analytics call.
        if(!HDLApplication.pageStack.isEmpty()){
            prePageCode = HDLApplication.pageStack.peek();
        }
        UserBehaviorAnalysis.userStartPageAnalysis(this,"126",getClass().getSimpleName(),"首页排号",prePageCode);
        // "126" is pushed only when it is not already on top, so repeated resumes do not stack it
        // twice.
        if(!TextUtils.equals("126",prePageCode)){
            HDLApplication.pageStack.push("126");
        }
        MyMobclickAgent.onPageStart(getClass().getSimpleName());
        MyMobclickAgent.onResume(this);
    }

    /**
     * destroy Bmap
     */
    @Override
    protected void onDestroy() {
        // Resets the dining date and time picks held on the application.
        HDLApplication myApp = HDLApplication.getInstance();
        myApp.setDatePosition(0);
        myApp.setHourString("");
        myApp.setMinuteString("");

        PublicDataTool.stores = null;
        // Only a non-empty list replaces the global cache, so an earlier cached list survives a
        // visit that found no map stores.
        if(allStoreMapList!=null && allStoreMapList.size()!=0){
            PublicDataTool.allStoreMapList = allStoreMapList;
        }

        // The MapView is destroyed before the superclass cleanup.
        if (mMapView != null)
            mMapView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView saves its own state into the same bundle.
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mMapView != null)
            mMapView.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * @Description: 隐藏弹出覆盖物并刷新地图
     * @return void
     */
    public void clearOverlay(View view) {
        // Hides the popup overlay when one exists, then redraws the map.
        if (pop != null) {
            pop.hidePop();
        }
        mMapView.refresh();
    }

    /**
     * @Description: 隐藏弹出覆盖物后刷新地图
     * @return void
     */
    public void resetOverlay(View view) {
        // clearOverlay already refreshes the map, so the map is refreshed twice here.
        clearOverlay(null);
        mMapView.refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter, so it is one of the QueueStoreListBean entries of the
        // last queue list.
        QueueStoreListBean data = (QueueStoreListBean) parent.getAdapter().getItem(position);
        List<StoreQueueInforBean> getPaiHaoList = data.getPaiHaoList();
        // The saved table ranges are read by position 0, 1 and 2. Missing positions are saved as
        // empty strings.
        saveData2SP(data.getStoreid(),
                    data.getStorename(),
                    data.getStoreaddress(),
                    "0",
                    data.getPanoramaid2(),
                    data.getTel(),
                numberRangeAt(getPaiHaoList, 0),
                numberRangeAt(getPaiHaoList, 1),
                numberRangeAt(getPaiHaoList, 2),
                waitNumAt(getPaiHaoList, 0),
                waitNumAt(getPaiHaoList, 1),
                waitNumAt(getPaiHaoList, 2)
        );//用戶可能未登錄

        // The details saved above are what onActivityResult reads back after a guest logs in.
        if (PublicDataTool.hasLogin) {
            Intent intent = new Intent(this, StoreQueueDetailActivity.class);
            intent.putExtra("storeid", data.getStoreid());
            intent.putExtra("storeName", data.getStorename());
            intent.putExtra("address", data.getStoreaddress());
            intent.putExtra("panoramaid2", data.getPanoramaid2());
            intent.putExtra("tel", data.getTel());

            // The desk extras are matched by table name, not by position, so their order in the
            // list does not matter here.
            if (getPaiHaoList != null && getPaiHaoList.size()>0) {
                for(int i=0;i<getPaiHaoList.size();i++){
                    if(getPaiHaoList.get(i).getTableName().equals("小桌")){
                        intent.putExtra("mindesk",getPaiHaoList.get(i).getNumberRange());
                    }else if(getPaiHaoList.get(i).getTableName().equals("中桌")){
                        intent.putExtra("middledesk",getPaiHaoList.get(i).getNumberRange());
                    }else if(getPaiHaoList.get(i).getTableName().equals("大桌")){
                        intent.putExtra("maxdesk",getPaiHaoList.get(i).getNumberRange());
                    }
                }
            }
            this.startActivity(intent);
        } else {
            // Request code 20001 is handled in positiveOrNegative, which opens login when the
            // positive button is chosen.
            showDialogPub(this, 20001, data, "提示", "邀请您加入我们的会员，即可享受网络排号。", "立即注册", "下次再说");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the login screen; on success, the detail intent is rebuilt from the
        // preferences saved before login, because the tapped item is gone by then.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sp.edit();
            if (PublicDataTool.hasLogin) {
                editor.putString("personName", PublicDataTool.userForm.getRealname());
            }
            editor.commit();

            Intent intent = new Intent(this, StoreQueueDetailActivity.class);
            intent.putExtra("storeid", sp.getString("shopid", ""));
            intent.putExtra("storeName", sp.getString("shopName", ""));
            intent.putExtra("address", sp.getString("shopAddress", ""));
            intent.putExtra("panoramaid2", sp.getString("panoramaid2", ""));
            intent.putExtra("tel", sp.getString("phones", ""));

            intent.putExtra("mindesk", sp.getString("mindesk", ""));
            intent.putExtra("middledesk", sp.getString("middledesk", ""));
            intent.putExtra("maxdesk", sp.getString("maxdesk", ""));
            this.startActivity(intent);
        }
    }

    /**
     * Writes the tapped store under the fixed preference keys that onActivityResult and the detail
     * screen read. commit writes synchronously, so the values are in place before any activity
     * started afterwards.
     */
    private void saveData2SP(String id, String name, String address, String isforeign,
            String panoramaid2, String phones, String mindesk, String middledesk, String maxdesk
    ,String min_waitNum,String middle_waitNum,String max_waitNum) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("shopid", id);
        editor.putString("shopName", name);
        editor.putString("shopAddress", address);
        editor.putString("isforeign", isforeign);
        editor.putString("panoramaid2", panoramaid2);
        editor.putString("phones",phones);
        editor.putString("mindesk", mindesk);
        editor.putString("middledesk", middledesk);
        editor.putString("maxdesk", maxdesk);
        // personName is written only for a logged-in user; otherwise the earlier value is kept.
        if (PublicDataTool.hasLogin) {
            editor.putString("personName",PublicDataTool.userForm.getRealname());
        }
        editor.putString("min_waitNum",min_waitNum);
        editor.putString("middle_waitNum",middle_waitNum);
        editor.putString("max_waitNum",max_waitNum);
        editor.commit();
    }


    /**
     * Reads by position with a bounds check; for example, a list of two entries gives "" at index
     * 2, and a null list gives "" at every index.
     */
    private String numberRangeAt(List<StoreQueueInforBean> list, int i) {
        return (list != null && list.size() > i) ? list.get(i).getNumberRange() : "";
    }

    /**
     * The same bounds rule as numberRangeAt, applied to the wait count.
     */
    private String waitNumAt(List<StoreQueueInforBean> list, int i) {
        return (list != null && list.size() > i) ? list.get(i).getWaitNum() : "";
    }

    private void checkLogin() {
        // Guests get no action, which matches the button being hidden for them in onCreate.
        if (PublicDataTool.hasLogin) {
            Intent intent1 = new Intent(this, OnlineServiceActivity.class);
            this.startActivity(intent1);
        }
    }

    @Override
    public void positiveOrNegative(int iRequestCode, int iType, Object obj) {
        // Only the positive button (iType 1) of dialog 20001 leads to login; its result comes back
        // to onActivityResult as request code 1.
        if (20001 == iRequestCode && iType == 1) {
            Intent intent = new Intent(this, LoginOrRegActivity.class);
            startActivityForResult(intent, 1);
        }
    }


    //点击展示我的位置的popup覆盖物
    public class MyOverlay extends ItemizedOverlay<OverlayItem> {
        /**
         * The popup inflated by the last tap; the map tap handler below removes it.
         */
        View view = null;

        public MyOverlay(Drawable defaultMarker, MapView mapView) {
            super(defaultMarker, mapView);
        }


        /**
         * There is one item in this overlay, so the popup always sits on myPoint and says it is
         * the user's position, with the address line hidden. The layout anchors the popup's bottom
         * centre at the point with a (0, -32) offset.
         */
        @Override
        public boolean onTap(int index) {
            view = getLayoutInflater().inflate(
                    R.layout.custom_text_view, null);
            pop_store_info = (LinearLayout) view
                    .findViewById(R.id.pop_store_info);
            store_name = (TextView) view.findViewById(R.id.store_name);
            store_address = (TextView) view
                    .findViewById(R.id.store_address);

            layoutParam = new MapView.LayoutParams(
                    MapView.LayoutParams.WRAP_CONTENT,
                    MapView.LayoutParams.WRAP_CONTENT, myPoint,
                    0, -32,
                    MapView.LayoutParams.BOTTOM_CENTER);

            store_name.setText("我的当前位置");
            store_name.setGravity(Gravity.CENTER);
            store_address.setVisibility(View.GONE);

            mMapView.addView(view, layoutParam);
            /*
             * 将MapView移动到该点
             */
            mMapView.refresh();
            currentPt = myPoint;
            mMapController.animateTo(currentPt);
            return true;
        }

        /**
         * 影响范围弹出框消失
         * @param pt
         * @param mMapView
         * @return
         */
        @Override
        public boolean onTap(GeoPoint pt, MapView mMapView) {
            // Any tap on the map removes the last popup and does not consume the event, so the map
            // goes on to handle it.
            mMapView.removeView(view);
            mMapView.refresh();

            return false;
        }
    }

    //通过List集合的遍位数添加所有的门店显示的popup覆盖物
    public class StoreOverlay extends ItemizedOverlay<OverlayItem> {
        /**
         * The popup inflated by the last marker tap, removed again by the map tap handler.
         */
        View view = null;

        public StoreOverlay(Drawable defaultMarker, MapView mapView) {
            super(defaultMarker, mapView);
        }


        /**
         * Looks up the store by the tapped item's index in allStoreMapList and places the popup at
         * its stored GeoPoint. A click on the popup opens the store's queue details through
         * PopClickListener.
         */
        @Override
        public boolean onTap(int index) {
            view = getLayoutInflater().inflate(R.layout.custom_text_view, null);
            pop_store_info = (LinearLayout) view.findViewById(R.id.pop_store_info);
            store_name = (TextView) view.findViewById(R.id.store_name);
            store_address = (TextView) view.findViewById(R.id.store_address);

            // The index is valid only while allStoreMapList keeps the order in which
            // initStoreOverlay added the items.
            GeoPoint pt = allStoreMapList.get(index).getGeoPoint();

            layoutParam = new MapView.LayoutParams(
                    MapView.LayoutParams.WRAP_CONTENT,
                    MapView.LayoutParams.WRAP_CONTENT, pt, 0, -32,
                    MapView.LayoutParams.BOTTOM_CENTER);
            view.setOnClickListener(new PopClickListener(allStoreMapList.get(index).getGeoPoint(),allStoreMapList.get(index)));
            store_name.setText(allStoreMapList.get(index).getStorename());
            // When there is no address, the address view keeps its text from the layout.
            if (allStoreMapList.get(index).getStoreaddress() != null && !"".equals(allStoreMapList.get(index).getStoreaddress())) {
                store_address.setText(allStoreMapList.get(index).getStoreaddress());
            }

            mMapView.addView(view, layoutParam);
            /*
             * 将MapView移动到该点
             */
            mMapView.refresh();
            currentPt = pt;
            mMapController.animateTo(currentPt);
            return true;
        }

        /**
         * 影响范围弹出框消失
         * @param pt
         * @param mMapView
         * @return
         */
        @Override
        public boolean onTap(GeoPoint pt, MapView mMapView) {
            // Removes the last popup on any map tap and returns false, so the map still handles
            // the tap.
            mMapView.removeView(view);
            mMapView.refresh();

            return false;
        }
    }

    //地图弹出框的点击事件，进入门店排号详情
    public class PopClickListener implements View.OnClickListener {

        /**
         * The store's map position, kept for getPoint and setPoint; onClick does not read it.
         */
        private GeoPoint point = null;
        private String storeId;
        private Store store;

        /**
         * The store id is read once here and later passed to the login screen.
         */
        public PopClickListener(GeoPoint point,Store store) {
            this.point = point;
            this.store = store;
            storeId = store.getStoreid();
        }

        @Override
        public void onClick(View v) {
            // A logged-in user has the store saved to preferences and opens the detail screen with
            // the desk ranges of the matching queue entry, taken by position 0, 1 and 2.
            if (PublicDataTool.hasLogin) {   //登陆

                for(int i=0;i<cityStoreList.getStorelist().size();i++){
                    if(store.getStoreid().equals(cityStoreList.getStorelist().get(i).getStoreid())){
                        saveData2SP(store.getStoreid(),
                                store.getStorename(),
                                store.getStoreaddress(),
                                "0",
                                store.getPanoramaid2(),
                                store.getStoretel(),
                                cityStoreList.getStorelist().get(i).getPaiHaoList().get(0).getNumberRange(),
                                cityStoreList.getStorelist().get(i).getPaiHaoList().get(1).getNumberRange(),
                                cityStoreList.getStorelist().get(i).getPaiHaoList().get(2).getNumberRange(),
                                cityStoreList.getStorelist().get(i).getPaiHaoList().get(0).getWaitNum(),
                                cityStoreList.getStorelist().get(i).getPaiHaoList().get(1).getWaitNum(),
                                cityStoreList.getStorelist().get(i).getPaiHaoList().get(2).getWaitNum()
                        );
                    }
                }

                Intent intent = new Intent(QueueStoreListActivity.this, StoreQueueDetailActivity.class);
                intent.putExtra("storeid", store.getStoreid());
                intent.putExtra("storeName", store.getStorename());
                intent.putExtra("address", store.getStoreaddress());
                intent.putExtra("panoramaid2", store.getPanoramaid2());
                intent.putExtra("tel", store.getStoretel());

                // When several queue entries have the same id, the later ones overwrite the
                // extras, so the last match wins.
                for(int i=0;i<cityStoreList.getStorelist().size();i++){
                    if(store.getStoreid().equals(cityStoreList.getStorelist().get(i).getStoreid())){
                        intent.putExtra("mindesk",cityStoreList.getStorelist().get(i).getPaiHaoList().get(0).getNumberRange());
                        intent.putExtra("middledesk",cityStoreList.getStorelist().get(i).getPaiHaoList().get(1).getNumberRange());
                        intent.putExtra("maxdesk",cityStoreList.getStorelist().get(i).getPaiHaoList().get(2).getNumberRange());
                    }
                }

                QueueStoreListActivity.this.startActivity(intent);
            } else {
                // A guest's queue ranges come from the last queue entry with the same store id,
                // and stay empty when there is none; the bounds-checked readers turn missing
                // positions into "".
                List<StoreQueueInforBean> paiHao = null;
                if (cityStoreList != null && cityStoreList.getStorelist() != null) {
                    for (QueueStoreListBean q : cityStoreList.getStorelist()) {
                        if (store.getStoreid().equals(q.getStoreid())) {
                            paiHao = q.getPaiHaoList();
                        }
                    }
                }
                saveData2SP(store.getStoreid(), store.getStorename(), store.getStoreaddress(), "0",
                        store.getPanoramaid2(), store.getStoretel(),
                        numberRangeAt(paiHao, 0), numberRangeAt(paiHao, 1), numberRangeAt(paiHao, 2),
                        waitNumAt(paiHao, 0), waitNumAt(paiHao, 1), waitNumAt(paiHao, 2));
                // Request code 1 makes onActivityResult rebuild the detail intent from the values
                // just saved.
                Intent intent = new Intent(QueueStoreListActivity.this, LoginOrRegActivity.class);
                intent.putExtra("storeId", storeId);
                startActivityForResult(intent, 1);
            }
        }

        /**
         * Returns the position given at construction, or the one set with setPoint.
         */
        public GeoPoint getPoint() {
            return point;
        }

        public void setPoint(GeoPoint point) {
            this.point = point;
        }
    }
}

/*
 * Shows stores on a map and lets the user filter them by province and city. On creation it starts
 * two loads: code 1 fetches the province and city tree and code 2 fetches every store. These
 * codes, and code 3 for a chosen city, select the matching case in doInBackgrounds and in doInUIs.
 * Both XML parsers fill Store and Province beans. initOverlay turns stores that have coordinates
 * into map markers and then adds the user's own position as the last marker. Marker taps show a
 * popup that opens OrderDinnerInstructionsActivity, and a wheel popup picks a city whose stores
 * the map then jumps to.
 */
package com.talriza.activity.hishop;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.orderDinner.OrderDinnerInstructionsActivity;
import com.talriza.adapter.AutoExpandListAdapter;
import com.talriza.bean.City;
import com.talriza.bean.Province;
import com.talriza.bean.Store;
import com.talriza.bean.StoreType;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.CommonUtil;
import com.talriza.views.ArrayWheelAdapter;
import com.talriza.views.OnWheelChangedListener;
import com.talriza.views.WheelView;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;

/**
 * 商店位置展示界面
 */
public class LocationOverlayActivity extends HDLRootActivity implements OnClickListener{
	MyOverlay myLocationOverlay = null;
	private PopupOverlay pop = null;// 弹出泡泡图层
	private TextView store_name = null; //泡泡名称
	private TextView store_address = null;//泡泡地址
	private View viewCache = null;
	private LinearLayout pop_store_info = null;
	private Button btn_city = null;
	private MapView.LayoutParams layoutParam = null;
	private OverlayItem mCurItem = null;
	private Boolean modeType = true;//true是List false是Map
	MapView mMapView = null;  
	private MapController mMapController = null;  
	Button requestLocButton = null;
	/**
	 * Snapshot of every overlay item taken at the end of initOverlay, so resetOverlay can restore
	 * the markers after clearOverlay removes them.
	 */
	private ArrayList<OverlayItem> mItems = null;   
	/**
	 * Countdown read by MyTimerTask: starting at 1 and ticking every 1500 ms from 0 ms, it reaches
	 * -1 on the second tick, about 1.5 s after the markers load; it is never reset here.
	 */
	private int time = 1;//计时器
	/**
	 * Static, so MyTimerTask always cancels the timer and task most recently scheduled by
	 * initOverlay, whichever instance created them.
	 */
	private static Timer timer = null;
	private static TimerTask task = null;
	//地图覆盖物上的所有点集合
	private ArrayList<GeoPoint> pointlist;
	private ArrayList<Store> allStoreList; //所有门店集合
	private OverlayItem myItem;
	private GeoPoint myPoint;
	private LinkedHashMap<StoreType,ArrayList<Store>> dataMap;
	private ExpandableListView expl;
	private AutoExpandListAdapter<StoreType,Store> adpAdapter;
	private Button button;
	private LinearLayout shop_list_item;
	private RelativeLayout shop_map_view;
	private ArrayList<GeoPoint> newPointlist;//地图覆盖物集合
	private ArrayList<Store> oneStoreList; //根据市级ID查询的商店集合
	private ArrayList<Store> oneStoreMapList ;//过滤有经纬度的商店集合
	private ArrayList<Store> allStoreMapList;//过滤有经纬度的商店集合
	private String provinceid = "";//省id
	private String cityid = "";//市id
	
	private PopupWindow datePop;
	private WheelView monthWheel;
	private WheelView dayWheel;
	/**
	 * Index of the selected province, kept so the city wheel listener reads ids from the matching
	 * array in cityIdList.
	 */
	private int provinceIndex = 0;
	private ArrayList<Province> provinceList = new ArrayList<Province>();
	private String[]     newProvinceItems;
	/**
	 * cityNameList and cityIdList run parallel to provinceList: entry i holds the names and ids of
	 * the cities of province i, in the same order.
	 */
	ArrayList<String[]>  cityNameList;
	ArrayList<String[]>  cityIdList;
	
	/**
	 * The map manager is created once in the application and reused before the MapView is looked
	 * up; the two loads at the end start province and city data (code 1) and the full store list
	 * (code 2).
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HDLApplication app = (HDLApplication)this.getApplication();  
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);  
			app.mBMapManager.init(new HDLApplication.MyGeneralListener());  
		}
		SetTitlebarBg(R.drawable.btn_titlebar_white);
		setTitleText("Hi门店");//标题
		hideLeftButton();
		hideRightButton();
		requestLocButton = (Button)findViewById(R.id.button1);
		requestLocButton.setOnClickListener(this);
		//门店区域选择按钮
		btn_city = (Button) findViewById(R.id.btn_shop_box);
		btn_city.setOnClickListener(this);
		mMapView = (MapView)findViewById(R.id.bmapView2);  
		mMapController = mMapView.getController();
		// Zoom level 14 is the starting scale; the overlay is registered empty here and filled
		// later by initOverlay.
		mMapView.getController().setZoom(14.0f);//地图默认显示等级
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		myLocationOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_map_shop), mMapView);  
		mMapView.getOverlays().add(myLocationOverlay);  //向地图View中添加自定义的覆盖物	
		shop_map_view = (RelativeLayout) findViewById(R.id.shop_map_view);
		shop_list_item = (LinearLayout) findViewById(R.id.shop_list_item);
		expl = (ExpandableListView) findViewById(R.id.exp_lv_store);
		
		//获取城市信息
		HDLload.getInstance(LocationOverlayActivity.this).load(LocationOverlayActivity.this, true, 1);
		//获取地图商店信息
		HDLload.getInstance(LocationOverlayActivity.this).load(LocationOverlayActivity.this, true, 2);
		
	}
	/**
	 * 请求定位
	 */
	public void requestLocClick() {
		// Degrees become integer microdegrees, as GeoPoint expects: a latitude of 39.915 becomes
		// 39915000.
		mMapController.animateTo(new GeoPoint((int)( mainEngine.getLatitude() * 1e6 ), (int)( mainEngine.getLongitude() *1e6 )));
	}
	/**
	 * 将所有门店加载到地图中
	 */
	public void initOverlay(){
		// Overlay items, pointlist and allStoreMapList share one index order: store i becomes item
		// i and point i, and the user's own point is appended last; onTap relies on this
		// alignment.
		pointlist = new ArrayList<GeoPoint>();
		newPointlist = new ArrayList<GeoPoint>();
		allStoreMapList = new ArrayList<Store>();
		// Keeps only stores whose coordinates are not empty strings; getStoreList sets both to ""
		// when the coordinate text is missing or has no comma.
		for(Store sto : allStoreList){
			if(!"".equals(sto.getLatitudinal())&&!"".equals(sto.getLongitude())){
				allStoreMapList.add(sto);
			}
		}
		for (Store store : allStoreMapList) {   
			// A null coordinate passes the filter above, so null is checked again here before
			// parsing.
			Boolean latFlag = (store.getLatitudinal()!=null)&&!"".equals(store.getLatitudinal());
			Boolean lonFlag =  (store.getLongitude()!=null)&&!"".equals(store.getLongitude());
			if(latFlag&&lonFlag){
				Double Latitu = Double.valueOf(store.getLatitudinal());
				Double Lon =Double.valueOf(store.getLongitude()); 
				// For example, a latitude of "30.5" and a longitude of "104.06" give the point
				// (30500000, 104060000).
				GeoPoint point = new GeoPoint((int)(Latitu * 1e6), (int)(Lon *  1e6));   
				newPointlist.add(point);
				OverlayItem item = new OverlayItem(point, "海底捞商店", "" );
				item.setMarker(getResources().getDrawable(R.drawable.icon_map_shop));
				myLocationOverlay.addItem(item);  
				pointlist.add(point);
			}
		}
		// The user's position goes in last, so its index is always pointlist.size() - 1.
		myPoint = new GeoPoint((int)( mainEngine.getLatitude() * 1e6 ), (int)( mainEngine.getLongitude() *  1e6 ));
		myItem = new OverlayItem(myPoint, "我的坐标原点", "");
		myItem.setMarker(getResources().getDrawable(R.drawable.icon_my_place));
		myLocationOverlay.addItem(myItem); 
		pointlist.add(myPoint);
		mItems = new ArrayList<OverlayItem>();
		mItems.addAll(myLocationOverlay.getAllItem());
		mMapView.refresh();
		// Delay 0 and period 1500 ms; with time starting at 1, the map recenters on the user on
		// the second tick.
		timer = new Timer() ;
		task = new MyTimerTask();
		timer.schedule(task, 0, 1500);
	}
	
	/**
	 * Each lifecycle call is forwarded to the MapView so the map pauses, resumes, saves state and
	 * releases resources along with the activity.
	 */
	@Override  
	protected void onPause() {  
		mMapView.onPause();  
		super.onPause();
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}  
	@Override  
	protected void onResume() {  
		mMapView.onResume();  
		super.onResume();
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}  
	@Override  
	protected void onDestroy() {  
		mMapView.destroy();  
		super.onDestroy();  
	}  
	@Override  
	protected void onSaveInstanceState(Bundle outState) {  
		super.onSaveInstanceState(outState);  
		mMapView.onSaveInstanceState(outState);  
	}  
	@Override  
	protected void onRestoreInstanceState(Bundle savedInstanceState) {  
		super.onRestoreInstanceState(savedInstanceState);  
		mMapView.onRestoreInstanceState(savedInstanceState);  
	}
	//清除Item
	public void clearOverlay(View view){  
		// Removes every marker, including the user's own, and hides the popup layer if one was
		// created.
		myLocationOverlay.removeAll();  
		if(null != pop){  
			pop.hidePop();  
		}  
		mMapView.refresh();  
	}  
	//还原Item
	public void resetOverlay(View view){  
		// Clears first so the restored mItems are not added on top of the markers still present.
		clearOverlay(null);  
		myLocationOverlay.addItem(mItems);  
		mMapView.refresh();  
	}
	
	/** 
	* 构造自定义的Overlay 
	*/  
	public class MyOverlay extends ItemizedOverlay{  

		/**
		 * The default marker is replaced per item by setMarker in initOverlay.
		 */
		public MyOverlay(Drawable defaultMarker, MapView mapView) {  
			super(defaultMarker, mapView); 
		}  
		/**
		 * The index counts overlay items and is used directly in pointlist and allStoreMapList, so
		 * it depends on the shared order built in initOverlay.
		 */
		@Override  
		public boolean onTap(int index) { // 点击地图覆盖物后弹出商店信息
			OverlayItem item = getItem(index);  
			mCurItem = item;
			// 最后一个点是自己的位置，不弹出商店信息
			if(index != pointlist.size() -1){
				viewCache = getLayoutInflater().inflate(R.layout.custom_text_view, null);
				pop_store_info = (LinearLayout) viewCache.findViewById(R.id.pop_store_info);
				store_name = (TextView)viewCache.findViewById(R.id.store_name);
				store_address = (TextView) viewCache.findViewById(R.id.store_address);
				// The popup is anchored at the store's point with its bottom centre lifted 32
				// pixels, so it sits above the marker icon.
				GeoPoint pt = pointlist.get(index);
				layoutParam = new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT,
						pt,
						0,
						-32,
						MapView.LayoutParams.BOTTOM_CENTER);
				// The address view keeps its layout text when the store's address is null or
				// empty.
				store_name.setText(allStoreMapList.get(index).getStorename());
				if(allStoreMapList.get(index).getStoreaddress()!=null&&!"".equals(allStoreMapList.get(index).getStoreaddress())){
					store_address.setText(allStoreMapList.get(index).getStoreaddress());
				}
				// A new view is inflated on every tap and stored in viewCache, which is the view
				// the map-tap handler removes.
				mMapView.addView(viewCache, layoutParam);
				if(index != pointlist.size() -1){
					viewCache.setOnClickListener(new PopClickListener(pointlist.get(index), allStoreMapList.get(index).getStoreid()));
				}
				mMapView.refresh();  
			}
			return true;  
		} 
		/**
		 * A tap on the map itself removes the current store popup; returning false leaves the tap
		 * to other handlers.
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			mMapView.removeView(viewCache);	
			mMapView.refresh();	
			return false;
		}
	}
	/**
	 * Runs on the timer's background thread; the map is moved only through runOnUiThread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Each tick lowers time by one, and only the tick that takes it below zero recenters
			// and cancels.
			time = time - 1;
			if (time < 0) {
				// 计时结束后请求定位，地图只在界面线程上移动
				runOnUiThread(new Runnable() {
					public void run() {
						requestLocClick();
					}
				});
				// Cancelling both timer and task stops further ticks, so recentering happens once
				// per scheduling.
				timer.cancel();  
				task.cancel();  
			}  
		}
	}

	/**
	 * Handles the locate button, the list or map switch and the region picker; any other view id
	 * does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			requestLocClick();
			break;
		// modeType records which view is visible, so each press swaps to the other one.
		case R.id.btn_change:
			if (modeType) {
				shop_map_view.setVisibility(View.VISIBLE);
				shop_list_item.setVisibility(View.GONE);
				modeType = false;
			} else {
				shop_map_view.setVisibility(View.GONE);
				shop_list_item.setVisibility(View.VISIBLE);
				modeType = true;
			}
			break;
		case R.id.btn_shop_box:
			// 省市列表还没取到或取失败时没有可选的城市
			if (cityNameList != null && cityNameList.size() > 0) {
				date();
			}
			break;
		}
	}	
	/**
	 * Holds the tapped store's point; a click starts OrderDinnerInstructionsActivity with the
	 * latitude and longitude in microdegrees as decimal strings.
	 */
	class PopClickListener implements OnClickListener{
		private GeoPoint point = null;
		private String storeId;
		public PopClickListener(GeoPoint point, String storeid){
			this.point = point;
			this.storeId = storeid;
		}
		public void onClick(View v) {
			Intent intent = new Intent(LocationOverlayActivity.this, OrderDinnerInstructionsActivity.class);
			// The extras use the keys "weidu" for latitude and "jingdu" for longitude, matching
			// what the started activity receives.
			intent.putExtra("weidu", point.getLatitudeE6()+"");
			intent.putExtra("jingdu", point.getLongitudeE6()+"");
			startActivity(intent);
		}
		public GeoPoint getPoint() {
			return point;
		}
		public void setPoint(GeoPoint point) {
			this.point = point;
		}
		
	}

	/**
	 * Receives the result object for a load code; each case parses it as an XML stream, and a
	 * failure inside a case's try is only logged.
	 */
	@Override
	public void doInUIs(Object object, int loadCode) {
		// A null result shows a toast, but the switch still runs, and the parse of that input
		// happens inside the case's try.
		if(object == null){
			showToast("获取数据失败");
		}
		switch (loadCode) {
		case 2://加载所有商店
			try {
				
				// Markers are built only when at least one store was parsed; an empty list leaves
				// the map without markers or the recenter timer.
				allStoreList = getStoreList((InputStream) object);
				if(allStoreList!=null&&allStoreList.size()>0)
				initOverlay();
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}
			break;
		case 1:
			// Both lists are replaced before parsing, so a failed parse leaves them empty or
			// partly filled, and onClick then opens no picker while they are empty.
			cityNameList = new ArrayList<String[]>() {};
			
			cityIdList = new ArrayList<String[]>() {};
			try {
				provinceList = getProvince((InputStream)object);
				// Province names go into newProvinceItems at the same index as their city arrays,
				// which keeps the two wheels aligned.
				newProvinceItems = new String[provinceList.size()] ;
				for(int i = 0; i < provinceList.size() ; i++){
					Province pro = provinceList.get(i);
					newProvinceItems[i] = pro.getProvincename();
					int size = pro.getCityList().size();
					String[] cityName = new String[size];
					String[] cityId = new String[size];
					for(int j = 0; j < cityName.length; j++){
						cityName[j] = pro.getCityList().get(j).getCityname();
						cityId[j] = pro.getCityList().get(j).getCityid();
					}
					cityNameList.add(cityName);
					cityIdList.add(cityId);
				}
				
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}
			break;
		case 3:
			
			try {
				// Result of a city query: stores without coordinates are dropped and the map
				// animates to the first remaining store; the markers themselves are not rebuilt.
				oneStoreList = getStoreList((InputStream) object);
			if(oneStoreList!=null&&oneStoreList.size()>0){
				oneStoreMapList = new ArrayList<Store>();
				for(Store sto : oneStoreList){
					if(!"".equals(sto.getLatitudinal())&&!"".equals(sto.getLongitude())){
						oneStoreMapList.add(sto);
					}
				}
				if(oneStoreMapList.size()>0){
					Store st =oneStoreMapList.get(0);
					Double latt = Double.valueOf(st.getLatitudinal());
					Double lon =Double.valueOf(st.getLongitude()); 
					mMapController.animateTo(new GeoPoint((int)( latt * 1e6 ), (int)( lon * 1e6 )));
				}
				
			}
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}
			break;
		}
	}
	/**
	 * Runs the network request for a load code and returns the response stream, or null when every
	 * attempted request throws.
	 */
	@Override
	public Object doInBackgrounds(int loadCode) {

		// 请求失败时继续执行下一个case的请求
		switch (loadCode) {
		case 1:
			// The city list request sends an empty body.
			String cityPath = Constant.LOADCITY;
			String cityXml = "";
			try {
				InputStream bytes = null;
				bytes = URLConnection.getInputStream(this, cityPath, cityXml);
				return bytes;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				e.printStackTrace();
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		case 2:
			String storePath = Constant.LOADSTORE;
			// The store query sends empty province and city ids with the current position as
			// "longitude,latitude" in cuspoint.
			String storeXml = "<body><provinceid></provinceid><cuspoint>"+mainEngine.getLongitude()+","+ mainEngine.getLatitude()+"</cuspoint><cityid></cityid><type>1</type></body>";
				try {
					InputStream bytes = null;
					bytes = URLConnection.getInputStream(this, storePath, storeXml);
					return bytes;
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (NoNetworkActivityException e) {
					e.printStackTrace();
				} catch (HttpServiceErrorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		case 3:
			String storePathByCityID = Constant.LOADSTORE;
			// Same request as code 2 but with provinceid and cityid as last set by the wheel
			// listeners in date().
			String storeXmlByCityID = "<body><provinceid>"+provinceid+"</provinceid><cuspoint>"+mainEngine.getLongitude()+","+ mainEngine.getLatitude()+"</cuspoint><cityid>"+cityid+"</cityid><type>1</type></body>";
				try {
					InputStream bytes = null;
					bytes = URLConnection.getInputStream(this, storePathByCityID, storeXmlByCityID);
					return bytes;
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
		}
		// Reached only through the break of case 3 or an unmatched code.
		return null;
	}
	
	/**
	 * Appends parsed provinces to the provinceList field and returns that same list, so assigning
	 * the result back in doInUIs keeps a single list.
	 */
	public ArrayList<Province> getProvince(InputStream inStream) throws Exception{
		Province province = new Province();
		ArrayList<City> cityList = new ArrayList<City>();
		City city = new City();
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(inStream, "UTF-8");
		int event = pullParser.getEventType();
		while(event != XmlPullParser.END_DOCUMENT){
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				System.out.println("start");
				break;
			case XmlPullParser.START_TAG:
				// Id and name tags fill whichever Province or City object was created by the
				// latest opening tag; nextText reads the element's text.
				if("province".equals(pullParser.getName())){
					province = new Province();
					cityList = new ArrayList<City>();
				}else if("provinceid".equals(pullParser.getName())){
					province.setProvinceid(pullParser.nextText());
				}else if("provincename".equals(pullParser.getName())){
					province.setProvincename(pullParser.nextText());
				}else if("city".equals(pullParser.getName())){
					city = new City();
				}else if("cityid".equals(pullParser.getName())){
					city.setCityid(pullParser.nextText());
				}else if("cityname".equals(pullParser.getName())){
					city.setCityname(pullParser.nextText());
				}
				break;
			// A city joins the current province's list when its tag closes, and the province joins
			// provinceList when its own tag closes; for example
			// <province><provinceid>A</provinceid><city><cityid>B</cityid></city></province> gives
			// one province holding one city.
			case XmlPullParser.END_TAG:
				if("province".equals(pullParser.getName())){
					province.setCityList(cityList);
					provinceList.add(province);
				}else if("city".equals(pullParser.getName())){
					cityList.add(city);
				}
				
				break;

			default:
				break;
			}
			event = pullParser.next();
		}
		return provinceList;
	}
	
	/**
	 * 解析XML页面
	 * 
	 * @param inStream
	 * @return
	 * @throws Exception
	 */
	public ArrayList<Store> getStoreList(InputStream inStream) throws Exception {
		// Each store tag starts a new Store; child tags fill it and it is added to the result when
		// the store tag closes.
		ArrayList<Store> storeLists = new ArrayList<Store>();
		Store sto = new Store();
		XmlPullParser pullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		pullParser.setInput(inStream, "UTF-8"); // 设置输入流 并指明编码方式
		int event = pullParser.getEventType(); // 产生第一个事件

		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				System.out.println("start");
				break;
			case XmlPullParser.START_TAG:
				if ("store".equals(pullParser.getName())) {
					sto = new Store();
				} else if ("storeid".equals(pullParser.getName())) { // storeid
					sto.setStoreid(pullParser.nextText());
				}else if ("storename".equals(pullParser.getName())) { // storename
					sto.setStorename(pullParser.nextText());
				}else if ("storeaddress".equals(pullParser.getName())) { // storeaddress
					sto.setStoreaddress(pullParser.nextText());
				}else if ("coordinate".equals(pullParser.getName())) { // coordinate
					String coordinate = pullParser.nextText();
					// Null, the literal text "null", or text without a comma all give empty
					// coordinates, which the map code filters out.
					if("null".equals(coordinate) || coordinate == null || !(coordinate.indexOf(",")>=0)){
						sto.setLongitude("");
						sto.setLatitudinal("");
					}else if(coordinate.indexOf(",")>-1){
						String[] coo = coordinate.split(",");
						sto.setLongitude(coo[0]);
						sto.setLatitudinal(coo[1]);
					}
				}else if ("distance".equals(pullParser.getName())) { // distance
					// "null" becomes the placeholder "未知"; otherwise everything from the first dot
					// on is cut, so "1234.56" becomes "1234".
					String distance = pullParser.nextText();
					if("null".equals(distance) || distance == null){
						sto.setDistance("未知");
					}else{
						if(distance.indexOf(".")>-1){
							distance = distance.substring(0, distance.indexOf("."));
						}
						sto.setDistance(distance);
					}
					
				}
				break;
			case XmlPullParser.END_TAG:
				if ("store".equals(pullParser.getName())) {
					storeLists.add(sto);
				}
				break;
			}
			event = pullParser.next();
		}
		return storeLists;
	}

	/**
	 * Opens the province and city wheel popup; the popup, its wheels and their listeners are built
	 * once on first use and reused later.
	 */
	private void date() {
		// The wheels start on province 0 and its city list; cityNameList must be non-empty here,
		// which onClick checks before calling.
		if (datePop == null) {
			datePop = CommonUtil.getPopupWindow(this, R.layout.lottery_jing_pop_data,
					R.style.lifepayment_popanim);//对话框style
			monthWheel = (WheelView)datePop.getContentView().findViewById(R.id.mid_wheel);
			dayWheel = (WheelView)datePop.getContentView().findViewById(R.id.right_wheel);
			datePop.getContentView().findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (datePop.isShowing()) {
						datePop.dismiss();
					}

				}
			});
			// Changing the province swaps the city wheel's adapter, selects the first city and
			// takes that city's id, so provinceid and cityid always come from the same province.
			OnWheelChangedListener listener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					provinceIndex = newValue;
					provinceid = provinceList.get(newValue).getProvinceid();
					dayWheel.clearFocus();
					 ArrayWheelAdapter ada = new ArrayWheelAdapter(LocationOverlayActivity.this, cityNameList.get(newValue));
					dayWheel.setCurrentItem(0);
					cityid = cityIdList.get(newValue)[0];
					dayWheel.setViewAdapter(ada);
					dayWheel.bringToFront();
				}
			};
			// Changing the city reads from the id array of the province recorded in provinceIndex.
			OnWheelChangedListener citylistener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					String[] city = cityIdList.get(provinceIndex);
					cityid = city[newValue];
				}
			};
			// Until either wheel fires a change, provinceid and cityid keep whatever values they
			// held before.
			ArrayWheelAdapter leftAdapter = new ArrayWheelAdapter(this, newProvinceItems);
			monthWheel.addChangingListener(listener);
			monthWheel.setViewAdapter(leftAdapter);
			ArrayWheelAdapter adapter = new ArrayWheelAdapter(this, cityNameList.get(0));
			dayWheel.setViewAdapter(adapter);
			dayWheel.addChangingListener(citylistener);
		}
		// 确认后按所选省市查询门店
		datePop.getContentView().findViewById(R.id.confirm_wheel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (datePop.isShowing()) {
					datePop.dismiss();
				}
				// Load code 3 queries the stores of the chosen province and city, and doInUIs then
				// moves the map to the first one that has coordinates.
				HDLload.getInstance(LocationOverlayActivity.this).load(LocationOverlayActivity.this, true, 3);
			}
		});
		// The popup is shown at the bottom of the window, anchored to the query_list view.
		datePop.showAtLocation((View) findViewById(R.id.query_list), Gravity.BOTTOM, 0, 0);
	}
	
	
}

/*
 * Shows store locations on a MapView and lets the user pick a store or point, mark start and end
 * points, request a driving route, or hand the destination to an installed navigation app.
 * onCreate either pages through the user's orders (Load_Shopid) or calls endofload directly;
 * endofload wires views and searches, fillShopsInLayout builds the map, and initBaiDuMap requests
 * load code 2, whose result becomes the store overlay. Each load code passed to HDLload appears as
 * a case in doInBackgrounds, which builds the request, and in doInUIs, which parses the stream.
 * Taps, buttons and search callbacks share currentPt, currentItem, beginPt/endPt, isStorePoint and
 * the end* destination fields.
 */
package com.talriza.activity.hishop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.orderSeat.OrderSeatInfosActivity;
import com.talriza.adapter.ShopListAdapter;
import com.talriza.bean.City;
import com.talriza.bean.Order;
import com.talriza.bean.Province;
import com.talriza.bean.Store;
import com.talriza.bean.StoreType;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.CoordinateTransUtils;
import com.talriza.utils.IsAvisableAppUtils;
import com.talriza.utils.PhoneUtil;
import com.talriza.utils.PublicDataTool;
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
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class NaviMapActivity extends HDLRootActivity implements View.OnClickListener {
	/**
	 * Share the switch in doInBackgrounds and doInUIs with the literal codes 1 to 5, so any new
	 * code must avoid those values.
	 */
	private final int Load_Shopid = 6;
	private final int Load_Map = 7;
	String shopid = "";
	/**
	 * Incremented before each order request, so the first request asks for page 1 and each repeat
	 * asks for the next page.
	 */
	int page = 0;
	StoreOverlay storeOverlay;// 门店图层
	PopupOverlay pop = null;// 弹出泡泡图层
	TextView store_name = null;
	TextView store_address = null;
	LinearLayout pop_store_info = null;
	/**
	 * fillShopsInLayout acts only when this is "map", which endofload sets only in the "navi"
	 * model; it then becomes "list", so the map is built at most once.
	 */
	String tag = "navi";
	MapView.LayoutParams layoutParam = null;
	MapView mMapView = null;// 地图
	MapController mMapController = null;// 地图控制器
	ArrayList<Province> provinceList = new ArrayList<Province>();
	ArrayList<StoreType> storeTypes;// 门店类别列表
	ArrayList<Store> allStoreList;// 所有门店列表
	ArrayList<Store> allStoreMapList = new ArrayList<Store>();// 所有门店列表
	ArrayList<Store> cityStoreList;// 一个城市下所有门店列表
	ArrayList<Store> cityStoreMapList;// 一个城市下所有地图门店列表
	ArrayList<ArrayList<Store>> stores;// 所有门店信息（位置和名称）
	String provinceid = "";// 省ID
	String cityid = "";// 城市ID
	int provinceIndex = 0;
	int cityIndex;
	/**
	 * Updated by the double-click handler from the map's current zoom before each step.
	 */
	float zoomLevel = 14;// 缩放级别
	// 路线规划
	// 路径规划beginPt和endPt
	GeoPoint beginPt;
	GeoPoint endPt;
	// 用于显示当前路线的overlay
	RouteOverlay routeOverlay;
	// 搜索结果所在图层overlay
	ItemizedOverlay<OverlayItem> currentOverlay;
	// 上一次点击时结果所在的overlay
	ItemizedOverlay<OverlayItem> lastOverlay;
	// 当前点击时所在的overlay
	OverlayItem currentItem;
	OverlayItem beginItem;
	OverlayItem endItem;
	MKSearch mkSearch;
	PopupWindow cityPop; // 城市选择
	PopupWindow cityChoicePop; // 城市二级联动
	WheelView provinceWheel;
	WheelView cityWheel;
	String viewType = null;
	ShopListAdapter adapter = null;
	MKMapTouchListener mapTouchListener = null;// 触摸监听
	/**
	 * Set when currentPt came from a store popup or the my-location marker rather than a
	 * navigation overlay item; the begin and end buttons then call initNaviOverlay first so an
	 * item exists at that point to re-mark.
	 */
	boolean isStorePoint;// /当前选择的结果是不是门店的坐标点
	boolean customFlag;
	RelativeLayout shopModelMap_rll;
	LinearLayout shopModelList_ll;
	FrameLayout search_fl;
	TextView searchTap;
	Button begin_btn;// 起点
	Button end_btn;// 终点
	Button search_btn;// 搜索
	/**
	 * Holds the converted destination from CoordinateTransUtils.bdDecrypt, read as [0] latitude
	 * and [1] longitude.
	 */
	private double[] gg;
	/**
	 * Read from the intent in endofload; when null the map recentres on the user after the stores
	 * are drawn, and "orderDinner" makes a store popup open seat ordering instead of navigation.
	 */
	public String fromPage = "";
	String model = "";
	String address = "";
	public String storeHisId;
	String[] provinceNameList; // 省列表
	ArrayList<String[]> cityNameList; // 所有城市列表
	ArrayList<String[]> cityIdList; // 所有城市ID列表
	String[] newProvinceItems;
	MyOverlay myLocationOverlay = null;
	MKSearch mSearch;
	Button requestLocButton;
	GeoPoint currentPt;
	HDLApplication app;
	boolean selfgain;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A logged-in user first has orders paged in to find a shopid, and endofload runs from
		// doInUIs; otherwise endofload runs at once if online, and when offline only a toast is
		// shown and endofload is not called.
		super.onCreate(savedInstanceState);
		if (PublicDataTool.hasLogin)// 已登陆
		{
			HDLload.getInstance(this).load(this, true, new Integer[] { Load_Shopid });
		} else {
			if (!URLConnection.isNetworkConnected(this)) {
				showToast("联网失败,请检查手机网络状态");
			} else {
				endofload();
			}
		}
	}

	private void fillShopsInLayout() {
		// Runs only for the "navi" model, the one case where endofload sets tag to "map".
		if ("map".equals(tag)) {// 地图模式
			tag = "list";
			shopModelMap_rll.setVisibility(View.VISIBLE);
			initShopsWithMapModel();
		}
	}

	private void initShopsWithMapModel() {
		// The map view is looked up and set up once; later calls leave the existing map and
		// overlays alone.
		if (mMapView == null) {
			mMapView = (MapView) findViewById(R.id.bmapsView);
			initBaiDuMap(mMapView);
			mMapView.setDoubleClickZooming(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2312 is the request code DialogOnClickListenerDoYes uses to open location settings; the
		// result code is ignored and the GPS state is re-read directly.
		if (requestCode == 2312) {
			if (PhoneUtil.isGPSOPen(this)) {
				showToast("GPS定位已打开");
			} else {
				showToast("GPS定位尚未打开");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initBaiDuMap(MapView mMapView) {
		// The GPS prompt does not block; map setup continues whether or not the user opens
		// settings.
		if (!PhoneUtil.isGPSOPen(this)) {
			AlertTools.showTwoBtnAlert(this, "提示", "您还没有打开GPS，请先开启GPS", new DialogOnClickListenerDoYes(),
					new DialogOnClickListenerDoNo()).show();
		}
		// The BMapManager lives on the application object, so it is created and initialised only
		// when no earlier screen has done so; app must already be set by endofload.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init(new HDLApplication.MyGeneralListener());
		}
		mMapController = mMapView.getController();
		mMapController.setZoom(14);
		mMapController.enableClick(true);
		if ("navi".equals(model))
			initTouchListener();
		// The my-location marker is added only when both coordinates are present and neither is
		// zero.
		if (mainEngine != null && mainEngine.getLatitude() != null && mainEngine.getLongitude() != null
				&& !(mainEngine.getLatitude().doubleValue() == 0
						|| mainEngine.getLongitude().doubleValue() == 0)) {
			// GeoPoint takes integer micro-degrees, so a latitude of 39.915 becomes 39915000.
			myPoint = new GeoPoint((int) (mainEngine.getLatitude() * 1E6), (int) (mainEngine.getLongitude() * 1E6));
			myLocationOverlay = new MyOverlay(this.getResources().getDrawable(R.drawable.icon_map_shop), mMapView);
			mMapView.getOverlays().add(myLocationOverlay);
			initMyOverlay();
		}
		storeOverlay = new StoreOverlay(getResources().getDrawable(R.drawable.icon_map_shop), mMapView);
		mMapView.getOverlays().add(storeOverlay);
		// Load code 2 fetches the nationwide store list; doInUIs then fills storeOverlay through
		// initStoreOverlay.
		HDLload.getInstance(this).load(this, true, new Integer[] { 2 });
	}
	private View myView = null;
	/**
	 * Replaces the map's own double-click zoom, which initShopsWithMapModel turns off, with a 0.9
	 * step that stops at the maximum.
	 */
	private void initTouchListener() {
		mapTouchListener = new MKMapTouchListener() {

			@Override
			public void onMapClick(GeoPoint point) {
			}

			@Override
			public void onMapDoubleClick(GeoPoint point) {
				zoomLevel = mMapView.getZoomLevel();
				// For example a current level of 18.5 with a maximum of 19 gives 19.4, which is
				// over the limit, so only the toast is shown.
				zoomLevel += 0.9f;
				if (zoomLevel <= mMapView.getMaxZoomLevel())
					mMapController.setZoom(zoomLevel);
				else {
					showToast("地图已经放至最大！");
				}
			}

			@Override
			public void onMapLongClick(GeoPoint point) {
			}
		};
		mMapView.regMapTouchListner(mapTouchListener);
	}

	/**
	 * Requests a driving route with policy 0 and no city names; the result arrives asynchronously
	 * in MysearchListener.onGetDrivingRouteResult, which draws it.
	 */
	public void search(GeoPoint beginPt, GeoPoint endPt) {
		if (beginPt != null && endPt != null) {
			MKPlanNode start = new MKPlanNode();
			start.pt = beginPt;
			MKPlanNode end = new MKPlanNode();
			end.pt = endPt;
			mkSearch.setDrivingPolicy(0);
			mkSearch.drivingSearch(null, start, null, end);
			customFlag = false;
		} else {
			Toast.makeText(this, "起点或终点坐标未设置完毕，请设置起点/终点坐标", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Recentres the map on the last known location held by mainEngine; no new location fix is
	 * requested here.
	 */
	public void requestLocClick() {
		if (URLConnection.isNetworkConnected(this)) {
			if (mainEngine != null && mainEngine.getLatitude() != null
					&& mainEngine.getLongitude().doubleValue() != 0.0) {
				// 根据返回的定位信息得到经纬度坐标
				mMapController.animateTo(new GeoPoint((int) (mainEngine.getLatitude().doubleValue() * 1e6), (int) (mainEngine
						.getLongitude().doubleValue() * 1e6)));
			} else {
				Toast.makeText(this, "抱歉，当前无法定位您的坐标，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		} else {
			showToast("联网失败,请检查手机网络状态");
		}
	}

	
	/**
	 * Adds one item per store in allStoreMapList, in list order; StoreOverlay.onTap maps a tapped
	 * index straight back into that list, so the two must stay aligned.
	 */
	public void initStoreOverlay() {
		for (Store store : allStoreMapList) {
			// Coordinates are parsed as decimal strings; getStoreMapList has already dropped
			// stores with empty or null values.
			Double Latitu = Double.valueOf(store.getLatitudinal());
			Double Lon = Double.valueOf(store.getLongitude());
			GeoPoint point = new GeoPoint((int) (Latitu * 1E6), (int) (Lon * 1E6));
			store.setGeoPoint(point);
			OverlayItem item = new OverlayItem(point, "海底捞门店", "");
			// A marker is set on the item only when a shopid is known; otherwise the overlay's
			// default marker is used.
			if (shopid != null && !shopid.equals("")) {
				// 从外卖选择门店来的地图，标出门店
				if (!store.getStoreid().equals(shopid)) {
					item.setMarker(getResources().getDrawable(R.drawable.icon_map_shop));
				} else {
					item.setMarker(getResources().getDrawable(R.drawable.icon_map_shop));
				}
			}
			storeOverlay.addItem(item);
		}
		// 从店铺过来的，定位显示店铺
		if ("navi".equals(model)) {
			// A store passed in the intent gets its popup opened at once, and isStorePoint lets
			// the begin and end buttons use its point.
			Store sto = (Store) getIntent().getSerializableExtra("store");
			if (sto != null) {
				isStorePoint = true;
				viewStorePop(sto);
			}

		}
		mMapView.refresh();
		// Runs after any store popup has animated the map, so with no fromPage the last recentre
		// targets the user's location.
		if (fromPage == null)
			requestLocClick();
	}

	/**
	 * Opens the popup for the intent's store, anchored 32 pixels above its point and
	 * bottom-centred, and makes it the navigation destination.
	 */
	private void viewStorePop(Store sto) {
		myView = getLayoutInflater().inflate(R.layout.custom_text_view2, null);
		store_name = (TextView) myView.findViewById(R.id.store_name);
		store_address = (TextView) myView.findViewById(R.id.store_address);
		Double Latitu = Double.valueOf(sto.getLatitudinal());
		Double Lon = Double.valueOf(sto.getLongitude());
		GeoPoint point = new GeoPoint((int) (Latitu * 1E6), (int) (Lon * 1E6));
		// 创建popview
		layoutParam = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point, 0, -32,
				MapView.LayoutParams.BOTTOM_CENTER);
		store_name.setText(sto.getStorename());
		if (sto.getStoreaddress() != null && !"".equals(sto.getStoreaddress())) {
			store_address.setText(sto.getStoreaddress());
		}
		// These fields are what openNavigation passes on as the destination.
		endLatitu = Latitu;
		endLon = Lon;
		endname = sto.getStoreaddress();
		myView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openNavigation();
			}
		});
		// myView is kept so StoreOverlay.onTap can remove this popup when another store is tapped.
		mMapView.addView(myView, layoutParam);
		mMapView.refresh();
		currentPt = point;
		mMapController.animateTo(currentPt);
	}

	/**
	 * The start fields are copied from mainEngine in openNavigation and stay 0 until a location is
	 * known; the end fields are set by viewStorePop or StoreOverlay.onTap.
	 */
	private double startLat;
	private double startmyLon;
	private String startcity;
	private double endLatitu;
	private double endLon;
	private  String endname;
	private double ggEndLatitu;
	private double ggEndLon;

	/**
	 * Offers a choice between the two navigation apps, passing the current start and the
	 * destination last stored by a popup.
	 */
	private void openNavigation() {
		// The start is refreshed only when both coordinates are non-zero; otherwise the previous
		// values, 0 at first, are used.
		if (mainEngine != null && mainEngine.getLatitude() != null && mainEngine.getLongitude() != null
				&& !(mainEngine.getLatitude().doubleValue() == 0
						|| mainEngine.getLongitude().doubleValue() == 0)) {
			startLat = mainEngine.getLatitude();
			startmyLon = mainEngine.getLongitude();
			startcity = mainEngine.getCity();
		}
		AlertTools.showTwoBtnAlert(this, "提示", "请选择您的导航方式", "百度导航", "高德导航",
				new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openThridNavigation(getApplicationContext(), "com.baidu.BaiduMap",
								startLat, startmyLon, startcity, endLatitu, endLon,
										endname);
					}
				}, new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openThridNavigation(getApplicationContext(), "com.autonavi.minimap",
								startLat, startmyLon, startcity, endLatitu, endLon,
										endname);
							
					}
				});
	}

	/**
	 * The endLatitu and endLon parameters shadow the fields of the same name, so the URIs use the
	 * values passed in.
	 */
	private void openThridNavigation(Context context, final String packName,
			double startLat, double startLon, String startcity, Double endLatitu, Double endLon,
			String name) {
		// When the package is installed a route URI is built for it; otherwise the user is offered
		// its market page.
		if (IsAvisableAppUtils.IsAvisableApp(context, packName)) { // 已安装对应的地图应用
			try {
				if ("com.baidu.BaiduMap".equals(packName)) {
					// 百度导航
					String url = "intent://map/direction?origin=latlng:"
							+ startLat + "," + startLon
							+ "|name:我的位置&destination=latlng:" + endLatitu
							+ "," + endLon + "|name:" + name
							+ "&mode=driving&region=" + startcity
							+ "&src=yourCompanyName|yourAppName"
							+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
					// Intent.getIntent parses the intent: URI string and can throw
					// URISyntaxException, which is caught and logged below.
					Intent intent = Intent.getIntent(url);
					startActivity(intent);
				} else if ("com.autonavi.minimap".equals(packName)) {
					// 百度坐标转换为高德坐标
					gg = CoordinateTransUtils.bdDecrypt(endLatitu,endLon);
					ggEndLatitu = gg[0];
					ggEndLon = gg[1];
					String act = "android.intent.action.VIEW";
					Uri dat = Uri
							.parse("androidamap://route?sourceApplication=softname&slat="
									+ startLat + "&slon=" + startLon
									+ "&sname=我的位置&dlat=" + ggEndLatitu
									+ "&dlon=" + ggEndLon + "&dname=" + name
									+ "&dev=0&m=0&t=2&showType=1");
					Intent intent = new Intent(act, dat);
					// Setting the package makes the intent open this app instead of showing a
					// chooser.
					intent.setPackage(packName);
					startActivity(intent);
				}

			} catch (URISyntaxException e) {
				Log.e("intent", e.getMessage());
			}
		} else {// 没有安装对应的地图应用
			// text stays null for a package that matches neither branch; both callers pass one of
			// the two names.
			String text = null;
			if ("com.baidu.BaiduMap".equals(packName)) {
				text = "您还没有安装百度地图，赶快去下载安装吧";
			} else if ("com.autonavi.minimap".equals(packName)) {
				text = "您还没有安装高德地图，赶快去下载安装吧";
			}
			AlertTools.showTwoBtnAlert(this, "提示", text, "现在下载", "下次再说",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse("market://details?id=" + packName);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
							dialog.dismiss();
							
						}}, new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		}
	}

	/**
	 * Opens the system location settings with request code 2312 so onActivityResult can report
	 * whether GPS is now on.
	 */
	public class DialogOnClickListenerDoYes implements DialogInterface.OnClickListener {

		public DialogOnClickListenerDoYes() {
			super();
		}

		public void onClick(DialogInterface arg0, int arg1) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(intent, 2312);
		}
	}

	public class DialogOnClickListenerDoNo implements DialogInterface.OnClickListener {

		public DialogOnClickListenerDoNo() {
			super();
		}

		public void onClick(DialogInterface dialog, int arg1) {
			dialog.dismiss();
		}

	}

	GeoPoint myPoint;

	/**
	 * Needs myPoint and myLocationOverlay, which initBaiDuMap sets just before calling this.
	 */
	private void initMyOverlay() {
		OverlayItem myItem = new OverlayItem(myPoint, "我的坐标原点", "");
		myItem.setMarker(getResources().getDrawable(R.drawable.icon_my_place));
		myLocationOverlay.addItem(myItem);
		mMapView.refresh();
	}

	/**
	 * Turns a store or my-location point into an item on currentOverlay so the begin and end
	 * buttons can re-mark it.
	 */
	private void initNaviOverlay(GeoPoint point) {
		isStorePoint = false;
		// Clearing store_address makes the reverse-geocode result below appear as a toast rather
		// than popup text.
		store_address = null;
		// A shown route is removed together with every marker on currentOverlay, so marking a new
		// point starts a fresh pair.
		if (routeOverlay != null) {
			mMapView.getOverlays().remove(routeOverlay);
			routeOverlay = null;
			currentOverlay.removeAll();
		}
		if (currentOverlay != null && currentItem != null)
			currentOverlay.removeItem(currentItem);
		if (naviCurrentView != null)
			mMapView.removeView(naviCurrentView);
		currentPt = point;
		mkSearch.reverseGeocode(currentPt);
		// Created lazily with no default marker, so each item must get its own marker with bounds
		// set, as done below.
		if (currentOverlay == null) {
			currentOverlay = new NaviOverlay(null, mMapView);
			mMapView.getOverlays().add(currentOverlay);
		}
		OverlayItem item = new OverlayItem(currentPt, "", null);
		Drawable marker = getResources().getDrawable(R.drawable.icon_map_shop);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		item.setMarker(marker);
		currentOverlay.addItem(item);
		currentItem = item;
		mMapView.refresh();
	}

	// 定义MKSearchListener类处理搜索结果
	private class MysearchListener implements MKSearchListener {
		public MysearchListener() {
		}

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// The address goes into the popup waiting in store_address once, and the field is then
			// cleared so a later result is shown as a toast instead.
			if (res != null) {
				address = res.strAddr;// 搜索到地址信息
				if (store_address != null) {
					store_address.setText(address);
					store_address = null;
					return;
				}
			}
			if (error == 0 && res.type == 1) {
				Toast.makeText(NaviMapActivity.this, address,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			// Only the first route of the first plan is drawn; routeOverlay is kept so
			// initNaviOverlay can remove it later.
			if (error == 0 && res != null) {
				// 构造RouteOverlay
				routeOverlay = new RouteOverlay(NaviMapActivity.this, mMapView);
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
			} else {
				Toast.makeText(NaviMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.button_search:// 搜索
			// After the search starts, the points and items are cleared so a new start and end
			// must be picked; their markers stay on the map until initNaviOverlay clears them.
			if (beginPt != null && endPt != null) {
				search(beginPt, endPt);
				lastOverlay = null;
				beginPt = endPt = null;
				beginItem = null;
				endItem = null;
				currentPt = null;
			} else {
				showToast("请选择起点和终点");
			}
			break;
		case R.id.button_locate:
			requestLocClick();
			break;
		case R.id.linearLayout_cityChoice:
			cityChoice();
			break;
		case R.id.button_begin:
			if (currentPt == null) {
				Toast.makeText(NaviMapActivity.this, "起点坐标不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Re-pressing begin on the point that is already the start does nothing.
			if (!currentPt.equals(beginPt)) {
				if (currentPt == endPt) {
					Toast.makeText(NaviMapActivity.this, "起点坐标和终点坐标不能相同",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// initNaviOverlay sets currentItem to a new item at currentPt and resets
				// isStorePoint.
				if (isStorePoint)
					initNaviOverlay(currentPt);
				beginPt = currentPt;
				// Only one start marker is kept: the previous start item is removed before the
				// current item gets the start icon.
				if (beginItem != null)
					currentOverlay.removeItem(beginItem);
				currentItem.setMarker(getResources().getDrawable(
						R.drawable.icon_st));
				currentOverlay.updateItem(currentItem);
				beginItem = currentItem;
				// Clearing currentItem stops the same item from being marked again as the end.
				currentItem = null;
				mMapView.refresh();
			}
			break;
		case R.id.button_end:
			if (currentPt == null) {
				Toast.makeText(NaviMapActivity.this, "终点坐标不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!currentPt.equals(endPt)) {
				if (currentPt == beginPt) {
					Toast.makeText(NaviMapActivity.this, "起点坐标和终点坐标不能相同",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (isStorePoint)
					initNaviOverlay(currentPt);
				// As with the start, the previous end marker is removed so only one end marker
				// remains.
				if (endItem != null)
					currentOverlay.removeItem(endItem);
				endPt = currentPt;
				currentItem.setMarker(getResources().getDrawable(
						R.drawable.icon_en));
				currentOverlay.updateItem(currentItem);
				endItem = currentItem;
				currentItem = null;
				mMapView.refresh();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void doInUIs(Object object, int loadCode) {
		if (object == null) {
			showToast("获取数据失败");
		}
		if (object instanceof InputStream) {
			InputStream stream = (InputStream) object;
			try {
				switch (loadCode) {
				case 1:
					provinces = XmlParse.getProvinces((InputStream) object);
					PublicDataTool.provinces = provinces;
					initCityWheelViewData(provinces);
					break;
				case 2:
					allStoreList = XmlParse.getStoreList((InputStream) object);
					// Only stores with coordinates go on the map, and the overlay is built only
					// when the list is non-empty.
					if (allStoreList != null && allStoreList.size() > 0) {
						// 取得有经纬度的门店列表
						allStoreMapList = getStoreMapList(allStoreList);
						initStoreOverlay();
					}
					break;
				case 3:
					cityStoreList = XmlParse.getStoreList((InputStream) object);
					if (cityStoreList != null && cityStoreList.size() > 0) {
						cityStoreMapList = new ArrayList<Store>();
						for (Store store : cityStoreList) {
							// Stores with an empty latitude or longitude are left out of the city
							// map list.
							if (!"".equals(store.getLatitudinal())&& !"".equals(store.getLongitude())) {
								cityStoreMapList.add(store);
							}
						}
						// The map centres on the first mapped store of the chosen city.
						if (storeOverlay != null && cityStoreMapList.size() > 0) {
							Store st =  cityStoreMapList.get(0);
							Double latt = Double.valueOf(st.getLatitudinal());
							Double lon = Double.valueOf(st.getLongitude());
							mMapController.animateTo(new GeoPoint((int) (latt * 1E6), (int)(lon * 1E6)));
						}
						if (adapter != null)
							adapter.updateStoreList(cityStoreMapList);
					} else {
						showToast("当前地图中没有此区域的门店，请查询门店列表模式或选择其他区域");
					}
					break;
				case 4:
					historyStoreList = XmlParse.getHistoryStoreList(stream);
					PublicDataTool.historyStoreList = historyStoreList;
					break;
				case 5:
					String result = getReturnCode(stream);
					System.out.println("result " + result);
					// A returncode of "0" counts as a successful delete and refreshes the history
					// list.
					if ("0".equals(result)) {
						System.out.println("删除成功");
						adapter.updateStoreHis();
					}
					break;
				case Load_Shopid:// 获取用户订单中的门店id
					List<Order> orderList = XmlParse.getXmlList(stream, Order.class, "order");
					if (orderList == null || orderList.size() == 0) {
						endofload();
					} else {
						// The first order of type "1" or "3" supplies the shopid; a page with none
						// fetches the next page only when full.
						for (int i = 0; i < orderList.size(); i++) {
							String ordertype = orderList.get(i).getOrdertype();
							if (ordertype.equals("1") || ordertype.equals("3")) {
								shopid = orderList.get(i).getShopid();
								endofload();
								break;
							} else if (i == orderList.size() - 1) {
								// 整页都没有找到时加载下一页
								if (i == 9) {
									HDLload.getInstance(this).load(this, true, new Integer[] { Load_Shopid });
								} else {
									endofload();
								}
							}
						}
					}
					break;
				case Load_Map:
					// The parsed store is not kept; endofload runs after it.
					Store store = (Store) XmlParse.getXmlObject(stream, Store.class);
					store.getStoreid();
					endofload();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}
		}
	}

	
	
	@Override
	public Object doInBackgrounds(int loadCode) {
		String path;
		String xml = "";
		switch (loadCode) {
		case 1:// 获取城市
			path = Constant.LOADCITY;
			xml = "";
			try {
				return URLConnection.getInputStream(this, path, xml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				// A missing network is reported to rootHandler with -1; other failures are only
				// printed and fall through to return null.
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 2:// 获取全国门店
			path = Constant.LOADSTORE;
			// With a known location the body carries cuspoint as "longitude,latitude", for example
			// "116.4,39.9" for longitude 116.4 and latitude 39.9.
			if (mainEngine != null && mainEngine.getLongitude() == null) {
				xml = "<body>" + "<provinceid></provinceid>" + "<cityid></cityid>"
						+ "<type>1</type>" + "</body>";
			} else {
				xml = "<body>" + "<provinceid></provinceid>" + "<cuspoint>"
						+ mainEngine.getLongitude() + "," + mainEngine.getLatitude()
						+ "</cuspoint>" + "<cityid></cityid>" + "<type>1</type>" + "</body>";
			}
			try {
				return URLConnection.getInputStream(this, path, xml);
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
		case 3:// 获取所选城市的门店
			path = Constant.LOADSTORE;
			String point = "";
			if (mainEngine != null && mainEngine.getLongitude() != null) {
				point = mainEngine.getLongitude() + "," + mainEngine.getLatitude();
			}
			// provinceid and cityid come from the city wheels; both are "" until a wheel has been
			// turned.
			xml = "<body>" + "<provinceid>" + provinceid + "</provinceid>"
					+ "<cuspoint>" + point + "</cuspoint>" + "<cityid>" + cityid
					+ "</cityid>" + "<type>1</type>" + "</body>";
			System.out.println(provinceid + "-------------" + cityid);
			try {
				return URLConnection.getInputStream(this, path, xml);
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
		case 4:
			path = Constant.STOREHISTORY;
			try {
				return URLConnection.getInputStream(this, path, "");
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
		case 5:
			path = Constant.DeleteStoreHisByUserIdAndStoreHisId;
			xml = "<body>" + "<storehisid>" + storeHisId + "</storehisid>"
					+ "</body>";
			try {
				return URLConnection.getInputStream(this, path, xml);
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
		case Load_Shopid:// 获取订单列表
			// page is incremented before the request, and the 10 rows set here are what the i == 9
			// check in doInUIs relies on.
			page++;
			path = Constant.GET_ORDERLIST;
			xml = "<body><page>" + String.valueOf(page) + "</page>"
					+ "<rows>10</rows></body>";
			Map<String, String> head = new HashMap<String, String>();
			head.put("user", PublicDataTool.userForm.getUserid());
			// This request has no try block and sends the user id in a header rather than in the
			// body.
			return URLConnection.getInputStreamWithHead(this, path, head, xml);
		case Load_Map: // 获取门店信息
			path = Constant.GET_STOREINFO;
			// Sends the current shopid, which stays "" unless an order supplied one.
			xml = "<body>" + "<storeid>" + shopid + "</storeid>" + "</body>";
			try {
				return URLConnection.getInputStream(this, path, xml);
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
		return null;
	}

	/**
	 * Keeps, in their original order, the stores whose latitude and longitude are both non-null
	 * and non-empty; that order is the index order StoreOverlay.onTap uses.
	 */
	private ArrayList<Store> getStoreMapList(ArrayList<Store> storeList) {
		ArrayList<Store> storeMapList = new ArrayList<Store>();
		for (Store sto : storeList) {
			if (!"".equals(sto.getLatitudinal())
					&& sto.getLatitudinal() != null
					&& !"".equals(sto.getLongitude())
					&& sto.getLongitude() != null) {
				storeMapList.add(sto);
			}
		}
		return storeMapList;
	}

	/**
	 * Returns the text of the first returncode element, or null if the document has none; parse
	 * errors propagate to doInUIs, which logs them.
	 */
	public String getReturnCode(InputStream inStream) throws Exception {
		// 获取Pull解析器
		XmlPullParser pullParser = Xml.newPullParser();
		// 为Pull解析器设置解析数据
		pullParser.setInput(inStream, "UTF-8");
		// 获取解析时的事件类型
		int event = pullParser.getEventType();
		String name = null;
		String result = null;
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
                break;
            case XmlPullParser.START_TAG:
                name = pullParser.getName();
                if ("returncode".equals(name)) {
                    result = pullParser.nextText();
                    System.out.println("result===" + result);
                    return result;
                }
                break;
            default:
                break;
            }
            event = pullParser.next();
        }
        return null;
    }

	ArrayList<Province> provinces;
	ArrayList<Store> historyStoreList;

	/**
	 * Builds three lists indexed by province position: provinceNameList[i], cityNameList.get(i)
	 * and cityIdList.get(i), with each city's name and id at the same j; the wheels rely on this
	 * alignment.
	 */
	private void initCityWheelViewData(ArrayList<Province> provinces) {
		cityNameList = new ArrayList<String[]>();
		cityIdList = new ArrayList<String[]>();
		provinceNameList = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			// 遍历所有省的数据
			Province province = provinces.get(i);
			provinceNameList[i] = province.getProvincename();
			String[] cityName = new String[province.getCityList().size()];
			String[] cityId = new String[province.getCityList().size()];
			for (int j = 0; j < cityName.length; j++) {
				cityName[j] = ((City) province.getCityList().get(j)).getCityname();
				cityId[j] = ((City) province.getCityList().get(j)).getCityid();
			}
			cityNameList.add(cityName);
			cityIdList.add(cityId);
		}
	}

	private void cityChoice() {
		// Province data arrives either from PublicDataTool or from load code 1, so the wheels
		// cannot be built before one of them has run.
		if (provinceNameList == null || cityNameList == null) {
			showToast("城市数据加载中，请稍后再试");
			return;
		}
		// The popup and its wheels are built once and reused; later calls only show it again.
		if (cityChoicePop == null) {
			cityChoicePop = CommonUtil.getPopupWindow(this,
					R.layout.lottery_jing_pop_data, R.style.lifepayment_popanim);
			provinceWheel = (WheelView) cityChoicePop.getContentView()
					.findViewById(R.id.mid_wheel);
			cityWheel = (WheelView) cityChoicePop.getContentView()
					.findViewById(R.id.right_wheel);
			// 取消
			cityChoicePop.getContentView().findViewById(R.id.cancel)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (cityChoicePop.isShowing())
								cityChoicePop.dismiss();
						}
					});
			// 省转动监听器
			OnWheelChangedListener provinceListener = new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					// Turning to province index 2, for example, shows cityNameList.get(2) on the
					// city wheel and selects cityIdList.get(2)[0] as the city.
					provinceIndex = newValue;
					provinceid = provinces.get(newValue).getProvinceid();
					cityWheel.clearFocus();
					ArrayWheelAdapter ada = new ArrayWheelAdapter(
							NaviMapActivity.this, cityNameList.get(newValue));
					cityWheel.setCurrentItem(0);
					cityid = cityIdList.get(provinceIndex)[0];
					cityWheel.setViewAdapter(ada);
					cityWheel.bringToFront();
				}
			};

			// 城市转动监听器
			OnWheelChangedListener cityListener = new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					// The city id is looked up within the province chosen last, so the two wheels
					// stay in step.
					String[] city = cityIdList.get(provinceIndex);
					cityid = city[newValue];
					cityIndex = newValue;
				}
			};

			// 省联动监听器
			provinceWheel.addChangingListener(provinceListener);
			ArrayWheelAdapter leftAdapter = new ArrayWheelAdapter(this,
					provinceNameList);
			provinceWheel.setViewAdapter(leftAdapter);

			// 第0个省的所有城市列表
			ArrayWheelAdapter adapter = new ArrayWheelAdapter(this,
					cityNameList.get(0));
			cityWheel.setViewAdapter(adapter);

			cityWheel.addChangingListener(cityListener);
		}
		// 确定
		cityChoicePop.getContentView().findViewById(R.id.confirm_wheel)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (cityChoicePop.isShowing())
							cityChoicePop.dismiss();
						HDLload.getInstance(NaviMapActivity.this)
								.load(NaviMapActivity.this, true,
										new Integer[] { 3 });
					}
				});
		cityChoicePop.showAtLocation((View) findViewById(R.id.query_list),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Hides the popup overlay when one exists, then redraws the map.
	 */
	public void clearOverlay(View view) {
		if (pop != null) {
			pop.hidePop();
		}
		mMapView.refresh();
	}

	public void resetOverlay(View view) {
		clearOverlay(null);
		mMapView.refresh();
	}

	@Override
	protected void onPause() {
		// Each lifecycle call is passed to the MapView only when it exists, which is only after
		// initShopsWithMapModel has run in the "navi" model.
		if (mMapView != null)
			mMapView.onPause();
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		if (mMapView != null)
			mMapView.onResume();
		super.onResume();
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMapView != null)
			mMapView.destroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
	 * Holds the user-placed navigation markers; tapping one makes it the current point and opens
	 * an address popup.
	 */
	public class NaviOverlay extends ItemizedOverlay<OverlayItem> {

		public NaviOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		View view = null;

		@Override
		public boolean onTap(int i) {
			currentItem = getItem(i);
			currentPt = currentItem.getPoint();
			view = getLayoutInflater().inflate(R.layout.custom_text_view, null);
			pop_store_info = (LinearLayout) view.findViewById(R.id.pop_store_info);
			store_name = (TextView) view.findViewById(R.id.store_name);
			store_address = (TextView) view.findViewById(R.id.store_address);
			mkSearch.reverseGeocode(currentPt);
			// 创建popview
			layoutParam = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, currentItem.getPoint(),
					0, -32, MapView.LayoutParams.BOTTOM_CENTER);
			store_name.setVisibility(View.GONE);
			mMapView.addView(view, layoutParam);
			naviCurrentView = view;
			mMapController.animateTo(currentItem.getPoint());
			// When the tapped item is already the start or end marker, currentItem is cleared
			// while currentPt keeps its point.
			if (currentItem == beginItem || currentItem == endItem)
				currentItem = null;
			mMapView.refresh();
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			mapView.removeView(view);
			mapView.refresh();
			return false;
		}
	}

	View naviCurrentView;

	/**
	 * Shows one marker per mapped store; tapping opens that store's popup and makes it the
	 * destination and the current point.
	 */
	public class StoreOverlay extends ItemizedOverlay<OverlayItem> {

		public StoreOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		View view = null;

		@Override
		public boolean onTap(int i) {
			view = getLayoutInflater().inflate(R.layout.custom_text_view2, null);
			pop_store_info = (LinearLayout) view.findViewById(R.id.pop_store_info);
			store_name = (TextView) view.findViewById(R.id.store_name);
			store_address = (TextView) view.findViewById(R.id.store_address);
			// Index i is taken as a position in allStoreMapList, matching the order
			// initStoreOverlay added the items.
			GeoPoint pt = allStoreMapList.get(i).getGeoPoint();

			// 创建popview
			layoutParam = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, pt, 0, -32,
					MapView.LayoutParams.BOTTOM_CENTER);
			// Removes the popup opened by viewStorePop so at most that one and this one are not
			// shown together.
			mMapView.removeView(myView);
			store_name.setText(allStoreMapList.get(i).getStorename());
			if (allStoreMapList.get(i).getStoreaddress() != null
					&& !("".equals(allStoreMapList.get(i).getStoreaddress()))) {
				store_address.setText(allStoreMapList.get(i).getStoreaddress());
			}
			endLatitu = Double.valueOf(allStoreMapList.get(i).getLatitudinal());
			endLon = Double.valueOf(allStoreMapList.get(i).getLongitude());
			endname = allStoreMapList.get(i).getStoreaddress();
			view.setOnClickListener(new PopClickListener(allStoreMapList.get(i).getGeoPoint(), allStoreMapList.get(i).getStoreid()));
			mMapView.addView(view, layoutParam);
			mMapView.refresh();
			currentPt = pt;
			// Marks the point as a store point so the begin and end buttons first create a
			// navigation item there.
			isStorePoint = true;
			naviCurrentView = view;
			mMapController.animateTo(currentPt);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			mapView.removeView(view);
			mapView.refresh();
			return false;
		}
	}

	/**
	 * Sets up the screen and must run before any map work: it sets app, which initBaiDuMap needs,
	 * and in the "navi" model creates mkSearch and sets tag so fillShopsInLayout builds the map.
	 */
	public void endofload() {
		fromPage = getIntent().getStringExtra("fromPage");
		selfgain = getIntent().getBooleanExtra("selfgain", false);
		app = (HDLApplication) getApplication();
		setTitleText("路线导航");
		hideRightButton();
		if (mainEngine.getCity() != null && !mainEngine.getCity().equals("")) {
			// A duration of 1 is Toast.LENGTH_LONG.
			Toast.makeText(this, "您当前所在的城市为：" + mainEngine.getCity(), 1)
					.show();
		}
		shopModelMap_rll = (RelativeLayout) findViewById(R.id.relativeLayout_shopModelMap);
		shopModelList_ll = (LinearLayout) findViewById(R.id.linearLayout_shopModelList);
		requestLocButton = (Button) findViewById(R.id.button_locate);
		requestLocButton.setOnClickListener(this);
		search_fl = (FrameLayout) findViewById(R.id.frameLayout_search);
		begin_btn = (Button) findViewById(R.id.button_begin);
		end_btn = (Button) findViewById(R.id.button_end);
		search_btn = (Button) findViewById(R.id.button_search);
		// The start, end and search buttons are hidden, so route marking is reached only if
		// another path shows them.
		begin_btn.setVisibility(View.GONE);
		end_btn.setVisibility(View.GONE);
		search_btn.setVisibility(View.GONE);

		mSearch = new MKSearch();
		model = getIntent().getStringExtra("model");
		if ("navi".equals(model)) {// 导航
			mSearch.init(app.mBMapManager, new MysearchListener());

			mkSearch = new MKSearch();
			mkSearch.init(app.mBMapManager, new MysearchListener());
			tag = "map";
			this.hideBottomBar();
			searchTap = (TextView) findViewById(R.id.textView_searchTap);
			searchTap.setVisibility(View.VISIBLE);
			search_fl.setVisibility(View.VISIBLE);
			searchTap.setVisibility(View.GONE);
		}

		fillShopsInLayout();
		// Cached province data skips load code 1.
		if (PublicDataTool.provinces != null) {
			provinces = PublicDataTool.provinces;
			initCityWheelViewData(provinces);
		} else {
			HDLload.getInstance(this).load(this, true, new Integer[] { 1 });
		}
	}

	/**
	 * Handles a tap on a store popup, either opening seat ordering for the store or the navigation
	 * chooser.
	 */
	public class PopClickListener implements View.OnClickListener {

		private GeoPoint point = null;
		private String storeId;

		public PopClickListener(GeoPoint point, String storeId) {
			this.point = point;
			this.storeId = storeId;
		}

		@Override
		public void onClick(View v) {
			// For any other fromPage the destination used is whatever the last store tap stored in
			// the end fields.
			if ("orderDinner".equals(fromPage)) {
				Intent intent = new Intent(NaviMapActivity.this, OrderSeatInfosActivity.class);
				intent.putExtra("storeId", storeId);
				startActivity(intent);
			} else {
				openNavigation();
			}
		}

		public GeoPoint getPoint() {
			return point;
		}

		public void setPoint(GeoPoint point) {
			this.point = point;
		}
	}

	/**
	 * Holds the user's own location marker; tapping it recentres the map and makes that location
	 * the current point.
	 */
	public class MyOverlay extends ItemizedOverlay<OverlayItem> {
		View view = null;
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}
		@Override
		public boolean onTap(int i) {
			mMapView.refresh();
			currentPt = myPoint;
			mMapController.animateTo(currentPt);
			// Marking it as a store point makes the begin and end buttons create a navigation item
			// at myPoint.
			isStorePoint = true;
			naviCurrentView = view;
			return true;
		}
		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			mapView.removeView(view);
			mapView.refresh();
			return false;
		}
	}
	
}

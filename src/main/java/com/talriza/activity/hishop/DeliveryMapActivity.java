/*
 * Shows a map screen where the user picks a delivery address by tapping the map, tapping a
 * location or store marker, choosing a search suggestion, or choosing a saved address fetched from
 * the server. Picks are turned into addresses by map-SDK reverse geocoding: each caller first
 * stores the point in myPoint, then MyMKSearchListener fills infosList, sets address and pins
 * myPoint. Network work goes through HDLload with three request codes; each has a case in
 * doInBackgrounds, which builds the XML request, and in doInUIs, which handles the reply. A pick
 * either returns "address" and "point" ("lng,lat") via setResult when the "fromPage" extra is
 * "orderDinner", or opens OrderDinnerInfosActivity.
 */
package com.talriza.activity.hishop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.orderDinner.OrderDinnerInfosActivity;
import com.talriza.adapter.HisAddressListAdapter;
import com.talriza.adapter.HisSeachPointAdapter;
import com.talriza.bean.HisAddressBean;
import com.talriza.bean.StatusBean;
import com.talriza.bean.Store;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @功能：海底捞外卖-物流配送,选择地址页面
 */
public class DeliveryMapActivity extends HDLRootActivity {

	/**
	 * Set true when the map is centred on the device fix in initView, and false after a map tap.
	 */
	private boolean isLocation;// 是否定位到自己
	/**历史外卖地址列表*/
	private static final int HISADDRRES_CODE = 1;
	/**删除外卖地址*/
	public static final int DELADDRES_CODE = 2;
	/**海底捞门店列表*/
	public static final int GETSTORE_CODE = 3;
	/**
	 * Created from sp in onCreate; saveData2SP writes the search-history set through it.
	 */
	private SharedPreferences.Editor editor;
	/**城市名称*/
	private String cityName = "";
	/**
	 * Most recent resolved address, set by onGetAddrResult and by a popup tap; CustomOverlay shows
	 * it in its popup, and initView searches it when there is no location fix.
	 */
	private String address = "";
	/**
	 * cityid and provinceid come from the launching intent and are sent with the saved-address
	 * query.
	 */
	private String cityid = "";
	private String provinceid = "";

	/**
	 * Key passed to showUserGuide together with the guide image.
	 */
	private static final String firstDeliveryMapActivity = "firstDeliveryMapActivity";

	/**
	 * allStoreList holds every store from the server; allStoreMapList keeps only those with both
	 * coordinates and is what gets drawn.
	 */
	ArrayList<Store> allStoreList;
	ArrayList<Store> allStoreMapList;
	private Button button_locate;
	/**
	 * list_search shows saved addresses or search suggestions, depending on isuggestion;
	 * list_search_2 shows places near the chosen point.
	 */
	private ListView list_search,list_search_2;
	private List<HisAddressBean> hisaddList;
	private HisAddressListAdapter hisaddAdapter;
	private HisSeachPointAdapter hisSeachPointAdapter;
	/**
	 * Shared by reverse-geocode and POI-search results and backing list_search_2; it is cleared
	 * and refilled in place, so clicks index the newest results.
	 */
	private List<MKPoiInfo> infosList;
	/**
	 * Rebuilt for each suggestion reply; used by list_search clicks while isuggestion is true.
	 */
	private List<String> suggestList;
	private InputMethodManager imm;
	private RelativeLayout lly_root;

	/**门店覆盖物*/
	private StoreOverlay storeOverlay;
	/**选中位置覆盖物*/
	private CustomOverlay customOverlay;
	/**定位位置图标覆盖物*/
	private CustomOverlay myLocationOverlay = null;
	
	/**
	 * The point currently chosen; written by map taps, marker taps, POI results and the location
	 * fix, and read when a pick is returned as "lng,lat".
	 */
	GeoPoint myPoint;
	/**点击地图显示我的位置*/
	private TextView myLocation_tv;
	
	/**搜索框*/
	private EditText search_et = null;
	/**
	 * Search-history set that saveData2SP adds to and writes back to preferences.
	 */
	Set<String> dataSet = new HashSet<String>();

	/**百度相关交互*/
	HDLApplication app = null;
	/**百度地图*/
	MapView mMapView = null;
	/**百度地图搜索*/
	MKSearch mSearch = null;
	/**百度地图触屏监听*/
	MKMapTouchListener mapTouchListener = null;
	/**
	 * 软键盘是否打开
	 */
	private boolean isOpenInput = false;
	/**
	 * 搜索提示列表加载完成
	 */
	private boolean isuggestion = false;
	/**
	* true 搜索栏的确定按钮
	*/
	private boolean isSure = false;
	/**
	 * Sets up the screen; editor must exist before anything saves history, and initView needs
	 * cityName and the ids from initDatas before its first search.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (HDLApplication) getApplication();
		hideBottomBar();
		setTitleText("外送地址");
		hideRightButton();
		editor = sp.edit();
		initDatas();
		initView();
		imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);

		// Shows the first-visit guide image over the root layout, keyed by
		// firstDeliveryMapActivity.
		showUserGuide(lly_root, firstDeliveryMapActivity, R.drawable.waimai_map_yin_dao);


		
	}

	/**
	 * Copies the city name and ids from the intent; a missing extra leaves the field null rather
	 * than "".
	 */
	private void initDatas() {
		Intent intent = getIntent();
		if(intent != null){
		cityName = intent.getStringExtra("cityName");
		cityid = intent.getStringExtra("cityid");
		provinceid = intent.getStringExtra("provinceid");
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Wires the views, list clicks, search box and map, then centres the map on the device fix
		// or searches the city.
		lly_root = (RelativeLayout)findViewById(R.id.rlt_maproot);
		button_search = (Button)findViewById(R.id.button_search);
		button_locate = (Button)findViewById(R.id.button_locate);
		search_et = (EditText) findViewById(R.id.editText_serach);
		list_search = (ListView) findViewById(R.id.list_search);
		list_search_2 = (ListView) findViewById(R.id.list_search_2);
		// The search button gets no listener here, so the R.id.button_search case in onClick runs
		// only if the layout or base class routes that click.
		button_locate.setOnClickListener(this);
		infosList = new ArrayList<MKPoiInfo>();
		// A tap on list_search does one of three things: it closes the keyboard if it is open,
		// searches a suggestion, or returns or opens a saved address.
		list_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// While the keyboard is open, the first tap only hides it, so that tap selects
				// nothing.
				if(isOpenInput){//隐藏软键盘
					imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
					isOpenInput = false;
				}else { 
					// When isuggestion is set, positions index suggestList, and the chosen text is
					// run as a city POI search with the map shown again.
					if(isuggestion){
						list_search.setVisibility(View.GONE);
						mMapView.setVisibility(View.VISIBLE);
						list_search.setVisibility(View.GONE);
						mMapView.setVisibility(View.VISIBLE);
						search_et.setText("");
					mSearch.poiSearchInCity(cityName, suggestList.get(position));
					}else if(getIntent().getStringExtra("fromPage").equals("orderDinner")){//订餐界面跳转
						Intent intent=new Intent();
						intent.putExtra("address",hisaddList.get(position).getDescription());
						// Saved addresses are sent as longitude then latitude, e.g.
						// "116.404,39.915".
						intent.putExtra("point",hisaddList.get(position).getLongitude()+","+hisaddList.get(position).getLatitude());
						setResult(RESULT_OK, intent);
						finish(); 
					}else{// 弹出继续上次订单的界面
						Intent intent = new Intent(DeliveryMapActivity.this, OrderDinnerInfosActivity.class);
						intent.putExtra("address", hisaddList.get(position)
								.getDescription());
						intent.putExtra("point",hisaddList.get(position).getLongitude()+","+hisaddList.get(position).getLatitude());
						startActivity(intent);
					}
				}
					
			}
		});
		// 列表项的点击事件
		list_search_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Picks a nearby place from infosList; the returned point is myPoint, where the
			// reverse geocode was made, not the place's own coordinates.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
					if(getIntent().getStringExtra("fromPage").equals("orderDinner")){//订餐界面跳转
						Intent intent=new Intent();
						String point="";
						if(myPoint != null){
							// E6 ints are divided back to degrees, e.g. 116404000 / 1E6 gives
							// 116.404.
							point = myPoint.getLongitudeE6()/1E6+","+myPoint.getLatitudeE6()/1E6;
						}
						intent.putExtra("point", point);
						intent.putExtra("address", infosList.get(position).address
								+ infosList.get(position).name);
						setResult(RESULT_OK, intent);
						finish(); 
					}else{// 弹出继续上次订单的界面
						Intent intent = new Intent(DeliveryMapActivity.this, OrderDinnerInfosActivity.class);
						intent.putExtra("address", infosList.get(position).address
								+ infosList.get(position).name);
						startActivity(intent);
					}	
			}
		});
		//搜索框的点击事件
		search_et.setOnTouchListener(new View.OnTouchListener() {
			
			// Any touch on the search box shows the list, opens the keyboard and reloads saved
			// addresses; returning false lets the EditText still handle the touch itself.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				
				list_search.setVisibility(View.VISIBLE);
				list_search_2.setVisibility(View.GONE);
				imm.showSoftInput(search_et, InputMethodManager.SHOW_FORCED);  
				isOpenInput = true;
				
				// Each touch starts a new HISADDRRES_CODE request; the reply replaces the list
				// only when it is non-empty.
				HDLload.getInstance(DeliveryMapActivity.this).load(DeliveryMapActivity.this,true, HISADDRRES_CODE);
				
				return false;
			}
		});
		//设置搜索文本的监听  
        search_et.addTextChangedListener(new TextWatcher() {  
  
            // Each non-empty edit asks for suggestions in cityName; replies arrive in
            // onGetSuggestionResult.
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {  
            	
            	if(s.length()>0){
            		mSearch.suggestionSearch(search_et.getText().toString().trim(), cityName);
            	}
            }  
  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
				 
            }  
  
            public void afterTextChanged(Editable s) {  
  
                  
            }  
        });  
		
		// 初始化百度地图服务
		if (app.mBMapManager == null) {
			// Creates and initialises the shared map manager only once per application; later
			// screens reuse it.
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init(new HDLApplication.MyGeneralListener());
		}
		mMapView = (MapView) findViewById(R.id.bmapView);

		// Zoom level 14 is the starting scale; map taps are enabled so the touch listener receives
		// onMapClick.
		mMapView.getController().enableClick(true);// 启用地图点击
		mMapView.getController().setZoom(14);// 设置地图zoom级别
		initTouchListener();
		// 初始化搜索
		mSearch = new MKSearch();
		// The search must be initialised with the map manager before any reverseGeocode or
		// poiSearchInCity call below.
		mSearch.init(app.mBMapManager, new MyMKSearchListener());
		// GeoPoint takes latitude first, in micro-degrees: 39.915 becomes 39915000.
		if (null != mainEngine && mainEngine.getLatitude() != null && mainEngine.getLongitude()!=null) {
			// 设置地图中心点
			myPoint = new GeoPoint((int) (mainEngine
					.getLatitude() * 1E6), (int) (mainEngine
							.getLongitude() * 1E6));
			// Resolves the fix into an address; the result fills list_search_2 and places the
			// green pin.
			mSearch.reverseGeocode(myPoint);
			
			mMapView.getController().animateTo(myPoint);
			isLocation = true;
			// Stores are loaded only when a fix exists, because the request sends the device
			// point.
			HDLload.getInstance(this).load(this,true, GETSTORE_CODE);

			initMyOverlay();
		}else{
			// With no fix, the city is searched for the current address field.
			mSearch.poiSearchInCity(cityName, address);
		}
		
		// 每页返回的POI数量
		mSearch.setPoiPageCapacity(30);
		
	}
	/**
	 * @添加内容：地图触屏监听
	 */
	private void initTouchListener() {
		
		// Only single taps act: the point becomes myPoint and is reverse geocoded so
		// onGetAddrResult can pin it and list nearby places.
		mapTouchListener = new MKMapTouchListener() {
			
			@Override
			public void onMapLongClick(GeoPoint arg0) {
			}
			@Override
			public void onMapDoubleClick(GeoPoint arg0) {
			}
			@Override
			public void onMapClick(GeoPoint arg0) {
				myPoint = arg0;
				isLocation = false;
				if (arg0 != null) {
					mSearch.reverseGeocode(arg0);
				}
			}
		};
		mMapView.regMapTouchListner(mapTouchListener);
		
	}
	
	
	/**
	 * 在地图中标记选中的位置
	 * 
	 * @param point
	 */
	private void initCustomOverlay(GeoPoint point, String address) {
		// The overlay is created once and reused; removeAll keeps at most one green pin.
		if (customOverlay == null) {
			customOverlay = new CustomOverlay(null, mMapView);
			mMapView.getOverlays().add(customOverlay);
		}
		customOverlay.removeAll();
		OverlayItem item = new OverlayItem(point, "我的位置", "");
		Drawable mark = getResources().getDrawable(R.drawable.pin_green);
		// An OverlayItem marker needs bounds set before drawing; here they are the image's own
		// size.
		mark.setBounds(0, 0, mark.getIntrinsicWidth(), mark.getIntrinsicHeight());
		item.setMarker(mark);
		customOverlay.addItem(item);
		mMapView.refresh();
		
		
	}
	
	/**
	 * 标记我的定位位置
	 */
	private void initMyOverlay() {
		// Added only once; later fixes do not move this icon.
		if (myLocationOverlay == null) {
			Drawable drawable = getResources().getDrawable(R.drawable.icon_my_place);
			myLocationOverlay = new CustomOverlay(drawable, mMapView);
			mMapView.getOverlays().add(myLocationOverlay);
			OverlayItem myItem = new OverlayItem(myPoint, "我的坐标原点", "");
			myItem.setMarker(getResources().getDrawable(R.drawable.icon_my_place));
			myLocationOverlay.addItem(myItem);
			mMapView.refresh();
		}
	}
	/**
	 * putStringSet needs API 11, hence the lint suppression; commit writes synchronously.
	 */
	@SuppressLint("NewApi")
	private void saveData2SP(Set<String> dataSet, String content) {

		// 搜索历史记录添加元素，如果有就在原来的基础上添加
		dataSet.add(content);
		editor.putStringSet("searchHis", dataSet);
		editor.commit();

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// isSure marks this POI search as a final choice, so onGetPoiResult returns its first hit
		// instead of just moving the map.
		case R.id.button_search:
			String key = search_et.getText().toString().trim();
			
			isSure = true;
			mSearch.poiSearchInCity(cityName, key);
			break;
		case R.id.button_locate:
			requestLocClick();// 点击定位按钮重新定位
			break;
		default:
			break;
		}
	}
	
	
	
	@Override
	public void doInUIs(Object result, int requestCode) {
		super.doInUIs(result, requestCode);
		switch (requestCode) {
		// The reply may be a String or an InputStream; either way it is parsed as XML into
		// HisAddressBean.
		case HISADDRRES_CODE:
			try {
				String respose = null;
				if (result instanceof String) {
					respose = (String) result;
				} else {				
			
				try {
					respose = PellevelTools.inputStreamToString((InputStream) result);
				} catch (IOException e) {
					e.printStackTrace();
				}
				}
				if (!TextUtils.isEmpty(respose)) {
					 HisAddressBean sb = (HisAddressBean)XmlParse.XmlParseToBean(
								respose,HisAddressBean.class);
					// The reply is collected into a new list first. hisaddList and the adapter are
					// replaced together, so a failed or empty reply leaves both as they were.
					List<HisAddressBean> newList = new ArrayList<HisAddressBean>();
					if (null != sb
							&& sb.getReponseresult().getReturnmsg()
									.equals("success")&&null != sb.getAddresses()) {

						for (HisAddressBean hs : sb.getAddresses()) {
							newList.add(hs);

						}

					} else {
						// A non-success reply or missing address list leaves the current list and
						// adapter untouched.
						return;
					}
					if (newList.size()>0){

						hisaddList = newList;
						// Clearing isuggestion makes list_search clicks index hisaddList again.
						isuggestion = false;
						hisaddAdapter = new HisAddressListAdapter(this,	hisaddList);
						list_search.setVisibility(View.VISIBLE);
						button_locate.setVisibility(View.GONE);
						list_search.setAdapter(hisaddAdapter);
						hisaddAdapter.notifyDataSetChanged();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case DELADDRES_CODE:
			try {
				// The request reads hisaddAdapter.address and this case removes
				// hisaddAdapter.position, so both must still refer to the same row.
				if(null==result){
					showToast("删除失败");
					return;
				}
			 InputStream inputStream = (InputStream)result;
			 StatusBean s = (StatusBean)XmlParse.getXmlObject(inputStream, StatusBean.class);
			 if (null != s
						&& s.getReturnmsg().equals("success")) {
				 hisaddList.remove(hisaddAdapter.position);
				 hisaddAdapter.notifyDataSetChanged();
				 return;
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case GETSTORE_CODE:
			try {
				// An empty or null store list leaves any existing store overlay as it was.
				allStoreList = XmlParse.getStoreList((InputStream) result);
				if (allStoreList == null || allStoreList.size() <= 0) {
					return;
				}
				allStoreMapList = getStoreMapList(allStoreList);
				initStoreOverlay();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			default:
			break;
		}
	}
	/**
	 * Runs the network call for each request code and returns its raw reply; errors are printed
	 * and yield null.
	 */
	@Override
	public Object doInBackgrounds(int requestCode) {
		Object response = null;
		switch (requestCode) {
		case HISADDRRES_CODE:
			try {
				// Saved addresses are queried per city and province, with the user id sent as a
				// header parameter.
				String xml = "<body><cityid>"+cityid+"</cityid><provinceid>"+provinceid+"</provinceid></body>";
				String url = Constant.ADDRESS
						+ "queryAddrList";
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("user", PublicDataTool.userForm.getUserid());

				
				response = URLConnection.getStrWithHead(
						this, url,paramsMap, xml);

			} catch (Exception e) {
				e.printStackTrace();
			}
				
			break;

		case DELADDRES_CODE:
			try {
				String xml = "<body><addr>"+hisaddAdapter.address+"</addr></body>";
				String url = Constant.ADDRESS
						+ "delAddress";
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("user", PublicDataTool.userForm.getUserid());
				response = URLConnection.getInputStreamWithHead(this, url,paramsMap, xml);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			break;
		case GETSTORE_CODE:
			try {
				String url = Constant.LOADSTORE;
				String xml ;
				// With no longitude on mainEngine the body omits cuspoint; otherwise it sends
				// "lng,lat" of the device fix.
				if(null != mainEngine && null == mainEngine.getLongitude()){
					 xml = "<body><provinceid></provinceid><cityid></cityid><type>4</type></body>";	
				}else{
					xml = "<body><provinceid></provinceid><cuspoint>"+mainEngine.getLongitude()+","+mainEngine.getLatitude()+"</cuspoint><cityid></cityid>" +
								"<type>4</type></body>";
				}

				try {
					response = URLConnection.getInputStream(this, url, xml);

				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (NoNetworkActivityException e) {
					// No network is reported to the base handler with message -1; other failures
					// just leave the reply null.
					rootHandler.sendEmptyMessage(-1);
				} catch (HttpServiceErrorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
		return response;
	}

	/**
	 * 在地图中添加海底捞门店的视图
	 */
	public void initStoreOverlay() {
		// Redraws every mappable store; store coordinates are decimal strings converted to E6
		// ints, e.g. "30.657" gives 30657000.
		if (storeOverlay == null) {
			storeOverlay = new StoreOverlay(null, mMapView);
			mMapView.getOverlays().add(storeOverlay);
		}
		storeOverlay.removeAll();
		for (Store store : allStoreMapList) {
			Double Latitude = Double.valueOf(store.getLatitudinal());
			Double Longitude = Double.valueOf(store.getLongitude());
			// A non-numeric coordinate throws here, and the catch in doInUIs ends the loop,
			// leaving the stores added so far.
			GeoPoint point = new GeoPoint((int) (Latitude * 1E6), (int) (Longitude * 1E6));
			store.setGeoPoint(point);// 把门店的经纬度转换成百度地理点并存起来
			OverlayItem item = new OverlayItem(point, "海底捞门店", store.getStoreaddress());
			item.setMarker(getResources().getDrawable(R.drawable.icon_map_shop));
			storeOverlay.addItem(item);
		}
		mMapView.refresh();
	}
	/**
	 * 筛选出有经纬度的门店
	 * @param list
	 * @return
	 */
	private ArrayList<Store> getStoreMapList(ArrayList<Store> list) {
		ArrayList<Store> storeMapList = new ArrayList<Store>();
		for (Store store : list) {
			// Keeps a store only when both coordinates are non-null and non-empty; a store with
			// latitude "30.6" and longitude "" is dropped.
			if (!"".equals(store.getLatitudinal()) && null != store.getLatitudinal() && !"".equals(store.getLongitude()) && null != store.getLongitude()) {
				storeMapList.add(store);
			}
		}
		return storeMapList;
	}
	/**
	 * 重新定位按钮点击回调
	 */
	public void requestLocClick() {

		// Only recentres the map; it does not reverse geocode or move the green pin.
		if (null != mainEngine && mainEngine.getLatitude() != null && mainEngine.getLongitude() != null) {// 位置信息不为空
			mMapView.getController().animateTo(new GeoPoint((int) (mainEngine.getLatitude() * 1e6),(int) (mainEngine.getLongitude() * 1e6)));// 将地图移动到当前位置
		} else {
			Toast.makeText(this, "抱歉，当前无法定位您的坐标，请稍后再试", Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Found in initView; the button_search case in onClick reads the search box.
	 */
	private Button button_search;

	/**
	 * 位置覆盖物，点击时弹出地址框
	 *
	 */
	public class CustomOverlay extends ItemizedOverlay<OverlayItem> {

		/**
		 * Used for the green selection pin and the location icon; tapping one opens an address
		 * popup.
		 */
		public CustomOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		/**
		 * The popup currently on the map, so a tap on empty space can remove it.
		 */
		View view = null;

		@Override
		protected boolean onTap(int i) {
			// The tapped item's point becomes myPoint, so a popup click returns that point.
			myPoint = getItem(i).getPoint();
			
			view = getLayoutInflater().inflate(R.layout.pop_mylocation, null);
			view.setOnClickListener(new PopClickListener());
			myLocation_tv = (TextView) view.findViewById(R.id.textView_mylocation);

			// The lookup runs asynchronously, so the popup text set below comes from address as it
			// was at tap time.
			mSearch.reverseGeocode(myPoint);
			// The popup is anchored at the point and shifted 32 pixels up so it sits above the
			// marker.
			MapView.LayoutParams layoutParam = new MapView.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					myPoint, 0, -32, MapView.LayoutParams.BOTTOM_CENTER);
			myLocation_tv.setText("");
			myLocation_tv.setText(address);
			myLocation_tv.setGravity(0x11);
			mMapView.addView(view, layoutParam);
			mMapView.refresh();

			return true;
		}

		/**
		 * Tapping empty map removes this overlay's popup; returning false lets the map handle the
		 * tap as well.
		 */
		@Override
		public boolean onTap(GeoPoint point, MapView mapView) {
//点击空地移除我的定位框
			mMapView.removeView(view);
			mMapView.refresh();

			return false;
		}

	}

	/**
	 * Confirms the popup's text as the pick: returns it with myPoint for the order screen, or
	 * opens the order details page.
	 */
	public class PopClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			
			// An empty popup means no address was resolved, so only a toast is shown.
			address = myLocation_tv.getText().toString();
			if (!TextUtils.isEmpty(address)) {
				if(getIntent().getStringExtra("fromPage").equals("orderDinner")){//订餐界面跳转
					Intent intent=new Intent();
					intent.putExtra("address",address);
					String point="";
					if(myPoint != null){
						point = myPoint.getLongitudeE6()/1E6+","+myPoint.getLatitudeE6()/1E6;
					}
					// The chosen point is also stored on the application object as degree strings.
					app.setLongitude(  myPoint.getLongitudeE6()/1E6+"");
					app.setLatitude( myPoint.getLatitudeE6()/1E6+"");
					intent.putExtra("point",point);
			        setResult(RESULT_OK, intent);
					finish(); 
				}else{// 弹出继续上次订单的界面
					Intent intent = new Intent(DeliveryMapActivity.this, OrderDinnerInfosActivity.class);
					intent.putExtra("address", address);
					startActivity(intent);
				}
			} else {
				showToast("查不到该地址");

			}
		
		}
	}

	/**
	 *门店覆盖物
	 *
	 */
	public class StoreOverlay extends ItemizedOverlay<OverlayItem> {

		/**
		 * Store markers use the store address, held in the item snippet, as their popup text.
		 */
		public StoreOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		View view = null;

		@Override
		protected boolean onTap(int i) {
			myPoint = getItem(i).getPoint();
			
			view = getLayoutInflater().inflate(R.layout.pop_mylocation, null);
			view.setOnClickListener(new PopClickListener());
			myLocation_tv = (TextView) view.findViewById(R.id.textView_mylocation);
			// Store popups show the snippet directly, so no reverse geocode is needed.
			myLocation_tv.setText(getItem(i).getSnippet());
			MapView.LayoutParams layoutParam = new MapView.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					myPoint, 0, -32, MapView.LayoutParams.BOTTOM_CENTER);
			myLocation_tv.setGravity(0x11);
			mMapView.addView(view, layoutParam);
			mMapView.refresh();

			return true;
		}

		/**
		 * Removes this overlay's popup on taps elsewhere; each overlay only removes its own view.
		 */
		@Override
		public boolean onTap(GeoPoint point, MapView mapView) {
//点击空地移除我的定位框
			mMapView.removeView(view);
			mMapView.refresh();

			return false;
		}

	}

	/**
	 * Does the same as PopClickListener: reads myLocation_tv, then returns the text and myPoint or
	 * opens the order page.
	 */
	public class StorePopClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			
			address = myLocation_tv.getText().toString();
			if (!TextUtils.isEmpty(address)) {
				if(getIntent().getStringExtra("fromPage").equals("orderDinner")){//订餐界面跳转
					Intent intent=new Intent();
					intent.putExtra("address",address);
					String point="";
					if(myPoint != null){
						point = myPoint.getLongitudeE6()/1E6+","+myPoint.getLatitudeE6()/1E6;
					}
					app.setLongitude(  myPoint.getLongitudeE6()/1E6+"");
					app.setLatitude( myPoint.getLatitudeE6()/1E6+"");
					intent.putExtra("point",point);
			        setResult(RESULT_OK, intent);
					finish(); 
				}else{// 弹出继续上次订单的界面
					Intent intent = new Intent(DeliveryMapActivity.this, OrderDinnerInfosActivity.class);
					intent.putExtra("address", address);
					startActivity(intent);
				}
			} else {
				showToast("查不到该地址");

			}
		
		}
	}
	
	
	/**
	 * Receives all map-search replies; only the address, POI and suggestion callbacks do work.
	 */
	class MyMKSearchListener implements MKSearchListener{
		@Override
		public void onGetAddrResult(MKAddrInfo mkaddrinfo, int i) {
			// Cleared first, so a failed lookup leaves list_search_2's data empty.
			infosList.clear();
			if (mkaddrinfo == null || null == mkaddrinfo.poiList ||   mkaddrinfo.poiList.size() == 0) {
				return;
			}
			for (MKPoiInfo mkPoiInfo: mkaddrinfo.poiList) {
				infosList.add(mkPoiInfo);
			}
			
			if (infosList.size() > 0 ) {
				// The first nearby place becomes the address, e.g. "No. 1 Main St" plus "City
				// Mall".
				address = infosList.get(0).address + infosList.get(0).name;// 获取地址
				// The pin goes to myPoint, the point that was looked up, not to the POI's own
				// location.
				initCustomOverlay(myPoint, infosList.get(0).address + infosList.get(0).name);
				hisSeachPointAdapter = new HisSeachPointAdapter(DeliveryMapActivity.this, infosList);
				list_search_2.setVisibility(View.VISIBLE);
				list_search_2.setAdapter(hisSeachPointAdapter);
				hisSeachPointAdapter.notifyDataSetChanged();
			}
			
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult mkbuslineresult,
				int i) {
			
		}

		@Override
		public void onGetDrivingRouteResult(
				MKDrivingRouteResult mkdrivingrouteresult, int i) {
			
		}

		@Override
		public void onGetPoiDetailSearchResult(int i, int j) {
			
		}

		/**
		 * Per the comment, j is an error number, and only j == 0 is treated as success.
		 */
		@Override
		public void onGetPoiResult(MKPoiResult mkPoiResult, int i, int j) {
			// 错误号可参考MKEvent中的定义
			if(isSure){
				isSure = false;
				// Fails unless the reply has at least one POI and j is 0.
				if (null == mkPoiResult || null == mkPoiResult.getAllPoi() || !(j == 0 && mkPoiResult.getAllPoi().size() != 0)) {
					showToast("抱歉,没有查到你要外卖地址");
				return;
				}
				// The first hit is returned directly as "lng,lat" with its address and name, and
				// the screen closes.
				String point = (mkPoiResult.getAllPoi().get(0).pt.getLongitudeE6()/1E6+","+mkPoiResult.getAllPoi().get(0).pt.getLatitudeE6()/1E6);
				Intent intent=new Intent();
				intent.putExtra("point",point);
				intent.putExtra("address",mkPoiResult.getAllPoi().get(0).address + mkPoiResult.getAllPoi().get(0).name);
				setResult(RESULT_OK, intent);
				finish(); 
			}else{
				// Refills infosList, centres the map on the first hit and reverse geocodes it, so
				// onGetAddrResult pins it and lists nearby places.
				if (j == 0) {
					infosList.clear();
					for (MKPoiInfo mkPoiInfo: mkPoiResult.getAllPoi()) {
						infosList.add(mkPoiInfo);
					}
					if ( null != infosList && infosList.size() > 0 && null != infosList.get(0).pt) {
						
						// 设置地图中心点
						myPoint =  new GeoPoint (infosList.get(0).pt.getLatitudeE6(),infosList.get(0).pt.getLongitudeE6());
						
						OverlayItem item = new OverlayItem(myPoint, "当前地址", infosList.get(0).address + infosList.get(0).name);
						item.setMarker(getResources().getDrawable(R.drawable.pin_green));
						mMapView.getController().animateTo(myPoint);
						mSearch.reverseGeocode(myPoint);
						
					}
				} else {
					// Nonzero error codes only show a toast; the map and lists stay as they were.
					showToast("抱歉，什么也没搜到");
					
				}	
			}
			
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult mkshareurlresult,
				int i, int j) {
			
		}

		/**
		 * Each suggestion is city, district and key joined with no separator.
		 */
		@Override
		public void onGetSuggestionResult(MKSuggestionResult res,
				int arg1) {
			if(null == res || null == res.getAllSuggestions()){
				return;
			}
			//处理suggest结果
			suggestList = new ArrayList<String>();
			for (MKSuggestionInfo info : res.getAllSuggestions()) {
				// 搜索推荐地址
				suggestList.add(info.city+
					                info.district+
					                info.key);
		            }
			// A non-empty reply switches list_search to suggestion mode and hides the locate
			// button.
			if(suggestList.size()!=0){
			/*****************************
			 * 自动补全地址、地名、商铺
			 ****************************/
			isuggestion = true;
			
			list_search.setVisibility(View.VISIBLE);
			button_locate.setVisibility(View.GONE);
			list_search.setAdapter(new ArrayAdapter<String>(
			DeliveryMapActivity.this, R.layout.sugg_address_item, suggestList));
			}
			
		}

		@Override
		public void onGetTransitRouteResult(
				MKTransitRouteResult mktransitrouteresult, int i) {
			
		}

		@Override
		public void onGetWalkingRouteResult(
				MKWalkingRouteResult mkwalkingrouteresult, int i) {
			
		}
		
	}

	/**
	 * The map view is given pause, resume, destroy and state calls with the activity, as the map
	 * SDK requires.
	 */
	@Override
	protected void onPause() {

		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();

		// Page tracking starts here and ends in onDestroy.
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {

		if (mMapView != null) {
			mMapView.destroy();
		}
		super.onDestroy();

		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Map state is saved and restored after the activity's own state.
		if (mMapView != null) {
			mMapView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		if (mMapView != null) {
			mMapView.onRestoreInstanceState(savedInstanceState);
		}
	}

}

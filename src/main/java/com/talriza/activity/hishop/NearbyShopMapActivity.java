/*
 * Shows stores on a Baidu map, each with a tap-to-open popup, plus markers for the user's position
 * and, outside the queue-reservation flow, for the store saved in preferences. onCreate reads
 * "fromPage" and a serialized store list from the intent, keeps only stores with coordinates, and
 * then initMap builds the overlays. Each overlay's onTap(int) builds a popup and hands it to
 * addPopView, which keeps one popup (curPopview) on the map at a time. Tapping a store popup saves
 * that store to the sp preferences and opens a next screen chosen by fromPage. The lifecycle
 * overrides forward pause, resume, destroy and state saving to the MapView.
 */
package com.talriza.activity.hishop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.orderSeat.NetWorkQueueActivity;
import com.talriza.activity.orderSeat.OrderSeatInfosActivity;
import com.talriza.activity.orderSeat.QueueReservationActivity;
import com.talriza.bean.Store;
import com.talriza.umeng.MyMobclickAgent;

import java.util.ArrayList;

public class NearbyShopMapActivity extends HDLRootActivity  {

	private  MapController mMapController;  //地图控制器
	/** 
	 * MapView是地图主控件
	 */
	private MapView mMapView;
	
	/**
	 * Point the map was last animated to, set by requestLocClick and by each overlay's onTap(int).
	 */
	private GeoPoint currentPt;
	/**
	 * The only popup attached to the map; addPopView removes it before adding the next one.
	 */
	private View curPopview;
	/**
	 * Stores that have both coordinates, each with its GeoPoint set. StoreOverlay items are added
	 * in this list's order, so overlay index i is the store at position i.
	 */
	private ArrayList<Store> allStoreMapList;
	private StoreOverlay storeOverlay;
	private MyLocationOverlay myLocationOverlay;
	private CurStoreOverlay curStoreOverlay;
	/**
	 * Saved store position in microdegrees, built from the latitudinal and longitude preferences;
	 * CurStoreOverlay anchors its popup here.
	 */
	private GeoPoint curStorePoint;
	/**
	 * User position in microdegrees; requestLocClick creates it if initMyOverlay skipped it at
	 * startup.
	 */
	private GeoPoint myPoint;
	/**
	 * Holds the BMapManager that initMap creates once and reuses afterwards.
	 */
	private HDLApplication app;
	
	private TextView tvStorename;//当前门店名称
	//从哪个界面点进来看地图的
	private String fromPage;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMapView = (MapView) findViewById(R.id.mapview_nearby);
		//显示当前界面定位门店的文字
		tvStorename=(TextView) findViewById(R.id.tv_storename);
		
		Intent intent = getIntent();
		fromPage = intent.getStringExtra("fromPage");
		
		// The intent must carry fromPage. It is compared with the queue screen's simple class
		// name, which also decides map centering in initMap and the target screen in
		// PopClickListener.
		if (fromPage.equals(QueueReservationActivity.class.getSimpleName())) {
			setTitleText("门店列表");
		} else {
			setTitleText("附近门店");
			//显示当前门店定位
			String storeName=sp.getString("shopName", "");
			if(!storeName.equals("")){
				tvStorename.setVisibility(View.VISIBLE);
				tvStorename.setText(new StringBuilder(storeName).append("附近的门店").toString());
			}
		}

		hideRightButton();

		// The list must be non-null, because getStoreMapList iterates it directly.
		ArrayList<Store> storeList = (ArrayList<Store>) intent.getSerializableExtra("storeList");
		allStoreMapList = getStoreMapList(storeList);
		
		
		// app must be assigned before initMap, which reads app.mBMapManager.
		app = (HDLApplication) this.getApplication();
		initMap();
	}

	
	/**
	 * 初始化地图信息，
	 * */
	private void initMap() {
		// 1.初始化百度控件
		if (app.mBMapManager == null) {
			// Created only when the application has none, so later openings reuse the same
			// manager.
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init(new HDLApplication.MyGeneralListener());
		}

		// 2.初始化地图控制器
		mMapController = mMapView.getController();
		mMapController.setZoom(13);
		mMapController.enableClick(true);

			// 如果是查看全部门店 就以第一个门店为中心点
		if (fromPage.equals(QueueReservationActivity.class.getSimpleName())
				&& allStoreMapList != null && allStoreMapList.size() != 0) {
			GeoPoint point = allStoreMapList.get(0).getGeoPoint();
			// 4.设置中心点
			mMapController.setCenter(point);
		} else {
			// 点击附近门店进来的,以当前门店为中心点
			initCurStoreOverlay();
		}
		// 自己的位置
		initMyOverlay();
		// 初始化门店位置
		initStoreOverlay();
	}
	
	
		/**
		 * 将所有在地图上显示的点全部添加进去
		 */
		private void initCurStoreOverlay() {
			
			// With no mappable stores, no current-store overlay is added, even when saved
			// coordinates exist.
			if (allStoreMapList == null || allStoreMapList.size() == 0) {
				return;
			}
				curStoreOverlay = new CurStoreOverlay(
						getResources().getDrawable(R.drawable.icon_map_shop),
						mMapView);// 加入到图层管理层中 进行管理所在的地图
				mMapView.getOverlays().add(curStoreOverlay);
				String latitudinal = sp.getString("latitudinal", "");
				String longitude = sp.getString("longitude", "");
				if(!TextUtils.isEmpty(latitudinal) && !TextUtils.isEmpty(longitude)){
					// Saved strings are decimal degrees; Double.valueOf throws
					// NumberFormatException on non-numeric text.
					Double latitu = Double.valueOf(latitudinal);
					Double lon = Double.valueOf(longitude);
					// Degrees times 1E6, truncated to int microdegrees, e.g. 39.915 gives
					// 39915000.
					curStorePoint = new GeoPoint((int) (latitu * 1E6),(int) (lon * 1E6));
					OverlayItem item = new OverlayItem(curStorePoint, "海底捞门店", "");
					// 设置Item自定义标注物
					item.setMarker(getResources().getDrawable(R.drawable.icon_my_place1));
					curStoreOverlay.addItem(item);
					
					mMapController.setCenter(curStorePoint);
					mMapView.refresh();
					// Index 0 is the overlay's only item, so its popup opens as soon as the map is
					// shown.
					curStoreOverlay.onTap(0);
				}
		}
		
		
		
		/**
		 * 初始我的地图的位置
		 */
		private void initMyOverlay() {
			// No location overlay is added when mainEngine is missing, has no latitude, or reports
			// longitude 0. myLocationOverlay then stays null.
			if (mainEngine == null || mainEngine.getLatitude() == null 
					|| mainEngine.getLongitude()==0) {
				return;
			}
			myLocationOverlay = new MyLocationOverlay(getResources().getDrawable(
					R.drawable.icon_map_shop), mMapView);// 加入到图层管理层中 进行管理所在的地图
			mMapView.getOverlays().add(myLocationOverlay);
			myPoint = new GeoPoint((int) (mainEngine.getLatitude() * 1E6),
					(int) (mainEngine.getLongitude() * 1E6));
			OverlayItem myItem = new OverlayItem(myPoint, "我的坐标原点", "");
			// 设置Item自定义标注物
			myItem.setMarker(getResources().getDrawable(R.drawable.icon_my_place));
			myLocationOverlay.addItem(myItem);

			mMapView.refresh();
		}

		/**
		 * 初始附近餐厅的地址
		 */
		private void initStoreOverlay() {
			if (allStoreMapList == null || allStoreMapList.size() == 0) {
				return;
			}
				storeOverlay = new StoreOverlay(getResources().getDrawable(
						R.drawable.icon_map_shop), mMapView);// 加入到图层管理层中 进行管理所在的地图
				mMapView.getOverlays().add(storeOverlay);
				// Recomputes each GeoPoint the same way getStoreMapList did. Items go in list
				// order so StoreOverlay.onTap and PopClickListener can look stores up by index.
				for (Store store : allStoreMapList) {
					// 3.用给定的经纬度构造GeoPoint，单位是微度 (度 * 1E6)
					Double Latitu = Double.valueOf(store.getLatitudinal());
					Double Lon = Double.valueOf(store.getLongitude());
					GeoPoint point = new GeoPoint((int) (Latitu * 1E6),
							(int) (Lon * 1E6));
					store.setGeoPoint(point);
					OverlayItem item = new OverlayItem(point, "海底捞门店", "");
					// 设置Item自定义标注物
					item.setMarker(getResources().getDrawable(R.drawable.icon_map_shop));
					// 将item插入到自定义的 ItemizedOverlay
					storeOverlay.addItem(item);
				}
				mMapView.refresh();
		}
		
		
		/**
		 * 点击定位按钮时出发
		 */
		public void requestLocClick() {
			// Same no-fix test as initMyOverlay; the user gets a toast instead of a map move.
			if (mainEngine == null || mainEngine.getLatitude() == null 
					|| mainEngine.getLongitude()==0) {
				Toast.makeText(this, "抱歉，当前无法定位您的坐标，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			// Built only once; after this, later position changes from mainEngine do not update
			// myPoint.
			if (myPoint == null) {
				myPoint = new GeoPoint((int) (mainEngine.getLatitude() * 1E6),
						(int) (mainEngine.getLongitude() * 1E6));
			}
			currentPt = myPoint;
			mMapController.animateTo(myPoint);
			
			// The popup opens only if initMyOverlay created the overlay at startup.
			if(myLocationOverlay!=null){
				myLocationOverlay.onTap(0);
			}
		}

		
		/**
		 * 如果选择了门店，把门店信息储存起来
		 * @param store
		 */
		private void saveData2SP(Store store) {
			// The shopName, latitudinal and longitude keys are read back by onCreate,
			// initCurStoreOverlay and CurStoreOverlay the next time this screen opens.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("shopid", store.getStoreid());
			editor.putString("shopName", store.getStorename());
			editor.putString("shopAddress", store.getStoreaddress());
			editor.putString("isforeign", store.getIsforeign());
			editor.putString("latitudinal", store.getLatitudinal());
			editor.putString("longitude", store.getLongitude());
			editor.putString("ifArranging", store.getIfArranging());
			editor.putString("marketType", store.getMarketType());
			
			// commit writes synchronously, so the values are stored before PopClickListener starts
			// the next screen.
			editor.commit();
		}
		
		
		/**
		 * 将设置好的view添加到地图上
		 * 
		 * @param view
		 * @param layoutParam
		 */
		private void addPopView(View view, MapView.LayoutParams layoutParam) {
			// Keeps a single popup on the map, whichever overlay created it.
			if (curPopview != null) {
				mMapView.removeView(curPopview);
			}
			mMapView.addView(view, layoutParam);// 这里将自定义好的弹出层添加到地图上
			mMapView.refresh();
			curPopview = view;
		}
		
		
		
		/**
		 * 在本地筛选
		 * @param storeList
		 * @return
		 */
		private ArrayList<Store> getStoreMapList(ArrayList<Store> storeList) {
			// Drops stores whose latitude or longitude is empty and keeps the order of the rest.
			// For example, three stores where the second lacks a longitude give a two-item list,
			// so indices shift.
			ArrayList<Store> storeMapList = new ArrayList<Store>();
			for (Store store : storeList) {
				if(TextUtils.isEmpty(store.getLatitudinal()) || TextUtils.isEmpty(store.getLongitude())){
					continue;
				}
					// 3.用给定的经纬度构造GeoPoint，单位是微度 (度 * 1.0E6)
					Double Latitu = Double.valueOf(store.getLatitudinal());
					Double Lon = Double.valueOf(store.getLongitude());
					GeoPoint point = new GeoPoint((int) (Latitu * 1E6),
							(int) (Lon * 1E6));
					store.setGeoPoint(point);
					storeMapList.add(store);
			}
			return storeMapList;
		}
		
		/**
		 * 所有点击事件
		 */
		@Override
		public void onClick(View v) {
			// super.onClick handles the buttons of the shared base; btn_location triggers the
			// locate request.
			super.onClick(v);
			switch (v.getId()) {
			case R.id.btn_location:
				requestLocClick();
				break;
			}
		}
		
		/**
		 * 我自己的当前位置
		 */
		public class MyLocationOverlay extends ItemizedOverlay<OverlayItem> {
			/**
			 * Last popup this overlay created, removed when the map is tapped elsewhere.
			 */
			private View view;
			public MyLocationOverlay(Drawable defaultMarker, MapView mapView) {
				super(defaultMarker, mapView);
			}

			/**
			 * The index is ignored; the popup is always anchored at myPoint.
			 */
			@Override
			public boolean onTap(int index) {
				// 1.创建一个自定义的气泡展示区
				view = new TextView(NearbyShopMapActivity.this);
				view.setPadding(0, 5, 0, 0);
				((TextView) view).setGravity(Gravity.CENTER_HORIZONTAL);
				view.setBackgroundResource(R.drawable.popup);
				GeoPoint pt = myPoint;
				// 2.设置MapView.LayoutParams的参数
				MapView.LayoutParams layoutParam = new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						pt, 0, -32, MapView.LayoutParams.BOTTOM_CENTER);
				// 3.设置 气泡上面的数据
				((TextView) view)
						.setText( "我的位置");

				addPopView(view, layoutParam);
				currentPt = pt;
				mMapController.animateTo(currentPt);
				return true;
			}
			
			/**
			 * 点击地图的其他地方移除Overlay
			 */
			@Override
			public boolean onTap(GeoPoint pt, MapView mMapView) {
				// Removes this overlay's popup and returns false, so the tap is not reported as
				// handled. curPopview still points at the removed view.
				mMapView.removeView(view);
				mMapView.refresh();
				return false;
			};
			
		}
		
		/**
		 * 附近门店的自定义Overlay
		 *
		 */
		public class StoreOverlay extends ItemizedOverlay<OverlayItem> {
			/**
			 * Last store popup this overlay created.
			 */
			private View view;

			public StoreOverlay(Drawable marker, MapView mapView) {
				super(marker, mapView);
			}

			@Override
			public boolean onTap(int index) {
				// 1.创建一个自定义的气泡展示区
				view = getLayoutInflater().inflate(R.layout.custom_text_view,
						null); // 准备 要添加的 自定义view
				TextView store_name = (TextView) view
						.findViewById(R.id.store_name);
				TextView store_address = (TextView) view
						.findViewById(R.id.store_address);
				// Valid because initStoreOverlay added items in allStoreMapList order.
				GeoPoint pt = allStoreMapList.get(index).getGeoPoint();
				System.out.println(pt);
				// 2.设置MapView.LayoutParams的参数
				MapView.LayoutParams layoutParam = new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						pt, 0, -32, MapView.LayoutParams.BOTTOM_CENTER);
				// The listener keeps the index so a tap on the popup acts on the same store.
				view.setOnClickListener(new PopClickListener(index));
				// 3.设置 气泡上面的数据
				store_name.setText(allStoreMapList.get(index).getStorename());
				// The address is set only when non-empty; otherwise the layout's own text stays.
				if (allStoreMapList.get(index).getStoreaddress() != null
						&& !"".equals(allStoreMapList.get(index).getStoreaddress())) {
					store_address
							.setText(allStoreMapList.get(index).getStoreaddress());
				}
				// 4.添加view到地图上
				addPopView(view, layoutParam);
				currentPt = pt;
				mMapController.animateTo(currentPt);
				return true;
			}

			@Override
			public boolean onTap(GeoPoint pt, MapView mMapView) {
				mMapView.removeView(view);
				mMapView.refresh();
				return false;
			}

		}
		
		/**
		 * 对泡泡的点击进行监听
		 *
		 */
		private class PopClickListener implements View.OnClickListener {
			/**
			 * 提供构造方法，对索引进行初始化
			 */
			private int index;

			/**
			 * Position in allStoreMapList of the store whose popup was tapped.
			 */
			public PopClickListener(int index) {
				this.index = index;
			}

			@Override
			public void onClick(View v) {
				// The store is saved first so the next screen can read it from the preferences.
				Store store = allStoreMapList.get(index);
				saveData2SP(store);
				
				Intent intent = new Intent();
				// From the queue screen, go to NetWorkQueueActivity. Otherwise open
				// OrderSeatInfosActivity with orderType "2" and fromPage "orderDinner".
				if (fromPage.equals(QueueReservationActivity.class.getSimpleName())) {
					intent.setClass(NearbyShopMapActivity.this, NetWorkQueueActivity.class);
				} else {
					intent.setClass(NearbyShopMapActivity.this, OrderSeatInfosActivity.class);
					intent.putExtra("orderType", "2");
					intent.putExtra("fromPage", "orderDinner");
				}
				startActivity(intent);
			}

		}
		
		
		/**
		 * 点击当前门店
		 *
		 */
		public class CurStoreOverlay extends ItemizedOverlay<OverlayItem> {
			private View view;

			public CurStoreOverlay(Drawable marker, MapView mapView) {
				super(marker, mapView);
			}

			@Override
			public boolean onTap(int index) {
				// 1.创建一个自定义的气泡展示区
				view = new TextView(NearbyShopMapActivity.this);
				view.setPadding(0, 5, 0, 0);
				((TextView) view).setGravity(Gravity.CENTER_HORIZONTAL);
				view.setBackgroundResource(R.drawable.popup);
				
				// The popup text comes from the saved shopName, not from the store list.
				GeoPoint pt = curStorePoint;
				// 2.设置MapView.LayoutParams的参数
				MapView.LayoutParams layoutParam = new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						pt, 0, -32, MapView.LayoutParams.BOTTOM_CENTER);
				// 3.设置 气泡上面的数据
				((TextView) view)
						.setText(sp.getString("shopName", ""));

				addPopView(view, layoutParam);
				currentPt = pt;
				mMapController.animateTo(currentPt);
				return true;
			}
			
			@Override
			public boolean onTap(GeoPoint pt, MapView mMapView) {
				mMapView.removeView(view);
				mMapView.refresh();
				return false;
			}

		}
		
		
		
		@Override
		protected void onPause() {
			// The map is paused before super.onPause, and in onResume it is resumed before
			// super.onResume.
			if (mMapView != null) {
				mMapView.onPause();
			}
			super.onPause();
			MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
			MyMobclickAgent.onPause(this);
		}

		@Override
		protected void onResume() {
			if (mMapView != null) {
				mMapView.onResume();
			}
			super.onResume();
			MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
			MyMobclickAgent.onResume(this);
		}

		@Override
		protected void onDestroy() {
			if (mMapView != null) {
				// The map is destroyed before the activity itself.
				mMapView.destroy();
			}
			super.onDestroy();

		}

		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			if (mMapView != null) {
				// Map state is stored in the same bundle as the activity's state and restored from
				// it in onRestoreInstanceState.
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

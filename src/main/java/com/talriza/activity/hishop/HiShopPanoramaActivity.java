/*
 * Shows a Baidu street-level panorama for a shop, with a paged menu of panorama points under it.
 * onCreate reads the shop name and iid from the intent, then initData sets up the panorama view
 * and starts a background load through HDLload with STOREPID_CODE. doInBackgrounds posts the iid
 * to the server, and doInUIs parses the JSON reply into a BaiduPanoramaBean. On success,
 * getPIDFromBean opens the default floor's start panorama and builds menu pages of up to three
 * points each in a ViewPager. The arrow buttons and the page listener share pagerIndex to move
 * between pages and show or hide the arrows.
 */
package com.talriza.activity.hishop;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.panorama.Panorama;
import com.baidu.mapapi.panorama.PanoramaLink;
import com.baidu.mapapi.panorama.PanoramaService;
import com.baidu.mapapi.panorama.PanoramaView;
import com.baidu.mapapi.panorama.PanoramaViewCamera;
import com.baidu.mapapi.panorama.PanoramaViewListener;
import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.adapter.PanoramaMenuAdapter;
import com.talriza.bean.BaiduFloor;
import com.talriza.bean.BaiduPanoramaBean;
import com.talriza.bean.BaiduPoint;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.SerializeUtil;
import com.talriza.views.PanoramaMenuLayout;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全景模块
 * 
 */
public class HiShopPanoramaActivity extends HDLRootActivity implements PanoramaViewListener {
	public static final String LOADING_TEXT = "加载中...";
	/**
	 * Panorama ID requested when the loaded floor data matches no floor; it is replaced by the
	 * matching floor's start ID.
	 */
	private String mPid = "0100220000130817164838355J5";
	private ProgressDialog mPd;
	private PanoramaView mPanoramaView;
	private PanoramaService mService;
	private String mShopName = "天安门";
	private PanoramaService.PanoramaServiceCallback mCallback;
	private List<BaiduPoint> points;
	private BaiduPanoramaBean baiduMapObject;
	/**
	 * Index of the menu page currently shown; the arrow clicks change it and onPageSelected resets
	 * it to the real position.
	 */
	private int pagerIndex = 0;
	private ArrayList<View> menuViews = null;
	private ViewPager mViewPager = null;
	private ImageView imgPrevious = null;
	private ImageView imgNext = null;
	/**
	 * Maps each point's name to its PID; it is cleared and refilled whenever the floor data is
	 * applied.
	 */
	private HashMap<String, String> pidMap = new HashMap<String, String>();
	private int screenWidth;

	// 网络加载
	private static final int STOREPID_CODE = 1;

	public static final String SHOP_NAME = "SHOP_NAME";
	public static final String PID = "PID";
	public static final String IID = "iid";

	private String miid;
	private HDLApplication mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The intent values must be read first so that initData's load can send miid and initUI
		// can set the title.
		super.onCreate(savedInstanceState);
		parseInput();
		initData();
		initUI();

	}

	@Override
	protected void onResume() {
		// Forwards the lifecycle call to the panorama view, and reports the page start to
		// analytics under the class's simple name; onPause reports the matching end.
		super.onResume();
		mPanoramaView.onResume();
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPanoramaView.onPause();
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPanoramaView.destroy();
	}

	/**
	 * <strong>Title : parseInput</strong>.<br>
	 * <strong>Description : </strong>接收上一个activity传过来的值 void<br>
	 * 
	 */
	private void parseInput() {
		// Keys that are absent leave the field defaults in place.
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey(SHOP_NAME)) {
			mShopName = bundle.getString(SHOP_NAME);
		}

		if (bundle.containsKey(IID)) {
			miid = bundle.getString(IID);
		}

	}

	/**
	 * <strong>Title : initUI</strong>.<br>
	 * <strong>Description : 初始化界面 </strong> void<br>
	 * 
	 */
	private void initUI() {
		mPd = new ProgressDialog(this);
		mPd.setMessage(LOADING_TEXT);
		mPd.setCancelable(true);
		setTitleText(mShopName);
		this.hideRightButton();

	}

	private void initData() {
		mPanoramaView = (PanoramaView) findViewById(R.id.panorama);

		// The shared BMapManager lives on the application object, so it is created and initialised
		// only once across activities.
		mApp = (HDLApplication) this.getApplication();
		// 初始化BMapManager
		if (mApp.mBMapManager == null) {
			mApp.mBMapManager = new BMapManager(this);
			mApp.mBMapManager.init(new DemoApplication.MyGeneralListener());
		}

		mService = PanoramaService.getInstance(getApplicationContext());
		mCallback = new PanoramaService.PanoramaServiceCallback() {
			@Override
			public void onGetPanorama(Panorama p, int error) {
				// A non-zero error shows a toast, but a returned panorama is still displayed.
				if (error != 0) {
					Toast.makeText(HiShopPanoramaActivity.this, "抱歉，未能检索到全景数据",
							Toast.LENGTH_LONG).show();
				}
				if (p != null) {
					mPanoramaView.setPanorama(p);
				}
			}
		};


		mPanoramaView.setPanoramaViewListener(this);

		// Starts the asynchronous load; the results come back through doInBackgrounds and then
		// doInUIs.
		getPID();

	}

	private void getPIDFromBean(){
		if (null != baiduMapObject) {
			// Only the first content entry is used; its default floor number selects which floor's
			// data to show.
			int defaultFloor  = baiduMapObject.getContent().get(0).getInterinfo().Defaultfloor;
			// The first floor whose number equals the default supplies both the start panorama ID
			// and the menu points.
			for (BaiduFloor baiduFloor : baiduMapObject.getContent().get(0).getInterinfo().Floors) {
				if(baiduFloor.getFloor()==defaultFloor){
					mPid = baiduFloor.getStartID();
					points=baiduFloor.getPoints();
					break;
				}
			}
			// With no matching floor or no points, an empty list makes the grouping loop below add
			// no pages.
			if (points == null) {
				points = new ArrayList<BaiduPoint>();
			}
			if (!TextUtils.isEmpty(mPid)) {
				mService.requestPanoramaById(mPid, mCallback);
			} else {
				CommonUtil.Toast(getApplicationContext(), "抱歉，未获取到全景图数据");
			}
			
			pidMap.clear();
			// The screen width in pixels is passed to every menu page.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			
			menuViews = new ArrayList<View>();
			PanoramaMenuLayout menu = new PanoramaMenuLayout(HiShopPanoramaActivity.this, mService, mCallback);
			List<BaiduPoint> menupBaiduPoints = new ArrayList<BaiduPoint>();
			// 最后一个完整分组的截止索引，尚无分组时为-1
			int dexpoint = -1;
			// Points are added to one reused list, and a page is emitted after every third point
			// (i = 2, 5, 8, ...); dexpoint records the last index that closed a full page.
			for (int i = 0; i < points.size(); i++) {
				 
				menupBaiduPoints.add(points.get(i));
				pidMap.put(points.get(i).getName(), points.get(i).getPID());
				// 每三个点作为一组，生成一个layout加载到menuViews
				if (i % 3 == 2) {
					menuViews.add(menu.getSlideMenuLinerLayout(menupBaiduPoints, pidMap, screenWidth));
					menupBaiduPoints.clear();
					dexpoint = i;
				}
				
			}
			// 索引index最大值
			int lastindex = points.size()-1;
			// 最后一个集合的截止索引-dexpoint即为差值
			if(lastindex-dexpoint==2){
				// Example with 7 points: pages close at i=2 and i=5, so dexpoint=5 and
				// lastindex=6, giving a difference of 1 and one extra page holding point 6. With 6
				// points, or with none, the difference is 0 and no extra page is added.
				menuViews.add(menu.getSlideMenuLinerLayout(menupBaiduPoints, pidMap, screenWidth));
				menupBaiduPoints.clear();
			}else if(lastindex-dexpoint==1){
				menuViews.add(menu.getSlideMenuLinerLayout(menupBaiduPoints, pidMap, screenWidth));
				menupBaiduPoints.clear();
			}
			imgPrevious = (ImageView) findViewById(R.id.previous_img);
			imgNext = (ImageView) findViewById(R.id.next_img);
			imgPrevious.setOnClickListener(new ImagePreviousOnclickListener());
			imgNext.setOnClickListener(new ImageNextOnclickListener());
			// The next arrow is made visible here only when there is more than one page.
			if (menuViews.size() > 1) {
				imgNext.setVisibility(View.VISIBLE);
			}
			mViewPager = (ViewPager) findViewById(R.id.menu_vPager);
			mViewPager.setAdapter(new PanoramaMenuAdapter(menuViews));
			mViewPager.setOnPageChangeListener(new SlideMenuChangeListener());
			
			

		}
	}
	/**
	 * <strong>Title : getPIDAccept</strong>.<br>
	 * <strong>Description : 填充相应数据 </strong> void<br>
	 * 
	 * @param baiduMapObject1
	 */
	private void getPIDAccept(BaiduPanoramaBean baiduMapObject1) {
		// Stores the bean so that getPIDFromBean can read it.
		baiduMapObject = baiduMapObject1;
		getPIDFromBean();

	}

	/**
	 * <strong>Title : getPIDReject</strong>.<br>
	 * <strong>Description : 提示未获取到全景图数据</strong> void<br>
	 */
	private void getPIDReject() {
		CommonUtil.Toast(getApplicationContext(), "抱歉，未获取到全景图数据");
	}

	@Override
	public void doInUIs(Object result, int code) {
		super.doInUIs(result, code);
		switch (code) {
			case STOREPID_CODE: {
				// An empty result, including one left by a failed network call, is ignored without
				// a message.
				if (!TextUtils.isEmpty((String) result)) {
					String json = (String) result;
					BaiduPanoramaBean baiduMapObject = SerializeUtil.jsonStringToObject(
							json, BaiduPanoramaBean.class);
					
					if (null != baiduMapObject) {
						// The server marks success with the error string "0"; any other value
						// shows a toast.
						if ("0".equals(baiduMapObject.getResult().getError())) {
							getPIDAccept(baiduMapObject);
						} else {
							getPIDReject();
						}
					} 

				}
			}
				break;
		}
	}

	@Override
	public Object doInBackgrounds(int loadcode) {
		switch (loadcode) {
			case STOREPID_CODE: {
				String url = Constant.ADDRESS+"getOverallViewOrderList";
				// The request body is a small XML document that carries only the iid taken from
				// the intent.
				String xml = "<body><iid>"+miid+"</iid></body>";
				try {
					// Network exceptions are only printed to the log; execution then falls through
					// to the superclass result.
					return URLConnection.getConnectionStr(this, url, xml);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (NoNetworkActivityException e) {
					e.printStackTrace();
				} catch (HttpServiceErrorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
				break;
		}
		return super.doInBackgrounds(loadcode);
	}

	
	private void getPID() {
		// The true argument and STOREPID_CODE are passed to HDLload; the same code routes the work
		// to the STOREPID_CODE cases in doInBackgrounds and doInUIs.
		HDLload.getInstance(this).load(this, true, STOREPID_CODE);
	}

	@Override
	public void afterMovetoPanorama(String arg0) {
		// Dismisses the progress dialog that beforeMoveToPanorama showed, so the two calls form a
		// pair around each panorama move.
		mPd.dismiss();
	}

	@Override
	public void beforeMoveToPanorama(String arg0) {
		mPd.show();
	}

	@Override
	public void onClickPanoramaLink(PanoramaLink arg0) {

	}

	@Override
	public void onPanoramaAnimationEnd() {

	}

	@Override
	public void onPanoramaAnimationStart() {

	}

	@Override
	public void onPanoramaCameraChange(PanoramaViewCamera arg0) {

	}

	@Override
	public void onPanoramaMoveFinish() {

	}

	@Override
	public void onPanoramaMoveStart() {

	}
	
	/**
	 * <strong>Title : ImageNextOnclickListener</strong>.<br>
	 * <strong>Description :向前单击事件</strong><br>
	 */
	class ImageNextOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// onPageSelected then fires and sets pagerIndex to the page actually shown.
			pagerIndex++;
			mViewPager.setCurrentItem(pagerIndex);

		}

	}

	/**
	 * 
	 * <strong>Title : ImagePreviousOnclickListener</strong>.<br>
	 * <strong>Description : 向后单击事件</strong><br>
	 */
	class ImagePreviousOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// This mirrors the next-arrow click, and onPageSelected again syncs pagerIndex.
			pagerIndex--;
			mViewPager.setCurrentItem(pagerIndex);
		}

	}

	class SlideMenuChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// This is the index of the last page; with 3 pages it is 2.
			int pageCount = menuViews.size() - 1;
			pagerIndex = position;
			// With 3 pages, the next arrow shows on positions 0 and 1 and hides on 2.
			if (position >= 0 && position < pageCount) {
				imgNext.setVisibility(View.VISIBLE);
			} else {
				imgNext.setVisibility(View.INVISIBLE);
			}

			// The previous arrow shows on every page except the first; with 3 pages it shows on
			// positions 1 and 2.
			if (position > 0 && position <= pageCount) {
				imgPrevious.setVisibility(View.VISIBLE);
			} else {
				imgPrevious.setVisibility(View.INVISIBLE);
			}
		}
	}
}

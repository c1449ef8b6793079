/*
 * Builds a custom condiment mix: the user taps condiments on a rotating CircleLayout, and each tap
 * adds or raises a CondimentsBar and drops another image into the bowl container. Saving posts
 * every bar's value to the server. onCreate runs in a fixed order: load the local condiment
 * config, read the intent extras (a history dish means EDIT, otherwise CREATE), fire the
 * store-condiments request, then bind the views. The response handler builds any history bars and
 * then the filtered wheel. The static diyName and selectedCondimentsString outlive the activity
 * and are read through the static getters. A second request path runs through HDLload, keyed by
 * load codes, and is handled in doInBackgrounds and doInUIs.
 */
package com.talriza.activity.orderDinner;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.bean.BaseBean;
import com.talriza.bean.CondimentsConfigBean;
import com.talriza.bean.CondimentsConfigMenuBean;
import com.talriza.bean.HisWeidieDIYBean;
import com.talriza.bean.Menus;
import com.talriza.bean.MenutypesBean;
import com.talriza.constant.Constant;
import com.talriza.db.helper.DebugHelper;
import com.talriza.model.Condiments;
import com.talriza.net.HDLload;
import com.talriza.net.HttpRequestHelper;
import com.talriza.net.URLConnection;
import com.talriza.request.Menutype;
import com.talriza.request.Menutypes;
import com.talriza.request.UpdateWeidieDIYRequest;
import com.talriza.request.getWeidieDIYRequest;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.DeviceUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.talriza.views.CircleLayout;
import com.talriza.views.CondimentsBar;
import com.talriza.views.CondimentsCircleChild;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pellevel.PellevelTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * 味碟DIY
 */
@SuppressLint("NewApi")
public class CondimentDIYActivity extends HDLRootActivity implements
		CircleLayout.OnItemSelectedListener, CircleLayout.OnItemClickListener,
		CondimentsBar.OnCondimentsBarValueChanged {
	/* private消息 */
	private static final int getWeidieDIY = 1;// 获取味碟DIY的消息
	/**
	 * With getWeidieDIY these are the loadCode values HDLload hands back to doInBackgrounds and
	 * doInUIs, which use them to pick the request to send and the handler for its response.
	 */
	private static final int updateWeidieDIY = 2;// 更新（或新增）味碟DIY的消息
	private static final int getHisWeidieDIY = 3;// 获取历史味碟DIY的消息
	/* 首次显示UserGuide 用到的 key名 */
	private static final String firstCondimentsDIYActivity = "firstCondimentsDIYActivity";

	/**
	 * Static; InitData sets it from the "shopid" preference, and both store-condiment request
	 * paths send it as the store id.
	 */
	public static String storeId;// HTTP请求时传给后台的店号

	/**
	 * Filled only by updateWeidieDIY() and serialized in doInBackgrounds; updateWeidieDIYNew
	 * builds its own local request instead.
	 */
	private UpdateWeidieDIYRequest updateWeidieDIYRequest;// 更新（或新增）味碟DIY的请求参数
	/* UI控件引用 */

	private FrameLayout fl_circleMenu;// CircleMenu的容器
	private CircleLayout circleMenu;// 转盘菜单
	private Button btnSave;// 保存按钮，Save
	private Button btnCancel;// 取消按钮，Cancel
	private EditText et_diyName;// 名称输入框,重命名
	/**
	 * Its child indices line up with the entries of selectedCondimentsIds, and
	 * onCondimentsBarValueIsZero relies on that to remove the right image.
	 */
	private FrameLayout fl_selectedCondiments;// 添加的调料的容器（显示在碗中）
	private LinearLayout ll_seekbars;// SeekBar的容器
	private TextView tv_totalCount;// 本次选择的调料总量
	private LinearLayout ll_center;// 调料名称本身的容器
	private ImageView iv_condiments_bowl;// 转盘中间的碗

	private ImageView iv_condiments_userguide; // 指引调料的图片

	/* 旧 UI控件引用 */
	private LinearLayout ll_controlspanel;// 控制面板的LinearLayout
	/**
	 * Passed to showUserGuide as the view that hosts the first-visit guide image.
	 */
	private RelativeLayout fl_root;

	/* 动画效果｛控制面板的显示和隐藏｝,更新距离 */
	private TranslateAnimation animationControlsPanelShow;
	/**
	 * Built in createAnimation; both move the panel by translateY over 200 ms, upward to show and
	 * downward to hide.
	 */
	private TranslateAnimation animationControlsPanelHide;
	/* 控制相关变量 */
	private boolean isControlsPanelShow;// 是否显示控制面板

	/**
	 * Flipped at the end of each panel animation, so it toggles once per finished show or hide.
	 */
	private boolean isAnimationing;// 是否正在动画中

	/**
	 * screenHeight / 3 + screenHeight / 16; for example 1920 gives 640 + 120 = 760 pixels.
	 */
	private int translateY;// 移动距离

	/**
	 * Set to this in InitData; the dialog listeners cast it back to CondimentDIYActivity to finish
	 * it.
	 */
	private Context context;// 上下文

	private int screenWidth;// 屏幕宽度
	private int screenHeight;// 屏幕高度

	private HDLApplication myApp;
	/**
	 * Read from the "dishId" extra and sent with the saved mix.
	 */
	private String dishId;// 当前菜品id
	/**
	 * Set only from a history dish's diynameid, so it is null when the screen opens in CREATE
	 * mode; it is sent on save and returned in the result extras.
	 */
	private String backdiyid;// 当前的编辑的自定义id
	/**
	 * Non-null exactly when the intent carried a "WeidieDiy" extra, and parseInput treats that as
	 * EDIT mode.
	 */
	private HisWeidieDIYBean hisWeidie;// 历史的DIY 集

	/* 调料配置 */
	private List<CondimentsConfigMenuBean> condimentsConfigList;// 调料 配置

	/**
	 * Null until the store-condiments response arrives in getWeidieDIY; getWeidieDIYSuccess does
	 * nothing while it is null.
	 */
	private List<Menus> currentCondiments = null; // 当前餐厅调料

	/* SeekBar的最大值为单位值的倍数 */
	private final int seekbarMaxOperation = 10;
	/** 所有的调料的数据源 */
	private List<Condiments> condimentsList = new ArrayList<Condiments>();

	/** 已选调料的数据源 */
	private List<Condiments> selectedCondimentsList = new ArrayList<Condiments>();
	/** 历史调料的数据源 */
	private List<Menus> historyCondiments = new ArrayList<Menus>();

	/**
	 * Index 0 holds a placeholder 0, so each later id sits at the same index as its image in
	 * fl_selectedCondiments.
	 */
	private List<Integer> selectedCondimentsIds = new ArrayList<Integer>();// 已选调料的id

	/** 调料DIY 操作类型(None=还未初始化操作类型, Create=新增DIY, Edit=编辑DIY) */
	public enum CondimentsDIYActionType {
		/**
		 * NONE is never assigned here; with no intent extras at all, actionType stays null
		 * instead.
		 */
		NONE, CREATE, EDIT
	}

	/**
	 * Set only inside parseInput's non-null bundle branch; InitData and getWeidieDIYSuccess
	 * compare it against CREATE and EDIT.
	 */
	private CondimentsDIYActionType actionType;// 调料DIY 操作类型
	/**
	 * Static, so the name set here is still readable through getDIYname after the activity
	 * finishes.
	 */
	private static String diyName;// DIY名称
	/** 已选调料，拼接成字符串 */
	private static String selectedCondimentsString;

	/**
	 * Comes from the "currDiyNum" extra when present; CREATE mode increments it before building
	 * the default name.
	 */
	private int currDiyNum = 1;// 当前自定义名称序号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only logged-in users get the help button, which opens the online service in onClick.
		if (PublicDataTool.hasLogin) {
			showRightButton();
			setRightButtonBg(R.drawable.btn_help);
		} else {
			hideRightButton();
		}

		// Must run first, because filterCondiments and createCondimentsDataSource read
		// condimentsConfigList.
		getCondimentsConfig();
		// Must precede InitData, which branches on the actionType set here.
		parseInput();// 获取上个页面传进来的数据
		InitData();
		// Binds the views that the network callback uses. That callback is an async HTTP response,
		// so it is delivered after onCreate returns.
		InitViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records a usage event and a page start; onPause closes the page with onPageEnd.
		MyMobclickAgent.onEvent(this, "CondimentDIY");
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
		
	}

	@Override
	protected void onPause(){
		super.onPause();
	    MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
	    MyMobclickAgent.onPause(this);
	    
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.share, menu);
		// Returning true makes the inflated share menu visible.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel: // 取消
			// The confirm dialog appears only when at least one condiment is selected; with none
			// selected, cancel does nothing.
			if (selectedCondimentsList.size() > 0) {
				AlertTools.showTwoBtnAlert(this, "提示", "您确认要取消所选味碟吗？",
						new DialogInterfaceOnClickListenerDoYes(),
						new DialogInterfaceOnClickListenerDoNo()).show();
			}
			break;
		case R.id.btnSave: // 保存
			SaveDIY();
			break;
		// The back button asks whether to save: yes runs SaveDIY, and no finishes with result code
		// 66666 without saving.
		case R.id.leftButton:
			AlertTools.showTwoBtnAlert(CondimentDIYActivity.this, "提示",
					"是否保存搭配小料?", "是", "否", new GobackOnClickListenerYes(),
					new GobackOnClickListenerNo()).show();
			break;
		case R.id.rightButton:
      // Opens the online service for the shop whose id and name are stored in the preferences.
      PublicDataTool.goOnlineService(sp.getString("shopid",""),sp.getString("shopName", ""), this);
			break;
		default:
			break;
		}

	}

	/**
	 * 点击back键的监听
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A first back-key release is routed through the left button, so the back key and the
		// on-screen back button show the same save prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			getLeftButton().callOnClick();
		}
		return false;
	}

	/**
	 * Handles the "是" choice of the save-on-back prompt by running the same save as the save
	 * button.
	 */
	public class GobackOnClickListenerYes implements
			android.content.DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			SaveDIY();
		}
	}

	/**
	 * Takes the name from the input box, builds the summary string, then either posts the mix or
	 * just closes.
	 */
	private void SaveDIY() {
		circleMenu.StopRotate();// 本次DIY操作结束,先停止转盘
		diyName = et_diyName.getText().toString();
		// 名称为空，取默认名称
		if (TextUtils.isEmpty(diyName)) {
			// An empty name box falls back to the user name followed by "1号味碟", whatever
			// currDiyNum is.
			diyName = myApp.getUserName() + "1号味碟";
		}

		// 已选调料，拼接成字符串
		selectedCondimentsString = getSelectedCondimentsString();

		// 已登录且有已选调料时提交到服务器，否则直接关闭
		if (PublicDataTool.hasLogin && ll_seekbars.getChildCount() != 0) {
			// The activity finishes in the success callback, so on failure the screen stays open.
			updateWeidieDIYNew();
		} else {
			finish();
		}
	}

	/**
	 * Returns a copy of listA followed by the listB entries whose menuid matches nothing already
	 * in the result. Matching entries are also removed from listB itself, which changes the
	 * caller's list. Example: A ids [1,2] and B ids [2,3] give [1,2,3].
	 */
	private List<Menus> distine(List<Menus> listA, List<Menus> listB) {
		List<Menus> resultList = new ArrayList<Menus>();
		for (int i = 0; i < listA.size(); i++) {
			resultList.add(listA.get(i));
		}

		for (int i = 0; i < listB.size(); i++) {
			int count = 0;
			for (int j = 0; j < resultList.size(); j++) {
				if (listB.get(i).getMenuid().equals(resultList.get(j).getMenuid())) {
					listB.remove(i);
					break;
				}
				count++;
			}

			// count reaches resultList.size() only when the inner loop ran to the end without
			// hitting a matching menuid.
			if (count == resultList.size()) {
				resultList.add(listB.get(i));
			}
		}
		return resultList;
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);

		// Every response, whatever its code, stops the wheel first.
		circleMenu.StopRotate();

		InputStream is;
		String responseString;
		switch (loadCode) {
		case getWeidieDIY:// 获取味碟DIY的消息
			if (object == null) {
				CommonUtil.Toast(CondimentDIYActivity.this, "获取门店味碟失败");
				return;
			}
			try {
				is = (InputStream) object;
				responseString = PellevelTools.inputStreamToString(is);
				MenutypesBean menuType = XmlParse.XmlParseToBean(responseString,
						MenutypesBean.class);
				if (menuType != null) {
					if (menuType.getReponseresult().getReturncode()
							.equals("0")) {
						List<Menus> resultMenuList;
						// History bars are built before the wheel, and the history list is then
						// merged into the store list so that saved condiments also appear on the
						// wheel.
						if (historyCondiments != null && historyCondiments.size() > 0) {
							// 历史调料
							historyCondimentsInSeekbar(historyCondiments);
							List<Menus> tempList = menuType.getMenutypes()
									.getMenutype().getMenulist();
							resultMenuList = distine(tempList, historyCondiments);
						} else {
							resultMenuList = menuType.getMenutypes()
									.getMenutype().getMenulist();
						}
						// Filtering runs before building, so condiments missing from the local
						// config never get a wheel item.
						filterCondiments(resultMenuList);
						createCircleMenu(resultMenuList);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case updateWeidieDIY:
			if (object == null) {
				CommonUtil.Toast(CondimentDIYActivity.this, "保存味碟失败");
				// After a failed save, the store condiment list is requested again through the
				// same loader.
				HDLload.getInstance(CondimentDIYActivity.this).load(
						CondimentDIYActivity.this, true,
						new Integer[] { getWeidieDIY });
				return;
			}
			try {
				is = (InputStream) object;
				responseString = PellevelTools.inputStreamToString(is);
				BaseBean baseBean = XmlParse.XmlParseToBean(responseString,
						BaseBean.class);
				if (baseBean != null) {
					if (baseBean.getReponseresult().getReturncode()
							.equals("0")) {
						CommonUtil.Toast(CondimentDIYActivity.this, "保存味碟成功");
						Intent intent = getIntent();
						Bundle bundler = new Bundle();
						bundler.putString("update", "update");
						bundler.putString("backdiyid", backdiyid);
						bundler.putString("backdiyname", diyName);
						intent.putExtras(bundler);

						// 66666 is the result code this screen always returns; the extras tell the
						// caller the id and name of the updated mix.
						setResult(66666, intent);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The finally block always sets 66666 and finishes, even when parsing fails or the
				// return code is not "0". getIntent returns the same Intent object, so extras
				// added on success stay attached.
				Intent intent = getIntent();
				setResult(66666, intent);
				finish();
			}
			break;
		case getHisWeidieDIY:
			if (object == null) {
				CommonUtil.Toast(CondimentDIYActivity.this, "获取历史味碟失败");
				return;
			}
			is = (InputStream) object;
			try {
				responseString = PellevelTools.inputStreamToString(is);
				MenutypesBean menuType = XmlParse.XmlParseToBean(responseString,
						MenutypesBean.class);
				if (menuType != null) {
					if (menuType.getReponseresult().getReturncode()
							.equals("0")) {

						// 获取到的调料存入历史调料
						if (menuType.getMenutypes() != null)
							if (menuType.getMenutypes().getMenutype() != null) {
								// The history list replaces historyCondiments, so the getWeidieDIY
								// response that follows builds history bars from it.
								historyCondiments = menuType.getMenutypes().getMenutype().getMenulist();
							}

						diyName = menuType.getMenutypes().getMenutype()
								.getDiyname();
						// 加载时重命名的名称
						et_diyName.setText(diyName);
						// 判非空
						if (TextUtils.isEmpty(diyName)) {
							diyName = myApp.getUserName() + "1号味碟";
							et_diyName.setText(diyName);
						}
					}
				}
				// Queued after the history is handled, so the store list is only fetched once the
				// history is known.
				HDLload.getInstance(CondimentDIYActivity.this).load(
						CondimentDIYActivity.this, true,
						new Integer[] { getWeidieDIY });
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		InputStream result = null;
		String uri = null;
		String xml = "";
		String userStr = "";
		if (PublicDataTool.hasLogin) {
			userStr = PublicDataTool.userForm.getUserid();
		}

		Map<String, String> head = new HashMap<String, String>();
		head.put("user", userStr);

		switch (loadCode) {
		case getWeidieDIY:
			// 当前餐厅调料接口
			uri = Constant.GETWEIDIEDIY;
			// The body is a small XML document holding only the store id.
			xml = "<body><storeId>" + storeId + "</storeId></body>";
			result = URLConnection.getInputStreamWithHead(
					CondimentDIYActivity.this, uri, head, xml);
			break;
		case updateWeidieDIY:
			uri = Constant.UPDATEWEIDIEDIY;
			xml = updateWeidieDIYRequest
					.getRequestString(updateWeidieDIYRequest);
			result = URLConnection.getInputStreamWithHead(
					CondimentDIYActivity.this, uri, head, xml);
			break;
		case getHisWeidieDIY:
			uri = Constant.GETHISWEIDIEDIY;
			result = URLConnection.getInputStreamWithHead(CondimentDIYActivity.this,
					uri, head, xml);
			break;
		default:
			break;
		}

		return result;
	}

	/** 获取味碟DIY成功 */
	private void getWeidieDIYSuccess() {
		// The nested checks reduce to: build history bars only in EDIT mode. After that, the store
		// list is filtered and turned into the wheel.
		if (currentCondiments != null) {
			if (actionType != CondimentsDIYActionType.CREATE) {// 非当前新增
				if (actionType == CondimentsDIYActionType.EDIT) { // 当前编辑
					if (historyCondiments != null) {
						historyCondimentsInSeekbar(historyCondiments); // 历史调料
					}
				}
			}
			filterCondiments(currentCondiments);
			createCircleMenu(currentCondiments);
		}
	}

	/** 获取味碟DIY失败 */
	private void getWeidieDIYFail(MenutypesBean menuType) {
		// Shows the server's raw return code as the toast text.
		CommonUtil.Toast(context, menuType.getReponseresult().getReturncode());
	}

	private void getWeidieDIY() {

		// Newer request path: it shows the loader, posts the store id, and hides the loader in
		// both callbacks. A failed request only logs.
		HDLload.getInstance().load(this);
		String url = Constant.GETWEIDIEDIY;
		final getWeidieDIYRequest request = new getWeidieDIYRequest();
		request.setStoreId(storeId);
		HttpEntity entity = HttpRequestHelper.createHttpEntity(request);
		HttpRequestHelper.post(url, entity, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				HDLload.getInstance().hide();
				DebugHelper.LogHttpMethods(url, request, responseBody, error);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				HDLload.getInstance().hide();
				DebugHelper.LogHttpMethods(url, request, responseBody);
				if (responseBody == null) {
					CommonUtil.Toast(getApplicationContext(), "没有数据");
				} else {
					String responseString = new String(responseBody);
					MenutypesBean menuType = XmlParse.XmlParseToBeanNew(
							responseString, MenutypesBean.class);
					if (menuType == null) {
						CommonUtil.Toast(getApplicationContext(), "没有数据");
					} else if (menuType.getReponseresult().getReturncode()
							.equals("0")) {
						if (menuType.getMenutypes() != null
								&& menuType.getMenutypes().getMenutype() != null) {
							// A success response without menutypes or menutype leaves
							// currentCondiments unchanged and builds nothing.
							currentCondiments = menuType.getMenutypes().getMenutype().getMenulist();
							getWeidieDIYSuccess();
						}
					} else {
						getWeidieDIYFail(menuType);
					}

				}
			}
		});
	}

	/**
	 * Turns each bar into a request Menu, with the bar's current progress as partnum, and posts
	 * the mix with the "user" header.
	 */
	private void updateWeidieDIYNew() {
		HDLload.getInstance().load(this);

		String url = Constant.UPDATEWEIDIEDIY;
		String userStr = "";
		if (PublicDataTool.hasLogin) {
			userStr = PublicDataTool.userForm.getUserid();
		}

		Header[] header = new Header[] { new BasicHeader("user", userStr) };
		final UpdateWeidieDIYRequest updateWeidieDIYRequest = new UpdateWeidieDIYRequest();
		List<com.talriza.request.Menu> selectedMenus = new ArrayList<com.talriza.request.Menu>();
		for (int i = 0; i < ll_seekbars.getChildCount(); i++) {
			CondimentsBar condimentsBar = (CondimentsBar) ll_seekbars
					.getChildAt(i);
			Condiments condiments1 = condimentsBar.getCondiments();
			if (condiments1 != null) {
				com.talriza.request.Menu menu = new com.talriza.request.Menu();
				menu.setMenuname(condiments1.getMenuname());
				menu.setMenuid(condiments1.getMenuid());
				menu.setPartnum(condimentsBar.getProgress());
				menu.setEachweight(condiments1.getEachweight());
				selectedMenus.add(menu);
			}
		}

		Menutype menutype = new Menutype();
		menutype.setTypename(diyName);
		menutype.setDiyname(diyName);
		menutype.setMenulist(selectedMenus);
		menutype.setDishId(dishId);
		// In CREATE mode backdiyid is null, so no existing mix id is sent.
		menutype.setDiynameid(backdiyid);

		Menutypes menutypes = new Menutypes();
		menutypes.setMenutype(menutype);

		updateWeidieDIYRequest.setMenutypes(menutypes);

		HttpEntity entity = HttpRequestHelper
				.createHttpEntity(updateWeidieDIYRequest);
		HttpRequestHelper.post(url, entity, header,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						HDLload.getInstance().hide();
						DebugHelper.LogHttpMethods(url, updateWeidieDIYRequest,
								responseBody);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						HDLload.getInstance().hide();
						DebugHelper.LogHttpMethods(url, updateWeidieDIYRequest,
								responseBody);
						if (responseBody == null) {
							CommonUtil.Toast(context, "保存味碟失败");
						} else {
							String responseString = new String(responseBody);
							BaseBean baseBean = XmlParse.XmlParseToBeanNew(
									responseString, BaseBean.class);
							if (baseBean != null) {
								if (baseBean.getReponseresult().getReturncode()
										.equals("0")) {
									CommonUtil
											.Toast(context, "保存味碟成功");
									Intent intent = getIntent();
									Bundle bundler = new Bundle();
									bundler.putString("update", "update");
									bundler.putString("backdiyid", backdiyid);
									bundler.putString("backdiyname", diyName);
									intent.putExtras(bundler);
									setResult(66666, intent);
									// Only a "0" return code sets the result and closes; any other
									// code shows the server message and keeps the screen open.
									finish();
								} else if (baseBean != null
										&& baseBean.getReponseresult() != null) {
									CommonUtil
											.Toast(context, "保存味碟失败,原因:" + baseBean.getReponseresult().getReturnmsg());
								}

							}
						}
					}
				});
	}

	/**
	 * Copies id, name, unit weight and part number from the menu, then attaches the wheel and bowl
	 * image ids from the local config.
	 */
	private Condiments createCondimentByMenu(Menus menu) {
		Condiments condiments1 = new Condiments();
		condiments1.setMenuid(menu.getMenuid());
		condiments1.setMenuname(menu.getMenuname());
		condiments1.setEachweight(menu.getEachweight());
		condiments1.setPartnum(menu.getPartnum());
		createCondimentsDataSource(condiments1);
		return condiments1;
	}

	/** 生成转盘控件 */
	private void createCircleMenu(List<Menus> menusList) {
		if (menusList != null && menusList.size() > 0) {
			for (int i = 0; i < menusList.size(); ++i) {
				Menus menu = menusList.get(i);
				Condiments condiments = createCondimentByMenu(menu);
				condimentsList.add(condiments); // 总数据
			}
		}

		circleMenuChilds();
		initCircleLayout();
	}

	/** 生成转盘菜单 */
	private void circleMenuChilds() {
		// This builds up to 12 children, one for each entry in condimentsList.
		for (int i = 0; i < 12 && i < condimentsList.size(); i++) {
			CondimentsCircleChild circleChild = new CondimentsCircleChild(this);
			circleChild.setCondiments(condimentsList.get(i));
			circleMenu.addView(circleChild);
		}
	}

	/** 初始化转盘 */
	private void initCircleLayout() {
		// 初始化转盘
		circleMenu.initCircleLayout();
		circleMenu.setDataSource(condimentsList);
		// The 12 matches the most children circleMenuChilds creates.
		circleMenu.setDataSourceIndex(12);
		circleMenu.setOnItemSelectedListener(this);
		circleMenu.setOnItemClickListener(this);
		circleMenu.setScreenHeight(screenHeight);
		circleMenu.setScreenWidth(screenWidth);
		// The data-update reference point sits at 10% of the width and 25% of the height; for a
		// 1080x1920 screen that is (108, 480).
		int y = (int) (((screenHeight) * 0.250));
		int x = (int) (((screenWidth) * 0.100));
		Point point = new Point(x, y);
		circleMenu.setUpdateDataRefPoint(point);
		circleMenu.setUpdateDataRefSize(150);
		circleMenu.StartRotate();// 启动转盘
	}

	/**
	 * Fills the wheel with 20 placeholder condiments, ids and names "0" to "19", all using the
	 * same default images.
	 */
	private void testToCreateCircle() {
		getControlsRef();
		for (int i = 0; i < 20; i++) {
			Condiments condiments1 = new Condiments();
			condiments1.setMenuid(i + "");
			condiments1.setMenuname(i + "");
			condiments1.setDefaultImageResId(R.drawable.condiments_default_01);
			condiments1.setHoldImageResId(R.drawable.condiments_default_02);
			condiments1.setPutBowlImageResId(R.drawable.condiments_putbowl_01);
			condimentsList.add(condiments1);
		}

		circleMenuChilds();

		initCircleLayout();
	}

	/**
	 * Selection changes need no handling here; only clicks change the mix.
	 */
	@Override
	public void onItemSelected(View view, int position, long id, String name) {
	}

	/* 选中某小料后的操作 */
	@Override
	public void onItemClick(View view, int position, long id, Object data) {
		// Raises an existing bar by one unit, capped at its maximum, or creates a new bar. Either
		// way it adds another bowl image. Example: unit 5 and max 50 with progress 48 gives 53,
		// which is capped to 50.
		if (data != null) {
			Condiments condiments = (Condiments) data;
			/* 记录是否找到已存在的小料，如果没有找到，就添加 */
			boolean hasSeekbar = false;
			for (int i = 0; i < selectedCondimentsList.size(); i++) {
				if (condiments.getMenuid().equals(
						selectedCondimentsList.get(i).getMenuid())) {
					hasSeekbar = true;

					/* 查找id对应的SeekBar，修改mProgress */
					for (int j = 0; j < ll_seekbars.getChildCount(); j++) {
						CondimentsBar condimentsBar = (CondimentsBar) ll_seekbars
								.getChildAt(j);
						if (condimentsBar.getCondiments().getMenuid()
								.equals(condiments.getMenuid())) {
							// 增加一个单位值，不超过最大值
							int newProgress = condimentsBar.getProgress()
									+ condimentsBar.getUnitValue();
							int maxProgress = condimentsBar.getMaxValue();
							newProgress = newProgress > maxProgress ? maxProgress
									: newProgress;
							condimentsBar.setProgress(newProgress);
							// showTotalCount divides by 10, so a progress of 50 shows as "5勺".
							showTotalCount(newProgress + "");
						}
					}

				}
			}
			if (!hasSeekbar) {
				createCondimentsBarAndData(condiments);
				showTotalCount(condiments.getEachweight() + "");
			}
			// An image is added on every click, including repeat clicks, so one id can appear
			// several times in selectedCondimentsIds.
			createImageInBowl(condiments);
		}

	}

	/* 添加调料到碗中 */
	private void createImageInBowl(Condiments condiments) {
		// 创建一个ImageView
		ImageView imageView = new ImageView(this);
		// The tag keeps the condiment on its bowl image.
		imageView.setTag(condiments);
		FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lytp.gravity = Gravity.CENTER;

		imageView.setLayoutParams(lytp);
		// 设置图片
		imageView.setImageResource(condiments.getPutBowlImageResId());
		// 将ImageView添加到碗中的容器
		fl_selectedCondiments.addView(imageView);
		// 之后把数据源放在另一个集合,只保存ID
		Integer menuId = new Integer(condiments.getMenuid());
		// The menuid is parsed as an integer, so a non-numeric id throws NumberFormatException
		// here.
		selectedCondimentsIds.add(menuId);

	}

	/**
	 * The bar's maximum is eachweight × 10 and its step is one eachweight. It starts at the saved
	 * partnum when that is non-zero, otherwise at one step. Example: eachweight 5 gives max 50,
	 * starting at 5.
	 */
	private void createCondimentsBarAndData(Condiments condiments) {
		CondimentsBar condimentsBar = new CondimentsBar(CondimentDIYActivity.this);
		// SeekBar的最大值
		condimentsBar.setMax(condiments.getEachweight()
				* seekbarMaxOperation);
		condimentsBar.setCondimentsName(condiments.getMenuname());
		
		// SeekBar的每一个操作的单位值
		condimentsBar.setUnitValue((int) condiments.getEachweight());
		if (condiments.getPartnum() != 0) {
			condimentsBar.setProgress(condiments.getPartnum());
		} else {
			// 初始值为一个单位值
			condimentsBar.setProgress((int) condiments.getEachweight());
		}

		// 设置SeekBar的事件监听
		condimentsBar.setOnCondimentsBarValueChanged(this);
		condimentsBar.setCondiments(condiments);
		// 添加到容器
		ll_seekbars.addView(condimentsBar);

		selectedCondimentsList.add(condiments); // 记录已选调料的数据源
	}

	/** 历史味碟的调料：按保存的克重生成SeekBar，并放入碗中 */
	private void historyCondimentsInSeekbar(List<Menus> menusList) {
		for (int i = 0; i < menusList.size(); i++) {
			Condiments condiments = createCondimentByMenu(menusList.get(i));
			createCondimentsBarAndData(condiments);
			createImageInBowl(condiments);
		}
	}

	@Override
	/** 当调料的克重为零时触发 */
	public void onCondimentsBarValueIsZero(CondimentsBar condimentsBar,
			int progress, boolean fromUser) {
		Condiments condiments = condimentsBar.getCondiments();
		if (condiments != null) {
			// Found by numeric id. The image index in the bowl equals the id's index in
			// selectedCondimentsIds because both lists keep a placeholder at position 0; after a
			// cancel, the bowl image is child 0.
			int menuId = Integer.parseInt(condiments.getMenuid());
			/* 同时需要在碗里移除图片 */
			for (int i = 0; i < selectedCondimentsIds.size(); i++) {
				if (selectedCondimentsIds.get(i) == menuId) {
					/* 查找相关的调料图片并移除 */
					int index = selectedCondimentsIds
							.indexOf(selectedCondimentsIds.get(i));
					fl_selectedCondiments.removeViewAt(index);
					// remove(Object) with an Integer removes the first entry with that value, not
					// the entry at that index.
					selectedCondimentsIds.remove(selectedCondimentsIds.get(i));
					selectedCondimentsList.remove(condiments); // 移除已选调料的数据源
				}
			}
			// The bar is removed even when no matching bowl image was found.
			ll_seekbars.removeView(condimentsBar);
		}
	}

	/**
	 * 剔除调料配置中没有的调料
	 */
	private void filterCondiments(List<Menus> list) {
		if (condimentsConfigList != null) {
			for (int j = 0; j < list.size(); j++) {
				int count = 0;
				for (int i = 0; i < condimentsConfigList.size(); i++) {
					if (list.get(j).getMenuid()
							.equals(condimentsConfigList.get(i).getMenuid())) {
						break;
					}

					count++;
				}

				if (count == condimentsConfigList.size()) {
					DebugHelper.Log("size remove:" + j);
					list.remove(j);
					j--;
				}
			}
		}
	}

	/** 为小料 创建数据源 */
	private void createCondimentsDataSource(Condiments condiments) {
		// Uses the first config entry with a matching menuid; with no match, the three image ids
		// keep whatever values Condiments holds by default.
		if (condimentsConfigList != null) {
			for (int i = 0; i < condimentsConfigList.size(); i++) {
				if (condiments.getMenuid().equals(
						condimentsConfigList.get(i).getMenuid())) {
					condiments.setDefaultImageResId(getImageResId(condimentsConfigList
							.get(i).getDefaultimage()));
					condiments.setHoldImageResId(getImageResId(condimentsConfigList
							.get(i).getHoldimage()));
					condiments
							.setPutBowlImageResId(getImageResId(condimentsConfigList
									.get(i).getPutbowlimage()));
					break;
				}
			}
		}
	}

	/**
	 * Looks up a drawable by name in the "com.talriza" package; getIdentifier returns 0 when there
	 * is no such drawable.
	 */
	private int getImageResId(String imageName) {
		int resID = getResources().getIdentifier(imageName, "drawable",
				"com.talriza");
		return resID;
	}

	/**
	 * Parses the bundled raw XML config. It is kept only when its list is non-empty; otherwise
	 * condimentsConfigList stays null and no filtering happens.
	 */
	private void getCondimentsConfig() {
		InputStream inputStream = this.getResources().openRawResource(
				R.raw.condiments_config);
		try {
			String tempString = PellevelTools.inputStreamToString(inputStream);
			CondimentsConfigBean condimentsConfig = XmlParse.XmlParseToBean(
					tempString, CondimentsConfigBean.class);
			if (condimentsConfig != null) {
				if (condimentsConfig.getMenulist().size() > 0) {
					condimentsConfigList = condimentsConfig.getMenulist();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Joins each bar as "name:约N克" with commas. Example: bars (A, 10) and (B, 5) give
	 * "A:约10克,B:约5克"; with no bars the result is "".
	 */
	private String getSelectedCondimentsString() {
		String result = "";
		for (int i = 0; i < ll_seekbars.getChildCount(); i++) {
			CondimentsBar condimentsBar = (CondimentsBar) ll_seekbars
					.getChildAt(i);
			Condiments condiments = condimentsBar.getCondiments();
			if (condiments != null) {
				result += condiments.getMenuname() + ":" + "约"
						+ condimentsBar.getProgress() + "克,";
			}
		}

		// 去掉最后一个,符号
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}

		return result;
	}

	/**
	 * Returns "" instead of null when no summary has been stored yet.
	 */
	public static String getSelectedCondiments() {
		if (TextUtils.isEmpty(selectedCondimentsString)) {
			selectedCondimentsString = "";
		}

		return selectedCondimentsString;
	}

	public static void setSelectedCondiments(String selectedStrings) {
		selectedCondimentsString = selectedStrings;
	}

	/**
	 * Returns "" instead of null when no name has been stored yet.
	 */
	public static String getDIYname() {
		if (TextUtils.isEmpty(diyName)) {
			diyName = "";
		}

		return diyName;
	}

	public static void setDIYname(String name) {
		diyName = name;
	}

	/**
	 * Older save path: it stores the request in the field and queues updateWeidieDIY through
	 * HDLload, so doInBackgrounds serializes it and doInUIs handles the reply.
	 */
	private void updateWeidieDIY() {
		updateWeidieDIYRequest = new UpdateWeidieDIYRequest();
		List<com.talriza.request.Menu> selectedMenus = new ArrayList<com.talriza.request.Menu>();
		for (int i = 0; i < ll_seekbars.getChildCount(); i++) {
			CondimentsBar condimentsBar = (CondimentsBar) ll_seekbars
					.getChildAt(i);
			Condiments condiments1 = condimentsBar.getCondiments();
			if (condiments1 != null) {
				com.talriza.request.Menu menu = new com.talriza.request.Menu();
				menu.setMenuname(condiments1.getMenuname());
				menu.setMenuid(condiments1.getMenuid());
				menu.setPartnum(condimentsBar.getProgress());
				menu.setEachweight(condiments1.getEachweight());
				selectedMenus.add(menu);
			}
		}

		Menutype menutype = new Menutype();
		menutype.setTypename(diyName);
		menutype.setDiyname(diyName);
		menutype.setMenulist(selectedMenus);
		menutype.setDishId(dishId);
		menutype.setDiynameid(backdiyid);

		Menutypes menutypes = new Menutypes();
		menutypes.setMenutype(menutype);

		updateWeidieDIYRequest.setMenutypes(menutypes);

		HDLload hdLload = HDLload.getInstance(CondimentDIYActivity.this);
		hdLload.load(CondimentDIYActivity.this, true,
				new Integer[] { updateWeidieDIY });
	}

	/**
	 * Starts the show or hide animation depending on the current state, then flips
	 * isControlsPanelShow.
	 */
	public class CondimentsControlsPanelClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (!isControlsPanelShow) {
				ll_controlspanel.startAnimation(animationControlsPanelShow);
				int resourceImage = getResources().getIdentifier(
						"btn_show_controlspanel_todown", "drawable",
						"com.talriza");
				isControlsPanelShow = !isControlsPanelShow ? true : false;
			} else {
				ll_controlspanel.startAnimation(animationControlsPanelHide);
				int ressourceImge = getResources().getIdentifier(
						"btn_show_controlspanel_toup", "drawable",
						"com.talriza");
				isControlsPanelShow = !isControlsPanelShow ? true : false;
			}
		}
	}

	/**
	 * Consumes every touch event without acting on it, so nothing beneath the view receives them.
	 */
	public class CondimentsControlPanel implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			case MotionEvent.ACTION_UP:
				break;
			}

			return true;
		}
	}

	/**
	 * Clears the mix, then restores the placeholder id 0 and the bowl image as child 0, keeping
	 * ids and bowl children aligned by index.
	 */
	public class DialogInterfaceOnClickListenerDoYes implements
			android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			selectedCondimentsList.clear();
			selectedCondimentsIds.clear();
			selectedCondimentsIds.add(0);
			ll_seekbars.removeAllViews();
			fl_selectedCondiments.removeAllViews();
			/* 重新添加调料碗 */
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.condiments_bowl);
			fl_selectedCondiments.addView(imageView);
		}

	}

	/**
	 * The no choice only dismisses the dialog and keeps the current mix.
	 */
	public class DialogInterfaceOnClickListenerDoNo implements
			android.content.DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	}

	/**
	 * Leaves without saving: stops the wheel, returns 66666 with the original intent and finishes.
	 */
	public class GobackOnClickListenerNo implements
			android.content.DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {

			circleMenu.StopRotate();// 本次DIY操作结束,先停止转盘

			CondimentDIYActivity activiy = (CondimentDIYActivity) context;
			Intent intent = activiy.getIntent();
			activiy.setResult(66666, intent);
			((CondimentDIYActivity) context).finish();
		}
	}

	/**
	 * Reads the dish id, the mix number and an optional history dish, and sets the action type
	 * only when extras exist.
	 */
	private void parseInput() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {

			if (bundle.containsKey("dishId")) {
				dishId = bundle.getString("dishId");
			}

			if (bundle.containsKey("currDiyNum")) {
				currDiyNum = bundle.getInt("currDiyNum");
			}

			if (bundle.containsKey("WeidieDiy")) {
				hisWeidie = (HisWeidieDIYBean) bundle
						.getSerializable("WeidieDiy");
				diyName = hisWeidie.getDiyname();
				backdiyid = hisWeidie.getDiynameid();
				for (HisWeidieDIYBean bean : hisWeidie.getMenulist()) {
					try {
						Menus menus = new Menus();
						menus.setMenuid(bean.getMenuid());
						menus.setMenuname(bean.getMenuname());
						// partnum and eachweight arrive as strings; an entry that fails to parse
						// is skipped and the rest still load.
						int partNum = Integer.parseInt(bean.getPartnum());
						int eacheWeight = Integer.parseInt(bean.getEachweight());
						menus.setPartnum(partNum);
						menus.setEachweight(eacheWeight);
						historyCondiments.add(menus);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			if (hisWeidie != null) {
				actionType = CondimentsDIYActionType.EDIT;
			} else {
				actionType = CondimentsDIYActionType.CREATE;
			}
		}
	}

	private void InitData() {
		myApp = (HDLApplication) getApplication();
		// The "shopid" preference becomes the store id sent with every store-condiments request.
		storeId = sp.getString("shopid", "");
		context = this;

		/* 已选调料id的首项占位 */
		selectedCondimentsIds.add(0);

		screenWidth = DeviceUtil.screenWidth(this);
		screenHeight = DeviceUtil.screenHeight(this);
		// Computed here, though only createAnimation uses it.
		translateY = DeviceUtil.screenHeight(this)
				/ 3
				+ (DeviceUtil.screenHeight(this) / 16);

		// Only logged-in users trigger a network request; guests get a toast and an empty wheel.
		if (PublicDataTool.hasLogin) {
			getWeidieDIY();
			if (actionType == CondimentsDIYActionType.CREATE) { // 当前新增
				// CREATE mode numbers the new mix after the caller's count: currDiyNum 2 becomes
				// 3, giving the user name plus "3号味碟".
				currDiyNum++;
				diyName = myApp.getUserName() + currDiyNum + "号味碟";
			} else if (actionType == CondimentsDIYActionType.EDIT) { // 当前编辑
			}
		} else {
			CommonUtil.Toast(context, "抱歉，只有注册用户才能使用味碟DIY功能");
		}
	}

	private void InitViews() {
		Button leftBtn = getLeftButton();
		leftBtn.setBackgroundDrawable(null);
		leftBtn.setText("返回");

		// Also writes diyName into the name box, so it must run after InitData has set the name.
		getControlsRef();

		setTitleText("搭配小料");
		// The firstCondimentsDIYActivity key lets showUserGuide show the guide image only on a
		// first visit.
		showUserGuide(fl_root, firstCondimentsDIYActivity,
				R.drawable.condiments_userguide);

	}

	private void showTotalCount(String totalCount) {
		// Integer division by 10 turns grams into spoons, so "35" shows as "3勺". A non-numeric
		// string throws NumberFormatException.
		totalCount = (Integer.parseInt(totalCount) / seekbarMaxOperation) + "勺";
		tv_totalCount.setText(totalCount);
		// The text fades from 1.0 to 0.1 over 3 s while its size grows from 32 to 48 over 1.5 s,
		// and it is hidden when the fade ends.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.1f);
		animation.setDuration(3000);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				tv_totalCount.setVisibility(View.VISIBLE);
				// 动画实现
				ObjectAnimator oa = ObjectAnimator.ofFloat(tv_totalCount,
						"textSize", 32, 48);
				oa.setDuration(1500);
				oa.start();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv_totalCount.setVisibility(View.GONE);
			}
		});
		tv_totalCount.setVisibility(View.VISIBLE);
		tv_totalCount.startAnimation(animation);
	}

	/**
	 * On finishing, each animation clears itself and pins the panel and the wheel with setX/setY.
	 * Show pins them translateY above their layout position; hide puts them back at it.
	 */
	private void createAnimation() {

		animationControlsPanelShow = new TranslateAnimation(0, 0, 0,
				-translateY);
		animationControlsPanelShow.setDuration(200);
		animationControlsPanelShow
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						int left = ll_controlspanel.getLeft();
						int top = ll_controlspanel.getTop()
								+ (-translateY + 0);
						ll_controlspanel.clearAnimation();
						ll_controlspanel.setX(left);
						ll_controlspanel.setY(top);

						int left2 = fl_circleMenu.getLeft();
						int top2 = fl_circleMenu.getTop()
								+ (-translateY + 0);
						fl_circleMenu.setX(left2);
						fl_circleMenu.setY(top2);
						isAnimationing = !isAnimationing;
					}

				});

		animationControlsPanelHide = new TranslateAnimation(0, 0, 0, translateY);
		animationControlsPanelHide.setDuration(200);
		animationControlsPanelHide
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						int left = ll_controlspanel.getLeft();
						int top = ll_controlspanel.getTop();
						ll_controlspanel.clearAnimation();
						ll_controlspanel.setX(left);
						ll_controlspanel.setY(top);

						int left2 = fl_circleMenu.getLeft();
						int top2 = fl_circleMenu.getTop();
						fl_circleMenu.setX(left2);
						fl_circleMenu.setY(top2);
						isAnimationing = !isAnimationing;
					}
				});
	}

	private void getControlsRef() {
		tv_totalCount = (TextView) findViewById(R.id.tv_totalCount);

		fl_root = (RelativeLayout) findViewById(R.id.fl_root);
		circleMenu = (CircleLayout) findViewById(R.id.circleMenu);// 转盘菜单
		fl_selectedCondiments = (FrameLayout) findViewById(R.id.fl_selectedCondiments);
		ll_seekbars = (LinearLayout) findViewById(R.id.ll_seekbars);
		ll_center = (LinearLayout) findViewById(R.id.ll_center);

		ll_controlspanel = (LinearLayout) findViewById(R.id.ll_controlspanel);// 面板

		et_diyName = (EditText) findViewById(R.id.et_diyName);
		et_diyName.setText(diyName);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		fl_circleMenu = (FrameLayout) findViewById(R.id.fl_circleMenu);

		iv_condiments_bowl = (ImageView) findViewById(R.id.iv_condiments_bowl);
		BitmapDrawable bitmapDrawable = (BitmapDrawable) iv_condiments_bowl
				.getDrawable();
		bitmapDrawable.getBitmap();
	}

	/**
	 * On a finger lift while the wheel is not held, a tap inside the band below ll_center focuses
	 * the name box and opens the keyboard. Example: left 100, width 200, bottom 400 and height 80
	 * accept x in (100,300) and y in (400,440).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_UP:
			if (!circleMenu.isHold) {
				int centerX1 = ll_center.getLeft();
				int centerY1 = ll_center.getBottom();
				int centerX2 = centerX1 + ll_center.getWidth();
				int centerY2 = centerY1 + ll_center.getHeight() / 2;

				int touchX = (int) event.getX();
				int touchY = (int) event.getY();
				// 点击名称区域
				if (touchX > centerX1 && touchX < centerX2 && touchY > centerY1
						&& touchY < centerY2) {
					et_diyName.requestFocus();
					InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// 弹出软键盘
					im.showSoftInput(et_diyName, 0);
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}
}

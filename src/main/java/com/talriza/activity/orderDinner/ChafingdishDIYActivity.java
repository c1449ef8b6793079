/*
 * Runs a screen where the user builds a custom pot base from exactly two menu items picked on a
 * rotating turntable, then saves it to the server. onCreate binds views and starts two requests:
 * one for help text and one for the price rule. onResume loads the menu list through HDLload until
 * it succeeds. doInBackgrounds and doInUIs then parse it, and createCircle fills the turntable
 * and, when editing, restores the earlier picks. Each pick is kept in step across three places:
 * selectedCondimentsList, an overlay image in fl_selectedCondiments and a row in ll_controlPanel.
 * Every change to the picks reprices the bottom bar, and saving sends an UpdateGuodiDiyRequest
 * built from the two picks.
 */
package com.talriza.activity.orderDinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.talriza.bean.AppContentBean;
import com.talriza.bean.BaseBean;
import com.talriza.bean.Menus;
import com.talriza.bean.MenutypesBean;
import com.talriza.bean.QueueNote;
import com.talriza.constant.Constant;
import com.talriza.db.helper.DebugHelper;
import com.talriza.model.Condiments;
import com.talriza.model.Condiments.LeftRightEnum;
import com.talriza.model.HisChfingdish;
import com.talriza.net.HDLload;
import com.talriza.net.HttpRequestHelper;
import com.talriza.net.URLConnection;
import com.talriza.request.HttpAgent;
import com.talriza.request.HttpAgent.HttpAgentHandler;
import com.talriza.request.HttpAgentArg;
import com.talriza.request.HttpAgentArg.HttpAgentResultEnum;
import com.talriza.request.UpdateGuodiDiyRequest;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.DeviceUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ViewsUtil;
import com.talriza.utils.XmlParse;
import com.talriza.views.ChafingdishSelectedItem;
import com.talriza.views.CircleLayout;
import com.talriza.views.CircleLayout.OnItemClickListener;
import com.talriza.views.CircleLayout.OnItemSelectedListener;
import com.talriza.views.CondimentsBar;
import com.talriza.views.CondimentsBar.OnCondimentsBarValueChanged;
import com.talriza.views.TurntableChild;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Receives turntable clicks through the CircleLayout listeners. Background and UI work is
 * dispatched by the load codes passed to HDLload.
 */
public class ChafingdishDIYActivity extends HDLRootActivity
		implements
			OnItemSelectedListener,
			OnItemClickListener,
			OnCondimentsBarValueChanged {
	/**
	 * actionEnum is set to EDIT or CREATE by getDataFromIntent and stays null until then.
	 */
	public enum ChafingdishDIYActivityAction {
		NONE, CREATE, EDIT
	}

	public interface ChafingdishDIYActivityData {
		String getShopId();
	}
	
	/**
	 * Points at the most recently created instance, assigned in onCreate.
	 */
	public static ChafingdishDIYActivity mInstance;
	/**
	 * Intent extra keys read in getDataFromIntent.
	 */
	public static final String KEY_SHOPID = "shopId";
	public static final String KEY_USERNAME = "userName";
	public static final String KEY_HISGUODIITEM = "hisGuodiDIYItem";
	public static final String KEY_SUPPORTEDIT = "supportEdit";
	public static final String KEY_HISGUODICOUNT = "hisGuodiDIYCount";
	
	/**
	 * Load codes passed to HDLload; the same values select the branch in doInBackgrounds and
	 * doInUIs.
	 */
	private static final int GET_NEWGUODI = 1;
	private static final int GET_PRICE_CONTROL = 2;
	
	// 转盘上最多显示的锅底数
	private static final int CHAFINGDISHCHILDCOUNT = 8;

	/**
	 * getAppContent compares CHAFINGDISHDETAILCODE with each app-content entry's code to find the
	 * help text.
	 */
	private static final String CHAFINGDISHDETAILCODE = "20140519";
	private static final String CHAFINGDISHDETAILCODE2 = "20160317";
	/**
	 * Every menu item shown on the turntable. circleMenuChilds may insert a duplicate into it.
	 */
	private List<Condiments> condimentsList;
	private CircleLayout circleMenu;
	private RelativeLayout ll_root;
	private FrameLayout fl_selectedCondiments;
	private LinearLayout ll_controlPanel;
	private LinearLayout ll_bottom;
	private ImageView imageView_cover;
	private LinearLayout ll_center;
	private Button btnCancel;
	private Button btnSave;
	private TextView tv_price;
	private Button btn_detial;
	/**
	 * Help text shown by the detail button; getAppContent overwrites it with the server's matching
	 * entry.
	 */
	private String chafingDishDetail = "锅底价格按两个锅底最高价格计算";

	private EditText et_diyName;
	private int screenWidth;
	private int screenHeight;
	private Context context;
	/**
	 * Current picks, holding zero to two items. Their order and LEFT/RIGHT tags decide which pot
	 * half the next pick uses.
	 */
	private List<Condiments> selectedCondimentsList;

	/**
	 * Static copy of the menu list from the last successful GET_NEWGUODI parse.
	 */
	public static List<Menus> allChafingdishList;
	/**
	 * Set only after the menu list parses with return code "0", so onResume stops reloading it.
	 */
	private boolean isGetChafingdish;

	/**
	 * Number of the user's saved bases taken from the intent, plus one, used in the default name.
	 */
	private int hasHisGuodiCount;
	private String shopId;
	private String chafingdishDIYName;
	private String userId;
	private ChafingdishDIYActivityAction actionEnum;
	private Menus editMenus;
	/**
	 * Price rule from GET_PRICE_CONTROL: "0" adds both rounded prices, and any other value,
	 * including null before the reply, uses only the rounded higher price.
	 */
	private String priceControl;
	private HDLApplication myApp;
 
	/**
	 * Saving and the click limit both need exactly this many picks.
	 */
	final private int mustHasSelectedItemCount = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getViewsRef must run before setListeners and initViews because both use the view fields.
		// context is assigned afterwards, which works because the listeners read it only when
		// clicked.
		super.onCreate(savedInstanceState);
		Log.d(getClass().getSimpleName(), "oncreate");
		mInstance = this;
		this.myApp = (HDLApplication)getApplication();
		getViewsRef();
		setListeners();
		initViews();
		context = this;
		screenWidth = DeviceUtil.screenWidth(this);
		screenHeight = DeviceUtil.screenHeight(this);
		// Both lists exist before any async callback or click can add to them.
		condimentsList = new ArrayList<Condiments>();
		selectedCondimentsList = new ArrayList<Condiments>();

		// The price-rule reply may arrive after picks exist, so doInUIs reprices when it lands.
		getAppContent();
		HDLload.getInstance(this).load(this, true, GET_PRICE_CONTROL);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Repeats the load on each resume until a parse succeeds. A failed or missing-parameter
		// load is retried the next time the screen resumes.
		if (!isGetChafingdish)
			initData();
		
		// Page start here is paired with page end in onPause.
		MyMobclickAgent.onEvent(this, "ChafingdishListDIY");
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // A first, non-repeated back press returns false without calling super, so the
	    // superclass's back handling is not reached for it.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	      return false;
	     }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chafingdish_diy, menu);
		return true;
	}

	/**
	 * Returns true only when a shop id is found, taken from the extras or else from the
	 * application's takeout store id. With no extras it returns false and sets nothing. For
	 * example, with no history item and a count of 2, the name becomes the user name plus "的3号锅底"
	 * and the mode is CREATE.
	 */
	private boolean getDataFromIntent() {
		boolean success = false;

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			shopId = bundle.getString(KEY_SHOPID, "");
			if (shopId == null || TextUtils.isEmpty(shopId)) {
				shopId = myApp.getTakeoutstoreid();
			}
			if (!(TextUtils.isEmpty(shopId)))
				success = true;
			else {
				CommonUtil.Toast(this, "缺少必要参数");
				return success;
			}

			// A history item with a menu keeps its name. It is edited only if supportEdit is set;
			// otherwise a new base with a fresh numbered name is started and the user is told the
			// old one is off sale.
			HisChfingdish hisChfingdish = (HisChfingdish) bundle
					.getSerializable(KEY_HISGUODIITEM);

			if (hisChfingdish != null && hisChfingdish.getMenu() != null) {
				chafingdishDIYName = hisChfingdish.getMenu().getMenuname();

				boolean supportEdit = bundle.getBoolean(KEY_SUPPORTEDIT);
				if (supportEdit) {
					actionEnum = ChafingdishDIYActivityAction.EDIT;
					editMenus = hisChfingdish.getMenu();
				} else {
					CommonUtil.Toast(getApplicationContext(),"抱歉，由于您所选的DIY锅底已下架，请您重新进行锅底配选");
					editMenus = null;
					// The saved count plus one gives the next number in the default name.
					hasHisGuodiCount = bundle.getInt(KEY_HISGUODICOUNT);
					hasHisGuodiCount++;
					final String tempName = String.format("的%d号锅底",
							hasHisGuodiCount);
					chafingdishDIYName = HDLApplication.getInstance()
							.getUserName()
							+ tempName;
					actionEnum = ChafingdishDIYActivityAction.CREATE;
				}
			} else {
				hasHisGuodiCount = bundle.getInt(KEY_HISGUODICOUNT);
				hasHisGuodiCount++;
				final String tempName = String.format("的%d号锅底",
						hasHisGuodiCount);
				chafingdishDIYName = HDLApplication.getInstance().getUserName()
						+ tempName;
				actionEnum = ChafingdishDIYActivityAction.CREATE;
			}
			// Pre-fills the name field; btnSave reads it back, so the user's edits win.
			et_diyName.setText(chafingdishDIYName);
		}

		return success;
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		// userId is sent as the "user" header when saving.
		if (PublicDataTool.hasLogin) {
			userId = PublicDataTool.userForm.getUserid();
		}
		// Loads the menu list only when the shop id is known, because the request body needs it.
		if (getDataFromIntent())
			HDLload.getInstance(this).load(this, true, GET_NEWGUODI);
	}

	private void getViewsRef() {
		ll_root = (RelativeLayout) findViewById(R.id.ll_root);
		fl_selectedCondiments = (FrameLayout) findViewById(R.id.fl_selectedCondiments);
		ll_controlPanel = (LinearLayout) findViewById(R.id.ll_controlPanel);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		circleMenu = (CircleLayout) findViewById(R.id.circleMenu);
		imageView_cover = (ImageView) findViewById(R.id.imageView_cover);
		ll_center = (LinearLayout) findViewById(R.id.ll_center);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSave = (Button) findViewById(R.id.btnSave);
		tv_price = (TextView) findViewById(R.id.tv_lastPrice);
		et_diyName = (EditText) findViewById(R.id.et_diyName);
		btn_detial = (Button) findViewById(R.id.btn_detial);

	}

	private void setListeners() {
		// Shows the help text. If that text is "没有可订制锅底", confirming the dialog also closes the
		// screen.
		btn_detial.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder ad = new AlertDialog.Builder(context);
				ad.setTitle("提示");
				ad.setMessage(chafingDishDetail);
				ad.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)  {
						if("没有可订制锅底".equals(chafingDishDetail))
							((ChafingdishDIYActivity) context).finish();
						
					}});
				ad.setCancelable(false);
				ad.show();

			}
			
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for confirmation only when something is selected. Confirming clears all
				// three parallel states (rows, pot overlays and list) and then reprices, which
				// hides the price bar.
				if (ll_controlPanel.getChildCount() > 0
						&& selectedCondimentsList.size() > 0) {
					AlertTools.showTwoBtnAlert(context, "提示", "您确定要取消所选锅底吗？",
							"是", "否", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ll_controlPanel.removeAllViews();
									clearSelectedImageInPot();
									selectedCondimentsList.clear();
									setChafingdishDIYPrice();
								}
							}, null);
				}
			}
		});

		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guests cannot save and the screen closes. Logged-in users must have exactly two
				// picks before a request is built.
				if (!(PublicDataTool.hasLogin)) {
					CommonUtil.Toast(HDLApplication.getInstance(), "抱歉,游客身份无法保存");
					((ChafingdishDIYActivity)context).finish();
				} else if (selectedCondimentsList.size() == mustHasSelectedItemCount) {
					chafingdishDIYName = et_diyName.getText().toString();
	
					final UpdateGuodiDiyRequest updateGuodiDiyRequest 
							= createUpdateGuodiDiyFromSelectedList();
	
					updateChafingdish(updateGuodiDiyRequest);
					
				} else {
					CommonUtil.Toast(HDLApplication.getInstance(), "必须选择两个锅底");
				}
			}
		});
	}

	/**
	 * Child 0 of the pot frame must be the pot image itself. It is kept and put back so that only
	 * the pick overlays are removed.
	 */
	private void clearSelectedImageInPot() {
		ImageView imagePot = (ImageView) fl_selectedCondiments.getChildAt(0);
		fl_selectedCondiments.removeAllViews();
		fl_selectedCondiments.addView(imagePot);
	}

	private void initViews() {
		this.hideTitlebar();
	
		// The help button shows only for logged-in users who entered with "from" set to "advance";
		// it opens the online service in onClick.
		if(PublicDataTool.hasLogin && getIntent().getStringExtra("from") != null && "advance".equals(getIntent().getStringExtra("from"))) {
			this.showRightButton();
			this.setRightButtonBg(R.drawable.btn_help);
		} else {
			this.hideRightButton();
		}

		ll_controlPanel.removeAllViews();
		// The price bar stays hidden until setChafingdishDIYPrice first shows it.
		ll_bottom.setVisibility(View.INVISIBLE);
	}

	/**
	 * Restores the edited base's two picks from the menu list. "advance" entries match the full
	 * menu id; other entries compare the text before the first "_". For example, a stored primary
	 * id "12_3" matches a menu id "12_7". In the advance branch, blanking the stored id after a
	 * match stops a later menu from matching it again.
	 */
	private void createSelected(List<Menus> list)
			throws CloneNotSupportedException {
		if (null != editMenus) {
			String pid = editMenus.getPrimaryid();
			String cid = editMenus.getChildid();
			String newpid = pid.substring(0, pid.indexOf("_"));
			String newcid = cid.substring(0, cid.indexOf("_"));

			for (Menus menus : list) {
				if(getIntent().getStringExtra("from") != null && "advance".equals(getIntent().getStringExtra("from"))) {
					if (menus.getMenuid().equals(editMenus.getPrimaryid())) {
						createSelected(menus);
						editMenus.setPrimaryid("");
					}
					if (menus.getMenuid().equals(editMenus.getChildid())) {
						createSelected(menus);
						editMenus.setChildid("");
					}
				} else {
					if (menus.getMenuid().substring(0,menus.getMenuid().indexOf("_")).equals(newpid)) {
						createSelected(menus);
						editMenus.setPrimaryid("");
					}
					if (menus.getMenuid().subSequence(0,menus.getMenuid().indexOf("_")).equals(newcid)) {
						createSelected(menus);
						editMenus.setChildid("");
					}
				}
				
			}
			// Reprices once after both restored picks are in place.
			setChafingdishDIYPrice();
		}
	}

	/**
	 * inputCondimentInPot must run before createChafingdishSelectedItem adds the item to the list,
	 * because the side is chosen from the list's current size.
	 */
	private void createSelected(Menus menus) {
		Condiments condiments = new Condiments();
		condiments.setImgid(menus.getImgid());
		condiments.setMenuid(menus.getMenuid());
		condiments.setMenuname(menus.getMenuname());
		condiments.setPrice(menus.getPrice());
		this.setLeftAndRightImage(condiments);
		// 左右依次放入锅里
		inputCondimentInPot(condiments);
		createChafingdishSelectedItem(condiments);
	}

	private int getImageResId(String imageName) {
		// Returns 0 when no drawable of that name exists in the "com.talriza" package.
		int resID = getResources().getIdentifier(imageName, "drawable",
				"com.talriza");

		return resID;
	}

	/**
	 * Builds drawable names from the image id, for example 7 gives "guodi_7_img",
	 * "guodi_7_left_img" and "guodi_7_right_img". If the plain image is missing, all four ids
	 * switch to the same names for id 15. The left and right ids are not checked on their own.
	 */
	private void setLeftAndRightImage(Condiments condiments) {
		int imgId = condiments.getImgid();
		final String headTag = "guodi_";
		final String imageTag = "_img";
		final String imageLeftTag = "_left" + imageTag;
		final String imageRightTag = "_right" + imageTag;

		String imageName = headTag + imgId + imageTag;
		String imageLeftName = headTag + imgId + imageLeftTag;
		String imageRightName = headTag + imgId + imageRightTag;

		int holdImageResId = getImageResId(imageName);
		int defaultImageResId = getImageResId(imageName);
		int leftImageResId = getImageResId(imageLeftName);
		int rightImageResId = getImageResId(imageRightName);

		// 没有对应图片时使用15号锅底的图片
		if (defaultImageResId == 0) {
			imageName = headTag + (imgId = 15) + imageTag;
			imageLeftName = headTag + imgId + imageLeftTag;
			imageRightName = headTag + imgId + imageRightTag;
			holdImageResId = getImageResId(imageName);
			defaultImageResId = getImageResId(imageName);
			leftImageResId = getImageResId(imageLeftName);
			rightImageResId = getImageResId(imageRightName);
		}

		condiments.setHoldImageResId(holdImageResId);
		condiments.setDefaultImageResId(defaultImageResId);
		condiments.setPutPotImageResLeftId(leftImageResId);
		condiments.setPutPotImageResRightId(rightImageResId);
	}

	/**
	 * Reformats each price to two decimals, so "12.5" becomes "12.50". Then it builds the
	 * turntable children, sets up the layout, and only after that restores edit picks, which need
	 * the images resolved by setLeftAndRightImage.
	 */
	private void createCircle(List<Menus> list) {
		float price;
		String dd;
		for (int i = 0; i < list.size(); i++) {
			Condiments condiments = new Condiments();
			condiments.setMenuid(list.get(i).getMenuid());
			condiments.setMenuname(list.get(i).getMenuname());
			condiments.setImgid(list.get(i).getImgid());
			price = Float.parseFloat(list.get(i).getPrice());
			DecimalFormat fnum = new DecimalFormat("#0.00");
			dd = fnum.format(price);
			condiments.setPrice(dd);
			setLeftAndRightImage(condiments);
			condimentsList.add(condiments);
		}
		
		this.circleMenuChilds();
		this.initCircleLayout();

		if (actionEnum == ChafingdishDIYActivityAction.EDIT) {
			try {
				this.createSelected(list);
				Log.i("createSelected", "createSelected111");
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * With more than 8 items, only the first 8 get views and the turntable is told to update its
	 * data while turning. With 8 or fewer, the cover is hidden and every item gets a view. Exactly
	 * 7 items get a clone of the first inserted at index 7 / 2 = 3, making 8.
	 */
	private void circleMenuChilds() {
		TurntableChild circleChild;
		if (condimentsList.size()>CHAFINGDISHCHILDCOUNT) {
			circleMenu.needAutoUpdateFunc = true;
			
			for (int i = 0; i < CHAFINGDISHCHILDCOUNT; i++) {
				circleChild = new TurntableChild(this);
				circleChild.onSetCondiments(condimentsList.get(i));
				circleMenu.addView(circleChild);
			}
		} else {
			circleMenu.needAutoUpdateFunc = false;
			imageView_cover.setVisibility(View.GONE);
			if (condimentsList.size() == CHAFINGDISHCHILDCOUNT - 1) {
				Condiments condimentsFirst = condimentsList.get(0);
				Condiments condiments = (Condiments) condimentsFirst.clone();
				condimentsList.add(condimentsList.size() / 2, condiments);
			}
			
			for (int i = 0; i < condimentsList.size(); i++) {
				circleChild = new TurntableChild(this);
				circleChild.onSetCondiments(condimentsList.get(i));
				circleMenu.addView(circleChild);
			}
		}
	}
	
	/**
	 * The data-update reference point sits at 10% of the width and 25% of the height; for a
	 * 1080x1920 screen that is (108, 480). Listeners and screen size are set before rotation
	 * starts.
	 */
	private void initCircleLayout() {
		circleMenu.initCircleLayout();
		circleMenu.setDataSource(condimentsList);
		circleMenu.setDataSourceIndex(0);
		circleMenu.setOnItemSelectedListener(this);
		circleMenu.setOnItemClickListener(this);
		circleMenu.setScreenHeight(screenHeight);
		circleMenu.setScreenWidth(screenWidth);
		int y = (int) (screenHeight * 0.25);
		int x = (int) (screenWidth * 0.1);
		Point point = new Point(x, y);
		circleMenu.setUpdateDataRefPoint(point);
		circleMenu.setUpdateDataRefSize(150);
		circleMenu.StartRotate();

	}
	
	/**
	 * Only the right help button is handled. It passes the shop id and name stored in sp, which
	 * default to empty strings.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rightButton:
			PublicDataTool.goOnlineService(sp.getString("shopid", ""), sp.getString("shopName", ""), this);
			break;
		}
	}

	/**
	 * Stops the turntable, then asks whether to save. "Yes" with fewer or more than two picks
	 * shows a failure toast and closes; "yes" with two saves; "no" just closes.
	 */
	public void clickLeftBtn() {
		circleMenu.StopRotate();
		AlertTools.showTwoBtnAlert(context, "提示", "您需要保存本次DIY的锅底吗？", "是", "否",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (selectedCondimentsList.size() != mustHasSelectedItemCount) {
							CommonUtil.Toast(HDLApplication.getInstance(), "保存失败");
							((ChafingdishDIYActivity) context).finish();
						} else {
							final UpdateGuodiDiyRequest updateGuodiDiyRequest 
									= createUpdateGuodiDiyFromSelectedList();

							updateChafingdish(updateGuodiDiyRequest);
						}
					}

				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((ChafingdishDIYActivity) context).finish();
					}

				});

	}

	/**
	 * Posts for app content asynchronously. Each entry whose code matches overwrites
	 * chafingDishDetail, so a later match wins. On a parse failure or no match the default text
	 * stays.
	 */
	private void getAppContent() {
		
		final String url = Constant.APPCONTENT;
		HttpRequestHelper.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				DebugHelper.LogHttpMethods(url, null, responseBody,error);
				CommonUtil.Toast(context, "请检测您的网络是否通畅");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				DebugHelper.LogHttpMethods(url, null, responseBody);
				if(responseBody == null) {
					CommonUtil.Toast(context, "没有数据");
				} else {
					String responseString = new String(responseBody);
					try {
						AppContentBean appcontent = XmlParse.XmlParseToBean(responseString, AppContentBean.class);
						if(appcontent != null) {
							List<AppContentBean> contentList = appcontent.getAppcontextlist();
							for(AppContentBean bean : contentList) {
								if(bean.getCode().equals(CHAFINGDISHDETAILCODE)) {
									chafingDishDetail = bean.getText();
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Shows the loader and posts the request with the user header. The loader is hidden on every
	 * finish, but dialogs appear only for a Success result. Return code "0" counts as saved;
	 * anything else, or no bean, shows the failure reason.
	 */
	private void updateChafingdish(
			UpdateGuodiDiyRequest updateGuodiDiyRequest) {

		String url = Constant.UPDATEGUODIDIY;
		Header[] headers = { new BasicHeader("user", userId) };
		HDLload.getInstance().load(this);
		HttpAgent.Post(url, updateGuodiDiyRequest, headers, BaseBean.class,false,
				new HttpAgentHandler() {

					@Override
					public void onHttpFinish(HttpAgentArg arg) {
						HDLload.getInstance().hide();
						if (arg.getResultEnum() == HttpAgentResultEnum.Success)  {
							BaseBean baseBean = (BaseBean) arg.getDataObject();
							if (baseBean == null
									|| !baseBean.getReponseresult()
											.getReturncode().equals("0")) {
								final AlertDialog.Builder ad = new AlertDialog.Builder(
										context);
								ad.setTitle("提示");
								ad.setMessage("保存失败，请稍后重试,原因:"
										+ (baseBean != null ? baseBean.getReponseresult().getReturnmsg() : ""));
								ad.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												
											}
										});
								ad.setCancelable(false);
								ad.show();
							} else {
								final AlertDialog.Builder ad = new AlertDialog.Builder(
										ChafingdishDIYActivity.this.context);
								ad.setTitle("提示");
								ad.setMessage("保存成功");
								ad.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												
												circleMenu.StopRotate();
												// 通知锅底列表页面更新数据。
												if(getIntent().getStringExtra("from") != null) {
													ChafingdishListActivity.hisGuodiList.update(getIntent().getStringExtra("from"));
												} else 
													GuoDiListActivity.hisGuodiList.addOrEdit = true;
												((ChafingdishDIYActivity)context).finish();
											}

										});
								ad.setCancelable(false);
								ad.show();
							}
						}
					}
				});
	}

	/**
	 * 根据选定的锅底判断主、副元素
	 * 
	 * @param condimentPack
	 *            主、副元素保存容器
	 */
	private void getCondimentsPrimary(CondimentPack condimentPack) {
		// The pick with the strictly higher price becomes primary, and on a tie the second pick
		// does. For example, 28.00 then 32.00 makes the second primary. One pick fills only the
		// primary. With none, the pack is left with both null.
		if (selectedCondimentsList.size() == mustHasSelectedItemCount) {
			Condiments condiments0 = selectedCondimentsList.get(0);
			Condiments condiments1 = selectedCondimentsList.get(1);

			float condiments0Price = Float.parseFloat(condiments0.getPrice());
			float condiments1Price = Float.parseFloat(condiments1.getPrice());

			Condiments condimentsPrimary;
			Condiments condimentsChild;

			if (condiments0Price > condiments1Price) {
				condimentsPrimary = condiments0;
				condimentsChild = condiments1;
			} else {
				condimentsPrimary = condiments1;
				condimentsChild = condiments0;
			}

			condimentPack.condimentsPrimary = condimentsPrimary;
			condimentPack.condimentsChild = condimentsChild;
		} else if (selectedCondimentsList.size() == 1) {
			condimentPack.condimentsPrimary = selectedCondimentsList.get(0);
			condimentPack.condimentsChild = null;
		}
	}

	/**
	 * Both callers check for exactly two picks first, so child is set. The detail reads
	 * "<primary>拼<child>". The type is "1" for "advance" entries and "0" otherwise. A menu id is
	 * sent only when editing, so the server can tell an update from a new base.
	 */
	private UpdateGuodiDiyRequest createUpdateGuodiDiyFromSelectedList() {
		CondimentPack condimentPack = new CondimentPack();
		getCondimentsPrimary(condimentPack);

		UpdateGuodiDiyRequest updateGuodiDiy = new UpdateGuodiDiyRequest();
		updateGuodiDiy.setPrimaryid(condimentPack.condimentsPrimary.getMenuid());
		updateGuodiDiy.setChildid(condimentPack.condimentsChild.getMenuid());
		updateGuodiDiy.setMenuname(chafingdishDIYName);
		updateGuodiDiy.setDetail(condimentPack.condimentsPrimary.getMenuname()
				+ "拼" + condimentPack.condimentsChild.getMenuname());
		if(getIntent().getStringExtra("from") != null && "advance".equals(getIntent().getStringExtra("from"))) {
			updateGuodiDiy.setType("1");
		} else {
			updateGuodiDiy.setType("0");
		}
		
		if (actionEnum == ChafingdishDIYActivityAction.EDIT
				&& editMenus != null) {
			updateGuodiDiy.setMenuid(editMenus.getMenuid());
		}

		return updateGuodiDiy;
	}
	
	/**
	 * Removes only the first item with this menu id. If the same menu was picked twice, each
	 * cancel removes one.
	 */
	private void removeItemFromSelectedList(String itemId) {
			if (null != this.selectedCondimentsList) {
			int count = this.selectedCondimentsList.size(); 
			for(int i=0; i<count; i++) {
				Condiments condiments = this.selectedCondimentsList.get(i);
				if(condiments.getMenuid().equals(itemId)) {
					this.selectedCondimentsList.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns the first pick with this menu id, or null when there is none, so the cancel handler
	 * can find its pot overlay.
	 */
	public Condiments getTargetCondiment(String itemId) {
		if(null == this.selectedCondimentsList) {
			return null;
		}
		
		Condiments comdiment = null;
		for(int i=0; i<this.selectedCondimentsList.size(); i++) {
			Condiments condiments = this.selectedCondimentsList.get(i);
			if(condiments.getMenuid().equals(itemId)) {
				comdiment = this.selectedCondimentsList.get(i);
				break;
			}
		}
		
		return comdiment;
	}
	
	/**
	 * Shows the bar on first use. For example, with 28.50 and 32.40 under rule "0", the price is
	 * round(32.40) + round(28.50) = 32 + 29 = 61. Under any other rule it is only round(32.40) =
	 * 32, because the primary has the higher price. With no picks it shows "¥0" and hides the bar.
	 */
	private void setChafingdishDIYPrice() {
		if (ll_bottom != null && ll_bottom.getVisibility() == View.INVISIBLE)
			ll_bottom.setVisibility(View.VISIBLE);

		CondimentPack condimentPack = new CondimentPack();

		getCondimentsPrimary(condimentPack);

		if (condimentPack.condimentsPrimary != null) {
			float priceF = Float
					.parseFloat(condimentPack.condimentsPrimary.getPrice());

			float priceL = 0;

			if (condimentPack.condimentsChild != null)
				priceL = Float.parseFloat(condimentPack.condimentsChild
						.getPrice());
			Log.d(getClass().getSimpleName(), "priceF:" + priceF);
			Log.d(getClass().getSimpleName(), "priceL:" + priceL);

			int reulstPrice;
			// 0表示价格四舍五入后相加,1表示是最高价的四舍五入
			if ("0".equals(priceControl)) {
				reulstPrice = Math.round(priceF) + Math.round(priceL);
				Log.d(getClass().getSimpleName(), "0 result price : "
						+ reulstPrice);
			} else {
				reulstPrice = Math.round(priceF);
				Log.d(getClass().getSimpleName(), "1 result price : "
						+ reulstPrice);
			}
			tv_price.setText("¥" + reulstPrice);
		} else {
			tv_price.setText("¥" + 0);
			ll_bottom.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Adds the item to the list before adding the row, then reprices. The row's index is the
	 * panel's child count at that moment.
	 */
	private void createChafingdishSelectedItem(Condiments condiments) {
		ChafingdishSelectedItem selectedItem 
									= new ChafingdishSelectedItem(ChafingdishDIYActivity.this);
		selectedItem.setCondiments(condiments);
		selectedItem.setName(condiments.getMenuname());
		selectedItem.setPrice(condiments.getPrice());
		selectedItem.setMenuId(condiments.getMenuid());
		selectedItem.setIndexAtParent(ll_controlPanel.getChildCount());

		selectedCondimentsList.add(condiments);
		Log.i("加入数据源集合", "加入数据源集合111");
		ll_controlPanel.addView(selectedItem);
		setChafingdishDIYPrice();
		selectedItem.setBtnCancelListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Relies on the row passing itself as the clicked view. Removing the overlay
				// first, then the list entry, then the row keeps all three states in step before
				// repricing.
				ChafingdishSelectedItem item = (ChafingdishSelectedItem) v;
				
				String menuId = item.getMenuId();
				Condiments comdiment = getTargetCondiment(menuId);
				if(null != comdiment) {
					ImageView imageView = comdiment.leftOrRigthImageView;
					fl_selectedCondiments.removeView(imageView);
				}
				
				removeItemFromSelectedList(menuId);
				
				ll_controlPanel.removeView(item);
				setChafingdishDIYPrice();
			}
		});
	}

	/**
	 * Required by the listener interface; nothing happens when a condiment bar reaches zero.
	 */
	@Override
	public void onCondimentsBarValueIsZero(CondimentsBar condimentsBarView,
			int value, boolean lastChangeIsAddOne) {

	}

	/**
	 * Holds the result of getCondimentsPrimary: the primary pick, plus the child pick when there
	 * are two.
	 */
	public class CondimentPack {
		public Condiments condimentsPrimary;
		public Condiments condimentsChild;
	}

	/**
	 * Adds a 160x115 dp overlay to the pot. With no picks it uses the left half; with one, it uses
	 * the half opposite that pick. So if the left pick is cancelled, the next pick goes left
	 * again. The view is stored on the item so cancelling can remove it.
	 */
	private void inputCondimentInPot(Condiments condiments) {
		int widthdp = 160;
		int heightdp = 115;
		int widthPx = ViewsUtil.dip2px(this.context, widthdp);
		int heightPx = ViewsUtil.dip2px(this.context, heightdp);

		ImageView imageView = new ImageView(this.context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				widthPx, heightPx);
		imageView.setLayoutParams(lp);

		if (selectedCondimentsList.size() == 0) {
			condiments.ImageType = LeftRightEnum.LEFT;
			imageView.setBackgroundResource(condiments
					.getPutPotImageResLeftId());
		} else if (selectedCondimentsList.size() == 1) {
			if (selectedCondimentsList.get(0).ImageType == LeftRightEnum.LEFT) {
				condiments.ImageType = LeftRightEnum.RIGHT;
				imageView.setBackgroundResource(condiments
						.getPutPotImageResRightId());
			} else {
				condiments.ImageType = LeftRightEnum.LEFT;
				imageView.setBackgroundResource(condiments
						.getPutPotImageResLeftId());
			}
		}
		
		condiments.leftOrRigthImageView = imageView;
		
		fl_selectedCondiments.addView(imageView);
	}

	/**
	 * Works on a clone of the turntable entry, so the side tag and overlay view set next go to the
	 * clone. Picks beyond two are refused with a toast.
	 */
	@Override
	public void onItemClick(View view,int pisition, long id, Object data) {
		if (data != null) {
			if (selectedCondimentsList.size() < mustHasSelectedItemCount) {
				Condiments condiments = (Condiments) data;

				Condiments newCondiment = (Condiments) condiments
						.clone();
				// 左右依次放入锅里
				inputCondimentInPot(newCondiment);
				createChafingdishSelectedItem(newCondiment);
			} else {
				CommonUtil.Toast(HDLApplication.getInstance(), "最多只能选择2个锅底");
			}
		}
	}

	@Override
	public void onItemSelected(View view, int pisition, long id,String text) {

	}

	/**
	 * GET_NEWGUODI sends an XML body with the store id, adding city and province from sp unless
	 * entered as "advance", and returns the response stream. GET_PRICE_CONTROL posts a fixed
	 * config query and returns the response text. Caught exceptions are only logged, and the
	 * method then returns the superclass's result.
	 */
	@Override
	public Object doInBackgrounds(int loadCode) {
		switch (loadCode) {
		case GET_NEWGUODI:
			final String path = Constant.GETGUODIDIY;

			String xml;
			if(getIntent().getStringExtra("from") != null && "advance".equals(getIntent().getStringExtra("from"))) {
				xml = "<body><storeId>" + shopId + "</storeId></body>";
			} else {
				String cityid = sp.getString("cityid", "");
				String provinceid = sp.getString("provinceid", "");
				xml = "<body><storeId>" + shopId + "</storeId><cityid>"+cityid+"</cityid><provinceid>"+provinceid+"</provinceid></body>";
			}

			try {
				return URLConnection
						.getInputStream(this, path, xml);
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
		case GET_PRICE_CONTROL:
			String url = Constant.ADDRESS + "findDIYConfig";
			String cityid = sp.getString("cityid", "");
			String provinceid = sp.getString("provinceid", "");
			String paramCode = "10600";
			StringBuilder data = new StringBuilder();
			data.append("<body>");
			data.append("<paramCode>").append(paramCode).append("</paramCode>");
			data.append("<paramType></paramType>");
			data.append("<typeCode>1</typeCode>");
			data.append("</body>");
			Log.d(getClass().getSimpleName(),"xml = " + data.toString());
			try {
				return URLConnection.getConnectionStr(this, url,
						data.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return super.doInBackgrounds(loadCode);
	}

	/**
	 * For GET_NEWGUODI, the stream is read into text, with a toast if reading fails. Return code
	 * "0" marks the list as loaded and builds the turntable; any other code shows the server
	 * message. For GET_PRICE_CONTROL, a null result is ignored; a "success" message stores value1
	 * as the price rule and reprices.
	 */
	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		switch (loadCode) {
		case GET_NEWGUODI:
			String response = null;
			try {
				response = PellevelTools.inputStreamToString((InputStream) object);

			} catch (IOException e) {
				e.printStackTrace();
				showToast("获取数据失败.");
				break;
			}
			try {
				MenutypesBean menutypesBean = XmlParse.XmlParseToBean(response,
						MenutypesBean.class);
				if(menutypesBean.getReponseresult().getReturncode().equals("0")) {
					isGetChafingdish = true;
					allChafingdishList = menutypesBean.getMenutypes().getMenutype()
							.getMenulist();
					createCircle(allChafingdishList);					
				} else {
					CommonUtil.Toast(this, menutypesBean.getReponseresult().getReturnmsg());
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case GET_PRICE_CONTROL:
			if (null == object) {
				return;
			}
			try {
				QueueNote note = XmlParse.XmlParseToBean(object.toString(),
						QueueNote.class);

				Log.d(getClass().getSimpleName(),
						"response = " + object.toString());
				if ("success".equals(note.getReponseresult().getReturnmsg())) {
					priceControl = note.getValue1();
					Log.d(getClass().getSimpleName(), "price control:"
							+ priceControl);
					setChafingdishDIYPrice();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		}
	}

}

/*
 * Shows the condiment part of the hotpot order in three scrolling sections and turns taps on each
 * row into changes of shared static order state. doInBackgrounds builds an XML request for a load
 * code, and doInUIs parses the matching reply. The condiment reply fills userSeasoningList with
 * rows typed "2" (recommended per base) and "3" (self-pick and other), and the saved-DIY reply
 * appends type "4" rows. The show methods redraw rows from that list. Plus or minus taps update
 * the row, the selection list, ChafingdishListActivity.foodNumber and the total labels, and send a
 * price message to AdvanceOrderActivity.rootHandler.
 */
package com.talriza.activity.orderDinner;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderSeat.OrderDetailOneActivity;
import com.talriza.activity.orderSeat.OrderSeatInfosActivity;
import com.talriza.bean.CommoditySelectInfoBean;
import com.talriza.bean.FoodDetailsBean;
import com.talriza.bean.FoodMustBean;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.HisWeidieDIYBean;
import com.talriza.bean.MorePeopleDishBean;
import com.talriza.bean.PayContralBean;
import com.talriza.bean.StatusBean;
import com.talriza.bean.XiaoLiaoListBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.MyHDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ShareUtilBak;
import com.talriza.utils.StringUtil;
import com.talriza.utils.XmlParse;
import com.talriza.views.HisChafingdishDIYList;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class CondimentListActivity extends HDLRootActivity implements OnTouchListener, OnGestureListener{
	/**
	 * Bundle key under which a HisWeidieDIYBean is passed to CondimentDIYActivity for editing.
	 * BACKDIYID and BACKDIYNAME are the result extras read in onActivityResult to find the DIY
	 * dish that should gain one portion.
	 */
	public static final String WEIDIEDIY = "WeidieDiy";
	public static final String BACKDIYID = "backdiyid";
	public static final String BACKDIYNAME = "backdiyname";
	/**
	 * Static, so it holds the "from" extra of the most recent onCreate, shared across instances.
	 */
	public static String from;
	/**
	 * Assigned the most recently created instance in onCreate.
	 */
	public static CondimentListActivity instanceCondiment = null;
	/**
	 * Last parsed condiment-list reply; replaced on every GETXIAOLIAO result that parses.
	 */
	public static XiaoLiaoListBean bean = null;
	/**
	 * Every condiment row on the screen, appended as type "2" rows, then "3", then "4". menuNum
	 * holds the row's count as a decimal string. Being static, the counts outlive this activity
	 * instance, and clearSelectedData can reset them from elsewhere in the flow.
	 */
	public	static ArrayList<FoodTypeBean> userSeasoningList = new ArrayList<FoodTypeBean>();		//小料列表
	/**
	 * Rows whose count is above zero. addSelectedFood rebuilds it before leaving the screen, the
	 * plus and minus handlers patch it, and its counts are copied back onto fresh rows whenever
	 * the list is reloaded.
	 */
	public	static ArrayList<FoodTypeBean> userSelectedSeasoningList = new ArrayList<FoodTypeBean>();		//用户选择的小料列表
	/**
	 * Saved DIY dishes from the GETHISWEIDIEDIY reply. Entry i lines up with the i-th edit and
	 * delete button because type "4" rows are appended and drawn in this order.
	 */
	public	static ArrayList<HisWeidieDIYBean> historyDiyList = new ArrayList<HisWeidieDIYBean>();		//历史DIY列表
	private Button btn_xiaoliao;
	/**
	 * Request codes shared by doInBackgrounds and doInUIs; each code selects both the request body
	 * and the parser for its reply.
	 */
	private final int GETXIAOLIAO = 1;			//获取小料列表
	private final int DELETEWEIDIEDIY = 4;			//删除历史DIY
	private final int GET_SMARTCONTROL = 5;
	public static final int GET_UPDATE_FOOD = 8;
	public static final int EDIT_STATE = 9;
	private ScrollView svCondiment;
	public  ImageButton btn_menuGone;
	public  RelativeLayout rgMenu;
	private LinearLayout recommendLayout;
	private LinearLayout myLayout;
	/**
	 * Buttons collected in drawing order. checkFoodNums finds the tapped button here by reference,
	 * because all plus buttons share the id CLICK_PLUS and all minus buttons share CLICK_MINUS.
	 */
	private ArrayList<Button> btnMinusList = new ArrayList<Button>();
	private ArrayList<Button> btnPlusList = new ArrayList<Button>();
	/**
	 * Row index to current count, mirroring the number shown in the row. The minus handlers unbox
	 * the stored value, so a row must have been drawn before its minus button can be handled.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer,Integer> list_count= new HashMap<Integer,Integer>();	//记录小料列表里当前用户选择的各个小料数量的集合
	private Button btn_nums=null;
	private ArrayList<Button> btnCommentList = new ArrayList<Button>();	//点评按钮集合
	private ArrayList<Button> btnEditList = new ArrayList<Button>();	//编辑按钮集合
	private ArrayList<Button> btnDeleteList = new ArrayList<Button>();	//删除按钮集合
	public static final String DISHID = "dishId";
	private final int LOAD_DETAIL = 2;
	private PopupWindow foodPop = null;
	private PopupWindow diyPop = null;
	public static final String CURRDIYNUM = "currDiyNum";	
	/**
	 * Smart-order switch value taken from the GET_SMARTCONTROL reply.
	 */
	private String isShowControl = "0";
	public static final int USE_MORE_ORDER = 7;
	private static final int GETHISWEIDIEDIY = 333;
	/**
	 * Self-pick items from the last condiment reply. Its first entry's menuid is sent as DISHID to
	 * the DIY screen and stored as the self id of each DIY row, so those paths need the list to be
	 * non-empty.
	 */
	private List<XiaoLiaoListBean> selfList = new ArrayList<XiaoLiaoListBean>();
	/**
	 * Set from the DIY screen's result. addDiyXiaoLiao adds one portion to the matching DIY row
	 * and then clears both fields, so the portion is added only once.
	 */
	private String backDiyName = null;
	private String backDiyId = null;
	/**
	 * Filled when a delete is requested: the count of the DIY row being removed, plus its indices
	 * in userSeasoningList (diyIndex) and historyDiyList (hisDiyIndex), all read by the
	 * DELETEWEIDIEDIY reply handler.
	 */
	private int diyListNum = 0;
	/**
	 * Stays 0 until a result with code XIAOLIAOBASEKET arrives; while it is 0, onRestart redraws
	 * the lists.
	 */
	private int checkDiyIndex = 0;
	MyHDLload mHdLload = null;
	private Button btnSmart;
	private Button btn_moreorder;
	private Button btnRecommend;
	private Button btnMyCondiment;
	private Button btnCondiment;
	private Button DIY_btn;
	private List<Button> btnList;
	private FrameLayout xiaoliaoid;
	private GestureDetector mGestureDetector;
	private MotionEvent mLastOnDownEvent = null;
	/**
	 * Fling thresholds for onFling: a horizontal travel above 100 pixels and a horizontal speed
	 * above 500 pixels per second.
	 */
	private int verticalMinistance = 100;
	private int minVelocity = 500;
	private String platformName;
	private PopupWindow pop;
	private LinearLayout share_weixin;
	private LinearLayout share_qq;
	private Button btn_confirm;
	private Button cancel;
	private String sharecontext;
	private HDLApplication myApp;
	//保存点DIY菜的信息
	private String panid;
	/**
	 * Index into userSeasoningList of the row whose detail popup is open; checkGuoDiIndex changes
	 * that row's count.
	 */
	private int panindex;
	private String pannum;
	private String menupic;
	private String saveHisDiyMenuID;
	private int diyIndex;
	private int hisDiyIndex;
	private String diynameid;
	/**
	 * One of "0", "1" or "-1", copied into the operation element of the GET_UPDATE_FOOD body. For
	 * "1" and "-1", dishId names the condiment.
	 */
	private String operation_flag = "0";
	private String dishId="";
	private FrameLayout basket_lly;
	private TextView foodnum;
	private CheckBox employ;
	/**
	 * Total portions and price labels. They are static, so each new instance's initView replaces
	 * the references everyone writes to.
	 */
	public static TextView tvCount;
	public static TextView tvCost;
	public LinearLayout btn_menuVisible;
	public static ArrayList<FoodTypeBean> morePeopleFoodList;
	private boolean isMorePeopleOrder = false;
	private RelativeLayout tuijian_lly;
	private RelativeLayout self;
	
	/**
	 * True when the confirm dialog leads to smart ordering, false when it leads to many-people
	 * ordering.
	 */
	private boolean isSmartOrMore = true;
	private Dialog noticeDialog;
	/**
	 * Tab last highlighted by scrolling or tapping: 1 recommended, 2 my DIY, 3 other condiments.
	 * The scroll handler only switches when the new section differs.
	 */
	private int showNum = 3;
	/**
	 * Toggled between 0 and 1 by the more link, and reset to 0 before opening the DIY screen.
	 */
	private int firseindex=0;
	private TextView tv_more;
	private Dialog dialog;
	/**
	 * Negative ids given to the row buttons. They stay apart from the row ids, which are the
	 * non-negative list indices set by setId(i), and onClick dispatches on them.
	 */
	private static final int CLICK_PLUS = -1;
	private static final int CLICK_MINUS = -2;
	private static final int CLICK_COMMENT = -3;
	private static final int CLICK_MINE_COMMENT = -4;	//我的点评
	private static final int CLICK_EDIT = -5;
	private static final int CLICK_DELETE = -6;
	private static final int CLICK_DIY = -7;
	/**
	 * Message code handled by handlerCondiment to redraw all sections.
	 */
	public static final int REFRESH_LISTVIEW = 888;
	public static final String XIAOLIAOUPDATE = "update";

	/**
	 * Used as the request code when starting the basket and DIY screens, and checked as the result
	 * code in onActivityResult.
	 */
	public static final int XIAOLIAOBASEKET = 66666;

	/**
	 * Runs on the thread that created the activity. A REFRESH_LISTVIEW message redraws every
	 * section; other codes are ignored.
	 */
	public Handler handlerCondiment = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LISTVIEW:
				updataList();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Loads the smart-order switch and the condiment list for the chosen hotpot bases. The saved
	 * DIY list is requested only for a logged-in user, since that request carries the user id as a
	 * header.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instanceCondiment=this;
		myApp=(HDLApplication) getApplication();
		from=getIntent().getStringExtra("from");
		hideRightButton();
		hideTitlebar();
		this.hdlLoad.load(this, true, GET_SMARTCONTROL);
		initView();	
		mHdLload = MyHDLload.getInstance(this);
		mHdLload.load(this, true, this, GETXIAOLIAO);
		if(PublicDataTool.hasLogin){
			mHdLload.load(this, true, this, GETHISWEIDIEDIY);
		}

    }

	/**
	 * Refreshes the basket badge from the static foodNumber, and redraws the rows unless a DIY or
	 * basket result has been received.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		foodnum.setText(ChafingdishListActivity.foodNumber+"");
		if(checkDiyIndex == 0){
			updataList();
		}
	}
    
	/**
	 * Receives the object returned by doInBackgrounds for the same code. For most codes this is a
	 * reply string. For DELETEWEIDIEDIY and GETHISWEIDIEDIY it is an InputStream, which is read to
	 * a string before parsing. A returncode of "0" means success; otherwise the server's returnmsg
	 * is shown in an alert.
	 */
	@Override
	public void doInUIs(Object data, int code) {
		super.doInUIs(data, code);
		if(data != null || !TextUtils.isEmpty((String)data)){
			switch (code) {
			case GETXIAOLIAO:
				if(data != null || !TextUtils.isEmpty((String)data)){
					try {
						// A parse failure leaves bean unchanged and skips the rest of this case.
						bean=XmlParse.XmlParseToBean(data.toString(), XiaoLiaoListBean.class);
					} catch (IOException e) {
						e.printStackTrace();
						break;
					}
					Log.e("*********", "bean==null>"+(bean==null?"true":bean.getGuoDiName()));
					if("0".equals(bean.getReponseresult().getReturncode())){
						// Rebuilds userSeasoningList from the reply and draws the recommended and
						// other sections.
						sortFood(bean);
					}else{
						AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult().getReturnmsg());
					}
				}else{
					showToast("获取数据失败 ");
				}
				break;
			case DELETEWEIDIEDIY:	
				HisWeidieDIYBean hisdiybean = null;
				if(data != null || !TextUtils.isEmpty((String)data)){
					String fileContent="";
					try {
						fileContent = PellevelTools.inputStreamToString((InputStream) data);
					} catch (IOException e) {
						e.printStackTrace();
						showToast("获取数据失败.");
						break;
					}
					try {
						hisdiybean=XmlParse.XmlParseToBean(fileContent, HisWeidieDIYBean.class);
					} catch (Exception e) {
						showToast("获取数据失败 ");
						break;
					}
					if("0".equals(hisdiybean.getReponseresult().getReturncode())){
						// Sends one price message and one label update per portion of the deleted
						// DIY. For example, a count of 3 at price "20" sends three -2 messages,
						// each carrying "20", to rootHandler. The loop reads the row, so the row
						// is removed only after it.
						int selectedCount = diyListNum;
						while (selectedCount > 0) {
							selectedCount--;
							tvCount.setText("共" + (AdvanceOrderActivity.goodsCount - 1) +"份");
							tvCost.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice
									- CondimentListActivity.getPrice(userSeasoningList.get(diyIndex).getMenuPrice())));
							Message message = new Message();
							message.what = -2;
							message.arg1 = 113;
							message.obj = userSeasoningList.get(diyIndex).getMenuPrice();
							AdvanceOrderActivity.rootHandler.sendMessage(message);
						}
						// Removes the DIY from the rows and from history, then subtracts its whole
						// count from the basket badge before redrawing.
						userSeasoningList.remove(diyIndex);
						historyDiyList.remove(hisDiyIndex);
						ChafingdishListActivity.foodNumber -= diyListNum; 
						foodnum.setText(ChafingdishListActivity.foodNumber+"");
						updataList();
					}else{
						AlertTools.showConfirmAlert(this, "提示", hisdiybean.getReponseresult().getReturnmsg());
					}
				}else{
					showToast("获取数据失败 ");
				}
				break;	
			case LOAD_DETAIL:					//获取单个菜品信息
				if(data == null && TextUtils.isEmpty((String)data)){
					showToast("获取数据失败 ");
					break;
				}
				FoodDetailsBean bean2 = null;
				try {
					bean2 = XmlParse.XmlParseToBean(data.toString(),FoodDetailsBean.class);
				} catch (Exception e) {
					showToast("获取数据失败 ");
					break;
				}
				if("0".equals(bean2.getReponseresult().getReturncode())){
					// Shows the detail popup, reusing the PopupWindow created on first use.
					foodPop = showPop(foodPop, bean2);
				}else{
					AlertTools.showConfirmAlert(this, "提示", bean2.getReponseresult().getReturnmsg());
				}
				break;	
			case GET_SMARTCONTROL:					//获取智能点餐开关
				PayContralBean payBean = null;
				try {
					payBean = XmlParse.XmlParseToBean(data.toString(),PayContralBean.class);
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
				if("0".equals(payBean.getReponseresult().getReturncode())){
					// Stores the switch value; the smart-order button is left hidden for both "0"
					// and "1".
					isShowControl = payBean.getPayContral();
					if("0".equals(isShowControl)){
						btnSmart.setVisibility(View.GONE);
					}else if("1".equals(isShowControl)){
						btnSmart.setVisibility(View.GONE);
					}
				}else{
					AlertTools.showConfirmAlert(this, "提示", payBean.getReponseresult().getReturnmsg());
				}
				break;
			
			case GETHISWEIDIEDIY:
				HisWeidieDIYBean hisdiyBean = null;
				if(data != null || !TextUtils.isEmpty((String)data)){
					String fileContentDIY="";
					try {
						fileContentDIY = PellevelTools.inputStreamToString((InputStream) data);
					} catch (IOException e) {
						e.printStackTrace();
						break;
					}
					try {
						hisdiyBean=XmlParse.XmlParseToBean(fileContentDIY, HisWeidieDIYBean.class);
					} catch (Exception e) {
						break;
					}				
					if("0".equals(hisdiyBean.getReponseresult().getReturncode())){
						// Replaces the history and appends it to userSeasoningList as type "4"
						// rows. Only the DIY section is drawn, because the other sections were
						// drawn from the condiment reply.
						historyDiyList.clear();
						historyDiyList.addAll(hisdiyBean.getMenutypes());
						addDiyXiaoLiao(historyDiyList, "4");
						showSelfXiaoLiaoView();
					}
				}
				break;
			case GET_UPDATE_FOOD:
				// Reply to an add or remove sent while ChafingdishListActivity.flag_order is set.
				// A "success" returnmsg with a non-empty advdishlist resets every selection and
				// total through clearSelectedData.
				debugLog("添加小料返回报文", data.toString());
				try {
					MorePeopleDishBean morePeopleDishBean = XmlParse.XmlParseToBean(data.toString(), MorePeopleDishBean.class);
					if ("success".equals(morePeopleDishBean.getReponseresult().getReturnmsg())) {
						if (morePeopleDishBean!=null && morePeopleDishBean.getAdvdishlist()!=null && morePeopleDishBean.getAdvdishlist().size()>0) {
							clearSelectedData();
							for (int i = 0; i < morePeopleDishBean.getAdvdishlist().size(); i++) {
								
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case EDIT_STATE:
				StatusBean statusBean;
				try {
					statusBean = XmlParse.XmlParseToBean(data.toString(), StatusBean.class);
					// A successful status change clears flag_order, so later plus and minus taps
					// stop sending GET_UPDATE_FOOD.
					if ("success".equals(statusBean.getReturnmsg())) {
						ChafingdishListActivity.flag_order = false;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}else{
			showToast("获取数据失败 ");
		}
	}

	
	/**
	 * Binds views and listeners. The three tab buttons go into btnList in the order recommended,
	 * mine, other; afterBtnClick walks that list to highlight one of them.
	 */
	private void initView() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		xiaoliaoid = (FrameLayout) findViewById(R.id.xiaoliaoid);
		basket_lly = (FrameLayout) findViewById(R.id.basket_lly);
		basket_lly.setOnClickListener(this);
		foodnum = (TextView) findViewById(R.id.foodnum);
		foodnum.setText(ChafingdishListActivity.foodNumber+"");
		DIY_btn = (Button) findViewById(R.id.DIY_btn);
		DIY_btn.setText("搭配小料");
		DIY_btn.setOnClickListener(this);
		tuijian_lly = (RelativeLayout) findViewById(R.id.tuijian_lly);
		recommendLayout = (LinearLayout) findViewById(R.id.lly_all_content);
		self = (RelativeLayout) findViewById(R.id.self);
		myLayout = (LinearLayout) findViewById(R.id.lly_all_content3);
		tvCount = (TextView) findViewById(R.id.tv_count);
		tvCost = (TextView) findViewById(R.id.tv_cost);
		
		btnRecommend = (Button) findViewById(R.id.btn_recommend);
		btnMyCondiment = (Button) findViewById(R.id.btn_my_condiment);
		btnCondiment = (Button) findViewById(R.id.btn_condiment);
		btnRecommend.setOnClickListener(this);
		btnMyCondiment.setOnClickListener(this);
		btnCondiment.setOnClickListener(this);
		btnList = new ArrayList<Button>();
		btnList.add(btnRecommend);
		btnList.add(btnMyCondiment);
		btnList.add(btnCondiment);
		
		svCondiment = (ScrollView) findViewById(R.id.sv_condiment);
		btn_menuVisible = (LinearLayout) findViewById(R.id.btn_menuvisible);
		rgMenu = (RelativeLayout) findViewById(R.id.rg_nav_content);
		btn_menuGone = (ImageButton) findViewById(R.id.btn_menugone);
		
		btn_menuVisible.setOnClickListener(this);
		btn_menuGone.setOnClickListener(this);
		
		mGestureDetector = new GestureDetector(this, this);
		// Detects when a fling has settled. On ACTION_UP a message is queued after 5 ms. The
		// handler re-queues itself every 1 ms while scrollY keeps changing, and once two readings
		// match it highlights the tab of the section at the top edge.
		svCondiment.setOnTouchListener(new OnTouchListener() {
			private int lastY = 0;
			// Message code private to this listener's handler.
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// Scrolling has stopped. With both sections measured, say recommended
						// height 600 and DIY height 400, scrollY 300 selects recommended, and
						// scrollY 1100 exceeds 600+400 and selects other condiments.
						if (lastY == scroller.getScrollY()) {
							if(recommendLayout.getHeight()!=0 && myLayout.getHeight()!=0){
								if(scroller.getScrollY()<recommendLayout.getHeight() && showNum!=1){
									afterBtnClick(btnRecommend);
									showNum=1;
								}
								if(scroller.getScrollY()>recommendLayout.getHeight() && scroller.getScrollY()<myLayout.getHeight() && showNum!=2){
									afterBtnClick(btnMyCondiment);
									showNum=2;
								}
								if(scroller.getScrollY()>recommendLayout.getHeight()+myLayout.getHeight() && showNum!=3){
									afterBtnClick(btnCondiment);
									showNum=3;
								}
							}else if(recommendLayout.getHeight()!=0){
								if(scroller.getScrollY()<recommendLayout.getHeight() && showNum==3){
									afterBtnClick(btnRecommend);
									showNum=1;
								}
								if(scroller.getScrollY()>recommendLayout.getHeight() && showNum==1){
									afterBtnClick(btnCondiment);
									showNum=3;
								}
							}else if(myLayout.getHeight()!=0){
								if(scroller.getScrollY()<myLayout.getHeight() && showNum==3){
									afterBtnClick(btnMyCondiment);
									showNum=2;
								}
								if(scroller.getScrollY()>myLayout.getHeight() && showNum==2){
									afterBtnClick(btnCondiment);
									showNum=3;
								}
							}
						} else {
							// Still moving: check again after 1 ms against the position recorded
							// now.
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
							lastY = scroller.getScrollY();
						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();
				int i = (int) event.getRawY();
				switch (eventAction) {
				case MotionEvent.ACTION_UP:
					Message message = handler.obtainMessage(touchEventId, v);
					handler.sendMessageDelayed(message, 5);
					break;
				default:
					break;
				}
				// Also passes the event on so onFling can detect page swipes. Returning true here
				// would keep the ScrollView from handling the event.
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		btnSmart = (Button) findViewById(R.id.btn_smart);
		btnSmart.setOnClickListener(this);
		btn_moreorder = (Button) findViewById(R.id.btn_moreorder);
		btn_moreorder.setOnClickListener(this);
		// Both ordering-mode buttons start hidden.
		btn_moreorder.setVisibility(View.GONE);
		btnSmart.setVisibility(View.GONE);
	}

    /**
     * Shows the shared totals held in AdvanceOrderActivity and reports the page view to the
     * analytics wrapper.
     */
    @Override
	public void onResume() {
		super.onResume();
		tvCount.setText("共" + (AdvanceOrderActivity.goodsCount) +"份");
		tvCost.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice));
		MyMobclickAgent.onEvent(this, "CondimentList");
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
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		// Row buttons share negative ids, so those cases only pick an operation code.
		// checkFoodNums then finds the row by comparing the view against the button lists.
		switch (v.getId()) {
		case CLICK_DELETE:
			checkFoodNums(6, v);
			break;
		case CLICK_EDIT:
			checkFoodNums(5, v);
			break;
		case CLICK_MINE_COMMENT:
			checkFoodNums(4, v);
			break;
		case CLICK_COMMENT:
			checkFoodNums(3, v);
			break;
		case CLICK_MINUS:
			checkFoodNums(2, v);
			break;
		case CLICK_PLUS:
			checkFoodNums(1, v);
			break;
		case R.id.btn_smart:
			// When items are already chosen, the user is asked first, because switching mode
			// discards them.
			if(AdvanceOrderActivity.goodsCount > 0){
				isSmartOrMore = true;
				showadvicedialog();
			}else{
				Intent intentsmart = new Intent(CondimentListActivity.this, InteligentOrderConfirmActivity.class);
				startActivity(intentsmart);
			}
			break;
		case R.id.btn_confirm:
			// Collects the counts above zero into the selection before checkGoods validates the
			// whole order.
			addSelectedFood();
			checkGoods();
			break;
		case R.id.btn_moreorder:
			// Goes straight to many-people ordering when nothing is chosen or flag_order is
			// already set; otherwise it asks before discarding.
			if(AdvanceOrderActivity.goodsCount > 0 && !ChafingdishListActivity.flag_order){
				isSmartOrMore = false;
				showadvicedialog();
			}else{
				OrderDinnerMainActivity.flag_saveposition = true;
				openManyPeopleOrder();
			}
			break;
		case R.id.btn_menuvisible:
			rgMenu.setVisibility(View.GONE);
			btn_menuGone.setVisibility(View.VISIBLE);
			btn_menuVisible.setVisibility(View.GONE);
			break;
		case R.id.btn_menugone:
			rgMenu.setVisibility(View.VISIBLE);
			btn_menuGone.setVisibility(View.GONE);
			btn_menuVisible.setVisibility(View.VISIBLE);
			break;
		case R.id.basket_lly:
			// Saves the selection so the basket screen sees current counts; the return is handled
			// in onActivityResult.
			addSelectedFood();
			Intent intent = new Intent(CondimentListActivity.this,
					FoodBasketListActivity.class);
			intent.putExtra("xiaoliao", "xiaoliao");
			startActivityForResult(intent,XIAOLIAOBASEKET);
			break;
		case R.id.btn_recommend:
			afterBtnClick(v);
			svCondiment.scrollTo(0, 0);
			showNum=1;
			break;
		case R.id.btn_my_condiment:
			// Jumps to the top of the DIY section, at the header height plus the recommended list
			// height. The next case also adds the DIY header and list heights.
			svCondiment.scrollTo(0, tuijian_lly.getHeight()+recommendLayout.getHeight());
			afterBtnClick(v);
			showNum=2;
			break;
		case R.id.btn_condiment:
			svCondiment.scrollTo(0, tuijian_lly.getHeight()+recommendLayout.getHeight()+self.getHeight()+myLayout.getHeight());
			afterBtnClick(v);
			showNum=3;
			break;
			
		case R.id.DIY_btn:
			// Needs at least one self-pick item, whose id is sent as the DIY base dish. CURRDIYNUM
			// tells the DIY screen how many saved DIYs exist.
			firseindex = 0;
			addSelectedFood();
			CondimentDIYActivity.getSelectedCondiments();
			Intent intentDIY = new Intent(CondimentListActivity.this, CondimentDIYActivity.class);
			intentDIY.putExtra(DISHID, selfList.get(0).getMenuid());
			intentDIY.putExtra(CURRDIYNUM, historyDiyList.size());
			startActivityForResult(intentDIY, XIAOLIAOBASEKET);
			break;
		case R.id.leftButton:
				// Saves the current counts into the selection before closing.
				addSelectedFood();
				Intent intent2 = new Intent();
				finish();
			break;
		case R.id.tv_more:
			// Shows a loading dialog, which updataList dismisses after redrawing.
			dialog = CommonUtil.getCustomLoadingDialog(CondimentListActivity.this, "数据正在加载中,请稍后...");
			dialog.show();
			if(firseindex==0){
				firseindex=1;
				updataList();
			}else if(firseindex==1){
				firseindex=0;
				updataList();
			}
			break;
		case R.id.rightButton:
			// Opens online service for the shop saved in preferences, passing empty strings when
			// the values are absent.
			PublicDataTool.goOnlineService(sp.getString("shopid", ""), sp.getString("shopName", ""), this);
			break;
		case R.id.btn_diy_cancle:
			diyPop.dismiss();
			break;
		case R.id.btn_cancle:
			foodPop.dismiss();
			break;
		case R.id.btn_pop_confirm:
			foodPop.dismiss();
			break;
		case R.id.btn_xiaoliao:
			firseindex = 0;
			addSelectedFood();
			Intent intentDIYSelf = new Intent(CondimentListActivity.this, CondimentDIYActivity.class);
			intentDIYSelf.putExtra(DISHID, selfList.get(0).getMenuid());
			intentDIYSelf.putExtra(CURRDIYNUM, historyDiyList.size());
			startActivityForResult(intentDIYSelf, XIAOLIAOBASEKET);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * 選擇智能點餐或多人点餐的彈窗
	 */
	private void showadvicedialog() {
		// The dialog uses this activity as its context and an application window type.
		noticeDialog = new Dialog(CondimentListActivity.this, R.style.dialog);
		// The message text depends on isSmartOrMore; both texts say the dishes chosen so far will
		// be dropped.
		View view = getLayoutInflater().inflate(R.layout.intelligent_dialog, null);
		Button btn_positive = (Button) view.findViewById(R.id.btn_positive);
		Button btn_negative = (Button) view.findViewById(R.id.btn_negative);
		TextView tv_uibeautify = (TextView) view.findViewById(R.id.tv_uibeautify);
		if(isSmartOrMore){
			tv_uibeautify.setText("     亲，您将丢弃之前所点菜品并进入摇一摇智能点餐模式，如我们推荐给您的菜品满足不了您的小胃，您可修改菜品");
		}else{
			tv_uibeautify.setText("     亲，您将 丢弃之前所点菜品并进入多人点餐模式");
		}
		noticeDialog.setContentView(view);
		WindowManager.LayoutParams params = noticeDialog.getWindow().getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		btn_positive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming wipes all chosen dishes and totals, resets the labels and sends -15
				// to rootHandler before switching mode.
				noticeDialog.dismiss();
				clearSelectedData();
				tvCount.setText("共0份");
				tvCost.setText("¥0.0");
				Message message = new Message();
				message.what = -15;
				AdvanceOrderActivity.rootHandler.sendMessage(message);
				if(isSmartOrMore){
					Intent intentsmart = new Intent(CondimentListActivity.this, InteligentOrderConfirmActivity.class);
					startActivity(intentsmart);
				}else{
					OrderDinnerMainActivity.flag_saveposition = true;
					openManyPeopleOrder();
				}
			}
		});
		btn_negative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeDialog.dismiss();
			}
		});
		// The dialog width is 90% of the display width, e.g. 972 pixels on a 1080-pixel display.
		params.width = (int) (display.getWidth() * 0.9);
		noticeDialog.getWindow().setAttributes(params);
		noticeDialog.setCanceledOnTouchOutside(true);
		noticeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		noticeDialog.show();
	}

	/**
	 * 
	 * 分享的pop
	 */
	private void showShare() {
		// Toggles the share popup: a visible popup is closed, otherwise it is shown at the bottom
		// and its platform buttons are wired.
		initPop();
		if(pop.isShowing()){
			pop.dismiss();
		}else{
			pop.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
			initControl();
		}
		ShareSDK.initSDK(this);
	}


	private void initPop() {
		View v=LayoutInflater.from(this).inflate(R.layout.more_people_share_dalog, null);
		share_weixin = (LinearLayout) v.findViewById(R.id.LinearLayout_weixin);
		share_qq = (LinearLayout) v.findViewById(R.id.LinearLayout_qq);
		cancel = (Button) v.findViewById(R.id.cancel);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// The PopupWindow is created on the first call only. It is focusable and closes on an
		// outside touch, and any touch on its content also dismisses it.
		if(pop == null){
			pop = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
		pop.setFocusable(true);						//取得焦点
		pop.setOutsideTouchable(true);				//设置外部可触摸
		pop.getContentView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pop.setFocusable(false);
				pop.dismiss();
				return false;
			}
		});
	}
	
	private void initControl() {
		// Each platform tap marks its own option and fills ShareUtilBak's static image path, shop,
		// diner-count and user fields. It then calls the share helper with sharecontext and closes
		// the popup.
		share_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				share_weixin.setSelected(true);
				share_qq.setSelected(false);
				platformName = Wechat.NAME;
				ShareUtilBak.initImagePath(CondimentListActivity.this);
				ShareUtilBak.shopId = sp.getString("shopid", "");
				ShareUtilBak.personNo = myApp.getDinerNum();
				ShareUtilBak.userId = PublicDataTool.userForm.getUserid();
			    ShareUtilBak.showShareWeinxin(false, platformName, sharecontext, CondimentListActivity.this, "morepeople", "", "");	
			    pop.dismiss();
			}
		});
		share_qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				share_weixin.setSelected(false);
				share_qq.setSelected(true);
				platformName = QQ.NAME;

				ShareUtilBak.initImagePath(CondimentListActivity.this);
				ShareUtilBak.shopId = sp.getString("shopid", "");
				ShareUtilBak.personNo = myApp.getDinerNum();
				ShareUtilBak.userId = PublicDataTool.userForm.getUserid();
			    ShareUtilBak.showShareQQ(false, platformName, sharecontext, CondimentListActivity.this, "morepeople", "", "");
			    pop.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}


	@SuppressWarnings("unchecked")
	private void clearSelectedData() {
		// Resets every category. The food and drink collections are emptied, and hotpot and
		// condiment rows keep their entries with counts set to "0". Selected history hotpots are
		// cleared, all AdvanceOrderActivity counters and the total price go to zero, and the rows
		// are redrawn.
		FoodListActivity.dinnerInfos.clear();
		DrinkListActivity.drinkInfos.clear();
		if (ChafingdishListActivity.userPanList != null && ChafingdishListActivity.userPanList.size() > 0) {
			for (int i = 0; i < ChafingdishListActivity.userPanList.size(); i++) {
				ChafingdishListActivity.userPanList.get(i).setMenuNum("0");
			}
		}
		if (CondimentListActivity.userSeasoningList != null && CondimentListActivity.userSeasoningList.size() > 0) {
			for (int i = 0; i < CondimentListActivity.userSeasoningList.size(); i++) {
				CondimentListActivity.userSeasoningList.get(i).setMenuNum("0");
			}
		}
		if (ChafingdishListActivity.hisGuodiList != null && ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi().size() > 0) {
			HisChafingdishDIYList.selectedMenus.clear();
		}
		CondimentListActivity.userSelectedSeasoningList.clear();
		AdvanceOrderActivity.goodsCount = 0;
		AdvanceOrderActivity.foodCount = 0;
		AdvanceOrderActivity.chafingdishCount = 0;
		AdvanceOrderActivity.contimentCount = 0;
		AdvanceOrderActivity.drinkCount = 0;
		AdvanceOrderActivity.totalPrice = 0;
		updataList();
	}
	

	/**
	 * 
	 * 改變按鈕的背景
	 */
	private void afterBtnClick(View v) {
		// Highlights the tab whose id equals v's id and clears the other two; a null view changes
		// nothing.
		if (null != v) {
			for (Button btn : btnList) {
				if (v.getId() == btn.getId()) {
					btn.setBackgroundResource(R.drawable.order_menu_bg);
				} else {
					btn.setBackgroundResource(R.color.transparent);
				}
			}
		}
	}
	/**
	 * 
	 * 判斷各個商品的下單
	 */
	@SuppressWarnings("unchecked")
	public void checkGoods(){
		// Checks in order and stops at the first failure: too many hotpot bases, none at all,
		// required food, required drink, a required base among current and history lists, then a
		// required condiment. When all pass, it warns about missing drinks, saves the red-drink
		// flag, maximum amount and isOrder flag, and opens the order detail screen.
		if (AdvanceOrderActivity.chafingdishCount > ChafingdishListActivity.maxCount) {
			showToast("您最多能选择"+ChafingdishListActivity.maxCount+"份锅底");
		} else if(AdvanceOrderActivity.chafingdishCount == 0){
			showToast("请至少选择一个锅底！");
		}else if (FoodListActivity.dinnerInfos.size() == 0 && FoodListActivity.isMustFoodName.size() > 0) {
			showToast("请至少选择一个菜品！");
		}else if (DrinkListActivity.drinkInfos.size() == 0 && FoodListActivity.isMustDrinkName.size() > 0) {
			showToast("请至少选择一个酒水！");
		}else if (FoodListActivity.isMustPanName.size() > 0 && !isGoodsSelected(ChafingdishListActivity.userPanList)&&
					(ChafingdishListActivity.hisGuodiList == null || !isGoodsSelected((ArrayList) ChafingdishListActivity.hisGuodiList.getSelectedHisGuodi()))&&
					(ChafingdishListActivity.hisPersonalTailorList == null || !isGoodsSelected((ArrayList) ChafingdishListActivity.hisPersonalTailorList.getSelectedHisGuodi()))) {
			showToast("您还没有选择锅底！");
		} else  if (FoodListActivity.isMustCondimentName.size() > 0 && !isGoodsSelected(userSelectedSeasoningList)) {
			showToast("请至少选择一个小料！");
		}else{
			for (int i = 0; i < userSelectedSeasoningList.size(); i++) {
				FoodTypeBean mod=userSelectedSeasoningList.get(i);
				Log.e("*****userSelectedSeasoningList*********", "MenuId="+mod.getMenuId()+"  MenuName="+mod.getMenuName()+"  Count="+mod.getMenuNum());
			}
			Log.e("*****userSelectedSeasoningList*********", "个数="+userSelectedSeasoningList.size());
			// Only a warning: the order still proceeds without drinks.
			if ((FoodListActivity.isMustCondimentName.size() != 0 || userSelectedSeasoningList.size() != 0)
					&& DrinkListActivity.drinkInfos.size() == 0) {
				showToast("您没有选购酒水");
			}
			AdvanceOrderActivity.instance.setManyPeopleOrderState("1");
			String reddrink = checkRedDrink();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("reddrink", reddrink);
			editor.commit();
			myApp.setMaxmoney((float) AdvanceOrderActivity.totalPrice);
			SharedPreferences.Editor editor1 = sp.edit();
			editor1.putString("isOrder", "1");
			editor1.commit();
			Intent intent = new Intent(this, OrderDetailOneActivity.class);
			intent.putExtra("liucheng", "2");
			startActivity(intent);
		}
		
	}
	
	/**
	 * Returns "1" when any id in redDrinkIdList matches a chosen drink whose one_count is above
	 * zero, else "0". For example, one listed id whose drink is chosen with one_count "2" gives
	 * "1". It reads only DrinkListActivity state.
	 */
	public static String checkRedDrink() {
		if (DrinkListActivity.redDrinkIdList != null && DrinkListActivity.redDrinkIdList.size() > 0) {
			for (int i = 0; i < DrinkListActivity.redDrinkIdList.size(); i++) {
				String menuid = DrinkListActivity.redDrinkIdList.get(i);
				for (int j = 0; j < DrinkListActivity.drinkInfos.size(); j++) {
					if (menuid.equals(DrinkListActivity.drinkInfos.get(j).getString("menuId"))) {
						if (Integer.parseInt(DrinkListActivity.drinkInfos.get(j).getString("one_count")) > 0) {
							return "1";
						}
					}
				}
			}
		} else {
			return "0";
		}
		return "0";
	}
	
	/**
	 * True when any entry's count string differs from "0"; null or empty lists give false.
	 */
	private boolean isGoodsSelected(ArrayList<FoodTypeBean> goodList) {
		if (goodList != null && goodList.size() != 0) {
			for (int i = 0; i < goodList.size(); i++) {
				if (!goodList.get(i).getMenuNum().equals("0")) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * 把数量大于0的小料重新收集到用户已选小料列表
	 */
	private void addSelectedFood() {
		// Rebuilds the selection from scratch, adding the same bean objects held in
		// userSeasoningList, so later count changes on those rows also show in the selection.
		// Every count must parse as an integer.
		if(userSelectedSeasoningList==null){
			userSelectedSeasoningList=new ArrayList<FoodTypeBean>();
		}else{
			userSelectedSeasoningList.clear();
		}
		if(userSeasoningList!=null){
			for(int i=0;i<userSeasoningList.size();i++){

				if (Integer.parseInt(userSeasoningList.get(i).getMenuNum()) > 0) {
					userSelectedSeasoningList.add(userSeasoningList.get(i));
				}
			}
		}
	}
	
	/**
	 * Looks at the second entry of mustList. With fewer than two entries the result is true, and
	 * it is true if that entry's isMust is "0". Otherwise it is true only when some condiment
	 * count is above zero.
	 */
	private Boolean checkIsMust(){
		Boolean isMust = false;
		if (ChafingdishListActivity.mustList != null && ChafingdishListActivity.mustList.size() > 1) {
			if (ChafingdishListActivity.mustList.get(1).getIsMust().equals("0")){
				isMust=true;
			}else{
				if(userSeasoningList!=null){
					for (int i = 0; i < userSeasoningList.size(); i++) {
						if(Integer.parseInt(userSeasoningList.get(i).getMenuNum())>0){
							return true;
						}
					}
				}else{
					return false;
				}
			}
		}else{
			return true;
		}
		return isMust;
	}
	
	/**
	 * 点击事件处理
	 * @param op
	 * @param v
	 */
	@SuppressWarnings("unused")
	private void checkFoodNums(int op, View v) {
		// op 1 to 6 stands for plus, minus, comment, DIY, edit and delete. The tapped view is
		// located by reference in the matching button list. Its position is used directly as the
		// index into userSeasoningList and as the row view id, which relies on rows being drawn in
		// the same order as the list.
		boolean canMinus = false;
		boolean canPlus = false;
		int currentvalue;
		int index = -1;
		int counts = 0;
		switch (op) {
		case 1:			//点击加号
			for (int i = 0; i < userSeasoningList.size(); i++) {
				if(btnPlusList.get(i).equals(v)){
					index = i;
					// A saved DIY dish can be added only while a self-pick base item exists.
					if(userSeasoningList.get(index).getType().equals("4")){
						if(selfList.size() == 0){
							AlertTools.showConfirmAlert(this, "提示", "您保存的味碟本店已下架！");
							return;
						}
					}
				}
			}
			canPlus=true;
			if (canPlus && index>=0) {
				// Reads the current count from the row's own label (e.g. "2" becomes 3) and writes
				// it back to the label, list_count and the row bean.
				LinearLayout layout = (LinearLayout) findViewById(index);
				btn_nums = (Button) layout.findViewById(R.id.btn_nums);
				counts = Integer.parseInt((String) btn_nums.getText()) + 1;
				list_count.put(index, counts);
				btn_nums.setText(counts + "");
				if (counts > 0) {
					layout.setBackgroundResource(R.color.order_food_item_bg);
				} else {
					layout.setBackgroundResource(R.color.white);
				}
				userSeasoningList.get(index).setMenuNum(counts+"");
				//点击加号按钮后将菜品信息添加到公用商品列表中
				int localSize = userSelectedSeasoningList.size();
				int i;
				for(i=0;i<localSize;i++){
					FoodTypeBean localB = userSelectedSeasoningList.get(i);
					if(TextUtils.equals(userSeasoningList.get(index).getMenuId(), localB.getMenuId())){
						localB.setMenuNum(counts+"");
						break;
					}
				}
				if(i == localSize){
					FoodTypeBean bean=new FoodTypeBean();
					bean.setMenuBigImg(userSeasoningList.get(index).getMenuBigImg());
					bean.setMenuDescription(userSeasoningList.get(index).getMenuDescription());
					bean.setMenuId(userSeasoningList.get(index).getMenuId());
					bean.setMenuName(userSeasoningList.get(index).getMenuName());//设置菜品名称
					bean.setMenuNum(userSeasoningList.get(index).getMenuNum());//根据选购的数量改变菜品数量
					bean.setMenuPrice(userSeasoningList.get(index).getMenuPrice());//获取菜品价格
					bean.setMenuSmallImg(Constant.IP_ADDR+userSeasoningList.get(index).getMenuSmallImg());
					bean.setParentId(userSeasoningList.get(index).getParentId());//所属锅底ID
					bean.setType(userSeasoningList.get(index).getType());
					userSelectedSeasoningList.add(bean);
				}	
				ChafingdishListActivity.foodNumber++;
				foodnum.setText(ChafingdishListActivity.foodNumber+"");
				if (userSeasoningList.get(index).getMenuName().equals("自选小料")) {
					btn_xiaoliao.setVisibility(View.VISIBLE);
				}
				// The labels show the totals plus this item, computed from AdvanceOrderActivity's
				// fields without changing them. The same price goes to rootHandler as message -1
				// with arg1 113.
				tvCount.setText("共" + (AdvanceOrderActivity.goodsCount+1) +"份");
				tvCost.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice
						+ getPrice(userSeasoningList.get(index).getMenuPrice())));
				// While flag_order is set, the server is told about the added dish.
				if (ChafingdishListActivity.flag_order) {
					operation_flag = "1";
					dishId = userSeasoningList.get(index).getMenuId();
					HDLload.getInstance(this).load(this, true, GET_UPDATE_FOOD);
				}
				Message message = new Message();
				message.what = -1;
				message.arg1 = 113;
				message.obj = userSeasoningList.get(index).getMenuPrice();
				AdvanceOrderActivity.rootHandler.sendMessage(message);
			}
			break;
		case 2:			//点击减号
			for (int i = 0; i < userSeasoningList.size(); i++) {
				if(btnMinusList.get(i).equals(v)){
					index = i;
				}
			}
			if (index != -1) {
				// Only a positive count can go down, so this path never takes a count below zero.
				currentvalue = list_count.get(index);
				if (currentvalue > 0) {
					canMinus = true;
				}
				if (canMinus && index>=0) {
					LinearLayout layout = (LinearLayout) findViewById(index);
					btn_nums = (Button) layout.findViewById(R.id.btn_nums);
					counts = Integer.parseInt((String) btn_nums.getText()) - 1;
					btn_nums.setText(counts + "");
					list_count.put(index, counts);
					if (counts > 0) {
						layout.setBackgroundResource(R.color.order_food_item_bg);
					} else {
						layout.setBackgroundResource(R.color.white);
					}
					userSeasoningList.get(index).setMenuNum(counts+"");
					for (int i = 0; i < userSelectedSeasoningList.size(); i++) {
						if (userSelectedSeasoningList.get(i).getMenuId().equals(userSeasoningList.get(index).getMenuId())) {
							dishId = userSeasoningList.get(index).getMenuId();
							// The selection entry follows the new count and is removed when the
							// count reaches zero.
							if (counts > 0) {
								userSelectedSeasoningList.get(i).setMenuNum(counts + "");
							} else {
								//点击减号按钮后将菜品信息从公用商品列表中移除
								userSelectedSeasoningList.remove(i);
							}
							break;
						}
					}
					ChafingdishListActivity.foodNumber--;
					foodnum.setText(ChafingdishListActivity.foodNumber+"");
					// Hides the self-pick shortcut once its count is zero.
					if (userSeasoningList.get(index).getMenuName().equals("自选小料") && counts==0 ) {
						btn_xiaoliao.setVisibility(View.INVISIBLE); 
					}
					tvCount.setText("共" + (AdvanceOrderActivity.goodsCount-1) +"份");
					tvCost.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice
							- getPrice(userSeasoningList.get(index).getMenuPrice())));
					if (ChafingdishListActivity.flag_order) {
						operation_flag = "-1";
						dishId = userSeasoningList.get(index).getMenuId();
						HDLload.getInstance(this).load(this, true, GET_UPDATE_FOOD);
					}
					Message message = new Message();
					message.what = -2;
					message.arg1 = 113;
					message.obj = userSeasoningList.get(index).getMenuPrice();
					AdvanceOrderActivity.rootHandler.sendMessage(message);
				}
			}
			break;
		case 3:			//点击点评按钮
			for (int i = 0; i < userSeasoningList.size(); i++) {
				if(btnCommentList.get(i).equals(v)){				
					index = i;
				}
			}
			if(index >= 0){				
				if(CondimentListActivity.userSeasoningList.size()>0){
					// A saved DIY row opens the DIY editor with its history entry, and the
					// self-pick row opens it empty. Any other row loads the dish detail for the
					// popup; the fields set in that branch carry the row into doInBackgrounds and
					// showPop.
					if(userSeasoningList.get(index).getType().equals("4")){
						String menuid = userSeasoningList.get(index).getMenuId();
						int hisindex = -1;
						userSeasoningList.get(index).getMenuNum();
						for (int i = 0; i < historyDiyList.size(); i++) {
							// The last history entry with this id wins. History must contain the
							// id, since hisindex stays -1 otherwise.
							if(menuid.equals(historyDiyList.get(i).getDiynameid())){
								hisindex = i;
								saveHisDiyMenuID = historyDiyList.get(i).getDiynameid();
							}
						}
						firseindex = 0;
						addSelectedFood();
						Intent intent = new Intent(CondimentListActivity.this, CondimentDIYActivity.class);
						Bundle bundle = new Bundle(); 
						bundle.putSerializable(WEIDIEDIY, historyDiyList.get(hisindex));
						intent.putExtras(bundle);
						intent.putExtra(DISHID, selfList.get(0).getMenuid());
						intent.putExtra(CURRDIYNUM, historyDiyList.size());
						startActivityForResult(intent, XIAOLIAOBASEKET);
					}else if("自选小料".equals(userSeasoningList.get(index).getMenuName())){
						addSelectedFood();
						firseindex = 0;
						Intent intent = new Intent(CondimentListActivity.this, CondimentDIYActivity.class);
						intent.putExtra(DISHID, selfList.get(0).getMenuid());
						intent.putExtra(CURRDIYNUM, historyDiyList.size());
						startActivityForResult(intent, XIAOLIAOBASEKET);
					}
					else{						
						panid = userSeasoningList.get(index).getMenuId();
						panindex = index;
						pannum = userSeasoningList.get(index).getMenuNum();
						menupic	= userSeasoningList.get(index).getMenuSmallImg();
						HDLload hdLload = HDLload.getInstance(this);
						hdLload.load(this, true, LOAD_DETAIL);
					}
				}
			}
			
			break;
		case 4:			//点击“美味DIY”按钮			
				// Opens the DIY screen without a dish id, after letting it gather the selected
				// condiments.
				firseindex = 0;
				CondimentDIYActivity.getSelectedCondiments();
				Intent intent = new Intent(CondimentListActivity.this, CondimentDIYActivity.class);
				startActivityForResult(intent, XIAOLIAOBASEKET);
			
			break;
		case 5:
			int editindex = -1;
			for (int i = 0; i < historyDiyList.size(); i++) {
				// A position in btnEditList equals the same position in historyDiyList; null slots
				// are skipped.
				if(btnEditList.get(i) != null && btnEditList.get(i).equals(v)){
					editindex = i;
				}
			}
			if(editindex>=0){		
				firseindex = 0;
				addSelectedFood();
				Intent intent2 = new Intent(CondimentListActivity.this, CondimentDIYActivity.class);
				Bundle bundle = new Bundle(); 
				bundle.putSerializable(WEIDIEDIY, historyDiyList.get(editindex));
				intent2.putExtras(bundle);
				intent2.putExtra(DISHID, selfList.get(0).getMenuid());
				intent2.putExtra(CURRDIYNUM, historyDiyList.size());
				startActivityForResult(intent2, XIAOLIAOBASEKET);
			}
			break;			
		case 6:
			int deleteindex = -1;
			for (int i = 0; i < historyDiyList.size(); i++) {
				if(btnDeleteList.get(i) != null && btnDeleteList.get(i).equals(v)){
					deleteindex = i;
					break;
				}
			}
			if(deleteindex >= 0){
				// Remembers the DIY id and both indices, then asks for confirmation for the
				// matching row. Only the confirm button issues DELETEWEIDIEDIY, whose reply
				// removes the row.
				diynameid = historyDiyList.get(deleteindex).getDiynameid();
				hisDiyIndex = deleteindex;
				for (int i = 0; i < userSeasoningList.size(); i++) {
					if(diynameid.equals(userSeasoningList.get(i).getMenuId())){
						diyIndex = i;
						diyListNum = Integer.parseInt(userSeasoningList.get(i).getMenuNum());
						AlertTools.showTwoBtnAlert(this, "提示", "您确认要删除吗？","确定","取消",
								new DialogInterface.OnClickListener() {	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										HDLload hdLload = HDLload.getInstance(CondimentListActivity.this);
										hdLload.load(CondimentListActivity.this, true, DELETEWEIDIEDIY);
								}},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
								 }});
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		// Runs for each load code and returns what doInUIs receives. Network failures are logged
		// and fall through to the parent's result, and a missing network also sends -1 to
		// rootHandler. Request bodies are XML strings built by concatenation from fields set
		// before the load started.
		String address;
		String path;
		String xml;
		Map<String, String> headParam = new HashMap<String, String>();
		String user = "";
		switch (loadCode) {
		case GETXIAOLIAO:
			try {
				Log.e("************", "请求小料列表信息");
				// Limits the reply to condiments for the bases the user picked.
				String guoDiId = ChafingdishListActivity.getUserGuoDiId();
				path = Constant.ADDRESS + "getXiaoLiao";
				xml = "<body><storeId>" + sp.getString("shopid", "") + "</storeId><guoDiId>"+guoDiId+"</guoDiId></body>";
				return URLConnection.getConnectionStr(this, path, xml);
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
			
		case DELETEWEIDIEDIY:
			path = Constant.DELETEWEIDIEDIY;
			if(PublicDataTool.hasLogin){
				// The user header stays empty when not logged in.
				user = PublicDataTool.userForm.getUserid();
			}
			headParam.put("user", user);

			xml = "<body><diynameid>"+diynameid+"</diynameid></body>";
			return URLConnection.getInputStreamWithHead(this, path, headParam, xml);
		
		case GETHISWEIDIEDIY:
			if(PublicDataTool.hasLogin){
				user = PublicDataTool.userForm.getUserid();
			}
			headParam.put("user", user);
			xml = "";
			path = Constant.GETHISWEIDIEDIY;
			return URLConnection.getInputStreamWithHead(this, path, headParam, xml);
			
		case LOAD_DETAIL:
			try {
				path = Constant.FOODDETAIL;
				xml = "<body><dishid>"+panid+"</dishid></body>";
				return URLConnection.getConnectionStr(this, path, xml);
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
			
		case GET_SMARTCONTROL:					//请求智能点餐开关
			address = Constant.ADDRESS+"getSmartOrderControl";
			xml = "<body></body>";
			try {
				return URLConnection.getConnectionStr(this, address, xml);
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
		case GET_UPDATE_FOOD:
			try {
				address = Constant.ADDRESS+"updateOrFindDishList";
				xml = "";
				// operation_flag picks one of three bodies: "1" and "-1" include dishId, while "0"
				// leaves it empty. Any other value sends an empty body.
				if (operation_flag.equals("0")) {
					xml = "<body><key>"+OrderSeatInfosActivity.creatorderid+"</key><dishId></dishId><operation>0</operation></body>";
				} else if (operation_flag.equals("1")) {
					xml = "<body><key>"+OrderSeatInfosActivity.creatorderid+"</key><dishId>"+dishId+"</dishId><operation>1</operation></body>";
				} else if (operation_flag.equals("-1")) {
					xml = "<body><key>"+OrderSeatInfosActivity.creatorderid+"</key><dishId>"+dishId+"</dishId><operation>-1</operation></body>";
				}
				debugLog("添加减少小料信息:" + operation_flag, xml);
				return URLConnection.getConnectionStr(this, address, xml);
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
		case EDIT_STATE:
			try {
				address = Constant.ADDRESS+"changeStatusManyPeople";
				xml = "<body><key>"+OrderSeatInfosActivity.creatorderid+"</key><status>1</status></body>";
				return URLConnection.getConnectionStr(this, address, xml);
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
		}		
		return super.doInBackgrounds(loadCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles returns from the basket and DIY screens. Both are started with XIAOLIAOBASEKET
		// as request code and are recognised here by the same value as result code.
		super.onActivityResult(requestCode, resultCode, data);
		foodnum.setText(ChafingdishListActivity.foodNumber+"");
		if(XIAOLIAOBASEKET == resultCode){	//跳转到DIY界面的回传值
			checkDiyIndex = 1;
			
			if(data != null){
				// A DIY was saved: stale button lists are dropped and both lists are reloaded. The
				// returned DIY id and name are kept so addDiyXiaoLiao can add one portion of it.
				if("update".equals(data.getStringExtra(XIAOLIAOUPDATE))){
					btnMinusList.clear();
					btnPlusList.clear();
					btnCommentList.clear();
					btnEditList.clear();
					btnDeleteList.clear();
					list_count.clear();
					
					HDLload hdLload = HDLload.getInstance(this);
					hdLload.load(this, true, GETXIAOLIAO);
					HDLload.getInstance(this).load(this, true, GETHISWEIDIEDIY);
					backDiyId = data.getStringExtra(BACKDIYID);
					backDiyName = data.getStringExtra(BACKDIYNAME);
					// Any self-pick portions are taken out of the order. For a count of 2, the
					// badge drops by 2, the count becomes "0", and two -2 messages with its price
					// are sent.
					for (int i = 0; i < userSelectedSeasoningList.size(); i++) {
						if ("自选小料".equals(userSelectedSeasoningList.get(i).getMenuName())) {
							int selectedCount = Integer.parseInt(userSelectedSeasoningList.get(i).getMenuNum());
							ChafingdishListActivity.foodNumber -= selectedCount; 
							foodnum.setText(ChafingdishListActivity.foodNumber+"");
							userSelectedSeasoningList.get(i).setMenuNum("0");
							while (selectedCount > 0) {
								selectedCount--;
								tvCount.setText("共" + (AdvanceOrderActivity.goodsCount - 1) +"份");
								tvCost.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice
										- CondimentListActivity.getPrice(userSelectedSeasoningList.get(i).getMenuPrice())));
								Message message = new Message();
								message.what = -2;
								message.arg1 = 113;
								message.obj = userSelectedSeasoningList.get(i).getMenuPrice();
								AdvanceOrderActivity.rootHandler.sendMessage(message);
							}
						}
					}
					
				}else{
					updataList();
				}
			}else{
				updataList();
			}
		}
	}
	
	private void updataList() {
		// Drops all button references and cached counts before the sections redraw them in the
		// order recommended, other, DIY. That order matters, because button positions index
		// userSeasoningList. Afterwards it closes the loading dialog opened by the more link.
		btnMinusList.clear();
		btnPlusList.clear();
		btnCommentList.clear();
		btnEditList.clear();
		btnDeleteList.clear();
		
		list_count.clear();
		
		showXiaoLiaoView();
		showOtherXiaoLiaoView();
		showSelfXiaoLiaoView();
		
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	private PopupWindow showDiyPop(PopupWindow pop) {
		// Creates the DIY popup on first use and fills its description from getDiyDes before
		// centring it.
		if (pop == null) {
			pop = PellevelTools.getPopupWindow(this, R.layout.pop_diy_info, R.style.wheel_animation, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		View view = pop.getContentView();
		String diy_des = getDiyDes();
		((TextView) view.findViewById(R.id.tv_description)).setText(diy_des);
		((Button) view.findViewById(R.id.btn_diy_cancle)).setOnClickListener(this);
		pop.showAtLocation(this.getContentView(), Gravity.CENTER, 0, 0);
		return pop;
	}
	
	private String getDiyDes() {
		return null;
	}
	
	private PopupWindow showPop(PopupWindow pop,final FoodDetailsBean bean) {
		
		// Fills the detail popup from the reply and from the fields stored by the comment tap: the
		// count starts at pannum and the picture uses menupic. Its plus and minus call
		// checkGuoDiIndex with the reply's unit price, and dismissing it redraws the rows so their
		// counts match.
		if (pop == null) {
			pop = PellevelTools.getPopupWindow(this, R.layout.pop_food2,R.style.wheel_animation, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		}
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				xiaoliaoid.setBackgroundResource(R.color.white);
				updataList();
			}
		});
		for (int i = 0; i < userSeasoningList.size(); i++) {
			if(bean.getDishid().equals(userSeasoningList.get(i).getMenuId())){
				userSeasoningList.get(i).getMenuNum();
				break;
			}
		}
		View view = pop.getContentView();
		if (!TextUtils.isEmpty(bean.getDishname())) {
			TextView tv = (TextView) view.findViewById(R.id.tv_name);
			TextPaint tp = tv.getPaint();
			tp.setFakeBoldText(true);
			tv.setText(bean.getDishname());
		}
		// The last two characters of unitprice are dropped before display, so it needs at least
		// two characters.
		if (!TextUtils.isEmpty(bean.getUnitprice())) {
			((TextView) view.findViewById(R.id.tv_price)).setText("¥"
					+ bean.getUnitprice().substring(0, bean.getUnitprice().length() - 2));
		}
		if (!TextUtils.isEmpty(bean.getMemo1())) {
			((TextView) view.findViewById(R.id.tv_description)).setText(bean.getMemo1());
		}
		if (!TextUtils.isEmpty(menupic)) {
			PellevelTools.setImageView(menupic,(ImageView) view.findViewById(R.id.iv_pic),R.drawable.icon_hdl);
		}
		((Button) view.findViewById(R.id.btn_cancle)).setOnClickListener(this);
		((Button) view.findViewById(R.id.btn_pop_confirm)).setOnClickListener(this);
		((TextView) view.findViewById(R.id.btn_nums)).setText(pannum);
		btn_one_nums = (TextView) view.findViewById(R.id.btn_nums);
		pop.showAtLocation(this.getContentView(), Gravity.CENTER, 0, 0);
		((Button) view.findViewById(R.id.btn_plus)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkGuoDiIndex(1, bean.getUnitprice());
			}
		});
		((Button) view.findViewById(R.id.btn_minus)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkGuoDiIndex(2, bean.getUnitprice());
			}
		});
		return pop;
	}
	
	@SuppressWarnings("unused")
	private void checkGuoDiIndex(int op, String price){
		// Changes the count of row panindex from the popup. Unlike checkFoodNums, it leaves
		// userSelectedSeasoningList alone; the row bean's new count reaches the selection when
		// addSelectedFood next runs.
		int counts = 0;
		boolean canMinus = false;
		boolean canPlus = true;
		int currentvalue;
		switch (op) {
		case 1:
			if (canPlus) {
				counts = Integer.parseInt((String) btn_one_nums.getText()) + 1;
				list_count.put(panindex, counts);
				btn_one_nums.setText(counts + "");
				userSeasoningList.get(panindex).setMenuNum(counts+"");
				ChafingdishListActivity.foodNumber++;
				foodnum.setText(ChafingdishListActivity.foodNumber+"");
				tvCount.setText("共" + (AdvanceOrderActivity.goodsCount+1) +"份");
				tvCost.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice
						+ CondimentListActivity.getPrice(price)));
				Message message = new Message();
				message.what = -1;
				message.arg1 = 113;
				message.obj = price;
				AdvanceOrderActivity.rootHandler.sendMessage(message);
			} else {
				showToast("您的小料已经选满");
			}
			break;
		case 2:
			// list_count must hold an entry for panindex, and a zero count blocks the decrement.
			currentvalue = list_count.get(panindex);
			if (currentvalue > 0) {
				canMinus = true;
			}
			if (canMinus) {
				counts = Integer.parseInt((String) btn_one_nums.getText()) - 1;
				btn_one_nums.setText(counts + "");
				list_count.put(panindex, counts);
				userSeasoningList.get(panindex).setMenuNum(counts+"");
				ChafingdishListActivity.foodNumber--;
				foodnum.setText(ChafingdishListActivity.foodNumber+"");
				tvCount.setText("共" + (AdvanceOrderActivity.goodsCount-1) +"份");
				tvCost.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice
						- CondimentListActivity.getPrice(price)));
				Message message = new Message();
				message.what = -2;
				message.arg1 = 113;
				message.obj = price;
				AdvanceOrderActivity.rootHandler.sendMessage(message);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Count label inside the detail popup, set by showPop and read by checkGuoDiIndex.
	 */
	private TextView btn_one_nums;

	
	public static double getPrice(String str) {
		// Parses a price string to a double. null gives 0, and text containing 元 is cut at the
		// first 元, so "12.5元" gives 12.5. Anything unparsable logs the error and gives 0.
		if (null == str) {
			return 0;
		}
		if (str.contains("元")) {
			String[] ss = str.split("元");
			double d = 0;
			try {
				d = Double.valueOf(ss[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return d;
		} else {
			double d = 0;
			try {
				d = Double.valueOf(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return d;
		}
	}
	
	private void sortFood(XiaoLiaoListBean bean) {
		// Puts self-pick items before other items in one list, then rebuilds userSeasoningList
		// with recommended rows (type "2") first and that list (type "3") after. It records the
		// must-choose flag and draws the two sections. showNum becomes 1 when bases are listed, 2
		// when only other items are, and otherwise keeps its value.
		List<XiaoLiaoListBean> foodlist = new ArrayList<XiaoLiaoListBean>();
		List<XiaoLiaoListBean> guodilist = bean.getGuoDiList();
		selfList = bean.getSelfList();
		if(selfList != null){
			foodlist.addAll(selfList);
		}
		foodlist.addAll(bean.getOtherList());
		if(userSeasoningList==null){
			userSeasoningList=new ArrayList<FoodTypeBean>();
		}else{
			userSeasoningList.clear();
		}
		addTuiJianXiaoLiao(guodilist, "2");
		addOtherXiaoLiao(foodlist, "3");
		
		// A must entry of type "2" is appended to ChafingdishListActivity.mustList on every
		// reload.
		FoodMustBean mustbean=new FoodMustBean();
		mustbean.setIsMust(bean.getIsmust());
		mustbean.setType("2");
		ChafingdishListActivity.mustList.add(mustbean);
		showXiaoLiaoView();
		showOtherXiaoLiaoView();
		boolean isLogin=PublicDataTool.hasLogin;
	
		if (guodilist != null && guodilist.size() > 0) {
			showNum=1;
		}else if(foodlist != null && foodlist.size() > 0){
			showNum=2;
		}
	}
	
	
	
	private void addTuiJianXiaoLiao(List<XiaoLiaoListBean> guodiList,String index) {
		// Without a base list, existing recommended rows are re-typed as other condiments.
		// Otherwise each base's menu items are appended with that base's id and name. Counts are
		// restored from the selection only where both menu id and base id match, so the same
		// condiment under two bases keeps separate counts.
		if(guodiList==null){
			for(int i=0;i<userSeasoningList.size();i++){
				if(userSeasoningList.get(i).getType().equals("2")){
					userSeasoningList.get(i).setType("3");
				}
			}
			
			return;			
		}
		for (int i = 0; i < guodiList.size(); i++) {
			String guodiid = guodiList.get(i).getGuoDiId();
			String guodiname = guodiList.get(i).getGuoDiName();
			for (int k = 0; k < guodiList.get(i).getMenulist().size(); k++) {
				addGuoIdXiaoLiaoList((XiaoLiaoListBean) guodiList.get(i).getMenulist().get(k), index,guodiid,guodiname,"0");
				for (int m = 0; m < userSeasoningList.size(); m++) {
					String usermenuid = userSeasoningList.get(m).getMenuId();
					String parentid = userSeasoningList.get(m).getParentId();
					if (userSelectedSeasoningList != null) {
						for (int j = 0; j < userSelectedSeasoningList.size(); j++) {
							if (usermenuid.equals(userSelectedSeasoningList.get(j).getMenuId())
									&& parentid.equals(userSelectedSeasoningList.get(j).getParentId())) {
								userSeasoningList.get(m).setMenuNum(userSelectedSeasoningList.get(j).getMenuNum());
							}
						}
					}				
				}		
			}
		}
	}
	
	
	private void addGuoIdXiaoLiaoList(XiaoLiaoListBean foodList,
			String type,String guodiid ,String guodiname,String number){
		FoodTypeBean bean1=new FoodTypeBean();
		bean1.setMenuBigImg(foodList.getBigimageaddr());
		bean1.setMenuDescription(foodList.getDescription());
		bean1.setMenuId(foodList.getMenuid());
		bean1.setMenuName(foodList.getMenuname());
		bean1.setMenuNum(number);
		// Drops the last two characters of the server price, e.g. "8.00" is stored as "8.", which
		// getPrice still reads as 8.
		bean1.setMenuPrice(foodList.getPrice().substring(0, foodList.getPrice().length() - 2));
		bean1.setMenuSmallImg(Constant.IP_ADDR+foodList.getMenupic());
		bean1.setParentId(guodiid);
		bean1.setParentName(guodiname);
		bean1.setType(type);//智能推荐里的小料
		userSeasoningList.add(bean1);
	}
	
	private void addDiyXiaoLiao(ArrayList<HisWeidieDIYBean> historyDiyList,String index) {
		// Appends one type "4" row per history entry and restores counts from the selection by id.
		// If the DIY screen returned a name, it then adds one portion to the matching row: by name
		// when no id came back, by id otherwise. The portion is added only when a self-pick item
		// exists.
		if(historyDiyList != null){			
			for (int i = 0; i < historyDiyList.size(); i++) {
				addDiyXiaoLiaoList(historyDiyList.get(i), index,"0");
			}
			
			for (int m = 0; m < userSeasoningList.size(); m++) {
				String usermenuid = userSeasoningList.get(m).getMenuId();
				if (userSelectedSeasoningList != null) {
					for (int j = 0; j < userSelectedSeasoningList.size(); j++) {
						if (usermenuid.equals(userSelectedSeasoningList.get(j).getMenuId())) {
							userSeasoningList.get(m).setMenuNum(userSelectedSeasoningList.get(j).getMenuNum());
						}
					}
				}
			}
			
			if(!TextUtils.isEmpty(backDiyName) && TextUtils.isEmpty(backDiyId)){
				for (int j = 0; j < userSeasoningList.size(); j++) {
					if(!TextUtils.isEmpty(backDiyName)){					
						if(backDiyName.equals(userSeasoningList.get(j).getMenuName())){
							if(selfList.size()>0){
								userSeasoningList.get(j).setMenuNum(Integer.parseInt(userSeasoningList.get(j).getMenuNum()) + 1 + "");
								ChafingdishListActivity.foodNumber++;
								foodnum.setText(ChafingdishListActivity.foodNumber+"");
								tvCount.setText("共" + (AdvanceOrderActivity.goodsCount+1) +"份");
								tvCost.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice
										+ CondimentListActivity.getPrice(userSeasoningList.get(j).getMenuPrice())));
								Message message = new Message();
								message.what = -1;
								message.arg1 = 113;
								message.obj = userSeasoningList.get(j).getMenuPrice();
								AdvanceOrderActivity.rootHandler.sendMessage(message);
							}
							// Cleared after the first match, so a later reload does not add the
							// portion again.
							backDiyName = null;
							backDiyId = null;
						}
					}
				}
			}else if(!TextUtils.isEmpty(backDiyName) && !TextUtils.isEmpty(backDiyId)){
				for (int j = 0; j < userSeasoningList.size(); j++) {
					if(!TextUtils.isEmpty(backDiyId)){
						if(backDiyId.equals(userSeasoningList.get(j).getMenuId())){
							if(selfList.size()>0){
								userSeasoningList.get(j).setMenuNum(Integer.parseInt(userSeasoningList.get(j).getMenuNum()) + 1 + "");
								ChafingdishListActivity.foodNumber++;
								foodnum.setText(ChafingdishListActivity.foodNumber+"");
								tvCount.setText("共" + (AdvanceOrderActivity.goodsCount+1) +"份");
								tvCost.setText("¥" + String.format("%.2f", AdvanceOrderActivity.totalPrice
										+ CondimentListActivity.getPrice(userSeasoningList.get(j).getMenuPrice())));
								Message message = new Message();
								message.what = -1;
								message.arg1 = 113;
								message.obj = userSeasoningList.get(j).getMenuPrice();
								AdvanceOrderActivity.rootHandler.sendMessage(message);
							}
							backDiyName = null;
							backDiyId = null;
						}
					}
				}
			}
		}
	}
	
	private void addDiyXiaoLiaoList(HisWeidieDIYBean foodList,String type,String number) {
		// Builds a row from a saved DIY with empty image, description and parent fields. Its menu
		// id and DIY id are both the DIY's diynameid, and selfList must be non-empty to supply the
		// self id.
		FoodTypeBean bean1 = new FoodTypeBean();
		bean1.setMenuBigImg("");
		bean1.setMenuDescription("");
		bean1.setMenuId(foodList.getDiynameid());
		bean1.setMenuName(foodList.getDiyname());
		bean1.setMenuNum(number);
		bean1.setMenuPrice(foodList.getPrice());
		bean1.setMenuSmallImg("");
		bean1.setParentId("");
		bean1.setType(type);
		bean1.setDiyDetail("");
		bean1.setDiyNameId(foodList.getDiynameid());
		bean1.setDiySelfId(this.selfList.get(0).getMenuid());
		userSeasoningList.add(bean1);
	}

	
	public static void addOtherXiaoLiao(List<XiaoLiaoListBean> foodlist,
			String index) {
		// Appends each item as a row of the given type and restores counts from the selection by
		// menu id alone.
		if(foodlist!=null){
		for (int i = 0; i < foodlist.size(); i++) {
			addXiaoLiaoList(foodlist.get(i), index,"0");
			for(int m=0;m<userSeasoningList.size();m++){
				String usermenuid=userSeasoningList.get(m).getMenuId();
				if(userSelectedSeasoningList!=null){
					for(int j=0;j<userSelectedSeasoningList.size();j++){
						if(usermenuid.equals(userSelectedSeasoningList.get(j).getMenuId())){
							userSeasoningList.get(m).setMenuNum(userSelectedSeasoningList.get(j).getMenuNum());
						}
					}
				}
			}
		}
		
	}
	}

	public static void addXiaoLiaoList(XiaoLiaoListBean foodList,String type,String number) {
		// Copies a server item into a new row with the given count, prefixes Constant.IP_ADDR to
		// the picture path and uses the item's base id as parent.
		FoodTypeBean bean1=new FoodTypeBean();
		bean1.setMenuBigImg(foodList.getBigimageaddr());
		bean1.setMenuDescription(foodList.getDescription());
		bean1.setMenuId(foodList.getMenuid());
		bean1.setMenuName(foodList.getMenuname());
		bean1.setMenuNum(number);
		bean1.setMenuPrice(foodList.getPrice().substring(0, foodList.getPrice().length() - 2));
		bean1.setMenuSmallImg(Constant.IP_ADDR+foodList.getMenupic());
		bean1.setParentId(foodList.getGuoDiId());
		bean1.setType(type);
		userSeasoningList.add(bean1);
	}
	
	private void showXiaoLiaoView() {
		// Draws type "2" rows into the recommended section. A row is inflated for every entry, but
		// only type "2" rows are kept. Their buttons get the shared CLICK_* ids and are appended
		// to their lists in drawing order.
		recommendLayout.removeAllViews();
		LinearLayout layout;
		if(userSeasoningList!=null){
			for (int i = 0; i < userSeasoningList.size(); i++) {
				layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.xiao_liao_list_item, null);
				if("2".equals(userSeasoningList.get(i).getType())){
					tuijian_lly.setVisibility(View.VISIBLE);
					btnRecommend.setVisibility(View.VISIBLE);
					TextView tv = (TextView) layout.findViewById(R.id.tv_name);
					TextPaint tp = tv.getPaint();
					tp.setFakeBoldText(true);
					tv.setText(userSeasoningList.get(i).getMenuName());
					ImageView iv_pan = (ImageView) layout.findViewById(R.id.iv_pan);
					PellevelTools.setImageView(userSeasoningList.get(i).getMenuSmallImg(), iv_pan, R.drawable.icon_hdl);	
					((TextView) layout.findViewById(R.id.tv_price)).setText("¥"+userSeasoningList.get(i).getMenuPrice());
					final TextView guodiname = (TextView) layout.findViewById(R.id.guodiname);
					guodiname.setText(userSeasoningList.get(i).getParentName());
					guodiname.setVisibility(View.VISIBLE);
					layout.setId(i);
					Button btn_minus = (Button) layout.findViewById(R.id.btn_minus);
					btn_minus.setId(CLICK_MINUS);
					btn_minus.setOnClickListener(this);
					btnMinusList.add(btn_minus);
					Button btn_plus = (Button) layout.findViewById(R.id.btn_plus);
					btn_plus.setId(CLICK_PLUS);
					btn_plus.setOnClickListener(this);
					btnPlusList.add(btn_plus);
					Button bt_comment = (Button) layout.findViewById(R.id.bt_comment);
					bt_comment.setId(CLICK_COMMENT);
					bt_comment.setOnClickListener(this);
					btnCommentList.add(bt_comment);
					recommendLayout.addView(layout);		
					int count = Integer.parseInt(userSeasoningList.get(i).getMenuNum());
					list_count.put(i, count);
					// Each row's view id is its index in userSeasoningList, so the activity-wide
					// lookup by i finds the row just added to the visible layout.
					btn_nums = (Button) ((LinearLayout) findViewById(i)).findViewById(R.id.btn_nums);
					btn_nums.setText( count + "");
					if (count > 0) {
						layout.setBackgroundResource(R.color.order_food_item_bg);
					} else {
						layout.setBackgroundResource(R.color.white);
					}
				}
			}
			// With no recommended rows, the tab is hidden and the highlight moves to DIY if that
			// tab is visible, else to other condiments.
			if(recommendLayout.getChildCount() == 0){
				btnRecommend.setVisibility(View.GONE);
				if(btnMyCondiment.getVisibility()==View.VISIBLE){
					afterBtnClick(btnMyCondiment);
				}else{
					afterBtnClick(btnCondiment);
				}
			}else{
				afterBtnClick(btnRecommend);
			}
		}
	}
	
	private void showOtherXiaoLiaoView() {
		// Draws type "3" rows into the other-condiments section the same way. Only the self-pick
		// row wires its shortcut button, which is shown when its count is above zero.
		LinearLayout layout2 = (LinearLayout) findViewById(R.id.lly_all_content2);
		layout2.removeAllViews();
		LinearLayout layout;
		if(userSeasoningList!=null){
			for (int i = 0; i < userSeasoningList.size(); i++) {
				layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.xiao_liao_list_item, null);
				if("3".equals(userSeasoningList.get(i).getType())){
					btnCondiment.setVisibility(View.VISIBLE);
					TextView tv = (TextView) layout.findViewById(R.id.tv_name);
					TextPaint tp = tv.getPaint();
					tv.setText(userSeasoningList.get(i).getMenuName());
					ImageView iv_pan = (ImageView) layout.findViewById(R.id.iv_pan);
					PellevelTools.setImageView(userSeasoningList.get(i).getMenuSmallImg(), iv_pan, R.drawable.icon_hdl);	
					
					if("自选小料".equals(userSeasoningList.get(i).getMenuName())){
						btn_xiaoliao = (Button) layout.findViewById(R.id.btn_xiaoliao);
						btn_xiaoliao.setOnClickListener(this);
 						if(Integer.parseInt(userSeasoningList.get(i).getMenuNum()) > 0){
							btn_xiaoliao.setVisibility(View.VISIBLE);
							}
					}
					((TextView) layout.findViewById(R.id.tv_price)).setText("¥"+userSeasoningList.get(i).getMenuPrice());
					layout.setId(i);
					Button btn_minus = (Button) layout.findViewById(R.id.btn_minus);
					btn_minus.setId(CLICK_MINUS);
					btn_minus.setOnClickListener(this);
					btnMinusList.add(btn_minus);
					Button btn_plus = (Button) layout.findViewById(R.id.btn_plus);
					btn_plus.setId(CLICK_PLUS);
					btn_plus.setOnClickListener(this);
					btnPlusList.add(btn_plus);
					Button bt_comment = (Button) layout.findViewById(R.id.bt_comment);
					bt_comment.setId(CLICK_COMMENT);
					bt_comment.setOnClickListener(this);
					btnCommentList.add(bt_comment);
					layout2.addView(layout);				
					int count = Integer.parseInt(userSeasoningList.get(i).getMenuNum());
					list_count.put(i, count);
					btn_nums = (Button) ((LinearLayout) findViewById(i)).findViewById(R.id.btn_nums);
					btn_nums.setText( count + "");
					if (count > 0) {
						layout.setBackgroundResource(R.color.order_food_item_bg);
					} else {
						layout.setBackgroundResource(R.color.white);
					}
				}
			}
		}
	}
	
	/**
	 * 设置自已记录的小料列表单独显示在自己记录的小料区域
	 */
	private void showSelfXiaoLiaoView() {
		// Draws type "4" rows with extra edit and delete buttons, and hides the section header
		// until a row appears. Edit and delete lists are cleared here because this method also
		// runs on its own after the history reply.
		myLayout.removeAllViews();
		btnEditList.clear();
		btnDeleteList.clear();
		LinearLayout layout;
		int infoindex = 0;
		int maxindex = historyDiyList.size();
		self.setVisibility(View.GONE);
		for (int i = 0; i < userSeasoningList.size(); i++) {
			layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.guo_di_diy_list_item, null);
			if("4".equals(userSeasoningList.get(i).getType())){
				infoindex += 1;
				if(infoindex>maxindex){
					layout.setVisibility(View.GONE);
				}
				self.setVisibility(View.VISIBLE);
				btnMyCondiment.setVisibility(View.VISIBLE);
				layout.setId(i);
				TextView tv = (TextView) layout.findViewById(R.id.tv_name);
				TextPaint tp = tv.getPaint();
				tp.setFakeBoldText(true);
				tv.setText(userSeasoningList.get(i).getMenuName());
				System.out.println("maxindex = "+maxindex+"historyDiyList.size() = "+historyDiyList.size());
				tv_more = (TextView) layout.findViewById(R.id.tv_more);
				if(infoindex==maxindex && maxindex<historyDiyList.size()){
					tv_more.setVisibility(View.VISIBLE);
					tv_more.setOnClickListener(this);
				}else if(infoindex==historyDiyList.size() && infoindex>3){
					Resources res = getResources(); 
					Drawable img_off = res.getDrawable(R.drawable.btn_triangle2); 
					img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
					tv_more.setCompoundDrawables(null,null, img_off, null);
					tv_more.setText("仅显示近三条记录");
					tv_more.setVisibility(View.VISIBLE);
					tv_more.setOnClickListener(this);
				}
				((TextView) layout.findViewById(R.id.tv_price)).setText("¥"+userSeasoningList.get(i).getMenuPrice());
				Button btn_minus = (Button) layout.findViewById(R.id.btn_minus);
				btn_minus.setId(CLICK_MINUS);
				btn_minus.setOnClickListener(this);
				btnMinusList.add(btn_minus);
				Button btn_plus = (Button) layout.findViewById(R.id.btn_plus);
				btn_plus.setId(CLICK_PLUS);
				btn_plus.setOnClickListener(this);
				btnPlusList.add(btn_plus);
				Button bt_comment = (Button) layout.findViewById(R.id.bt_the_comment);
				bt_comment.setId(CLICK_COMMENT);
				bt_comment.setOnClickListener(this);
				btnCommentList.add(bt_comment);
				
				Button btn_edit = (Button) layout.findViewById(R.id.btn_edit);
				btn_edit.setId(CLICK_EDIT);
				btn_edit.setOnClickListener(this);
				btnEditList.add(btn_edit);
				Button btn_delete = (Button) layout.findViewById(R.id.btn_delete);
				btn_delete.setId(CLICK_DELETE);
				btn_delete.setOnClickListener(this);
				btnDeleteList.add(btn_delete);
				myLayout.addView(layout);
				int count = Integer.parseInt(userSeasoningList.get(i).getMenuNum());
				list_count.put(i, count);
				LinearLayout layout_button = (LinearLayout) findViewById(i);
				btn_nums = (Button) layout_button.findViewById(R.id.btn_nums);
				btn_nums.setText( count + "");
				if (count > 0) {
					layout.setBackgroundResource(R.color.order_food_item_bg);
				} else {
					layout.setBackgroundResource(R.color.white);
				}
			}
		}
		// Without DIY rows, the tab is hidden and the highlight falls back to recommended, then to
		// other condiments; otherwise DIY is highlighted.
		if(myLayout.getChildCount() == 0){
			btnMyCondiment.setVisibility(View.GONE);
			if(btnRecommend.getVisibility()==View.VISIBLE){
				afterBtnClick(btnRecommend);
			}else{
				afterBtnClick(btnCondiment);
			}
		}else if(myLayout.getChildCount() == 0 && btnRecommend.getVisibility()==View.VISIBLE){
			afterBtnClick(btnRecommend);
		}else{
			afterBtnClick(btnMyCondiment);
		}
	}

	private void openManyPeopleOrder() {
		// Switches the root activity into many-people ordering.
		AdvanceOrderActivity.openManyPeopleOrder(true);
	}
	
	
	//建造遍历对应的菜品小料列表
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public CommoditySelectInfoBean findCondimentDataList(List<MorePeopleDishBean> morePeopleDishBean) {
		// Matches each server dish to the row with the same menu id and sets that row's count from
		// the server. Each match is collected in a fresh selection and in selectInfo, while
		// unmatched dishes or empty ids are skipped. Totals then sum each count and each count
		// times AdvanceOrderActivity.getPrivate of its price, so counts 2 and 1 give a total count
		// of 3.
		CommoditySelectInfoBean selectInfo = new CommoditySelectInfoBean(CommoditySelectInfoBean.EDataType.Condiment);
		userSelectedSeasoningList.clear();
		for(int i=0;i<morePeopleDishBean.size();i++){
			String sCondimentId_Server = morePeopleDishBean.get(i).getDishid();
			String sCondimentCount = morePeopleDishBean.get(i).getCount();
			if (!StringUtil.isNullOrEmpty(sCondimentId_Server)) {
				for(int iUserSeasoning=0;iUserSeasoning<userSeasoningList.size();iUserSeasoning++){
					FoodTypeBean foodMod =userSeasoningList.get(iUserSeasoning);
					String sCondimentId_Client = foodMod.getMenuId();
					if (sCondimentId_Server.equals(sCondimentId_Client)) {
						foodMod.setMenuNum(sCondimentCount);
						selectInfo.addMap(sCondimentId_Client, foodMod);
						userSelectedSeasoningList.add(foodMod);
						break;
					}
				}
			}
		}
		
		int iTotal = 0;
		double dTotalPrice = 0;
		
		//计算商品总份数和总价
		Map<String,Object> map = selectInfo.getMap();
		if (null != map) {
			Iterator<Map.Entry<String, Object>> iter = map.entrySet().iterator(); 
			while (iter.hasNext()) { 
			    Map.Entry<String, FoodTypeBean> entry = (Map.Entry<String, FoodTypeBean>) (Map.Entry) iter.next();
		   		FoodTypeBean foodTypeBean = (FoodTypeBean) entry.getValue();
		   		// StringUtil.parseInt is given 0 as the fallback for the count string.
		   		int iSingleTotalCount_tmp = StringUtil.parseInt(foodTypeBean.getMenuNum(), 0);
		   		iTotal += iSingleTotalCount_tmp;
		   		dTotalPrice += (iSingleTotalCount_tmp*AdvanceOrderActivity.getPrivate(foodTypeBean.getMenuPrice()));
			}
		}
		selectInfo.setTotalCount(iTotal);
		selectInfo.setTotalPrice(dTotalPrice);
		return selectInfo;
	}
	

	//监听左右滑动
	@Override
	public boolean onDown(MotionEvent e) {
		// Kept so onFling can use it when the detector passes a null start event.
		mLastOnDownEvent = e;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		System.out.println("velocityY:"+velocityY);
		if (e1 == null) {
			e1 = mLastOnDownEvent;
		}
		if (e1 == null) {
			return false;
		}
		// A mostly horizontal swipe of over 100 pixels at more than 500 pixels per second, with
		// vertical speed under 1500, changes page. Starting at x=400 and ending at x=250 is a
		// leftward swipe and sends -14; the mirror case sends -12.
		if (e1.getX() - e2.getX() > verticalMinistance
				&& Math.abs(velocityX) > minVelocity && Math.abs(velocityY) < 1500) {
			Message message = new Message();
			message.what = -14;
			AdvanceOrderActivity.rootHandler.sendMessage(message);
		} else if(e2.getX() - e1.getX() > verticalMinistance && Math.abs(velocityX) > minVelocity
				&& Math.abs(velocityY) < 1500) {
			Message message = new Message();
			message.what = -12;
			AdvanceOrderActivity.rootHandler.sendMessage(message);
		}
		// Returning false lets the ScrollView go on handling the gesture.
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Feeds events from views that use the activity as their touch listener into the swipe
		// detector.
		return mGestureDetector.onTouchEvent(event);
	}
	
	private void debugLog(String sTag, String sMsg) {
		// Logs at error level under a tag padded with asterisks, e.g. tag "A" becomes
		// ********A***********; a null message prints "null".
		Log.e(String.format("********%s***********", sTag), sMsg + "");
	}
	
}

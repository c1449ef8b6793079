/*
 * Runs an online customer-service screen with two tabs: a chat history list read from the shared
 * ChatMessages store, and an expandable address book of stores grouped by province. Each network
 * call goes through HDLload with an integer load code. doInBackgrounds posts an XML body for that
 * code and returns the response stream. doInUIs parses that stream and rebuilds the group,
 * nameCityList and idCityList lists that the expandable adapter reads. The province and city
 * wheels in the popup need GETCITY to have filled provinces, provinceNameList, cityNameList and
 * cityIdList first. Tapping a store, a chat row, the head-office entry or the manager entry
 * records the service person in ChatMessages and opens OnlineServiceItemActivity with shopname and
 * shopid extras.
 */
package com.talriza.activity.userCenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.adapter.OnlineCityExpandableAdapter;
import com.talriza.adapter.SpecialAdapter;
import com.talriza.bean.AllCityListBean;
import com.talriza.bean.OnlineDemoBean;
import com.talriza.bean.Province;
import com.talriza.bean.QueueNote;
import com.talriza.bean.Store;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.ChatMessages;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.FaceUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.talriza.views.ArrayWheelAdapter;
import com.talriza.views.OnWheelChangedListener;
import com.talriza.views.RefreshListView;
import com.talriza.views.WheelView;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;
import com.pellevel.listener.AdapterPeculiarListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线客服
 *
 */
public class OnlineServiceActivity extends HDLRootActivity implements
		RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener,
		AdapterView.OnItemClickListener,
		ExpandableListView.OnChildClickListener,AdapterPeculiarListener {
	/**
	 * Its text is read on the keyboard search action, by the search button, and again inside
	 * doInBackgrounds when SEARCHSHOP builds its request body.
	 */
	private EditText et_city;// 门店搜索
	private Button btn_search;
	/**
	 * msgList is cleared and refilled in place, so the SpecialAdapter built in initView keeps the
	 * same list. Besides the four displayed keys, each row map is also read for serviceId, count
	 * and msgtype by onItemClick and handlePeculiarView.
	 */
	private List<HashMap<String, Object>> msgList;// 聊天记录列表
	/**
	 * 聊天记录列表listview
	 */
	private RefreshListView rlv_private_list;
	
	/**
	 * 地址薄分组
	 */
	private LinearLayout llt_group_address_book;
	/**
	 * 切换到聊天记录
	 */
	private LinearLayout llt_talk;
	/**
	 * 切换到地址薄
	 */
	private LinearLayout llt_address;
	/**
	 * 在线客服 自定义adapter
	 */
	private SpecialAdapter adapter;
	/**地址薄统计自定义adapter */
	private OnlineCityExpandableAdapter cityadapter;
	
	/**
	 * Its visibility also marks the active tab: onItemClick only opens a chat while this view is
	 * GONE, which the chat-tab branch of onClick sets.
	 */
	private ExpandableListView elv_city;// 地址薄统计
	
	/**
	 * Static so that the static showTalkNum and the LooperThread handler can update it without an
	 * instance; it holds whatever view the latest initView call assigned.
	 */
	private static TextView tv_talk_num;
	private TextView tv_address_img;
	private TextView tv_address;
	private TextView tv_talk;

	private LinearLayout llt_head_city;// 切换地址
	private LinearLayout cityChoice_ll;// 切换地址
	private TextView tv_cityname;
	private Button btn_demo1;

	private LinearLayout lly_maxshop;// 海底捞总部
	private LinearLayout lly_admin;// 我的专属经理
	
	private static Context mContext;
	/*弹出窗口之切换城市*/
	private WheelView provinceWheel,cityWheel;
	/**
	 * Each load code is passed to HDLload.load, and the same value selects the matching branch in
	 * both doInBackgrounds and doInUIs, so a new code needs a case in both.
	 */
	private final int GETCITY = 1;// 获取市信息
	private final int FINDSTORELISTBYTYPE = 2;//拿到定位城市中的所有门店
	private final int FINDTREESTORES = 3;//拿到所有城市中的所有门店
	private final int SEARCHSHOP = 4;//根据门店名称查找门店
	private final int GET_CLIENTID = 5;//获取私聊的专属经理
	private PopupWindow cityChoicePop;//切换城市pop
	private String[] provinceNameList;//省名称列表
	/**
	 * provinceIndex indexes provinces, cityNameList and cityIdList together. When the popup is
	 * confirmed with index 0, the all-stores tree is reloaded instead of the filtered list.
	 */
	private int provinceIndex=0;//省索引
	/**
	 * Both ids go into the FINDSTORELISTBYTYPE request body. provinceid changes only when the
	 * province wheel moves; cityid changes on either wheel.
	 */
	private String provinceid = "";//省id
	private String cityid = "";//城市id
	private ArrayList<Province> provinces;
	/**
	 * Built together in initCityWheelViewData, so for each province index the name array and the
	 * id array have the same length and order.
	 */
	private ArrayList<String[]> cityNameList;//城市名称列表
	private ArrayList<String[]> cityIdList;//城市id列表
	private int cityIndex;
	/*地址薄列表数据--分組標題*/
	private ArrayList<String> group=new ArrayList<String>();// 组列表
	/**
	 * nameCityList.get(g).get(c) is a {name, phone} pair, idCityList.get(g).get(c) is the same
	 * store's id, and group.get(g) is its heading. onChildClick indexes all three with the
	 * adapter's group and child positions, so they must be rebuilt together.
	 */
	private ArrayList<ArrayList<String[]>> nameCityList = new ArrayList<ArrayList<String[]>>();// 城市门店映射
	private ArrayList<ArrayList<String>> idCityList = new ArrayList<ArrayList<String>>();// 城市门店映射
	
	/**
	 * Set only when GET_CLIENTID returns return code "0", and then passed as the shopid extra.
	 */
	public static String clientid="";//我的专属经理 私聊id
	public static Object online_handler;
	/**
	 * Set true only on the manager path in doInUIs; every other route into the chat screen resets
	 * it to false before startActivity.
	 */
	public static boolean isToAdmin=false;//是否为与我的专属经理私聊
	
	private FaceUtil faceUtil;
	/**
	 * Filled from the "from" intent extra; any non-empty value hides the title bar. The local
	 * array named from in initView shadows this field.
	 */
	private String from="";//非空时隐藏标题栏
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("在线客服");
		hideRightButton();
		// The extra may be absent. TextUtils.isEmpty treats null as empty, so a missing extra
		// leaves the title bar shown.
		from=getIntent().getStringExtra("from");
		if(!TextUtils.isEmpty(from)){
			hideTitlebar();
		}else{
			showTitlebar();
		}
		faceUtil= new FaceUtil(this);
		initView();
		// GETCITY fills the wheel data and FINDTREESTORES fills the address book with every store.
		// The city popup cannot open until the GETCITY result has set provinces.
		HDLload load = HDLload.getInstance(this);
		
		load.load(this, true, GETCITY);
		load.load(this, true, FINDTREESTORES);
		// The flag is set in onCreate and onRestart and cleared in onPause and onStop.
		PublicDataTool.isOnlineACT = true;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// On return to the screen, the chat list and the badge are reloaded from the ChatMessages
		// store so they show its current contents.
		getOnlineServiceComment();
		showTalkNum();
		PublicDataTool.isOnlineACT = true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		PublicDataTool.isOnlineACT = false;
		// Pairs with onPageStart in onResume, using the class's simple name as the page name.
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		PublicDataTool.isOnlineACT = false;
	}

	private void initView() {
	
		llt_talk = (LinearLayout) findViewById(R.id.llt_talk);
		// Tab, city header, search, head-office and manager clicks all go to this activity's
		// onClick switch.
		llt_talk.setOnClickListener(this);

		llt_address = (LinearLayout) findViewById(R.id.llt_address);
		llt_address.setOnClickListener(this);

		rlv_private_list = (RefreshListView) findViewById(R.id.rlv_private_list);

		llt_group_address_book = (LinearLayout) findViewById(R.id.llt_group_address_book);

		cityChoice_ll = (LinearLayout) findViewById(R.id.linearLayout_cityChoice);
		cityChoice_ll.setOnClickListener(this);
		lly_maxshop = (LinearLayout)findViewById(R.id.lly_maxshop);
		lly_admin = (LinearLayout)findViewById(R.id.lly_admin);
		
		/*这里要判断是否登陆或者是否有专属经理,没有的话就隐藏*/
		lly_maxshop.setOnClickListener(this);
		// The head-office entry starts visible; the chat-tab branch of onClick hides it and the
		// address-book branch shows it again.
		lly_maxshop.setVisibility(View.VISIBLE);
		lly_admin.setOnClickListener(this);
		
		// Guests, and logged-in users whose getIsStroe value is null or equals the fixed value
		// below, get the manager entry hidden. Otherwise it is shown only when the level is at
		// least 4. For example, a user with store "S1" and level 3 gets no setVisibility call, so
		// the layout's own visibility stays.
		if(PublicDataTool.hasLogin){
			//已登录的员工
			if(PublicDataTool.userForm.getIsStroe()==null || "999999".equals(PublicDataTool.userForm.getIsStroe())){
				//员工没有专属门店
				lly_admin.setVisibility(View.GONE);
			}else {
				//员工有专属门店 判断是否有专属经理
				if(PublicDataTool.userForm.getLevel()>=4){
					lly_admin.setVisibility(View.VISIBLE);
				}
			}
		}else {
			//游客模式
			lly_admin.setVisibility(View.GONE);
		}

		tv_cityname = (TextView) findViewById(R.id.tv_cityname);
		tv_address_img = (TextView) findViewById(R.id.tv_address_img);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_talk_num = (TextView) findViewById(R.id.tv_talk_num);
		tv_talk = (TextView) findViewById(R.id.tv_talk);

		// Must come after tv_talk_num is assigned above, because showTalkNum writes to that static
		// view.
		showTalkNum();

		et_city = (EditText) findViewById(R.id.et_city);
		et_city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// The search action is consumed by returning true; any other action returns false
				// so the default editor handling still runs. Text that is empty after trimming
				// only shows a toast and sends no request.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 点击搜索键后的操作
					// 通过view获取InputMethodManager实例
					// 关闭软键盘
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						// A flags value of 0 hides the keyboard whether it was shown implicitly or
						// explicitly.
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); // 强制隐藏键盘
					}
					
					if(TextUtils.isEmpty(et_city.getText().toString().trim())){
						showToast("请输入门店");
					}else{
						HDLload load = HDLload.getInstance(OnlineServiceActivity.this);
						load.load(OnlineServiceActivity.this, true, SEARCHSHOP);//查找门店 
					}
					
					return true;
				}
				return false;
			}
		});
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		llt_head_city = (LinearLayout) findViewById(R.id.llt_head_city);

		// 聊天记录列表item数据
		msgList = new ArrayList<HashMap<String, Object>>();// 在线客服 聊天记录 信息聚合

		// Keys and view ids pair by position: name to tv_shopname, count to tv_num, time to
		// tv_data, message to tv_msg.
		String from[] = { "name", "count", "time", "message" };// 这个map的key和下面的to数组一一对应
		int to[] = { R.id.tv_shopname, R.id.tv_num, R.id.tv_data, R.id.tv_msg };
		adapter = new SpecialAdapter(this, msgList,
				R.layout.online_item, from, to);
		
		//tv_num和tv_msg特殊处理
		adapter.setPeculiarListener(this,R.id.tv_num,R.id.tv_msg);
		
		rlv_private_list.setAdapter(adapter);

		rlv_private_list.setOnRefreshListener(this);
		rlv_private_list.setOnLoadMoreListener(this);
		rlv_private_list.setOnItemClickListener(this);

		elv_city = (ExpandableListView) findViewById(R.id.elv_city);
		elv_city.setVisibility(View.VISIBLE);
		
		// Fills the chat list once at startup, so the chat tab already has data when it is first
		// selected.
		getOnlineServiceComment();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}
	private void getOnlineServiceComment() {
		
		// The list is cleared and refilled instead of replaced, because the adapter holds this
		// exact list instance. onRefreshComplete also ends a pull-to-refresh started through
		// OnRefresh.
		msgList.clear();
		msgList.addAll(PellevelTools.beanListToListmap(ChatMessages.buildEntity().getMessList(true)));
		adapter.notifyDataSetChanged();
		rlv_private_list.onRefreshComplete();
	}
	/**
	 * 在线客服DEMO，拟真数据
	 */
	@SuppressWarnings("unused")
	private void getDemoOnlineServiceComment() {
		// Reads a bundled XML resource, parses it into OnlineDemoBean and appends its messages to
		// msgList without clearing it first. Any exception is caught and ignored, and the list
		// stays as it was.
		InputStream inputStream = getResources().openRawResource(
				R.raw.msg_demo1);
		// 在线客服 demo1

		try {
			// 将InputStream转换成String
			String cardData = PellevelTools.inputStreamToString(inputStream);
			OnlineDemoBean condimentsConfig = XmlParse.XmlParseToBean(cardData,
					OnlineDemoBean.class);

			if (condimentsConfig != null
					&& condimentsConfig.getMsgList().size() > 0) {
				msgList.addAll(PellevelTools.beanListToListmap(condimentsConfig
						.getMsgList()));
				adapter.notifyDataSetChanged();
				rlv_private_list.onRefreshComplete();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 獲取地址薄列表
	 */
	@SuppressWarnings("unused")
	private void getAllCityList(){
		// Builds the three address-book lists from a bundled XML resource, taking only the stores
		// of each province's first city. The lists are appended to without being cleared first.
		InputStream inputStream = getResources().openRawResource(R.raw.msg_demo2);

		try {
			// 将InputStream转换成String
			String cardData = PellevelTools.inputStreamToString(inputStream);
			AllCityListBean allcityConfig = XmlParse.XmlParseToBean(cardData,
					AllCityListBean.class);

			if (allcityConfig != null
					&& allcityConfig.getProvinces().size() > 0) {
				
				for(int i = 0; i<allcityConfig.getProvinces().size();i++){
			    	group.add(allcityConfig.getProvinces().get(i).getProvincename());
			    	List<AllCityListBean> foodList=allcityConfig.getProvinces().get(i).getCitys().get(0).getStoreList();
			    	ArrayList<String[]> menunameList = new ArrayList<String[]>();// 存放门店名称和电话
			    	ArrayList<String> menuidList = new ArrayList<String>(); // 存放门店id
			    	for(int j=0 ;j<foodList.size();j++){
			    		String name=foodList.get(j).getStorename();
			    		String phone=foodList.get(j).getStoretel();
			    		String[] mune={name,phone};
			    		menunameList.add(mune);
			    		menuidList.add(foodList.get(j).getStoreid());
			    	}
					nameCityList.add(menunameList);
					idCityList.add(menuidList);
				}
				
			}
			showExpandableList();

		} catch (Exception e) {
		}
	}
	/**
	 * 显示地址薄列表
	 */
	private void showExpandableList(){
		// A new adapter is created on every call over the current three lists. Every group is then
		// expanded so all stores show, and setGroupIndicator(null) removes the expand arrow.
		cityadapter = new OnlineCityExpandableAdapter(
				this, group, nameCityList,idCityList);
		elv_city.setAdapter(cityadapter);
		elv_city.setOnChildClickListener(this);
		elv_city.setGroupIndicator(null);
		for (int i = 0; i < cityadapter.getGroupCount(); i++) {
			elv_city.expandGroup(i);
		}
		
		cityadapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every click first hides the soft keyboard for the window holding the clicked view.
		InputMethodManager imm = (InputMethodManager) this // 关闭软键盘
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		switch (v.getId()) {
		case R.id.leftButton:
			// Makes the same ChatMessages.out() call that the back key makes in onKeyDown.
			ChatMessages.buildEntity().out();
			break;
			
		case R.id.linearLayout_cityChoice:
			// The popup reads provinceNameList and cityNameList, which exist only after GETCITY
			// succeeded, so clicks before that do nothing.
			if(provinces!=null){
				cityChoice();
			}
			break;

		case R.id.llt_talk:
			// Switches to the chat tab, reloads the list, and shows a toast when the list is
			// empty. It then hides the address book, the head-office entry and the city header.
			switchTalk();
			getOnlineServiceComment();
			if(msgList ==null || msgList.size()==0){
				showToast("您还没有任何聊天记录");
			}
			
			elv_city.setVisibility(View.GONE);
			lly_maxshop.setVisibility(View.GONE);
			
			setTitleText("请选择门店");
			llt_head_city.setVisibility(View.GONE);
			break;

		case R.id.llt_address:
			switchAddressbook();
			
			elv_city.setVisibility(View.VISIBLE);
			lly_maxshop.setVisibility(View.VISIBLE);
			setTitleText("在线客服");
			llt_head_city.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_search:
			if(TextUtils.isEmpty(et_city.getText().toString().trim())){
				showToast("请输入门店");
			}else{
				HDLload load = HDLload.getInstance(this);
				load.load(this, true, SEARCHSHOP);//查找门店 
			}
			break;
		case R.id.lly_maxshop:
			// Records the head office under Constant.HDLZD with an unread count of 0, then opens
			// the chat with the fixed shop id "hdlzd".
			ChatMessages.buildEntity().inServicePerson(Constant.HDLZD,"海底捞总部",0);
			isToAdmin = false;
			Intent intent = new Intent(this,OnlineServiceItemActivity.class);
			intent.putExtra("shopname", "海底捞总部");
			intent.putExtra("shopid", "hdlzd");
			startActivity(intent);
			break;
		case R.id.lly_admin:
			// The manager chat only opens after the GET_CLIENTID response is handled in doInUIs.
			HDLload load = HDLload.getInstance(this);
			load.load(this, true, GET_CLIENTID);
			break;

		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only adds the out() call; returning super.onKeyDown keeps the normal back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ChatMessages.buildEntity().out();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 切换到聊天
	 */
	private void switchTalk() {
		llt_talk.setBackgroundResource(R.drawable.btn_online_talkred);
		tv_talk_num.setBackgroundResource(R.drawable.icon_bubble);
		tv_talk_num.setTextColor(getResources().getColor(R.color.red));
		tv_talk.setTextColor(getResources().getColor(R.color.white));
		
		// Updates the badge text after its chat-tab background and colour have been applied.
		showTalkNum();
		
		llt_address.setBackgroundResource(R.drawable.btn_online_talkwhite);
		tv_address_img.setBackgroundResource(R.drawable.icon_listdown);
		tv_address.setTextColor(getResources().getColor(R.color.gray));
		
		rlv_private_list.setVisibility(View.VISIBLE);
		llt_group_address_book.setVisibility(View.GONE);
	}
	/**
	 * 切换到地址薄
	 */
	private void switchAddressbook() {
		
		hideRightButton();
		
		llt_address.setBackgroundResource(R.drawable.btn_online_talkred);
		tv_address_img.setBackgroundResource(R.drawable.icon_list);
		tv_address.setTextColor(getResources().getColor(R.color.white));
		
		llt_talk.setBackgroundResource(R.drawable.btn_online_talkwhite);
		tv_talk_num.setBackgroundResource(R.drawable.icon_bubbledown);
		tv_talk_num.setTextColor(getResources().getColor(R.color.white));
		tv_talk.setTextColor(getResources().getColor(R.color.gray));
		
		rlv_private_list.setVisibility(View.GONE);
		llt_group_address_book.setVisibility(View.VISIBLE);
	}
	/**
	 * When count is above zero it is shown as text, for example 5 shows "5"; when it is zero or
	 * negative the badge is blank. This needs initView to have assigned tv_talk_num.
	 */
	static void showTalkNum(){
		 int count = ChatMessages.buildEntity().getAllcount();
		 if(count>0){
			 tv_talk_num.setText(count+""); 
		 }else{
			 tv_talk_num.setText(""); 
		 }
		 
	}
	/**
	 * The handler is bound to the UI thread's looper, not this thread's, because it updates the
	 * badge view.
	 */
	public static class LooperThread extends Thread { 
	          @Override 
	          public void run() { 
	             // This thread prepares its own looper and publishes a handler into the static
	             // online_handler. Message what 1 refreshes the badge and any other what is
	             // ignored.
	             Looper.prepare(); 
	             // online_handler is typed Object, so anything sending to it must cast it to
	             // Handler first.
	             online_handler= new Handler(Looper.getMainLooper())
	     		{   
	     			  @Override   
	     			  public void handleMessage(Message msg)
	     			  {   
	     			     switch (msg.what)
	     			     {   
	     			       //刷新聊天消息数
	     			       case 1:   
	     			        showTalkNum();
	     			         break;   
	     			       default:
	     			         break;
	     			     }
	     			  } 
	     		};
	             // Looper.loop blocks this thread until its looper is quit.
	             Looper.loop(); 
	      } 
	} 
	/**
	 * 切换城市的选择框
	 */
	private void cityChoice() {
		// The popup, its wheels and their change listeners are built only on the first call and
		// reused afterwards. The confirm button listener below is set again on every call.
		if(cityChoicePop==null){
			cityChoicePop = CommonUtil.getPopupWindow(this,
					R.layout.lottery_jing_pop_data,
					R.style.lifepayment_popanim);
			provinceWheel=((WheelView) cityChoicePop.getContentView()
					.findViewById(R.id.mid_wheel));
			cityWheel=((WheelView) cityChoicePop.getContentView()
					.findViewById(R.id.right_wheel));
			cityChoicePop.getContentView().findViewById(R.id.cancel)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cityChoicePop.isShowing()) {
						cityChoicePop.dismiss();
					}
				}
			});
			//创建省列表监听器
			   OnWheelChangedListener pListener = new OnWheelChangedListener() {  
	                public void onChanged(WheelView wheel, int oldValue, int newValue) {  
	             	   // Changing province stores its index and id, points the city wheel at that
	             	   // province's cities, and resets cityid to the province's first city. For
	             	   // example, moving to index 2 sets cityid to cityIdList.get(2)[0].
	             	   provinceIndex=newValue;
	             	   provinceid = provinces.get(newValue).getProvinceid();
	             	   cityWheel.clearFocus();
	             	   
	             	   ArrayWheelAdapter ada = new ArrayWheelAdapter(OnlineServiceActivity.this, cityNameList.get(newValue));
	             	   cityWheel.setCurrentItem(0);
	             	   cityid=cityIdList.get(provinceIndex)[0];
	             	   cityWheel.setViewAdapter(ada);
   		   	    	   cityWheel.bringToFront();
	                }  
	   		   };
	   		   
	   		   //创建市列表处理器
	   		   OnWheelChangedListener cListener = new OnWheelChangedListener(){
	             public void onChanged(WheelView wheel, int oldValue, int newValue) {  
	                // The city index is resolved against the current provinceIndex's id array, so
	                // the province wheel must have set that index first.
	                String[] c = cityIdList.get(provinceIndex);
					cityid=c[newValue];
					cityIndex=newValue;
	  	          
	           	}};
			provinceWheel.addChangingListener(pListener);
			ArrayWheelAdapter leftAdapter = new ArrayWheelAdapter(this, provinceNameList);
			provinceWheel.setViewAdapter(leftAdapter);
		
			/*展示第一个省的城市数据*/
			ArrayWheelAdapter adapter = new ArrayWheelAdapter(this, cityNameList.get(0));
			cityWheel.setViewAdapter(adapter);
			cityWheel.addChangingListener(cListener);
		}
		// On confirm, the header shows the province name. Index 0 reloads the full store tree and
		// any other index requests the filtered store list.
		cityChoicePop.getContentView().findViewById(R.id.confirm_wheel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (cityChoicePop.isShowing()) {
					cityChoicePop.dismiss();
				}
				System.out.println("provinceIndex = "+provinceIndex);
				tv_cityname.setText(provinces.get(provinceIndex).getProvincename());
				
				HDLload load = HDLload.getInstance(OnlineServiceActivity.this);
                if(provinceIndex==0){
                	load.load(OnlineServiceActivity.this, true, FINDTREESTORES);
                }else{
                	load.load(OnlineServiceActivity.this, true, FINDSTORELISTBYTYPE);
                }
			}
		});
		// The popup is anchored to the bottom of the window through the query_list view.
		cityChoicePop.showAtLocation((View) this.findViewById(R.id.query_list), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 数据加载完成
	 */
	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		switch (loadCode) {
		case GETCITY:// 获取城市数据 
			
			// A null object means no stream came back from doInBackgrounds, so only a failure
			// toast is shown.
			if (object == null) {
						showToast("获取数据失败");
			}else{
				try {
					// If parsing fails, the branch shows a toast and breaks, so provinces and the
					// wheel data keep their earlier values.
					provinces = XmlParse.getProvinces((InputStream) object);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("获取数据失败");
					break;
				}
				// Publishes the parsed provinces through PublicDataTool before building the wheel
				// arrays from them.
				PublicDataTool.provinces=provinces;
				//填充省市 wheelData
				initCityWheelViewData(provinces);
			}
	
			break;
		case FINDSTORELISTBYTYPE://拿到定位城市中的所有门店
			
			if (object == null) {
				showToast("获取数据失败");
			}else{
				try {
					ArrayList<Store> cityStoreList = XmlParse.getStoreList((InputStream)object);
				      // The address book is replaced by a single group headed by the province
				      // wheel's current text. The wheel exists here because this load is only
				      // started from the popup's confirm button. Child lists are added only when
				      // stores come back.
				      group.clear();
				      nameCityList.clear();
				      idCityList.clear();
				      group.add(provinceWheel.getItemText().toString());
				      	ArrayList<String[]> menunameList = new ArrayList<String[]>();// 存放门店名称和电话
				      	ArrayList<String> menuidList = new ArrayList<String>(); // 存放门店id
				      	if( cityStoreList!=null && cityStoreList.size()>0){
				      		for(int i = 0; i<cityStoreList.size();i++){
				      			String name=cityStoreList.get(i).getStorename();
				      			String phone=cityStoreList.get(i).getStoretel();
				      			String[] menu={name,phone};
				      			menunameList.add(menu);
				      			menuidList.add(cityStoreList.get(i).getStoreid());
				      		}
				      		 nameCityList.add(menunameList);
							 idCityList.add(menuidList);
				      	}
										 showExpandableList();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			break;
		case FINDTREESTORES://拿到所有城市中的所有门店
			
				   if (object == null) {
						showToast("获取数据失败");
					}else{
						String responseStr;
						try {
							// The whole stream is read into a string first; a read failure shows a
							// toast and breaks before any list is touched.
							responseStr=PellevelTools.inputStreamToString((InputStream)object);
						} catch (IOException e) {
							e.printStackTrace();
							showToast("获取数据失败.");
							break;
						}
						try {
							 AllCityListBean allcityConfig = XmlParse.XmlParseToBean(responseStr,AllCityListBean.class);

			// The three lists are cleared only when at least one province came back; otherwise
			// showExpandableList rebuilds the adapter over the old contents.
			if (allcityConfig != null && allcityConfig.getProvinces().size() > 0) {
						    	group.clear();
						    	nameCityList.clear();
						    	idCityList.clear();
							   for(int i = 0; i<allcityConfig.getProvinces().size();i++){
						    	group.add(allcityConfig.getProvinces().get(i).getProvincename());
						    	// foodList is the first city's own store list, so the merge below
						    	// adds to that bean's list. For example, cities holding 3, 2 and 0
						    	// stores give one group of 5 children.
						    	List<AllCityListBean> foodList=allcityConfig.getProvinces().get(i).getCitys().get(0).getStoreList();
						    	
			    // 把其余城市的门店并入第一个城市的门店列表
			    if(allcityConfig.getProvinces().get(i).getCitys().size() >0){
			    	// The loop starts at index 1 because city 0's stores are already in foodList.
			    	for (int j =1;j<allcityConfig.getProvinces().get(i).getCitys().size();j++){
			    		
			    		if(allcityConfig.getProvinces().get(i).getCitys().get(j).getStoreList().size()>0){
			    			for (int k =0;k<allcityConfig.getProvinces().get(i).getCitys().get(j).getStoreList().size();k++){
			    				foodList.add(allcityConfig.getProvinces().get(i).getCitys().get(j).getStoreList().get(k));
			    			}
			    		}
			    		
			    	}
			    }
				    	    ArrayList<String[]> menunameList = new ArrayList<String[]>();// 存放门店名称和电话
				    	    ArrayList<String> menuidList = new ArrayList<String>(); // 存放门店id
						    	for(int j=0 ;j<foodList.size();j++){
						    		String name=foodList.get(j).getStorename();
						    		String phone=foodList.get(j).getStoretel();
						    		String[] menu={name,phone};
						    		menunameList.add(menu);
						    		menuidList.add(foodList.get(j).getStoreid());
						    	}
								nameCityList.add(menunameList);
								idCityList.add(menuidList);
							}
							
						}
					
								showExpandableList();
							} catch (IOException e) {
								e.printStackTrace();
							}
					}
			break;
		case SEARCHSHOP://根据门店名称查找门店
			
				   if (object == null) {
						showToast("获取数据失败");
					}else{
						String responseStr;
						try {
							responseStr=PellevelTools.inputStreamToString((InputStream)object);
						} catch (IOException e) {
							e.printStackTrace();
							showToast("获取数据失败.");
							break;
						}
						try {
							 AllCityListBean allcityConfig = XmlParse.XmlParseToBean(responseStr,AllCityListBean.class);
							 
							 // For a null or empty result, a toast is shown and the method returns
							 // before clearing anything, so the previous address book stays on
							 // screen.
							 if(  allcityConfig== null || allcityConfig.getProvinces()==null || allcityConfig.getProvinces().size()==0 ){
								 showToast("没有搜到相关门店");
								 return;
							 }
							 
							 if (allcityConfig != null && allcityConfig.getProvinces().size() > 0) {
								      	group.clear();
								      	nameCityList.clear();
								      	idCityList.clear();
									   for(int i = 0; i<allcityConfig.getProvinces().size();i++){
								    	group.add(allcityConfig.getProvinces().get(i).getProvincename());
								    	List<AllCityListBean> foodList=allcityConfig.getProvinces().get(i).getCitys().get(0).getStoreList();
								    	
								    	// 与全部门店一样，其余城市的门店并入第一个城市的门店列表
								    	for (int j =1;j<allcityConfig.getProvinces().get(i).getCitys().size();j++){
								    		// addAll with an empty city list adds nothing, so no
								    		// size check is needed here.
								    		foodList.addAll(allcityConfig.getProvinces().get(i).getCitys().get(j).getStoreList());
								    	}
								    	ArrayList<String[]> menunameList = new ArrayList<String[]>();// 存放门店名称和电话
								    	ArrayList<String> menuidList = new ArrayList<String>(); // 存放门店id
								    	for(int j=0 ;j<foodList.size();j++){
								    		String name=foodList.get(j).getStorename();
								    		String phone=foodList.get(j).getStoretel();
								    		String[] menu={name,phone};
								    		menunameList.add(menu);
								    		menuidList.add(foodList.get(j).getStoreid());
								    	}
										nameCityList.add(menunameList);
										idCityList.add(menuidList);
									}
									
								}
							
										showExpandableList();
									} catch (IOException e) {
										e.printStackTrace();
									}
							}
					
			break;
		case GET_CLIENTID://根据登录用户的等级,获取对应的私聊id
			if (object == null && TextUtils.isEmpty((String)object)) {
				showToast("获取数据失败 ");
			}else {
					try {
						 String responseStr=PellevelTools.inputStreamToString((InputStream)object);
						 QueueNote queueNote = XmlParse.XmlParseToBean(responseStr, QueueNote.class);
						 // Return code "0" means value1 holds the manager's chat id and the chat
						 // opens. Any other code shows the server's returnmsg in a confirm dialog.
						 if("0".equals(queueNote.getReponseresult().getReturncode())){
							// Records the manager as the service person with an unread count of 0
							// before the chat activity starts.
							ChatMessages.buildEntity().inServicePerson(queueNote.getValue1(),"我的专属经理",0);
							 clientid = queueNote.getValue1();
							 isToAdmin = true;
							 Intent intent = new Intent(this,OnlineServiceItemActivity.class);
							 intent.putExtra("shopname", "我的专属经理");
							 intent.putExtra("shopid", clientid);
							 startActivity(intent);
						 }else{
							 AlertTools.showConfirmAlert(this, "提示", queueNote.getReponseresult().getReturnmsg());
						 }
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			break;
		default:

			break;
		}

	}
	/**
	 * 耗时操作
	 */
	@Override
	public Object doInBackgrounds(int loadCode) {
		// Each branch posts an XML body to its endpoint and returns the response stream. The
		// no-network case sends what -1 to rootHandler; other exceptions are only printed, and
		// control then falls through to the superclass return.
		switch (loadCode) {
		
		// 获取城市数据
		case GETCITY:
			String path =  Constant.LOADCITY;
			String xml ="";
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
		case FINDSTORELISTBYTYPE://拿到定位城市中的所有门店
			String point = "";
			// The point is "longitude,latitude", for example "116.4,39.9", only when mainEngine
			// exists and has a longitude; otherwise cuspoint is sent empty.
			if(mainEngine!=null && mainEngine.getLongitude()!=null){
				point = mainEngine.getLongitude() + "," + mainEngine.getLatitude();
			}
			String path2 =  Constant.LOADSTORE;
			// provinceid and cityid are inserted as they stand, and type is always 1.
			String xml2 ="<body><provinceid>"+provinceid+"</provinceid><cuspoint>"+point+"</cuspoint>"+"<cityid>"+cityid+"</cityid><type>1</type></body>";
			try {
				return URLConnection.getInputStream(this, path2, xml2);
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
		case FINDTREESTORES://拿到所有城市中的所有门店
			String point1 = "";
			if(mainEngine!=null && mainEngine.getLongitude()!=null){
				point1 = mainEngine.getLongitude() + "," + mainEngine.getLatitude();
			}
			String path3 =  Constant.GET_FINDTREESTORES;
			// No search key is sent, so this request asks for the full tree; mergeDirectlyGov is
			// always 1.
			String xml3 ="<body><cuspoint>"+point1+"</cuspoint><mergeDirectlyGov>1</mergeDirectlyGov></body>";
			try {
				return URLConnection.getInputStream(this, path3, xml3);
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
		case SEARCHSHOP://根据门店名称查找门店
			// Uses the same endpoint as FINDTREESTORES, so doInUIs parses the reply with the same
			// AllCityListBean shape. After escaping, a key such as A&B is sent as A&amp;B.
			String path4 =  Constant.GET_FINDTREESTORES;
			// 搜索词转义后再拼入xml
			String xml4 ="<body><searchKey>"+TextUtils.htmlEncode(et_city.getText().toString().trim())+"</searchKey></body>";
			try {
				return URLConnection.getInputStream(this, path4, xml4);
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
		case GET_CLIENTID://根据登录用户的等级,获取对应的私聊id
			// The only trigger, lly_admin, is GONE for guests, so userForm is read here without a
			// login check. The level is turned into a string by concatenating it with an empty
			// string.
			String path5 =  Constant.ADDRESS+"findManagerByUserLevel";
			String loveCenter = "" + PublicDataTool.userForm.getLevel();
			String xml5 ="<body><storeId>"+PublicDataTool.userForm.getIsStroe()+"</storeId><level>"+loveCenter+"</level></body>";
			try {
				return URLConnection.getInputStream(this, path5, xml5);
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
			
	
		default:
			break;
		}

		// Reached after any caught failure or for an unknown load code.
		return super.doInBackgrounds(loadCode);
	}

	/*填充省市滚轮数据*/
	private void initCityWheelViewData(final ArrayList<Province> provinces){
		// Fresh lists are built on every call. For example, a province with cities X (id 11) and Y
		// (id 12) adds names {X, Y} and ids {"11", "12"} at its province index.
		cityNameList = new ArrayList<String[]>();
		cityIdList = new ArrayList<String[]>();
		provinceNameList = new String[provinces.size()];
		for(int i = 0;i<provinces.size();i++){
			Province province = provinces.get(i);
			provinceNameList[i] = province.getProvincename();
			
			int cityNum = province.getCityList().size();
			String[] cityNames = new String[cityNum];
			String[] cityIds = new String[cityNum];
			for(int j =0;j<cityNum;j++){
				cityNames[j] = province.getCityList().get(j).getCityname();
				cityIds[j] = province.getCityList().get(j).getCityid();
			}
			
			cityNameList.add(cityNames);
			cityIdList.add(cityIds);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// msgList is indexed with position minus one, so position 1 opens msgList.get(0). The
		// count value is parsed from its string form and passed along with the service id and
		// name.
		if (elv_city.getVisibility() == View.GONE) {
			/**点击 列表,更新消息计数器和 时间*/
			ChatMessages.buildEntity().inServicePerson((String) msgList.get(arg2 - 1).get("serviceId"), ChatMessages.buildEntity().getServicePerson((String) msgList.get(arg2 - 1).get("serviceId")), Integer.parseInt(""+msgList.get(arg2 - 1).get("count")));
			Intent intent = new Intent(this,OnlineServiceItemActivity.class);
			
			isToAdmin = false;
			intent.putExtra("shopname", ""+msgList.get(arg2 - 1).get("name"));
			intent.putExtra("shopid", ""+msgList.get(arg2 - 1).get("serviceId"));
			
			
			startActivity(intent);
		}
	}

	@Override
	public void OnLoadMore() {
		
	}
	@Override
	public void OnRefresh() {
		// Pull-to-refresh reloads from ChatMessages; OnLoadMore above does nothing.
		getOnlineServiceComment();
		
	}
	private void addMoreListMsg(){
		
		// Only ends the list's refresh state.
		rlv_private_list.onRefreshComplete();
	}
	/**
	 * ExpandableListView 门店名字点击
	 */
	@Override
	public boolean onChildClick(
			ExpandableListView arg0, 
			View arg1, int arg2,int arg3, long arg4) {
		
		/**地址薄点击直接进入聊天*/
		Intent intent = new Intent(this,OnlineServiceItemActivity.class);
		
		isToAdmin = false;
		// arg2 is the group position and arg3 the child position; the shop name is element 0 of
		// the {name, phone} pair. The unread count is recorded as 0.
		intent.putExtra("shopname", nameCityList.get(arg2).get(arg3)[0]);
		intent.putExtra("shopid", idCityList.get(arg2).get(arg3));
		ChatMessages.buildEntity().inServicePerson(idCityList.get(arg2).get(arg3),nameCityList.get(arg2).get(arg3)[0],0);
		startActivity(intent);
		return true;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public boolean handlePeculiarView(View arg0, Object arg1, View arg2,
			Map<String, ?> arg3, int arg4) {
		// A tv_num value of "0" makes the view INVISIBLE, so it keeps its space; any other number
		// is shown, and non-numeric text makes parseInt throw. For tv_msg, msgtype "0" shows plain
		// text, "1" an image label, "2" face rendering through FaceUtil after clearing, and "3" a
		// voice label; other types leave the view unchanged.
		switch (arg0.getId()) {
		case R.id.tv_num:
			if(Integer.parseInt(arg1.toString())==0){
				arg0.setVisibility(View.INVISIBLE);
			}else{
				arg0.setVisibility(View.VISIBLE);
				((TextView)arg0).setText(arg1.toString());
			}
			
			break;
		case R.id.tv_msg:
			
			if("0".equals(arg3.get("msgtype"))){
				((TextView)arg0).setText((arg1.toString()));
			}else if("1".equals(arg3.get("msgtype"))){
				((TextView)arg0).setText("[图片]");
			}else if("2".equals(arg3.get("msgtype"))){
				((TextView)arg0).setText("");
				faceUtil.mBlogFace(arg1.toString(), (TextView)arg0);
			}else if("3".equals(arg3.get("msgtype"))){
				((TextView)arg0).setText("[语音]");
			}
			break;
		default:
			break;
		}
		return true;
	}
	

}

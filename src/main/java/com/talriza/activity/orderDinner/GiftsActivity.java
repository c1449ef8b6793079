/*
 * Shows the gifts a shop offers for an order and lets the user pick either one whole gift or up to
 * two half portions. It then submits the pick, hands it back to the calling screen, or moves on to
 * a follow-up screen. Each network step goes through HDLload with a load code: doInBackgrounds
 * builds the XML request for that code, and doInUIs parses the answer and chooses the next step.
 * The gift-list answer builds one row per gift in initControl, and the row buttons fill the
 * per-row count arrays that setXml later turns into menu XML. After a submit or a skip, the order
 * list or the registration check decides whether the complaint/praise, registration reminder or
 * order detail screen opens, and each of these finishes this one.
 */
package com.talriza.activity.orderDinner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.userCenter.ComplainPraiseActivity;
import com.talriza.activity.userCenter.RegistrationReminderActivity;
import com.talriza.bean.GiftDishListBean;
import com.talriza.bean.Order;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.listener.AdapterPeculiarListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftsActivity extends HDLRootActivity implements AdapterPeculiarListener {

	/*** 查询手机号是否已注册 **/
	static final private int ISREGISTER = 9;
	/**
	 * Load codes passed to HDLload; the same value comes back to doInBackgrounds to build the
	 * request and to doInUIs to handle its answer.
	 */
	static final private int GIFT_DISH_LIST = 1;
	static final private int SUBMIT_GIFT = 2;
	static final private int LOAD_SHOPID = 3;
	private Button btn_confirm,btn_not_gifts;
	private String dinnertype,ordernumber;
	/**
	 * Result code set on the way back to the caller when dinnertype is "1", with or without a
	 * GiftsMenu extra.
	 */
	private int GIFTS_NUMBER = 5566;
	/**
	 * Filled in parallel from menuList in initControl, so index i in each list and in the count
	 * arrays refers to the same gift row.
	 */
	private ArrayList<String> menuidList = new ArrayList<String>();
	private ArrayList<String> menunameList = new ArrayList<String>();
	private ArrayList<String> halfDishIDList = new ArrayList<String>();
	private ArrayList<GiftDishListBean> menuList = new ArrayList<GiftDishListBean>();
	/**
	 * Whole-gift count shared by all rows; the plus handler caps it at 1, so at most one row can
	 * hold a whole gift.
	 */
	private int count=0;
	/**
	 * halfcount is scratch for the row being clicked and is read back from that row's text;
	 * halfcountmax is the number of half portions chosen over all rows, capped at 2.
	 */
	private int halfcount=0,halfcountmax=0;
	/**
	 * Per-row counts read by setXml; they start empty, so setXml returns an empty string until
	 * initControl sizes them.
	 */
	private int[] indexonelist=new int[0];
	private int[] indexhalflist=new int[0];
	/**
	 * Order-list page; doInBackgrounds raises it before each LOAD_SHOPID request, so the first
	 * request asks for page 1 and each repeat asks for the next page.
	 */
	private int page=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("赠品");
		hideLeftButton();
		hideRightButton();
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		dinnertype = sp.getString("dinnertype",""); 
		ordernumber = getIntent().getStringExtra("ordernumber");
		btn_not_gifts =(Button)findViewById(R.id.btn_not_gifts);
		btn_not_gifts.setOnClickListener(this);
		// The gift list is requested at once; its rows are built when the answer reaches doInUIs.
		HDLload.getInstance(this).load(this, true, GIFT_DISH_LIST);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MyMobclickAgent.onPageStart( this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd( this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	@Override
	public void doInUIs(Object object, int load_code) {
		// object is the stream that doInBackgrounds returned for the same load code; a null object
		// gets the same failure toast for every code.
		super.doInUIs(object, load_code); 
		if (object == null) {
			showToast( "获取数据失败.");
		} else { 
			GiftDishListBean bean = null;
			String str_menu = null;
			switch (load_code) {
			case GIFT_DISH_LIST:
				try {
					str_menu = PellevelTools.inputStreamToString((InputStream)object);
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					bean = (GiftDishListBean)XmlParse.XmlParseToBean(str_menu, GiftDishListBean.class);
				} catch (IOException e) {
					PellevelTools.writeLog(e);
				}
				if (bean == null) {
					showToast( "获取数据失败.");
					break;
				}
				// A return code of "0" means success; rows are copied into menuList and shown only
				// when the list has entries, so an empty list leaves the screen with just the two
				// buttons.
				if ("0".equals(bean.getReponseresult().getReturncode())) {
					if (bean.getMenutypes().getMenutype().getMenulist() != null &&
							bean.getMenutypes().getMenutype().getMenulist().size() > 0) {
						for (int i = 0; i < bean.getMenutypes().getMenutype().getMenulist().size(); i++){
							menuList.add((GiftDishListBean) bean.getMenutypes().getMenutype().getMenulist().get(i));
						}
						initControl();
					}
				} else {
					AlertTools.showConfirmAlert(GiftsActivity.this,
							"提示", bean.getReponseresult().getReturnmsg());
				}
				break;
			case SUBMIT_GIFT:
				try {
					str_menu = PellevelTools.inputStreamToString((InputStream)object);
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					bean = (GiftDishListBean)XmlParse.XmlParseToBean(str_menu, GiftDishListBean.class);
				} catch (IOException e) {
					PellevelTools.writeLog(e);
				}
				if (bean == null) {
					showToast( "获取数据失败.");
					break;
				}
				// After a successful submit, a logged-in user goes on to the order-list check, and
				// any other user is first checked for registration.
				if ("0".equals(bean.getReponseresult().getReturncode())) {
					if (PublicDataTool.hasLogin) {
						HDLload hdLload = HDLload.getInstance(this);
						hdLload.load(this, true, LOAD_SHOPID);
					}else {
						HDLload hdLload = HDLload.getInstance(this);
						hdLload.load(this, true, ISREGISTER);
					}
				} else {
					Toast.makeText(this, bean.getReponseresult().getReturnmsg(), Toast.LENGTH_LONG).show();
				}
				break;
			case ISREGISTER:
				try {
					str_menu = PellevelTools.inputStreamToString((InputStream) object);
				} catch (IOException e) {
					startForOrderDetail();
					e.printStackTrace();
				}
				OrderSeatInfosBean seatinfo = null;
				try {
					seatinfo = (OrderSeatInfosBean) XmlParse.XmlParseToBean(str_menu, OrderSeatInfosBean.class);
				} catch (IOException e) {
					startForOrderDetail();
					PellevelTools.writeLog(e); 
				}
				// Only return code "0" opens the registration reminder; any other code, or an
				// answer that did not parse, opens the order detail.
				if (seatinfo != null) {
					if ("0".equals(seatinfo.getReponseresult().getReturncode())) {
						startForRegistrationReminder();
					} else if ("1".equals(seatinfo.getReponseresult().getReturncode())) {
						startForOrderDetail();
					} else {
						startForOrderDetail();
					}
				} else {
					startForOrderDetail();
				}
				break;
			case LOAD_SHOPID:
				InputStream is = (InputStream)object;
				List<Order> Orders = XmlParse.getXmlList(is, Order.class, "order");
				// Fewer than two orders goes straight to the order detail. On the first page,
				// index 0 is skipped, so that order is left out of the scan below.
				if (Orders!=null && Orders.size()>1) {
					int ss = 0;
					if (page==1) {
						ss = 1;
					}
					// More than 20 entries opens the complaint/praise screen without scanning.
					if (Orders.size()>20) {
						startForComplainPraise();
					} else {
						// The scan opens the complaint/praise screen at the first order whose
						// curstate is neither "6" nor "7"; when every order is in one of those
						// states, the next page is requested and this case runs again with page
						// raised by one.
						int flag=0;
						for (int i = ss; i < Orders.size(); i++) {
							String curstate = Orders.get(i).getCurstate();
							if (!curstate.equals("6") && !curstate.equals("7")) {
								flag++;
								startForComplainPraise();
								break;
							}
						}
						if (flag==0) {
							HDLload hdLload = HDLload.getInstance(this);
							hdLload.load(this, true, LOAD_SHOPID);
						}
					}
				}else {
					startForOrderDetail();
				}
				break;
			}
		}
	}
	
	/**
	 * Each of the three start methods passes the incoming ordernumber extra on as orderid and
	 * finishes this activity, so returning from the next screen does not land here.
	 */
	private void startForOrderDetail() {
		Intent intent = new Intent(GiftsActivity.this, HistoryOrderDetailActivity.class);
		intent.putExtra("fromActivity", "OrderListActivity");
		intent.putExtra("orderid", getIntent().getStringExtra("ordernumber"));
		startActivity(intent);
		finish();
	}
	
	private void startForComplainPraise() {
		Intent intent = new Intent(GiftsActivity.this, ComplainPraiseActivity.class);
		intent.putExtra("praisetype", "3");
		intent.putExtra("orderid", getIntent().getStringExtra("ordernumber"));
		startActivity(intent);
		finish();
	}
	
	private void startForRegistrationReminder() {
		Intent intent = new Intent(GiftsActivity.this, RegistrationReminderActivity.class);
		intent.putExtra("fromActivity", "OrderListActivity");
		intent.putExtra("orderid", getIntent().getStringExtra("ordernumber"));
		startActivity(intent);
		finish();
	}

	@Override
	public Object doInBackgrounds(int load_code) {
		InputStream response = null;
		String url = "";
		String xml = "";
		Map<String, String> headMap = new HashMap<String, String>();
		// The user header is set only when the user is logged in and a user form exists; every
		// request built in this method sends the same headers.
		if (PublicDataTool.hasLogin == true) {
			if (PublicDataTool.userForm != null) {
				headMap.put("user", PublicDataTool.userForm.getUserid());// 用户
			}
		}
		switch (load_code) {
			case ISREGISTER:
				HDLApplication myApp = (HDLApplication) getApplication();
				url = Constant.GET_ISREGISTER;
			    xml = "<body><mobile>" + myApp.getUserPhone() + "</mobile></body>";
				response = URLConnection.getInputStreamWithHead(this, url, headMap, xml);
				break;
			case LOAD_SHOPID:
				url = Constant.GET_ORDERLIST;
				// page is raised here, before the request is built, so the page==1 check in
				// doInUIs refers to the page just fetched.
				page++;
				xml = "<body><page>"+String.valueOf(page)+"</page><rows>20</rows></body>";
				response = URLConnection.getInputStreamWithHead(this, url, headMap, xml);
				break;
			case GIFT_DISH_LIST: /**获取赠品列表**/
				SharedPreferences shareData = PreferenceManager.getDefaultSharedPreferences(GiftsActivity.this);
				String deliverytype = shareData.getString("deliverytype", "");
				String mShopid = null;
				// deliverytype is read from the default preferences, while the other keys come
				// from sp. Value "0" uses countFee_Storeid, "3" uses shopid from the default
				// preferences, and any other value or an empty result falls back to shopid in sp.
				if (deliverytype.equals("0")) {
					mShopid = sp.getString("countFee_Storeid", "");
				} else if (deliverytype.equals("3")) {
					mShopid = shareData.getString("shopid", "");
				}
				if (TextUtils.isEmpty(mShopid)) {
					mShopid = sp.getString("shopid", "");
				}
				String ordertype = "";
				// ordertype inverts dinnertype "0": dinnertype "0" sends "1", and any other
				// dinnertype, empty included, sends "0".
				if (sp.getString("dinnertype", "").equals("0")) {
					ordertype = "1";
				} else {
					ordertype = "0";
				}
				url = Constant.ADDRESS + "giftDishList";
				xml = "<body><storeid>"+ mShopid + "</storeid><ordertype>"+ ordertype +"</ordertype></body>";
				response = URLConnection.getInputStreamWithHead(this, url, headMap, xml);
				break;
			case SUBMIT_GIFT: /**提交赠品**/
				url = Constant.ADDRESS + "submitGift";
				// setXml reads the counts when the background step runs, so the body holds the
				// selection as it stands at that moment.
				String pack = setXml();
				xml = "<body><orderid>" + ordernumber +"</orderid><menus>"+ pack +"</menus></body>";
				response = URLConnection.getInputStreamWithHead(this, url, headMap, xml);
				break;
			default:
				// Load codes not handled here are passed to the parent class.
				return super.doInBackgrounds(load_code);
		}
		return response;
	}

	/**
	 * Builds the menus body from the count arrays, with one menu element for each row that has a
	 * positive count: whole gifts first, then half portions, which use the row's halfDishID as the
	 * menuid. Example: a whole count of 1 on a row with menuid A, and nothing else chosen, gives
	 * <menu><menuid>A</menuid><menunumber>1</menunumber></menu>.
	 */
	private String setXml() {
		String str_menu = "", str_half = "";
		for (int i = 0; i < indexonelist.length; i++) {
			if (indexonelist[i] > 0) {
				// Assignment keeps only one element here, which covers every reachable case
				// because the plus handler lets at most one row hold a whole count.
				str_menu = "<menu>" + geiMenuId(menuidList.get(i)) +
						geiMenuNumber(indexonelist[i]) + "</menu>";
			}
		}
		for (int j = 0; j < indexhalflist.length; j++) {
			if (indexhalflist[j] > 0) {
				str_half += "<menu>" + geiMenuId(halfDishIDList.get(j)) +
						geiMenuNumber(indexhalflist[j]) + "</menu>";
			}
		}
		String body = str_menu + str_half;
		return body;
	}
	
	private String geiMenuId(String str_menuid) {
		String menuid = "<menuid>" + str_menuid + "</menuid>";
		return menuid;
	}

	private String geiMenuNumber(int int_menunumber) {
		String menunumber = "<menunumber>" + int_menunumber + "</menunumber>";
		return menunumber;
	}
	
	
	
	/**
	 * Copies the id, name and half-dish id out of menuList, sizes both count arrays to match, and
	 * inflates one row per gift into lly_all_content.
	 */
	private void initControl() {
		for (int i = 0; i < menuList.size(); i++) {
			menuidList.add(menuList.get(i).getMenuid());
			menunameList.add(menuList.get(i).getMenuname());
			halfDishIDList.add(menuList.get(i).getHalfDishID());
		}
		final LinearLayout layout = (LinearLayout)findViewById(R.id.lly_all_content);
		indexonelist = new int[menunameList.size()];
		indexhalflist = new int[menunameList.size()];
		for (int i = 0; i < menunameList.size(); i++) {
			final View child = View.inflate(this, R.layout.gifts_list_item, null);
			TextView tv_name = (TextView)child.findViewById(R.id.tv_name);
			tv_name.setText(menunameList.get(i));
			ImageView iv_pic = (ImageView) child.findViewById(R.id.iv_pic);
			String url = Constant.IP_ADDR + menuList.get(i).getMenupic();
			PellevelTools.setImageView(url, iv_pic,R.drawable.icon_hdl);
			// Each row's view id is its index, and the handlers use it to find their slot in the
			// count arrays.
			child.setId(i);
			final TextView textView = (TextView)child.findViewById(R.id.tv_one_counts);
			// count is 0 while the rows are first built, so every row starts at 0.
			textView.setText(count+"");
			Button minus = (Button)child.findViewById(R.id.btn_one_minus);
			minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					count--;
					// Keeps the shared whole count from going below 0, and only a row holding a
					// whole gift can lower it.
					if (count<0 || indexonelist[child.getId()]<=0) {
						count++;
					}else {
						textView.setText(count+"");
						indexonelist[child.getId()] = count;
					}
				}
			});
			Button plus = (Button)child.findViewById(R.id.btn_one_plus);
			plus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Whole and half gifts exclude each other: while any half portion is chosen,
					// whole gifts cannot be added.
					if (halfcountmax>0) {
						AlertTools.showConfirmAlert(GiftsActivity.this, "提示", "赠品最多选择一份");
					}else {
						// Example: the first plus on any row takes count from 0 to 1 and stores 1
						// for that row; a later plus on any row takes it to 2, which is undone
						// with an alert.
						count++;
						if (count>1) {
							count--;
							AlertTools.showConfirmAlert(GiftsActivity.this, "提示", "整份赠品最多选择一份");
						}else {
							textView.setText(count+"");
							indexonelist[child.getId()] = count;
						}
					}
				}
			});
			/**
			 * 如果有半份赠品的信息， 显示半份赠品的控制条目
			 */
			if (halfDishIDList.get(i) != null && !TextUtils.isEmpty(halfDishIDList.get(i))) {
				LinearLayout lly_half_piece = (LinearLayout)child.findViewById(R.id.lly_half_piece);
				lly_half_piece.setVisibility(View.VISIBLE);
				final TextView half_counts = (TextView)child.findViewById(R.id.tv_half_counts);
				half_counts.setId(i);
				RelativeLayout lly_left = (RelativeLayout)child.findViewById(R.id.rlt_left);
				lly_left.setVisibility(View.VISIBLE);
				Button btn_half_minus = (Button)child.findViewById(R.id.btn_half_minus);
				btn_half_minus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row's current half count is read back from its text, because
						// halfcount is shared by all rows.
						halfcount = Integer.parseInt(half_counts.getText()
								.toString());
						halfcount--;
						// At 0 nothing changes; otherwise the row's count and the overall half
						// total both drop by one.
						if (halfcount<0) {
							halfcount++;
						} else {
							half_counts.setText(halfcount + "");
							indexhalflist[child.getId()] = halfcount;
							halfcountmax--;
						}
					}
				});
				Button btn_half_plus = (Button)child.findViewById(R.id.btn_half_plus);
				btn_half_plus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Half portions are blocked while a whole gift is chosen.
						if (count>0) {
							AlertTools.showConfirmAlert(GiftsActivity.this, "提示", "赠品最多选择一份");
						}else {
							halfcount = Integer.parseInt(half_counts.getText().toString());
							halfcount++;
							halfcountmax++;
							// Example: one half on row A and one on row B make halfcountmax 2; a
							// third plus on any row would make 3, so both counters are put back
							// and an alert shows.
							if (halfcountmax>2) {
								halfcountmax--;
								halfcount--;
								AlertTools.showConfirmAlert(GiftsActivity.this, "提示", "半份赠品最多选择二份");
							}else {
								half_counts.setText(halfcount + "");
								indexhalflist[child.getId()] = halfcount;
							}
						}
					}
				});
			}
			
			layout.addView(child);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false without calling super keeps every key event, the back key included, from
		// reaching the activity and its views, so the screen is left only through the button
		// flows.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// For dinnertype "0" and "2", a non-empty selection is sent to the server; an empty
			// one is refused with an alert that points to the no-gift button.
			if (dinnertype != null && dinnertype.equals("0")) {
				String pack = setXml();
				if (pack != null && !TextUtils.isEmpty(pack)) {
					HDLload.getInstance(this).load(this, true, SUBMIT_GIFT);
				} else {
					AlertTools.showConfirmAlert(GiftsActivity.this, "提示", "赠品不能为空，如不需要赠品，请点击不需要赠品按钮");
				}
			}else if(dinnertype != null && dinnertype.equals("1")){
				// For dinnertype "1", nothing is sent from here; the menu XML goes back to the
				// caller as the GiftsMenu extra, and it is empty if nothing was picked.
				String pack = setXml();
				Intent intent = new Intent();
				intent.putExtra("GiftsMenu", (Serializable) pack);
				setResult(GIFTS_NUMBER, intent);
				finish();
			}else if(dinnertype != null && dinnertype.equals("2")){
				String pack = setXml();
				if (pack != null && !TextUtils.isEmpty(pack)) {
					HDLload.getInstance(this).load(this, true, SUBMIT_GIFT);
				} else {
					AlertTools.showConfirmAlert(GiftsActivity.this, "提示", "赠品不能为空，如不需要赠品，请点击不需要赠品按钮");
				}
			}
			break;
		case R.id.btn_not_gifts:
			// Skipping gifts sends nothing. For "0" and "2" it goes straight to the same follow-up
			// checks that a successful submit uses, and for "1" it returns to the caller with no
			// GiftsMenu extra.
			if (dinnertype != null && dinnertype.equals("0")) {
				if (PublicDataTool.hasLogin) {
					HDLload hdLload = HDLload.getInstance(this);
					hdLload.load(this, true, LOAD_SHOPID);
				}else {
					HDLload hdLload = HDLload.getInstance(this);
					hdLload.load(this, true, ISREGISTER);
				}
			}else if(dinnertype != null && dinnertype.equals("1")){
				Intent intent = new Intent();
				setResult(GIFTS_NUMBER, intent);
				finish();
			}else if(dinnertype != null && dinnertype.equals("2")){
				if (PublicDataTool.hasLogin) {
					HDLload hdLload = HDLload.getInstance(this);
					hdLload.load(this, true, LOAD_SHOPID);
				}else {
					HDLload hdLload = HDLload.getInstance(this);
					hdLload.load(this, true, ISREGISTER);
				}
			}
			break;
		}
		
	} 

	@Override
	public boolean handlePeculiarView(View view, Object arg1, View arg2,
			Map<String, ?> arg3, int arg4) {
		// Only a view whose id is btn_one_plus gets this activity as its click listener, and false
		// is returned for every view.
		int id = view.getId();
		switch (id) {
		case R.id.btn_one_plus:
			view.setOnClickListener(this);
			break;
		default:
			break;
		}
		return false;
	} 

}

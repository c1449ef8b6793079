/*
 * Receives WeChat payment callbacks and sends the user to the next screen, based on the result and
 * on order state kept in static fields of PayOrderActivity. onCreate and onNewIntent pass the
 * intent to the WeChat API, which calls onResp. A successful payment either opens a follow-up
 * screen directly or starts a load. doInBackgrounds builds the XML request for each load code, and
 * doInUIs parses the reply for the same code and then opens a screen or chains another load. Code
 * 1 asks for discount info, LOAD_SHOPID pages through the order list, and ISREGISTER checks by
 * phone number whether the user's profile is complete.
 */
package com.talriza.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.GiftsActivity;
import com.talriza.activity.orderDinner.HistoryOrderDetailActivity;
import com.talriza.activity.orderSeat.NewPersonalizedListActivity;
import com.talriza.activity.orderSeat.PayOrderActivity;
import com.talriza.activity.userCenter.ComplainPraiseActivity;
import com.talriza.activity.userCenter.RegistrationReminderActivity;
import com.talriza.bean.GetDiscountBean;
import com.talriza.bean.MyOrderListBean;
import com.talriza.bean.Order;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.MyHDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付回调 
 * 
 */
public class WXPayEntryActivity extends HDLRootActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
	private IWXAPI api;
	/**
	 * Order-list page counter. It is incremented before each LOAD_SHOPID request, so the first
	 * request asks for page 1, and doInUIs checks page==1 to skip the first entry.
	 */
	private int page =0;//微信回调时分页页面数
	private int GIFTS_NUMBER =5566;//赠品界面请求数
	/**
	 * Load code for the profile-completeness check. Code 1 is the discount lookup.
	 */
	private static final int ISREGISTER = 9;//判断是否缺少相关资料
	private static final int LOAD_SHOPID = 3;		
	/**
	 * Loader for codes 1 and LOAD_SHOPID. The ISREGISTER check goes through HDLload instead.
	 */
	protected MyHDLload hdlLoad;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_one );
		hdlLoad = MyHDLload.getInstance(this);
		// PayOrderActivity.weiXinInfoBean must be set before this activity starts, because its app
		// id registers the API here.
		api = WXAPIFactory.createWXAPI(this, PayOrderActivity.weiXinInfoBean.getAppid());
        // handleIntent hands the payment result to onResp on this handler.
        api.handleIntent(getIntent(), this);
	}
	/**
	 * 统计界面数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent() current when a new result reaches an instance that is
		// already running.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Requests from WeChat are ignored; only responses drive this screen.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5: 微信支付结果
		if(resp.getType()==5){
			// Any errCode other than ERR_OK, such as a user cancel, shows a toast and closes
			// without loading anything.
			if(resp.errCode == BaseResp.ErrCode.ERR_OK){
				// dinnertype picks the route: "0" loads discounts, "1" opens the personalized
				// list, and "2" depends on gotype and payContral. A null or other value does
				// nothing and leaves this activity open.
				if(PayOrderActivity.dinnertype!=null&&PayOrderActivity.dinnertype.equals("0")){
					//如果点尚点餐获取优惠信息
					hdlLoad.load(this,true, this, 1);
				}else if(PayOrderActivity.dinnertype!=null&&PayOrderActivity.dinnertype.equals("1")){
					startForPersonalizedList();
				}else if(PayOrderActivity.dinnertype!=null&&PayOrderActivity.dinnertype.equals("2")){
					// For dinnertype "2": gotype "2" opens the personalized list. Otherwise
					// payContral "0" opens order detail, and any other payContral, null included,
					// loads discounts.
					if(PayOrderActivity.gotype!=null && "2".equals(PayOrderActivity.gotype)){
						startForPersonalizedList();
					}else{
						if(PayOrderActivity.payContral!=null && PayOrderActivity.payContral.equals("0")){
							startForOrderDetail();
						}else{
							hdlLoad.load(this,true, this, 1);
						}
					}
				}
			}else{
				showToast("支付未完成");
				finish();
			}
		}
	}
	@Override
	public Object doInBackgrounds(int loadCode) {
		Object o = null;
		Map<String, String> header = new HashMap<String, String>();
		// The user header is sent only when logged in with a user form; otherwise the header map
		// stays empty.
		if (PublicDataTool.hasLogin && null != PublicDataTool.userForm) {
			header.put("user", PublicDataTool.userForm.getUserid());
		}
		String xmlBody = null;
		String path;
		switch (loadCode) {
		case LOAD_SHOPID:
			path = Constant.GET_ORDERLIST;
			// Because page grows before the body is built, successive calls request pages 1, 2,
			// 3…, 20 rows each.
			page++;
			xmlBody = "<body><page>" + String.valueOf(page) + "</page><rows>20</rows></body>";
			o = URLConnection.getInputStreamWithHead(this, path, header, xmlBody);
			break;
		case ISREGISTER:
			HDLApplication app = ((HDLApplication) getApplication());
			 path = Constant.GET_ISREGISTER;
			 xmlBody = "<body><mobile>"+app.getUserPhone()+"</mobile></body>";
			 InputStream reString= URLConnection.getInputStreamWithHead(this, path, header, xmlBody);
			 Log.i("hidilao", "reString="+reString);
			 o = URLConnection.getInputStreamWithHead(this, path, header, xmlBody);
			break;
		case 1:
			// Store id falls back to an empty string when none is saved. For example, shopid "12"
			// and orderid "A1" give
			// <body><storeid>12</storeid><ordertype>1</ordertype><paychannel>0</paychannel><isenoughprice></isenoughprice><orderid>A1</orderid></body>.
			String shopid = PreferenceManager.getDefaultSharedPreferences(this).getString("shopid", "");
			String ordertype = "1";
			String isenoughprice = "";//是否达到起送价格
			String paychannel= "0";
			String orderid = PayOrderActivity.orderid;
			path =Constant.ADDRESS+"getDiscount"; 
			xmlBody = "<body><storeid>" + shopid + "</storeid><ordertype>" + ordertype 
					+ "</ordertype><paychannel>" + paychannel + "</paychannel><isenoughprice>"+isenoughprice+"</isenoughprice><orderid>" +orderid +"</orderid></body>";
			o = URLConnection.getInputStreamWithHead(this, path, header, xmlBody);
			break;
		default:
			// Other load codes are handled by the base activity.
			o = super.doInBackgrounds(loadCode);
		}
		return o;
	}
	
	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		// The reply is read into a string once, up front. If the stream read fails, str stays
		// null.
		String  str = null;
		if(object instanceof String){
			 str = (String)object;
		}else{
			try {
				str = PellevelTools.inputStreamToString((InputStream) object);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		super.doInUIs(object, loadCode);
		// A null result only shows a toast; no screen opens and this activity stays.
		if (object == null) {
			showToast("获取数据失败.");
		} else {
			GetDiscountBean discountBean = null;
			switch (loadCode) {
			case ISREGISTER:
				try {
					PellevelTools.inputStreamToString((InputStream) object);
				} catch (IOException e) {
					
						startForOrderDetail();
					
					Log.e("PayOrderActivity", e.getMessage());
				}
				OrderSeatInfosBean shopIdBean = null;
				try {
					shopIdBean = (OrderSeatInfosBean) XmlParse.XmlParseToBean(str, OrderSeatInfosBean.class);
				} catch (IOException e) {
					startForOrderDetail();
					PellevelTools.writeLog(e);
				}
				// Return code "0" means profile details are missing and opens the registration
				// reminder. A code of "1", any other code, or a failed parse opens order detail.
				if(shopIdBean!=null && "0".equals(shopIdBean.getReponseresult().getReturncode())){
					startForRegistrationReminder();//填资料
				}else if(shopIdBean!=null && "1".equals(shopIdBean.getReponseresult().getReturncode())) {
					startForOrderDetail();
				}else{
					startForOrderDetail();
				}
				break;
			case 1:
				try {
					discountBean = (GetDiscountBean) XmlParse.XmlParseToBean(str, GetDiscountBean.class);
				} catch (IOException e) {
					PellevelTools.writeLog(e);
				}
				// Gifts open only when returncode, hasdiscount and discounttype are "0", "1" and
				// "0". A discount of another type, like every other outcome but an empty hasdiscount
				// or discounttype, goes on to the login-dependent lookup.
				if(discountBean != null && "0".equals(discountBean.getReponseresult().getReturncode())){
					if(discountBean.getHasdiscount()!=null && !TextUtils.isEmpty(discountBean.getHasdiscount())){
						//是否有优惠,0没有,1有
						if(discountBean.getHasdiscount().equals("1")){
							if(discountBean.getDiscounttype()!= null && !TextUtils.isEmpty(discountBean.getDiscounttype())){
								//0赠品，1优惠
								if(discountBean.getDiscounttype().equals("0")){
									//赠品
									Intent intent = new Intent(this, GiftsActivity.class);
									intent.putExtra("ordernumber", PayOrderActivity.ordernumber);
									intent.putExtra("returnmsg", PayOrderActivity.returnmsg);
									intent.putExtra("orderid", PayOrderActivity.orderid);
									// Gifts screen is started for a result, and this activity is
									// not finished.
									startActivityForResult(intent, GIFTS_NUMBER);
								}else if(PublicDataTool.hasLogin){
									// Logged-in users go on to the order-list scan. Others get the
									// profile check by phone number.
									hdlLoad.load(this,true, this, LOAD_SHOPID);
								}else{
									HDLload.getInstance(this).load(this,true, ISREGISTER);
								}
							}
						}else{
							if(PublicDataTool.hasLogin){
								hdlLoad.load(this,true, this, LOAD_SHOPID);
							}else{
								HDLload hdLload=HDLload.getInstance(this);
								hdLload.load(this,true, ISREGISTER);
							}
						}
					}
				}else{
					if(PublicDataTool.hasLogin){
						hdlLoad.load(this,true, this, LOAD_SHOPID);
					}else{
						HDLload hdLload=HDLload.getInstance(this);
						hdLload.load(this,true, ISREGISTER);
					}
				}
				break;
			case LOAD_SHOPID:
				MyOrderListBean bean = null;
				try {
					bean = (MyOrderListBean) XmlParse.XmlParseToBean(str, MyOrderListBean.class);
				} catch (Exception e) {
					PellevelTools.writeLog(e);
				}
				// Only lists with more than one order are examined. Zero or one order, or a failed
				// parse, opens order detail.
				if(bean != null && bean.getOrderforms()!=null && bean.getOrderforms().size()>1){
					int count=0;
					int num = 0;
					// On page 1 the scan starts at index 1, skipping index 0.
					if(page==1){
						num=1;
					}
					// A list of 2 to 20 orders opens complain/praise at once. A longer list is
					// scanned for an order whose curstate is neither "6" nor "7". For example, 25
					// orders on page 1 are scanned at indexes 1 to 24.
					if(bean.getOrderforms().size()<=20){
						startForComplainPraise();
					}else{
						for(int i = num ; i < bean.getOrderforms().size(); i++){
							String curstate=((Order) bean.getOrderforms().get(i)).getCurstate();
							if(!curstate.equals("6") && !curstate.equals("7")){
								count++;
								startForComplainPraise();
								break;
							}
						}
						// If every scanned order is in state "6" or "7", the next page is
						// requested, and page is incremented again.
						if(count==0){
							hdlLoad.load(this,true, this, LOAD_SHOPID);
						}
					}
				}else{
					startForOrderDetail();
				}
				
				break;
			}
		}
	}
	/**
	 * Opens the profile reminder for the paid order and finishes this screen.
	 */
	private void startForRegistrationReminder() {
		Intent intent = new Intent(this, RegistrationReminderActivity.class);//填资料
		intent.putExtra("fromActivity", "OrderListActivity");
		intent.putExtra("orderid", PayOrderActivity.orderid);
		startActivity(intent);
		finish();
	}
	/**
	 * Opens complain/praise with praisetype "3" for the paid order, then finishes.
	 */
	private void startForComplainPraise() {
		System.out.println("-- " + PayOrderActivity.orderid);
		Intent intent = new Intent(this, ComplainPraiseActivity.class);
		intent.putExtra("praisetype", "3");
		intent.putExtra("orderid", PayOrderActivity.orderid);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Order-detail screen used as the fallback for failed or unmatched replies. It finishes this
	 * activity.
	 */
	private void startForOrderDetail() {
		Intent intent = new Intent(this, HistoryOrderDetailActivity.class);
		intent.putExtra("fromActivity", "OrderListActivity");
		intent.putExtra("orderid", PayOrderActivity.orderid);
		startActivity(intent);
		finish();
	}

	/**
	 * Passes returnmsg, seasoningIdNum and drinkIdNum with personalizedtype "1". Unlike the other
	 * helpers, it does not call finish().
	 */
	private void startForPersonalizedList() {

		Intent intent = new Intent(this, NewPersonalizedListActivity.class);// 个性化
		intent.putExtra("returnmsg", PayOrderActivity.returnmsg);
		intent.putExtra("orderid", PayOrderActivity.orderid);
		intent.putExtra("fromActivity", "OrderListActivity");
		intent.putExtra("seasoningIdNum", PayOrderActivity.seasoningIdNum);
		intent.putExtra("drinkIdNum", PayOrderActivity.drinkIdNum);
		intent.putExtra("personalizedtype", "1");
		startActivity(intent);
	}

	private void startForHomeActivity() {
		
		Intent intent = new Intent(this, OrderDinnerMainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing main order screen forward and clears the
		// activities above it in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}

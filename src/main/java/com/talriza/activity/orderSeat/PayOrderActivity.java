/*
 * Shows an order number and amount, fetches the WeChat payment parameters for that order from the
 * server, and sends a pay request through the WeChat SDK. onCreate copies the intent extras into
 * static fields, clears any earlier weiXinInfoBean and starts HDLload with GET_PAY_INFO.
 * doInBackgrounds posts the request and doInUIs parses the reply. The pay button stays disabled
 * until a reply with return code "0" has been stored, and payByWeiXin fetches again if it is
 * reached without parameters.
 */
package com.talriza.activity.orderSeat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.bean.StatusBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单支付：向服务端取该订单的微信支付参数，调起微信支付；
 * 支付结果由 WXPayEntryActivity 接收，并按这里保存的订单信息继续后面的流程
 */
public class PayOrderActivity extends HDLRootActivity {

	/** 微信支付参数，WXPayEntryActivity 用其 appid 处理回调 */
	public static WeiXinInfoBean weiXinInfoBean;
	/**
	 * Static so they stay readable after this screen is gone; each is overwritten from the intent
	 * on every onCreate.
	 */
	public static String orderid;
	public static String ordernumber;
	public static String totalprice;
	public static String returnmsg;
	public static String seasoningIdNum;
	public static String drinkIdNum;
	public static String payContral;
	/** 0 点餐，1 外卖，2 排号 */
	public static String dinnertype;
	public static String gotype;

	private static final int GET_PAY_INFO = 1;
	private TextView tv_ordernum, tv_ordermoney;
	private Button btn_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("订单支付");
		hideRightButton();
		tv_ordernum = (TextView) findViewById(R.id.order_num);
		tv_ordermoney = (TextView) findViewById(R.id.ordermoney);
		btn_pay = (Button) findViewById(R.id.button_pay);
		// Disabled until doInUIs stores valid payment parameters.
		btn_pay.setEnabled(false);

		Intent intent = getIntent();
		ordernumber = intent.getStringExtra("ordernumber");
		// The order number doubles as the order id sent to the server.
		orderid = ordernumber;
		totalprice = intent.getStringExtra("totalprice");
		returnmsg = intent.getStringExtra("returnmsg");
		seasoningIdNum = intent.getStringExtra("seasoningIdNum");
		drinkIdNum = intent.getStringExtra("drinkIdNum");
		payContral = intent.getStringExtra("payContral");
		gotype = intent.getStringExtra("gotype");
		// 排号的订单从排号页面进入，其余按当前的就餐方式
		if ("1".equals(intent.getStringExtra("queue"))) {
			// Example: an intent with queue "1" sets dinnertype to "2"; any other value reads the
			// saved dinnertype preference, or an empty string when none is stored.
			dinnertype = "2";
		} else {
			dinnertype = sp.getString("dinnertype", "");
		}
		// Cleared so that parameters fetched for an earlier order are never sent for this one.
		weiXinInfoBean = null;

		tv_ordernum.setText(ordernumber);
		showPrice();
		HDLload.getInstance(this).load(this, true, GET_PAY_INFO);
	}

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

	private void showPrice() {
		if (!TextUtils.isEmpty(totalprice)) {
			tv_ordermoney.setText("¥" + totalprice);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.button_pay) {
			payByWeiXin();
		}
	}

	/**
	 * 调起微信支付
	 */
	private void payByWeiXin() {
		if (weiXinInfoBean == null) {
			// Without parameters, the tap only starts a new fetch and nothing is sent to WeChat.
			HDLload.getInstance(this).load(this, true, GET_PAY_INFO);
			return;
		}
		IWXAPI api = WXAPIFactory.createWXAPI(this, weiXinInfoBean.getAppid());
		// The app is registered with the appid from the server before the install check and the
		// request.
		api.registerApp(weiXinInfoBean.getAppid());
		if (!api.isWXAppInstalled()) {
			AlertTools.showConfirmAlert(this, "提示", "您还没有安装微信，请先安装微信后再支付");
			return;
		}
		PayReq req = new PayReq();
		req.appId = weiXinInfoBean.getAppid();
		req.partnerId = weiXinInfoBean.getPartnerid();
		req.prepayId = weiXinInfoBean.getPrepayid();
		req.nonceStr = weiXinInfoBean.getNoncestr();
		req.timeStamp = weiXinInfoBean.getTimestamp();
		req.packageValue = weiXinInfoBean.getPackagevalue();
		req.sign = weiXinInfoBean.getSign();
		// A false return means the request could not be handed to WeChat; a true return says
		// nothing about the payment outcome.
		if (!api.sendReq(req)) {
			showToast("调起微信支付失败，请稍后再试");
		}
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		switch (loadCode) {
		case GET_PAY_INFO:
			Map<String, String> header = new HashMap<String, String>();
			// The user header is added only when logged in with a user form; otherwise the request
			// goes without it.
			if (PublicDataTool.hasLogin && null != PublicDataTool.userForm) {
				header.put("user", PublicDataTool.userForm.getUserid());
			}
			// A null totalprice becomes an empty element: order id A1 with no price gives
			// <body><orderid>A1</orderid><totalprice></totalprice></body>.
			String xmlBody = "<body><orderid>" + orderid + "</orderid><totalprice>"
					+ (totalprice == null ? "" : totalprice) + "</totalprice></body>";
			try {
				return URLConnection.getInputStreamWithHead(this, Constant.ADDRESS + "getWeiXinPayInfo",
						header, xmlBody);
			} catch (Exception e) {
				// Any failure is logged and turned into null, which doInUIs reports as a network
				// error.
				PellevelTools.writeLog(e);
				return null;
			}
		default:
			return super.doInBackgrounds(loadCode);
		}
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		switch (loadCode) {
		case GET_PAY_INFO:
			if (object == null) {
				showToast("获取支付信息失败，请检查网络后重试");
				return;
			}
			WeiXinInfoBean bean = null;
			try {
				// An IOException while reading leaves bean null, which falls through to the
				// generic failure toast.
				String str = PellevelTools.inputStreamToString((InputStream) object);
				bean = XmlParse.XmlParseToBean(str, WeiXinInfoBean.class);
			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			// Three outcomes: return code "0" stores the bean and enables paying, any other code
			// shows the server's returnmsg, and a reply with no parsable status shows a generic
			// toast.
			if (bean != null && bean.getReponseresult() != null
					&& "0".equals(bean.getReponseresult().getReturncode())) {
				weiXinInfoBean = bean;
				// A price from the intent wins; the server's totalprice fills it only when the
				// intent had none.
				if (TextUtils.isEmpty(totalprice)) {
					totalprice = bean.getTotalprice();
				}
				showPrice();
				btn_pay.setEnabled(true);
			} else if (bean != null && bean.getReponseresult() != null) {
				AlertTools.showConfirmAlert(this, "提示", bean.getReponseresult().getReturnmsg());
			} else {
				showToast("获取支付信息失败");
			}
			break;
		}
	}

	/**
	 * 服务端返回的微信支付参数
	 */
	public static class WeiXinInfoBean {
		/**
		 * Filled by XmlParse.XmlParseToBean from the server reply; the payment fields are copied
		 * one to one into the PayReq in payByWeiXin.
		 */
		private StatusBean reponseresult;
		private String appid;
		private String partnerid;
		private String prepayid;
		private String noncestr;
		private String timestamp;
		private String packagevalue;
		private String sign;
		private String totalprice;

		public StatusBean getReponseresult() {
			return reponseresult;
		}

		public void setReponseresult(StatusBean reponseresult) {
			this.reponseresult = reponseresult;
		}

		public String getAppid() {
			return appid;
		}

		public void setAppid(String appid) {
			this.appid = appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public void setPartnerid(String partnerid) {
			this.partnerid = partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public void setPrepayid(String prepayid) {
			this.prepayid = prepayid;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public void setNoncestr(String noncestr) {
			this.noncestr = noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public String getPackagevalue() {
			return packagevalue;
		}

		public void setPackagevalue(String packagevalue) {
			this.packagevalue = packagevalue;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getTotalprice() {
			return totalprice;
		}

		public void setTotalprice(String totalprice) {
			this.totalprice = totalprice;
		}
	}
}

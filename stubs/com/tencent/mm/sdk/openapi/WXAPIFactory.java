// Stand-in for the WeChat SDK's WXAPIFactory and its IWXAPI, playing the WeChat client too. sendReq takes a
// complete PayReq and, as WeChat does when a payment ends, starts the app's <package>.wxapi.WXPayEntryActivity;
// handleIntent there hands that activity the pay answer (type 5). The answer is unpaid (ERR_USER_CANCEL):
// only a test's own call to payNextForTest() makes the next pay request answer paid (ERR_OK), and then, as the pay
// service does, it tells the merchant's backend (the stand-in server) of the payment.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WXAPIFactory {

	private static final int COMMAND_PAY_BY_WX = 5;
	private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

	private static boolean payNext;
	/** The answer for each pay request sent, by prepay id. */
	private static final Map<String, Integer> answers = new HashMap<String, Integer>();

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {

			private String registeredAppId = appId;

			@Override
			public boolean registerApp(String appId) {
				if (TextUtils.isEmpty(appId)) {
					return false;
				}
				registeredAppId = appId;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq) || TextUtils.isEmpty(registeredAppId)) {
					return false;
				}
				PayReq pay = (PayReq) req;
				if (!registeredAppId.equals(pay.appId) || TextUtils.isEmpty(pay.partnerId)
						|| TextUtils.isEmpty(pay.prepayId) || TextUtils.isEmpty(pay.nonceStr)
						|| TextUtils.isEmpty(pay.timeStamp) || TextUtils.isEmpty(pay.packageValue)
						|| TextUtils.isEmpty(pay.sign)) {
					return false;
				}
				boolean paid = takePaid();
				synchronized (answers) {
					answers.put(pay.prepayId, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
				}
				if (paid) {
					notifyPaid(pay);
				}
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra(EXTRA_COMMAND_TYPE, COMMAND_PAY_BY_WX);
				intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			/** Only an Intent from sendReq carries an answer; any other is not WeChat's and gives false. */
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || handler == null
						|| intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != COMMAND_PAY_BY_WX) {
					return false;
				}
				Integer answer;
				synchronized (answers) {
					answer = answers.get(intent.getStringExtra(EXTRA_PREPAY_ID));
				}
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return COMMAND_PAY_BY_WX;
					}
				};
				resp.errCode = answer == null ? BaseResp.ErrCode.ERR_USER_CANCEL : answer;
				handler.onResp(resp);
				return true;
			}
		};
	}

	/**
	 * Tells the merchant's backend (the server of the setting talriza.server) that a payment was made, as the
	 * payment service does before the app hears of it.
	 */
	private static void notifyPaid(PayReq pay) {
		String server = System.getProperty("talriza.server");
		if (server == null) {
			return;
		}
		String body = "<xml><appid>" + pay.appId + "</appid><mch_id>" + pay.partnerId + "</mch_id><prepay_id>"
				+ pay.prepayId + "</prepay_id><result_code>SUCCESS</result_code></xml>";
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server + "/Cater/pay/wxPayNotify").openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			c.getInputStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** For tests only: the next pay request sent is answered as paid. */
	public static synchronized void payNextForTest() {
		payNext = true;
	}

	private static synchronized boolean takePaid() {
		boolean paid = payNext;
		payNext = false;
		return paid;
	}
}

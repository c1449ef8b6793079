// Stand-in for the WeChat SDK's WXAPIFactory and its IWXAPI, playing the WeChat client too. sendReq takes a
// complete PayReq and, as WeChat does when a payment ends, starts the app's <package>.wxapi.WXPayEntryActivity;
// handleIntent there hands that activity the pay answer (type 5). The answer is unpaid (ERR_USER_CANCEL):
// only a test's own call to payNextForTest() makes the next pay request answer paid (ERR_OK).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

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
				synchronized (answers) {
					answers.put(pay.prepayId, takePaid() ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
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

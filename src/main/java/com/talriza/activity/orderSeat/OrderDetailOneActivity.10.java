package com.talriza.activity.orderSeat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.AdvanceOrderActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.CondimentListActivity;
import com.talriza.activity.orderDinner.DrinkListActivity;
import com.talriza.activity.orderDinner.FoodListActivity;
import com.talriza.activity.orderDinner.HistoryOrderDetailActivity;
import com.talriza.bean.FoodTypeBean;
import com.talriza.bean.OrderSeatInfosBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.receiver.BaiDuPushMessageReceiver;
import com.talriza.redcardutils.RedEnvelopeCommon;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.PublicDataTool;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class OrderDetailOneActivity extends HDLRootActivity implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {

	private String orderDetail;
	private Double fmoney;
	private String str_paytype;
	private ArrayList<FoodTypeBean> PanList;
	private String takeout_paychannel;
	private String squeueQueueSetXMLStr = "";

	private String paiHaoTotalPrice;
	private long startAtTime;
	public static Dialog dialog;
	private HDLApplication myApp;

	private void InitFoodMoney() {
		fmoney = 0.0;
		for (int i = 0; i < FoodListActivity.dinnerInfos.size(); i++) {
			if (FoodListActivity.dinnerInfos.get(i).get("half_counts") != null) {
				fmoney += Integer.valueOf((String) FoodListActivity.dinnerInfos.get(i).get("half_counts"))
						* AdvanceOrderActivity.getPrivate((String) FoodListActivity.dinnerInfos.get(i).get("price"));
			} else {
				fmoney += Integer.valueOf((String) FoodListActivity.dinnerInfos.get(i).get("one_count"))
						* AdvanceOrderActivity.getPrivate((String) FoodListActivity.dinnerInfos.get(i).get("price"));
			}
		}
		for (int i = 0; i < PanList.size(); i++) {
			fmoney += Float.valueOf(PanList.get(i).getMenuNum()) * Float.valueOf(PanList.get(i).getMenuPrice());
		}
		if (CondimentListActivity.userSelectedSeasoningList != null) {
			for (int i = 0; i < CondimentListActivity.userSelectedSeasoningList.size(); i++) {
				String price =
						CondimentListActivity.userSelectedSeasoningList.get(i).getMenuPrice();
				if (price.contains("元")) {
					price = price.replace("元", "");
				}
				fmoney += Float.valueOf(CondimentListActivity.userSelectedSeasoningList.get(i)
						.getMenuNum()) * Float.valueOf(price);
			}
		}
		for (int i = 0; i < DrinkListActivity.drinkInfos.size(); i++) {
			fmoney += Integer.valueOf((String) DrinkListActivity.drinkInfos.get(i).get("one_count"))
					* AdvanceOrderActivity.getPrivate((String) DrinkListActivity.drinkInfos.get(i).get("price"));
		}
		if (NewPersonalizedListActivity.userRecommendFood != null) {
			for (int i = 0; i < NewPersonalizedListActivity.userRecommendFood.size(); i++) {
				fmoney +=
						Float.valueOf(NewPersonalizedListActivity.userRecommendFood.get(i)
								.getMenuNum())
								* Float.valueOf(NewPersonalizedListActivity.userRecommendFood.get(i)
										.getMenuPrice());
			}
		}
	}

	private OrderSeatInfosBean bean;
	private String dinnertype;

	private void queueQueueSet(String sPaiHaoId, String sTableType, String sQueueNum, String sMobile) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		
		int iBeforeCount = 8;
		if(sp.contains("BeforeCount")){
			iBeforeCount = sp.getInt("BeforeCount", 8);
		}
		
		boolean isQueueMessageAlert = false;
		if(sp.contains("QueueMessageAlert")){
			isQueueMessageAlert = sp.getBoolean("QueueMessageAlert", false);
		}
		StringBuffer sbXml = new StringBuffer("<body>");
		sbXml.append("<devType>2</devType>"); 
		sbXml.append(String.format("<channelId>%s</channelId>", BaiDuPushMessageReceiver.sChannelId));
		sbXml.append(String.format("<tableType>%s</tableType>", sTableType));
		sbXml.append(String.format("<customerNum>%s</customerNum>", sQueueNum));
		sbXml.append(String.format("<advanceNum>%s</advanceNum>", iBeforeCount + ""));
		sbXml.append(String.format("<isSendSms>%s</isSendSms>", isQueueMessageAlert ? "0" : "1"));
		sbXml.append(String.format("<phoneNum>%s</phoneNum>", sMobile));
		sbXml.append(String.format("<paihaoId>%s</paihaoId>", sPaiHaoId));		
		sbXml.append("</body>");
			
		String id = "排号ID：" + sPaiHaoId;
		id += "桌位类型:" + sTableType;
		id += "顾客手中排到的号码:" + sQueueNum;
		id += "手机号码:" +sMobile;
		id += "顾客要求提前几个号提醒:" + iBeforeCount;
		id += "是否发送短信:" + isQueueMessageAlert;
		debugPrintLog("OrderDetailOneActivity", "OrderDetailOneActivity-4597", id);
		
		squeueQueueSetXMLStr = sbXml.toString();
	
		HDLload.getInstance(this).load(OrderDetailOneActivity.this, true, 1444);

	}
	
	private void continuPay() {
		clearMyApp();
		if (dinnertype.equals("0")) {
			initvoice("S2");
		} else {
			initvoice("W3");
		}

		if (sp.getString("isforeign", "-1").equals("1")) {
			AlertTools.showConfirmAlert(OrderDetailOneActivity.this, "提示",
					bean.getReponseresult().getReturnmsg(), "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							Intent intent =
									new Intent(OrderDetailOneActivity.this,
											OrderDinnerMainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});

		} else {

			if (dinnertype.equals("0")) {
				HDLload.getInstance(this).load(OrderDetailOneActivity.this, true, 7);
			} else if (dinnertype.equals("1")) {

				if (takeout_paychannel.equals("0")) {
					Intent intent = new Intent(this, PayOrderActivity.class);
					intent.putExtra("totalprice", bean.getOrderform().getTotalprice());
					intent.putExtra("ordernumber", bean.getOrderform().getOrdernumber());
					intent.putExtra("comefrom", "orderconfirm");
					intent.putExtra("orderDetail", orderDetail);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, HistoryOrderDetailActivity.class);
					intent.putExtra("fromActivity", "OrderListActivity");
					intent.putExtra("orderid", bean.getOrderform().getOrdernumber());
					startActivity(intent);
				}
			} else {
				if (str_paytype != null && str_paytype.equals("0")) {
					Intent intent = new Intent(this, PayOrderActivity.class);
					intent.putExtra("totalprice", bean.getOrderform().getTotalprice());
					intent.putExtra("ordernumber", bean.getOrderform().getOrdernumber());
					intent.putExtra("comefrom", "orderconfirm");
					intent.putExtra("orderDetail", orderDetail);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, HistoryOrderDetailActivity.class);
					intent.putExtra("fromActivity", "OrderListActivity");
					intent.putExtra("orderid", bean.getOrderform().getOrdernumber());
					startActivity(intent);
				}
			}

		}
	}

	private void userLoginAnalysis() {
		startAtTime = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(startAtTime);
		String t1 = format.format(d1);
		String sexString = "0";
		String pNumber = "";
		if (PublicDataTool.hasLogin) {
			pNumber = PublicDataTool.userForm.getMobile();
			if (1 == PublicDataTool.userForm.getSex()) {
				sexString = "1";
			} else {
				sexString = "0";
			}
		}

		Integer inCount = (int) (sp.getLong("OrderDetailOne", 0) + 1);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("OrderDetailOne", inCount);
		editor.commit();

		// 获取参数
		Map<String, String> result = URLConnection.getMapString(this, "OrderDetailOneActivity",
				"订单确认", sexString, "" + inCount, "" + inCount, "106", t1.toString(), null, "",
				"", "", "", pNumber, sp.getString("shopid", sp.getString("shopid", "")));
		try {
			String info = URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
			Log.i("hidilao", "info=" + info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void userLeaveAnalysis() {

		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = format.format(d1);

		String sexString = myApp.getSex();
		String pNumber = myApp.getUserPhone();

		long lingering = System.currentTimeMillis() - startAtTime;
		Integer inCount = (int) sp.getLong("OrderDetailOne", 0);

		// 获取参数
		Map<String, String> result = URLConnection.getMapString(this, "OrderDetailOneActivity",
				"订单确认", sexString, "" + inCount, "" + inCount, "106", null, t1.toString(),
				lingering + "", "", "", "", pNumber,
				sp.getString("shopid", sp.getString("shopid", "")));

		try {
			URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void userButtonAnalysis(String buttonName, String lastButtonCode) {

		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = format.format(d1);

		String pNumber = "";
		String sexString = "0";

		
		if (!TextUtils.isEmpty(myApp.getUserPhone())) {
			pNumber = myApp.getUserPhone();
		}else{
			if (PublicDataTool.hasLogin) {
				pNumber = PublicDataTool.userForm.getMobile();
			} 
		}
		
		if (!TextUtils.isEmpty(myApp.getSex())) {
			sexString = myApp.getSex();
		}else{
			if (PublicDataTool.hasLogin) {
				if (1 == PublicDataTool.userForm.getSex()) {
					sexString = "1";
				} else {
					sexString = "0";
				}
			}
		}

		long lingering = System.currentTimeMillis() - startAtTime;
		Integer inCount = (int) sp.getLong("OrderDetailOne_" + lastButtonCode, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("OrderDetailOne_" + lastButtonCode, inCount);
		editor.commit();

		// 获取参数
		Map<String, String> result = URLConnection.getMapString(this, "OrderDetailOneActivity",
				"订单确认", sexString, "" + inCount, "" + inCount, "106", null, t1.toString(),
				lingering + "", buttonName, lastButtonCode, "", pNumber,
				sp.getString("shopid", ""));

		try {
			URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示红包领取对话框
	 * 
	 * @param info 红包内容
	 * @param redContent 使用限制说明
	 */
	private void showpdialog(String info, String redContent) {
		dialog = new Dialog(getApplicationContext(), R.style.dialog);
		dialog.setCancelable(false);
		View view = getLayoutInflater().inflate(R.layout.red_card_dialog, null);

		TextView tv_redcontent = (TextView) view.findViewById(R.id.tv_redcontent);
		TextView tv_contentlimit = (TextView) view.findViewById(R.id.tv_contentlimit);
		final Button btn_ok = (Button) view.findViewById(R.id.btn_getnow);
		btn_ok.setText("立刻领取");
		tv_redcontent.setText(info);
		tv_contentlimit.setText(redContent);
		/**
		 * 点击领取后继续支付
		 */
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				continuPay();
			}
		});

		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		params.width = (int) (display.getWidth() * 0.7);
		params.height = (int) (display.getHeight() * 0.5);
		dialog.getWindow().setAttributes(params);
		dialog.setCanceledOnTouchOutside(false);

		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	private void grabRedEnvelope() {
		String userPhone = myApp.getUserPhone();
		String userId = "";
		String userName = "";
		if (PublicDataTool.hasLogin && PublicDataTool.userForm != null) {
			userId = PublicDataTool.loginReturn.getCustomerkey();
		}

		if (!TextUtils.isEmpty(PublicDataTool.userForm.getRealname())) {
			userName = PublicDataTool.userForm.getRealname();
		} else if (!TextUtils.isEmpty(PublicDataTool.userForm.getNickname())) {
			userName = PublicDataTool.userForm.getNickname();
		} else {
			userName = "海底捞会员";
		}

		String redEnvelopeActivityId = "1002";
		double orderSum = 0;
		String type = "1";
		String storeCode = sp.getString("shopid", "");
		String storeName = sp.getString("shopName", "");
		if (dinnertype.equals("0")) {
			orderSum = Double.parseDouble(bean.getOrderform().getTotalprice());
		} else if (dinnertype.equals("2")) {
			orderSum = Double.parseDouble(paiHaoTotalPrice);
		}
		int tempSum = (int) (0.5 + orderSum);
		String headUrl = "";
		if (PublicDataTool.hasLogin) {
			headUrl = PublicDataTool.userForm.getLogo(); // 头像
		}
		String dining_Time = myApp.getDinningTime();

		final TreeMap result =
				URLConnection.getLootRedCardRequestMapString(userId, userName, userPhone,
						redEnvelopeActivityId, bean.getOrderform().getOrdernumber(), tempSum + "",
						type, storeCode, storeName, headUrl, dining_Time);

		final String url = Constant.URL_RED_ENVELOPE;
		final Dialog dialogOnly =
				CommonUtil.getCustomLoadingDialog(OrderDetailOneActivity.this, "数据正在加载中,请稍后...");
		dialogOnly.show();
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... arg0) {
				return RedEnvelopeCommon.requestRedCore(result, url); // 红包的数据
			}

			@Override
			protected void onPostExecute(String result) {
				if (dialogOnly.isShowing())
					dialogOnly.cancel();
				try {
					JSONObject response = new JSONObject(result);// response节点
					JSONObject status = response.getJSONObject("status"); // status
					JSONObject body = response.getJSONObject("body"); // body
					int errorCode = status.getInt("errorCode");
					status.getString("errorText");
					String resResult = body.getString("result");
					if (1000 == errorCode && !TextUtils.isEmpty(resResult)) {
						Intent intent = new Intent(OrderDetailOneActivity.this, GrabRedEnvelopDialog.class);	
						intent.putExtra("loadUrl", resResult);
						startActivityForResult(intent, 0);
					} else {
						continuPay(); // 继续支付.
					}
				} catch (Exception e) {
					e.printStackTrace();
					continuPay(); // 继续支付.
				}
			}
		}.execute();
	}

	
}

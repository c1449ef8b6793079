/*
 * Lets a user send a complaint or praise text and, when opened from an order, shows the store's
 * name and phone numbers. The praisetype extra drives the flow: "1" posts through the personal
 * endpoint, and any other value posts through the order endpoint with the orderid extra. "2" and
 * "3" also try to fetch store info, block the back key and choose where to go after success. Each
 * request starts by passing a load code to HDLload. doInBackgrounds builds the XML body for that
 * code and returns the response stream, and doInUIs parses it for the same code. User-behaviour
 * reports share the startAtTime field and the counters kept in sp.
 */
package com.talriza.activity.userCenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.orderDinner.HistoryOrderDetailActivity;
import com.talriza.bean.FindStoreInfoBean;
import com.talriza.bean.StatusBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.request.FindStoreInfo;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ThreadManager;
import com.talriza.utils.UserBehaviorAnalysis;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 投诉表扬界面
 */
public class ComplainPraiseActivity extends HDLRootActivity implements
		TextWatcher {

	/**
	 * Load codes handed to HDLload; the same value picks the branch in both doInBackgrounds and
	 * doInUIs, so the three must stay distinct.
	 */
	private static final int COMPLAINTS_PRAISE_BYPERSONAL = 1;// 个人中心投诉接口

	private static final int COMPLAINTS_PRAISE_BYORDERS = 2;// 历史订单投诉接口

	private static final int FINDSTOREINFO = 3;//查询门店信息

	private Button btn_true, btn_cancel;

	private EditText edit_info, et_mobileNo;

	private TextView tv_show1, tv_show2, tv_show3;

	private LinearLayout ll_Call, ll_title_component;

	private HDLApplication myApp;

	private String praisetype, telePhone;

	/**
	 * Overwritten in onCreate by the from extra, which can leave it null; a non-empty value hides
	 * the title bar.
	 */
	private String from = "";
	/**
	 * Filled in doInBackgrounds from the profile mobile or, when that is empty, from et_mobileNo,
	 * and sent as phoneNumber in both submit bodies.
	 */
	private String phoneNumber;//手机
	/**
	 * Read from the shopid preference in getStoryInfo and sent as the store id of the store-info
	 * request.
	 */
	private String shopId;//门店编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myApp = (HDLApplication) getApplication();
		setTitleText("投诉表扬");
		// Types "2" and "3" mark entry from an order; null or "1" keeps the plain screen.
		praisetype = getIntent().getStringExtra("praisetype");
		from = getIntent().getStringExtra("from");
		tv_show1 = (TextView) findViewById(R.id.tv_show1);
		tv_show3 = (TextView) findViewById(R.id.tv_show3);
		// Order-based entries hide the left button, swap the header text views and ask for store
		// info; dispatchKeyEvent also blocks the back key for them.
		if (praisetype != null && (praisetype.equals("2") || praisetype.equals("3"))) {
			hideLeftButton();
			tv_show1.setVisibility(View.GONE);
			tv_show3.setVisibility(View.VISIBLE);
			getStoryInfo();
		}
		// The help button is shown only to logged-in users; its click reaches the rightButton case
		// in onClick.
		if (PublicDataTool.hasLogin) {
			showRightButton();
			setRightButtonBg(R.drawable.btn_help);
		} else {
			hideRightButton();
		}
		if (!TextUtils.isEmpty(from)) {
			hideTitlebar();
		} else {
			showTitlebar();
		}
		edit_info = (EditText) findViewById(R.id.edit_info);
		// Registered so afterTextChanged can warn once the text passes 500 characters.
		edit_info.addTextChangedListener(this);

		btn_true = (Button) findViewById(R.id.btn_true);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_true.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		et_mobileNo = (EditText) findViewById(R.id.et_mobileNo);
		// The mobile field appears only when no profile mobile exists, which matches the fallback
		// in doInBackgrounds that reads this field.
		if (PublicDataTool.userForm == null
				|| PublicDataTool.userForm.getMobile() == null
				|| TextUtils.isEmpty(PublicDataTool.userForm.getMobile())) {
			et_mobileNo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取门店信息
	 */
	private void getStoryInfo(){
		// The default "0" means no store is saved; then no request is made and the store header
		// stays hidden.
		shopId = sp.getString("shopid", "0");
		if (!shopId.equals("0")) {
			HDLload.getInstance(this).load(this, true, FINDSTOREINFO);
		}
	}

	/**
	 * @Title: setTitle
	 * @Description: 设置标题门店信息及拨打电话
	 */
	private void setTitle(String storeName,final String storeTele) {
		// String.format puts the store name in front of the welcome text; a null name prints as
		// "null".
		String resultTemplate = "%s欢迎您的光临";
		final String result = String.format(resultTemplate, storeName);
		if (tv_show2 != null) {
			tv_show2.setText(result);
		}
		// Looked up here rather than in onCreate because they are only needed once a store-info
		// reply with return code "0" arrives.
		ll_title_component = (LinearLayout) findViewById(R.id.ll_title_component);
		ll_Call = (LinearLayout) findViewById(R.id.ll_Call);
		ll_title_component.setVisibility(View.VISIBLE);

		TextView tvResult = (TextView) findViewById(R.id.tvResult);
		tvResult.setText(result);
		tvResult.setVisibility(View.VISIBLE);

		final Button btnCall = (Button) findViewById(R.id.btnCall);
		btnCall.setText(storeTele);
		ll_Call.setVisibility(View.VISIBLE);

		// 给电话按钮加下划线
		btnCall.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The button shows the raw phone string; a tap splits it into single numbers in
		// showTelesToCall.
		btnCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTelesToCall(storeTele);
			}
		});
	}

	/**
	 * 展示要拨打的电话号码们
	 * @param storeTele 电话号码们
	 */
	private void showTelesToCall(String storeTele){
		// Characters counted as part of a number; any other character is a candidate separator.
		String numbsTemplate = "1234567890-";
		String splitTag =",";

		// 以最后一个非数字字符作为分隔符
		String targetTele = storeTele.trim();
		// Each non-number character overwrites splitTag, so the last one wins: "0571-1111 2222"
		// leaves " " and yields "0571-1111" and "2222". An all-digit string keeps ",", which is
		// absent, so it gives one entry.
		for (int i = 0; i < targetTele.length(); i++) {
			Character character = new Character(targetTele.charAt(i));
			String contain = character.toString();
			if (!numbsTemplate.contains(contain)) {
				splitTag = character.toString();
			}
		}

		List<String> teleList;
		if (storeTele.contains(splitTag)) {
			// Pattern.quote makes the separator literal, so characters such as "." or "|" split as
			// themselves rather than as regex syntax.
			String[] teles = storeTele.split(Pattern.quote(splitTag));
			teleList = new ArrayList<String>();
			for (String theTele : teles) {
				teleList.add(theTele);
			}
		}else {
			teleList = new ArrayList<String>();
			teleList.add(storeTele);
		}
		// The list is copied into a String array because setItems takes an array and the click
		// handler indexes that same array.
		final Object[] temp = teleList.toArray();
		String[] teleArr = new String[temp.length];
		for (int i = 0; i < temp.length; i++) {
			teleArr[i] = temp[i].toString();
		}

		Dialog alertDialog = new AlertDialog
				.Builder(ComplainPraiseActivity.this)
				.setTitle("点击拨打电话")
				.setItems(teleArr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row index, so it maps straight into teleArr.
						String targetTele = teleArr[which];
						// 选择电话去电
						Intent intent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + targetTele));
						// ACTION_CALL places the call directly instead of opening the dialer, and
						// Android requires the call-phone permission for it.
						startActivity(intent);
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
		alertDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**---------------------------------------启始界面分析埋点----------------------------*/
		String prePageCode = "";
		// The top of pageStack is the previous page code; it stays empty when the stack is empty.
		if (!HDLApplication.pageStack.isEmpty()) {
			prePageCode = HDLApplication.pageStack.peek();
		}
		UserBehaviorAnalysis.userStartPageAnalysis(ComplainPraiseActivity.this, "105",
				ComplainPraiseActivity.this.getClass().getSimpleName(), "投诉表扬", prePageCode);
		// Pushing only when the top isn't already "105" keeps repeated resumes from stacking the
		// same code.
		if (!TextUtils.equals("105",prePageCode)) {
			HDLApplication.pageStack.push("105");
		}
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/*---------------------------------------结束界面分析埋点-----------------------------*/
		UserBehaviorAnalysis.userEndPageAnalysis(ComplainPraiseActivity.this, "105",
				ComplainPraiseActivity.this.getClass().getSimpleName(), "投诉表扬");
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Plain entries keep normal key handling. For types "2" and "3" the back-key release
		// returns without reaching super, so the default back action that fires on key-up never
		// runs.
		if (!(praisetype != null && (praisetype.equals("2") || praisetype.equals("3")))) {
			return super.dispatchKeyEvent(event);
		} else {
			if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				return false;
			} else {
				return super.dispatchKeyEvent(event);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rightButton:
			// Opens online service with the stored shop id and name, both empty strings when
			// unset.
			PublicDataTool.goOnlineService(sp.getString("shopid", ""), sp.getString("shopName", ""), this);
			break;
		case R.id.btn_cancel:
			/**----------------------------用户埋点-----------------------------------------------*/
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("取消", "10501");
				}
			});
			finish();
			break;
		case R.id.btn_true:
			/**----------------------------用户埋点-----------------------------------------------*/
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("确定", "10502");
				}
			});
			// praisetype "1" uses the personal endpoint, and any other value, null included, uses
			// the order endpoint, whether or not text was entered.
			if (TextUtils.isEmpty(edit_info.getText().toString())) {
				if (praisetype != null && praisetype.equals("1")) {
					HDLload.getInstance(this).load(this, true,
							COMPLAINTS_PRAISE_BYPERSONAL);
				} else {
					HDLload.getInstance(this).load(this, true,
							COMPLAINTS_PRAISE_BYORDERS);
				}

			} else {
				if (praisetype != null && praisetype.equals("1")) {
					HDLload.getInstance(this).load(this, true,
							COMPLAINTS_PRAISE_BYPERSONAL);
				} else {
					HDLload.getInstance(this).load(this, true,
							COMPLAINTS_PRAISE_BYORDERS);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void doInUIs(Object data, int loadCode) {
		super.doInUIs(data, loadCode);
		// A null result from the background step shows as a submit failure for every load code,
		// the store-info request included.
		if (data == null) {
			showToast("提交失败");
			return;
		}
		switch (loadCode) {
		case COMPLAINTS_PRAISE_BYPERSONAL:
			InputStream inputStream = (InputStream) data;
			StatusBean statusBean1 = (StatusBean) XmlParse.getXmlObject(
					inputStream, StatusBean.class);
			if (statusBean1 == null) {
				showToast("提交失败");
				return;
			} else {
				// Personal submissions set result 2003 and close whether or not returnmsg is
				// "success"; only success shows the sent toast.
				if (TextUtils.isEmpty(statusBean1.getReturnmsg())
						|| (!statusBean1.getReturnmsg().equals("success"))) {
					Intent intent = new Intent();
					setResult(2003, intent);
					this.finish();
				} else {
					showToast("发送成功");
					Intent intent = new Intent();
					setResult(2003, intent);
					this.finish();
				}
			}
			break;
		case COMPLAINTS_PRAISE_BYORDERS:
			InputStream inputStream1 = (InputStream) data;
			StatusBean statusBean = (StatusBean) XmlParse.getXmlObject(
					inputStream1, StatusBean.class);
			// A missing bean or a returnmsg other than "success" shows that message, or the
			// failure text, and keeps the screen open so the text can be sent again.
			if (statusBean == null || !"success".equals(statusBean.getReturnmsg())) {
				showToast(statusBean == null ? "提交失败" : statusBean.getReturnmsg());
				return;
			}
			// After success, type "2" goes to the order list and type "3" to the order detail; any
			// other type passes the later block without a match and the screen stays open.
			if (praisetype != null && praisetype.equals("2")) {
				showToast("发送成功");
				Intent intent = new Intent(ComplainPraiseActivity.this,
						OrderListActivity.class);
				startActivity(intent);
				finish();
				break;
			} else if (praisetype != null && praisetype.equals("3")) {
				startForOrderDetail();
				break;
			}
			if (!TextUtils.isEmpty(statusBean.getReturnmsg())
					&& statusBean.getReturnmsg().equals("success")) {
				if (praisetype != null && praisetype.equals("2")) {
					showToast("发送成功");
					Intent intent = new Intent(ComplainPraiseActivity.this,
							OrderListActivity.class);
					startActivity(intent);
					finish();
				} else if (praisetype != null && praisetype.equals("3")) {
					startForOrderDetail();
				}
			} else {
				showToast(statusBean.getReturnmsg());
			}
			break;
		case FINDSTOREINFO:

			InputStream inputStream_Tele = (InputStream) data;

				try {
					// The reply is read into a string before parsing; an IOException is only
					// printed, which leaves the header hidden.
					String responseString = PellevelTools.inputStreamToString(inputStream_Tele);
					FindStoreInfoBean findStoreInfoBean =  XmlParse.XmlParseToBean(responseString,FindStoreInfoBean.class);
					if (findStoreInfoBean != null) {
						// Only return code "0" fills the header with the store name and phone
						// string.
						if (findStoreInfoBean.getReponseresult().getReturncode().equals("0")) {
							setTitle(findStoreInfoBean.getStorename(),findStoreInfoBean.getStoretele());
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}


			break;
		default:
			break;

		}
	}

	private void startForOrderDetail(){
		Intent intent = new Intent(ComplainPraiseActivity.this,
				HistoryOrderDetailActivity.class);
		// Passes on the orderid extra this screen received; finishing afterwards takes the
		// complaint screen off the back stack.
		intent.putExtra("fromActivity", "OrderListActivity");
		System.out.println("-- "+getIntent().getStringExtra("orderid"));
		intent.putExtra("orderid", getIntent().getStringExtra("orderid"));
		startActivity(intent);
		finish();
	}

	@Override
	public Object doInBackgrounds(int loadCode) {

		String url = null;
		String requestString = null;
		InputStream inputStream = null;
		// Only the user id travels in the header; the bodies repeat it together with the name and
		// phone.
		Map<String, String> head = new HashMap<String, String>();
		// Without a logged-in user, the user fields are sent empty.
		String userId = PublicDataTool.userForm == null ? "" : PublicDataTool.userForm.getUserid();
		String realName = PublicDataTool.userForm == null ? "" : PublicDataTool.userForm.getRealname();
		String mobile = PublicDataTool.userForm == null ? null : PublicDataTool.userForm.getMobile();
		head.put("user", userId);

		// A stored profile mobile wins; otherwise whatever is typed in et_mobileNo is sent, which
		// may be empty.
		if (mobile != null && !TextUtils.isEmpty(mobile)) {
			phoneNumber = mobile;
		} else {
			phoneNumber = et_mobileNo.getText().toString();
		}

		switch (loadCode) {
		case COMPLAINTS_PRAISE_BYPERSONAL:
			url = Constant.ADDRESS + "doComplaintsPraiseByPersonal";
			// Every value goes through xmlText, so characters such as < or & in the typed content
			// cannot break the body.
			requestString = "<body><content>"
					+ xmlText(edit_info.getText().toString()) + "</content>"
					+ "<customerId>" + xmlText(userId)
					+ "</customerId>" + "<phoneNumber>"
					+ xmlText(phoneNumber) + "</phoneNumber>"
					+ "<userName>" + xmlText(realName)
					+ "</userName>" + "</body>";
			inputStream = URLConnection.getInputStreamWithHead(this, url, head,
					requestString);
			break;
		case COMPLAINTS_PRAISE_BYORDERS:
			url = Constant.ADDRESS + "doComplaintsPraiseByOrders";
			requestString = "<body><content>"
					+ xmlText(edit_info.getText().toString()) + "</content>"
					+ "<orderid>" + xmlText(getIntent().getStringExtra("orderid"))
					+ "</orderid>" + "<phoneNumber>"
					+ xmlText(phoneNumber) + "</phoneNumber>"
					+ "<customerId>" + xmlText(userId)
					+ "</customerId>" + "<userName>"
					+ xmlText(realName) + "</userName>"
					+ "</body>";
			inputStream = URLConnection.getInputStreamWithHead(this, url, head,
					requestString);
			break;
		case FINDSTOREINFO:
			url = Constant.ADDRESS + "findstoreinfo";
			FindStoreInfo findStoreInfo = new FindStoreInfo();
			findStoreInfo.setStoreid(shopId);
			// FindStoreInfo builds its own request body from the store id set just above.
			requestString = findStoreInfo.getRequestString(findStoreInfo);
			inputStream = URLConnection.getInputStreamWithHead(this, url, head,
					requestString);
			break;

		default:
			// Codes not handled here are left to the parent class.
			return super.doInBackgrounds(loadCode);
		}
 		// The stream is handed to doInUIs as data with the same load code, and doInUIs treats null
 		// as failure.
 		return inputStream;
	}

	/**
	 * Escapes user text so it cannot break the XML body. For example, "a<b&c" becomes
	 * "a&lt;b&amp;c". A null passes through, and string concatenation then writes it as the text
	 * "null".
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

 	@Override
	public void afterTextChanged(Editable s) {
		// Past 500 characters this only shows a warning; the text is not cut, so longer content
		// can still be sent.
		if (s.length() > 500) {
			showToast("最多输入500字");
			return;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/*******************************************用户信息分析****************************************************/
	/**
	 * 统计访问信息
	 */
	private void userLoginAnalysis(){
		// Records the start time later used for dwell time, then bumps the visit counter before
		// posting the report.
		startAtTime = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(startAtTime);
		String t1 = formatter.format(d1);

		String sexString = "0";
		String pNumber = "";
		if (PublicDataTool.hasLogin) {
			pNumber = PublicDataTool.userForm.getMobile();
			if (1 == PublicDataTool.userForm.getSex()) {
				sexString = "1";
			}else {
				sexString = "0";
			}
		}

		// The stored count is incremented and committed synchronously before the report, so a
		// first visit reports 1.
		Integer inCount =(int)(1 + sp.getLong("ComplainPraise", 0));
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("ComplainPraise", inCount);
		editor.commit();
		Map<String, String> result = URLConnection.getMapString(this,
				ComplainPraiseActivity.class.getSimpleName(), "投诉表扬", sexString,""+inCount,""+inCount,
				"105", t1.toString(), null, "", "", "", "",pNumber,sp.getString("shopid", ""));
				try {
					String info = URLConnection.htmlInvokePost(
							result,
							"http://203.0.113.10/analyze/data/saveAppData.action");
					Log.i("hidilao", "info=" + info);
				} catch (Exception e) {
					e.printStackTrace();
				}
	}

	private void userLeaveAnalysis(){
		long time = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = formatter.format(d1);
		String sexString = myApp.getSex();
		String pNumber = myApp.getUserPhone();
		// Dwell time in milliseconds since startAtTime; here the visit count is read but not
		// incremented.
		long lingering = System.currentTimeMillis() - startAtTime;
		Integer inCount =(int)(sp.getLong("ComplainPraise", 0));
		Map<String, String> result = URLConnection.getMapString(this,
				ComplainPraiseActivity.class.getSimpleName(), "投诉表扬", sexString,""+inCount,""+inCount,
				"105", null, t1.toString(), lingering+"", "", "", "",pNumber,sp.getString("shopid", ""));
				try {
					URLConnection.htmlInvokePost(
							result,
							"http://203.0.113.10/analyze/data/saveAppData.action");
				} catch (Exception e) {
					e.printStackTrace();
				}
	}

	public void userButtonAnalysis(String buttonName,String lastButtonCode){
		long time = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(time);
		String t1 = formatter.format(d1);
		String sexString = "0";
		String pNumber = "";
		// Phone and sex come from the application first and fall back to the login profile; with
		// neither, they stay "" and "0".
		if (!TextUtils.isEmpty(myApp.getUserPhone())) {
			pNumber = myApp.getUserPhone();
		} else if (PublicDataTool.hasLogin) {
			pNumber = PublicDataTool.userForm.getMobile();
		}
		if (!TextUtils.isEmpty(myApp.getSex())) {
			sexString = myApp.getSex();
		} else if (PublicDataTool.hasLogin) {
			if (1 == PublicDataTool.userForm.getSex()) {
				sexString = "1";
			}else {
				sexString = "0";
			}
		}
		long lingering = System.currentTimeMillis() - startAtTime;
		// The counter key includes the button code, for example "ComplainPraise_10502" for the
		// confirm button.
		Integer inCount =(int)(sp.getLong("ComplainPraise_"+lastButtonCode, 0));
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("ComplainPraise_"+lastButtonCode, inCount);
		editor.commit();
		Map<String, String> result = URLConnection.getMapString(this,
				ComplainPraiseActivity.class.getSimpleName(), "投诉表扬",sexString ,""+inCount,""+inCount,
				"105", null, t1.toString(), lingering+"", buttonName, lastButtonCode, "",pNumber,sp.getString("shopid", ""));
				try {
					URLConnection.htmlInvokePost(
							result,
							"http://203.0.113.10/analyze/data/saveAppData.action");
				} catch (Exception e) {
					e.printStackTrace();
				}
    }


 	/**
 	 * Start time in milliseconds, 0 until userLoginAnalysis sets it.
 	 */
 	private long startAtTime = 0;

	/*******************************************用户信息分析****************************************************/
}

/*
 * Collects the customer details for a take-out order: name, sex, diner count, contact phone with
 * an optional verification code, cooker count and invoice title. It checks them, then either
 * returns to the caller or opens OrderConfirmActivity. saveUserInfo mirrors the form into the
 * HDLApplication object and getMyAppFlagInfo reads it back, so values survive a trip to the
 * invoice list. With a typed phone, confirming first sends the number and code to the server under
 * load code 6, and only a "0" return code lets rightbtnGoActivity run. Load code 2 requests a code
 * and starts a 60-second resend countdown driven by a Timer and a Handler.
 */
package com.talriza.activity.orderSeat;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.bean.StatusBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PhoneUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 外卖提交信息
 */
public class OrderSeatTakeOutActivity extends HDLRootActivity implements
		TextWatcher {

	private EditText name, et_person, comment, et_mobileNo, et_verifyCode,cookerinfo;
	/**
	 * Sex code sent to the server and stored in myApp: "0" for male, "1" for female. It stays null
	 * until a radio button, the logged-in profile or saved state sets it, and checkSubmitInfos
	 * rejects it while empty.
	 */
	private String et_sex = null;

	private RadioGroup radioGroupSex, radioGroupCooker,radioGroupInvoice;
	private RadioButton radioYes, radioNo, radioMale, radioFemale, invoiceYes, invoiceNo;
	private HDLApplication myApp;
	/**
	 * Copy of myApp.getFlag() taken in onCreate; when it is non-empty and the app flag is "777",
	 * confirming returns a result to the caller instead of opening the confirm page.
	 */
	private String flag;
	private RadioGroup phoneform;
	private RadioButton ephone, rphone;
	private LinearLayout phonestate;
	/**
	 * phonetype 1 means the registered phone of the logged-in user and 2 means a typed number that
	 * must be verified by code; invoicetype 1 means an invoice is wanted and 2 means none.
	 */
	private int phonetype = 1,invoicetype = 2;
	private Button btn_confirm, btn_code, invoice_btn;
	/**
	 * Counts down the resend delay of the code button; it is replaced on every new code request
	 * and cancelled in onDestroy.
	 */
	private Timer timer;
	/**
	 * Cooker choice as sent to the server and kept in myApp: "1" when a cooker is wanted, "0"
	 * otherwise.
	 */
	private String potstatus = "0";

	/**
	 * Order total passed in by the caller and handed on unchanged; -1 when the extra is missing.
	 */
	private float fmoney;
	/**
	 * isvalidate is written only by load code 1 and tells whether the typed phone was used;
	 * deliverytype comes from the default preferences and, with deliveryindex "1", marks self
	 * pickup.
	 */
	private String isvalidate = "0", deliveryindex,deliverytype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (HDLApplication) getApplication();
		setTitleText("外卖提交信息");
		hideRightButton();
		fmoney = getIntent().getFloatExtra("fmoney", -1);
		deliveryindex = getIntent().getStringExtra("deliveryindex");

		// initControl must run before the lines below, as they use the views it looks up; it also
		// hides invoice_btn, which the invoice extra may then show again.
		initControl();

		if (!TextUtils.isEmpty(getIntent().getStringExtra("invoiceinfo"))) {
			invoice_btn.setText(getIntent().getStringExtra("invoiceinfo"));
			invoice_btn.setVisibility(View.VISIBLE);
			// Checking invoiceYes fires the group listener registered in initControl, which also
			// sets invoicetype to 1.
			invoiceYes.setChecked(true);
		}

		// Both branches restore the same saved fields from myApp; when both hold, getMyAppFlagInfo
		// simply runs twice with the same data.
		if (!TextUtils.isEmpty(myApp.getFlag())) {
			flag = myApp.getFlag();
			getMyAppFlagInfo();
		}
		if (!TextUtils.isEmpty(myApp.getDinerNum())) {
			getMyAppFlagInfo();
		}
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

	@Override
	protected void onDestroy() {
		// Stops the countdown thread so it no longer posts messages once the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void initControl() {
		// A missing preference gives an empty string, which makes the self-pickup check below
		// false.
		deliverytype = PreferenceManager.getDefaultSharedPreferences(this).
				getString("deliverytype", "");
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		name = (EditText) findViewById(R.id.name);
		name.addTextChangedListener(this);
		radioGroupSex = (RadioGroup) findViewById(R.id.radioGroupSex);
		phoneform = (RadioGroup) findViewById(R.id.phoneform);
		et_person = (EditText) findViewById(R.id.et_person);
		radioGroupCooker = (RadioGroup) findViewById(R.id.radioGroupCooker);
		radioGroupInvoice = (RadioGroup) findViewById(R.id.radioGroupInvoice);
		invoice_btn = (Button) findViewById(R.id.invoice_btn);
		invoice_btn.setVisibility(View.GONE);
		comment = (EditText) findViewById(R.id.comment);
		phonestate = (LinearLayout) findViewById(R.id.phonestate);
		et_mobileNo = (EditText) findViewById(R.id.et_mobileNo);
		et_verifyCode = (EditText) findViewById(R.id.et_verifyCode);
		radioFemale = (RadioButton) findViewById(R.id.radioFemale);
		radioMale = (RadioButton) findViewById(R.id.radioMale);
		ephone = (RadioButton) findViewById(R.id.ephone);
		rphone = (RadioButton) findViewById(R.id.rphone);
		radioYes = (RadioButton) findViewById(R.id.radioYes);
		radioNo = (RadioButton) findViewById(R.id.radioNo);
		invoiceYes = (RadioButton) findViewById(R.id.invoiceYes);
		invoiceNo = (RadioButton) findViewById(R.id.invoiceNo);
		btn_code = (Button) findViewById(R.id.btn_code);
		cookerinfo = (EditText) findViewById(R.id.cookerinfo);
		if (deliverytype.equals("3") && deliveryindex.equals("1")) { //选择自取方式
			// The cooker option is greyed and disabled, so potstatus keeps its default "0" unless
			// a saved value checks the button again.
			radioYes.setChecked(false);
			radioYes.setBackgroundColor(Color.GRAY);
			radioGroupCooker.setClickable(false);
			radioYes.setEnabled(false);
		}
		// A logged-in profile fills the name, the sex and the label of the registered-phone
		// option. et_sex is set here directly because the sex listener is registered only further
		// down.
		if (PublicDataTool.hasLogin && PublicDataTool.userForm != null) {
			rphone.setText(" 使用注册电话号" + PublicDataTool.userForm.getMobile());
			name.setText(PublicDataTool.userForm.getRealname());
			if (PublicDataTool.userForm.getSex() == 0) {
				radioMale.setChecked(true);
				radioFemale.setChecked(false);
				et_sex = "0";
			} else {
				radioMale.setChecked(false);
				radioFemale.setChecked(true);
				et_sex = "1";
			}
		}
		// Showing cookerinfo only for the yes choice keeps the cooker-count field hidden whenever
		// potstatus is "0".
		radioGroupCooker
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.radioYes) {
							potstatus = "1";
							cookerinfo.setVisibility(View.VISIBLE);
						} else {
							potstatus = "0";
							cookerinfo.setVisibility(View.GONE);
						}
					}

				});
		radioGroupSex
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.radioMale) {
							et_sex = "0";
						} else {
							et_sex = "1";
						}

					}
				});
		// Choosing the registered phone hides the number and code row; the other choice shows it
		// and makes confirm go through server verification first.
		phoneform
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rphone) {
							phonestate.setVisibility(View.GONE);
							phonetype = 1;
						} else {
							phonestate.setVisibility(View.VISIBLE);
							phonetype = 2;
						}
					}

				});
		// invoice_btn also displays the chosen invoice title, so it is shown only while
		// invoicetype is 1.
		radioGroupInvoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.invoiceYes){
					invoice_btn.setVisibility(View.VISIBLE);
					invoicetype = 1;
				}else {
					invoice_btn.setVisibility(View.GONE);
					invoicetype = 2;
				}
			}
		});
	}

	/**
	 * Reverses saveUserInfo: each non-empty value in myApp is written back into its field or radio
	 * button. Setting checked states fires the group listeners, so potstatus, phonetype and
	 * invoicetype end up matching the restored choice. A phone type of 2 also refills the number
	 * and code and shows their row.
	 */
	private void getMyAppFlagInfo() {
		if (!TextUtils.isEmpty(myApp.getDinerNum())) {
			et_person.setText(myApp.getDinerNum());
		}
		if (!TextUtils.isEmpty(myApp.getUserName())) {
			name.setText(myApp.getUserName());
		}
		if (!TextUtils.isEmpty(myApp.getSex())) {
			et_sex = myApp.getSex();
			if (et_sex.equals("0")) {
				radioFemale.setChecked(false);
				radioMale.setChecked(true);
			} else if (et_sex.equals("1")) {
				radioFemale.setChecked(true);
				radioMale.setChecked(false);
			}
		}
		if (myApp.getPhoneType() != null
				&& !(TextUtils.isEmpty(myApp.getPhoneType()))) {
			// parseInt expects the digits written by saveUserInfo, "1" or "2".
			phonetype = Integer.parseInt(myApp.getPhoneType());
		}
		if (phonetype == 2) {
			et_mobileNo.setText(myApp.getUserPhone());
			et_verifyCode.setText(myApp.getValidatecode());
			rphone.setChecked(false);
			ephone.setChecked(true);
			phonestate.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(myApp.getComment())) {
			comment.setText(myApp.getComment());
		}
		if (!TextUtils.isEmpty(myApp.getPotstatus())) {
			potstatus = myApp.getPotstatus();
			if (potstatus.equals("1")) {
				radioYes.setChecked(true);
				radioNo.setChecked(false);
				cookerinfo.setText(myApp.getPotnumber());
			} else if (potstatus.equals("0")) {
				radioYes.setChecked(false);
				radioNo.setChecked(true);
			}
		}
		if (!TextUtils.isEmpty(myApp.getInvoicetype())) {
			invoicetype = Integer.parseInt(myApp.getInvoicetype());
			if(invoicetype == 1){
				invoiceYes.setChecked(true);
				invoiceNo.setChecked(false);
				if (!TextUtils.isEmpty(myApp.getInvoiceinfo())) {
					invoice_btn.setText(myApp.getInvoiceinfo());
				}
			}else if(invoicetype == 2){
				invoiceYes.setChecked(false);
				invoiceNo.setChecked(true);
			}
		}
	}

	/**
	 * Runs only after checkSubmitInfos passes. With the "777" flag the form is saved, the app flag
	 * is cleared so later visits take the other path, and result code 555 carries fmoney back to
	 * the caller. Otherwise the form is saved and OrderConfirmActivity opens with the total, the
	 * delivery index and, when logged in, the account phone. Both paths finish this activity.
	 */
	private void rightbtnGoActivity() {
		if (!TextUtils.isEmpty(flag) && myApp.getFlag().equals("777")) {// 判断Flag标志
			if (checkSubmitInfos()) {
				myApp.setFlag("");
				saveUserInfo();
				Intent intent = new Intent();
				intent.putExtra("fmoney", fmoney);
				setResult(555, intent);
				finish();
			}
		} else {
			// 在此判断新增页面数据
			if (checkSubmitInfos()) {
				saveUserInfo();
				Intent intent = new Intent(this, OrderConfirmActivity.class);
				intent.putExtra("fmoney", fmoney);// 总金额
				intent.putExtra("deliveryindex", deliveryindex);
				if (PublicDataTool.hasLogin) {
					// 登录传号码
					intent.putExtra("phone", PublicDataTool.userForm.getMobile());
				}
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm: //点击确认信息
			// Example: phonetype 2 with valid fields sends load 6, and only a "0" reply in doInUIs
			// calls rightbtnGoActivity, which validates the form again before leaving.
			if (phonetype == 2) { // 需要验证码验证
				if(checkSubmitInfos()){  //验证提交的信息
					HDLload.getInstance(this).load(this, true, new Integer[] { 6 });
				}
			} else {
				rightbtnGoActivity(); //直接提交
			}
			break;
		case R.id.leftButton:
			finish();
			break;
		case R.id.invoice_btn: // 发票按钮
			// Saving first keeps the entered values in myApp while the invoice list is open, so
			// getMyAppFlagInfo can restore them.
			saveUserInfo();
			Intent intent = new Intent(this,InvoiceListActivity.class);
			intent.putExtra("deliveryindex", deliveryindex);
			intent.putExtra("invoiceinfo", getIntent().getStringExtra("invoiceinfo"));
			intent.putExtra("invoice_btn", invoice_btn.getText().toString());
			intent.putExtra("fmoney",fmoney);
			// Request code 123 is matched in onActivityResult, where the returned title replaces
			// the button text.
			startActivityForResult(intent, 123);
			break;
		case R.id.btn_code:
			// Only emptiness is checked here; checkSubmitInfos checks the number format at confirm
			// time.
			if (!TextUtils.isEmpty(et_mobileNo.getText().toString())) {
				hdlLoad.load(this, true, new Integer[] { 2 });
			} else {
				AlertTools.showConfirmAlert(this, "提示", "请填写联系电话");
			}
			break;
		}
	}

	/**
	 * Handles the server reply for a load code; an empty reply shows a failure toast and stops
	 * before parsing. Otherwise the XML is read as a StatusBean and a return code of "0" counts as
	 * success. Any other code shows the server message in an alert.
	 */
	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		if (TextUtils.isEmpty((String) object)) {
			showToast("获取数据失败");
			return;
		}
		StatusBean bean;
		InputStream inStream = new ByteArrayInputStream(((String) object)
				.getBytes());
		new XmlParse();
		bean = (StatusBean) XmlParse.getXmlObject(inStream, StatusBean.class);
		switch (loadCode) {
		// Order reply: on success without a logged-in user, the alert leads to the login page and
		// closes this screen; with a user, the confirm page opens with the total and the account
		// phone.
		case 1:
			if ("0".equals(bean.getReturncode())) {
				saveUserInfo();
				if (PublicDataTool.userForm == null) {
					AlertTools.showConfirmAlert(this, "提示", "请登陆账户", "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									arg0.dismiss();
									Intent intent = new Intent(
											OrderSeatTakeOutActivity.this,
											LoginOrRegActivity.class);
									startActivity(intent);
									finish();
								}
							});
				} else {
					Intent intent = new Intent(this, OrderConfirmActivity.class);
					intent.putExtra("fmoney", fmoney);
					intent.putExtra("phone", PublicDataTool.userForm.getMobile());
					startActivity(intent);
				}
			} else {
				AlertTools.showConfirmAlert(this, "提示", bean.getReturnmsg());
			}
			break;
		case 2:
			if ("0".equals(bean.getReturncode())) {
				// The code was sent, so the countdown starts and locks the button.
				runTimerTask();
			} else {
				AlertTools.showConfirmAlert(this, "提示", bean.getReturnmsg());
			}
			break;
		case 6:
			if ("0".equals(bean.getReturncode())) {
				rightbtnGoActivity();
			} else {
				AlertTools.showConfirmAlert(this, "提示", bean.getReturnmsg());
			}
			break;
		}
	}

	/**
	 * Builds the request for a load code and returns the server text; user text is HTML-escaped
	 * before it goes between XML tags. Each caught network or HTTP failure is logged, and the
	 * branch then breaks to the superclass result instead of returning a response.
	 */
	@Override
	public Object doInBackgrounds(int loadCode) {
		String urlPath = "";
		String xmlString = "";
		switch (loadCode) {
		case 1:
			String mobilenum = null, mShopid;
			// The typed number is used, and isvalidate set to "1", only when phonetype is 2 and
			// the field is non-empty. Otherwise the account mobile of a logged-in user is sent, or
			// null when there is none.
			if (phonetype == 2
					&& !TextUtils.isEmpty(et_mobileNo.getText().toString())) {
				mobilenum = et_mobileNo.getText().toString();
				isvalidate = "1";
			} else {
				if (PublicDataTool.hasLogin && PublicDataTool.userForm != null) {
					mobilenum = PublicDataTool.userForm.getMobile();
				}
				isvalidate = "0";
			}

			mShopid = PreferenceManager.getDefaultSharedPreferences(this)
					.getString("shopid", "");
			String menus = "<menus><menu><menuid>10016_0201</menuid><menunumber>1</menunumber><price>61</price></menu></menus>";
			urlPath = Constant.ADDRESS + "deliveryOrder";
			xmlString = "<body><shopid>"
					+ mShopid
					+ "</shopid><src>1</src><customer><name>"
					+ TextUtils.htmlEncode(name.getText().toString())
					+ "</name><customerid>21163</customerid><sex>"
					+ et_sex
					+ "</sex><telephone>"
					+ mobilenum
					+ "</telephone><dinernumber>"
					+ TextUtils.htmlEncode(et_person.getText().toString())
					+ "</dinernumber><address>十八层地狱</address><arrivaltime>2013-10-5 16:30</arrivaltime><deliverytype>0</deliverytype><deliveryfee>0</deliveryfee><potstatus>"
					+ potstatus + "</potstatus></customer><totalprice>" + 61 + "</totalprice>"
					+ menus
					+ "<paychannel>0</paychannel><isvalidate>" + isvalidate + "</isvalidate>" // 判断电话是否验证过
					+ "</body>";

			try {
				return URLConnection.getConnectionStr(this, urlPath, xmlString);
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);
			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			break;
		case 2:
			// Asks the server to send a code to the typed number.
			urlPath = Constant.ADDRESS + "validateCode";
			xmlString = "<body><phone>" + TextUtils.htmlEncode(et_mobileNo.getText().toString())
					+ "</phone></body>";
			try {
				return URLConnection.getConnectionStr(this, urlPath, xmlString);
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);
			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			break;
		case 6:
			// Sends the number and code together; the reply decides in doInUIs whether the order
			// may proceed.
			urlPath = Constant.ADDRESS + "validatePhone";
			xmlString = "<body><phone>"
					+ TextUtils.htmlEncode(et_mobileNo.getText().toString())
					+ "</phone><code>"
					+ TextUtils.htmlEncode(et_verifyCode.getText().toString())
					+ "</code></body>";
			try {
				return URLConnection.getConnectionStr(this, urlPath, xmlString);
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);
			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			break;
		}
		return super.doInBackgrounds(loadCode);
	}

	/**
	 * Copies the whole form into myApp so getMyAppFlagInfo can restore it. With phonetype 1 the
	 * stored phone is the account mobile, and the previous value is left in place when no account
	 * mobile exists. With invoicetype 2 the invoice title is cleared; with 1 it keeps its previous
	 * value when the button text is empty.
	 */
	private void saveUserInfo() {
		myApp.setDinerNum(et_person.getText().toString());
		myApp.setUserName(name.getText().toString());
		myApp.setSex(et_sex);
		myApp.setPhoneType(phonetype + "");
		if (phonetype == 2) {
			myApp.setUserPhone(et_mobileNo.getText().toString());
		} else {
			if (PublicDataTool.userForm != null
					&& !TextUtils
							.isEmpty(PublicDataTool.userForm.getMobile())) {
				myApp.setUserPhone(PublicDataTool.userForm.getMobile());
			}
		}
		myApp.setValidatecode(et_verifyCode.getText().toString());
		if (!TextUtils.isEmpty(comment.getText().toString())) {
			myApp.setComment(comment.getText().toString());
		} else {
			myApp.setComment("");
		}
		myApp.setPotstatus(potstatus);
		myApp.setPotnumber(cookerinfo.getText().toString().trim());
		myApp.setInvoicetype(invoicetype+"");
		if (invoicetype == 2) {
			myApp.setInvoiceinfo("");
		} else if (!TextUtils.isEmpty(invoice_btn.getText().toString())) {
			myApp.setInvoiceinfo(invoice_btn.getText().toString());
		}
	}

	private int time = 0;

	/**
	 * Restarts the countdown at 60. The task runs at once and then every second, sending the
	 * current value before lowering it. Example: the button shows 60, 59 … 1, and the 61st tick,
	 * about 60 seconds later, sends 0, which cancels the timer and re-enables the button.
	 */
	private void runTimerTask() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		time = 60;
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = time;
				handler.sendMessage(msg);
				time--;
			}

		};
		timer.schedule(task, 0, 1000);
	}

	/**
	 * Created on the UI thread together with the activity, so messages posted from the Timer
	 * thread update btn_code there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if ((Integer) msg.obj > 0) {
					btn_code.setText("发验证码(" + msg.obj.toString() + ")");
					btn_code.setClickable(false);
				} else {
					// timer is set here, since only runTimerTask schedules the task that sends
					// these messages.
					timer.cancel();
					btn_code.setText("重新发送");
					btn_code.setClickable(true);
				}

				break;
			}

		}
	};

	/**
	 * Returns true only when every required field is valid; otherwise it shows one alert for the
	 * first problem found and returns false. Name and sex come first, then the checks split on
	 * phonetype: 2 also needs a well-formed number and a code, while 1 needs a logged-in user.
	 * Both branches then require a diner count from 1 to 100, an invoice title when invoicetype is
	 * 1, and a cooker count of at most 100 when potstatus is "1".
	 */
	private boolean checkSubmitInfos() {
		if (TextUtils.isEmpty(name.getText().toString())) { //判断姓名
			AlertTools.showConfirmAlert(this, "提示", "请填写您的姓名");
		} else if (TextUtils.isEmpty(et_sex)) {  //判断性别
			AlertTools.showConfirmAlert(this, "提示", "请填写您的性别");
		} else if (phonetype == 2) {
			if (TextUtils.isEmpty(et_mobileNo.getText().toString().trim())) { //判断输入的电话是否为空
				AlertTools.showConfirmAlert(this, "提示", "请填写联系电话");
			} else if (!PhoneUtil.phoneType(et_mobileNo.getText().toString()
					.trim())) { // 判断输入号码格式
				AlertTools.showConfirmAlert(this, "提示", "手机号格式错误");
			} else if (TextUtils.isEmpty(et_verifyCode.getText().toString())) { // 验证码是否为空
				AlertTools.showConfirmAlert(this, "提示", "请填写验证码");
			} else if (TextUtils.isEmpty(et_person.getText().toString())) { //用餐人数是否为空
				AlertTools.showConfirmAlert(this, "提示", "请填写用餐人数");
			} else if (Integer.parseInt(et_person.getText().toString()) > 100) { //用餐人数大于100
				AlertTools.showConfirmAlert(this, "提示", "用餐人数过大");
			} else if (Integer.parseInt(et_person.getText().toString()) == 0) {  // 人数为0
				AlertTools.showConfirmAlert(this, "提示", "用餐人数不能为0");
			} else if(invoicetype ==1 && TextUtils.isEmpty(invoice_btn.getText().toString())){  //需要发票情况
				AlertTools.showConfirmAlert(this, "提示", "请填写发票抬头");
			} else if (potstatus.equals("1")) { //选择需要炉具
				if (TextUtils.isEmpty(cookerinfo.getText().toString())) {
					AlertTools.showConfirmAlert(this, "提示", "请填写炉具份数");
				} else if (Integer.parseInt(cookerinfo.getText().toString()) > 100) {
					AlertTools.showConfirmAlert(this, "提示", "炉具份数不能超过100");
				} else {
					return true;
				}
			} else {  // 其他情况 包括不需要炉具
				return true;
			}
		} else if (phonetype == 1 && !PublicDataTool.hasLogin) {
			AlertTools.showConfirmAlert(this, "提示", "请填写联系电话"); 
		} else if (TextUtils.isEmpty(et_person.getText().toString())) { 
			AlertTools.showConfirmAlert(this, "提示", "请填写用餐人数");
		} else if (Integer.parseInt(et_person.getText().toString()) > 100) {
			AlertTools.showConfirmAlert(this, "提示", "用餐人数过大");
		} else if (Integer.parseInt(et_person.getText().toString()) == 0) {
			AlertTools.showConfirmAlert(this, "提示", "用餐人数不能为0");
		} else  if(invoicetype ==1 && TextUtils.isEmpty(invoice_btn.getText().toString())){  //选择需要发票情况
			AlertTools.showConfirmAlert(this, "提示", "请填写发票抬头");
		}else if (potstatus.equals("1")) {
			if (TextUtils.isEmpty(cookerinfo.getText().toString())) {
				AlertTools.showConfirmAlert(this, "提示", "请填写炉具份数");
			} else if (Integer.parseInt(cookerinfo.getText().toString()) > 100) {
				AlertTools.showConfirmAlert(this, "提示", "炉具份数不能超过100");
			} else {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode ==123){
			if(data != null){
				String aa = data.getStringExtra("invoiceinfo");
				if(!TextUtils.isEmpty(aa)){
					invoice_btn.setText(aa);
				}
			}
		}
		if(requestCode ==777){
			if(data != null){
				String aa = data.getStringExtra("deliveryindex");
				if(!TextUtils.isEmpty(aa) &&
						PreferenceManager.getDefaultSharedPreferences(this).
						getString("deliverytype", "").equals("3") && aa.equals("1")) {
					radioYes.setChecked(false);
					radioYes.setBackgroundColor(Color.GRAY);
					radioGroupCooker.setClickable(false);
					radioYes.setEnabled(false);
					//清空炉具的份数
					myApp.setPotnumber("");
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() >0) {
			int pos = s.length() -1;
			char c = s.charAt(pos);
			if(isNumeric(c+"")) {
	        	s.delete(pos, pos +1);
	        	Toast.makeText(this, "姓名不可以输入数字.", 0).show();
	        }
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	   /**
	    * Returns true when every character of str is a digit; the pattern also matches an empty
	    * string, and here it is called with one character at a time.
	    */
	   public boolean isNumeric(String str){
	        Pattern pattern = Pattern.compile("[0-9]*");
	        Matcher isNum = pattern.matcher(str);
	        if( !isNum.matches() ){
	            return false;
	        } 
	        return true; 
	     }
}

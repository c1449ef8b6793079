/*
 * Logs a user in with a phone number and an SMS code instead of a password. The code button
 * validates the number, requests a code (GET_VERCODE) and starts a 60-second countdown on the
 * button. The login button sends phone and code (VERCODE_LOGIN); a "success" reply supplies
 * userId, which chains a USER_INFO fetch. Only after that fetch succeeds is the login state
 * stored, and the screen finishes either by opening OrderListActivity or by returning result 1111.
 * The phone, verCode and userId fields carry values from the UI callbacks to doInBackgrounds.
 */
package com.talriza.activity.userCenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.bean.LoginReturn;
import com.talriza.bean.ReponseResult;
import com.talriza.bean.UserFormBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.regex.Pattern;

/**
 * 验证码登录：手机号收短信验证码后直接登录。
 * 从登录页进入时以结果码1111返回；从个人中心订单查询进入时登录后打开订单列表。
 */
public class VercodeLoginActivity extends HDLRootActivity {
	/**
	 * Load codes that select the request in doInBackgrounds and the handler in doInUIs.
	 */
	private static final int GET_VERCODE = 1;
	private static final int VERCODE_LOGIN = 2;
	private static final int USER_INFO = 3;
	/** 登录页据此结果码关闭自己 */
	private static final int RESULT_LOGIN = 1111;

	private EditText et_phone;
	private EditText et_verifyCode;
	private TextView tv_get_vercode;

	/**
	 * phone and verCode are read from the inputs in onClick before a load starts; userId is set
	 * from the login reply before USER_INFO runs.
	 */
	private String phone = "";
	private String verCode = "";
	private String userId = "";
	/**
	 * Null when the extra is absent, which takes the setResult path after login.
	 */
	private String fromwhere;

	/** 验证码按钮倒计时的剩余秒数 */
	int timer;
	/**
	 * Built with the activity, so updateThread runs on the main thread and may change the button.
	 */
	Handler bkHandler = new Handler();
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			// Decrements before drawing: starting at 60, the first run shows "重新发送(59)", and the
			// 60th run reaches 0, about 59 seconds after the click.
			timer--;
			tv_get_vercode.setText("重新发送(" + timer + ")");
			// At zero the text is reset and the button is enabled again, ending the loop.
			if (timer <= 0) {
				tv_get_vercode.setText("获取验证码");
				tv_get_vercode.setEnabled(true);
				return;
			}
			// Reschedules itself once per second while time remains.
			bkHandler.postDelayed(updateThread, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("验证码登录");
		hideRightButton();
		hideBottomBar();
		fromwhere = getIntent().getStringExtra("fromwhere");
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verifyCode = (EditText) findViewById(R.id.et_verifyCode);
		tv_get_vercode = (TextView) findViewById(R.id.tv_get_vercode);
		tv_get_vercode.setOnClickListener(this);
		findViewById(R.id.button_login).setOnClickListener(this);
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
		super.onDestroy();
		// Drops any pending tick so the countdown never touches the view after destroy.
		bkHandler.removeCallbacks(updateThread);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_get_vercode:
			phone = et_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showToast("手机号码不能为空");
			} else if (!Pattern.matches("^1[0-9]{10}$", phone)) {
				showToast("手机号码不合法");
			} else {
				HDLload.getInstance(this).load(this, true, GET_VERCODE);
				timer = 60;
				// The button stays disabled until the countdown ends, blocking repeat requests for
				// that period.
				tv_get_vercode.setEnabled(false);
				bkHandler.post(updateThread);
			}
			break;
		case R.id.button_login:
			phone = et_phone.getText().toString().trim();
			verCode = et_verifyCode.getText().toString().trim();
			// Login only checks that both inputs are non-empty.
			if (TextUtils.isEmpty(phone)) {
				showToast("手机号码不能为空");
			} else if (TextUtils.isEmpty(verCode)) {
				showToast("验证码不能为空");
			} else {
				HDLload.getInstance(this).load(this, true, VERCODE_LOGIN);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		String url = "";
		String xml = "";
		// object stays "" for unknown codes and whenever the request throws.
		Object object = "";
		switch (loadCode) {
		case GET_VERCODE:
			url = Constant.VERCODE;
			xml = "<body><phone>" + phone + "</phone></body>";
			break;
		case VERCODE_LOGIN:
			// status 2：以短信验证码代替密码登录
			url = Constant.LOGIN;
			// htmlEncode escapes XML-special characters in the two typed values before they are
			// placed in the body.
			xml = "<body><username>" + TextUtils.htmlEncode(phone) + "</username><password>"
					+ TextUtils.htmlEncode(verCode) + "</password><status>2</status></body>";
			break;
		case USER_INFO:
			url = Constant.USER_INFO;
			xml = "<body><myid>" + userId + "</myid><uid>" + userId + "</uid></body>";
			break;
		default:
			return object;
		}
		try {
			object = URLConnection.getConnectionStr(this, url, xml);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (NoNetworkActivityException e) {
			// No-network goes to the root handler as -1; the other failures are only printed, and
			// the "" result makes doInUIs show its failure toast.
			rootHandler.sendEmptyMessage(-1);
		} catch (HttpServiceErrorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		try {
			switch (loadCode) {
			case GET_VERCODE:
				if (TextUtils.isEmpty((String) object)) {
					showToast("验证码发送失败");
					break;
				}
				ReponseResult result = XmlParse.XmlParseToBean(object.toString(), ReponseResult.class);
				if ("success".equals(result.getReturnmsg())) {
					showToast("验证码已发送");
				} else {
					// The server's own message is shown when present, otherwise a generic one.
					showToast(TextUtils.isEmpty(result.getReturnmsg()) ? "验证码发送失败" : result.getReturnmsg());
				}
				break;
			case VERCODE_LOGIN:
				if (TextUtils.isEmpty((String) object)) {
					showToast("登录失败！");
					break;
				}
				// The raw reply and parsed bean are stored in PublicDataTool before the success
				// check, so they are replaced even when login fails.
				PublicDataTool.returnMsg = object.toString();
				PublicDataTool.loginReturn = XmlParse.XmlParseToBean(PublicDataTool.returnMsg, LoginReturn.class);
				if ("success".equals(PublicDataTool.loginReturn.getReponseresult().getReturnmsg())) {
					userId = PublicDataTool.loginReturn.getUserid();
					// Login is not complete yet: the user info fetch must succeed first.
					HDLload.getInstance(this).load(this, true, USER_INFO);
				} else {
					String msg = PublicDataTool.loginReturn.getReponseresult().getReturnmsg();
					showToast(TextUtils.isEmpty(msg) ? "验证码错误，请重新输入！" : msg);
				}
				break;
			case USER_INFO:
				if (TextUtils.isEmpty((String) object)) {
					showToast("获取用户信息失败，请重新登录！");
					break;
				}
				UserFormBean ufb = XmlParse.XmlParseToBean(object.toString(), UserFormBean.class);
				if (!"success".equals(ufb.getReponseresult().getReturnmsg())) {
					showToast("获取用户信息失败，请重新登录！");
					break;
				}
				showToast("登录成功");
				// hasLogin, userMsg and writeLogin happen before userForm is assigned.
				PublicDataTool.hasLogin = true;
				PublicDataTool.userMsg = object.toString();
				PublicDataTool.writeLogin(this);
				PublicDataTool.userForm = ufb.getUserform();
				// Entry from the user center goes straight on to the order list.
				if ("UserCenterActivity".equals(fromwhere)) {
					startActivity(new Intent(this, OrderListActivity.class));
				} else {
					// Tells the login screen to close itself too.
					setResult(RESULT_LOGIN);
				}
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

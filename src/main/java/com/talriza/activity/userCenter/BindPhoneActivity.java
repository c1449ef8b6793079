/*
 * Lets a user whose account is an email address attach a phone number. The email comes from the
 * Intent and is shown on screen. Load code 1 requests a verification code for a validated phone
 * and starts a 60-second countdown on the button. Load code 2 sends the email, that phone and the
 * entered code. doInBackgrounds returns each reply as an InputStream, which doInUIs parses into a
 * ReponseResult and reports with a toast.
 */
package com.talriza.activity.userCenter;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.bean.ReponseResult;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.PhoneUtil;
import com.talriza.utils.XmlParse;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

/**
 * 为邮箱账号绑定手机号
 */
public class BindPhoneActivity extends HDLRootActivity {
	TextView email_tv;
	EditText phone_et, verCode_et;
	Button verCode_btn, commit_btn;

	/**
	 * phone is stored only after PhoneUtil validation in sendVerCode, and commit sends that stored
	 * value along with email and verCode.
	 */
	String email = "", phone = "", verCode = "";

	/**
	 * Starts at 60. Reset to 60 by sendVerCode before each countdown.
	 */
	int timer = 60;
	Handler handler = new Handler();

	Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			// The count drops before it is shown; after 60 one-second ticks it reaches 0, the
			// label resets and the button is enabled again.
			timer--;
			verCode_btn.setText("发送验证码(" + timer + ")");

			if (timer <= 0) {
				verCode_btn.setText("重新发送验证码(60)");
				verCode_btn.setEnabled(true);
				return;
			}

			handler.postDelayed(updateThread, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("绑定手机号");
		hideRightButton();
		hideBottomBar();

		email_tv = (TextView) findViewById(R.id.textView_email);
		phone_et = (EditText) findViewById(R.id.editText_phone);
		verCode_et = (EditText) findViewById(R.id.editText_verCode);
		verCode_btn = (Button) findViewById(R.id.button_verCode);

		email = getIntent().getStringExtra("email");
		email_tv.setText("您好，您的账号为邮箱： " + email);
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

	/**
	 * 发送验证码
	 */
	private void sendVerCode() {
		String phone = phone_et.getText().toString().trim();

		if ("".equals(phone) || phone == null) {
			showToast("手机号码不能为空");
		} else {
			if (!PhoneUtil.validatePhone(phone)) {
				showToast("手机号码不合法");
			} else {
				// The field is assigned only after validation passes, so an invalid entry keeps
				// the previous valid number for commit.
				this.phone = phone;
				HDLload.getInstance(this).load(this, true, 1);
				timer = 60;
				handler.post(updateThread);
				verCode_btn.setEnabled(false);
			}
		}
	}
	
	/**
	 * 提交数据，保存手机号码
	 */
	private void commit() {
		verCode = verCode_et.getText().toString().trim();
		
		// Only the code is checked here; the phone was already checked when the code was
		// requested.
		if ("".equals(verCode) || verCode == null) {
			showToast("验证码不能为空");
		} else {
			HDLload.getInstance(this).load(this, true, 2);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// This toast appears on every click, before the dispatch by view id.
		showToast("绑定手机号接口尚未提供！");
		switch (v.getId()) {
		case R.id.button_verCode:
			sendVerCode();
			break;
		case R.id.button_commit:
			commit();
			break;
		default:
			break;
		}
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);

		// The stream is null when doInBackgrounds caught a network exception; any exception thrown
		// while parsing is caught and only printed.
		InputStream inputStream = (InputStream) object;
		ReponseResult result = new ReponseResult();

		switch (loadCode) {
		case 1:
			try {
				result = (ReponseResult) XmlParse.getXmlObject(inputStream, ReponseResult.class);
				if ("success".equals(result.getReturnmsg())) {
					showToast("获取验证码成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				result = (ReponseResult) XmlParse.getXmlObject(inputStream, ReponseResult.class);
				// Only a "success" message is reported; other replies give no feedback.
				if ("success".equals(result.getReturnmsg())) {
					showToast("绑定手机号成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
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
		String urls = "";
		InputStream object = null;
		switch (loadCode) {
		case 1:
			url = Constant.VERCODE;
			xml = "<body><phone>" + phone + "</phone></body>";
			try {
				object = URLConnection.getInputStream(this, url, xml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				e.printStackTrace();
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			// Load code 2 posts to a fixed address, while load code 1 uses Constant.VERCODE.
			urls = "http://app.hotpot-service.example/Cater/adpater/proxy.action?model=1&uri=bindPhone";
			xml = "<body><email>" + email + "</email><phone>" + phone + "</phone><verCode>" + verCode + "</verCode></body>";
			try {
				object = URLConnection.getInputStream(this, urls, xml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				e.printStackTrace();
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
		return object;
	}
}

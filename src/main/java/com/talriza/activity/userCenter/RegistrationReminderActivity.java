/*
 * Registration form that prefills name, phone and sex from values stored earlier, lets the user
 * choose sex, and checks the two password fields before submitting. Submitting calls HDLload with
 * REGISTRATION_CODE; doInBackgrounds builds an XML body and returns the server's response stream,
 * or null on failure. doInUIs parses the response into a BaseBean. A return code of "0" opens
 * HistoryOrderDetailActivity for the same orderid and closes this screen; any other code shows the
 * server's message. The sex field is shared by the prefill, the two buttons and the request body.
 */
package com.talriza.activity.userCenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.orderDinner.HistoryOrderDetailActivity;
import com.talriza.bean.BaseBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

public class RegistrationReminderActivity extends HDLRootActivity {
	/**
	 * btn_boy corresponds to sex "0" and btn_girl to sex "1".
	 */
	Button btn_boy, btn_girl, btn_hulue, btn_zhuce;
	EditText et_name, et_phone, et_pwd, et_truepwd, et_email;
	String person_name, mobile, sex;
	/**
	 * Load code passed to HDLload and switched on in both doInBackgrounds and doInUIs.
	 */
	private final int REGISTRATION_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("注册提醒");
		setLeftButtonBg(R.drawable.btn_back_nor1);
		initControl();
		// sp comes from the base class; missing keys yield empty strings.
		person_name = sp.getString("personName", "");
		mobile = sp.getString("mobile", "");
		sex = sp.getString("sex", "");
		et_name.setText(person_name);
		et_phone.setText(mobile);
		// A stored sex other than "0" or "1" leaves both buttons with their layout backgrounds and
		// sex unchanged.
		if (sex != null) {
			if (sex.equals("0")) {
				sex = "0";
				btn_boy.setBackgroundResource(R.drawable.btn_select);
				btn_girl.setBackgroundResource(R.drawable.btn_unselect);

			} else if (sex.equals("1")) {
				sex = "1";
				btn_boy.setBackgroundResource(R.drawable.btn_unselect);
				btn_girl.setBackgroundResource(R.drawable.btn_select);
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MyMobclickAgent.onPageStart(getClass().getSimpleName()); // 页面开始
		MyMobclickAgent.onResume(this); // 统计点击
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName()); // 页面结束
		MyMobclickAgent.onPause(this); // 统计点击
	}

	private void initControl() {
		et_name = (EditText) findViewById(R.id.et_name);

		et_phone = (EditText) findViewById(R.id.et_phone);

		et_pwd = (EditText) findViewById(R.id.et_pwd);

		et_truepwd = (EditText) findViewById(R.id.et_truepwd);

		et_email = (EditText) findViewById(R.id.et_email);

		btn_boy = (Button) findViewById(R.id.btn_boy);
		btn_girl = (Button) findViewById(R.id.btn_girl);
		btn_zhuce = (Button) findViewById(R.id.btn_zhuce);

		// Only these two buttons are wired here; onClick also has branches for leftButton,
		// btn_hulue and btn_zhuce.
		btn_boy.setOnClickListener(this);
		btn_girl.setOnClickListener(this);
		
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		// A null result, as returned when the request threw, gives a generic failure toast.
		if (object == null) {
			showToast("获取数据失败");
		} else {
			switch (loadCode) {
			case REGISTRATION_CODE:
				try {
					String s = PellevelTools.inputStreamToString((InputStream) object);
					BaseBean bean = (BaseBean) XmlParse.XmlParseToBean(s,
							BaseBean.class);

					// Any return code other than "0" shows the server's returnmsg in an alert and
					// keeps the user on this screen.
					if (!"0".equals(bean.getReponseresult().getReturncode())) {
						AlertTools.showConfirmAlert(
								RegistrationReminderActivity.this, "提示", bean
										.getReponseresult().getReturnmsg());
					} else {

						showToast("注册成功");
						Intent i = new Intent();

						i.setClass(RegistrationReminderActivity.this,
								HistoryOrderDetailActivity.class);
						// Same extras as the btn_hulue branch, so both routes open the detail
						// screen for the orderid this activity was started with.
						i.putExtra("fromActivity", "OrderListActivity");
						i.putExtra("orderid",
								getIntent().getStringExtra("orderid"));
						startActivity(i);

						RegistrationReminderActivity.this.finish();

					}
				} catch (Exception e) {
					// Read, parse or cast failures are only logged; the user sees no message.
					PellevelTools.writeLog(e);
				}

				break;
			default:
				break;
			}
		}
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		Object obj = null;
		switch (loadCode) {

		case REGISTRATION_CODE:
			String path = Constant.Registration_Reminder;
			StringBuilder sbu = new StringBuilder();
			// 用户输入需转义后再拼入XML
			sbu.append("<body><nickname>").append(TextUtils.htmlEncode(et_name.getText().toString()))
					.append("</nickname>").append("<password>")
					.append(TextUtils.htmlEncode(et_pwd.getText().toString())).append("</password>")
					.append("<mobile>").append(TextUtils.htmlEncode(et_phone.getText().toString()))
					.append("</mobile>").append("<sex>").append(sex)
					.append("</sex>").append("<email>")
					.append(TextUtils.htmlEncode(et_email.getText().toString())).append("</email>")
					.append("</body>");
			try {
				// On any caught exception obj stays null, which doInUIs reports as a failure.
				obj = URLConnection.getInputStream(this, path, sbu.toString());
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				// With no network, -1 goes to the base class's rootHandler instead of being
				// printed.
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			}
			break;

		default:
			break;
		}
		return obj;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;

		case R.id.btn_boy:
			// Tapping the already selected button does nothing; if sex is neither "0" nor "1",
			// neither branch runs and no button becomes selected.
			if (sex.equals("0")) {

			} else if (sex.equals("1")) {
				sex = "0";
				btn_boy.setBackgroundResource(R.drawable.btn_select);
				btn_girl.setBackgroundResource(R.drawable.btn_unselect);
			}
			break;

		case R.id.btn_girl:

			if (sex.equals("0")) {
				sex = "1";
				btn_boy.setBackgroundResource(R.drawable.btn_unselect);
				btn_girl.setBackgroundResource(R.drawable.btn_select);
			} else if (sex.equals("1")) {

			}
			break;

		case R.id.btn_hulue:

			Intent i = new Intent();
			i.setClass(this, HistoryOrderDetailActivity.class);
			i.putExtra("fromActivity", "OrderListActivity");

			i.putExtra("orderid", getIntent().getStringExtra("orderid"));
			startActivity(i);
			finish();
			break;

		case R.id.btn_zhuce:

			// The request starts only when the password is non-empty and equals the confirmation,
			// e.g. "abc" against "abd" shows the mismatch toast; name, phone and email are not
			// checked here.
			if (!TextUtils.isEmpty(et_pwd.getText().toString())
					&& et_pwd.getText().toString()
							.equals(et_truepwd.getText().toString())) {
				HDLload.getInstance(this).load(this, true,
						REGISTRATION_CODE);
			} else {
				if (TextUtils.isEmpty(et_pwd.getText().toString())) {
					showToast("密码不能为空");
				} else if (!et_pwd.getText().toString()
						.equals(et_truepwd.getText().toString())) {
					showToast("两次密码输入不一致");
				}
			}
			break;

		default:
			break;
		}
	}

}

/*
 * Binds a third-party login to a phone number and then logs the user in. The third-party id, login
 * type and real name come from the launching Intent. Pressing "get code" sends the code request
 * and starts a 60-second countdown on the same view. Pressing confirm sends a bind request; a 300
 * reply with a user id starts a user-info request, whose successful reply sets the shared login
 * state in PublicDataTool and opens UserCenterActivity. Each request is queued through HDLload
 * with a load code, and doInBackgrounds and doInUIs dispatch on that code.
 */
package com.talriza.activity.userCenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：绑定手机登录
 */
public class BindAndLoginActivity extends HDLRootActivity {

	/**
	 * Load codes given to HDLload.load; doInBackgrounds and doInUIs switch on the same values, so
	 * a new request needs a case in both.
	 */
	private static final int GET_VERCODE_SUCCESS = 6;
	private static final int BIND_AND_LOGIN = 8;
	private static final int USER_INFO = 9;

	private Button btn_sure;
	private EditText et_phone;
	private EditText et_vercode;
	private TextView tv_get_vercode;

	/**
	 * login_type, third_login_id and nickname are filled from the Intent in onCreate and go into
	 * the bind request body; userId is taken from a 300 bind reply and used by the user-info
	 * request.
	 */
	String login_type = "";//第三方登录类型
	String third_login_id = "";//第三方登录ID
	String nickname = "";//第三方真实姓名
	/**
	 * Set only by sendVerCode, so the bind request sends the number entered when the code was
	 * requested.
	 */
	private String phone = "";//电话
	String verCode = "";//验证码
	String userId = "";

	/**
	 * Seconds left in the countdown; onClick sets it to 60 before each sendVerCode call.
	 */
	int timer;
	Handler bkHandler = new Handler();
	/**
	 * 验证码按钮倒计时，每秒执行一次
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			// The count drops before it is shown, so the first run (posted at once) shows 59;
			// after 60 runs it reaches 0, the label resets and the view is enabled again, and
			// returning without reposting ends the chain.
			timer--;
			tv_get_vercode.setText("发送验证码(" + timer + ")");

			if (timer <= 0) {
				tv_get_vercode.setText("重新发送验证码(60)");
				tv_get_vercode.setEnabled(true);
				return;
			}

			// Schedules the next tick one second later on the same handler.
			bkHandler.postDelayed(updateThread, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initControl();
		
		Intent intent = getIntent();
		// These three values are sent unchanged in the bind request, except that nickname is
		// stripped by formatNickname first.
		third_login_id = intent.getStringExtra("third_login_id");
		login_type =intent.getStringExtra("third_login_type");
		nickname = intent.getStringExtra("third_login_realname");
		
		setTitleText("关联手机");
		hideRightButton();

	}

	private void initControl() {
		tv_get_vercode = (TextView) findViewById(R.id.tv_get_vercode);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		et_phone = (EditText) findViewById(R.id.et_phone_bind);
		et_vercode = (EditText) findViewById(R.id.et_vercode_bind);

		// Both views route to this activity's onClick, which tells them apart by view id.
		tv_get_vercode.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.tv_get_vercode:
			// The timer is reset even when sendVerCode then rejects the number; the countdown
			// itself starts only after validation passes.
			timer = 60;
			sendVerCode();
			break;
		case R.id.btn_sure:
			commitAndLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交绑定和登录信息
	 */
	private void commitAndLogin() {
		// Only checks that both fields are non-empty. The request body then uses the phone stored
		// by sendVerCode and the verCode stored here, not sPhone.
		verCode = et_vercode.getText().toString().trim();
		String sPhone = et_phone.getText().toString().trim();
		
		if("".equals(sPhone) || sPhone == null){
			showToast("手机号码不能为空");
		}else {
			if ("".equals(verCode) || verCode == null) {
				showToast("验证码不能为空");
			} else {
				HDLload.getInstance(this).load(this, true, BIND_AND_LOGIN);
			}
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendVerCode() {
		// The field is assigned before validation, so it keeps the last number typed when "get
		// code" was pressed, even one that was rejected.
		phone = et_phone.getText().toString().trim();

		if ("".equals(phone) || phone == null) {
			showToast("手机号码不能为空");
		} else {
			if (!validatePhone(phone)) {
				showToast("手机号码不合法");
			} else {
				// The countdown starts as soon as the request is queued, without waiting for the
				// reply. Disabling the view blocks repeat taps until the timer reaches 0.
				HDLload.getInstance(this).load(this, true, GET_VERCODE_SUCCESS);
				bkHandler.post(updateThread);// 开始倒计时提示
				tv_get_vercode.setEnabled(false);
			}
		}
	}

	/**
	 * 判断输入号码是否合法
	 */
	private boolean validatePhone(String phone) {
		//13-19
		Pattern p = Pattern.compile("^1[3-9]{1}[0-9]{1}[0-9]{8}$");
		// Eleven digits, a leading 1 and a second digit from 3 to 9: for example "13800000000"
		// passes and "12345678901" fails on its second digit.
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	/**
	 * 去除昵称中的特殊字符函数
	 */
	private String formatNickname(String nickName){
		// Each listed punctuation character, ASCII or full-width, is removed and the result is
		// trimmed; for example "Tom!(x)" becomes "Tomx".
		String regEx ="[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";     
		Pattern p = Pattern.compile(regEx);     
		nickName = p.matcher(nickName).replaceAll("").trim().toString();
		return nickName;
	}


	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);

		ReponseResult result = new ReponseResult();

		switch (loadCode) {
		case GET_VERCODE_SUCCESS://验证码返回
			try {
				result = XmlParse.XmlParseToBean(object.toString(), ReponseResult.class);
				// Only a "success" message produces a toast; any other reply or parse error passes
				// silently.
				if ("success".equals(result.getReturnmsg())) {
					showToast("验证发送成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case BIND_AND_LOGIN://绑定登录返回
			try {
				if (TextUtils.isEmpty((String) object)) {
					showToast("绑定登录返回为空");
					return;
				}
				// The raw and parsed replies are stored globally before the code is checked, so
				// they are overwritten even by a failed bind.
				PublicDataTool.returnMsg = object.toString();
				PublicDataTool.loginReturn = XmlParse.XmlParseToBean(PublicDataTool.returnMsg, LoginReturn.class);
				// Code 300 counts as success only with a non-empty user id; that id is kept for
				// the user-info request that follows. Every other code maps to its own toast.
				if ("300".equals(PublicDataTool.loginReturn.getReponseresult().getReturncode())
						&& !"".equals(PublicDataTool.loginReturn.getUserid())) {//开始获取用户信息
					userId = PublicDataTool.loginReturn.getUserid();
					HDLload.getInstance(BindAndLoginActivity.this).load(this, true, USER_INFO);
				}else if("301".equals(PublicDataTool.loginReturn.getReponseresult().getReturncode())){
					showToast("绑定失败");
				}else if("1104".equals(PublicDataTool.loginReturn.getReponseresult().getReturncode())){
					showToast("手机号码已绑定");
				}else if("1102".equals(PublicDataTool.loginReturn.getReponseresult().getReturncode())){
					showToast("外部服务器异常");
				}else if("1105".equals(PublicDataTool.loginReturn.getReponseresult().getReturncode())){
					showToast("手机号或真是姓名为空");
				}else if("1106".equals(PublicDataTool.loginReturn.getReponseresult().getReturncode())){
					showToast("手机号被禁用");
				}else if("1107".equals(PublicDataTool.loginReturn.getReponseresult().getReturncode())){
					showToast("查询用户失败");
				}else if("1108".equals(PublicDataTool.loginReturn.getReponseresult().getReturncode())){
					showToast("手机号格式不对");
				}else if("1109".equals(PublicDataTool.loginReturn.getReponseresult().getReturncode())){
					showToast("真实姓名格式不对");
				}else if("404".equals(PublicDataTool.loginReturn.getReponseresult().getReturncode())){
					showToast("验证码不存在");
				}else if("003".equals(PublicDataTool.loginReturn.getReponseresult().getReturncode())){
					showToast("验证码过期");
				}else if("01".equals(PublicDataTool.loginReturn.getReponseresult().getReturncode())){
					showToast("验证码不正确");
				}else if(TextUtils.equals("406", PublicDataTool.loginReturn.getReponseresult().getReturncode())){
					showToast("手机号码已绑定");
				}else {
					showToast("返回失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case USER_INFO://用户信息返回
			try {
				if (TextUtils.isEmpty((String) object)) {
					showToast("获取用户信息失败，请重新登录！");
					return;
				}
				UserFormBean ufb = XmlParse.XmlParseToBean(object.toString(), UserFormBean.class);
				// Any returnmsg other than "success" leaves the login state unchanged.
				if (!ufb.getReponseresult().getReturnmsg().equals("success")) {
					showToast("获取用户信息失败，请重新登录！");
					return;
				}
				showToast("登录成功");
				// The login flag, raw user XML and saved login are set only after the user-info
				// reply succeeds; UserCenterActivity then replaces this screen.
				PublicDataTool.hasLogin = true;
				PublicDataTool.userMsg = object.toString();
				// 登录成功写入本地
				PublicDataTool.writeLogin(BindAndLoginActivity.this);

				// 获取登录信息
				PublicDataTool.userForm = ufb.getUserform();

				Intent intent = new Intent(BindAndLoginActivity.this,
						UserCenterActivity.class);
				startActivity(intent);
				finish();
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
		// When a network exception is caught, object stays the empty string, and the bind and
		// user-info branches of doInUIs show their empty-reply toasts for that.
		String url = "";
		String xml = "";
		String urls = "";
		Object object = "";
		switch (loadCode) {
		case GET_VERCODE_SUCCESS://获取验证码
			url = Constant.VERCODE;
			xml = "<body><phone>" + phone + "</phone></body>";
			try {
				object = URLConnection.getConnectionStr(this, url, xml);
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
		case BIND_AND_LOGIN://绑定并登录
			// The nickname is stripped in place, so a retry strips it again; because stripping
			// removes only characters, the second pass changes nothing.
			nickname = formatNickname(nickname);
			urls = Constant.ADDRESS + "bindLogin";
			xml = "<body><third_login_id>" + third_login_id
					+ "</third_login_id><loginType>"
					+ login_type
					+ "</loginType><third_login_realname>"
					+ nickname
					+ "</third_login_realname><phone>" +phone
					+ "</phone><phoneCode>" + verCode + "</phoneCode></body>";
			try {
				object = URLConnection.getConnectionStr(this, urls, xml);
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
		case USER_INFO://获取用户信息
			urls = Constant.USER_INFO;
			// The same id is sent as both myid and uid, which requests the user's own details.
			xml = "<body><myid>" + userId + "</myid><uid>" + userId + "</uid></body>";
			try {
				object = URLConnection.getConnectionStr(this, urls, xml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				// Only the user-info request reports a missing network through rootHandler; the
				// other branches just print the exception.
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		}
		return object;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are keyed by the simple class name, and onPause closes what onResume
		// opens.
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}
}

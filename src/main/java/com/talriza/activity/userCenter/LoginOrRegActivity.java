/*
 * Runs the sign-in screen. A user can sign in with a name and password, go to code sign-in,
 * registration or password recovery, or sign in through QQ, Sina Weibo, Renren or WeChat via
 * ShareSDK. Requests go through HDLload, which passes a request code to doInBackgrounds and hands
 * the result to doInUIs. A password sign-in chains LOGIN_CODE into USER_CODE, and a platform
 * sign-in chains THIRD_LOGIN into USER_CODE or into a binding screen. Each step reads values left
 * in instance fields and in static PublicDataTool fields by the step before it. ShareSDK callbacks
 * reach handleMessage as UIHandler messages, and most taps also post analytics from a worker
 * thread.
 */
package com.talriza.activity.userCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.OrderDinnerMainActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.bean.LoginReturn;
import com.talriza.bean.UserFormBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.StringUtil;
import com.talriza.utils.ThreadManager;
import com.talriza.utils.UserBehaviorAnalysis;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 登陆/注册界面
 *
 */
public class LoginOrRegActivity extends HDLRootActivity implements
		PlatformActionListener, Handler.Callback, View.OnClickListener {
	// 登陆请求码
	static final int LOGIN_CODE = 1;
	// 账号密码登陆需要的用户id请求码
	static final int USER_CODE = 2;
	// 第三方登录请求码
	static final int THIRD_LOGIN = 3;
	/**
	 * 第三方授权成功
	 */
	private static final int MSG_AUTH_COMPLETE = 4;
	/**
	 * 第三方登录
	 */
	private static final int MSG_LOGIN = 5;
	/**
	 * 第三方授权成功后得到userId
	 */
	private static final int MSG_USERID_FOUND = 6;
	/**
	 * 第三方授权取消
	 */
	private static final int MSG_AUTH_CANCEL = 7;
	/**
	 * 第三方授权出错
	 */
	private static final int MSG_AUTH_ERROR = 8;
	String url = "";
	/**
	 * Request state shared by onClick, doInBackgrounds and doInUIs. userName and userPwd are taken
	 * from the edit texts on a login tap, userId from the server reply, and the third_login fields
	 * from the platform's local record before THIRD_LOGIN runs.
	 */
	String userName = "";
	String userPwd = "";
	String loginType = "";
	String userId = "";
	String third_login_id = "";
	/**
	 * Code sent as loginType in the THIRD_LOGIN body: "6" for QQ, "8" for Sina Weibo, "7" for
	 * Renren and "10" for WeChat, set in onClick before authorize.
	 */
	String third_login_Type = "";
	String nikename="";
	/* 控件 */
	LinearLayout login_ll;
	ImageView photo_iv; // 头像
	EditText userName_et; // 用户名/邮箱
	EditText userPwd_et; // 密码
	CheckBox rememberPwd_cb;// 记住密码
	Button regChoice_btn; // 注册
	Button login_btn; // 登陆按钮
	WebView regedit_wv;
	TextView tv_forget;
	private ImageView iv_renren_login, iv_sina_login, iv_QQ_login,
			iv_wechat_login;
	/**
	 * Captured when login is tapped but read only after USER_CODE succeeds, where it decides
	 * whether the credentials are saved.
	 */
	boolean isRememberPwd;
	private HDLApplication myApp;
	/**
	 * Millisecond timestamp that the reported lingering time is measured from.
	 */
	private long startAtTime=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("登录");
		myApp=(HDLApplication) getApplication();
		hideBottomBar();
		// ShareSDK must be initialised before onClick calls ShareSDK.getPlatform. It is paired
		// with stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		hideRightButton();
		showVerLoginButton();
		login_ll = (LinearLayout) findViewById(R.id.linearLayout_login);
		photo_iv = (ImageView) findViewById(R.id.imageView_photo);
		userName_et = (EditText) findViewById(R.id.editText_userName);
		userPwd_et = (EditText) findViewById(R.id.editText_userPassword);
		rememberPwd_cb = (CheckBox) findViewById(R.id.checkBox_rememberPwd);
		regChoice_btn = (Button) findViewById(R.id.button_choiceReg);
		login_btn = (Button) findViewById(R.id.button_login);
		// Prefills from the "username" and "userpwd" preferences. A successful sign-in with
		// remember unchecked writes empty strings there, so the fields then start blank.
		userName_et.setText(this.sp.getString("username", ""));
		userPwd_et.setText(this.sp.getString("userpwd", ""));
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(this);
		// 第三方登陆
		iv_renren_login = (ImageView) findViewById(R.id.renren_login_img);
		iv_sina_login = (ImageView) findViewById(R.id.sina_login_img);
		iv_QQ_login = (ImageView) findViewById(R.id.qq_login_img);
		iv_wechat_login=(ImageView) findViewById(R.id.wechat_login_img);
		iv_wechat_login.setOnClickListener(this);
		iv_renren_login.setOnClickListener(this);
		iv_sina_login.setOnClickListener(this);
		iv_QQ_login.setOnClickListener(this);	
		
		// Taps on the title bar's right button are handled by this class's onClick as well.
		rightButton.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		String prePageCode="";
		 // The top of the page stack is the previous page's code, or "" when the stack is empty.
		 // "120" is pushed only if it is not already on top, so repeated resumes of this screen do
		 // not stack duplicates.
		 if (!HDLApplication.pageStack.isEmpty()) {
			 prePageCode=HDLApplication.pageStack.peek();
		 }
		UserBehaviorAnalysis.userStartPageAnalysis(this, "120", this.getClass().getSimpleName(), "示例餐厅登陆", prePageCode);
		if (!TextUtils.equals("120", prePageCode)) {
			HDLApplication.pageStack.push("120");
		}
		MyMobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
		MyMobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the page record that onResume opened under the same code "120".
		UserBehaviorAnalysis.userEndPageAnalysis(this, "120", this.getClass()
				.getSimpleName(), "示例餐厅登陆");
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		// The SDK is stopped before the superclass teardown, mirroring initSDK in onCreate.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	// 用户点击登陆
	private void login(String userName, String userPwd) {
		// loginType is derived even when a field is empty. The request starts only when both
		// trimmed values are non-empty; otherwise a toast asks for both.
		getLoginType(userName);

		if (!"".equals(userName) && !"".equals(userPwd)) {
			HDLload.getInstance(this).load(this, true, LOGIN_CODE);
		} else
			showToast("请输入用户名和密码");
	}

	private void getLoginType(String userName) {
		if (userName.contains("@"))
			loginType = "email";
		else
			loginType = "phone";
	}

	@Override
	public void doInUIs(Object object, int LoadCode) {
		// Receives what doInBackgrounds returned for the same code. Any exception, such as a
		// failed cast or a null parse result, is caught and printed, so the chain simply stops
		// without a toast.
		super.doInUIs(object, LoadCode);
		try {
			Intent intent = new Intent();
			switch (LoadCode) {

			case LOGIN_CODE:
				InputStream is = (InputStream) object;
				// 获取网络请求数据
				PublicDataTool.returnMsg = PellevelTools.inputStreamToString(is);
				if (TextUtils.isEmpty(PublicDataTool.returnMsg)) {
					showToast("登录失败！");
					break;
				}
				// The parsed reply stays in PublicDataTool.loginReturn, and setIsNewMsg later
				// reads its unread counts.
				PublicDataTool.loginReturn = XmlParse.XmlParseToBean(
						PublicDataTool.returnMsg, LoginReturn.class);

				if ("success".equals(PublicDataTool.loginReturn
						.getReponseresult().getReturnmsg())) {
					debugPrintLog("LoginOrRegActivity",
							"LoginOrRegActivity-登录成功返回报文",
							PublicDataTool.returnMsg + "");
					// The user id from the reply becomes the body of the USER_CODE request, which
					// is started next.
					userId = PublicDataTool.loginReturn.getUserid();
					HDLload.getInstance(this).load(this, true, USER_CODE);
				} else
					showToast("用户名或密码错误，请重新输入！");
				break;

			case THIRD_LOGIN:
				// A null reply fails the cast-free isEmpty check and shows the toast.
				if (TextUtils.isEmpty((String) object)) {
					showToast("授权返回失败！");
					break;
				}
				PublicDataTool.returnMsg = object.toString();
				PublicDataTool.loginReturn = XmlParse.XmlParseToBean(
						PublicDataTool.returnMsg, LoginReturn.class);

				// Return code "300" continues to USER_CODE as a password sign-in does. Code "311"
				// sends the platform id, type and nickname to BindAndLoginActivity and closes this
				// screen with RESULT_OK. Any other code shows a failure toast.
				if ("300".equals(PublicDataTool.loginReturn
						.getReponseresult().getReturncode())) {
					userId = PublicDataTool.loginReturn.getUserid();
					HDLload.getInstance(this).load(this, true, USER_CODE);

				} else if ("311".equals(PublicDataTool.loginReturn
						.getReponseresult().getReturncode())) {
					Intent intent2 = new Intent(this, BindAndLoginActivity.class);
					intent2.putExtra("third_login_id", third_login_id);
					intent2.putExtra("third_login_type", third_login_Type);
					intent2.putExtra("third_login_realname", nikename);
					startActivity(intent2);
					this.setResult(RESULT_OK);
					this.finish();

				} else {
					showToast("授权登录失败！");
				}
				break;
			case USER_CODE: // 用户成功登陆后获取用户详细信息
				if (TextUtils.isEmpty((String) object)) {
					showToast("获取用户信息失败，请重新登录！");
					break;
				}
				UserFormBean ufb = XmlParse.XmlParseToBean(object.toString(),
						UserFormBean.class);
				// hasLogin is set before writeLogin and setIsNewMsg, because setIsNewMsg does
				// nothing unless it is true.
				if (ufb.getReponseresult().getReturnmsg().equals("success")) {
					showToast("登录成功");
					PublicDataTool.hasLogin = true;
					SharedPreferences.Editor editor = sp.edit();
					// 写入用户信息
					PublicDataTool.userMsg = object.toString();				
					PublicDataTool.writeLogin(this);
					// 存放记住密码的用户名
					PublicDataTool.userForm = ufb.getUserform();
					// When remember is checked, the typed name and password are stored and the
					// button tap is logged. Otherwise both keys are blanked, so onCreate shows
					// empty fields next time.
					if (isRememberPwd) {
						ThreadManager.getInstance().exe(new Runnable() {
							@Override
							public void run() {
								userButtonAnalysis("记住密码","12001");
							}
						});
						editor.putString("username", userName);
						editor.putString("userpwd", userPwd);
					} else {
						editor.putString("username", "");
						editor.putString("userpwd", "");
					}
					editor.commit();
					// Clears the reminder flags for which the login reply reported unread items.
					this.setIsNewMsg();
					// Both branches set RESULT_OK and finish, so the caller gets OK whichever
					// login type was used.
					if ("email".equals(loginType)) {
						intent.setClass(this, UserCenterActivity.class);
						intent.putExtra("topage", "user");
						this.setResult(RESULT_OK);
						this.finish();
					} else {
						intent.setClass(this, OrderDinnerMainActivity.class);
						this.setResult(RESULT_OK);
						this.finish();
					}
					// 当FromWhere=StoreAppraisalEdit
					if (getIntent().getStringExtra("fromwhere").equals(
							"StoreAppraisalEdit")) {
						intent = getIntent();
						String storeId = intent.getExtras().getString("storeId");
						String shopname = intent.getExtras().getString("shopname");
						PublicDataTool.goOnlineService(storeId,shopname,this);
						this.finish();
					}
				} else
					showToast("获取用户信息失败，请重新登录！");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public Object doInBackgrounds(int LoadCode) {
		String path = "";
		String xml = "";
		InputStream result = null;
		switch (LoadCode) {
		case LOGIN_CODE:
			// 登陆请求报文，用户输入需转义后再拼入XML
			path = Constant.LOGIN;
			// User input is escaped before it goes into the XML, so "a<b&c" is sent as
			// "a&lt;b&amp;c".
			xml = "<body><username>" + TextUtils.htmlEncode(userName) + "</username><password>"
					+ TextUtils.htmlEncode(userPwd) + "</password><status>1</status></body>";
			try {
				// The password request returns a raw stream, which doInUIs converts to a string
				// itself.
				result = URLConnection.getInputStream(this, path, xml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		case USER_CODE: // 获取用户信息请求报文
			path = Constant.USER_INFO;
			// The same user id is sent as both myid and uid.
			xml = "<body><myid>" + userId + "</myid><uid>" + userId
					+ "</uid></body>";
			try {
				return URLConnection.getConnectionStr(this, path, xml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;

		case THIRD_LOGIN:
			// 第三方登录
			// 请求地址
			path = Constant.ADDRESS + "authorizeLogin";
			xml = "<body><third_login_id>" + third_login_id
					+ "</third_login_id><loginType>" + third_login_Type
					+ "</loginType></body>";
			try {
				return URLConnection.getConnectionStr(this, path, xml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		default:
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Most branches report the tap through userButtonAnalysis on ThreadManager, because that
		// method posts over the network.
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.verLogin:
			// 点击进入验证码登陆界面
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("验证码登录","12004");
				}
			});
			intent = new Intent(this, VercodeLoginActivity.class);
			// Request code 1111 is used here. onActivityResult compares 1111 with the result code.
			startActivityForResult(intent, 1111);
			break;
		case R.id.button_choiceReg:
			// 用户点击进入注册界面
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("立即注册","12002");
				}
			});
			intent = new Intent(this, RegActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_forget:
			// 忘记密码
			ThreadManager.getInstance().exe(new Runnable() {

				@Override
				public void run() {
					userButtonAnalysis("忘记密码","12003");
				}
			});
			intent = new Intent(this, CodeGetActivity.class);
			intent.putExtra("url", "http://portal.example/logins/findPwdbyMobile.action");
			startActivity(intent);
			break;
		case R.id.button_login:
			// 用户点击登陆
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("立即登录","12005");
				}
			});
			// Both fields are trimmed and kept in fields, because doInBackgrounds builds the
			// request from them on another call.
			userName = userName_et.getText().toString().trim();
			userPwd = userPwd_et.getText().toString().trim();
			isRememberPwd = rememberPwd_cb.isChecked();
			this.login(userName, userPwd);
			break;

		case R.id.qq_login_img:
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("QQ登录","12006");
				}
			});
			// The platform type must be set before authorize, because the THIRD_LOGIN body reads
			// it.
			third_login_Type = "6";
			Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
			authorize(qq);
			break;
		case R.id.sina_login_img:
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("新浪微博登陆","12007");
				}
			});
			third_login_Type = "8";
			Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			authorize(weibo);
			break;
		case R.id.renren_login_img:
			ThreadManager.getInstance().exe(new Runnable() {
				@Override
				public void run() {
					userButtonAnalysis("人人登陆","12008");
				}
			});
			third_login_Type = "7";
			Platform renren = ShareSDK.getPlatform(this, Renren.NAME);
			authorize(renren);
			break;
		case R.id.wechat_login_img:			
			third_login_Type = "10";
			Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
			authorize(wechat);
			break;
		default:
			break;

		}
	}

	/**
	 * 使用授权
	 * 
	 * @param plat
	 *            授权平台
	 */
	private void authorize(Platform plat) {
		// 判断指定平台是否已经完成授权
		if (plat.isValid()) {
			// If the platform already holds a valid session with a stored user id, a success toast
			// is shown and MSG_LOGIN is posted without a new authorization round.
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		// Otherwise this activity becomes the listener, and showUser(null) asks the platform for
		// the current user's profile. The result arrives in onComplete, onError or onCancel.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);
	}




	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action continues the sign-in. It is forwarded through UIHandler so
		// that handleMessage does the work.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only user-info errors show the failure toast, but the stack trace is printed for every
		// action.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	private void login(String plat, String userId,
			HashMap<String, Object> userInfo) {
		Message msg = new Message();
		// Only the platform name travels in the message. handleMessage looks the platform up again
		// and reads the id and nickname from its local record.
		msg.what = MSG_LOGIN;
		msg.obj = plat;

		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Platform plat;
		switch (msg.what) {
		case MSG_LOGIN: {
			String platName = (String) msg.obj;
			plat = ShareSDK.getPlatform(this, platName);
			// third_login_id and nikename must be filled before the load, because doInBackgrounds
			// and the "311" branch of doInUIs read them.
			third_login_id = plat.getDb().getUserId();
			nikename = plat.getDb().getUserName();
			HDLload.getInstance(this).load(this, true, THIRD_LOGIN);
		}
			// Every case returns false, and a cancel is handled silently.
			return false;
		case MSG_AUTH_CANCEL: {
		}
			return false;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
		}
			return false;
		case MSG_USERID_FOUND: {
			Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
		}
			return false;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode. When it equals 1111, this screen also closes with RESULT_OK
		// before the superclass handles the result.
		switch (resultCode) {
		case 1111:
			this.setResult(RESULT_OK);
			this.finish();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 推送消息的判断 根据登录返回的未读数重置对应的提醒标记
	 */
	private void setIsNewMsg() {
		if(PublicDataTool.hasLogin){
			// Keys and counts are matched by index: mail, friends, tab and photo.
			String[] sEnum = new String[] { "RemindMailNewMsg","RemindFriendsNewMsg","RemindTabNewMsg","RemindHiAddressNewMsg" };
			int[] iCount = new int[4];
			try {
				// Unparseable or missing counts become 0. For example, a mail count of "3" sets
				// RemindMailNewMsg to false, while "0" or "x" leaves the flag unchanged.
				iCount[0] = StringUtil.parseInt(
						PublicDataTool.loginReturn.getMailCount(), 0);
				iCount[1] = StringUtil.parseInt(
						PublicDataTool.loginReturn.getFriendsCount(), 0);

				iCount[2] = StringUtil.parseInt(
						PublicDataTool.loginReturn.getTabCount(), 0);
				iCount[3] = StringUtil.parseInt(
						PublicDataTool.loginReturn.getPhotoCount(), 0);

				// These flags are written to the default shared preferences, not to the sp field
				// used elsewhere in this class.
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = sp.edit();

				for (int i = 0; i < sEnum.length; i++) {
					if (iCount[i] > 0) {
						editor.putBoolean(sEnum[i], false);
							
					}
				}
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void userLoginAnalysis(){
		startAtTime=System.currentTimeMillis();
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1=new Date(startAtTime);
		String t1=format.format(d1);
		String  sexString="0";
		String pNumber="";
		if (PublicDataTool.hasLogin) {
			pNumber=PublicDataTool.userForm.getMobile();
			if (1==PublicDataTool.userForm.getSex()) {
				sexString="1";
			}else {
				sexString="0";
			}
		}
		Integer inCount=(int)(1+sp.getLong("LoginOrReg",0));
		SharedPreferences.Editor editor=sp.edit();
		editor.putLong("LoginOrReg", inCount);
		editor.commit();
		Map<String,String> result= URLConnection.getMapString(this, "LoginOrRegActivity", "示例餐厅登录", sexString, inCount+"", inCount+"", "120", t1.toString(),null,"","","",
				"", pNumber,sp.getString("shopid", ""));
		try {
			String info= URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
			Log.i("appstats", "info="+info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 用户停留时间
	 */
	private void userLeaveAnalysis(){
		long time=System.currentTimeMillis();
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1=new Date(time);
		String t1=format.format(d1);
		String  sexString=myApp.getSex();
		String pNumber=myApp.getUserPhone();
		long lingering=System.currentTimeMillis()-startAtTime;
		Integer inCount=(int)sp.getLong("LoginOrReg",0);
		 Map<String,String> result= URLConnection.getMapString(this, "LoginOrRegActivity", "示例餐厅登录", sexString, inCount+"",inCount+"", "120", null, t1.toString(),lingering+"", "", "",
				"", pNumber,sp.getString("shopid", ""));
		try {
			URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 *  用户按键统计
	 */
	@SuppressLint("SimpleDateFormat")
	public  void userButtonAnalysis(String buttonName,String lastButtonCode){
		long time=System.currentTimeMillis();
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1=new Date(time);
		String t1=format.format(d1);
		String  sexString="0";
		String pNumber="";
		// The phone number and sex come from the application first. When the application has none
		// and a user is logged in, they fall back to PublicDataTool.userForm. Sex 1 maps to "1"
		// and anything else to "0".
		if (!TextUtils.isEmpty(myApp.getUserPhone())) {
			pNumber=myApp.getUserPhone();
		}else if (PublicDataTool.hasLogin) {
			pNumber=PublicDataTool.userForm.getMobile();
		}
		if (!TextUtils.isEmpty(myApp.getSex())) {
			sexString=myApp.getSex();
		}else if (PublicDataTool.hasLogin) {
			if (1==PublicDataTool.userForm.getSex()) {
				sexString="1";
			}else {
				sexString="0";
			}
		}
		long lingering=System.currentTimeMillis()-startAtTime;
		// The count is kept per button, so code "12005" uses the key "LoginOrReg_12005". The value
		// read is written back and sent as both count fields.
		Integer inCount=(int)sp.getLong("LoginOrReg_"+lastButtonCode,0);
		SharedPreferences.Editor editor=sp.edit();
		editor.putLong("LoginOrReg_"+lastButtonCode, inCount);
		editor.commit();
		 Map<String,String> result= URLConnection.getMapString(this, "LoginOrRegActivity", "示例餐厅登录", sexString, inCount+"", inCount+"", "120",null, t1.toString(),lingering+"", buttonName, lastButtonCode,
				"", pNumber,sp.getString("shopid", ""));
		try {
			// Failures of the analytics post are only printed, so they never affect the sign-in
			// flow.
			URLConnection.htmlInvokePost(result, "http://203.0.113.10/analyze/data/saveAppData.action");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

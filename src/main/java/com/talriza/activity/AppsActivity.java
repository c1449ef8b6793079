/*
 * Builds a list of feature rows once a remote switch reply arrives, and sends each tap either
 * straight to a feature screen or through the login screen, whose result then opens the same
 * feature. onCreate starts two loads through HDLload, keyed by load codes that doInBackgrounds
 * (network request) and doInUIs (reply handling) both switch on, so fillItems runs only from the
 * GET_WISH_OPEN reply. onResume refreshes login state from PublicDataTool, requests the point
 * count and records the page code on the shared page stack. Request codes given to
 * startActivityForResult are matched again in onActivityResult to open the chosen screen after a
 * successful login.
 */
package com.talriza.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.HiFarmActivity;
import com.talriza.R;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.activity.talk.TalkTabActivity;
import com.talriza.activity.userCenter.BeautifulPrintActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.activity.userCenter.OnlineServiceActivity;
import com.talriza.bean.GetMyPointBean;
import com.talriza.bean.NoticeBean;
import com.talriza.bean.PayContralBean;
import com.talriza.bean.QueueNote;
import com.talriza.constant.Constant;
import com.talriza.net.AlertListener;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.ChatMessages;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.UserBehaviorAnalysis;
import com.talriza.utils.XmlParse;
import com.talriza.utils.encrypt.DESUtil;
import com.talriza.views.ConfirmDialog;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: AppsActivity
 * @Description: 应用列表，include 嗨说、嗨农场、摇摇、嗨愿望、美图打印
 */
public class AppsActivity extends HDLRootActivity {

	/** app应用的item */
	private LinearLayout apps_lly;
	private HDLApplication myApp;

	/**
	 * Load code for the point-count request; load codes select a branch in both doInBackgrounds
	 * and doInUIs, so each must differ from the other load codes.
	 */
	private final int YMTGETMYPOINT = 3;// 查询我的积分

	/**
	 * Request codes for the login screen; onActivityResult compares against them to decide what to
	 * open after RESULT_OK. They travel on a separate channel from load codes, so LOGIN_CODE_WISH
	 * sharing the value 1 with GET_WISH_OPEN does not collide.
	 */
	private final int LOGIN_CODE_WISH = 1;// 登录后执行，嗨心愿
	private final int LOGIN_CODE_FARM = 4;// 登录后执行，嗨农场
	private final int LOGIN_CODE_PRINT = 5;// 登录后执行，美图打印
	private final int LOGIN_CODE_SCORE = 6;// 登录后执行，积分兑换
	private final int LOGIN_CODE_ONLINESERVICE = 7;// 登录后执行，在线客服
	private final int NOCOUNT_CODE = 2;// 查询用户某条消息的通知，红点提醒
	public static final int GET_FOOD_SAVE = 8;
	/**
	 * Unread count for the service row's badge, shown only when above zero; being static, it is
	 * shared by every instance of this screen.
	 */
	private static int offMessage = 0;// 在线客服未读消息

	/**
	 * Every inflated row, in the order it was appended to apps_lly.
	 */
	private List<View> views;
	/** app item图标 */
	private ImageView itemIcon_iv;

	/** app item名称 */
	private TextView item_tv;

	private Button btn_new;
	/**
	 * Static badge views, so each new row built replaces the reference held by any earlier
	 * instance of this screen.
	 */
	private static TextView Beautiful_textView_tixing,  online_textView_tixing;

	private NoticeBean clb;
	private int msgcount = 0;
	/**
	 * uid is filled in onResume when logged in and goes into the wish page URL and the notice
	 * request body; until then it stays empty.
	 */
	private String uid = "", ssoid = "", customerKey = "";
	/**
	 * Copied from PublicDataTool in onCreate and onResume and set true after each successful login
	 * result; click handlers read it to choose between the feature and the login screen.
	 */
	private static boolean hasLogin;
	/**
	 * Set from value1 of the GET_FOOD_SAVE reply when its return code is "0".
	 */
	private String foodsave_url = "";
	private static TextView talk_textView_tixing;
	public static final int GET_WISH_OPEN = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Hi应用");
		hideRightButton();
		myApp = (HDLApplication) getApplication();
		apps_lly = (LinearLayout) findViewById(R.id.linearLayout_applist);
		views = new ArrayList<View>();
		// Bound first to a textView_tixing in the activity's current hierarchy; beautifulPrint
		// later rebinds it to the print row's badge, so a point count handled before the list
		// exists lands on this earlier view.
		Beautiful_textView_tixing = (TextView) findViewById(R.id.textView_tixing);

		// Covers clicks made before onResume refreshes the value. The two loads below return
		// through doInUIs with codes GET_WISH_OPEN and GET_FOOD_SAVE; the first decides whether
		// the wish row is built.
		hasLogin = PublicDataTool.hasLogin;

		//获取嗨愿望开关是否开启
		HDLload.getInstance(this).load(this, true, GET_WISH_OPEN);
		//获取餐饮管家开关是否开启
		HDLload.getInstance(this).load(this, true, GET_FOOD_SAVE);
	}

	/**
	 * @Title: fillItems
	 * @Description: 初始化Items
	 * @return void
	 */
	private void fillItems(boolean ishopen) {
		// Every row follows the same steps: inflate app_item, set icon and label through the
		// shared itemIcon_iv and item_tv fields, append to apps_lly and views, then attach a
		// listener, so those fields end up pointing at the last row built.
		LinearLayout talk_lly = (LinearLayout) getLayoutInflater().inflate(R.layout.app_item, null);
		itemIcon_iv = (ImageView) talk_lly.findViewById(R.id.imageView_icon);
		itemIcon_iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_tlak));
		item_tv = (TextView) talk_lly.findViewById(R.id.textView_item);
		talk_textView_tixing = (TextView) talk_lly.findViewById(R.id.textView_tixing);
		item_tv.setText("Hi说说");
		item_tv.setTextSize(19);
		apps_lly.addView(talk_lly);
		// Hidden after being appended, so it takes no space yet still counts in views.
		talk_lly.setVisibility(View.GONE);
		views.add(talk_lly);
		talk_lly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppsActivity.this, TalkTabActivity.class);
				startActivity(intent);
			}
		});

		// doInUIs passes false only when the switch value is "1".
		if(ishopen){
			// 嗨愿望
			LinearLayout wish_lly = (LinearLayout) getLayoutInflater().inflate(R.layout.app_item, null);
			itemIcon_iv = (ImageView) wish_lly.findViewById(R.id.imageView_icon);
			itemIcon_iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_wish));
			btn_new = (Button) wish_lly.findViewById(R.id.btn_new);
			btn_new.setVisibility(View.GONE);
			item_tv = (TextView) wish_lly.findViewById(R.id.textView_item);
			item_tv.setText("Hi愿望");
			item_tv.setTextSize(19);
			apps_lly.addView(wish_lly);
			views.add(wish_lly);
			wish_lly.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// When logged in, the page opens with uid as loginId; otherwise login starts
					// with LOGIN_CODE_WISH, and onActivityResult opens the same page once it
					// succeeds.
					if (hasLogin) {
						Intent intent = new Intent(AppsActivity.this, WebViewActivity.class);
						intent.putExtra("title", "Hi愿望");
						intent.putExtra("loadUrl",
								"http://wish.hifood.example:8080/game/?loginId=" + uid);
						intent.putExtra("loadCode", 1);
						startActivity(intent);

					} else {
						Intent loginIntent = new Intent(AppsActivity.this, LoginOrRegActivity.class);
						startActivityForResult(loginIntent, LOGIN_CODE_WISH);
					}
				}
			});

		}



		// This row needs no login.
		LinearLayout shake_lly = (LinearLayout) getLayoutInflater().inflate(R.layout.app_item, null);
		itemIcon_iv = (ImageView) shake_lly.findViewById(R.id.imageView_icon);
		itemIcon_iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_shake));
		item_tv = (TextView) shake_lly.findViewById(R.id.textView_item);
		item_tv.setText("摇摇乐");
		item_tv.setTextSize(19);
		apps_lly.addView(shake_lly);
		views.add(shake_lly);
		shake_lly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppsActivity.this, WebViewActivity.class);
				intent.putExtra("title", "摇摇乐");
				intent.putExtra("loadUrl", "http://yy.hifood.example");
				intent.putExtra("loadCode", 1);
				startActivity(intent);
			}
		});
		// 嗨农场
		LinearLayout farm_lly = (LinearLayout) getLayoutInflater().inflate(R.layout.app_item, null);
		itemIcon_iv = (ImageView) farm_lly.findViewById(R.id.imageView_icon);
		itemIcon_iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_farm));
		item_tv = (TextView) farm_lly.findViewById(R.id.textView_item);
		item_tv.setText("Hi农场");
		item_tv.setTextSize(19);
		apps_lly.addView(farm_lly);
		views.add(farm_lly);
		farm_lly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refreshes stored login data before startThirdPartyActivity reads hasLogin and
				// the user id for the launch extra.
				PublicDataTool.readLogin(AppsActivity.this);

				String APPName = "com.talriza.farm";
				startThirdPartyActivity(APPName);
			}
		});
		// Row order is talk (hidden), wish (optional), shake, farm, print.
		beautifulPrint();

		boolean notout = getIntent().getBooleanExtra("notout", false);
		if (notout) {
		}

	}

	/**
	 * @Title: beautifulPrint
	 * @Description: 初始化美图打印
	 * @return void
	 */
	private void beautifulPrint() {
		LinearLayout beautiful_print = (LinearLayout) getLayoutInflater().inflate(R.layout.app_item, null);
		itemIcon_iv = (ImageView) beautiful_print.findViewById(R.id.imageView_icon);
		itemIcon_iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_dayin));
		item_tv = (TextView) beautiful_print.findViewById(R.id.textView_item);
		item_tv.setText("美图打印");
		item_tv.setTextSize(19);
		// Rebinding the static badge here lets point-count replies handled later mark this row.
		Beautiful_textView_tixing = (TextView) beautiful_print.findViewById(R.id.textView_tixing);

		apps_lly.addView(beautiful_print);
		views.add(beautiful_print);
		beautiful_print.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without login, the result returns under LOGIN_CODE_PRINT and onActivityResult
				// opens the print screen.
				if (hasLogin) {
					Intent intent = new Intent(AppsActivity.this, BeautifulPrintActivity.class);
					startActivity(intent);

				} else {
					Intent loginIntent = new Intent(AppsActivity.this, LoginOrRegActivity.class);
					startActivityForResult(loginIntent, LOGIN_CODE_PRINT);
				}
			}
		});
	}

	/**
	 * @Title: onlineService
	 * @Description: 初始化在线客服
	 * @return void
	 */
	private void onlineService() {
		// Reads stored login data before the row is built.
		PublicDataTool.readLogin(this);
		LinearLayout online_service = (LinearLayout) getLayoutInflater().inflate(R.layout.app_item,
				null);
		itemIcon_iv = (ImageView) online_service.findViewById(R.id.imageView_icon);
		itemIcon_iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_kefu));
		item_tv = (TextView) online_service.findViewById(R.id.textView_item);
		item_tv.setText("在线客服");
		item_tv.setTextSize(19);
		online_textView_tixing = (TextView) online_service.findViewById(R.id.textView_tixing);
		// With a count of zero the badge keeps whatever visibility the app_item layout gives it.
		if (offMessage > 0) {
			online_textView_tixing.setVisibility(View.VISIBLE);
			online_textView_tixing.setText(offMessage + "");
		}
		apps_lly.addView(online_service);
		views.add(online_service);
		online_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (hasLogin) {
					Intent intent = new Intent(AppsActivity.this, OnlineServiceActivity.class);
					startActivity(intent);
				} else {
					Intent loginIntent = new Intent(AppsActivity.this, LoginOrRegActivity.class);
					// After login returns RESULT_OK, onActivityResult sets up chat state before
					// opening the service screen.
					startActivityForResult(loginIntent, LOGIN_CODE_ONLINESERVICE);
				}
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Re-read on each resume, because login may have changed on another screen.
		PublicDataTool.readLogin(this);
		hasLogin = PublicDataTool.hasLogin;
		if (hasLogin && PublicDataTool.userForm != null) {
			uid = PublicDataTool.userForm.getUserid();
			// The point request is sent only when logged in with a userForm, since doInBackgrounds
			// reads the id from userForm.
			HDLload.getInstance(this).load(this, true, YMTGETMYPOINT);
			ssoid = PublicDataTool.loginReturn.getSsoid();
			customerKey = PublicDataTool.loginReturn.getSsoid();
		}
		// prePageCode stays empty when the shared stack is empty.
		String prePageCode = "";
		if (!HDLApplication.pageStack.isEmpty()) {
			prePageCode = HDLApplication.pageStack.peek();
		}
		UserBehaviorAnalysis.userStartPageAnalysis(this, "115", this.getClass().getSimpleName(),
				"Hi应用", prePageCode);
		// Code 115 is pushed only if it is not already on top, so repeated resumes do not stack
		// copies.
		if (!TextUtils.equals("115", prePageCode)) {
			HDLApplication.pageStack.push("115");
		}
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		// Closes the page record begun in onResume.
		UserBehaviorAnalysis.userEndPageAnalysis(this, "115", this.getClass().getSimpleName(), "Hi应用");
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.talriza.activity.HDLRootActivity#doInUIs(java.lang.Object, int)
	 */
	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		// GET_WISH_OPEN returns a stream and the other loads return strings, so both are turned
		// into one response; if reading fails, response stays null and the failure toast shows.
		String response = null;
		if (object instanceof String) {
			response = (String) object;
		} else {
			try {
				response = PellevelTools.inputStreamToString((InputStream) object);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		if (TextUtils.isEmpty(response)) {
			showToast("获取数据失败");
		} else {
			switch (loadCode) {
			case GET_WISH_OPEN:
				try {
					PayContralBean bean = XmlParse.XmlParseToBean(response, PayContralBean.class);
					// Only a success reply with value "1" hides the wish row; "2", any other
					// value, or a non-success reply all show it. Example: payContral "1" gives
					// fillItems(false), so shake, farm and print rows appear.
					if ("success".equals(bean.getReponseresult().getReturnmsg())) {
						String isopen = bean.getPayContral();
						if(TextUtils.equals("1",isopen)){
							fillItems(false);
						}else if(TextUtils.equals("2",isopen)){
							fillItems(true);
						}else{
							fillItems(true);
						}

					}else{
						//不控制显示
						fillItems(true);
					}
				} catch (IOException e) {
					// A parse failure leaves the list unbuilt.
					e.printStackTrace();
				}
				break;
			case YMTGETMYPOINT:
				if (object == null && TextUtils.isEmpty((String) object)) {
					showToast("获取数据失败 ");
				} else {
					GetMyPointBean bean1 = null;
					try {
						// The point reply arrives as a String from getConnectionStr, so toString
						// gives the XML itself.
						bean1 = XmlParse.XmlParseToBean(object.toString(), GetMyPointBean.class);

					} catch (IOException e) {
						e.printStackTrace();
						// Leaves the case without touching the badge.
						break;
					}
					// Return code "0" means success; the count is shown only above zero, e.g. "12"
					// sets the badge text to "12", while "0" leaves it unchanged.
					if ("0".equals(bean1.getReponseresult().getReturncode())) {

						if (Integer.parseInt(bean1.getCountPoint()) > 0) {
							Beautiful_textView_tixing.setVisibility(View.VISIBLE);
							Beautiful_textView_tixing.setText(bean1.getCountPoint());
						}

					} else {
						// Any other return code shows the server's message in a confirm alert.
						AlertTools.showConfirmAlert(
								AppsActivity.this,
								"提示",
								bean1.getReponseresult().getReturnmsg());
					}
				}
				break;
				case GET_FOOD_SAVE:
					try {
						// Reply arrives as a String; on a parse failure foodsave_url keeps its
						// previous value.
						QueueNote queueNote = XmlParse.XmlParseToBean(object.toString(), QueueNote.class);
						if ("0".equals(queueNote.getReponseresult().getReturncode())) {
							foodsave_url = queueNote.getValue1();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
			case NOCOUNT_CODE:
				if (TextUtils.isEmpty((String) object)) {

				}
			}

		}
	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		// Each case posts an XML body to an endpoint and returns the reply at once; when an
		// exception is caught the case breaks and the result of super.doInBackgrounds(loadCode) is
		// returned instead.
		switch (loadCode) {
		case GET_WISH_OPEN:
			String urlGetPayContrlWish = Constant.ADDRESS + "getSmartOrderControl";
			String XMLGetPayContrlWish = "<body><paramCode>100</paramCode></body>";
			try {
				// The only load that returns a stream rather than a string; doInUIs reads it into
				// text.
				return URLConnection.getInputStream(this, urlGetPayContrlWish, XMLGetPayContrlWish);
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
		case GET_FOOD_SAVE:
			String urlGetPayContrlSave = Constant.ADDRESS + "findSysConfigList";
			String XMLGetPayContrlSave = "<body><paramCode>109</paramCode><typeCode>2</typeCode></body>";
			try {
				return URLConnection.getConnectionStr(this, urlGetPayContrlSave, XMLGetPayContrlSave);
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
		case NOCOUNT_CODE:
			String noticeUrl = Constant.ADDRESS + "getNoticeCount";
			StringBuilder noticeXml = new StringBuilder();
			noticeXml.append("<body>");
			// uid is empty here until onResume has seen a login.
			noticeXml.append("<userEntityId>").append(uid).append("</userEntityId>");
			noticeXml.append("</body>");
			try {
				return URLConnection.getConnectionStr(this, noticeUrl, noticeXml.toString());
			} catch (SocketTimeoutException e1) {
				PellevelTools.writeLog(e1);
			} catch (NoNetworkActivityException e1) {
				// Only the no-network failure signals rootHandler, with message -1; the other
				// failures are just logged.
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e1) {
				PellevelTools.writeLog(e1);
			} catch (IOException e1) {
				PellevelTools.writeLog(e1);
			}
			break;
		case YMTGETMYPOINT:

			try {
				// Returns null without any request when logged out.
				if (!PublicDataTool.hasLogin) {
					return null;
				}
				String url = Constant.GET_MYPOINT;

				String xml = "<body><userId>" + PublicDataTool.userForm.getUserid()
						+ "</userId></body>";

				return URLConnection.getConnectionStr(this, url, xml);
			} catch (SocketTimeoutException e1) {
				PellevelTools.writeLog(e1);
			} catch (NoNetworkActivityException e1) {
				PellevelTools.writeLog(e1);
				// Logged and also signalled to rootHandler with -1, as in NOCOUNT_CODE.
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e1) {
				PellevelTools.writeLog(e1);
			} catch (IOException e1) {
				PellevelTools.writeLog(e1);
			}
			break;
		}
		return super.doInBackgrounds(loadCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = new Intent();
		// Every branch requires RESULT_OK, so a cancelled login opens nothing and leaves hasLogin
		// unchanged.
		if (requestCode == LOGIN_CODE_WISH && resultCode == Activity.RESULT_OK) {
			hasLogin = true;
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "Hi愿望");
			intent.putExtra("loadUrl",
					"http://wish.hifood.example:8080/game/?loginId=" + PublicDataTool.userForm.getUserid());
			intent.putExtra("loadCode", 1);
			startActivity(intent);
		} else if (requestCode == LOGIN_CODE_PRINT && resultCode == Activity.RESULT_OK) {
			hasLogin = true;
			intent = new Intent(this, BeautifulPrintActivity.class);
			startActivity(intent);
		} else if (requestCode == LOGIN_CODE_SCORE && resultCode == Activity.RESULT_OK) {
			hasLogin = true;
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "积分兑换");
			/** 加密url */
			intent.putExtra("isEncryped", true);
			String PASSWORD_CRYPT_KEY = "YOUR_DES_SECRET_KEY";
			// 密钥补零并截取为24位
			StringBuffer sb = new StringBuffer(PASSWORD_CRYPT_KEY);
			sb.append("000000000000000000000");
			sb.setLength(24);
			String sKey = sb.toString();
			String srcVal = PublicDataTool.loginReturn.getCustomerkey();
			String desVal = "";

			try {
				// If encoding throws, desVal stays empty and the URL is the base address alone.
				desVal = DESUtil.encode(srcVal, sKey);
			} catch (Exception e) {

				e.printStackTrace();
			}
			intent.putExtra("loadUrl", Constant.URL_MY_POINT + desVal);

			intent.putExtra("loadCode", 1);
			startActivity(intent);
		} else if (requestCode == LOGIN_CODE_ONLINESERVICE && resultCode == Activity.RESULT_OK) {
			hasLogin = true;
			// The chat client is created only if none exists yet.
			if (PublicDataTool.anIM == null) {
				PublicDataTool.creatAnIm(this);
			}
			ChatMessages.buildEntity().setUserId(PublicDataTool.userForm.getUserid());
			intent = new Intent(this, OnlineServiceActivity.class);
			startActivity(intent);
		} else if (requestCode == LOGIN_CODE_FARM && resultCode == Activity.RESULT_OK) {
			hasLogin = true;
			// This result opens HiFarmActivity inside the app, while the farm row's click launches
			// an external package.
			intent = new Intent(this, HiFarmActivity.class);
			intent.putExtra("uid", PublicDataTool.loginReturn.getUserid());
			startActivity(intent);
		}
	}

	/**
	 * 跳转到第三方app
	 * 
	 * @param String
	 *            APPName
	 * @return 无
	 */
	private void startThirdPartyActivity(String APPName) {
		/**** 执行跳转 *********/
		if (isPackageExists(APPName)) {
			Intent mIntent = new Intent();
			// NEW_TASK lets the other app's activity start in its own task.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Explicit component, so only that package's splash activity can receive the launch.
			ComponentName comp = new ComponentName(APPName,
					"com.talriza.farm.activity.SplashActivity");
			mIntent.setComponent(comp);
			mIntent.setAction("android.intent.action.VIEW");
			if (hasLogin) {
				// The user id is attached only when logged in.
				mIntent.putExtra("uid", PublicDataTool.loginReturn.getUserid());
			}
			startActivity(mIntent);
		} else {
			// Shown when the package is not installed, offering a download.
			ConfirmDialog cfd = new ConfirmDialog(AppsActivity.this, 1, null, "提示",
					"亲，您还没有安装Hi农场，赶快去下载安装吧!", "去下载", "取消");
			cfd.setOnClickListener(new AlertListener() {
				@Override
				public void positiveOrNegative(int iRequestCode, int iType, Object obj) {
					// Only iType 1 opens the download link in a viewer; any other value just
					// closes the dialog.
					if (iType == 1) {
						/**** 跳转到下载地址 ****************/
						try {
							Intent intent = new Intent("android.intent.action.VIEW");
							intent.setData(Uri
									.parse("http://203.0.113.164/fileupload/HiFarm_Newset.apk"));
							startActivity(intent);
						} catch (Exception e) {
							// startActivity throws when nothing can handle the view intent; the
							// toast reports it.
							e.printStackTrace();
							AppsActivity.this.showToast("下载失败，请检查链接是否正确！");
						}

					}
				}
			});
			cfd.show();
		}
	}

	/**
	 * 判断package是否存在
	 * 
	 * @param String
	 *            targetPackage
	 * @return boolean flag
	 */
	public boolean isPackageExists(String targetPackage) {
		boolean flag = false;
		PackageManager pm = getPackageManager();
		// Flags 0 asks for the basic list; the scan is linear and stops at the first exact
		// package-name match, otherwise false.
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(targetPackage)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

}

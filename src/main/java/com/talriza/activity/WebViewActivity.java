/*
 * Displays a web page in a WebView and sets it up from intent extras. The "title" extra picks the
 * window style: a share button, fullscreen landscape, or a hidden title bar. The "loadCode" extra
 * picks one of three setups. Code 0 exposes WebAppInterface as "application" only to pages on the
 * start host and shows JavaScript alerts as native dialogs. Code 1 is a plain page, and code 3
 * supports image upload and finishes when a marker URL is loaded. A loading dialog shown before
 * the first load closes on the first finished page. Back navigation re-checks the bridge, and
 * onActivityResult feeds scan results and picked images back into the page.
 */
package com.talriza.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talriza.R;
import com.talriza.activity.userCenter.UserCenterActivity;
import com.talriza.redcardutils.WebAppInterface;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.ShareUtilBak;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends HDLRootActivity {
	/**
	 * The single WebView built in onCreate; navigation, the bridge and all result callbacks act on
	 * it.
	 */
	private WebView web;
	private String title;
	private String sharecontext;
	private String contentid;
	/**
	 * Built at most once by initPop and then reused for every later click of the share button.
	 */
	private PopupWindow pop;
	//分享
	private LinearLayout share_renren;
	private LinearLayout share_weixin;
	private LinearLayout share_sinaWeibo;
	/**
	 * Set to the chosen platform's NAME just before each share call.
	 */
	private String platformName;
	private Button cancel;
	Platform[] platformList;
	/**
	 * Fixed literal passed as the id for every "Hi游戏" share.
	 */
	private String gameID="gameID";
	/**
	 * The loading dialog; dialogClose sets it to null, so it is dismissed at most once and later
	 * calls do nothing.
	 */
	private Dialog dialog;
	/**
	 * The pending upload callback; it is non-null while the picker is open, which blocks a second
	 * chooser, and onActivityResult clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private WebAppInterface webAppInterface;
	// loadCode为0时起始页的站点，只有它的页面可以调用application
	private String bridgeHost;
	/**
	 * Set through setScannig and reset to false when a SCAN_CODE_BACK result arrives.
	 */
	private boolean scannig;
	/**
	 * Request code whose "result" extra is passed to the page's scanCodeCallBack.
	 */
	static final int SCAN_CODE_BACK = 1;
	// 图片上传结果回调
	static final int FILE_SELECTED = 4;
	String jsurl="http://172.16.44.131:8080/hdl-banking/views/template/app_test.xhtml";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideRightButton();
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// Titles are matched as exact strings; the share button appears only for this title and
		// only when contentid is non-empty.
		if ("活动详情".equals(title)) {// share
			sharecontext = intent.getStringExtra("titleString");
			contentid = intent.getStringExtra("contentid");
			if (!TextUtils.isEmpty(contentid)) {
				initSharedRightButton();
			}
		} else if ("Hi愿望".equals(title)) {
			hideTitlebar();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if("摇摇乐".equals(title) || "Hi地盘".equals(title) || "Hi游戏".equals(title) || "标签".equals(title)
				 || "朋友".equals(title) || "印象".equals(title) || "相册".equals(title) || "说说".equals(title)|| "我的积分".equals(title)){
			hideTitlebar();  
		}
		setTitleText(title);
		web = (WebView) findViewById(R.id.webId);// 组件
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 允许js自动打开窗口
		web.getSettings().setDefaultTextEncodingName("GBK");// 编码
		web.getSettings().setJavaScriptEnabled(true);// js
		web.getSettings().setUseWideViewPort(true);// 适应手机屏幕
		web.getSettings().setLoadWithOverviewMode(true);// 适应手机屏幕
		web.getSettings().setSupportZoom(true);
		web.getSettings().setDomStorageEnabled(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setAllowFileAccess(true);// 设置在WebView内部是否允许访问文件，默认允许访问
		// Adds a fixed "/cateriosapp" suffix to the WebView's default user agent, so every request
		// from this page carries it.
		web.getSettings().setUserAgentString(web.getSettings().getUserAgentString() + "/cateriosapp");
		web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		//webView加载cache
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//浏览器无缓存
		//绑定js访问
		webAppInterface = new WebAppInterface(this);
		webAppInterface.setWebView(web);
		// Defaults to 0 when the extra is absent; any value other than 0, 1 or 3 sets no client
		// and loads nothing, so the dialog stays up until onDestroy.
		final int loadCode = intent.getIntExtra("loadCode",0);
		dialog = CommonUtil.getCustomLoadingDialog(this,"数据正在加载中,请稍后...");
		dialog.show();
		if (loadCode == 0) {// 如果是0的话添加js方法
			web.setWebChromeClient(new WebChromeClient(){
				
				// Shows the message in a native alert and cancels the JsResult at once, so the
				// page's alert() returns without waiting for the user.
				public boolean onJsAlert(WebView view, String url,
		                String message, android.webkit.JsResult result) {
					AlertTools.showConfirmAlert(WebViewActivity.this,"提示",message);
					result.cancel();
		            return true;
		        };
		        
		        public boolean onJsConfirm(WebView view, String url,
		                String message, android.webkit.JsResult result) {
		            return super.onJsConfirm(view, url, message, result);
		        };
		        // Left empty so page titles never replace the title bar text set from the intent.
		        public void onReceivedTitle(WebView view, String title) {
				};
				
			});
			web.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					bridgeFor(url);
					view.loadUrl(url);
					return true;
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					dialogClose();
				}

			});

			String loadUrl = intent.getStringExtra("loadUrl");
			if (!TextUtils.isEmpty(loadUrl)) { 
				// Only the host is kept, so scheme, port and path play no part in the later bridge
				// checks.
				bridgeHost = Uri.parse(loadUrl).getHost();
				// A null header map means a plain load; when isEncryped is true, the header
				// "isEncryped: true" is sent with this load.
				Map<String, String> additionalHttpHeaders = null;
				//判断是否进行加密
				boolean flag = intent.getBooleanExtra("isEncryped",false);
				if(flag) {
					
				additionalHttpHeaders = new HashMap<String,String>();
				additionalHttpHeaders.put("isEncryped", "true");
				} 
				web.loadUrl(intent.getStringExtra("loadUrl"),additionalHttpHeaders);

			}
			// Added for the start page, whose host equals bridgeHost. If loadUrl was empty,
			// bridgeHost is null, and bridgeFor keeps the bridge only for URLs with no host.
			web.addJavascriptInterface(webAppInterface, "application");
			
		} else if (loadCode == 1) {
			// Code 1 sets no chrome client and no bridge; links follow the WebView's default
			// handling.
			web.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					dialogClose();
				}
			});
			String loadUrl = intent.getStringExtra("loadUrl");
			// A missing or empty loadUrl falls back to a fixed default page.
			if(loadUrl==null || loadUrl.equals("")){
				web.loadUrl("http://www.baidu.com");
			}else{
				web.loadUrl(intent.getStringExtra("loadUrl"));
			}
		} else if (loadCode == 3) {
			 // Older WebView versions call hidden openFileChooser overloads with one, two or three
			 // arguments; here all of them end in the one-argument form.
			 web.setWebChromeClient(new CustomizeWebChromeClient(new WebChromeClient()) {
				 
				 // 扩展浏览器上传文件
	             public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {  
	                 openFileChooser(uploadMsg);  
	             }  
	  
	             public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
	            	 // Only one upload can be pending; a second request returns without answering
	            	 // its callback.
	            	 if (mUploadMessage != null) {
	            		 return;
	            	 }
	            	 mUploadMessage = uploadMsg;
	            	 Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
	            	 i.addCategory(Intent.CATEGORY_OPENABLE);  
	            	 i.setType("*/*");
	                 // Opens the image picker on external media; the chosen Uri comes back under
	                 // FILE_SELECTED.
	                 Intent localIntent2 = new Intent(
							 Intent.ACTION_PICK,
							 android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
	                 );
					 startActivityForResult(localIntent2, FILE_SELECTED);
	             }  
	  
	             public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {  
	            	openFileChooser(uploadFile, acceptType);
	             }  
	         });
			web.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.i("hidilao", "SNS网页响应"+url);
					// The URL is loaded first. If it contains the marker address, the activity
					// sets result code 2, with an intent for UserCenterActivity, and finishes.
					web.loadUrl(url);
					if(url.contains("http://1.1.1.1/")){
						Intent intent = new Intent(WebViewActivity.this,UserCenterActivity.class);
						WebViewActivity.this.setResult(2,intent);
						WebViewActivity.this.finish();
					}
					return true;
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					dialogClose();
					super.onPageFinished(view, url);
				}
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
			});
			String loadUrl = intent.getStringExtra("loadUrl");
			if(loadUrl==null || loadUrl.equals("")){
				web.loadUrl("http://www.baidu.com");
			}else{
				// On this path the header key is "isEncrypted", sent with value "true" along with
				// this load.
				if(intent.getBooleanExtra("isEncryped", false)) {
					final String code = "isEncrypted";
					String code_value = "true";
					Map<String, String> additionalHttpHeaders = new HashMap<String,String>();
					additionalHttpHeaders.put(code, code_value);
					web.loadUrl(intent.getStringExtra("loadUrl"), additionalHttpHeaders);
				} else {
					web.loadUrl(intent.getStringExtra("loadUrl"));
				}
			}
			
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page start under the class's simple name, then the resume, to
		// MyMobclickAgent; onPause mirrors this in the opposite order.
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	/**
	 * Called only for "活动详情" with a non-empty contentid.
	 */
	private void initSharedRightButton() {
		showRightButton();
		getRigButton().setBackgroundResource(R.drawable.bt_shared);
		getRigButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click re-inflates the layout and reassigns the share fields, while pop is
				// created only on the first click. Listeners are bound by initControl only when
				// the popup is being shown, and ShareSDK.initSDK runs on every click.
				initPop();
				if (pop.isShowing()) {
					// 隐藏窗口，如果设置了点击窗口外小时即不需要此方式隐藏
					pop.dismiss();
				} else {
					// 显示窗口
					pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

					initControl();
				}
				ShareSDK.initSDK(WebViewActivity.this);
			}

		});
	}

	/**
	 * Binds listeners by title. "Hi游戏" shares with type "game", gameID and empty text; "活动详情"
	 * shares with type "hipoly", contentid and sharecontext. Any other title binds nothing. Each
	 * item marks itself as the only one selected, records the platform, prepares the image path,
	 * shares and then closes the popup.
	 */
	private void initControl() {
		if("Hi游戏".equals(title)) {
			share_renren.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					share_renren.setSelected(true);
					share_weixin.setSelected(false);
					share_sinaWeibo.setSelected(false);
					platformName = Renren.NAME;
					ShareUtilBak.initImagePath(WebViewActivity.this);
					ShareUtilBak.showShareRenRen(false,platformName, "", WebViewActivity.this,"game",gameID,"");
					pop.dismiss();
				}
			});
			share_weixin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					share_renren.setSelected(false);
					share_weixin.setSelected(true);
					share_sinaWeibo.setSelected(false);
					platformName = WechatMoments.NAME;
					ShareUtilBak.initImagePath(WebViewActivity.this);
					ShareUtilBak.showShareWeinxin(false,platformName, "", WebViewActivity.this,"game",gameID,"");
					pop.dismiss();
				}
			});
			share_sinaWeibo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					share_renren.setSelected(false);
					share_weixin.setSelected(false);
					share_sinaWeibo.setSelected(true);
					platformName = SinaWeibo.NAME;
					ShareUtilBak.initImagePath(WebViewActivity.this);
					ShareUtilBak.showShareWeibo(false,platformName, "", WebViewActivity.this,"game",gameID,"");
					pop.dismiss();
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();// 关闭
				}
			});

		} else if("活动详情".equals(title)) {
			share_renren.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					share_renren.setSelected(true);
					share_weixin.setSelected(false);
					share_sinaWeibo.setSelected(false);
					platformName = Renren.NAME;
					ShareUtilBak.initImagePath(WebViewActivity.this);
					ShareUtilBak.showShareRenRen(false,platformName, sharecontext,WebViewActivity.this,"hipoly",contentid,"");
					pop.dismiss();
				}
			});
			share_weixin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					share_renren.setSelected(false);
					share_weixin.setSelected(true);
					share_sinaWeibo.setSelected(false);
					platformName = WechatMoments.NAME;
					ShareUtilBak.initImagePath(WebViewActivity.this);
					ShareUtilBak.showShareWeinxin(false,platformName, sharecontext, WebViewActivity.this,"hipoly",contentid,"");
					pop.dismiss();
				}
			});
			share_sinaWeibo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					share_renren.setSelected(false);
					share_weixin.setSelected(false);
					share_sinaWeibo.setSelected(true);
					platformName = SinaWeibo.NAME;
					ShareUtilBak.initImagePath(WebViewActivity.this);
					ShareUtilBak.showShareWeibo(false,platformName, sharecontext, WebViewActivity.this,"hipoly",contentid,"");
					pop.dismiss();
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();// 关闭
				}
			});
		}
	}

	/**
	 * Inflates the share layout and keeps its three items and cancel button in fields.
	 */
	private void initPop() {
		// 加载popupWindow布局
		View rootcontent = LayoutInflater.from(this).inflate(R.layout.shared_item_dialog, null);
		share_renren = (LinearLayout) rootcontent.findViewById(R.id.LinearLayout_renren);
		share_weixin = (LinearLayout) rootcontent.findViewById(R.id.LinearLayout_weixin);
		share_sinaWeibo = (LinearLayout) rootcontent.findViewById(R.id.LinearLayout_sinaweibo);
		cancel = (Button) rootcontent.findViewById(R.id.cancel);
		Window window = getWindow();
		window.getAttributes();
		// Later calls keep the first PopupWindow and its first content view.
		if (pop == null) {
			pop = new PopupWindow(rootcontent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// 窗体弹出后点击窗口外围是否销毁窗口
		pop.setFocusable(true); // 获取焦点,
		pop.setOutsideTouchable(true);
        //触摸点击事件
		pop.getContentView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent e) {
				pop.setFocusable(false);
				pop.dismiss();
				return false;
			}

		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialogClose();
	}


	public boolean isScannig() {
		return scannig;
	}

	public void setScannig(boolean scannig) {
		this.scannig = scannig;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case SCAN_CODE_BACK:
				this.scannig = false;
				if(data!=null) {
					String bakeString =  data.getStringExtra("result");
					
					if(bakeString==null) {
						return;
					}
					System.out.println("返回结果="+bakeString);
					// 转义后再放入js字符串
					String jsString = bakeString.replace("\\", "\\\\").replace("'", "\\'")
							.replace("\n", "\\n").replace("\r", "\\r");
					//成功回调
					web.loadUrl("javascript:nativejs.scanCodeCallBack('"+jsString+"')");
				}
				break;
			case FILE_SELECTED:
				if (null != mUploadMessage) {  
	                // A null Uri is passed when the user cancels or no data is returned, which
	                // answers the file input. The callback is then cleared so the next chooser can
	                // open.
	                Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();  
	                mUploadMessage.onReceiveValue(result);  
	                mUploadMessage = null;  
	            }  
				break;
			default :
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press when there is history. The two listed pages finish the
		// activity; any other page steps back through goBack.
		if ((web.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(web.getUrl().contains("CouponCodeApp/app/interface/app_coupon_RedCoupons.xhtml") ||
					web.getUrl().contains("hdl-banking/bank/interface/app_cardRecharge_my-card.xhtml")){
				finish();
				return true;
			}
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftButton:
				if(web.getUrl().contains("CouponCodeApp/app/interface/app_coupon_RedCoupons.xhtml") ||
						web.getUrl().contains("hdl-banking/bank/interface/app_cardRecharge_my-card.xhtml")){
					finish();
				}else{
					if(web.canGoBack()){
						goBack();
					}else{
						finish();
					}
				}
			break;
		}
	};
	
	// 其他站点的页面不带application；回到起始页站点的页面时再加上
	private void bridgeFor(String url) {
		// Null-safe host comparison: two null hosts count as a match.
		if (TextUtils.equals(Uri.parse(url).getHost(), bridgeHost)) {
			web.addJavascriptInterface(webAppInterface, "application");
		} else {
			web.removeJavascriptInterface("application");
		}
	}

	private void goBack() {
		// Reads the entry just before the current one, which is the page goBack will show, and
		// sets the bridge before navigating. Both callers check canGoBack first, so the index is
		// at least 0.
		if (bridgeHost != null) {
			WebBackForwardList history = web.copyBackForwardList();
			bridgeFor(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
		}
		web.goBack();
	}

	private void dialogClose(){
		// Errors from dismiss are swallowed, and finally always sets dialog to null, so every
		// later call does nothing.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}catch (IllegalArgumentException e){
		} catch (Exception e) {
		} finally {
			dialog = null;
		}
	}
}

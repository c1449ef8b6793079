/*
 * Exposes @JavascriptInterface methods to a WebView page. Through them the page can start QR
 * scanning, open a share popup, and pass payment or close results back to the hosting Activity.
 * Payment values go into public static fields as well as into result Intents, so other code can
 * read them after the Activity finishes. Sharing runs on the UI thread: initPop builds or reuses
 * the popup, then initControl binds its buttons to ShareUtil calls that receive mHandler. A what
 * == 0 message on that handler makes the page run nativejs.shareCallBack with the stored link,
 * which only happens once setWebView has supplied a WebView.
 */
package com.talriza.redcardutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talriza.R;
import com.talriza.activity.CaptureActivity;
import com.talriza.activity.WebViewActivity;
import com.talriza.utils.ShareUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface {
	Context mContext;
	private WebView mWebView;
	Platform[] platformList;
	
	public void setWebView(WebView mWebView) {
		this.mWebView = mWebView;
	}

	/** Instantiate the interface and set the context */
	public WebAppInterface(Context c) {
		mContext = c;
	}
	//用来存放支付金额
	public static String couponsPrice = "0";
	//用来存放是否使用优惠券的值
	public static String options = "";
	public static String payresult_useCard = "";
	public static String payprice_useCard = "";
	/**
	 * 扫描二维码
	 */
	@JavascriptInterface
	public void scanCode() {
		// mContext must be a WebViewActivity or this cast throws. The scanning flag keeps a second
		// CaptureActivity from opening while one is pending, and request code 1 identifies the
		// scan result.
		WebViewActivity webView = (WebViewActivity) mContext;
		if (!webView.isScannig()) {
			webView.setScannig(true);
			Intent intent = new Intent(mContext,CaptureActivity.class);
			webView.startActivityForResult(intent, 1);
		}
	}
	/**
	 * 分享界面
	 */
	@JavascriptInterface
	public void share(final String title,final String link,final String desc,final String imgUrl) {
		// 页面在 JavaBridge 线程调用，弹窗要在界面线程上显示
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initPop();
				// Acts as a toggle: a call made while the popup is visible only dismisses it, and
				// the buttons are rebound only when it is shown.
				if(pop.isShowing()){
					pop.dismiss();
				}else{
					pop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
					// Runs on every show, so the listeners always capture this call's title, link,
					// description and image.
					initControl(title,link,desc,imgUrl);
				}
				ShareSDK.initSDK(mContext);
			}
		});
	}
	
	/**
	 * 进行支付
	 */
	@JavascriptInterface
	public void payment(String param) {
		Log.i("hidilao", "payment()——供js端所调用支付方法");
		
		Log.i("hidilao", "param.tostring="+param.toString());
		try {
			JSONObject obj = new JSONObject(param.toString());
			// getString throws when price or options is missing; the catch below swallows it and
			// the Activity stays open, though couponsPrice may already be overwritten.
			couponsPrice = obj.getString("price");
			options = obj.getString("options");
			/**
			 * 以下用来传值
			 */
			Intent intent = new Intent();
			intent.putExtra("couponsPrice", couponsPrice);
			intent.putExtra("options", options);
			Activity mactivity = (Activity)mContext;
			// Result code 0 marks a payment choice, while closeWindow uses code 1, so the caller
			// can tell the two apart in onActivityResult.
			mactivity.setResult(0, intent);
			mactivity.finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 网页返回支付结果
	 */
	@JavascriptInterface
	public void payResult(String payresult,String payprice) {
		Log.i("hidiulao", "网页返回的支付结果payresult="+payresult);
		// These values go into static fields only and no result Intent is set, so the caller must
		// read them from this class after the finish.
		payresult_useCard=payresult;
		payprice_useCard=payprice;
		Activity mactivity = (Activity)mContext;
		mactivity.finish();
		
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, which
	 * must be the UI thread for loadUrl to be allowed.
	 */
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
    		Log.e("123", "123");
            //在这里处理msg发来的信息，并对主UI进行操作
            
            if (msg.what==0) { //当what为0时执行下面的语句
            	if (mWebView!=null) {
            		Log.e("123", "sdf");
            		Log.e("123", link);
            		// link holds the value from the latest initControl, and toJsString escapes it
            		// so it cannot end the string literal in the script.
            		mWebView.loadUrl("javascript:nativejs.shareCallBack(" + toJsString(link) + ")");
				}
            }
        }
    };

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        // Worst case is six output chars per input char plus the two quotes; a char never exceeds
        // four hex digits, and surrogate pairs are escaped as two units that JavaScript joins
        // again.
        StringBuilder sb = new StringBuilder(text.length() * 6 + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        sb.append('\'');
        return sb.toString();
    }
    
    protected String link;
    private String platformName;
	private void initControl(String title,String link,String desc,String imgUrl) {

		// Kept in a field because mHandler reads it later, after the share completes.
		this.link = link;
		// share_qq shares to WechatMoments and share_weixin to Wechat; each click records the
		// platform in platformName, updates the selection state and closes the popup.
		share_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share_weixin.setSelected(false);
				share_qq.setSelected(true);
				platformName = WechatMoments.NAME;
				ShareUtil.initImagePath(mContext);
				ShareUtil.showShareWechatMomentsFromRed(false,
						platformName, title, desc, mContext,link ,imgUrl,mHandler);
				pop.dismiss();
			}
		});
		share_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share_qq.setSelected(false);
				share_weixin.setSelected(true);
				platformName = Wechat.NAME;
				ShareUtil.initImagePath(mContext);
				ShareUtil.showShareWeinxinFromRed(false,
						platformName, title, desc, mContext, link ,imgUrl, mHandler);
				pop.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}
	private LinearLayout share_weixin,share_qq;
	private Button cancel;
	private PopupWindow pop;
	/**
	 * 初始化popupwindow
	 */
	private void initPop() {
		// 弹窗只建一次，按钮要取它自己显示的那一份
		View view = pop != null ? pop.getContentView() : LayoutInflater.from(mContext).inflate(R.layout.grab_redbag_share_dalog, null);
		
		share_weixin = (LinearLayout) view.findViewById(R.id.LinearLayout_weixin);
		share_qq = (LinearLayout) view.findViewById(R.id.LinearLayout_qq);
		cancel = (Button) view.findViewById(R.id.cancel);
		
		Window mWindow = ((Activity)mContext).getWindow();
        mWindow.getAttributes();

        if (pop == null) {
        	//参数2和参数3用来设置popwindow的形状大小
            pop = new PopupWindow(view,  LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        }
        // Reapplied on every call because the touch listener clears focusability before it
        // dismisses.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // Any touch that reaches the content view itself dismisses the popup; returning false lets
        // that view's own touch handling still run.
        pop.getContentView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pop.setFocusable(false);
				pop.dismiss();
				return false;
			}
		});
	}
	
	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void closeWindow() {
		Activity activity = (Activity)mContext; 
		 
		Intent intent = new Intent();
		// Result code 1 with from = 1 signals a plain close, as distinct from payment's code 0.
		intent.putExtra("from", 1);
		activity.setResult(1, intent);
		activity.finish();
	}
}

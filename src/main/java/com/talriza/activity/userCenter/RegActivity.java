/*
 * Shows the registration page at Constant.REGISTER inside a WebView with JavaScript on and caching
 * off, keeping every followed link in the same view. onResume and onPause report page start and
 * end for usage statistics.
 */
package com.talriza.activity.userCenter;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.constant.Constant;
import com.talriza.umeng.MyMobclickAgent;

public class RegActivity extends HDLRootActivity {

	WebView regedit_wv;
	
	String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setTitleText("注册");
		hideRightButton();
		hideBottomBar();
		
		regedit_wv = (WebView) findViewById(R.id.webView_regedit);
		
		WebSettings webSettings = regedit_wv.getSettings();
		// LOAD_NO_CACHE makes every load fetch from the network rather than the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		regedit_wv.getSettings().setJavaScriptEnabled(true);
		url = Constant.REGISTER;
		regedit_wv.loadUrl(url);
		// A touch gives the WebView focus so form fields can take keyboard input; returning false
		// still passes the touch on to the WebView.
		regedit_wv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				regedit_wv.requestFocus();
				return false;
			}
		});
		regedit_wv.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view,String url){
				super.onPageFinished(view, url);
				// Focus is requested again after every page finishes, so inputs on newly loaded
				// pages can be typed into.
				view.requestFocusFromTouch();
				view.requestFocus();
			}
		});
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
}

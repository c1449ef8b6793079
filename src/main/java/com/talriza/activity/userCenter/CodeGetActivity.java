/*
 * Shows a web page in a WebView with JavaScript enabled. The page is the "url" extra; when that is
 * missing or empty, the address is Constant.GET_CODE_LOGIN followed by the "userid" extra. The
 * back key closes the screen with RESULT_OK and does not step back through the web history.
 */
package com.talriza.activity.userCenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.constant.Constant;
import com.talriza.umeng.MyMobclickAgent;

public class CodeGetActivity extends HDLRootActivity {
	private WebView wv;
	String userid = "";
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("忘记密码");
		hideRightButton();
		hideBottomBar();
		
		wv = (WebView) findViewById(R.id.wv_code);
		wv.getSettings().setJavaScriptEnabled(true);

		String url = getIntent().getStringExtra("url");
		if (url == null || url.equals("")) {
			userid = getIntent().getStringExtra("userid");
			url = Constant.GET_CODE_LOGIN + userid;
		}else {
			// Zoom controls and a wide viewport are turned on only for a page passed in the "url"
			// extra.
			wv.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮  
			wv.getSettings().setUseWideViewPort(true);// 使用宽视口  
		}
		wv.loadUrl(url);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// This keeps the default WebViewClient behaviour, which returns false, so links
				// open inside this WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Once a page finishes loading, focus moves into the WebView.
				view.requestFocusFromTouch();
				view.requestFocus();
			}
		});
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back always returns true after finishing, so the key never reaches the WebView.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}

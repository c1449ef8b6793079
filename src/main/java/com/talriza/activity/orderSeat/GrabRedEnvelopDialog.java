/*
 * Shows the red-envelope web page named by the loadUrl extra in a WebView with JavaScript, DOM
 * storage and wide viewport turned on, and exposes a WebAppInterface to it as "application". A
 * loading dialog covers the screen until a page finishes loading, and it is also dismissed on
 * destroy.
 */
package com.talriza.activity.orderSeat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.redcardutils.WebAppInterface;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.CommonUtil;

/**
 * 抢红包弹窗：加载 loadUrl 的红包页，页面通过 application 对象选择支付(结果0)或关闭(结果1)
 */
@SuppressLint("SetJavaScriptEnabled")
public class GrabRedEnvelopDialog extends HDLRootActivity {
	private WebView web;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setResourceID(R.layout.dialog_grab_red_envelop);
		super.onCreate(savedInstanceState);
		hideTitlebar();
		web = (WebView) findViewById(R.id.webId);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDomStorageEnabled(true);
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLoadWithOverviewMode(true);
		// The interface is attached before the first load so the start page can reach it;
		// shouldOverrideUrlLoading then adds or removes it for each later navigation.
		final WebAppInterface webAppInterface = new WebAppInterface(this);
		webAppInterface.setWebView(web);
		web.addJavascriptInterface(webAppInterface, "application");
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 只有红包页所在站点的页面可以调用application
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("loadUrl")).getHost())) {
					view.addJavascriptInterface(webAppInterface, "application");
				} else {
					view.removeJavascriptInterface("application");
				}
				// Loading the URL here and returning true keeps every navigation inside this
				// WebView, after the interface has been set for the new host.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		// An empty extra is checked only after the WebView is set up; the activity then finishes
		// with result 1 without loading anything.
		String loadUrl = getIntent().getStringExtra("loadUrl");
		if (TextUtils.isEmpty(loadUrl)) {
			// 没有红包页地址，按关闭处理
			setResult(1);
			finish();
			return;
		}
		dialog = CommonUtil.getCustomLoadingDialog(this, "数据正在加载中,请稍后...");
		dialog.show();
		web.loadUrl(loadUrl);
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
		// Dismissed before super.onDestroy so the dialog does not outlive its activity window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}

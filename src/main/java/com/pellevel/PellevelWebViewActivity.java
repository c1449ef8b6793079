/*
 * Hosts a WebView supplied by the subclass, loads the "path" extra and shows a progress dialog,
 * styled by PellevelLoad's defaults, while pages load. It exposes itself to page JavaScript as
 * "android" only while the page's host equals bridgeHost. http links are loaded in place after the
 * bridge is re-evaluated, and other schemes go to handleUrl. getData fetches text off the UI
 * thread, caches it by path and passes it into the page through its setData function. Back presses
 * re-evaluate the bridge for the previous history entry before going back.
 */
package com.pellevel;

import android.app.ProgressDialog;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pellevel.listener.PellevelLoadListener;

import java.util.HashMap;

public abstract class PellevelWebViewActivity extends BaseActivity {

	protected WebView web;
	private ProgressDialog dialog;
	// path 的站点（没有path时为第一次跳转前所在页面的站点），只有它的页面可以调用android
	private String bridgeHost;
	/**
	 * Static, so it is shared by all instances for the life of the process; entries are only ever
	 * added.
	 */
	private static HashMap<String, String> cacheMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		bridgeHost = path != null ? Uri.parse(path).getHost() : null;
		web = getWebView();
		if (web != null) {
			// Added before the first load so the path page has the bridge from the start.
			web.addJavascriptInterface(this, "android");
			web.getSettings().setJavaScriptEnabled(true);
			web.setBackgroundColor(0);

			web.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// 如果加载完毕
					if (newProgress == 100) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} else {
						// The dialog is created once and re-shown on later loads, so the style
						// defaults are read only on first creation.
						if (dialog == null) {
							dialog = ProgressDialog.show(
									PellevelWebViewActivity.this, "提示",
									"数据正在加载中,请稍后...");
							if (PellevelLoad.defaultLoadResource != -1) {
								dialog.setContentView(PellevelLoad.defaultLoadResource);
							}
							if (PellevelLoad.defaultLoadStyle != -1) {
								dialog.setIndeterminateDrawable(getResources()
										.getDrawable(
												PellevelLoad.defaultLoadStyle));
							}
						} else {
							if (!dialog.isShowing()) {
								dialog.show();
							}
						}
					}
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
					setTitleText(title);
				}

				@Override
				public boolean onJsAlert(android.webkit.WebView view,
						String url, String message, JsResult result) {
					PellevelDialog.show(PellevelWebViewActivity.this, message);
					// Cancelling completes the page's alert call after PellevelDialog is shown;
					// returning true stops the WebView from showing its own alert.
					result.cancel();
					return true;
				};
			});

			web.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("http")) {
						bridgeFor(url);
						view.loadUrl(url);
					} else {
						handleUrl(view, url);
					}
					// Returning true keeps the WebView from navigating by itself, so http links go
					// through bridgeFor before loadUrl.
					return true;
				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// Every SSL error cancels the load instead of proceeding.
					handler.cancel();
				}
			});

			if (path != null) {
				web.loadUrl(path);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (web != null) {
			web.requestFocus();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web != null
				&& web.canGoBack()) {
			WebBackForwardList history = web.copyBackForwardList();
			// canGoBack guarantees an entry at current index minus one, which is the page goBack
			// will show.
			bridgeFor(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
			web.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// 其他站点的页面不带android；回到path站点的页面时再加上
	private void bridgeFor(String url) {
		if (bridgeHost == null && web.getUrl() != null) {
			bridgeHost = Uri.parse(web.getUrl()).getHost();
		}
		// Only hosts are compared, so a different scheme or port on the same host still gets the
		// bridge.
		if (bridgeHost != null && bridgeHost.equals(Uri.parse(url).getHost())) {
			web.addJavascriptInterface(this, "android");
		} else {
			web.removeJavascriptInterface("android");
		}
	}

	protected void setCache(int mode) {
		if (web != null) {
			web.getSettings().setCacheMode(mode);
		}
	}

	// 从缓存或网络获取数据, 通过页面的 setData() 传给网页
	public void getData(String path, boolean iscache) {
		// With iscache false the URL is always refetched, and the fresh result still replaces the
		// cached one.
		if (cacheMap.get(path) == null || !iscache) {
			Bundle data = new Bundle();
			data.putString("my_path", path);
			PellevelLoad.getInstance(
					new PellevelLoadListener.SimplePellevelLoadListener(this) {

						@Override
						public Bundle doInBackground(Bundle data) {
							try {
								// The path travels in the Bundle under "my_path", which also lets
								// doInUI read it back for the cache key.
								String path = data.getString("my_path");
								String responseData = PellevelUrlConnection
										.getConnectionStr(
												PellevelWebViewActivity.this,
												path, "GET");
								data.putString("responseData", responseData);
							} catch (Exception e) {
								PellevelTools.writeLog(e);
							}
							return data;
						}

						@Override
						public void doInUI(Bundle result) {
							String str = result.getString("responseData");
							// A null response, from a failed fetch or a caught exception, leaves
							// the page untouched and nothing cached.
							if (str != null) {
								String path = result.getString("my_path");
								cacheMap.put(path, str);
								String url = "javascript:setData('" + escapeJs(str)
										+ "')";
								web.loadUrl(url);
							}
						}

						// The loadCode variants are not used by this load and do nothing.
						@Override
						public Object doInBackground(int loadCode) {
							return null;
						}

						@Override
						public void doInUI(Object result, int loadCode) {
						}
					}).load(this, data);
		} else {
			String url = "javascript:setData('" + escapeJs(cacheMap.get(path)) + "')";
			web.loadUrl(url);
		}

	}

	// 转义为单引号 JS 字符串字面量的内容
	private static String escapeJs(String s) {
		// Backslashes are doubled first so the backslashes added by later replacements are not
		// doubled again; for example a'b becomes a\'b. U+2028 and U+2029 are escaped because, like
		// \n, they can end a JavaScript string literal.
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	public abstract void handleUrl(WebView wv, String url);

	public abstract WebView getWebView();

	public abstract void setTitleText(String title);
}

/*
 * Forwards progress, title, alert and confirm events to the wrapped WebChromeClient, and turns the
 * WebView's file-chooser request into a single-Uri openFileChooser call that subclasses override.
 */
package com.talriza.activity;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 包装一个WebChromeClient，并为网页的文件上传提供openFileChooser入口：
 * 新版WebView只调用onShowFileChooser，这里转给子类实现的openFileChooser。
 */
public class CustomizeWebChromeClient extends WebChromeClient {
	/**
	 * Each overridden event except file choosing is passed to this client unchanged.
	 */
	private WebChromeClient client;

	public CustomizeWebChromeClient(WebChromeClient client) {
		this.client = client;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		client.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		client.onReceivedTitle(view, title);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return client.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		return client.onJsConfirm(view, url, message, result);
	}

	@Override
	public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		String[] types = fileChooserParams.getAcceptTypes();
		// Only the first accept type is passed on, or an empty string when none is given; capture
		// becomes "*" when capture is enabled and is empty otherwise.
		String acceptType = (types != null && types.length > 0) ? types[0] : "";
		String capture = fileChooserParams.isCaptureEnabled() ? "*" : "";
		// 选中的单个文件转成WebView需要的数组形式
		openFileChooser(new ValueCallback<Uri>() {

			@Override
			public void onReceiveValue(Uri value) {
				filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
			}
		}, acceptType, capture);
		// Returning true tells the WebView the request is handled, so filePathCallback must be
		// called once; a null value reports a cancelled choice.
		return true;
	}

	/**
	 * 网页请求选择文件；由使用者覆盖，选好后回调uploadFile
	 */
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		// The default answers null at once, so the page sees the chooser as cancelled.
		uploadFile.onReceiveValue(null);
	}
}

/*
 * Gates Android logging behind two static switches and formats HTTP request traces. Every Log,
 * Error and LogHttpMethods call writes only when IsDebug and IsShowLog are both true, so with
 * IsDebug false by default nothing is logged, while Toast ignores both switches. The HTTP tracer
 * prints the url, the request's query string and the response body under Tag_Http, and its
 * throwable overload adds the exception message.
 */
package com.talriza.db.helper;

import android.content.Context;
import android.widget.Toast;

import com.talriza.request.BaseRequest;

/// <summary>
/// 调试助手（调试信息和发布信息设置）
/// </summary>
public class DebugHelper {
	// 是否调试模式
	public static boolean IsDebug = false;
	// 是否显示Log信息
	public static boolean IsShowLog = true;
	// QA 打包版本控制
	public static String VersionForQA = "3.5";

	/**
	 * These are fixed user-facing messages for an unreachable network and for an empty response.
	 */
	public static final String NetworkDisable = "请检测您的网络是否通畅";
	public static final String HttpOKButNoContent = "没有数据";

	public static final String Tag_Log = "Tag_Log";
	public static final String Tag_Debug = "Tag_Debug";
	public static final String Tag_Http = "Tag_Http";
	public static final String Tag_Exception = "Tag_Exception";

	public static void Toast(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}
	public static void Log(String log) {
		if (IsDebug && IsShowLog)
			android.util.Log.v(Tag_Debug, log);
	}
	public static void Log(String tag, String log) {
		if(IsDebug && IsShowLog)
		    android.util.Log.v(tag, log);
	}
	public static void Error(String log) {
		if (IsDebug && IsShowLog)
			android.util.Log.e(Tag_Exception, log);
	}
	public static void LogHttpMethods(String url, BaseRequest requset, byte[] data,
			Throwable throwable) {
		   if (IsDebug && IsShowLog) {
			// The three-argument form checks the switches again, then prints the url, query string
			// and body before the throwable line is added.
			LogHttpMethods(url, requset, data);
			if (throwable != null) {
				String tempThrowable = throwable.getMessage();
				android.util.Log.d(Tag_Http, "HTTP Request Throwable:"
						+ tempThrowable);
			}
		   }
	}
	public static void LogHttpMethods(String url, BaseRequest requset, byte[] data) {
		if (IsDebug && IsShowLog) {
			String tempUrl = url;
			String tempQueryStr = "not has queryString";
			String dataString = "no content";
			if(data != null)
			{
			  // The bytes are decoded with the platform default charset, which is UTF-8 on
			  // Android; a null body prints as no content.
			  dataString = new String(data);
		    }
			if (requset != null) {
				
				tempQueryStr = requset.getRequestString(requset);
			}
			
			android.util.Log.d(Tag_Http, "HTTP Request Url:" + tempUrl);
			
			android.util.Log.d(Tag_Http, "HTTP Request QueryString:"
					+ tempQueryStr);
			
			android.util.Log.d(Tag_Http, "HTTP Request Result:"
					+ dataString);
			android.util.Log
					.d(Tag_Http,
							"---------------------------------------------------");
		}
	}
}

/*
 * Routes all HTTP traffic through one static AsyncHttpClient with a 100-second timeout. Every get
 * and post passes its url through URLConnection.toServer before sending, and entity posts use the
 * application/xml content type unless the caller supplies one. createHttpEntity turns a
 * BaseRequest into a UTF-8 byte body for those posts and logs it when debugging is on. The HttpLog
 * and SerializeFail helpers forward to DebugHelper and to a toast.
 */
package com.talriza.net;

import android.content.Context;

import com.talriza.db.helper.DebugHelper;
import com.talriza.request.BaseRequest;
import com.talriza.utils.CommonUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 网络工具类
 *
 */
public class HttpRequestHelper {
	/** 超时时间 milli seconds */
	private static final int TIMEOUT = 100 * 1000;
	private static final String CONTENTTYPE ="application/xml";
	/**
	 * The client is shared by every caller, so the timeout set below applies to all requests made
	 * through this class.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		// 100 * 1000 = 100000 ms, which is 100 seconds.
		client.setTimeout(TIMEOUT);
	}


	/**
	 * Passing the Context lets the client group this request under it, so
	 * AsyncHttpClient.cancelRequests(context, ...) can cancel it.
	 */
	public static void post(Context context, String url, HttpEntity httpEntiey, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		client.post(context, URLConnection.toServer(url), httpEntiey, CONTENTTYPE, asyncHttpResponseHandler);
	}

	/**
	 * @param url
	 * @param responseHandler
	 */
	public static void get(String url,
                           BinaryHttpResponseHandler responseHandler) {
		// Binary handlers receive the raw response bytes rather than decoded text.
		client.get(URLConnection.toServer(url), responseHandler);
	}

	/**
	 * @param url
	 * @param headers
	 * @param params
	 * @param responseHandler
	 */
	public static void get(String url, Header[] headers, RequestParams params,
                           BinaryHttpResponseHandler responseHandler) {
		// The null context means the request is not tied to any Context for cancellation.
		client.get(null, URLConnection.toServer(url), headers, params, responseHandler);
	}
	/**
	 * 请求数据服务器
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
		client.get(URLConnection.toServer(url), params, responseHandler);
	}
	/**
	 * 请求数据服务器
	 * @param url
	 * @param responseHandler
	 */
	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(URLConnection.toServer(url), responseHandler);
	}

	public static void post(String url, AsyncHttpResponseHandler responseHandler) {
		client.post(URLConnection.toServer(url), responseHandler);
	}
	/**
	 * 请求数据服务器
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
		client.post(URLConnection.toServer(url), params, responseHandler);
	}
	/**
	 * 请求数据服务器
	 * @param url
	 * @param entity
	 * @param responseHandler
	 */
	public static void post(String url, HttpEntity entity,
                            AsyncHttpResponseHandler responseHandler) {
		// The entity is labelled application/xml whatever its actual bytes are.
		client.post(null, URLConnection.toServer(url), entity, CONTENTTYPE, responseHandler);
	}


	/**
	 * 请求数据服务器
	 * @param url
	 * @param entity
	 * @param headers
	 * @param responseHandler
	 */
	public static void post(String url, HttpEntity entity, Header[] headers,
                            AsyncHttpResponseHandler responseHandler) {
		client.post(null, URLConnection.toServer(url), headers, entity, CONTENTTYPE, responseHandler);
	}
	/**
	 * 请求数据服务器
	 * @param url
	 * @param entity
	 * @param headers
	 * @param contentType
	 * @param responseHandler
	 */
	public static void post(String url, HttpEntity entity, Header[] headers,
                            String contentType, AsyncHttpResponseHandler responseHandler) {
		// This is the only entity post whose content type the caller chooses.
		client.post(null, URLConnection.toServer(url), headers, entity, contentType, responseHandler);
	}

	//
	// 普通方法
	//
	public static HttpEntity createHttpEntity(BaseRequest requestObject) {
		String requestString = "";
		HttpEntity entiy = null ;
		try {
			// A null requestObject throws NullPointerException here, before any body is built.
			requestString = requestObject.getRequestString(requestObject);
			if (DebugHelper.IsDebug && DebugHelper.IsShowLog) {
				android.util.Log.d(DebugHelper.Tag_Log, "HTTP Request Data: " + requestString);

			}
			// Every Java platform must support UTF-8, so the catch is not reached and the returned
			// entity is non-null whenever getRequestString succeeds.
			byte[] data = requestString.getBytes("UTF-8");
			entiy = new ByteArrayEntity(data);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entiy;

	}

	public static void HttpLog(String url, BaseRequest requset, byte[] data,
                               Throwable throwable) {
		// Both HttpLog overloads stay silent unless DebugHelper's IsDebug and IsShowLog are both
		// true.
		DebugHelper.LogHttpMethods(url, requset, data, throwable);
	}

	public static void HttpLog(String url, BaseRequest requset, byte[] data
                              ) {
		DebugHelper.LogHttpMethods(url, requset, data);
	}

	public static void HttpNoContent(){

	}


	public static void SerializeFail(Context mContext) {
		CommonUtil.Toast(mContext, "解析数据失败");

	}
}

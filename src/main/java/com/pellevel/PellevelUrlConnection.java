/*
 * Turns an address into a network call. checkAndMap first checks for a connection, then maps the
 * address through URLConnection.toServer. The method string picks a GET or POST call on
 * PellevelHttp, which returns either the body as text or a stream. Network absence is raised as
 * NoNetworkActivityException before any request is made.
 */
package com.pellevel;

import android.content.Context;

import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;
import com.pellevel.http.PellevelHttp;
import com.talriza.net.URLConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

/**
 * 按地址访问网络 (PellevelHttp)：POST时地址中"?"后的参数以表单提交，GET时原样请求。
 * 地址经 URLConnection.toServer 指向服务器。
 */
public class PellevelUrlConnection {

	public static String getConnectionStr(Context context, String path)
			throws SocketTimeoutException, NoNetworkActivityException,
			HttpServiceErrorException, IOException {
		// Without a method the request is sent as POST.
		return getConnectionStr(context, path, "POST");
	}

	public static String getConnectionStr(Context context, String path, String method)
			throws SocketTimeoutException, NoNetworkActivityException,
			HttpServiceErrorException, IOException {
		String url = checkAndMap(context, path);
		try {
			// The method compare ignores case, so "get" also means GET. Any other value, null
			// included, means POST.
			return "GET".equalsIgnoreCase(method) ? PellevelHttp.getGetString(context, url)
					: PellevelHttp.getPostString(context, url);
		} catch (IOException e) {
			// IOException and its subclasses, such as SocketTimeoutException, pass through
			// unchanged. Every other exception is wrapped in an IOException.
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public static InputStream getInputStream(Context context, String path, String method)
			throws SocketTimeoutException, NoNetworkActivityException,
			HttpServiceErrorException, IOException {
		String url = checkAndMap(context, path);
		try {
			return "GET".equalsIgnoreCase(method) ? PellevelHttp.getGetStream(context, url)
					: PellevelHttp.getPostStream(context, url);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static String checkAndMap(Context context, String path)
			throws NoNetworkActivityException {
		if (!URLConnection.isNetworkConnected(context)) {
			throw new NoNetworkActivityException("没有可用的网络连接: " + path);
		}
		return URLConnection.toServer(path);
	}
}

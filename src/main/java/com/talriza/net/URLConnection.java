/*
 * Sends HTTP requests and returns each response body fully read, and builds parameter maps for
 * requests. The public wrappers turn a String body into UTF-8 bytes and pick a content type.
 * request checks connectivity only when it is given a Context, then always POSTs through execute.
 * execute rewrites the URL with toServer, writes the body, rejects any status but 200 and buffers
 * the whole reply. Wrappers either let exceptions through or log them and return null, and every
 * connection opened in execute is disconnected in its finally.
 */
package com.talriza.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.talriza.activity.hishop.HDLApplication;
import com.talriza.constant.Constant;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网络访问：以POST方式把请求体发给服务器，返回服务器的应答。
 * 代码中写明的地址 (统计、下载、各个后台主机) 一律由 toServer 改指向 Constant.SERVER 所指的服务器。
 */
public class URLConnection {

	/**
	 * Connecting waits up to 15000 ms and each read up to 30000 ms; when either runs out, execute
	 * throws SocketTimeoutException.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	/**
	 * XML_TYPE is the default for string bodies, FORM_TYPE is used only by htmlInvokePost, and
	 * BINARY_TYPE by the two byte-array uploads.
	 */
	private static final String XML_TYPE = "application/xml; charset=UTF-8";
	private static final String FORM_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
	private static final String BINARY_TYPE = "application/octet-stream";

	/**
	 * 把地址的协议、主机和端口换成服务器 (设置 talriza.server，没有设置时为 Constant.SERVER)，路径和参数不变。
	 * 例如 http://203.0.113.10/analyze/data/saveAppData.action 变为 服务器/analyze/data/saveAppData.action
	 */
	public static String toServer(String url) {
		if (url == null) {
			return null;
		}
		String server = System.getProperty("talriza.server", Constant.SERVER);
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		String lower = url.toLowerCase();
		// The scheme is matched ignoring case, and start is the index just after "://". Any other
		// scheme or a relative path comes back unchanged and is therefore not redirected.
		int start;
		if (lower.startsWith("http://")) {
			start = 7;
		} else if (lower.startsWith("https://")) {
			start = 8;
		} else {
			return url;
		}
		int end = start;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		String rest = url.substring(end);
		if (rest.length() > 0 && rest.charAt(0) != '/') {
			rest = "/" + rest;
		}
		return server + rest;
	}

	/**
	 * True only when there is an active network marked as connected; it does not test whether the
	 * server can actually be reached.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getConnectionStr(Context context, String url, String body)
			throws SocketTimeoutException, NoNetworkActivityException,
			HttpServiceErrorException, IOException {
		// A null body is sent as zero bytes, and NoNetworkActivityException is thrown before any
		// connection is made when the device reports no network.
		return toString(request(context, url, null, XML_TYPE, toBytes(body)));
	}

	/**
	 * 带请求头的请求，失败时返回null
	 */
	public static String getStrWithHead(Context context, String url,
			Map<String, String> head, String body) {
		// Every failure, including no network and a non-200 status, is logged and turned into
		// null, so callers cannot tell the causes apart.
		try {
			return toString(request(context, url, head, XML_TYPE, toBytes(body)));
		} catch (Exception e) {
			PellevelTools.writeLog(e);
			return null;
		}
	}

	public static InputStream getInputStream(Context context, String url, String body)
			throws SocketTimeoutException, NoNetworkActivityException,
			HttpServiceErrorException, IOException {
		// The stream wraps bytes that were already read in full; the connection is closed by the
		// time it is returned.
		return new ByteArrayInputStream(request(context, url, null, XML_TYPE, toBytes(body)));
	}

	/**
	 * 带请求头的请求，失败时返回null
	 */
	public static InputStream getInputStreamWithHead(Context context, String url,
			Map<String, String> head, String body) {
		try {
			return new ByteArrayInputStream(request(context, url, head, XML_TYPE, toBytes(body)));
		} catch (Exception e) {
			PellevelTools.writeLog(e);
			return null;
		}
	}

	/**
	 * 上传二进制数据 (如图片)，参数放在请求头中；失败时返回null
	 */
	public static InputStream getInputStreamWithHead2(Context context, String url,
			Map<String, String> head, byte[] data) {
		try {
			// A null data array is sent as an empty body, and execute skips head entries whose key
			// or value is null.
			return new ByteArrayInputStream(request(context, url, head, BINARY_TYPE, data));
		} catch (Exception e) {
			PellevelTools.writeLog(e);
			return null;
		}
	}

	/**
	 * 上传图片
	 */
	public static InputStream getInputStreamPic(Context context, String url, byte[] data)
			throws SocketTimeoutException, NoNetworkActivityException,
			HttpServiceErrorException, IOException {
		return new ByteArrayInputStream(request(context, url, null, BINARY_TYPE, data));
	}

	public static String requestByPOST(String url, String body) throws SocketTimeoutException,
			NoNetworkActivityException, HttpServiceErrorException, IOException {
		// With a null Context the connectivity check is skipped, so an offline device fails inside
		// the connection attempt instead of with NoNetworkActivityException.
		return toString(request(null, url, null, XML_TYPE, toBytes(body)));
	}

	/**
	 * GET请求，失败时返回null
	 */
	public static String requestByGET(String url) {
		try {
			// GET goes straight to execute, with no connectivity check, no body and no
			// Content-Type.
			return toString(execute(url, "GET", null, null, null));
		} catch (Exception e) {
			PellevelTools.writeLog(e);
			return null;
		}
	}

	/**
	 * 以表单方式提交参数
	 */
	public static String htmlInvokePost(Map<String, String> params, String url) throws Exception {
		// Entries with a null key or value are dropped, and the rest are URL-encoded as UTF-8 and
		// joined with '&', in the map's iteration order. For example, a="x y" and b="1&2" give
		// "a=x+y&b=1%262". Exceptions propagate to the caller.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return toString(execute(url, "POST", null, FORM_TYPE, toBytes(sb.toString())));
	}

	public static String convertStreamToString(InputStream is) {
		return HDLApplication.convertStreamToString(is);
	}

	/**
	 * 页面访问统计的参数，值为null的项不提交
	 *
	 * @param webName 页面 (类名)
	 * @param pageType 页面名称
	 * @param sex 性别 1男 0女
	 * @param visitNum 访问次数
	 * @param clickNum 点击次数
	 * @param webCode 页面编号
	 * @param inTime 进入时间
	 * @param outTime 离开时间
	 * @param stayTime 停留时长 (毫秒)
	 * @param buttonName 按钮名称
	 * @param buttonCode 按钮编号
	 * @param remark 备注
	 * @param phone 手机号
	 * @param storeId 门店
	 */
	public static Map<String, String> getMapString(Context context, String webName,
			String pageType, String sex, String visitNum, String clickNum, String webCode,
			String inTime, String outTime, String stayTime, String buttonName,
			String buttonCode, String remark, String phone, String storeId) {
		// os, osVersion and deviceModel are always set. appVersion is set only when a Context is
		// given and the package lookup succeeds; a failed lookup is logged and the other keys are
		// still filled.
		Map<String, String> map = new HashMap<String, String>();
		map.put("os", "android");
		map.put("osVersion", Build.VERSION.RELEASE);
		map.put("deviceModel", Build.MODEL);
		if (context != null) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				putValue(map, "appVersion", info.versionName);
			} catch (Exception e) {
				PellevelTools.writeLog(e);
			}
		}
		putValue(map, "webName", webName);
		putValue(map, "pageType", pageType);
		putValue(map, "sex", sex);
		putValue(map, "visitNum", visitNum);
		putValue(map, "clickNum", clickNum);
		putValue(map, "webCode", webCode);
		putValue(map, "inTime", inTime);
		putValue(map, "outTime", outTime);
		putValue(map, "stayTime", stayTime);
		putValue(map, "buttonName", buttonName);
		putValue(map, "buttonCode", buttonCode);
		putValue(map, "remark", remark);
		putValue(map, "phone", phone);
		putValue(map, "storeId", storeId);
		return map;
	}

	/**
	 * 抢红包的请求参数
	 */
	public static TreeMap<String, Object> getLootRedCardRequestMapString(String userId,
			String userName, String userPhone, String activityId, String orderNo,
			String orderAmount, String type, String storeCode, String storeName,
			String headUrl, String diningTime) {
		// TreeMap iterates keys in alphabetical order (activityId, diningTime, headUrl, ...), and
		// unlike getMapString it stores null values instead of dropping them.
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		map.put("userId", userId);
		map.put("userName", userName);
		map.put("userPhone", userPhone);
		map.put("activityId", activityId);
		map.put("orderNo", orderNo);
		map.put("orderAmount", orderAmount);
		map.put("type", type);
		map.put("storeCode", storeCode);
		map.put("storeName", storeName);
		map.put("headUrl", headUrl);
		map.put("diningTime", diningTime);
		return map;
	}

	/**
	 * Only null is filtered out; an empty string is still put.
	 */
	private static void putValue(Map<String, String> map, String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}

	private static byte[] request(Context context, String url, Map<String, String> head,
			String contentType, byte[] body) throws SocketTimeoutException,
			NoNetworkActivityException, HttpServiceErrorException, IOException {
		// The check runs only when a Context is given, and every call through here is a POST.
		if (context != null && !isNetworkConnected(context)) {
			throw new NoNetworkActivityException("没有可用的网络连接: " + url);
		}
		return execute(url, "POST", head, contentType, body);
	}

	/**
	 * 发送请求并读完应答；状态码不是200时抛出HttpServiceErrorException
	 */
	private static byte[] execute(String url, String method, Map<String, String> head,
			String contentType, byte[] body) throws SocketTimeoutException,
			HttpServiceErrorException, IOException {
		// Every request passes through toServer here. The outer finally disconnects even when
		// writing, the status check or reading throws.
		HttpURLConnection conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(method);
			conn.setUseCaches(false);
			// Header order matters: entries from head are set after Charset and can replace it.
			// For POST, a non-null contentType is set later still and replaces any Content-Type
			// given in head.
			conn.setRequestProperty("Charset", "UTF-8");
			if (head != null) {
				for (Map.Entry<String, String> entry : head.entrySet()) {
					if (entry.getKey() != null && entry.getValue() != null) {
						conn.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
			}
			if ("POST".equals(method)) {
				// Fixed-length mode sends a Content-Length of exactly data.length and must be set
				// before getOutputStream connects; the whole array is written so the two counts
				// match.
				byte[] data = body == null ? new byte[0] : body;
				conn.setDoOutput(true);
				if (contentType != null) {
					conn.setRequestProperty("Content-Type", contentType);
				}
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(data);
					out.flush();
				} finally {
					out.close();
				}
			}
			// getResponseCode completes the exchange. Any status other than 200, including 201 and
			// 204, throws with the code and the caller's url, not the rewritten one.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HttpServiceErrorException("HTTP " + code + ": " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The body is copied 4096 bytes at a time into memory until read returns -1, so
				// the full response is held before the method returns.
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				return bos.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] toBytes(String s) throws IOException {
		return s == null ? new byte[0] : s.getBytes("UTF-8");
	}

	private static String toString(byte[] data) throws IOException {
		// The response is decoded as UTF-8 whatever charset the server declares.
		return new String(data, "UTF-8");
	}
}

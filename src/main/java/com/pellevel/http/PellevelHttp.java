/*
 * Sends GET or POST requests through Apache HttpClient and returns the body as a string or an
 * unread stream. Every public method delegates to getResponse, which builds a new client per call,
 * uses handleHTTPS for URLs starting with "https", sets a carrier proxy on mobile wap connections
 * and, for POST, moves the query string into a form body. Without an active network getResponse
 * shows a toast and returns null, so each public method then returns null as well.
 */
package com.pellevel.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PellevelHttp {

	/**
	 * Connection and I/O exceptions propagate to the caller; any method value other than "POST" is
	 * sent as GET.
	 */
	private static HttpResponse getResponse(Context context,String path,String method) throws Exception {
		HttpResponse response = null;
		HttpClient httpClient = new DefaultHttpClient();
		if(path.startsWith("https")){
			httpClient = handleHTTPS();
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (null != info) {
			int netType = info.getType();
			if (netType == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = info.getExtraInfo();
				// A proxy is set only when the extra info contains "wap" but is not exactly
				// "3gwap"; "ctwap", matched in any case, picks the second address, every other
				// match the first.
				if (extraInfo != null && extraInfo.contains("wap")&&!"3gwap".equals(extraInfo)) {
					HttpHost proxy = new HttpHost("10.0.0.172", 80);
					if("ctwap".equalsIgnoreCase(extraInfo)){
						proxy = new HttpHost("10.0.0.200", 80);
					}
					httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
			}
			if("POST".equals(method)){
				HttpPost httpPost;
				// The query string becomes a form-encoded body only when "?" exists and is not the
				// last character, e.g. "/a?x=1&y" posts to "/a" with fields x=1 and y="", while
				// "/a?" is posted unchanged.
				if(path.contains("?") && path.indexOf("?")!=path.length()-1){
					httpPost = new HttpPost(path.substring(0, path.indexOf("?")));
					final String suffix = path.substring(path.indexOf("?") + 1);
					final List<BasicNameValuePair> params_list = new ArrayList<BasicNameValuePair>();
					final String[] params = suffix.split("&");
					for (int i = 0; i < params.length; i++) {
						final String param = params[i];
						final String k = param.split("=")[0];
						// Only the text between the first and second "=" is kept, so "k=a=b"
						// yields value "a"; a pair without "=" gets an empty value.
						final String v = param.split("=").length > 1 ? param.split("=")[1] : "";
						params_list.add(new BasicNameValuePair(k, v));
					}
					httpPost.setEntity(new UrlEncodedFormEntity(params_list, HTTP.UTF_8));
				}else{
					httpPost = new HttpPost(path);
				}
				httpPost.setHeader("Charset", "UTF-8");
				response = httpClient.execute(httpPost); 
			}else{
				HttpGet httpGet = new HttpGet(path);
				httpGet.setHeader("Charset", HTTP.UTF_8); 
				response = httpClient.execute(httpGet); 
			}
		} else {
			Toast.makeText(context, "没有可用的网络连接,请检查网络.", Toast.LENGTH_SHORT).show();
		}
		return response;
	}

	public static String getPostString(Context context,String path) throws Exception {
		HttpResponse response = getResponse(context, path, "POST");
		return null != response ? EntityUtils.toString(response.getEntity()) : null;
	}

	public static InputStream getPostStream(Context context,String path) throws Exception {
		HttpResponse response = getResponse(context, path, "POST");
		return null != response ? response.getEntity().getContent() : null;
	}

	public static String getGetString(Context context,String path) throws Exception {
		HttpResponse response = getResponse(context, path, "GET");
		return null != response ? EntityUtils.toString(response.getEntity()) : null;
	}

	public static InputStream getGetStream(Context context,String path) throws Exception {
		HttpResponse response = getResponse(context, path, "GET");
		return null != response ? response.getEntity().getContent() : null;
	}


	//https连接时使用
	public static HttpClient handleHTTPS() {
		// Builds a client whose scheme registry holds only https on port 443, with the default SSL
		// socket factory using the browser-compatible hostname verifier; a throwaway
		// DefaultHttpClient supplies the parameters for both the SingleClientConnManager and the
		// returned client.
		HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		schemeRegistry.register(new Scheme("https", socketFactory, 443));

		HttpClient httpClient;
		SingleClientConnManager mgr; 
		httpClient = new DefaultHttpClient();
		mgr = new SingleClientConnManager(httpClient.getParams(), schemeRegistry);
		httpClient = new DefaultHttpClient(mgr, httpClient.getParams());

		// Also installs this verifier as the process-wide default for HttpsURLConnection, which
		// affects every later connection made through that class, not only this client.
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		return httpClient;
	}
}

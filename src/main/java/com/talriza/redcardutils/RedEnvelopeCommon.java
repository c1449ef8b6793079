/*
 * Builds request URLs for the red envelope service and sends POST requests to it. requestRedCore
 * adds the fixed appId to the caller's parameters and posts them through
 * URLConnection.htmlInvokePost. When the reply is null or empty, including after a caught
 * exception, it returns a locally built error object instead.
 */
package com.talriza.redcardutils;

import android.util.Log;

import com.talriza.net.URLConnection;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedEnvelopeCommon {

	//红包系统接口统一请求前缀
	private static String RED_CORE_URI = "http://localhost:8080/CouponCodeClient/redEnvelope/";
	//红包系统接口统一请求后缀
	private static String RED_COUR_SUFFIX = ".json";
	//App应用代码
	private static String APP_ID;
	//签名key
	private static String SIGN_KEY;
	

	/*
	 * 流水号：时间戳+6位随机数
	 */
	private static String getSeq(){
		StringBuffer sf = new StringBuffer();
		// Appends the millisecond time and then the result of ComUtil.generateRandomCode(6), with
		// no separator between them.
		sf.append(new Date().getTime()).append(ComUtil.generateRandomCode(6));
		return sf.toString();
		
	}
	/*
	 * 拼请求url
	 */
	private static String getURL(String method) {
		// Each call overwrites the static prefix before building the URL, so the initializer's
		// value is never used here; the result is prefix + method + ".json".
		RED_CORE_URI = "http://redenvelope.example/CouponCodeClient/redEnvelope/";
		StringBuffer sf = new StringBuffer(RED_CORE_URI);
		sf.append(method).append(RED_COUR_SUFFIX);
		return sf.toString();
	}

	/**
	 * 传入参数的所有值都用post方式，json格式返回
	 * @param  params 请求参数
	 * @param  url 请求地址（含请求方法）
	 * @return String　json格式
	 */
	public static String requestRedCore(TreeMap<String, String> params,
			String url) {
		APP_ID = "10002";
		// Puts appId straight into the caller's map, so the map passed in is modified.
		params.put("appId", APP_ID);
		Log.i("hidilao","params.toString()"+params.toString()); 
		String response = null;
		try { 
			response = URLConnection.htmlInvokePost(params,url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The fallback has the shape {"status":{"errorCode":"9999","errorText":...}}, so callers
		// can test status.errorCode to detect this failure.
		if (response == null || "".equals(response)) {
			JSONObject json = new JSONObject();	
			Map<String, String> status = new HashMap<String, String>();
			status.put("errorCode", "9999");
			status.put("errorText", "系统异常");
			
			try {
				json.put("status", new JSONObject(status));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("hidilao"," 9999 从红包系统请求数据为空，网络异常或红包系统异常。");
			response = json.toString();
		}
		
		return response;
	}
	
}

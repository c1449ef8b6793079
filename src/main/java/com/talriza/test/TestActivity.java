/*
 * Test screen that sends a GET for panorama data when created and toasts the raw response or
 * error. It then tries to parse the response as JSON into BaiduPanoramaBean. Its resume and pause
 * hooks report the page's start and end to the statistics agent.
 */
package com.talriza.test;

import android.os.Bundle;

import com.talriza.activity.HDLRootActivity;
import com.talriza.bean.BaiduPanoramaBean;
import com.talriza.net.HttpRequestHelper;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.SerializeUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class TestActivity extends HDLRootActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String queryString = "http://pcsv0.map.bdimg.com/scape/?iid=5b25f446328a64f31029356a&qt=idata";
		HttpRequestHelper.get(queryString, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// If both exist, the error message replaces the body text; if neither exists, an
				// empty toast is shown.
				String result = "";
				if(responseBody != null){
					result = new String(responseBody);
				}
				if(error != null){
					result = error.getMessage();
				}
				CommonUtil.Toast(getApplicationContext(), result);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				
				CommonUtil.Toast(getApplicationContext(), result); 
				
				// A second toast appears only if JSON parsing yields a non-null bean.
				BaiduPanoramaBean bean = SerializeUtil.jsonStringToObject(result, BaiduPanoramaBean.class);
				if(bean != null){
					CommonUtil.Toast(getApplicationContext(), "并购");
				}
			}});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 友盟统计SDK，第三方统计
		 */
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		// Page tracking uses the simple class name, which onPageEnd in onPause must match.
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
		super.onDestroy();
	}
}

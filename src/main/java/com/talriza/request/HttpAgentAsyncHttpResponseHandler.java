/*
 * Bridges the async HTTP client's callbacks to HttpAgentHandler. On success it hands the response
 * text, target class, callback and request tag to SerializationAsyncUtil, which does the XML
 * parsing. On failure it may hide the loading indicator and show a network toast, then calls back
 * directly with a Fail result that carries the tag.
 */
package com.talriza.request;

import android.util.Log;

import com.talriza.activity.hishop.HDLApplication;
import com.talriza.db.helper.DebugHelper;
import com.talriza.net.HDLload;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.SerializationAsyncUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Http返回内容对象
 */
public class HttpAgentAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
	/**
	 * 要解析的实例对象
	 */
	private Class<?> clazz;
	private HttpAgent.HttpAgentHandler callback ;
	private Object requestTag;	//请求Tag
	/**
	 * True means failures stay silent in the UI and only the callback learns of them.
	 */
	private boolean failToUI;//为true时失败不弹出Toast提示

	public Object getRequestTag() {
		return requestTag;
	}

	public void setRequestTag(Object requestTag) {
		this.requestTag = requestTag;
	}

	public boolean isFailToUI() {
		return failToUI;
	}

	public void setFailToUI(boolean failToUI) {
		this.failToUI = failToUI;
	}

	public HttpAgentAsyncHttpResponseHandler(Class<?> clazz, HttpAgent.HttpAgentHandler httpAgentHandler){
		this.clazz = clazz;
		this.callback = httpAgentHandler;
	}
	
	/**
	 * 请求返回时的返回内容
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		// Decoded with the platform default charset, whereas the request body is explicitly UTF-8.
		String responseString = new String(responseBody);
		if(DebugHelper.IsDebug && DebugHelper.IsShowLog){
			Log.d("Tag_Log", "HTTP Request Success,ResponseString: " + responseString);
		}
		
		SerializationAsyncUtil serializationAsyncUtil = new SerializationAsyncUtil(responseString, clazz, callback);
		serializationAsyncUtil.setRequestTag(requestTag);
		
		// The callback is not called here; SerializationAsyncUtil receives it along with the tag.
		serializationAsyncUtil.XmlToObject();
	}

	/**
	 * 请求错误时的返回内容
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {//请求失败,通知主程序
		if (!failToUI) {//失败时提示联网失败
			HDLload.getInstance().hide();
			CommonUtil.Toast(HDLApplication.getInstance(), "联网失败，请检查手机网络状态");
		}
		// A failure carries no data object, so callers should check getResultEnum before reading
		// getDataObject.
		HttpAgentArg arg = new HttpAgentArg(null, HttpAgentArg.HttpAgentResultEnum.Fail);
        arg.setRequestTag(requestTag);
        // Called even when the toast is suppressed, so every failure reaches the caller.
        callback.onHttpFinish(arg);
		if(DebugHelper.IsDebug && DebugHelper.IsShowLog){
			Log.d("Tag_Log", "HTTP Request Status:" + statusCode);
		}
	}
}

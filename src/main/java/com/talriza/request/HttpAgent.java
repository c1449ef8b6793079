/*
 * Provides the entry points for asynchronous POSTs. Each overload builds a
 * HttpAgentAsyncHttpResponseHandler from the target class and callback, sets the fail-to-UI flag,
 * and hands the call to HttpRequestHelper. The overloads that take a BaseRequest also store it as
 * the request tag, so the caller can tell which request finished. They turn it into a UTF-8 byte
 * body through createHttpEntity. Results arrive later through HttpAgentHandler.onHttpFinish.
 */
package com.talriza.request;

import android.util.Log;

import com.talriza.db.helper.DebugHelper;
import com.talriza.net.HttpRequestHelper;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class HttpAgent {
	/**
	 * 发送Post请求（无请求体）
	 * @param url		请求URL
	 * @param clazz		要解析的对象
	 * @param callback	网络请求结束后回调接口
	 */
	public static void Post( String url		//请求连接
							,Class<?> clazz	//解析实体类
							,boolean failToUI
							,HttpAgentHandler callback){
		// When failToUI is true the handler shows no failure toast, but the callback still
		// receives a Fail result.
		HttpAgentAsyncHttpResponseHandler httpAgentAsyncHttpRep = new HttpAgentAsyncHttpResponseHandler(clazz, callback);
		httpAgentAsyncHttpRep.setFailToUI(failToUI);
		HttpRequestHelper.post(url, httpAgentAsyncHttpRep);
	}
	
	/**
	 * 发送Post请求
	 * @param url		请求URL
	 * @param entity	HttpEntity
	 * @param clazz		要解析的对象
	 * @param callback	网络请求结束后回调接口
	 */
	public static void Post(String url,HttpEntity entity
							,Class<?> clazz
							,boolean failToUI
							,HttpAgentHandler callback){
		
		HttpAgentAsyncHttpResponseHandler httpAgentAsyncHttpRep = new HttpAgentAsyncHttpResponseHandler(clazz, callback);
		httpAgentAsyncHttpRep.setFailToUI(failToUI);
		HttpRequestHelper.post(url, entity, httpAgentAsyncHttpRep);
	}
	
	/**
	 * 发送Post请求
	 * @param url			请求URL
	 * @param requestObject	请求参数
	 * @param header		请求头
	 * @param callback		网络请求结束后回调接口
	 */
	public static void Post(String url
							,BaseRequest requestObject
							,Header[] header
							,Class<?> clazz
							,boolean failToUI
							,HttpAgentHandler callback){
		
		HttpAgentAsyncHttpResponseHandler httpAgentAsyncHttpRep = new HttpAgentAsyncHttpResponseHandler(clazz, callback);
		// The tag is handed to SerializationAsyncUtil on success and set on the Fail HttpAgentArg
		// on failure.
		httpAgentAsyncHttpRep.setRequestTag(requestObject);
		httpAgentAsyncHttpRep.setFailToUI(failToUI);
		// Null only if the UTF-8 encoding lookup throws; the post is made regardless.
		HttpEntity entiy = createHttpEntity(requestObject);
		HttpRequestHelper.post(url, entiy, header, httpAgentAsyncHttpRep);
	}
	
	/**
	 * 发送Post请求
	 * @param url			请求URL
	 * @param requestObject	请求参数
	 * @param callback		网络请求结束后回调接口
	 */
	public static void Post(String url
							,BaseRequest requestObject
							,Class<?> clazz
							,boolean failToUI
							,HttpAgentHandler callback){
		
		HttpAgentAsyncHttpResponseHandler httpAgentAsyncHttpRep = new HttpAgentAsyncHttpResponseHandler(clazz, callback);
		httpAgentAsyncHttpRep.setRequestTag(requestObject);
		httpAgentAsyncHttpRep.setFailToUI(failToUI);
		HttpEntity entiy = createHttpEntity(requestObject);
		HttpRequestHelper.post(url, entiy, httpAgentAsyncHttpRep);
	}
	
	/**
	 * 根据请求对象创建HttpEntity实例
	 * @param requestObject
	 * @return
	 */
	private static HttpEntity createHttpEntity(BaseRequest requestObject){
		HttpEntity entiy = null;
		try {
			// The bean serializes itself, and the argument is that same instance. Its simple class
			// name therefore decides which root tag BaseRequest replaces with body.
			String requestString = requestObject.getRequestString(requestObject);
			
			// Both debug flags must be on for the body to be logged.
			if(DebugHelper.IsDebug && DebugHelper.IsShowLog){
				Log.d("Tag_Log", "HTTP Request Data: " + requestString);
			}
			
			// Encoded explicitly as UTF-8, so the bytes do not depend on the device's default
			// charset.
			byte[] data = requestString.getBytes("UTF-8");
			
			entiy = new ByteArrayEntity(data);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entiy;
	}
	
	/**
	 * 工具回调接口
	 */
	public interface HttpAgentHandler {
		/**
		 * 在Http完成后的回调
		 * @param arg
		 */
		void onHttpFinish(HttpAgentArg arg);
	}
}

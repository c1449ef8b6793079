/*
 * Holds the result passed to HttpAgentHandler.onHttpFinish: a result enum, an optional parsed data
 * object and the tag of the originating request.
 */
package com.talriza.request;

/**
 * 工具参数类
 */
public class HttpAgentArg {
	/**
	 * Neither constructor takes the tag, so it must be set after construction.
	 */
	private Object requestTag;	//请求Tag
	/**
	 * 请求是否成功
	 */
	private HttpAgentResultEnum resultEnum;
	/**
	 * 承载实体
	 */
	private Object dataObject;

	public Object getRequestTag() {
		return requestTag;
	}
	public void setRequestTag(Object requestTag) {
		this.requestTag = requestTag;
	}
	public HttpAgentArg(Object object,HttpAgentResultEnum resultEnum){
		this.dataObject = object;
		this.resultEnum = resultEnum;
	}

	/**
	 * This constructor leaves dataObject null.
	 */
	public HttpAgentArg(HttpAgentResultEnum resultEnum){
		this.resultEnum = resultEnum;
	}

	public Object getDataObject() {
		return dataObject;
	}
	public void setDataObject(Object dataObject) {
		this.dataObject = dataObject;
	}
	public HttpAgentResultEnum getResultEnum() {
		return resultEnum;
	}

	/**
	 * 请求结果
	 */
	public enum HttpAgentResultEnum{
		/**
		 * 无值
		 */
		None,
		/**
		 * 请求成功
		 */
		Success,
		/**
		 * 请求失败
		 */
		Fail
	}
}

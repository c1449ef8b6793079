package com.talriza.response;

/**
 * 响应码
 */
public class ResponseCode {
	/**
	 * 成功
	 */
	public static final String SUCCESS = "0";
	/**
	 * 错误
	 */
	public static final String ERROR = "0";
}

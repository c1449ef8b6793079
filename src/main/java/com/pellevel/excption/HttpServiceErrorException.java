/*
 * Checked exception for an HTTP error status from the server.
 */
package com.pellevel.excption;

/**
 * 服务器返回的HTTP状态码不是200
 */
public class HttpServiceErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpServiceErrorException(String msg) {
		super(msg);
	}
}

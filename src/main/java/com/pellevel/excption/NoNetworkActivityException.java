/*
 * Checked exception raised by PellevelUrlConnection when no network connection is present.
 */
package com.pellevel.excption;

/**
 * 没有可用的网络连接
 */
public class NoNetworkActivityException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoNetworkActivityException(String msg) {
		super(msg);
	}
}

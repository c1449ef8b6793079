/*
 * Outcome of one load: a success flag, plus the returned text or a failure message.
 */
package com.pellevel.bean;

/**
 * 一次加载的结果：成功时resulet为返回的数据，失败时failMsg为提示
 */
public class ResultBean {

	private boolean success;
	private String failMsg;
	private String resulet;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getFailMsg() {
		return failMsg;
	}

	public void setFailMsg(String failMsg) {
		this.failMsg = failMsg;
	}

	public String getResulet() {
		return resulet;
	}

	public void setResulet(String resulet) {
		this.resulet = resulet;
	}
}

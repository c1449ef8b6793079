/*
 * Common base for JSON response beans. A Status object holds the response code and message.
 */
package com.pellevel.bean;

/**
 * 服务器返回的JSON数据的基类，status.respCode为"0000"时表示成功
 */
public class BaseBean {

	private Status status;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * A static nested class so Gson can create it without an outer instance when filling the
	 * status field.
	 */
	public static class Status {
		private String respCode;
		private String respMsg;

		public String getRespCode() {
			return respCode;
		}

		public void setRespCode(String respCode) {
			this.respCode = respCode;
		}

		public String getRespMsg() {
			return respMsg;
		}

		public void setRespMsg(String respMsg) {
			this.respMsg = respMsg;
		}
	}
}

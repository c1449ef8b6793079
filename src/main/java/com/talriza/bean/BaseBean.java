/*
 * Base holding the server's response status, with an empty initDefault hook that subclasses may
 * override.
 */
package com.talriza.bean;

public class BaseBean {
	// 处理服务器返回给客户端响应的状态信息
	protected ReponseResult reponseresult;

	public ReponseResult getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(ReponseResult reponseresult) {
		this.reponseresult = reponseresult;
	}

	public void initDefault() {

	}
}

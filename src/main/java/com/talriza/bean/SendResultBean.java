/*
 * Wraps only the ReponseResult returned after a send request.
 */
package com.talriza.bean;

import java.io.Serializable;

public class SendResultBean implements Serializable {
	private ReponseResult reponseresult;// 放置错误返回信息

	public ReponseResult getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(ReponseResult reponseresult) {
		this.reponseresult = reponseresult;
	}

}

package com.talriza.bean;

import java.io.Serializable;

/**
 * The status block of a reply (the reponseresult element) under the name BaseBean, QueueNote and others give it:
 * returncode and returnmsg, declared here because XmlParse.getXmlObject reads only a class's own fields.
 */
public class ReponseResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String returncode;
	private String returnmsg;

	public String getReturncode() {
		return returncode;
	}

	public void setReturncode(String returncode) {
		this.returncode = returncode;
	}

	public String getReturnmsg() {
		return returnmsg;
	}

	public void setReturnmsg(String returnmsg) {
		this.returnmsg = returnmsg;
	}
}

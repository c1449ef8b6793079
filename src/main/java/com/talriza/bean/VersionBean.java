/*
 * Carries an update-check response: a status result, a url, an update type and a version message,
 * all null until set and stored as given.
 */
package com.talriza.bean;

public class VersionBean {
	
	/**
	 * StatusBean
	 */
	private StatusBean reponseresult;
	
	private String url;
	
	private String updatetype;

	/**
	 * 版本的升级信息，描述
	 */
	private String versionmessage;

	public String getVersionmessage() {
		return versionmessage;
	}

	public void setVersionmessage(String versionmessage) {
		this.versionmessage = versionmessage;
	}

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A plain string; this class defines and checks no update type values.
	 */
	public String getUpdatetype() {
		return updatetype;
	}

	public void setUpdatetype(String updatetype) {
		this.updatetype = updatetype;
	}
	
	
	
	
	

}

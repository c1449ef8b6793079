/*
 * Response carrying a status, a URL and a string named for a QR code byte list. All three are
 * plain fields with no parsing or validation here, so any decoding of that string happens in the
 * caller.
 */
package com.talriza.bean;

public class CodeBean {

	private StatusBean reponseresult;
	private String url;
	private String qrcodebyteliststring;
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
	public String getQrcodebyteliststring() {
		return qrcodebyteliststring;
	}
	public void setQrcodebyteliststring(String qrcodebyteliststring) {
		this.qrcodebyteliststring = qrcodebyteliststring;
	}
	
	
}

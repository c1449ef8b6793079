/*
 * One condiment menu entry: an ID and three image strings for the default, held and put-in-bowl
 * states. Each is stored as given, with no checks, and is read back unchanged through its getter.
 */
package com.talriza.bean;

public class CondimentsConfigMenuBean {
	private String menuid;
	private String defaultimage;
	private String holdimage;
	private String putbowlimage;
	public String getMenuid() {
		return menuid;
	}
	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}
	public String getDefaultimage() {
		return defaultimage;
	}
	public void setDefaultimage(String defaultimage) {
		this.defaultimage = defaultimage;
	}
	public String getHoldimage() {
		return holdimage;
	}
	public void setHoldimage(String holdimage) {
		this.holdimage = holdimage;
	}
	public String getPutbowlimage() {
		return putbowlimage;
	}
	public void setPutbowlimage(String putbowlimage) {
		this.putbowlimage = putbowlimage;
	}
	
}

/*
 * Plain holder pairing interior info with panorama info. Its public fields are also reachable
 * through getters and setters.
 */
package com.talriza.bean;

public class BaiduContent {

	public BaiduInterinfo interinfo;
	public BaiduPanoinfo panoinfo;
	public BaiduInterinfo getInterinfo() {
		return interinfo;
	}
	public void setInterinfo(BaiduInterinfo interinfo) {
		this.interinfo = interinfo;
	}
	public BaiduPanoinfo getPanoinfo() {
		return panoinfo;
	}
	public void setPanoinfo(BaiduPanoinfo panoinfo) {
		this.panoinfo = panoinfo;
	}
}

// Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient reports. Scan span is
// the repeat interval in ms (below 1000: one report per start); address type "all" adds city and province.
package com.baidu.location;

public class LocationClientOption {

	// Kept as given; the stand-in device always knows its position (from settings) and gives it in bd09ll.
	private boolean openGps;
	private String addrType = "";
	private String coorType = "bd09ll";
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	String getAddrType() {
		return addrType;
	}

	int getScanSpan() {
		return scanSpan;
	}
}

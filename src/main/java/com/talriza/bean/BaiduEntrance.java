/*
 * Data holder for one entrance record: a break point ID and its coordinates, a name, a default
 * flag, a marker and a UID. Fields are public, so callers can skip the setters; both routes write
 * the same storage.
 */
package com.talriza.bean;

public class BaiduEntrance {
	public String BreakID;
	public int BreakX;
    public int BreakY;
    public String EntranceName;
    /**
     * Stored as an int rather than a boolean. The shown code attaches no meaning to particular
     * values.
     */
    public int IsDefault;
    public BaiduMarker Marker;
    public String UID;
	public String getBreakID() {
		return BreakID;
	}
	public void setBreakID(String breakID) {
		BreakID = breakID;
	}
	public int getBreakX() {
		return BreakX;
	}
	public void setBreakX(int breakX) {
		BreakX = breakX;
	}
	public int getBreakY() {
		return BreakY;
	}
	public void setBreakY(int breakY) {
		BreakY = breakY;
	}
	public String getEntranceName() {
		return EntranceName;
	}
	public void setEntranceName(String entranceName) {
		EntranceName = entranceName;
	}
	public int getIsDefault() {
		return IsDefault;
	}
	public void setIsDefault(int isDefault) {
		IsDefault = isDefault;
	}
	public BaiduMarker getMarker() {
		return Marker;
	}
	public void setMarker(BaiduMarker marker) {
		Marker = marker;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
}

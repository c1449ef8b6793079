/*
 * Holds an interior-site record: identifiers (IID, UID, Parent, Name, Type), a list of floors and
 * a list of entrances, a default floor, break point data, image flags and IPoint and VPpoint
 * positions. Every field is public and has a matching getter and setter that read or write it with
 * no checks, so both access routes stay interchangeable.
 */
package com.talriza.bean;

import java.util.List;

public class BaiduInterinfo {
	public int D_ICON;
    /**
     * Null until assigned; nothing here builds an empty list, so callers must check before
     * iterating.
     */
    public List<BaiduFloor> Floors;
    public String IID;
    public String Name;
    public String Parent;
    public String Type;
    public String UID;
    public int VPrank;
    public String BreakID;
    public int ImageType;
    /**
     * Same break ID and coordinate fields that BaiduEntrance carries, held here at site level.
     */
    public int BreakX;
    public String FileTag;
    public int BreakY;
    public BaiduIPoint IPoint;
    public BaiduVPpoint VPpoint;
    /**
     * Null until assigned, like Floors.
     */
    public List<BaiduEntrance> Entrances;
    /**
     * Kept as an int, not a boolean; the shown code gives no meaning to particular values.
     */
    public int HasImg;
    /**
     * Plain int; nothing here checks it against the Floor numbers inside Floors.
     */
    public int Defaultfloor;
    public int D_STREET;
    public int D_UII;
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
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
	public int getD_ICON() {
		return D_ICON;
	}
	public void setD_ICON(int d_ICON) {
		D_ICON = d_ICON;
	}
	public int getD_STREET() {
		return D_STREET;
	}
	public void setD_STREET(int d_STREET) {
		D_STREET = d_STREET;
	}
	public int getD_UII() {
		return D_UII;
	}
	public void setD_UII(int d_UII) {
		D_UII = d_UII;
	}
	public int getDefaultfloor() {
		return Defaultfloor;
	}
	public void setDefaultfloor(int defaultfloor) {
		Defaultfloor = defaultfloor;
	}
	public List<BaiduEntrance> getEntrances() {
		return Entrances;
	}
	public void setEntrances(List<BaiduEntrance> entrances) {
		// Keeps the caller's list reference, so later edits to that list are visible through
		// getEntrances.
		Entrances = entrances;
	}
	public String getFileTag() {
		return FileTag;
	}
	public void setFileTag(String fileTag) {
		FileTag = fileTag;
	}
	public List<BaiduFloor> getFloors() {
		return Floors;
	}
	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setFloors(List<BaiduFloor> floors) {
		Floors = floors;
	}
	public int getHasImg() {
		return HasImg;
	}
	public void setHasImg(int hasImg) {
		HasImg = hasImg;
	}
	public String getIID() {
		return IID;
	}
	public void setIID(String iID) {
		IID = iID;
	}
	public BaiduIPoint getIPoint() {
		return IPoint;
	}
	public void setIPoint(BaiduIPoint iPoint) {
		IPoint = iPoint;
	}
	public int getImageType() {
		return ImageType;
	}
	public void setImageType(int imageType) {
		ImageType = imageType;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getParent() {
		return Parent;
	}
	public void setParent(String parent) {
		Parent = parent;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public BaiduVPpoint getVPpoint() {
		return VPpoint;
	}
	public void setVPpoint(BaiduVPpoint vPpoint) {
		VPpoint = vPpoint;
	}
	public int getVPrank() {
		return VPrank;
	}
	public void setVPrank(int vPrank) {
		VPrank = vPrank;
	}
}

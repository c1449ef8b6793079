package com.talriza.bean;

import java.util.List;

/**
 * Describes one floor: its number and name, image width and height, a top-left point, north
 * direction, scale, start ID and the points on it.
 */
public class BaiduFloor {
	public int Floor;
	public int ImgHeight;
    public int ImgWidth;
    public BaiduLTpoint LTpoint;
    public String Name;
    /**
     * Plain int with no range check here.
     */
    public int NorthDir;
    /**
     * Stays null unless assigned; nothing here creates an empty list.
     */
    public List<BaiduPoint> Points;
    public int Scale;
    public String StartID;
	public int getFloor() {
		return Floor;
	}
	public void setFloor(int floor) {
		Floor = floor;
	}
	public int getImgHeight() {
		return ImgHeight;
	}
	public void setImgHeight(int imgHeight) {
		ImgHeight = imgHeight;
	}
	public int getImgWidth() {
		return ImgWidth;
	}
	public void setImgWidth(int imgWidth) {
		ImgWidth = imgWidth;
	}
	public BaiduLTpoint getLTpoint() {
		return LTpoint;
	}
	public void setLTpoint(BaiduLTpoint lTpoint) {
		LTpoint = lTpoint;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getNorthDir() {
		return NorthDir;
	}
	public void setNorthDir(int northDir) {
		NorthDir = northDir;
	}
	public List<BaiduPoint> getPoints() {
		return Points;
	}
	/**
	 * Stores the caller's list reference as is, so later changes to that list show through
	 * getPoints.
	 */
	public void setPoints(List<BaiduPoint> points) {
		Points = points;
	}
	public int getScale() {
		return Scale;
	}
	public void setScale(int scale) {
		Scale = scale;
	}
	public String getStartID() {
		return StartID;
	}
	public void setStartID(String startID) {
		StartID = startID;
	}
}

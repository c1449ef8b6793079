/*
 * One point record held in a floor's point list: its ID, timeline, X and Y coordinates, name,
 * rank, importance, move and north directions, pin and ugc values. Capitalized fields (PID,
 * Timeline, X, Y) sit beside lowercase ones, and each accessor follows its field's spelling. For
 * example, getNorthdir here differs from BaiduFloor's getNorthDir, so code that handles both types
 * must use the exact names.
 */
package com.talriza.bean;

public class BaiduPoint {
	public String PID;
    public String Timeline;
    /**
     * Integer coordinates; the shown code gives them no unit or origin.
     */
    public int X;
    public int Y;
    public int importance;
    public int movedir;
    public String name;
    public int northdir;
    public int pin;
    public int rank;
    public String ugc;
	public int getPin() {
		return pin;
	}
	public void setPin(int pin) {
		this.pin = pin;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getTimeline() {
		return Timeline;
	}
	public void setTimeline(String timeline) {
		Timeline = timeline;
	}
	public int getX() {
		return X;
	}
	public void setX(int x) {
		X = x;
	}
	public int getY() {
		return Y;
	}
	public void setY(int y) {
		Y = y;
	}
	public int getImportance() {
		return importance;
	}
	public void setImportance(int importance) {
		this.importance = importance;
	}
	public int getMovedir() {
		return movedir;
	}
	public void setMovedir(int movedir) {
		this.movedir = movedir;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getNorthdir() {
		return northdir;
	}
	public void setNorthdir(int northdir) {
		this.northdir = northdir;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public String getUgc() {
		return ugc;
	}
	public void setUgc(String ugc) {
		this.ugc = ugc;
	}
}

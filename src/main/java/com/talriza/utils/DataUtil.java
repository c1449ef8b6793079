/*
 * Holds process-wide static values that one screen sets and another reads later: a friend name and
 * a picture's size, bytes and path. It also offers a helper that measures string width. The values
 * last until they are overwritten, and the setters store the given references as they are, so a
 * byte array passed to setPicRes stays shared with the caller.
 */
package com.talriza.utils;

import com.talriza.bean.MBlog;

import java.util.ArrayList;
import java.util.List;

public class DataUtil{

	private static final long serialVersionUID = 1L;

	private static List<MBlog> squareMBlogs = new ArrayList<MBlog>();
	
	private static List<MBlog> talksMBlogs = new ArrayList<MBlog>();
	
	private static List<MBlog> aboutmeMBlogs = new ArrayList<MBlog>();
	
	
	private static String  friendsName;
	private static int   picSize;
	private static byte[] picRes;
	private static String picPath;
	public static String getFriendsName() {
		return friendsName;
	}
	public static void setFriendsName(String friendsName) {
		DataUtil.friendsName = friendsName;
		
	}
	public static int getPicSize() {
		return picSize;
	}
	public static void setPicSize(int picSize) {
		DataUtil.picSize = picSize;
	}
	public static String getPicPath() {
		return picPath;
	}
	public static void setPicPath(String picPath) {
		DataUtil.picPath = picPath;
	}
	public static byte[] getPicRes() {
		return picRes;
	}
	public static void setPicRes(byte[] picRes) {
		DataUtil.picRes = picRes;
	}
	
	
	/**
	 * Counts a display width: a character whose default-charset encoding is one byte counts 1,
	 * three bytes counts 2, and any other length counts 1. Under UTF-8, "ab中" gives 1 + 1 + 2 = 4.
	 */
	public static int lenString(String str) {
	    char[] ch = str.toCharArray();
	    int num = 0;
	    for (int i = 0; i < ch.length; i++) {
		    if (String.valueOf(ch[i]).getBytes().length == 1) {
		        num++;
		    } else if (String.valueOf(ch[i]).getBytes().length == 3) {
		        num= num + 2;
		        } else {
		            num++;
		       }
	   }
	return num;
	}
		
}

/*
 * String helpers used across the app: a null-or-empty test, number parsing that falls back to 0 or
 * a default instead of failing, checks that report whether a list holds items missing from a
 * comma-separated local list, and conversion of a date-time string into epoch milliseconds.
 */
package com.talriza.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 字符串处理工具
 * 
 */
public class StringUtil {
	/**
	 * 是否为null或空字符串
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNullOrEmpty(String str) {
		return (str == null || "".equals(str));
	}

	/**
	 * 获得浮点值，并处理掉元字符
	 * 
	 * @param price
	 * @return
	 */
	public static double getPrivate(String price) {
		// Null, unparseable or empty input all give 0.
		if (price == null) {
			return 0;
		}
		// Keeps only the text before the first 元, e.g. "12.5元" gives "12.5" and then 12.5. For "元"
		// alone, split returns an empty array, and the caught index error also yields 0.
		if (price.contains("元")) {
			String temp[] = price.split("元");
			double test = 0;
			try {
				test = Double.valueOf(temp[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return test;
		} else {
			double test = 0;
			try {
				test = Double.valueOf(price);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return test;
		}
	}

	/**
	 * 判断是否有更新数据
	 * 
	 * @param newStr
	 *            最新的
	 * @param srcStr
	 *            本地的
	 * @return 是否有新的
	 */
	public static boolean isHasNew(String newStr, String srcStr) {
		// True as soon as one item of newStr is missing from srcStr, e.g. "a,b,c" against "a,b" is
		// true because "c" is missing. A null srcStr always gives false. Matches are exact, so "
		// b" does not match "b".
		boolean isNew = false;
		if (srcStr != null) {
			String[] newStrs = newStr.split(",");
			String[] srcStrs = srcStr.split(",");

			for (String news : newStrs) {
				boolean isStorp = true;
				for (String src : srcStrs) {
					if (news.equals(src)) {
						isStorp = false;
						break;
					}
				}
				if (isStorp) {
					isNew = true;
					break;
				}
			}
		}
		return isNew;
	}

	/**
	 * 判断数组中是否有本地（逗号分隔）没有的项
	 */
	public static boolean isHasNewString(String[] newStr, String srcStr) {
		// Same check as isHasNew, but the new items arrive already split into an array.
		boolean isNew = false;
		if (srcStr != null) {
			String[] srcStrs = srcStr.split(",");

			for (String news : newStr) {
				boolean isStorp = true;
				for (String src : srcStrs) {
					if (news.equals(src)) {
						isStorp = false;
						break;
					}
				}
				if (isStorp) {
					isNew = true;
					break;
				}
			}
		}
		return isNew;
	}

	/**
	 * string转化(年，月，日，时，分)时间格式(200810012020)为时间戳毫秒数
	 * 
	 */
	public static long dataTurntoLong(String showTimeTime) {
		// 去掉字符串中的"年"
		String sTemp = showTimeTime.replaceAll("年", "");

		// 将"月"替换为空格
		sTemp = sTemp.replace("月", " ");
		// 将"日"替换为空格
		sTemp = sTemp.replace("日", " ");
		// 获取日历
		Calendar cal = Calendar.getInstance();

		// Input such as "200810012020" parses as 2008-10-01 20:20 in the default time zone. If
		// parsing fails, cal keeps the current time, so the current moment is returned.
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmm");
		try {
			// 将解析出的时间设为日历的时间
			cal.setTime(format1.parse(sTemp));

		} catch (ParseException e) {
			e.printStackTrace();
		}

		System.out.println("时间转化后的毫秒数为：" + cal.getTimeInMillis());
		return cal.getTimeInMillis();
	}
	
	
	 public static int parseInt(String str){
	        // Null or empty gives 0; any other non-numeric text throws NumberFormatException.
	        if(str == null || str.isEmpty()) return 0;
	        
	        return Integer.parseInt(str);
	    }
	 
	    /**
	     * Returns def for null, empty or unparseable input, e.g. ("12x", 5) gives 5.
	     */
	    public static int parseInt(String str, int def) {
	        if (!isNullOrEmpty(str)) {
	            try {
	                def = Integer.parseInt(str);
	            } catch (Exception e) {
	            }
	        }
	        
	        return def;
	    }
}

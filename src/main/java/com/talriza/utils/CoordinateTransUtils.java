/*
 * Converts a point by removing a fixed shift from both axes, then correcting its radius and angle
 * with small sine and cosine terms of the X_PI-scaled coordinates.
 */
package com.talriza.utils;

/**
 * 坐标转换
 */
public class CoordinateTransUtils {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/**
	 * 百度坐标(bd09)转火星坐标(gcj02，高德)，返回{纬度, 经度}
	 */
	public static double[] bdDecrypt(double bdLat, double bdLon) {
		double x = bdLon - 0.0065;
		double y = bdLat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		double ggLon = z * Math.cos(theta);
		double ggLat = z * Math.sin(theta);
		return new double[] { ggLat, ggLon };
	}
}

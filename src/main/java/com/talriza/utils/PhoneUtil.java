/*
 * Validates mobile numbers with one pattern shared by three alias methods, checks whether any
 * location provider is enabled, and reads EXIF rotation so an image can be turned upright with
 * rotaingImageView.
 */
package com.talriza.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;

import java.io.IOException;

public class PhoneUtil {

	/**
	 * 手机号格式：1开头的11位数字，第二位3-9
	 */
	public static boolean phoneType(String phone) {
		// matches must cover the whole string, so "19000000000" passes, while "12000000000"
		// (second digit 2) and anything with a prefix or extra digits fail.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	public static boolean isMobileNum(String phone) {
		return phoneType(phone);
	}

	public static boolean validatePhone(String phone) {
		return phoneType(phone);
	}

	/**
	 * GPS或网络定位任一打开即为打开
	 */
	public static boolean isGPSOPen(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return false;
		}
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gps || network;
	}

	/**
	 * 读取图片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		// Returns 0 when the tag is missing, for flipped or transposed orientations, and when the
		// file cannot be read.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Returns the same instance when there is nothing to do. Otherwise a new bitmap is made
		// and the original is not recycled; a 90 or 270 degree turn swaps its width and height.
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}

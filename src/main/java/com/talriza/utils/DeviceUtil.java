/*
 * Reads the screen size in pixels, loads an image from the external storage root, and renders a
 * View into a PNG file, measuring it first if it has not been laid out.
 */
package com.talriza.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DeviceUtil {

	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int screenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 读取SD卡根目录下的图片，fileName以"/"开头；不存在时返回null
	 */
	public static Bitmap getImageFromSD(String fileName) {
		// A file that exists but cannot be decoded still yields null, from BitmapFactory.
		File file = new File(Environment.getExternalStorageDirectory().toString() + fileName);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 把view截图保存为PNG文件
	 */
	public static void shoot(View view, String filePath) {
		int width = view.getWidth();
		int height = view.getHeight();
		// A view that has not been laid out reports a size of 0. Here it is measured without
		// constraints and laid out at its natural size before drawing.
		if (width <= 0 || height <= 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			width = view.getMeasuredWidth();
			height = view.getMeasuredHeight();
			view.layout(0, 0, width, height);
		}
		// If the size is still zero nothing is written, because createBitmap rejects zero
		// dimensions.
		if (width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		FileOutputStream fos = null;
		try {
			File file = new File(filePath);
			// Missing parent folders are created. If that fails, the FileOutputStream constructor
			// throws an IOException, which is printed and swallowed.
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

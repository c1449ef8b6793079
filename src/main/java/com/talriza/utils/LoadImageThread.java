/*
 * Downloads one image on its own thread once started. It posts the image to a Handler as a map
 * holding the caller's index under "id" and the Bitmap under "bitmap", with what set to
 * iReturnCode.
 */
package com.talriza.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class LoadImageThread extends Thread {

	String sImageUrl = null;
	Handler handler = null;
	//标识
	int index;
	//返回码
	int iReturnCode;
	//中间件
	Map<String, Object> map = null;
	
	public LoadImageThread(String sImageUrl, Handler handler, int index, int iReturnCode) {
		this.handler = handler;
		this.sImageUrl = sImageUrl;
		this.index = index;
		this.iReturnCode = iReturnCode;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			URL url;
			url = new URL(sImageUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Halves each dimension, so the bitmap holds a quarter of the pixels.
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeStream(httpURLConnection.getInputStream(), null, options);
			if (handler != null) {
				Message msg = handler.obtainMessage();
				map = new HashMap<String, Object>();
				map.put("id", index);
				// decodeStream returns null for data it cannot decode, so this entry may be null.
				map.put("bitmap", bitmap);
				msg.what = iReturnCode;
				msg.obj = map;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// After an exception no message is sent for this index.
			e.printStackTrace();
		}
	}
}

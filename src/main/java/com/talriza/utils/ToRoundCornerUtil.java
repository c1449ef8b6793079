/*
 * Loads an image URL into an ImageView with rounded corners, building new display options on each
 * call, with defaultRes as the placeholder and the given radius.
 */
package com.talriza.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ToRoundCornerUtil {

	/**
	 * 加载网络图片并切成圆角，加载中、地址为空或失败时显示defaultRes
	 */
	public static void setDrawable(String url, ImageView imageView, int defaultRes, int roundPixels,
			ImageLoadingListener listener, Context context) {
		// init returns at once once ImageLoader is configured, so calling it every time costs
		// little and makes sure the loader is ready before displayImage.
		ImageLoaderHelper.getInstance().init(context);
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(roundPixels)).build();
		ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}
}

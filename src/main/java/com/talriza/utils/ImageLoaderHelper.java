/*
 * Wraps Universal Image Loader: a lazily created singleton, a one-time global configuration and
 * two shared display option sets. The static display methods initialise the loader from the view's
 * context when nothing has configured it yet, then show the image with one of the option sets.
 */
package com.talriza.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.talriza.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class ImageLoaderHelper {
	/**
	 * Created on first use inside the synchronized getInstance.
	 */
	private static ImageLoaderHelper instance;

	/** 地址为空或加载失败时显示默认图 */
	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.icon_logo).showImageOnFail(R.drawable.icon_logo)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 地址为空时不显示默认图 */
	private static final DisplayImageOptions optionsWithoutEmptyUri = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	private ImageLoaderHelper() {
	}

	public static synchronized ImageLoaderHelper getInstance() {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}

	/**
	 * 初始化ImageLoader，只需一次
	 */
	public synchronized void init(Context context) {
		// Once ImageLoader is configured this returns at once, so the first configuration wins,
		// including one made outside this class.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		// The application context is preferred so the global loader holds on to it and not to an
		// activity. LIFO starts the most recently queued image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext() != null ? context.getApplicationContext() : context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	private static void ensureInit(View view) {
		// With a null view no lazy init happens, and the display call runs with whatever state the
		// loader already has.
		if (!ImageLoader.getInstance().isInited() && view != null) {
			getInstance().init(view.getContext());
		}
	}

	public static void displayImage(String url, ImageView imageView) {
		ensureInit(imageView);
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void displayImageWithoutShowImageForEmptyUri(String url, ImageAware imageAware) {
		ensureInit(imageAware.getWrappedView());
		ImageLoader.getInstance().displayImage(url, imageAware, optionsWithoutEmptyUri);
	}
}

/*
 * Static helpers shared by the library. They read resource ids from the R class by reflection, log
 * errors, read and write streams and files, choose a data directory, and read assets config. They
 * also parse JSON with Gson, turn beans into maps and load network images through Universal Image
 * Loader. initData stores the application Context; getDataPath and getProperty depend on it. Most
 * helpers log failures and return 0 or null rather than throw.
 */
package com.pellevel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talriza.net.URLConnection;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.ImageLoaderHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 工具类：资源反射、日志、文件、图片加载等
 */
public class PellevelTools {

	private static final String TAG = "pellevel";
	/** 资源类 R 所在的包 */
	private static final String R_PACKAGE = "com.talriza";
	/** 配置文件 (assets) */
	private static final String CONFIG_FILE = "config.properties";

	/**
	 * Set by initData. Until then getDataPath uses the external storage root and getProperty
	 * returns null.
	 */
	private static Context appContext;
	private static Properties properties;

	/**
	 * 保存应用的Context，并取得版本名
	 */
	public static void initData(Context context) {
		appContext = context.getApplicationContext();
		try {
			// A lookup failure is only logged, so StaticFeild.ver keeps its earlier value.
			StaticFeild.ver = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			writeLog(e);
		}
	}

	/**
	 * 获取R中containingClass类的fieldName字段的值，找不到时返回0
	 */
	public static int getFieldValue(String containingClass, String fieldName) {
		try {
			// Nested R classes are named with '$'. For example ("layout", "main") reads the static
			// int R$layout.main under R_PACKAGE.
			Class<?> c = Class.forName(R_PACKAGE + ".R$" + containingClass);
			return c.getField(fieldName).getInt(null);
		} catch (Exception e) {
			writeLog(e);
			// Any failure, including a missing class or field, logs and returns 0, which callers
			// must treat as no resource.
			return 0;
		}
	}

	public static int getLayout(String name) {
		return getFieldValue("layout", name);
	}

	public static int getId(String name) {
		return getFieldValue("id", name);
	}

	public static int getDrawable(String name) {
		return getFieldValue("drawable", name);
	}

	public static int[] getStyleable(String name) throws ClassNotFoundException {
		Class<?> c = Class.forName(R_PACKAGE + ".R$styleable");
		try {
			// A missing styleable field is reported as ClassNotFoundException too, with the full
			// field name in the message.
			return (int[]) c.getField(name).get(null);
		} catch (Exception e) {
			throw new ClassNotFoundException(R_PACKAGE + ".R$styleable." + name, e);
		}
	}

	/**
	 * 按下、获得焦点时显示pressDrawable，其余显示defDrawable
	 */
	public static StateListDrawable getStateDrawable(Drawable defDrawable, Drawable pressDrawable) {
		StateListDrawable sd = new StateListDrawable();
		// StateListDrawable uses the first state set that matches. The empty set matches
		// everything, so it must come after the pressed and focused entries.
		sd.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
		sd.addState(new int[] { android.R.attr.state_focused }, pressDrawable);
		sd.addState(new int[] {}, defDrawable);
		return sd;
	}

	public static void writeLog(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static String tofirstLowerCase(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		// Only the first character changes; for example "UserName" becomes "userName". Null and
		// empty strings are returned as they are.
		return Character.toLowerCase(str.charAt(0)) + str.substring(1);
	}

	/**
	 * 读取InputStream的全部内容 (UTF-8)，读完后关闭；is为null时返回null
	 */
	public static String inputStreamToString(InputStream is) throws IOException {
		if (is == null) {
			return null;
		}
		return new String(inputStreamTobyte(is), "UTF-8");
	}

	public static byte[] inputStreamTobyte(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads in 4 KB chunks until end of stream. The stream is closed in finally, even when
			// reading throws.
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} finally {
			is.close();
		}
	}

	/**
	 * 写文件，上级目录不存在时创建
	 */
	public static void writeFile(String fileName, byte[] data) {
		FileOutputStream fos = null;
		try {
			File file = new File(fileName);
			File parent = file.getParentFile();
			// Missing parent directories are created first, so a path like data/cache/x can be
			// written on first use.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
		} catch (IOException e) {
			// Errors are only logged, so callers cannot tell a failed write from a successful one.
			writeLog(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					writeLog(e);
				}
			}
		}
	}

	public static void writeFile(String fileName, InputStream is) {
		try {
			writeFile(fileName, inputStreamTobyte(is));
		} catch (IOException e) {
			writeLog(e);
		}
	}

	public static boolean hasSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 数据目录：有SD卡时为应用在SD卡上的目录，否则为应用的files目录
	 */
	public static String getDataPath() {
		File dir = null;
		if (appContext != null) {
			// The external app directory may be null even when storage reports mounted, so the
			// internal files directory is the fallback.
			if (hasSDcard()) {
				dir = appContext.getExternalFilesDir(null);
			}
			if (dir == null) {
				dir = appContext.getFilesDir();
			}
		} else {
			// Without initData there is no Context, so the data goes under a folder named after
			// R_PACKAGE on external storage.
			dir = new File(Environment.getExternalStorageDirectory(), R_PACKAGE);
		}
		// The directory is created on demand, so callers can add sub-paths straight away.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 读取assets中config.properties的配置项，没有时返回null
	 */
	public static synchronized String getProperty(String key) {
		// The file is read once. If reading fails the empty Properties is still cached, so later
		// calls return null without trying again. A call made before initData caches nothing and
		// can succeed later.
		if (properties == null) {
			if (appContext == null) {
				return null;
			}
			Properties p = new Properties();
			try {
				InputStream is = appContext.getAssets().open(CONFIG_FILE);
				try {
					p.load(is);
				} finally {
					is.close();
				}
			} catch (IOException e) {
				writeLog(e);
			}
			properties = p;
		}
		return properties.getProperty(key);
	}

	public static <T> T getJsonDataToBean(String json, Class<T> c) {
		if (json == null) {
			return null;
		}
		try {
			// Bad JSON is logged and gives null, the same as null input.
			return new Gson().fromJson(json, c);
		} catch (Exception e) {
			writeLog(e);
			return null;
		}
	}

	/**
	 * 把bean列表转为Map列表，键为字段名 (含父类字段)，值为字段值
	 */
	public static List<HashMap<String, Object>> beanListToListmap(List<?> list) {
		List<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		if (list == null) {
			return result;
		}
		for (Object bean : list) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (bean != null) {
				// Fields are walked from the concrete class upward and a name already present is
				// skipped. So a subclass field hides a superclass field of the same name.
				for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
					for (Field f : c.getDeclaredFields()) {
						// Static and compiler-made synthetic fields are left out, so only instance
						// state becomes keys.
						if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()
								|| map.containsKey(f.getName())) {
							continue;
						}
						try {
							f.setAccessible(true);
							map.put(f.getName(), f.get(bean));
						} catch (Exception e) {
							writeLog(e);
						}
					}
				}
			}
			// A null bean still adds an empty map, so result index i always matches list index i.
			result.add(map);
		}
		return result;
	}

	public static PopupWindow getPopupWindow(Activity activity, int layout, int animStyle,
			int width, int height) {
		return CommonUtil.getPopupWindow(activity, layout, animStyle, width, height);
	}

	/**
	 * 异步加载网络图片
	 *
	 * @param defRes 加载中、失败和地址为空时显示的图片，<=0 表示没有
	 */
	public static void setImageView(String url, ImageView imageView, int defRes) {
		setImageView(url, imageView, defRes, null);
	}

	/**
	 * 异步加载网络图片，加载完成后把图片以"bitmap"为键放入dataSet
	 */
	public static void setImageView(String url, ImageView imageView, int defRes,
			final Map<String, Object> dataSet) {
		ImageLoaderHelper.getInstance().init(imageView.getContext());
		ImageLoader loader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true);
		// A placeholder is set only for a positive id. Otherwise the view shows whatever the image
		// loader does by default while loading, on failure and for an empty address.
		if (defRes > 0) {
			builder.showImageOnLoading(defRes).showImageForEmptyUri(defRes)
					.showImageOnFail(defRes);
		}
		// The address goes through URLConnection.toServer before loading. Images are cached both
		// in memory and on disk.
		loader.displayImage(URLConnection.toServer(url), imageView, builder.build(),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (dataSet != null) {
							// The loaded bitmap is stored under "bitmap" in the caller's map, for
							// example a row map from beanListToListmap.
							dataSet.put("bitmap", loadedImage);
						}
					}
				});
	}
}

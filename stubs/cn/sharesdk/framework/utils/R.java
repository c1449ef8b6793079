// Stand-in for ShareSDK's resource helper R: only the SDK's cache folder (created on demand).
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {

	/** Returns the cache folder (for category, when not null), ending with a separator. */
	public static String getCachePath(Context context, String category) {
		File dir = new File(context.getCacheDir(), "ShareSDK");
		if (category != null) {
			dir = new File(dir, category);
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}

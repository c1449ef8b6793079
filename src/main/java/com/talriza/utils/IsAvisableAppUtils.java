/*
 * Checks whether a package is installed by asking PackageManager for its info. A null or empty
 * name and NameNotFoundException both give false.
 */
package com.talriza.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class IsAvisableAppUtils {

	/**
	 * 判断是否安装了包名为packageName的应用
	 */
	public static boolean IsAvisableApp(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

package com.talriza;

import android.os.Handler;

/**
 * 与原生代码交互的JNI辅助类
 * 
 */
public class JniTestHelper {
	private static Handler mHandler;

	public static void init(Handler handler) {
		mHandler = handler;
	}

	// Pass the package name to native code
	public static native void setPackageName(String packageName);
	/**
	 * Receives the value parsed from the launching intent's "uid" extra.
	 */
	public static native void setUid(int uid);
	// notify native code that a share completed
	public static native void shareCompleted(int pType);

}

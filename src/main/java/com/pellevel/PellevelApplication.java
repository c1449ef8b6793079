/*
 * At application start, registers the UncatchExceptionHandler singleton with the application
 * context before any activity runs.
 */
package com.pellevel;

import android.app.Application;

import com.pellevel.service.UncatchExceptionHandler;

public class PellevelApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		// 注册本地异常处理器
		UncatchExceptionHandler handler = UncatchExceptionHandler.getInstance();
		handler.init(getApplicationContext());
	}
}

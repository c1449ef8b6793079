// Stand-in for the Baidu Frontia SDK's FrontiaApplication: the SDK's Application base, and the static
// set-up that an app with its own Application class calls instead. The stand-in services need no set-up;
// it only keeps the application context, as the SDK does.
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {

	private static Context appContext;

	public static void initFrontiaApplication(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}

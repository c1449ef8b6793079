/*
 * Handles ShareSDK share results by showing user feedback on the main thread. Errors show a
 * failure toast, with a WeChat-specific hint chosen by the exception's simple class name.
 * Completions on Renren or SinaWeibo show a success toast and, after 500 ms, a dialog that can
 * launch that platform's app through runApp. WeChat completions only send message 0 to the handler
 * given to setmHandler. Each completion overwrites packageName and tipString, and runApp's error
 * toast reads tipString later.
 */
package com.talriza;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;
import java.util.List;

public class OneKeyShareCallback implements PlatformActionListener {

	/** 安装分享平台的包名 */
	private String packageName;

	/** 弹出提示的字符串 */
	private String tipString = "";

	/**
	 * Stays null until setmHandler is called; while it is null, WeChat completions notify nothing.
	 */
	private Handler handler;

	/**
	 * Used for the toasts, the success dialog and the package lookups.
	 */
	private Context context;

	private int shareType;
	
	public OneKeyShareCallback(Context context) {
		this.context = context;
	}
	
	public void setmHandler(Handler handler){
		this.handler = handler;
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Handler mHandler = new Handler(Looper.getMainLooper());
		// Matching on the simple class name avoids importing the WeChat exception classes.
		String expName = t.getClass().getSimpleName();
		if ("WechatClientNotExistException".equals(expName)
				|| ("WechatTimelineNotSupportedException".equals(expName))
				|| ("WechatFavoriteNotSupportedException".equals(expName))) {
			sharedTipToast(mHandler, "分享失败,请检测是否安装微信客户端");
		} else {
			sharedTipToast(mHandler, "分享失败");
		}
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		System.out.println(res.toString());
		// A main-looper handler makes the toast and the dialog run on the UI thread, whichever
		// thread reports the completion.
		final Handler mHandler = new Handler(Looper.getMainLooper());
		if ("Renren".equals((plat.getName()))) {
			packageName = "com.renren.mobile.android";
			tipString = "人人网";
			sharedTipToast(mHandler, "分享成功");
			sharedSuccessDialog(mHandler, tipString, packageName);
		} else if ("SinaWeibo".equals(plat.getName())) {
			packageName = "com.sina.weibog3";
			tipString = "新浪微博";
			sharedTipToast(mHandler, "分享成功");
			sharedSuccessDialog(mHandler, tipString, packageName);
		} else if ("WechatMoments".equals(plat.getName())) {
			packageName = "com.tencent.mm";
			tipString = "微信";
			if(handler != null){
				handler.sendEmptyMessage(0);
			}
		}else if(TextUtils.equals("Wechat", plat.getName())){
			if(handler != null){
				handler.sendEmptyMessage(0);
			}
		}
	}

	private void sharedTipToast(Handler mHandler, final String tip) {
		// The 100 ms toast delay is shorter than the 500 ms dialog delay, so the toast appears
		// first.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
			}

		}, 100);
	}

	/**
	 * 
	 * 分享成功后弹出提示，可返回游戏或进入对应的客户端
	 * 
	 * @param mHandler
	 * @param tipString
	 * @param packageName
	 */
	private void sharedSuccessDialog(Handler mHandler, final String tipString,
			final String packageName) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("分享" + tipString + "成功")
						.setNegativeButton("进入" + tipString,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 启动对应的客户端
										runApp(context, packageName);
									}
								}).setPositiveButton("返回海底捞", null).show();
			}

		}, 500);
	}

	/**
	 * 
	 * 根据包名，启动对应的客户端
	 * 
	 * @param context
	 * @param packageName
	 */
	private void runApp(Context context, String packageName) {
		try {
			// Throws NameNotFoundException when the package is not installed, which leads to the
			// not-installed toast.
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> apps = context.getPackageManager()
					.queryIntentActivities(resolveIntent, 0);
			// Launches the first ACTION_MAIN activity that the package exposes, through an
			// explicit component.
			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				String packageName1 = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				ComponentName cn = new ComponentName(packageName1, className);
				intent.setComponent(cn);
				context.startActivity(intent);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Reads the tipString field set by the latest onComplete, not the name captured by the
			// dialog.
			Toast.makeText(context, "手机未安装" + tipString + "!", Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel(Platform plat, int action) {
		System.out.println("onCancel");
	}

}

/*
 * Reports share outcomes: on completion it matches the platform name case-insensitively to codes 0
 * QZone, 1 Renren, 2 SinaWeibo and 3 WechatMoments and passes that code to native ShareOk. Errors
 * and cancels are only printed.
 */
package com.talriza;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class OneKeyShareCallbackEx implements PlatformActionListener { 
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		System.out.println(res.toString());
		if (plat.getName().equalsIgnoreCase(QZone.NAME)) {
			ShareOk(0);
		} else if (plat.getName().equalsIgnoreCase(Renren.NAME)) {
			ShareOk(1);
		} else if (plat.getName().equalsIgnoreCase(SinaWeibo.NAME)) {
			ShareOk(2);
		} else if (plat.getName().equalsIgnoreCase(WechatMoments.NAME)) {
			ShareOk(3);
		}

		System.out.println(plat.getName() + " 分享成功");
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		System.out.println(plat.getName() + " 分享失败");
	}

	@Override
	public void onCancel(Platform plat, int action) {
		System.out.println(plat.getName() + " 分享取消");
	}
	
	/**
	 * Implemented natively; only matched platforms reach it, and any other platform just logs
	 * success.
	 */
	private native static void ShareOk(int type);
}

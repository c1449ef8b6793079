// Stand-in for ShareSDK's Wechat platform (see cn.sharesdk.framework.Platform for how its actions complete).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME);
	}
}

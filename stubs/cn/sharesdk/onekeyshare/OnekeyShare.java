// Stand-in for ShareSDK's OnekeyShare: collects the share's fields and, on show, shares them to the platform
// set with setPlatform (or, with none set, to the one picked from a list dialog). The result reaches the
// callback through Platform.share, with the fields given here as the result map. There is no edit page,
// so silent and non-silent shares go the same way.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class OnekeyShare {

	private static final String[] PLATFORMS = { QZone.NAME, Renren.NAME, SinaWeibo.NAME,
			WechatMoments.NAME, Wechat.NAME, QQ.NAME };

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private String platform;
	private boolean silent;
	private OnekeyShareTheme theme = OnekeyShareTheme.SKYBLUE;
	private boolean disableSSO;
	private PlatformActionListener callback;

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setTheme(OnekeyShareTheme theme) {
		// The theme is kept but read nowhere in this stub, so every share looks the same; the
		// SDK's OnekeyShare uses it to choose the look of its share page.
		this.theme = theme;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setFilePath(String filePath) {
		params.put("filePath", filePath);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		params.put("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		params.put("venueDescription", venueDescription);
	}

	public void setAddress(String address) {
		params.put("address", address);
	}

	public void setLatitude(float latitude) {
		params.put("latitude", latitude);
	}

	public void setLongitude(float longitude) {
		params.put("longitude", longitude);
	}

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		ShareSDK.initSDK(context);
		if (platform != null) {
			share(context, platform);
			return;
		}
		// With no platform set, this stub offers a plain list of six names; the SDK's OnekeyShare
		// shows its own grid of platform icons instead.
		new AlertDialog.Builder(context).setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(context, PLATFORMS[which]);
			}
		}).show();
	}

	private void share(Context context, String name) {
		Platform plat = ShareSDK.getPlatform(context, name);
		if (plat == null) {
			Log.w("OnekeyShare", "no such platform: " + name);
			return;
		}
		if (disableSSO) {
			plat.SSOSetting(true);
		}
		plat.setPlatformActionListener(callback);
		plat.share(new Platform.ShareParams(params));
	}
}

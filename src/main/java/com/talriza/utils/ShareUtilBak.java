/*
 * Builds and opens ShareSDK OnekeyShare dialogs that share app content to Weibo, WeChat, Renren
 * and QQ. Each show method first sets the static mediaType, then calls getData, which starts
 * ShareSDK and fills the static text and path for the content kind given by name. The method then
 * copies those statics into a new OnekeyShare, attaches a OneKeyShareCallback and shows it. All
 * state is static and shared, so each call overwrites what the previous call left. initImagePath
 * must run before a WeChat share for TEST_IMAGE to hold an image path.
 */
package com.talriza.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.tencent.qq.QQ;

import com.talriza.OneKeyShareCallback;
import com.talriza.R;
import com.talriza.activity.orderSeat.OrderSeatInfosActivity;
import com.talriza.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享页面：各个分享出去的内容
 * 
 */
public class ShareUtilBak {

	/**
	 * 分享到微博
	 * 
	 */
	public static void showShareWeibo(boolean silent, String svalue, String sdata, Context context, String name, String id, String platformtype) {
		// Set before getData because getData writes mediaType into the query string of path.
		mediaType = "sinaweibo";
		getData(context, sdata, name, id);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.SKYBLUE);
		oks.setTitle("美味尽在海底捞");
		// The target platform comes from the caller's svalue here, whereas the Renren and QQ
		// methods fix it themselves.
		oks.setPlatform(svalue);
		// The message is getData's text followed directly by the link with no separator, so the
		// link text is glued onto the last sentence.
		oks.setText(text + path);
		oks.setUrl(path);
		oks.setComment(context.getString(R.string.share));
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(path);
		oks.setVenueName("美味分享海底捞");
		oks.setVenueDescription("美味分享海底捞");
		// 分享后的回调
		oks.setCallback(new OneKeyShareCallback(context));
		oks.show(context);
	}

	/**
	 * 分享到微信朋友圈、微信好友
	 * 
	 */
	public static void showShareWeinxin(boolean silent, String svalue, String sdata, Context context, String name, String id, String platformtype) {
		// Passes an empty title, so when sdata is non-empty the overload below replaces the title
		// with an empty string.
		showShareWeinxin(silent, svalue, "", sdata, context, name, id, platformtype);
	}

	/**
	 * 分享到微信朋友圈、微信好友
	 * 
	 * @param stitle 微信好友和微信聊天的分享标题
	 */
	public static void showShareWeinxin(boolean silent, String svalue, String stitle, String sdata, Context context, String name, String id, String platformtype) {
		// Both WeChat targets report the same mediaType whatever svalue selects.
		mediaType = "weixin_timeline";
		getData(context, sdata, name, id);
		// With non-empty sdata the caller's stitle becomes the title; with null or empty sdata the
		// title stays as getData's text.
		if (!StringUtil.isNullOrEmpty(sdata)) {
			text = stitle;
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setPlatform(svalue);
		oks.setTitle(text);
		oks.setTitleUrl(path);
		// The body is the raw sdata rather than text, so empty sdata gives an empty body.
		oks.setText(sdata);
		// TEST_IMAGE is null until initImagePath succeeds, and becomes null again if it fails.
		oks.setImagePath(TEST_IMAGE);// 分享本地图片，需要分享的图片路径
		oks.setUrl(path);
		oks.setComment(context.getString(R.string.share));
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(path);
		oks.setSiteUrl("www.baidu.com");
		oks.setVenueName("美味分享海底捞");
		oks.setVenueDescription("美味分享海底捞");
		// 分享后的回调
		oks.setCallback(new OneKeyShareCallback(context));
		oks.show(context);
	}

	/**
	 * 分享到人人
	 * 
	 */
	public static void showShareRenRen(boolean silent, String svalue, String sdata, Context context, String name, String id, String platformtype) {
		mediaType = "renren";
		getData(context, sdata, name, id);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.SKYBLUE);
		// Platform is fixed to Renren; svalue is not read.
		oks.setPlatform(Renren.NAME);
		oks.setTitle("美味尽在海底捞");
		oks.setTitleUrl(path);
		oks.setText(text + path);
		oks.setComment(text);
		oks.setVenueName("美味分享海底捞");
		oks.setVenueDescription("美味分享海底捞");
		oks.setCallback(new OneKeyShareCallback(context));
		oks.show(context);
	}

	/**
	 * 分享到QQ
	 * 
	 */
	public static void showShareQQ(boolean silent, String svalue, String sdata, Context context, String name, String id, String platformtype) {
		mediaType = "QQ";
		getData(context, sdata, name, id);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.SKYBLUE);
		// Platform is fixed to QQ; svalue is not read.
		oks.setPlatform(QQ.NAME);
		oks.setTitle("美味尽在海底捞");
		oks.setTitleUrl(path);
		oks.setText(text + path);
		oks.setComment(text);
		oks.setVenueName("美味分享海底捞");
		oks.setVenueDescription("美味分享海底捞");
		oks.setCallback(new OneKeyShareCallback(context));
		oks.show(context);
	}

	/**
	 * 文件路径和封装分享content文字内容
	 * 
	 */
	public static void getData(Context context, String sdata, String name, String id) {
		// ShareSDK is initialised again on every share, because every show method goes through
		// here.
		ShareSDK.initSDK(context);
		// Resets path to the base share address so that suffixes from an earlier call do not pile
		// up.
		path = Constant.Talriza_share;
		// An unknown name matches no branch: path stays as the bare base and text keeps whatever
		// the previous call left.
		if ("hipoly".equals(name)) {
			// Only this kind uses the caller's sdata as the message.
			text = sdata;
			path = path + "shareActivityDetail.action?device=android&mediaType=" + mediaType + "&id=" + id;
		} else if ("mblog".equals(name)) {
			text = "最爱海底捞，服务好口味佳，不信你就来试试。";
			path = path + "shareShuo.action?device=android&mediaType=" + mediaType + "&id=" + id;
		} else if ("store".equals(name)) {
			// Store links send the id under storeid rather than id.
			path = path + "shareStoreInfo.action?device=android&mediaType=" + mediaType + "&storeid=" + id;
			text = "快来海底捞天通苑店吃火锅吧！这里环境美，服务好，味道佳，绝对聚会好去处！";
		}else if("game".equals(name)) {
			// The game and seat-booking links carry no id, so the id argument is ignored for them.
			path = path + "shareGame.action?device=android&mediaType=" + mediaType;
			text = "海底捞游戏，玩游戏，赢大奖，快乐玩，开心吃！";
		}else if("ticketreservation".equals(name)) {
			text = "我用海底捞app成功订座了！订自己的座，让别人去排队吧！没用过你就out了！";
			path =  path + "shareSeatSuc.action?device=android&mediaType=" + mediaType;
		}else if("takeout".equals(name)) {
			text = "我用海底捞app订了火锅外卖哦!宅在家里也可以吃海底捞喽！没用过你就out了！";
			path =  path + "shareOrderSuccess.action?device=android&mediaType=" + mediaType + "&orderId=" + id;
		} else if("myorder".equals(name)) {
			text = "晒晒我的海底捞订单。美味分享我的订单。";
			path =  path + "shareOrder.action?device=android&mediaType=" + mediaType + "&orderId=" + id;
		} else if("beautiful".equals(name)) {
			text = "我在海底捞的打印出精品的美图，赶紧一起试试吧!";
			// This kind replaces path outright instead of extending the base, and inserts id
			// unencoded as the imgUrl value.
			path = "http://share.example/Cater/wap3/weLomo.action?device=android&mediaType=" + mediaType + "&imgUrl=" + id;
		} else if("morepeople".equals(name)) {
			text = "您的好友邀请您一起点餐，赶紧试试吧！";
			// Uses neither mediaType nor id; it reads shopId, personNo, userId and the order id
			// from OrderSeatInfosActivity, so these must be set first, otherwise string
			// concatenation writes "null" into the link.
			path = Constant.morepeople_share + "storeId=" + shopId + "&orderId=" + OrderSeatInfosActivity.creatorderid + "&personNo=" + personNo + "&userId=" + userId;
		}
	}

	/**
	 * Shared by every show method; the last getData call decides it.
	 */
	public static String text;// 分享内容
	public static String path = Constant.Talriza_share;// 分享跳转的URL
	public static String mediaType;// 媒体类型
	/**
	 * shopId, personNo and userId are read only by the morepeople branch of getData.
	 */
	public static String shopId;
	public static String personNo;
	public static String userId;

	/**
	 * Starts with a slash because it is appended directly to a directory path.
	 */
	public static final String FILE_NAME = "/pic.jpg";
	public static String TEST_IMAGE;

	/**
	 * 生成分享用的本地图片，优先存放在 SDCard 上
	 * 
	 */
	public static void initImagePath(Context context) {
		// Every step is inside the try, so any failure, such as storage that cannot be written,
		// ends with TEST_IMAGE set to null.
		try {
			// External storage is used only when it is mounted and its root exists; otherwise the
			// file goes in the app's private files directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = context.getApplicationContext().getFilesDir().getAbsolutePath() + FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			// 如果已存在则先删除，确保替换掉旧的图片
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			// The image written is the launcher icon, encoded as PNG at quality 100.
			Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			FileOutputStream fos = new FileOutputStream(file);
			pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Throwable t) {
			t.printStackTrace();
			// A null path tells the WeChat share to send no local image.
			TEST_IMAGE = null;
		}
	}
}

/*
 * Builds share dialogs with the ShareSDK OnekeyShare helper and opens them. Each dialog gets a
 * title, body text, links, an optional local image and a OneKeyShareCallback. Static fields hold
 * state that all methods share. initImagePath must run before any method that passes TEST_IMAGE,
 * or that path is null. Methods that call getData set mediaType first, because getData puts it
 * into the link's query string; getData then overwrites path and text on every call.
 */
package com.talriza.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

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

public class ShareUtil {
	// 分享地址
	public static String path = Constant.Talriza_share;
	/**
	 * The leading slash lets this be appended straight onto a directory's absolute path.
	 */
	public static final String FILE_NAME = "/pic.jpg";
	/**
	 * Each show method that calls getData assigns this first, since getData copies its current
	 * value into the share link; showShareQQ with a Handler never sets it.
	 */
	public static String mediaType;
	//分享内容
	public static String text;

	/**
	 * userId, shopId and personNo are read only by the "morepeople" branch of getData and must be
	 * assigned before it runs; string concatenation turns a null here into the text "null" in the
	 * link.
	 */
	public static String userId; // 用户id
	public static String shopId;
	public static String personNo;
	
	//分享图片
	public static String TEST_IMAGE = null;
	/**
	 * Chooses external storage when its state is "mounted" and its root exists, otherwise the
	 * app's internal files directory, then writes the launcher icon there so shares have a local
	 * image to attach.
	 */
	public static void initImagePath(Context mContext) {
		try {
			if ("mounted".equals(Environment.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) { // 优先保存到SD卡中
				TEST_IMAGE = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME;
			} else { // 如果SD卡不存在或无法使用，则无法把照片保存到SD卡
				TEST_IMAGE = mContext.getApplicationContext().getFilesDir()
						.getAbsolutePath() + FILE_NAME;
			}

			// The file is deleted and recreated so every call writes a fresh image rather than
			// reusing an older one.
			File file = new File(TEST_IMAGE);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			Bitmap pic = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.ic_launcher);
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect here.
			pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();

		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure leaves TEST_IMAGE null, so later setImagePath calls get null rather than
			// a path to a half-written file.
			TEST_IMAGE = null;
		}
	}

	/**
	 * The title argument is passed on as the platform name, while the dialog title is a fixed
	 * string.
	 */
	public static void showShareWeibo(boolean b, String title, String CustomText, Context mContext,String object,String id,String where) {
		mediaType = "sinaweibo";
		// Fills text and path from object and id; the body below is their concatenation, so the
		// reader sees the message followed by the full link.
		getData(mContext,CustomText,object,id);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.SKYBLUE);
		oks.setTitle("美味尽在海底捞");
		oks.setPlatform(title);
		oks.setText(text+path);
		oks.setUrl(path);
		oks.setComment(mContext.getString(R.string.share));
		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(path);
		oks.setVenueName("美味分享海底捞");
		oks.setVenueDescription("美味分享海底捞");
		oks.setCallback(new OneKeyShareCallback(mContext));
		oks.show(mContext);
	}
	// 分享微信
		public static void showShareWeinxin(boolean b, String title, String CustomText, Context mContext,String object,String id,String where) {
			// Passes an empty sTitle, so whenever CustomText is non-empty the dialog title ends up
			// as the empty string.
			showShareWeinxin(b, title, "", CustomText, mContext,object,id,where);
		}
	// 分享微信
	public static void showShareWeinxin(boolean b, String title, String sTitle, String CustomText, Context mContext,String object,String id,String where) {
		mediaType = "weixin_timeline";
		getData(mContext,CustomText,object,id);
		// For example, CustomText "hi" with sTitle "Dinner" gives title "Dinner" and body "hi";
		// with an empty CustomText the title stays the text that getData chose.
		if(!StringUtil.isNullOrEmpty(CustomText)) {  //传了分享文字时，标题改用 sTitle
			text = sTitle;
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setPlatform(title);  //QQ_ZONE 空间   WECHAT 好友  WECHAT_MOMENTS 朋友圈
		oks.setTitle(text);
		oks.setTitleUrl(path);
		oks.setText(CustomText);
		oks.setImagePath(TEST_IMAGE);  //通过参数设置图片本地路径直接分享图片
		oks.setUrl(path);
		oks.setComment(mContext.getString(R.string.share));
		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(path);
		oks.setSiteUrl("www.baidu.com");
		oks.setVenueName("美味分享海底捞");
		oks.setVenueDescription("美味分享海底捞");
		oks.setCallback(new OneKeyShareCallback(mContext));
		oks.show(mContext);
	}
	
	// 分享微信红包页面
	public static void showShareWeinxinFromRed(boolean b, String title, String mTitle, String mText, Context mContext, String TitleUrl, String ImageUrl) {
		mediaType = "weixin_timeline";
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setPlatform(title);  //QQ_ZONE 空间   WECHAT 好友  WECHAT_MOMENTS 朋友圈
		oks.setTitle(mTitle);
		oks.setTitleUrl(TitleUrl);
		oks.setText(mText);
		oks.setImagePath(TEST_IMAGE);  //通过参数设置图片本地路径直接分享图片
		oks.setUrl(TitleUrl);
		oks.setImageUrl(ImageUrl);
		oks.setComment(mContext.getString(R.string.share));
		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(TitleUrl);
		oks.setVenueName("美味分享海底捞");
		oks.setVenueDescription("美味分享海底捞");
		oks.setCallback(new OneKeyShareCallback(mContext));
		oks.show(mContext);
	}

	// 分享到指定平台
	public static void showShareQQ(boolean b, String title, String mTitle, String mText, Context mContext, String TitleUrl, String ImageUrl, final Handler mHandler) {
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setPlatform(title);  //QQ_ZONE 空间   WECHAT 好友  WECHAT_MOMENTS 朋友圈
		oks.setTitle(mTitle);
		oks.setTitleUrl(TitleUrl);
		oks.setText(mText);
		oks.setImagePath(TEST_IMAGE);  //通过参数设置图片本地路径直接分享图片
		oks.setUrl(TitleUrl);
		oks.setImageUrl(ImageUrl);
		oks.setComment(mContext.getString(R.string.share));
		oks.setSite(mContext.getString(R.string.app_name));
		oks.setSiteUrl(TitleUrl);
		oks.setVenueName("美味分享海底捞");
		oks.setVenueDescription("美味分享海底捞");
		oks.setCallback(new OneKeyShareCallback(mContext));
		oks.show(mContext);
	}

	// 分享人人
	public static void showShareRenRen(boolean b, String title, String CustomText, Context mContext,String object,String id,String where) {
		mediaType = "renren";
		getData(mContext,CustomText,object,id);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.SKYBLUE); 

		// The platform is fixed here, whatever value title holds.
		oks.setPlatform(Renren.NAME);
		oks.setTitle("美味尽在海底捞");
		oks.setTitleUrl(path);
		oks.setText(text+path);
		oks.setComment(text);
		oks.setVenueName("美味分享海底捞");
		oks.setVenueDescription("美味分享海底捞");
		oks.setCallback(new OneKeyShareCallback(mContext));
		oks.show(mContext);
	}

	// 分享QQ
	public static void showShareQQ(boolean b, String title, String CustomText, Context mContext,String object,String id, String where) {
		mediaType = "QQ";
		getData(mContext,CustomText,object,id);
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.SKYBLUE); 

		// The platform is fixed to QQ.NAME, whatever value title holds.
		oks.setPlatform(QQ.NAME);
		oks.setTitle("美味尽在海底捞");
		oks.setTitleUrl(path);
		oks.setText(text+path);
		oks.setComment(text);
		oks.setVenueName("美味分享海底捞");
		oks.setVenueDescription("美味分享海底捞");
		oks.setCallback(new OneKeyShareCallback(mContext));
		oks.show(mContext);
	}

	// 分享微信朋友圈页面
	public static void showShareWechatMomentsFromRed(boolean b, String title, String mTitle, String mText, Context mContext, String TitleUrl, String ImageUrl, final Handler mHandler) {
		mediaType = "weixin_timeline";
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(b);
		oks.setPlatform(title);  //QQ_ZONE 空间   WECHAT 好友  WECHAT_MOMENTS 朋友圈
		oks.setTitle(mTitle);
		oks.setTitleUrl(TitleUrl);
		oks.setText(mText);
		oks.setUrl(TitleUrl);
		oks.setImageUrl(ImageUrl);
		oks.setSiteUrl(TitleUrl);
		oks.setVenueName("美味分享海底捞");
		oks.setVenueDescription("美味分享海底捞");
		OneKeyShareCallback callback = new OneKeyShareCallback(mContext);
		callback.setmHandler(mHandler);
		oks.setCallback(callback);
		oks.show(mContext);
	}

	// 微信分享该页面
	public static void showShareWeinxinFromRed(boolean b, String title, String mTitle, String mText, Context mContext, String TitleUrl, String ImageUrl, final Handler mHandler) {
		mediaType = "weixin_timeline";
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setPlatform(title);  //QQ_ZONE 空间   WECHAT 好友  WECHAT_MOMENTS 朋友圈
		oks.setTitle(mTitle);
		oks.setTitleUrl(TitleUrl);
		oks.setText(mText);
		oks.setUrl(TitleUrl);
		oks.setImageUrl(ImageUrl);
		oks.setSiteUrl(TitleUrl);
		oks.setVenueName("美味分享海底捞");
		oks.setVenueDescription("美味分享海底捞");
		OneKeyShareCallback callback = new OneKeyShareCallback(mContext);
		// The handler is attached before setCallback so the callback already has it when results
		// arrive.
		callback.setmHandler(mHandler);
		oks.setCallback(callback);
		oks.show(mContext);
	}

	/**
	 * Initializes ShareSDK, then picks the message and link from object. For example, object
	 * "takeout", id "42" and mediaType "QQ" give path = base +
	 * "shareOrderSuccess.action?device=android&mediaType=QQ&orderId=42". For an object that
	 * matches no branch, path stays the base and text keeps whatever the last call set.
	 */
	public static void getData(Context mContext,String customText,String object,String id){
		ShareSDK.initSDK(mContext);
		// Resetting to the base first stops suffixes from piling up across calls.
		path = Constant.Talriza_share;
		if("hipoly".equals(object)){
			text = customText;
			path += "shareActivityDetail.action?device=android&mediaType="+mediaType+"&id="+id;
		}else if("mblog".equals(object)){
			text = "最爱海底捞，服务好口味佳，不信你就来试试。";
			path += "shareShuo.action?device=android&mediaType="+mediaType+"&id="+id;
		}else if("store".equals(object)) {
			//分享门店path
			path += "shareStoreInfo.action?device=android&mediaType="+mediaType+"&storeid="+id;
			text = "快来海底捞天通苑店吃火锅吧！这里环境美，服务好，味道佳，绝对聚会好去处！";
		}else if("game".equals(object)) {
			path += "shareGame.action?device=android&mediaType="+mediaType;
			text = "海底捞游戏，玩游戏，赢大奖，快乐玩，开心吃！";
		}else if("ticketreservation".equals(object)){ //订座预约分享
			text = "我用海底捞app成功订座了！订自己的座，让别人去排队吧！没用过你就out了！";
			path += "shareSeatSuc.action?device=android&mediaType="+mediaType;
		}else if("takeout".equals(object)){ //外卖订餐分享
			text = "我用海底捞app订了火锅外卖哦!宅在家里也可以吃海底捞喽！没用过你就out了！";
			path += "shareOrderSuccess.action?device=android&mediaType="+mediaType+"&orderId="+id;
		}else if("myorder".equals(object)){ //我的订单分享
			text = "晒晒我的海底捞订单。美味分享我的订单。";
			path += "shareOrder.action?device=android&mediaType="+mediaType+"&orderId="+id;
		}else if("beautiful".equals(object)) {  //lomo美图分享
			text = "我在海底捞的打印出精品的美图，赶紧一起试试吧!";
			// This branch and "morepeople" replace path instead of appending, so the base address
			// is dropped.
			path = "http://share.example/Cater/wap3/weLomo.action?device=android&mediaType="+mediaType+"&imgUrl="+id;
		}else if("morepeople".equals(object)){  //动动手指，请朋友一起点餐
			text = "您的好友邀请您一起点餐，赶紧试试吧！";
			// Reads the static order id from OrderSeatInfosActivity, so that screen must have set
			// it before this share.
			path = Constant.morepeople_share+"storeId="+shopId+"&orderId="+OrderSeatInfosActivity.creatorderid+"&personNo="+personNo+"&userId="+userId;
		}else if("bonus".equals(object)){  //分享红包
			// Both are emptied, so the Weibo, Renren and QQ bodies built from text+path come out
			// as empty strings.
			path = "";
			text = "";
		}
	}
}

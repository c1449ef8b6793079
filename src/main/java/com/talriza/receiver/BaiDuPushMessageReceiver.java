/*
 * Receives callbacks from the Baidu Frontia push service and logs the arguments of each one.
 * onBind also stores the channel id in a static field. Tapping a notification opens
 * QueueNumActivity with the notification description as an extra, and adds the customer id only
 * when PublicDataTool holds a user.
 */
package com.talriza.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.talriza.activity.userCenter.QueueNumActivity;
import com.talriza.utils.PublicDataTool;

import java.util.List;

public class BaiDuPushMessageReceiver extends FrontiaPushMessageReceiver {
	/**
	 * Static and empty until onBind stores an id, so code that reads it must handle the empty
	 * value.
	 */
	public static String sChannelId = "";
	@Override
	public void onBind(Context arg0, int errorCode, String appid, String userId,
			String channelId, String requestId) {
		sChannelId = channelId;
		Log.e("百度云推送onBind", "channelId="+channelId);
	}

	@Override
	public void onDelTags(Context arg0, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
		Log.e("百度云推送onDelTags",requestId);
	}

	@Override
	public void onListTags(Context arg0, int errorCode, List<String> tags,
			String requestId) {
		Log.e("百度云推送onListTags",requestId);
 
	}

	@Override
	public void onMessage(Context arg0, String message, String customContentString) {
		Log.e("百度云推送onMessage",message+"*"+customContentString);
	}

	@Override
	public void onNotificationArrived(Context arg0, String title,
			String description, String customContentString) {
		Log.e("百度云推送onNotificationArrived",title+"*"+description+"*"+customContentString);
	}


	@Override
	public void onNotificationClicked(Context arg0, String title,
			String description, String customContentString) {
		Log.e("百度云推送onNotificationClicked",title+"*"+description+"*"+customContentString);

		//处理自己的业务逻辑
		Intent intent = new Intent(arg0, QueueNumActivity.class);
		// Android requires this flag when startActivity is called from a non-Activity context,
		// such as the one a receiver gets.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("MsgContent", description);
		// With no user in PublicDataTool the customerId extra is left out, so QueueNumActivity has
		// to cope without it.
		if (PublicDataTool.userForm!=null) {
			intent.putExtra("customerId", PublicDataTool.userForm.getUserid());
		}
		arg0.startActivity(intent);
	}

	@Override
	public void onSetTags(Context arg0, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		Log.e("百度云推送onSetTags",requestId);
	}

	@Override
	public void onUnbind(Context arg0, int errorCode, String requestId) {
		Log.e("百度云推送onUnbind",requestId);
  
	}

}

// Stand-in for the Baidu Frontia SDK's FrontiaPushMessageReceiver: the push service's broadcasts to the app
// (actions com.baidu.android.pushservice.action.RECEIVE, .MESSAGE, .notification.CLICK, which the app's manifest
// gives its receiver) are turned into the callbacks below by the extra
// "method": method_bind (sent by the PushManager stand-in on startWork), method_unbind, method_set_tags,
// method_del_tags, method_listtags, method_message, method_notification_arrived, method_notification_clicked.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra("method");
		if (method == null) {
			return;
		}
		int error = intent.getIntExtra("error_msg", 0);
		String requestId = intent.getStringExtra("request_id");
		if ("method_bind".equals(method)) {
			onBind(context, error, intent.getStringExtra("appid"), intent.getStringExtra("user_id"),
					intent.getStringExtra("channel_id"), requestId);
		} else if ("method_unbind".equals(method)) {
			onUnbind(context, error, requestId);
		} else if ("method_set_tags".equals(method)) {
			onSetTags(context, error, list(intent, "success_tags"), list(intent, "fail_tags"), requestId);
		} else if ("method_del_tags".equals(method)) {
			onDelTags(context, error, list(intent, "success_tags"), list(intent, "fail_tags"), requestId);
		} else if ("method_listtags".equals(method)) {
			onListTags(context, error, list(intent, "tags"), requestId);
		} else if ("method_message".equals(method)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
		} else if ("method_notification_arrived".equals(method)) {
			onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("custom_content"));
		} else if ("method_notification_clicked".equals(method)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("custom_content"));
		}
	}

	private static List<String> list(Intent intent, String name) {
		ArrayList<String> list = intent.getStringArrayListExtra(name);
		return list != null ? list : new ArrayList<String>();
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);
}

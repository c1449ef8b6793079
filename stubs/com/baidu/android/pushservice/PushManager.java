// Stand-in for the Baidu push SDK's PushManager: startWork counts the request and answers it as the push
// service would, with a bind (a channel id and user id derived from the api key and the app's package) broadcast
// to the app's package with action com.baidu.android.pushservice.action.RECEIVE, which the app's push receiver
// takes through its manifest filter.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

	private static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	/** Start requests so far; each answer carries its number as request id. */
	private static int requests;

	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		requests++;
		String pkg = app.getPackageName();
		String seed = pkg + "/" + apiKey + "/" + loginType;
		Intent bind = new Intent(ACTION_RECEIVE);
		bind.putExtra("method", "method_bind");
		bind.putExtra("error_msg", 0);
		bind.putExtra("appid", digits(seed + "/app", 7));
		bind.putExtra("user_id", digits(seed + "/user", 18));
		bind.putExtra("channel_id", digits(seed + "/channel", 19));
		bind.putExtra("request_id", String.valueOf(requests));
		bind.setPackage(pkg);
		app.sendBroadcast(bind);
	}

	/** A stable decimal id of the given length made from the seed. */
	private static String digits(String seed, int length) {
		UUID uuid = UUID.nameUUIDFromBytes(seed.getBytes());
		String s = String.format("%018d%018d", Math.abs(uuid.getMostSignificantBits() % 1000000000000000000L),
				Math.abs(uuid.getLeastSignificantBits() % 1000000000000000000L));
		return "1" + s.substring(0, length - 1);
	}
}

// Stand-in for the IM SDK's push service: only the broadcast action under which arrived push messages are sent.
package com.dorrevex.push;

public class PushService {
	public static final String ACTION_MSG_ARRIVAL = "com.dorrevex.push.intent.MSG_ARRIVAL";
}

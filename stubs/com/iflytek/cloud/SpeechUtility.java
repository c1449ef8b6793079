// Stand-in for the iflytek speech SDK's SpeechUtility: the SDK set-up ("appid=..."), needed before a
// recognizer is made.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}

	static synchronized boolean isCreated() {
		return utility != null && utility.params != null && utility.params.contains("appid=");
	}
}

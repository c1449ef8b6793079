// Stand-in for the IM SDK's push client: a push service, so it keeps the device's registration id (in the app's
// preferences) and gives the GCM sender id set by the setting talriza.gcm.sender; no push server is contacted.
package com.dorrevex.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrevex.exception.ArrownockException;

public class AnPush {

	private static AnPush instance;
	private final SharedPreferences prefs;

	private AnPush(Context context) {
		prefs = context.getSharedPreferences("dorrevex_push", Context.MODE_PRIVATE);
	}

	public static synchronized AnPush getInstance(Context context) throws ArrownockException {
		if (context == null) {
			throw new ArrownockException("Invalid context", 2201);
		}
		if (instance == null) {
			instance = new AnPush(context.getApplicationContext());
		}
		return instance;
	}

	public String getSenderId() throws ArrownockException {
		String sender = System.getProperty("talriza.gcm.sender");
		if (sender == null || sender.trim().length() == 0) {
			throw new ArrownockException("No GCM sender id", 2202);
		}
		return sender;
	}

	public void handleRegistration(Context context, String registrationId) {
		prefs.edit().putString("registrationId", registrationId).commit();
	}

	public void handleUnregistration(Context context, String registrationId) {
		if (registrationId != null && registrationId.equals(prefs.getString("registrationId", null))) {
			prefs.edit().remove("registrationId").commit();
		}
	}
}

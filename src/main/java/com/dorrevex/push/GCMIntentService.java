package com.dorrevex.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorrevex.exception.ArrownockException;
import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	public static final String LOG_TAG = GCMIntentService.class.getName();
	/**
	 * Uses the same action as PushService, so receivers registered for it get these broadcasts.
	 */
	public static final String MSG_ARRIVAL = PushService.ACTION_MSG_ARRIVAL;
	
	private void showNotification(JSONObject payload) {
		Intent intent = new Intent(MSG_ARRIVAL);
		// Limits delivery to receivers in this app's own package.
		intent.setPackage(this.getBaseContext().getPackageName());
		intent.putExtra("payload", payload.toString());
		sendBroadcast(intent);
	}
	
	/**
	 * Returns the GCM sender ID configured for AnPush, or no IDs if it cannot be obtained.
	 */
	@Override
	protected String[] getSenderIds(Context context) {
		String[] senderids;
		
		try {
			senderids = new String[] {
					AnPush.getInstance(context).getSenderId()
			};
		} catch (ArrownockException e) {
			// If AnPush cannot supply a sender ID, an empty array is returned instead of throwing.
			senderids = new String[] {};
		}
		
		return senderids;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Logs that GCM deleted pending messages.
	 */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i("GCMBaseIntentService", "Received deleted messages notification");
	}
	
	/**
	 * Logs the error reported by GCM.
	 */
	@Override
	public void onError(Context context, String errorId) {
		Log.i("GCMBaseIntentService", "Received error: " + errorId);
	}
	/**
	 * Rebroadcasts the received payload as a message-arrival intent. A payload that is not
	 * JSON is wrapped as the android alert.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(LOG_TAG, "Received message");
		if(intent!=null&&context!=null){
			String action = intent.getAction();
			// Only intents with the RECEIVE action are rebroadcast; all other actions are ignored.
			if(action.equals("com.google.android.c2dm.intent.RECEIVE")){
				String jsonString = intent.getStringExtra("payload"); //extra key
				JSONObject jsonPayload = null;
				try {
					jsonPayload = new JSONObject(jsonString);
				}catch (JSONException e) {
					// A payload that is not JSON is wrapped, so "hi" becomes
					// {"android":{"alert":"hi"}}.
					jsonPayload = new JSONObject();
					JSONObject androidpayload = new JSONObject();
					try {
						androidpayload.put("alert", jsonString); //raw text becomes the alert
						jsonPayload.put("android", androidpayload);
					} catch (JSONException e1) {
						//nothing we can do here
					}
				}
				showNotification(jsonPayload);
			}
		}
	}
	
	/**
	 * The onRecoverableError() method handles a recoverable error from the GCM servers. In this method 
	 * we will simply fall back on GCMBaseIntentService's default handling.
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i("GCMBaseIntentService", "Received recoverable error: " + errorId);
		
		return super.onRecoverableError(context, errorId);
	}
	
	/**
	 * Passes the new GCM registration ID to AnPush.
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d(LOG_TAG, "regId = " + registrationId);
		
		try {
			AnPush.getInstance(context).handleRegistration(context, registrationId);
		} catch(ArrownockException e) {
			// If AnPush cannot be obtained, the new registration ID is dropped without any log.
			return;
		}
	}

	/**
	 * Passes the removed GCM registration ID to AnPush.
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		
		try {
			AnPush.getInstance(context).handleUnregistration(context, registrationId);
		} catch(ArrownockException e) {
			return;
		}
	}

}

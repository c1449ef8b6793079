package com.dorrevex.mrm;

import org.json.JSONObject;

import unnamed.JsonResponseHandler;

/**
 * Default callbacks that do nothing, used by the JSON requests and uploads in MRM. Override only
 * the ones needed.
 */
public class MRMJSONResponseHandler extends JsonResponseHandler {

	@Override
	public void onStart() {
		// Initiated the request
	}

	@Override
	public void onSuccess(int httpStatus, JSONObject jsonData) {
		// Successfully got a response
	}

	@Override
	public void onFailure(Throwable error, JSONObject json) {
		// Response failed
	}

	@Override
	public void onFinish() {
		// Completed the request (either success or failure)
	}

}

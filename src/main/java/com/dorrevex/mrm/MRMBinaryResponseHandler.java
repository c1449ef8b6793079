package com.dorrevex.mrm;

import unnamed.BinaryResponseHandler;

/**
 * Default callbacks that do nothing, used by downloadData. Override only the ones needed.
 */
public class MRMBinaryResponseHandler extends BinaryResponseHandler {

	@Override
	public void onStart() {
		// Initiated the request
	}

	@Override
	public void onSuccess(int httpStatus, byte[] binaryData) {
		// Successfully got a response
	}

	@Override
	public void onFailure(Throwable error) {
		// Response failed
	}

	@Override
	public void onFinish() {
		// Completed the request (either success or failure)
	}

}

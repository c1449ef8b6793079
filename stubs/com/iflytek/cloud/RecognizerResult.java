// Stand-in for the iflytek speech SDK's RecognizerResult: one result in the SDK's JSON form.
package com.iflytek.cloud;

public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}

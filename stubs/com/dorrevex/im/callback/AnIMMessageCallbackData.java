// Stand-in for the IM SDK's AnIMMessageCallbackData: a text message received from another client.
package com.dorrevex.im.callback;

import java.util.Map;

public class AnIMMessageCallbackData {

	private final String from;
	private final String message;
	private final Map<String, String> customData;
	private final long timestamp;

	public AnIMMessageCallbackData(String from, String message, Map<String, String> customData, long timestamp) {
		this.from = from;
		this.message = message;
		this.customData = customData;
		this.timestamp = timestamp;
	}

	public String getFrom() {
		return from;
	}

	public String getMessage() {
		return message;
	}

	public Map<String, String> getCustomData() {
		return customData;
	}

	public long getTimestamp() {
		return timestamp;
	}
}

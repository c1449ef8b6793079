// Stand-in for the IM SDK's AnIMBinaryCallbackData: binary content (e.g. "image", "voice") received from
// another client.
package com.dorrevex.im.callback;

import java.util.Map;

public class AnIMBinaryCallbackData {

	private final String from;
	private final byte[] content;
	private final String fileType;
	private final Map<String, String> customData;
	private final long timestamp;

	public AnIMBinaryCallbackData(String from, byte[] content, String fileType, Map<String, String> customData,
			long timestamp) {
		this.from = from;
		this.content = content;
		this.fileType = fileType;
		this.customData = customData;
		this.timestamp = timestamp;
	}

	public String getFrom() {
		return from;
	}

	public byte[] getContent() {
		return content;
	}

	public String getFileType() {
		return fileType;
	}

	public Map<String, String> getCustomData() {
		return customData;
	}

	public long getTimestamp() {
		return timestamp;
	}
}

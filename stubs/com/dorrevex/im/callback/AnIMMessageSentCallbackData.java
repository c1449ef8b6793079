// Stand-in for the IM SDK's AnIMMessageSentCallbackData: the relay took the message with this id.
package com.dorrevex.im.callback;

public class AnIMMessageSentCallbackData {

	private final String msgId;

	public AnIMMessageSentCallbackData(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgId() {
		return msgId;
	}
}

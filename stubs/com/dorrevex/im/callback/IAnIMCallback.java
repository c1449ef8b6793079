// Stand-in for the IM SDK's IAnIMCallback: what AnIM reports, on the main looper. The stand-in relay reports
// statusUpdate, getClientId, getClientsStatus, messageSent, receivedMessage, receivedBinary and
// unbindAnPushService; it has no topics, sessions, notices, receipts or push binding, so it never calls the
// other methods.
package com.dorrevex.im.callback;

public interface IAnIMCallback {

	void statusUpdate(AnIMStatusUpdateCallbackData data);

	void getClientId(AnIMGetClientIdCallbackData data);

	void getClientsStatus(AnIMGetClientsStatusCallbackData data);

	void messageSent(AnIMMessageSentCallbackData data);

	void receivedMessage(AnIMMessageCallbackData data);

	void receivedBinary(AnIMBinaryCallbackData data);

	void receivedTopicMessage(AnIMTopicMessageCallbackData data);

	void receivedTopicBinary(AnIMTopicBinaryCallbackData data);

	void receivedNotice(AnIMNoticeCallbackData data);

	void receivedReceiveACK(AnIMReceiveACKCallbackData data);

	void receivedReadACK(AnIMReadACKCallbackData data);

	void createTopic(AnIMCreateTopicCallbackData data);

	void updateTopic(AnIMUpdateTopicCallbackData data);

	void addClientsToTopic(AnIMAddClientsCallbackData data);

	void removeClientsFromTopic(AnIMRemoveClientsCallbackData data);

	void getTopicList(AnIMGetTopicListCallbackData data);

	void getTopicInfo(AnIMGetTopicInfoCallbackData data);

	void getSessionInfo(AnIMGetSessionInfoCallbackData data);

	void bindAnPushService(AnIMBindAnPushServiceCallbackData data);

	void unbindAnPushService(AnIMUnbindAnPushServiceCallbackData data);
}

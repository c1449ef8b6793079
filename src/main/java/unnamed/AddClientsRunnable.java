/*
 * Runs a topic membership addition off the caller's thread: run calls the client's addClients with
 * the stored arguments, then reports success, or the caught exception, to the topic listener if
 * one is set.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMAddClientsCallbackData;

/**
 * 向Topic添加Client Runnable
 *
 */
final class AddClientsRunnable implements Runnable {
    private IMClient client;
    private String topicId;
    private String clientIds;
    private String clientId;

    AddClientsRunnable(IMClient iMClient, String topicId, String clientId, String clientIds) {
    	this.client = iMClient;
        this.topicId = topicId;
        this.clientId = clientId;
        this.clientIds = clientIds;
    }

    public final void run() {
    	try {
    		// Any exception thrown here skips the success callback and goes straight to the error
    		// branch.
    		client.addClients(topicId, clientId, clientIds);
			if (client.topicListener != null) {
				client.topicListener.addClientsToTopic(new AnIMAddClientsCallbackData(false, null));
			}
		} catch (ArrownockException e) {
			if (client.topicListener != null) {
				client.topicListener.addClientsToTopic(new AnIMAddClientsCallbackData(true, e));
			}
		}
    }
}

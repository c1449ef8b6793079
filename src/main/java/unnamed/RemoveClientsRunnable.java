/*
 * Runs a topic membership removal off the caller's thread: run calls the client's removeClients
 * with the stored topic, client and client-id arguments, then reports success, or the caught
 * exception, to the topic listener if one is set.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMRemoveClientsCallbackData;

/**
 * 从Topic移除Client Runnable
 *
 */
final class RemoveClientsRunnable implements Runnable {
    private IMClient client;
    private String topicId;
    private String clientIds;
    private String clientId;

    RemoveClientsRunnable(IMClient iMClient, String topicId, String clientId, String clientIds) {
    	this.client = iMClient;
        this.topicId = topicId;
        this.clientId = clientId;
        this.clientIds = clientIds;
    }

    public final void run() {
    	try {
    		client.removeClients(topicId, clientId, clientIds);
			if (client.topicListener != null) {
				client.topicListener.removeClientsFromTopic(new AnIMRemoveClientsCallbackData(false, null));
			}
		} catch (ArrownockException e) {
			if (client.topicListener != null) {
				// The error flag is true and the exception is passed along so the listener can see
				// why it failed.
				client.topicListener.removeClientsFromTopic(new AnIMRemoveClientsCallbackData(true, e));
			}
		}
    }
}

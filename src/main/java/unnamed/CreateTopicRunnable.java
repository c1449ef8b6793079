/*
 * Creates a topic off the caller's thread: run passes the stored title, client ids and description
 * to the client's createTopic, then hands the returned topic id, or the caught exception, to the
 * topic listener when one is registered.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMCreateTopicCallbackData;

/**
 * 创建Topic Runnable
 *
 */
final class CreateTopicRunnable implements Runnable {
    private IMClient client;
    private String topicId;
    private String title;
    private String clientIds;
    private String description;

    CreateTopicRunnable(IMClient iMClient, String topicId, String title, String clientIds, String description) {
    	this.client = iMClient;
        this.topicId = topicId;
        this.title = title;
        this.clientIds = clientIds;
        this.description = description;
    }

	public final void run() {
    	try {
    		String createdTopicId = client.createTopic(topicId, title, clientIds, description);
			if (client.topicListener != null) {
				client.topicListener.createTopic(new AnIMCreateTopicCallbackData(false, null, createdTopicId));
			}
		} catch (ArrownockException e) {
			if (client.topicListener != null) {
				// On failure the callback carries the exception and a null topic id.
				client.topicListener.createTopic(new AnIMCreateTopicCallbackData(true, e, null));
			}
		}
    }
}

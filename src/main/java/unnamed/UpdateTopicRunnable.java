/*
 * Updates a topic off the caller's thread: run passes the stored title, client ids and description
 * for the topic id to the client's updateTopic, then hands the returned topic id, or the caught
 * exception, to the topic listener when one is set.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMUpdateTopicCallbackData;

/**
 * 更新Topic Runnable
 *
 */
final class UpdateTopicRunnable implements Runnable {
    private IMClient client;
    private String topicId;
    private String title;
    private String clientIds;
    private String description;

    UpdateTopicRunnable(IMClient iMClient, String topicId, String title,String clientIds, String description) {
    	this.client = iMClient;
        this.topicId = topicId;
        this.title = title;
        this.clientIds = clientIds;
        this.description = description;
    }

	public final void run() {
    	try {
    		String updatedTopicId = client.updateTopic(topicId, title, clientIds, description);
			if (client.topicListener != null) {
				client.topicListener.updateTopic(new AnIMUpdateTopicCallbackData(false, null, updatedTopicId));
			}
		} catch (ArrownockException e) {
			if (client.topicListener != null) {
				// On failure the callback carries the exception and a null topic id.
				client.topicListener.updateTopic(new AnIMUpdateTopicCallbackData(true, e, null));
			}
		}
    }
}

/*
 * Sends one command through the client's connector with the stored topic, client, message and
 * device flag, passing true as the fourth argument; run reports no result or failure back.
 */
package unnamed;

final class SendCommandRunnable implements Runnable {
    private IMClient client;
    private String topicId;
    private String clientId;
    private String message;
    private int deviceFlag;

    SendCommandRunnable(IMClient iMClient, String topicId, String clientId, String message, int deviceFlag) {
    	this.client = iMClient;
        this.topicId = topicId;
        this.clientId = clientId;
        this.message = message;
        this.deviceFlag = deviceFlag;
    }

    public final void run() {
    	client.connector.sendCommand(topicId, clientId, message, true, deviceFlag);
    }
}

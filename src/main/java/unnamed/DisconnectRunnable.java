/*
 * Closes the client's connector, then clears client state through cleanUp, in that order.
 */
package unnamed;

final class DisconnectRunnable implements Runnable {
	private IMClient client;
    
    DisconnectRunnable(IMClient client) {
    	this.client = client;
    }
    
	public final void run() {
		client.connector.disconnect();
		client.cleanUp();
	}
}

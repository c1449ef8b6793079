/*
 * Holds one status-update payload and, when run, passes it to statusUpdate on the callback of
 * host's client, so the delivery can be posted to another thread.
 */
package unnamed;

import com.dorrevex.im.callback.AnIMStatusUpdateCallbackData;

final class StatusUpdateTask implements Runnable {
    private SslSocketFactoryHelper host;
    private AnIMStatusUpdateCallbackData statusData;

    StatusUpdateTask(SslSocketFactoryHelper host, AnIMStatusUpdateCallbackData statusData) {
        this.host = host;
        this.statusData = statusData;
    }

    @Override
    public final void run() {
        host.client.callback.statusUpdate(statusData);
    }
}

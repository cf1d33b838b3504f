/*
 * Runs after a restart delay and first clears the connection's retryTask. A GATT connection then
 * completes with failure, while a socket connection reconnects.
 */
package bluetooth.link;

/**
 * {@hide}
 */
class RetryCloseTask
        implements Runnable {
    final ConnectionCallbacks callbacks;

    RetryCloseTask(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        callbacks.connection.retryTask = null;

        if (!callbacks.useSocket) {
            callbacks.connection.complete(false);
        } else {
            callbacks.connection.reconnect();
        }
    }
}

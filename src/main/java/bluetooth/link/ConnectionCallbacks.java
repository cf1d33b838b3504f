/*
 * Link callbacks bound to one Connection. They handle pairing changes, bonding, unpairing,
 * restarts and outgoing writes over either GATT or a socket, as chosen by useSocket. Restart and
 * write return early once the link has moved to another Connection. Socket writes reach
 * SocketWriterTask through the shared socketQueue.
 */
package bluetooth.link;

import java.io.IOException;

class ConnectionCallbacks
        implements LinkCallback {
    final Connection connection;
    final boolean useSocket;

    ConnectionCallbacks(Connection connection, boolean useSocket) {
        this.connection = connection;
        this.useSocket = useSocket;
    }

    @Override
    public void onPairingChanged() {
        // Pairing is retried only when the manager's state is 3 and this link is the active one.
        if (connection.linkManager.state == 3) {
            if (connection.linkManager.activeLink == connection.link) {
                connection.linkManager.logEvent(connection.link.name, "pc");
                connection.linkManager.retryPairing();
            }
        }
    }

    @Override
    public void onBondRequired() {
        connection.linkManager.logEvent(connection.link.name, "bond");

        connection.gatt.getDevice().createBond();

        connection.linkManager.pairingTracker.reset();
    }

    @Override
    public void onUnpaired() {
        connection.linkManager.logEvent(connection.link.name, "unpaired");

        connection.linkManager.isActive(connection.link);

        connection.link.reconnectPending = false;

        synchronized (connection.linkManager.connections) {
            // The link is removed under the connections lock and then reported to the status
            // callback as a peer.
            connection.linkManager.connections.remove(connection.link);
        }
        connection.linkManager.statusCallback.onPeer(connection.link);
    }

    @Override
    public void onRestart(int errorDelay) {
        if (connection.link.connection != connection) {
            // stale connection
            return;
        }


        // On the socket path, the socket is closed and queued writes are discarded before the
        // retry is scheduled.
        if (useSocket) {
            connection.linkManager.logEvent(connection.link.name, "l2cap restart close " + errorDelay);

            try {
                connection.socket.close();
            } catch (IOException ignored) {
            }
            connection.socket = null;

            synchronized (connection.socketQueue) {
                connection.socketQueue.clear();
            }
        }

        // RetryCloseTask clears this field when it runs, errorDelay milliseconds later.
        connection.retryTask = new RetryCloseTask(this);

        connection.linkManager.dispatcher.postDelayed(connection.retryTask, errorDelay);
    }

    @Override
    public void write(byte[] data) {
        if (connection.link.connection != connection) {
            // stale connection
            return;
        }
        if (!useSocket) {
            // Only the write that finds the GATT queue empty starts a characteristic write, and
            // later entries stay queued behind it.
            boolean wasEmpty = connection.gattQueue.isEmpty();
            connection.gattQueue.add(new UserProfile.Pair<>(connection.request, data));
            if (wasEmpty) {
                connection.characteristic.setValue(data);
                connection.linkManager.logData(connection.link.name, "wg", data);
                connection.gatt.writeCharacteristic(connection.characteristic);
            }
        } else {
            synchronized (connection.socketQueue) {
                connection.socketQueue.add(new UserProfile.Pair<>(connection.request, data));
                // This wakes SocketWriterTask, which waits on this queue while it is empty.
                connection.socketQueue.notifyAll();
            }
        }
    }
}

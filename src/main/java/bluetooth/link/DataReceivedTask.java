/*
 * Delivers bytes read by SocketReaderTask to the current request on the dispatcher. The data is
 * dropped if the connection or generation changed, the socket disconnected, or the connection is
 * not in STATE_READY.
 */
package bluetooth.link;

/**
 * {@hide}
 */
class DataReceivedTask
        implements Runnable {
    final SocketReaderTask reader;
    final byte[] data;

    DataReceivedTask(SocketReaderTask reader, byte[] data) {
        this.reader = reader;
        this.data = data;
    }

    @Override
    public void run() {
        if (reader.connection.link.connection != reader.connection
                || reader.generation != reader.connection.generation) {
            return;
        }

        if (!reader.socket.isConnected()) {
            // connection lost, ignore read data
            return;
        }

        if (reader.connection.state != Connection.STATE_READY) {
            // ignore read data in any other state
            return;
        }

        reader.connection.request.onData(data);
    }
}

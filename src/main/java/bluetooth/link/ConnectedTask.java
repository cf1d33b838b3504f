/*
 * Completes the connection successfully once the socket connects, and is skipped if the connection
 * was replaced or its generation changed.
 */
package bluetooth.link;

class ConnectedTask
        implements Runnable {
    final SocketReaderTask reader;

    ConnectedTask(SocketReaderTask reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        if (reader.connection.link.connection != reader.connection
                || reader.generation != reader.connection.generation) {
            return;
        }

        reader.connection.complete(true);
    }
}

/*
 * Retries the connection after a failed socket connect, and does nothing if the connection or its
 * generation has since been replaced.
 */
package bluetooth.link;

class ConnectFailedTask
        implements Runnable {
    final SocketReaderTask reader;

    ConnectFailedTask(SocketReaderTask reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        if (reader.connection.link.connection != reader.connection
                || reader.generation != reader.connection.generation) {
            return;
        }

        reader.connection.retry();
    }
}

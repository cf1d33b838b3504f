/*
 * Sends queued writes over the socket on a separate thread, waiting on socketQueue until data
 * arrives or the socket disconnects. Each sent entry posts a WriteDoneTask, and a write failure or
 * a disconnect ends the loop.
 */
package bluetooth.link;

import java.io.IOException;

/**
 * {@hide}
 */
class SocketWriterTask
        implements Runnable {
    final SocketReaderTask reader;

    SocketWriterTask(SocketReaderTask reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        while (true) {
            UserProfile.Pair<Link.Request, byte[]> pair;
            synchronized (reader.connection.socketQueue) {
                while (reader.connection.socketQueue.isEmpty() && reader.socket.isConnected()) {
                    try {
                        reader.connection.socketQueue.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }

                // A disconnect ends the writer even if entries remain queued.
                if (!reader.socket.isConnected()) {
                    break;
                }

                // The entry is removed under the lock but written outside it, so
                // ConnectionCallbacks.write can queue more while this write blocks.
                pair = reader.connection.socketQueue.remove();
            }
            reader.connection.linkManager.logData(reader.connection.link.name, "wl", pair.data);
            try {
                reader.socket.getOutputStream().write(pair.data);
            } catch (IOException e) {
                break;
            }

            reader.connection.linkManager.dispatcher.post(new WriteDoneTask(this, pair));
        }
        reader.connection.linkManager.logEvent(reader.connection.link.name, "l2cap wdone");
    }
}

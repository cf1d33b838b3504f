/*
 * Runs on its own thread for one L2CAP socket: it connects, starts a writer thread, and then reads
 * until the socket closes. A failed connect closes the socket and posts ConnectFailedTask, while
 * success posts ConnectedTask. The generation captured here lets each posted task ignore results
 * from an older attempt.
 */
package bluetooth.link;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.Arrays;

/**
 * {@hide}
 */
class SocketReaderTask
        implements Runnable {
    final Connection connection;
    final BluetoothSocket socket;
    final long generation;

    SocketReaderTask(Connection connection, BluetoothSocket socket, long generation) {
        this.connection = connection;
        this.socket = socket;
        this.generation = generation;
    }

    @Override
    public void run() {
        try {
            socket.connect();
        } catch (IOException | SecurityException e) {
            connection.linkManager.logError(connection.link.name, "l2cap failed", e.getMessage());

            e.printStackTrace();
            try {
                socket.close();
            } catch (IOException ignored) {
            }

            connection.linkManager.dispatcher.post(new ConnectFailedTask(this));
            return;
        }
        connection.linkManager.logEvent(connection.link.name, "l2cap connected");
        Thread writerThread = new Thread(new SocketWriterTask(this));
        writerThread.start();
        connection.linkManager.dispatcher.post(new ConnectedTask(this));
        // Each read returns at most 128 bytes, so a longer message arrives as several
        // DataReceivedTask posts.
        byte[] buf = new byte[128];
        while (socket.isConnected()) {
            int readCount;
            try {
                readCount = socket.getInputStream().read(buf);
                if (readCount == -1) {
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            // Only the bytes read are copied, because buf is reused by the next read while the
            // copy is handled on the dispatcher thread.
            byte[] data = Arrays.copyOf(buf, readCount);

            connection.linkManager.logData(connection.link.name, "r", data);

            connection.linkManager.dispatcher.post(new DataReceivedTask(this, data));
        }
        // Closing the socket and notifying under the queue lock wakes a writer blocked in wait, so
        // it sees the disconnected socket and exits.
        synchronized (connection.socketQueue) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            connection.socketQueue.notifyAll();
        }

        connection.linkManager.logEvent(connection.link.name, "l2cap done");
    }
}

/*
 * Marks a socket write's request complete on the dispatcher after SocketWriterTask sends its data,
 * unless the connection or generation has changed since.
 */
package bluetooth.link;

/**
 * {@hide}
 */
class WriteDoneTask
        implements Runnable {
    final SocketWriterTask writer;
    final UserProfile.Pair<Link.Request, byte[]> pair;

    WriteDoneTask(SocketWriterTask writer, UserProfile.Pair<Link.Request, byte[]> pair) {
        this.writer = writer;
        this.pair = pair;
    }

    @Override
    public void run() {
        if (writer.reader.connection.link.connection != writer.reader.connection
                || writer.reader.generation != writer.reader.connection.generation) {
            return;
        }

        pair.request.complete();
    }
}

package app.sending;

import events.Event;
import transport.QueueListener;

/**
 * Sender of packets for a PacketQueue (PacketSender implements it): the queue hands it one packet
 * at a time through send, and the send tasks (JsonPostTask, FileUploadTask) report back through
 * onResult.
 */
public interface TaskListener {

    void onResult(boolean success, String message);

    void send(Event packet);

    void cancel();

    void setQueueListener(QueueListener listener);
}

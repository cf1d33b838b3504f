package events;

/**
 * A packet the app sends to the server through the packet queue (app/transmit): alarm events,
 * file uploads and location packets. The implementations were written against differently named
 * members for the same things (getPacketKey/getId, toJsonString/toJson, getTask/getCallback,
 * setSending/setSent...): each pair defaults to its partner, so an implementation provides one
 * name of a pair and both work.
 */
public interface Event {

    int getRetries();

    void setRetries(int retries);

    String getContentType();

    default void setRetryCount(int retries) {
        setRetries(retries);
    }

    // identity
    default String getPacketKey() {
        return getId();
    }

    default String getId() {
        return getPacketKey();
    }

    /** Sequence number of the packet; 0 for packets without one. */
    default int getPacketId() {
        return 0;
    }

    // body
    default String toJsonString() {
        return toJson();
    }

    default String toJson() {
        return toJsonString();
    }

    default String getBody() {
        return toJsonString();
    }

    default String toUrlEncoded() {
        return toJsonString();
    }

    // result callback
    default UploadCallback getTask() {
        return getCallback();
    }

    default UploadCallback getCallback() {
        return getTask();
    }

    default void setTask(UploadCallback task) {
        setCallback(task);
    }

    default void setCallback(UploadCallback callback) {
        setTask(callback);
    }

    // sending state
    default void setSending(boolean sending) {
        setSent(sending);
    }

    default boolean isSending() {
        return isSent();
    }

    default void setSent(boolean sent) {
        setSending(sent);
    }

    default boolean isSent() {
        return isSending();
    }

    /** Whether the packet may go by SMS when the server cannot be reached. */
    default void setSmsBackup(boolean smsBackup) {
    }

    // life cycle
    default void onPrepare() {
    }

    default void onStart() {
    }

    default void logSend() {
    }

    default void onReceived() {
    }

    default void onSendFailed() {
    }

    default void onGiveUp() {
        onSendFailed();
    }
}

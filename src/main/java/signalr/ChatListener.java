package signalr;

/**
 * Connection-level callbacks of a chat hub connection: opened, closed by the server, failed, and
 * messages that could not be read.
 */
public interface ChatListener {
    void onOpen();

    void onClose(ChatEvent message);

    void onError(Exception exception);

    void onMessagesUnavailable();
}

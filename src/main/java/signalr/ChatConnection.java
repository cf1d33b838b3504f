package signalr;

/**
 * A connection to a chat hub: one connection listener, handlers per hub method, and method
 * invocations sent to the hub.
 */
public interface ChatConnection {
    void setListener(ChatListener listener);

    void removeListener(ChatListener listener);

    void on(String method, ChatEventListener handler);

    void off(String method, ChatEventListener handler);

    void connect();

    void disconnect();

    /**
     * Invokes a hub method; throws when the connection is not open or the message is not queued.
     */
    void sendMessage(String method, Object... arguments) throws Exception;
}

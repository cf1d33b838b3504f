package signalr;

/**
 * Receives the hub invocations registered with {@link ChatConnection#on}.
 */
public interface ChatEventListener {
    void onMessage(ChatEvent message);
}

package events;

/**
 * Result of a Bluetooth button connection attempt, posted on the default EventBus by the button
 * services and shown by the button setup screen.
 */
public enum ConnectionState {
    CONNECTED,
    SYNC_FAILED
}

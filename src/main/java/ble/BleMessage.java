package ble;

/**
 * A point in time (epoch milliseconds), used to stamp the button analytics events and log lines.
 */
public final class BleMessage {
    private final long millis;

    /** Now. */
    public BleMessage() {
        this(System.currentTimeMillis());
    }

    public BleMessage(long millis) {
        this.millis = millis;
    }

    public static BleMessage create() {
        return new BleMessage();
    }

    public static BleMessage now() {
        return new BleMessage();
    }

    public BleMessage minusSeconds(long seconds) {
        return new BleMessage(millis - seconds * 1000L);
    }

    public boolean isAfter(BleMessage other) {
        return millis > other.millis;
    }

    public long getMillis() {
        return millis;
    }

    @Override
    public String toString() {
        return String.valueOf(millis);
    }
}

package ble;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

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

    /** The local calendar day of this moment. */
    public Day getDate() {
        return new Day(getYear() * 10000 + getMonth() * 100 + getDay());
    }

    public int getYear() {
        return calendar().get(Calendar.YEAR);
    }

    /** 1 to 12. */
    public int getMonth() {
        return calendar().get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return calendar().get(Calendar.DAY_OF_MONTH);
    }

    /** Local time in the given SimpleDateFormat pattern. */
    public String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    private Calendar calendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** A calendar day; its key is yyyyMMdd as a number. */
    public static final class Day {
        private final int key;

        Day(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }

    @Override
    public String toString() {
        return String.valueOf(millis);
    }
}

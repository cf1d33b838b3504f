package util;

/**
 * Wall-clock time in the unit of the sensor record timestamps (seconds since the epoch).
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long currentTime() {
        return System.currentTimeMillis() / 1000;
    }
}

package util;

/**
 * Two-byte fixed-point numbers of the sensor records: a signed integer byte followed by a
 * fraction byte in 1/256 steps.
 */
public final class FloatUtils {

    private FloatUtils() {
    }

    public static float fromBytes(byte integerPart, byte fractionPart) {
        return integerPart + (fractionPart & 0xFF) / 256.0f;
    }
}

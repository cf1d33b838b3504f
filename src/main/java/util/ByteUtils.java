package util;

/**
 * Big-endian unsigned reads used by the sensor record parsers in sensor.packet.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** Four bytes from offset i, most significant first, as an unsigned value. */
    public static long readUInt32(byte[] bytes, int i) {
        return ((bytes[i] & 0xFFL) << 24)
                | ((bytes[i + 1] & 0xFFL) << 16)
                | ((bytes[i + 2] & 0xFFL) << 8)
                | (bytes[i + 3] & 0xFFL);
    }

    /** Two bytes from offset i, most significant first, as an unsigned value. */
    public static int readUInt16(byte[] bytes, int i) {
        return ((bytes[i] & 0xFF) << 8) | (bytes[i + 1] & 0xFF);
    }
}

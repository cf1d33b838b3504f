/*
 * An eight-byte record: a timestamp, then two signed 16-bit values at offsets 4–5 and 6–7, each
 * high byte first.
 */
package sensor.packet;

import util.ByteUtils;

public class PairRecord extends SensorRecord {
    public long timestamp;
    public short valueA;
    public short valueB;

    public static int PAYLOAD_SIZE = 8;

    @Override
    public boolean parse(long timeOffset, int i, byte[] bytes) {
        timestamp = ByteUtils.readUInt32(bytes, i);
        if (timestamp < 946080000L) {
            timestamp += timeOffset;
        }

        // For example, bytes 0x01 and 0x02 give 256 + 2 = 258. A high byte of 0x80 or above makes
        // the result negative.
        valueA = (short) (((short) ((bytes[i + 4] & 0xFF) << 8)) + (short) (bytes[i + 4 + 1] & 0xFF));
        valueB = (short) (((short) ((bytes[i + 4 + 2] & 0xFF) << 8)) + (short) (bytes[i + 4 + 2 + 1] & 0xFF));
        return true;
    }

    @Override
    public int getSize() {
        return PAYLOAD_SIZE;
    }
}

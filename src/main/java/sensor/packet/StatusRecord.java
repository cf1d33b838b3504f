/*
 * A five-byte record: a four-byte timestamp, plus timeOffset when it is below 946080000, followed
 * by one state byte.
 */
package sensor.packet;

import util.ByteUtils;

public class StatusRecord extends SensorRecord {
    public long timestamp;
    public byte state;

    public static int PAYLOAD_SIZE = 5;

    @Override
    public boolean parse(long timeOffset, int i, byte[] bytes) {
        timestamp = ByteUtils.readUInt32(bytes, i);
        if (timestamp < 946080000L) {
            timestamp += timeOffset;
        }

        // State is kept as a signed byte, so raw values above 127 read as negative.
        state = bytes[i + 4];
        return true;
    }

    @Override
    public int getSize() {
        return PAYLOAD_SIZE;
    }
}

/*
 * A five-byte record made of a four-byte unsigned timestamp read by ByteUtils, plus timeOffset
 * when it is below 946080000, followed by one level byte.
 */
package sensor.packet;

import util.ByteUtils;

public class BatteryRecord extends SensorRecord {
    public long timestamp;
    public byte level;

    public static int PAYLOAD_SIZE = 5;

    @Override
    public boolean parse(long timeOffset, int i, byte[] bytes) {
        timestamp = ByteUtils.readUInt32(bytes, i);
        if (timestamp < 946080000L) {
            timestamp += timeOffset;
        }

        // The level stays a signed byte, so raw values above 127 read as negative.
        level = bytes[i + 4];
        return true;
    }

    @Override
    public int getSize() {
        return PAYLOAD_SIZE;
    }
}

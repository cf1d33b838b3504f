/*
 * A ten-byte record: a timestamp, a 16-bit code at offsets 4–5 with the high byte first, and two
 * axis values that FloatUtils builds from bytes 6–7 and 8–9.
 */
package sensor.packet;

import util.ByteUtils;
import util.FloatUtils;

public class MultiValueRecord extends SensorRecord {
    public long timestamp;
    public short code;
    public float axisX;
    public float axisY;

    public static int PAYLOAD_SIZE = 10;

    @Override
    public boolean parse(long timeOffset, int i, byte[] bytes) {
        timestamp = ByteUtils.readUInt32(bytes, i);
        if (timestamp < 946080000L) {
            timestamp += timeOffset;
        }

        // The sum is cast back to short, so large values wrap. For example, bytes 0xFF and 0xFE
        // give -256 + 254 = -2.
        code = (short) (((short) ((bytes[i + 4] & 0xFF) << 8)) + (short) (bytes[i + 4 + 1] & 0xFF));
        axisX = FloatUtils.fromBytes(bytes[i + 6], bytes[i + 6 + 1]);
        axisY = FloatUtils.fromBytes(bytes[i + 8], bytes[i + 8 + 1]);
        return true;
    }

    @Override
    public int getSize() {
        return PAYLOAD_SIZE;
    }
}

/*
 * An eight-byte record: a timestamp, then pressure from bytes 4–5 and humidity from bytes 6–7,
 * each converted by FloatUtils.fromBytes.
 */
package sensor.packet;

import util.ByteUtils;
import util.FloatUtils;

public class PressureRecord extends SensorRecord {
    public long timestamp;
    public float pressure;
    public float humidity;

    public static int PAYLOAD_SIZE = 8;

    @Override
    public boolean parse(long timeOffset, int i, byte[] bytes) {
        timestamp = ByteUtils.readUInt32(bytes, i);
        // Timestamps below 946080000 get the handler's offset added. Larger values are kept as
        // read.
        if (timestamp < 946080000L) {
            timestamp += timeOffset;
        }

        pressure = FloatUtils.fromBytes(bytes[i + 4], bytes[i + 4 + 1]);
        humidity = FloatUtils.fromBytes(bytes[i + 6], bytes[i + 6 + 1]);
        return true;
    }

    @Override
    public int getSize() {
        return PAYLOAD_SIZE;
    }
}

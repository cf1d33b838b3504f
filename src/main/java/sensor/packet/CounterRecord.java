/*
 * An eight-byte record: a timestamp, a state byte at offset 4, and a 16-bit counter built from
 * bytes 6 and 7, high byte first. Byte 5 is not read.
 */
package sensor.packet;

import util.ByteUtils;

public class CounterRecord extends SensorRecord {
    public long timestamp;
    public byte state;
    public int counter;

    @Override
    public int getSize() {
        return 8;
    }

    @Override
    public boolean parse(long timeOffset, int i, byte[] bytes) {
        this.timestamp = ByteUtils.readUInt32(bytes, i);
        if (this.timestamp < 946080000L) {
            this.timestamp += timeOffset;
        }

        this.state = bytes[i + 4];
        // The high byte goes in first. For example, bytes 0x01 and 0x2C give 256 + 44 = 300.
        this.counter = (bytes[(i + 4) + 2] & 255) << 8;
        this.counter += bytes[i + 4 + 2 + 1] & 255;
        return true;
    }
}

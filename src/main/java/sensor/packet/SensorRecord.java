/*
 * The base for fixed-size records. getSize gives the bytes one record uses, and parse fills the
 * fields starting at the given offset.
 */
package sensor.packet;

public abstract class SensorRecord {
    public abstract int getSize();

    public abstract boolean parse(long timeOffset, int offset, byte[] bytes);
}

/*
 * First-byte values that SensorDataHandler.parse uses to tell header packets (1) from record
 * packets (2).
 */
package sensor.packet;

public class PacketType {
    public static int TYPE_HEADER = 1;
    public static int TYPE_RECORDS = 2;
}

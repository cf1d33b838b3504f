/*
 * The result of a record packet: its type byte, device id and parsed records. deviceId starts at
 * 0xFFFFFFFF until parseRecords reads the real one.
 */
package sensor.packet;

import java.util.ArrayList;

public class SensorDataPacket {
    public Long deviceId;
    public int type;
    public ArrayList<SensorRecord> records;

    public SensorDataPacket() {
        deviceId = 0xFFFFFFFFL;
    }
}

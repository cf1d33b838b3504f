/*
 * Decodes byte packets from a sensor device. parse checks the first byte: a type 1 header yields
 * DeviceInfo and resets timeOffset, and a type 2 packet carries a two-byte length, a type byte, a
 * four-byte device id and then fixed-size records. The record class is looked up in SENSOR_TYPES
 * by the type byte, and one instance is made by reflection for each record. timeOffset comes from
 * the latest header, so records parsed before any header are shifted by 0. Every malformed or
 * unknown packet yields null instead of an exception.
 */
package sensor.packet;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import util.ByteUtils;
import util.TimeUtils;

public class SensorDataHandler {
    /**
     * Keys are the decimal strings of the type byte. An unlisted type finds no class, and its
     * packet is rejected.
     */
    private static final HashMap<String, Class> SENSOR_TYPES = new HashMap<>(5);

    static {
        SENSOR_TYPES.put(String.valueOf(64), PairRecord.class);
        SENSOR_TYPES.put(String.valueOf(65), MultiValueRecord.class);
        SENSOR_TYPES.put(String.valueOf(16), BatteryRecord.class);
        SENSOR_TYPES.put(String.valueOf(2), PressureRecord.class);
        SENSOR_TYPES.put(String.valueOf(8), StatusRecord.class);
        SENSOR_TYPES.put(String.valueOf(32), CounterRecord.class);
    }

    public long timeOffset;

    public SensorDataHandler() {
        timeOffset = 0;
    }

    private static SensorRecord createSensor(int sensorType) {
        try {
            // A class without an accessible no-argument constructor ends in the catch and returns
            // null.
            Class clazz = SENSOR_TYPES.get(String.valueOf(sensorType));
            if (clazz != null) {
                return (SensorRecord) clazz.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("KBSensorDataHandler", "create sensor object failed:" + sensorType);
        }

        return null;
    }

    private Object parseRecords(int offset, byte[] data) {
        // At least one type byte and four id bytes must remain after the offset.
        if ((data.length - offset) < 1 + 4) {
            return null;
        }

        // The byte is signed, so values above 127 become negative and match no key.
        int type = data[offset];
        offset += 1;

        SensorRecord sensor = createSensor(type);
        if (sensor == null) {
            return null;
        }

        SensorDataPacket packet = new SensorDataPacket();
        packet.type = type;
        packet.deviceId = ByteUtils.readUInt32(data, offset);
        offset += 4;

        int remainingBytes = data.length - offset;
        // The remaining bytes must hold a whole number of records. For example, 20 bytes of 5-byte
        // BatteryRecords give 4 records, 21 bytes are rejected, and 0 bytes give an empty list.
        if (remainingBytes % sensor.getSize() != 0) {
            return null;
        }

        packet.records = new ArrayList<>(30);
        int recordCount = remainingBytes / sensor.getSize();
        for (int i = 0; i < recordCount; i++) {
            // Each record needs its own instance, because parse stores its values in the object's
            // fields.
            sensor = createSensor(type);
            if (sensor == null) {
                return null;
            }

            sensor.parse(timeOffset, offset, data);
            packet.records.add(sensor);
            offset += sensor.getSize();
        }

        return packet;
    }

    private Object parseDeviceInfo(int offset, byte[] data) {
        // Needs one type byte plus three four-byte fields, 13 bytes in all after the offset.
        if ((data.length - offset) < 1 + 4 * 3) {
            return null;
        }

        DeviceInfo info = new DeviceInfo();
        info.deviceType = (int) data[offset];
        info.firmwareVersion = (int) ByteUtils.readUInt32(data, offset + 1);
        info.hardwareVersion = (int) ByteUtils.readUInt32(data, offset + 1 + 4);
        info.bootTime = ByteUtils.readUInt32(data, offset + 1 + 4 * 2);
        // Difference between the local clock and the device time, added to small record timestamps
        timeOffset = TimeUtils.currentTime() - info.bootTime;

        return info;
    }

    public Object parse(byte[] bytes) {
        // Packets of 0 or 1 bytes are rejected.
        if (bytes.length <= 1) {
            return null;
        }

        if (bytes[0] == PacketType.TYPE_HEADER) {
            return parseDeviceInfo(1, bytes);
        }

        if (bytes[0] == PacketType.TYPE_RECORDS) {
            if (bytes.length <= 3) {
                return null;
            }
            // Bytes 1–2 give the payload length, which must equal the byte count after them. For
            // example, a 20-byte packet needs a length of 17.
            int payloadLength = ByteUtils.readUInt16(bytes, 1);
            if (payloadLength != (bytes.length - 3)) {
                return null;
            }

            return parseRecords(3, bytes);
        }

        return null;
    }
}

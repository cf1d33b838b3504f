/*
 * Holds the fields parsed from a header packet. SensorDataHandler also uses bootTime to set its
 * time offset.
 */
package sensor.packet;

public class DeviceInfo {
    public Integer deviceType;
    public Integer firmwareVersion;
    public Integer hardwareVersion;
    public Long bootTime;
}

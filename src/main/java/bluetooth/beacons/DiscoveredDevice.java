/*
 * Wraps a BluetoothDevice with a display name and a signal strength that is overwritten in place
 * as scans report the device again.
 */
package bluetooth.beacons;

import android.bluetooth.BluetoothDevice;

public class DiscoveredDevice {

    private BluetoothDevice device;
    private int rssi;
    private String address;
    private String name;

    public DiscoveredDevice(BluetoothDevice device, int rssi) {
        if (device == null) {
            throw new IllegalArgumentException("BluetoothDevice is null");
        }
        this.device = device;
        this.name = device.getName();
        // A null or empty name becomes "Unknown", so getName never returns null.
        if (this.name == null || this.name.length() == 0) {
            this.name = "Unknown";
        }
        this.rssi = rssi;
        // The address is read once here and not refreshed later.
        this.address = device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return this.device;
    }

    public String getAddress() {
        return this.address;
    }

    public String getName() {
        return this.name;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

}

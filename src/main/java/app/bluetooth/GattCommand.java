/*
 * Plain holder of one GATT request: a type code, the target connection and a payload whose class
 * must match the type for the casts in GattCommandQueue.processNextCommand.
 */
package app.bluetooth;

import android.bluetooth.BluetoothGatt;

/**
 * Represents a queued GATT operation (read, write characteristic, or write descriptor).
 * Used by {@link GattCommandQueue}.
 */
public class GattCommand {

    private BluetoothGatt gatt;
    private Object payload;
    private int commandType;

    public GattCommand(int commandType, BluetoothGatt gatt, Object payload) {
        this.commandType = commandType;
        this.gatt = gatt;
        this.payload = payload;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public Object getPayload() {
        return payload;
    }

    public int getType() {
        return commandType;
    }

    /**
     * Leaves type 0 with a null connection and payload; such a command matches no dispatch branch
     * and is only removed.
     */
    public GattCommand() {
    }
}

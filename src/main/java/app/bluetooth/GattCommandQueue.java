/*
 * Serializes GATT operations. Callers add commands to a static list shared by every queue
 * instance, and once this thread's run has been called, a Timer repeatedly takes the head command,
 * issues it to its BluetoothGatt according to its type code, and removes it. One command is
 * started per tick whether or not the call succeeds. interrupt cancels the Timer, so no further
 * commands are taken until run is called again.
 */
package app.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs queued GATT operations one at a time.
 * Commands are enqueued and dequeued on a timer thread every 1100 ms.
 */
public class GattCommandQueue extends Thread {

    /**
     * Static, so all instances and callers share one list in insertion order; index 0 is always
     * the next command to be issued.
     */
    private static List<GattCommand> pendingCommands = Collections.synchronizedList(new ArrayList<GattCommand>());
    private Timer timer;

    public static void enqueue(GattCommand command) {
        pendingCommands.add(command);
    }

    public static void dequeue(GattCommand command) {
        pendingCommands.remove(command);
    }

    public void processNextCommand() {
        GattCommand cmd;
        synchronized (pendingCommands) {
            if (pendingCommands.isEmpty())
                return;

            // Peeks instead of removing, so the command stays at the head until its GATT call has been
            // made.
            cmd = pendingCommands.get(0);
        }
        int type = cmd.getType();
        BluetoothGatt gatt = cmd.getGatt();
        Object payload = cmd.getPayload();

        // 1: read characteristic, 2: write characteristic, 3: write descriptor
        if (type == 1) {
            BluetoothGattCharacteristic chr = (BluetoothGattCharacteristic) payload;
            try {
                // An exception from the call is swallowed, and the command is still dequeued
                // below, so a failed operation is not retried.
                gatt.readCharacteristic(chr);
            } catch (Exception e) {
            }

        } else if (type == 2) {
            BluetoothGattCharacteristic chr = (BluetoothGattCharacteristic) payload;
            try {
                gatt.writeCharacteristic(chr);
            } catch (Exception e) {
            }

        } else if (type == 3) {
            BluetoothGattDescriptor desc = (BluetoothGattDescriptor) payload;
            try {
                gatt.writeDescriptor(desc);
            } catch (Exception e) {
            }
        }

        // Removal uses equals, which GattCommand does not override, so it is an identity match; a
        // command with an unknown type code reaches here too and is simply dropped.
        dequeue(cmd);
    }

    @Override
    public void interrupt() {
        super.interrupt();
        // The null check lets interrupt run before run or more than once; clearing the field means
        // a later run creates a new Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void run() {
        super.run();
        // run returns right after scheduling, so this thread ends at once while the Timer's own
        // thread keeps firing, starting with no initial delay.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                processNextCommand();
            }
        }, 0, 1100);
    }
}

package app.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The GATT link to one Bluetooth button, made and kept by BleManager. Callbacks run on the
 * manager's handler. After the services are discovered, notifications are enabled on every
 * characteristic that offers them; each notification is reported as a press: first byte 2 is a
 * hold, anything else a single click.
 */
@SuppressLint("MissingPermission")
public class GattConnection {
    public static final int STATE_DISCONNECTED = BluetoothProfile.STATE_DISCONNECTED;
    public static final int STATE_CONNECTING = BluetoothProfile.STATE_CONNECTING;
    public static final int STATE_CONNECTED = BluetoothProfile.STATE_CONNECTED;

    /** Client characteristic configuration descriptor (Bluetooth SIG assigned number 0x2902). */
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BleManager manager;
    private final BluetoothDevice device;
    private final List<ClientCallback> callbacks = new CopyOnWriteArrayList<>();
    private BluetoothGatt gatt;
    private volatile int state = STATE_DISCONNECTED;
    private boolean ready;

    GattConnection(BleManager manager, BluetoothDevice device) {
        this.manager = manager;
        this.device = device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        String name = device.getName();
        return name != null ? name : device.getAddress();
    }

    /** The button's identity is its Bluetooth address. */
    public String getUuid() {
        return device.getAddress();
    }

    public String getButtonId() {
        return device.getAddress();
    }

    public int getConnectionState() {
        return state;
    }

    public void addCallback(ClientCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ClientCallback callback) {
        callbacks.remove(callback);
    }

    public void addListener(ClientCallback listener) {
        addCallback(listener);
    }

    public void removeListener(ClientCallback listener) {
        removeCallback(listener);
    }

    public synchronized void connect() {
        if (state != STATE_DISCONNECTED) {
            return;
        }
        state = STATE_CONNECTING;
        manager.reporter.eventLog.write(getAddress(), "connect", null);
        if (gatt != null) {
            if (gatt.connect()) {
                return;
            }
            gatt.close();
            gatt = null;
        }
        gatt = device.connectGatt(manager.context, true, gattCallback);
        if (gatt == null) {
            state = STATE_DISCONNECTED;
            post(() -> {
                for (ClientCallback c : callbacks) {
                    if (c instanceof GattCallback) {
                        ((GattCallback) c).onConnectionFailed(this, -1);
                    }
                }
            });
        }
    }

    public synchronized void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** Disconnects and releases the link. */
    synchronized void close() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        state = STATE_DISCONNECTED;
        ready = false;
    }

    /**
     * Asks the button to signal the user (light/vibration pattern). The button protocol for it is
     * not known here, so the request is only logged.
     */
    public void signal(int mode, int count, int onTime, int offTime) {
        manager.reporter.eventLog.write(getAddress(), "signal " + mode + " " + count + " " + onTime + " " + offTime, null);
    }

    private void post(Runnable task) {
        manager.callbackHandler.post(task);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                state = STATE_CONNECTED;
                post(() -> {
                    for (ClientCallback c : callbacks) {
                        c.onConnect(GattConnection.this);
                    }
                });
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                final boolean wasReady = ready;
                state = STATE_DISCONNECTED;
                ready = false;
                post(() -> {
                    for (ClientCallback c : callbacks) {
                        c.onDisconnect(GattConnection.this, status, wasReady);
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                    if ((ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
                        continue;
                    }
                    g.setCharacteristicNotification(ch, true);
                    BluetoothGattDescriptor descriptor = ch.getDescriptor(CCC_DESCRIPTOR);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        g.writeDescriptor(descriptor);
                    }
                }
            }
            ready = true;
            post(() -> {
                for (ClientCallback c : callbacks) {
                    c.onServicesReady(GattConnection.this);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            byte[] value = ch.getValue();
            final boolean hold = value != null && value.length > 0 && value[0] == 2;
            post(() -> {
                for (ClientCallback c : callbacks) {
                    if (c instanceof GattCallback) {
                        ((GattCallback) c).onButtonClickOrHold(GattConnection.this, false, 0, !hold, hold);
                    }
                }
            });
        }
    };
}

// Stand-in for the KBeacon SDK's beacon (com.kkmcn.kbeaconlib2, not served by any registry):
// only the members the app calls, named after what the callers do with them. The beacon is
// reached over GATT: connect() opens the link and reports the connection once the beacon's
// services are known; a trigger is written to its writable characteristic; a subscription turns
// on notifications of its notifying characteristic, each one handed to the delegate as data.
package com.kkmcn.kbeaconlib2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import sensor.config.TriggerRule;

@SuppressLint("MissingPermission")
public class KBeacon {

    /** Connection state changes; reason 1 timeout, 2 connection error, 6 wrong password. */
    public interface ConnStateDelegate {
        void onConnStateChange(KBeacon beacon, KBConnState state, int reason);
    }

    /**
     * Data the beacon pushes after subscribeSensorDataNotify (a button press); from is the
     * instance id of the characteristic that sent it.
     */
    public interface NotifyDataDelegate {
        void onNotifyDataReceived(KBeacon beacon, int from, byte[] data);
    }

    /** Outcome of a configuration request. */
    public interface ActionCallback {
        void onActionComplete(boolean success, Exception error);
    }

    /** The beacon's common settings; the app reads its name. */
    public static class CommonCfg {
        private final String name;

        CommonCfg(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** Client characteristic configuration descriptor (Bluetooth SIG assigned number 0x2902). */
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String mac;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String name;
    private BluetoothDevice device;
    private KBeaconsMgr manager;
    private BluetoothGatt gatt;
    private ConnStateDelegate connStateDelegate;
    private NotifyDataDelegate notifyDelegate;
    /** The request waiting for the beacon's answer to a write. */
    private ActionCallback pending;
    private KBConnState state = KBConnState.Disconnected;

    public KBeacon(String mac, Context context) {
        this.mac = mac;
        this.context = context;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    /** Binds the beacon to its Bluetooth device and the manager that found it. */
    public void attach(BluetoothDevice device, KBeaconsMgr manager) {
        this.device = device;
        this.manager = manager;
        if (name == null && device != null) {
            name = device.getName();
        }
    }

    /** Opens the link; without a connection within timeoutMs it is dropped with reason 1. */
    public synchronized void connect(String password, int timeoutMs, ConnStateDelegate delegate) {
        connStateDelegate = delegate;
        if (gatt != null || device == null) {
            return;
        }
        BluetoothGatt link = device.connectGatt(context, false, gattCallback);
        gatt = link;
        handler.postDelayed(() -> {
            if (gatt == link && state != KBConnState.Connected) {
                closed(1);
            }
        }, timeoutMs);
    }

    public void disconnect() {
        closed(0);
    }

    public boolean isConnected() {
        return state == KBConnState.Connected;
    }

    /** Whether the connected beacon has a button: a characteristic that notifies. */
    public boolean isSupportButton() {
        return isConnected() && characteristic(BluetoothGattCharacteristic.PROPERTY_NOTIFY) != null;
    }

    /** Writes the trigger (its JSON) to the beacon; the callback has the beacon's answer. */
    public void modifyTrigger(TriggerRule trigger, ActionCallback callback) {
        BluetoothGattCharacteristic target = isConnected() ? characteristic(BluetoothGattCharacteristic.PROPERTY_WRITE) : null;
        try {
            if (target == null) {
                throw new IllegalStateException("no writable characteristic");
            }
            target.setValue(trigger.toJson().toString().getBytes(StandardCharsets.UTF_8));
            pending = callback;
            if (!gatt.writeCharacteristic(target)) {
                throw new IllegalStateException("write refused");
            }
        } catch (Exception e) {
            pending = null;
            callback.onActionComplete(false, e);
        }
    }

    /** Turns on the button's notifications; the delegate receives each one. */
    public void subscribeSensorDataNotify(Object dataType, NotifyDataDelegate delegate, ActionCallback callback) {
        BluetoothGattCharacteristic button = isSupportButton() ? characteristic(BluetoothGattCharacteristic.PROPERTY_NOTIFY) : null;
        BluetoothGattDescriptor config = button != null ? button.getDescriptor(CCC_DESCRIPTOR) : null;
        if (config == null || !gatt.setCharacteristicNotification(button, true)) {
            callback.onActionComplete(false, new IllegalStateException("no button notifications"));
            return;
        }
        notifyDelegate = delegate;
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        pending = callback;
        if (!gatt.writeDescriptor(config)) {
            pending = null;
            callback.onActionComplete(false, new IllegalStateException("write refused"));
        }
    }

    /** Null until the settings were read from a connected beacon. */
    public CommonCfg getCommonCfg() {
        return isConnected() ? new CommonCfg(device.getName()) : null;
    }

    /** Drops the connection and the links to device and manager. */
    public void release() {
        disconnect();
        device = null;
        manager = null;
    }

    /** The first characteristic of the beacon's services with that property. */
    private BluetoothGattCharacteristic characteristic(int property) {
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if ((c.getProperties() & property) != 0) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Closes the link; a delegate that saw it open or opening hears of it with the reason. */
    private synchronized void closed(int reason) {
        BluetoothGatt link = gatt;
        if (link == null) {
            return;
        }
        gatt = null;
        link.disconnect();
        link.close();
        state = KBConnState.Disconnected;
        notifyDelegate = null;
        if (connStateDelegate != null) {
            connStateDelegate.onConnStateChange(this, KBConnState.Disconnected, reason);
        }
    }

    /** Whether g is the beacon's current link (connect may still be storing it on another thread). */
    private synchronized boolean isLink(BluetoothGatt g) {
        return g == gatt;
    }

    private void answered(int status) {
        ActionCallback callback = pending;
        pending = null;
        if (callback != null) {
            boolean ok = status == BluetoothGatt.GATT_SUCCESS;
            callback.onActionComplete(ok, ok ? null : new IllegalStateException("GATT status " + status));
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (!isLink(g)) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                closed(2);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (!isLink(g) || status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            state = KBConnState.Connected;
            if (connStateDelegate != null) {
                connStateDelegate.onConnStateChange(KBeacon.this, KBConnState.Connected, 0);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            answered(status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            answered(status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            NotifyDataDelegate delegate = notifyDelegate;
            if (delegate != null) {
                delegate.onNotifyDataReceived(KBeacon.this, c.getInstanceId(), c.getValue());
            }
        }
    };
}

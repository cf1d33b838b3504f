// Stand-in for the KBeacon SDK's beacon (com.kkmcn.kbeaconlib2, not served by any registry):
// only the members the app calls, named after what the callers do with them. It reaches no
// device: connect() never reports a connection, so the app's own timeouts take over.
package com.kkmcn.kbeaconlib2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public class KBeacon {

    /** Connection state changes; reason 1 timeout, 2 connection error, 6 wrong password. */
    public interface ConnStateDelegate {
        void onConnStateChange(KBeacon beacon, KBConnState state, int reason);
    }

    /** Data the beacon pushes after subscribeSensorDataNotify (a button press). */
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

    private final String mac;
    private String name;
    private BluetoothDevice device;
    private KBeaconsMgr manager;
    private ConnStateDelegate connStateDelegate;
    private KBConnState state = KBConnState.Disconnected;
    private boolean connecting;

    public KBeacon(String mac, Context context) {
        this.mac = mac;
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

    public void connect(String password, int timeoutMs, ConnStateDelegate delegate) {
        this.connStateDelegate = delegate;
        this.connecting = true;
    }

    public void disconnect() {
        boolean wasOpen = connecting || state == KBConnState.Connected;
        connecting = false;
        state = KBConnState.Disconnected;
        if (wasOpen && connStateDelegate != null) {
            connStateDelegate.onConnStateChange(this, KBConnState.Disconnected, 0);
        }
    }

    public boolean isConnected() {
        return state == KBConnState.Connected;
    }

    /** Whether the connected beacon has a button; false while not connected. */
    public boolean isSupportButton() {
        return isConnected();
    }

    /** Sends a trigger configuration to the beacon. */
    public void modifyTrigger(Object trigger, ActionCallback callback) {
        callback.onActionComplete(isConnected(), isConnected() ? null : new IllegalStateException("not connected"));
    }

    /** Subscribes to the beacon's notifications; the delegate receives them. */
    public void subscribeSensorDataNotify(Object dataType, NotifyDataDelegate delegate, ActionCallback callback) {
        callback.onActionComplete(isConnected(), isConnected() ? null : new IllegalStateException("not connected"));
    }

    /** Null until the settings were read from a connected beacon. */
    public CommonCfg getCommonCfg() {
        return isConnected() ? new CommonCfg(name) : null;
    }

    /** Drops the connection and the links to device and manager. */
    public void release() {
        disconnect();
        device = null;
        manager = null;
    }
}

// Stand-in for the KBeacon SDK's scanner (com.kkmcn.kbeaconlib2, not served by any registry):
// only the members the app calls, named after what the callers do with them. It reaches no
// device: a scan starts (or reports Bluetooth off) but finds no beacons.
package com.kkmcn.kbeaconlib2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class KBeaconsMgr {

    public interface KBeaconMgrDelegate {
        void onBeaconDiscovered(KBeacon[] beacons);

        void onCentralBleStateChange(int state);

        void onScanFailed(int reason);
    }

    private static KBeaconsMgr shared;

    private KBeaconMgrDelegate delegate;
    private int scanMode;
    private int scanMinRssi;
    private boolean scanning;

    private KBeaconsMgr() {
    }

    public static synchronized KBeaconsMgr sharedBeaconManager(Context context) {
        if (shared == null) {
            shared = new KBeaconsMgr();
        }
        return shared;
    }

    public KBeaconMgrDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(KBeaconMgrDelegate delegate) {
        this.delegate = delegate;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void setScanMinRssiFilter(int rssi) {
        this.scanMinRssi = rssi;
    }

    public boolean isScanning() {
        return scanning;
    }

    /** 0 started, 1 Bluetooth unavailable, 2 Bluetooth off. */
    public int startScanning() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return 1;
        }
        if (!adapter.isEnabled()) {
            return 2;
        }
        scanning = true;
        return 0;
    }

    public void stopScanning() {
        scanning = false;
    }

    public void clearBeacons() {
    }
}

// Stand-in for the KBeacon SDK's scanner (com.kkmcn.kbeaconlib2, not served by any registry):
// only the members the app calls, named after what the callers do with them. A scan runs on the
// phone's Bluetooth LE scanner and reports each device it hears at or above the RSSI floor as a
// beacon, named as the device is.
package com.kkmcn.kbeaconlib2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("MissingPermission")
public class KBeaconsMgr {

    public interface KBeaconMgrDelegate {
        void onBeaconDiscovered(KBeacon[] beacons);

        void onCentralBleStateChange(int state);

        void onScanFailed(int reason);
    }

    private static KBeaconsMgr shared;

    private final Context context;
    private final Map<String, KBeacon> beacons = new HashMap<>();
    private KBeaconMgrDelegate delegate;
    /** A ScanSettings.SCAN_MODE_* value. */
    private int scanMode = ScanSettings.SCAN_MODE_LOW_POWER;
    private int scanMinRssi = -127;
    private BluetoothLeScanner scanner;

    private KBeaconsMgr(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized KBeaconsMgr sharedBeaconManager(Context context) {
        if (shared == null) {
            shared = new KBeaconsMgr(context);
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
        return scanner != null;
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
        scanner = adapter.getBluetoothLeScanner();
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(scanMode).build(), scanCallback);
        return 0;
    }

    public void stopScanning() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
    }

    /** Forgets the beacons found so far. */
    public synchronized void clearBeacons() {
        beacons.clear();
    }

    private synchronized KBeacon beaconFor(ScanResult result) {
        String mac = result.getDevice().getAddress();
        KBeacon beacon = beacons.get(mac);
        if (beacon == null) {
            beacon = new KBeacon(mac, context);
            beacons.put(mac, beacon);
        }
        beacon.attach(result.getDevice(), this);
        return beacon;
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            KBeaconMgrDelegate d = delegate;
            if (result.getRssi() >= scanMinRssi && d != null) {
                d.onBeaconDiscovered(new KBeacon[]{beaconFor(result)});
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            scanner = null;
            KBeaconMgrDelegate d = delegate;
            if (d != null) {
                d.onScanFailed(errorCode);
            }
        }
    };
}

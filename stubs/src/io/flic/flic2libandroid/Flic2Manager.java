// Stand-in for the Flic 2 SDK's manager (io.flic.flic2libandroid, not served by any registry):
// only the members the app calls. Written from the app's callers. A scan runs on the phone's
// Bluetooth LE scanner; the first button it finds is connected over GATT and counts as paired
// once that link is up. Callbacks run on the main thread.
package io.flic.flic2libandroid;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("MissingPermission")
public class Flic2Manager {
    private static final Flic2Manager INSTANCE = new Flic2Manager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The paired buttons and their links. */
    private final Map<Flic2Button, BluetoothGatt> buttons = new LinkedHashMap<>();
    private Flic2ScanCallback scanCallback;
    private BluetoothLeScanner scanner;
    private BluetoothGatt pairing;

    public static Flic2Manager getInstance() {
        return INSTANCE;
    }

    /** A copy of the paired buttons. */
    public synchronized List<Flic2Button> getButtons() {
        return new ArrayList<>(buttons.keySet());
    }

    /** Drops the button and closes its link. */
    public synchronized void forgetButton(Flic2Button button) {
        BluetoothGatt gatt = buttons.remove(button);
        if (gatt != null) {
            gatt.close();
        }
    }

    /** Scans until a button is paired or stopScan; ends at once when Bluetooth is off. */
    public synchronized void startScan(Flic2ScanCallback callback) {
        scanCallback = callback;
        callback.onStart();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            stopScan();
            return;
        }
        scanner.startScan(leScan);
    }

    /** Ends the scan and any pairing under way, then reports onEnd. */
    public synchronized void stopScan() {
        Flic2ScanCallback callback = scanCallback;
        scanCallback = null;
        if (scanner != null) {
            scanner.stopScan(leScan);
            scanner = null;
        }
        if (pairing != null) {
            pairing.close();
            pairing = null;
        }
        if (callback != null) {
            callback.onEnd();
        }
    }

    private synchronized void found(BluetoothDevice device) {
        Flic2ScanCallback callback = scanCallback;
        if (callback == null || pairing != null) {
            return;
        }
        for (Flic2Button button : buttons.keySet()) {
            if (button.getAddress().equals(device.getAddress())) {
                callback.onAlreadyConnected(button);
                return;
            }
        }
        scanner.stopScan(leScan);
        callback.onSyncing(device.getAddress());
        // The app gives the manager no context; connectGatt does not use it.
        pairing = device.connectGatt(null, false, gattCallback);
    }

    /** The pairing link came up (the button is paired) or went down (result 1, the link's status). */
    private synchronized void linked(BluetoothGatt gatt, int status, boolean up) {
        Flic2ScanCallback callback = scanCallback;
        if (gatt != pairing || callback == null) {
            return;
        }
        pairing = null;
        Flic2Button button = null;
        if (up) {
            String address = gatt.getDevice().getAddress();
            button = new Flic2Button(address, address);
            buttons.put(button, gatt);
        } else {
            gatt.close();
        }
        callback.onResult(up ? 0 : 1, up ? 0 : status, button);
        stopScan();
    }

    private final ScanCallback leScan = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handler.post(() -> found(result.getDevice()));
        }

        @Override
        public void onScanFailed(int errorCode) {
            handler.post(() -> stopScan());
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED || newState == BluetoothProfile.STATE_DISCONNECTED) {
                handler.post(() -> linked(gatt, status, newState == BluetoothProfile.STATE_CONNECTED));
            }
        }
    };
}

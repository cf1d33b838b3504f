package app.device;

/**
 * Receives the results of BleManager's scan. Every method does nothing by default.
 */
public abstract class ScanListener {

    public void onScanStopped() {
    }

    /** state is a BluetoothAdapter.STATE_* value. */
    public void onAdapterStateChanged(int state) {
    }

    /** Returns whether the scan should be retried. */
    public boolean onScanFailed() {
        return false;
    }

    /** rssi of the advertisement; isPrivate for a button that hides its address; type of the advertisement. */
    public void onDeviceFound(String address, int rssi, boolean isPrivate, int type) {
    }
}

/*
 * Manages Bluetooth LE scanning and GATT connections for a set of devices keyed by MAC address, on
 * top of the Android Bluetooth APIs. Legacy LE scans pass parsed advertisement data to a
 * ScanResultListener. Each address maps to one DeviceConnection, which tracks the wanted and the
 * actual connection state and runs GATT reads and writes one at a time through a queue. Adapter
 * broadcasts reset or restore that state: turning off closes every GATT object, and turning on
 * restarts a requested scan and reconnects devices that are still wanted. On Android N and later,
 * an unbonded device that no scan has seen is first watched by a low-power background scan, and
 * connect() runs again once that scan finds it; a GattCallback bound to each DeviceConnection
 * turns platform callbacks into simpler hooks and advances the queue.
 */
package app.device;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the shared state that the inner classes and broadcast receivers read and change from the
 * main thread, binder callbacks and short-lived worker threads. Each address set and the device
 * map is guarded by synchronizing on itself, and the scan flags are changed under the
 * leScanCallback monitor.
 */
class BleManager2 {
    static final ByteUtils.Logger log = ByteUtils.Logger.forClass(BleManager2.class);
    private static final boolean isSamsung = Build.MODEL.startsWith("SM-");

    /**
     * Receives the raw adapter state from each ACTION_STATE_CHANGED broadcast, after this class
     * has already updated its own device and scan state.
     */
    static abstract class StateListener {
        public abstract void onStateChanged(int state);
    }

    /**
     * canRetryScan is asked after each failed scan start; returning false ends the scan request
     * instead of retrying after 300 ms. onDeviceFound gets the shared DeviceConnection for the
     * address plus the parsed advertisement fields, with advertName null when the record has no
     * name field.
     */
    static abstract class ScanResultListener {
        public abstract boolean canRetryScan();
        public abstract void onDeviceFound(DeviceConnection devConn, int rssi, String advertName, ArrayList<Pair<UUID, byte[]>> serviceData, ArrayList<Pair<Short, byte[]>> manufData);
    }

    protected BluetoothAdapter adapter;
    protected BluetoothManager bluetoothManager;
    protected Context context;
    /**
     * While true, connect() refuses to start, and the next STATE_OFF broadcast clears it and calls
     * adapter.enable().
     */
    protected boolean resumeOnEnable;
    // 0: idle, 1: adapter turning on, 2: reconnecting devices after adapter came on, 3: adapter off
    protected volatile int adapterState = 0;
    BleLogger logger;
    StateListener stateListener;

    /**
     * Disconnect timeouts, background-scan follow-ups, disconnect-broadcast follow-ups and the
     * tasks the logger schedules all run on the main thread through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds one DeviceConnection per MAC address, created on demand; entries are never removed
     * here. Iterate or change it only while holding its monitor.
     */
    protected final HashMap<String, DeviceConnection> devices = new HashMap<>();

    /**
     * Also serves as the lock for scanRequested, scanRunning and the calls that start and stop the
     * scan.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public final void onLeScan(final BluetoothDevice bluetoothDevice, final int rssi, byte[] scanRecord) {
            // Drops results delivered after stopScan has cleared the request.
            if (!scanRequested) {
                return;
            }

            // only write logs for new advertisement types (MAC address + scan record combination)
            if (seenAddresses.add(bluetoothDevice.getAddress() + ByteUtils.toHex(scanRecord))) {
                // The set is replaced on each scan start, so every distinct record is logged once
                // per scan.
                logger.writeBytes(bluetoothDevice.getAddress(), "sr", scanRecord);
            }

            String advertName = null;

            // The volatile filter is read once, so a concurrent startScan cannot swap it between
            // parsing and matching.
            final UUID[] thisServiceFilter = serviceFilter;
            final ArrayList<Pair<UUID, byte[]>> serviceData = new ArrayList<>();
            final ArrayList<Pair<Short, byte[]>> manufData = new ArrayList<>();

            if (thisServiceFilter != null) {
                String[] localName = new String[1];
                // localName is a one-element out parameter, so parseRecords can return the UUID
                // list and the name together.
                List<UUID> adverUUIDs = parseRecords(scanRecord, localName, serviceData, manufData);
                advertName = localName[0];

                // A device passes only if each filter UUID appears among its advertised UUIDs.
                // Filter {A, B} against advertised {B, C, A} counts 2 and passes; against
                // advertised {A, A} it counts 1 and is dropped. An empty filter array passes every
                // device.
                int matchCount = 0;
                for (UUID filterUUID : thisServiceFilter) {
                    for (UUID advertUUID : adverUUIDs) {
                        if (filterUUID.equals(advertUUID)) {
                            ++matchCount;
                            break;
                        }
                    }
                }

                if (matchCount < thisServiceFilter.length)
                    return;
            }

            // Marks the address as seen, so connect() on Android N and later goes straight to GATT
            // instead of waiting for a background scan.
            synchronized (knownAddresses) {
                knownAddresses.add(bluetoothDevice.getAddress());
            }

            // Repeat results from one address return the same DeviceConnection, so the listener
            // sees state set by earlier connects.
            DeviceConnection devConn = getOrCreateDevice(bluetoothDevice);
            scanResultListener.onDeviceFound(devConn, rssi, advertName, serviceData, manufData);
        }

        // Walks the advertisement as Bluetooth length-type-data fields, where the length byte
        // counts the type byte plus the data. Types 2 and 3 are 16-bit service UUID lists, 6 and 7
        // are 128-bit lists, 9 is the complete local name, 33 is 128-bit service data and 255 is
        // manufacturer data. Other types are skipped.
        private static List<UUID> parseRecords(byte[] scanRecord, String[] advertName, ArrayList<Pair<UUID, byte[]>> serviceData, ArrayList<Pair<Short, byte[]>> manufData) {
            List<UUID> adverUUIDs = new ArrayList<>();
            int i = 0;
            // Stops once fewer than three bytes remain. A zero length byte only advances past
            // itself, so zero padding is stepped over byte by byte.
            while (i < scanRecord.length - 2) {
                // The top bit of the length byte is masked off, so lengths range from 0 to 127.
                int fieldLength = scanRecord[i++] & 0x7F;
                if (fieldLength == 0)
                    continue;

                // A field occupies bytes i through i + fieldLength - 1. A field that reaches past
                // the array ends parsing, and what was already collected is kept.
                if (i + fieldLength > scanRecord.length)
                    break;

                // scanRecord[i] is the field type, its data starts at i + 1
                switch (scanRecord[i] & 0xFF) {
                    case 2:
                    case 3:
                        // Each 16-bit UUID is little-endian and expands into the Bluetooth base
                        // UUID: bytes 0D 18 give 0x180D and 0000180d-0000-1000-8000-00805f9b34fb.
                        // An odd trailing byte is ignored.
                        for (int j = 1; j + 1 < fieldLength; j += 2)
                            adverUUIDs.add(UUID.fromString( String.format("%08x-0000-1000-8000-00805f9b34fb",
                                    (scanRecord[i + j] & 0xFF) | ((scanRecord[i + j + 1] & 0xFF) << 8) )));
                        break;
                    case 6:
                    case 7:
                        // 128-bit UUIDs arrive little-endian, so the 16 bytes are formatted in
                        // reverse and the byte at i + j + 15 becomes the first two hex digits.
                        // Only whole 16-byte groups are read.
                        for (int j = 1; j + 15 < fieldLength; j += 16)
                            adverUUIDs.add(UUID.fromString(
                                    String.format("%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
                                            scanRecord[i + j + 15], scanRecord[i + j + 14], scanRecord[i + j + 13], scanRecord[i + j + 12],
                                            scanRecord[i + j + 11], scanRecord[i + j + 10],
                                            scanRecord[i + j + 9], scanRecord[i + j + 8],
                                            scanRecord[i + j + 7], scanRecord[i + j + 6],
                                            scanRecord[i + j + 5], scanRecord[i + j + 4], scanRecord[i + j + 3], scanRecord[i + j + 2], scanRecord[i + j + 1], scanRecord[i + j]
                                    )));
                        break;
                    case 9:
                        // Name bytes are widened to chars one by one with no charset decoding. A
                        // name field of length 1 yields an empty string.
                        char[] nameChars = new char[fieldLength - 1];
                        for (int j = 1; j < fieldLength; ++j)
                            nameChars[j - 1] = (char) scanRecord[i + j];
                        advertName[0] = new String(nameChars);
                        break;
                    case 33:
                        // The field needs the type byte plus a 16-byte UUID. A fieldLength of 17
                        // gives an empty payload, and a fieldLength of 20 gives a 3-byte payload
                        // copied from i + 17.
                        if(fieldLength >= 17) {
                            byte[] data = new byte[fieldLength - 17];
                            UUID uuid = UUID.fromString(String.format("%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
                                    scanRecord[i + 16], scanRecord[i + 15], scanRecord[i + 14], scanRecord[i + 13],
                                    scanRecord[i + 12], scanRecord[i + 11],
                                    scanRecord[i + 10], scanRecord[i + 9],
                                    scanRecord[i + 8], scanRecord[i + 7],
                                    scanRecord[i + 6], scanRecord[i + 5], scanRecord[i + 4], scanRecord[i + 3], scanRecord[i + 2], scanRecord[i + 1]));
                            System.arraycopy(scanRecord, i + 17, data, 0, data.length);
                            serviceData.add(new Pair<>(uuid, data));
                        }
                        break;
                    case 255:
                        if (fieldLength >= 3) {
                            // The manufacturer ID is the first two data bytes read little-endian,
                            // so bytes 34 12 give 0x1234. The rest of the field is the payload.
                            short manufId = (short) ((scanRecord[i + 1] & 0xFF) | ((scanRecord[i + 2] & 0xFF) << 8));
                            byte[] data = new byte[fieldLength - 3];
                            System.arraycopy(scanRecord, i + 3, data, 0, data.length);
                            manufData.add(new Pair<>(manufId, data));
                        }
                        break;
                }
                // Skips the type and data; the length byte was consumed earlier.
                i += fieldLength;
            }
            return adverUUIDs;
        }
    };

    private HashSet<String> seenAddresses = new HashSet<>();

    /**
     * Callers hold the leScanCallback monitor. On failure it either spawns a thread that retries
     * after 300 ms, or drops the whole request when the listener declines retries. Before
     * retrying, that thread checks under the same monitor that the scan is still wanted, not yet
     * running and the adapter is on. Each failed retry asks canRetryScan again, so retries go on
     * until a start succeeds or the listener returns false.
     */
    @SuppressWarnings("deprecation")
    private void startLeScan() {
        seenAddresses = new HashSet<>();

        if(adapter.startLeScan(leScanCallback)) {
            logger.write(null, "scan started", null);
            scanRunning = true;
        } else {
            logger.write(null, "scan start failed", null);
            if (scanResultListener.canRetryScan()) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) { e.printStackTrace(); }

                        synchronized (leScanCallback) {
                            if (scanRequested && !scanRunning && adapter.isEnabled()) {
                                logger.write(null, "retry scan", null);
                                startLeScan();
                            }
                        }
                    }
                }).start();
            } else {
                scanRunning = false;
                scanRequested = false;
            }
        }
    }

    /**
     * Addresses seen by a scan since the adapter last changed state. On Android N and later,
     * connect() uses this set to decide whether an unbonded device needs a background scan first.
     */
    private final HashSet<String> knownAddresses = new HashSet<>();
    /**
     * Addresses waiting for the background scan. Its monitor also serializes updateBgScan, so the
     * scan filters always match this set.
     */
    private final HashSet<String> bgWatchAddresses = new HashSet<>();

    /**
     * Off, turning on and turning off all close and drop each GATT object, mark every device
     * disconnected and forget seen and watched addresses. After that, a later connect opens a new
     * GATT object, and an unbonded device must be seen again. Only turning off reports
     * onGattDisconnected.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                logger.write(null, "bt change", state + " " + adapter.isEnabled());
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        synchronized (knownAddresses) {
                            knownAddresses.clear();
                        }
                        synchronized (bgWatchAddresses) {
                            bgWatchAddresses.clear();
                        }
                        synchronized (devices) {
                            for(DeviceConnection devConn : devices.values()) {
                                synchronized (devConn) {
                                    devConn.state = BluetoothProfile.STATE_DISCONNECTED;
                                    if(devConn.gatt != null) {
                                        devConn.gatt.close();
                                        devConn.gatt = null;
                                    }
                                }
                            }
                            adapterState = 3;
                        }

                        // resumeOnEnable turns this off transition into a restart. The flag is
                        // cleared first, so the next STATE_OFF does not enable the adapter again.
                        if(resumeOnEnable) {
                            resumeOnEnable = false;
                            adapter.enable();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        synchronized (knownAddresses) {
                            knownAddresses.clear();
                        }
                        synchronized (bgWatchAddresses) {
                            bgWatchAddresses.clear();
                        }
                        synchronized (devices) {
                            for(DeviceConnection devConn : devices.values()) {
                                synchronized (devConn) {
                                    devConn.state = BluetoothProfile.STATE_DISCONNECTED;
                                    if(devConn.gatt != null) {
                                        devConn.gatt.close();
                                        devConn.gatt = null;
                                    }
                                }
                            }
                        }
                        adapterState = 1;
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // Stays at 1 for the one-second settling wait. Meanwhile requestConnect
                        // only records wantConnected, and the thread below connects those devices.
                        adapterState = 1;
                        // wait a moment and check that the adapter is really enabled before resuming
                        new Thread(new Runnable() { public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) { e.printStackTrace(); }

                            // If the adapter has already gone off again, nothing is resumed and
                            // the next broadcast takes over.
                            if (!adapter.isEnabled()) {
                                adapterState = 0;
                                return;
                            }

                            adapterState = 2;
                            synchronized (leScanCallback) {
                                if (scanRequested && !scanRunning)
                                    startLeScan();
                            }

                            synchronized (devices) {
                                for (DeviceConnection devConn: devices.values()) {
                                    synchronized (devConn) {
                                        // Skips devices that are unwanted, not marked
                                        // disconnected, or still finishing a disconnect, whose
                                        // timeout task will reconnect them. A leftover GATT object
                                        // is closed, so connect() opens a new one instead of
                                        // reusing it.
                                        if (devConn.pendingDisconnect || !devConn.wantConnected || devConn.state != BluetoothProfile.STATE_DISCONNECTED)
                                            continue;

                                        BluetoothGatt gatt = devConn.getGatt();
                                        if (gatt != null) {
                                            gatt.close();
                                            devConn.gatt = null;
                                        }

                                        devConn.connect();
                                    }
                                }
                                // Returns to idle only after every wanted device has been asked to
                                // connect.
                                adapterState = 0;
                            }
                        } }).start();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // Stops the legacy scan but keeps scanRequested, so the STATE_ON path
                        // restarts it later.
                        synchronized (leScanCallback) {
                            if (scanRunning) {
                                adapter.stopLeScan(leScanCallback);
                                scanRunning = false;
                            }
                        }
                        synchronized (knownAddresses) {
                            knownAddresses.clear();
                        }
                        synchronized (bgWatchAddresses) {
                            bgWatchAddresses.clear();
                        }
                        synchronized (devices) {
                            for(DeviceConnection devConn : devices.values()) {
                                synchronized (devConn) {
                                    // Only devices that had a GATT object and were connected hear
                                    // about the disconnect. reconnecting is cleared because the
                                    // connection it referred to is gone.
                                    boolean wasConnected = devConn.state == BluetoothProfile.STATE_CONNECTED;
                                    devConn.state = BluetoothProfile.STATE_DISCONNECTED;
                                    if(devConn.gatt != null) {
                                        devConn.gatt.close();
                                        devConn.gatt = null;
                                        if (wasConnected) {
                                            devConn.reconnecting = false;
                                            devConn.callback.onGattDisconnected(0);
                                        }
                                    }
                                }
                            }
                            adapterState = 3;
                        }
                        break;
                }

                // The listener runs last, after local state reflects the new adapter state.
                if(stateListener != null)
                    stateListener.onStateChanged(state);
            }
        }
    };

    /**
     * The current background-scan callback, or null when no background scan runs. Each
     * updateBgScan replaces it.
     */
    private ScanCallback bgScanCallback;

    /**
     * Callers hold the bgWatchAddresses monitor, which is re-entered here. It always stops the
     * running background scan. If addresses remain, it starts a new low-power scan with one
     * address filter per watched device, so adding or removing an address restarts the scan with
     * the full set.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    private void updateBgScan() {
        synchronized (bgWatchAddresses) {
            if(bgScanCallback != null) {
                logger.write(null, "stop bg scan", null);
                adapter.getBluetoothLeScanner().stopScan(bgScanCallback);
                bgScanCallback = null;
            }

            if (bgWatchAddresses.isEmpty())
                return;

            bgScanCallback = new ScanCallback() {

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    // Batched results are handled one by one as single results with callbackType
                    // 0.
                    logger.write(null, "Batch scan result " + results.size(), null);
                    for (ScanResult result: results)
                        onScanResult(0, result);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    logger.write(null, "bg scan failed " + errorCode, null);
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    final BluetoothDevice bDev = result.getDevice();
                    if (bDev == null) {
                        logger.write(null, "bg scan result - no addr", null);
                        return;
                    }

                    logger.write(bDev.getAddress(), "bg scan result ", null);

                    boolean setKnown = false;

                    // Only the first result for an address not yet known leads to a connect; later
                    // results for it are ignored. untrackBgDevice records the address as known and
                    // rebuilds the background scan without it, which stops this callback instance.
                    synchronized (knownAddresses) {
                        if (!knownAddresses.contains(bDev.getAddress())) {
                            logger.write(bDev.getAddress(), "bg scan - setting known", null);
                            untrackBgDevice(bDev.getAddress(), true);
                            setKnown = true;
                        }
                    }

                    if (setKnown) {
                        // Connects on the main thread only if the device is still wanted and still
                        // waiting in the CONNECTING state that connect() set. The address is now
                        // known, so connect() goes on to open GATT.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (devices) {
                                    final DeviceConnection devConn = devices.get(bDev.getAddress());

                                    logger.write(bDev.getAddress(), devConn == null ? "dev is null" : "dev state: " + devConn.state + " wc: " + (devConn.wantConnected ? "true" : "false") + " dev-pd: " + devConn.pendingDisconnect, null);

                                    if (devConn != null && devConn.state == BluetoothProfile.STATE_CONNECTING && devConn.wantConnected && !devConn.pendingDisconnect) {
                                        devConn.connect();
                                    }
                                }
                            }
                        });
                    }
                }
            };

            List<ScanFilter> filters = new ArrayList<>();
            for(String addr : bgWatchAddresses) {
                logger.write(addr, "bg scan", null);
                filters.add((new ScanFilter.Builder()).setDeviceAddress(addr).build());
            }

            adapter.getBluetoothLeScanner().startScan(filters, (new ScanSettings.Builder()).setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build(), bgScanCallback);
        }
    }

    /**
     * Returns whether the address was being watched, and rebuilds the background scan only in that
     * case. With setKnown it also marks the address as seen, so connect() stops routing the device
     * through the background scan.
     */
    private boolean untrackBgDevice(String addr, boolean setKnown) {
        if (setKnown) {
            synchronized (knownAddresses) {
                knownAddresses.add(addr);
            }
        }
        synchronized (bgWatchAddresses) {
            boolean result = bgWatchAddresses.contains(addr);
            if (result) {
                bgWatchAddresses.remove(addr);
                updateBgScan();
            }
            return result;
        }
    }

    /**
     * Receives ACL disconnects for any device but acts only on addresses already in the device
     * map.
     */
    private BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            final String deviceAddr = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE).toString(); // convert reference to string, which is MAC address
            logger.write(deviceAddr, "disconnected from broadcast", null);
            synchronized (devices) {
                final DeviceConnection devConn = devices.get(deviceAddr);
                if(devConn != null) {
                    // After 300 ms on the main thread, a pending disconnect timeout runs early
                    // instead of waiting its full delay. Otherwise, a wanted device that is marked
                    // disconnected is reconnected.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if(devConn.timeoutTask != null) { // a disconnect is pending - finish it now
                                devConn.timeoutTask.run();
                            } else { // otherwise reconnect if still wanted
                                synchronized (devConn) {
                                    if (devConn.wantConnected && devConn.state == BluetoothProfile.STATE_DISCONNECTED) {
                                        devConn.connect();
                                    }
                                }
                            }
                        }
                    }, 300);
                }
            }
        }
    };

    private ScanResultListener scanResultListener;
    private volatile UUID[] serviceFilter;
    /**
     * scanRequested is the caller's wish to scan and survives adapter restarts; scanRunning says
     * whether the system scan is actually active. serviceFilter is volatile because onLeScan reads
     * it without a lock.
     */
    private boolean scanRunning;
    boolean scanRequested;

    /**
     * Registers both broadcast receivers on the given context right away, so adapter and
     * disconnect events are handled from construction on. The logger schedules its delayed work on
     * the main-thread handler.
     */
    public BleManager2(Context context) {
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();

        this.context = context;
        this.logger = new BleLogger(context, new BleLogger.Scheduler() {
            @Override
            public void postDelayed(Runnable task, long delay) {
                handler.postDelayed(task, delay);
            }
        });

        context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        context.registerReceiver(disconnectReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
    }

    /**
     * The lookup and the insert happen under the map's monitor, so concurrent callers for one
     * address get the same instance.
     */
    private DeviceConnection getOrCreateDevice(BluetoothDevice device) {
        synchronized (devices) {
            DeviceConnection devConn = devices.get(device.getAddress());
            if(devConn == null) {
                devConn = new DeviceConnection();
                devConn.owner = this;
                devConn.device = device;
                devices.put(device.getAddress(), devConn);
            }
            return devConn;
        }
    }

    public final DeviceConnection getDevice(String addr) {
        // BluetoothAdapter.getRemoteDevice accepts only upper-case MAC addresses, so the address
        // is normalized first.
        addr = addr.toUpperCase();

        BluetoothDevice dev = adapter.getRemoteDevice(addr);
        return getOrCreateDevice(dev);
    }

    /**
     * Always clears the request, so neither a pending retry thread nor the STATE_ON path will
     * restart the scan. The system scan is stopped only while the adapter is enabled.
     */
    public final void stopScan() {
        synchronized (leScanCallback) {
            if (scanRequested && adapter.isEnabled()) {
                logger.write(null, "stop scan", null);
                adapter.stopLeScan(leScanCallback);
                scanRunning = false;
            }
            scanRequested = false;
        }
    }

    /**
     * The filter is cloned and replaced on every call, even while scanning, and applies to the
     * next result. The listener is set only by the first call of a request; later calls keep the
     * earlier one. A null filter throws NullPointerException from clone. With the adapter off, the
     * request is kept and the STATE_ON path starts it.
     */
    public final void startScan(ScanResultListener scv, UUID[] filter) {
        synchronized (leScanCallback) {
            this.serviceFilter = filter.clone();

            if (!scanRequested) {
                scanResultListener = scv;
                scanRequested = true;

                if (adapter.isEnabled())
                    startLeScan();
            }
        }
    }

    /**
     * One queued GATT request. attribute is a characteristic or a descriptor, data null means a
     * read, and extra is handed back unchanged to onWriteComplete.
     */
    static final class GattOperation {
        Object attribute;
        byte[] data;
        boolean writeNoResponse;
        Object extra;
    }

    /**
     * Connection state for one address. wantConnected is the caller's goal, and state is a
     * BluetoothProfile value that connect(), the broadcast receivers and GattCallback move between
     * DISCONNECTED, CONNECTING and CONNECTED.
     */
    final class DeviceConnection {
        /**
         * Sets success[0] to whether a GATT object was obtained and success[1] to whether the
         * connect request was accepted. Both paths use auto-connect over the LE transport. On
         * Android N and later, the public connectGatt is used directly.
         */
        private BluetoothGatt connectGatt(BluetoothGattCallback callback, boolean[] success) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                success[0] = true;
                success[1] = true;
                BluetoothGatt gatt = device.connectGatt(context, true, callback, BluetoothDevice.TRANSPORT_LE);
                if(gatt == null)
                    success[0] = false;
                return gatt;
            }

            // Below N, BluetoothGatt is built through non-public members looked up by name, and
            // its mAutoConnect field is set before connecting. Any reflection failure, or a
            // constructor shape other than 3 or 4 parameters, falls through to the public API
            // below.
            try {
                Method mGetService = adapter.getClass().getDeclaredMethod("getBluetoothManager");
                mGetService.setAccessible(true);
                Object mngr = mGetService.invoke(adapter);

                Method gattService = mngr.getClass().getDeclaredMethod("getBluetoothGatt");
                gattService.setAccessible(true);
                Object iGatt = gattService.invoke(mngr);

                BluetoothGatt gatt = null;
                // A missing GATT service returns null without trying the public API.
                if(iGatt == null) {
                    success[0] = false;
                    return null;
                }

                Constructor<?>[] constructors = BluetoothGatt.class.getDeclaredConstructors();

                // Only the first declared constructor is tried. An int third parameter tells the
                // shape that starts with the GATT service apart from the shape that starts with a
                // Context.
                Constructor<?> cons = constructors[0];
                cons.setAccessible(true);
                Class<?>[] params = cons.getParameterTypes();
                boolean error = true;
                if(params.length == 4) {
                    if(params[2].equals(int.class))
                        gatt = (BluetoothGatt) cons.newInstance(iGatt, device, BluetoothDevice.TRANSPORT_LE, 1);
                    else
                        gatt = (BluetoothGatt) cons.newInstance(context, iGatt, device, BluetoothDevice.TRANSPORT_LE);
                    error = false;
                } else if(params.length == 3) {
                    if(params[2].equals(int.class))
                        gatt = (BluetoothGatt) cons.newInstance(iGatt, device, BluetoothDevice.TRANSPORT_LE);
                    else
                        gatt = (BluetoothGatt) cons.newInstance(context, iGatt, device);
                    error = false;
                }

                if(!error) {
                    Field fAutoConnect = gatt.getClass().getDeclaredField("mAutoConnect");
                    fAutoConnect.setAccessible(true);
                    fAutoConnect.setBoolean(gatt, true);

                    Method connectMethod = gatt.getClass().getDeclaredMethod("connect", Boolean.class, BluetoothGattCallback.class);
                    connectMethod.setAccessible(true);
                    boolean reConnectSuccess = (Boolean) connectMethod.invoke(gatt, true, callback);
                    success[0] = true;
                    success[1] = reConnectSuccess;

                    // A rejected connect still returns the closed object; connect() then sees
                    // success[1] false and drops it.
                    if (!reConnectSuccess)
                        gatt.close();
                    return gatt;
                }
            } catch (NoSuchMethodException |IllegalAccessException|IllegalArgumentException|InvocationTargetException|InstantiationException|NoSuchFieldException e) {
                e.printStackTrace();
            }

            // fall back to the public API
            success[0] = true;
            success[1] = true;
            BluetoothGatt gatt = device.connectGatt(context, true, callback, BluetoothDevice.TRANSPORT_LE);
            if(gatt == null)
                success[0] = false;
            return gatt;
        }

        /**
         * Automatic reconnects after adapter restarts, ACL disconnects and disconnect timeouts
         * happen only while this is true.
         */
        boolean wantConnected;
        /**
         * True from scheduleDisconnectTimeout until its task runs. While it is set, requestConnect
         * and the adapter-on path leave reconnecting to that task.
         */
        protected boolean pendingDisconnect;
        /**
         * Set when a connection completes while a disconnect is pending. The next disconnect is
         * then absorbed without onGattDisconnected, since onGattConnected was never called for
         * that connection.
         */
        protected boolean reconnecting;
        /**
         * Set by removeBond, so the next drop of an established connection is final and clears
         * wantConnected instead of reconnecting.
         */
        protected boolean removingBond;
        protected BleManager2 owner;
        protected BluetoothDevice device;
        protected BluetoothGatt gatt;
        protected int state;
        protected GattCallback callback;
        /**
         * The delayed task that ends a pending disconnect, or null when none is scheduled.
         */
        protected Runnable timeoutTask;

        /**
         * Binds a GattCallback to at most one DeviceConnection and returns false if it already
         * belongs to one. A later call can still replace this connection's own callback.
         */
        public final synchronized boolean attachCallback(GattCallback gattCallback) {
            if(gattCallback.device != null)
                return false;

            callback = gattCallback;
            gattCallback.device = this;

            return true;
        }

        /**
         * The operation started last; the write-complete handler reads it to retry the operation
         * or to pass back extra.
         */
        protected GattOperation poppedOp;
        /**
         * Replaced by a new empty list on each connection that completes without a pending
         * disconnect, so requests queued earlier are dropped. Its monitor guards the queue
         * together with opQueueExecuting.
         */
        protected LinkedList<GattOperation> opQueue;
        /**
         * True while a started operation has not yet reached its completion callback, so only one
         * GATT operation is in flight at a time.
         */
        protected boolean opQueueExecuting;

        /**
         * Silently drops requests made while not connected or for a null attribute. Otherwise it
         * appends the request and tries to start the queue; if another operation is in flight,
         * this one waits for that operation's completion callback.
         */
        private synchronized void queueOperation(Object attribute, byte[] data, boolean writeNoResponse, Object extra) {
            if (state != BluetoothProfile.STATE_CONNECTED || attribute == null)
                return;

            synchronized (opQueue) {
                GattOperation operation = new GattOperation();
                operation.attribute = attribute;
                operation.data = data;
                operation.writeNoResponse = writeNoResponse;
                operation.extra = extra;
                opQueue.add(operation);

                executeNextOperation();
            }
        }

        // calling thread must have lock on opQueue
        private void executeNextOperation() {
            // Starts the head of the queue unless an operation is already running. The flag stays
            // set until onCharacteristicRead, onCharacteristicWrite or onDescriptorWrite clears it
            // and calls this again. An empty queue just clears the flag.
            if (opQueueExecuting)
                return;

            opQueueExecuting = true;

            GattOperation operation = opQueue.pollFirst();
            if (operation == null) {
                opQueueExecuting = false;
                return;
            }

            poppedOp = operation;

            boolean isGattCharacteristic = operation.attribute instanceof BluetoothGattCharacteristic;

            // The log code is c or d for a characteristic or a descriptor, then r for a read or w
            // for a write. A write adds - for no response or + for a response, followed by the
            // data in hex; for example, a characteristic write with a response logs as cw+ and the
            // hex.
            String msg = (isGattCharacteristic ? "c" : "d") + (operation.data != null ? ("w" + (operation.writeNoResponse ? "-" : "+")) : "r") + (operation.data != null ? ByteUtils.toHex(operation.data) : "");
            logger.write(device.getAddress(), "op", msg);

            if (isGattCharacteristic) {
                BluetoothGattCharacteristic gc = (BluetoothGattCharacteristic) operation.attribute;

                if (operation.data == null) {
                    gatt.readCharacteristic(gc);
                } else {
                    gc.setValue(operation.data);
                    gc.setWriteType(operation.writeNoResponse ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    gatt.writeCharacteristic(gc);
                }
            } else {
                // Descriptors are only written, never read, through this queue.
                BluetoothGattDescriptor gd = (BluetoothGattDescriptor) operation.attribute;
                gd.setValue(operation.data);
                gatt.writeDescriptor(gd);
            }
        }

        public final void readCharacteristic(BluetoothGattCharacteristic characteristic) {
            queueOperation(characteristic, null, false, null);
        }

        public final void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, boolean writeNoResponse, Object extra) {
            queueOperation(characteristic, value, writeNoResponse, extra);
        }

        public final void writeDescriptor(BluetoothGattDescriptor descriptor, byte[] value) {
            queueOperation(descriptor, value, false, null);
        }

        int timeoutMs;

        public final String getAddress() {
            return device.getAddress();
        }

        /**
         * Marks a disconnect as pending and replaces any earlier timeout task. The delay is 2000
         * ms while connecting, and timeoutMs * 2 + 100 otherwise. That gives 40100 ms once a
         * connection has set timeoutMs to 20000, or 100 ms before any connection, while timeoutMs
         * is still 0.
         */
        private void scheduleDisconnectTimeout() {
            pendingDisconnect = true;
            handler.removeCallbacks(timeoutTask);

            final DeviceConnection devConn = this;
            timeoutTask = new Runnable() {
                public void run() {
                    // Removes itself, so a task that the disconnect receiver ran early cannot run
                    // again from the handler.
                    handler.removeCallbacks(this);
                    timeoutTask = null;

                    logger.write(devConn.getAddress(), "dd task state: " + devConn.state + ", wantConnected: " + wantConnected, null);

                    synchronized (devConn) {
                        // A device still stuck connecting is treated as disconnected. Clearing
                        // pendingDisconnect then lets a caller who asked to connect during the
                        // wait get the reconnect.
                        if (devConn.state == BluetoothProfile.STATE_CONNECTING)
                            devConn.state = BluetoothProfile.STATE_DISCONNECTED;
                        pendingDisconnect = false;

                        if (wantConnected && devConn.state == BluetoothProfile.STATE_DISCONNECTED)
                            connect();
                    }
                }
            };

            handler.postDelayed(timeoutTask, devConn.state == BluetoothProfile.STATE_CONNECTING ? 2000 : timeoutMs * 2 + 100);
        }

        public final BluetoothGatt getGatt() {
            return gatt;
        }

        /**
         * Returns false when the adapter is off, when a restart is pending, or when reusing the
         * GATT object fails. Every other outcome returns true, including the failures reported
         * through onConnectFailed, which also clear wantConnected.
         */
        final boolean connect() {
            if(resumeOnEnable || !adapter.isEnabled())
                return false;

            // On Android N and later, an unbonded device not seen by a scan since the last adapter
            // change is not connected directly. Instead it joins the background watch list and is
            // marked CONNECTING with no GATT object, and the background scan result calls
            // connect() again.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && device.getBondState() == BluetoothDevice.BOND_NONE) {
                boolean scanForKnown = false;
                synchronized (knownAddresses) {
                    scanForKnown = !knownAddresses.contains(device.getAddress());
                }

                if (scanForKnown) {
                    // unbonded device not seen yet: wait until a background scan finds it
                    synchronized (bgWatchAddresses) {
                        bgWatchAddresses.add(device.getAddress());
                        updateBgScan();

                        state = BluetoothProfile.STATE_CONNECTING;
                        return true;
                    }
                }
            }

            // Without a GATT object, a new one is opened through connectGatt. Otherwise the
            // existing one, which requestDisconnect left open, is reconnected.
            if(gatt == null) {
                boolean[] success = new boolean[2];
                gatt = connectGatt(callback, success);

                if(gatt == null) {
                    logger.write(device.getAddress(), "connectGatt returned null", null);
                    wantConnected = false;
                    callback.onConnectFailed(GattCallback.CONNECT_FAILED_NULL);
                    return true;
                }

                if(!success[1]) {
                    logger.write(device.getAddress(), "connectGatt returned false", null);
                    gatt = null;
                    wantConnected = false;
                    callback.onConnectFailed(GattCallback.CONNECT_FAILED_FALSE);
                    return true;
                } else
                    logger.write(device.getAddress(), "connectGatt succeeded", null);
            } else {
                logger.write(device.getAddress(), "connect by reuse", null);
                if(!gatt.connect()) {
                    logger.write(device.getAddress(), "connect by reuse failed", null);
                    wantConnected = false;
                    callback.onConnectFailed(GattCallback.CONNECT_FAILED_REUSE);
                    return false;
                }
            }

            state = BluetoothProfile.STATE_CONNECTING;
            return true;
        }

        public final int getState() {
            return state;
        }

        /**
         * device.getName can throw NullPointerException here; the exception is logged and null is
         * returned.
         */
        public final String getName() {
            try {
                return device.getName();
            } catch (NullPointerException e) {
                log.warn(e.toString());
                return null;
            }
        }

        /**
         * Does nothing without an attached callback. While adapterState is 1 or 3, or the adapter
         * is disabled, it only records wantConnected and leaves the STATE_ON thread to connect.
         * Otherwise only the change from unwanted to wanted acts: it connects at once if the
         * device is disconnected with no disconnect pending. A pending disconnect reconnects from
         * its timeout task instead.
         */
        public final void requestConnect() {
            synchronized (this) {
                if (callback == null)
                    return;

                if (adapterState == 1 || adapterState == 3 || !adapter.isEnabled())
                    wantConnected = true;
                else {
                    logger.write(device.getAddress(), "wantConnected: " + wantConnected + ", state: " + state + " pendingDisconnect: " + pendingDisconnect, null);

                    if (!wantConnected) {
                        wantConnected = true;

                        if (state == BluetoothProfile.STATE_DISCONNECTED && !pendingDisconnect)
                            connect();
                    }
                }
            }
        }

        /**
         * A device waiting in the background watch list, CONNECTING without a GATT object, goes
         * straight back to DISCONNECTED. If a disconnect is already pending, clearing
         * wantConnected is enough, because the timeout task will then not reconnect. Otherwise an
         * active or starting connection is disconnected without closing the GATT object, and a
         * timeout guards the wait.
         */
        public final void requestDisconnect() {
            synchronized (this) {
                wantConnected = false;

                if(untrackBgDevice(device.getAddress(), false) && state == BluetoothProfile.STATE_CONNECTING && gatt == null)
                    state = BluetoothProfile.STATE_DISCONNECTED;

                logger.write(device.getAddress(), "pendingDisconnect: "+ pendingDisconnect + ", state: " + state, null);
                if (pendingDisconnect)
                    return;

                if (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_CONNECTING) {
                    if (gatt != null) {
                        logger.write(device.getAddress(), "gatt.disconnect", null);
                        gatt.disconnect();
                        scheduleDisconnectTimeout();
                    }
                }
            }
        }

        /**
         * Closes and drops the GATT object and schedules a disconnect timeout, so requestConnect
         * waits for that timeout before opening a new one. Without a GATT object, this only clears
         * wantConnected.
         */
        public final void closeGatt() {
            synchronized (this) {
                wantConnected = false;

                if (gatt != null) {
                    logger.write(device.getAddress(), "gatt.close", null);
                    gatt.close();
                    gatt = null;
                    state = BluetoothProfile.STATE_DISCONNECTED;
                    scheduleDisconnectTimeout();
                }
            }
        }

        /**
         * Calls BluetoothDevice.removeBond through reflection after setting removingBond, so the
         * next drop of an established connection is final. The flag is reset if the call cannot be
         * made.
         */
        public final void removeBond() {
            try {
                logger.write(device.getAddress(), "removeBond", null);
                removingBond = true;
                Method removeBondMethod = device.getClass().getMethod("removeBond");

                removeBondMethod.invoke(device);
            } catch (NoSuchMethodException e) {
                removingBond = false;
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                removingBond = false;
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                removingBond = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns platform GATT callbacks for its bound DeviceConnection into the onGatt,
     * onReadComplete, onWriteComplete and onConnectFailed hooks, and advances the operation queue.
     * The base hooks throw NullPointerException through throw null, so a subclass must override
     * every hook these callbacks reach.
     */
    static class GattCallback extends BluetoothGattCallback {
        DeviceConnection device;

        /**
         * Negative reasons that connect() passes to onConnectFailed; onConnectionStateChange
         * passes the raw GATT status instead.
         */
        public static final int CONNECT_FAILED_NULL = -5;
        public static final int CONNECT_FAILED_FALSE = -4;
        public static final int CONNECT_FAILED_REUSE = -3;

        public void onGattConnected() {
            throw null;
        }

        public void onGattDisconnected(int status) {
            throw null;
        }

        public void onReadComplete(BluetoothGattCharacteristic ch, int status) {
            throw null;
        }

        public void onWriteComplete(BluetoothGattCharacteristic ch, int status, Object extra) {
            throw null;
        }

        public void onConnectFailed(int reason) {
            throw null;
        }

        static private void hexEncode(byte[] v, int length) {
            char[] HEXCHAR = "0123456789abcdef".toCharArray();
            int value;
            for (int i = 0; i < length; i++) {
                value = v[i] & 0xFF;
                char temp = HEXCHAR[value >> 4];
                temp = HEXCHAR[value & 0xF];
            }
        }

        @Override
        public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The queue advances before the result is reported, and the result is dropped when the
            // device is no longer wanted.
            device.owner.logger.writeBytes(device.getAddress(), "rcmpl", characteristic.getValue());
            synchronized(device.opQueue) {
                device.opQueueExecuting = false;
                device.executeNextOperation();
            }

            if(device.wantConnected)
                onReadComplete(characteristic, status);
        }

        @Override
        public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            device.owner.logger.write(device.getAddress(), "wcmpl", characteristic.getUuid().toString().substring(0, 8) + " " + status);

            // Read before the queue advances, because executeNextOperation overwrites poppedOp
            // with the next operation.
            GattOperation op = device.poppedOp;

            // Status 129 puts the same operation back at the head of the queue, so it is sent
            // again next; success moves on to the next operation.
            if(status == BluetoothGatt.GATT_SUCCESS || status == 129) {
                synchronized(device.opQueue) {
                    if(status == 129) {
                        // retry the same operation
                        device.opQueue.addFirst(device.poppedOp);
                    }
                    device.opQueueExecuting = false;
                    device.executeNextOperation();
                }
            } else {
                byte[] value = characteristic.getValue();
                int length = value.length;
                hexEncode(value, length);
                // Any other status still releases the queue, so later operations are not blocked
                // behind the failed one.
                synchronized(device.opQueue) {
                    device.opQueueExecuting = false;
                    device.executeNextOperation();
                }
            }

            // Called for every completion, including a status-129 attempt that is being retried,
            // with the extra of the operation that just finished.
            onWriteComplete(characteristic, status, op.extra);
        }

        @Override
        public final void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            device.owner.logger.write(gatt.getDevice().getAddress(), "csc", status + " " + newState + " " + device.state);

            boolean isConnected = false;
            boolean hasFailed = false;
            boolean isDisconnected = false;
            synchronized (device) {
                // Callbacks from a GATT object that was closed and replaced are ignored, so stale
                // events cannot change state.
                if (device.gatt != gatt) {
                    device.owner.logger.write(gatt.getDevice().getAddress(), "Wrong gatt object: expected " + device.gatt + " but got " + gatt, null);
                    return;
                }

                // A connected event with a non-zero status counts as a failed connect:
                // wantConnected is cleared and onConnectFailed gets that status.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    device.removingBond = false;
                    if (status != 0) {
                        device.state = BluetoothProfile.STATE_DISCONNECTED;
                        device.wantConnected = false;
                        hasFailed = true;
                    } else {
                        device.state = BluetoothProfile.STATE_CONNECTED;
                        // Records the address as known and stops watching it in the background
                        // scan.
                        device.owner.untrackBgDevice(device.getAddress(), true);
                        // If the caller already asked to disconnect, the link is treated as
                        // unwanted: no queue is created, onGattConnected is not called, and
                        // reconnecting makes the following disconnect silent.
                        if (!device.pendingDisconnect) {
                            device.opQueue = new LinkedList<GattOperation>();
                            device.opQueueExecuting = false;
                            device.timeoutMs = 20000;
                            isConnected = true;
                        } else {
                            device.reconnecting = true;
                        }
                    }
                }

                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // When an established link is lost and the device is still wanted with no bond
                    // removal under way, state goes to CONNECTING and the auto-connect GATT object
                    // is left open to reconnect. Otherwise the loss is final. onGattDisconnected
                    // is reported in both cases, except after a silent reconnect.
                    if (device.state == BluetoothProfile.STATE_CONNECTED) {
                        if (device.reconnecting) {
                            device.reconnecting = false;
                            device.state = BluetoothProfile.STATE_DISCONNECTED;
                        } else {
                            if (device.wantConnected && !device.removingBond)
                                device.state = BluetoothProfile.STATE_CONNECTING;
                            else {
                                if (device.removingBond) {
                                    device.removingBond = false;
                                    device.wantConnected = false;
                                }
                                device.state = BluetoothProfile.STATE_DISCONNECTED;
                            }

                            isDisconnected = true;
                        }
                    } else if (device.owner.adapter.isEnabled()) {
                        device.owner.logger.write(device.getAddress(), "disconnected and adapter enabled, so close", null);
                        device.closeGatt();
                        hasFailed = true;
                    }
                }
            }

            // The hooks run after the device monitor is released, each chosen by the flags set
            // above.
            if (isConnected)
                onGattConnected();
            if (hasFailed)
                onConnectFailed(status);
            if (isDisconnected)
                onGattDisconnected(status);
        }

        @Override
        public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            device.owner.logger.write(device.getAddress(), "dwcmpl", String.valueOf(status));
            // Descriptor writes only advance the queue; no hook reports them.
            synchronized(device.opQueue) {
                device.opQueueExecuting = false;
                device.executeNextOperation();
            }
        }
    }
}

package app.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide manager of the classic Bluetooth buttons: keeps one GattConnection per known
 * button (their addresses survive restarts in the "ble_buttons" preferences), runs the BLE scan
 * for WearableScanner and reports scan results to the current scanListener.
 * initialize(Context, ...) must run before getInstance().
 */
@SuppressLint("MissingPermission")
public class BleManager {
    private static final String PREFS = "ble_buttons";
    private static final String KEY_KNOWN = "known";

    private static BleManager instance;

    /** Runs the manager's own timers. */
    final Handler handler = new Handler(Looper.getMainLooper());
    /** Runs the callbacks given to the app. */
    final Handler callbackHandler = handler;
    final Reporter reporter;
    final Context context;
    /** Receives the results of the running scan. */
    ScanListener scanListener;

    private final String primaryId;
    private final String secondaryId;
    private final SharedPreferences prefs;
    private final Map<String, GattConnection> connections = new LinkedHashMap<>();
    private boolean scanning;

    /** Where the manager writes its event log. */
    static final class Reporter {
        final BleLogger eventLog;

        Reporter(BleLogger eventLog) {
            this.eventLog = eventLog;
        }
    }

    private BleManager(Context context, String primaryId, String secondaryId) {
        this.context = context.getApplicationContext();
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.reporter = new Reporter(new BleLogger(this.context, handler::postDelayed));
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null) {
            for (String address : prefs.getStringSet(KEY_KNOWN, new HashSet<>())) {
                if (BluetoothAdapter.checkBluetoothAddress(address)) {
                    connections.put(address, new GattConnection(this, adapter.getRemoteDevice(address)));
                }
            }
        }
    }

    /** Creates the manager once; later calls keep the first one. */
    public static synchronized void initialize(Context context, String primaryId, String secondaryId) {
        if (instance == null) {
            instance = new BleManager(context, primaryId, secondaryId);
        }
    }

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("BleManager.initialize(Context, ...) must be called first");
        }
        return instance;
    }

    public static BleManager getManager() {
        return getInstance();
    }

    public WearableScanner getScanner() {
        return WearableScanner.getInstance();
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    /** BluetoothAdapter.STATE_* of the adapter; STATE_OFF without one. */
    int getAdapterState() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null ? adapter.getState() : BluetoothAdapter.STATE_OFF;
    }

    boolean isBonded(String address) {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && BluetoothAdapter.checkBluetoothAddress(address)
                && adapter.getRemoteDevice(address).getBondState() == BluetoothDevice.BOND_BONDED;
    }

    /** The connection for this address, created (and remembered as a known button) on first use. */
    synchronized GattConnection getConnection(String address) {
        GattConnection connection = connections.get(address);
        if (connection == null) {
            connection = new GattConnection(this, getAdapter().getRemoteDevice(address));
            connections.put(address, connection);
            saveKnown();
        }
        return connection;
    }

    synchronized void closeConnection(GattConnection connection) {
        connection.close();
    }

    public synchronized List<GattConnection> getConnections() {
        return new ArrayList<>(connections.values());
    }

    public List<GattConnection> getButtons() {
        return getConnections();
    }

    public List<GattConnection> getKnownButtons() {
        return getConnections();
    }

    /** Closes the link and forgets the button. */
    public synchronized void forgetConnection(GattConnection connection) {
        connection.close();
        connections.remove(connection.getAddress());
        saveKnown();
        reporter.eventLog.write(connection.getAddress(), "forget", null);
    }

    public void forgetButton(GattConnection connection) {
        forgetConnection(connection);
    }

    public synchronized void disconnectAll() {
        for (GattConnection connection : connections.values()) {
            connection.disconnect();
        }
    }

    private void saveKnown() {
        Set<String> known = new HashSet<>(connections.keySet());
        prefs.edit().putStringSet(KEY_KNOWN, known).apply();
    }

    boolean isScanning() {
        return scanning;
    }

    void startScan() {
        BluetoothAdapter adapter = getAdapter();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            ScanListener listener = scanListener;
            if (listener != null) {
                listener.onScanFailed();
            }
            return;
        }
        scanning = true;
        reporter.eventLog.write(null, "start scan", null);
        scanner.startScan(scanCallback);
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        BluetoothAdapter adapter = getAdapter();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        reporter.eventLog.write(null, "stop scan", null);
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanListener listener = scanListener;
            if (listener != null) {
                listener.onDeviceFound(result.getDevice().getAddress(), result.getRssi(), false, callbackType);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            scanning = false;
            ScanListener listener = scanListener;
            if (listener != null) {
                listener.onScanFailed();
            }
        }
    };
}

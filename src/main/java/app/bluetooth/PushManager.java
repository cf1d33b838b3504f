package app.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.UUID;

/**
 * Keeps the GATT links to V.ALRT push buttons. Connection changes and button notifications are
 * sent as the broadcasts ValrtService listens for: ACTION_GATT_CONNECTED, ACTION_GATT_DISCONNECTED
 * and ACTION_DATA_RESPONSE with EXTRA_DATA (hex of the value) and EXTRA_STATUS (1 pressed,
 * 0 released: the first byte of the notified value). Notifications are enabled on every
 * characteristic that offers them, one descriptor write at a time through GattCommandQueue.
 */
@SuppressLint("MissingPermission")
public class PushManager {
    public static final String ACTION_GATT_CONNECTED = "com.vsnmobil.vsnconnect.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.vsnmobil.vsnconnect.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_DATA_RESPONSE = "com.vsnmobil.vsnconnect.ACTION_DATA_RESPONSE";
    public static final String EXTRA_DATA = "com.vsnmobil.vsnconnect.EXTRA_DATA";
    public static final String EXTRA_STATUS = "com.vsnmobil.vsnconnect.EXTRA_STATUS";

    /** Client characteristic configuration descriptor (Bluetooth SIG assigned number 0x2902). */
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static PushManager instance;

    /** Open links by device address. */
    public final HashMap<String, BluetoothGatt> connectedGatts = new HashMap<>();

    private final Context context;
    private BluetoothAdapter adapter;
    private GattCommandQueue commandQueue;

    private PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    /** Looks up the adapter; false when the device has no Bluetooth. */
    public boolean initialize() {
        if (adapter == null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        }
        return adapter != null;
    }

    /** Starts the queue that issues the descriptor writes. */
    public void start() {
        initialize();
        if (commandQueue == null) {
            commandQueue = new GattCommandQueue();
            commandQueue.start();
        }
    }

    public boolean isAvailable() {
        return initialize() && adapter.isEnabled();
    }

    public boolean connectDevice(String address) {
        return connect(address);
    }

    /** Opens (or reopens) the link to the button; false for no adapter or a bad address. */
    public boolean connect(String address) {
        if (!initialize() || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        start();
        BluetoothGatt existing = connectedGatts.get(address);
        if (existing != null) {
            return existing.connect();
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        BluetoothGatt gatt = device.connectGatt(context, true, gattCallback);
        if (gatt == null) {
            return false;
        }
        connectedGatts.put(address, gatt);
        return true;
    }

    public void disconnect(BluetoothGatt gatt) {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** Drops the link to the button and forgets it. */
    public void removeDevice(String address) {
        if (address == null) {
            return;
        }
        BluetoothGatt gatt = connectedGatts.remove(address);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    private void broadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(new Intent(ACTION_GATT_CONNECTED));
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
                        continue;
                    }
                    gatt.setCharacteristicNotification(characteristic, true);
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_DESCRIPTOR);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        GattCommandQueue.enqueue(new GattCommand(3, gatt, descriptor));
                    }
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            Intent intent = new Intent(ACTION_DATA_RESPONSE);
            StringBuilder hex = new StringBuilder();
            if (value != null) {
                for (byte b : value) {
                    hex.append(String.format("%02X", b));
                }
            }
            intent.putExtra(EXTRA_DATA, hex.toString());
            intent.putExtra(EXTRA_STATUS, value != null && value.length > 0 ? (int) value[0] : -1);
            broadcast(intent);
        }
    };
}

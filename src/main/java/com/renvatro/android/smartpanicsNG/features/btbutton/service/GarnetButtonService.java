/*
 * Runs a Bluetooth LE panic-button service that either connects straight to a stored button
 * address or scans for a device advertising one service UUID, then opens a GATT connection and
 * enables notifications on one characteristic. Each non-empty text notification is answered with
 * "%ACK%", and only a successful ACK write triggers handling: battery parsing after a "Superv"
 * message, otherwise button-press handling. A connect event starts a reconnect loop that
 * repeatedly closes and reopens the connection until an ACK succeeds, a "Superv" arrives or the
 * time budget runs out. The GATT and scan callbacks share the fields gatt, device, characteristic,
 * receivedString, batteryTesting, reconnecting and scanFinished.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.eventlog.EventLogger;
import app.location.BatteryParser;
import app.location.LocationHelper;
import app.transmit.AlarmEvent;
import app.transmit.PacketQueueManager;
import app.transmit.PostStarter;
import app.util.AppConstants;
import app.util.CommonUtils;
import app.util.DeviceUtils;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

import config.bluetooth.BtButtonSettings;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

@SuppressLint("MissingPermission")
public final class GarnetButtonService extends BluetoothButtonService {
    private static final String TAG = GarnetButtonService.class.getSimpleName();
    /**
     * The button's messages arrive as notifications on this service and characteristic, and the
     * ACK replies are written to the same characteristic; disconnectGatt looks both up again to
     * turn notifications off.
     */
    static final private UUID SERVICE_UUID = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
    static final private UUID CHARACTERISTIC_UUID = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
    /**
     * Descriptor that writeDescriptor sets to ENABLE_NOTIFICATION_VALUE, so the device itself
     * starts sending notifications and not just the local stack delivering them.
     */
    static final private UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Used only in the scan filter, so scan results are limited to devices that advertise this
     * service UUID.
     */
    static final private UUID SCAN_SERVICE_UUID = UUID.fromString("55e405d2-af9f-a98f-e54a-7dfe43535349");
    private LocationHelper locationHelper;
    private static EventLogger logger;
    private Runnable timeoutRunnable;
    private Runnable reconnectRunnable;
    /**
     * Set by a "Superv" message and cleared by a "Button pressed" message; read after the ACK
     * write to choose between battery parsing and button handling.
     */
    private boolean batteryTesting = false;
    private final BluetoothLeScanner scanner =
            getBluetoothAdapter().getBluetoothLeScanner();
    /**
     * Both values are in milliseconds: the first reconnect runs at 3500 ms with elapsed 0, the
     * second at 7000 ms with elapsed 3500, and the run at 10500 ms sees elapsed 7000, which is not
     * under 7000, so it ends the loop after two reconnects.
     */
    private long reconnectInterval = 3500;
    private long reconnectTimeout = 7000;
    /**
     * Keeps each STATE_CONNECTED event from starting a second reconnect loop while one is still
     * pending.
     */
    private boolean reconnecting;
    /**
     * Makes onScanResult act only on the first result; it is also set on scan failure and in
     * onDestroy so late results are ignored.
     */
    private boolean scanFinished;
    /**
     * Holds the last notification text until the ACK write completes, because processBatteryString
     * parses it only then.
     */
    private String receivedString = "";
    private BluetoothGatt gatt;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private final Handler stopHandler = new Handler(Looper.getMainLooper());
    private Handler reconnectHandler = new Handler(Looper.getMainLooper());
    private BluetoothDevice device;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGattDescriptor descriptor;
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            companion.log("onScanFailed errorCode: " + errorCode);
            // A failed scan reports the sync failure itself, so the pending 14 s timeout is
            // removed to keep it from reporting a second time.
            scanFinished = true;
            reportSyncFailed();
            removeTimeoutCallback();
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            companion.log("onScanResult: " + result.getDevice().getAddress());

            // Results can still arrive before stopScan takes effect, so every result after the
            // first is dropped.
            if (scanFinished) return;

            scanFinished = true;
            scanner.stopScan(this);

            if (checkBluetoothPermissions()) {
                device = result.getDevice();
                startConnection();
            }
        }
    };

    @SuppressLint("MissingPermission")
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            // The raw value is decoded as UTF-8; a null characteristic or value gives an empty
            // string, and then no ACK is sent.
            receivedString = characteristic != null && characteristic.getValue() != null
                    ? new String(characteristic.getValue(), StandardCharsets.UTF_8)
                    : "";

            companion.log("onCharacteristicChanged 1, receivedString: " + receivedString);

            if (receivedString.length() > 0) {
                // Matching is case-sensitive. Other non-empty text leaves batteryTesting unchanged
                // but is still acknowledged, so it is handled by whichever mode was last set.
                if (StringsKt.contains(receivedString, "Superv", false)) {
                    cancelReconnect();
                    batteryTesting = true;
                } else if (StringsKt.contains(receivedString, "Button pressed", false)) {
                    batteryTesting = false;
                }
                companion.log("onCharacteristicChanged 1, is testing battery: " + batteryTesting);
                // The message is acted on only in onCharacteristicWrite, and only if this ACK
                // write reports GATT_SUCCESS.
                sendAck(characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            UUID charUuid = characteristic.getUuid();

            if (status == BluetoothGatt.GATT_SUCCESS) {
                companion.log("Characteristic write successful: " + charUuid);
                // A successful ACK proves the link works, so the scan timeout and the reconnect
                // loop are both stopped before the message is dispatched.
                cancelTimeout();
                cancelReconnect();
                if (batteryTesting) {
                    processBatteryString();
                } else {
                    processButtonSignal();
                }
            } else {
                companion.log("Characteristic write failed, status: " + status + ", characteristic: " + charUuid);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            companion.log("onConnectionStateChange: " + newState);

            // BOND_BONDED and BOND_NONE are accepted and BOND_BONDING is not; disconnect events
            // only reach the log.
            int bondState = device.getBondState();

            if (newState == BluetoothProfile.STATE_CONNECTED &&
                    (bondState == BluetoothDevice.BOND_BONDED || bondState == BluetoothDevice.BOND_NONE)) {
                companion.log("BOND_BONDED discoverServices");
                // Discovery runs on the field gatt, which connectGatt sets, and not on the
                // callback's gatt parameter.
                if (GarnetButtonService.this.gatt != null) {
                    GarnetButtonService.this.gatt.discoverServices();
                }
                // Start reconnect only if it is not already running
                if (!reconnecting) {
                    startReconnectHandler();
                }
            }

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor
                descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            companion.log(status == BluetoothGatt.GATT_SUCCESS
                    ? "onDescriptorWrite GATT_SUCCESS (status=" + status + ")"
                    : "onDescriptorWrite GATT_FAILED: (status=" + status + ")");
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                companion.log("onServicesDiscovered: 1 - BluetoothGatt: " + GarnetButtonService.this.gatt);
                BluetoothGattService gattService = GarnetButtonService.this.gatt != null ?
                        GarnetButtonService.this.gatt.getService(SERVICE_UUID)
                        : null;
                // If the service or characteristic is missing, characteristic stays null and no
                // notifications are enabled.
                characteristic = gattService != null ?
                        gattService.getCharacteristic(CHARACTERISTIC_UUID)
                        : null;
                if (characteristic != null) {
                    companion.log("onServicesDiscovered: 2 - mCharacteristic: " + characteristic);
                    // This call enables local delivery only; the descriptor write that follows
                    // asks the device to send notifications.
                    boolean successNotification =
                            GarnetButtonService.this.gatt.setCharacteristicNotification(
                                    characteristic, true);
                    companion.log("onServicesDiscovered: 3 - " + successNotification);

                    descriptor = characteristic.getDescriptor(DESCRIPTOR_UUID);
                    writeDescriptor();
                }
            }
        }
    };

    public GarnetButtonService() {
    }

    private void cancelTimeout() {
        removeTimeoutCallback();
    }

    /**
     * Clearing reconnecting lets the next STATE_CONNECTED event start a fresh reconnect loop.
     */
    private void cancelReconnect() {
        companion.log("StopReconnectRunnable");
        if (reconnectRunnable != null) {
            reconnectHandler.removeCallbacks(reconnectRunnable);
        }
        reconnecting = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationHelper =
                new LocationHelper();
    }

    @Override
    public void onDestroy() {
        companion.log("onDestroy");
        // Reconnect and timeout tasks are stopped first and scanFinished is set, so no delayed
        // task or late scan result can reopen a connection. Clearing mainHandler also drops any
        // pending connectGatt posted by reconnect.
        stopReconnectHandler();
        cancelTimeout();
        scanFinished = true;
        stopScanner();
        mainHandler.removeCallbacksAndMessages(null);
        disconnectGatt();
        super.onDestroy();
    }


    private void removeTimeoutCallback() {
        if (timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * The outcome of the descriptor write is only logged in onDescriptorWrite.
     */
    private void writeDescriptor() {
        companion.log("writeDescriptor");
        if (descriptor != null)
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (gatt != null)
            gatt.writeDescriptor(descriptor);
    }


    private void connectGatt() {
        if (checkBluetoothPermissions()) {
            companion.log("ConnectGattToDevice");
            // With autoConnect true, Android keeps the connection request pending until the device
            // is in range instead of making one direct attempt.
            gatt = device.connectGatt(this, true, gattCallback,
                    BluetoothDevice.TRANSPORT_LE);
        } else {
            companion.log("ConnectGattToDevice: Missing Permissions");
        }
    }

    private void stopReconnectHandler() {
        companion.log("StopReConnectHandler");
        cancelReconnect();
    }


    private List<ScanFilter> buildScanFilters() {
        List<ScanFilter> scanFilters = new ArrayList<>();

        ScanFilter scanFilter = new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(SCAN_SERVICE_UUID))
                .build();

        scanFilters.add(scanFilter);

        return scanFilters;
    }

    private ScanSettings buildScanSettings() {
        return new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
    }

    /**
     * Reuses the address that startConnection stored through setButtonUuid as a MAC address. This
     * path starts no scan and no 14 s timeout.
     */
    private void connectAutomatically() {
        companion.log("makeAutomaticConnection");
        device = getBluetoothAdapter().getRemoteDevice(getButtonUuid());
        reconnect();
    }

    /**
     * Example: for "... Bat: 1A\r\n", the split gives " 1A\r\n", trim gives "1A", and the last two
     * characters "1A" are passed to parseHex. If "Bat:" is missing, get(1) throws and the
     * exception is caught and logged; a null parse result sends nothing.
     */
    private void processBatteryString() {

        try {
            // The battery reading follows the "Bat:" marker in the received text
            String stringByteBattery = StringsKt.takeLast(StringsKt.trim(StringsKt.split(receivedString, new String[]{"Bat:"}, false, 0).get(1)).toString(), 2);

            Integer battery = BatteryParser.INSTANCE.parseHex(stringByteBattery);
            if (battery == null) return;

            checkBatteryLife(battery);

        } catch (Exception e) {
            companion.log("ProcessBatteryCheckString: " + e.getMessage());
        }
    }

    /**
     * The timeout fires after 14 s unless a successful ACK write, a scan failure or onDestroy
     * removes it first. When it fires, it stops the scan and reports the sync failure.
     */
    private void startConnectTimeout() {
        timeoutRunnable = () -> {
            stopScanner();
            reportSyncFailed();
        };
        timeoutHandler.postDelayed(timeoutRunnable, 14 * 1000);
    }

    public final void disconnectGatt() {
        companion.log("Disconnecting Gatt.");
        if (gatt == null) {
            companion.log("BluetoothGatt not open.");
            return;
        }

        if (gatt != null) {
            // Notifications are turned off before disconnect and close, but only when the service
            // and characteristic can still be found on this connection.
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(CHARACTERISTIC_UUID);
                if (characteristic != null) {
                    companion.log("Disabling notifications/indications.");
                    gatt.setCharacteristicNotification(characteristic, false);
                }
            }

            gatt.disconnect();
            gatt.close();

            companion.log("BluetoothGatt closed and resources released.");
        }
    }

    /**
     * If the button is configured and no cancel is requested, the watchdog flag picks a test
     * broadcast when on and the alert service when off. A pending cancel means nothing is done. If
     * the button is not configured, the press completes pairing by storing the address and name
     * and notifying that it is connected.
     */
    private void processButtonSignal() {
        boolean isCancelRequested =
                RenvaTroApplication.getInstance().isCancelRequested();
        boolean isTesting = RenvaTroApplication.getInstance().isWatchdogEnabled();
        companion.log("processBtnSignal, ispanicbuttonconfigured: " + BtButtonSettings.isPanicButtonConfigured());
        companion.log("processBtnSignal, is Alarm Running: " + isCancelRequested);

        if (BtButtonSettings.isPanicButtonConfigured()) {
            companion.log("isPanicButtonConfigured: TRUE");
            if (isTesting && !isCancelRequested) {
                companion.log("Testing button");
                sendTestBroadcast();
            } else if (!isTesting && !isCancelRequested) {
                companion.log("Fire alarm");
                startAlertService();
            }
        } else {
            companion.log("Button Paired OK");
            setSyncCompleted(true);
            storeButton(getButtonUuid(), getButtonName());
            notifyConnected();
        }
    }

    /**
     * Every reconnect closes the current connection first, so the loop always restarts from a
     * fresh GATT connection.
     */
    private void reconnect() {
        disconnectGatt();
        // The 1 s pause lets the previous close settle before connectGatt runs.
        mainHandler.postDelayed(() -> {
            companion.log("Re Connecting");
            connectGatt();
        }, 1000L);
    }

    /**
     * From API 33 the byte-array overload of writeCharacteristic is used; older versions set the
     * value on the characteristic and then write it.
     */
    private void sendAck(BluetoothGattCharacteristic characteristic) {
        companion.log("Sending to button: %ACK%");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (gatt != null)
                gatt.writeCharacteristic(characteristic, "%ACK%".getBytes(StandardCharsets.UTF_8), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        } else {
            characteristic.setValue("%ACK%");
            if (gatt != null)
                gatt.writeCharacteristic(characteristic);
        }
    }

    private void sendLowBatteryEvent(Location location, int batteryLevel) {
        companion.log("SendingLowBatteryEvent: " + batteryLevel);
        // The packet queue entry is created first, and its id is passed to sendPacket together
        // with the event.
        long packetId = PacketQueueManager.getInstance().createQueue(new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true)));
        AlarmEvent myAlarm = new AlarmEvent(
                new SmsResponseHandler(),
                new Date().getTime(),
                AppConstants.garnetBatteryLowLabel,
                RenvaTroApplication.getInstance().nextPacketId(),
                0,
                AppConstants.bluetoothButtonCode,
                DeviceUtils.getImei(RenvaTroApplication.getInstance()),
                String.valueOf(location != null ? location.getLatitude() : null),
                String.valueOf(location != null ? location.getLongitude() : null),
                String.valueOf(location != null ? location.getAccuracy() : null),
                String.valueOf(location != null ? location.getProvider() : null),
                batteryLevel,
                location != null ? MathKt.roundToInt(location.getBearing()) : 0,
                "",
                "",
                "",
                "",
                "",
                ""
        );
        PacketQueueManager.getInstance().sendPacket(myAlarm, packetId);
    }

    private void checkBatteryLife(int batteryLevel) {
        companion.log("ShouldSendBatteryLifeEvent: " + batteryLevel);
        // Readings under this level are reported as a low battery event
        if (batteryLevel < 2800) {
            locationHelper.requestCurrentLocation(getApplicationContext(), new Function1<Location, Unit>() {
                @Override
                public Unit invoke(Location location) {
                    onLocation(location);
                    return Unit.INSTANCE;
                }

                public final void onLocation(Location location) {
                    sendLowBatteryEvent(location, batteryLevel);
                }
            });
        }
    }

    private void sendTestBroadcast() {
        // LocalBroadcastManager delivers this intent only to receivers registered inside the app
        // process.
        Intent intent = new Intent("BT_TEST_CLICKED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void startConnection() {
        if (checkBluetoothPermissions()) {
            companion.log("startConnection device: " + device);
            // The address stored here is what connectAutomatically and startScan read later
            // through getButtonUuid.
            setButtonUuid(device.getAddress().toString());

            connectGatt();
        }
    }

    private void startReconnectHandler() {
        companion.log("StartReConnectHandler");
        reconnecting = true;
        reconnectRunnable = new Runnable() {
            // Each loop keeps its own elapsed counter, and startReconnectHandler creates a new
            // runnable every time it is called.
            private long elapsed = 0;

            @Override
            public void run() {
                if (elapsed < reconnectTimeout) {
                    companion.log("ConnectHandler Running, elpased time: " + elapsed);
                    reconnect();

                    elapsed += reconnectInterval;
                    reconnectHandler.postDelayed(this, reconnectInterval);
                } else {
                    companion.log("ConnectHandler End, elpased time: " + elapsed);
                    cancelReconnect();
                }
            }
        };
        // The first run is delayed by one interval, which gives the service discovery that has
        // just been started time to reach a successful ACK before any reconnect.
        reconnectHandler.postDelayed(reconnectRunnable, reconnectInterval);
    }

    private void startScan() {
        if (checkBluetoothPermissions() && checkBluetoothEnabled()) {
            // A configured button with a stored address is connected directly. Otherwise the
            // service scans with the 14 s timeout. Without permission, or with Bluetooth off,
            // nothing starts.
            if (BtButtonSettings.isPanicButtonConfigured() && getButtonUuid().length() > 0) {
                connectAutomatically();
            } else {
                companion.log("startScan");
                startConnectTimeout();
                scanner.startScan(buildScanFilters(), buildScanSettings(), scanCallback);
            }
        }
    }

    /**
     * Exceptions from stopScan are logged rather than passed on, because onDestroy and the timeout
     * call this whether or not a scan is running.
     */
    private void stopScanner() {
        try {
            scanner.stopScan(scanCallback);
        } catch (Exception e) {
            companion.log("stopScanner: " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        companion.log("onStartCommand, action: " + (intent != null ? intent.getAction() : null));
        companion.log("isServiceRunning: " + RenvaTroApplication.getInstance().isBtConnected());

        final String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case "START_SCAN":
                    // isBtConnected is set after the scan starts, so repeated START_SCAN intents
                    // do nothing until STOP_SERVICE clears it.
                    if (!RenvaTroApplication.getInstance().isBtConnected()) {
                        companion.log("START_SCAN");
                        startForegroundNotification();
                        startScan();
                        RenvaTroApplication.getInstance().setBtConnected(true);
                    }
                    break;
                case "STOP_SERVICE":
                    companion.log("STOP_SERVICE");
                    RenvaTroApplication.getInstance().setBtConnected(false);
                    stopSelf();
                    break;
            }
        }

        // START_STICKY lets the system restart the service with a null intent, which the null
        // action check handles by doing nothing.
        return START_STICKY;
    }

    @Override
    protected void onBluetoothStateChanged(int state) {
        if (state == BluetoothAdapter.STATE_ON) {
            companion.log("Bluetooth changed to ON");
            // Only a configured button is searched for again when the adapter turns on; pairing
            // scans must be started with START_SCAN.
            if (BtButtonSettings.isPanicButtonConfigured())
                startScan();
        }
    }

    /**
     * The logger is static and is created on the first log call, so every instance and callback
     * shares it.
     */
    public static final class Companion {
        public final String getTag() {
            return TAG;
        }

        public final void log(String text) {
            if (logger == null) {
                logger = new EventLogger();
            }
            if (logger != null) {
                logger.logTagged(getTag(), text);
            }
        }

        private Companion() {
        }
    }

    public static final Companion companion;

    static {
        companion = new Companion();
    }
}

/*
 * Keeps a Bluetooth LE panic button connected from a foreground service and turns its
 * hold-and-release events into either a test broadcast or an alarm launch. onCreate posts the
 * notification, gets the PushManager instance and registers two receivers, and onStartCommand then
 * picks the device address and either connects or disconnects and stops. GATT events come back as
 * broadcasts to handleIntent, which rebroadcasts the connection state and times button holds. The
 * static flag alarmRunning is set here when an alarm starts and cleared by an ALARM_FINISHED
 * broadcast. Two nested receivers restart the service after boot or update.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import app.bluetooth.PushManager;
import app.eventlog.EventLogger;
import app.location.NotificationHelper;
import config.bluetooth.BtButtonSettings;
import app.util.AppConstants;
import app.util.DeviceUtils;
import app.util.ReceiverRegistrar;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ValrtService extends Service {

    /**
     * Set once when the class loads, so most log entries carry that load time rather than the
     * event time. Every substring(0,8)/substring(8,14) call below requires at least 14 characters
     * or throws StringIndexOutOfBoundsException.
     */
    static String sessionId = DeviceUtils.getTimestamp();
    /**
     * Static, so it spans service instances. It blocks new holds from firing while an alarm is
     * running.
     */
    public static boolean alarmRunning = false;
    public static boolean reconnectPending = false;
    /**
     * Set to connect time plus 3000 ms on every GATT connection.
     */
    private long reconnectDeadline;
    private BluetoothManager bluetoothManager;
    private String deviceName;
    private String deviceAddress;
    /**
     * Intent extra keys read by onStartCommand only when no button is saved in BtButtonSettings.
     */
    static final String START_COMMAND = "DEVICE_NAME";
    static final String START_COMMAND_ADDRESS = "DEVICE_ADDRESS";
    private PushManager connectionManager;
    private boolean started = false;
    /**
     * Epoch millis of the last press and release, compared in handleIntent. Both are reset to zero
     * only after a hold falls in the accepted window.
     */
    long pressStartTime = 0;
    long pressEndTime = 0;

    static final String ACTION_GATT_CONNECTED = "com.vsnmobil.vsnconnect.ACTION_GATT_CONNECTED";
    static final String ACTION_GATT_DISCONNECTED = "com.vsnmobil.vsnconnect.ACTION_GATT_DISCONNECTED";
    static final String ACTION_DATA_RESPONSE = "com.vsnmobil.vsnconnect.ACTION_DATA_RESPONSE";

    static final String EXTRA_DATA = "com.vsnmobil.vsnconnect.EXTRA_DATA";
    static final String EXTRA_STATUS = "com.vsnmobil.vsnconnect.EXTRA_STATUS";

    private final BroadcastReceiver gattEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }
    };

    /**
     * Clears alarmRunning so the next qualifying hold can start an alarm again.
     */
    private final BroadcastReceiver alarmFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ALARM_FINISHED")) {
                alarmRunning = false; // ✅ La alarma terminó, rehabilitar botón
            }
        }
    };

    private static IntentFilter createAlarmFinishedFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ALARM_FINISHED");
        return filter;
    }

    private static IntentFilter createGattFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GATT_CONNECTED);
        filter.addAction(ACTION_GATT_DISCONNECTED);
        filter.addAction(ACTION_DATA_RESPONSE);
        return filter;
    }

    /**
     * Dispatches the three GATT actions. Connect and disconnect rebroadcast a state intent at the
     * end, while data responses only time the button.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        Intent stateIntent = null;
        if (ACTION_GATT_CONNECTED.equals(action)) {
            // yyyyMMddHHmmss is 14 characters, so substring(0,8) gives the date and
            // substring(8,14) the time of day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            String fecha = sdf.format(new Date()).toString();
            EventLogger el = new EventLogger();
            el.insertFullEntry("BTAlarm",fecha.substring(0,8),fecha.substring(8,14),"MUST_RECONNECT_IN3 - GATT CONNECTED","BTAlarm","","");
            EventLogger el2 = new EventLogger();
            el2.insertEntry("V gatconnected",fecha.substring(0,8),fecha.substring(8,14),"","","");
            reconnectPending = false;
            // The connection clears any pending reconnect.
            reconnectDeadline = System.currentTimeMillis() + 3000;
            stateIntent = new Intent("VALRT_CONNECTED");

        } else if (ACTION_GATT_DISCONNECTED.equals(action)) {
            // A reconnect is only flagged when a button is saved.
            if(BtButtonSettings.isConfigured())
                reconnectPending = true;
            EventLogger el = new EventLogger();
            el.insertEntry("V gatdisconnected",sessionId.substring(0,8),sessionId.substring(8,14),"","","");
            stateIntent = new Intent("VALRT_DISCONNECTED");
        } else if (ACTION_DATA_RESPONSE.equals(action)) {
            intent.getStringExtra(EXTRA_DATA);
            // Status 1 is press and 0 is release. A missing extra yields -1, which matches neither
            // branch.
            int status = intent.getIntExtra(EXTRA_STATUS, -1);
            if (status == 1) {
                // Botón presionado
                EventLogger el = new EventLogger();
                el.insertEntry("V single press",sessionId.substring(0,8),sessionId.substring(8,14),"","","");
                pressStartTime = System.currentTimeMillis();
            } else if (status == 0) {
                // Botón liberado
                EventLogger el = new EventLogger();
                el.insertEntry("V single release",sessionId.substring(0,8),sessionId.substring(8,14),"","","");
                pressEndTime = System.currentTimeMillis();
                // Verificar si se mantuvo presionado entre 2 y 8 segundos
                if ((pressEndTime - pressStartTime) >= 2000 && (pressEndTime - pressStartTime) < 8000) {
                    // Watchdog mode sends a test broadcast instead of raising an alarm. If
                    // alarmRunning is true, neither branch runs, but the times below are still
                    // reset.
                    if(RenvaTroApplication.getInstance().isWatchdogEnabled() && !alarmRunning){
                        EventLogger el2 = new EventLogger();
                        el2.insertEntry("V test click",sessionId.substring(0,8),sessionId.substring(8,14),"","","");
                        // 🔄 Enviar broadcast para activar test
                        Intent testIntent = new Intent("VALRT_TEST_CLICKED");
                        // Local broadcast, so only receivers registered with LocalBroadcastManager
                        // in this process get it.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(testIntent);
                    }else if(!RenvaTroApplication.getInstance().isWatchdogEnabled() && !alarmRunning){
                        EventLogger el2 = new EventLogger();
                        el2.insertEntry("V alarm click",sessionId.substring(0,8),sessionId.substring(8,14),"","","");
                        // 🚨 Activar alarma
                        String buttonAction = BtButtonSettings.getButtonAction();
                        // An empty action means no alarm is started and alarmRunning stays false.
                        if(!buttonAction.equals("")){
                            Intent fillIntent = new Intent(this, SplashActivity.class);
                            fillIntent.putExtra("EXTRA_FROM_BUTTON", true);
                            // Starting an activity from a service needs NEW_TASK. CLEAR_TASK makes
                            // the splash the only activity in its task.
                            fillIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Set before launching so that another hold during startup is ignored
                            // until ALARM_FINISHED arrives.
                            alarmRunning = true;
                            startActivity(fillIntent);
                        } else {
                            EventLogger el3 = new EventLogger();
                            el3.insertEntry("V sin accion",sessionId.substring(0,8),sessionId.substring(8,14),"","","");
                            Toast.makeText(this.getApplicationContext(),"El botón no tiene asociada una acción.",Toast.LENGTH_SHORT).show();
                        }
                    }
                    pressStartTime = 0;
                    pressEndTime = 0;
                }

            }
        }
        // Global sendBroadcast rather than the local manager, so listeners must register through a
        // Context.
        if (stateIntent != null) this.sendBroadcast(stateIntent);
    }

    /**
     * Posts the ongoing notification that keeps the service in the foreground. Tapping it opens
     * SelectActionBtActivity. Failures are only logged, and the service keeps running without
     * foreground status.
     */
    private void startForegroundNotification() {
        try {
            Intent notificationIntent = new Intent(this, SelectActionBtActivity.class);

            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
            NotificationCompat.Builder builder = notificationHelper.createHighPriorityNotification(getText(R.string.app_name).toString(), getText(R.string.bt_on).toString());
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            // The notification id must be non-zero. Reusing 325 replaces the same notification
            // rather than adding another.
            startForeground(325, notification);

        } catch (Exception e) {
            EventLogger el = new EventLogger();
            el.insertEntry("Shownotification " + e.getMessage(), sessionId.substring(0, 8), sessionId.substring(8, 14), "", "", "");
        }
    }


    /**
     * Looks up the GATT client by address in PushManager's map and disconnects it. An unknown or
     * null address, or a null map, does nothing.
     */
    public void disconnectDevice(String deviceAddress) {
        EventLogger el2 = new EventLogger();
        el2.insertEntry("V disconnectt",sessionId.substring(0,8),sessionId.substring(8,14),"","","");
        HashMap<String, BluetoothGatt> gatts = connectionManager.connectedGatts;
        if (gatts != null) {
            BluetoothGatt gatt = gatts.get(deviceAddress);
            if (gatt != null) {
                connectionManager.disconnect(gatt);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service with no binding interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first because a service started with startForegroundService must call
        // startForeground promptly or the system stops it.
        startForegroundNotification();
        connectionManager = PushManager.getInstance(this);
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        ReceiverRegistrar.instance.registerReceiverCompat(this, gattEventReceiver, createGattFilter(), false);

        ReceiverRegistrar.instance.registerReceiverCompat(this, alarmFinishedReceiver, createAlarmFinishedFilter(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are registered in onCreate, so they are unregistered exactly once here.
        unregisterReceiver(gattEventReceiver);
        unregisterReceiver(alarmFinishedReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts come with a null intent. They skip all of this and leave the
        // service running without reconnecting.
        if (intent != null) {
            EventLogger el2 = new EventLogger();
            el2.insertEntry("V startcommand " + intent.getStringExtra(START_COMMAND_ADDRESS),sessionId.substring(0,8),sessionId.substring(8,14),"","","");
            // A saved button always overrides the name and address passed in the intent extras.
            if(BtButtonSettings.isConfigured()){
                EventLogger el3 = new EventLogger();
                el3.insertEntry("V configurado",sessionId.substring(0,8),sessionId.substring(8,14),"","","");
                deviceName = BtButtonSettings.getDeviceName();
                deviceAddress =  BtButtonSettings.getDeviceAddress();
            } else{
                EventLogger el3 = new EventLogger();
                el3.insertEntry("V sin configurar",sessionId.substring(0,8),sessionId.substring(8,14),"","","");
                deviceName = intent.getStringExtra(START_COMMAND);
                deviceAddress = intent.getStringExtra(START_COMMAND_ADDRESS);
            }
            // The stop action disconnects and stops. Any other intent, including one with no
            // action, initializes and connects.
            if (intent.getAction() != null && intent.getAction().equals(AppConstants.stopButtonKey)) {
                EventLogger el3 = new EventLogger();
                el3.insertEntry("V startcommand stop force",sessionId.substring(0,8),sessionId.substring(8,14),"","","");
                disconnectDevice(deviceAddress);
                stopForeground(true);
                stopSelf();
            } else {
                EventLogger el3 = new EventLogger();
                el3.insertEntry("V bindservice",sessionId.substring(0,8),sessionId.substring(8,14),"","","");
                connectionManager.initialize();
                // A false return only shows a toast. The service stays alive.
                if (!connectionManager.connect(deviceAddress)) {
                    Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    /**
     * Restarts the service after boot, but only when a button is saved and the default adapter
     * exists and is enabled. On Android 8 and later it must use startForegroundService.
     */
    public static class BootUpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            EventLogger el2 = new EventLogger();
            el2.insertEntry("V bootupreceiver",sessionId.substring(0,8),sessionId.substring(8,14),"","","");

            if(BtButtonSettings.isConfigured()){

                BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
                if (bt != null && bt.isEnabled()) {
                    Intent serviceIntent = new Intent(context, ValrtService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(serviceIntent);
                    } else {
                        context.startService(serviceIntent);
                    }
                }

            }


        }
    }

    /**
     * Same start logic as BootUpReceiver, run for the update broadcast it is registered for.
     */
    public static class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            EventLogger el2 = new EventLogger();
            el2.insertEntry("V updatereceiver",sessionId.substring(0,8),sessionId.substring(8,14),"","","");

            if(BtButtonSettings.isConfigured()){

                BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
                if (bt != null && bt.isEnabled()) {
                    Intent serviceIntent = new Intent(context, ValrtService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(serviceIntent);
                    } else {
                        context.startService(serviceIntent);
                    }
                }

            }


        }
    }




}

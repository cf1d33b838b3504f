/*
 * Runs a foreground service that listens for clicks and holds on every Bluetooth button that
 * BleManager knows about, and turns a hold into either a test broadcast or an alarm. onCreate
 * shows the notification, initializes BleManager and builds one shared listener. Each start
 * command then re-attaches that listener to every button, connects any disconnected button, and
 * registers the alarm-finished receiver. A qualifying hold calls sendAlarm, which picks codes from
 * the selected action and asks the application to start the alarm service. The static alarmRunning
 * flag links a hold to the ALARM_FINISHED broadcast, and the boot and update receivers start the
 * service when the button setting and Bluetooth are both on.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton.service;

import app.location.NotificationHelper;

import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.SelectActionBtActivity;

import app.device.BleManager;
import app.device.ClientCallback;
import app.device.GattCallback;
import app.device.GattConnection;

import app.eventlog.EventLogger;

import app.transmit.PacketQueueManager;
import app.transmit.PostStarter;

import app.util.AppConstants;
import app.util.AppPaths;
import app.util.CommonUtils;
import app.util.DeviceUtils;
import app.util.ReceiverRegistrar;

import config.bluetooth.BtButtonSettings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FlicButtonService extends Service {

    private static final String TAG = FlicButtonService.class.getSimpleName();

    /**
     * Static guard against starting a second alarm while one is running. It is set when a hold
     * sends an alarm and cleared only by the ALARM_FINISHED broadcast, so if that broadcast never arrives, later
     * holds are ignored until the process restarts.
     */
    public static boolean alarmRunning = false;

    /**
     * Static, and the same object is added to every button; unregisterButtonListeners removes
     * whichever instance createButtonListener assigned most recently.
     */
    private static ClientCallback buttonListener;
    private NotificationCompat.Builder foregroundNotification;

    private NotificationHelper notificationHelper;
    /**
     * Computed once when the class loads and shared by every instance in the process. Each log
     * entry splits it into the first 8 and the next 6 characters, so it must be at least 14
     * characters long.
     */
    static String trackingId = DeviceUtils.getTimestamp();


    /**
     * The filter from createAlarmFilter admits only ALARM_FINISHED. Clearing the flag here lets
     * the next hold in onButtonClickOrHold send a new alarm.
     */
    private final BroadcastReceiver alarmFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ALARM_FINISHED"))
                alarmRunning = false;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;  // because we don't support binding to this service
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // startForeground runs first because a service launched with startForegroundService on
        // Android O and later must enter the foreground promptly. BleManager is initialized here,
        // so onStartCommand, which always runs after onCreate, can call BleManager.getInstance.
        startForegroundNotification();
        new EventLogger().insertEntry("flicservice onCreate",trackingId.substring(0,8),trackingId.substring(8,14),"","","");
        BleManager.initialize(getApplicationContext(), AppPaths.secondaryGuid, AppPaths.tertiaryGuid);
        createButtonListener();
    }

    private static IntentFilter createAlarmFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("ALARM_FINISHED");
        return filter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver may never have been registered when every start came with the stop action,
        // and then unregisterReceiver throws IllegalArgumentException, which is ignored.
        try {
            unregisterReceiver(alarmFinishedReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        // Detaches the shared listener from every button so their callbacks stop reaching this
        // destroyed service. notificationHelper was set in startForegroundNotification during
        // onCreate.
        unregisterButtonListeners();
        notificationHelper.removeFromNotification(foregroundNotification, getString(R.string.bt_btn));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {    /* START_STICKY*/
        new EventLogger().insertEntry("flicservice onStartCommand",trackingId.substring(0,8),trackingId.substring(8,14),"","","");
        if (intent != null) {
            if (intent.getAction() != null && intent.getAction().equals(AppConstants.stopButtonKey)) {
                new EventLogger().insertEntry("flicservice onStartcommando stop fore",trackingId.substring(0,8),trackingId.substring(8,14),"","","");
                stopForeground(true);
                stopSelf();
            } else {
                new EventLogger().insertEntry("flicservice onstart unregister",trackingId.substring(0,8),trackingId.substring(8,14),"","","");
                // Removing before adding keeps repeated start commands from attaching the listener
                // to a button twice.
                unregisterButtonListeners();
                registerButtonListeners();
                ReceiverRegistrar.instance.registerReceiverCompat(this, alarmFinishedReceiver, createAlarmFilter(),false);
            }
        } else {
            // A null intent is what Android delivers when it recreates a START_STICKY service
            // after killing it, so the listeners are rebuilt just as on a normal start.
            new EventLogger().insertEntry("flicservice intentnull",trackingId.substring(0,8),trackingId.substring(8,14),"","","");
            unregisterButtonListeners();
            registerButtonListeners();
            ReceiverRegistrar.instance.registerReceiverCompat(this, alarmFinishedReceiver, createAlarmFilter(),false);
        }

        // Asks the system to recreate the service after it is killed; that restart arrives here
        // with a null intent.
        return START_STICKY;
    }

    /**
     * Maps codes 0 to 9 to fixed names, and any other code, such as 12, to "UNKKOWN ERROR CODE
     * 12". It is used only to log disconnects.
     */
    private String errorCodeToString(int errorCode) {
        switch (errorCode) {
            case 0:
                return "ALREADY_SCANNING";
            case 1:
                return "BLUETOOTH_OFF";
            case 2:
                return "NO_BUTTONS_FOUND_DURING_SCAN";
            case 3:
                return "ONLY_PRIVATE_BUTTONS_FOUND";
            case 4:
                return "BUTTON_CONNECTION_TIMEOUT";
            case 5:
                return "BUTTON_VERIFY_TIMEOUT";
            case 6:
                return "INTERNET_FAILURE";
            case 7:
                return "INVALID_BUTTON_RESPONSE";
            case 8:
                return "BLUETOOTH_ERROR";
            case 9:
                return "CANCELLED";
            default:
                return "UNKKOWN ERROR CODE " + errorCode;
        }

    }

    /**
     * Attaches the listener to every button whatever its state. Connected and connecting buttons
     * are only logged, while a disconnected button is also asked to connect.
     */
    private void registerButtonListeners() {
           new EventLogger().insertEntry("flicservice registerButtonListener",trackingId.substring(0,8),trackingId.substring(8,14),"","","");
        for (GattConnection button : BleManager.getInstance().getButtons()) {
            button.addListener(buttonListener);
            if (button.getConnectionState() == GattConnection.STATE_CONNECTED) {
                new EventLogger().insertEntry(String.format("Registrando listener para boton %s con estado actual: conectado", button.getName()),trackingId.substring(0,8),trackingId.substring(8,14),"","","");
                Log.d(TAG, String.format("Registrando listener para boton %s con estado actual: conectado",
                        button.getName()));
            } else if (button.getConnectionState() == GattConnection.STATE_CONNECTING) {
                new EventLogger().insertEntry(String.format("Registrando listener para boton %s con estado actual: conectando", button.getName()),trackingId.substring(0,8),trackingId.substring(8,14),"","","");
                Log.d(TAG, String.format("Registrando listener para boton %s con estado actual: conectando",
                        button.getName()));
            } else if (button.getConnectionState() == GattConnection.STATE_DISCONNECTED) {
                new EventLogger().insertEntry(String.format("Registrando listener para boton %s con estado actual: desconectado", button.getName()),trackingId.substring(0,8),trackingId.substring(8,14),"","","");
                Log.d(TAG, String.format("Registrando listener para boton %s con estado actual: desconectado",
                        button.getName()));
                // A failed connect is caught and logged, so the loop still reaches the remaining
                // buttons.
                try {
                    button.connect();
                    new EventLogger().insertEntry("flicservice button.connect",trackingId.substring(0,8),trackingId.substring(8,14),"","","");
                } catch (Exception e) {
                    new EventLogger().insertEntry("flicservice button.connect:"+e.getMessage(),trackingId.substring(0,8),trackingId.substring(8,14),"","","");
                }
            }

        }
    }

    /**
     * Starts the service only when the button setting is on and a Bluetooth adapter exists and is
     * enabled. The intent has no action, so onStartCommand takes the register path.
     */
    public static class BootUpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BtButtonSettings.isButtonEnabled()) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null && adapter.isEnabled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, FlicButtonService.class));
                    } else {
                        context.startService(new Intent(context, FlicButtonService.class));
                    }
                }
            }
        }
    }

    /**
     * Uses the same conditions and start path as BootUpReceiver.
     */
    public static class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BtButtonSettings.isButtonEnabled()) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null && adapter.isEnabled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, FlicButtonService.class));
                    } else {
                        context.startService(new Intent(context, FlicButtonService.class));
                    }
                }
            }
        }
    }

    /**
     * Must run before registerButtonListeners, or a null listener would be added to the buttons;
     * onCreate, which calls it, always precedes onStartCommand.
     */
    private void createButtonListener() {
        new EventLogger().insertEntry("flicservice setupButtonListener",trackingId.substring(0,8),trackingId.substring(8,14),"","","");
        buttonListener = new GattCallback() {
            @Override
            public void onConnect(GattConnection button) {
                new EventLogger().insertEntry("flicservice onConnect",trackingId.substring(0,8),trackingId.substring(8,14),"","","");
                Log.d(TAG, String.format("Boton %s conectado", button.getName()));

            }

            @Override
            public void onDisconnect(GattConnection button, int errorCode, boolean wasReady) {
                // Only logs the disconnect. In this code a button reconnects only when
                // registerButtonListeners runs on the next start command.
                String errorString = errorCodeToString(errorCode);
                new EventLogger().insertEntry("flicservice onDisconnect: "+errorString,trackingId.substring(0,8),trackingId.substring(8,14),"","","");
                Log.d(TAG, String.format("Boton %s desconectado con error %s",
                        button.getName(), errorString));
            }

            @Override
            public void onButtonClickOrHold(GattConnection button, boolean wasQueued, int timesQueued,
                                        boolean isSingleClick, boolean isHold) {
                // A hold while the watchdog is enabled is a test: it signals twice and broadcasts
                // PANIC_BUTTON_CLIKED without checking alarmRunning. A hold with the watchdog off
                // and no running alarm takes the alarm branch. Every other case, including single
                // clicks and holds during a running alarm, is only logged.
                if (isHold && RenvaTroApplication.getInstance().isWatchdogEnabled()) {
                    new EventLogger().insertEntry("flicservice click isHold y Test",trackingId.substring(0,8),trackingId.substring(8,14),"","","");
                    button.signal(2, 1, 1, 2);
                    button.signal(2, 1, 1, 2);
                    Intent intent = new Intent("PANIC_BUTTON_CLIKED");
                    intent.putExtra("QUEUED", wasQueued);
                    // Sent through LocalBroadcastManager, so only receivers registered with it in
                    // this process see it.
                    LocalBroadcastManager.getInstance(FlicButtonService.this).sendBroadcast(intent);
                } else if (isHold && !RenvaTroApplication.getInstance().isWatchdogEnabled() && !alarmRunning) {
                    new EventLogger().insertEntry("flicservice alarma",trackingId.substring(0,8),trackingId.substring(8,14),"","","");
                    // If the button setting is off, the hold does nothing. If no action is
                    // selected, a toast appears and alarmRunning stays false, so the next hold
                    // tries again.
                    if (BtButtonSettings.isButtonEnabled()) {
                        if (!BtButtonSettings.getSelectedAction().equals("")) {
                            button.signal(2, 1, 1, 2);
                            // Set before sendAlarm and cleared only by alarmFinishedReceiver, so
                            // holds made while the alarm runs fall through to the logging branch.
                            alarmRunning = true;
                            sendAlarm();
                        } else {
                            Toast.makeText(FlicButtonService.this,
                                    "El bot\u00f3n no tiene asociada una acci\u00f3n.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    new EventLogger().insertEntry("flicservice alarma not fired because isHold:"+isHold+" TEST_MODE:"+RenvaTroApplication.getInstance().isWatchdogEnabled() +" ALARM_RUNNING"+alarmRunning, trackingId.substring(0,8),trackingId.substring(8,14),"","","" );
                }
            }
        };
    }

    /**
     * Removes the same static buttonListener instance from every button BleManager currently
     * returns.
     */
    private void unregisterButtonListeners() {
        for (GattConnection button : BleManager.getInstance().getButtons()) {
           new EventLogger().insertEntry("flicservice unreg btn "+button.getUuid(),trackingId.substring(0,8),trackingId.substring(8,14),"","","");
            button.removeListener(buttonListener);
        }
    }

    //***** METODOS DE NOTIFICACION EN FOREGROUND *****//

    private void startForegroundNotification() {
        Intent notificationIntent = new Intent(this, SelectActionBtActivity.class);
        // Tapping the notification opens SelectActionBtActivity. FLAG_IMMUTABLE is required for
        // pending intents on recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationHelper = new NotificationHelper(getApplicationContext());
        String currentNotificationText = notificationHelper.getNotificationText();
        String text;

        // Merges with the text another feature may already show. Empty text gives just the bt_btn
        // string, and text X gives "X - " followed by the bt_btn string. Text that already
        // contains it is kept unchanged, so repeated creates do not append it twice.
        if (currentNotificationText.isEmpty())
            text = getString(R.string.bt_btn);
        else if (currentNotificationText.contains(getString(R.string.bt_btn)))
            text = currentNotificationText;
        else
            text = currentNotificationText + " - " + getString(R.string.bt_btn);

        foregroundNotification = notificationHelper.createAutoCancelNotification(getText(R.string.app_name).toString(),
                text);
        foregroundNotification.setContentIntent(pendingIntent);

        // 400 is the notification id. onDestroy removes this service's part through the builder
        // and the bt_btn text rather than through the id.
        startForeground(400, foregroundNotification.build());
    }

    /**
     * Maps the selected action label to an alarm label and its alarm and cancel codes. When none
     * of the three labels match, all three stay empty strings and are still passed to
     * startAlarmService.
     */
    private void sendAlarm() {
        String alarmCode = "", alarmLabel = "", cancelAlarmCode = "";
        if (BtButtonSettings.getSelectedAction().equals(AppConstants.panicLabel)) {
            alarmLabel = AppConstants.sosLabel;
            alarmCode = RenvaTroApplication.getAppDataManager().getSosAlarmCode();
            cancelAlarmCode = RenvaTroApplication.getAppDataManager().getSosCancelAlarmCode();
        } else if(BtButtonSettings.getSelectedAction().equals(AppConstants.incendioLabel)) {
            alarmLabel = AppConstants.fireLabel;
            alarmCode = RenvaTroApplication.getAppDataManager().getFireAlarmCode();
            cancelAlarmCode = RenvaTroApplication.getAppDataManager().getFireCancelAlarmCode();
        } else if(BtButtonSettings.getSelectedAction().equals(AppConstants.asistenciaLabel)){
            alarmLabel = AppConstants.assistanceLabel;
            alarmCode = RenvaTroApplication.getAppDataManager().getAssistanceAlarmCode();
            cancelAlarmCode = RenvaTroApplication.getAppDataManager().getAssistanceCancelAlarmCode();
        }

        // Each alarm gets a new packet queue posting to the alarm handler path with a cache-buster
        // suffix, and a fresh packet id from nextPacketId.
        RenvaTroApplication.getInstance().startAlarmService(alarmLabel,
                alarmCode, cancelAlarmCode,
                PacketQueueManager.getInstance()
                        .createQueue(new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true))),
                RenvaTroApplication.getInstance().nextPacketId());
    }
}

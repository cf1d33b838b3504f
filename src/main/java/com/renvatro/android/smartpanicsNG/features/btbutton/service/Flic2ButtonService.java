/*
 * Keeps paired Bluetooth buttons connected from a foreground service and turns a button's ready
 * callback into either a local broadcast, when the watchdog is enabled, or an alarm dispatch.
 * onCreate starts the notification, initializes BleManager and builds the shared static listener.
 * Each onStartCommand then detaches and reattaches that listener on every button from LinkManager
 * and connects those that are disconnected. The static alarmRunning flag blocks repeat alarms
 * until an "ALARM_FINISHED" broadcast clears it, and two nested receivers start the service when
 * button settings are enabled and Bluetooth is on.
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
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bluetooth.link.Link;
import bluetooth.link.LinkManager;
import bluetooth.link.StateListener;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.SelectActionBtActivity;

import app.eventlog.EventLogger;

import app.transmit.PostStarter;
import app.transmit.PacketQueueManager;

import app.device.BleManager;

import config.bluetooth.BtButtonSettings;

import app.util.AppConstants;
import app.util.AppPaths;
import app.util.CommonUtils;
import app.util.DeviceUtils;
import app.util.ReceiverRegistrar;

import java.util.List;

public class Flic2ButtonService extends Service {

    /**
     * Static, so a newer service instance replaces it. It is built in onCreate, which Android runs
     * before any onStartCommand, so connectButtons always attaches a built listener.
     */
    private static StateListener buttonListener;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationHelper notificationHelper;
    /**
     * Computed once per class load. Every log call reads characters 0 to 7 and 8 to 13, so the
     * timestamp must be at least 14 characters long or substring throws.
     */
    static String clientId = DeviceUtils.getTimestamp();

    /**
     * Set to true just before an alarm is sent. It is cleared only by alarmFinishedReceiver, so a
     * second ready callback during an alarm is ignored.
     */
    public static boolean alarmRunning = false;

    private final BroadcastReceiver alarmFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action resets the flag. Any other action leaves it unchanged.
            if (action.equals("ALARM_FINISHED")) {
                Flic2ButtonService.alarmRunning = false;
            }
        }
    };

    /**
     * Matches the single action that alarmFinishedReceiver checks.
     */
    private static IntentFilter createAlarmFinishedFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ALARM_FINISHED");
        return filter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. The service runs only by being started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Goes first because a service launched with startForegroundService on Android O and later
        // must call startForeground promptly.
        startForegroundNotification();
        BleManager.initialize(
                getApplicationContext(),
                AppPaths.secondaryGuid,
                AppPaths.tertiaryGuid
        );
        createButtonListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only detaches the listener. Nothing here closes the button connections.
        disconnectButtons();
        // Passes the same bt_btn label that startForegroundNotification appends to the shared
        // notification text.
        notificationHelper.removeFromNotification(notificationBuilder, getString(R.string.bt_btn));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new EventLogger().insertEntry("flicservice onStartCommand", clientId.substring(0, 8), clientId.substring(8, 14), "", "", "");
        if (intent != null) {
            // The stop action removes the notification and ends the service, yet still returns
            // START_STICKY.
            if ((intent.getAction() != null) && (intent.getAction().equals(AppConstants.stopButtonKey))) {
                new EventLogger().insertEntry("flicservice onStartcommando stop fore", clientId.substring(0, 8), clientId.substring(8, 14), "", "", "");
                stopForeground(true);
                stopSelf();
                return START_STICKY;
            }
            new EventLogger().insertEntry("flicservice onstart unregister", clientId.substring(0, 8), clientId.substring(8, 14), "", "", "");
            // Detaching first makes each start command attach the listener afresh instead of on
            // top of an earlier registration.
            disconnectButtons();
            connectButtons();
            ReceiverRegistrar.instance.registerReceiverCompat(this, alarmFinishedReceiver, createAlarmFinishedFilter(), false);
        } else {
            // A null intent is what Android passes when it restarts a START_STICKY service after
            // killing it. It gets the same reconnect as a normal start.
            new EventLogger().insertEntry("flicservice intentnull", clientId.substring(0, 8), clientId.substring(8, 14), "", "", "");
            disconnectButtons();
            connectButtons();
            ReceiverRegistrar.instance.registerReceiverCompat(this, alarmFinishedReceiver, createAlarmFinishedFilter(), false);
        }

        return START_STICKY;
    }

    private void connectButtons() {
        LinkManager manager = LinkManager.getManager();
        List<Link> buttons = manager.getButtons();
        // Every button gets the listener, including ones that are already ready or connecting.
        for (Link button : buttons) {
            button.addListener(buttonListener);
            // A ready or connecting button needs no new connect call.
            if (button.getStatus() == Link.STATUS_READY || button.getStatus() == Link.STATUS_CONNECTING)
                continue;

            // Only disconnected buttons are connected. Any other status is left alone.
            if (button.getStatus() == Link.STATUS_DISCONNECTED) {
                try {
                    // A failure is logged, and the loop moves on to the next button.
                    button.connect();
                } catch (Exception e) {
                    new EventLogger().insertEntry("flicservice button.connect:" + e.getMessage(), clientId.substring(0, 8), clientId.substring(8, 14), "", "", "");
                }
            }
        }
    }

    private void disconnectButtons() {
        LinkManager manager = LinkManager.getManager();
        List<Link> buttons = manager.getButtons();
        for (Link button : buttons) {
            button.removeListener(buttonListener);
        }
    }

    private void createButtonListener() {
        // The anonymous class captures this service instance through Flic2ButtonService.this for
        // toasts, broadcasts and triggerAlarm.
        buttonListener = new StateListener() {
            @Override
            public void onConnecting(Link button, boolean wasQueued, boolean didConnect, long timestamp, boolean connected, boolean ready) {
                super.onConnecting(button, wasQueued, didConnect, timestamp, connected, ready);
                // With the watchdog on, a ready event only broadcasts "PANIC_BUTTON_CLIKED" with
                // the queued flag. No alarm is sent, and alarmRunning is not checked.
                if (ready && RenvaTroApplication.getInstance().isWatchdogEnabled()) {
                    Intent local = new Intent("PANIC_BUTTON_CLIKED");
                    local.putExtra("QUEUED", wasQueued);
                    LocalBroadcastManager.getInstance(Flic2ButtonService.this).sendBroadcast(local);
                } else if (ready && !RenvaTroApplication.getInstance().isWatchdogEnabled() && !alarmRunning) {
                    if (BtButtonSettings.isEnabled()) {
                        // An empty configured action shows a toast instead. The flag is set before
                        // sending, so overlapping callbacks do not dispatch twice.
                        if (!BtButtonSettings.getAction().equals("")) {
                            alarmRunning = true;
                            triggerAlarm(Flic2ButtonService.this);
                        } else {
                            Toast.makeText(Flic2ButtonService.this, "El bot\u00f3n no tiene asociada una acci\u00f3n.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Reached when the button is not ready, or when the watchdog is off and an
                    // alarm is already running. If button settings are disabled, nothing is
                    // logged. The log labels the ready value as isHold.
                    new EventLogger().insertEntry("flicservice alarma not fired because isHold:" + ready + " TEST_MODE:" + RenvaTroApplication.getInstance().isWatchdogEnabled() + " ALARM_RUNNING" + alarmRunning, clientId.substring(0, 8), clientId.substring(8, 14), "", "", "");
                }
            }

            @Override
            public void onStop(Link button) {
                super.onStop(button);
                // onStop shows the "conectado" toast with the button's name, and onPause below
                // shows "desconectado".
                Toast.makeText(Flic2ButtonService.this, String.format("Boton %s conectado", button.getName()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPause(Link button) {
                super.onPause(button);
                Toast.makeText(Flic2ButtonService.this, String.format("Boton %s desconectado", button.getName()), Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void startForegroundNotification() {
        // Tapping the notification opens SelectActionBtActivity. FLAG_IMMUTABLE is set because
        // apps targeting Android 12 and later must declare PendingIntent mutability.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0,
                new Intent(this, SelectActionBtActivity.class),
                PendingIntent.FLAG_IMMUTABLE
        );
        this.notificationHelper = new NotificationHelper(getApplicationContext());
        String appNotif = notificationHelper.getNotificationText();
        if (appNotif.isEmpty()) {
            // result is not used; the notification text stays empty
            getString(R.string.bt_btn);
        } else {
            // The label is appended once. Text "A" becomes "A - " plus the label, and text that
            // already contains the label stays unchanged.
            if (!appNotif.contains(getString(R.string.bt_btn))) {
                appNotif += " - " + getString(R.string.bt_btn);
            }
        }
        notificationBuilder = this.notificationHelper.createAutoCancelNotification(getText(R.string.app_name).toString(), appNotif);

        notificationBuilder.setContentIntent(pendingIntent);
        // A fixed id of 400, so a restart replaces the same notification instead of adding one.
        startForeground(400, notificationBuilder.build());
    }

    /**
     * Static entry point that forwards to the instance captured by the listener.
     */
    static void triggerAlarm(Flic2ButtonService instance) {
        instance.sendAlarm();
    }

    private void sendAlarm() {
        String alarmId = "";
        String alarmCode = "";
        String cancelAlarmCode = "";
        // Maps the configured action to an alarm id and its alarm and cancel codes. An action that
        // matches none of the three leaves all of them empty, and the alarm service is still
        // started.
        if (BtButtonSettings.getAction().equals(AppConstants.panicLabel)) {
            alarmId = AppConstants.sosLabel;
            alarmCode = RenvaTroApplication.getAppDataManager().getSosAlarmCode();
            cancelAlarmCode = RenvaTroApplication.getAppDataManager().getSosCancelAlarmCode();
        } else if (BtButtonSettings.getAction().equals(AppConstants.incendioLabel)) {
            alarmId = AppConstants.fireLabel;
            alarmCode = RenvaTroApplication.getAppDataManager().getFireAlarmCode();
            cancelAlarmCode = RenvaTroApplication.getAppDataManager().getFireCancelAlarmCode();
        } else if (BtButtonSettings.getAction().equals(AppConstants.asistenciaLabel)) {
            alarmId = AppConstants.assistanceLabel;
            alarmCode = RenvaTroApplication.getAppDataManager().getAssistanceAlarmCode();
            cancelAlarmCode = RenvaTroApplication.getAppDataManager().getAssistanceCancelAlarmCode();
        }

        // The cache buster is appended to the handler path, and the resulting relative URL is
        // given to PostStarter.
        String relativeURL = "/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true);
        PostStarter foregroundPostStarter = new PostStarter(relativeURL);
        // Creates the packet queue first so its transaction id can go to startAlarmService
        // together with a fresh packet id.
        long transactionId = PacketQueueManager.getInstance().createQueue(foregroundPostStarter);
        RenvaTroApplication.getInstance().startAlarmService(alarmId, alarmCode, cancelAlarmCode, transactionId, RenvaTroApplication.getInstance().nextPacketId());

    }

    /**
     * Starts the service only when button settings are enabled and a Bluetooth adapter exists and
     * is on. On Android O and later it uses startForegroundService, which is matched by
     * startForeground in onCreate.
     */
    public static class BootUpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BtButtonSettings.isEnabled()) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, Flic2ButtonService.class));
                    } else {
                        context.startService(new Intent(context, Flic2ButtonService.class));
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
            if (BtButtonSettings.isEnabled()) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, Flic2ButtonService.class));
                    } else {
                        context.startService(new Intent(context, Flic2ButtonService.class));
                    }
                }
            }
        }
    }
}

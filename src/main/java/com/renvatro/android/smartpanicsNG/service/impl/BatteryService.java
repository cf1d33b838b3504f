/*
 * Runs as a foreground service that watches the system battery-low and battery-okay broadcasts and
 * sends one alarm packet each time the battery goes low. A plain start registers both receivers
 * and posts a high-priority notification. A start with the stop action removes the notification
 * and stops the service. On battery low, the receiver opens a packet queue, takes a new packet id,
 * reads the percentage, refreshes the geofence status and sends an AlarmEvent. The lowBattery flag
 * then blocks further alerts until a battery-okay broadcast clears it.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import app.location.NotificationHelper;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.location2.GeoUtils;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.transmit.AlarmEvent;
import app.transmit.PostStarter;
import app.transmit.PacketQueueManager;

import java.util.Date;

import app.util.CommonUtils;
import app.util.DeviceUtils;
import app.util.ReceiverRegistrar;
import app.util.AppConstants;

public final class BatteryService extends Service {

    private Context receiverContext;
    private Location lastLocation;
    private NotificationHelper notificationHelper;
    private NotificationCompat.Builder notificationBuilder;
    private String locationStatus = "V";

    /**
     * Queue id returned by createQueue for the current low-battery event; sendLowBatteryAlert
     * sends to queue 0 when it is null.
     */
    private Long alarmEventId;

    private int messageCounter = -1;
    /**
     * Latch that lets only the first battery-low broadcast of an episode send an alert; the okay
     * receiver clears it, so the sequence low, low, okay, low sends two alerts.
     */
    private boolean lowBattery;
    private int packetId;

    private final BroadcastReceiver lowBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setReceiverContext(context);

            if (lowBattery)
                return;

            // Each low-battery event gets its own queue, with a cache-busting suffix appended to
            // the handler path.
            alarmEventId = PacketQueueManager.getInstance()
                    .createQueue(new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true)));

            // The field packetId holds a fresh packet id; the actual percentage goes in the local
            // batteryPercent.
            packetId = RenvaTroApplication.getInstance().nextPacketId();
            // A fractional percentage is truncated by the cast, so 14.9 becomes 14.
            int batteryPercent = (int) DeviceUtils.getBatteryPercent(BatteryService.this);

            // The geofence status is refreshed before the event is built, because
            // createEventMessage reads locationStatus.
            updateLocationStatus();

            Log.d("BATTERY SERVICE", "battery low event sent");
            // The latch is set before sending, so it stays set even when sendLowBatteryAlert
            // returns early for a missing language or a zero reader port; nothing is sent again
            // until a battery-okay broadcast.
            lowBattery = true;
            sendLowBatteryAlert(context, batteryPercent);
        }
    };

    private final BroadcastReceiver okBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("BATTERY SERVICE", "battery restaured");
            lowBattery = false;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d("BATTERY SERVICE", "OFF");
        // notificationHelper is only assigned in startForegroundNotification, right after the
        // receivers are registered, so both are undone only when the service had a plain start.
        if (notificationHelper != null) {
            unregisterReceiver(lowBatteryReceiver);
            unregisterReceiver(okBatteryReceiver);
            notificationHelper.removeFromNotification(notificationBuilder, getString(R.string.low_battery));
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("BATTERY SERVICE", "ON");

        // A null intent, as on a system restart of the service, counts as a plain start and
        // registers the receivers.
        String action = intent != null ? intent.getAction() : null;
        if (action != null && action.equals("com.renvatro.android.smartpanicsNG.STOP_BATTERY_SERVICE")) {
            dismissNotification();
        } else {
            ReceiverRegistrar receiverRegistrar = ReceiverRegistrar.instance;
            // Both receivers are registered on the service itself, so they fire only while this
            // service is alive.
            ReceiverRegistrar.registerReceiverCompatDefault(receiverRegistrar, this, lowBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_LOW), false, 8, null);
            ReceiverRegistrar.registerReceiverCompatDefault(receiverRegistrar, this, okBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_OKAY), false, 8, null);

            startForegroundNotification();
        }

        // The base implementation asks the system to recreate the service after it is killed,
        // which is why a null intent has to be handled above.
        return super.onStartCommand(intent, flags, startId);
    }


    public final void setReceiverContext(Context receiverContext) {
        this.receiverContext =receiverContext;
    }

    private void updateLocationStatus() {
        // The status is recomputed only when the geofence has three or more points; otherwise
        // locationStatus keeps its previous value, which starts as V.
        if (RenvaTroApplication.getConfig().getGeofenceSettings().getGeocercaCoords().size() > 2) {
            // A null lastLocation is passed as latitude 0.0, longitude 0.0 and accuracy 0.
            double latitude = lastLocation != null ? lastLocation.getLatitude() : 0.0;
            double longitude = lastLocation != null ? lastLocation.getLongitude() : 0.0;
            float accuracy = lastLocation != null ? lastLocation.getAccuracy() : 0.0f;

            locationStatus = GeoUtils.checkGeofence(latitude, longitude, accuracy);
        }
    }

    /**
     * messageCounter starts at -1, so the first event carries 0 and later ones 1, 2 and so on. The
     * parameter batteryLevel is the percentage; packetId is the packet id set by the
     * receiver.
     */
    private AlarmEvent createEventMessage(Context context, int batteryLevel) {
        messageCounter++;
        return new AlarmEvent(
                null,
                new Date().getTime(),
                AppConstants.batteryLowLabel,
                this.packetId,
                messageCounter,
                RenvaTroApplication.getInstance().getSplbType(),
                DeviceUtils.getImei(context),
                "0",
                "0",
                "0",
                "",
                batteryLevel,
                0,
                "",
                "",
                "",
                "",
                "",
                locationStatus);
    }

    private void startForegroundNotification() {
        Class<?> activityClass = getApplicationContext().getClass();
        // The package launch intent is preferred; the fallback targets the class of the
        // application context.
        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (notificationIntent == null) {
            notificationIntent = new Intent(BatteryService.this, activityClass);
        }
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later, and
        // FLAG_UPDATE_CURRENT makes request code 0 update any existing matching PendingIntent.
        int pendingIntentFlags = android.app.PendingIntent.FLAG_IMMUTABLE
                | android.app.PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(BatteryService.this, 0, notificationIntent, pendingIntentFlags);

        notificationHelper = new NotificationHelper(getApplicationContext());
        String notificationText = notificationHelper.getNotificationText();
        // An empty helper text leaves only the low-battery string; otherwise the two are joined,
        // so a helper text X gives X, a dash, then the low-battery string.
        if (notificationText.length() == 0) {
            notificationText = getString(R.string.low_battery);
        } else {
            notificationText = notificationText + " - " + getString(R.string.low_battery);
        }

        notificationBuilder = notificationHelper.createHighPriorityNotification(getText(R.string.app_name).toString(), notificationText);
        // setContentIntent runs before build(), so the notification passed to startForeground
        // includes the PendingIntent.
        notificationBuilder.setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.build();
        // Notification id 400 puts the service in the foreground, which keeps it running while the
        // receivers wait for broadcasts.
        startForeground(400, notification);
    }

    private void sendLowBatteryAlert(Context context, int batteryPercent) {
        // No alert goes out while the application has no language set or while the reader port
        // parses to 0; the port string must be numeric, because parseInt throws otherwise.
        if (RenvaTroApplication.getInstance().getLanguage() == null) {
            return;
        }

        String readerPort = RenvaTroApplication.getAppConfigData().getReaderPort();
        if (Integer.parseInt(readerPort) == 0) {
            return;
        }

            PacketQueueManager.getInstance().sendPacket(createEventMessage(context, batteryPercent), alarmEventId != null ? alarmEventId : 0);

    }

    private void dismissNotification() {
        if (notificationHelper != null) {
            notificationHelper.removeFromNotification(notificationBuilder, getString(R.string.low_battery));
        }
        // stopSelf leads to onDestroy, which unregisters the receivers only if this instance
        // created the notification helper.
        stopSelf();
    }
}

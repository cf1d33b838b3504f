/*
 * Registers five notification channels with the system notification manager, returning early below
 * API 26, where channels do not exist. Each channel is built by NotificationChannelFactory from a
 * fixed id, name and importance. It is then given its light and lock-screen settings, and all five
 * are registered together at the end. Extending ContextWrapper lets the class fetch the
 * notification service straight from the wrapped context.
 */
package app.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

import notification.NotificationChannelFactory;

/**
 * Creates the app's notification channels on API 26 and above.
 */
public class NotificationChannelSetup extends ContextWrapper {

    /**
     * The wrapped context supplies getSystemService, which is the only way this class reaches the
     * notification manager.
     */
    public NotificationChannelSetup(Context base) {
        super(base);
    }

    public void createNotificationChannels() {
        // NotificationChannel exists only from API 26, so older devices return before any channel
        // object is built.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return;
        }
        // Background services channel
        NotificationChannel backgroundChannel = NotificationChannelFactory.createNotificationChannel("10001",
                "BACKGROUND SERVICES", NotificationManager.IMPORTANCE_DEFAULT);
        backgroundChannel.enableLights(true);
        backgroundChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // Event channel
        NotificationChannel alarmChannel = NotificationChannelFactory.createNotificationChannel("10002",
                "EVENT", NotificationManager.IMPORTANCE_HIGH);
        alarmChannel.enableLights(true);
        // Public lock-screen visibility shows full content on a locked screen, while the
        // background and bluetooth channels stay private.
        alarmChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // Bluetooth channel
        NotificationChannel bluetoothChannel = NotificationChannelFactory.createNotificationChannel("10003",
                "BLUETOOTH", NotificationManager.IMPORTANCE_DEFAULT);
        bluetoothChannel.enableLights(false);
        bluetoothChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        // Alarm services channel
        NotificationChannel alarmServices = NotificationChannelFactory.createNotificationChannel("10004",
                "ALARM_SERVICES", NotificationManager.IMPORTANCE_HIGH);
        alarmServices.enableLights(true);
        // The light colour only matters because lights were enabled on the line above.
        alarmServices.setLightColor(Color.RED);
        alarmServices.setDescription("ALARM_SERVICES");
        alarmServices.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // Chat services channel
        NotificationChannel chat = NotificationChannelFactory.createNotificationChannel("10005",
                "CHAT_SERVICES", NotificationManager.IMPORTANCE_HIGH);

        chat.enableLights(true);
        chat.setLightColor(Color.RED);
        chat.setDescription("CHAT_SERVICES");
        chat.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // Every channel is fully configured first, because the system ignores later changes to
        // lights or lock-screen settings on a channel that is already registered.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if(notificationManager == null){
            // Without the service nothing is registered, and the configured channel objects are
            // simply dropped.
            return;
        }
        // Registering an id that already exists adds no second channel, so this method can be
        // called again without creating duplicates.
        notificationManager.createNotificationChannel(backgroundChannel);
        notificationManager.createNotificationChannel(alarmChannel);
        notificationManager.createNotificationChannel(bluetoothChannel);
        notificationManager.createNotificationChannel(alarmServices);
        notificationManager.createNotificationChannel(chat);
    }



}

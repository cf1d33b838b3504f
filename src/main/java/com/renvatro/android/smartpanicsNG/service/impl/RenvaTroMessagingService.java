/*
 * Receives push messages, logs each data message that carries an "action" key, and dispatches on
 * that action. Depending on the action it shows a notification, sends a broadcast, enqueues
 * network-bound WorkManager jobs, re-logs in, changes the server address, or sends an "ALARM STOP"
 * packet through PacketQueueManager. Two pieces of state are shared across calls. The static
 * fragmentManager is injected through setFragmentManager and read by endChat. The "INBOX_UNREAD"
 * counter in the "PREF_INBOX" preferences is incremented by INBOX_MESSAGE and then read by
 * showUnreadToast on the main thread. Refreshed push tokens go into the application config.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import app.location.NotificationHelper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.InboxMessageEvent;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import app.transmit.AlarmEvent;
import app.transmit.PacketQueueManager;
import app.transmit.PostStarter;
import app.eventlog.EventLogger;
import app.chat.ChatsFragment;
import events.Event;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import org.greenrobot.eventbus.EventBus;

import app.util.AppPaths;
import app.util.BaseUrlProvider;
import app.util.CommonUtils;
import app.util.DeviceUtils;

import session.SessionManager;

public class RenvaTroMessagingService extends FirebaseMessagingService {

    /**
     * Static, so it outlives any single service instance; endChat uses it to reach the chats
     * fragment, and if it was never set the resulting exception is swallowed there.
     */
    private static FragmentManager fragmentManager;
    /**
     * Written only by the ALARM_STOP branch and passed straight into the AlarmEvent it builds.
     */
    int packetId;
    /**
     * Queue id created by the latest ALARM_STOP that had a registered callback; each such push
     * creates a new queue and overwrites this value.
     */
    long alarmRequestId;

    /**
     * Posts the notification shown after the INBOX_MESSAGE sound finishes playing; tapping it
     * opens SplashActivity with the push "action" as an extra.
     */
    private void showAlarmNotification(Map<String, String> datos) {
        PendingIntent resultPendingIntent = null;
        Intent myIntent = new Intent(getApplicationContext(), SplashActivity.class);
        myIntent.putExtra("action", datos.get("action"));
        // Request code 0 keeps this PendingIntent apart from those built with codes 1, 2 and 3 for
        // the other SplashActivity notifications.
        resultPendingIntent = PendingIntent.getActivity(this, 0, myIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper mNotificationHelper;
        NotificationCompat.Builder notif;
        mNotificationHelper = new NotificationHelper(this);
        notif = mNotificationHelper.createEventNotification(
                RenvaTroApplication.getInstance().getString(R.string.app_name),
                RenvaTroApplication.getInstance().getString(R.string.new_message));

        // Uses the full-screen intent and the system default notification sound; the visible text
        // is the push "title" value.
        notif.setSmallIcon(2131231305)
                .setContentIntent(resultPendingIntent)
                .setFullScreenIntent(resultPendingIntent, true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setShowWhen(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentText(datos.get("title"));

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 1102 means a newer alarm notification replaces the one still showing
        // instead of stacking.
        notificationManager.notify(1102, notif.build());

    }

    /**
     * Has no content intent, so tapping it only dismisses it through auto-cancel; endChat is the
     * caller in this class.
     */
    private void showNotification(String title, String message) {
        NotificationHelper mNotificationHelper;
        NotificationCompat.Builder notif;
        mNotificationHelper = new NotificationHelper(this);
        notif = mNotificationHelper.createEventNotification(
                title,
                message);
        notif.setSmallIcon(R.drawable.ic_chat)
                .setAutoCancel(true);

        // The id is the last five digits of the current epoch millis, so a time ending in ...04217
        // gives "04217" and then 4217. Ids stay in 0–99999 and repeat every 100 seconds, and a
        // repeated id replaces the earlier notification.
        int notificationId = Integer.valueOf(String.valueOf(new Date().getTime()).substring(String.valueOf(new Date().getTime()).length()-5));
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notif.build());
    }

    /**
     * Always shows the fixed "Nuevo chat" title with empty text; request code 3 keeps its
     * PendingIntent separate from the other SplashActivity ones.
     */
    private void showChatNotification(String title, Map<String, String> datos) {
        PendingIntent resultPendingIntent = null;
        Intent myIntent = new Intent(getApplicationContext(), SplashActivity.class);
        myIntent.putExtra("action", datos.get("action"));
        resultPendingIntent = PendingIntent.getActivity(this, 3, myIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper mNotificationHelper;
        NotificationCompat.Builder notif;
        mNotificationHelper = new NotificationHelper(this);
        notif = mNotificationHelper.createEventNotification(
                "Nuevo chat",
                "");
        notif.setSmallIcon(R.drawable.ic_chat)
                .setContentIntent(resultPendingIntent);

        // Same five-digit millisecond id scheme as showNotification.
        int notificationId = Integer.valueOf(String.valueOf(new Date().getTime()).substring(String.valueOf(new Date().getTime()).length()-5));
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notif.build());
    }

    /**
     * Touches the UI, so INBOX_MESSAGE posts it to the main looper. It substitutes the stored
     * unread count into the "{count}" placeholder, showing 0 if nothing was ever stored.
     */
    private void showUnreadToast() {
        int count = getSharedPreferences("PREF_INBOX", Context.MODE_PRIVATE).getInt("INBOX_UNREAD", 0);
        String message = getResources().getString(R.string.unread_messages_android).replace("{count}", String.valueOf(count));
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Each SENDLOG push enqueues a new one-time SendLogsService job that WorkManager holds until a
     * network connection exists.
     */
    private void sendLogs() {
        Constraints networkConstraint = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(SendLogsService.class)
                .setConstraints(networkConstraint);
        WorkManager.getInstance(RenvaTroApplication.getInstance()).enqueue(request.build());
    }

    /**
     * Broadcasts "NOTIFICATION_FILTER" with poll_id set, then posts an ongoing notification that
     * the user can't swipe away. Tapping it opens SplashActivity with the survey URL; a missing
     * title or body becomes an empty string.
     */
    private void showSurveyNotification(Map<String, String> datos) {
        Log.d("@-PUSH_SERVICE", "sendSurveyNotification: EntreACA");

        Intent pollIntent = new Intent("NOTIFICATION_FILTER");
        pollIntent.putExtra("poll_id", true);
        getApplication().sendBroadcast(pollIntent);

        String title = datos.containsKey("title") ? datos.get("title") : "";
        String msg = datos.containsKey("body") ? datos.get("body") : "";
        // The survey id from the push, the device IMEI and the session token fill the three query
        // placeholders, appended to the configured base URL.
        String url = BaseUrlProvider.getBaseUrl() + String.format("/handler/EncuestaHTML?Id=%s&imei=%s&oauth_token=%s",
                datos.get("id_survey"),
                DeviceUtils.getImei(this),
                SessionManager.getSessionToken());

        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.putExtra("from_activity", "act_notification_poll");
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("action", datos.get("action"));
        // FLAG_UPDATE_CURRENT makes an existing request-code-1 PendingIntent take the newest URL
        // and action extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationHelper mNotificationHelper;
        NotificationCompat.Builder notif;
        mNotificationHelper = new NotificationHelper(this);
        notif = mNotificationHelper.createEventNotification(title, msg);
        notif.setSmallIcon(2131231322)
                .setSound(sound)
                .setOngoing(true)
                .setContentIntent(resultPendingIntent);

        int notificationId = Integer.valueOf(String.valueOf(new Date().getTime()).substring(String.valueOf(new Date().getTime()).length()-5));
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notif.build());
    }

    /**
     * Tells listeners of the ENDCHAT action that the chat closed and posts a "Chat Cerrado"
     * notification. It then refreshes the chats list if that list's fragment currently occupies
     * flFunciones.
     */
    private void endChat() {
        Intent intent = new Intent();
        intent.setAction("com.renvatro.android.smartpanicsNG.features.chat.ENDCHAT");
        sendBroadcast(intent);
        String messageEndChat = "El chat fue cerrado por el operador";
        showNotification("Chat Cerrado", messageEndChat);
        // Passing true also removes any foreground notification this service owns.
        stopForeground(true);
        try {
            // A null fragmentManager, or a fragment of another type in flFunciones, throws here
            // and the catch below ignores it, so the chat list simply isn't refreshed.
            ChatsFragment chatsFragment = (ChatsFragment) fragmentManager.findFragmentById(R.id.flFunciones);
            if (chatsFragment != null) {
                chatsFragment.refreshChats();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Must be called by UI code before END_CHAT pushes can refresh the chat list; the manager
     * stays held until replaced.
     */
    public static void setFragmentManager(FragmentManager manager) {
        fragmentManager = manager;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only data payloads that contain an "action" key are processed; other data messages and
        // unknown action values are only logged.
        if (remoteMessage.getData().size() > 0) {
            Log.i("@-PUSH_SERVICE", "Message data payload: " + remoteMessage.getData());
            if (remoteMessage.getData().containsKey("action")) {
                // The 14-character stamp is split so the first 8 characters (yyyyMMdd) and the
                // last 6 (HHmmss) are stored as separate log fields.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                String stamp = dateFormat.format(new Date());
                new EventLogger().insertEntry("Server Push received " + remoteMessage.getData().get("action"), stamp.substring(0, 8), stamp.substring(8, 14), remoteMessage.getData().get("action"), "", "");

                switch (remoteMessage.getData().get("action")) {
                    case "SURVEY":
                        // A SURVEY push without "id_survey" is logged but shows nothing.
                        if (remoteMessage.getData().containsKey("id_survey")) {
                            showSurveyNotification(remoteMessage.getData());
                            HomeActivity.registerNotificationListener();
                        }
                        break;
                    case "EVENT_IM_HERE":
                        // Sets the unread flag and broadcasts showBadge before posting the
                        // notification, which opens SplashActivity through request code 2 with the
                        // notification extra set.
                        RenvaTroApplication.getInstance().setHereNotificationUnread(true);
                        Intent updateInboxIntent = new Intent("NOTIFICATION_FILTER");
                        updateInboxIntent.putExtra("showBadge", true);
                        getApplication().sendBroadcast(updateInboxIntent);
                        PendingIntent resultPendingIntent = null;
                        Intent myIntent = new Intent(getApplicationContext(), SplashActivity.class);
                        myIntent.putExtra(AppPaths.notificationExtra, true);
                        myIntent.putExtra("action", remoteMessage.getData().get("action"));
                        resultPendingIntent = PendingIntent.getActivity(this, 2, myIntent, PendingIntent.FLAG_IMMUTABLE);
                        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        NotificationHelper mNotificationHelper;
                        NotificationCompat.Builder notif;
                        mNotificationHelper = new NotificationHelper(this);
                        notif = mNotificationHelper.createEventNotification(
                                remoteMessage.getData().get("title"),
                                remoteMessage.getData().get("body"));
                        notif.setSmallIcon(2131231183)
                                .setSound(sound)
                                .setContentIntent(resultPendingIntent);

                        // Same five-digit millisecond id scheme, so separate EVENT_IM_HERE pushes
                        // normally stack.
                        int notificationId = Integer.valueOf(String.valueOf(new Date().getTime()).substring(String.valueOf(new Date().getTime()).length()-5));
                        NotificationManager notificationManager = (NotificationManager)
                                getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.notify(notificationId, notif.build());
                        break;
                    case "END_CHAT":
                        endChat();
                        HomeActivity.registerNotificationListener();
                        break;
                    case "SENDLOG":
                        sendLogs();
                        break;
                    case "START_CHAT":
                        String messageStartChat = "Operador inicio chat";
                        showChatNotification(messageStartChat, remoteMessage.getData());
                        HomeActivity.registerNotificationListener();
                        break;
                    case "UPDATE_LOGIN":
                        RenvaTroApplication.getInstance().loginWithStoredCredentials();
                        break;
                    case "UPDATE_IP_PORT":
                        // An UPDATE_IP_PORT push without "ConfigIP" leaves the server address
                        // unchanged.
                        if (remoteMessage.getData().containsKey("ConfigIP")) {
                            String configIp = remoteMessage.getData().get("ConfigIP");
                            RenvaTroApplication.getInstance().changeServerAddress(configIp);
                        }
                        break;
                    case "INBOX_MESSAGE":
                        // Read-modify-write of the unread counter; apply() writes asynchronously,
                        // but the in-memory value is already updated for showUnreadToast.
                        SharedPreferences sharedPreference = getSharedPreferences("PREF_INBOX", Context.MODE_PRIVATE);
                        int total = sharedPreference.getInt("INBOX_UNREAD", 0);
                        total++;
                        SharedPreferences.Editor editor = sharedPreference.edit();
                        editor.putInt("INBOX_UNREAD", total);
                        editor.apply();
                        // onMessageReceived runs off the main thread, and a Toast needs a Looper
                        // thread, so the toast is posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(this::showUnreadToast);
                        // Subscribers to InboxMessageEvent on the default bus are notified in
                        // addition to the toast.
                        EventBus.getDefault().post(new InboxMessageEvent());
                        String nameSound = "notification_push";
                        // Normalises the sound name to a raw resource name: "Alert-Tone.MP3"
                        // becomes "alert-tone.mp3", then "alert-tone", then "alert_tone" after the
                        // dash replacement below. An absent or empty value keeps
                        // "notification_push".
                        if (remoteMessage.getData().containsKey("sound") && !remoteMessage.getData().get("sound").isEmpty()) {
                            nameSound = remoteMessage.getData().get("sound")
                                    .toLowerCase()
                                    .replace(".mp3", "")
                                    .replace(".wav", "");
                        }
                        int soundId = getResources().
                                getIdentifier(nameSound.toLowerCase().replace("-", "_"), "raw", this.getPackageName());
                        if (soundId == 0) {
                            // Sound not bundled with the app: fall back to the default one
                            soundId = getResources().getIdentifier("notification_push", "raw", this.getPackageName());
                        }
                        MediaPlayer player = MediaPlayer.create(getApplicationContext(), soundId);
                        // The alarm notification is posted only after the sound has played to the
                        // end; the player is then released in that same callback.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                showAlarmNotification(remoteMessage.getData());
                                mediaPlayer.release();
                            }
                        });

                        // A failure to register the listener is only logged, so the sound still
                        // plays.
                        try {
                            HomeActivity.registerNotificationListener();
                        } catch (Exception ex) {
                            Log.i("@-PUSH_SERVICE", "ERROR");
                        }
                        player.start(); // no need to call prepare(); create() does that for you

                        break;
                    case "UPDATE_LOCATION":
                        // Same pattern as sendLogs, but the queued job sends the device location
                        // once a network is available.
                        Constraints networkConstraint = new Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED).build();
                        OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(SendMyLocationService.class)
                                .setConstraints(networkConstraint);
                        WorkManager.getInstance(this).enqueue(request.build());
                        break;
                    case "ALARM_STOP":
                        // Tracking is stopped for every ALARM_STOP push; the stop packet below is
                        // sent only when an alarm callback is registered.
                        RenvaTroApplication.getInstance().stopTrackingReceiver();
                        try {
                            RenvaTroApplication.AlarmCallback callback = RenvaTroApplication.getInstance().getAlarmCallback();
                            if (callback != null) {
                                callback.onAlarm();
                                // Creates a fresh queue bound to the alarm handler path with a
                                // cache-busting suffix, then sends the stop event on it.
                                alarmRequestId = PacketQueueManager.getInstance().createQueue(new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true)));
                                packetId = RenvaTroApplication.getInstance().nextPacketId();

                                // Coordinates, accuracy and other fields are fixed "0" or empty
                                // values with status "OFF"; only the time, packet id, IMEI and
                                // battery percent are live values.
                                Event alarmStopEvent = new AlarmEvent(
                                        null,
                                        new Date().getTime(),
                                        "ALARM STOP",
                                        packetId,
                                        0,
                                        "SPAC",
                                        DeviceUtils.getImei(this),
                                        "0",
                                        "0",
                                        "0",
                                        "OFF",
                                        Math.round(DeviceUtils.getBatteryPercent(getApplicationContext())),
                                        0,
                                        "5",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "");
                                PacketQueueManager.getInstance().sendPacket(alarmStopEvent, alarmRequestId);
                            }
                        } catch (Exception ignored){}
                        break;
                }
            }
        }
        // Notification payloads are only logged; the system displays them.
        if (remoteMessage.getNotification() != null) {
            Log.d("@-PUSH_SERVICE", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Ejecutar una vez obtenido un token nuevo
     *
     * @param token Token de refresh para push API
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d("PUSH", "Refreshed token received");
        // Stored so later code can read the current token from the config.
        RenvaTroApplication.getConfig().setFirebaseToken(token);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

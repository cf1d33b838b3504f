package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.service.impl.RenvaTroMessagingService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * A push message from the server is shown as a notification and tapping it
 * opens its screen through the splash: a chat the operator started opens the chat list, a new
 * poll opens the polls, a new inbox message (notified after its sound) opens the inbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PushNotificationTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("push", null));

    @Test
    public void pushNotificationOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS", "android.permission.SYSTEM_ALERT_WINDOW",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        Drive.login(server, "Ana Torres", "1155550001");
        // Push delivery is Google's service: the host hands the app's messaging service the message.
        RenvaTroMessagingService messaging = Robolectric.buildService(RenvaTroMessagingService.class).create().get();

        messaging.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com")
                .addData("action", "START_CHAT").build());
        Activity home = tap(notification("Nuevo chat"));
        Drive.await("chat list", () -> {
            View v = home.findViewById(R.id.rv_chats_list);
            return v != null && v.isShown() ? v : null;
        });

        messaging.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com")
                .addData("action", "SURVEY").addData("id_survey", "1")
                .addData("title", "Nueva encuesta").addData("body", "Cuéntenos cómo fue la atención").build());
        Notification poll = notification("Nueva encuesta");
        assertEquals("Cuéntenos cómo fue la atención", poll.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Activity home2 = tap(poll);
        Drive.await("polls", () -> {
            View v = home2.findViewById(R.id.swipeContainer);
            return v != null && v.isShown() ? v : null;
        });

        // A new inbox message: a toast at once, the notification once its sound has played (the
        // device's media player: Robolectric's plays the bundled sound for half a second).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + app.getResources().getIdentifier("notification_push", "raw", app.getPackageName())),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        messaging.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com")
                .addData("action", "INBOX_MESSAGE").addData("title", "Aviso de la central").build());
        Drive.await("unread toast", () -> "Tiene 1 mensajes sin leer".equals(ShadowToast.getTextOfLatestToast()) ? "ok" : null);
        // A second one before any is read: the toast counts both.
        messaging.onMessageReceived(new RemoteMessage.Builder("server@fcm.googleapis.com")
                .addData("action", "INBOX_MESSAGE").addData("title", "Aviso de la central").build());
        Drive.await("two unread", () -> "Tiene 2 mensajes sin leer".equals(ShadowToast.getTextOfLatestToast()) ? "ok" : null);
        Notification message = Drive.await("message notification", () -> {
            try {
                return notification(app.getString(R.string.app_name));
            } catch (AssertionError notYet) {
                return null;
            }
        });
        assertEquals("Aviso de la central", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Activity home3 = tap(message);
        Drive.await("inbox", () -> {
            View v = home3.findViewById(R.id.rvInbox);
            return v != null && v.isShown() ? v : null;
        });
    }

    private static Notification notification(String title) {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        for (Notification n : all) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        throw new AssertionError("no notification " + title + " among " + all.size());
    }

    /** The member taps the notification: its intent opens the splash, which opens the home screen. */
    private static Activity tap(Notification n) {
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
        Intent next = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class, tapped).setup().get());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }
}

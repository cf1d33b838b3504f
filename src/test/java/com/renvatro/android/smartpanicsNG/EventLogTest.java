package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.log.LogActivity;
import com.renvatro.android.smartpanicsNG.service.impl.RenvaTroMessagingService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Event log: the monitoring centre asks the app for its log (SENDLOG push); the app
 * uploads the log file (rest/upload/new) and points an alarm packet (PLOG) at it. The member
 * sees the same log in Settings → Log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class EventLogTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("event-log", null));

    @Test
    public void logIsShownAndSentOnTheServersRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Drive.online();
        Drive.login(server, "Carla Ruiz", "1155550003");
        // Later the member opens the app again: the splash logs in and goes home.
        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS", "android.permission.SYSTEM_ALERT_WINDOW",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent start = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get());
        assertEquals(HomeActivity.class.getName(), start.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();

        // Firebase delivers the centre's push to the app's messaging service (no push delivery here).
        RenvaTroMessagingService push = Robolectric.buildService(RenvaTroMessagingService.class).create().get();
        push.onMessageReceived(new RemoteMessage.Builder("centre").addData("action", "SENDLOG").build());

        JsonObject upload = Drive.await("log file on the server", () -> {
            for (Object row : rows("upload")) {
                JsonObject r = (JsonObject) row;
                if (r.get("path").getAsString().startsWith("sharedimages/postimages")) {
                    return r;
                }
            }
            return null;
        });
        String file = Drive.http("GET", server.url() + "/rest/upload/get?Path=" + URLEncoder.encode(
                upload.get("path").getAsString(), "UTF-8") + "&filename=" + upload.get("name").getAsString(), null);
        assertTrue(file, file.contains("Alarms Data") && file.contains("SENDLOG"));
        // The log packet names the file: this device's id and the file's id.
        Drive.await("PLOG packet", () -> {
            for (Object row : rows("smartpanicsalarmhandler")) {
                JsonObject p = (JsonObject) row;
                if ("PLOG".equals(p.get("eventCID").getAsString()) && upload.get("name").getAsString().equals(
                        p.get("accountId").getAsString() + "_" + p.get("audioId").getAsString() + ".txt")) {
                    return p;
                }
            }
            return null;
        });

        // Settings → Log lists the entries, newest first: the log was sent, after the centre's request.
        home.findViewById(R.id.llConfig).performClick();
        Drive.await("settings", () -> home.<View>findViewById(R.id.viewLog)).performClick();
        Intent log = shadowOf(home).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), log.getComponent().getClassName());
        Activity logScreen = Robolectric.buildActivity(LogActivity.class, log).setup().get();
        ListAdapter entries = ((ListView) logScreen.findViewById(R.id.listLog)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < entries.getCount(); i++) {
            shown.add(Drive.text(entries.getView(i, null, null), R.id.labelAction));
        }
        assertEquals("Log enviado via DSS", shown.get(0));
        assertTrue(shown.toString(), shown.contains("SENDLOG"));
    }

    private JsonArray rows(String table) {
        try {
            return JsonParser.parseString(Drive.http("GET", server.url() + "/rest/search/" + table + "?limit=1000", null))
                    .getAsJsonObject().getAsJsonArray("rows");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

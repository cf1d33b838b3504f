package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The notification centre shows the sections the server enables and
 * marks those with something new from what the server holds: an unread message, an open chat, a
 * pending poll; once the server's state changes, reopening it shows the new marks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class NotificationCenterTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("notification-center", seed ->
            seed.getAsJsonObject("config").addProperty("btnEncuesta", "1")));

    @Test
    public void sectionsMarkWhatServerHolds() throws Exception {
        // The app starts at its launcher (the splash notes the phone's IMEI), then the member connects.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Drive.PERMISSIONS);
        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS", "android.permission.SYSTEM_ALERT_WINDOW",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        AppStartTest.next(Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get());
        Activity home = Drive.login(server, "Ana Torres", "1155550001").get();

        // Ana has an unread welcome message and an open chat with the centre, no poll.
        home.findViewById(R.id.llNotifCenter).performClick();
        Drive.await("message and chat marks", () -> marks(home).equals("message chat") ? "ok" : null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llSurveys).getVisibility());
        // With the three sections shown, "estoy aquí" moves to its other place, and only there.
        assertEquals(View.VISIBLE, home.findViewById(R.id.llEstoyAquiD).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llEstoyAqui).getVisibility());
        assertEquals("Estoy aquí", Drive.text(home.getWindow().getDecorView(), R.id.tvEstoyAquiD));

        // The centre: the message is read, the chat closed, a poll assigned to the phone.
        Drive.http("PUT", server.url() + "/rest/message/1", "{\"Status\":\"1\",\"DateRead\":\"/Date(1710425229000-0300)/\"}");
        Drive.http("PUT", server.url() + "/rest/getSmartpanicChats/1", "{\"chs_status\":\"2\"}");
        JsonObject poll = new JsonObject();
        poll.addProperty("enr_idkey", "ENR-1");
        poll.addProperty("enr_encidkey", "1");
        poll.addProperty("enr_encname", "Satisfacción");
        poll.addProperty("enr_estado", "0");
        poll.addProperty("enr_eprcuser", JsonParser.parseString(Drive.http("GET", server.url() + "/rest/smartpanic/1", null))
                .getAsJsonObject().get("Imei").getAsString());   // the phone Ana logged in with
        Drive.http("POST", server.url() + "/rest/encuesta_respondida/", poll.toString());

        home.findViewById(R.id.llNotifCenter).performClick();
        Drive.await("poll mark only", () -> marks(home).equals("poll") ? "ok" : null);
    }

    /** Which sections carry the "something new" mark. */
    private static String marks(Activity home) {
        StringBuilder b = new StringBuilder();
        if (shown(home, R.id.tvMessageAvailable)) b.append(" message");
        if (shown(home, R.id.tvSurveyAvailable)) b.append(" poll");
        if (shown(home, R.id.tvChatAvailable)) b.append(" chat");
        return b.toString().trim();
    }

    private static boolean shown(Activity home, int id) {
        View v = home.findViewById(id);
        return v != null && v.isShown();
    }
}

package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionSecondStepActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import settings.ConnectionPrefs;

/**
 * A logged-in member opens Messages (the inbox-message notification's route), sees the
 * message the server holds for them, and opens it; the server's row is then marked read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class InboxMessagesTest {

    @Rule
    public StubServerRule server = new StubServerRule(derivedSeed());

    /** Seed member Carla Ruiz (id 3, account 1002, group 8). */
    private static final String NAME = "Carla Ruiz";
    private static final String PHONE = "1155550003";
    private static final String BODY = "Mañana se corta el servicio de 9 a 11";

    /** The seed without terms text, so the login goes straight home. */
    private static String derivedSeed() {
        return Drive.seed("inbox", null);
    }

    @Test
    public void memberSeesAndReadsServerMessage() throws Exception {
        // The operator sends Carla an unread message (ToTypeId 3067 = mobile member).
        JsonObject posted = JsonParser.parseString(Drive.http("POST", server.url() + "/rest/message/",
                "{\"Name\":\"Aviso de la central\",\"Body\":\"" + BODY + "\",\"FromName\":\"Central\","
                        + "\"FromId\":\"1\",\"FromTypeId\":\"1\",\"ToTypeId\":\"3067\",\"ToId\":\"3\","
                        + "\"ToName\":\"" + NAME + "\",\"Status\":\"0\",\"MessageType\":\"1\",\"DateRead\":\"\","
                        + "\"DateCreated\":\"3/14/2024 02:07:09 PM\",\"CuentaID\":\"1002\"}")).getAsJsonObject();
        System.out.println("posted: " + posted);
        String id = message(null).get("Id").getAsString();

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        ConnectionPrefs.setIp("http://" + server.host());
        ConnectionPrefs.setPort(String.valueOf(server.port()));
        RenvaTroApplication.getServerConfig().setIp("http://" + server.host());
        RenvaTroApplication.getServerConfig().setPort(String.valueOf(server.port()));

        Intent second = new Intent(app, ConnectionSecondStepActivity.class).putExtra("permisisionRequested", true);
        Activity secondStep = Robolectric.buildActivity(ConnectionSecondStepActivity.class, second).setup().get();
        ((EditText) secondStep.findViewById(R.id.inputName)).setText(NAME);
        ((EditText) secondStep.findViewById(R.id.inputTelefono)).setText(PHONE);
        secondStep.findViewById(R.id.buttonTest).performClick();
        Intent home = Drive.await("home screen after login", () -> shadowOf(secondStep).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // Home, opened from the "new message" notification: the inbox shows in the function frame.
        home.putExtra("push_action", "INBOX_MESSAGE");
        Activity homeScreen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        RecyclerView inbox = Drive.await("inbox row", () -> {
            RecyclerView list = homeScreen.findViewById(R.id.rvInbox);
            return list != null && list.findViewHolderForAdapterPosition(0) != null ? list : null;
        });
        assertEquals(1, inbox.getAdapter().getItemCount());
        View row = inbox.findViewHolderForAdapterPosition(0).itemView;
        TextView title = row.findViewById(R.id.tvMessageTitle);
        assertEquals("Aviso de la central", title.getText().toString());
        assertEquals(BODY, ((TextView) row.findViewById(R.id.tvMessageBody)).getText().toString());
        assertEquals("14/03/2024 14:07", ((TextView) row.findViewById(R.id.tvMessageDate)).getText().toString());
        assertEquals("unread title is bold", Typeface.BOLD, title.getTypeface().getStyle());
        assertEquals(View.GONE, homeScreen.findViewById(R.id.cvNoInbox).getVisibility());

        // Tap it: the message opens and the server marks it read.
        row.performClick();
        TextView shownBody = Drive.await("message screen", () -> {
            TextView v = homeScreen.findViewById(R.id.tvInboxMessageBody);
            return v != null && v.isShown() ? v : null;
        });
        assertEquals(BODY, shownBody.getText().toString());
        assertEquals("Aviso de la central",
                ((TextView) homeScreen.findViewById(R.id.tvInboxMessageTitle)).getText().toString());

        JsonObject stored = message(id);
        System.out.println("stored: " + stored);
        assertEquals("1", stored.get("Status").getAsString());
        assertNotEquals("", stored.get("DateRead").getAsString());
    }

    /** The stand-in's message row for Carla (by id when given). */
    private JsonObject message(String id) {
        for (JsonElement e : rows("message")) {
            JsonObject row = e.getAsJsonObject();
            if ("3".equals(row.get("ToId").getAsString()) && (id == null || id.equals(row.get("Id").getAsString()))) {
                return row;
            }
        }
        throw new AssertionError("no message row for " + NAME);
    }

    private JsonArray rows(String table) {
        try {
            String json = Drive.http("GET", server.url() + "/rest/search/" + table + "?limit=1000", null);
            return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("rows");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static final String[] PERMISSIONS = {
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS", "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.CALL_PHONE",
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.POST_NOTIFICATIONS", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
}

package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.util.Base64;

/**
 * From the alarms tab the member holds "Estoy aquí", writes a message, adds a
 * picture from the gallery and sends; the picture is uploaded and the alert event carrying the
 * message and the picture's name reaches the alarm handler stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AlertWithPictureTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("alert-picture", null));

    /** A 1x1 PNG, the picture the gallery hands back. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @Test
    public void hereIAmWithMessageAndPictureReachesServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The member allowed what the alarm buttons ask for.
        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS");
        Activity home = Drive.login(server, "Carla Ruiz", "1155550003").get();
        RecyclerView alarms = Drive.await("alarm list", () -> {
            RecyclerView list = home.findViewById(R.id.list_alarm_frag);
            return list != null && list.findViewHolderForAdapterPosition(0) != null ? list : null;
        });

        // Hold "Estoy aquí": the compose screen opens.
        String hereIAm = "Estoy aquí";
        for (int i = 0; i < alarms.getAdapter().getItemCount(); i++) {
            alarms.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder row = alarms.findViewHolderForAdapterPosition(i);
            if (hereIAm.equals(Drive.text(row.itemView, R.id.txt_item_alarm))) {
                row.itemView.performLongClick();
                break;
            }
        }
        Intent composeIntent = Drive.await("compose screen", () -> shadowOf(home).getNextStartedActivity());
        assertEquals(AlertaComposeActivity.class.getName(), composeIntent.getComponent().getClassName());
        Activity compose = Robolectric.buildActivity(AlertaComposeActivity.class, composeIntent).setup().get();

        // Message, then "add picture" → "gallery"; the gallery app hands back a picture's URI.
        ((EditText) compose.findViewById(R.id.etAlertNews)).setText("Estoy en la puerta");
        compose.findViewById(R.id.btnAddPicture).performClick();
        Dialog picker = Drive.await("picture source", ShadowDialog::getLatestDialog);
        picker.findViewById(R.id.llGaleria).performClick();
        Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(compose.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(PNG));
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        compose.findViewById(R.id.btnSendAlert).performClick();

        JsonObject event = Drive.await("alert on the server", () -> {
            for (JsonElement e : rows("smartpanicsalarmhandler")) {
                JsonObject row = e.getAsJsonObject();
                if ("Estoy en la puerta".equals(text(row, "news"))) {
                    return row;
                }
            }
            return null;
        });
        System.out.println("event: " + event);
        assertEquals("SPEA", text(event, "eventCID"));
        String imageId = text(event, "imageId");
        JsonObject upload = null;
        for (JsonElement e : rows("upload")) {
            if (imageId.equals(text(e.getAsJsonObject(), "name"))) {
                upload = e.getAsJsonObject();
            }
        }
        assertNotNull("uploaded picture " + imageId, upload);
        assertEquals(PNG.length, upload.get("size").getAsInt());
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : null;
    }

    private JsonArray rows(String table) {
        try {
            String json = Drive.http("GET", server.url() + "/rest/search/" + table + "?limit=1000", null);
            return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("rows");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

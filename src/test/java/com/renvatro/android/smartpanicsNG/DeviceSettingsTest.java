package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import devicesettings.DeviceSettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * Device settings: Ana opens Bruno's phone in her group (group tab, member list,
 * his card, edit); the screen shows what the server holds for it (not yet admin, automatic video
 * with sound); she makes him admin and picks automatic audio, and the server's record
 * (Rest/SmartPanic/2) gets both in its Config, the rest of it kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = {TrackingPositionsTest.ShadowLocationServices.class,
        GeofencesTest.MapHost.class})
public class DeviceSettingsTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("device-settings", s -> {
        JsonObject bruno = s.getAsJsonObject("tables").getAsJsonArray("smartpanic").get(1).getAsJsonObject();
        JsonObject config = bruno.getAsJsonObject("Config");
        config.addProperty("groupEnabled", "0");
        config.addProperty("habilitarMultimedia", 1);
        config.addProperty("envioVideoAuto", 2);
    }));

    @Test
    public void adminAndAutomaticAudioReachTheServer() throws Exception {
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        Drive.openMember(home, "Bruno Diaz");
        Drive.await("member card", () -> home.<View>findViewById(R.id.btnEditar)).performClick();
        View settings = Drive.await("device settings", () -> {
            DeviceSettingsFragment f = GeofencesTest.find(home.getSupportFragmentManager(), DeviceSettingsFragment.class);
            return f != null ? f.getView() : null;
        });

        assertEquals("Bruno Diaz", Drive.text(settings, R.id.labelName));
        assertEquals("1155550002", Drive.text(settings, R.id.labelPhone));
        SwitchCompat admin = settings.findViewById(R.id.btn_admin);
        assertFalse(admin.isChecked());
        Spinner media = settings.findViewById(R.id.sAudioVideo);
        assertEquals(2, media.getSelectedItemPosition());

        admin.performClick();
        settings.findViewById(R.id.llAudioVideoOption).performClick();
        assertTrue(media.isShown());
        media.setSelection(3);
        settings.findViewById(R.id.btnSave).performClick();

        JsonObject sent = Drive.await("settings on the server", () -> {
            for (com.google.gson.JsonElement row : Drive.rows(server, "smartpanic")) {
                JsonObject config = JsonParser.parseString(row.getAsJsonObject().get("Config").getAsString()).getAsJsonObject();
                if (row.getAsJsonObject().get("Id").getAsInt() == 2 && config.has("envioAudioAuto")) {
                    return config;
                }
            }
            return null;
        });
        assertEquals("1", sent.get("groupEnabled").getAsString());
        assertEquals("0", sent.get("groupMax").getAsString());
        assertEquals(1, sent.get("envioAudioAuto").getAsInt());
        assertEquals(0, sent.get("envioVideoAuto").getAsInt());
        assertEquals("1", sent.get("trackingEnabled").getAsString());
        Drive.await("admin confirmed", () -> admin.isClickable() ? null : Boolean.TRUE);
        assertTrue(admin.isChecked());
    }
}

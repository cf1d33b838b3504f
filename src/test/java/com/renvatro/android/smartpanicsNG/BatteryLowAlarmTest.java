package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.android.smartpanicsNG.service.impl.BatteryService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Battery alarm: for a member whose dealer watches the battery (battcontrol), the login
 * starts the battery watch; when the phone's battery runs low the server gets the battery-low
 * event (SPLB), once until the battery is fine again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BatteryLowAlarmTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("battery-low", null));

    @Test
    public void lowBatterySendsTheBatteryLowEvent() {
        Application app = RuntimeEnvironment.getApplication();
        // Seed member Ana Torres: battcontrol true.
        Drive.login(server, "Ana Torres", "1155550001");
        Intent started = Drive.await("battery watch start", () -> {
            Intent next = shadowOf(app).getNextStartedService();
            return next == null || BatteryService.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        ServiceController<BatteryService> service =
                Robolectric.buildService(BatteryService.class, started).create().startCommand(0, 1);

        // The system tells the apps the battery is low, twice.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        ShadowLooper.idleMainLooper();
        JsonObject event = Drive.await("battery-low event on the server",
                () -> batteryEvents().size() > 0 ? batteryEvents().get(0).getAsJsonObject() : null);
        assertEquals(PreferenceManager.getDefaultSharedPreferences(app).getString("imei", null), event.get("imei").getAsString());
        assertEquals(1, batteryEvents().size());
        service.destroy();
    }

    private JsonArray batteryEvents() {
        try {
            JsonArray rows = JsonParser.parseString(Drive.http("GET", server.url()
                    + "/rest/search/smartpanicsalarmhandler?limit=1000", null)).getAsJsonObject().getAsJsonArray("rows");
            JsonArray out = new JsonArray();
            for (Object row : rows) {
                if ("SPLB".equals(((JsonObject) row).get("eventCID").getAsString())) {
                    out.add((JsonObject) row);
                }
            }
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

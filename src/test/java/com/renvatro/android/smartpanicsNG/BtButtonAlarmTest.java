package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * A press on the member's paired Garnet button raises the alarm chosen for it
 * (panic): the button service starts the alarm service, which posts the panic packet to the
 * server's alarm handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BtButtonAlarmTest {

    @Rule
    public StubServerRule server = new StubServerRule(BtButtonPairTest.seed("bt-alarm"));

    @Test
    public void pressOnPairedButtonSendsTheChosenAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        BtButtonPairTest.Paired button = BtButtonPairTest.pair(home);
        int before = BtButtonPairTest.rows(server, "smartpanicsalarmhandler").size();

        button.press();

        Intent started = Drive.await("alarm service start", () -> {
            for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
                if (AlarmBackgroundService.class.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            return null;
        });
        assertEquals("SPEA", started.getStringExtra("CODE"));
        ServiceController<AlarmBackgroundService> alarm =
                Robolectric.buildService(AlarmBackgroundService.class, started).create().startCommand(0, 1);

        // The alarm goes out with the first position fix.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        JsonObject packet = Drive.await("panic packet on the server", () -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(-34.6037);
            fix.setLongitude(-58.3816);
            fix.setAccuracy(8);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
            try {
                JsonArray packets = BtButtonPairTest.rows(server, "smartpanicsalarmhandler");
                for (int i = 0; i < packets.size() - before; i++) {
                    JsonObject row = packets.get(i).getAsJsonObject();
                    if (row.has("eventCID") && "SPEA".equals(row.get("eventCID").getAsString())) {
                        return row;
                    }
                }
                return null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        System.out.println("packet: " + packet);
        alarm.destroy();
        button.service.destroy();
    }
}

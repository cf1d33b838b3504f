package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

/**
 * The button's state: the paired Garnet button sends its supervision report with
 * its battery reading; the app reads it and, the battery being low, reports the button's low
 * battery to the server's alarm handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BtButtonBatteryTest {

    @Rule
    public StubServerRule server = new StubServerRule(BtButtonPairTest.seed("bt-battery"));

    @Test
    public void lowBatteryReportReachesTheServer() throws Exception {
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        BtButtonPairTest.Paired button = BtButtonPairTest.pair(home);
        int before = BtButtonPairTest.rows(server, "smartpanicsalarmhandler").size();

        // What the radio hands the app when the button notifies its supervision report.
        byte[] report = "Superv Bat:1A".getBytes(StandardCharsets.UTF_8);
        button.data.setValue(report);
        shadowOf(button.gatt).getGattCallback().onCharacteristicChanged(button.gatt, button.data, report);
        ShadowLooper.idleMainLooper();

        JsonObject packet = Drive.await("low battery packet", () -> {
            try {
                JsonArray packets = BtButtonPairTest.rows(server, "smartpanicsalarmhandler");
                for (int i = 0; i < packets.size() - before; i++) {
                    JsonObject row = packets.get(i).getAsJsonObject();
                    if (row.has("eventCID") && "SPLBGBT".equals(row.get("eventCID").getAsString())) {
                        return row;
                    }
                }
                return null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        System.out.println("packet: " + packet);
        assertEquals(0x1A, packet.get("battery").getAsInt());
        button.service.destroy();
    }
}

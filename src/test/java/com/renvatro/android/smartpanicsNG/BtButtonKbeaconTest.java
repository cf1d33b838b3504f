package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.KbeaconButtonService;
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

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * KBeacon buttons (type 4): the button service's scan lists the buttons heard, the
 * member picks one, the service links to it and sets up its button; the member chooses the alarm
 * and the button is registered. A press raises that alarm, and the member unpairs the button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BtButtonKbeaconTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("bt-kbeacon",
            seed -> seed.getAsJsonObject("config").addProperty("funcbtnBluetooth", "4")));

    static final String ADDRESS = "DD:33:0A:11:20:01";

    @Test
    public void pairPressAndUnpairKbeaconButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        Drive.bluetoothOn();
        Drive.Button kbeacon = new Drive.Button(ADDRESS, "KBPro_201", null,
                UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));

        Drive.openButtonEntry(home);
        Intent start = Drive.await("button service start", () -> BtButtonPairTest.nextStarted(app, KbeaconButtonService.class));
        assertEquals("START_SCAN", start.getAction());
        ServiceController<KbeaconButtonService> service =
                Robolectric.buildService(KbeaconButtonService.class, start).create().startCommand(0, 1);
        RecyclerView found = Drive.await("buttons found", () -> {
            RecyclerView list = home.findViewById(R.id.list);
            return list != null && list.findViewHolderForAdapterPosition(0) != null ? list : null;
        });
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("KBPro_201", Drive.text(found.findViewHolderForAdapterPosition(0).itemView, R.id.labelName));
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        kbeacon.connect();
        Drive.chooseAlarm(home, true);

        JsonArray rows = BtButtonPairTest.rows(server, "p_SpRemoteBtn");
        assertEquals(1, rows.size());
        JsonObject button = rows.get(0).getAsJsonObject();
        assertEquals(ADDRESS, button.get("srb_button_uuid").getAsString());
        assertEquals("KBPro_201", button.get("srb_name").getAsString());
        assertEquals("PÁNICO", button.get("srb_action").getAsString());
        assertEquals(DeviceUtils.getImei(home), button.get("srb_spimei").getAsString());

        int before = BtButtonPairTest.rows(server, "smartpanicsalarmhandler").size();
        kbeacon.press("1".getBytes(StandardCharsets.UTF_8));
        Intent alarm = Drive.await("alarm service start", () -> BtButtonPairTest.nextStarted(app, AlarmBackgroundService.class));
        Robolectric.buildService(AlarmBackgroundService.class, alarm).create().startCommand(0, 1);
        Drive.alarmPacket(server, "SPEA", before);

        Drive.forgetButton(home);
        Intent stop = Drive.await("button service stop", () -> BtButtonPairTest.nextStarted(app, KbeaconButtonService.class));
        assertEquals("STOP_SERVICE", stop.getAction());
        assertEquals(0, BtButtonPairTest.rows(server, "p_SpRemoteBtn").size());
        service.withIntent(stop).startCommand(0, 2).destroy();
        assertTrue(shadowOf(kbeacon.gatt).isClosed());
    }
}

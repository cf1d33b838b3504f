package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import app.util.AppConstants;
import app.util.DeviceUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;

/**
 * Flic buttons (type 1): the pairing screen scans with the app's own BLE code
 * (BleManager) and with the Flic 2 SDK at once; the app's scan takes the first button it hears
 * and stops the other, so a Flic button is linked by GattConnection and run by FlicButtonService.
 * The member pairs it, a hold raises the chosen alarm, and the member unpairs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BtButtonFlicTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("bt-flic",
            seed -> seed.getAsJsonObject("config").addProperty("funcbtnBluetooth", "1")));

    static final String ADDRESS = "80:E4:DA:70:10:01";

    @Test
    public void pairPressAndUnpairFlicButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        Drive.bluetoothOn();
        Drive.Button flic = new Drive.Button(ADDRESS, "Flic 7010", null,
                UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));

        // The pairing screen starts both Flic services; the phone runs them.
        Drive.openButtonEntry(home);
        ServiceController<FlicButtonService> service = Robolectric.buildService(FlicButtonService.class,
                Drive.await("Flic service", () -> BtButtonPairTest.nextStarted(app, FlicButtonService.class))).create().startCommand(0, 1);
        Robolectric.buildService(Flic2ButtonService.class,
                Drive.await("Flic 2 service", () -> BtButtonPairTest.nextStarted(app, Flic2ButtonService.class))).create().startCommand(0, 1);
        Drive.await("pairing pages", () -> home.<View>findViewById(R.id.configPager));
        home.findViewById(R.id.buttonSettingsNext).performClick();    // the scans start
        ShadowLooper.idleMainLooper();
        flic.connect();
        Drive.chooseAlarm(home, false);

        JsonArray rows = BtButtonPairTest.rows(server, "p_SpRemoteBtn");
        assertEquals(1, rows.size());
        JsonObject button = rows.get(0).getAsJsonObject();
        assertEquals(ADDRESS, button.get("srb_button_uuid").getAsString());
        assertEquals("Flic 7010", button.get("srb_name").getAsString());
        assertEquals("PÁNICO", button.get("srb_action").getAsString());
        assertEquals(DeviceUtils.getImei(home), button.get("srb_spimei").getAsString());

        // The pairing started the service again, which now listens to the button: a hold raises the alarm.
        service.withIntent(Drive.await("Flic service restart", () -> BtButtonPairTest.nextStarted(app, FlicButtonService.class)))
                .startCommand(0, 2);
        int before = BtButtonPairTest.rows(server, "smartpanicsalarmhandler").size();
        flic.press(new byte[]{2});
        Intent alarm = Drive.await("alarm service start", () -> BtButtonPairTest.nextStarted(app, AlarmBackgroundService.class));
        Robolectric.buildService(AlarmBackgroundService.class, alarm).create().startCommand(0, 1);
        Drive.alarmPacket(server, "SPEA", before);

        Drive.forgetButton(home);
        Intent stop = Drive.await("Flic service stop", () -> BtButtonPairTest.nextStarted(app, FlicButtonService.class));
        assertEquals(AppConstants.stopButtonKey, stop.getAction());
        assertEquals(0, BtButtonPairTest.rows(server, "p_SpRemoteBtn").size());
        assertTrue(shadowOf(flic.gatt).isClosed());
    }
}

package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanRecord;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.util.DeviceUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A member whose dealer offers Garnet buttons pairs one from Settings: the
 * explanation pages, Bluetooth on, "connect" scans, the button found is connected and its first
 * press confirms it; the member chooses the alarm, the button is registered on the server and the
 * app keeps it (Settings then opens the paired button's screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BtButtonPairTest {

    @Rule
    public StubServerRule server = new StubServerRule(seed("bt-pair"));

    /** The dealer's login config offers Bluetooth buttons of type 3 (Garnet). */
    static String seed(String name) {
        return Drive.seed(name, seed -> seed.getAsJsonObject("config").addProperty("funcbtnBluetooth", "3"));
    }

    static final String ADDRESS = "D4:36:39:6A:10:01";
    // The Garnet button's GATT profile (as GarnetButtonService looks it up).
    static final UUID ADVERTISED = UUID.fromString("55e405d2-af9f-a98f-e54a-7dfe43535349");
    static final UUID SERVICE = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
    static final UUID DATA = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");

    @Test
    public void pairGarnetButtonFromSettings() throws Exception {
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        pair(home);

        // The server holds the button for this phone with the chosen alarm.
        JsonArray rows = rows(server, "p_SpRemoteBtn");
        assertEquals(1, rows.size());
        JsonObject button = rows.get(0).getAsJsonObject();
        assertEquals(ADDRESS, button.get("srb_button_uuid").getAsString());
        assertEquals("PÁNICO", button.get("srb_action").getAsString());
        assertEquals(DeviceUtils.getImei(home), button.get("srb_spimei").getAsString());

        // The app kept it: the Settings entry now opens the paired button's screen.
        Drive.openButtonEntry(home);
        String associated = home.getString(R.string.bt_btn_change_action_associated);
        Drive.await("paired button screen", () -> home.findViewById(R.id.textViewBtAction) != null
                && associated.equals(Drive.text(home.getWindow().getDecorView(), R.id.textViewBtAction)) ? Boolean.TRUE : null);
    }

    /**
     * The pairing as the member does it from home, with the radio of Robolectric's Bluetooth
     * shadows and a Garnet button in range. Returns the connected button.
     */
    static Paired pair(HomeActivity home) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Drive.bluetoothOn();

        Drive.openButtonEntry(home);
        ViewPager pager = Drive.await("pairing pages", () -> home.<ViewPager>findViewById(R.id.configPager));
        View next = home.findViewById(R.id.buttonSettingsNext);
        next.performClick();                      // "prepare" → permissions page
        ShadowLooper.idleMainLooper();
        next.performClick();                      // Bluetooth is on → explanation page
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Drive.text(home.getWindow().getDecorView(), R.id.textViewPresioneUnaVez).contains("Garnet"));
        Drive.Button button = new Drive.Button(ADDRESS, "Garnet", advertisement(), SERVICE, DATA);
        next.performClick();                      // "connect": the app starts the button service's scan

        Intent start = Drive.await("button service start", () -> nextStarted(app, GarnetButtonService.class));
        assertEquals(GarnetButtonService.class.getName(), start.getComponent().getClassName());
        assertEquals("START_SCAN", start.getAction());
        ServiceController<GarnetButtonService> service =
                Robolectric.buildService(GarnetButtonService.class, start).create().startCommand(0, 1);
        button.connect();

        // The member presses the button once: it notifies the press, which confirms the pairing.
        Paired paired = new Paired(service, button);
        paired.press();
        Drive.chooseAlarm(home, true);
        return paired;
    }

    /** The button service that runs the paired button, and the button's GATT link. */
    static final class Paired {
        final ServiceController<GarnetButtonService> service;
        final Drive.Button button;
        final BluetoothGatt gatt;
        final BluetoothGattCharacteristic data;

        Paired(ServiceController<GarnetButtonService> service, Drive.Button button) {
            this.service = service;
            this.button = button;
            this.gatt = button.gatt;
            this.data = button.data;
        }

        /** What the radio hands the app when the button notifies a press ("Button pressed"). */
        void press() {
            button.press("Button pressed".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The Garnet advertisement: flags and its 128-bit service UUID. */
    static ScanRecord advertisement() {
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(ADVERTISED.getLeastSignificantBits()).putLong(ADVERTISED.getMostSignificantBits());
        ByteBuffer ad = ByteBuffer.allocate(3 + 18);
        ad.put(new byte[]{2, 0x01, 0x06});
        ad.put((byte) 17).put((byte) 0x07).put(uuid.array());
        return ScanRecord.parseFromBytes(ad.array());
    }

    static JsonArray rows(StubServerRule server, String table) throws Exception {
        String json = Drive.http("GET", server.url() + "/rest/search/" + table + "?limit=1000", null);
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("rows");
    }

    /** The next service started of that class; services the login started (battery watch) are skipped. */
    static Intent nextStarted(Application app, Class<?> service) {
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }
}

package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import app.util.DeviceUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.btbutton.ValrtScanActivity;
import com.renvatro.android.smartpanicsNG.features.btbutton.ValrtService;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/**
 * For V.ALRT buttons (type 2): the scan lists the buttons found, the member picks
 * one, the app connects to it, checks on the server that no other phone holds it, asks for the
 * alarm and registers the button on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BtButtonValrtPairTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("bt-valrt",
            seed -> seed.getAsJsonObject("config").addProperty("funcbtnBluetooth", "2")));

    static final String ADDRESS = "E0:7D:EA:20:30:01";

    @Test
    public void pairValrtButtonFromTheList() throws Exception {
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        Activity scan = scanAndConnect(home);

        // Connected and free on the server: the app asks which alarm the button raises.
        Drive.chooseAlarm(scan, false);

        JsonArray rows = BtButtonPairTest.rows(server, "p_SpRemoteBtn");
        assertEquals(1, rows.size());
        JsonObject button = rows.get(0).getAsJsonObject();
        assertEquals(ADDRESS, button.get("srb_button_uuid").getAsString());
        assertEquals("V.ALRT 2030", button.get("srb_name").getAsString());
        assertEquals("PÁNICO", button.get("srb_action").getAsString());
        assertEquals(DeviceUtils.getImei(home), button.get("srb_spimei").getAsString());
    }

    /**
     * Settings → the V.ALRT scan; the radio reports the button and a headset, the member picks the
     * button in the list and the app's link to it comes up. Returns the scan screen.
     */
    static Activity scanAndConnect(HomeActivity home) {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = Drive.bluetoothOn();
        // The phone has Bluetooth LE; the member let the app draw over other apps.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ShadowSettings.setCanDrawOverlays(true);

        Drive.openButtonEntry(home);
        Intent scanIntent = Drive.await("scan screen", () -> shadowOf(home).getNextStartedActivity());
        assertEquals(ValrtScanActivity.class.getName(), scanIntent.getComponent().getClassName());
        Activity scan = Robolectric.buildActivity(ValrtScanActivity.class, scanIntent).setup().get();
        scan.findViewById(R.id.buttonSettingsNext).performClick();   // explanation → scan
        ShadowLooper.idleMainLooper();

        // The radio reports a V.ALRT button and another device nearby to the app's LE scan.
        BluetoothDevice valrt = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice radio = shadowOf(valrt);
        radio.setName("V.ALRT 2030");
        BluetoothDevice other = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(other).setName("Auriculares");
        BluetoothAdapter.LeScanCallback scanCallback = shadowOf(adapter).getSingleLeScanCallback();
        scanCallback.onLeScan(other, -70, new byte[0]);
        scanCallback.onLeScan(valrt, -55, new byte[0]);
        ShadowLooper.idleMainLooper();

        ListView found = scan.findViewById(R.id.managedevices_scanning_device_listview);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("V.ALRT 2030", Drive.text(found.getAdapter().getView(0, null, found), R.id.device_name));
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);

        Intent start = Drive.await("button service start", () -> BtButtonPairTest.nextStarted(app, ValrtService.class));
        assertEquals(ValrtService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(ValrtService.class, start).create().startCommand(0, 1);
        Drive.await("GATT connection", () -> radio.getBluetoothGatts().isEmpty() ? null : Boolean.TRUE);
        radio.simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return scan;
    }
}

package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import app.util.DeviceUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.btbutton.SelectActionBtActivity;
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
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Issue 9 job 1: a member whose dealer offers Garnet buttons pairs one from Settings: the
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
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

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
        openButtonEntry(home);
        String associated = home.getString(R.string.bt_btn_change_action_associated);
        Drive.await("paired button screen", () -> home.findViewById(R.id.textViewBtAction) != null
                && associated.equals(Drive.text(home.getWindow().getDecorView(), R.id.textViewBtAction)) ? Boolean.TRUE : null);
    }

    /** Home → Settings → "Bluetooth button". */
    static void openButtonEntry(HomeActivity home) {
        home.findViewById(R.id.llConfig).performClick();
        Drive.await("settings", () -> home.<View>findViewById(R.id.viewPanicBtn)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The pairing as the member does it from home, with the radio of Robolectric's Bluetooth
     * shadows and a Garnet button in range. Returns the connected button.
     */
    static Paired pair(HomeActivity home) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE");
        // The member exempted the app from battery optimisation (the button service runs in the background).
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);

        openButtonEntry(home);
        ViewPager pager = Drive.await("pairing pages", () -> home.<ViewPager>findViewById(R.id.configPager));
        View next = home.findViewById(R.id.buttonSettingsNext);
        next.performClick();                      // "prepare" → permissions page
        ShadowLooper.idleMainLooper();
        next.performClick();                      // Bluetooth is on → explanation page
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Drive.text(home.getWindow().getDecorView(), R.id.textViewPresioneUnaVez).contains("Garnet"));
        // A Garnet button in range: the radio hears its advertisement (a scan reports it), and its GATT server offers
        // the data characteristic with notifications.
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice radio = shadowOf(device);
        radio.setName("Garnet");
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(DATA,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        data.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattService gattService = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(data);
        radio.setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(gattService);
            shadowOf(gatt).allowCharacteristicNotification(data);
        });
        ScanResult found = new ScanResult(device, advertisement(), -60, System.nanoTime());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(found);
        next.performClick();                      // "connect": the app starts the button service's scan

        Intent start = Drive.await("button service start", () -> nextStarted(app, GarnetButtonService.class));
        assertEquals(GarnetButtonService.class.getName(), start.getComponent().getClassName());
        assertEquals("START_SCAN", start.getAction());
        ServiceController<GarnetButtonService> service =
                Robolectric.buildService(GarnetButtonService.class, start).create().startCommand(0, 1);

        BluetoothGatt gatt = Drive.await("GATT connection", () -> radio.getBluetoothGatts().isEmpty()
                ? null : radio.getBluetoothGatts().get(0));
        radio.simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        // The member presses the button once: it notifies the press.
        new Paired(service, gatt, data).press();

        // The press confirms the pairing: the app asks which alarm the button raises.
        Intent choose = Drive.await("choose action", () -> shadowOf(home).getNextStartedActivity());
        assertEquals(SelectActionBtActivity.class.getName(), choose.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(SelectActionBtActivity.class, choose).setup().get();
        Spinner alarms = select.findViewById(R.id.sAlarmas);
        assertEquals(home.getString(R.string.panic), alarms.getSelectedItem());
        select.findViewById(R.id.btnFinish).performClick();
        Drive.await("button registered", () -> select.isFinishing() ? Boolean.TRUE : null);
        shadowOf(home).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ShadowLooper.idleMainLooper();
        return new Paired(service, gatt, data);
    }

    /** The button service that runs the paired button, and the button's GATT link. */
    static final class Paired {
        final ServiceController<GarnetButtonService> service;
        final BluetoothGatt gatt;
        final BluetoothGattCharacteristic data;

        Paired(ServiceController<GarnetButtonService> service, BluetoothGatt gatt, BluetoothGattCharacteristic data) {
            this.service = service;
            this.gatt = gatt;
            this.data = data;
        }

        /** What the radio hands the app when the button notifies a press ("Button pressed"). */
        void press() {
            byte[] value = "Button pressed".getBytes(StandardCharsets.UTF_8);
            data.setValue(value);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data, value);
            ShadowLooper.idleMainLooper();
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

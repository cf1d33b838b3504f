package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.SelectActionBtActivity;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionSecondStepActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import settings.ConnectionPrefs;

/** What the job tests share: waiting for the app's answers, and talking to the server stand-in. */
final class Drive {

    private Drive() {
    }

    /** Lets the main looper and the background threads run until the value appears. */
    static <T> T await(String what, Supplier<T> value) {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            T v = value.get();
            if (v != null) {
                return v;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no " + what);
    }

    static String http(String method, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static final String[] PERMISSIONS = {
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS", "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.CALL_PHONE",
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.POST_NOTIFICATIONS", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * A copy of the stand-in's seed for one test, written to target/NAME-seed.json: without the
     * terms text (the terms screen has its own test), then changed by edit (may be null).
     */
    static String seed(String name, Consumer<JsonObject> edit) {
        try {
            Path root = Paths.get(System.getProperty("user.dir"));
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                    root.resolve("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            seed.getAsJsonObject("config").remove("AGREEMENT");
            if (edit != null) {
                edit.accept(seed);
            }
            Path out = root.resolve("target/" + name + "-seed.json");
            Files.createDirectories(out.getParent());
            Files.write(out, seed.toString().getBytes(StandardCharsets.UTF_8));
            return "target/" + name + "-seed.json";
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * As a member does after the connection's first step: the permissions granted, the server's
     * address stored, the second step filled with the member's name and phone and sent; returns
     * the home screen the login opens, created and resumed.
     */
    static ActivityController<HomeActivity> login(StubServerRule server, String name, String phone) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        ConnectionPrefs.setIp("http://" + server.host());
        ConnectionPrefs.setPort(String.valueOf(server.port()));
        RenvaTroApplication.getServerConfig().setIp("http://" + server.host());
        RenvaTroApplication.getServerConfig().setPort(String.valueOf(server.port()));
        Intent second = new Intent(app, ConnectionSecondStepActivity.class).putExtra("permisisionRequested", true);
        Activity secondStep = Robolectric.buildActivity(ConnectionSecondStepActivity.class, second).setup().get();
        ((EditText) secondStep.findViewById(R.id.inputName)).setText(name);
        ((EditText) secondStep.findViewById(R.id.inputTelefono)).setText(phone);
        secondStep.findViewById(R.id.buttonTest).performClick();
        Intent home = await("home screen after login", () -> shadowOf(secondStep).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, home).setup();
    }

    /**
     * As on a device, so that WorkManager runs the app's work: the app runs in its default process
     * (Robolectric names the process otherwise, and WorkManager schedules work only in the default
     * one), and the network has working internet (WorkManager's network constraint asks for a
     * validated network).
     */
    static void online() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
    }

    /** Home's Groups tab, selected as the user does. */
    static void groupsTab(HomeActivity home) {
        String title = RuntimeEnvironment.getApplication().getString(R.string.groups).toUpperCase(Locale.getDefault());
        TabLayout tabs = find(home.getWindow().getDecorView(), TabLayout.class);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText() != null && title.equals(tabs.getTabAt(i).getText().toString())) {
                tabs.getTabAt(i).select();
            }
        }
    }

    /** Groups tab, the group map's list, then the member's card (one of the first two rows). */
    static void openMember(HomeActivity home, String name) {
        groupsTab(home);
        ShadowLooper.idleMainLooper();
        await("group map", () -> home.<View>findViewById(R.id.cvVerLista)).performClick();
        ListView members = await("member list", () -> {
            ListView list = home.findViewById(R.id.listDispositivos);
            return list != null && list.getAdapter() != null && list.getChildCount() > 1 ? list : null;
        });
        int row = text(members.getChildAt(0), R.id.tvName).startsWith(name) ? 0 : 1;
        org.junit.Assert.assertTrue(text(members.getChildAt(row), R.id.tvName).startsWith(name));
        members.performItemClick(members.getChildAt(row), row, members.getAdapter().getItemId(row));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view of the type in the tree under v, depth first. */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows the stand-in holds in a table (its search, newest first). */
    static JsonArray rows(StubServerRule server, String table) {
        try {
            String json = http("GET", server.url() + "/rest/search/" + table + "?limit=1000", null);
            return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("rows");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for an alarm packet with that event code among the packets the alarm handler received
     * after the first {@code before}, giving the GPS (Robolectric's location shadow) a fix meanwhile.
     */
    static JsonObject alarmPacket(StubServerRule server, String code, int before) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        return await(code + " packet on the server", () -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(-34.6037);
            fix.setLongitude(-58.3816);
            fix.setAccuracy(8);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
            JsonArray packets = rows(server, "smartpanicsalarmhandler");
            for (int i = 0; i < packets.size() - before; i++) {
                JsonObject row = packets.get(i).getAsJsonObject();
                if (row.has("eventCID") && code.equals(row.get("eventCID").getAsString())) {
                    return row;
                }
            }
            return null;
        });
    }

    /**
     * Holds "send now" on the alarm countdown that is showing and returns the intent that starts the
     * alarm service.
     */
    static Intent fireNow() {
        Dialog countdown = await("countdown dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.buttonFireNow) != null ? d : null;
        });
        countdown.findViewById(R.id.buttonFireNow).performLongClick();
        ShadowLooper.idleMainLooper();
        Intent started = await("alarm service start", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(AlarmBackgroundService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Home → Settings → "Bluetooth button". */
    static void openButtonEntry(HomeActivity home) {
        home.findViewById(R.id.llConfig).performClick();
        await("settings", () -> home.<View>findViewById(R.id.viewPanicBtn)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Bluetooth on, its permissions granted, and the app exempt from battery optimisation (the
     * button services run in the background).
     */
    static BluetoothAdapter bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE");
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /**
     * A button in range of the radio (Robolectric's Bluetooth shadows): LE scans report its
     * advertisement, and a GATT link to it finds its service with one characteristic that
     * notifies and takes writes.
     */
    static final class Button {
        static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        final ShadowBluetoothDevice radio;
        final BluetoothGattCharacteristic data;
        BluetoothGatt gatt;

        Button(String address, String name, ScanRecord advertisement, UUID service, UUID characteristic) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = adapter.getRemoteDevice(address);
            radio = shadowOf(device);
            radio.setName(name);
            data = new BluetoothGattCharacteristic(characteristic,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            data.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            BluetoothGattService gattService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            gattService.addCharacteristic(data);
            radio.setGattConnectionInterceptor(link -> {
                shadowOf(link).addDiscoverableService(gattService);
                shadowOf(link).allowCharacteristicNotification(data);
            });
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, advertisement, -55, System.nanoTime()));
        }

        /** Waits for the app's GATT link to the button and lets it connect. */
        void connect() {
            gatt = await("GATT link", () -> radio.getBluetoothGatts().isEmpty() ? null : radio.getBluetoothGatts().get(0));
            radio.simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            ShadowLooper.idleMainLooper();
        }

        /** The button notifies the value over the connected link. */
        void press(byte[] value) {
            data.setValue(value);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data, value);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * The alarm choice the pairing opened from the activity: the member keeps panic and finishes,
     * the button is registered; with forResult the choice goes back to the activity.
     */
    static void chooseAlarm(Activity from, boolean forResult) {
        Intent choose = await("choose action", () -> shadowOf(from).getNextStartedActivity());
        assertEquals(SelectActionBtActivity.class.getName(), choose.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(SelectActionBtActivity.class, choose).setup().get();
        Spinner alarms = select.findViewById(R.id.sAlarmas);
        assertEquals(from.getString(R.string.panic), alarms.getSelectedItem());
        select.findViewById(R.id.btnFinish).performClick();
        await("button registered", () -> select.isFinishing() ? Boolean.TRUE : null);
        if (forResult) {
            shadowOf(from).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        }
        ShadowLooper.idleMainLooper();
    }

    /** The paired button's screen in Settings: "unpair", then yes to the question. */
    static void forgetButton(HomeActivity home) {
        openButtonEntry(home);
        View forget = await("paired button screen", () -> {
            View loading = home.findViewById(R.id.view_loading);
            return loading != null && !loading.isShown() ? home.<View>findViewById(R.id.buttonPanicEliminar) : null;
        });
        forget.performClick();
        Dialog confirm = await("unpair question", ShadowDialog::getLatestDialog);
        org.junit.Assert.assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btnConfirmDialog).performClick();
    }
}

package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.AlarmConfig;
import com.renvatro.android.smartpanicsNG.features.alarmonmyway.SelectAddressActivity;
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.Prediction;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;
import com.renvatro.android.smartpanicsNG.service.impl.OnMyWayService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A member holds "En camino", sets a one-minute trip and holds the time button;
 * the trip service posts the phone's positions to Rest/p_posicionesSP/ and, the minute run out
 * (its countdown is a real-time java.util.Timer), the delayed-SOS alarm reaches the alarm handler.
 * The sound chosen in My Alarms plays as the last minute starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class OnMyWayTest {

    /** The server's operator gives the reader's delayed-SOS codes (the seed has none). */
    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("on-my-way", seed -> {
        JsonObject config = seed.getAsJsonObject("config");
        config.addProperty("CIDESOSDEMORADO", "SPED");
        config.addProperty("CIDESOSDEMORADOI", "SPDI");
        config.addProperty("CIDESOSDEMORADOMIN", "SPDM");
        config.addProperty("CIDESOSDEMORADONOW", "SPDN");
    }));

    @Test
    public void timedTripPostsPositionsAndAlarmsWhenTimeRunsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        int packetsBefore = Drive.rows(server, "smartpanicsalarmhandler").size();
        int positionsBefore = Drive.rows(server, "p_posicionesSP").size();
        Dialog trip = tripDialog();
        ((NumberPicker) trip.findViewById(R.id.dia_on_my_way_numpick_hours)).setValue(0);
        ((NumberPicker) trip.findViewById(R.id.dia_on_my_way_numpick_minutes)).setValue(1);
        trip.findViewById(R.id.buttonTimeMode).performLongClick();
        Intent started = Drive.await("trip service start", () -> shadowOf(app).getNextStartedService());
        assertEquals(OnMyWayService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("DESTINATION_TIME", 0));
        // The trip's dialog on home pulses for ever: frames run only as the test's clock moves.
        ShadowChoreographer.setPaused(true);
        RenvaTroApplication.getInstance().setAlarmConfig(new AlarmConfig(1, "Knock", 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Robolectric.buildService(OnMyWayService.class, started).create().startCommand(0, 1);
        // A one-minute trip starts in its last minute.
        Drive.await("last-minute sound", () -> players.isEmpty() ? null : Boolean.TRUE);

        // The GPS gives a fix: the trip's position reaches the server.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-34.6037);
        fix.setLongitude(-58.3816);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        JsonObject position = Drive.await("trip position on the server", () -> {
            JsonArray rows = Drive.rows(server, "p_posicionesSP");
            return rows.size() > positionsBefore ? rows.get(0).getAsJsonObject() : null;
        });
        assertEquals("-34.6037000", position.get("sp_rLatitud").getAsString());
        assertEquals("-58.3816000", position.get("sp_rLongitud").getAsString());

        // The minute runs out unfinished: the alarm service starts with the delayed-SOS code.
        Intent alarm = null;
        for (int i = 0; i < 900 && alarm == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            alarm = shadowOf(app).getNextStartedService();
        }
        assertEquals(AlarmBackgroundService.class.getName(), alarm.getComponent().getClassName());
        assertEquals("SPED", alarm.getStringExtra("CODE"));
        Robolectric.buildService(AlarmBackgroundService.class, alarm).create().startCommand(0, 1);
        Drive.alarmPacket(server, "SPED", packetsBefore);
    }

    /** Carla logs in and holds the "En camino" row of home's alarm list: the trip dialog. */
    private Dialog tripDialog() throws Exception {
        Activity home = Drive.login(server, "Carla Ruiz", "1155550003").get();
        RecyclerView alarms = Drive.await("alarm list", () -> {
            RecyclerView list = home.findViewById(R.id.list_alarm_frag);
            return list != null && list.findViewHolderForAdapterPosition(0) != null ? list : null;
        });
        for (int i = 0; i < alarms.getAdapter().getItemCount(); i++) {
            alarms.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder row = alarms.findViewHolderForAdapterPosition(i);
            if ("En camino".equals(Drive.text(row.itemView, R.id.txt_item_alarm))) {
                row.itemView.performLongClick();
                break;
            }
        }
        return Drive.await("trip dialog", ShadowDialog::getLatestDialog);
    }

    /**
     * The tracking button opens the destination screen; typed text is searched with Google's place
     * autocomplete (its host sent to the stand-in, which answers from its stored addresses), a
     * suggestion is picked, and holding accept starts the trip to that place.
     */
    @Test
    @Config(shadows = {GeofencesTest.MapHost.class, TrackingPositionsTest.ShadowLocationServices.class})
    public void pickedSuggestionStartsTripToIt() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", Paths.get(System.getProperty("java.io.tmpdir"), "stubserver-2.p12").toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        ProxySelector previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("maps.googleapis.com".equals(uri.getHost())
                        ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress(server.host(), server.port())) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            tripDialog().findViewById(R.id.buttonTrackingMode).performClick();
            Intent open = Drive.await("destination screen", () -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                while (next != null && !SelectAddressActivity.class.getName().equals(next.getComponent().getClassName())) {
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                return next;
            });
            GeofencesTest.MapHost.LISTENERS.remove("setOnCameraIdleListener");
            GeofencesTest.MapHost.ready(SelectAddressActivity.class);
            Activity select = Robolectric.buildActivity(SelectAddressActivity.class, open).setup().get();
            // The phone is at Av. Siempreviva 742, where the trip starts.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(-34.6037);
            fix.setLongitude(-58.3816);
            fix.setAccuracy(8);
            fix.setTime(System.currentTimeMillis());
            for (LocationCallback callback : Drive.await("location request", () -> TrackingPositionsTest.REQUESTS.isEmpty() ? null : TrackingPositionsTest.REQUESTS.keySet())) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
            }
            select.findViewById(R.id.cvMapAddress).performClick();
            ((EditText) select.findViewById(R.id.inputAddress)).setText("falsa");
            ListView suggestions = Drive.await("suggestions", () -> {
                ListView list = select.findViewById(R.id.listPredictions);
                return list.isShown() && list.getAdapter().getCount() > 0 ? list : null;
            });
            assertEquals(1, suggestions.getAdapter().getCount());
            assertEquals("Calle Falsa 123", ((Prediction) suggestions.getAdapter().getItem(0)).getDescription());
            // Picking it moves the map to the place; its address and route estimate enable accept.
            Drive.await("map following the camera", () -> GeofencesTest.MapHost.LISTENERS.get("setOnCameraIdleListener"));
            suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
            Drive.await("route estimate", () -> select.findViewById(R.id.buttonAccept).isEnabled() ? true : null);
            assertEquals("Calle Falsa 123", Drive.text(select.getWindow().getDecorView(), R.id.textViewAddress));
            select.findViewById(R.id.buttonAccept).performLongClick();
            Intent trip = Drive.await("trip service start", () -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                while (next != null && !OnMyWayService.class.getName().equals(next.getComponent().getClassName())) {
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                }
                return next;
            });
            assertEquals("Calle Falsa 123", trip.getStringExtra("DESTINATION_TRACKING_ADDRESS"));
            assertEquals(-34.5875, trip.getDoubleExtra("DESTINATION_TRACKING_FINAL_LAT", 0), 1e-9);
            assertEquals(-58.3974, trip.getDoubleExtra("DESTINATION_TRACKING_FINAL_LONG", 0), 1e-9);
            assertTrue(trip.getIntExtra("DESTINATION_TIME", 0) > 0);
        } finally {
            ProxySelector.setDefault(previous);
            GeofencesTest.MapHost.LISTENERS.remove("setOnCameraIdleListener");
        }
    }
}

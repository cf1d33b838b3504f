package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.service.impl.RenvaTroMessagingService;
import com.renvatro.android.smartpanicsNG.service.impl.TrackingNewService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A member whose server runs the time-and-distance tracker opens his group, his
 * own member card and its tracking controls, turns tracking on at high frequency and accepts; the
 * server keeps the new settings, and the tracking service reports the phone's positions at the
 * new interval to Rest/p_posicionesSP/, which the stand-in holds. The centre's request for his
 * position (UPDATE_LOCATION push) posts one more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = TrackingPositionsTest.ShadowLocationServices.class)
public class TrackingPositionsTest {

    /** Bruno Diaz: tracking off; the server's trigger 2 selects the time-and-distance tracker. */
    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("tracking-positions", seed -> {
        for (JsonElement member : seed.getAsJsonObject("tables").getAsJsonArray("smartpanic")) {
            if (member.getAsJsonObject().get("Id").getAsInt() == 2) {
                member.getAsJsonObject().getAsJsonObject("Config").addProperty("trackingTrigger", 2);
            }
        }
    }));

    /** The fused location client's requests by callback: Robolectric has no Play services. */
    static final Map<LocationCallback, LocationRequest> REQUESTS = new ConcurrentHashMap<>();

    /** The geofences registered with the host, by the PendingIntent it fires on a transition. */
    static final Map<PendingIntent, GeofencingRequest> GEOFENCES = new ConcurrentHashMap<>();

    /** Play services' location API as the device's host would serve it: keeps the requests. */
    @Implements(LocationServices.class)
    public static class ShadowLocationServices {
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            return (FusedLocationProviderClient) client(FusedLocationProviderClient.class);
        }

        @Implementation
        protected static SettingsClient getSettingsClient(Context context) {
            return (SettingsClient) client(SettingsClient.class);
        }

        @Implementation
        protected static GeofencingClient getGeofencingClient(Context context) {
            return (GeofencingClient) client(GeofencingClient.class);
        }

        private static Object client(Class<?> type) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getName().equals("addGeofences")) {
                    GEOFENCES.put((PendingIntent) args[1], (GeofencingRequest) args[0]);
                } else if (method.getName().equals("requestLocationUpdates") && args[1] instanceof LocationCallback) {
                    REQUESTS.put((LocationCallback) args[1], (LocationRequest) args[0]);
                } else if (method.getName().equals("removeLocationUpdates") && args[0] instanceof LocationCallback) {
                    REQUESTS.remove(args[0]);
                } else if (method.getName().equals("equals")) {
                    return proxy == args[0];
                } else if (method.getName().equals("hashCode")) {
                    return System.identityHashCode(proxy);
                }
                return Task.class.isAssignableFrom(method.getReturnType()) ? Tasks.forResult(null) : null;
            });
        }
    }

    @Test
    public void trackingTurnedOnReportsPositionsAtTheChosenInterval() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Drive.online();
        HomeActivity home = Drive.login(server, "Bruno Diaz", "1155550002").get();
        // The login started the tracking service (the server's trigger selects it).
        Intent tracker = shadowOf(app).getNextStartedService();
        assertEquals(TrackingNewService.class.getName(), tracker.getComponent().getClassName());

        // Groups tab → list → his own card → tracking controls.
        Drive.openMember(home, "Bruno Diaz");
        Drive.await("member card", () -> home.<View>findViewById(R.id.btnControles)).performClick();
        Drive.await("tracking controls", () -> {
            View v = home.findViewById(R.id.llTracking);
            return v != null && v.isShown() ? v : null;
        }).performClick();

        // Tracking on, high frequency, accept.
        SwitchCompat toggle = home.findViewById(R.id.seguimientoToggle);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        ((Spinner) home.findViewById(R.id.sFrecuencias)).setSelection(2);
        ((SeekBar) home.findViewById(R.id.seekBarSpeedMax)).setProgress(9);
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.btnAceptar).performClick();
        JsonObject config = Drive.await("tracking settings on the server", () -> {
            JsonObject c = JsonParser.parseString(row().get("Config").getAsString()).getAsJsonObject();
            return c.get("trackingEnabled").getAsInt() == 2 ? c : null;
        });
        assertEquals(500, config.get("trackingDistance").getAsInt());
        assertEquals(5, config.get("trackingTime").getAsInt());
        assertEquals(90, config.get("speedmax").getAsInt());

        // Android runs the service the app started; it asks for a fix every 5 minutes.
        ServiceController<TrackingNewService> service = Robolectric.buildService(TrackingNewService.class, tracker).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(REQUESTS.toString(), REQUESTS.values().stream().anyMatch(r -> r.getIntervalMillis() == 5 * 60_000));
        int before = rows("p_posicionesSP").size();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-34.6037);
        fix.setLongitude(-58.3816);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        // The host's fused provider hands the fix to the app's callbacks.
        for (LocationCallback callback : REQUESTS.keySet()) {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        }
        JsonObject position = Drive.await("position on the server", () -> {
            JsonArray positions = rows("p_posicionesSP");
            return positions.size() > before ? positions.get(0).getAsJsonObject() : null;
        });
        assertEquals("-34.6037000", position.get("sp_rLatitud").getAsString());
        assertEquals("-58.3816000", position.get("sp_rLongitud").getAsString());
        assertEquals(PreferenceManager.getDefaultSharedPreferences(app).getString("imei", null),
                position.get("sp_cIMEI").getAsString());

        // The centre asks where he is (UPDATE_LOCATION push): WorkManager runs the queued work,
        // which asks the fused provider for a fix every 3 s and posts the first one.
        int sent = rows("p_posicionesSP").size();
        Robolectric.buildService(RenvaTroMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("centre").addData("action", "UPDATE_LOCATION").build());
        LocationCallback asked = Drive.await("the work's location request", () -> REQUESTS.entrySet().stream()
                .filter(r -> r.getValue().getIntervalMillis() == 3000).map(Map.Entry::getKey).findFirst().orElse(null));
        fix.setLatitude(-34.6100);
        asked.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        JsonObject requested = Drive.await("requested position on the server", () -> {
            JsonArray positions = rows("p_posicionesSP");
            return positions.size() > sent ? positions.get(0).getAsJsonObject() : null;
        });
        assertEquals("-34.6100000", requested.get("sp_rLatitud").getAsString());
        assertFalse("the work stopped its updates", REQUESTS.containsKey(asked));

        // Over his 90 km/h limit the centre gets a speed alert; after he slows down, exceeding it
        // again sends another.
        fix.setSpeed(30);
        deliver(fix);
        Drive.await("speed alert", () -> speedAlerts() == 1 ? "ok" : null);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        fix.setSpeed(10);
        deliver(fix);
        fix.setSpeed(30);
        deliver(fix);
        Drive.await("second speed alert", () -> speedAlerts() == 2 ? "ok" : null);

        // Tracking off while the power button keeps the service: no more fixes are asked for; on
        // again, they are.
        service.withIntent(new Intent(app, TrackingNewService.class)
                .setAction("com.renvatro.android.smartpanicsNG.START_POWERBTN_SERVICE")).startCommand(0, 2);
        RenvaTroApplication.getInstance().stopTracking();
        ShadowLooper.idleMainLooper();
        assertTrue(REQUESTS.toString(), REQUESTS.values().stream().noneMatch(r -> r.getIntervalMillis() == 5 * 60_000));
        RenvaTroApplication.getInstance().startTracking(false);
        ShadowLooper.idleMainLooper();
        assertTrue(REQUESTS.toString(), REQUESTS.values().stream().anyMatch(r -> r.getIntervalMillis() == 5 * 60_000));
    }

    /** The host's fused provider hands the fix to every callback the app registered. */
    private static void deliver(Location fix) {
        for (LocationCallback callback : REQUESTS.keySet()) {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        }
    }

    private int speedAlerts() {
        int count = 0;
        for (JsonElement packet : rows("smartpanicsalarmhandler")) {
            JsonObject row = packet.getAsJsonObject();
            if (row.has("eventCID") && "SPEV".equals(row.get("eventCID").getAsString())) {
                count++;
            }
        }
        return count;
    }

    private JsonObject row() {
        try {
            return JsonParser.parseString(Drive.http("GET", server.url() + "/Rest/SmartPanic/2", null)).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private JsonArray rows(String table) {
        try {
            return JsonParser.parseString(Drive.http("GET", server.url() + "/rest/search/" + table + "?limit=1000", null))
                    .getAsJsonObject().getAsJsonArray("rows");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

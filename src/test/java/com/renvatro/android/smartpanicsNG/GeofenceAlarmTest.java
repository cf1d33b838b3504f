package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Map;

/**
 * A geofence alarm: the login registers the member's geofences with the phone's
 * geofencing host; when the phone enters one, the host fires the app's PendingIntent and the app
 * sends the geofence-entry alarm (SPGI) to the alarm handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = TrackingPositionsTest.ShadowLocationServices.class)
public class GeofenceAlarmTest {

    /** Bruno's phone has an inclusion geofence "Plaza" (enter raises the alarm). */
    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("geofence-alarm", seed -> {
        JsonObject plaza = new JsonObject();
        plaza.addProperty("Id", 7);
        plaza.addProperty("Name", "Plaza");
        plaza.addProperty("Imei", "358240051111110");
        plaza.addProperty("Status", 1);
        plaza.addProperty("GeoType", "I");
        plaza.addProperty("MetaData", "{\"data\":{\"Type\":\"circle\",\"CenterLat\":-34.6083,\"CenterLng\":-58.3712,\"Radius\":250}}");
        seed.getAsJsonObject("tables").getAsJsonArray("smarttrackgeofense").add(plaza);
    }));

    @Test
    public void enteringAGeofenceSendsTheEntryAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This phone's id is the one the server holds for Bruno.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("imei", "358240051111110").commit();
        Drive.login(server, "Bruno Diaz", "1155550002");
        Map.Entry<PendingIntent, GeofencingRequest> registered = Drive.await("geofences registered", () -> {
            for (Map.Entry<PendingIntent, GeofencingRequest> e : TrackingPositionsTest.GEOFENCES.entrySet()) {
                for (Geofence g : e.getValue().getGeofences()) {
                    if (g.getRequestId().equals("7")) {
                        return e;
                    }
                }
            }
            return null;
        });
        int before = rows().size();

        // The phone walks into "Plaza": the geofencing host fires the app's PendingIntent.
        ArrayList<byte[]> triggered = new ArrayList<>();
        for (Geofence g : registered.getValue().getGeofences()) {
            if (g.getRequestId().equals("7")) {
                Parcel parcel = Parcel.obtain();
                ((Parcelable) g).writeToParcel(parcel, 0);
                triggered.add(parcel.marshall());
                parcel.recycle();
            }
        }
        Location where = new Location(LocationManager.GPS_PROVIDER);
        where.setLatitude(-34.6084);
        where.setLongitude(-58.3713);
        where.setAccuracy(10);
        registered.getKey().send(app, 0, new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", triggered)
                .putExtra("com.google.android.location.intent.extra.triggering_location", where));

        JsonObject alarm = Drive.await("geofence alarm on the server", () -> {
            JsonArray packets = rows();
            return packets.size() > before ? packets.get(0).getAsJsonObject() : null;
        });
        assertEquals("SPGI", alarm.get("eventCID").getAsString());
        assertEquals("7", alarm.get("eventzone").getAsString());
        assertEquals("358240051111110", alarm.get("imei").getAsString());
        assertEquals("-34.6084", alarm.getAsJsonObject("positioninfo").get("latitude").getAsString());
        assertEquals("-58.3713", alarm.getAsJsonObject("positioninfo").get("longitude").getAsString());
    }

    private JsonArray rows() {
        try {
            return JsonParser.parseString(Drive.http("GET", server.url() + "/rest/search/smartpanicsalarmhandler?limit=1000", null))
                    .getAsJsonObject().getAsJsonArray("rows");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
